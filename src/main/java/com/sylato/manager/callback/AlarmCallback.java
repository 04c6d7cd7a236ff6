package com.sylato.manager.callback;

/**
 * Reports whether a settings change succeeded.
 */
public interface AlarmCallback {
    void onAlarm(boolean success);
}
