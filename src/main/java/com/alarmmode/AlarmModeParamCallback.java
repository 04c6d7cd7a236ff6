/*
 * Callback carrying an NVR's alarm-mode reply, or a request failure, to a screen.
 */
package com.alarmmode;

/** An NVR's alarm (push) mode as it answers: the mode read or set, or a failed request. */
public interface AlarmModeParamCallback {
	void onAlarmMode(int mode, boolean success);

	void onAlarmFailure(boolean result);
}
