package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' availability check (Play services can't be had here): it
 * reports the local stand-in push service as available, so the app takes its push-token path.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        // Completes at once and shows nothing, unlike Play services, which may prompt the user to
        // install or update.
        return Task.completed(null, null);
    }
}
