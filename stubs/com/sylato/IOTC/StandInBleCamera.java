package com.sylato.IOTC;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a camera's Bluetooth LE side (no radio and no camera can be had here): the
 * stand-in radio (com.clj.fastble.BleManager) reports each one in a scan and links to it. It keeps the
 * UID of a stand-in P2P camera and the Wi-Fi name and password last written to it, and answers the
 * app's frames (0x6a, total length, 0, command, 4 bytes, payload, inverted XOR of the rest): the
 * Wi-Fi config (0x22) with its UID (0x23), then it leaves the BLE link to join that network; the
 * heartbeat (0x2c) with its UID (0x2d).
 */
public class StandInBleCamera extends BleDevice {
    private static final List<StandInBleCamera> CAMERAS = new CopyOnWriteArrayList<>();
    private final String name, mac, uid;
    /** The Wi-Fi name and password of the last config written, null before one. */
    public volatile String ssid, password;
    private volatile BleNotifyCallback notify;

    private StandInBleCamera(String name, String mac, String uid) {
        super(null);
        this.name = name;
        this.mac = mac;
        this.uid = uid;
    }

    /** A camera that scans find from now on. */
    public static StandInBleCamera add(String name, String mac, String uid) {
        StandInBleCamera camera = new StandInBleCamera(name, mac, uid);
        CAMERAS.add(camera);
        return camera;
    }

    public static List<StandInBleCamera> all() {
        return CAMERAS;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMac() {
        return mac;
    }

    /** Where the camera's notifications go. */
    public void setNotify(BleNotifyCallback callback) {
        notify = callback;
    }

    /** A frame written to the camera; false when the camera leaves the link after it. */
    public boolean receive(byte[] frame) {
        byte sum = 0;
        for (byte b : frame) {
            sum ^= b;
        }
        if (frame.length < 9 || frame[0] != 0x6a || (frame[1] & 0xff) != frame.length || sum != (byte) 0xff) {
            return true;
        }
        if (frame[3] == 0x22 && frame.length >= 8 + 32 + 32 + 1) {
            ssid = field(frame, 8);
            password = field(frame, 8 + 32);
            reply(0x23);
            return false;
        } else if (frame[3] == 0x2c) {
            reply(0x2d);
        }
        return true;
    }

    private static String field(byte[] frame, int from) {
        int end = from;
        while (end < from + 32 && frame[end] != 0) {
            end++;
        }
        return new String(frame, from, end - from, StandardCharsets.UTF_8);
    }

    /** A reply that carries the UID in a 32-byte field after the header. */
    private void reply(int command) {
        byte[] frame = new byte[8 + 32 + 1];
        frame[0] = 0x6a;
        frame[1] = (byte) frame.length;
        frame[3] = (byte) command;
        byte[] id = uid.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(id, 0, frame, 8, Math.min(32, id.length));
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum ^= frame[i];
        }
        frame[frame.length - 1] = (byte) ~sum;
        BleNotifyCallback callback = notify;
        if (callback != null) {
            callback.onCharacteristicChanged(frame);
        }
    }
}
