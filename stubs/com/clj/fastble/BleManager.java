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
public class BleManager {
    private static final BleManager instance = new BleManager();
    private Application application;
    private boolean log;
    private int reconnectCount;
    private long reconnectInterval, connectTimeout;
    private int operateTimeout;
    private BleScanRuleConfig scanRule;
    private boolean scanning;
    private final Set<BleDevice> connected = Collections.synchronizedSet(new HashSet<BleDevice>());

    public static BleManager getInstance() {
        return instance;
    }

    /** Init with the application. */
    public void init(Application app) {
        application = app;
    }

    /** Logging on or off. */
    public BleManager enableLog(boolean enableLog) {
        log = enableLog;
        return this;
    }

    /** Reconnect count and interval. */
    public BleManager setReConnectCount(int count, long interval) {
        reconnectCount = count;
        reconnectInterval = interval;
        return this;
    }

    /** Connect timeout in ms. */
    public BleManager setConnectOverTime(long timeout) {
        connectTimeout = timeout;
        return this;
    }

    /** Operation timeout in ms. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig rule) {
        scanRule = rule;
    }

    /** Scans; there is no radio, so the scan finds the stand-in BLE cameras alone. */
    public void scan(BleScanCallback callback) {
        scanning = true;
        callback.onScanStarted(true);
        for (StandInBleCamera camera : StandInBleCamera.all()) {
            callback.onScanning(camera);
        }
        scanning = false;
        callback.onScanFinished(new ArrayList<BleDevice>(StandInBleCamera.all()));
    }

    /** Cancels a scan. */
    public void cancelScan() {
        scanning = false;
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connected.contains(device);
    }

    /** Connection priority of a device; kept by the radio, of which there is none. */
    public void requestConnectionPriority(BleDevice device, int priority) {
    }

    /** Connects; with no radio only a stand-in BLE camera can be reached. */
    public void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        if (device instanceof StandInBleCamera) {
            connected.add(device);
            callback.onConnectSuccess(device, null, 0);
            return;
        }
        callback.onConnectFail(device, new BleException("no Bluetooth LE radio"));
    }

    /** Notifications of a characteristic. */
    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        if (!isConnected(device)) {
            callback.onNotifyFailure(new BleException("device not connected"));
        } else {
            ((StandInBleCamera) device).setNotify(callback);
            callback.onNotifySuccess();
        }
    }

    /** Stops notifications of a characteristic. */
    public boolean stopNotify(BleDevice device, String service, String characteristic) {
        return isConnected(device);
    }

    /** Writes to a characteristic. */
    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        if (!isConnected(device)) {
            callback.onWriteFailure(new BleException("device not connected"));
        } else {
            callback.onWriteSuccess(1, 1, data);
            if (!((StandInBleCamera) device).receive(data)) {
                connected.remove(device);
            }
        }
    }

    /** Disconnects one device. */
    public void disconnect(BleDevice device) {
        connected.remove(device);
    }

    /** Disconnects all devices. */
    public void disconnectAllDevice() {
        connected.clear();
    }

    /** Releases the manager. */
    public void destroy() {
        connected.clear();
        scanning = false;
    }
}
