package com.velbevo;

import com.tj24.easywifi.wifi.a_2;
import com.tj24.easywifi.wifi.b_2;

class WifiConnectListener implements a_2.a_3 {
    final FastConfigureKeeperCameraActivity activity;

    WifiConnectListener(FastConfigureKeeperCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * On connection, the pending 65299 message is removed before the LAN search starts. Then 2457
     * is posted to the activity's handler.
     */
    @Override
    public void a() {
        activity.uiHandler.removeMessages(65299);
        activity.startLanSearch();
        activity.uiHandler.sendEmptyMessage(2457);
    }

    @Override
    public void a(String error) {
        b_2 wifiConnector = new b_2(activity);

        //连接失败时如果WiFi还是连接上也当成功处理
        if (wifiConnector.e()) {
            // The current SSID is compared in its quoted form, "name". If it matches, the failure
            // is treated as success. If not, nothing happens.
            if (("\"" + activity.ssid + "\"").equals(wifiConnector.d())) {
                activity.uiHandler.removeMessages(65299);
                activity.startLanSearch();
                activity.uiHandler.sendEmptyMessage(2457);
                return;
            }
        }

    }}
