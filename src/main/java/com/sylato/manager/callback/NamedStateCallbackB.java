package com.sylato.manager.callback;

/**
 * Same shape as NamedStateCallback, but a separate type, so one class can implement both.
 */
public interface NamedStateCallbackB {
    void onNamedState(String type, boolean flag);
    void onNamedState(String type, boolean flag, int connectError);
}
