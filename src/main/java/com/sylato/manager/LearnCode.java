/*
 * Serializable record of one learn-code event, decoded field by field from a raw byte buffer by
 * either constructor.
 */
package com.sylato.manager;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

import java.io.Serializable;

public class LearnCode implements Serializable{

	public String uid;
	public int channel;
	public byte event;//事件
	public byte sensorIndex;
	public byte sensorType;
	public byte existCount;
	byte[] name = new byte[32];
	public byte[] extra = new byte[2];
	byte[] reserved = new byte[2];
	
	
	/**
	 * Needs at least 38 bytes: bytes 0 to 3 are the single-byte fields, 4 to 35 the 32-byte name
	 * and 36 to 37 extra. Shorter arrays throw ArrayIndexOutOfBoundsException, and uid stays null
	 * while channel stays 0.
	 */
	public LearnCode(byte[] Abyte){
		this.event = Abyte[0];
		this.sensorIndex = Abyte[1];
		this.sensorType = Abyte[2];
		this.existCount = Abyte[3];
		System.arraycopy(Abyte, 4, this.name, 0, 32);
		System.arraycopy(Abyte, 36, this.extra, 0, 2);		
	}
	
	
	/**
	 * Needs at least 40 bytes, with the fields starting at offset 4 and the name taken from bytes
	 * 8 to 39. The extra array is never filled here, so it keeps its two zero bytes.
	 */
	public LearnCode(String uid,int channel, byte[] Abyte) {
		this.uid = uid;
		this.channel = channel;
		this.event = Abyte[4];
		this.sensorIndex = Abyte[5];
		this.sensorType = Abyte[6];
		this.existCount = Abyte[7];
		System.arraycopy(Abyte, 8, this.name, 0, 32);
		AppLog.logErrorAt(this.getClass().getSimpleName(), " learnCode uid = " + this.uid 
				+ " , channel = " + this.channel + " , event = " + this.event + " , name = " 
				 + StringUtil.bytesToString(name)
				 + " , sensorindex = " + this.sensorIndex + " , sensortype = " 
				+ this.sensorType + " , "
				+ "existcount = " + this.existCount);
	}
}
