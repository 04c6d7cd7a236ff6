package com.sylato.manager.callback;

import com.sylato.EventPlaybackFragment;

/**
 * NVR channel results: channel conversion, events found by a search (a null record ends it),
 * record type read and set, and time zone read and set.
 */
public interface SnapshotCallback {
    void onConversionResult(String uid, boolean result);
    void onEventSearched(String uid, EventPlaybackFragment.EventRecord eventRecord, boolean isEnd);
    void onRecordTypeResult(int channel, int recordType, boolean success);
    void onRecordTypeSet(boolean success);
    void onTimeZoneResult(int timeZone, int timeZoneDec, int timeZoneTab);
    void onTimeZoneSet(boolean success);
}
