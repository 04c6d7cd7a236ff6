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
 */
final class StandInAddDevice {
	static final int GET_APACCOUNT = 0x34E0, APLISTENER = 0x34E2;
	private static final Map<String, StandInAddDevice> states = new ConcurrentHashMap<String, StandInAddDevice>();

	final List<String[]> apAccounts = new ArrayList<String[]>();
	boolean apListening;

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
