package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * STAND-IN for the smart lock behind a lock-capable doorbell: its users, their fingerprints and
 * passwords and the days and hours each may open it. A user is kept as the 204-byte record the app
 * reads (com.sylato.bean.FingerLockBean.parseData): lock id, 32-byte name, three 20-byte keys,
 * five 4-byte fingerprint slots (flags, type, id), the validity time (start and end minute, week
 * days), flags at 168 and the user id at 169. Add and edit requests carry the app's 200-byte user
 * packet (name, keys, slots, validity time at 144), an edit after the user's id; a new user's
 * name must be free. Replies are the request + 1: the list is a count and the records, the others
 * a result (and the new user id).
 * It also keeps the lock's log of unlocks: when, the user event (AlarmMessages' user codes less
 * 999: 2 a wrong password, 6 the keypad) and who. Made lock-capable, a doorbell's lock holds two
 * keypad events of its admin from the last hours (an unlock, a wrong password). The log request
 * (0x3406: the second to read from, 0 all) is answered with a result, end flag and count, then 40
 * bytes a log: time, event at 4, name (32) at 8.
 */
public final class StandInLock {
	private static final Map<StandInCamera, StandInLock> all = new WeakHashMap<StandInCamera, StandInLock>();

	final TreeMap<Integer, byte[]> users = new TreeMap<Integer, byte[]>();
	private short nextFingerprint = 1;
	final List<Object[]> log = new ArrayList<Object[]>();

	/** Makes the camera behind uid a lock-capable doorbell: its settings record reports a doorbell model (C15) and sasMode 1 (bit 4 of byte 107). */
	public static void lockCapable(String uid) {
		StandInCamera.find(uid).state.text(0, "C15", 32);
		StandInCamera.find(uid).state.record[107] |= 0x10;
		StandInLock lock = of(StandInCamera.find(uid)); // its lock has logged in the last hours, as a lock in use has
		int now = (int) (System.currentTimeMillis() / 1000);
		synchronized (lock) {
			if (!lock.log.isEmpty()) return;
			lock.log.add(new Object[] { now - 5 * 3600, 6, "admin" });
			lock.log.add(new Object[] { now - 3 * 3600, 2, "admin" });
		}
	}

	static synchronized StandInLock of(StandInCamera cam) {
		StandInLock l = all.get(cam);
		if (l == null) all.put(cam, l = new StandInLock());
		return l;
	}

	private static int intAt(byte[] b, int off) {
		return b.length >= off + 4 ? (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24 : -1;
	}

	private static byte[] ints(int... v) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int x : v) out.write(new byte[] { (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24) }, 0, 4);
		return out.toByteArray();
	}

	private Integer byName(byte[] packet) {
		for (Map.Entry<Integer, byte[]> e : users.entrySet())
			if (Arrays.equals(Arrays.copyOfRange(e.getValue(), 4, 36), Arrays.copyOf(packet, 32))) return e.getKey();
		return null;
	}

	/** Name, keys and validity time of a user packet into a record. */
	private static void write(byte[] packet, byte[] record) {
		System.arraycopy(packet, 0, record, 4, 92);
		System.arraycopy(packet, 144, record, 116, 12);
	}

	synchronized boolean answer(IOTCAPIs.Session s, int type, byte[] b) {
		switch (type) {
		case 0x3406: { // the log from a second
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int n = 0;
			for (Object[] e : log) {
				if ((Integer) e[0] < intAt(b, 0)) continue;
				byte[] r = Arrays.copyOf(ints((Integer) e[0], (Integer) e[1]), 40);
				byte[] name = ((String) e[2]).getBytes(java.nio.charset.Charset.forName("UTF-8"));
				System.arraycopy(name, 0, r, 8, Math.min(32, name.length));
				body.write(r, 0, 40);
				n++;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ints(0, 1, n), 0, 12);
			out.write(body.toByteArray(), 0, body.size());
			s.reply(0x3407, out.toByteArray());
			return true;
		}
		case 0x3410: { // the users
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ints(users.size()), 0, 4);
			for (byte[] r : users.values()) out.write(r, 0, r.length);
			s.reply(0x3411, out.toByteArray());
			return true;
		}
		case 0x3412: { // a new user
			if (b.length < 200 || byName(b) != null) {
				s.reply(0x3413, ints(6, -1));
				return true;
			}
			int id = 1;
			while (users.containsKey(id)) id++;
			byte[] r = new byte[204];
			System.arraycopy(ints(id), 0, r, 0, 4);
			write(b, r);
			r[169] = (byte) id;
			users.put(id, r);
			s.reply(0x3413, ints(0, id));
			return true;
		}
		case 0x340C: { // a user's name, keys and validity time: the user's id, then the user packet
			Integer id = b.length < 204 || !users.containsKey(intAt(b, 0)) ? null : intAt(b, 0);
			if (id != null) write(Arrays.copyOfRange(b, 4, 204), users.get(id));
			s.reply(0x340D, ints(id != null ? 0 : -1));
			return true;
		}
		case 0x3414: // delete a user
			s.reply(0x3415, ints(users.remove(intAt(b, 0)) != null ? 0 : -1));
			return true;
		case 0x341E: { // enrol a fingerprint: user, slot, type; the finger is read at once
			byte[] r = users.get(intAt(b, 0));
			int slot = intAt(b, 4);
			if (r == null || slot < 0 || slot > 4) {
				s.reply(0x341F, ints(3));
				return true;
			}
			r[96 + slot * 4] = 3;
			r[97 + slot * 4] = (byte) intAt(b, 8);
			r[98 + slot * 4] = (byte) nextFingerprint;
			r[99 + slot * 4] = (byte) (nextFingerprint++ >> 8);
			s.reply(0x341F, ints(0));
			return true;
		}
		}
		return false;
	}
}
