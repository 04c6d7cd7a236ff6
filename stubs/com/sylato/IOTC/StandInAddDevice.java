package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for what a device does while it is added: the Wi-Fi accounts an NVR's own access point
 * offers (one, named after its UID, until the app configures one) and its listener for cameras
 * that join that access point. Kept per stand-in camera; codes as in com.tutk.IOTC.CPPPPChannelManagement.
 * The NVRs among them also answer the NVR LAN search (UDP 34226 of the address startNvrLan binds),
 * to port 34228 of the asker: a 24-byte head (0x68, byte 4 = 9), the IPv4 address, the UID (32
 * bytes) and the capability word (channel count, bit 8 AP mode).
 */
public final class StandInAddDevice {
	static final int GET_APACCOUNT = 0x34E0, APLISTENER = 0x34E2;
	private static final Map<String, StandInAddDevice> states = new ConcurrentHashMap<String, StandInAddDevice>();

	private static final Map<String, Integer> nvrChannels = new ConcurrentHashMap<String, Integer>();
	private static java.net.DatagramSocket nvrLan;

	final List<String[]> apAccounts = new ArrayList<String[]>();
	boolean apListening;

	/** Registers a stand-in NVR with its password and channel count, found by the NVR LAN search on host. */
	public static StandInCamera addNvr(String uid, String password, int channels, String host) throws Exception {
		StandInCamera cam = StandInCamera.add(uid, password);
		nvrChannels.put(uid, channels);
		startNvrLan(host);
		return cam;
	}

	private static synchronized void startNvrLan(String host) throws Exception {
		if (nvrLan != null) return;
		final java.net.DatagramSocket sock = new java.net.DatagramSocket(null);
		sock.setReuseAddress(true);
		sock.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName(host), 34226));
		nvrLan = sock;
		final byte[] ip = java.net.InetAddress.getByName(host).getAddress();
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[64];
				while (!sock.isClosed()) {
					try {
						java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
						sock.receive(p);
						if (p.getLength() < 24 || buf[0] != 0x68 || buf[4] != 9) continue;
						for (Map.Entry<String, Integer> nvr : nvrChannels.entrySet()) {
							if (StandInCamera.find(nvr.getKey()) == null) continue;
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							out.write(new byte[] { 0x68, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, 0, 24);
							write(out, ((ip[0] & 0xff) << 24) | ((ip[1] & 0xff) << 16) | ((ip[2] & 0xff) << 8) | (ip[3] & 0xff));
							out.write(text(nvr.getKey()), 0, 32);
							write(out, nvr.getValue() & 0xff);
							sock.send(new java.net.DatagramPacket(out.toByteArray(), out.size(), p.getAddress(), 34228));
						}
					} catch (Exception e) {
						if (sock.isClosed()) return;
					}
				}
			}
		}, "StandInNvr-LAN");
		t.setDaemon(true);
		t.start();
	}

	private StandInAddDevice(String uid) {
		apAccounts.add(new String[] { "AP-" + uid.substring(Math.max(0, uid.length() - 6)), "12345678" });
	}

	static StandInAddDevice of(StandInCamera cam) {
		StandInAddDevice st = states.get(cam.uid);
		if (st == null) {
			st = new StandInAddDevice(cam.uid);
			states.put(cam.uid, st);
		}
		return st;
	}

	static boolean answer(StandInCamera cam, IOTCAPIs.Session s, int type, byte[] body) {
		StandInAddDevice st = of(cam);
		if (type == GET_APACCOUNT) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			write(out, st.apAccounts.size());
			for (String[] a : st.apAccounts) {
				out.write(text(a[0]), 0, 32);
				out.write(text(a[1]), 0, 32);
			}
			s.reply(type + 1, out.toByteArray());
			return true;
		}
		if (type == APLISTENER) {
			st.apListening = body.length >= 4 && body[0] == 1;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			write(out, 0);
			write(out, st.apListening ? 1 : 0);
			s.reply(type + 1, out.toByteArray());
			return true;
		}
		return false;
	}

	static void write(ByteArrayOutputStream out, int v) {
		out.write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) }, 0, 4);
	}

	static byte[] text(String v) {
		byte[] b = new byte[32];
		byte[] t = v.getBytes(java.nio.charset.Charset.forName("UTF-8"));
		System.arraycopy(t, 0, b, 0, Math.min(32, t.length));
		return b;
	}
}
