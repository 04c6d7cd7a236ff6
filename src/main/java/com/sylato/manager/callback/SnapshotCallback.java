package com.sylato.manager.callback;

import com.sylato.EventPlaybackFragment;

/**
 * NVR channel results: channel conversion, events found by a search (a null record ends it),
 * record type read and set, and time zone read and set.
 */
public interface SnapshotCallback {
    void onConversionResult(String str, boolean z);
    void onEventSearched(String str, EventPlaybackFragment.EventRecord eventRecord, boolean z);
    void onRecordTypeResult(int i, int i2, boolean z);
    void onRecordTypeSet(boolean z);
    void onTimeZoneResult(int i, int i2, int i3);
    void onTimeZoneSet(boolean z);
}
