package com.sylato.manager.callback;

import com.sylato.bean.FingerLockBean;

/**
 * Smart-lock user replies: the user list (one user a call, then an end marker), a user added (its id),
 * edited (onRecordStart) and deleted (onRecordStop).
 */
public interface RecordCallback {
    void onFingerLock(boolean isEnd, FingerLockBean user);
    void onRecordProgress(boolean success, int userId);
    void onRecordStart(boolean success);
    void onRecordStop(boolean success);
    void onRecordPause(boolean success);
}
