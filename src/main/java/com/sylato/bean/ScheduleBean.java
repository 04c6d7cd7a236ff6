/*
 * A time window with a start and end TimeOfDay and a repeat mask, identified by a random UUID
 * string created at construction. equals and hashCode compare only that UUID. copyFrom copies the
 * times and the mask but keeps the UUID, so an edited copy still matches the original in
 * collections.
 */
package com.sylato.bean;

import java.io.Serializable;
import java.util.UUID;

public class ScheduleBean implements Serializable{
	private String uuid;
	private TimeOfDay startTime;
	private TimeOfDay endTime;

	private int repeatMask;

	public ScheduleBean() {
		uuid = UUID.randomUUID().toString();
	}
	public int getRepeatMask() {
		return repeatMask;
	}
	public void setRepeatMask(int repeatMask) {
		this.repeatMask = repeatMask;
	}
	public TimeOfDay getStartTime() {
		return startTime;
	}
	public void setStartTime(TimeOfDay startTime) {
		this.startTime = startTime;
	}
	public TimeOfDay getEndTime() {
		return endTime;
	}
	public void setEndTime(TimeOfDay endTime) {
		this.endTime = endTime;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ScheduleBean other = (ScheduleBean) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

	public void copyFrom(ScheduleBean src){
		// The TimeOfDay objects are shared, not duplicated; since they have no setters, neither
		// schedule can alter the other through them.
		this.startTime = src.startTime;
		this.endTime = src.endTime;
		this.repeatMask = src.repeatMask;
	}
	public static class TimeOfDay implements Serializable{
		public TimeOfDay(int minutesOfDay) {
			// Splits minutes since midnight: 605 gives hour 10 and minute 5, and toMinutes turns
			// that back into 605.
			this.hour = minutesOfDay/60;
			this.minute = minutesOfDay % 60;
		}

		public TimeOfDay(int hour, int minute) {
			this.hour = hour;
			this.minute = minute;
		}
		private int hour;
		private int minute;
		public int getHour() {
			return hour;
		}
		public int getMinute() {
			return minute;
		}
		@Override
		public String toString() {
			// Pads each part below 10 with a zero, so hour 9 and minute 5 print as 09:05.
			return ((hour < 10) ? "0" + hour : hour) + ":" + ((minute < 10) ? "0" + minute : minute);
		}
		public int toMinutes() {
			return hour*60 + minute;
		}
	}
}
