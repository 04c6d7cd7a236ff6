package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * STAND-IN for the cameras behind the P2P library. Each is registered by UID and password; it
 * keeps its settings, answers IO-control requests from them (codes 0x3000-0x33FF: a value written
 * by a SET request of a group comes back on that group's GET request: GET = group, SET = group + 2,
 * reply = request + 1), streams video (and audio once asked) to each session that started the live
 * stream, and answers LAN search probes on UDP port 24218 of the address startLan binds (and there the Wi-Fi list query, 0xcc).
 * IO-control codes are those of com.tutk.IOTC.AVIOCTRLDEFs (0x0100 start ... 0x010E format).
 */
public class StandInCamera {
	private static final Map<String, StandInCamera> cameras = new ConcurrentHashMap<String, StandInCamera>();
	private static DatagramSocket lanSocket;

	public final String uid;
	String password;
	/** Login reply: low byte the IPC type, bit 8 a low-power device, bit 9 login management (it keeps a login log, StandInLoginLog). */
	public int deviceType = 1 | 0x200;
	boolean asleep;
	final Map<Integer, byte[]> settings = new ConcurrentHashMap<Integer, byte[]>();
	private final Set<IOTCAPIs.Session> live = new CopyOnWriteArraySet<IOTCAPIs.Session>();
	private final Set<IOTCAPIs.Session> listening = new CopyOnWriteArraySet<IOTCAPIs.Session>();
	private Thread streamer;
	public final StandInLive liveState = new StandInLive();

	private StandInCamera(String uid, String password) {
		this.uid = uid;
		this.password = password;
	}

	public static StandInCamera add(String uid, String password) {
		StandInCamera cam = new StandInCamera(uid, password);
		StandInCamera old = cameras.put(uid, cam);
		if (old != null) IOTCAPIs.closeAll(old);
		return cam;
	}

	public static void remove(String uid) {
		StandInCamera cam = cameras.remove(uid);
		if (cam != null) IOTCAPIs.closeAll(cam);
	}

	static StandInCamera find(String uid) {
		return uid == null ? null : cameras.get(uid);
	}

	private static byte[] ints(int... v) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int x : v) out.write(new byte[] { (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24) }, 0, 4);
		return out.toByteArray();
	}

	void onIOCtrl(IOTCAPIs.Session s, int type, byte[] body) {
		// One block an area: each returns true when it has answered the request.
		if (answerLive(s, type, body)) return;
		if (answerSettings(s, type, body)) return;
		if (answerLists(s, type, body)) return;
		if (answerEvents(s, type, body)) return;
		if (answerMusic(s, type, body)) return;
		if (answerLock(s, type, body)) return;
		if (answerAccount(s, type, body)) return;
		if (answerAddDevice(s, type, body)) return;
		if (answerNvr(s, type, body)) return;
		switch (type) {
		case 0x0100: live.add(s); startStreamer(); s.reply(type + 1, ints(0)); return;
		case 0x0102: live.remove(s); listening.remove(s); StandInSdCard.of(this).stop(); s.reply(type + 1, ints(0)); return; // a stream stop ends a timeline playback too (the views stop playback so)
		case 0x0104: listening.add(s); s.reply(type + 1, ints(0)); return;
		case 0x0106: listening.remove(s); s.reply(type + 1, ints(0)); return;
		case 0x010C: s.reply(type + 1, ints(0)); IOTCAPIs.closeAll(this); return;
		}
		if (type >= 0x3000 && type < 0x3400) {
			int group = type & ~3;
			if ((type & 3) == 2) {
				settings.put(group, body);
				s.reply(type + 1, ints(0));
			} else if ((type & 3) == 0) {
				byte[] v = settings.get(group);
				s.reply(type + 1, v != null ? v : new byte[12]);
			}
		}
		// Other requests are not supported by this camera and get no reply.
	}

	/** Live view: talk, sound, quality, PTZ and the NVR's channels. */
	boolean answerLive(IOTCAPIs.Session s, int type, byte[] body) {
		int a = StandInLive.intAt(body, 0), b = StandInLive.intAt(body, 4);
		switch (type) {
		case 0x0100: // start (channel, stream type): the stream itself starts below, as for any camera
			liveState.channel.put(s, a);
			liveState.quality.put(s, b);
			return false;
		case 0x0104: case 0x0106: liveState.listening = type == 0x0104; return false;
		case 0x0108: liveState.talking.put(s, true); s.reply(type + 1, ints(0)); return true;
		case 0x010A: liveState.talking.remove(s); s.reply(type + 1, ints(0)); return true;
		case 0x0110: // an NVR session's channel switch (from, to, stream type); else talk audio (codec, data)
			if (liveState.nvr.containsKey(s)) {
				liveState.channel.put(s, b);
				liveState.quality.put(s, StandInLive.intAt(body, 8));
				s.reply(type + 1, ints(0));
			} else if (liveState.talking.containsKey(s)) {
				liveState.talkBytes += body.length - 4;
			}
			return true;
		case 0x320A: liveState.move(s, a); s.reply(type + 1, ints(0)); return true;
		case 0x3216: // item 23: a snapshot onto the SD card (result, item); the settings' items below
			if (a != 23) return false;
			liveState.cardSnapshots++;
			s.reply(type + 1, ints(0, a));
			return true;
		case 0x330C: s.reply(type + 1, ints(liveState.cardRecording ? 1 : 0)); return true; // recording onto the SD card or not
		case 0x330E: // record onto the SD card on (1) or off: 5 started, 6 already recording, 7 saved, 0 nothing to stop
			s.reply(type + 1, ints(a == 1 ? (liveState.cardRecording ? 6 : 5) : (liveState.cardRecording ? 7 : 0)));
			liveState.cardRecording = a == 1;
			return true;
		case 0x3000: // the settings record reports the PTZ head (bit 2 of its capability word, int 25) where this camera has one
			state.setInt(25, state.getInt(25) & ~4 | (liveState.ptz ? 4 : 0));
			return false;
		case 0x3382: // an NVR session channel opens (from, to)
			liveState.nvr.put(s, true);
			liveState.channel.put(s, b);
			s.reply(type + 1, ints(0));
			return true;
		case 0x3388: { // the NVR's channels, as kept (SET 0x338A) or its own: count, then channel, authorized, name (32 bytes) each
			liveState.nvr.put(s, true);
			if (settings.containsKey(0x3388)) return false;
			String[] names = liveState.channelNames;
			byte[] r = java.util.Arrays.copyOf(ints(names.length), 4 + 40 * names.length);
			for (int i = 0; i < names.length; i++) {
				System.arraycopy(ints(i, 1), 0, r, 4 + 40 * i, 8);
				byte[] n = names[i].getBytes(java.nio.charset.Charset.forName("UTF-8"));
				System.arraycopy(n, 0, r, 12 + 40 * i, Math.min(32, n.length));
			}
			s.reply(type + 1, r);
			return true;
		}
		case 0x3396: { // the cameras the NVR finds on its LAN (the other stand-ins, NVRs aside): count, then IPv4, uid (32), cloud flag each
			java.util.List<StandInCamera> found = new java.util.ArrayList<StandInCamera>();
			for (StandInCamera c : cameras.values()) if (c != this && !StandInAddDevice.nvrChannels.containsKey(c.uid)) found.add(c);
			byte[] r = java.util.Arrays.copyOf(ints(found.size()), 4 + 40 * found.size());
			for (int i = 0; i < found.size(); i++) {
				System.arraycopy(new byte[] { 127, 0, 0, 1 }, 0, r, 4 + 40 * i, 4);
				System.arraycopy(StandInAddDevice.text(found.get(i).uid), 0, r, 8 + 40 * i, 32);
			}
			s.reply(type + 1, r);
			return true;
		}
		case 0x339A: { // a found camera onto a channel (channel, IPv4 text 16, uid, user, password, name 32 each): the channel lists its name
			boolean ok = a >= 0 && a < liveState.channelNames.length && body.length >= 148
					&& find(StandInSettings.text(body, 20, 32)) != null;
			if (ok) liveState.channelNames[a] = StandInSettings.text(body, 116, 32);
			s.reply(type + 1, ints(ok ? 0 : -1));
			return true;
		}
		case 0x339E: { // two channels swap their cameras (from, to)
			String[] names = liveState.channelNames;
			boolean ok = a >= 0 && b >= 0 && a < names.length && b < names.length;
			if (ok) { String t = names[a]; names[a] = names[b]; names[b] = t; }
			s.reply(type + 1, ints(ok ? 0 : -1));
			return true;
		}
		}
		return false;
	}

	/** Camera settings: the settings record, network, upgrade, push, users, password, time zone. */
	boolean answerSettings(IOTCAPIs.Session s, int type, byte[] body) {
		StandInSettings st = state;
		int a = intAt(body, 0), b = intAt(body, 4);
		switch (type) {
		case 0x3000: s.reply(type + 1, st.record.clone()); return true;
		case 0x0340: s.reply(type + 1, st.wifiList()); return true;
		case 0x0342: System.arraycopy(java.util.Arrays.copyOf(body, 64), 0, st.network, 72, 64); break; // joins the named network
		case 0x3234: s.reply(type + 1, st.network.clone()); return true;
		case 0x3236: System.arraycopy(body, 0, st.network, 0, Math.min(body.length, st.network.length)); break;
		case 0x3004: s.reply(type + 1, st.config.clone()); return true;
		case 0x3334: s.reply(type + 1, ints(0, st.tpVolume)); return true;
		case 0x3336: st.tpVolume = a; break;
		case 0x3338: s.reply(type + 1, ints(0, st.body[0], st.body[1], st.body[2], st.body[3])); return true;
		case 0x333A: st.body[1] = a; st.body[2] = b; st.body[3] = intAt(body, 8); break;
		case 0x3100: s.reply(type + 1, st.schedule.clone()); return true;
		case 0x3102: System.arraycopy(body, 0, st.schedule, 0, Math.min(body.length, st.schedule.length)); break;
		case 0x325A: st.setInt(StandInSettings.SENSITIVITY, a); st.setInt(StandInSettings.MOTION, b); break;
		case 0x3106: st.setInt(StandInSettings.TIMEZONE, a); break;
		case 0x3216:
			// Items: 1 OSD, 2 summer time, 3 IR, 4 IR LED, 6 environment, 7 flip, 9 alarm sound, 28 reset, 33 reboot.
			if (a == 1) st.setInt(StandInSettings.OSD, b);
			else if (a == 6) st.setInt(StandInSettings.ENVIRONMENT, b);
			else if (a == 7) st.setInt(StandInSettings.FLIP, b);
			else if (a == 2) st.setFlag(1, b);
			else if (a == 3) st.setInt(StandInSettings.IR, b);
			else if (a == 4) st.setInt(StandInSettings.IRLED, b);
			else if (a == 9) st.setFlag(0, b);
			else if (a == 32) st.body[0] = b;
			else if (a == 28) { st.reset(); st.resets++; }
			else if (a == 33) st.reboots++;
			s.reply(type + 1, ints(0, a));
			if (a == 28 || a == 33) IOTCAPIs.closeAll(this);
			return true;
		case 0x321A: {
			boolean ok = password.equals(StandInSettings.text(body, 0, 32));
			if (ok) password = StandInSettings.text(body, 32, 32);
			s.reply(type + 1, ints(ok ? 0 : -1));
			return true;
		}
		case 0x3108: {
			// Result, end flag, count, then per sensor its name (32), index, type, extra and push switch.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ints(0, 1, st.push.size()), 0, 12);
			for (Map.Entry<Integer, Integer> e : st.push.entrySet()) {
				byte[] r = new byte[36];
				r[32] = (byte) (int) e.getKey();
				r[35] = (byte) (int) e.getValue();
				out.write(r, 0, 36);
			}
			s.reply(type + 1, out.toByteArray());
			return true;
		}
		case 0x3244: {
			// The firmware on offer: its files (flag 32, the application) when it is newer than the one the camera runs.
			byte[] r = java.util.Arrays.copyOf(ints(0, st.latest.equals(st.version) ? 0 : st.files), 40);
			System.arraycopy(st.latest.getBytes(), 0, r, 8, Math.min(32, st.latest.length()));
			s.reply(type + 1, r);
			return true;
		}
		case 0x3126: // upgrade: the camera takes the firmware on offer and restarts on it
			st.version = st.latest;
			st.text(412, st.version, 32);
			st.upgrades++;
			st.filesTaken = body[0] & st.files;
			s.reply(type + 1, ints(0));
			IOTCAPIs.closeAll(this);
			return true;
		case 0x3124: s.reply(type + 1, ints(st.upgrades > 0 && st.version.equals(st.latest) ? 0 : -1)); return true; // the last upgrade's result
		case 0x310A: st.push.put(a & 0xff, b); s.reply(type + 1, ints(0, a, b)); return true;
		case 0x3118: {
			// Result, end flag, count, then the users of 68 bytes each.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ints(0, 1, st.users.size()), 0, 12);
			for (byte[] u : st.users) out.write(u, 0, 68);
			s.reply(type + 1, out.toByteArray());
			return true;
		}
		case 0x311A: case 0x311E: {
			String name = StandInSettings.text(body, 0, 32);
			for (byte[] u : st.users) {
				if (!StandInSettings.text(u, 0, 32).equals(name)) continue;
				if (type == 0x311E) st.users.remove(u); else u[64] = body.length > 64 ? body[64] : 0;
				s.reply(type + 1, ints(0));
				return true;
			}
			s.reply(type + 1, ints(-1));
			return true;
		}
		case 0x3122: {
			// A temporary user: its invitation code comes back after the result.
			if (st.users.size() >= 8) { s.reply(type + 1, ints(-213)); return true; }
			st.users.add(StandInSettings.user(StandInSettings.text(body, 0, 32), 1, 0, st.users.size()));
			byte[] r = java.util.Arrays.copyOf(ints(0), 36);
			byte[] code = ("INV" + uid.hashCode() % 10000 + st.users.size()).getBytes();
			System.arraycopy(code, 0, r, 4, Math.min(32, code.length));
			s.reply(type + 1, r);
			return true;
		}
		default:
			return false;
		}
		s.reply(type + 1, ints(0));
		return true;
	}

	/** What this camera keeps of its settings. */
	public final StandInSettings state = new StandInSettings();

	private static int intAt(byte[] b, int o) {
		return b.length < o + 4 ? 0 : (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
	}

	/** Alarm areas, sensors, presets, smart-home devices kept on the camera. */
	boolean answerLists(IOTCAPIs.Session s, int type, byte[] body) {
		return StandInLists.of(this).answer(s, type, body);
	}

	/** The SD card: event search, playback, downloads, pictures, doorbell logs. */
	boolean answerEvents(IOTCAPIs.Session s, int type, byte[] body) {
		StandInSdCard card = StandInSdCard.of(this);
		int[] v = new int[8];
		for (int i = 0; i < v.length && i * 4 + 4 <= body.length; i++)
			v[i] = (body[i * 4] & 0xff) | (body[i * 4 + 1] & 0xff) << 8 | (body[i * 4 + 2] & 0xff) << 16 | (body[i * 4 + 3] & 0xff) << 24;
		switch (type) {
		case 0x010E: // format: the card empty, all its space free
			card.format();
			s.reply(0x010F, ints(0));
			return true;
		case 0x0318: // channel, start, end, event mask, status
			s.reply(0x0319, StandInSdCard.page(v[0], 0, card.find(false, v[1], v[2], v[3]), 0, 1000));
			return true;
		case 0x031A: // channel, command, parameter, record time
			card.control(s, v[1], v[2], v[3]);
			return true;
		case 0x3400: // pictures?, event mask, order, page, page size, page index, start, end
			s.reply(0x3401, StandInSdCard.page(v[0], v[3], card.find(v[0] == 1, v[6], v[7], v[1]), v[3] * v[4], v[4]));
			return true;
		case 0x3240: // start, end, with cloud
			s.reply(0x3241, card.log(v[0], v[1]));
			return true;
		case 0x3404: // the picture's time
			s.reply(0x3405, card.picture(v[0]));
			return true;
		case 0x2813: // start, end, channel (a day's minutes); start, end alone: a month's days
			s.reply(0x2814, card.bitmap(v[0], v[1], body.length < 12));
			return true;
		case 0x3250: // second, offset, serial, event type
			card.seek(s, v[0] + v[1], v[2]);
			return true;
		}
		return false;
	}

	/** The speaker's music library, playlists, history, play state and volume. */
	boolean answerMusic(IOTCAPIs.Session s, int type, byte[] body) {
		if (type != 0x3224 && type != 0x3226) return false;
		int[] v = new int[Math.max(4, body.length / 4)];
		for (int i = 0; i * 4 + 4 <= body.length; i++)
			v[i] = (body[i * 4] & 0xff) | (body[i * 4 + 1] & 0xff) << 8 | (body[i * 4 + 2] & 0xff) << 16 | (body[i * 4 + 3] & 0xff) << 24;
		StandInMusic.of(this).answer(s, type, v);
		return true;
	}

	/** Lock users, fingerprints, passwords and the doorbell's work mode. */
	boolean answerLock(IOTCAPIs.Session s, int type, byte[] body) {
		if (type == 0x300E) { // the doorbell's work mode: the PIR switch, int 12 of the settings record and bit 0 of the config flags
			int on = StandInLive.intAt(body, 0) & 1;
			state.setInt(12, on);
			state.config[6] = (byte) (state.config[6] & ~1 | on);
			s.reply(0x300F, ints(0));
			return true;
		}
		return StandInLock.of(this).answer(s, type, body);
	}

	/** The login log and the account-side requests. */
	boolean answerAccount(IOTCAPIs.Session s, int type, byte[] body) {
		if (type == 0x341A) s.reply(type + 1, StandInLoginLog.text(uid));
		else if (type == 0x3420) s.reply(type + 1, StandInLoginLog.day(uid, body));
		else return false;
		return true;
	}

	/** Wi-Fi configuration and AP-mode requests of the add flow. */
	boolean answerAddDevice(IOTCAPIs.Session s, int type, byte[] body) {
		return StandInAddDevice.answer(this, s, type, body);
	}

	/** An NVR's own settings: disk info, alarm mode, time zone, users and upgrade. */
	boolean answerNvr(IOTCAPIs.Session s, int type, byte[] body) {
		byte[] r = StandInNvr.of(this).answer(type, body);
		if (r == null) return false;
		s.reply(type + 1, r);
		return true;
	}

	void sessionClosed(IOTCAPIs.Session s) {
		live.remove(s);
		listening.remove(s);
		liveState.closed(s);
	}

	private synchronized void startStreamer() {
		if (streamer != null && streamer.isAlive()) return;
		streamer = new Thread(new Runnable() {
			public void run() { stream(); }
		}, "StandInCamera-" + uid);
		streamer.setDaemon(true);
		streamer.start();
	}

	/** 15 frames a second while a session watches (start code, NAL byte, frame number, 640 x 360): an I-frame each second, 66 ms of 8 kHz tone each tick. */
	private void stream() {
		int n = 0;
		while (!live.isEmpty()) {
			long t = System.currentTimeMillis();
			byte[] video = new byte[64];
			video[3] = 1;
			video[4] = (byte) (n % 15 == 0 ? 0x65 : 0x41);
			System.arraycopy(ints(n), 0, video, 5, 4);
			video[9] = (byte) 640; video[10] = (byte) (640 >> 8); video[11] = (byte) 360; video[12] = (byte) (360 >> 8);
			byte[] audio = new byte[528 * 2];
			for (int i = 0; i < 528; i++) {
				short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 528 + i) / 8000.0));
				audio[2 * i] = (byte) v;
				audio[2 * i + 1] = (byte) (v >> 8);
			}
			for (IOTCAPIs.Session s : live) {
				// Each session gets its channel's frame at its quality's width.
				int w = liveState.widthOf(s), h = w * 9 / 16;
				video[9] = (byte) w; video[10] = (byte) (w >> 8); video[11] = (byte) h; video[12] = (byte) (h >> 8);
				byte[] head = info(78, n % 15 == 0 ? 1 : 0, live.size(), (int) (t / 1000));
				head[4] = (byte) liveState.channelOf(s);
				head[12] = (byte) w; head[13] = (byte) (w >> 8); head[14] = (byte) h; head[15] = (byte) (h >> 8);
				s.frame(head, video.clone());
				if (listening.contains(s)) s.frame(info(0x90, 0, live.size(), (int) (t / 1000)), audio);
			}
			n++;
			try {
				Thread.sleep(66);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static byte[] info(int codec, int flags, int online, int seconds) {
		byte[] b = new byte[20];
		b[0] = (byte) codec;
		b[1] = (byte) (codec >> 8);
		b[2] = (byte) flags;
		b[3] = 10;
		b[5] = (byte) online;
		b[6] = 15;
		System.arraycopy(ints(seconds), 0, b, 8, 4);
		b[12] = (byte) 640; b[13] = (byte) (640 >> 8);
		b[14] = (byte) 360; b[15] = (byte) (360 >> 8);
		b[16] = 100;
		return b;
	}

	/** Answers LAN search probes (0x1234 little endian) sent to host:24218, to the sender and to port 24220. */
	public static synchronized void startLan(String host) throws Exception {
		if (lanSocket != null) return;
		final DatagramSocket sock = new DatagramSocket(null);
		sock.setReuseAddress(true);
		sock.bind(new InetSocketAddress(InetAddress.getByName(host), 24218));
		lanSocket = sock;
		final byte[] ip = InetAddress.getByName(host).getAddress();
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[64];
				while (!sock.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						sock.receive(p);
						if (p.getLength() < 2 || (buf[0] & 0xff) != 0x34 || (buf[1] & 0xff) != 0x12) continue;
						for (StandInCamera cam : cameras.values()) {
							if (p.getLength() > 2 && (buf[2] & 0xff) == 0xcc) { // the Wi-Fi list query, asked of the camera the phone reaches
								byte[] w = cam.apWifiList();
								sock.send(new DatagramPacket(w, w.length, p.getAddress(), p.getPort()));
								break;
							}
							byte[] r = new byte[124];
							r[0] = 0x34; r[1] = 0x12; r[2] = (byte) 0xbb;
							System.arraycopy(ints(cam.lanCapability()), 0, r, 4, 4);
							int addr = ((ip[0] & 0xff) << 24) | ((ip[1] & 0xff) << 16) | ((ip[2] & 0xff) << 8) | (ip[3] & 0xff);
							System.arraycopy(ints(addr), 0, r, 12, 4);
							byte[] u = cam.uid.getBytes("US-ASCII");
							System.arraycopy(u, 0, r, 16, Math.min(20, u.length));
							sock.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
							if (p.getPort() != 24220) sock.send(new DatagramPacket(r, r.length, p.getAddress(), 24220));
						}
					} catch (Exception e) {
						if (sock.isClosed()) return;
					}
				}
			}
		}, "StandInCamera-LAN");
		t.setDaemon(true);
		t.start();
	}

	/** The LAN reply's capability word as LanSearchResult reads it: bit 31 a camera (an NVR is none), bit 2 a PTZ motor. */
	int lanCapability() {
		return (StandInAddDevice.nvrChannels.containsKey(uid) ? 0 : 1 << 31) | (liveState.ptz ? 4 : 0);
	}

	/** The reply to the Wi-Fi list query (0xcc) as the select-Wi-Fi screens read it: the magic, the count at 2 and 16, then
	 *  from 20 each network the camera sees: encryption (short), signal in % (short), name (32). */
	byte[] apWifiList() {
		Object[][] aps = state.wifiAps;
		byte[] r = new byte[20 + 36 * aps.length];
		r[0] = 0x34; r[1] = 0x12; r[2] = r[16] = (byte) aps.length;
		for (int i = 0; i < aps.length; i++) {
			r[20 + 36 * i] = (byte) (int) (Integer) aps[i][1];
			r[22 + 36 * i] = (byte) (int) (Integer) aps[i][2];
			System.arraycopy(StandInAddDevice.text((String) aps[i][0]), 0, r, 24 + 36 * i, 32);
		}
		return r;
	}

	public static synchronized void stopLan() {
		if (lanSocket != null) lanSocket.close();
		lanSocket = null;
	}
}
