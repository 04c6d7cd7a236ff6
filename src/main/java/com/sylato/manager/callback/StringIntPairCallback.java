package com.sylato.manager.callback;

/**
 * Delivers a device uid and a value (the live views read it as a countdown or a zoom level).
 */
public interface StringIntPairCallback {
    void onPair(String uid, int value);


}
