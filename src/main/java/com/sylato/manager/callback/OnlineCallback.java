package com.sylato.manager.callback;

/**
 * Reports whether the data traffic went over its limit.
 */
public interface OnlineCallback {
    void onOverweightChanged(boolean isOverweight);
}
