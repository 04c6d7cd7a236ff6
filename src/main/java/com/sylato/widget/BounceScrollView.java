/*
 * Lets the only tracked child, the first one, be pulled past the top or bottom scroll edge by half
 * the finger movement, and on release slides it back over 200 ms. handleTouch runs before the
 * normal ScrollView handling of each touch event. It records the child's bounds the first time the
 * child is shifted, and resetPosition restores those bounds and clears the record.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	private View contentView;
	private Rect originalBounds = new Rect();
	private float lastY;
	private boolean moved = false;
	private ScrollViewOfListView listView;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// With no child, contentView stays null and touches get plain ScrollView handling.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (hasOffset()) {
				resetPosition();
			}
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Positive when the finger moves up. The first move of a gesture counts as zero, so
			// the jump from the last position is ignored. Example: moving down 40 px shifts the
			// child down 20 px.
			int delt = (int) (lastY - y);
			if (!moved)
				delt = 0;
			lastY = y;

			if (isAtEdge()) {
				// Captured only while empty, so the record keeps the unshifted layout.
				if (originalBounds.isEmpty()) {
					originalBounds.set(contentView.getLeft(),
							contentView.getTop(), contentView.getRight(),
							contentView.getBottom());
				}
				contentView.layout(contentView.getLeft(), contentView.getTop() - delt / 2,
						contentView.getRight(), contentView.getBottom() - delt / 2);
			}
			moved = true;
			break;
		}
	}

	public void resetPosition() {
		// The layout is restored at once while the animation draws the slide, and clearing the
		// record lets the next drag capture bounds again.
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				contentView.getTop(), originalBounds.top);
		anim.setDuration(200);
		contentView.startAnimation(anim);
		contentView.layout(originalBounds.left, originalBounds.top,
				originalBounds.right, originalBounds.bottom);
		originalBounds.setEmpty();
	}

	public boolean hasOffset() {
		return !originalBounds.isEmpty();
	}

	/**
	 * The bottom offset is child height minus view height. Example: a 1500 px child in a 1000 px
	 * view is at the bottom only when scrollY is exactly 500.
	 */
	public boolean isAtEdge() {
		int scrollViewMeasuredHeight = this.getHeight();

		int scrollViewMeasuredHeight1 = contentView.getMeasuredHeight();
		int scrollY = getScrollY();
		int totalPadding = scrollViewMeasuredHeight1 - scrollViewMeasuredHeight;
		if (scrollY == 0) {
			return true;
		} else if (scrollY == totalPadding) {
			return true;
		}
		return false;
	}

	public void setListView(ListView listView) {
		// Throws a ClassCastException unless the list passed in is a ScrollViewOfListView.
		this.listView = (ScrollViewOfListView)listView;
	}
}
