/*
 * Interface that passes one int status to its implementer's onStatus.
 */
package com.sylato.manager.callback;

/** 单整数回调 */
public interface IntCallback {
    void onStatus(int status);
}
