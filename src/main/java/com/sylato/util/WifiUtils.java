/*
 * Maps Wi-Fi signal strength to drawable ids for two icon sets, checks whether a device UID can be
 * reached through IOTCAPIs sessions, and reads the SSID of the current connection. Each method is
 * static and independent of the others. checkDeviceOnline blocks while it connects and sleeps, so
 * it needs a background thread.
 */
package com.sylato.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.sylato.IOTC.IOTCAPIs;
import com.velbevo.ysee.R;

public final class WifiUtils {

    public static int getWifiSignalIcon(int rssi ) {
        // The level ranges from 0 to 3; level 0 and any unexpected value share the signal04 icon.
        int level = WifiManager.calculateSignalLevel(rssi, 4);
        AppLog.logVerboseAt("", "getWifiLevelRes:" + rssi + "    level:" + level);
        int img;
        switch (level) {

            case 1:
                img = R.drawable.guide_connect_step03_wifi_signal01;
                break;
            case 2:
                img = R.drawable.guide_connect_step03_wifi_signal02;
                break;
            case 3:
                img = R.drawable.guide_connect_step03_wifi_signal03;
                break;
            case 0:
            default:
                img = R.drawable.guide_connect_step03_wifi_signal04;
                break;
        }
        return img;

    }
    public static int getWifiIconFromRssi(int rssi ) {
        AppLog.logVerboseAt("getWifiLevelRes", "getWifiLevelRes:" + rssi + "    level:" + Math.abs(rssi / 25));
        // An RSSI of 75 or more keeps signal03, and every value below 75 takes the first branch
        // and gives signal02.
        int img = R.drawable.guide_connect_step03_wifi_signal03;
        if (rssi < 75)
            img = R.drawable.guide_connect_step03_wifi_signal02;
        else if (rssi < 50)
            img = R.drawable.guide_connect_step03_wifi_signal01;
        else if (rssi < 25)
            img = R.drawable.guide_connect_step03_wifi_signal04;

        return img;

    }

    public static boolean checkDeviceOnline(String mSessionID) {
        int res = -1;
        int sid = -1;
        boolean isOnline = false;
        // Makes up to two attempts. Before the second attempt the first session is closed and a
        // new session id is taken.
        for (int i = 0; i < 2; i++) {
            if (i > 0) IOTCAPIs.UBIC_Session_Close(sid);
            sid = IOTCAPIs.UBIC_Get_SessionID();
            res = IOTCAPIs.UBIC_Connect_ByUID_Parallel2(mSessionID, sid, 0);
            // Either a non-negative result or -49 counts as online.
            if (res >= 0 || res == -49) {
                isOnline = true;
                break;
            }
            // Runs after every failed attempt, including the last one, so an offline device costs
            // about six seconds of sleep in total.
            SystemClock.sleep(3 * 1000);
        }

        if (isOnline) {
            // The session is closed on both outcomes, so this check leaves no session open.
            IOTCAPIs.UBIC_Session_Close(sid);
            AppLog.logDebugSimple("设备网络查询  在网 ret:" + res);
        } else {
            AppLog.logDebugSimple("设备网络查询  不在网 ret:" + res);
            IOTCAPIs.UBIC_Session_Close(sid);
        }

        return isOnline;

    }

    public static String getCurrentSsid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // The active-network result is discarded. If Wi-Fi is off it is switched on, and then the
        // SSID is read from the connection info, which Android returns in double quotes when it
        // decodes as UTF-8.
        mConnectivity.getActiveNetworkInfo();
        //判断wifi是否开启
        if (!wm.isWifiEnabled()) wm.setWifiEnabled(true);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    public static int getDoorWifiIcon(int rssi ){
        int level = WifiManager.calculateSignalLevel(rssi, 4);
        int resId = R.drawable.door_wifi_04;

        // Levels map in reverse order to door_wifi_03, _02 and _01; level 0 keeps the door_wifi_04
        // default.
        switch (level) {
            case 0:
                break;
            case 1:
                resId = R.drawable.door_wifi_03;
                break;
            case 2:
                resId = R.drawable.door_wifi_02;
                break;
            case 3:
                resId = R.drawable.door_wifi_01;
                break;
        }
        return resId;
    }

}
