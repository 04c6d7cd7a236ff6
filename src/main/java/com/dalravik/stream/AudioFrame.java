/*
 * Mutable holder pairing one audio frame's header with its payload bytes.
 */
package com.dalravik.stream;

public class AudioFrame {
    public AudioFrameHeader header;
    public byte[] data;
}
