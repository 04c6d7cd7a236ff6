/*
 * Singleton holder of the callback for user, key and invitation replies. Unlike the other managers
 * it forwards nothing itself, so the reply side must fetch getCallback() and check it for null
 * before each call.
 */
package com.baidu.push;

/**
 * Holds the one screen that waits for the replies of the user, key and invitation commands; a
 * new registration replaces the old one. The device link hands each reply to getCallback().
 */
public class KeyOperationManager {

    private static final KeyOperationManager INSTANCE = new KeyOperationManager();
    private volatile KeyOperationCallback callback;

    public static KeyOperationManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(KeyOperationCallback callback) {
        this.callback = callback;
    }

    /** Registers the screen that asked for a user's details. */
    public void requestUserInfo(KeyOperationCallback callback) {
        setCallback(callback);
    }

    public KeyOperationCallback getCallback() {
        return callback;
    }
}
