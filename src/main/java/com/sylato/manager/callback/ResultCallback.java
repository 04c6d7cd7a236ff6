/*
 * Interface that passes a single boolean result to its implementer's onResult.
 */
package com.sylato.manager.callback;

public interface ResultCallback {
    void onResult(boolean result);
}
