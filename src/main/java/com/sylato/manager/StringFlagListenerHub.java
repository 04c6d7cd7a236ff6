/*
 * Forwards named state results, with or without an extra int, to one NamedStateCallbackD through a
 * lazily created hub. Both overloads read the listener once and do nothing when it is unset.
 */
package com.sylato.manager;

import com.sylato.manager.callback.NamedStateCallbackD;

public class StringFlagListenerHub implements NamedStateCallbackD {
    /**
     * Being volatile lets the unlocked first check in getInstance see a finished object once the
     * reference is published.
     */
    private static volatile StringFlagListenerHub instance;
    private static volatile NamedStateCallbackD listener;

    private StringFlagListenerHub() {
    }

    public static StringFlagListenerHub getInstance() {
        if (instance == null) {
            synchronized (StringFlagListenerHub.class) {
                if (instance == null) {
                    instance = new StringFlagListenerHub();
                }
            }
        }
        return instance;
    }

    public void setListener(NamedStateCallbackD namedStateCallbackD) {
        listener = namedStateCallbackD;
    }

    public NamedStateCallbackD getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onNamedState(String uid, boolean success) {
        NamedStateCallbackD listener = getListener();
        if (listener != null) {
            listener.onNamedState(uid, success);
        }
    }

    @Override
    public void onNamedState(String uid, boolean success, int value) {
        NamedStateCallbackD listener = getListener();
        if (listener != null) {
            listener.onNamedState(uid, success, value);
        }
    }
}
