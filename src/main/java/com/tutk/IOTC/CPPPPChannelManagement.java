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
		Write433Data(uid, IOTYPE_USER_NVR_SWITCH_CHANNEL_REQ, ints(fromChannel, toChannel, streamType, a, b));
	}
}
