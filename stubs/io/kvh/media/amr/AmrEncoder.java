package io.kvh.media.amr;

/**
 * STAND-IN for the native AMR-NB encoder: a crude working codec of the same frame size. Each
 * 160-sample frame becomes 32 bytes: a mode header byte and 31 mu-law samples taken evenly over
 * the frame (a low-rate copy of the sound, not AMR).
 */
public class AmrEncoder {
	public enum Mode { MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX }

	public static void init(int dtx) {}

	/**
	 * Always returns 32 bytes whatever the mode, while real AMR-NB frames are that size only at
	 * MR122.
	 */
	public static int encode(int mode, short[] in, byte[] out) {
		out[0] = (byte) (mode << 3 | 4);
		for (int i = 0; i < 31; i++) {
			out[i + 1] = linearToMuLaw(in[i * in.length / 31]);
		}
		return 32;
	}

	public static void exit() {}

	static byte linearToMuLaw(short pcm) {
		int sign = (pcm >> 8) & 0x80;
		int v = Math.min(Math.abs((int) pcm), 32635) + 0x84;
		int exp = 7;
		for (int mask = 0x4000; (v & mask) == 0 && exp > 0; mask >>= 1) exp--;
		int mant = (v >> (exp + 3)) & 0x0f;
		return (byte) ~(sign | (exp << 4) | mant);
	}
}
