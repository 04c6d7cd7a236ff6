package io.kvh.media.amr;

/**
 * STAND-IN for the native AMR-NB decoder: the app only opens and closes it, so it keeps a handle.
 */
public class AmrDecoder {
	private static long next = 1;

	public static synchronized long init() { return next++; }

	public static void exit(long handle) {}
}
