/*
 * Wraps the FastBle library's singleton to find, connect to and talk with one BLE device, sending
 * framed commands over service 0xfff0 (writes on characteristic 0xfff3, notifications on 0xfff4).
 * Most entry points return at once unless the static enabled flag is set, and getInstance sets
 * that flag when it first builds the single instance. startScan or init configures the library.
 * setScanning(true) checks location permission and then scans, and connect stores the connected
 * device, whether it is called from the scan's name match or directly; the later writes and notify
 * calls use that device. Each frame built here has the same layout: 0x6a, the total length, 0x00,
 * a command byte, four zero bytes, the payload, and a last byte holding the inverted XOR of the
 * rest. Repeating writes run on background threads until their flag is cleared, the link drops or
 * destroy nulls the device.
 */
package com.clj.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.clj.fastble.b.i;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.DeviceFeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleManager {
    /**
     * getInstance sets this when it creates the instance: true only when both
     * DeviceFeatureFlags.isModel58() and isModel58Confirmed() return true. When it is false, the
     * scan, send and loop methods return without doing anything.
     */
    public static boolean enabled = false;
    public boolean notifyEnabled = false;
    /**
     * Name substring that makes onScanning connect a matching device on its own; it is only
     * applied when not empty.
     */
    private String nameFilter = "";
    UUID[] uuidFilter = null;
    /**
     * Listener registered through setScanCallback or setStateCallback; the scan, connect and
     * permission code below pass it a number and a device.
     */
    i scanCallback;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BleManager bleHelper;
    /**
     * Only onConnectSuccess sets it and only destroy clears it; every write, notify and disconnect
     * call targets it, and the loops end once it is null.
     */
    private BleDevice device;

    public  BleDevice getDevice(){
        return device;
    }


    /**
     * Keeps the sendStrings resend thread alive; setWriting(false) and destroy clear it.
     */
    boolean writing = false;
    /**
     * Each sendStrings call increments it; a resend thread stops once this no longer equals the
     * round it captured, so only the newest credentials keep repeating.
     */
    private volatile int writeRound = 0;
    /**
     * Loop flag for startPingLoop, set true by the loop task itself and cleared by stopPingLoop,
     * stop or destroy.
     */
    boolean sendingPing = false;
    /**
     * Taken from onScanStarted's success value and set true again by each onScanning result.
     */
    boolean scanning = false;


    /**
     * Binds the library to the application context and sets 10 reconnect tries 1000 ms apart, plus
     * 20000 ms connect and operation timeouts, before the scan rule. It runs again after destroy
     * (see reset) because destroy tears down the library instance.
     */
    public void startScan() {
        if(!enabled){
            return;
        }
        AppLog.logDebugSimple(" onScanning     init:");
        com.clj.fastble.BleManager.getInstance().init(UbiaApplication.getApplicationInstance());
        com.clj.fastble.BleManager.getInstance().enableLog(true)
                .setReConnectCount(10, 1000L)
                .setConnectOverTime(20000L)
                .setOperateTimeout(20000);
        initScanRule();
    }

    /**
     * The enabled flag is decided once, under the lock and before the instance is published;
     * feature-flag changes after that do not reach it.
     */
    public static BleManager getInstance() {
        if (bleHelper == null) {
            synchronized (BleManager.class) {
                if (bleHelper == null) {
                    if(DeviceFeatureFlags.isModel58()&& DeviceFeatureFlags.isModel58Confirmed()){
                        enabled = true;
                    }else {
                        enabled = false;
                    }
                    bleHelper = new BleManager();
                }
            }
        }
        return bleHelper;
    }

    boolean sendingHeartbeat = false;

    /**
     * Order matters here. The loops and the resend thread are told to stop first, then the link
     * and the scan are dropped and the library is destroyed. device is nulled last, which also
     * ends any loop still testing device != null. startScan, init or reset is needed before
     * scanning again.
     */
    public void destroy() {
        if(!enabled){
            return;
        }
        AppLog.logDebugSimple(" destroy     uninit:");
        getInstance().stopHeartbeatLoop();
        getInstance().stopPingLoop();
        getInstance().setWriting(false);
        com.clj.fastble.BleManager.getInstance().disconnect(device);
        com.clj.fastble.BleManager.getInstance().cancelScan();
        com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
        com.clj.fastble.BleManager.getInstance().destroy();
        com.clj.fastble.BleManager.getInstance().stopNotify(device,"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
        // With the listener cleared, connection events arriving after destroy are not reported.
        scanCallback = null;
        device = null;


    }


    /**
     * The rule turns autoConnect off and sets a zero scan timeout. It sets no name or UUID filter,
     * and nameFilter and uuidFilter are not passed to it, so name matching happens in onScanning.
     */
    private void initScanRule() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(0L)
                .build();
        com.clj.fastble.BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Starting a scan only asks for location permission. The scan callback is registered once the
     * permission check passes. Passing false calls the wrapper's cancelScan(), the same call destroy makes.
     */
    public void setScanning(boolean scanning, Activity ac) {
        if(!enabled){
            return;
        }
        AppLog.logDebugSimple("BLEHelper onScanning     ac:"+ac);
        if (scanning) {
            requestScanPermissions(ac);
        } else {
            com.clj.fastble.BleManager.getInstance().cancelScan();
        }
    }

    /** Stops a running scan, as setScanning(false, ...) does. */
    public void cancelScan() {
        if (enabled) com.clj.fastble.BleManager.getInstance().cancelScan();
    }

    /**
     * Unlike the senders it does not check enabled. It needs a connected device, and a null
     * callback turns notifications off through stopNotify instead of subscribing.
     */
    public void enableNotify(BleNotifyCallback characteristicCallback) {
        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        if (characteristicCallback != null) {

            com.clj.fastble.BleManager.getInstance().notify(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb", characteristicCallback);

            // Set as soon as the request is issued, before the library reports whether the
            // subscription worked.
            notifyEnabled = true;
        } else {
            stopNotify();
            notifyEnabled = false;
        }
    }

    /**
     * Without a connection it returns early, so notifyEnabled keeps its old value.
     */
    public void stopNotify() {
        AppLog.logDebugAt("BLEHelper","BLEHelper bleControlStopNotify");
        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        com.clj.fastble.BleManager.getInstance().stopNotify(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
        notifyEnabled = false;
    }

    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    /**
     * Builds a 73-byte frame with command 0x22: the SSID goes at offset 8 and the password at
     * offset 40. Each is encoded with the platform default charset, cut to 32 bytes, and left zero
     * padded when shorter. Example: SSID "home" fills bytes 8 to 11 and leaves 12 to 39 zero.
     */
    public void sendStrings(String ssid, String password) {
        if (!enabled) {
            return;
        }

        // 8-byte header, 32-byte SSID field, 32-byte password field, checksum byte
        final byte[] bleWifi = new byte[8 + 32 + 32 + 1];
        bleWifi[0] = (byte) 0x6a;
        bleWifi[1] = (byte) bleWifi.length;
        bleWifi[2] = (byte) 0x00;
        bleWifi[3] = (byte) 0x22;
        byte[] ssidBuffer = ssid.getBytes();
        byte[] passwordBuffer = password.getBytes();
        if (ssidBuffer.length < 32) {
            System.arraycopy(ssidBuffer, 0, bleWifi, 8, ssidBuffer.length);
        } else {
            System.arraycopy(ssidBuffer, 0, bleWifi, 8, 32);
        }
        if (passwordBuffer.length < 32) {
            System.arraycopy(passwordBuffer, 0, bleWifi, 8 + 32, passwordBuffer.length);
        } else {
            System.arraycopy(passwordBuffer, 0, bleWifi, 8 + 32, 32);
        }
        // The XOR covers the last byte too, but it is still zero here, so the inverted result is
        // what FrameBuffer.isValidFrame expects over the preceding bytes.
        byte checkSum = 0;
        for (int i = 0; i < bleWifi.length; ++i) {
            checkSum = (byte) (checkSum ^ bleWifi[i]);
        }
        bleWifi[bleWifi.length - 1] = (byte) ~checkSum;

        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        // The flags are set before the thread starts; its first write comes only after a 3000 ms
        // sleep.
        writing = true;
        // Each call claims a new round. An older thread sees round != writeRound at its next check
        // and exits, so two quick calls leave only one thread writing.
        final int round = ++writeRound;
        // resend every 3 seconds until writing is switched off, new credentials are sent or the device disconnects
        new Thread(new Runnable() {
            @Override
            public void run() {
                // connected here is the outer local, already true; the live link test is the
                // re-read after each sleep.
                while (connected && writing && round == writeRound) {
                    SystemClock.sleep(3000);
                    boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
                    if (!connected || round != writeRound) {
                        break;
                    }
                    AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));
                    com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + "  write data success");
                        }

                        @Override
                        public void onWriteFailure(final BleException bleException) {
                            AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Changes the caller's array in place: its last byte is overwritten with the inverted XOR of
     * all bytes, the old last byte included, and an empty array throws
     * ArrayIndexOutOfBoundsException at that store. The write then runs on TaskExecutor.executor
     * after a 500 ms sleep, so this method returns before anything is sent.
     */
    public void sendBytes(final byte[] bleWifi) {
        if (!enabled) {
            return;
        }

        byte checkSum = 0;
        for (int i = 0; i < bleWifi.length; ++i) {
            checkSum = (byte) (checkSum ^ bleWifi[i]);
        }
        bleWifi[bleWifi.length - 1] = (byte) ~checkSum;


        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }

        AppLog.logErrorAt("BLE","going write data success, current data:" + HexUtil.formatHexString(bleWifi, true));
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {

                SystemClock.sleep(500);

                AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));
                com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                    }

                    @Override
                    public void onWriteFailure(final BleException bleException) {
                        AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

                    }
                });
            }
        });
    }
    // prefixes the message with file, method and line of the stack frame two levels up
    public static final String withCaller(String message) {
        // Frame 0 is withCaller and frame 1 the method calling it, so index 2 names that method's
        // own caller; from inside a Runnable.run that is whatever invoked run.
        final StackTraceElement caller = new Exception().getStackTrace()[2];
        return String.format("com.example.app  File:%s, Function:%s, Line:%d, ThreadId:%d, %s", caller.getFileName(),caller.getMethodName(), caller.getLineNumber(), Thread.currentThread().getId(), message);
    }

    /**
     * A fixed 9-byte frame with command 0x2e and no payload, written once with no delay or retry.
     * Worked checksum: 0x6a ^ 0x09 ^ 0x2e = 0x4d, inverted 0xb2, giving 6a 09 00 2e 00 00 00 00
     * b2.
     */
    public void sendStatusQuery() {
        if (!enabled) {
            return;
        }
        final byte[] bleWifi = new byte[9];
        bleWifi[0] = (byte) 0x6a;
        bleWifi[1] = (byte) bleWifi.length;
        bleWifi[2] = (byte) 0x00;
        bleWifi[3] = (byte) 0x2e;
        byte checkSum = 0;
        for (int i = 0; i < bleWifi.length; ++i) {
            checkSum = (byte) (checkSum ^ bleWifi[i]);
        }
        bleWifi[bleWifi.length - 1] = (byte) ~checkSum;

        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        if(device==null){
            return;
        }

        AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));
        com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
            }

            @Override
            public void onWriteFailure(final BleException bleException) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

            }
        });
    }

    /**
     * Sends two frames in order: first the same 9-byte 0x2e frame as sendStatusQuery, then a
     * 10-byte 0x30 frame carrying value in byte 8. The 500 ms gap between them is a sleep on the
     * calling thread, so the caller is blocked that long.
     */
    public void sendSetting(int value) {
        if (!enabled) {
            return;
        }
        final byte[] bleWifi1 = new byte[9];
        bleWifi1[0] = (byte) 0x6a;
        bleWifi1[1] = (byte) bleWifi1.length;
        bleWifi1[2] = (byte) 0x00;
        bleWifi1[3] = (byte) 0x2e;
        byte checkSum = 0;
        for (int i = 0; i < bleWifi1.length; ++i) {
            checkSum = (byte) (checkSum ^ bleWifi1[i]);
        }
        bleWifi1[bleWifi1.length - 1] = (byte) ~checkSum;
        final byte[] bleWifi = new byte[10];
        bleWifi[0] = (byte) 0x6a;
        bleWifi[1] = (byte) bleWifi.length;
        bleWifi[2] = (byte) 0x00;
        bleWifi[3] = (byte) 0x30;
        // Only the low 8 bits of value survive: 300 becomes 44. With value 1: 0x6a ^ 0x0a ^ 0x30 ^
        // 0x01 = 0x51, so the last byte becomes 0xae.
        bleWifi[8] = (byte) value;
        byte checkSum1 = 0;
        for (int i = 0; i < bleWifi.length; ++i) {
            checkSum1 = (byte) (checkSum1 ^ bleWifi[i]);
        }
        bleWifi[bleWifi.length - 1] = (byte) ~checkSum1;

        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        if(device==null){
            return;
        }
        AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));
        com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi1, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));

            }

            @Override
            public void onWriteFailure(final BleException bleException) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

            }
        });
        // Blocks the caller so that the second write is issued 500 ms after the first.
        SystemClock.sleep(500);
        AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));
        com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
            }

            @Override
            public void onWriteFailure(final BleException bleException) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());
            }
        });
    }


    /**
     * Only clears the flag; the loop sees it at its next check, up to about 3.2 s later.
     */
    public void stopHeartbeatLoop() {
        sendingHeartbeat = false;
    }

    /**
     * Repeats a 9-byte 0x2c frame about every 3.2 s (200 ms before each write, 3000 ms after) on
     * TaskExecutor.executor. It stops when sendingHeartbeat is cleared, the link drops or device
     * is nulled. Calling it again while a loop runs starts a second loop, because the flag is
     * simply set true again.
     */
    public void startHeartbeat() {
        if (!enabled) {
            return;
        }
        final byte[] bleWifi = new byte[9];
        bleWifi[0] = (byte) 0x6a;
        bleWifi[1] = (byte) bleWifi.length;
        bleWifi[2] = (byte) 0x00;
        bleWifi[3] = (byte) 0x2c;
        byte checkSum = 0;
        for (int i = 0; i < bleWifi.length; ++i) {
            checkSum = (byte) (checkSum ^ bleWifi[i]);
        }
        bleWifi[bleWifi.length - 1] = (byte) ~checkSum;

        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                sendingHeartbeat = true;
                while (connected && sendingHeartbeat && com.clj.fastble.BleManager.getInstance().isConnected(device) && device != null) {
                    SystemClock.sleep(200);

                    AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));

                    com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));

                        }

                        @Override
                        public void onWriteFailure(final BleException bleException) {
                            AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

                        }
                    });
                    SystemClock.sleep(3000);
                }
            }
        });
    }

    /**
     * Only clears the flag; the loop sees it at its next check, up to about 4 s later.
     */
    public void stopPingLoop() {
        sendingPing = false;
    }

    /**
     * Repeats an 11-byte frame every 4 s (3000 ms before each write, 1000 ms after), with the
     * first write 3 s after the task starts. The frame has command 0x2a, 0x02 in byte 8 and 0 in
     * byte 9, the same bytes sendCommand((byte) 2, null) builds.
     */
    public void startPingLoop() {
        if (!enabled) {
            return;
        }
        final byte[] bleWifi = new byte[11];
        bleWifi[0] = (byte) 0x6a;
        bleWifi[1] = (byte) bleWifi.length;
        bleWifi[2] = (byte) 0x00;
        bleWifi[3] = (byte) 0x2a;
        bleWifi[8] = (byte) 0x02;
        byte checkSum = 0;
        for (int i = 0; i < bleWifi.length; ++i) {
            checkSum = (byte) (checkSum ^ bleWifi[i]);
        }
        bleWifi[bleWifi.length - 1] = (byte) ~checkSum;


        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                sendingPing = true;


                while (connected && sendingPing && com.clj.fastble.BleManager.getInstance().isConnected(device) && device != null) {

                    SystemClock.sleep(3000);

                    AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));

                    com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", bleWifi, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));

                        }

                        @Override
                        public void onWriteFailure(final BleException bleException) {
                            AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

                        }
                    });
                    SystemClock.sleep(1000);
                }
            }
        });
    }

    /**
     * Builds a frame of 11 + data length bytes: command 0x2a, cmd in byte 8, the data length in
     * byte 9, the data from byte 10 and the checksum last. Null data counts as empty. Example: cmd
     * 5 with 3 data bytes gives a 14-byte frame with 14 in byte 1 and 3 in byte 9.
     */
    public void sendCommand(byte cmd, byte[] data) {
        if (!enabled) {
            return;
        }

        int dataLength = data != null ? data.length : 0;
        // header, command byte, data length byte, data, checksum byte
        final byte[] sendBytes = new byte[11 + dataLength];
        sendBytes[0] = (byte) 0x6a;
        // Only the low 8 bits of the total length are stored, so for data over 244 bytes this byte
        // wraps.
        sendBytes[1] = (byte) sendBytes.length;
        sendBytes[2] = (byte) 0x00;
        sendBytes[3] = (byte) 0x2a;
        sendBytes[8] = (byte) cmd;
        sendBytes[9] = (byte) dataLength;

        if(data!=null && dataLength>0){
            System.arraycopy(data, 0, sendBytes, 10, dataLength);
        }

        byte checkSum = 0;
        for (int i = 0; i < sendBytes.length; ++i) {
            checkSum = (byte) (checkSum ^ sendBytes[i]);
        }
        sendBytes[sendBytes.length - 1] = (byte) ~checkSum;


        boolean connected = com.clj.fastble.BleManager.getInstance().isConnected(device);
        if (!connected) {
            return;
        }

        AppLog.logDebugAt("BLE",withCaller("Ble write>>>>>>>>>>>>>"));

        com.clj.fastble.BleManager.getInstance().write(device, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb", sendBytes, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));

            }

            @Override
            public void onWriteFailure(final BleException bleException) {
                AppLog.logErrorAt("BLE",(device!=null?device.getName():"") + " write data onWriteFailure, current  exception:" + bleException.toString());

            }
        });
    }

    /**
     * Starts the library scan; only requestScanPermissions, directly or through
     * onPermissionResult, calls it.
     */
    private void registerScanCallback() {

        com.clj.fastble.BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                scanning = success;
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }

            @Override
            public void onScanning(final BleDevice bleDevice) {
                scanning = true;
                // Devices without a name are dropped before logging, filtering or the listener
                // call.
                if (null == bleDevice.getName()) {
                    return;
                }

                AppLog.logErrorAt("BLE", "bleDevice:" + bleDevice.getName());
                // A name match connects at once, and the listener still gets 6 with the same
                // device afterwards.
                if (!StringUtil.isEmpty(nameFilter) && bleDevice.getName().contains(nameFilter)) {
                    connect(bleDevice);
                }

                if (null != scanCallback) {
                    scanCallback.a(6, bleDevice);
                }
            }

        });
    }

    public void setScanCallback(i scanBack) {
        this.scanCallback = scanBack;
    }

    /**
     * Synchronized only while the request is issued; the outcome arrives later in the callbacks.
     * Connection priority 1 is Android's BluetoothGatt high-priority value.
     */
    public synchronized void connect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        com.clj.fastble.BleManager.getInstance().requestConnectionPriority(bleDevice, 1);

        AppLog.logDebugAt("BLE", "RESULT_CONNECTFAIL 连接开始  bleDevice:" + bleDevice.getName());
        com.clj.fastble.BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {


            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                AppLog.logDebugAt("BLE", "RESULT_CONNECTFAIL 连接失败  bleDevice:" + bleDevice.getName() + exception.toString());
                if (null != scanCallback) {
                    scanCallback.a(-1, bleDevice);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                AppLog.logDebugAt("BLE", "连接成功   bleDevice:" + device.getName() + "gatt:" + gatt);
                // Stored before the listener gets 5, so a listener reacting to it can already use
                // the senders.
                BleManager.this.device = device;
                if (null != scanCallback) {
                    AppLog.logDebugAt("BLE",  "RESULT_CONNECTED 连接成功  bleDevice:" + device.getName());
                    scanCallback.a(5, device);
                } else {
                    AppLog.logDebugAt("BLE",  "RESULT_CONNECTED 连接成功  mBleScanBack==null :" + device.getName());
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (null != scanCallback) {
                    AppLog.logErrorAt("BLE", "RESULT_DISCONNECTED 连接失败  bleDevice:" + bleDevice.getName() + "   status:" + status);
                    scanCallback.a(-2, bleDevice);
                }
            }
        });
    }

    /**
     * Below Android 6.0 (API 23) there is no run-time permission step, so the scan starts at once
     * and the return skips the adapter check. From 6.0 on, a granted coarse location permission
     * starts the scan. A missing one is requested with request code 2, but nothing here starts the
     * scan when it is granted later, so setScanning(true) must be called again.
     */
    private void requestScanPermissions(Activity ac) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            registerScanCallback();
            return;
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            List<String> permissionDeniedList = new ArrayList<>();
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(ac, permission);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    onPermissionResult(permission);
                } else {
                    permissionDeniedList.add(permission);
                }
            }

            if (!permissionDeniedList.isEmpty()) {
                String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
                ActivityCompat.requestPermissions(ac, deniedPermissions, 2);
            }
        }


        // Runs after the scan may already have started; a missing or switched-off adapter is
        // reported to the listener as -3 with a null device.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {

            if (null != scanCallback) {
                scanCallback.a(-3, null);
            }

        }

    }

    /**
     * Either location permission starts the scan; any other permission name is ignored.
     */
    private void onPermissionResult(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                registerScanCallback();
                break;
        }
    }

    /** The notification callback that startNotify registers. */
    private BleNotifyCallback notifyCallback;

    /** Inits the wrapper and its scan rule, as startScan does. */
    public void init() {
        startScan();
    }

    public void setScanEnabled(boolean scanning, Activity ac) {
        setScanning(scanning, ac);
    }

    /**
     * Only stored; it takes effect at the next startNotify.
     */
    public void setNotifyCallback(BleNotifyCallback callback) {
        notifyCallback = callback;
    }

    public void setStateCallback(i callback) {
        setScanCallback(callback);
    }

    /** Notifications on, then the heartbeat, which the camera answers with its UID (0x2d). */
    public void startNotify() {
        // With no notifyCallback set, enableNotify turns notifications off rather than on;
        // startHeartbeat makes its own connection check.
        enableNotify(notifyCallback);
        startHeartbeat();
    }

    /** Writes a frame as given, its last byte made the checksum. */
    public void write(byte[] data) {
        sendBytes(data);
    }

    /** Connects the current device again, the given number of times. */
    public void retry(int times) {
        // The device is read once up front, and a null device or times <= 0 does nothing. Each
        // round disconnects and then issues a new connect at once, without waiting for either to
        // finish.
        BleDevice last = device;
        for (int n = 0; n < times && last != null; n++) {
            disconnect();
            connect(last);
        }
    }

    /** Drops the old link and state, and inits again for a new scan. */
    public void reset() {
        // destroy leaves the library torn down, so init has to follow before any scan; when
        // enabled is false both calls return at once.
        destroy();
        init();
    }

    /** Stops scanning and the write loops; the link stays up. */
    public void stop() {
        // The notification subscription, the connection and any sendStrings resend thread keep
        // running; setWriting(false) ends the resend thread.
        cancelScan();
        stopHeartbeatLoop();
        stopPingLoop();
    }

    public void disconnect() {
        // Does not check enabled, clear device or stop the loops; each loop ends at its next
        // isConnected check.
        com.clj.fastble.BleManager.getInstance().disconnect(device);
    }

    public void close() {
        // Same as destroy; the instance is used again after startScan.
        destroy();
    }

    /** The UID has come: the heartbeat that asked for it stops. */
    public void onUidReceived() {
        // Only the heartbeat stops; a ping loop, if started, keeps running.
        stopHeartbeatLoop();
    }
}
