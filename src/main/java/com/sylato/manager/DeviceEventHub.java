/*
 * Relays four flag events from NamedFlagCallback to one replaceable listener, held by a lazily
 * created shared instance. Each override reads the listener once and forwards its arguments as
 * received, doing nothing while none is set.
 */
package com.sylato.manager;

import com.sylato.manager.callback.NamedFlagCallback;

public class DeviceEventHub implements NamedFlagCallback {
    public static boolean logEnabled = true;
    private static DeviceEventHub instance;
    private NamedFlagCallback listener = null;

    public NamedFlagCallback getListener() {
        return listener != null ? listener : null;
    }

    public void setListener(NamedFlagCallback namedFlagCallback) {
        this.listener = namedFlagCallback;
    }

    /**
     * The method is static synchronized, so the null check and creation already run under the
     * class lock, and the inner block re-enters the same monitor.
     */
    public static synchronized DeviceEventHub getInstance() {
        if (instance == null) {
            synchronized (DeviceEventHub.class) {
                instance = new DeviceEventHub();
            }
        }
        return instance;
    }

    @Override
    public void onNamedFlag(String uid, boolean success) {
        // Copying the field into a local means the null check and the call use the same object,
        // even if setListener runs in between.
        NamedFlagCallback listener = getListener();
        if (listener != null) {
            listener.onNamedFlag(uid, success);
        }
    }

    @Override
    public void onNamedFlagChanged(String uid, boolean success) {
        NamedFlagCallback listener = getListener();
        if (listener != null) {
            listener.onNamedFlagChanged(uid, success);
        }
    }

    @Override
    public void onNamedFlag(String uid, int mode, boolean success) {
        NamedFlagCallback listener = getListener();
        if (listener != null) {
            listener.onNamedFlag(uid, mode, success);
        }
    }

    @Override
    public void onNamedFlagOff(String uid, boolean success) {
        NamedFlagCallback listener = getListener();
        if (listener != null) {
            listener.onNamedFlagOff(uid, success);
        }
    }
}
