/*
 * Pairs a camera name with a type label fixed in the constructor.
 */
package com.sylato.bean;

public class CameraInfo {
	public String name;
	public String type;
	public CameraInfo(String name){
		this.name = name;
		this.type = "摄像机";
	}
}
