package com.vonchenchen.android_video_demos.codec;

/**
 * Receives each decoded picture (I420) from CodecWrapper.
 */
public interface YUVCallback {
	void getVideoDataCallback(byte[] data, int length, int width, int height);
}
