package com.sylato.manager.callback;

/**
 * Delivers an index change with a device-type flag, and selection state.
 */
public interface NamedIndexCallback {
    void onFlag(boolean z);
    void onFlagWithValue(boolean z, int i);
}
