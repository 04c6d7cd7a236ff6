package com.sylato;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock whose sleep waits, as on a phone (Robolectric's only moves its clock on, so a poller
 * that sleeps between requests would send them without pause, and a screen that sleeps to give its
 * recorder thread time to start would look before the thread ran). On the main thread the clock
 * moves on as well, as the wait holds up its queue.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
        }
    }
}
