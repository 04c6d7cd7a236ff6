package com.sylato.manager.callback;

/**
 * Session channel events: a channel created, a channel exited, and a channel reconnected by uid.
 */
public interface ConnectCallback {
    void onCreateChannel(boolean result);
    void onExitChannel(boolean result);
    void onChannelReconnect(String uid,boolean result);
}
