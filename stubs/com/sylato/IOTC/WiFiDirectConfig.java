package com.sylato.IOTC;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the native Wi-Fi "smart config" library, which sends the network's name and key
 * over the air to a camera in setup mode: the credentials are kept while a configuration runs, and
 * each stand-in camera waiting for setup (StandInAddDevice) takes them and joins. The source
 * address stays 0.
 */
public class WiFiDirectConfig {
	private static final CopyOnWriteArrayList<IRegisterUBIAListener> listeners = new CopyOnWriteArrayList<IRegisterUBIAListener>();
	private static volatile String ssid, key;
	private static volatile long endTime;

	public static void registerUBICListener(IRegisterUBIAListener l) { listeners.addIfAbsent(l); }

	public static void unregisterUBICListener(IRegisterUBIAListener l) { listeners.remove(l); }

	public static int StartnetConfig(String uid, String wifiSsid, String wifiKey, int timeoutMs) {
		ssid = wifiSsid;
		key = wifiKey;
		endTime = System.currentTimeMillis() + timeoutMs;
		StandInAddDevice.smartConfig(wifiSsid, wifiKey);
		return 0;
	}

	public static int StopConfig() {
		ssid = key = null;
		endTime = 0;
		return 0;
	}

	/** Address of the device that answered the configuration; 0 while none did. */
	public static int GetSocketSrcIPAddr() { return 0; }
}
