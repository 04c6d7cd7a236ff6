/*
 * Passes mode on/off flags and int mode values to one ModeCallback held by a lazily created hub;
 * without a listener, both events are discarded.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ModeCallback;

public class IntListenerHub implements ModeCallback {
    private static IntListenerHub instance;
    private ModeCallback listener = null;

    public ModeCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(ModeCallback modeCallback) {
        this.listener = modeCallback;
    }

    public static synchronized IntListenerHub getInstance() {
        IntListenerHub intListenerHub;
        // Nests NvrDeviceListenerHub's class lock inside its own, so creation here contends with
        // the getInstance calls that use that lock.
        synchronized (NvrDeviceListenerHub.class) {
            if (instance == null) {
                instance = new IntListenerHub();
            }
            intListenerHub = instance;
        }
        return intListenerHub;
    }

    @Override
    public void onModeEnabled(boolean z) {
        ModeCallback listener = getListener();
        if (listener != null) {
            listener.onModeEnabled(z);
        }
    }

    @Override
    public void onMode(int mode) {
        // The int mode is handed over untouched; any range check is left to the listener.
        ModeCallback listener = getListener();
        if (listener != null) {
            listener.onMode(mode);
        }
    }
}
