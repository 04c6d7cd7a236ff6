/*
 * Hands alarm success flags to one AlarmCallback through a lazily created hub, discarding them
 * while none is set.
 */
package com.sylato.manager;

import com.sylato.manager.callback.AlarmCallback;

public class SimpleFlagListenerHub implements AlarmCallback {
    private static SimpleFlagListenerHub instance;
    /**
     * A static field shared by the class; the private constructor keeps the hub to a single
     * instance.
     */
    private static AlarmCallback listener;

    private SimpleFlagListenerHub() {
    }

    public static SimpleFlagListenerHub getInstance() {
        if (instance == null) {
            // The second null check under the lock stops two racing first callers from each
            // building a hub.
            synchronized (SimpleFlagListenerHub.class) {
                if (instance == null) {
                    instance = new SimpleFlagListenerHub();
                }
                return instance;
            }
        }
        return instance;
    }

    public void setListener(AlarmCallback alarmCallback) {
        listener = alarmCallback;
    }

    public AlarmCallback getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onAlarm(boolean success) {
        AlarmCallback listener = getListener();
        if (listener != null) {
            listener.onAlarm(success);
        }
    }
}
