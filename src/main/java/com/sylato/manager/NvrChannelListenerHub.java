package com.sylato.manager;

import com.sylato.EventPlaybackFragment;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.AppLog;

/**
 * Relays NVR channel, event search, record type and time zone results to one listener, logging
 * each when logEnabled is set.
 */
public class NvrChannelListenerHub implements SnapshotCallback {
    public static boolean logEnabled = true;
    private static NvrChannelListenerHub instance;
    private SnapshotCallback listener = null;

    public SnapshotCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(SnapshotCallback snapshotCallback) {
        this.listener = snapshotCallback;
    }

    /**
     * The method is synchronized and also locks the class; both use the same monitor, so the inner
     * lock only re-enters it.
     */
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
    public void onConversionResult(String str, boolean z) {
        // Local copy; nothing is logged or delivered without a listener.
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon ConversionNvrChannel result = " + z);
            }
            snapshotCallbackListener.onConversionResult(str, z);
        }
    }

    @Override
    public void onEventSearched(String str, EventPlaybackFragment.EventRecord eventRecord, boolean z) {
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                // A null record marks the end of a search, so only the end flag is logged.
                if (eventRecord == null) {
                    AppLog.logTip(getClass().getSimpleName(), "NVR respon searchEvent isEnd = " + z);
                } else {
                    // The log labels the fields differently from the record fields: eventId is
                    // shown as the channel and status as the file size.
                    AppLog.logTip(getClass().getSimpleName(), "NVR respon searchEvent eventSubordinateChannel = " + eventRecord.eventId + " , eventType = " + eventRecord.eventType + " , eventStartTime = " + eventRecord.startTime + " , eventEndTime = " + eventRecord.endTime + " , filesize = " + eventRecord.status + " , isEnd = " + z);
                }
            }
            snapshotCallbackListener.onEventSearched(str, eventRecord, z);
        }
    }

    @Override
    public void onRecordTypeResult(int i, int i2, boolean z) {
        // Only channel and type are logged; the boolean is passed on but not logged.
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getRecodeType channel = " + i + " , recodeType = " + i2);
            }
            snapshotCallbackListener.onRecordTypeResult(i, i2, z);
        }
    }

    @Override
    public void onRecordTypeSet(boolean z) {
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon setRecodeType isEditSuccess = " + z);
            }
            snapshotCallbackListener.onRecordTypeSet(z);
        }
    }

    @Override
    public void onTimeZoneResult(int i, int i2, int i3) {
        // The three time zone integers are passed through unchanged in the same order.
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getTime timeZone = " + i + " , timeZoneDec = " + i2 + " , timeZoneTab = " + i3);
            }
            snapshotCallbackListener.onTimeZoneResult(i, i2, i3);
        }
    }

    @Override
    public void onTimeZoneSet(boolean z) {
        SnapshotCallback snapshotCallbackListener = getListener();
        if (snapshotCallbackListener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon setTimeZone isEditSuccess = " + z);
            }
            snapshotCallbackListener.onTimeZoneSet(z);
        }
    }
}
