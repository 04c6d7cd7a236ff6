package com.sylato.manager.callback;

/**
 * Reports a change in readiness.
 */
public interface ReadyCallback {
    void onReadyChanged(boolean ready);
}
