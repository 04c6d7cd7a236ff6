package com.sylato.manager.callback;

/**
 * Four callbacks built from a string and a flag; the first also takes a page number.
 */
public interface NamedFlagCallback {
    void onNamedFlag(String start, int page, boolean is4GDevice);
    void onNamedFlag(String count, boolean is4GDevice);
    void onNamedFlagOff(String str1, boolean str2);
    void onNamedFlagChanged(String str1, boolean str2);
}
