/*
 * Reads type, channel, state, level, flags and mode from offsets 0..5 as signed values in
 * -128..127, so data needs at least six bytes.
 */
package com.sylato.bean;

import java.io.Serializable;

public class StatusBean implements Serializable{
	
	private int type;
	private int channel;
	private int state;
	private int level;
	private int flags;
	private int mode;
	
	public int getType() {
		return type;
	}
 
	public int getState() {
		return state;
	}
 
	public int getMode() {
		return mode;
	}
 
	public StatusBean(byte[] data) {
		this.type = data[0];
		this.channel = data[1];
		this.state = data[2];
		this.level = data[3];
		this.flags = data[4];
		this.mode = data[5];
	}
	
}
