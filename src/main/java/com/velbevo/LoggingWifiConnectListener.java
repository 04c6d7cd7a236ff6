/*
 * Handles the outcome of a WiFi connect attempt made for FastConfigureKeeperCameraActivity,
 * driving that activity's handler, LAN search and flags. Success, or a reported failure while the
 * phone is in fact on the target network, cancels pending 65299 messages, starts the LAN search
 * and sends 2457. A real failure shows a can't-connect dialog on the UI thread. Confirming it sets
 * connectingStop, then opens the AP connect screen (request 1113) in the main process, or
 * otherwise disconnects, starts the search and opens the system WiFi settings (request 4081).
 */
package com.velbevo;

import android.content.Intent;

import com.tj24.easywifi.wifi.WifiHelper;
import com.tj24.easywifi.wifi.WifiConnector;
import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.DialogManager;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.velbevo.ysee.R;

class LoggingWifiConnectListener implements WifiHelper.ConnectCallback {
    final FastConfigureKeeperCameraActivity activity;

    LoggingWifiConnectListener(FastConfigureKeeperCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectSucess() {
        // Cancels queued 65299 messages first so none of them fires after the connection is up.
        activity.uiHandler.removeMessages(65299);
        activity.startLanSearch();
        activity.uiHandler.sendEmptyMessage(2457);
        AppLog.logDebugSimple("mWiFiConnectionInterface>>>>>>onConnectSucess:  connectingStop:" + activity.connectingStop + "  connectingWiFI:" + activity.connectingWifi + "  mSsid:" + activity.ssid);
    }

    @Override
    public void onConnectFail(String error) {
        AppLog.logDebugSimple("mWiFiConnectionInterface>>>>>>onConnectFail:" + error + "  connectingStop:" + activity.connectingStop + "  connectingWiFI:" + activity.connectingWifi + "  mSsid:" + activity.ssid);
        WifiConnector wifiConnector = new WifiConnector(activity);
        //连接失败时如果WiFi还是连接上也当成功处理
        if (wifiConnector.isWifiConnected()) {
            // The current SSID is compared in quoted form, e.g. ssid ABC must match "\"ABC\"", so
            // an unquoted value never counts as a match.
            if (("\"" + activity.ssid + "\"").equals(wifiConnector.getCurrentSsid())) {
                activity.uiHandler.removeMessages(65299);
                activity.startLanSearch();
                activity.uiHandler.sendEmptyMessage(2457);
                return;
            }
        }

        // The dialog is built on the UI thread and skipped once the activity is destroyed, since a
        // dialog needs a live activity window.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    DialogManager.getInstance().showDeviceDeleteDialog(activity, activity.getString(R.string.LianJieBuShang)
                            , "1." + activity.getString(R.string.DangQianWiFiYSBSLWiFiBYZQQHD) + "  " + activity.ssid + "\n"
                                    + activity.getString(R.string.FanHui2)
                            , new DialogManager.DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    // Set before leaving this screen, on either branch below.
                                    activity.connectingStop = true;
                                    if (UbiaApplication.isMainProcess) {
                                        Intent intent = new Intent(activity, VelbeVoApConnectActivity.class);
                                        activity.startActivityForResult(intent, 1113);
                                    } else {
                                        // Outside the main process the current link is dropped and
                                        // the search restarted before the settings screen opens,
                                        // so the search is already running when the user returns.
                                        WiFiConnectionUtil.getInstance().disconnect();
                                        activity.uiHandler.removeMessages(65299);
                                        activity.startLanSearch();
                                        activity.uiHandler.sendEmptyMessage(2457);

                                        Intent i = new Intent("android.settings.WIFI_SETTINGS");
                                        activity.startActivityForResult(i, 4081);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            }
        });

    }}
