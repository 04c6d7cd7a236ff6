package com.sylato.manager.callback;

/** 双 String */
public interface StringPairCallback {
    /**
     * Passes two strings in a fixed order.
     */
    void onStringPair(String a, String b);
}
