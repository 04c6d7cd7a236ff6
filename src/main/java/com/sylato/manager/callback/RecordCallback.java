package com.sylato.manager.callback;

import com.sylato.bean.FingerLockBean;

/**
 * Recording lifecycle callbacks, plus one that delivers fingerprint lock data.
 */
public interface RecordCallback {
    void onFingerLock(boolean mflag, FingerLockBean mbean);
    void onRecordProgress(boolean recordFlag, int state);
    void onRecordStart(boolean recordFlag);
    void onRecordStop(boolean recordFlag);
    void onRecordPause(boolean recordFlag);
}
