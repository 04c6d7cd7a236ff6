/*
 * Reports Wi-Fi join results; WifiHelper's listener overload only ever calls onWifiConnected and
 * onFail.
 */
package com.tj24.easywifi.wifi;

/** How a setup screen hears of a Wi-Fi join: connected (to the network named), failed, dropped, or joined to the device's own network. */
public interface WifiConnectListener {
    void onWifiConnected(String ssid, String bssid);

    void onFail(int errorCode);

    void onWifiDisConnected();

    void onDeviceConnected();
}
