package com.sylato.IOTC;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the native P2P library (sessions by UID, IO-control messages, frames). It runs in
 * process: a session reaches the StandInCamera registered under the UID, which answers from the
 * state it keeps. Negative returns are errors, as the native calls give them.
 */
public class IOTCAPIs {
	public static final int UBIC_ER_TIMEOUT = -13;
	public static final int UBIC_ER_INVALID_SID = -14;
	public static final int UBIC_ER_SESSION_CLOSED = -22;
	public static final int UBIC_ER_DEVICE_NOT_ONLINE = -90;
	public static final int UBIC_ER_WRONG_PWD = -20009;

	private static final AtomicInteger nextSid = new AtomicInteger(1);
	private static final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();

	/** One open session: what the device sends waits in its two queues. */
	public static class Session {
		final StandInCamera camera;
		volatile boolean closed, loggedIn;
		final BlockingQueue<Object[]> ioctrl = new LinkedBlockingQueue<Object[]>();
		final BlockingQueue<byte[][]> frames = new LinkedBlockingQueue<byte[][]>(256);

		Session(StandInCamera camera) { this.camera = camera; }

		void reply(int type, byte[] data) { ioctrl.offer(new Object[] { type, data }); }

		void frame(byte[] info, byte[] data) { frames.offer(new byte[][] { info, data }); }
	}

	public static int UBIC_Initialize() { return 0; }

	public static int UBIC_DeInitialize() {
		for (Integer sid : sessions.keySet()) UBIC_Session_Close(sid);
		return 0;
	}

	public static int UBIC_Get_SessionID() { return nextSid.getAndIncrement(); }

	public static int UBIC_Connect_ByUID_Parallel2(String uid, int sid, int mode) {
		StandInCamera cam = StandInCamera.find(uid);
		if (cam == null || cam.asleep) return UBIC_ER_DEVICE_NOT_ONLINE;
		sessions.put(sid, new Session(cam));
		return sid;
	}

	/** Logs in; returns the device type word, or UBIC_ER_WRONG_PWD. */
	public static int UBIC_Client_Start(int sid, String user, String pwd) {
		Session s = sessions.get(sid);
		if (s == null || s.closed) return UBIC_ER_INVALID_SID;
		StandInLoginLog.add(s.camera.uid, user, s.camera.password.equals(pwd));
		if (!s.camera.password.equals(pwd)) return UBIC_ER_WRONG_PWD;
		s.loggedIn = true;
		return s.camera.deviceType;
	}

	public static int UBIC_SendIOCtrl(int sid, int type, byte[] data, int len) {
		Session s = sessions.get(sid);
		if (s == null || s.closed) return UBIC_ER_SESSION_CLOSED;
		if (!s.loggedIn) return UBIC_ER_INVALID_SID;
		byte[] body = new byte[len];
		System.arraycopy(data, 0, body, 0, len);
		s.camera.onIOCtrl(s, type, body);
		return 0;
	}

	public static int UBIC_RecvIOCtrl(int sid, int[] type, byte[] buf, int max, int timeoutMs) {
		Session s = sessions.get(sid);
		if (s == null || s.closed) return UBIC_ER_SESSION_CLOSED;
		try {
			Object[] m = s.ioctrl.poll(timeoutMs, TimeUnit.MILLISECONDS);
			if (m == null) return UBIC_ER_TIMEOUT;
			byte[] d = (byte[]) m[1];
			type[0] = (Integer) m[0];
			int n = Math.min(max, d.length);
			System.arraycopy(d, 0, buf, 0, n);
			return n;
		} catch (InterruptedException e) {
			return UBIC_ER_TIMEOUT;
		}
	}

	/** Next video or audio frame: info gets the frame-info header, buf the payload. */
	public static int UBIC_RecvFrame(int sid, byte[] info, byte[] buf, int max, int timeoutMs) {
		Session s = sessions.get(sid);
		if (s == null || s.closed) return UBIC_ER_SESSION_CLOSED;
		try {
			byte[][] f = s.frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
			if (f == null) return UBIC_ER_TIMEOUT;
			System.arraycopy(f[0], 0, info, 0, Math.min(info.length, f[0].length));
			int n = Math.min(max, f[1].length);
			System.arraycopy(f[1], 0, buf, 0, n);
			return n;
		} catch (InterruptedException e) {
			return UBIC_ER_TIMEOUT;
		}
	}

	public static int UBIC_Session_Close(int sid) {
		Session s = sessions.remove(sid);
		if (s != null) {
			s.closed = true;
			s.camera.sessionClosed(s);
		}
		return 0;
	}

	/** Ends every session of a camera (it went to sleep or was removed). */
	static void closeAll(StandInCamera cam) {
		for (Map.Entry<Integer, Session> e : sessions.entrySet()) {
			if (e.getValue().camera == cam) UBIC_Session_Close(e.getKey());
		}
	}
}
