/*
 * Forwards enabled-state changes to a single ReadyCallback through a lazily created hub, ignoring
 * them while none is registered.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ReadyCallback;

public class EnableListenerHub implements ReadyCallback {
    private static EnableListenerHub instance;
    /**
     * The listener is static, so it belongs to the class rather than the object; the private
     * constructor keeps the hub to one instance anyway.
     */
    private static ReadyCallback listener;

    private EnableListenerHub() {
    }

    public static EnableListenerHub getInstance() {
        EnableListenerHub enableListenerHub;
        synchronized (EnableListenerHub.class) {
            if (instance == null) {
                instance = new EnableListenerHub();
            }
            enableListenerHub = instance;
        }
        return enableListenerHub;
    }

    public void setListener(ReadyCallback readyCallback) {
        listener = readyCallback;
    }

    public ReadyCallback getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onEnabledChanged(boolean success) {
        // Reads the listener once into a local so the null check and the call see the same object.
        ReadyCallback listener = getListener();
        if (listener != null) {
            listener.onEnabledChanged(success);
        }
    }
}
