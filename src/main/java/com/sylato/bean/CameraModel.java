/*
 * Holds a camera's name, an optional custom name and a type. getDisplayName returns the custom
 * name, or a fixed label when StringUtil.isEmpty accepts it.
 */
package com.sylato.bean;

import com.sylato.util.StringUtil;

public class CameraModel {

	private String name;
	private String customName;
	
	short type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getDisplayName() {
		if (StringUtil.isEmpty(customName)) {
			return "自定义";
		} else {
			// Removing "(null)" before "null" leaves no brackets behind, so "Cam(null)" becomes
			// "Cam"; the cleaned value is also stored back into customName.
			customName = customName.replace("(null)", "");
			customName = customName.replace("null", "");
			return customName;
		}
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}
	
	
}
