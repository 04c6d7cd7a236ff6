/*
 * Mutable, serializable bundle of one camera's settings. It holds connection data (uid, host,
 * port, password, timeout, retries), picture and stream values such as brightness, bitrate and
 * frame rate, orientation and zoom, and the device's network addresses as separate octets. Every
 * field is public and is read or written directly. The copy constructor duplicates a subset of the
 * fields one by one, and the no-argument constructor leaves everything at Java defaults except
 * alias, which starts empty.
 */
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
	/** The name of the video codec the camera streams with, as the live view shows it. */
	public String codec;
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
	/** The device's own address, net mask, gateway and DNS server, one octet each. */
	public int ip1, ip2, ip3, ip4, mask1, mask2, mask3, mask4;
	public int gateway1, gateway2, gateway3, gateway4, dns1, dns2, dns3, dns4;
	

	public CameraSettings(CameraSettings settings) {

		// A null source yields an instance with every field at its default and alias empty, rather
		// than throwing.
		if (settings == null)
			return;

		// uid, host, password, ssid and codec are not copied, so on the new object they remain
		// null.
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
		alias = settings.alias;
		ip1 = settings.ip1; ip2 = settings.ip2; ip3 = settings.ip3; ip4 = settings.ip4;
		mask1 = settings.mask1; mask2 = settings.mask2; mask3 = settings.mask3; mask4 = settings.mask4;
		gateway1 = settings.gateway1; gateway2 = settings.gateway2; gateway3 = settings.gateway3; gateway4 = settings.gateway4;
		dns1 = settings.dns1; dns2 = settings.dns2; dns3 = settings.dns3; dns4 = settings.dns4;
	}

	public CameraSettings() {}

}
