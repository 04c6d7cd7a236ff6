/*
 * selected indexes data and is kept within its bounds. Drawing shows up to two items on each side
 * of it and skips those past either end. A drag is counted in whole item heights of 1.6 text sizes
 * each, and the listener hears the choice only on release, not at each step.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of hours or minutes: the selected text is drawn large in the middle with its
 * neighbours above and below; dragging moves the selection an item per item height and lifting
 * the finger tells the listener.
 */
public class DatePiView extends View {

    /** Told the text selected when a drag ends. */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * Filled by copying the list given to setData, so later changes to that list do not show.
     */
    private final List<String> data = new ArrayList<String>();
    private int selected;
    private float textSize = 40;
    private OnSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;

    public DatePiView(Context context) {
        this(context, null);
    }

    public DatePiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        // Each new list starts at its first item; call setSelected after setData to pick another.
        selected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setmTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public String getmCurrentSelectedString() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    /** The selected text as a number, e.g. 5 for "05". */
    public int getmCurrentSelectedInt() {
        try {
            return Integer.parseInt(getmCurrentSelectedString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a number reads as 0, and so does an empty list.
            return 0;
        }
    }

    private float itemHeight() {
        return textSize * 1.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int offset = -2; offset <= 2; offset++) {
            int index = selected + offset;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            // Neighbours are drawn at 70% size. Adding a third of the size to y roughly centres
            // the text on its row, since drawText places the baseline.
            float size = offset == 0 ? textSize : textSize * 0.7f;
            paint.setTextSize(size);
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(data.get(index), cx, cy + offset * itemHeight() + size / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero: with textSize 40 (item height 64), a 100 pixel
                // move up counts 1 step and a 50 pixel move counts none.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0 && !data.isEmpty()) {
                    // Only the distance used is taken off, so the 36 pixel remainder carries into
                    // the next move.
                    lastY -= steps * itemHeight();
                    // Moving the finger up goes to later items, and the index stops at either end.
                    selected = Math.max(0, Math.min(data.size() - 1, selected + steps));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(getmCurrentSelectedString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
