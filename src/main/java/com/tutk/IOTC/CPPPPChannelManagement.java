/*
 * Extends the camera link with the requests and replies of an NVR and the cameras on its channels.
 * Requests are built from fixed-size ints and texts. They go out either through send, always on
 * session channel 0, or through the five-argument Write433Data, on a chosen session channel.
 * Replies enter through the overridden dispatchIOCtrl, which matches each NVR reply type as its
 * request plus one, then tries nvrSettingsReply, and hands anything left to the camera link's
 * chain. Results go to the singleton hubs and to the inherited systemCallback. Live and playback
 * calls share the inherited cameras map and stoppedPlayback set with that chain.
 */
package com.tutk.IOTC;

import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;

/**
 * The device link for NVRs and their channels; sessions are kept apart from the camera link's,
 * so one UID may be open in both.
 */
public class CPPPPChannelManagement extends CPPPPIPCChannelManagement {
	/**
	 * Its own static field, so CPPPPIPCChannelManagement.getInstance() returns a different object
	 * and this one is made only here.
	 */
	private static CPPPPChannelManagement instance;

	/**
	 * Its reply, this plus one, is read by the camera link's liveReply, which handles it only when
	 * the link is this class.
	 */
	public static final int IOTYPE_USER_NVR_SWITCH_CHANNEL_REQ = 0x0110;

	/**
	 * synchronized so two threads asking for the first time still share one instance.
	 */
	public static synchronized CPPPPChannelManagement getInstance() {
		if (instance == null) {
			instance = new CPPPPChannelManagement();
		}
		return instance;
	}

	/** Switches which NVR channel the session plays and in which stream. */
	public void setConversionNvrChannel(String uid, int fromChannel, int toChannel, int streamType, int a, int b) {
		// Five ints, 20 bytes, go on session channel 0 through send; a and b are passed on as
		// given, and the -1 that send gives for an unknown uid is dropped.
		send(uid, IOTYPE_USER_NVR_SWITCH_CHANNEL_REQ, ints(fromChannel, toChannel, streamType, a, b));
	}

	/** Plays an NVR channel's recording from time (seconds). */
	public void StartPlayBackForNvr(String uid, int time, int channel) {
		// Taken off the stopped set first, so onFrame forwards the recording's frames once the
		// device's start reply has set the live flag in eventsReply.
		stoppedPlayback.remove(uid);
		// param 0 here, where the child-SD start below puts the camera's channel; the time fills
		// the last int of the 16-byte body.
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, time);
	}

	/** Plays the recording kept on the SD card of the camera on an NVR channel. */
	public void StartPlayBackForNvrChildSD(String uid, long time, int nvrChannel, int childChannel) {
		stoppedPlayback.remove(uid);
		// childChannel rides in the param slot, and playControl keeps only the low 32 bits of
		// time.
		playControl(uid, nvrChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, childChannel, time);
	}

	public void StopPlayBackForNvr(String uid, int channel) {
		// Stop sends time 0; eventsReply clears the live flag on the stop reply whatever its
		// result.
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, 0);
	}

	public void StopPlayBackForNvrChildSD(String uid, int channel) {
		// The same stop request as above, with param 1 in place of 0.
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 1, 0);
	}

	/* The SD card recording of the camera on an NVR channel: pause, resume and seek (param 1 tells the child's card). */
	public void PausePlayBackForNvrChildSD(String uid, long time, int nvrChannel) {
		// Pausing does not touch stoppedPlayback, so any frames still arriving are forwarded by
		// onFrame.
		playControl(uid, nvrChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 1, time);
	}

	public void ResumePlayBackForNvrChildSD(String uid, long time, int nvrChannel) {
		playControl(uid, nvrChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_RESUME, 1, time);
	}

	public void SeekPlayBackForNvrChildSD(String uid, long time, long offset, int nvrChannel, int percent) {
		// The offset replaces param 1 in the param slot, so this seek has the same layout as the
		// NVR-disk seek below; percent is not sent.
		playControl(uid, nvrChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, (int) offset, time);
	}

	public void PausePlayBackForNvr(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, time);
	}

	public void ResumePlayBackForNvr(String uid, long time, int channel) {
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_RESUME, 0, time);
	}

	/** Seeks offset seconds into the record that starts at time; percent is the same place as a share of it. */
	public void SeekPlayBackForNvr(String uid, long time, long offset, int channel, int percent) {
		// offset is cast to int: an offset of 90 sends ints(channel, SEEKTIME, 90, (int) time);
		// percent stays on the phone.
		playControl(uid, channel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, (int) offset, time);
	}

	/** Asks an NVR for the events of one of its cameras between start and end (seconds). */
	public void GetNvrChildEventList(String uid, int eventType, int origin, int channel, long start, long end) {
		// Five ints on session channel 0 through the three-argument Write433Data, with start and
		// end cut to int; the list comes back through nvrSettingsReply's event branch.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_NVR_LISTEVENT_REQ, ints(channel, eventType, origin, (int) start, (int) end));
	}

	/* The NVR live view: session channels, live stream, sound and talk, playback and presets of one channel. */

	/** Opening (SET of 0x3380) and closing (SET of 0x3384) a session channel; the replies go to SessionDispatcher. */
	public static final int IOTYPE_USER_NVR_CREATE_CHANNEL_REQ = 0x3382, IOTYPE_USER_NVR_EXIT_CHANNEL_REQ = 0x3386;
	/**
	 * Their replies, request plus one, are parsed in dispatchIOCtrl below.
	 */
	public static final int IOTYPE_USER_NVR_GET_DEVICELIST_REQ = 0x3388, IOTYPE_USER_NVR_GET_CHILDSTATE_REQ = 0x338C;
	/** Setting the login of the camera on a channel (SET of 0x3390); the reply goes to NvrDeviceListenerHub. */
	public static final int IOTYPE_USER_NVR_SET_CHILDPWD_REQ = 0x3392;

	/**
	 * Only reply types matched here or in nvrSettingsReply skip the camera chain; everything else
	 * goes to super, which still handles the camera-side replies an NVR sends.
	 */
	@Override
	void dispatchIOCtrl(Camera cam, int type, byte[] d) {
		// The first int is the result, or the count for list replies; a reply under 4 bytes reads
		// as -1, which every result == 0 test below takes as failure.
		int result = d.length >= 4 ? Packet.byteArrayToInt_Little(d, 0) : -1;
		if (type == IOTYPE_USER_NVR_CREATE_CHANNEL_REQ + 1) {
			// SessionDispatcher gets only success or failure; no channel number goes with it.
			com.sylato.manager.SessionDispatcher.getInstance().onCreateChannel(result == 0);
		} else if (type == IOTYPE_USER_NVR_EXIT_CHANNEL_REQ + 1) {
			com.sylato.manager.SessionDispatcher.getInstance().onExitChannel(result == 0);
		} else if (type == IOTYPE_USER_NVR_GET_DEVICELIST_REQ + 1) {
			// A count, then per camera 40 bytes: channel, authorized (1), name (32); each goes out
			// with its place in lastEventId, and a last call with success marks the end.
			com.sylato.manager.NvrDeviceListenerHub hub = com.sylato.manager.NvrDeviceListenerHub.getInstance();
			// Stops at the count or at the last whole 40-byte record, whichever comes first: a
			// count of 5 in an 84-byte reply gives the records at 4 and 44 only.
			for (int i = 0; i < result && 4 + 40 * (i + 1) <= d.length; i++) {
				int off = 4 + 40 * i;
				com.sylato.bean.DeviceInfo child = new com.sylato.bean.DeviceInfo();
				child.setChannel(Packet.byteArrayToInt_Little(d, off));
				child.isChannel = true;
				// Only the value 1 counts as authorized; any other value, including -1 from a
				// short read, does not.
				child.isAuthorized = Packet.byteArrayToInt_Little(d, off + 4) == 1;
				child.setAuthFlag(child.isAuthorized ? 1 : 0); // getAuthFlag() reads the link state back from it
				// The 32 bytes at off + 8 are read as UTF-8 and trimmed; trim also drops the zero
				// padding of a shorter name, since it removes every char up to a space.
				child.uid = new String(d, off + 8, 32, java.nio.charset.Charset.forName("UTF-8")).trim();
				// lastEventId carries the record's index, 0 for the first, so the order of the
				// NVR's list reaches the listener.
				child.lastEventId = i;
				hub.onDeviceInfoResult(cam.mUID, false, child);
			}
			// Sent even when the count is 0 or negative, so a listener waiting for the end always
			// gets it.
			hub.onDeviceInfoResult(cam.mUID, true, null);
		} else if (type == IOTYPE_USER_NVR_SET_CHILDPWD_REQ + 1) {
			// Only the result goes on; which channel's login was set is not in the call.
			com.sylato.manager.NvrDeviceListenerHub.getInstance().onDevicePwdEdited(cam.mUID, result == 0);
		} else if (type == IOTYPE_USER_NVR_GET_CHILDSTATE_REQ + 1 && d.length >= 12) {
			// State (0 all online), work mode and session mode.
			com.sylato.manager.NvrDeviceListenerHub.getInstance().onChildConnectionState(cam.mUID, result,
					Packet.byteArrayToInt_Little(d, 4), Packet.byteArrayToInt_Little(d, 8), true);
		} else if (type == IOTYPE_USER_NVR_DEL_CHILD_REQ + 1) {
			// Like the other single results here, success is result == 0 and nothing else of the
			// reply is read.
			com.sylato.manager.NvrDeviceListenerHub.getInstance().onDeviceDeleted(cam.mUID, result == 0);
		} else if (type == IOTYPE_USER_NVR_SEARCH_IPC_REQ + 1) {
			// A count, then per camera 40 bytes: IPv4 (4), uid (32), cloud flag (4); each goes out
			// with a failed result, and a last call with success marks the end.
			com.sylato.manager.NvrDeviceListenerHub hub = com.sylato.manager.NvrDeviceListenerHub.getInstance();
			// The same 40-byte stride as the device list, with a different layout inside each
			// record.
			for (int i = 0; i < result && 4 + 40 * (i + 1) <= d.length; i++) {
				int off = 4 + 40 * i;
				com.sylato.bean.DeviceInfo ipc = new com.sylato.bean.DeviceInfo();
				// & 0xFF keeps each octet unsigned: the byte 0xC8 prints as 200, where the plain
				// byte would print -56.
				ipc.setIpText((d[off] & 0xFF) + "." + (d[off + 1] & 0xFF) + "." + (d[off + 2] & 0xFF) + "." + (d[off + 3] & 0xFF));
				ipc.uid = new String(d, off + 4, 32, java.nio.charset.Charset.forName("UTF-8")).trim();
				// Only the value 1 sets the flag.
				ipc.hasExtraFlag = Packet.byteArrayToInt_Little(d, off + 36) == 1;
				// false marks one found camera, not the end; the final call with true and null
				// follows the loop.
				hub.onDeviceResult(false, ipc);
			}
			hub.onDeviceResult(true, null);
		} else if (type == IOTYPE_USER_NVR_SET_CHILDNAME_REQ + 1) {
			com.sylato.manager.NvrDeviceListenerHub.getInstance().onDeviceEdited(cam.mUID, result == 0);
		} else if (type == IOTYPE_USER_NVR_ADD_IPC_REQ + 1) {
			com.sylato.manager.NvrDeviceListenerHub.getInstance().onDeviceAdded(cam.mUID, result == 0);
		} else if (type == IOTYPE_USER_NVR_SWAP_CHANNEL_REQ + 1) {
			// The swap result goes on without the uid, unlike the other device replies.
			com.sylato.manager.NvrDeviceListenerHub.getInstance().onChannelReplaced(result == 0);
		} else if (type == IOTYPE_USER_NVR_GET_RECORDTYPE_REQ + 1) {
			// A count (negative on failure), then per channel 8 bytes: channel, record type; each goes
			// out with a failed result, and a last call with success marks the end.
			com.sylato.manager.NvrChannelListenerHub hub = com.sylato.manager.NvrChannelListenerHub.getInstance();
			// With a negative count the loop never runs, so only the failure marker below goes
			// out.
			for (int i = 0; i < result && 4 + 8 * (i + 1) <= d.length; i++) {
				// Channel at 4 + 8i and record type at 8 + 8i: with two channels, the ints at 4,
				// 8, 12 and 16.
				hub.onRecordTypeResult(Packet.byteArrayToInt_Little(d, 4 + 8 * i), Packet.byteArrayToInt_Little(d, 8 + 8 * i), false);
			}
			// The marker is (-1, -1) either way; only the flag tells success, a count of 0 or
			// more, from failure.
			if (result < 0) hub.onRecordTypeResult(-1, -1, false); else hub.onRecordTypeResult(-1, -1, true);
		} else if (type == IOTYPE_USER_NVR_SET_RECORDTYPE_REQ + 1) {
			com.sylato.manager.NvrChannelListenerHub.getInstance().onRecordTypeSet(result == 0);
		} else if (type == IOTYPE_USER_NVR_GET_TIMEZONE_REQ + 1 && d.length >= 16) {
			// Result, then the offset's hours, its minutes in hundredths of an hour, and the zone index.
			com.sylato.manager.NvrChannelListenerHub.getInstance().onTimeZoneResult(Packet.byteArrayToInt_Little(d, 4), Packet.byteArrayToInt_Little(d, 8), Packet.byteArrayToInt_Little(d, 12));
		} else if (type == IOTYPE_USER_NVR_SET_TIMEZONE_REQ + 1) {
			com.sylato.manager.NvrChannelListenerHub.getInstance().onTimeZoneSet(result == 0);
		} else if (!nvrSettingsReply(cam, type, d, result)) {
			// Also reached by a child-state reply under 12 bytes or a time-zone reply under 16,
			// whose length tests above fail; they then go through the camera link's handlers.
			super.dispatchIOCtrl(cam, type, d);
		}
	}

	/* The NVR's own settings: its versions, disks, alarm (push) mode, upgrade and admin password. */
	public static final int IOTYPE_USER_NVR_GET_MAININFO_REQ = 0x33C0, IOTYPE_USER_NVR_GET_DISKINFO_REQ = 0x33C4;
	/**
	 * Each request here gets its reply at request plus one, handled in nvrSettingsReply.
	 */
	public static final int IOTYPE_USER_NVR_GET_ALARMMODE_REQ = 0x33C8, IOTYPE_USER_NVR_SET_ALARMMODE_REQ = 0x33CA;
	public static final int IOTYPE_USER_NVR_GET_UPDATEINFO_REQ = 0x33CC, IOTYPE_USER_NVR_SET_UPDATE_REQ = 0x33CE;
	public static final int IOTYPE_USER_NVR_SET_PASSWORD_REQ = 0x33D2;

	/**
	 * Each getter sends one int 0 on channel 0.
	 */
	public void getMainDeviceInfo(String uid) { send(uid, IOTYPE_USER_NVR_GET_MAININFO_REQ, ints(0)); }

	public void getNvrDiskInfo(String uid) { send(uid, IOTYPE_USER_NVR_GET_DISKINFO_REQ, ints(0)); }

	public void getNVRAlarmModeParam(String uid) { send(uid, IOTYPE_USER_NVR_GET_ALARMMODE_REQ, ints(0)); }

	/**
	 * mode goes as given; the SET reply, like the GET one, carries the mode in force to
	 * AlarmModeParamManager.
	 */
	public void SetNVRAlarmModeParam(String uid, int mode) { send(uid, IOTYPE_USER_NVR_SET_ALARMMODE_REQ, ints(mode)); }

	public void GetNvrUpdatefileinfo(String uid) { send(uid, IOTYPE_USER_NVR_GET_UPDATEINFO_REQ, ints(0)); }

	/**
	 * Asks the NVR to start its upgrade; the result goes to PushManager.onPushState.
	 */
	public void setNvrUpdatefileinfo(String uid) { send(uid, IOTYPE_USER_NVR_SET_UPDATE_REQ, ints(0)); }

	/** The old and new admin password, 32 bytes each. */
	public void SetNewPasswordForNvr(String uid, String oldPwd, String newPwd) {
		// ByteArrayOutputStream.write(byte[], int, int) throws no checked exception, so no try is
		// needed; text makes each password exactly 32 bytes, giving a 64-byte body.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(text(oldPwd, 32), 0, 32);
		out.write(text(newPwd, 32), 0, 32);
		send(uid, IOTYPE_USER_NVR_SET_PASSWORD_REQ, out.toByteArray());
	}

	private boolean nvrSettingsReply(Camera cam, int type, byte[] d, int result) {
		// Read once into a local, as the field is volatile and a screen may swap it while the
		// reply is parsed.
		CameraCallbacks.DeviceCallback cb = systemCallback;
		if (type == IOTYPE_USER_NVR_GET_MAININFO_REQ + 1) {
			// Result, then uboot, kernel, file system and firmware versions, vendor, model and IP, 32 bytes each.
			String[] v = new String[7];
			// Text i sits at 4 + 32i and is read only if the reply holds all of it, that is at
			// least 36 + 32i bytes; a 100-byte reply fills v[0] to v[2] and leaves the rest "".
			for (int i = 0; i < 7; i++) {
				v[i] = d.length >= 36 + 32 * i ? new String(d, 4 + 32 * i, 32, java.nio.charset.Charset.forName("UTF-8")).trim() : "";
			}
			// Nothing is called for a failed reply; the raw reply goes along as the last argument.
			if (cb != null && result == 0) cb.onStringConfigUpdate(v[0], v[1], v[2], v[3], v[4], v[5], v[6], d);
		} else if (type == IOTYPE_USER_NVR_GET_DISKINFO_REQ + 1) {
			// A count (negative on failure), then per disk: damaged (1), total and free size in MB.
			for (int i = 0; i < result && 16 + 12 * i <= d.length; i++) {
				// Disk i covers bytes 4 + 12i to 16 + 12i, which the loop test checks; its
				// damaged, total and free values ride in the enabled, duration and level fields of
				// a DeviceSettings.
				com.sylato.bean.DeviceSettings disk = new com.sylato.bean.DeviceSettings();
				disk.setEnabled(Packet.byteArrayToInt_Little(d, 4 + 12 * i));
				disk.setDuration(Packet.byteArrayToInt_Little(d, 8 + 12 * i));
				disk.setLevel(Packet.byteArrayToInt_Little(d, 12 + 12 * i));
				if (cb != null) cb.onSystemInfo(disk);
			}
			// A failed read gets one call with null; a successful one sends no end marker, only
			// the disks.
			if (cb != null && result < 0) cb.onSystemInfo(null);
		} else if (type == IOTYPE_USER_NVR_GET_ALARMMODE_REQ + 1 || type == IOTYPE_USER_NVR_SET_ALARMMODE_REQ + 1) {
			// Result, then the alarm mode in force.
			if (result == 0 && d.length >= 8) com.alarmmode.AlarmModeParamManager.getInstance().onAlarmMode(Packet.byteArrayToInt_Little(d, 4), true);
			else com.alarmmode.AlarmModeParamManager.getInstance().onAlarmFailure(false);
		} else if (type == IOTYPE_USER_NVR_GET_UPDATEINFO_REQ + 1) {
			// Result, then whether a newer firmware is there (1) and its version (32 bytes).
			com.sylato.bean.NvrVersionInfo info = new com.sylato.bean.NvrVersionInfo();
			// The NVR's uid goes into the info as well as into the call below.
			info.setDeviceId(cam.mUID);
			// A reply under 8 bytes reads as no newer firmware; under 40, the version text is "".
			info.updateVersionInfo(d.length >= 8 && Packet.byteArrayToInt_Little(d, 4) == 1,
					d.length >= 40 ? new String(d, 8, 32, java.nio.charset.Charset.forName("UTF-8")).trim() : "");
			if (cb != null) cb.onAccountInfo(cam.mUID, info);
		} else if (type == IOTYPE_USER_NVR_SET_UPDATE_REQ + 1) {
			// Only the result goes on, as the push state's second argument.
			com.baidu.push.PushManager.getInstance().onPushState(true, result == 0);
		} else if (type == AVIOCTRLDEFs.IOTYPE_USER_NVR_LISTEVENT_REQ + 1) {
			// A count, then per event 20 bytes: channel, event type, start and end (seconds), file size;
			// each goes out as found, and a last call with no record ends the search.
			com.sylato.manager.NvrChannelListenerHub hub = com.sylato.manager.NvrChannelListenerHub.getInstance();
			// Event i spans 4 + 20i to 24 + 20i; the loop stops at the count or the last whole
			// event, and the last EventRecord argument is always 0 here.
			for (int i = 0; i < result && 24 + 20 * i <= d.length; i++) {
				int off = 4 + 20 * i;
				hub.onEventSearched(cam.mUID, new com.sylato.EventPlaybackFragment.EventRecord(Packet.byteArrayToInt_Little(d, off),
						Packet.byteArrayToInt_Little(d, off + 4), Packet.byteArrayToInt_Little(d, off + 8),
						Packet.byteArrayToInt_Little(d, off + 12), Packet.byteArrayToInt_Little(d, off + 16), 0), false);
			}
			// Sent after every reply, even a failed one with a negative count.
			hub.onEventSearched(cam.mUID, null, true);
		} else if (type == IOTYPE_USER_NVR_SET_PASSWORD_REQ + 1) {
			// The admin password's result reuses the rotation callback: the result as given and 0
			// as the third argument.
			if (cb != null) cb.onSetRotation(cam.mUID, result, 0);
		} else {
			// Not an NVR settings reply, so the caller passes it on to the camera link.
			return false;
		}
		return true;
	}

	/** Channel, then the camera's user name (32 bytes) and new password (32 bytes). */
	public void editDevicePwdFromNvr(String uid, int channel, String user, String pwd) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(ints(channel), 0, 4);
		out.write(text(user, 32), 0, 32);
		out.write(text(pwd, 32), 0, 32);
		// Four bytes of channel and two 32-byte texts, 68 in all, sent on that channel of the
		// session.
		Write433Data(uid, IOTYPE_USER_NVR_SET_CHILDPWD_REQ, out.toByteArray(), 68, channel);
	}

	public void creatSessionChannel(String uid, int fromChannel, int toChannel) {
		// Both channels in 8 bytes, sent on toChannel, the channel being opened.
		Write433Data(uid, IOTYPE_USER_NVR_CREATE_CHANNEL_REQ, ints(fromChannel, toChannel), 8, toChannel);
	}

	public void exitSessionChannel(String uid, int channel) {
		Write433Data(uid, IOTYPE_USER_NVR_EXIT_CHANNEL_REQ, ints(channel), 4, channel);
	}

	/** Asks an NVR for the cameras on its channels. */
	public void getNvrDeviceList(String uid) {
		send(uid, IOTYPE_USER_NVR_GET_DEVICELIST_REQ, ints(0));
	}

	/** Asks an NVR whether the cameras on its channels are online. */
	public void getNvrChildDeviceConnectionState(String uid) {
		send(uid, IOTYPE_USER_NVR_GET_CHILDSTATE_REQ, ints(0));
	}

	public void StartPPPPLivestreamFromNvr(String uid, int streamType, int channel) {
		// cameras.get needs a non-null uid, since ConcurrentHashMap rejects null keys with
		// NullPointerException.
		CameraSession cam = cameras.get(uid);
		// startLive sets the live flag and clears the pause mark before it asks, so onFrame does
		// not drop the first frames.
		if (cam != null) startLive(cam, channel, streamType);
	}

	public void StopPPPPLivestreamFromNvr(String uid, int channel) {
		CameraSession cam = cameras.get(uid);
		if (cam == null) return;
		// The flag is cleared before the stop request, so frames still in flight are dropped by
		// onFrame.
		cam.setStartLiveStream(false);
		// The stop goes on the channel itself, with the channel number also in the body.
		cam.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, ints(channel));
	}

	public void startAudioFromNvr(String uid, int channel, int a, int b) {
		// channel, a and b as 12 bytes, sent on that channel.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART, ints(channel, a, b), 12, channel);
	}

	public void stopAudioFromNvr(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, ints(channel), 4, channel);
	}

	public void PPPPStopAudio_CMD_Live(String uid, int channel) { stopAudioFromNvr(uid, channel); }

	public void startTalkToNvr(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTART, ints(channel), 4, channel);
	}

	public void stopTalkToNvr(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SPEAKERSTOP, ints(channel), 4, channel);
	}

	/** Record bitmaps of [start, end] (seconds): kept on the NVR's disk, or on the SD card of the camera on a channel. */
	public void getUserNVR_NVRRecordBitmap(String uid, int type, int channel, int nvrChannel, int start, int end) {
		// start, end, channel and type as 16 bytes; the body carries channel, while nvrChannel
		// picks the session channel.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_BITMAP_REQ, ints(start, end, channel, type), 16, nvrChannel);
	}

	public void getUserNVR_IPCRecordBitmap(String uid, int channel, int nvrChannel, int start, int end) {
		// type is fixed at 1; otherwise this is the same request as above.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_BITMAP_REQ, ints(start, end, channel, 1), 16, nvrChannel);
	}

	public void SeekNVRBitMapPlayBack(String uid, int mode, int channel, int nvrChannel, int start, long offset, int sequence, byte streamType) {
		// Six ints, 24 bytes: offset is cut to int, and the byte streamType widens to int with its
		// sign.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_SEEK_REQ, ints(start, (int) offset, sequence, streamType, mode, channel), 24, nvrChannel);
	}

	public void SeekSDBitMapPlayBack(String uid, int channel, int nvrChannel, int start, long offset, int sequence, int streamType) {
		// The SD seek fixes the mode at 1.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_SEEK_REQ, ints(start, (int) offset, sequence, streamType, 1, channel), 24, nvrChannel);
	}

	public void PauseNVRBitMapPlayPlayBack(String uid, int mode, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PAUSE_REQ, ints(channel, mode), 8, channel);
	}

	public void PauseNVRBitMapResumePlayBack(String uid, int mode, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_RESUME_REQ, ints(channel, mode), 8, channel);
	}

	public void PauseBitMapPlayPlayBack(String uid, int channel, byte streamType) {
		// Only the stream type goes in the body; channel picks the session channel.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PAUSE_REQ, ints(streamType), 4, channel);
	}

	public void PauseBitMapResumePlayBack(String uid, int channel, byte streamType) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_RESUME_REQ, ints(streamType), 4, channel);
	}

	/** One preset command to a channel, laid out as the camera link's: command, index, name (32 bytes). */
	private void presetCmd(String uid, int channel, int cmd, int index, String name) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(ints(cmd, index), 0, 8);
		out.write(text(name, 32), 0, 32);
		// 8 bytes of command and index, then the 32-byte name: 40 bytes on the given channel.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRESET_REQ, out.toByteArray(), 40, channel);
	}

	public void addPreset(String uid, int channel, String name, int index) { presetCmd(uid, channel, 1, index, name); }

	public void goPreset(String uid, int channel, int index) { presetCmd(uid, channel, 2, index, ""); }

	public void delPresetOne(String uid, int channel, int index) { presetCmd(uid, channel, 3, index, ""); }

	public void rePreset(String uid, int channel, String name, int index) { presetCmd(uid, channel, 4, index, name); }

	public void replacePreset(String uid, int channel, String name, int index) { presetCmd(uid, channel, 5, index, name); }

	private void presetGuardsCmd(String uid, int channel, int cmd, String name, int days, int on, int time) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(ints(cmd, days, on, time), 0, 16);
		out.write(text(name, 32), 0, 32);
		// Command, days, on and time as 16 bytes, then the name: 48 in all.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PRESETGUARDS_REQ, out.toByteArray(), 48, channel);
	}

	public void addPresetGuards(String uid, String name, int days, int on, int time, int channel) {
		// The channel comes last in this method's parameters and second in rePresetGuards'.
		presetGuardsCmd(uid, channel, 1, name, days, on, time);
	}

	public void rePresetGuards(String uid, int channel, String name, int days, int on, int time) {
		presetGuardsCmd(uid, channel, 2, name, days, on, time);
	}

	public void SetIRParam(String uid, int value, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ITEM_REQ, ints(AVIOCTRLDEFs.ITEM_IR, value), 8, channel);
	}

	/** A PTZ command to the camera on a channel. */
	public void setPTZControl(String uid, int command, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND_REQ, ints(command), 4, channel);
	}

	/* The settings screen of the camera on an NVR channel: the camera link's requests, sent to that channel. */

	/** Taking the camera off a channel (its reply goes to NvrDeviceListenerHub.onDeviceDeleted), and giving the other channels this channel's settings. */
	public static final int IOTYPE_USER_NVR_DEL_CHILD_REQ = 0x33A2, IOTYPE_USER_NVR_COPY_SETTINGS_REQ = 0x33A6;

	/** Searching the NVR's LAN for cameras, putting one on a channel and swapping two channels; the replies go to NvrDeviceListenerHub. */
	public static final int IOTYPE_USER_NVR_SEARCH_IPC_REQ = 0x3396, IOTYPE_USER_NVR_ADD_IPC_REQ = 0x339A, IOTYPE_USER_NVR_SWAP_CHANNEL_REQ = 0x339E;

	public void searchNvrConnectedDevices(String uid) {
		send(uid, IOTYPE_USER_NVR_SEARCH_IPC_REQ, ints(0));
	}

	/** Channel, then the camera's IPv4 text (16), uid (32), user name (32), password (32) and name (32). */
	public void addDeviceToNvr(String uid, com.sylato.bean.DeviceInfo ipc) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// getChannelIndex gives the target channel; text turns any null field into zero bytes.
		out.write(ints(ipc.getChannelIndex()), 0, 4);
		out.write(text(ipc.getIpText(), 16), 0, 16);
		out.write(text(ipc.uid, 32), 0, 32);
		out.write(text(ipc.username, 32), 0, 32);
		out.write(text(ipc.password, 32), 0, 32);
		out.write(text(ipc.nickName, 32), 0, 32);
		// 148 bytes, 4 + 16 + 4 × 32, sent on session channel 0 rather than on the target channel.
		send(uid, IOTYPE_USER_NVR_ADD_IPC_REQ, out.toByteArray());
	}

	/** Renaming the camera on a channel: channel, then the name (32 bytes); the reply goes to NvrDeviceListenerHub.onDeviceEdited. */
	public static final int IOTYPE_USER_NVR_SET_CHILDNAME_REQ = 0x33AA;

	public void editDeviceFromNvr(String uid, int channel, String name) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(ints(channel), 0, 4);
		out.write(text(name, 32), 0, 32);
		// 36 bytes, sent on the channel being renamed.
		Write433Data(uid, IOTYPE_USER_NVR_SET_CHILDNAME_REQ, out.toByteArray(), 36, channel);
	}

	/** Reading every channel's record type, and setting one channel's (channel, type); the replies go to NvrChannelListenerHub. */
	public static final int IOTYPE_USER_NVR_GET_RECORDTYPE_REQ = 0x33AE, IOTYPE_USER_NVR_SET_RECORDTYPE_REQ = 0x33B2;

	public void getNvrChildRecordType(String uid) {
		send(uid, IOTYPE_USER_NVR_GET_RECORDTYPE_REQ, ints(0));
	}

	public void setNvrChildRecordType(String uid, int channel, int recordType) {
		// Channel and type as 8 bytes on channel 0.
		send(uid, IOTYPE_USER_NVR_SET_RECORDTYPE_REQ, ints(channel, recordType));
	}

	/** Reading and setting the NVR's time zone (hours, hundredths of an hour, zone index); the replies go to NvrChannelListenerHub. */
	public static final int IOTYPE_USER_NVR_GET_TIMEZONE_REQ = 0x33B4, IOTYPE_USER_NVR_SET_TIMEZONE_REQ = 0x33B6;

	public void getNvrTimeZone(String uid) {
		send(uid, IOTYPE_USER_NVR_GET_TIMEZONE_REQ, ints(0));
	}

	/* Adding a device through an NVR: the Wi-Fi accounts of its AP and its listener for cameras that join
	 * that AP; the replies go to NvrDeviceListenerHub from addDeviceReply. */
	public static final int IOTYPE_USER_NVR_GET_APACCOUNT_REQ = 0x34E0, IOTYPE_USER_NVR_APLISTENER_REQ = 0x34E2;

	public void getApAccout(String uid) {
		send(uid, IOTYPE_USER_NVR_GET_APACCOUNT_REQ, ints(0));
	}

	public void startApConnectionListener(String uid) {
		// 1 starts the listener and 0 stops it; the reply's second int says whether it runs.
		send(uid, IOTYPE_USER_NVR_APLISTENER_REQ, ints(1));
	}

	public void stopApConnectionListener(String uid) {
		send(uid, IOTYPE_USER_NVR_APLISTENER_REQ, ints(0));
	}

	public void setNvrTimeZone(String uid, int hour, int minute, int zoneIndex) {
		// The order here is hour, minute, zone index; the per-channel camera version below puts
		// the zone index first.
		send(uid, IOTYPE_USER_NVR_SET_TIMEZONE_REQ, ints(hour, minute, zoneIndex));
	}

	/* The camera settings of one NVR channel, sent on that channel. */
	public void getDevIpAddress(String uid, int channel) {
		// The reply is parsed in settingsReply, which needs the full 200-byte network record.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_NETWORK_REQ, ints(channel), 4, channel);
	}

	public void GetUpdatefileinfo(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SDLEFTRECORD_REQ, ints(channel), 4, channel);
	}

	/** Old and new password, 32 bytes each. */
	public void SetNewPasswordParam(String uid, String oldPwd, String newPwd, int channel) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(text(oldPwd, 32), 0, 32);
		out.write(text(newPwd, 32), 0, 32);
		// 64 bytes, on the channel.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PASSWORD_REQ, out.toByteArray(), 64, channel);
	}

	public void replaceNvrChildChannel(String uid, int fromChannel, int toChannel) {
		// Both channels on channel 0; the result goes to onChannelReplaced.
		send(uid, IOTYPE_USER_NVR_SWAP_CHANNEL_REQ, ints(fromChannel, toChannel));
	}

	public void delDeviceFromNvr(String uid, int channel) {
		Write433Data(uid, IOTYPE_USER_NVR_DEL_CHILD_REQ, ints(channel), 4, channel);
	}

	public void setOtherChannelSetting(String uid, int channel) {
		Write433Data(uid, IOTYPE_USER_NVR_COPY_SETTINGS_REQ, ints(channel), 4, channel);
	}

	public void getWifiState(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_WIFISTATE_REQ, ints(channel), 4, channel);
	}

	public void GetListWifiAp(String uid, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, ints(channel), 4, channel);
	}

	public void SetWifiConnection(String uid, String ssid, String pwd, byte mode, byte enctype, int channel) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(text(ssid, 32), 0, 32);
		out.write(text(pwd, 32), 0, 32);
		out.write(mode);
		out.write(enctype);
		// 32 + 32 + 1 + 1 = 66 bytes; ByteArrayOutputStream.write(int) keeps only the low byte of
		// mode and enctype.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, out.toByteArray(), 66, channel);
	}

	public void SetPIRParam(String uid, int on, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PIRSWITCH_REQ, ints(on), 4, channel);
	}

	public void SetMotiondetectParam(String uid, int sensitivity, int enable, int channel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ, ints(sensitivity, enable), 8, channel);
	}

	public void SetTimeZoneParam(String uid, int zoneIndex, int hour, int minute, int channel) {
		// Zone index, hour, minute: 12 bytes, in a different order from setNvrTimeZone's.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ, ints(zoneIndex, hour, minute), 12, channel);
	}

	private void setItem(String uid, int item, int value, int channel) {
		// Item and value as 8 bytes on the channel; the methods below fix the item.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ITEM_REQ, ints(item, value), 8, channel);
	}

	public void SetOSDItemParam(String uid, int value, int channel) { setItem(uid, AVIOCTRLDEFs.ITEM_OSD, value, channel); }

	public void SetVideoModeParam(String uid, int value, int channel) { setItem(uid, AVIOCTRLDEFs.ITEM_VIDEOMODE, value, channel); }

	public void SetEnvironmentModeParam(String uid, int value, int channel) { setItem(uid, AVIOCTRLDEFs.ITEM_ENVIRONMENT, value, channel); }

	public void SetIRLedParam(String uid, int value, int channel) { setItem(uid, AVIOCTRLDEFs.ITEM_IRLED, value, channel); }

	public void SetAlarmModeParam(String uid, int value, int channel) { setItem(uid, AVIOCTRLDEFs.ITEM_ALARMMODE, value, channel); }

	public void SetSpeakParam(String uid, int value, int channel) { setItem(uid, AVIOCTRLDEFs.ITEM_SPEAKER, value, channel); }

	/** The channel comes before the value here, as the NVR screens call it. */
	public void SetMICParam(String uid, int channel, int value) { setItem(uid, AVIOCTRLDEFs.ITEM_MIC, value, channel); }

	/** The push-note list of an NVR channel's camera (newer form with 1). */
	public void getAllNoteInfoForNvr(String uid, int nvrChannel) {
		// Form 0; both forms are answered through settingsReply's push-note branch.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PUSHNOTE_REQ, ints(0), 4, nvrChannel);
	}

	public void getAllNoteInfoForNvrNew(String uid, int nvrChannel) {
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PUSHNOTE_REQ, ints(1), 4, nvrChannel);
	}

	public void setNoteInfoForNvr(String uid, byte sensorIndex, int push, int nvrChannel) {
		// & 0xff sends sensor index 200 as 200, not as the -56 the signed byte holds.
		Write433Data(uid, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_PUSHNOTE_REQ, ints(sensorIndex & 0xff, push), 8, nvrChannel);
	}
}
