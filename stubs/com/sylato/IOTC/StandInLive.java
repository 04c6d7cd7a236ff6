package com.sylato.IOTC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for a camera's (or NVR's) live-view side: the channel and stream quality each session
 * watches, the channels an NVR lists, talk sessions and the talk audio they sent, where the
 * PTZ head points (pan, tilt, zoom), and its record and snapshots onto the SD card.
 * StandInCamera.answerLive answers from this state.
 */
public class StandInLive {
	/** The names of the NVR's channels, channel i at place i. */
	public final String[] channelNames = { "Channel 1", "Channel 2" };
	final Map<IOTCAPIs.Session, Integer> channel = new ConcurrentHashMap<IOTCAPIs.Session, Integer>();
	final Map<IOTCAPIs.Session, Integer> quality = new ConcurrentHashMap<IOTCAPIs.Session, Integer>();
	/** Sessions that opened NVR channels: for them 0x0110 switches the channel, for others it carries talk audio. */
	final Map<IOTCAPIs.Session, Boolean> nvr = new ConcurrentHashMap<IOTCAPIs.Session, Boolean>();
	final Map<IOTCAPIs.Session, Boolean> talking = new ConcurrentHashMap<IOTCAPIs.Session, Boolean>();
	public volatile boolean listening;
	/** Whether this camera has a PTZ head (its settings record says so). */
	public volatile boolean ptz = true;
	public volatile int talkBytes, pan, tilt, zoom = 10, lastPtzCommand = -1;
	/** The camera's own record onto its SD card (on or off) and the snapshots it took there, as the live view asks. */
	public volatile boolean cardRecording;
	public volatile int cardSnapshots;

	public boolean isTalking() { return !talking.isEmpty(); }

	/** The channel a session watches (0 unless it chose one). */
	int channelOf(IOTCAPIs.Session s) {
		Integer c = channel.get(s);
		return c == null ? 0 : c;
	}

	/** The standard stream (a camera's type 1, an NVR's type 2) is 320 x 180, the others 640 x 360. */
	int widthOf(IOTCAPIs.Session s) {
		Integer q = quality.get(s);
		return q != null && q == (nvr.containsKey(s) ? 2 : 1) ? 320 : 640;
	}

	/** PTZ commands: 1 up, 2 down, 3 left, 6 right, 23 zoom in, 24 zoom out. */
	void move(int command) {
		lastPtzCommand = command;
		if (command == 1) tilt++;
		else if (command == 2) tilt--;
		else if (command == 3) pan--;
		else if (command == 6) pan++;
		else if (command == 23) zoom++;
		else if (command == 24 && zoom > 10) zoom--;
	}

	/** Where the camera on each NVR channel points: pan and tilt of channel i at place i. */
	public final int[] channelPan = new int[channelNames.length], channelTilt = new int[channelNames.length];

	/** A PTZ command on a session: an NVR turns the camera of the channel the session watches, a camera its own head. */
	void move(IOTCAPIs.Session s, int command) {
		int c = channelOf(s);
		if (!nvr.containsKey(s) || c >= channelPan.length) { move(command); return; }
		lastPtzCommand = command;
		if (command == 1 || command == 2) channelTilt[c] += command == 1 ? 1 : -1;
		else if (command == 3 || command == 6) channelPan[c] += command == 6 ? 1 : -1;
	}

	static int intAt(byte[] b, int off) {
		return b.length < off + 4 ? 0 : (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	void closed(IOTCAPIs.Session s) {
		channel.remove(s);
		quality.remove(s);
		nvr.remove(s);
		talking.remove(s);
	}
}
