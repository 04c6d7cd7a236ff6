/*
 * Interface with a single method; onFlag receives one boolean named hasDevice.
 */
package com.sylato.manager.callback;

public interface FlagCallback {
    void onFlag(boolean hasDevice);
}
