package com.eyedot.fdkaac;

/**
 * STAND-IN for the native FDK AAC codec (no AAC codec is served for the JVM): a pass-through
 * that "encodes" and "decodes" by copying the 16-bit PCM bytes unchanged.
 */
public class FDKCodec {
	private static final FDKCodec INSTANCE = new FDKCodec();
	private boolean encoder, decoder;

	public static FDKCodec a() { return INSTANCE; }

	public void initEncoder(int sampleRate, int channels, int bitRate) { encoder = true; }

	public void releaseEncoder() { encoder = false; }

	public void initDecoder() { decoder = true; }

	public void releaseDecoder() { decoder = false; }

	/** Copies length input bytes into out (at most outLen); returns the bytes written. */
	public int encodeB(byte[] in, int length, byte[] out, int outLen) {
		if (!encoder) return -1;
		int n = Math.min(length, outLen);
		System.arraycopy(in, 0, out, 0, n);
		return n;
	}

	/** Copies the frame into pcm; returns the bytes written. */
	public int decodeFrame(byte[] data, int length, byte[] pcm, int ts) {
		if (!decoder) return -1;
		int n = Math.min(length, pcm.length);
		System.arraycopy(data, 0, pcm, 0, n);
		return n;
	}
}
