/*
 * SeekBar with one helper that enables or disables it and sets a matching opacity.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A seek bar of the playback and volume controls, which the screens lock while a stream loads. */
public class MySeekbar extends SeekBar {

    public MySeekbar(Context context) {
        super(context);
    }

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Locks or frees the bar; a locked bar ignores touches and is drawn dimmed. */
    public void setControlsEnabled(boolean enabled) {
        setEnabled(enabled);
        // Half opacity marks the locked state; enabling restores full opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
