package com.sylato.manager.callback;

/**
 * Reports a change in readiness.
 */
public interface ReadyCallback {
    void onEnabledChanged(boolean z);
}
