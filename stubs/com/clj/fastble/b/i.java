package com.clj.fastble.b;

import com.clj.fastble.data.BleDevice;

/** Stand-in for FastBle's result callback (the library is not served by Maven Central): a result code and its device. */
public interface i {
    void a(int resultCode, BleDevice device);
}
