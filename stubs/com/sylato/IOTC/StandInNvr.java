package com.sylato.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for an NVR's own state behind a stand-in camera's UID: its versions, its disks (damaged
 * flag, total and free MB), its alarm (push) mode, its time zone, its firmware upgrade and its
 * admin password, and the events its channels recorded (channel, type, start and end in seconds,
 * file size): those its SD card holds and plays; and each channel's record type (0 off, 1 motion, 2 alarm, 3 both,
 * 4 and 5 with the timer, 6 all day). StandInCamera.answerNvr answers the NVR requests from it.
 */
public class StandInNvr {
	private static final Map<String, StandInNvr> nvrs = new ConcurrentHashMap<String, StandInNvr>();

	public final List<int[]> disks = new ArrayList<int[]>();
	public final List<int[]> events = new ArrayList<int[]>();
	public final Map<Integer, Integer> recordTypes = new java.util.TreeMap<Integer, Integer>();
	public int alarmMode = 1;
	public int tzHour = 8, tzMinute = 0, tzZone = 20;
	public String firmware = "V1.0.0", newFirmware = "";
	String password;

	public static synchronized StandInNvr of(StandInCamera cam) {
		StandInNvr n = nvrs.get(cam.uid);
		if (n == null) {
			n = new StandInNvr();
			n.password = cam.password;
			n.disks.add(new int[] { 0, 1024 * 1024, 512 * 1024 });
			n.disks.add(new int[] { 0, 2048 * 1024, 1536 * 1024 });
			for (StandInSdCard.Record r : StandInSdCard.of(cam).records) // channel 0 recorded what the card plays: one set of records
				n.events.add(new int[] { 0, r.type, r.start, r.start + r.length, r.size });
			for (int i = 0; i < cam.liveState.channelNames.length; i++) n.recordTypes.put(i, 6);
			nvrs.put(cam.uid, n);
		}
		return n;
	}

	public static void remove(String uid) {
		nvrs.remove(uid);
	}

	/** The reply to an NVR request, or null for a request that is not the NVR's own. */
	synchronized byte[] answer(int type, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		switch (type) {
		case 0x33C0: // versions: uboot, kernel, file system, firmware, vendor, model, IP
			write(out, 0);
			for (String v : new String[] { "U-Boot 2016.11", "Linux 4.9", "squashfs 1.2", firmware, "YSee", "NVR-8CH", "127.0.0.1" })
				text(out, v);
			break;
		case 0x33C4:
			write(out, disks.size());
			for (int[] d : disks)
				for (int x : d) write(out, x);
			break;
		case 0x33CA:
			alarmMode = intAt(body, 0);
			// fall through: the reply tells the mode now in force
		case 0x33C8:
			write(out, 0);
			write(out, alarmMode);
			break;
		case 0x33AE: // a count, then each channel and its record type
			write(out, recordTypes.size());
			for (Map.Entry<Integer, Integer> e : recordTypes.entrySet()) { write(out, e.getKey()); write(out, e.getValue()); }
			break;
		case 0x33B2: // channel, record type
			boolean known = recordTypes.containsKey(intAt(body, 0));
			if (known) recordTypes.put(intAt(body, 0), intAt(body, 4));
			write(out, known ? 0 : -1);
			break;
		case 0x33B4:
			for (int x : new int[] { 0, tzHour, tzMinute, tzZone }) write(out, x);
			break;
		case 0x33B6:
			tzHour = intAt(body, 0);
			tzMinute = intAt(body, 4);
			tzZone = intAt(body, 8);
			write(out, 0);
			break;
		case 0x340E: { // channel mask, event type (255 any), origin, start, end
			List<int[]> found = new ArrayList<int[]>();
			for (int[] e : events)
				if ((intAt(body, 0) >> e[0] & 1) != 0 && (intAt(body, 4) == 255 || intAt(body, 4) == e[1])
						&& e[2] >= intAt(body, 12) && e[2] <= intAt(body, 16))
					found.add(e);
			write(out, found.size());
			for (int[] e : found)
				for (int x : e) write(out, x);
			break;
		}
		case 0x33CC:
			write(out, 0);
			write(out, newFirmware.length() > 0 ? 1 : 0);
			text(out, newFirmware);
			break;
		case 0x33CE:
			if (newFirmware.length() > 0) firmware = newFirmware;
			write(out, newFirmware.length() > 0 ? 0 : -1);
			newFirmware = "";
			break;
		case 0x33D2: {
			boolean ok = body.length >= 64 && new String(body, 0, 32).trim().equals(password);
			if (ok) password = new String(body, 32, 32).trim();
			write(out, ok ? 0 : -1);
			break;
		}
		default:
			return null;
		}
		return out.toByteArray();
	}

	private static int intAt(byte[] b, int off) {
		return b.length < off + 4 ? 0 : (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	private static void write(ByteArrayOutputStream out, int x) {
		out.write(new byte[] { (byte) x, (byte) (x >> 8), (byte) (x >> 16), (byte) (x >> 24) }, 0, 4);
	}

	private static void text(ByteArrayOutputStream out, String s) {
		byte[] b = new byte[32];
		byte[] t = s.getBytes(java.nio.charset.Charset.forName("UTF-8"));
		System.arraycopy(t, 0, b, 0, Math.min(32, t.length));
		out.write(b, 0, 32);
	}
}
