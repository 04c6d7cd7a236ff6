/*
 * Unbounded first-in first-out list of DataPackets, locked on the queue itself for each call.
 * dequeue() returns null rather than waiting when empty, so readers poll.
 */
package com.sylato.util;

import java.util.LinkedList;
import java.util.List;

public class PacketQueue {
	private List<DataPacket> packets = new LinkedList<DataPacket>();

	public boolean enqueue(DataPacket data) {
		synchronized (this) {
			packets.add(data);
			return true;
		}
	}
	
	public int size() {
		synchronized (this) {
			return packets.size();
		}
	}

	public DataPacket dequeue() {
		synchronized (this) {
			if (packets.isEmpty()) {
				return null;
			} else {
				return packets.remove(0);
			}
		}
	}

	public void clear() {
		synchronized (this) {
			packets.clear();
		}
	}
}
