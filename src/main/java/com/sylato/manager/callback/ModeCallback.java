/*
 * Passes an int mode, and in a separate call a boolean named modeOff.
 */
package com.sylato.manager.callback;

public interface ModeCallback {
    void onMode(int mode);
    void onModeEnabled(boolean modeOff);
}
