/*
 * Forwards a uid with an int value to one StringIntPairCallback and writes that value to the debug
 * log on each delivery. The hub and its listener are both static volatile, so a listener set on
 * any thread is seen by the next onPair.
 */
package com.sylato.manager;

import com.sylato.manager.callback.StringIntPairCallback;
import com.sylato.util.AppLog;

public class ZoomListenerHub implements StringIntPairCallback {
    private static volatile StringIntPairCallback listener;
    private static volatile ZoomListenerHub instance;

    private ZoomListenerHub() {
    }

    public static ZoomListenerHub getInstance() {
        if (instance == null) {
            synchronized (ZoomListenerHub.class) {
                if (instance == null) {
                    instance = new ZoomListenerHub();
                }
            }
        }
        return instance;
    }

    public void setListener(StringIntPairCallback stringIntPairCallback) {
        ZoomListenerHub.listener = stringIntPairCallback;
    }

    public StringIntPairCallback getListener() {
        return listener != null ? listener : null;
    }

    @Override
    public void onPair(String uid, int value) {
        StringIntPairCallback stringIntPairCallbackListener = getListener();
        if (stringIntPairCallbackListener != null) {
            // This log line has no on/off flag and runs only when a listener is set; the uid is
            // not logged.
            AppLog.logDebugSimple(" zoomValue:" + value);
            stringIntPairCallbackListener.onPair(uid, value);
        }
    }
}
