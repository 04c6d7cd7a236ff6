/*
 * Replaces Robolectric's paused SystemClock.sleep so that only the main looper's thread moves the
 * fake clock on, while any other thread blocks for the real time it asks for.
 */
package com.sylato;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock whose sleep waits on the app's own threads, as on a phone (Robolectric's only moves
 * its clock on, so a poller that sleeps between requests would send them without pause).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // The main thread is the one the test drives the looper on, so a real sleep there would
        // only stall it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it; the sleep just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
