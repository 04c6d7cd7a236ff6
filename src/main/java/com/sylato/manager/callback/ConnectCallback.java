package com.sylato.manager.callback;

/**
 * Connection events: an error with a skip flag, a connected result with a status flag, and a login
 * state.
 */
public interface ConnectCallback {
    void onError(boolean skip);
    void onConnected(String result, boolean status);
    void onStatus(boolean login);
}
