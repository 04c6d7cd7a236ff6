/*
 * Non-instantiable holder of the Resources passed to init; the volatile field makes the latest
 * value visible to all threads.
 */
package com.rabbit.yuv2rgb;

import android.content.res.Resources;

/**
 * The YUV-to-RGB conversion that the NVR multi-channel screen prepares before it shows frames:
 * it holds the app's resources (display metrics) that the conversion is set up from.
 */
public final class YuvConverter {
	private static volatile Resources resources;

	private YuvConverter() {
	}

	public static void init(Resources res) {
		resources = res;
	}
}
