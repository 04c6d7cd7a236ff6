/*
 * Plain fields with no checks; isH265 is an int flag, not a boolean.
 */
package com.tutk.IOTC;

/**
 * Size, rate and codec of a video stream, handed to the recorder.
 */
public class VideoInfo {
	public int videoWidth;
	public int videoHeight;
	public int fps;
	public int isH265;
}
