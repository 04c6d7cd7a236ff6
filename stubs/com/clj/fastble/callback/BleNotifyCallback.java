package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stand-in for FastBle's notification callback (the library is not served by Maven Central). */
public abstract class BleNotifyCallback {
    /** Notifications on. */
    public abstract void onNotifySuccess();

    /** Notifications failed. */
    public abstract void onNotifyFailure(BleException exception);

    /** A notified value. */
    public abstract void onCharacteristicChanged(byte[] data);
}
