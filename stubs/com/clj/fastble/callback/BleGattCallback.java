package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Stand-in for FastBle's connection callback (the library is not served by Maven Central). */
public abstract class BleGattCallback {
    /** Connecting started. */
    public abstract void onStartConnect();

    /** Connecting failed. */
    public abstract void onConnectFail(BleDevice device, BleException exception);

    /** Connected. */
    public abstract void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status);

    /** Disconnected. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
