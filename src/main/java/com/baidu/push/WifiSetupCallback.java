/*
 * Callback reporting a device's Wi-Fi setup result code by uid.
 */
package com.baidu.push;

/** The result of setting a device's Wi-Fi: 0 when it took the network, other codes tell why not. */
public interface WifiSetupCallback {
    void onWifiResult(String uid, int result);
}
