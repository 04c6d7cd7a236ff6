package com.sylato.manager.callback;

/**
 * Reports whether a settings change succeeded.
 */
public interface ConnectionCallback {
    void onConnection(boolean success);
}
