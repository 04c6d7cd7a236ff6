/*
 * Adds no behaviour to Gallery. Its three constructors only pass their arguments up, so it can be
 * inflated from layout XML with or without a style.
 */
package com.velbevo.showdevice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal strip of device pictures on the show-device page; DeviceImageAdapter fills it.
 */
public class GalleryFlow extends Gallery {

    public GalleryFlow(Context context) {
        super(context);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
