/*
 * Holds one StringPairCallback and passes each pair of strings to it in the same order, ignoring
 * pairs while none is registered.
 */
package com.sylato.manager;

import com.sylato.manager.callback.StringPairCallback;

public class StringPairListenerHub implements StringPairCallback {
    private static StringPairListenerHub instance;
    private static StringPairCallback listener;

    private StringPairListenerHub() {
    }

    public static StringPairListenerHub getInstance() {
        StringPairListenerHub stringPairListenerHub;
        // Every call, not only the first, takes the class lock before reading instance.
        synchronized (StringPairListenerHub.class) {
            if (instance == null) {
                instance = new StringPairListenerHub();
            }
            stringPairListenerHub = instance;
        }
        return stringPairListenerHub;
    }

    public void setListener(StringPairCallback stringPairCallback) {
        listener = stringPairCallback;
    }

    public StringPairCallback getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onPairChanged(String str, String str2) {
        StringPairCallback listener = getListener();
        if (listener != null) {
            listener.onPairChanged(str, str2);
        }
    }
}
