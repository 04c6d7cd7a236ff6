package com.sylato.IOTC;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for what a camera keeps of its settings: the settings record that a GET of 0x3000
 * returns (the layout CPPPPIPCChannelManagement.settingsReply reads), the alarm-push switches,
 * the device users, the firmware version and how often it was rebooted, reset or upgraded. SET requests
 * write into it, so the next GET reads the change back.
 */
public class StandInSettings {
	public static final int RECORD = 444;
	/** Offsets of the ints of the record: motion sensitivity, time zone, IR, OSD, motion detection on, flip, environment. */
	public static final int SENSITIVITY = 7, TIMEZONE = 21, IR = 13, IRLED = 14, OSD = 17, MOTION = 23, FLIP = 5, ENVIRONMENT = 6;

	final byte[] record = new byte[RECORD];
	/** The record schedule: a head of 4 bytes, then a day mask (bit 0 Sunday) for each half hour, 64 bytes in all. */
	public final byte[] schedule = new byte[64];
	/** The network settings as the link writes them: host (64), port, automatic address, Wi-Fi name and key, 16 octets. */
	final byte[] network = new byte[200];
	/** The Wi-Fi networks the camera sees: name, encryption (0 open, 4 WPA2), signal in %. */
	final Object[][] wifiAps = { { "StandIn-Home", 4, 90 }, { "StandIn-Guest", 0, 45 } };
	/** The configuration block of 0x3004: work mode, quality, battery, PIR, flags, white light, then the 4G card
	 *  (ICCID of 32 at 20, provider of 16 at 52, signal in dB at 68, signal level at 72, card flags at 76). */
	final byte[] config = new byte[118];
	/** Push switch of each sensor index (253 is the camera's own alarm). */
	final java.util.Map<Integer, Integer> push = new java.util.TreeMap<Integer, Integer>();
	/** Users: 68 bytes each, as the link writes them. */
	final List<byte[]> users = new ArrayList<byte[]>();
	/** Temperature camera: check volume; body width level, measuring switch, start and end (seconds of the day). */
	public int tpVolume = 5;
	public final int[] body = { 2, 1, 8 * 3600, 18 * 3600 };
	public String version = "V5.2.8", latest = "V5.2.8";
	public int reboots, resets, upgrades;
	/** The firmware files a newer version offers (bit 0 boot loader ... 4 config, 5 application, 6 all) and those the last upgrade took. */
	public int files = 32, filesTaken;

	StandInSettings() {
		reset();
	}

	void reset() {
		java.util.Arrays.fill(record, (byte) 0);
		text(0, "IPC1", 32);
		text(32, "Stand-in camera", 32);
		record[79] = 17;
		int ip = 0; // the camera's address: where the LAN finds it (the host setting), else 127.0.0.1
		for (String octet : System.getProperty("ysee.lan.host", "127.0.0.1").split("\\.")) ip = ip << 8 | Integer.parseInt(octet);
		putInt(80, ip);
		putInt(100, 0x1FFF & ~(1 << 6));
		record[107] = 0x20;
		int[] v = { 1, 1, 0, 30720, 10240, 0, 0, 2, 0, 1, 1, 0x90, 0, 0, 0, 155, 155, 1, 80, 0, 0, 31, 2, 1, 0, 0, 0 };
		for (int i = 0; i < v.length; i++) setInt(i, v[i]);
		// Boot loader, hardware, kernel and library versions, then the firmware version.
		text(284, "U1.0", 32);
		text(316, "H1.0", 32);
		text(348, "K3.10", 32);
		text(380, "L2.1", 32);
		text(412, version, 32);
		java.util.Arrays.fill(schedule, 4, 52, (byte) 0x7f);
		java.util.Arrays.fill(network, (byte) 0);
		int[] octets = { 127, 0, 0, 1, 255, 0, 0, 0, 127, 0, 0, 1, 127, 0, 0, 1 };
		for (int i = 0; i < 4; i++) octets[i] = ip >>> (24 - 8 * i) & 0xff;
		for (int i = 0; i < 16; i++) network[136 + 4 * i] = (byte) octets[i];
		network[68] = 1;
		System.arraycopy("StandIn-Home".getBytes(), 0, network, 72, 12);
		java.util.Arrays.fill(config, (byte) 0);
		config[2] = 100;
		config[6] = 3;
		byte[] iccid = "89860000000000000001".getBytes(), provider = "Stand-in Mobile".getBytes();
		System.arraycopy(iccid, 0, config, 20, iccid.length);
		System.arraycopy(provider, 0, config, 52, provider.length);
		config[68] = (byte) -67; config[69] = config[70] = config[71] = (byte) 0xff;
		config[72] = 4;
		config[76] = 1;
		push.clear();
		push.put(253, 1);
		users.clear();
		users.add(user("admin", 1, 1, 0));
	}

	/** The list of 0x0341: a count, then per network its name (32), mode, encryption, signal and status (0: the camera is on it). */
	byte[] wifiList() {
		byte[] r = new byte[4 + 36 * wifiAps.length];
		r[0] = (byte) wifiAps.length;
		for (int i = 0; i < wifiAps.length; i++) {
			byte[] name = ((String) wifiAps[i][0]).getBytes(Charset.forName("UTF-8"));
			System.arraycopy(name, 0, r, 4 + 36 * i, Math.min(32, name.length));
			r[37 + 36 * i] = (byte) (int) (Integer) wifiAps[i][1];
			r[38 + 36 * i] = (byte) (int) (Integer) wifiAps[i][2];
			r[39 + 36 * i] = (byte) (text(network, 72, 32).equals(wifiAps[i][0]) ? 0 : 1);
		}
		return r;
	}

	static byte[] user(String name, int enabled, int manager, int index) {
		byte[] b = new byte[68];
		byte[] n = name.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(n, 0, b, 0, Math.min(32, n.length));
		b[64] = (byte) enabled;
		b[65] = (byte) manager;
		b[66] = (byte) index;
		return b;
	}

	public int getInt(int k) {
		int o = 176 + 4 * k;
		return (record[o] & 0xff) | (record[o + 1] & 0xff) << 8 | (record[o + 2] & 0xff) << 16 | (record[o + 3] & 0xff) << 24;
	}

	public void setInt(int k, int value) {
		putInt(176 + 4 * k, value);
	}

	void putInt(int o, int value) {
		for (int i = 0; i < 4; i++) record[o + i] = (byte) (value >> (8 * i));
	}

	void text(int o, String s, int size) {
		java.util.Arrays.fill(record, o, o + size, (byte) 0);
		byte[] b = s.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(b, 0, record, o, Math.min(size, b.length));
	}

	static String text(byte[] b, int o, int size) {
		return o + size > b.length ? "" : new String(b, o, size, Charset.forName("UTF-8")).trim();
	}

	/** Turns one settings capability (bit 6: a 4G modem) on or off. */
	public void setCapability(int bit, boolean on) {
		int caps = (record[100] & 0xff) | (record[101] & 0xff) << 8;
		putInt(100, on ? caps | 1 << bit : caps & ~(1 << bit));
	}

	public boolean flag(int bit) {
		return (record[75] >> bit & 1) == 1;
	}

	public void setFlag(int bit, int on) {
		record[75] = (byte) (on != 0 ? record[75] | 1 << bit : record[75] & ~(1 << bit));
	}

	public int push(int index) {
		Integer v = push.get(index);
		return v == null ? 0 : v;
	}

	public int userCount() {
		return users.size();
	}

	/** Makes the camera low-power (bit 16 of the record's feature bits at 172). */
	public void lowPower() { record[172 + 2] |= 1; }

	/** Turns the camera's cloud storage plan on or off (bit 5 of the flags of the configuration block). */
	public void cloudPlan(boolean on) { config[6] = (byte) (on ? config[6] | 0x20 : config[6] & ~0x20); }
}
