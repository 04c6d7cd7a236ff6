package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for a camera's SD card: the events it recorded today (start second, type, length, a
 * few seconds of frames made on the fly), the pictures it took at those events, its doorbell log,
 * and the playback of one recording at a time to a session (start, pause, resume, seek, stop, end); for the
 * timelines, which minutes of a range hold a recording (0x2813) and a seek to a second (0x3250).
 * Record types are those of AlarmMessages (0x04 motion, 0x02 alarm; 0x16 alarm picture).
 * It also stands in for the camera's LAN file service (TCP port 20554 of the host setting
 * ysee.lan.host, the address the camera reports): login, heartbeat and a recording's download.
 */
class StandInSdCard {
	static class Record {
		final int start, type, length, size;

		Record(int start, int type, int length, int size) {
			this.start = start;
			this.type = type;
			this.length = length;
			this.size = size;
		}
	}

	private static final java.util.Map<String, StandInSdCard> cards = new java.util.concurrent.ConcurrentHashMap<String, StandInSdCard>();

	/** The card of a camera, made the first time it is asked for (a camera added anew under a uid has a card of its own). */
	static synchronized StandInSdCard of(StandInCamera cam) {
		StandInSdCard card = cards.get(cam.uid);
		if (card == null || card.camera != cam) {
			card = new StandInSdCard();
			cards.put(cam.uid, card);
		}
		card.camera = cam;
		serveLan();
		return card;
	}

	private volatile StandInCamera camera;
	final List<Record> records = new ArrayList<Record>();
	final List<Record> pictures = new ArrayList<Record>();
	final List<Record> logs = new ArrayList<Record>();
	private volatile Thread player;
	private volatile int position;
	private volatile boolean paused;
	private volatile int head, serial, base; // what the frames carry: head type, the request's serial, the second they count from

	StandInSdCard() {
		int now = (int) (System.currentTimeMillis() / 1000); // recorded in the last hours, as a card holds only the past
		records.add(new Record(now - 4 * 3600, 0x04, 20, 20 * 15 * 64));
		records.add(new Record(now - 2 * 3600 - 1800, 0x02, 12, 12 * 15 * 64));
		records.add(new Record(now - 600, 0x02, 30, 30 * 15 * 64));
		for (Record r : records) pictures.add(new Record(r.start, 0x16, 0, 0));
		logs.add(new Record(records.get(0).start, 0x32, 0, 0));
		logs.add(new Record(records.get(1).start, 0x38, 0, 0)); // a fever found, with its picture
	}

	/** Formats the card: its recordings, pictures and log are gone, and its space is free (ints 3 and 4 of the settings record: total and free MB). */
	void format() {
		records.clear();
		pictures.clear();
		logs.clear();
		camera.state.setInt(4, camera.state.getInt(3));
	}

	/** The doorbell log between start and end: result, end flag, count, then header, type, temperature (2) and time of each. */
	byte[] log(int start, int end) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int n = 0;
		for (Record r : logs) {
			if (r.start < start || (end > 0 && r.start > end)) continue;
			body.write(new byte[] { 0, (byte) r.type, 0, 0 }, 0, 4);
			write(body, r.start);
			n++;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, 0, 1, n);
		out.write(body.toByteArray(), 0, body.size());
		return out.toByteArray();
	}

	/** The picture taken at second (its time, then a JPEG of 320 x 180, a colour a picture); only the time when there is none. */
	byte[] picture(int second) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, second);
		for (int i = 0; i < pictures.size(); i++) {
			if (pictures.get(i).start != second) continue;
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(i == 0 ? new java.awt.Color(0x2E7D32) : new java.awt.Color(0x1565C0));
			g.fillRect(0, 0, 320, 180);
			g.dispose();
			try {
				javax.imageio.ImageIO.write(image, "jpg", out);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return out.toByteArray();
	}

	/** The records or pictures between start and end (seconds) whose type matches the mask (255 all). */
	List<Record> find(boolean picture, int start, int end, int mask) {
		List<Record> found = new ArrayList<Record>();
		for (Record r : picture ? pictures : records)
			if (r.start >= start && (end <= 0 || r.start <= end) && (mask == 255 || (r.type & mask) != 0)) found.add(r);
		return found;
	}

	Record at(int second) {
		for (Record r : records) if (second >= r.start && second < r.start + Math.max(1, r.length)) return r;
		return null;
	}

	/** A page of records: channel, page, total, count, end flag, then start, type, length and size of each. */
	static byte[] page(int channel, int page, List<Record> list, int from, int count) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = Math.max(0, Math.min(count, list.size() - from));
		write(out, channel, page, list.size(), n, from + n >= list.size() ? 1 : 0);
		for (int i = from; i < from + n; i++) {
			Record r = list.get(i);
			write(out, r.start, r.type, r.length, r.size);
		}
		return out.toByteArray();
	}

	static void write(ByteArrayOutputStream out, int... v) {
		for (int x : v) out.write(new byte[] { (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24) }, 0, 4);
	}

	/** Playback control (0x031A): channel, command, parameter, record time; the reply is command and result. */
	void control(final IOTCAPIs.Session s, int command, int param, int time) {
		final Record r = at(time);
		int result = r == null && command == 0x10 ? -1 : 0;
		if (command == 0x10 && r != null) {
			start(s, r, 0, 0, 0, 0);
		} else if (command == 0x00) {
			paused = true;
		} else if (command == 0x02) {
			paused = false;
		} else if (command == 0x06) {
			position = param * 15;
		} else if (command == 0x01) {
			stop();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, command, result);
		s.reply(0x031B, out.toByteArray());
	}

	/** Plays r to the session from frame `from`, its frames of the given head type and serial, their time counted from base. */
	private void start(final IOTCAPIs.Session s, final Record r, int from, int head, int serial, int base) {
		stop();
		position = from;
		paused = false;
		this.head = head;
		this.serial = serial;
		this.base = base;
		Thread t = new Thread(new Runnable() {
			public void run() { play(s, r); }
		}, "StandInSdCard-play");
		t.setDaemon(true);
		player = t;
		t.start();
	}

	/**
	 * Which units (minutes, or days for a month) of [start, end] hold a recording (0x2813), as the timeline reads it:
	 * id, type 2 (records) at 5, channel (60 a day's minutes, 0x98 a month's days) at 6, start at 8, size at 12,
	 * flags at 16, data length at 18, then one bit a unit, highest first.
	 */
	byte[] bitmap(int start, int end, boolean days) {
		int unit = days ? 86400 : 60, units = Math.max(0, Math.min((end - start) / unit, 1280 * 8));
		byte[] bits = new byte[(units + 7) / 8];
		for (Record r : records)
			for (int u = Math.max(0, (r.start - start) / unit); u < units && start + u * unit < r.start + Math.max(1, r.length); u++)
				bits[u / 8] |= 0x80 >> (u % 8);
		byte[] packet = new byte[20 + bits.length];
		packet[5] = 2;
		packet[6] = (byte) (days ? 0x98 : 60);
		System.arraycopy(intBytes(start), 0, packet, 8, 4);
		System.arraycopy(intBytes(bits.length), 0, packet, 12, 4);
		packet[18] = (byte) bits.length;
		packet[19] = (byte) (bits.length >> 8);
		System.arraycopy(bits, 0, packet, 20, bits.length);
		return packet;
	}

	/**
	 * A seek on the timeline (0x3250: second, offset, serial, type): the record running at that second, or the next
	 * one, plays from there as playback frames (head type 12) with the request's serial and the absolute second;
	 * the reply is the result and the serial.
	 */
	void seek(IOTCAPIs.Session s, int second, int serial) {
		Record next = null;
		for (Record r : records) if (r.start + r.length > second && (next == null || r.start < next.start)) next = r;
		if (next != null) start(s, next, Math.max(0, second - next.start) * 15, 12, serial, next.start);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, next == null ? -1 : 0, serial);
		s.reply(0x3251, out.toByteArray());
	}

	void stop() {
		Thread t = player;
		player = null;
		if (t != null) t.interrupt();
	}

	/** 15 frames a second of the record, the second within it as each frame's time; then the end notice (7). */
	private void play(IOTCAPIs.Session s, Record r) {
		while (player == Thread.currentThread() && !s.closed) {
			int n = position;
			if (n >= r.length * 15) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				write(out, 7, 0);
				s.reply(0x031B, out.toByteArray());
				return;
			}
			if (!paused) {
				byte[] video = frame(r, n);
				byte[] info = new byte[20];
				info[0] = 78;
				info[2] = (byte) (n % 15 == 0 ? 1 : 0);
				info[3] = (byte) head;
				info[6] = 15;
				info[7] = (byte) serial;
				System.arraycopy(intBytes(base + n / 15), 0, info, 8, 4);
				info[12] = (byte) 640; info[13] = (byte) (640 >> 8); info[14] = (byte) 360; info[15] = (byte) (360 >> 8);
				s.frame(info, video);
				position = n + 1;
			}
			try {
				Thread.sleep(66);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Frame n of a recording (15 a second): an H.264-like unit with the second it shows and the picture size. */
	private static byte[] frame(Record r, int n) {
		byte[] video = new byte[64];
		video[3] = 1;
		video[4] = (byte) (n % 15 == 0 ? 0x65 : 0x41);
		System.arraycopy(intBytes(r.start + n), 0, video, 5, 4);
		video[9] = (byte) 640; video[10] = (byte) (640 >> 8); video[11] = (byte) 360; video[12] = (byte) (360 >> 8);
		return video;
	}

	private static java.net.ServerSocket lan;

	/** Opens the LAN file service once, on the address of the host setting; none when it is not set. */
	private static synchronized void serveLan() {
		String host = System.getProperty("ysee.lan.host");
		if (lan != null || host == null) return;
		try {
			final java.net.ServerSocket server = new java.net.ServerSocket();
			server.setReuseAddress(true);
			server.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName(host), 20554));
			lan = server;
			daemon("StandInSdCard-LAN", new Runnable() {
				public void run() {
					while (true) {
						try {
							final java.net.Socket c = server.accept();
							daemon("StandInSdCard-LAN-client", new Runnable() {
								public void run() { serve(c); }
							});
						} catch (java.io.IOException e) {
							return;
						}
					}
				}
			});
		} catch (java.io.IOException e) {
			lan = null;
		}
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * One client: requests of a 20-byte head (start code, command, data length) and their data;
	 * replies of a 40-byte head (start code, command + 1, result, data length, encoding, stream,
	 * rate, end flag, ..., the file's second as a long at 24, packet count at 32, packet number at 36).
	 * Login (0x10004: password, account of 32 each) opens the cards of the cameras it fits; a
	 * download (0x1000C: its second at 8) sends the recording in packets of 1024 and ends with its MD5.
	 */
	private static void serve(java.net.Socket c) {
		List<StandInSdCard> open = new ArrayList<StandInSdCard>();
		try {
			java.io.DataInputStream in = new java.io.DataInputStream(c.getInputStream());
			java.io.OutputStream out = c.getOutputStream();
			byte[] head = new byte[20];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[StandInLive.intAt(head, 8)];
				in.readFully(body);
				int command = StandInLive.intAt(head, 4);
				if (command == 0x10004) {
					String password = new String(body, 0, 32, "UTF-8").trim();
					open.clear();
					for (StandInSdCard card : cards.values()) {
						StandInCamera now = StandInCamera.find(card.camera.uid); // the camera under that uid now: one added anew has a card of its own
						if (now != null && now.password.equals(password)) open.add(of(now));
					}
					reply(out, 0x10005, open.isEmpty() ? -1 : 0, 0, 0, 0, 0, 0, new byte[0]);
				} else if (command == 0x10006) {
					reply(out, 0x10007, 0, 0, 0, 0, 0, 0, new byte[0]);
				} else if (command == 0x1000C) {
					download(out, open, StandInLive.intAt(body, 8));
				}
			}
		} catch (Exception e) {
			try {
				c.close();
			} catch (java.io.IOException ignored) {
				// the client has gone
			}
		}
	}

	private static void download(java.io.OutputStream out, List<StandInSdCard> open, int second) throws Exception {
		Record found = null;
		for (StandInSdCard card : open)
			for (Record r : card.records) if (found == null && r.start == second) found = r;
		if (found == null) {
			reply(out, 0x1000D, -1, 6, 2, second, 0, 0, new byte[0]);
			return;
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		for (int n = 0; file.size() < found.size; n++) file.write(frame(found, n), 0, 64);
		byte[] bytes = java.util.Arrays.copyOf(file.toByteArray(), found.size);
		int packets = (bytes.length + 1023) / 1024;
		for (int i = 0; i < packets; i++)
			reply(out, 0x1000D, 0, 6, i + 1 < packets ? 0 : 1, second, packets, i + 1, java.util.Arrays.copyOfRange(bytes, i * 1024, Math.min(bytes.length, i * 1024 + 1024)));
		reply(out, 0x1000D, 0, 6, 2, second, packets, packets, java.security.MessageDigest.getInstance("MD5").digest(bytes));
	}

	private static void reply(java.io.OutputStream out, int command, int result, int stream, int end, int second, int count, int number, byte[] data) throws java.io.IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		write(packet, 0x71077407, command, result, data.length);
		packet.write(new byte[] { 0, (byte) stream, 0, (byte) end, 0, 15, 0, 0 }, 0, 8);
		write(packet, second, 0, count, number);
		packet.write(data, 0, data.length);
		out.write(packet.toByteArray());
		out.flush();
	}

	private static byte[] intBytes(int x) {
		return new byte[] { (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24) };
	}
}
