/*
 * Makes a sliding-menu list lay out every one of its rows by overriding the height it is offered.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SlidingMenuListView that sits in a ScrollView: it measures to the full height of its rows, so
 * the ScrollView scrolls and the list does not.
 */
public class SlidingMenuScrollViewInList extends SlidingMenuListView {

    public SlidingMenuScrollViewInList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, so AT_MOST with it sets no
        // practical limit on the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
