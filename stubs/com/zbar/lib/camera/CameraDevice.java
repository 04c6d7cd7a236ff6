package com.zbar.lib.camera;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * STAND-IN for the phone's camera (a device): its preview shows the picture file that the system
 * property ysee.camera.picture names, as grey frames (Y800, one byte a pixel) of that picture's
 * size; without one it sees a plain grey 640 x 480 scene. The light is only kept as a state.
 */
public class CameraDevice {
	public final int width, height;
	private final byte[] frame;
	public boolean torch;

	private CameraDevice(int width, int height, byte[] frame) {
		this.width = width;
		this.height = height;
		this.frame = frame;
	}

	public static CameraDevice open() {
		String path = System.getProperty("ysee.camera.picture");
		try {
			BufferedImage img = path == null ? null : javax.imageio.ImageIO.read(new File(path));
			if (img != null) {
				int w = img.getWidth(), h = img.getHeight();
				byte[] grey = new byte[w * h];
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						int p = img.getRGB(x, y);
						grey[y * w + x] = (byte) ((((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8);
					}
				}
				return new CameraDevice(w, h, grey);
			}
		} catch (java.io.IOException e) {
			// an unreadable picture: the camera sees the plain scene
		}
		byte[] plain = new byte[640 * 480];
		java.util.Arrays.fill(plain, (byte) 128);
		return new CameraDevice(640, 480, plain);
	}

	/** The next preview frame. */
	public byte[] nextFrame() {
		return frame.clone();
	}
}
