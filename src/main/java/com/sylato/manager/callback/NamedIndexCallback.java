package com.sylato.manager.callback;

/**
 * Delivers an index change with a device-type flag, and selection state.
 */
public interface NamedIndexCallback {
    void onIndexChanged(boolean is4GDevice, int index);
    void onSelected(boolean selected);
}
