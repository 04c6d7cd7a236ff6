/*
 * The step Runnable runs on the view's message queue: it adds one to progress, redraws, and
 * reposts itself until progress reaches complete, then clears isRuning and calls the listener
 * once. setIsruning always removes any pending step before reposting, so only one step chain
 * exists. onDraw shows progress as a share of max, which can differ from the stopping value
 * complete.
 */
package com.velbevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度: runs from 0 towards max by itself, one step a second, while running; when it reaches
 * the complete value it stops and tells the complete listener.
 */
public class RoundProgressBar extends View {

    public interface OnCompleteListener {
        void onComplete();
    }

    private double max = 100;
    private double complete = 100;
    private static final long STEP_MS = 1000;
    private int progress = 0;
    private int mRadius = 0;
    /**
     * Starts true, so counting begins at construction without any call to setIsruning.
     */
    private boolean isRuning = true;
    private OnCompleteListener completeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!isRuning) {
                return;
            }
            progress++;
            invalidate();
            // complete is a double, so a value such as 10.5 ends the count at progress 11; the
            // check is >=, so a complete lowered below progress stops at the next step.
            if (progress >= complete) {
                isRuning = false;
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            } else {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first step is posted here; this view only has the AttributeSet constructor, so it
        // must be created with one.
        postDelayed(step, STEP_MS);
    }

    public void setIsruning(boolean runing) {
        isRuning = runing;
        // Removing first keeps at most one step pending, even when this is called twice with true.
        removeCallbacks(step);
        if (runing && progress < complete) {
            postDelayed(step, STEP_MS);
        }
    }

    public void setmRadius(int radius) {
        mRadius = radius;
        requestLayout();
    }

    /**
     * Only stores the values; nothing is reposted, so a stopped ring stays stopped.
     */
    public void setCompleteListener(OnCompleteListener listener, double max, double complete) {
        completeListener = listener;
        this.max = max;
        this.complete = complete;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRadius > 0) {
            int size = mRadius * 2;
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 12;
        // Example: a 200x200 view with mRadius 0 gives radius 100 - 12 = 88, so the 12 px stroke
        // spans 82 to 94 and stays inside the view.
        float radius = (mRadius > 0 ? mRadius : Math.min(getWidth(), getHeight()) / 2f) - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Example: progress 30 with max 120 sweeps 90 degrees clockwise from -90 (the top) and
        // prints 25%.
        canvas.drawArc(bounds, -90, (float) (360 * progress / max), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText((int) (100 * progress / max) + "%", cx, cy + radius / 6, paint);
    }
}
