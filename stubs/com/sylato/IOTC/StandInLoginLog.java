package com.sylato.IOTC;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN state of the cameras' login log: each camera notes every login on a session (when,
 * whether the password was right, which account), and the login-log request 0x341A reads it
 * back as text, one login a line, its fields split by commas: time (seconds, hex), result
 * (0 logged in, 2 wrong password), account, phone id and phone name (the session names no phone).
 */
final class StandInLoginLog {
	private static final int KEPT = 50;
	private static final Map<String, List<String>> logs = new ConcurrentHashMap<String, List<String>>();

	static void add(String uid, String user, boolean ok) {
		List<String> log = logs.get(uid);
		if (log == null) {
			logs.putIfAbsent(uid, new CopyOnWriteArrayList<String>());
			log = logs.get(uid);
		}
		log.add(Long.toHexString(System.currentTimeMillis() / 1000) + "," + (ok ? 0 : 2) + "," + user + ",,");
		if (log.size() > KEPT) log.remove(0);
	}

	static byte[] text(String uid) {
		StringBuilder sb = new StringBuilder();
		List<String> log = logs.get(uid);
		if (log != null) for (String line : log) sb.append(line).append('\n');
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
