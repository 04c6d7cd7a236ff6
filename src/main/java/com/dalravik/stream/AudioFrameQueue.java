/*
 * Synchronized FIFO of audio frames that playback drains one per tick, with an optional lazily
 * created shared instance alongside freely constructed queues.
 */
package com.dalravik.stream;

import java.util.LinkedList;
import java.util.List;

public class AudioFrameQueue {
    private static  AudioFrameQueue instance;
    private List<AudioFrame> frames = new LinkedList<>();
    public AudioFrameQueue() {}
    
    public static AudioFrameQueue getInstance() {
        if (instance == null) {
            instance = new AudioFrameQueue();
        }
        return instance;
    }

    /**
     * LinkedList.add always appends and returns true.
     */
    public boolean enqueue(AudioFrame frame) {
        synchronized (this) {
            return frames.add(frame);
        }
    }

    /**
     * Does not block: an empty queue yields null so the caller can skip a tick, and removing the
     * head is cheap on a LinkedList.
     */
    public AudioFrame dequeue() {
        synchronized (this) {
            if (frames.isEmpty()) {
                return null;
            }
            return frames.remove(0);
        }
    }

    public void clear() {
        synchronized (this) {
            frames.clear();
        }
    }
}
