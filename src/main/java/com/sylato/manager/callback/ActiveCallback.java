/*
 * Interface that passes a single boolean to its implementer's onActive.
 */
package com.sylato.manager.callback;

public interface ActiveCallback {
    void onActive(boolean active);
}
