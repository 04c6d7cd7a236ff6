/*
 * A single shared instance converts pixel by pixel with the fixed-point integer coefficients of
 * BT.601, clamping each channel to 0 to 255.
 */
package com.sylato.vr;

/**
 * The size of the video last decoded, and the conversion of a decoded picture to ARGB pixels.
 */
public class VRConfig {
	public static int videoWidth;
	public static int videoHeight;
	private static final VRConfig instance = new VRConfig();

	public static VRConfig getInstance() {
		return instance;
	}

	/** Converts an I420 picture (colour format 19: Y plane, then U, then V) to ARGB. */
	public void YUV2BmpARGB(int width, int height, int format, byte[] yuv, int[] argb) {
		int frame = width * height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each chroma sample covers a 2x2 block: pixel (5,3) of a 640-wide picture uses
				// chroma index 1*320+2 = 322.
				int c = (y >> 1) * (width >> 1) + (x >> 1);
				// V follows U, which is a quarter of the luma size, hence the offset frame +
				// frame/4.
				int Y = (yuv[y * width + x] & 0xff) - 16, U = (yuv[frame + c] & 0xff) - 128, V = (yuv[frame + frame / 4 + c] & 0xff) - 128;
				int r = clamp((298 * Y + 409 * V + 128) >> 8), g = clamp((298 * Y - 100 * U - 208 * V + 128) >> 8), b = clamp((298 * Y + 516 * U + 128) >> 8);
				argb[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
