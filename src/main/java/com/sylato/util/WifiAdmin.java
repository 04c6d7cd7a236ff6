/*
 * Wraps Android's WifiManager to switch Wi-Fi, scan, read the current connection and join a
 * network by SSID. The constructor fetches WifiManager and a WifiInfo snapshot, which the SSID and
 * address getters read until refreshConnectionInfo replaces it. scanNetworks and
 * scanNetworksWithContext fill the lists that getScanResults and getConfiguredNetworks return. A
 * network is joined either through createConfig and then connectNetwork for an open network, or
 * through connect. connect starts a thread that enables Wi-Fi, waits for it, builds a config with
 * buildConfig, replaces any saved network with the same SSID and enables the new one.
 */
package com.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WifiAdmin {
    /**
     * Used by isLocationEnabled and isWifiConnected for system lookups, and cast to Activity by
     * scanNetworksWithContext.
     */
    private Context context = null;
    private WifiManager wifiManager;
    /**
     * A snapshot read by the SSID, IP and broadcast getters until refreshConnectionInfo replaces
     * it.
     */
    private WifiInfo wifiInfo;
    /**
     * Both lists stay null until a scan runs, and keep their last values afterwards.
     */
    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configuredNetworks;

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    // 构造器
    public WifiAdmin(Context context) {
        this.context = context;
        // 取得WifiManager对象
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo对象
        wifiInfo = wifiManager.getConnectionInfo();
        // On API 23 and up, if Wi-Fi is on and the SSID contains "unknown", the constructor calls
        // PermissionHelper.requestPermission with code 3, but only when the context is an
        // Activity, since the call takes one.
        if (wifiManager != null && wifiManager.isWifiEnabled()
                && Build.VERSION.SDK_INT > 22 && wifiInfo != null
                && wifiInfo.getSSID() != null
                && wifiInfo.getSSID().contains("unknown") && context instanceof Activity) {
            PermissionHelper.requestPermission((Activity) context, 3);
        }
        Log.v("WifiAdmin", "getIpAddress = " + wifiInfo.getIpAddress());
    }

    // WIFI是否已打开
    public Boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    // 位置信息是否打开 (Wi-Fi scans need it from API 23)
    public boolean isLocationEnabled() {
        // An unset setting reads as 0, the value of LOCATION_MODE_OFF, so it counts as off.
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, 0) != android.provider.Settings.Secure.LOCATION_MODE_OFF;
    }

    // 打开WIFI
    public boolean enableWifi() {
        // Returns true at once when Wi-Fi is already on; otherwise returns the result of
        // setWifiEnabled.
        if (!wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        }
        else {
            return true;
        }

    }

    public void disconnect() { wifiManager.disconnect(); }

    public void reconnect() { wifiManager.reconnect(); }

    // 关闭WIFI
    public void disableWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    // 连接WiFi
    public void connectNetwork(WifiConfiguration wifiConfig) {
        // addNetwork returns -1 on failure, so only a non-negative id is enabled; true asks the
        // system to disable other networks.
        int networkId = wifiManager.addNetwork(wifiConfig);
        if (networkId >= 0) {
            // 连接到网络
            wifiManager.enableNetwork(networkId, true);
        }
    }

    public WifiConfiguration createConfig(String SSID) {
        Log.v("WifiAdmin", "SSID = " + SSID);
        // Removes any saved network with the same SSID first so that the new config does not
        // duplicate it. The config is open (KeyMgmt.NONE) with WPA and RSN and all listed ciphers
        // allowed; it is only built here, and connectNetwork adds it.
        WifiConfiguration existingConfig = findConfiguredNetwork(SSID);
        if (existingConfig != null) {
            wifiManager.removeNetwork(existingConfig.networkId);
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.status = WifiConfiguration.Status.DISABLED;
        wifiConfig.priority = 40;
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedPairwiseCiphers
                .set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        // Plain SSIDs must be wrapped in double quotes; findConfiguredNetwork compares against the
        // same quoted form.
        wifiConfig.SSID = "\"" + SSID + "\"";

        return wifiConfig;
    }

    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null)
            return null;
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return configuredNetworks;
    }

    /**
     * On API 23 and up the scan runs only if PermissionHelper reports permission. startScan is
     * asynchronous, so getScanResults returns whatever results the system already holds, which may
     * predate this call.
     */
    public void scanNetworks(Activity activity) {
        boolean permissionFlag = true;
        if (Build.VERSION.SDK_INT > 22) {
            permissionFlag = PermissionHelper.requestPermission(activity, 3);
        }
        if (permissionFlag) {
            wifiManager.startScan();
            scanResults = wifiManager.getScanResults();
            // A failure reading saved networks is printed and leaves configuredNetworks at its
            // previous value.
            try {
                configuredNetworks = wifiManager.getConfiguredNetworks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scanNetworksWithContext() {
        if (this.context == null) {
            return;
        }
        boolean permissionFlag = true;
        if (Build.VERSION.SDK_INT > 22) {
            // On API 23 and up the constructor's context must be an Activity, since it is cast
            // here.
            permissionFlag = PermissionHelper.requestPermission((Activity) this.context, 3);
        }
        if (permissionFlag) {
            wifiManager.startScan();
            scanResults = wifiManager.getScanResults();
            try {
                configuredNetworks = wifiManager.getConfiguredNetworks();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    // 得到接入点的SSID
    public String getCurrentSsid() {
        if (wifiInfo != null) {
            // The system reports the SSID in quotes, and they are stripped. Without a snapshot the
            // literal string "NULL" is returned.
            return wifiInfo.getSSID().replace("\"", "");
        }
        return "NULL";
    }

    // 得到IP地址
    public int getIpAddressOrZero() {
        // Same result as getIpAddress: 0 when there is no snapshot.
        return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
    }

    public int getIpAddress() {

        if (wifiInfo != null) {
            return wifiInfo.getIpAddress();
        } else {
            return 0;
        }
    }

    public boolean isWifiConnected() {
        // Asks ConnectivityManager at call time rather than reading the cached wifiInfo.
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public void refreshConnectionInfo() {
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public android.net.DhcpInfo refreshDhcpInfo() {
        return wifiManager.getDhcpInfo();
    }

    public String getBroadcastAddress() {
        String broadcastAddress;
        if (wifiInfo != null) {
            int ipAddressInt = wifiInfo.getIpAddress();
            broadcastAddress =
                    ((ipAddressInt >> 0) & 0xFF & 0xFF) + "." +
                            ((ipAddressInt >> 8) & 0xFF & 0xFF) + "." +
                            ((ipAddressInt >> 16) & 0xFF & 0xFF) + "." + 255;
        } else {
            broadcastAddress = "255.255.255.255";
        }
        return broadcastAddress;
    }

    // 在后台线程中连接WiFi
    public void connect(String ssid, String password, WifiCipherType type) {

        // Returns at once; the runnable only logs the outcome.
        Thread thread = new Thread(new WifiConnectRunnable(ssid, password, type));
        thread.start();

    }

    class WifiConnectRunnable implements Runnable {
        private String ssid;
        private String password;
        private WifiCipherType cipherType;

        public WifiConnectRunnable(String ssid, String password, WifiCipherType cipherType) {
            this.ssid = ssid;
            this.password = password;
            this.cipherType = cipherType;
        }

        @Override
        public void run() {
            // 打开wifi
            enableWifi();

            // 开启wifi功能需要一段时间
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }

            WifiConfiguration wifiConfig = buildConfig(ssid, password, cipherType);
            if (wifiConfig == null) {
                Log.d("WifiAdmin", "wifiConfig is null!");
                return;
            }
            // Removes a saved network with the same SSID first so the new config replaces it.
            WifiConfiguration tempConfig = findConfiguredNetwork(ssid);

            if (tempConfig != null) {
                wifiManager.removeNetwork(tempConfig.networkId);
            }
            int netID = wifiManager.addNetwork(wifiConfig);

            // true disables other networks, and reconnect then asks the system to associate.
            boolean enabled = wifiManager.enableNetwork(netID, true);
            boolean connected = wifiManager.reconnect();

            Log.i("nm", connected + "connected======enabled===" + enabled);
        }
    }

    /**
     * All five bitsets are cleared before the chosen type fills them; WIFICIPHER_INVALID adds
     * nothing past the quoted SSID.
     */
    private WifiConfiguration buildConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // 分为三种情况：1没有密码2wep3wpa
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\"" + ssid + "\"";

        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            Log.i("nm", "WIFICIPHER_NOPASS==============");
        }
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                // A key of a length isWepKey accepts and made only of hex digits is passed raw;
                // any other key is quoted and taken as text. An empty password leaves wepKeys
                // unset.
                if (isWepKey(password)) {
                    wifiConfig.wepKeys[0] = password;
                } else {
                    wifiConfig.wepKeys[0] = "\"" + password + "\"";
                }
            }
            wifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            wifiConfig.preSharedKey = "\"" + password + "\"";

            // hiddenSSID makes the system probe for the SSID by name, so a network that does not
            // broadcast it can still be joined.
            wifiConfig.hiddenSSID = true;

            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            // Only the WPA branch sets the status to ENABLED.
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    private static boolean isWepKey(String key) {
        int len = key.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return isHexString(key);
    }

    private static boolean isHexString(String s) {
        // Accepts upper- and lower-case hex digits. An empty string passes, but isWepKey never
        // calls it with one.
        for (int i = s.length() - 1; i >= 0; i--) {
            final char c = s.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
                    && c <= 'f')) {
                return false;
            }
        }
        return true;
    }
}
