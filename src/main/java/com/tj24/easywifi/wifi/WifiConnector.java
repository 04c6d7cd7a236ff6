/*
 * Turns Wi-Fi on, scans, and joins a network by SSID and password through WifiManager, and also
 * answers simple status queries. connect drives the flow: enableWifi, repeated startScan and
 * loadScanResults until the scan lists something, a wait for the radio to report enabled, then
 * buildConfiguration and addAndEnableNetwork. The scanResults field is filled only by
 * loadScanResults, so isNetworkUsable sees the list from the latest load. wifiInfo is read once in
 * the constructor, so getCurrentSsid reports the connection as it was at that moment.
 */
package com.tj24.easywifi.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.sylato.util.AppLog;
import com.sylato.util.WifiSecurityUtil;

import java.util.List;

public class WifiConnector {
    private final String tag = "wifi:";
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    private WifiInfo wifiInfo;

    private Context context;

    // 构造方法，创建对象
    public WifiConnector(Context context) {
        this.context = context;
        wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);//必须得到系统服务才能够使用WiFi
        wifiInfo = wifiManager.getConnectionInfo();//获得wifi连接信息

    }

    @SuppressLint("WrongConstant")
    public boolean enableWifi() {

        if (!wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        }
        return true;
    }

    //第一次使用先进行扫描
    public boolean startScan() {
        return wifiManager.startScan();
    }

    //加载扫描结果
    public List<ScanResult> loadScanResults() {

        scanResults = wifiManager.getScanResults();
        return scanResults;
    }

    //返回默认为NULL是没有连接到网络
    public String getCurrentSsid() {
        if (wifiInfo == null) {
            return "NULL";
        } else
            return wifiInfo.getSSID();
    }

    private boolean addAndEnableNetwork(WifiConfiguration wcg) {
        if (wcg == null) {
            return false;
        }
        // addNetwork gives the id later passed to enableNetwork; updateNetwork and
        // saveConfiguration only persist the same configuration, and only the enableNetwork result
        // decides the return value.
        int wcgID = wifiManager.addNetwork(wcg);
        AppLog.logDebugAt(tag, "addNetwork wcgID:" + wcgID);
        int updatedID = wifiManager.updateNetwork(wcg);
        AppLog.logDebugAt(tag, "updateNetwork wcgID:" + updatedID);

        boolean b = wifiManager.saveConfiguration();
        AppLog.logDebugAt(tag, "saveConfiguration wcgID:" + b);

        // Passing true asks the framework to disable the other configured networks so that this
        // one is tried.
        boolean enabled = wifiManager.enableNetwork(wcgID, true);
        AppLog.logDebugAt(tag, "enableNetwork wcgID:" + b);

        return enabled;
    }


    public boolean connect(String ssid, String password, int type) {
        //进行了wifi打开的尝试
        if (!enableWifi()) {
            return false;
        }

        // i counts rescans and m marks the start time for the six-second enable wait below, so the
        // scan delays also count against that limit.
        int i = 0;
        long m = System.currentTimeMillis();
        startScan();
        SystemClock.sleep(1000);

        // loadScanResults also refreshes the scanResults field that isNetworkUsable reads; the
        // join gives up when the scan lists no network at all.
        while (loadScanResults() == null || loadScanResults().size() < 1) {
            // Worst case: a first scan, then rescans with i becoming 1, 2 and 3, each followed by
            // a one-second sleep; when i is 3 this check fails the join, about four seconds in.
            if (i > 2) {
                return false;
            }
            startScan();
            SystemClock.sleep(1000);
            i++;
            AppLog.logDebugAt(tag, ">>>>>扫码网络>>>>>>>>>>>>>>>ssid:" + ssid + "     type:" + type + "   scanCount:" + i);
        }


        // Polls every 100 ms and falls through once 6000 ms have passed since m, even if Wi-Fi is
        // still not enabled; an interrupt is only printed and the polling continues.
        while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            try {
                if (System.currentTimeMillis() - m > 6000) {
                    break;
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 1: 无密码, 3: WPA/WPA2
        WifiConfiguration wcg = buildConfiguration(ssid, password, type);
        return addAndEnableNetwork(wcg);
    }

    /**
     * Removes every double quote, so "\"Home\"" becomes "Home" and configured-style SSIDs compare
     * with plain names; null maps to the same "NULL" text that getCurrentSsid returns.
     */
    public static String stripQuotes(String value) {
        if (value == null) {
            return "NULL";
        }
        return value.replace("\"", "");
    }

    /**
     * Only the first scan result whose unquoted SSID equals the argument is checked; it counts as
     * usable when WifiSecurityUtil.getWifiSecurityMode gives 2 or 4, and an empty or not yet
     * loaded scan list gives false.
     */
    public boolean isNetworkUsable(String SSID) {
        if(scanResults != null && scanResults.size() > 0){
            for (int i = 0 ;i<scanResults.size();i++){
                ScanResult result = scanResults.get(i);
                if (SSID.equals(stripQuotes(result.SSID))) {

                    switch (WifiSecurityUtil.getWifiSecurityMode(result)) {
                        case 0:
                            return false;
                        case 2:
                            return true;
                        case 4:
                            return true;
                        default:
                            return false;
                    }
                }
            }
        }

        return false;
    }

    private void disconnectNetwork(int netId) {
        wifiManager.disableNetwork(netId);
        Log.i(tag, " 连接失败，disconnectWifi  ");
    }

    private void removeNetwork(int netId) {
        Log.i(tag, " 连接失败，removeWifi  ");
        disconnectNetwork(netId);
        wifiManager.removeNetwork(netId);
        wifiManager.saveConfiguration();
    }

    // 创建一个wifi
    private WifiConfiguration buildConfiguration(String SSID, String password, int type) {

        // All allowed-bit sets are cleared so that only the bits set for the chosen type below
        // apply; the SSID is wrapped in quotes as WifiConfiguration expects for a plain-text name.
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // 指定对应的SSID
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\"" + SSID + "\"";

        // An existing entry with this SSID is removed first; if the configured list keeps its
        // size, the removal did not take effect, and the stored entry is returned as is, skipping
        // the type-specific settings.
        WifiConfiguration tempConfig = findConfiguredNetwork(SSID);
        List<WifiConfiguration> beforeConfig = wifiManager.getConfiguredNetworks();

        // 如果之前已经连接过，则直接删除
        if (tempConfig != null) {
            removeNetwork(tempConfig.networkId);
        }
        List<WifiConfiguration> afterConfig = wifiManager.getConfiguredNetworks();
        AppLog.logDebugAt(tag, "beforeConfig.size():" + beforeConfig.size() + "     afterConfig.size():" + afterConfig.size());

        if (tempConfig != null && beforeConfig.size() == afterConfig.size()) {
            return tempConfig;
        }

        // A type other than 1, 2 or 3 leaves the configuration with only the quoted SSID and
        // cleared sets.
        if (type == 1) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        // Type 2 puts the quoted password in WEP key slot 0 with shared-key authentication and no
        // key management; wepTxKeyIndex 0 selects that slot.
        if (type == 2) {
            //wifi隐藏时需打开
            wifiConfig.hiddenSSID = true;

            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);


            wifiConfig.wepTxKeyIndex = 0;
        }


        // Type 3 stores the password as a quoted preSharedKey with WPA-PSK key management and
        // allows both TKIP and CCMP ciphers.
        if (type == 3) {

            // 指定对应的密码
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // 适用于WPA加密
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            // 适用于WPA加密协商时使用,Key的管理协议使用WPA-PSK密钥
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // 配对密钥协商时的加密协议
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            // 使用WPA
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        return wifiConfig;
    }

    private WifiConfiguration findConfiguredNetwork(final String SSID) {
        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        for (final WifiConfiguration wificonfiguration : configurations) {
            // Stored SSIDs carry quotes, so the lookup quotes the argument, matching Home against
            // "\"Home\""; the first match wins.
            if (wificonfiguration.SSID.equals("\"" + SSID + "\"")) {
                return wificonfiguration;
            }
        }
        return null;
    }


    /**
     * Asks ConnectivityManager on each call, so unlike getCurrentSsid it reflects the present
     * Wi-Fi state.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
