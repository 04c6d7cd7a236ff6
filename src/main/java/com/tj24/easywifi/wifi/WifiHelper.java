/*
 * Each connect call first releases the previous worker, then starts a new thread that runs
 * WifiConnector.connect. The callback is told the outcome on that worker thread, not on the main
 * thread. The worker checks its interrupt flag only after the join returns, so a released join
 * still runs to its end but reports nothing.
 */
package com.tj24.easywifi.wifi;

import android.content.Context;

/**
 * Joins a Wi-Fi network off the main thread through WifiConnector and reports the outcome to a
 * callback; release() drops a join that is still running so its outcome is not reported.
 */
public class WifiHelper {
    public interface ConnectCallback {
        void onConnectSucess();

        void onConnectFail(String error);
    }

    private final WifiConnector connector;
    private Thread worker;

    public WifiHelper(Context context) {
        connector = new WifiConnector(context);
    }

    public void connect(final String ssid, final String password, final int type, final ConnectCallback callback) {
        release();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean joined = connector.connect(ssid, password, type);
                // A null callback is allowed: the join still runs, with nothing reported.
                if (Thread.currentThread().isInterrupted() || callback == null) {
                    return;
                }
                if (joined) {
                    callback.onConnectSucess();
                } else {
                    callback.onConnectFail("can not join " + ssid);
                }
            }
        });
        worker.start();
    }

    /** The same join, told to a setup screen's listener: connected with the network's name, or failed. */
    public void connect(final String ssid, String password, int type, final WifiConnectListener listener) {
        connect(ssid, password, type, new ConnectCallback() {
            @Override
            public void onConnectSucess() {
                // The BSSID is always an empty string here, and onFail always gets -1 whatever the
                // error text was.
                listener.onWifiConnected(ssid, "");
            }

            @Override
            public void onConnectFail(String error) {
                listener.onFail(-1);
            }
        });
    }

    public void release() {
        // A second call finds worker null and does nothing.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
