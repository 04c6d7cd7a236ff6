package com.sylato.util;

import android.content.Context;

/**
 * Holds the application context for the device helpers; the main screen hands it in on each
 * resume.
 */
public class DeviceUtil {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
