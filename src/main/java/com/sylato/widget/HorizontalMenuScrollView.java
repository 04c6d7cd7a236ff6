/*
 * Shows or hides two shade views at the ends of a sideways tab strip, depending on how far it is
 * scrolled and how wide the tab container is. setupMenu must be called first to supply the
 * container and the shades. After that, every scroll change and every layout pass recomputes both
 * shades.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The sideways menu of setting tabs: the shades at its ends show while more tabs lie beyond that
 * end.
 */
public class HorizontalMenuScrollView extends HorizontalScrollView {

    private LinearLayout container;
    private View leftShade;
    private View rightShade;
    /**
     * Width used before the view has been laid out, while getWidth is still 0.
     */
    private int screenWidth;

    public HorizontalMenuScrollView(Context context) {
        super(context);
    }

    public HorizontalMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the tabs' container and the two shades; the column view holds the menu. */
    public void setupMenu(Activity activity, int screenWidth, LinearLayout container, View leftShade,
            View rightShade, View column) {
        this.screenWidth = screenWidth;
        this.container = container;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        updateShades();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
    }

    private void updateShades() {
        // Before setupMenu nothing is bound, so scroll and layout calls do nothing.
        if (container == null) {
            return;
        }
        int visible = getWidth() > 0 ? getWidth() : screenWidth;
        int x = getScrollX();
        if (leftShade != null) {
            // The left shade shows as soon as the strip is scrolled at all.
            leftShade.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
        }
        if (rightShade != null) {
            // Shown while the container reaches past the visible right edge. With a 1500-pixel
            // container and 1080 visible, it shows at scroll 0 and hides from scroll 420 on, when
            // 1500 - 420 is no longer above 1080.
            rightShade.setVisibility(container.getWidth() - x > visible ? View.VISIBLE : View.GONE);
        }
    }
}
