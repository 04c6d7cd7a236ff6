package com.seuic.jni;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the native MP4 muxer (mp4v2). No muxer is served for the JVM: the video frames
 * go to the file as one raw elementary stream (H.264/H.265 Annex B), the audio frames to
 * the same path with ".aac" added (the bytes the encoder gave, passed through).
 */
public class Mp4v2Helper {
	private static FileOutputStream video, audio;

	public static synchronized int initMp4Encoder(String path, int width, int height, int isH265) {
		closeMp4Encoder();
		try {
			video = new FileOutputStream(path);
			audio = new FileOutputStream(path + ".aac");
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int mp4VEncode(byte[] data, int size, int flags, int frameInterval, int isH265) {
		return write(video, data, size);
	}

	public static synchronized int mp4AEncode(byte[] data, int size, int bitrate) {
		return write(audio, data, size);
	}

	private static int write(FileOutputStream out, byte[] data, int size) {
		if (out == null) return -1;
		try {
			out.write(data, 0, size);
			return size;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int closeMp4Encoder() {
		try {
			if (video != null) video.close();
			if (audio != null) audio.close();
		} catch (IOException e) {
			// already closed
		}
		video = audio = null;
		return 0;
	}
}
