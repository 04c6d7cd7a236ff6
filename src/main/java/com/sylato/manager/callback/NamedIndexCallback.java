package com.sylato.manager.callback;

/**
 * Delivers a flag, and a flag with a value.
 */
public interface NamedIndexCallback {
    void onFlag(boolean z);
    void onFlagWithValue(boolean z, int i);
}
