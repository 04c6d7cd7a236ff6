package com.sylato.manager.callback;

/**
 * Delivers a device uid together with the reply's result code.
 */
public interface StringIntCallback {
    void onError(String uid,int errorCode);
}
