/*
 * offset is how far the row is slid left, from 0 to the menu's width. Layout places the content
 * shifted left by offset, with the menu just right of it. Dragging sets offset directly; release
 * and close animate it with a Scroller that computeScroll steps through on each redraw.
 */
package com.sylato.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * One row of a SlidingMenuListView: the adapter's row with its menu to the right of it. A
 * horizontal swipe slides the menu in; released past half its width it opens, else it closes.
 * Menu taps count only while the menu is fully open.
 */
public class ClickGuard extends FrameLayout {
    private final View contentView;
    private final SlidingMenuView menuView;
    private final Scroller scroller;
    private float downX;
    private int offset;
    private int baseOffset;
    private boolean open;

    public ClickGuard(View contentView, SlidingMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        scroller = new Scroller(getContext());
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public boolean onSwipe(MotionEvent ev, ListAdapter adapter, int position) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            // Remembers the offset at touch down so that a drag on an open row continues from
            // where it is instead of jumping back.
            baseOffset = offset;
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging left makes downX minus x positive; with a 200 wide menu, a 150 drag left
            // from closed gives offset 150.
            slide((int) (downX - ev.getX()) + baseOffset);
            break;
        case MotionEvent.ACTION_UP:
            // With a 200 wide menu, a release at 101 opens the menu and a release at 100 closes
            // it.
            if (offset > menuView.getWidth() / 2)
                smoothTo(menuView.getWidth());
            else
                close();
            break;
        default:
            break;
        }
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean canClick() {
        // isOpen turns true as soon as opening starts, but taps wait until the animation reaches
        // the full width.
        return open && offset == menuView.getWidth();
    }

    public void close() {
        smoothTo(0);
    }

    private void smoothTo(int target) {
        // open describes the target, so it is set before the animation runs.
        open = target > 0;
        scroller.startScroll(offset, 0, target - offset, 0, 200);
        postInvalidate();
    }

    private void slide(int dx) {
        offset = Math.max(0, Math.min(dx, menuView.getWidth()));
        requestLayout();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            slide(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu takes its natural width and exactly the row's height, which fixes the width the
        // swipe limits use.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        contentView.layout(-offset, 0, w - offset, contentView.getMeasuredHeight());
        menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), getMeasuredHeight());
    }
}
