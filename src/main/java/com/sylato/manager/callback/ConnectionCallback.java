package com.sylato.manager.callback;

/**
 * Reports whether a connection is up.
 */
public interface ConnectionCallback {
    void onConnection(boolean connected);
}
