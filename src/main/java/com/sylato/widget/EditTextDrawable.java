/*
 * Reports taps on the field's compound drawables to one listener, using the touch's x position at
 * finger-up to decide which end was hit; every other touch goes to the normal text field handling.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** A text field whose right-hand drawable (an eye or a search glass) can be tapped. */
public class EditTextDrawable extends EditText {

    /** Told when the right-hand drawable, or the left-hand one, is tapped. */
    public interface DrawableClickListener {
        void onDrawableClick();

        /**
         * Empty by default, so a listener that only cares about the right-hand drawable need not
         * implement it; it is called for a tap on the left-hand drawable.
         */
        default void onClearClick() {
        }
    }

    private DrawableClickListener drawableListener;

    public EditTextDrawable(Context context) {
        super(context);
    }

    public EditTextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableListener(DrawableClickListener listener) {
        drawableListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the left drawable and 2 the right.
        Drawable left = getCompoundDrawables()[0];
        Drawable right = getCompoundDrawables()[2];
        // Only the finger-up is checked; down and move go to super, and with no listener set every
        // touch does.
        if (drawableListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is hit from its left edge to the view's end: for width 600, right
            // padding 20 and a 48-pixel drawable, x of 532 or more counts. It is tested before the
            // left one.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                drawableListener.onDrawableClick();
                // Returning true keeps super from also handling this finger-up as a tap on the
                // text.
                return true;
            }
            if (left != null && event.getX() <= getPaddingLeft() + left.getBounds().width()) {
                drawableListener.onClearClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
