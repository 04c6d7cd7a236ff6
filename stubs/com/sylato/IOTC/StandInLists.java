package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * STAND-IN for the lists a camera keeps: alarm areas (8454, 36-byte records: save index, enabled,
 * 32-byte name), paired sensors (8450, 40-byte records: sensor, area and preset index, type, name),
 * the sensors of an area (8456), sensor learning (8458, the learned code comes as 8193) and presets
 * (0x3200 list, 0x3202 add, go to, delete, rename). Each request carries a 16-byte head (command,
 * data length, save index, end flag); a reply is request + 1 with a 24-byte head (command, data
 * length, save index, all counts, end flag, result) and the records.
 */
public final class StandInLists {
	private static final Map<StandInCamera, StandInLists> all = new WeakHashMap<StandInCamera, StandInLists>();

	final TreeMap<Integer, byte[]> areas = new TreeMap<Integer, byte[]>();
	final TreeMap<Integer, byte[]> sensors = new TreeMap<Integer, byte[]>();
	final TreeMap<Integer, String> presets = new TreeMap<Integer, String>();
	/** The preset the camera last turned to, -1 before any. */
	int presetAt = -1;

	/** The preset the camera of uid last turned to, -1 before any. */
	public static int presetAt(String uid) {
		return of(StandInCamera.find(uid)).presetAt;
	}

	/** Whether the alarm area named name of the camera of uid is switched on (false when there is none). */
	public static synchronized boolean areaOn(String uid, String name) {
		for (byte[] area : of(StandInCamera.find(uid)).areas.values())
			if (new String(area, 4, 32).trim().equals(name)) return area[2] != 0;
		return false;
	}

	static synchronized StandInLists of(StandInCamera cam) {
		StandInLists l = all.get(cam);
		if (l == null) all.put(cam, l = new StandInLists());
		return l;
	}

	private static int intAt(byte[] b, int off) {
		return b.length >= off + 4 ? (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24 : 0;
	}

	private static byte[] ints(int... v) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int x : v) out.write(new byte[] { (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24) }, 0, 4);
		return out.toByteArray();
	}

	private static byte[] reply(int cmd, int saveIndex, int counts, int end, byte[]... records) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		for (byte[] r : records) len += r.length;
		out.write(ints(cmd, len, saveIndex, counts, end, 0), 0, 24);
		for (byte[] r : records) out.write(r, 0, r.length);
		return out.toByteArray();
	}

	/** The records of one list, then its end. */
	private static void list(IOTCAPIs.Session s, int type, int cmd, TreeMap<Integer, byte[]> items) {
		if (!items.isEmpty()) s.reply(type, reply(cmd, 0, items.size(), 0, items.values().toArray(new byte[0][])));
		s.reply(type, reply(cmd, 0, items.size(), 1));
	}

	private static int free(TreeMap<Integer, ?> items) {
		int i = 0;
		while (items.containsKey(i)) i++;
		return i;
	}

	synchronized boolean answer(IOTCAPIs.Session s, int type, byte[] b) {
		int cmd = intAt(b, 0), index = intAt(b, 8);
		byte[] data = b.length > 16 ? Arrays.copyOfRange(b, 16, b.length) : new byte[0];
		switch (type) {
		case 8454: // alarm areas: 0 delete, 2 list, 5 rename, 6 add
			if (cmd == 2) {
				list(s, 8455, 2, areas);
			} else if (cmd == 6 && data.length >= 36) {
				index = free(areas);
				byte[] area = Arrays.copyOf(data, 36);
				area[0] = (byte) index;
				area[1] = (byte) (index >> 8);
				areas.put(index, area);
				s.reply(8455, reply(6, index, areas.size(), 1));
			} else if (cmd == 5 && data.length >= 36) {
				index = (data[0] & 0xff) | (data[1] & 0xff) << 8;
				if (areas.containsKey(index)) areas.put(index, Arrays.copyOf(data, 36));
				s.reply(8455, reply(5, index, 1, 0, areas.get(index) != null ? areas.get(index) : new byte[0]));
				s.reply(8455, reply(5, index, 1, 1));
			} else if (cmd == 0) {
				areas.remove(index);
				for (byte[] sensor : sensors.values()) if ((sensor[1] & 0xff) == index) sensor[1] = (byte) 0xff;
				s.reply(8455, reply(0, index, areas.size(), 1));
			}
			return true;
		case 8450: // sensors: 0 add, 1 delete, 2 modify, 3 list; four bytes alone delete them all
			if (b.length == 4) {
				sensors.clear();
				s.reply(8451, reply(1, 0, 0, 1));
			} else if (cmd == 3) {
				list(s, 8451, 3, sensors);
			} else if (cmd == 0 && data.length >= 72) {
				index = free(sensors);
				byte[] sensor = new byte[40];
				sensor[0] = (byte) index;
				sensor[1] = data[32];
				sensor[2] = data[33];
				sensor[3] = 1;
				System.arraycopy(data, 0, sensor, 8, 32);
				sensors.put(index, sensor);
				s.reply(8451, reply(2, index, sensors.size(), 1));
			} else if (cmd == 1) {
				sensors.remove(index);
				s.reply(8451, reply(1, index, sensors.size(), 1));
			} else if (cmd == 2 && data.length >= 40 && sensors.containsKey(index)) {
				byte[] sensor = Arrays.copyOf(data, 40);
				sensor[0] = (byte) index;
				sensors.put(index, sensor);
				s.reply(8451, reply(2, index, sensors.size(), 1));
			}
			return true;
		case 8456: { // sensors of an area: 0 unlink, 2 list, 6 link (area index, sensor index)
			int area = intAt(data, 0), sensor = intAt(data, 4);
			if (cmd == 2) {
				TreeMap<Integer, byte[]> linked = new TreeMap<Integer, byte[]>();
				for (Map.Entry<Integer, byte[]> e : sensors.entrySet())
					if ((e.getValue()[1] & 0xff) == index) linked.put(e.getKey(), e.getValue());
				list(s, 8457, 2, linked);
			} else if (sensors.containsKey(sensor) && (cmd == 6 || cmd == 0)) {
				sensors.get(sensor)[1] = (byte) (cmd == 6 ? area : 0xff);
				s.reply(8457, reply(cmd, area, 1, 1));
			}
			return true;
		}
		case 8458: // learning: 0 or 1 starts it, 2 stops it; a new sensor's code comes at once (8193, command 0)
			if (b.length < 16 && cmd != 2) return false;
			if (b.length >= 16 && cmd != 2) s.reply(8193, reply(0, free(sensors), sensors.size(), 1));
			return true;
		case 0x3200: { // presets: count, then index and 32-byte name each
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ints(presets.size()), 0, 4);
			for (Map.Entry<Integer, String> e : presets.entrySet()) {
				out.write(ints(e.getKey()), 0, 4);
				out.write(Arrays.copyOf(e.getValue().getBytes(java.nio.charset.Charset.forName("UTF-8")), 32), 0, 32);
			}
			s.reply(0x3201, out.toByteArray());
			return true;
		}
		case 0x3202: { // 1 add, 2 go to, 3 delete, 4 rename, 5 replace; the reply: result, command, index
			String name = b.length >= 40 ? new String(b, 8, 32, java.nio.charset.Charset.forName("UTF-8")).trim() : "";
			int at = cmd == 1 ? free(presets) : intAt(b, 4);
			boolean known = presets.containsKey(at);
			if (cmd == 1 || (known && (cmd == 4 || cmd == 5))) presets.put(at, name);
			else if (cmd == 3 && known) presets.remove(at);
			else if (cmd == 2 && known) presetAt = at;
			s.reply(0x3203, ints(cmd == 1 || known ? 0 : -1, cmd, at));
			return true;
		}
		}
		return false;
	}
}
