/*
 * Keeps one CameraSession per UID and carries everything between the screens and those sessions.
 * StartPPPP or AddCameraItem creates a session, and StartPPPP connects it on a background thread.
 * Requests are built by ints and text and go out through send or Write433Data, which look the
 * session up and call sendIOCtrl. Sessions call back into onStatus, onFrame and dispatchIOCtrl.
 * Dispatch tries each area's handler in a fixed order, then a default that sorts the rest by type
 * range. Listeners sit in volatile fields that are read once into a local before use, and the live
 * flag, stoppedPlayback and the cameras map are shared by the request and reply paths.
 */
package com.tutk.IOTC;

import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.IOTC.IOTCAPIs;
import com.sylato.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device link for cameras and doorbells: one session per UID, connect and login, IO-control
 * requests, live stream and the dispatch of what devices send to the listeners that screens set.
 * Status goes to the play interface as onRecordStatus(uid, 0, status) and to the device-state hub
 * ConnectionStatusManager as onConnectionStatus(uid, status); video frames as
 * onFrameData(uid, data, 1, size, onlineNum, timestamp, channel, frame); audio as
 * onRawData(data, length, codec, timestamp). IO-control replies go to the system-parameter
 * callback: named ones to their own method, the others as onStreamData(uid, data, type,
 * editCmd, allCounts, saveIndex, endFlag, length, size).
 */
public class CPPPPIPCChannelManagement {
	/**
	 * The camera link, made on first getInstance; CPPPPChannelManagement keeps its own.
	 */
	private static CPPPPIPCChannelManagement instance;

	/**
	 * Concurrent because connect threads, device callbacks and screens all use it; keys must be
	 * non-null.
	 */
	protected final Map<String, CameraSession> cameras = new ConcurrentHashMap<String, CameraSession>();
	/**
	 * Volatile and read into a local before each use, so a screen may set or clear it from any
	 * thread.
	 */
	protected volatile CameraCallbacks.VideoCallback playInterface;
	protected volatile CameraCallbacks.DeviceCallback systemCallback;
	protected volatile getCountBack countBack;

	public static synchronized CPPPPIPCChannelManagement getInstance() {
		if (instance == null) {
			instance = new CPPPPIPCChannelManagement();
		}
		return instance;
	}

	public void Init() {
		IOTCAPIs.UBIC_Initialize();
	}

	public void setPlayInterface(CameraCallbacks.VideoCallback cb) { playInterface = cb; }

	public void unsetPlayInterface(CameraCallbacks.VideoCallback cb) {
		// Clears the field only if cb is still the one set, so a closing screen cannot remove a
		// listener a newer screen has set.
		if (playInterface == cb) playInterface = null;
	}

	public void setCallBack_GSetSystemParmCallbackResult(CameraCallbacks.DeviceCallback cb) { systemCallback = cb; }

	public void setgetCountBack(getCountBack cb) { countBack = cb; }

	public CameraSession getexistCamera(String uid) {
		// Null-safe, unlike the direct cameras.get calls elsewhere.
		return uid == null ? null : cameras.get(uid);
	}

	public int StartPPPP(String name, String uid, String user, String pwd, String server) {
		// Connects without starting the live stream.
		return StartPPPP(name, uid, user, pwd, server, false);
	}

	/** Registers a session for uid without connecting; StartPPPP connects it later. */
	public void AddCameraItem(String name, String uid, String user, String pwd) {
		// A null or empty uid is ignored, and an existing session is left as it is, credentials
		// included.
		if (uid == null || uid.length() == 0 || cameras.containsKey(uid)) return;
		CameraSession session = new CameraSession("", uid, pwd, name);
		Camera cam = session;
		cam.owner = this;
		cam.mUID = uid;
		// Null name, user and password are stored as "".
		cam.mName = name == null ? "" : name;
		cam.mUser = user == null ? "" : user;
		cam.mPwd = pwd == null ? "" : pwd;
		cameras.put(uid, session);
	}

	/** Connects in the background; with withStream the live stream starts once the device is online. */
	public int StartPPPP(String name, String uid, String user, String pwd, String server, final boolean withStream) {
		if (uid == null || uid.length() == 0) return -1;
		Camera cam = cameras.get(uid);
		// A session made by AddCameraItem is reused, so its registration and the later connect
		// share one object.
		if (cam == null) {
			CameraSession session = new CameraSession(server, uid, pwd, name);
			cameras.put(uid, session);
			cam = session;
			cam.owner = this;
		}
		// The credentials are overwritten on every call, so a retry with a new password uses it.
		cam.mUID = uid;
		cam.mName = name == null ? "" : name;
		cam.mUser = user == null ? "" : user;
		cam.mPwd = pwd == null ? "" : pwd;
		final Camera c = cam;
		// connect runs on its own thread named after the uid; withStream and c are final so the
		// anonymous Runnable can read them.
		new Thread(new Runnable() {
			public void run() { c.connect(withStream); }
		}, "Connect-" + uid).start();
		// 0 comes back at once, before the connection is tried.
		return 0;
	}

	/** Logs in again on the open session with another account. */
	public void Logindevice(String uid, String user, String pwd) {
		// uid must not be null.
		final Camera cam = cameras.get(uid);
		if (cam == null) return;
		// The new account is stored even when no login follows, so a later login uses it.
		cam.mUser = user;
		cam.mPwd = pwd;
		// A new login is tried only while the session holds a session without a login or after a
		// rejected password; in any other state nothing is sent.
		if (cam.connectionStatus == Camera.PPPP_STATUS_GET_SESSION || cam.connectionStatus == Camera.PPPP_STATUS_INVALID_USER_PWD) {
			new Thread(new Runnable() {
				public void run() { cam.login(); }
			}).start();
		}
	}

	public void StopPPPP(String uid) {
		CameraSession cam = cameras.get(uid);
		if (cam != null) cam.disconnect();
	}

	public void Free(String uid) {
		// Disconnects first, while the session is still in the map for StopPPPP to find.
		StopPPPP(uid);
		cameras.remove(uid);
	}

	/**
	 * Disconnects but keeps the session registered, unlike Free.
	 */
	public void FreeDoolBell(String uid) { StopPPPP(uid); }

	public void removeCameraItem(String uid) { Free(uid); }

	void onStatus(Camera cam, int status) {
		CameraCallbacks.VideoCallback cb = playInterface;
		// The play interface gets the status only if one is set; the state hub always gets it.
		if (cb != null) cb.onRecordStatus(cam.mUID, 0, status);
		com.baidu.push.ConnectionStatusManager.getInstance().onConnectionStatus(cam.mUID, status);
	}

	void onFrame(Camera cam, AVFrame frame) {
		CameraCallbacks.VideoCallback cb = playInterface;
		if (cb == null) return;
		// Codec ids of 0x80 and above go to onRawData without any gate; lower ones go on only
		// while the live flag is set and no screen has paused the uid.
		if (frame.getCodecId() >= 0x80) {
			cb.onRawData(frame.frmData, frame.frmSize, frame.getCodecId(), frame.getTimeStamp());
		} else if (cam.isStartLiveStream() && !stoppedPlayback.contains(cam.mUID)) {
			cb.onFrameData(cam.mUID, frame.frmData, 1, frame.frmSize, frame.getOnlineNum(), frame.getTimeStamp(), frame.getChannel(), frame);
		}
	}

	void dispatchIOCtrl(Camera cam, int type, byte[] d) {
		// There is no return after this, so the upgrade reply also goes on through the handlers
		// below.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_UPDATEFILE_REQ + 1) com.sylato.manager.SettingsPathManager.getInstance().onResult(intAt(d, 0) == 0);
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_HAICHLOG_RESP) {
			com.baidu.push.PushCallback log = com.baidu.push.PushCallbackManager.getInstance().getCallback();
			// The flag handed on is whether the int at offset 16 is non-zero; a shorter reply
			// reads -1 there and so gives true.
			if (log != null) log.onLogData(d, intAt(d, 16) != 0);
			return;
		}
		// Doorbell-link replies are taken before any area handler.
		if (doorBellLinkReply(type, d)) return;
		// One block an area: each returns true when it has handed the reply on.
		if (liveReply(cam, type, d)) return;
		// liveReply must stay ahead of this: it reads the capability part of the settings record
		// and returns false, so this handler still parses the same reply.
		if (settingsReply(cam, type, d)) return;
		if (listsReply(cam, type, d)) return;
		if (eventsReply(cam, type, d)) return;
		if (musicReply(cam, type, d)) return;
		if (lockReply(cam, type, d)) return;
		if (accountReply(cam, type, d)) return;
		if (addDeviceReply(cam, type, d)) return;
		// Only replies that no handler took get this far: named ones go to their own callback, the
		// rest are sorted by range.
		CameraCallbacks.DeviceCallback cb = systemCallback;
		if (cb == null) return;
		String uid = cam.mUID;
		switch (type) {
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PIRDELAY_RESP:
			// The GET reply: the int at 8, then the int at 4.
			cb.onSetContrast(uid, intAt(d, 8), intAt(d, 4));
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRDELAY_RESP:
			// The third argument tells the three replies apart: -999 for a delay SET and -1 for
			// the PIR switch.
			cb.onSetContrast(uid, intAt(d, 0), -999);
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSWITCH_RESP:
			cb.onSetContrast(uid, intAt(d, 0), -1);
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_RECORDTIME_RESP:
			cb.onBinaryReply(uid, d, d.length);
			break;
		// The GET reply, two below the SET request: getPirInfomation sends SET - 2, and the device
		// answers at SET - 1.
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRINFO_REQ - 1: {
			// The PIR settings as JSON text; the doorbell work-mode screen reads them through JsonDispatcher.
			org.json.JSONObject json = null;
			try {
				// The whole reply is the JSON text; a parse failure leaves json null and is
				// reported as onJsonResult(false, null).
				json = new org.json.JSONObject(new String(d, java.nio.charset.Charset.forName("UTF-8")).trim());
			} catch (org.json.JSONException e) {
			}
			com.sylato.manager.JsonDispatcher.getInstance().onJsonResult(json != null, json);
			break;
		}
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRINFO_REQ + 1:
			com.sylato.manager.JsonDispatcher.getInstance().onJsonFlag(intAt(d, 0) == 0);
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_SLEEPTIME_REQ + 1: // the screens send the sleep time on their own, to keep the camera awake: no setting the user changed
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND_REQ + 1: // commands, not settings: a move of the camera's head,
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PAUSE_REQ + 1: // the playback's pause while the view's buffer runs full
			break;
		default:
			// A type in 0x3000 to 0x33FF with both low bits set, such as 0x3007, is taken as a SET
			// reply and reported for request 0x3006.
			if (type >= 0x3000 && type < 0x3400 && (type & 3) == 3) {
				// The reply to a setting's SET request: its result, for the request it answers.
				cb.onSettingChanged(uid, intAt(d, 0), type - 1);
			} else {
				// Everything else goes out as one complete record: editCmd 0, allCounts 1,
				// saveIndex 0, end flag 1, and the reply's length as both length and size.
				cb.onStreamData(uid, d, type, 0, 1, 0, 1, d.length, d.length);
			}
		}
	}

	/** Live view: talk, sound, quality, PTZ (0x0100-0x01FF) and the NVR channel replies. */
	boolean liveReply(Camera cam, int type, byte[] d) {
		// The settings record's capability word (int 25 of the 27 at 176; bit 2 the PTZ head) and cloud plan (byte 105),
		// as the live views read them (DeviceInfo.applyCapability); settingsReply then reads the rest of the record.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP && d.length >= SETTINGS_RECORD) {
			// Only when the reply holds the whole 444-byte record and the device is already in the
			// list.
			com.sylato.bean.DeviceInfo dev = com.sylato.fragment.DeviceListFragment.getDeviceByUid(cam.mUID);
			// Int 25 of those at 176 sits at 176 + 4 × 25 = 276.
			if (dev != null) dev.applyCapability(intAt(d, 276), d[105]);
		}
		// The camera's own snapshot (item 23 of 0x3216: result, item) and record (0x330E: state; 0x330C: recording or not) on
		// its SD card, as the Hunt view reads them from the triple hub: 20966 snapshot, 20968 record, 20970 record state.
		com.sylato.manager.TripleIntListenerHub hub = com.sylato.manager.TripleIntListenerHub.getInstance();
		// Read for every type, but used only when one of the three tests below matches.
		int result = intAt(d, 0);
		// Only the snapshot item of a SET_ITEM reply is taken here; other items fall through to
		// the default handling.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ITEM_REQ + 1 && intAt(d, 4) == AVIOCTRLDEFs.ITEM_SNAPSHOT) { hub.onTriple(20966, result, 0); return true; }
		// +3 and +1 of the GET request are the SET and GET replies, following the order
		// settakeRecord relies on when it sends GET + 2.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TAKERECORD_REQ + 3) { hub.onTriple(20968, result, 0); return true; }
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TAKERECORD_REQ + 1) { hub.onTriple(20970, result, 0); return true; }
		// On the NVR link: the live start of a channel and the channel switch (0x0110) answer the NVR views' hubs.
		if (!(this instanceof CPPPPChannelManagement)) return false;
		// On the camera link the test above has already returned false, so a live-start reply
		// there falls through to the default handling.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START + 1) com.sylato.manager.NvrDeviceListenerHub.getInstance().onLivePlayStarted(intAt(d, 0) == 0);
		else if (type == CPPPPChannelManagement.IOTYPE_USER_NVR_SWITCH_CHANNEL_REQ + 1) com.sylato.manager.NvrChannelListenerHub.getInstance().onConversionResult(cam.mUID, intAt(d, 0) == 0);
		else return false;
		return true;
	}

	/** Camera settings: the settings record 0x3001, network, upgrade, push, users, password, time zone. */
	boolean settingsReply(Camera cam, int type, byte[] d) {
		CameraCallbacks.DeviceCallback cb = systemCallback;
		String uid = cam.mUID;
		// 444 = 284 + 5 × 32, so the last version text ends the record.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP && d.length >= SETTINGS_RECORD) {
			// The settings record: mode and model (32 each); flag bytes 69, 73, 75 (bit 0 alarm sound, bit 1 summer time),
			// 79 (device version); the address at 80; the settings capabilities at 100; cloud plan and flags at 105-107;
			// feature bits at 172; 27 ints from 176; five version and vendor texts of 32 from 284.
			int[] v = new int[27];
			// The ints at 176, 180, up to 280.
			for (int i = 0; i < 27; i++) v[i] = intAt(d, 176 + 4 * i);
			String[] t = new String[7];
			// Texts 0 and 1 at offsets 0 and 32; texts 2 to 6 at 284, 316, 348, 380 and 412.
			for (int i = 0; i < 7; i++) t[i] = new String(d, i < 2 ? 32 * i : 284 + 32 * (i - 2), 32, java.nio.charset.Charset.forName("UTF-8")).trim();
			// The mode text is the device's model: kept for its uid (DeviceInfo and the add flow read it), and a doorbell's marks it.
			if (t[0].length() > 2) com.sylato.util.ProfileStore.getInstance().putString("DEVICE_MODE_STR" + uid, t[0]);
			com.sylato.bean.DeviceInfo dev = com.sylato.fragment.DeviceListFragment.getDeviceByUid(uid);
			if (dev != null) {
				// The same length test guards this, so a record with a blank mode keeps the
				// device's last deviceMode and isDoorbell.
				if (t[0].length() > 2) dev.isDoorbell = com.sylato.util.DeviceNameUtil.isDoorbellModel(dev.deviceMode = t[0]);
				// The capability int at 100, the flag bytes 79 and 107, and chosen ints of v are
				// copied onto the listed device.
				dev.applySettingsCapabilities(intAt(d, 100));
				dev.parseFlagsD(d[79]);
				dev.parseFlagsC(d[107]);
				dev.cfgEf = v[21];
				dev.eventSlotQ = v[5];
				dev.eventSlotR = v[6];
				dev.cfgEh = v[17];
				dev.cfgEj = v[14];
				// Bit 1 of byte 75: a byte of 0x03 gives 1, a byte of 0x01 gives 0.
				dev.cfgEr = (d[75] >> 1) & 1;
			}
			// The system callback gets the two texts, the first 26 ints, the raw record, the other
			// five texts, and v[26] last.
			if (cb != null) cb.onLongConfigUpdate(uid, t[0], t[1], v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10],
					v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], d,
					t[2], t[3], t[4], t[5], t[6], v[26]);
			// The same record to the live view, which keeps it on its device (mode, address at 80, flags).
			CameraCallbacks.VideoCallback play = playInterface;
			if (play != null) play.onDeviceSettings(uid, t[0], t[1], v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10],
					v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], d,
					t[2], t[3], t[4], t[5], t[6], v[26]);
			// Handled whole, so no later handler sees the record.
			return true;
		}
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SETTINGS_RESP) {
			// The device configuration block, in the layout DeviceInfo.parseDeviceConfig reads (PIR, white light, 4G card).
			com.sylato.bean.DeviceInfo dev = com.sylato.fragment.DeviceListFragment.getDeviceByUid(uid);
			// parseDeviceConfig reads the raw reply; an unknown uid drops it.
			if (dev != null) dev.parseDeviceConfig(d);
			return true;
		}
		// The GET replies, request plus one, of the volume and the body parameters.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TPVOLUME_REQ + 1 || type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BODYPARAM_REQ + 1) {
			// Temperature camera: its check volume; or body width level, measuring switch and period.
			com.sylato.bean.DeviceInfo dev = com.sylato.fragment.DeviceListFragment.getDeviceByUid(uid);
			// For an unknown device the reply is still taken, and nothing is passed on.
			if (dev == null) return true;
			if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TPVOLUME_REQ + 1) dev.tpVolume = intAt(d, 4);
			else {
				dev.bodyWidthLevel = intAt(d, 4);
				dev.measureSwitch = intAt(d, 8);
				dev.measureStartTime = intAt(d, 12);
				dev.measureEndTime = intAt(d, 16);
			}
			// The updated device goes to SearchDispatcher for either reply.
			com.sylato.manager.SearchDispatcher.getInstance().onDeviceInfo(dev);
			return true;
		}
		// The SET replies, at request + 3, since setTPVol and setBodyTempMeasureTime send request
		// + 2; the result goes both as a flag and, unchanged, to ErrorDispatcher.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TPVOLUME_REQ + 3 || type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BODYPARAM_REQ + 3) {
			com.sylato.manager.ReplyDispatcher.getInstance().onFlag(intAt(d, 0) == 0);
			com.sylato.manager.ErrorDispatcher.getInstance().onError(uid, intAt(d, 0));
			return true;
		}
		// Read once for the user cases; null means no key screen is listening.
		com.baidu.push.KeyOperationCallback keys = com.baidu.push.KeyOperationManager.getInstance().getCallback();
		// The count at offset 8 of the list replies, 0 when negative; a short reply reads -1 and
		// so gives 0.
		int n = Math.max(0, intAt(d, 8));
		switch (type) {
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PUSHNOTE_REQ + 1:
			// Result, end flag, count, then a sensor of 36 bytes each; the call with true ends the list.
			for (int i = 0; i < n && 12 + 36 * (i + 1) <= d.length; i++)
				com.baidu.push.PushNoteManager.getInstance().onPushNoteInfo(new com.sylato.bean.AlarmSensor(java.util.Arrays.copyOfRange(d, 12 + 36 * i, 48 + 36 * i)), false);
			// Sensor i was bytes 12 + 36i to 48 + 36i, and the loop stopped at the count or the
			// last whole record; this end call comes even for a failed reply with no records.
			com.baidu.push.PushNoteManager.getInstance().onPushNoteInfo(null, true);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PUSHNOTE_REQ + 1: {
			com.sylato.bean.AlarmSensor note = new com.sylato.bean.AlarmSensor();
			// Only the low byte of the sensor index at offset 4 and of the push flag at offset 8
			// is kept.
			note.updateFromBytes(new byte[] { (byte) intAt(d, 4), (byte) intAt(d, 8) });
			com.baidu.push.PushNoteManager.getInstance().onSetPushNoteState(note, intAt(d, 0) == 0);
			return true;
		}
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_USERLIST_REQ + 1:
			// Result, end flag, count, then the users of 68 bytes; the call with true ends the list.
			for (int i = 0; keys != null && i < n && 12 + 68 * (i + 1) <= d.length; i++)
				keys.onGetUserList(new UserInfo(java.util.Arrays.copyOfRange(d, 12 + 68 * i, 80 + 68 * i), true), false);
			// User i was bytes 12 + 68i to 80 + 68i, the 68-byte layout that user() writes; the
			// end call needs a listener too.
			if (keys != null) keys.onGetUserList(null, true);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_USERSTATE_REQ + 1:
			if (keys != null) keys.onChangeUserState(intAt(d, 0) == 0);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEL_USER_REQ + 1:
			if (keys != null) keys.onDeleteUser(intAt(d, 0) == 0);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_NETWORK_REQ + 1: {
			// As setNetWorkInfo writes it: host (64), port, automatic address, Wi-Fi name and key (32 each), then 16 octets.
			if (d.length < 200) return true;
			// A reply under 200 bytes was dropped above: 64 + 8 + 32 + 32 + 16 × 4 = 200, the
			// layout setNetWorkInfo writes.
			com.sylato.bean.CameraSettings net = new com.sylato.bean.CameraSettings((com.sylato.bean.CameraSettings) null);
			int[] o = new int[16];
			// The 16 octets sit at 136, 140, up to 196.
			for (int i = 0; i < 16; i++) o[i] = intAt(d, 136 + 4 * i);
			net.alias = uid;
			// The port at 64 and the automatic-address flag at 68, where any non-zero value means
			// on.
			net.port = intAt(d, 64);
			net.enabled = intAt(d, 68) != 0;
			net.ip1 = o[0]; net.ip2 = o[1]; net.ip3 = o[2]; net.ip4 = o[3]; net.mask1 = o[4]; net.mask2 = o[5]; net.mask3 = o[6]; net.mask4 = o[7];
			net.gateway1 = o[8]; net.gateway2 = o[9]; net.gateway3 = o[10]; net.gateway4 = o[11]; net.dns1 = o[12]; net.dns2 = o[13]; net.dns3 = o[14]; net.dns4 = o[15];
			// The settings screen shows the address, net mask, gateway and DNS server from these four texts.
			net.uid = o[0] + "." + o[1] + "." + o[2] + "." + o[3];
			net.password = o[4] + "." + o[5] + "." + o[6] + "." + o[7];
			net.ssid = o[8] + "." + o[9] + "." + o[10] + "." + o[11];
			net.host = o[12] + "." + o[13] + "." + o[14] + "." + o[15];
			// The settings go first, then the address text alone.
			com.baidu.push.PushManager.getInstance().onCameraSettings(net);
			com.baidu.push.PushManager.getInstance().onPushResult(true, net.uid); // the address, as the information screens show it
			return true;
		}
		// text(d, 8) reads up to 32 bytes from offset 8, and gives "" when the reply ends before
		// it.
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_UPDATEFILEINFO_REQ + 1:
			// Result, the new-version flags, then the version on offer (32).
			if (cb != null) cb.onAccountInfo(uid, new com.sylato.bean.NvrVersionInfo(d, text(d, 8)));
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PASSWORD_REQ + 1:
			// The camera checked the old password: 0 when the new one is in force. The add flow reads it as a
			// setting's result, the settings screen as onSetRotation.
			if (cb != null) cb.onSettingChanged(uid, intAt(d, 0), type - 1);
			// Both callbacks get the same result; a short reply reports -1.
			if (cb != null) cb.onSetRotation(uid, intAt(d, 0), 0);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
			// The networks the camera sees, read by the settings screen's Wi-Fi row.
			if (cb != null) cb.onBinaryData(uid, d, d.length);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP:
			// The result goes on as given, with the uid.
			com.baidu.push.WifiSetupManager.getInstance().onWifiResult(uid, intAt(d, 0));
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_CREATE_TEMPUSER_REQ + 1:
			// The text at offset 4 and the result at 0.
			if (keys != null) keys.onCreateTempUser(text(d, 4), intAt(d, 0));
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_UPDATESTATE_REQ + 1: // the last upgrade's result (0 done), to the device-info screen
			// Success is result 0; the first argument is always true.
			com.baidu.push.PushManager.getInstance().onPushState(true, intAt(d, 0) == 0);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP: // the SD card formatted (0) or not, as the settings screen reads it
			// The result and a fixed 0.
			if (cb != null) cb.onSetBitrate(uid, intAt(d, 0), 0);
			return true;
		}
		// Not a settings reply, so the next handler tries it.
		return false;
	}

	private static String text(byte[] d, int off) {
		// At most 32 bytes from off, fewer when the reply ends sooner, and "" when off is past the
		// end.
		return d.length <= off ? "" : new String(d, off, Math.min(32, d.length - off), java.nio.charset.Charset.forName("UTF-8")).trim();
	}

	/** Size of the settings record of 0x3001. */
	public static final int SETTINGS_RECORD = 444;

	/** Lists kept on the camera: alarm areas, sensors, presets, smart-home devices. */
	boolean listsReply(Camera cam, int type, byte[] d) {
		CameraCallbacks.DeviceCallback cb = systemCallback;
		CameraCallbacks.VideoCallback play = playInterface;
		switch (type) {
		case 8451: case 8455: case 8457: case 8459: case 8461: case 8463: case 8465: case 8193: {
			// Sensor and alarm-area replies: a 24-byte head, then the records.
			AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead h = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(d);
			// A reply no longer than the head gives an empty body rather than a negative range.
			byte[] body = d.length > AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.SIZE
					? java.util.Arrays.copyOfRange(d, AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.SIZE, d.length) : new byte[0];
			// The head's fields fill the list arguments; the body's length and the whole reply's
			// length both go along.
			if (cb != null) cb.onStreamData(cam.mUID, body, type, h.getCmd(), h.getAllCounts(), h.getSaveIndex(), h.getEngFlag(), body.length, d.length);
			return true;
		}
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESET_REQ + 1:
			// The presets: a count, then index and 32-byte name each; one onStatusFlag a preset, then the end.
			for (int i = 0, n = intAt(d, 0); i < n && play != null && d.length >= 40 + 36 * i; i++)
				play.onStatusFlag(new String(d, 8 + 36 * i, 32, java.nio.charset.Charset.forName("UTF-8")).trim(), intAt(d, 4 + 36 * i), false);
			// Preset i's index was at 4 + 36i and its name at 8 + 36i; the end call puts the uid
			// in the name slot, with the count and true.
			if (play != null) play.onStatusFlag(cam.mUID, intAt(d, 0), true);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRESET_REQ + 1: {
			// The result of a preset command (1 add, 2 go to, 3 delete, 4 rename, 5 replace).
			boolean ok = intAt(d, 0) == 0;
			// The reply echoes the command, which picks the callback; command 2 (go to) calls
			// none.
			int cmd = intAt(d, 4);
			if (play == null) return true;
			// Add and replace both report through onRecording, delete through onSpeaker and rename
			// through onMotion.
			if (cmd == 1 || cmd == 5) play.onRecording(ok);
			else if (cmd == 3) play.onSpeaker(ok);
			else if (cmd == 4) play.onMotion(ok);
			return true;
		}
		}
		return false;
	}

	/** Events, playback and downloads: SD card, NVR events, pictures, doorbell logs. */
	boolean eventsReply(Camera cam, int type, byte[] d) {
		CameraCallbacks.VideoCallback cb = playInterface;
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP || type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SDPAGE_LIST_REQ + 1) {
			// A page of records: channel (or pictures flag), page, total, count, end flag, then the
			// start second, type, length and size of each; one onTimedData a record, then the end marker.
			boolean list = type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP;
			// The count is capped by the records the reply holds: a 68-byte reply holds (68 - 20)
			// / 16 = 3 whatever the count says, and a negative count gives 0.
			int total = intAt(d, 8), n = Math.max(0, Math.min(intAt(d, 12), (d.length - 20) / 16));
			for (int i = 0; cb != null && i < n; i++) {
				// Record i at 20 + 16i: start second, type, length, size.
				int o = 20 + i * 16, length = intAt(d, o + 8), size = intAt(d, o + 12);
				// The event list passes size then length in these two slots, the SD page length
				// then size.
				cb.onTimedData(cam.mUID, d, total, intAt(d, o), intAt(d, o + 4), list ? size : length, list ? length : size, 0);
			}
			// The end marker has zero record fields and flag 1, and comes after the records.
			if (cb != null) cb.onTimedData(cam.mUID, d, total, 0, 0, 0, 0, 1);
			return true;
		}
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_DOORBELLLOGS_REQ + 1) {
			// Result, end flag, count, then 8 bytes a log (header, type, temperature, time); to AlarmDispatcher, then the end marker.
			com.sylato.manager.AlarmDispatcher hub = com.sylato.manager.AlarmDispatcher.getInstance();
			// A failed result gives no logs; the count is capped by the whole 8-byte records
			// present.
			int n = intAt(d, 0) != 0 ? 0 : Math.max(0, Math.min(intAt(d, 8), (d.length - 12) / 8));
			for (int i = 0; i < n; i++) hub.onStreamBegin(true, false, new com.sylato.bean.MediaItem(java.util.Arrays.copyOfRange(d, 12 + i * 8, 20 + i * 8)));
			// The end call carries the success flag, so a failed read is reported there.
			hub.onStreamBegin(intAt(d, 0) == 0, true, null);
			return true;
		}
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELL_BITMAP_REQ + 1) {
			// The picture's time, then its JPEG; to the device-event hub as a thumbnail.
			android.graphics.Bitmap picture = d.length > 4 ? android.graphics.BitmapFactory.decodeByteArray(d, 4, d.length - 4) : null;
			// The int at 0 is the picture's time.
			if (picture != null) com.sylato.manager.NvrDeviceListenerHub.getInstance().onThumbnail(cam.mUID, intAt(d, 0), picture);
			return true;
		}
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_BITMAP_REQ + 1) {
			// Which minutes (or days) hold recordings, as a MediaPacket tagged with the device: to the timeline's dispatcher.
			com.sylato.bean.MediaPacket packet = new com.sylato.bean.MediaPacket(d);
			packet.tag = cam.mUID;
			com.m.dispatch.ListenerDispatcher.getInstance().onUpdate(packet, true);
			return true;
		}
		// A successful seek turns the live flag on, so onFrame passes the recording's frames; a
		// failed one turns it off.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_SEEK_REQ + 1) {
			cam.setStartLiveStream(intAt(d, 0) == 0); // result, serial: the recording's frames come on the stream from there
			return true;
		}
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP) {
			// Command and result; the recording's frames come on the stream while it plays.
			int command = intAt(d, 0), result = intAt(d, 4);
			// Start turns the flag on only on success; stop turns it off whatever the result.
			if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START) cam.setStartLiveStream(result == 0);
			if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP) cam.setStartLiveStream(false);
			// Every play-control reply also goes to onQuality, pause and resume included.
			if (cb != null) cb.onQuality(cam.mUID, command, result);
			return true;
		}
		return false;
	}

	/** Music on the speaker: library, playlists, history, play state, volume. */
	boolean musicReply(Camera cam, int type, byte[] d) {
		// Only the GET and SET music replies.
		if (type != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ + 1 && type != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ + 1) return false;
		// Any other thread re-posts the same call to the main looper and reports the reply as
		// taken; the call then runs again there and passes this test.
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			// On the main thread, after the screen that asked has registered its listener (in its onResume).
			new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> musicReply(cam, type, d));
			return true;
		}
		// Sub-command and result; a list reply then has its end flag and payload.
		com.sylato.manager.MessageDispatcher hub = com.sylato.manager.MessageDispatcher.getInstance();
		// Sub-command at 0, result at 4, end flag at 8; a short reply reads -1, giving ok false
		// and end true.
		int sub = intAt(d, 0);
		boolean ok = intAt(d, 4) == 0, end = intAt(d, 8) != 0;
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ + 1) {
			// sub is the first int the SET request carried: 5 from addFavoriteTrack, 6 from
			// delFavoriteTrack, 3 from controlBtPlayMode, 8 from setBtPlayInputMode.
			if (sub == 5) hub.onExtraState(ok);
			else if (sub == 6) hub.onRecordState(ok);
			else if (sub == 3) hub.onResetState(ok); // the Bluetooth screens read what plays again
			else if (sub == 8) hub.onPlaybackState(ok); // the input switched: the screens reload the list of that input
			else if (sub == 9) hub.onSyncState(ok); // a seek in its own file: a refused one puts the bar back
			else if (sub == 2) hub.onSnapshotState(ok); // a seek in the network track: a refused one puts the bar back
			else if (sub == 11 || sub == 16) hub.onAudioState(ok); // a file chosen, the play order: the screens read what plays again
			else if (sub == 12 || sub == 15 || sub == 32) hub.onPowerState(ok);
			else if (sub == 30 || sub == 31 || sub == 33) hub.onLinkState(ok);
			else hub.onTalkState(ok);
			return true;
		}
		// The payload starts at 12; a reply of 12 bytes or less gives an empty body.
		byte[] body = d.length > 12 ? java.util.Arrays.copyOfRange(d, 12, d.length) : new byte[0];
		switch (sub) {
		case 0: // state, track id, length, name (64), the second it is at (the screens count on from it): what plays
			// The track fields start at 4 in the body; the int at 76 sets the colour and the int
			// at 0 the progress.
			com.sylato.bean.MenuItem playing = track(body, 4);
			playing.setColor(intAt(body, 76));
			hub.onItemSelected(playing);
			hub.onPlayProgress(intAt(body, 0));
			break;
		// copyOf pads a shorter body with zeros, so PlaybackInfo always gets 120 bytes.
		case 1: hub.onPlaybackInfo(ok, new com.sylato.bean.PlaybackInfo(java.util.Arrays.copyOf(body, 120))); break;
		// 6 bytes, padded in the same way.
		case 3: hub.onStatusInfo(ok, new com.sylato.bean.StatusBean(java.util.Arrays.copyOf(body, 6))); break;
		case 4: hub.onTextData(ok, end, body); break;
		case 5: hub.onRecordFrame(ok, end, body); break;
		case 6: case 22: hub.onVideoFrame(ok, end, body); break;
		case 20: hub.onAudioFrame(ok, end, body); break;
		case 21: hub.onLockData(ok, end, body); break;
		case 7: case 23: { // count, then id, length and name (64) of each track; then the end marker
			// The count is capped by the whole 72-byte tracks after the 4-byte count; a negative
			// count gives 0.
			int n = Math.max(0, Math.min(intAt(body, 0), (body.length - 4) / 72));
			// Runs n + 1 times: with n = 2, items 0 and 1 go out with end false, then null with
			// end true.
			for (int i = 0; i <= n; i++) {
				com.sylato.bean.MenuItem item = i < n ? track(body, 4 + i * 72) : null;
				// Sub 23 answers getCollectionMusic and reports removals; sub 7 answers
				// getHistoryPlayList and reports each track both as added and as changed.
				if (sub == 23) hub.onItemRemoved(ok, i == n, item);
				else {
					hub.onItemAdded(ok, i == n, item);
					// onItemChanged takes the end flag last.
					hub.onItemChanged(ok, item, i == n);
				}
			}
			break;
		}
		}
		return true;
	}

	/** A track as the music screens hold it: id (sort key), length (rank and duration), name (caption). */
	private static com.sylato.bean.MenuItem track(byte[] b, int off) {
		com.sylato.bean.MenuItem item = new com.sylato.bean.MenuItem();
		// The id at off; the length at off + 4 is used for both rank and duration.
		item.setSortKey(intAt(b, off));
		item.setRank(intAt(b, off + 4));
		item.setDuration(intAt(b, off + 4));
		// The 64-byte name at off + 8 is read only if the whole 72-byte track is there.
		item.setCaption(b.length >= off + 72 ? new String(b, off + 8, 64, java.nio.charset.Charset.forName("UTF-8")).trim() : "");
		return item;
	}

	/** Smart lock and doorbell: lock users, fingerprints, passwords, work mode. */
	boolean lockReply(Camera cam, int type, byte[] d) {
		com.sylato.manager.ControlDispatcher users = com.sylato.manager.ControlDispatcher.getInstance();
		switch (type) {
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_LIST_REQ + 1:
			// The lock users: a count, then a 204-byte record each; one onFingerLock a user, then the end.
			for (int i = 0, n = intAt(d, 0); i < n && d.length >= 4 + 204 * (i + 1); i++) {
				com.sylato.bean.FingerLockBean user = new com.sylato.bean.FingerLockBean();
				// User i covers bytes 4 + 204i to 4 + 204(i + 1); the loop stops at the count or
				// the last whole user.
				user.parseData(java.util.Arrays.copyOfRange(d, 4 + 204 * i, 4 + 204 * (i + 1)));
				users.onFingerLock(false, user);
			}
			// The end marker is always sent, also for an empty or short reply.
			users.onFingerLock(true, null);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_LOG_REQ + 1: {
			// The lock's log: result, end flag, count, then 40 bytes a log (time, user event at 4, user name (32) at 8), as
			// MediaItem reads it; to AlarmDispatcher's onStreamEnd, which the screens read lock logs from, then the end marker.
			com.sylato.manager.AlarmDispatcher hub = com.sylato.manager.AlarmDispatcher.getInstance();
			// No logs when the result is non-zero; the count is capped by the whole 40-byte logs
			// present.
			int n = intAt(d, 0) != 0 ? 0 : Math.max(0, Math.min(intAt(d, 8), (d.length - 12) / 40));
			for (int i = 0; i < n; i++) hub.onStreamEnd(true, false, new com.sylato.bean.MediaItem(java.util.Arrays.copyOfRange(d, 12 + i * 40, 52 + i * 40), false, true));
			// The end call carries whether the read succeeded.
			hub.onStreamEnd(intAt(d, 0) == 0, true, null);
			return true;
		}
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_ADD_REQ + 1:
			// The result and the new user's id; a refusal gives its status code (6: the user exists).
			if (intAt(d, 0) == 0) users.onRecordProgress(true, intAt(d, 4));
			else com.sylato.manager.StatusDispatcher.getInstance().onStatus(intAt(d, 0));
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_EDIT_REQ + 1:
			// Edit and delete give only success or failure.
			users.onRecordStart(intAt(d, 0) == 0);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_DEL_REQ + 1:
			users.onRecordStop(intAt(d, 0) == 0);
			return true;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_ADDID_REQ + 1:
			// The enrolment's status: 0 done, 1 timed out, 2 the same finger, 3 error, 4 cancelled, 5 in progress.
			com.sylato.manager.StatusDispatcher.getInstance().onStatus(intAt(d, 0));
			return true;
		}
		// Not a lock reply.
		return false;
	}

	/** Account and app: login logs and the device-side account replies. */
	boolean accountReply(Camera cam, int type, byte[] d) {
		if (type != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LOGINLOG_REQ + 1) return false;
		// The login log as text: one login a line, its fields (time in hex seconds, result, account,
		// phone id, phone name) split by commas; then the end of the list.
		com.baidu.push.PushCallbackManager log = com.baidu.push.PushCallbackManager.getInstance();
		// Lines are split on \n and empty ones skipped; split(",", -1) keeps trailing empty
		// fields, so "a,b,," gives 4 fields where plain split would give 2.
		for (String line : new String(d, java.nio.charset.Charset.forName("UTF-8")).split("\n"))
			if (line.length() > 0) log.onLoginLogReceived(new com.sylato.bean.LoginRecord(line.split(",", -1)), false);
		// The end call follows even an empty log.
		log.onLoginLogReceived(null, true);
		return true;
	}

	/** Adding a device: Wi-Fi configuration, AP mode and the add flow's replies. */
	boolean addDeviceReply(Camera cam, int type, byte[] d) {
		com.sylato.manager.NvrDeviceListenerHub hub = com.sylato.manager.NvrDeviceListenerHub.getInstance();
		if (type == CPPPPChannelManagement.IOTYPE_USER_NVR_GET_APACCOUNT_REQ + 1) {
			// A count, then per account the Wi-Fi name and password (32 bytes each); a last call marks the end.
			for (int i = 0; i < intAt(d, 0) && 4 + 64 * (i + 1) <= d.length; i++) {
				// Account i: the name at 4 + 64i and the password at 36 + 64i, decoded with the
				// platform's default charset rather than a named UTF-8.
				hub.onApAccountResult(new String(d, 4 + 64 * i, 32).trim(), new String(d, 36 + 64 * i, 32).trim(), false);
			}
			// The end call comes even for a count of 0.
			hub.onApAccountResult(null, null, true);
			return true;
		}
		// Running only when the result is 0 and the second int is 1; a short reply gives false.
		if (type == CPPPPChannelManagement.IOTYPE_USER_NVR_APLISTENER_REQ + 1) {
			// The result, then whether the listener now runs.
			hub.onApListenerStarted(intAt(d, 0) == 0 && intAt(d, 4) == 1);
			return true;
		}
		return false;
	}

	/** Connects to uid as a temporary user (the scanner's first look at a device); its status goes to cb's onRecordStatus. */
	public int StartPPPPTempUser(String name, String uid, String user, String pwd, CameraCallbacks.VideoCallback cb) {
		// Replaces whatever play interface is set, so cb gets every status until another screen
		// sets its own.
		setPlayInterface(cb);
		// No server is given, and no stream starts.
		return StartPPPP(name, uid, user, pwd, null);
	}

	/** Logs in again on uid's session with the login key that a QR code gave. */
	public void loginTempUser(String uid, String key) {
		// The same path as any re-login, so it goes out only while the session waits for a login
		// or had its password rejected.
		Logindevice(uid, "temp-user", key);
	}

	private static int intAt(byte[] d, int off) {
		// -1 for a read past the end, so short replies never throw here.
		return d.length >= off + 4 ? Packet.byteArrayToInt_Little(d, off) : -1;
	}

	/** Builds a request body from little-endian ints. */
	protected static byte[] ints(int... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Four bytes per value: ints(a, b, c) is 12 bytes, and ints() is empty.
		for (int v : values) out.write(Packet.intToByteArray_Little(v), 0, 4);
		return out.toByteArray();
	}

	/** Sends an IO-control request to the session of uid; -1 when there is none. */
	protected int send(String uid, int type, byte[] data) {
		CameraSession cam = uid == null ? null : cameras.get(uid); // a screen that has let its device go sends nothing
		// Everything here goes on session channel 0; the five-argument Write433Data picks another
		// channel.
		return cam == null ? -1 : cam.sendIOCtrl(0, type, data);
	}

	/** Sends the first len bytes of a sensor or alarm-area request (8450 ...). */
	public int Write433Data(String uid, int type, byte[] data, int len) {
		// copyOf pads with zeros or cuts: 8 bytes of data with len 12 send 12, the last 4 zero.
		return send(uid, type, java.util.Arrays.copyOf(data, len));
	}

	/** Sends an IO-control request with the whole of data. */
	public int Write433Data(String uid, int type, byte[] data) {
		return send(uid, type, data);
	}

	void startLive(Camera cam, int channel, int streamType) {
		// Flag on and pause mark off before the request, so onFrame does not drop the first
		// frames.
		cam.setStartLiveStream(true);
		stoppedPlayback.remove(cam.mUID);
		// Channel and stream type as 8 bytes, on that channel.
		cam.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, ints(channel, streamType));
	}

	public void StartPPPPLivestream(String uid, int streamType) {
		CameraSession cam = cameras.get(uid);
		if (cam != null) startLive(cam, 0, streamType);
	}

	public void StartPPPPLivestream(String uid, int streamType, Object screen) { StartPPPPLivestream(uid, streamType); }

	public void StartTempPPPPLivestream(String uid, int streamType) { StartPPPPLivestream(uid, streamType); }

	public void StopPPPPLivestream(String uid) {
		CameraSession cam = cameras.get(uid);
		if (cam == null) return;
		// Flag off first, so frames in flight are dropped.
		cam.setStartLiveStream(false);
		cam.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, ints(0));
	}

	public void StopAllPPPPLivestream(String uid) { StopAllPPPPLivestream(uid, 0); }

	public void StopAllPPPPLivestream(String uid, int channel) {
		// Stops the video on channel 0, then sends the audio stop with channel in its body, also
		// on channel 0.
		StopPPPPLivestream(uid);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, ints(channel));
	}

	public void StopShow(String uid) { StopPPPPLivestream(uid); }

	public void PPPPGetDevAdvanceInfoCTL(String uid) { PPPPGetDevAdvanceInfoCTL(uid, 0); }

	public void PPPPGetDevAdvanceInfoCTL(String uid, int channel) {
		// The reply is the settings record parsed by liveReply and settingsReply.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_REQ, ints(channel));
	}

	public void getSettingInfomation(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SETTINGS_REQ, ints(0));
	}

	public void setPIRSensitiveLever(String uid, int slot, int channel, int delay) {
		// slot, channel and delay as 12 bytes; the reply reaches onSetContrast with -999.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRDELAY_REQ, ints(slot, channel, delay));
	}

	public void getPIRSensitiveLever(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PIRDELAY_REQ, ints(0));
	}

	public void SetPIRParam(String uid, int on) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSWITCH_REQ, ints(on));
	}

	public void setWIFIAutoOff(String uid, int seconds) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_WIFIAUTOOFF_REQ, ints(seconds));
	}

	public void setKaanskyFullColorsState(String uid, int on) {
		// GET + 2 is the SET request, as for the settings below that have only a GET constant.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_FULLCOLORS_REQ + 2, ints(on));
	}

	public void protectLowPowerDevice(String uid, int on) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_LOWPWRPROTECT_REQ + 2, ints(on));
	}

	public void setLowPowerConsumptionEnable(String uid, int on) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_LOWPWRCONSUMPTION_REQ + 2, ints(on));
	}

	public void setDLJPIRdistance(String uid, int distance) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRDISTANCE_REQ, ints(distance));
	}

	public void pirSensitivitySetting(String uid, int sensitivity) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSENSITIVITY_REQ, ints(sensitivity));
	}

	public void setCaptureNs(String uid, int mode, int param) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_CAPTURENS_REQ, ints(mode, param));
	}

	public void setShootingGap(String uid, int gap, int param) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_SHOOTINGGAP_REQ, ints(gap, param));
	}

	public void setRecordOnOff(String uid, int on, int w, int x, int y, int z) {
		// Five ints, 20 bytes, in the order given.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_RECORDONOFF_REQ, ints(on, w, x, y, z));
	}

	public void getDoorbellBattery(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BATTERY_REQ, ints(0));
	}

	public void FormatSD(String uid) { FormatSD(uid, 0); }

	public void FormatSD(String uid, int channel) {
		// The reply reaches the system callback as onSetBitrate.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, ints(channel));
	}

	public void makeDoorBellSleep(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVICESLEEP_REQ, ints(0));
	}

	/** Bytes of s in UTF-8, cut or zero-padded to size. */
	protected static byte[] text(String s, int size) {
		// A null string becomes all zeros.
		byte[] b = s == null ? new byte[0] : s.getBytes(java.nio.charset.Charset.forName("UTF-8"));
		// copyOf pads with zeros or cuts: "abc" at size 32 gives 3 bytes and 29 zeros, and a
		// 40-byte name keeps its first 32.
		return java.util.Arrays.copyOf(b, size);
	}

	/** A user as the device keeps it: name (32), key (32), enabled, manager, list index, login count. */
	private static byte[] user(UserInfo u) {
		// 68 bytes, the size settingsReply reads each user at; the four trailing fields keep only
		// their low byte.
		byte[] b = new byte[68];
		System.arraycopy(text(u.getUserName(), 32), 0, b, 0, 32);
		System.arraycopy(text(u.getUserKey(), 32), 0, b, 32, 32);
		b[64] = (byte) u.getEnabled();
		b[65] = (byte) u.getManager();
		b[66] = (byte) u.getListIndex();
		b[67] = (byte) u.getLoginCount();
		return b;
	}

	public void StartLiveCmd(String uid, int streamType) { StartPPPPLivestream(uid, streamType); }

	public void setStartFromPush(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_STARTFROMPUSH_REQ, ints(1));
	}

	public void GetRecordTimeParam(String uid, int recordType) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_RECORDTIME_REQ, ints(recordType));
	}

	public void SetRecordTimeParam(String uid, byte[] bits, int length) {
		// length may be larger than bits, in which case copyOf pads with zeros.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_RECORDTIME_REQ, java.util.Arrays.copyOf(bits, length));
	}

	public void SetTimeZoneParam(String uid, int offset, int zoneIndex, int dst) {
		// offset, zone index and summer time as 12 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ, ints(offset, zoneIndex, dst));
	}

	public void getAllNoteInfo(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PUSHNOTE_REQ, ints(0));
	}

	/** The same list in the newer form, for devices of IPC type 1. */
	public void getAllNoteInfoNew(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PUSHNOTE_REQ, ints(1));
	}

	public void setNoteInfo(String uid, byte sensorIndex, int push) {
		// The mask keeps the signed byte unsigned, so 0xFF goes as 255.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PUSHNOTE_REQ, ints(sensorIndex & 0xff, push));
	}

	/** Tells the device where to send its alarm pushes, and the token that they carry. */
	public void setPushInfo(String uid, String url, String token) {
		// 256 bytes of url, then 64 of token: 320 in all.
		byte[] b = new byte[320];
		System.arraycopy(text(url, 256), 0, b, 0, 256);
		System.arraycopy(text(token, 64), 0, b, 256, 64);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PUSHINFO_REQ, b);
	}

	public void hwdelPushToken(String uid, String token) {
		// The token alone, in 256 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEL_PUSHTOKEN_REQ, text(token, 256));
	}

	public void setSleepTime(String uid, int seconds) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_SLEEPTIME_REQ, ints(seconds));
	}

	public void getUserList(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_USERLIST_REQ, ints(0));
	}

	public void approveUser(String uid, UserInfo u) {
		byte[] b = user(u);
		// The enabled byte is forced to 1 whatever u says; disapproveUser forces 0.
		b[64] = 1;
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_USERSTATE_REQ, b);
	}

	public void disapproveUser(String uid, UserInfo u) {
		byte[] b = user(u);
		b[64] = 0;
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_USERSTATE_REQ, b);
	}

	public void delUser(String uid, UserInfo u) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEL_USER_REQ, user(u));
	}

	public void createTempUserNew(String uid, UserInfo u) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_CREATE_TEMPUSER_REQ, user(u));
	}

	public void getLastUpdateState(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_UPDATESTATE_REQ, ints(channel));
	}

	public void setUpdatefileinfo(String uid, byte[] info, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_UPDATEFILE_REQ, info);
	}

	/** The MAC address of this phone's Wi-Fi interface, "" when it has none. */
	public String getMac() {
		try {
			// Looks up the interface named wlan0; when the phone has none, nothing is appended and
			// "" comes back.
			java.net.NetworkInterface wlan = java.net.NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; mac != null && i < mac.length; i++)
				sb.append(String.format(i == 0 ? "%02X" : ":%02X", mac[i]));
			// Each byte is printed as two upper-case hex digits, joined by colons; a negative byte
			// such as -1 prints as FF.
			return sb.toString();
		} catch (java.net.SocketException e) {
			return "";
		}
	}

	public void getPresetList(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESET_REQ, ints(0));
	}

	/** One preset command: 1 add, 2 go to, 3 delete, 4 rename, 5 replace; the name is 32 bytes. */
	private void presetCmd(String uid, int cmd, int index, String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Command and index (8 bytes), then the name (32): 40 bytes on channel 0.
		out.write(ints(cmd, index), 0, 8);
		out.write(text(name, 32), 0, 32);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRESET_REQ, out.toByteArray());
	}

	public void addPreset(String uid, String name, int index) { presetCmd(uid, 1, index, name); }

	public void goPreset(String uid, int index) { presetCmd(uid, 2, index, ""); }

	public void delPresetOne(String uid, int index) { presetCmd(uid, 3, index, ""); }

	public void rePreset(String uid, String name, int index) { presetCmd(uid, 4, index, name); }

	public void replacePreset(String uid, String name, int index) { presetCmd(uid, 5, index, name); }

	public void getPresetGuards(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESETGUARDS_REQ, ints(0));
	}

	/** Preset patrol: 1 add, 2 rename; days is a weekday bit mask, time the seconds of the day. */
	private void presetGuardsCmd(String uid, int cmd, String name, int days, int on, int time) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 16 bytes of ints, then the 32-byte name: 48.
		out.write(ints(cmd, days, on, time), 0, 16);
		out.write(text(name, 32), 0, 32);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRESETGUARDS_REQ, out.toByteArray());
	}

	public void addPresetGuards(String uid, String name, int days, int on, int time) {
		presetGuardsCmd(uid, 1, name, days, on, time);
	}

	public void rePresetGuards(String uid, String name, int days, int on, int time) {
		presetGuardsCmd(uid, 2, name, days, on, time);
	}

	public void setPPPPPTZControl(String uid, int command) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND_REQ, ints(command));
	}

	public void setPTZargs(String uid, int value) {
		// The value goes in the GET request; getPTZargs sends 0.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PTZINFO_REQ, ints(value));
	}

	public void setPTZControl(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PTZCHANNEL_REQ, ints(channel));
	}

	public void getPtzZoomValue(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PTZZOOM_REQ, ints(0));
	}

	public void setDevicePTZAuto(String uid, int on) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PTZAUTO_REQ, ints(on));
	}

	/** The left-right scan: the second int of the auto request selects it. */
	public void setDevicePTZAutoRL(String uid, int on) {
		// The second int is 1; setDevicePTZAuto sends only the first.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PTZAUTO_REQ, ints(on, 1));
	}

	public void getPrivateMode(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRIVACY_REQ, ints(0));
	}

	public void setPrivateMode(String uid, int mode) { setPrivateMode(uid, mode, new byte[0]); }

	/** The extra bytes (a privacy code, say) follow the mode. */
	public void setPrivateMode(String uid, int mode, byte[] extra) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ints(mode), 0, 4);
		// extra must not be null; an empty array sends the mode alone.
		out.write(extra, 0, extra.length);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRIVACY_REQ, out.toByteArray());
	}

	/** Sets a device setting that is one int (see AVIOCTRLDEFs.ITEM_*). */
	private void setItem(String uid, int item, int value) {
		// Item and value as 8 bytes on channel 0.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ITEM_REQ, ints(item, value));
	}

	public void SetOSDItemParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_OSD, value); }

	public void SetDSTItemParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_DST, value); }

	public void SetIRParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_IR, value); }

	public void SetMICParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_MIC, value); }

	public void SetMotiondetectParam(String uid, int sensitivity, int enable) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ, ints(sensitivity, enable));
	}

	public void SetIRLedParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_IRLED, value); }

	public void SetAlarmModeParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_ALARMMODE, value); }

	public void SetEnvironmentModeParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_ENVIRONMENT, value); }

	public void SetVideoModeParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_VIDEOMODE, value); }

	public void SetSpeakParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_SPEAKER, value); }

	public void SetbAlarmSoundSwitchParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_ALARMSOUND, value); }

	public void nightWhiteLight(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_NIGHTWHITELIGHT, value); }

	public void setRecrodTimeParam(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_RECORDTIME, value); }

	public void setDoorbellWorkMode(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_DOORBELLWORKMODE, value); }

	public void setLedSemaphore(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_LEDSEMAPHORE, on); }

	private static byte[] passwords(String oldPwd, String newPwd) {
		// 64 bytes, old then new at 32 each, for the three password requests below.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(oldPwd, 32), 0, 32);
		out.write(text(newPwd, 32), 0, 32);
		return out.toByteArray();
	}

	public void SetNewPasswordParam(String uid, String oldPwd, String newPwd) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PASSWORD_REQ, passwords(oldPwd, newPwd));
	}

	public void setNewSecurityPasswordParam(String uid, String oldPwd, String newPwd) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_SECURITYPWD_REQ, passwords(oldPwd, newPwd));
	}

	public void setNewPrivateCodePasswordParam(String uid, String oldPwd, String newPwd) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRIVATECODE_REQ, passwords(oldPwd, newPwd));
	}

	/** Asks a doorbell for its linked cameras; they come back one by one through StateDispatcher.onDeviceState. */
	public void getDoorBellLinkedDevice(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELLLINK_LIST_REQ, ints(0));
	}

	/** Links the cameras to the doorbell (mode and action as the screen gives them); the result goes to StateDispatcher.onStateChanged. */
	public void addDoorBellResponseDeviceList(String uid, int mode, int action, java.util.List<com.sylato.bean.DeviceInfo> devices) {
		// Mode and action as the head, then the count and the UIDs.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELLLINK_ADD_REQ, uids(ints(mode, action), devices));
	}

	/** Unlinks the cameras; the result goes to StateDispatcher.onStateReset. */
	public void delDoorBellLinkedDeviceList(String uid, java.util.List<com.sylato.bean.DeviceInfo> devices) {
		// No head, so the count comes first.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELLLINK_DEL_REQ, uids(new byte[0], devices));
	}

	/** head, the count, then each device's UID in 64 bytes. */
	private static byte[] uids(byte[] head, java.util.List<com.sylato.bean.DeviceInfo> devices) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With an 8-byte head and two devices: 8 + 4 + 2 × 64 = 140 bytes; each deviceUid is cut
		// or padded to 64.
		out.write(head, 0, head.length);
		out.write(ints(devices.size()), 0, 4);
		for (com.sylato.bean.DeviceInfo dev : devices) out.write(text(dev.deviceUid, 64), 0, 64);
		return out.toByteArray();
	}

	/** Doorbell-link replies to StateDispatcher; the list reply is result, end flag, count, then 64-byte UIDs. */
	private boolean doorBellLinkReply(int type, byte[] d) {
		com.sylato.manager.StateDispatcher hub = com.sylato.manager.StateDispatcher.getInstance();
		// Add and delete give only success; for the list, a failed result is reported before any
		// record is read.
		if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELLLINK_ADD_REQ + 1) hub.onStateChanged(intAt(d, 0) == 0);
		else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELLLINK_DEL_REQ + 1) hub.onStateReset(intAt(d, 0) == 0);
		else if (type != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELLLINK_LIST_REQ + 1) return false;
		else if (intAt(d, 0) != 0) hub.onDeviceState(false, true, null);
		else {
			// The count is capped by the whole 64-byte UIDs after the 12-byte head.
			int n = Math.max(0, Math.min(intAt(d, 8), (d.length - 12) / 64));
			boolean end = intAt(d, 4) != 0;
			// An empty page still reports once, with the page's end flag.
			if (n == 0) hub.onDeviceState(true, end, null);
			for (int i = 0; i < n; i++) {
				com.sylato.bean.DeviceInfo dev = new com.sylato.bean.DeviceInfo();
				dev.deviceUid = new String(d, 12 + i * 64, 64, java.nio.charset.Charset.forName("UTF-8")).trim();
				dev.uid = dev.deviceUid;
				// Only the last UID of the page carries the end flag: with three UIDs and end set,
				// the calls carry false, false, true.
				hub.onDeviceState(true, end && i == n - 1, dev);
			}
		}
		return true;
	}

	public void checkSecurityPassword(String uid, String pwd) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_CHECK_SECURITYPWD_REQ, text(pwd, 32));
	}

	public void getCurrentMusicPlayStatus(String uid) {
		// Sub-commands 0 to 3 of the GET request; their replies come back to musicReply.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(0));
	}

	public void getCurBtPlayMusicStatus(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(1));
	}

	public void getDeviceFlashMusicState(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(2));
	}

	public void getBtPlaySystemStatus(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(3));
	}

	/** Music commands: 1 play state, 2 seek to seconds, 3 Bluetooth play mode, 4 play a stored tune. */
	public void controlMusicPlayStatus(String uid, int status) {
		// 1 and the status as 8 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(1, status));
	}

	public void controlMusicPlayStatusWithTime(String uid, int seconds) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(2, seconds));
	}

	public void controlBtPlayMode(String uid, int mode) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(3, mode));
	}

	public void playDeviceFlashMusic(String uid, int index) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(4, index));
	}

	/** Favourites of the music list: 5 adds a track (index, duration, name of 64), 6 removes tracks by index. */
	public void addFavoriteTrack(String uid, int index, String name, int duration) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 5, index and duration (12 bytes), then the 64-byte name: 76.
		out.write(ints(5, index, duration), 0, 12);
		out.write(text(name, 64), 0, 64);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, out.toByteArray());
	}

	public void delFavoriteTrack(String uid, java.util.List<Integer> indexes) {
		// 6, the count, then the indexes: [3, 7] sends ints(6, 2, 3, 7), 16 bytes.
		int[] values = new int[indexes.size() + 2];
		values[0] = 6;
		values[1] = indexes.size();
		for (int i = 0; i < indexes.size(); i++) {
			values[i + 2] = indexes.get(i);
		}
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(values));
	}

	/** More music commands: 7 play order, 8 input source, 9 Bluetooth seek (index, seconds), 10 Bluetooth volume,
	 *  11 Bluetooth file, 12 album (id, type), 13 tracks with types, 14 tracks by id. */
	public void setMusicPlayMode(String uid, int mode) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(7, mode)); }

	public void setBtPlayInputMode(String uid, int mode) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(8, mode)); }

	public void setBtPlayProgress(String uid, int index, int seconds) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(9, index, seconds)); }

	public void setBtPlayVoice(String uid, int volume) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(10, volume)); }

	public void selectBtPlayFile(String uid, int index) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(11, index)); }

	public void playXMLYAlbumWithDifType(String uid, int albumId, int type) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(12, albumId, type)); }

	/** 15 album (id), 16 Bluetooth play order, 17 download a track to the device. */
	public void playXMLYAlbum(String uid, int albumId) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(15, albumId)); }

	public void setBtPlayMode(String uid, int mode) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(16, mode)); }

	public void downLoadXMLYMusic(String uid, int musicId) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(17, musicId)); }

	public void playSelectMusicsWitDifType(String uid, java.util.List<com.sylato.bean.PlayListEntry> entries) {
		// 13, the count, then id and type per entry: two entries give 6 ints, 24 bytes.
		int[] values = new int[entries.size() * 2 + 2];
		values[0] = 13;
		values[1] = entries.size();
		for (int i = 0; i < entries.size(); i++) {
			values[i * 2 + 2] = entries.get(i).getMusicId();
			values[i * 2 + 3] = entries.get(i).getType();
		}
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(values));
	}

	public void playSelectMusics(String uid, java.util.List<Integer> ids) {
		// 14, the count, then the ids.
		int[] values = new int[ids.size() + 2];
		values[0] = 14;
		values[1] = ids.size();
		for (int i = 0; i < ids.size(); i++) {
			values[i + 2] = ids.get(i);
		}
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(values));
	}

	/** Music lists: 4 song search (type, page, count, keyword of 64), 5 Bluetooth list, 6 album files, 7 play history. */
	public void getSongList(String uid, int type, int page, int count, String keyword) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 4, type, page and count (16 bytes), then the 64-byte keyword: 80.
		out.write(ints(4, type, page, count), 0, 16);
		out.write(text(keyword, 64), 0, 64);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, out.toByteArray());
	}

	public void getBlueToothMusicList(String uid, int page, int count) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(5, page, count)); }

	public void getAlbumVoiceFileList(String uid, int albumId, int type, int page, int count) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(6, albumId, type, page, count));
	}

	public void getHistoryPlayList(String uid) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(7)); }

	/** Music library lists: 20 categories, 21 albums (category, tag of 64, type, offset, count), 22 downloads, 23 favourites. */
	public void getMusicCategoryList(String uid) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(20)); }

	public void getMusicAlbumList(String uid, int categoryId, String tag, int type, int offset, int count) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 21 and the category (8), the tag (64), then type, offset and count (12): 84 bytes.
		out.write(ints(21, categoryId), 0, 8);
		out.write(text(tag, 64), 0, 64);
		out.write(ints(type, offset, count), 0, 12);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, out.toByteArray());
	}

	public void getDownLoadMusicList(String uid) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(22)); }

	public void getCollectionMusic(String uid) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MUSIC_REQ, ints(23)); }

	/** Music library commands: 30 delete a download, 31 remove tracks from the play history, 32 play a stored album. */
	public void delDownLoadMusic(String uid, int musicId) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(30, musicId)); }

	public void delLastTimePlayList(String uid, java.util.List<Integer> ids) {
		int[] values = new int[ids.size() + 2];
		// 31, the count, then the ids; delHistoryMusic sends a list of one.
		values[0] = 31;
		values[1] = ids.size();
		for (int i = 0; i < ids.size(); i++) {
			values[i + 2] = ids.get(i);
		}
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(values));
	}

	public void delHistoryMusic(String uid, int musicId) { delLastTimePlayList(uid, java.util.Collections.singletonList(musicId)); }

	/** 33 removes tracks from the play history by id and type, as 13 plays them. */
	public void delLastTimePlayListWithDifType2(String uid, java.util.List<com.sylato.bean.PlayListEntry> entries) {
		int[] values = new int[entries.size() * 2 + 2];
		// 33, with the same id-and-type pairs that 13 sends.
		values[0] = 33;
		values[1] = entries.size();
		for (int i = 0; i < entries.size(); i++) {
			values[i * 2 + 2] = entries.get(i).getMusicId();
			values[i * 2 + 3] = entries.get(i).getType();
		}
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(values));
	}

	public void playBAIDUAlbum(String uid, int albumId) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MUSIC_REQ, ints(32, albumId)); }

	public void getTriggerSoundInfo(String uid, int type) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TRIGGERSOUND_REQ, ints(type));
	}

	public void setTriggerSoundInfo(String uid, int level, int type, int start, int end, int repeat, int sound) {
		// Six ints, 24 bytes, in the order given.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TRIGGERSOUND_REQ, ints(level, type, start, end, repeat, sound));
	}

	public void setTriggerSoundInfoEnable(String uid, int type, int on) {
		// 1 with type and on sets an entry's switch; delTriggerSoundInfo sends 0 with type and
		// index.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TRIGGERSOUNDITEM_REQ, ints(1, type, on));
	}

	public void delTriggerSoundInfo(String uid, int type, int index) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TRIGGERSOUNDITEM_REQ, ints(0, type, index));
	}

	public void getWifiState(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_WIFISTATE_REQ, ints(0));
	}

	public void GetListWifiAp(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, ints(0));
	}

	public void getDevIpAndType(String uid) {
		// The reply is the 200-byte network record settingsReply reads.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_NETWORK_REQ, ints(0));
	}

	/** Address and port (the address 64 bytes), the Wi-Fi name (32) and key (32), then the IP octets. */
	public void setNetWorkInfo(String uid, com.sylato.bean.CameraSettings settings) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The host, in 64 bytes.
		out.write(text(settings.host, 64), 0, 64);
		// The port, then the automatic flag as 1 or 0.
		out.write(ints(settings.port, settings.enabled ? 1 : 0), 0, 8);
		out.write(text(settings.ssid, 32), 0, 32);
		out.write(text(settings.password, 32), 0, 32);
		// Then the address, net mask, gateway and DNS server, an int an octet.
		out.write(ints(settings.ip1, settings.ip2, settings.ip3, settings.ip4, settings.mask1, settings.mask2, settings.mask3, settings.mask4,
				settings.gateway1, settings.gateway2, settings.gateway3, settings.gateway4, settings.dns1, settings.dns2, settings.dns3, settings.dns4), 0, 64);
		// 200 bytes in all, the layout settingsReply reads back.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_NETWORK_REQ, out.toByteArray());
	}

	/** Asks for the PIR settings; the JSON reply goes to JsonDispatcher. */
	public void getPirInfomation(String uid) {
		// The GET request sits at SET - 2; its reply at SET - 1 is the JSON case in
		// dispatchIOCtrl, and the SET's reply at SET + 1 goes to onJsonFlag.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRINFO_REQ - 2, ints(0));
	}

	public void setPirInformation(String uid, String name, int index, int level) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(name, 32), 0, 32);
		out.write(ints(index, level), 0, 8);
		// Name (32), then index and level (8): 40 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRINFO_REQ, out.toByteArray());
	}

	/** The phone's time in UTC seconds and its zone offset in seconds. */
	public void setSynPhoneTime(String uid) {
		long now = System.currentTimeMillis();
		// Whole seconds cut to int, and the zone's offset at that moment, summer time included: a
		// zone one hour ahead gives 3600.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PHONETIME_REQ,
				ints((int) (now / 1000L), java.util.TimeZone.getDefault().getOffset(now) / 1000));
	}

	public void getDoorBellLogs(String uid, int start, int count, boolean newestFirst) {
		// start, count and order as 12 bytes; newestFirst goes as 1.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_DOORBELLLOGS_REQ, ints(start, count, newestFirst ? 1 : 0));
	}

	public void openLock(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_OPEN_LOCK_REQ, ints(1));
	}

	public void GetUpdatefileinfo(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_UPDATEFILEINFO_REQ, ints(0));
	}

	public void updateToVersion2(String uid) {
		// Version 2 as one int, through the three-argument Write433Data.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPDATE_VERSION2_REQ, ints(2));
	}

	/** How the session of uid is linked: 3 (LAN) once it is online, as this link always goes direct; 0 before. */
	public int GetP2Pmode(String uid, int param) {
		CameraSession cam = cameras.get(uid);
		return cam != null && cam.isOnline() ? 3 : 0;
	}

	public void getLastUpdateState(String uid) { getLastUpdateState(uid, 0); }

	public void setUpdatefileinfo(String uid, byte[] info) { setUpdatefileinfo(uid, info, 0); }

	/** Asks which parts of [start, end] (UTC seconds) hold recordings. */
	public void userIPCRecordBitmap(String uid, int start, int end, byte channel) {
		// The byte channel widens to int; 12 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_BITMAP_REQ, ints(start, end, channel));
	}

	public void SeekBitMapPlayBack(String uid, long start, long offset, int sequence, byte mode) {
		// start and offset are cut to int; the byte mode widens with its sign.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_SEEK_REQ, ints((int) start, (int) offset, sequence, mode));
	}

	public void PauseBitMapPlayPlayBack(String uid, byte channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PAUSE_REQ, ints(channel));
	}

	public void PauseBitMapResumePlayBack(String uid, byte channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_RESUME_REQ, ints(channel));
	}

	public void PPPPStartAudio_Thread(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, ints(0));
	}

	public void PPPPStartAudio_CMD_Live(String uid) { PPPPStartAudio_Thread(uid); }

	public void PPPPStopAudioThread_Audio(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, ints(0));
	}

	public void PPPPStopAudio_CMD_Live(String uid) { PPPPStopAudioThread_Audio(uid); }

	public void PPPPStartTalk(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, ints(0));
	}

	/** Starts a talk session that plays at volume (0-255); mode 1 is a broadcast of a recorded file. */
	public void PPPPStartTalk(String uid, byte volume, byte mode) {
		// volume is masked so 255 stays 255; mode goes with its sign.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, ints(0, volume & 0xff, mode));
	}

	public void PPPPStopTalk(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP, ints(0));
	}

	/** One frame of talk audio: codec, then the first length bytes of data. */
	public void PPPPTalkAudioData(String uid, byte[] data, int length, int codec) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The codec in 4 bytes, then the data.
		out.write(ints(codec), 0, 4);
		// min keeps the write inside data: a length past its end sends the whole array, and a
		// length of 0 sends the codec alone.
		out.write(data, 0, Math.min(length, data.length));
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERDATA, out.toByteArray());
	}

	public void ChangePPPPLivestream(String uid, int streamType) {
		// Stop first, so the flag drops, then start sets it again.
		StopPPPPLivestream(uid);
		StartPPPPLivestream(uid, streamType);
	}

	public void startCheckConnect(String uid) {
		CameraSession cam = cameras.get(uid);
		if (cam != null) cam.startCheckConnect();
	}

	protected final Map<String, Object> recordHelpers = new ConcurrentHashMap<String, Object>();
	protected volatile com.sylato.manager.ActionListener clearBufferListener;

	/** Keeps the recorder (or player) that a screen uses for the stream of uid. */
	public void setRecodeHelper(String uid, Object helper) {
		// null removes the entry, since ConcurrentHashMap takes no null values.
		if (helper == null) recordHelpers.remove(uid); else recordHelpers.put(uid, helper);
	}

	/** Told (onAction) when a screen should drop the audio it has buffered. */
	public void setShouldClearBufferBack(com.sylato.manager.ActionListener listener) { clearBufferListener = listener; }

	public void cameraClearBuf(String uid) {
		com.sylato.manager.ActionListener l = clearBufferListener;
		// One listener for every uid; the uid is not passed on.
		if (l != null) l.onAction();
	}

	/** Drops the IO-control requests still queued for uid; requests go out at once here, so none wait. */
	public void removeAllCmd(String uid) {
	}

	/** Uids whose playback a screen has paused. */
	protected final java.util.Set<String> stoppedPlayback = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	public void setStopPlaybacking(String uid, boolean stop) {
		if (stop) stoppedPlayback.add(uid); else stoppedPlayback.remove(uid);
	}

	/** Sends the first length bytes of data to one channel of the device. */
	public int Write433Data(String uid, int type, byte[] data, int length, int channel) {
		CameraSession cam = uid == null ? null : cameras.get(uid); // as send: a screen that has let its device go sends nothing
		// copyOf pads or cuts to length, and the request goes on the given session channel.
		return cam == null ? -1 : cam.sendIOCtrl(channel, type, java.util.Arrays.copyOf(data, length));
	}

	public void PPPPStartAudio_Thread(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, ints(channel));
	}

	public void PPPPStopAudioThread_Audio(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, ints(channel));
	}

	public void getPresetList(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESET_REQ, ints(channel));
	}

	/** Asks for the events between start and end (seconds) of the given type and status. */
	public void GetEventList(String uid, long start, long end, int event, int status) { GetEventList(uid, start, end, event, status, 0); }

	public void GetEventList(String uid, long start, long end, int event, int status, int channel) {
		// Channel, start, end, event and status: 20 bytes, with start and end cut to int.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ, ints(channel, (int) start, (int) end, event, status));
	}

	/** Playback control: channel, command, parameter and the record's time in seconds. */
	protected void playControl(String uid, int channel, int command, int param, long time) {
		// 16 bytes on channel 0 of the session, with the channel in the body; time keeps its low
		// 32 bits.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, ints(channel, command, param, (int) time));
	}

	public void StartPlayBack(String uid, long time, int channel) {
		stoppedPlayback.remove(uid);
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, time);
	}

	public void StartPlayBack(String uid, long time) { StartPlayBack(uid, time, 0); }

	public void StopPlayBack(String uid, long time) { StopPlayBack(uid, time, 0); }

	public void StopPlayBack(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, time);
	}

	public void SeekPlayBack(String uid, long time, long offset) { SeekPlayBack(uid, time, offset, 0); }

	public void SeekPlayBack(String uid, long time, long offset, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, (int) offset, time);
	}

	public void PausePlayPlayBack(String uid, long time) { PausePlayPlayBack(uid, time, 0); }

	public void PausePlayPlayBack(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, time);
	}

	public void PauseResumePlayBack(String uid, long time) { PauseResumePlayBack(uid, time, 0); }

	public void PauseResumePlayBack(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_RESUME, 0, time);
	}

	/** Asks for one page of the SD card's records (isPicture 0) or pictures (1) before endSec. */
	public void getSDPageRecordorJPG(String uid, int isPicture, int eventType, int order, int page, int pageSize, int pageIndex, int startSec, int endSec) {
		// Eight ints, 32 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SDPAGE_LIST_REQ, ints(isPicture, eventType, order, page, pageSize, pageIndex, startSec, endSec));
	}

	public void delFileinSDCard(String uid, short zoneData, int seqNum, int timeSec, int isPicture) {
		// The short zoneData widens to int with its sign.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SDFILE_DEL_REQ, ints(zoneData, seqNum, timeSec, isPicture));
	}

	/** Asks for the picture a doorbell took at the given second. */
	public void getDoorBellBitmap(String uid, int timeSec) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELL_BITMAP_REQ, ints(timeSec));
	}

	/** The same with the whole 64-bit time, for devices that keep it. */
	public void getDoorBellBitmapL(String uid, long time) {
		// Low 32 bits first, then high: a time of 2^32 + 5 sends ints(5, 1).
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DOORBELL_BITMAP_REQ, ints((int) time, (int) (time >>> 32)));
	}

	public void getDoorBellBitmapList(String uid, java.util.List<com.sylato.bean.MediaItem> items) {
		// One request per item, each time cut to int; the pictures come back one by one to
		// eventsReply.
		for (com.sylato.bean.MediaItem item : items) getDoorBellBitmap(uid, (int) item.time);
	}

	public void getDoorBellBitmapListL(String uid, java.util.List<com.sylato.bean.MediaItem> items) {
		for (com.sylato.bean.MediaItem item : items) getDoorBellBitmapL(uid, item.time);
	}

	public void getFingerLockLogs(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_LOG_REQ, ints(0));
	}

	public void getDevicePostLogs(String uid, int type, int start, int end, int page, int pageSize) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_POSTLOG_REQ, ints(type, start, end, page, pageSize));
	}

	public void getDeviceAlarmLogs(String uid, int start, int end, int page) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_ALARMLOG_REQ, ints(start, end, page));
	}

	public void getHAICHLog(String uid, int year, int month, int day, int filter) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_HAICHLOG_REQ, ints(year, month, day, filter));
	}

	public void getFingerLockUsersList(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_LIST_REQ, ints(0));
	}

	public void addFingerLockUser(String uid, com.sylato.bean.FingerLockBean user) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_ADD_REQ, user.buildPacket());
	}

	public void delFingerLockUser(String uid, int userId) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_DEL_REQ, ints(userId));
	}

	/** Deletes one fingerprint id from a lock user. */
	public void delFingerwID(String uid, int lockId, short id) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_DELID_REQ, ints(lockId, id));
	}

	/** The same for screens that also hold the device's cloud helper; the logs come from the device. */
	public void getDoorBellLogs(String uid, int start, int end, boolean withCloud, com.obvivia.cloud.CloudSaveHelper cloud) {
		getDoorBellLogs(uid, start, end, withCloud);
	}

	public void getPresetGuards(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESETGUARDS_REQ, ints(channel));
	}

	/** Links a sensor to a preset (operation 1) or unlinks it (0); flag is passed on as given. */
	public void sensorAddPreset(String uid, int presetIndex, byte sensorIndex, int flag) { sensorAddPreset(uid, presetIndex, sensorIndex, flag, 0); }

	public void sensorAddPreset(String uid, int presetIndex, byte sensorIndex, int flag, int channel) {
		// 16 bytes on the channel: operation 1, preset, sensor and flag; the sensor byte widens
		// with its sign.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SENSOR_PRESET_REQ, ints(1, presetIndex, sensorIndex, flag), 16, channel);
	}

	public void sensorDelPreset(String uid, int presetIndex, byte sensorIndex, int flag) {
		// Operation 0, on channel 0 through the three-argument Write433Data.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SENSOR_PRESET_REQ, ints(0, presetIndex, sensorIndex, flag));
	}

	/** The same as GetRecordTimeParam, to one channel of an NVR. */
	public void GetRecordTimeParam(String uid, int recordType, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_RECORDTIME_REQ, ints(recordType), 4, channel);
	}

	public void SetRecordTimeParam(String uid, byte[] bits, int length, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_RECORDTIME_REQ, bits, length, channel);
	}

	/** Writes a lock user's record back to the device: the user's id (the packet names none, and its name may be the edit), then the packet. */
	public void editFingerLockUser(String uid, com.sylato.bean.FingerLockBean user) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The id first, then 200 bytes of the packet: buildPacket must give at least 200, or
		// ByteArrayOutputStream.write throws IndexOutOfBoundsException, and any more are cut.
		out.write(ints(user.getUserId()), 0, 4);
		out.write(user.buildPacket(), 0, 200);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_EDIT_REQ, out.toByteArray());
	}

	/** Enrols one fingerprint of a lock user into id slot: type 2 opens the lock, 1 raises the duress alarm. */
	public void addFingerLockId(String uid, int userId, int slot, int type) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_ADDID_REQ, ints(userId, slot, type));
	}

	/** Enrols (operation 1) or deletes (0) the card of a lock user. */
	public void addBLELockCard(String uid, int userId) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_CARD_REQ, ints(1, userId));
	}

	public void delBLELockCard(String uid, int userId) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FINGERLOCK_CARD_REQ, ints(0, userId));
	}

	/** The log of phones that logged in to the device; records come back through PushCallbackManager. */
	public void getLoginLog(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LOGINLOG_REQ, ints(0));
	}

	/** Grants a login key to the phone named by "mac&name". */
	public void addUserLoginKey(String uid, String equipmentInfo) {
		// The info goes as the user name with an empty key, and approveUser forces enabled to 1.
		approveUser(uid, new UserInfo(equipmentInfo, ""));
	}

	/** Revokes the login key at index of the device's user list. */
	public void delUserLoginKey(String uid, int keyIndex) {
		byte[] b = user(new UserInfo("", ""));
		// Blank name and key, so only the index byte at 66 picks the key.
		b[66] = (byte) keyIndex;
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEL_USER_REQ, b);
	}

	/** This phone's name, as it signs its login key. */
	public String GetDeviceName() {
		return android.os.Build.MODEL;
	}

	/** Joins the device to a Wi-Fi network: name (32), key (32), then mode and encryption. */
	public void SetWifiConnection(String uid, String ssid, String pwd, byte mode, byte enctype) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(text(ssid, 32), 0, 32);
		out.write(text(pwd, 32), 0, 32);
		out.write(mode);
		out.write(enctype);
		// 32 + 32 + 1 + 1 = 66 bytes, on channel 0.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, out.toByteArray());
	}

	/* Settings of the camera settings screen and the live view. */

	public void SwitchLanguage(String uid, int language) { setItem(uid, AVIOCTRLDEFs.ITEM_LANGUAGE, language); }

	public void setDorrbellDelayCloseTime(String uid, int seconds) { setItem(uid, AVIOCTRLDEFs.ITEM_DOORBELLCLOSETIME, seconds); }

	public void setHintSoundSwitch(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_HINTSOUND, on); }

	public void setNameSwitchOn(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_NAMESWITCH, on); }

	public void setOSSSwitch(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_OSS, on); }

	public void setPIRTestSwitch(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_PIRTEST, on); }

	public void setPtzTrack(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_PTZTRACK, on); }

	public void setSDCoverSwitch(String uid, int on) { setItem(uid, AVIOCTRLDEFs.ITEM_SDCOVER, on); }

	public void setcameraMode(String uid, int mode) { setItem(uid, AVIOCTRLDEFs.ITEM_CAMERAMODE, mode); }

	/**
	 * Value 1 starts the action.
	 */
	public void ptzCheckSelf(String uid) { setItem(uid, AVIOCTRLDEFs.ITEM_PTZSELFCHECK, 1); }

	/**
	 * Its result comes back through liveReply, to the triple hub as 20966.
	 */
	public void settakePhotoSnap(String uid) { setItem(uid, AVIOCTRLDEFs.ITEM_SNAPSHOT, 1); }

	public void getPTZargs(String uid) { setPTZargs(uid, 0); }

	public void getforceRecord(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_FORCERECORD_REQ, ints(0));
	}

	public void setforceRecord(String uid, int on) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_FORCERECORD_REQ + 2, ints(on));
	}

	public void device4GManager_getWifionoff(String uid) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_4GWIFI_REQ, ints(0));
	}

	public void device4GManager_SwitchWifi(String uid, int on) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_4GWIFI_REQ + 2, ints(on));
	}

	public void getWhiteLightInfo(String uid, int channel) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_WHITELIGHT_REQ, ints(channel));
	}

	public void setWhiteLightInfo(String uid, int mode, int brightness, int duration) {
		// mode, brightness and duration as 12 bytes, through GET + 2.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_WHITELIGHT_REQ + 2, ints(mode, brightness, duration));
	}

	public void gettakeRecord(String uid) {
		// Its reply (+1) and the SET's reply (+3) go to the triple hub in liveReply.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TAKERECORD_REQ, ints(0));
	}

	public void settakeRecord(String uid, int on) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TAKERECORD_REQ + 2, ints(on));
	}

	public void setDateFormateMode(String uid, int item, int mode) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_DATEFORMAT_REQ + 2, ints(item, mode));
	}

	public void setHumanDetectionParam(String uid, int on, int delaySeconds) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_HUMANDETECTION_REQ + 2, ints(on, delaySeconds));
	}

	public void getSDleftRecordJPG(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SDLEFTRECORD_REQ, ints(0));
	}

	public void getRecordingSec(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_RECORDINGSEC_REQ, ints(0));
	}

	public void getWIFISignalLevel(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_WIFISIGNAL_REQ, ints(0));
	}

	public void setPirSensitive(String uid, int level) { pirSensitivitySetting(uid, level); }

	public void getPirSensitive(String uid) {
		// The GET request sits at SET - 2.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSENSITIVITY_REQ - 2, ints(0));
	}

	public void getDevIpAddress(String uid) { getDevIpAndType(uid); }

	/**
	 * Reset and reboot are both items with value 1.
	 */
	public void deviceReset(String uid) { setItem(uid, AVIOCTRLDEFs.ITEM_RESET, 1); }

	public void deviceReboot(String uid) { setItem(uid, AVIOCTRLDEFs.ITEM_REBOOT, 1); }

	/** Has the device fetch its firmware (kind 0) or its library (kind 1) from url. */
	public void specifyPathToUpgrade(String uid, String url) { upgradeFrom(uid, 0, url); }

	public void specifyPathToUpgradeLib(String uid, String url) { upgradeFrom(uid, 1, url); }

	private void upgradeFrom(String uid, int kind, String url) {
		// copyOf makes room: 4 bytes of kind, then 256 zeros, 260 in all.
		byte[] b = java.util.Arrays.copyOf(ints(kind), 4 + 256);
		// The url fills bytes 4 to 259; the reply reaches SettingsPathManager.
		System.arraycopy(text(url, 256), 0, b, 4, 256);
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_UPDATEFILE_REQ, b);
	}

	/** The picture events between start and end (seconds) of the given event mask. */
	public void GetPictureJPGEventList(String uid, int start, int end, int event) {
		// Status fixed at 1, channel 0.
		GetEventList(uid, start, end, event, 1, 0);
	}

	public void testPush(String uid) { setItem(uid, AVIOCTRLDEFs.ITEM_TESTPUSH, 1); }

	/** The name the device puts in its alarm pushes (32 bytes). */
	public void LogindeviceSetPushName(String uid, String name) {
		// The name alone, in 32 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PUSHNAME_REQ + 2, text(name, 32));
	}

	public void getTemperatureInfo(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TEMPERATURE_REQ, ints(0));
	}

	/** Alarm switches, unit and the temperature and humidity limits, in the order given. */
	public void setTemperatureInfo(String uid, int a, int b, int c, int d, int e, int unit, int max, int min, int humidityMax, int humidityMin) {
		// Ten ints, 40 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TEMPERATURE_REQ + 2, ints(a, b, c, d, e, unit, max, min, humidityMax, humidityMin));
	}

	public void setTemperatureCompensate(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_TEMPCOMPENSATE, value); }

	/** Fever threshold and start-check minimum in hundredths of a degree C; sensitivity 0 to 6. */
	public void setTemperatureThreshold(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_TEMPTHRESHOLD, value); }
	public void setStartCheckMinTemperture(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_STARTCHECKMINTEMP, value); }
	public void setTempertureSensitivity(String uid, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_TEMPSENSITIVITY, value); }
	public void setBodyWidthLevel(String uid, int level) { setItem(uid, AVIOCTRLDEFs.ITEM_BODYWIDTHLEVEL, level); }

	public void getTPVol(String uid) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TPVOLUME_REQ, ints(0)); }
	/**
	 * Its reply at GET + 3 goes to ReplyDispatcher and ErrorDispatcher.
	 */
	public void setTPVol(String uid, int volume) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TPVOLUME_REQ + 2, ints(volume)); }

	/** Body width level, measuring switch and period (seconds of the day). */
	public void getBodyParmInfo(String uid) { send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BODYPARAM_REQ, ints(0)); }
	public void setBodyTempMeasureTime(String uid, int on, int start, int end) {
		// on, start and end as 12 bytes.
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BODYPARAM_REQ + 2, ints(on, start, end));
	}

	public void getSDCardInfo(String uid) {
		send(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SDCARDINFO_REQ, ints(0));
	}

	public void setRecordResolution(String uid, int resolution, int param) {
		// Resolution and param as 8 bytes, through GET + 2.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_RECORDRESOLUTION_REQ + 2, ints(resolution, param));
	}
}
