/*
 * Wraps one CameraDevice in a single process-wide instance that init creates and get returns.
 * openDriver must succeed before the other calls do anything, because each of them checks or reads
 * device. getCameraResolution reads device without a null check, so it needs openDriver first. The
 * decode loop calls requestPreviewFrame again after each frame, and every call posts exactly one
 * frame.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: opened on the preview surface, it hands preview frames (grey, one byte a
 * pixel) to the decoder one at a time, and switches the light.
 */
public final class CameraManager {
	/**
	 * Null until init runs, so get returns null before then.
	 */
	private static CameraManager instance;
	/** Time between two preview frames asked for, in milliseconds. */
	private static final int FRAME_INTERVAL = 100;
	private CameraDevice device;

	public static void init(Context context) {
		if (instance == null) instance = new CameraManager();
	}

	public static CameraManager get() {
		return instance;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// Keeps an already open device, so calling it a second time opens nothing new; if
		// CameraDevice.open gives null, the next line throws.
		if (device == null) device = CameraDevice.open();
		if (device == null) throw new IOException("the camera does not open");
	}

	public Point getCameraResolution() {
		return new Point(device.width, device.height);
	}

	/** Sends the next preview frame to handler as message what: the frame in obj, its width and height in arg1 and arg2. */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		if (device == null) return;
		// The frame is taken now but delivered FRAME_INTERVAL ms later, which spaces the frames of
		// the decode loop at least 100 ms apart.
		handler.sendMessageDelayed(handler.obtainMessage(what, device.width, device.height, device.nextFrame()), FRAME_INTERVAL);
	}

	public synchronized void openLight() {
		if (device != null) device.torch = true;
	}

	public synchronized void offLight() {
		if (device != null) device.torch = false;
	}

	public synchronized void closeDriver() {
		// From here on, frame requests and light calls do nothing until openDriver runs again.
		device = null;
	}
}
