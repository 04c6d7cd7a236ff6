/*
 * Keeps one lazily created instance that implements ResultCallback and passes each success flag on
 * to the callback set last, so the sender and the waiting screen never hold each other.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ResultCallback;

/**
 * Hands the device's answer to an upgrade-path request (the firmware or library URL set from the
 * device-info screen) to the one screen that waits for it.
 */
public class SettingsPathManager implements ResultCallback {
    private static SettingsPathManager instance;
    private static ResultCallback listener;

    private SettingsPathManager() {
    }

    /**
     * Creation happens under the class lock, so two first calls on different threads still share
     * one instance.
     */
    public static synchronized SettingsPathManager getInstance() {
        if (instance == null) {
            instance = new SettingsPathManager();
        }
        return instance;
    }

    public void setCallback(ResultCallback callback) {
        // Only one callback is held; a later call replaces the earlier one, and null makes
        // onResult a no-op.
        listener = callback;
    }

    @Override
    public void onResult(boolean success) {
        ResultCallback l = listener;
        if (l != null) {
            l.onResult(success);
        }
    }
}
