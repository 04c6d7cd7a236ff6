package com.sylato.manager.callback;

/**
 * Connection events: an error with a skip flag, a connected result with a status flag, and a login
 * state.
 */
public interface ConnectCallback {
    void onCreateChannel(boolean result);
    void onExitChannel(boolean result);
    void onChannelReconnect(String muid,boolean result);
}
