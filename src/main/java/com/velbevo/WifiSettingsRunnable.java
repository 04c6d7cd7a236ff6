package com.velbevo;

import android.content.Intent;

import com.sylato.UbiaApplication;
import com.sylato.util.DialogManager;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.velbevo.ysee.R;

/**
 * Variant of the can't-connect dialog bound to a WifiConnectListener and driven through that
 * listener's activity. Its message is just the wrong-network text, three spaces and the SSID, with
 * no numbering or back hint. Confirming sets connectingStop. It then opens the AP connect activity
 * with request 1113 in the main process, or otherwise disconnects, restarts the LAN search, sends
 * 2457 and opens the system WiFi settings with request 4081.
 */
class WifiSettingsRunnable implements Runnable {
    final WifiConnectListener listener;

    WifiSettingsRunnable(WifiConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Skipped once the activity is destroyed, since the dialog needs a live window.
        if (!listener.activity.isDestroyed()) {
            DialogManager.getInstance().showDeviceDeleteDialog(listener.activity, listener.activity.getString(R.string.LianJieBuShang)
                    , listener.activity.getString(R.string.DangQianWiFiYSBSLWiFiBYZQQHD) + "   " + listener.activity.ssid
                    , new DialogManager.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            listener.activity.connectingStop = true;
                            if (UbiaApplication.isMainProcess) {
                                Intent intent = new Intent(listener.activity, VelbeVoApConnectActivity.class);
                                listener.activity.startActivityForResult(intent, 1113);
                            } else {
                                WiFiConnectionUtil.getInstance().disconnect();
                                listener.activity.uiHandler.removeMessages(65299);
                                listener.activity.startLanSearch();
                                listener.activity.uiHandler.sendEmptyMessage(2457);

                                Intent i = new Intent("android.settings.WIFI_SETTINGS");
                                listener.activity.startActivityForResult(i, 4081);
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
}
