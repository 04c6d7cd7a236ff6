package com.sylato.manager.callback;

import com.sylato.EventPlaybackFragment;

/**
 * Snapshot callbacks: plain outcomes, a single record, and progress given as index and total.
 */
public interface SnapshotCallback {
    void onSnapshot(boolean success);
    void onSnapshotDone(boolean success);
    void onRecordSnapshot(String suffix, EventPlaybackFragment.EventRecord record, boolean person);
    void onSnapshotFlag(int index, int total, boolean current);
    /**
     * Passes index, total and current as three ints.
     */
    void onSnapshotIndex(int index, int total, int current);
    void onSnapshotState(String total, boolean current);
}
