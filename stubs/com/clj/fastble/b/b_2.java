package com.clj.fastble.b;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Stand-in for FastBle's connection callback (the library is not served by Maven Central). */
public abstract class b_2 {
    /** Connecting started. */
    public abstract void a();

    /** Connecting failed. */
    public abstract void a(BleDevice device, BleException exception);

    /** Connected. */
    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    /** Disconnected. */
    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
