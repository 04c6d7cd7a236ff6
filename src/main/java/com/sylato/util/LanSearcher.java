/*
 * Finds devices on the local network over UDP. listen() starts a thread that binds a socket to
 * port and loops on receive. A datagram whose first two bytes read little-endian as 0x1234 and
 * whose third byte is 0xbb becomes a LanSearchResult, sent to handler as message 17.
 * sendBroadcast() starts a second thread that sends a 4-byte probe to port 24218 three times. The
 * listener, stop() and start5 share socket and stopped.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class LanSearcher {
	public Handler handler;
	public int port;

	private MulticastSocket multicastSocket;
	public Boolean stopped = false;
	DatagramSocket socket = null;
	/**
	 * Overwritten on every received datagram, matching or not, so it holds the address of the last
	 * sender.
	 */
	public String remoteIp;

	public LanSearcher(int lanSearch) {
		port = lanSearch;
	}

	public void startWithHandler(Handler handler) {
		this.handler = handler;
		listen();
		sendBroadcast();
	}

	public void setHandler(Handler cmd) {
		handler = cmd;
	}

	/**
	 * A new listener starts only when no socket is open, and the probe is sent again either way.
	 */
	public void start5() {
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
						socket = new DatagramSocket(null);
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(port));
						stopped = false;
					} catch (Exception e) {
						// 手动改设置端口
						port = 24220;
						// After a failed bind, port becomes 24220 but the socket binds to 24224.
						socket = new DatagramSocket(port + 4);
					}
					socket.setBroadcast(true);
					while (!stopped) {
						if (socket != null && socket.isClosed()) {
							stopped = false;
							continue;
						}
						// stop() closes the socket and unblocks this call with a SocketException,
						// which is reported as message 18 when a handler is set.
						socket.receive(datagramPacket);
						byte[] data = datagramPacket.getData();
						AppLog.logDebugSimple(data.length + "    datagramPacket.getLength: " + datagramPacket.getLength());
						InetAddress address = datagramPacket.getAddress();
						remoteIp = address.getHostAddress();
						int nCmd = Packet.byteArrayToShort_Little(data, 0); // 命令
						if (nCmd == 0x1234) {
							if (handler != null) {
								// The byte is masked with 0xff so that 0xbb compares as 187 rather
								// than as a negative byte.
								int SessionID = data[2]&0xff;//sessionID
								if(SessionID == 0xbb) {
									Message msg = new Message();
									msg.what = 17;
									msg.obj = new LanSearchResult(datagramPacket);
									handler.sendMessage(msg);
								}
							}
						}
					}
				} catch (SocketException e) {
					if (handler != null) {
						handler.sendEmptyMessage(18);
					}
				} catch (Exception e) {
					e.printStackTrace();
					stopped = true;
				} finally {
					// Runs on every exit path, so start5 finds socket null and can start a new
					// listener.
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
				String String_ip = "255.255.255.255";
				try {
					multicastSocket = new MulticastSocket();
					WifiManager wifiManager = (WifiManager) UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					if (!wifiManager.isWifiEnabled()) {
						wifiManager.setWifiEnabled(true);
					}
					WifiAdmin i=new WifiAdmin(UbiaApplication.getInstance().getApplicationContext());
					String_ip=i.getBroadcastAddress();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				try {
					byte[] searchPacket = SearchPacketBuilder.buildSearchPacket();
					// The setting ysee.lan.host, when set, takes the place of the broadcast address.
					InetAddress ipAddress = InetAddress.getByName(System.getProperty("ysee.lan.host", String_ip));
					System.out.println(ipAddress.isMulticastAddress());
					DatagramPacket datagramPacket = new DatagramPacket(searchPacket, searchPacket.length, ipAddress, 24218);
					AppLog.logVerboseAt("test", "发送广播数据..............ipAddress：" + String_ip);
					multicastSocket.send(datagramPacket);
					Thread.sleep(500);

					multicastSocket.send(datagramPacket);
					Thread.sleep(500);

					multicastSocket.send(datagramPacket);
					multicastSocket.close();
					// Clearing the field lets a later call create a new socket.
					multicastSocket = null;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public static class SearchPacketBuilder {
		static int seq = 0x3a;

		public static byte[] buildSearchPacket() {
			byte[] packet = new byte[4];
			// Written little-endian, 0x1234 gives bytes 0x34 and 0x12. seq 0x3a fills byte 2 and
			// byte 3 stays zero. Replies are accepted only with 0xbb in byte 2.
			System.arraycopy(Packet.shortToByteArray_Little((short) 0x1234), 0, packet, 0, 2);
			packet[2] = (byte) seq;
			return packet;
		}
	}

}
