/*
 * Eagerly created singleton that relays each connection status to the callback last set. A later
 * setCallback replaces the screen, and null silences it.
 */
package com.baidu.push;

/** Hands a device's connection status to the one screen that registered for it. */
public class ConnectionStatusManager implements ConnectionStatusCallback {

    private static final ConnectionStatusManager INSTANCE = new ConnectionStatusManager();
    private volatile ConnectionStatusCallback callback;

    public static ConnectionStatusManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(ConnectionStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionStatus(String uid, int status) {
        // Copied once so that a concurrent clear can't turn it null between the check and the
        // call.
        ConnectionStatusCallback c = callback;
        if (c != null) c.onConnectionStatus(uid, status);
    }
}
