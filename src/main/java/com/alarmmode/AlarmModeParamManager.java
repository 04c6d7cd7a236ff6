/*
 * Singleton that takes the alarm-mode replies and forwards each to the callback last set. Setting
 * null detaches the screen, and later replies are then dropped.
 */
package com.alarmmode;

/** Hands the NVR link's alarm-mode replies to the one screen that listens; with none set, they are dropped. */
public class AlarmModeParamManager implements AlarmModeParamCallback {
	private static AlarmModeParamManager instance;
	private AlarmModeParamCallback callback;

	public static synchronized AlarmModeParamManager getInstance() {
		if (instance == null) {
			instance = new AlarmModeParamManager();
		}
		return instance;
	}

	public void setCallback(AlarmModeParamCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAlarmMode(int mode, boolean success) {
		// Read once into a local so that a callback cleared on another thread between the check
		// and the call is never dereferenced as null.
		AlarmModeParamCallback cb = callback;
		if (cb != null) cb.onAlarmMode(mode, success);
	}

	@Override
	public void onAlarmFailure(boolean result) {
		AlarmModeParamCallback cb = callback;
		if (cb != null) cb.onAlarmFailure(result);
	}
}
