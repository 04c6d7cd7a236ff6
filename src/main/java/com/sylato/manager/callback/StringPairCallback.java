/*
 * Passes two strings in one onPairChanged call, in the order they are declared.
 */
package com.sylato.manager.callback;

/** 双 String */
public interface StringPairCallback {
    void onPairChanged(String str, String str2);
}
