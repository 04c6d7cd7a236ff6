package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Stand-in for FastBle's scan callback (the library is not served by Maven Central). */
public abstract class BleScanCallback {
    /** Scan started. */
    public abstract void onScanStarted(boolean success);

    /** A raw advertisement. */
    public void onLeScan(BleDevice device) {
    }

    /** Scan finished with the devices found. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /** A device found while scanning. */
    public abstract void onScanning(BleDevice device);
}
