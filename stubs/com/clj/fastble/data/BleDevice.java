package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the FastBle library's record of a scanned Bluetooth LE device (the library is not
 * served by Maven Central): the device found and its advertised name.
 */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Whether the device is already added (the device list marks it). */
    public boolean a;

    /** The device's MAC address. */
    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    /** The advertised name, or null when the device gives none. */
    public String getName() {
        return device == null ? null : device.getName();
    }
}
