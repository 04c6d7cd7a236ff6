/*
 * Plain holder for one channel entry: its name, type and icon resource, plus an id that can be set
 * but has no getter here.
 */
package com.sylato.bean;

public class ChannelItem {
	private int id;
	private String name;
	private int type;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/** The drawable shown for the item. */
	private int iconResId;
	public int getIconResId() {
		return iconResId;
	}
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
