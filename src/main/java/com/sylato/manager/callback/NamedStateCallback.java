package com.sylato.manager.callback;

/**
 * The second overload adds an int error code to the same name/flag pair.
 */
public interface NamedStateCallback {
    void onNamedState(String type, boolean flag);
    void onNamedState(String type, boolean flag, int connectError);
}
