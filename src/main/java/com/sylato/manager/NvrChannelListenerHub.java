/*
 * Relays NVR channel responses to one SnapshotCallback: conversion results, event search records,
 * and reads and writes of record type and time zone. Each method fetches the listener first and
 * returns silently when none is set. Otherwise it writes a tip log when logEnabled is true and
 * then forwards the arguments unchanged. Logging therefore happens only for events that actually
 * reach a listener.
 */
package com.sylato.manager;

import com.sylato.EventPlaybackFragment;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.AppLog;

public class NvrChannelListenerHub implements SnapshotCallback {
    /**
     * A public static switch shared by all callers; setting it to false silences the tip logs here
     * without changing what the listener receives.
     */
    public static boolean logEnabled = true;
    private static NvrChannelListenerHub instance;
    private SnapshotCallback listener = null;

    public SnapshotCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(SnapshotCallback snapshotCallback) {
        this.listener = snapshotCallback;
    }

    public static synchronized NvrChannelListenerHub getInstance() {
        NvrChannelListenerHub nvrChannelListenerHub;
        synchronized (NvrChannelListenerHub.class) {
            if (instance == null) {
                instance = new NvrChannelListenerHub();
            }
            nvrChannelListenerHub = instance;
        }
        return nvrChannelListenerHub;
    }

    @Override
    public void onConversionResult(String uid, boolean result) {
        // The log sits inside the null check, so a result with no listener leaves no trace.
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon ConversionNvrChannel result = " + result);
            }
            snapshotCallbackListener.onConversionResult(uid, result);
        }
    }

    @Override
    public void onEventSearched(String uid, EventPlaybackFragment.EventRecord eventRecord, boolean isEnd) {
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                // A null eventRecord is accepted: only isEnd is logged, so no field of the record
                // is read. The null is still passed to the listener, which must handle it.
                if (eventRecord == null) {
                    AppLog.logTip(getClass().getSimpleName(), "NVR respon searchEvent isEnd = " + isEnd);
                } else {
                    // This line concatenates every field of the record, which is why it runs only
                    // in the non-null branch.
                    AppLog.logTip(getClass().getSimpleName(), "NVR respon searchEvent eventSubordinateChannel = " + eventRecord.eventId + " , eventType = " + eventRecord.eventType + " , eventStartTime = " + eventRecord.startTime + " , eventEndTime = " + eventRecord.endTime + " , filesize = " + eventRecord.status + " , isEnd = " + isEnd);
                }
            }
            snapshotCallbackListener.onEventSearched(uid, eventRecord, isEnd);
        }
    }

    @Override
    public void onRecordTypeResult(int channel, int recordType, boolean success) {
        // channel and recordType reach the listener exactly as received; success is passed on but
        // not written to the log.
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getRecodeType channel = " + channel + " , recodeType = " + recordType);
            }
            snapshotCallbackListener.onRecordTypeResult(channel, recordType, success);
        }
    }

    @Override
    public void onRecordTypeSet(boolean success) {
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon setRecodeType isEditSuccess = " + success);
            }
            snapshotCallbackListener.onRecordTypeSet(success);
        }
    }

    @Override
    public void onTimeZoneResult(int timeZone, int timeZoneDec, int timeZoneTab) {
        // The three time zone ints are forwarded as separate values; this hub neither combines nor
        // checks them.
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getTime timeZone = " + timeZone + " , timeZoneDec = " + timeZoneDec + " , timeZoneTab = " + timeZoneTab);
            }
            snapshotCallbackListener.onTimeZoneResult(timeZone, timeZoneDec, timeZoneTab);
        }
    }

    @Override
    public void onTimeZoneSet(boolean success) {
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon setTimeZone isEditSuccess = " + success);
            }
            snapshotCallbackListener.onTimeZoneSet(success);
        }
    }
}
