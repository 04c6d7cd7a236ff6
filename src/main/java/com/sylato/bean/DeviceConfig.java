/*
 * Holds a text value, empty by default, and an enabled flag, both public and mutable.
 */
package com.sylato.bean;

public class DeviceConfig {

	public String text = "";
	public boolean enabled;
}
