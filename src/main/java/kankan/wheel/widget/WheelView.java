/*
 * Rows are real child views, and they are rebuilt from the adapter whenever the adapter, its data,
 * the row count, the cyclic flag, the foreground or the current item changes. There is no smooth
 * scrolling: a drag moves currentItem by whole rows and the rows are rebuilt. Every child gets an
 * equal weight, so each row is about getHeight()/visibleItems tall, and dispatchDraw shades every
 * row except the middle one. The wheel takes all touches for itself and turns a short, stationary
 * touch into a click on the row under the finger.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.AdapterContract;

/**
 * A picker wheel: it shows the visible items of its adapter with the current one in the middle.
 * Dragging turns it an item per item height, a tap on an item tells the clicking listeners, and a
 * cyclic wheel wraps around at both ends.
 */
public class WheelView extends LinearLayout {

    private AdapterContract adapter;
    /**
     * Stays within 0..count-1 whenever it is set through setCurrentItem.
     */
    private int currentItem;
    /**
     * rebuild always makes 2*(visibleItems/2)+1 rows; for example, 5 gives offsets -2..2.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private int foregroundRes;
    private final Paint shadowPaint = new Paint();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    /**
     * downY is where the gesture began, lastY is the point that the last whole step was counted
     * from, and dragged records whether any step happened in this gesture.
     */
    private float downY;
    private float lastY;
    private boolean dragged;

    /**
     * Lets the adapter's notifyDataChanged rebuild the rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        // The shade starts transparent, so nothing shows until setShadowColor is called.
        shadowPaint.setColor(Color.TRANSPARENT);
    }

    public void setViewAdapter(AdapterContract viewAdapter) {
        if (adapter != null) {
            // Stops changes in the old adapter from rebuilding this wheel.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public AdapterContract getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to the item; a cyclic wheel wraps an index outside the items, others clamp it. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemCount();
        // With no items there is nothing to point at, so currentItem is left as it is.
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps both ways: with 12 items, -1 gives ((-1%12)+12)%12 = 11 and 13 gives 1.
            index = ((index % count) + count) % count;
        } else {
            // Clamps: with 12 items, 15 gives 11 and -3 gives 0.
            index = Math.max(0, Math.min(count - 1, index));
        }
        // An unchanged index causes no rebuild.
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable laid over the middle item. */
    public void setWheelForeground(int resource) {
        foregroundRes = resource;
        rebuild();
    }

    /** The colour of the shade drawn over the items above and below the middle one. */
    public void setShadowColor(int start, int middle, int end) {
        // The three values are used as red, green and blue under a fixed alpha of 0x40, that is 64
        // of 255.
        shadowPaint.setColor(Color.argb(0x40, start, middle, end));
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The item shown at row offset from the middle, or -1 for an empty row. */
    private int itemAt(int offset) {
        int count = itemCount();
        int index = currentItem + offset;
        if (cyclic && count > 0) {
            // With 10 items, a currentItem of 0 and an offset of -2, this gives 8; a non-cyclic
            // wheel instead gives -1 and an empty row.
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void rebuild() {
        // Every row is made anew; no view is passed back for reuse.
        removeAllViews();
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = itemAt(offset);
            // A blank View fills rows with no item, which keeps the current item in the middle
            // row.
            View row = index < 0 || adapter == null ? new View(getContext()) : adapter.getView(index, null, this);
            if (offset == 0 && foregroundRes != 0) {
                row.setBackgroundResource(foregroundRes);
            }
            // A height of 0 with a weight of 1 gives each row an equal share of the height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With a height of 500 and 5 rows, rowHeight is 100 and middleTop is 200, so the shaded
        // bands are 0..200 and 300..500; Math.max keeps a count of 0 from dividing by zero.
        int rowHeight = getHeight() / Math.max(1, visibleItems);
        int middleTop = rowHeight * (visibleItems / 2);
        canvas.drawRect(0, 0, getWidth(), middleTop, shadowPaint);
        canvas.drawRect(0, middleTop + rowHeight, getWidth(), getHeight(), shadowPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children never receive touches; every event reaches onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Math.max(1, …) prevents division by zero before layout.
        int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives positive steps, which are later items. With rowHeight
                // 100, lastY 500 and y 280, steps is (int) 2.2 = 2 and lastY becomes 300, so the
                // leftover 20 counts toward the next move.
                int steps = (int) ((lastY - event.getY()) / rowHeight);
                if (steps != 0) {
                    dragged = true;
                    lastY -= steps * rowHeight;
                    // At the ends of a non-cyclic wheel the index is clamped, but lastY has still
                    // moved.
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if no step happened and the finger ended less than half a
                // row from where it went down.
                if (!dragged && Math.abs(event.getY() - downY) < rowHeight / 2f) {
                    // With y 250 and rowHeight 100, this is row 2, minus 5/2 = 2, which gives
                    // offset 0, the middle item.
                    int index = itemAt((int) (event.getY() / rowHeight) - visibleItems / 2);
                    if (index >= 0) {
                        // Iterates over a copy, so a listener may add or remove listeners while it
                        // is being called.
                        for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
