/*
 * Connect callback for FastConfigureKeeperCameraActivity with no logging and no failure dialog:
 * success cancels pending 65299 messages, starts the LAN search and sends 2457.
 */
package com.velbevo;

import com.tj24.easywifi.wifi.WifiHelper;
import com.tj24.easywifi.wifi.WifiConnector;

class WifiConnectListener implements WifiHelper.ConnectCallback {
    final FastConfigureKeeperCameraActivity activity;

    WifiConnectListener(FastConfigureKeeperCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectSucess() {
        activity.uiHandler.removeMessages(65299);
        activity.startLanSearch();
        activity.uiHandler.sendEmptyMessage(2457);
    }

    @Override
    public void onConnectFail(String error) {
        WifiConnector wifiConnector = new WifiConnector(activity);

        //连接失败时如果WiFi还是连接上也当成功处理
        if (wifiConnector.isWifiConnected()) {
            // A failure still counts as success when the phone is on the target network, matched
            // in quoted form; otherwise the method does nothing.
            if (("\"" + activity.ssid + "\"").equals(wifiConnector.getCurrentSsid())) {
                activity.uiHandler.removeMessages(65299);
                activity.startLanSearch();
                activity.uiHandler.sendEmptyMessage(2457);
                return;
            }
        }

    }}
