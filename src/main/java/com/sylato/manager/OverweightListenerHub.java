/*
 * A lazily built singleton that passes connection success flags to one ConnectionCallback,
 * dropping them while none is registered.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ConnectionCallback;

public class OverweightListenerHub implements ConnectionCallback {
    private static volatile OverweightListenerHub instance;
    /**
     * Static and volatile: a listener set on one thread is seen by the next onConnection call on
     * another, and it belongs to the class, not an object.
     */
    private static volatile ConnectionCallback listener;

    private OverweightListenerHub() {
    }

    public static OverweightListenerHub getInstance() {
        if (instance == null) {
            synchronized (OverweightListenerHub.class) {
                if (instance == null) {
                    instance = new OverweightListenerHub();
                }
                // Returning inside the lock hands back the instance that was just checked or
                // created there.
                return instance;
            }
        }
        return instance;
    }

    public void setListener(ConnectionCallback connectionCallback) {
        listener = connectionCallback;
    }

    public ConnectionCallback getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onConnection(boolean success) {
        ConnectionCallback listener = getListener();
        if (listener != null) {
            listener.onConnection(success);
        }
    }
}
