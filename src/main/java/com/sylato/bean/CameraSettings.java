package com.sylato.bean;

import java.io.Serializable;

public class CameraSettings implements Serializable{

	public String uid;
	public String host;

	public int port;
	public String password;
	public int timeout;
	public int retries;
	public boolean enabled;
	public String ssid;
	public String alias = "";
	
	public int brightness;
	public int contrast;
	public int saturation;
	public int hue;
	public int gain;
	public int exposure;
	public int quality;
	public int mode;
	public int frameRate;
	public int bitrate;
	public int volume;

	public int rotation;
	public int flip;
	public int resolution;
	public int zoom;
	public int wait;
	public int sharpness;
	public int gop;
	

	/**
	 * Copy constructor; a null source leaves every field at its default. uid, host, password and
	 * ssid are not copied, so the copy has them null.
	 */
	public CameraSettings(CameraSettings settings) {

		if (settings == null)
			return;

		brightness = settings.brightness;
		contrast = settings.contrast;
		saturation = settings.saturation;
		hue = settings.hue;
		gain = settings.gain;
		exposure = settings.exposure;
		quality = settings.quality;
		mode = settings.mode;
		frameRate = settings.frameRate;
		bitrate = settings.bitrate;
		volume = settings.volume;
		resolution = settings.resolution;
		zoom = settings.zoom;
		wait = settings.wait;
		sharpness = settings.sharpness;
		gop = settings.gop;
		
		rotation = settings.rotation;
		flip = settings.flip;
		timeout = settings.timeout;
		retries = settings.retries;
		port = settings.port;
		enabled = settings.enabled;
		// alias is shared by reference; strings are immutable, so sharing is harmless.
		alias = settings.alias;
	}

	public CameraSettings() {}

}
