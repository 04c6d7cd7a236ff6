package com.sylato.manager.callback;

/**
 * Wi-Fi connection events of the device-adding screens; only onConnected carries data.
 */
public interface UserActionCallback {
    void onConnected(String ssid, String ip);
    void onDisconnected();
    void onSsidNotConfigured();
    void onConnectTimeout();
    void onConnectFailed();
    void onPasswordError();
}
