/*
 * Runs a device session from connect to loss. connect() takes a fresh session id, connects it by
 * UID and calls login(). login() reads the device type from its reply and starts two daemon
 * threads that poll IO-control replies and frames and pass them to the owner. Every state change
 * goes through deviceStatePPPPMsgNotify, which stores it before telling the owner. Each receive
 * thread keeps the session id it was started for and leaves its loop at the next poll once running
 * drops or sid changes, so closeSession() stops both threads by resetting those two fields.
 */
package com.tutk.IOTC;

import com.sylato.IOTC.IOTCAPIs;

/**
 * One P2P session with a device: connect by UID, log in, then receive IO-control replies and
 * frames on two threads and hand them to the channel manager that owns the session.
 * connectionStatus holds the PPPP_STATUS_* value last reported.
 */
public class Camera {
	public static final int PPPP_STATUS_CONNECTING = 0;
	public static final int PPPP_STATUS_ON_LINE = 2;
	public static final int PPPP_STATUS_CONNECT_FAILED = 3;
	public static final int PPPP_STATUS_DISCONNECT = 4;
	public static final int PPPP_STATUS_INVALID_ID = 5;
	public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
	public static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
	public static final int PPPP_STATUS_INVALID_USER_PWD = 8;
	public static final int PPPP_STATUS_GET_SESSION = 10;

	/**
	 * Holds -1 before the first connect and after disconnect(); the receive threads write it
	 * through lost(), so it is volatile.
	 */
	public volatile int connectionStatus = -1;
	protected boolean isNvrHost;
	public int mBIpcType;
	public int versionData;

	String mUID = "", mName = "", mUser = "", mPwd = "";
	CPPPPIPCChannelManagement owner;
	/**
	 * -1 means no session; each receive thread compares it with the id it was started for.
	 */
	private volatile int sid = -1;
	private volatile boolean running;
	private volatile boolean startLiveStream;
	private long timeStartDevice;
	private long timeTick;
	private boolean lowPower, authLogin;
	/**
	 * Serialises connect() so two callers cannot open sessions at once; no other method takes it.
	 */
	private final Object connectLock = new Object();

	/** Readies the P2P library at once. */
	public static void initImmediately() {
		IOTCAPIs.UBIC_Initialize();
	}

	/** Ends every session and releases the P2P library. */
	public static void uninit() {
		IOTCAPIs.UBIC_DeInitialize();
	}

	public long getTimeStartDevice() { return timeStartDevice; }

	public boolean isLowPowerDevice() { return lowPower; }

	public String getUid() { return mUID; }

	/** Whether the live stream is being shown. */
	public boolean isShowing() { return startLiveStream; }

	/** Whether the device takes a login key instead of a password (bit 9 of its type word). */
	public boolean isSupportAuthLogin() { return authLogin; }

	public boolean isStartLiveStream() { return startLiveStream; }

	public void setStartLiveStream(boolean on) { startLiveStream = on; }

	public long getTimeTick() { return timeTick; }

	public void setTimeTick(long tick) { timeTick = tick; }

	public boolean isOnline() { return connectionStatus == PPPP_STATUS_ON_LINE; }

	/** Reports the status again when the session is up, else connects anew. */
	public void startCheckConnect() {
		// A live session only re-announces its status, so listeners get a callback in both
		// branches.
		if (sid >= 0 && isOnline()) {
			deviceStatePPPPMsgNotify(connectionStatus);
		} else {
			connect(false);
		}
	}

	/** Records a status and hands it to the owner's listeners. */
	public void deviceStatePPPPMsgNotify(int status) {
		connectionStatus = status;
		if (owner != null) {
			owner.onStatus(this, status);
		}
	}

	/** Connects and logs in; on success the receive threads start and, if asked, the live stream. */
	void connect(boolean withStream) {
		synchronized (connectLock) {
			if (sid >= 0 && isOnline()) {
				// owner is dereferenced here without a null check, so connect(true) needs an owner
				// set.
				if (withStream) owner.startLive(this, 0, 0);
				deviceStatePPPPMsgNotify(PPPP_STATUS_ON_LINE);
				return;
			}
			// Clears any dropped or half-open session first, so its receive threads stop before a
			// new id is taken.
			closeSession();
			timeStartDevice = System.currentTimeMillis();
			deviceStatePPPPMsgNotify(PPPP_STATUS_CONNECTING);
			int s = IOTCAPIs.UBIC_Get_SessionID();
			int ret = IOTCAPIs.UBIC_Connect_ByUID_Parallel2(mUID, s, 0);
			if (ret < 0) {
				// The failed id was never stored in sid, so closeSession() could not reach it; it
				// is closed here instead.
				IOTCAPIs.UBIC_Session_Close(s);
				// Timeout maps to CONNECT_TIMEOUT (7), device not online to DEVICE_NOT_ON_LINE
				// (6), and any other error to CONNECT_FAILED (3).
				deviceStatePPPPMsgNotify(ret == IOTCAPIs.UBIC_ER_TIMEOUT ? PPPP_STATUS_CONNECT_TIMEOUT
						: ret == IOTCAPIs.UBIC_ER_DEVICE_NOT_ONLINE ? PPPP_STATUS_DEVICE_NOT_ON_LINE : PPPP_STATUS_CONNECT_FAILED);
				return;
			}
			// sid and running are set before login so the threads that login starts find a live
			// session.
			sid = s;
			running = true;
			deviceStatePPPPMsgNotify(PPPP_STATUS_GET_SESSION);
			// A failed login leaves the session open with its error status reported; the next
			// connect() closes it first.
			if (login() && withStream) {
				owner.startLive(this, 0, 0);
			}
		}
	}

	/** Logs in on the open session with the kept account. */
	boolean login() {
		// A negative return is an error; any other value is the device type word decoded below.
		int ret = IOTCAPIs.UBIC_Client_Start(sid, mUser, mPwd);
		if (ret < 0) {
			// A wrong password gives INVALID_USER_PWD (8); every other error gives CONNECT_FAILED
			// (3).
			deviceStatePPPPMsgNotify(ret == IOTCAPIs.UBIC_ER_WRONG_PWD ? PPPP_STATUS_INVALID_USER_PWD : PPPP_STATUS_CONNECT_FAILED);
			return false;
		}
		// The login reply carries the device type: the low byte is the IPC type, bit 8 marks a
		// low-power device, bit 9 one that takes a login key.
		mBIpcType = ret & 0xff;
		lowPower = (ret & 0x100) != 0;
		authLogin = (ret & 0x200) != 0;
		// Captured so each thread keeps the id it started for and stops once sid moves on.
		final int session = sid;
		startThread("IOCtrl-" + mUID, new Runnable() {
			public void run() { receiveIOCtrl(session); }
		});
		startThread("Frame-" + mUID, new Runnable() {
			public void run() { receiveFrames(session); }
		});
		// Records a successful login per device, under IS_LOGIN_SUCCESS followed by the UID.
		com.sylato.util.ProfileStore.getInstance().putBoolean("IS_LOGIN_SUCCESS" + mUID, true);
		deviceStatePPPPMsgNotify(PPPP_STATUS_ON_LINE);
		return true;
	}

	private static void startThread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		// Daemon threads do not keep the JVM from exiting.
		t.setDaemon(true);
		t.start();
	}

	private void receiveIOCtrl(int session) {
		int[] type = new int[1];
		// The 64 KB buffer is reused for every reply, so each reply is copied out to its exact
		// length before dispatch.
		byte[] buf = new byte[64 * 1024];
		while (running && sid == session) {
			int n = IOTCAPIs.UBIC_RecvIOCtrl(session, type, buf, buf.length, 200);
			if (n >= 0) {
				owner.dispatchIOCtrl(this, type[0], java.util.Arrays.copyOf(buf, n));
			} else if (n != IOTCAPIs.UBIC_ER_TIMEOUT) {
				lost(session);
				return;
			}
		}
	}

	private void receiveFrames(int session) {
		byte[] info = new byte[AVFrame.INFO_SIZE];
		// The 512 KB buffer is reused, so each frame is copied to its length n before it goes into
		// the AVFrame.
		byte[] buf = new byte[512 * 1024];
		while (running && sid == session) {
			int n = IOTCAPIs.UBIC_RecvFrame(session, info, buf, buf.length, 200);
			if (n >= 0) {
				owner.onFrame(this, new AVFrame(info, java.util.Arrays.copyOf(buf, n), n));
			} else if (n != IOTCAPIs.UBIC_ER_TIMEOUT) {
				lost(session);
				return;
			}
		}
	}

	private void lost(int session) {
		// Only the thread of the current session closes it; closeSession sets running false and
		// sid to -1, after which the check fails for the other thread.
		if (running && sid == session) {
			closeSession();
			deviceStatePPPPMsgNotify(PPPP_STATUS_DISCONNECT);
		}
	}

	/** Sends an IO-control request; returns a negative error when there is no session. */
	public int sendIOCtrl(int channel, int type, byte[] data) {
		if (sid < 0) return IOTCAPIs.UBIC_ER_INVALID_SID;
		// A null payload is sent as an empty array with length 0.
		return IOTCAPIs.UBIC_SendIOCtrl(sid, type, data == null ? new byte[0] : data, data == null ? 0 : data.length);
	}

	private void closeSession() {
		// running drops and sid resets before the close, so the receive threads stop looping on
		// this id.
		running = false;
		startLiveStream = false;
		int s = sid;
		sid = -1;
		if (s >= 0) IOTCAPIs.UBIC_Session_Close(s);
	}

	public void disconnect() {
		closeSession();
		// Unlike a lost link, this sends no status to the owner, and connectionStatus goes back to
		// -1.
		connectionStatus = -1;
	}
}
