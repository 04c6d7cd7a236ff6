/*
 * Two result forms for recording state, both keyed by the device's uid.
 */
package com.sylato.manager.callback;

/**
 * A recording state result keyed by uid; the second form adds the value the device reported.
 */
public interface RecordStateCallback {
    void onNamedState(String uid, boolean success);
    void onNamedStateValue(String uid, boolean success, int value);
}
