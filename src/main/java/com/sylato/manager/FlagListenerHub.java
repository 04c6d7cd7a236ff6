/*
 * Forwards flag results, with or without an int value, to the one NamedIndexCallback set through
 * setListener. The hub is created lazily behind a class lock. Events that arrive before a listener
 * is set are lost, not queued.
 */
package com.sylato.manager;

import com.sylato.manager.callback.NamedIndexCallback;

public class FlagListenerHub implements NamedIndexCallback {
    private static FlagListenerHub instance;
    private static NamedIndexCallback listener;

    private FlagListenerHub() {
    }

    public static FlagListenerHub getInstance() {
        FlagListenerHub flagListenerHub;
        // Every call takes the class lock, even after creation, so concurrent first callers still
        // build only one hub.
        synchronized (FlagListenerHub.class) {
            if (instance == null) {
                instance = new FlagListenerHub();
            }
            flagListenerHub = instance;
        }
        return flagListenerHub;
    }

    public void setListener(NamedIndexCallback namedIndexCallback) {
        listener = namedIndexCallback;
    }

    public NamedIndexCallback getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onFlag(boolean success) {
        NamedIndexCallback listener = getListener();
        if (listener != null) {
            listener.onFlag(success);
        }
    }

    @Override
    public void onFlagWithValue(boolean success, int value) {
        NamedIndexCallback listener = getListener();
        if (listener != null) {
            listener.onFlagWithValue(success, value);
        }
    }
}
