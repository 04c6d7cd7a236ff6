package com.tutk.IOTC;

import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.IOTC.IOTCAPIs;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device link for cameras and doorbells: one session per UID, connect and login, IO-control
 * requests, live stream and the dispatch of what devices send to the listeners that screens set.
 * Status goes to the play interface as onRecordStatus(uid, 0, status); video frames as
 * onFrameData(uid, data, 1, size, onlineNum, timestamp, flags, frame); audio as
 * onRawData(data, length, codec, timestamp). IO-control replies go to the system-parameter
 * callback: named ones to their own method, the others as onStreamData(uid, data, type, ...).
 */
public class CPPPPIPCChannelManagement {
	private static CPPPPIPCChannelManagement instance;

	protected final Map<String, CameraSession> cameras = new ConcurrentHashMap<String, CameraSession>();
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
		if (playInterface == cb) playInterface = null;
	}

	public void setCallBack_GSetSystemParmCallbackResult(CameraCallbacks.DeviceCallback cb) { systemCallback = cb; }

	public void setgetCountBack(getCountBack cb) { countBack = cb; }

	public CameraSession getexistCamera(String uid) {
		return uid == null ? null : cameras.get(uid);
	}

	public int StartPPPP(String name, String uid, String user, String pwd, String server) {
		return StartPPPP(name, uid, user, pwd, server, false);
	}

	/** Connects in the background; with withStream the live stream starts once the device is online. */
	public int StartPPPP(String name, String uid, String user, String pwd, String server, final boolean withStream) {
		if (uid == null || uid.length() == 0) return -1;
		Camera cam = cameras.get(uid);
		if (cam == null) {
			CameraSession session = new CameraSession(server, uid, pwd, name);
			cameras.put(uid, session);
			cam = session;
			cam.owner = this;
		}
		cam.mUID = uid;
		cam.mName = name == null ? "" : name;
		cam.mUser = user == null ? "" : user;
		cam.mPwd = pwd == null ? "" : pwd;
		final Camera c = cam;
		new Thread(new Runnable() {
			public void run() { c.connect(withStream); }
		}, "Connect-" + uid).start();
		return 0;
	}

	/** Logs in again on the open session with another account. */
	public void Logindevice(String uid, String user, String pwd) {
		final Camera cam = cameras.get(uid);
		if (cam == null) return;
		cam.mUser = user;
		cam.mPwd = pwd;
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
		StopPPPP(uid);
		cameras.remove(uid);
	}

	public void FreeDoolBell(String uid) { StopPPPP(uid); }

	public void removeCameraItem(String uid) { Free(uid); }

	void onStatus(Camera cam, int status) {
		CameraCallbacks.VideoCallback cb = playInterface;
		if (cb != null) cb.onRecordStatus(cam.mUID, 0, status);
	}

	void onFrame(Camera cam, AVFrame frame) {
		CameraCallbacks.VideoCallback cb = playInterface;
		if (cb == null) return;
		if (frame.getCodecId() >= 0x80) {
			cb.onRawData(frame.frmData, frame.frmSize, frame.getCodecId(), frame.getTimeStamp());
		} else if (cam.isStartLiveStream()) {
			cb.onFrameData(cam.mUID, frame.frmData, 1, frame.frmSize, frame.getOnlineNum(), frame.getTimeStamp(), frame.getFlags(), frame);
		}
	}

	void dispatchIOCtrl(Camera cam, int type, byte[] d) {
		CameraCallbacks.DeviceCallback cb = systemCallback;
		if (cb == null) return;
		String uid = cam.mUID;
		switch (type) {
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PIRDELAY_RESP:
			cb.onSetContrast(uid, intAt(d, 8), intAt(d, 4));
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRDELAY_RESP:
			cb.onSetContrast(uid, intAt(d, 0), -999);
			break;
		case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSWITCH_RESP:
			cb.onSetContrast(uid, intAt(d, 0), -1);
			break;
		default:
			if (type >= AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_REQ && (type & 3) == 3) {
				cb.onSettingChanged(uid, intAt(d, 0), type - 1);
			} else {
				cb.onStreamData(uid, d, type, 0, 1, 0, 1, d.length, 0);
			}
		}
	}

	private static int intAt(byte[] d, int off) {
		return d.length >= off + 4 ? Packet.byteArrayToInt_Little(d, off) : -1;
	}

	/** Builds a request body from little-endian ints. */
	protected static byte[] ints(int... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int v : values) out.write(Packet.intToByteArray_Little(v), 0, 4);
		return out.toByteArray();
	}

	/** Sends an IO-control request to the session of uid; -1 when there is none. */
	public int Write433Data(String uid, int type, byte[] data) {
		CameraSession cam = cameras.get(uid);
		return cam == null ? -1 : cam.sendIOCtrl(0, type, data);
	}

	void startLive(Camera cam, int channel, int streamType) {
		cam.setStartLiveStream(true);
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
		cam.setStartLiveStream(false);
		cam.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, ints(0));
	}

	public void StopAllPPPPLivestream(String uid) { StopAllPPPPLivestream(uid, 0); }

	public void StopAllPPPPLivestream(String uid, int channel) {
		StopPPPPLivestream(uid);
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, ints(channel));
	}

	public void StopShow(String uid) { StopPPPPLivestream(uid); }

	public void PPPPGetDevAdvanceInfoCTL(String uid) { PPPPGetDevAdvanceInfoCTL(uid, 0); }

	public void PPPPGetDevAdvanceInfoCTL(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_REQ, ints(channel));
	}

	public void getSettingInfomation(String uid) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SETTINGS_REQ, ints(0));
	}

	public void setPIRSensitiveLever(String uid, int slot, int channel, int delay) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRDELAY_REQ, ints(slot, channel, delay));
	}

	public void getPIRSensitiveLever(String uid) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PIRDELAY_REQ, ints(0));
	}

	public void SetPIRParam(String uid, int on) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSWITCH_REQ, ints(on));
	}

	public void setWIFIAutoOff(String uid, int seconds) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_WIFIAUTOOFF_REQ, ints(seconds));
	}

	public void setDLJPIRdistance(String uid, int distance) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRDISTANCE_REQ, ints(distance));
	}

	public void pirSensitivitySetting(String uid, int sensitivity) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSENSITIVITY_REQ, ints(sensitivity));
	}

	public void setCaptureNs(String uid, int mode, int param) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_CAPTURENS_REQ, ints(mode, param));
	}

	public void setShootingGap(String uid, int gap, int param) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_SHOOTINGGAP_REQ, ints(gap, param));
	}

	public void setRecordOnOff(String uid, int on, int w, int x, int y, int z) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_RECORDONOFF_REQ, ints(on, w, x, y, z));
	}

	public void getDoorbellBattery(String uid) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_BATTERY_REQ, ints(0));
	}

	public void FormatSD(String uid) { FormatSD(uid, 0); }

	public void FormatSD(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, ints(channel));
	}

	public void makeDoorBellSleep(String uid) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVICESLEEP_REQ, ints(0));
	}
}
