/*
 * Repeatedly sends a key and token through MulticastSender and binds a UDP socket on port 6830.
 * start2 builds the sender, then after a 200 ms delay starts two threads that each call
 * sendQuietly about every 100 ms while the static running flag is true. The timer thread counts
 * roughly one step per second and clears running after about 241 steps, which ends both loops; the
 * sender thread then closes the socket and calls the sender's cleanup. Because running is static,
 * all instances share one on/off state.
 */
package com.sylato.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class DiscoveryClient {
    /**
     * Static and boxed, so every instance and thread here shares it; start2 sets it and the timer
     * thread clears it, which ends every loop.
     */
    public static Boolean running = false;
    MulticastSender sender;
    /**
     * Static zeros passed to every MulticastSender this class builds.
     */
    private static int sessionId = 0;
    private static int deviceType = 0;
    private static int userCode = 0;
    private final int bufferSize = 40000;
    private final int listenPort = 6830;
    private final int connectTimeout = 2000;
    private final int readTimeout = 5000;
    private Thread senderThread;
    private Thread timerThread;
    private InetAddress remoteAddress;
    private DatagramSocket socket;
    private DatagramPacket packet;
    private byte[] buffer;
    /**
     * Sends one round about every 100 ms; once running is cleared it closes the socket and calls
     * the sender's cleanup, so the socket is closed when sending stops.
     */
    private Runnable senderTask = new Runnable() {
        @Override
        public void run() {
            while (DiscoveryClient.running.booleanValue()) {
                try {
                    Thread.sleep(100L);
                    DiscoveryClient.this.sender.sendQuietly();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // socket is null here when start2 failed to create it.
            if (DiscoveryClient.this.socket != null) {
                DiscoveryClient.this.socket.disconnect();
                DiscoveryClient.this.socket.close();
            }
            DiscoveryClient.this.sender.cleanup();
        }
    };
    /**
     * Runs alongside senderTask and also sends a round on each 100 ms tick, so rounds go out about
     * twice per 100 ms; it is the only code here that ends the session.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            int count = 0;
            int number = 0;
            while (DiscoveryClient.running.booleanValue()) {
                // count rises once per 10 ticks, about once a second, so running is cleared once
                // count passes 240, after 2410 ticks or roughly 241 s plus send time.
                if (count <= 240) {
                    try {
                        Thread.sleep(100L);
                        number++;
                        if (number % 10 == 0) {
                            count++;
                        }
                        Log.i("fr", "进入线程");
                        DiscoveryClient.this.sender.sendQuietly();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("WQ", "---------------------");
                    // Clearing the shared flag also stops senderTask, which then closes the
                    // socket.
                    DiscoveryClient.running = false;
                }
            }
            Log.i("fr", "结束发送线程");
        }
    };
    private Runnable receiveTask = new Runnable() {
        @Override
        public void run() {
            while (DiscoveryClient.running.booleanValue()) {
                byte[] bytes = DiscoveryClient.this.receivePacket();
                if (bytes != null && bytes[0] == 6 && bytes[1] == 100 && bytes[2] == 4 && bytes[3] == 24 && bytes[4] == 76 && bytes[5] == 75 && bytes[6] == 148 && bytes[7] == 1 && bytes[8] == 0) {
                    DiscoveryClient.running = true;
                    Log.i("fr", "收到回复");
                }
            }
        }
    };

    /**
     * Sets running before any thread starts, so the loops see true on their first check; the send
     * threads start after a 200 ms delay on a helper thread while this call goes on to bind the
     * socket.
     */
    public void start2(String key, String token) {
        running = true;
        this.sender = new MulticastSender(key, token, sessionId, deviceType, userCode);
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("fr", "启动线程");
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DiscoveryClient.this.senderThread = new Thread(DiscoveryClient.this.senderTask);
                DiscoveryClient.this.timerThread = new Thread(DiscoveryClient.this.timerTask);
                DiscoveryClient.this.senderThread.start();
                DiscoveryClient.this.timerThread.start();
            }
        }).start();
        this.buffer = new byte[bufferSize];
        this.remoteAddress = null;
        this.packet = null;
        try {
            // Created unbound so address reuse is switched on before binding to port 6830; a
            // failure is printed and leaves the socket as far as it got.
            this.socket = new DatagramSocket(null);
            this.socket.setReuseAddress(true);
            this.socket.bind(new InetSocketAddress(6830));
            this.socket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a datagram arrives, then copies exactly getLength() bytes into a new array so
     * callers see no leftover buffer bytes; a zero-length datagram gives null.
     */
    private byte[] receivePacket() {
        clearBuffer();
        DatagramPacket packet = new DatagramPacket(this.buffer, this.buffer.length);
        try {
            this.socket.receive(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] response = new byte[packet.getLength()];
        if (response.length == 0) {
            return null;
        }
        for (int i = 0; i < packet.getLength(); i++) {
            response[i] = packet.getData()[i];
        }
        return response;
    }

    /**
     * Zeroes the shared 40000-byte buffer before each receive.
     */
    private void clearBuffer() {
        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = 0;
        }
    }
}
