/*
 * Callback reporting a device channel's alarm-push switch to a screen.
 */
package com.baidu.push;

/** Whether alarm push is on for a device's channel, as the device answers. */
public interface PushStatusCallback {
    void onPushStatus(String uid, int channel, boolean enabled);
}
