/*
 * Holds one alarm event: device id, camera name, text, creation time, channel, alarm id, level,
 * type and a public read mark. Only flags, alarm id, channel, level and type have accessors, and
 * toString reports just the four text fields.
 */
package com.sylato.bean;

import java.io.Serializable;

public class AlarmEventBean implements Serializable{

	private short flags;
	private String did;
	private String camName;
	private String content;
	private String createTime;
	private int channel;
	private int alarmId;
	private int level;
	private int alarmType;
	public boolean read; 
	/**
	 * A new event starts unread with flags 0, and every other field keeps its Java default until a
	 * setter runs.
	 */
	public AlarmEventBean(){
		read = false;
		flags = 0;
	}
	

	public short getFlags() { return flags;}

	public void setFlags(short flags) { this.flags = flags;	}
	
	public int getAlarmId() {
		return alarmId;
	}
 
	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}
	
	public int getChannel() {
		return this.channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getAlarmType() {
		return this.alarmType;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
	public int getLevel() {
		return this.level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	@Override
	public String toString() { return "AlarmLogBean [camName=" + camName + ", did=" + did + ", content=" + content + ", createtime="+ createTime + "]"; 	}
}
