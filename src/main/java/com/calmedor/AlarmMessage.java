/*
 * Holds one alarm's time, device identifier and type as a Serializable value so it can travel as
 * an Intent extra. Only the foreground flag can change after construction, and it starts false.
 */
package com.calmedor;

import java.io.Serializable;

public class AlarmMessage implements Serializable
{
	private String alarmTime;
	private String deviceUid;
	private String alarmType;
	private boolean frontGround = false;
	
	public boolean isFrontGround() {
		return frontGround;
	}
	public void setFrontGround(boolean frontGround) {
		this.frontGround = frontGround;
	}
	public AlarmMessage(String alarmTime, String deviceUid, String alarmType)
	{
		this.alarmTime = alarmTime;
		this.deviceUid = deviceUid;
		this.alarmType = alarmType;
	}
	public String getAlarmTime() {
		return alarmTime;
	}
	public String getDeviceUid() {
		return deviceUid;
	}
	public String getAlarmType() {
		return alarmType;
	}
	
}
