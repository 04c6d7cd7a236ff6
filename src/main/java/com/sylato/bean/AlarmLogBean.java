/*
 * Serializable record of one alarm log entry, with a getter and setter for each of the device id,
 * message content and creation time strings.
 */
package com.sylato.bean;

import java.io.Serializable;

public class AlarmLogBean implements Serializable{
	
	private String camName;
	private String did;
	private String content;
	private String createTime;

	public String getDid() { return did; }
	public void setDid(String did) { this.did = did; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createtime) { this.createTime = createtime; }
	/**
	 * camName has no setter in this class, so it stays null and prints as null here.
	 */
	@Override public String toString() { return "AlarmLogBean [camName=" + camName	+ ", did=" + did + ", content=" + content + ", createtime="+ createTime + "]"; 	}

}
