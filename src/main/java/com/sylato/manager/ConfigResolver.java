/*
 * Static registry mapping device uids to CameraSession objects. On a hit, resolve also writes the
 * session's id into dev.user.
 */
package com.sylato.manager;

import com.sylato.CameraSession;
import com.sylato.bean.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class ConfigResolver {
	private static boolean initialized;
	private static Map<String,CameraSession> cache = new  HashMap<String,CameraSession>();

	public static void register(CameraSession session) {
		// Registering a second session with the same uid replaces the first.
		cache.put(session.getDeviceUid(), session);
	}

	public static CameraSession resolve(DeviceInfo dev) {
		// Returns null for a null device or an unregistered uid, leaving dev untouched.
		if(dev == null) {
			return null;
		}
		CameraSession session = cache.get(dev.deviceUid);
		if(session == null) {
			return null;
		}
		dev.user = session.getSessionId();
		return session;
	}
}
