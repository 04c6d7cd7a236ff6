/*
 * Holds a retention time window and a push interval.
 */
package com.sylato.bean;

import com.baidu.push.TriggerConstants;

public class RetentionSettings {
	private int retentionSeconds;
	private int startTime;
	private int endTime;
	private int pushInterval;
	/**
	 * Sets retentionSeconds to 86400 (24 × 3600, one day) and pushInterval to
	 * TriggerConstants.SOUND_ALARM; endTime stays 0 until setEndTime.
	 */
	public RetentionSettings(int startTime) {
		this.startTime = startTime;
		this.retentionSeconds  = 86400;
		this.pushInterval = TriggerConstants.SOUND_ALARM;
	}
	/**
	 * Leaves all four values at 0.
	 */
	public RetentionSettings() {
		
	}

	
	public int getPushInterval() {
		return pushInterval;
	}
	public void setPushInterval(int pushInterval) {
		this.pushInterval = pushInterval;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public int getRetentionSeconds() {
		return retentionSeconds;
	}
	public void setRetentionSeconds(int retentionSeconds) {
		this.retentionSeconds = retentionSeconds;
	}
	
}
