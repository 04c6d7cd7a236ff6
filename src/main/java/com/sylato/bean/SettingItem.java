/*
 * Holds the values of one setting row; only the type can be read back, and the name, the on state
 * and the two values can only be written.
 */
package com.sylato.bean;

import java.io.Serializable;

/**
 * A device setting that the live view lists: its type, name, two values, and whether it is on.
 */
public class SettingItem implements Serializable {
	/**
	 * No setter exists for type, so it keeps its default of 0 after construction.
	 */
	private int type;
	private boolean enabled;
	private String name;
	private int firstValue;
	private int secondValue;

	public int getType() {
		return type;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFirstValue(int firstValue) {
		this.firstValue = firstValue;
	}

	public void setSecondValue(int secondValue) {
		this.secondValue = secondValue;
	}
}
