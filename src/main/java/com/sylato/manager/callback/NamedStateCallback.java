package com.sylato.manager.callback;

/**
 * The second overload adds the value the device reported to the same uid/success pair.
 */
public interface NamedStateCallback {
    void onNamedState(String uid, boolean success);
    void onNamedState(String uid, boolean success, int value);
}
