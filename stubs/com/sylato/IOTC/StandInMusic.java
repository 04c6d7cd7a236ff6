package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the speaker's music library behind a camera: categories, their albums and tracks
 * (the catalogue as JSON text, as the speaker sends it), the files in its own memory, favourites,
 * play history, what plays and its volume. It answers the music requests (0x3224 lists and states,
 * 0x3226 commands): the reply is the sub-command, the result, the end flag, then the payload; long
 * texts come in chunks of CHUNK bytes. Track lists of favourites and history are a count, then per
 * track its id, its length in seconds and its name in 64 bytes.
 */
class StandInMusic {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int CHUNK = 512;
	private static final Map<String, StandInMusic> speakers = new ConcurrentHashMap<String, StandInMusic>();

	static StandInMusic of(StandInCamera cam) {
		StandInMusic m = speakers.get(cam.uid);
		if (m == null) {
			m = new StandInMusic();
			StandInMusic old = speakers.putIfAbsent(cam.uid, m);
			if (old != null) m = old;
		}
		return m;
	}

	/** Track id -> name and length; album id -> its tracks; category id -> its albums. */
	final Map<Integer, String> names = new LinkedHashMap<Integer, String>();
	final Map<Integer, Integer> lengths = new LinkedHashMap<Integer, Integer>();
	final Map<Integer, List<Integer>> albums = new LinkedHashMap<Integer, List<Integer>>();
	final Map<Integer, List<Integer>> categories = new LinkedHashMap<Integer, List<Integer>>();
	final String[] categoryNames = { "Children", "Music", "Stories" };
	final String[] files = { "Morning.mp3", "Lullaby.mp3", "Rain.mp3" };
	final List<Integer> favourites = new ArrayList<Integer>();
	final List<Integer> history = new ArrayList<Integer>();
	/** 0 plays, 1 paused, 2 stopped (as the screens read it); input 1 Bluetooth, 2 its own files, 3 network music; the play order of its files. */
	int state = 2, current = -1, volume = 8, file, second, input = 2, order;
	/** The second the network track that plays is at. */
	int at;
	/** The length of each of its own files, in seconds. */
	static final int SECONDS = 180;

	StandInMusic() {
		int track = 1000;
		for (int c = 0; c < categoryNames.length; c++) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int a = 0; a < 2; a++) {
				int album = (c + 1) * 100 + a;
				List<Integer> tracks = new ArrayList<Integer>();
				for (int t = 0; t < 3; t++) {
					names.put(++track, categoryNames[c] + " " + (a + 1) + "-" + (t + 1));
					lengths.put(track, 120 + t * 30);
					tracks.add(track);
				}
				albums.put(album, tracks);
				ids.add(album);
			}
			categories.put(c + 1, ids);
		}
	}

	/** Answers a request: 0x3224 reads, 0x3226 commands. */
	void answer(IOTCAPIs.Session s, int type, int[] v) {
		if (type == 0x3224) get(s, v); else set(s, v);
	}

	synchronized void get(IOTCAPIs.Session s, int[] v) {
		switch (v[0]) {
		case 0: { // what plays, and the second it is at
			ByteArrayOutputStream out = head(0, 0, 1);
			StandInSdCard.write(out, state, current, current < 0 ? 0 : lengths.get(current));
			out.write(name(current < 0 ? "" : names.get(current)), 0, 64);
			StandInSdCard.write(out, at);
			s.reply(0x3225, out.toByteArray());
			return;
		}
		case 1: { // the speaker's own file that plays: index, count, state, order, volume, mode, second, length, name
			byte[] b = new byte[120];
			b[0] = (byte) file;
			b[4] = (byte) files.length;
			b[8] = (byte) (state == 0 ? 1 : 0);
			b[9] = (byte) order;
			b[10] = (byte) volume;
			b[12] = (byte) second;
			b[14] = (byte) SECONDS;
			byte[] n = files[file].getBytes(UTF8);
			System.arraycopy(n, 0, b, 20, n.length);
			reply(s, 1, b);
			return;
		}
		case 3: // input type, channel, state, level, flags, volume
			reply(s, 3, new byte[] { (byte) input, 0, 1, 0, 0, (byte) volume });
			return;
		case 5: { // a page of its own files (page, count), as JSON
			StringBuilder sb = new StringBuilder("[");
			int from = v[2] > 0 ? v[1] * v[2] : 0, to = v[2] > 0 ? Math.min(files.length, from + v[2]) : files.length;
			for (int i = from; i < to; i++) sb.append(i == from ? "" : ",").append("{\"id\":").append(i).append(",\"name\":\"").append(files[i]).append("\"}");
			text(s, 5, sb.append(']').toString());
			return;
		}
		case 6: { // an album's tracks
			StringBuilder sb = new StringBuilder("{\"tracks\":[");
			List<Integer> tracks = albums.get(v[1]);
			for (int i = 0; tracks != null && i < tracks.size(); i++) {
				int id = tracks.get(i);
				sb.append(i == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"track_title\":\"").append(names.get(id))
						.append("\",\"play_count\":").append(history.contains(id) ? 1 : 0).append(",\"duration\":").append(lengths.get(id)).append('}');
			}
			text(s, 6, sb.append("]}").toString());
			return;
		}
		case 7:
		case 23: // history, favourites
			List<Integer> ids = v[0] == 7 ? history : favourites;
			ByteArrayOutputStream out = head(v[0], 0, 1);
			StandInSdCard.write(out, ids.size());
			for (int id : ids) {
				StandInSdCard.write(out, id, lengths.get(id));
				out.write(name(names.get(id)), 0, 64);
			}
			s.reply(0x3225, out.toByteArray());
			return;
		case 20: { // categories
			StringBuilder sb = new StringBuilder("[");
			for (int c = 0; c < categoryNames.length; c++)
				sb.append(c == 0 ? "" : ",").append("{\"id\":").append(c + 1).append(",\"kind\":\"category\",\"category_name\":\"").append(categoryNames[c])
						.append("\",\"cover_url_small\":\"\",\"cover_url_middle\":\"\",\"cover_url_large\":\"\",\"order_num\":").append(c + 1).append('}');
			text(s, 20, sb.append(']').toString());
			return;
		}
		case 21: { // a category's albums (any page: the speaker has one)
			StringBuilder sb = new StringBuilder("{\"albums\":[");
			List<Integer> list = categories.get(v[1]);
			for (int i = 0; list != null && i < list.size(); i++)
				sb.append(i == 0 ? "" : ",").append("{\"id\":").append(list.get(i)).append(",\"category_id\":").append(v[1]).append(",\"album_title\":\"")
						.append(categoryNames[v[1] - 1]).append(" album ").append(i + 1).append("\",\"cover_url_large\":\"\",\"play_count\":").append(i).append('}');
			text(s, 21, sb.append("]}").toString());
			return;
		}
		}
		reply(s, v[0], new byte[0]);
	}

	synchronized void set(IOTCAPIs.Session s, int[] v) {
		int result = 0;
		switch (v[0]) {
		case 1: state = v[1]; break; // play state
		case 2: if (current >= 0 && v[1] >= 0 && v[1] <= lengths.get(current)) at = v[1]; else result = -1; break; // a seek in the network track
		case 3: // its own files: 1 plays, 2 pauses, 3 the one before, 4 the next (which plays from its start)
			if (v[1] == 1 || v[1] == 2) state = v[1] - 1;
			else if (v[1] == 3 || v[1] == 4) { file = (file + (v[1] == 3 ? files.length - 1 : 1)) % files.length; second = 0; state = 0; }
			break;
		case 5: if (!favourites.contains(v[1]) && names.containsKey(v[1])) favourites.add(v[1]); else result = -1; break;
		case 6: for (int i = 0; i < v[1]; i++) favourites.remove(Integer.valueOf(v[2 + i])); break;
		case 8: if (v[1] >= 1 && v[1] <= 3) input = v[1]; else result = -1; break; // the input it plays from
		case 9: if (v[1] == file && v[2] >= 0 && v[2] <= SECONDS) second = v[2]; else result = -1; break; // a seek in the file that plays
		case 10: volume = v[1]; break;
		case 11: file = Math.max(0, Math.min(files.length - 1, v[1])); second = 0; state = 0; break;
		case 16: if (v[1] >= 0 && v[1] <= 3) order = v[1]; else result = -1; break; // 2 in order, 0 all again, 1 the one again, 3 at random
		case 13: case 14: { // tracks to play (13 with a type after each id): the first plays now
			if (v[1] < 1 || !names.containsKey(v[2])) { result = -1; break; }
			current = v[2];
			state = 0;
			at = 0;
			history.remove(Integer.valueOf(current));
			history.add(0, current);
			break;
		}
		case 31: for (int i = 0; i < v[1]; i++) history.remove(Integer.valueOf(v[2 + i])); break;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInSdCard.write(out, v[0], result);
		s.reply(0x3227, out.toByteArray());
	}

	private static ByteArrayOutputStream head(int sub, int result, int end) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInSdCard.write(out, sub, result, end);
		return out;
	}

	private static void reply(IOTCAPIs.Session s, int sub, byte[] body) {
		ByteArrayOutputStream out = head(sub, 0, 1);
		out.write(body, 0, body.length);
		s.reply(0x3225, out.toByteArray());
	}

	/** A text in chunks, the last one with the end flag. */
	private static void text(IOTCAPIs.Session s, int sub, String text) {
		byte[] b = text.getBytes(UTF8);
		for (int off = 0; off == 0 || off < b.length; off += CHUNK) {
			int n = Math.min(CHUNK, b.length - off);
			ByteArrayOutputStream out = head(sub, 0, off + n >= b.length ? 1 : 0);
			out.write(b, off, n);
			s.reply(0x3225, out.toByteArray());
		}
	}

	private static byte[] name(String n) {
		byte[] b = new byte[64];
		byte[] t = n.getBytes(UTF8);
		System.arraycopy(t, 0, b, 0, Math.min(63, t.length));
		return b;
	}
}
