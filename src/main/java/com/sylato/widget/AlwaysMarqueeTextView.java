/*
 * Overrides isFocused to return a field that starts true and that nothing in this class changes,
 * so TextView treats the view as focused whatever its real focus state.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于焦点状态以保持跑马灯滚动的控件
 */
public class AlwaysMarqueeTextView extends TextView {

    private int repeatCount = 0;
    private boolean focused = true;

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

}
