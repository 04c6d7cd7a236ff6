/*
 * Each start4 runs one background thread that sends the query, waits for a reply up to the socket
 * timeout, and repeats while running holds. That thread and stop share the socket under the
 * object's lock: stop clears the flag and closes the socket, which also ends a receive that is
 * waiting. A thread's cleanup calls stop only if its socket is still the current one, so an older
 * thread that ends late leaves a newer run alone and only closes its own socket.
 */
package com.sylato.util;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Packet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Asks a camera, whose access point the phone has joined, for the Wi-Fi networks it sees. The
 * query (the LAN magic 0x1234, little-endian, then the Wi-Fi list command 0xcc) goes to UDP port
 * 24218 of targetHost every 2 s until stop(); each reply that starts with the magic is handed to
 * the handler as message 1111 with its bytes. The setting ysee.lan.host, when set, takes the place
 * of targetHost.
 */
public class UdpBroadcaster {

    public static final int PORT = 24218;
    public static final int MSG_WIFI_LIST = 1111;

    public String targetHost;
    private Handler handler;
    private volatile boolean running;
    private DatagramSocket socket;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts sending the query and listening for the replies. */
    public synchronized void start4() {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "UdpBroadcaster").start();
    }

    private void loop() {
        // Four bytes: the magic in bytes 0 and 1, the command in byte 2, and byte 3 left at zero.
        byte[] query = new byte[4];
        System.arraycopy(Packet.shortToByteArray_Little((short) 0x1234), 0, query, 0, 2);
        query[2] = (byte) 0xcc;
        byte[] buf = new byte[2048];
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            synchronized (this) {
                socket = s;
            }
            // The 2 s receive timeout is also the resend interval: with no reply, the loop sends
            // the query again about every 2 s.
            s.setSoTimeout(2000);
            InetAddress host = InetAddress.getByName(System.getProperty("ysee.lan.host", targetHost));
            while (running) {
                s.send(new DatagramPacket(query, query.length, host, PORT));
                try {
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    s.receive(reply);
                    // Trims the reply to the length received; because buf is reused, the copy
                    // keeps the bytes handed to the handler from being overwritten by the next
                    // receive.
                    byte[] data = Arrays.copyOf(reply.getData(), reply.getLength());
                    Handler h = handler;
                    if (data.length >= 2 && Packet.byteArrayToShort_Little(data, 0) == 0x1234 && h != null) {
                        h.sendMessage(Message.obtain(h, MSG_WIFI_LIST, data));
                    }
                } catch (java.net.SocketTimeoutException e) {
                    // no reply yet: ask again
                }
            }
        } catch (Exception e) {
            // An exception raised after stop, such as from the closed socket, is expected and is
            // not logged.
            if (running) {
                AppLog.logErrorAt("UdpBroadcaster", "wifi list query failed: " + e.getMessage());
            }
        } finally {
            synchronized (this) {
                if (socket == s) {
                    stop();
                } else if (s != null) {
                    s.close();
                }
            }
        }
    }

    public synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
