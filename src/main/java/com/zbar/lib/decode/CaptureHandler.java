/*
 * Uses two threads. The constructor starts the decode thread, builds a Handler on its looper and
 * asks the camera for the first frame, sent to that handler. decode runs on the decode thread and
 * posts either a success or a failure back to this handler on the main looper. A failure asks for
 * another frame, so the loop continues until a code is read or quit is called. running stops the
 * loop, so the activity hears of at most one result.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.camera.CameraManager;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Runs the scan of CaptureActivity: asks the camera for preview frames, decodes each with ZBar on
 * a worker thread, and hands the first code's text to the activity's onItemClicked.
 */
public final class CaptureHandler extends Handler {
	private final CaptureActivity activity;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decoder;
	private volatile boolean running = true;

	public CaptureHandler(CaptureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread.start();
		decoder = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The frame bytes and their width and height come from the message built by
				// CameraManager.requestPreviewFrame.
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		CameraManager.get().requestPreviewFrame(decoder, R.id.decode);
	}

	private void decode(byte[] data, int width, int height) {
		// Y800 is ZBar's format for a single 8-bit grey plane, so data must hold width times
		// height bytes.
		Image barcode = new Image(width, height, "Y800");
		barcode.setData(data);
		ImageScanner scanner = new ImageScanner();
		String result = null;
		if (scanner.scanImage(barcode) != 0) {
			// result is overwritten on each pass, so when several symbols are found the text of
			// the one iterated last is kept.
			for (Symbol sym : scanner.getResults()) {
				result = sym.getData();
			}
		}
		if (result != null) {
			obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} else {
			sendEmptyMessage(R.id.decode_failed);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Drops messages that arrive after a success or after quit, so no further frame is
		// requested and onItemClicked runs only once.
		if (!running) return;
		if (msg.what == R.id.decode_succeeded) {
			running = false;
			activity.onItemClicked((String) msg.obj);
		} else if (msg.what == R.id.decode_failed) {
			CameraManager.get().requestPreviewFrame(decoder, R.id.decode);
		}
	}

	public void quit() {
		running = false;
		// Ends the decode looper, and any frame still queued for decoding is discarded with it.
		decodeThread.quit();
		// Removes results that were already posted back but not yet handled.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
