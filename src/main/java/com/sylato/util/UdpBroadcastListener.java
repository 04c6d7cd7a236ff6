/*
 * Waits on a background task for a UDP datagram whose first byte is 90, echoes it to the sender,
 * pulls out a UID and IP, stores them with ProfileStore and posts them to the handler as message
 * 2, then stops. stopListening ends the loop by setting stopped and closing the socket, and socket
 * errors reach the handler as message 1.
 */
package com.sylato.util;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.tutk.IOTC.Packet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpBroadcastListener {

	public Handler handler;
	public Boolean stopped = false;
	public Boolean listening = false;

	DatagramSocket socket = null;
	/**
	 * Static, so each new instance replaces the lock of earlier ones; the loop acquires it before
	 * each receive and releases it after.
	 */
	private static WifiManager.MulticastLock multicastLock;
	public int port;

	public UdpBroadcastListener(int nPort, WifiManager wm) {

		this.port = nPort;
		multicastLock = wm.createMulticastLock("UDPwifi");
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startListening() {
		// A second call while a loop is active is refused; listening turns false again only in the
		// task's finally block or in stopListening.
		if (listening) {
			AppLog.logErrorAt("", "准备接收数据接收中，StartListen返回");
			return;
		}
		listening = true;
		stopped = false;

		TaskExecutor.instance.execute(new Runnable() {
			public void run() {

				byte[] message = new byte[1024];

				try {

					try {
						socket = new DatagramSocket(null);
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(port));
					} catch (Exception e) {

						// If binding the requested port fails, port is set to 24240 and the socket
						// is opened on 24244, that value plus 4.
						port = 24240;
						socket = new DatagramSocket(port + 4);
					}
					socket.setBroadcast(true);
					DatagramPacket packet = new DatagramPacket(message,
							message.length);
					while (true) {
						if (stopped)
							break;
						multicastLock.acquire();
						if (socket != null && socket.isClosed()) {
							stopped = true;
							continue;
						}
						socket.receive(packet);
						multicastLock.release();
						byte[] receiverByte = packet.getData();

						int logResult = Log.d("", "监听数据返回："
								+ StringUtil.formatBytes(receiverByte)
								+ "   Length" + packet.getLength());
						// packet.getData returns the whole 1024-byte buffer, so the echo to port
						// 24242 sends 1024 bytes whatever was received; the UID is bytes 4 to 35,
						// copied into 33 bytes so the last byte stays zero.
						if (receiverByte[0] == 90 && handler != null) {
							DatagramPacket sendSucc = new DatagramPacket(
									receiverByte, receiverByte.length,
									packet.getAddress(), 24242);
							socket.send(sendSucc);

							byte[] sUID = new byte[33];
							System.arraycopy(receiverByte, 4, sUID, 0, 32);

							Bundle bundle = new Bundle();
							Message msg = new Message();
							msg.what = 2;
							String strUID = StringUtil.bytesToString(sUID);

							// When both values exceed 111, bytes 36 to 111 are copied and the
							// little-endian int at offset 72 of that copy (packet offset 108) is
							// read; its bit 18 fills isDanaDevice and all 76 bytes are stored as
							// DevSupportType.
							if (logResult > 111
									&& packet.getLength() > 111) {

								byte[] typebyte = new byte[76];
								System.arraycopy(receiverByte, 36, typebyte,
										0, 76);

								int type = Packet
										.byteArrayToInt_Little(typebyte, 72);

								// 第18位标识是否为Dana设备
								boolean boo = ((type >> 18) & 1) == 1;
								bundle.putBoolean("isDanaDevice", boo);
								if (boo) {
									byte[] sSSID = new byte[33];
									System.arraycopy(receiverByte, 4, sSSID, 0,
											32);
									strUID = StringUtil.bytesToString(sSSID);
								}

								AppLog.logDebugSimple(" yi一键配置--- "
										+ packet.getLength() + "  isDanaDevice:   "
										+ boo + "    "
										+ StringUtil.formatBytes(receiverByte));
								ProfileStore
										.getInstance()
										.putString(
												strUID + "DevSupportType",
												StringUtil.formatBytes(typebyte));
							}

							bundle.putString("UID", strUID);
							bundle.putString("DevIP", packet.getAddress()
									.getHostAddress());
							bundle.putInt("ablitity", 0xffff);
							ProfileStore.getInstance().putString(
									strUID + "IP",
									packet.getAddress().getHostAddress());
							AppLog.logDebugSimple(" yi一键配置--- "
									+ packet.getLength() + "    UID: " + strUID
									+ "  IP:" + packet.getAddress().getHostAddress());
							msg.setData(bundle);
							handler.sendMessage(msg);
							// Only the first matching packet is handled; the loop then exits and
							// the finally block closes the socket.
							break;
						}
					}
				} catch (SocketException e) {
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e3) {
					e3.printStackTrace();
					stopped = true;

				} finally {
					if (socket != null) {
						socket.close();
						socket = null;
						listening = false;
					}
					if (multicastLock != null && multicastLock.isHeld()) {
						multicastLock.release();
					}
					listening = false;
				}

			}
		});
		// Blocks the calling thread for one second after the task is queued.
		SystemClock.sleep(1000);

	}

	public void stopListening() {
		// Signal the thread to stop.
		stopped = true;
		listening = false;
		if (socket != null)
			socket.close();

		AppLog.logVerboseAt("test", "停止接收接收数据.....<<<<======..");
	}

}
