package com.sylato.manager.callback;

/**
 * Reports whether a switch change succeeded.
 */
public interface ReadyCallback {
    void onEnabledChanged(boolean success);
}
