package com.sylato.manager.callback;

/**
 * Delivers a flag, and a flag with a value.
 */
public interface NamedIndexCallback {
    void onFlag(boolean success);
    void onFlagWithValue(boolean success, int value);
}
