/*
 * Pairs a menu title with an icon resource id; both are fixed when the item is built.
 */
package com.sylato.bean;

import java.io.Serializable;

/**
 * One entry of a settings menu: its title and the drawable that shows beside it.
 */
public class SettingMenuItem implements Serializable {
	private String name;
	private int iconRes;

	public SettingMenuItem(String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}
}
