/*
 * Interface with a single method, onFlag, that passes one boolean.
 */
package com.sylato.manager.callback;

public interface EnableCallback {
    void onFlag(boolean flag);
}
