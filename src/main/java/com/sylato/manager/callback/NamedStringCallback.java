package com.sylato.manager.callback;

/**
 * Delivers a string together with a boolean result.
 */
public interface NamedStringCallback {
    void onChannelEnabled(String str, boolean z);
    void onChannelDisabled(String str, boolean z);
}
