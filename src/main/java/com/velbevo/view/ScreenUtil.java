/*
 * Looks the platform dimension up by name at run time, so the value follows the device's own
 * resources.
 */
package com.velbevo.view;

import android.content.Context;

/**
 * Screen measures that the live views lay their popups out by.
 */
public class ScreenUtil {

    /** The height of the status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
