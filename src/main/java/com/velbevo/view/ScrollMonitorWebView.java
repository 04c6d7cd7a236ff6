/*
 * A WebView that calls an optional listener whenever a scroll change leaves the visible bottom
 * within 50 px of the end of the scaled content.
 */
package com.velbevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollMonitorWebView extends WebView {

    private ScrollStateListener scrollListener;

    public ScrollMonitorWebView(Context context) {
        super(context);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollStateListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (isNearBottom() && scrollListener != null) {
            scrollListener.onScrolledToBottom();
        }
    }

    private boolean isNearBottom() {
        // Content height is scaled to view pixels and compared with the viewport's bottom edge.
        // For example, 1000 × 2 = 2000 against 800 + 1160 = 1960 leaves 40, which counts as near
        // the bottom. Every scroll step inside that band calls the listener again.
        float contentHeight = getContentHeight() * getScale();
        float viewportHeight = getHeight() + getScrollY();
        return contentHeight - viewportHeight < 50;
    }

    public interface ScrollStateListener {
        void onScrolledToBottom();
    }
}
