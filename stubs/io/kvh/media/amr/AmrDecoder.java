package io.kvh.media.amr;

/**
 * STAND-IN for the native AMR-NB decoder: it keeps a handle and decodes AmrEncoder's frames.
 */
public class AmrDecoder {
	private static long next = 1;

	public static synchronized long init() { return next++; }

	/**
	 * Frees nothing, and decode ignores the handle, unlike the native decoder.
	 */
	public static void exit(long handle) {}

	/** Decodes one 32-byte frame of AmrEncoder's form into 160 samples, each held from the nearest coded one. */
	public static void decode(long handle, byte[] in, short[] out) {
		for (int i = 0; i < out.length; i++) {
			out[i] = muLawToLinear(in[1 + Math.min(30, i * 31 / out.length)]);
		}
	}

	static short muLawToLinear(byte b) {
		int u = ~b & 0xff;
		int v = (((u & 0x0f) << 3) + 0x84) << ((u >> 4) & 7);
		return (short) ((u & 0x80) != 0 ? 0x84 - v : v - 0x84);
	}
}
