/*
 * Passes a uid with a success flag; the second overload adds an int value.
 */
package com.sylato.manager.callback;

public interface NamedStateCallbackB {
    void onNamedState(String uid, boolean success);
    void onNamedState(String uid, boolean success, int value);
}
