/*
 * Finds recorders on the local network over UDP. listen() starts a thread that binds a socket to
 * port and loops on receive. A datagram with 0x68 in byte 0 and 0x09 in byte 4 becomes a
 * LanSerchNVRResult, sent to handler as message 17. sendBroadcast() starts a second thread that
 * sends a 24-byte probe with that same header to port 34226 three times. The listener thread,
 * stop() and start6 share socket and stopped, and handler must be set before a matching reply
 * arrives, which startWithHandler does before starting both threads.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.UbiaApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class LanNvrSearcher {
    public Handler handler;
    public int port;

    private MulticastSocket multicastSocket;
    /**
     * Loop flag for the listener thread. stop() sets it, and a successful bind clears it again.
     */
    public Boolean stopped = false;
    /**
     * The open receive socket, or null when none is open. The listener's finally block and stop()
     * both close it and set it back to null.
     */
    DatagramSocket socket = null;

    public LanNvrSearcher(int lanSearch6) {
        port = lanSearch6;
    }

    public void startWithHandler(Handler handler) {
        this.handler = handler;
        listen();
        sendBroadcast();
    }

    /**
     * A new listener starts only when no socket is open, and the probe is sent again either way.
     */
    public void start6() {
        if (socket == null) {
            stop();
            listen();
        }
        sendBroadcast();
    }

    public void listen() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                byte[] receiveBuffer = new byte[1024];
                DatagramPacket datagramPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

                try {
                    try {
                        // The socket is created unbound so that reuse can be turned on before
                        // bind, letting it share the port with another socket.
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(true);
                        socket.bind(new InetSocketAddress(port));
                        stopped = false;
                    } catch (Exception e) {
                        // 手动改设置端口
                        port = 24220;
                        // If the bind fails, port is changed to 24220 but the socket binds to
                        // 24224, and the listener goes on there.
                        socket = new DatagramSocket(port + 4);
                    }

                    socket.setBroadcast(true);
                    while (!stopped) {
                        if (socket != null && socket.isClosed()) {
                            stopped = false;
                            continue;
                        }
                        // receive blocks until a packet arrives. stop() closing the socket
                        // unblocks it with a SocketException, which ends the loop and is reported
                        // as message 18.
                        socket.receive(datagramPacket);
                        byte[] data = datagramPacket.getData();
                        // getData returns the receive buffer itself, so the header is checked on a
                        // 24-byte copy while the whole buffer goes to the result.
                        byte[] buffer = new byte[24];
                        System.arraycopy(data, 0, buffer, 0, 24);

                        if (buffer[0] == 0x68 && buffer[4] == 0x09) {
//                    存在数据
                            Message msg = new Message();
                            msg.what = 17;
                            msg.obj = new LanSerchNVRResult(data);
                            handler.sendMessage(msg);
                        }

                    }
                } catch (SocketException e) {
                    Log.i("port", "2222eeeeport=" + port + e.getLocalizedMessage());
                    if (handler != null) {
                        handler.sendEmptyMessage(18);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopped = true;
                    AppLog.logErrorAt("port", "333eeeeport=" + port + e.getLocalizedMessage());

                } finally {
                    // Runs on every exit path, so a dead listener never leaves an open socket
                    // behind for start6 to see.
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                }
            }
        }).start();
    }

    public void stop() {
        stopped = true;

        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void sendBroadcast() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The limited broadcast address is used unless WifiAdmin supplies the network's
                // own broadcast address.
                String String_ip = "255.255.255.255";
                try {
                    multicastSocket = new MulticastSocket();
                    WifiManager wifiManager = (WifiManager) UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        // Wi-Fi is turned on if it is disabled before the broadcast address is
                        // looked up.
                        wifiManager.setWifiEnabled(true);
                    }
                    WifiAdmin i = new WifiAdmin(UbiaApplication.getInstance().getApplicationContext());
                    String_ip = i.getBroadcastAddress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    // A TTL of 60 lets the probe pass through routers when the address is
                    // multicast.
                    multicastSocket.setTimeToLive(60);
                    byte[] searchPacket = NvrSearchPacketBuilder.buildNvrSearchPacket();
                    // The setting ysee.lan.host, when set, takes the place of the broadcast address.
                    InetAddress ipAddress = InetAddress.getByName(System.getProperty("ysee.lan.host", String_ip));
                    System.out.println(ipAddress.isMulticastAddress());
                    // Replies come back to the listening port, not to 34226.
                    DatagramPacket datagramPacket = new DatagramPacket(searchPacket, searchPacket.length, ipAddress, 34226);
                    Log.i("test", "发送广播数据..............");
                    // The probe goes out three times, 500 ms apart, over about one second, and the
                    // socket is then closed.
                    multicastSocket.send(datagramPacket);
                    Thread.sleep(500);

                    multicastSocket.send(datagramPacket);
                    Thread.sleep(500);

                    multicastSocket.send(datagramPacket);
                    multicastSocket.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Builds 24 zero bytes except for bytes 0 and 4, which carry the same values the listener
     * accepts.
     */
    public static class NvrSearchPacketBuilder {

        static int seq = 0x3a;

        public static byte[] buildNvrSearchPacket() {
            byte[] packet = new byte[24];
            packet[0] = (byte) 0x68;
            packet[4] = 0x09;
            return packet;
        }

    }
}
