package com.sylato.manager.callback;

/**
 * Delivers a string status together with an int.
 */
public interface StringIntCallback {
    void onError(String muid,int errorCode);
}
