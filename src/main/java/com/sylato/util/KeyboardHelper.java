package com.sylato.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps an input field above the soft keyboard: while attached, the root view is scrolled up by
 * as much as the keyboard covers of the field, and back down when the keyboard goes away.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private final View field;

    public KeyboardHelper(View root, View field) {
        this.root = root;
        this.field = field;
    }

    public void attach() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        field.getLocationInWindow(location);
        int covered = location[1] + root.getScrollY() + field.getHeight() - visible.bottom;
        int scroll = covered > 0 ? covered : 0;
        if (root.getScrollY() != scroll)
            root.scrollTo(0, scroll);
    }
}
