package com.sylato.manager.callback;

/** 单整数回调 */
public interface IntCallback {
    /**
     * Carries one int, passed as index.
     */
    void onValue(int index);
}
