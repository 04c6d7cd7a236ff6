package com.my.IOTC;

import com.tutk.IOTC.st_LanSearchInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the native LAN search of the P2P library: sends the search probe (0x1234 little
 * endian) to UDP port 24218 of the address in the system property "ysee.lan.host" (the LAN
 * broadcast address when unset) and collects the replies until the timeout.
 */
public class UBICAPIs {
	public static st_LanSearchInfo[] IOTC_Lan_Search(int[] count, int timeoutMs) {
		List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			sock.setBroadcast(true);
			byte[] probe = { 0x34, 0x12, 0x3a, 0 };
			sock.send(new DatagramPacket(probe, 4, InetAddress.getByName(System.getProperty("ysee.lan.host", "255.255.255.255")), 24218));
			long end = System.currentTimeMillis() + timeoutMs;
			byte[] buf = new byte[1024];
			while (System.currentTimeMillis() < end) {
				sock.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					sock.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				if (p.getLength() < 36 || (buf[2] & 0xff) != 0xbb) continue;
				st_LanSearchInfo info = new st_LanSearchInfo();
				System.arraycopy(buf, 16, info.UID, 0, 20);
				byte[] ip = p.getAddress().getHostAddress().getBytes("US-ASCII");
				System.arraycopy(ip, 0, info.IP, 0, Math.min(16, ip.length));
				info.port = p.getPort();
				boolean dup = false;
				for (st_LanSearchInfo f : found) dup |= new String(f.UID).equals(new String(info.UID));
				if (!dup) found.add(info);
			}
		} catch (Exception e) {
			// No network: nothing found.
		} finally {
			if (sock != null) sock.close();
		}
		if (count != null && count.length > 0) count[0] = found.size();
		return found.toArray(new st_LanSearchInfo[0]);
	}
}
