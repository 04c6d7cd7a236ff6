package com.sylato.manager.callback;

/**
 * Reports whether the alarm is enabled.
 */
public interface AlarmCallback {
    void onAlarm(boolean enabled);
}
