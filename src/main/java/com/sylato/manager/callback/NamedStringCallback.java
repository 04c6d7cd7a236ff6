package com.sylato.manager.callback;

/**
 * Delivers a string together with a boolean result.
 */
public interface NamedStringCallback {
    void onNamedString(String msgId, boolean result);
    void onNamedStringCleared(String unlockPwd, boolean dataJson);
}
