/*
 * A ViewPager whose touch interception can be switched off, so its children keep receiving the
 * gestures it would otherwise take.
 */
package com.velbevo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭触摸拦截的ViewPager
 */
public class MyViewPager extends ViewPager {
    private boolean touchInterceptEnabled = true;
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchInterceptEnabled){
            return super.onInterceptTouchEvent(ev);
        }
        // When disabled it never intercepts, so the pager takes no gesture away from its children.
        return false;
    }

    public void setTouchIntercept(boolean touchIntercept){
        touchInterceptEnabled = touchIntercept;
    }
}
