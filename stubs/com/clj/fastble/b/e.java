package com.clj.fastble.b;

import com.clj.fastble.exception.BleException;

/** Stand-in for FastBle's notification callback (the library is not served by Maven Central). */
public abstract class e {
    /** Notifications on. */
    public abstract void c();

    /** Notifications failed. */
    public abstract void a(BleException exception);

    /** A notified value. */
    public abstract void a(byte[] data);
}
