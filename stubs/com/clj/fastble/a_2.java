package com.clj.fastble;

import android.app.Application;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.sylato.IOTC.StandInBleCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the FastBle library's manager (the library is not served by Maven Central, and no
 * Bluetooth LE radio can be had here): it keeps its settings and the set of connected devices; a
 * scan finds the stand-in BLE cameras (com.sylato.IOTC.StandInBleCamera) and nothing else, only
 * they can be connected, and writes and notifications fail while not connected.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private Application application;
    private boolean log;
    private int reconnectCount;
    private long reconnectInterval, connectTimeout;
    private int operateTimeout;
    private BleScanRuleConfig scanRule;
    private boolean scanning;
    private final Set<BleDevice> connected = Collections.synchronizedSet(new HashSet<BleDevice>());

    public static a_2 a() {
        return instance;
    }

    /** Init with the application. */
    public void a(Application app) {
        application = app;
    }

    /** Logging on or off. */
    public a_2 a(boolean enableLog) {
        log = enableLog;
        return this;
    }

    /** Reconnect count and interval. */
    public a_2 a(int count, long interval) {
        reconnectCount = count;
        reconnectInterval = interval;
        return this;
    }

    /** Connect timeout in ms. */
    public a_2 a(long timeout) {
        connectTimeout = timeout;
        return this;
    }

    /** Operation timeout in ms. */
    public a_2 a(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void a(BleScanRuleConfig rule) {
        scanRule = rule;
    }

    /** Scans; there is no radio, so the scan finds the stand-in BLE cameras alone. */
    public void a(BleScanCallback callback) {
        scanning = true;
        callback.onScanStarted(true);
        for (StandInBleCamera camera : StandInBleCamera.all()) {
            callback.onScanning(camera);
        }
        scanning = false;
        callback.onScanFinished(new ArrayList<BleDevice>(StandInBleCamera.all()));
    }

    /** Cancels a scan. */
    public void k() {
        scanning = false;
    }

    public boolean b(BleDevice device) {
        return device != null && connected.contains(device);
    }

    /** Connection priority of a device; kept by the radio, of which there is none. */
    public void a(BleDevice device, int priority) {
    }

    /** Connects; with no radio only a stand-in BLE camera can be reached. */
    public void a(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        if (device instanceof StandInBleCamera) {
            connected.add(device);
            callback.onConnectSuccess(device, null, 0);
            return;
        }
        callback.onConnectFail(device, new BleException("no Bluetooth LE radio"));
    }

    /** Notifications of a characteristic. */
    public void a(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        if (!b(device)) {
            callback.onNotifyFailure(new BleException("device not connected"));
        } else {
            ((StandInBleCamera) device).setNotify(callback);
            callback.onNotifySuccess();
        }
    }

    /** Stops notifications of a characteristic. */
    public boolean a(BleDevice device, String service, String characteristic) {
        return b(device);
    }

    /** Writes to a characteristic. */
    public void a(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        if (!b(device)) {
            callback.onWriteFailure(new BleException("device not connected"));
        } else {
            callback.onWriteSuccess(1, 1, data);
            if (!((StandInBleCamera) device).receive(data)) {
                connected.remove(device);
            }
        }
    }

    /** Disconnects one device. */
    public void c(BleDevice device) {
        connected.remove(device);
    }

    /** Disconnects all devices. */
    public void n() {
        connected.clear();
    }

    /** Releases the manager. */
    public void o() {
        connected.clear();
        scanning = false;
    }
}
