/*
 * Maps a scanned access point's capabilities string to an integer code, checking in this order:
 * empty gives 5, any WEP gives 2, WPA, WPA2 or WPS gives 4, and anything else gives 0.
 */
package com.sylato.util;

import android.net.wifi.ScanResult;

public class WifiSecurityUtil {

    public static int getWifiSecurityMode(ScanResult apInfo) {
        String capabilities = apInfo.capabilities;
        AppLog.logDebugSimple("getWifiSecurity  SECURITY_MODE apInfo.capabilities:" + capabilities);
        if (capabilities.isEmpty()) {
            return 5;
        } else if (capabilities.contains("WEP")) {
            return 2;
        } else if (capabilities.contains("WPA") || capabilities.contains("WPA2") || capabilities.contains("WPS")) {
            return 4;
        }
        return 0;
    }
}
