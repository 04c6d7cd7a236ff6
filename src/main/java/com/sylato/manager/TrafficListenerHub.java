/*
 * Relays overweight state changes to one OnlineCallback, writing each forwarded change to the
 * network traffic log when logEnabled is true. With no listener, the change is neither logged nor
 * delivered.
 */
package com.sylato.manager;

import com.sylato.manager.callback.OnlineCallback;
import com.sylato.util.AppLog;

public class TrafficListenerHub implements OnlineCallback {
    /**
     * A public static toggle for the traffic log line; forwarding does not depend on it.
     */
    public static boolean logEnabled = true;
    private static volatile TrafficListenerHub instance;
    private OnlineCallback listener = null;

    public OnlineCallback getListener() {
        return listener != null ? listener : null;
    }

    public void setListener(OnlineCallback onlineCallback) {
        this.listener = onlineCallback;
    }

    public static synchronized TrafficListenerHub getInstance() {
        // Both null checks already run under the class monitor, because the method is static
        // synchronized.
        if (instance == null) {
            synchronized (TrafficListenerHub.class) {
                if (instance == null) {
                    instance = new TrafficListenerHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onOverweightChanged(boolean isOverweight) {
        OnlineCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logNetworkTraffic(getClass().getSimpleName(), "NWTraffic isOverweight = " + isOverweight);
            }
            listener.onOverweightChanged(isOverweight);
        }
    }
}
