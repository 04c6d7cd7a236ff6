/*
 * Callback reporting a device's connection status, by uid, to a listening screen.
 */
package com.baidu.push;

/**
 * A device's connection status (Camera.PPPP_STATUS_*); a Bluetooth music device counts as
 * authorized at 2, online.
 */
public interface ConnectionStatusCallback {
    void onConnectionStatus(String uid, int status);
}
