package com.sylato.manager.callback;

/**
 * Four callbacks of a device uid and a success flag; the first also takes the mode the device reported.
 */
public interface NamedFlagCallback {
    void onNamedFlag(String uid, int mode, boolean success);
    void onNamedFlag(String uid, boolean success);
    void onNamedFlagOff(String uid, boolean success);
    void onNamedFlagChanged(String uid, boolean success);
}
