/*
 * Interface that passes one boolean, on, to its implementer's onToggle.
 */
package com.sylato.manager.callback;

public interface ToggleCallback {
    void onToggle(boolean on);
}
