package com.sylato.manager.callback;

import com.sylato.bean.FingerLockBean;

/**
 * Recording lifecycle callbacks, plus one that delivers fingerprint lock data.
 */
public interface RecordCallback {
    void onRecordStart(boolean before);
    void onRecordStop(boolean is4G);
    /**
     * Gives a direction flag and a position.
     */
    void onRecordProgress(boolean forward, int position);
    void onFingerLock(boolean success, FingerLockBean data);
    void onRecordChanged(boolean isUseLastCallback);
}
