/*
 * Keeps one shared instance that implements VisibilityCallback and passes each reply on to the
 * listener registered last.
 */
package com.sylato.manager;

import com.sylato.manager.callback.VisibilityCallback;

/**
 * Forwards the device's reply to a settings change to the one registered listener.
 */
public class DeviceSettingManager implements VisibilityCallback {
	private static final DeviceSettingManager instance = new DeviceSettingManager();
	private static volatile VisibilityCallback listener = null;

	private DeviceSettingManager() {
	}

	public static DeviceSettingManager getInstance() {
		return instance;
	}

	public void registerListener(VisibilityCallback pListener) {
		// A new registration replaces the old one; passing null stops the forwarding, and replies
		// that arrive with no listener are dropped.
		listener = pListener;
	}

	@Override
	public void onVisibility(boolean visible) {
		VisibilityCallback l = listener;
		if (l != null)
			l.onVisibility(visible);
	}
}
