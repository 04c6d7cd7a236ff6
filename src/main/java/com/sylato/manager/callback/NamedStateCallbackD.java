package com.sylato.manager.callback;

/**
 * Same shape as NamedStateCallback, kept as a distinct type.
 */
public interface NamedStateCallbackD {
    void onNamedState(String type, boolean flag);
    void onNamedState(String type, boolean flag, int connectError);
}
