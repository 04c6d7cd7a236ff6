/*
 * Eagerly created singleton that forwards each alarm-push state to the callback last set. It reads
 * the volatile field once, so a concurrent clear can't null it between the check and the call.
 */
package com.baidu.push;

/** Hands a device's alarm-push state to the one screen that asked for it. */
public class PushStatusManager implements PushStatusCallback {

    private static final PushStatusManager INSTANCE = new PushStatusManager();
    private volatile PushStatusCallback callback;

    public static PushStatusManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(PushStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPushStatus(String uid, int channel, boolean enabled) {
        PushStatusCallback c = callback;
        if (c != null) c.onPushStatus(uid, channel, enabled);
    }
}
