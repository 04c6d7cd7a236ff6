package com.sylato.manager.callback;

import com.sylato.EventPlaybackFragment;

/**
 * Snapshot callbacks: plain outcomes, a single record, and progress given as index and total.
 */
public interface SnapshotCallback {
    void onConversionResult(String str, boolean z);
    void onEventSearched(String str, EventPlaybackFragment.EventRecord eventRecord, boolean z);
    void onRecordTypeResult(int i, int i2, boolean z);
    void onRecordTypeSet(boolean z);
    void onTimeZoneResult(int i, int i2, int i3);
    void onTimeZoneSet(boolean z);
}
