/*
 * Interface that passes one boolean result to its implementer's onResult.
 */
package com.sylato.manager.callback;

/** 单布尔状态回调 */
public interface BooleanCallback {
    void onResult(boolean result);
}
