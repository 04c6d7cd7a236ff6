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
 * A camera not yet set up (unconfigured) is off the network: it takes the home Wi-Fi name and
 * password from its own access point (UDP 24216 of the AP address, the app's AP-config packet:
 * head 0xa8 0x1d, password at 20, name at 84; it answers with that head and leaves AP mode) or
 * hears it played as sound (voice.encoder's hex digits of the token "n name m password
 * 8-hex-digits", n and m the lengths over '0') or sent by smart config (WiFiDirectConfig), and
 * then joins: it is a stand-in camera online under its UID from then on, and reports itself to the
 * app's setup listener (UDP 24240 of ysee.lan.host, from port 24242 of it: 90, 3 bytes, the UID in
 * 32 bytes), again each second until the app echoes the report back to that port or logs in.
 */
public final class StandInAddDevice {
	static final int GET_APACCOUNT = 0x34E0, APLISTENER = 0x34E2;
	private static final Map<String, StandInAddDevice> states = new ConcurrentHashMap<String, StandInAddDevice>();

	static final Map<String, Integer> nvrChannels = new ConcurrentHashMap<String, Integer>();
	private static java.net.DatagramSocket nvrLan;

	private static final Map<String, StandInAddDevice> unconfigured = new ConcurrentHashMap<String, StandInAddDevice>();

	final List<String[]> apAccounts = new ArrayList<String[]>();
	boolean apListening;
	private String uid, devicePassword;
	private java.net.DatagramSocket ap;
	/** The home Wi-Fi name and password the camera was given, null before its setup. */
	public volatile String wifiSsid, wifiPassword;

	/** A camera waiting for Wi-Fi setup, with its access point on apHost (none when null) and listening for sound. */
	public static StandInAddDevice unconfigured(String uid, String password, String apHost) throws Exception {
		final StandInAddDevice st = new StandInAddDevice(uid);
		st.uid = uid;
		st.devicePassword = password;
		unconfigured.put(uid, st);
		if (apHost == null) return st;
		final java.net.DatagramSocket sock = new java.net.DatagramSocket(null);
		sock.setReuseAddress(true);
		sock.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName(apHost), 24216));
		st.ap = sock;
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[256];
				while (!sock.isClosed()) {
					try {
						java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
						sock.receive(p);
						if (p.getLength() < 120 || (buf[0] & 0xff) != 0xa8 || buf[1] != 0x1d) continue;
						sock.close();
						java.net.DatagramSocket out = new java.net.DatagramSocket();
						out.send(new java.net.DatagramPacket(new byte[] { (byte) 0xa8, 0x1d, 0, 0 }, 4, p.getSocketAddress()));
						out.close();
						st.join(field(buf, 84, 32), field(buf, 20, 64));
					} catch (Exception e) {
						if (sock.isClosed()) return;
					}
				}
			}
		}, "StandInCamera-AP");
		t.setDaemon(true);
		t.start();
		return st;
	}

	/** The encoded Wi-Fi data played as sound, heard by each camera waiting for setup. */
	public static void heard(String encoded) {
		byte[] b = new byte[encoded.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
		int n = b.length > 0 ? b[0] - '0' : -1;
		if (n < 0 || n + 2 > b.length || b[n + 1] - '0' < 0 || n + 2 + b[n + 1] - '0' > b.length) return;
		java.nio.charset.Charset utf8 = java.nio.charset.Charset.forName("UTF-8");
		String ssid = new String(b, 1, n, utf8), password = new String(b, n + 2, b[n + 1] - '0', utf8);
		smartConfig(ssid, password);
	}

	/** The Wi-Fi name and key sent by smart config, taken by each camera waiting for setup. */
	public static void smartConfig(String ssid, String password) {
		for (StandInAddDevice st : unconfigured.values()) st.join(ssid, password);
	}

	private void join(String ssid, String password) {
		if (ap != null) ap.close();
		wifiSsid = ssid;
		wifiPassword = password;
		unconfigured.remove(uid);
		StandInCamera.add(uid, devicePassword);
		StandInSdCard.daemon("StandInCamera-report", new Runnable() {
			public void run() {
				byte[] report = new byte[36];
				report[0] = 90;
				System.arraycopy(text(uid), 0, report, 4, 32);
				try {
					String lan = System.getProperty("ysee.lan.host");
					java.net.InetAddress host = java.net.InetAddress.getByName(lan == null ? "255.255.255.255" : lan);
					java.net.DatagramSocket sock = new java.net.DatagramSocket(null);
					sock.setReuseAddress(true);
					sock.setBroadcast(true);
					sock.bind(new java.net.InetSocketAddress(lan == null ? null : host, 24242));
					sock.setSoTimeout(1000);
					for (int i = 0; i < 240 && StandInLoginLog.text(uid).length == 0; i++) {
						sock.send(new java.net.DatagramPacket(report, report.length, host, 24240));
						try {
							sock.receive(new java.net.DatagramPacket(new byte[1024], 1024));
							break;
						} catch (java.net.SocketTimeoutException e) {
							// not echoed yet: report again
						}
					}
					sock.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static String field(byte[] b, int from, int max) {
		int end = from;
		while (end < from + max && b[end] != 0) end++;
		return new String(b, from, end - from, java.nio.charset.Charset.forName("UTF-8"));
	}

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
