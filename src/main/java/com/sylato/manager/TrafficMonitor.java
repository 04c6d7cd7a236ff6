/*
 * Samples the phone's mobile byte counters every 5 s and adds each increase to the shared
 * StorageQuota.recordSize, then refreshes the quota's capacity from preferences before testing it.
 * One instance drives the loop by posting itself to a main-looper Handler, so start() must be
 * called to begin it and may be called again to restart the cycle. The count, capacity and flags
 * live in StorageQuota, and this side only reads and writes them from the main thread.
 */
package com.sylato.manager;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.sylato.bean.StorageQuota;
import com.sylato.util.ProfileStore;

/**
 * Measures the mobile data used since the app started (the system's mobile byte counts) against
 * the limit of the traffic screen (MOBLIE_TRAFFIC_MAXSIZE, in MB) every few seconds. While
 * monitoring is on (StorageQuota.lowSpace), passing the limit tells TrafficListenerHub once;
 * the traffic alert screen clears the count and the mark (StorageQuota.autoDelete) again.
 */
public class TrafficMonitor implements Runnable {
    private static final TrafficMonitor INSTANCE = new TrafficMonitor();
    private static final long PERIOD = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 marks that no sample exists yet, so the first run only records a baseline and adds
     * nothing.
     */
    private long lastBytes = -1;

    public static void start() {
        // Removing any pending run first keeps repeated start() calls to a single 5 s loop instead
        // of stacking several.
        INSTANCE.handler.removeCallbacks(INSTANCE);
        INSTANCE.handler.post(INSTANCE);
    }

    @Override
    public void run() {
        // The system reports a negative value where the counters are unsupported, so each is
        // clamped to 0 before summing.
        long bytes = Math.max(0, TrafficStats.getMobileRxBytes()) + Math.max(0, TrafficStats.getMobileTxBytes());
        // Only growth is counted: samples of 1000 then 1500 bytes add 500, while a fall in the
        // counters adds nothing and just becomes the new baseline.
        if (lastBytes >= 0 && bytes > lastBytes) {
            StorageQuota.recordSize += bytes - lastBytes;
        }
        lastBytes = bytes;
        // The limit is read again every round, so a change on the traffic screen takes effect
        // within one period; 1 is used when nothing is stored.
        StorageQuota.setCapacity(ProfileStore.getInstance().getIntOrDefault("MOBLIE_TRAFFIC_MAXSIZE", 1));
        // hasFreeSpace() is true once the count has reached the capacity.
        if (StorageQuota.lowSpace && !StorageQuota.autoDelete && StorageQuota.hasFreeSpace()) {
            // Setting the mark before notifying means the listener is told once, and not again
            // until the alert screen clears autoDelete.
            StorageQuota.autoDelete = true;
            TrafficListenerHub.getInstance().onOverweightChanged(true);
        }
        // The loop keeps itself alive by reposting; nothing in this class removes it.
        handler.postDelayed(this, PERIOD);
    }
}
