/*
 * Interface that passes a single boolean result to its implementer's onState.
 */
package com.sylato.manager.callback;

public interface StateCallback {
    void onState(boolean result);
}
