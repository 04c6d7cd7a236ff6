package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the last picture of a device's video, scaled to fit the view.
 * A GLView too, as the event screens that share its layouts look it up as either.
 */
public class Monitor extends com.sylato.vr.GLView {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap frame;
	private Handler handler;
	private String mUid;
	private int cmdChannel;
	private float maxZoom = 1f;
	private boolean horizontal;
	/** Draws the picture dithered. */
	public boolean mEnableDither;

	public Monitor(Context context) { super(context); }

	public Monitor(Context context, AttributeSet attrs) { super(context, attrs); }

	public void attachCamera(Bitmap first) { receiveFrameData(first); }

	public void deattachCamera() { frame = null; postInvalidate(); }

	public void receiveFrameData(Bitmap bitmap) {
		frame = bitmap;
		postInvalidate();
	}

	public void recycled() { frame = null; }

	public void setHandle(Handler h) { handler = h; }

	public void setmUid(String uid) { mUid = uid; }

	public void setCMDchannel(int channel) { cmdChannel = channel; }

	public void setMaxZoom(float zoom) { maxZoom = zoom; }

	public void setIsHorizontal(boolean h) { horizontal = h; }

	private int channel = -1;
	private boolean waitDraw;

	/** The NVR channel this view shows; -1 when none. */
	public void setChannel(int ch) { channel = ch; }

	public int getChannel() { return channel; }

	/** While waiting (the view is hidden behind another), frames handed in are not drawn. */
	public void setWaitDrawThread(boolean wait) { waitDraw = wait; }

	/** The picture shown last (its own, else the decoded video's), or null. */
	public Bitmap getLastPlayingView() { return frame != null ? frame : super.getLastPlayingView(); }

	/** Shows a picture of this view's channel (JPEG or PNG bytes); pictures that do not decode are dropped. */
	public void addFrameBuffer(com.sylato.bean.VideoFrame f) {
		if (waitDraw || f == null || f.data == null) return;
		Bitmap b = android.graphics.BitmapFactory.decodeByteArray(f.data, 0, f.data.length);
		if (b != null) receiveFrameData(b);
	}

	public void clearFrameBuffer() { deattachCamera(); }

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = frame;
		if (b == null || b.isRecycled()) { super.onDraw(canvas); return; }
		paint.setDither(mEnableDither);
		float s = Math.min(getWidth() / (float) b.getWidth(), getHeight() / (float) b.getHeight());
		float w = b.getWidth() * s, h = b.getHeight() * s;
		RectF dst = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), dst, paint);
	}
}
