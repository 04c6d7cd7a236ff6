package com.vonchenchen.android_video_demos.codec;

/**
 * STAND-IN for the native H.264/H.265 decoder. It cannot decode real video; it decodes the
 * stand-in camera's frames (start code, NAL byte, frame number, width, height, all little
 * endian) into an I420 picture of that size: a grey field with a bright bar that moves with the
 * frame number. Other input gives no picture (0). The picture goes to the caller's buffer only: the
 * decoder's callers (VideoDecoder.decodeFrames and decodeToBitmap) read it from there.
 */
public class CodecWrapper {
	private final int codecType;
	private int width, height;
	private YUVCallback callback;

	public CodecWrapper(int codecType) { this.codecType = codecType; }

	public void setmYUVCallback(YUVCallback cb) { callback = cb; }

	public int get_videoWidth() { return width; }

	public int get_videoHeight() { return height; }

	public int decodeOneStream(byte[] in, byte[] out, int length, int channel) {
		if (length < 13 || in[0] != 0 || in[1] != 0 || in[2] != 0 || in[3] != 1) return 0;
		int frame = (in[5] & 0xff) | (in[6] & 0xff) << 8 | (in[7] & 0xff) << 16 | (in[8] & 0xff) << 24;
		int w = (in[9] & 0xff) | (in[10] & 0xff) << 8, h = (in[11] & 0xff) | (in[12] & 0xff) << 8;
		int size = w * h * 3 / 2;
		if (w == 0 || h == 0 || size > out.length) return 0;
		width = w;
		height = h;
		int bar = (frame * 8) % w;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) out[y * w + x] = (byte) (Math.abs(x - bar) < 16 ? 235 : 96);
		}
		java.util.Arrays.fill(out, w * h, size, (byte) 128);
		return size;
	}

	public void release() { callback = null; }
}
