/*
 * Small helper that a page builds with its activity; its init hands that activity to the
 * application's registerActivity.
 */
package com.common.helper;

import android.app.Activity;

import com.sylato.UbiaApplication;

/**
 * Ties a page's activity to the application before the page builds its banner: init registers
 * the activity with the app, which tracks the one on top.
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        UbiaApplication.getInstance().registerActivity(activity);
    }
}
