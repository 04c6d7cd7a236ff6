/*
 * showFrame swaps the shown bitmap under the view's lock and asks for a redraw; onDraw reads the
 * bitmap under the same lock and falls back to the cover. Zoom, rotation and mirror only change
 * the drawing matrix and never the bitmap. Many public methods are aliases that forward to attach,
 * stopPlay, release, setCoverBitmap or the zoom setters.
 */
package com.sylato.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.sylato.CameraSession;
import com.sylato.bean.DeviceInfo;

import java.util.Locale;

/**
 * The video view of a live or recorded stream. The decoder hands each picture to its renderer
 * (GLRenderer.renderFrame), which turns it into a bitmap that the view draws scaled to fit; a pinch or the
 * zoom buttons enlarge it up to the maximum zoom, and a cover picture is shown until the first
 * frame. Touches go to the screen's MyGLViewTouch.
 */
public class GLView extends SurfaceView {

    /** Told of touches on the view, with the view's id. */
    public interface MyGLViewTouch {
        void onTouchUp(int viewId);

        void onTouchDown(int viewId);
    }

    public boolean gestureEnabled = true;
    public boolean multiScreen;
    public boolean zoomEnabled = true;

    private final GLRenderer renderer = new GLRenderer(this);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private CameraSession session;
    private DeviceInfo device;
    private String uid = "";
    private int channel;
    private Handler handler;
    private MyGLViewTouch touchListener;
    private boolean horizontal;
    private boolean mirror;
    private boolean waitDrawThread;
    /**
     * Volatile, so a stop made on one thread is seen by showFrame running on another; attach sets
     * it back to true.
     */
    private volatile boolean playing = true;
    private Bitmap frame;
    private Bitmap cover;
    /**
     * Clamped to the range 1 to maxZoom whenever setZoomToRatio sets it.
     */
    private float scale = 1f;
    private float maxZoom = 3f;
    private int rotation;

    public GLView(Context context) {
        this(context, null);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SurfaceView skips onDraw by default; this turns it on so the bitmap is drawn through
        // the normal view drawing path.
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current zoom, so spreading by 1.5 from 2.0 asks
                // for 3.0, which is then clamped.
                setZoomToRatio(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public GLRenderer getRenderer() {
        return renderer;
    }

    /* ---------- the stream shown ---------- */

    /** Shows the stream of a channel of the device, from the session given. */
    public void attach(CameraSession session, int channel, DeviceInfo device) {
        this.session = session;
        this.channel = channel;
        this.device = device;
        // Lets frames through again after a stopPlay.
        playing = true;
    }

    public void attachCamera(CameraSession s, int c, DeviceInfo d) { attach(s, c, d); }
    public void bindDevice(CameraSession s, int c, DeviceInfo d) { attach(s, c, d); }
    public void init(CameraSession s, int c, DeviceInfo d) { attach(s, c, d); }
    public void setSource(CameraSession s, int c, DeviceInfo d) { attach(s, c, d); }
    public void setup(CameraSession s, int c, DeviceInfo d) { attach(s, c, d); }
    public void updateVideoStatus(CameraSession s, int c, DeviceInfo d) { attach(s, c, d); }

    public CameraSession getSession() { return session; }
    public DeviceInfo getDevice() { return device; }

    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public void setmUid(String uid) { this.uid = uid; }
    public String getmUid() { return uid; }

    /** The screen's handler, which the view's owner posts its redraw messages through. */
    public void setHandle(Handler handler) { this.handler = handler; }
    public Handler getHandle() { return handler; }

    public void setIsHorizontal(boolean horizontal) { this.horizontal = horizontal; }
    public boolean isHorizontal() { return horizontal; }
    public void setWaitDrawThread(boolean wait) { waitDrawThread = wait; }
    public void setCameraPutModel(int model) { renderer.setCameraPutModel(model); }
    public void setMyGLViewTouch(MyGLViewTouch listener) { touchListener = listener; }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
    }

    /** Turns the picture a quarter further. */
    public void rotateStep() {
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    public void advanceRotation() { rotateStep(); }

    /** Switches between the flat picture and the panorama view. */
    public void switchVrMode() {
        renderer.setDisplayMode(renderer.getDisplayMode() == 0 ? 1 : 0);
        invalidate();
    }

    /** Stops taking frames; the last one stays on the view. */
    public void stopPlay() { playing = false; }
    public void stopPlaying() { stopPlay(); }
    public void stopRender() { stopPlay(); }
    public void stopDisplay() { stopPlay(); }
    public void pauseRendering() { stopPlay(); }

    /** Stops and forgets the pictures. */
    public void release() {
        stopPlay();
        clearFrame();
        // Dropping the cover as well leaves the view black until a new frame or cover is set.
        cover = null;
    }

    public void releaseRender() { release(); }

    /** Shows a decoded picture, unless playing was stopped. */
    void showFrame(Bitmap bitmap) {
        if (!playing) {
            return;
        }
        // Only the swap is locked; the redraw is requested outside the lock, and the next onDraw
        // picks up the new bitmap.
        synchronized (this) {
            frame = bitmap;
        }
        postInvalidate();
    }

    public synchronized void clearFrame() {
        frame = null;
        postInvalidate();
    }

    /** A copy of the picture shown last, or null before the first. */
    public synchronized Bitmap getLastPlayingView() {
        // The copy gives the caller a bitmap that later frame swaps do not affect.
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The picture shown until the first frame arrives. */
    public void setCoverBitmap(Bitmap bitmap) {
        cover = bitmap;
        invalidate();
    }

    public void setPreviewBitmap(Bitmap bitmap) { setCoverBitmap(bitmap); }
    public void setThumbnail(Bitmap bitmap) { setCoverBitmap(bitmap); }
    public void showThumbnail(Bitmap bitmap) { setCoverBitmap(bitmap); }

    /* ---------- zoom ---------- */

    public void setMaxZoom(float max) { maxZoom = max; }

    /** One step in (true) or out, half a time at a step. */
    public void setZoomRatio(boolean in) {
        // Going in from 1.0 gives 1.5; going out from 1.0 stays at 1.0 because of the lower clamp.
        setZoomToRatio(scale + (in ? 0.5f : -0.5f));
    }

    public void setZoomToRatio(float ratio) {
        // With maxZoom 3, a request of 3.5 becomes 3 and 0.8 becomes 1; a lower maxZoom set later
        // does not change scale until the next call here.
        scale = Math.max(1f, Math.min(maxZoom, ratio));
        invalidate();
    }

    /** The zoom as text with one decimal, e.g. "1.5". */
    public String getCurrentScale() {
        // Locale.US keeps the dot as the decimal sign whatever the device language.
        return String.format(Locale.US, "%.1f", scale);
    }

    public float getCurrentScaleFloat() { return scale; }
    public float getRealScale() { return scale; }

    public void resetScale() { setZoomToRatio(1f); }
    public void resetZoom() { resetScale(); }
    public void resetView() {
        rotation = 0;
        resetScale();
    }

    /** Grey pixels (Y800) of a picture, for the QR scanner. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] grey = new byte[w * h];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            // Integer luma: the weights 77, 150 and 29 sum to 256, so shifting by 8 gives a
            // weighted mean; white gives 255 and pure red gives 76.
            grey[i] = (byte) ((((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8);
        }
        return grey;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        Bitmap shown;
        synchronized (this) {
            shown = frame != null ? frame : cover;
        }
        // A recycled bitmap cannot be drawn, so the view stays black instead.
        if (shown == null || shown.isRecycled()) {
            return;
        }
        Matrix m = new Matrix();
        // First fits the whole picture into the view, centred and keeping its aspect ratio; a
        // 1280x720 frame in a 1080x1080 view is scaled by 0.84375 into a band 607.5 high.
        m.setRectToRect(new RectF(0, 0, shown.getWidth(), shown.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Zoom and mirror then scale about the view's centre, where a negative x scale flips the
        // picture left to right; rotation is applied last around the same centre.
        m.postScale(mirror ? -scale : scale, scale, cx, cy);
        m.postRotate(rotation, cx, cy);
        canvas.drawBitmap(shown, m, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch zoom runs only when both flags are set, while touch reporting below happens either
        // way.
        if (zoomEnabled && gestureEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (touchListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchListener.onTouchDown(getId());
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                touchListener.onTouchUp(getId());
            }
        }
        // Consumes every touch so the view keeps getting the move and up events of a gesture it
        // began.
        return true;
    }
}
