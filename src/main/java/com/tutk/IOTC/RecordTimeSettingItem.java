/*
 * Mutable bean for one schedule slot; name is null and is_enable false until set.
 */
package com.tutk.IOTC;

/**
 * One half-hour slot of a recording schedule: its label and whether recording is on in it.
 */
public class RecordTimeSettingItem {
	private String name;
	private boolean is_enable;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public boolean isIs_enable() { return is_enable; }

	public void setIs_enable(boolean enable) { is_enable = enable; }
}
