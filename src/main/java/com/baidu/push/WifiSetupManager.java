/*
 * Eagerly created singleton that forwards each Wi-Fi setup result to the listener last set. The
 * local copy keeps a listener cleared concurrently from being called as null.
 */
package com.baidu.push;

/** Hands a device's Wi-Fi setup result to the one screen that set its Wi-Fi. */
public class WifiSetupManager implements WifiSetupCallback {

    private static final WifiSetupManager INSTANCE = new WifiSetupManager();
    private volatile WifiSetupCallback listener;

    public static WifiSetupManager getInstance() {
        return INSTANCE;
    }

    public void setListener(WifiSetupCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onWifiResult(String uid, int result) {
        WifiSetupCallback l = listener;
        if (l != null) l.onWifiResult(uid, result);
    }
}
