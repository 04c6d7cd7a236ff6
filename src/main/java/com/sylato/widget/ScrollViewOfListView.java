/*
 * ListView that measures itself at the height of all its rows so that an outer scroll view does
 * the scrolling.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list inside a scroll view: it is as tall as all its rows, so the scroll view scrolls them. */
public class ScrollViewOfListView extends ListView {

    public ScrollViewOfListView(Context context) {
        super(context);
    }

    public ScrollViewOfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewOfListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit. AT_MOST with this huge bound makes ListView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
