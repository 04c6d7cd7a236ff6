/*
 * Per-frame metadata; playback copies codeId into the controller and reports timestamp.
 */
package com.dalravik.stream;

public class AudioFrameHeader {
    public int codeId;
    public int frameSize;
    public long timestamp;
    public int flags;
}
