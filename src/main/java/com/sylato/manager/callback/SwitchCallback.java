/*
 * Interface that passes one boolean, isEnabled, to its implementer's onSwitch.
 */
package com.sylato.manager.callback;

public interface SwitchCallback {
    void onSwitch(boolean isEnabled);
}
