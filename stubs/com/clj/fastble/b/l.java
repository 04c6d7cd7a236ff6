package com.clj.fastble.b;

import com.clj.fastble.exception.BleException;

/** Stand-in for FastBle's write callback (the library is not served by Maven Central). */
public abstract class l {
    /** A packet written. */
    public abstract void a(int current, int total, byte[] justWrite);

    /** Writing failed. */
    public abstract void a(BleException exception);
}
