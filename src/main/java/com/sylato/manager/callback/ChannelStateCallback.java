/*
 * Two result forms for a device channel, both keyed by the device's uid.
 */
package com.sylato.manager.callback;

/**
 * A state result of a device's channel, keyed by uid; the second form adds the value the device
 * reported.
 */
public interface ChannelStateCallback {
    void onNamedState(String uid, boolean success);
    void onNamedStateValue(String uid, boolean success, int value);
}
