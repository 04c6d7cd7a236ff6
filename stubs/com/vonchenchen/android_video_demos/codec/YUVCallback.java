package com.vonchenchen.android_video_demos.codec;

/**
 * STAND-IN for the decoder library's callback interface: receives each decoded picture (I420)
 * from CodecWrapper.
 */
public interface YUVCallback {
	void getVideoDataCallback(byte[] data, int length, int width, int height);
}
