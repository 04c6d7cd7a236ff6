/*
 * Shows the same can't-connect dialog as LoggingWifiConnectListener's failure branch, reaching the
 * activity, its ssid and handler through the listener it holds. The message is "1." plus the
 * wrong-network text and the SSID, then the back hint on a new line. Confirming sets
 * connectingStop. It then opens the AP connect activity with request 1113 in the main process, or
 * otherwise disconnects, restarts the LAN search, sends 2457 and opens WiFi settings with request
 * 4081.
 */
package com.velbevo;

import android.content.Intent;

import com.sylato.UbiaApplication;
import com.sylato.util.DialogManager;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.velbevo.ysee.R;

class RetryDialogRunnable implements Runnable {
    final LoggingWifiConnectListener listener;

    RetryDialogRunnable(LoggingWifiConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Nothing is shown once the activity is destroyed, since the dialog would have no window
        // to attach to.
        if (!listener.activity.isDestroyed()) {
            DialogManager.getInstance().showDeviceDeleteDialog(listener.activity, listener.activity.getString(R.string.LianJieBuShang),
                    "1." + listener.activity.getString(R.string.DangQianWiFiYSBSLWiFiBYZQQHD) + "  " + listener.activity.ssid + "\n"
                            + listener.activity.getString(R.string.FanHui2),
                    new DialogManager.DialogActionListener() {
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
