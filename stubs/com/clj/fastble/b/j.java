package com.clj.fastble.b;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Stand-in for FastBle's scan callback (the library is not served by Maven Central). */
public abstract class j {
    /** Scan started. */
    public abstract void a(boolean success);

    /** A raw advertisement. */
    public void a(BleDevice device) {
    }

    /** Scan finished with the devices found. */
    public abstract void a(List<BleDevice> scanResultList);

    /** A device found while scanning. */
    public abstract void b(BleDevice device);
}
