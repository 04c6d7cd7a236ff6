/*
 * A lazily built singleton that passes three ints to one TripleIntCallback in their original
 * order, or drops them when no listener is set.
 */
package com.sylato.manager;

import com.sylato.manager.callback.TripleIntCallback;

public class TripleIntListenerHub implements TripleIntCallback {
    public static boolean logEnabled = true;
    private static TripleIntListenerHub instance;
    /**
     * This is an instance field, so only the object returned by getInstance holds the registered
     * callback; the implicit public constructor creates hubs with none.
     */
    private TripleIntCallback listener = null;

    public TripleIntCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(TripleIntCallback tripleIntCallback) {
        this.listener = tripleIntCallback;
    }

    public static synchronized TripleIntListenerHub getInstance() {
        TripleIntListenerHub hub;
        // Locks this class's own monitor twice, with the nested block re-entering it, so creation
        // runs once.
        synchronized (TripleIntListenerHub.class) {
            if (instance == null) {
                instance = new TripleIntListenerHub();
            }
            hub = instance;
        }
        return hub;
    }

    @Override
    public void onTriple(int value1, int value2, int value3) {
        TripleIntCallback callback = getListener();
        if (callback != null) {
            callback.onTriple(value1, value2, value3);
        }
    }
}
