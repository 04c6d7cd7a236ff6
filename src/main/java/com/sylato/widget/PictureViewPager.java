/*
 * A ViewPager whose paging can be switched off: while canTouch is false, touch, intercept and key
 * handling return false without reaching ViewPager. While enabled, a drag asks the parent not to
 * intercept, so the pager keeps the gesture. Each override writes a verbose log line.
 */
package com.sylato.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sylato.util.AppLog;

public class PictureViewPager extends ViewPager {

	private boolean canTouch = true;

	public PictureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PictureViewPager(Context context) {
		super(context);
	}

	/**
	 * 是否可以进行滑动
	 * @param canTouch
	 */
	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLog.logVerboseAt("", "  PictureViewPager  onTouchEvent  ");
		if (!canTouch) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Once a move starts, the parent stops intercepting for the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.logVerboseAt("", "  PictureViewPager  dispatchKeyEvent  ");
		if (!canTouch) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		AppLog.logVerboseAt("", "  PictureViewPager    onInterceptTouchEvent");
		if (!canTouch) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		AppLog.logVerboseAt("", "  PictureViewPager   onPageScrolled ");
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
}
