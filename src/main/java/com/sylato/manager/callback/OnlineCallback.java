package com.sylato.manager.callback;

/**
 * Reports whether something is online.
 */
public interface OnlineCallback {
    void onOnline(boolean online);
}
