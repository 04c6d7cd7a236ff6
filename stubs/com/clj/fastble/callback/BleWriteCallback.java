package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Stand-in for FastBle's write callback (the library is not served by Maven Central). */
public abstract class BleWriteCallback {
    /** A packet written. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    /** Writing failed. */
    public abstract void onWriteFailure(BleException exception);
}
