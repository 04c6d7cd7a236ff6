package com.tutk.IOTC;

/**
 * The device link for NVRs and their channels; sessions are kept apart from the camera link's,
 * so one UID may be open in both.
 */
public class CPPPPChannelManagement extends CPPPPIPCChannelManagement {
	private static CPPPPChannelManagement instance;

	public static final int IOTYPE_USER_NVR_SWITCH_CHANNEL_REQ = 0x0110;

	public static synchronized CPPPPChannelManagement getInstance() {
		if (instance == null) {
			instance = new CPPPPChannelManagement();
		}
		return instance;
	}

	/** Switches which NVR channel the session plays and in which stream. */
	public void setConversionNvrChannel(String uid, int fromChannel, int toChannel, int streamType, int a, int b) {
		send(uid, IOTYPE_USER_NVR_SWITCH_CHANNEL_REQ, ints(fromChannel, toChannel, streamType, a, b));
	}

	/** Plays an NVR channel's recording from time (seconds). */
	public void StartPlayBackForNvr(String uid, int time, int channel) {
		stoppedPlayback.remove(uid);
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, time);
	}

	/** Plays the recording kept on the SD card of the camera on an NVR channel. */
	public void StartPlayBackForNvrChildSD(String uid, int time, int nvrChannel, int childChannel) {
		stoppedPlayback.remove(uid);
		playControl(uid, nvrChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, childChannel, time);
	}

	public void StopPlayBackForNvr(String uid, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, 0);
	}

	public void StopPlayBackForNvrChildSD(String uid, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 1, 0);
	}

	public void PausePlayBackForNvr(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, time);
	}

	public void ResumePlayBackForNvr(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_RESUME, 0, time);
	}

	/** Seeks offset seconds into the record that starts at time; percent is the same place as a share of it. */
	public void SeekPlayBackForNvr(String uid, long time, int offset, int channel, int percent) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, offset, time);
	}

	/** Asks an NVR for the events of one of its cameras between start and end (seconds). */
	public void GetNvrChildEventList(String uid, int eventType, int origin, int channel, long start, long end) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_NVR_LISTEVENT_REQ, ints(channel, eventType, origin, (int) start, (int) end));
	}
}
