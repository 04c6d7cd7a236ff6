/*
 * Every method locks the queue, so a receiving thread and a consuming thread can share it. Nothing
 * blocks, so a consumer polls removeHead and treats null as no frame yet.
 */
package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * FIFO of frames between the receiving thread and the decoder or renderer.
 */
public class AVFrameQueue {
	private final LinkedList<AVFrame> frames = new LinkedList<AVFrame>();

	public synchronized int getCount() { return frames.size(); }

	public synchronized void addLast(AVFrame frame) { frames.addLast(frame); }

	/** Returns null when empty. */
	public synchronized AVFrame removeHead() { return frames.isEmpty() ? null : frames.removeFirst(); }

	public synchronized void removeAll() { frames.clear(); }
}
