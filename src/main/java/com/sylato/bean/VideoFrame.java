/*
 * Carries the decoded picture bytes of one channel with its channel number.
 */
package com.sylato.bean;

/** A decoded picture of one channel of an NVR, queued for the view that shows the channel. */
public class VideoFrame {
    /** The channel number as decimal text. */
    public String channel;
    public byte[] data;
}
