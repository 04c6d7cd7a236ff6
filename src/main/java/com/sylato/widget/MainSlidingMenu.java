/*
 * Stacks two full-size frames, the menu frame behind and the content frame above, and opens the
 * menu by translating the content to the right rather than by moving layouts. showMenu and
 * showContent set menuShowing and call slideTo, which places the content and derives the menu's
 * fade and shift from how far open it is. onLayout reapplies the open position when the size
 * changes. Touch handling is split between onInterceptTouchEvent, which decides when to take a
 * gesture from the children, and onTouchEvent, which opens or closes the menu at finger-up; both
 * share downX.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The main screen's sliding menu: the menu lies behind the content, and the content slides right
 * to show it, leaving behindOffset of the content in view. The touch mode says where a swipe may
 * open it: from the left edge (margin), anywhere (fullscreen) or nowhere (none).
 */
public class MainSlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Starts invisible, so nothing of the menu shows until showMenu.
     */
    private final FrameLayout behind;
    private final FrameLayout above;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadow;
    private int behindOffset;
    private float fadeDegree;
    private float offsetFadeDegree;
    private boolean menuShowing;
    private float downX;
    private final int touchSlop;
    private final int edgeWidth;

    public MainSlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels, for example 144 on a density-3 screen; in margin mode a swipe must
        // start within this distance of the left edge.
        edgeWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        // Clears the will-not-draw flag so the view's own draw pass runs.
        setWillNotDraw(false);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // Layout is requested because the offset changes where the open content rests.
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        // With the menu closed its alpha is 1 - fadeDegree, so 0 keeps it opaque and 1 makes it
        // fully transparent.
        fadeDegree = degree;
    }

    public void setOffsetFadeDegree(float degree) {
        offsetFadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        // The open position leaves behindOffset of the content on screen: width 1080 and offset
        // 200 put the content at x 880. A width below the offset clamps to 0.
        slideTo(Math.max(0, getWidth() - behindOffset));
    }

    public void showContent() {
        menuShowing = false;
        // The move is immediate; nothing animates between positions.
        slideTo(0);
    }

    /** Slides the content to x; the menu fades in by fadeDegree and shifts by offsetFadeDegree as it opens. */
    private void slideTo(float x) {
        // open runs from 0 when closed to 1 when fully open, so x 440 of 880 gives 0.5. Before
        // layout the width is 0 and the flag decides. max(1, ...) avoids dividing by zero when the
        // offset equals the width.
        float open = getWidth() == 0 ? (menuShowing ? 1f : 0f) : x / Math.max(1, getWidth() - behindOffset);
        above.setTranslationX(x);
        // At open 0.5 with fadeDegree 0.4, the menu alpha is 1 - 0.4 * 0.5 = 0.8.
        behind.setAlpha(1f - fadeDegree * (1f - open));
        // The menu starts shifted left by offsetFadeDegree of its own width and reaches 0 when
        // fully open.
        behind.setTranslationX(-offsetFadeDegree * (1f - open) * behind.getWidth());
        // Closing hides the menu at once, since the content covers it again.
        if (!menuShowing) {
            behind.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the content at the open position after a size change, because that x depends on
        // the width.
        if (menuShowing && changed) {
            slideTo(Math.max(0, getWidth() - behindOffset));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn only while the menu is open, just left of the content's current left
        // edge.
        if (menuShowing && shadow != null && shadowWidth > 0) {
            int left = (int) above.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX is recorded here for both methods; later moves and the finger-up measure
                // the drag from it.
                downX = ev.getX();
                // A touch on the content part left in view closes the menu.
                return menuShowing && downX >= above.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture once a closed menu is dragged right by more than the touch
                // slop from an allowed start point. A leftward or mostly vertical move stays with
                // the children.
                if (!menuShowing && ev.getX() - downX > touchSlop && canOpenFrom(downX)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning true claims the rest of the gesture. While the menu is closed, a down
            // outside the allowed start area is declined.
            return menuShowing || canOpenFrom(ev.getX());
        }
        if (action == MotionEvent.ACTION_UP) {
            // While the menu is open, any finger-up that reaches here closes it, whatever the
            // drag.
            if (menuShowing) {
                showContent();
            } else if (ev.getX() - downX > touchSlop) {
                showMenu();
            }
        }
        return true;
    }

    /**
     * Margin mode allows a start within edgeWidth of the left edge; none mode never allows one.
     */
    private boolean canOpenFrom(float x) {
        return touchModeAbove == TOUCHMODE_FULLSCREEN
                || (touchModeAbove == TOUCHMODE_MARGIN && x <= edgeWidth);
    }
}
