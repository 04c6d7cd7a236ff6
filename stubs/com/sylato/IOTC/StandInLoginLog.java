package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN state of the cameras' login log: each camera notes every login on a session (when,
 * whether the password was right, which account). The login-log request 0x341A reads it back as
 * text, one login a line, its fields split by commas: time (seconds, hex), result (0 logged in,
 * 2 wrong password), account, phone id and phone name (the session names no phone). The device
 * log request 0x3420 (year, month, day, filter) reads one day of it as event records: a 32-byte
 * head (payload length at 8, last-packet flag at 16, record kind 0 at 20) and 12-byte records
 * (year, month, day, hour, minute, second, 0, event 412 remote login or 413 failed access).
 */
final class StandInLoginLog {
	private static final int KEPT = 50;
	private static final Map<String, List<Object[]>> logs = new ConcurrentHashMap<String, List<Object[]>>();

	private static List<Object[]> log(String uid) {
		logs.putIfAbsent(uid, new CopyOnWriteArrayList<Object[]>());
		return logs.get(uid);
	}

	static void add(String uid, String user, boolean ok) {
		List<Object[]> log = log(uid);
		log.add(new Object[] { System.currentTimeMillis() / 1000, ok, user });
		if (log.size() > KEPT) log.remove(0);
	}

	static byte[] text(String uid) {
		StringBuilder sb = new StringBuilder();
		for (Object[] e : log(uid))
			sb.append(Long.toHexString((Long) e[0])).append(',').append((Boolean) e[1] ? 0 : 2).append(',').append(e[2]).append(",,\n");
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The request holds year, month and day as little-endian ints. */
	static byte[] day(String uid, byte[] request) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(request).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		int year = b.getInt(0), month = b.getInt(4), day = b.getInt(8);
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		Calendar c = Calendar.getInstance();
		for (Object[] e : log(uid)) {
			c.setTimeInMillis((Long) e[0] * 1000);
			if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) + 1 != month || c.get(Calendar.DAY_OF_MONTH) != day) continue;
			int event = (Boolean) e[1] ? 412 : 413;
			records.write(new byte[] { (byte) year, (byte) (year >> 8), (byte) month, (byte) day, (byte) c.get(Calendar.HOUR_OF_DAY),
					(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), 0, (byte) event, (byte) (event >> 8), 0, 0 }, 0, 12);
		}
		byte[] out = new byte[32 + records.size()];
		int n = records.size();
		out[8] = (byte) n; out[9] = (byte) (n >> 8); out[10] = (byte) (n >> 16);
		out[16] = 1;
		System.arraycopy(records.toByteArray(), 0, out, 32, n);
		return out;
	}
}
