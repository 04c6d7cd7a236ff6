/*
 * Interface that passes one boolean, visible, to its implementer's onVisibility.
 */
package com.sylato.manager.callback;

public interface VisibilityCallback {
    void onVisibility(boolean visible);
}
