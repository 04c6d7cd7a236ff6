/*
 * Singleton that is itself a PushCallback: the device side calls its methods, and each one
 * forwards to the screen callback last set, or does nothing when none is set. setCallback and
 * setListener fill the same slot, and getCallback exposes the screen for callers that call it
 * directly. Because PushCallback's defaults are empty, the screen receives every forwarded reply
 * but reacts only to the ones it overrides.
 */
package com.baidu.push;

import com.sylato.bean.CameraSettings;
import com.sylato.bean.UserInfo3;

/**
 * Hands a device's push and update replies to the one screen that registered for them; a new
 * registration replaces the old one.
 */
public class PushManager implements PushCallback {

    private static final PushManager INSTANCE = new PushManager();
    private volatile PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public void setListener(PushCallback callback) {
        setCallback(callback);
    }

    public PushCallback getCallback() {
        return callback;
    }

    @Override
    public void onPushState(boolean enabled, boolean active) {
        // Each forwarder reads the volatile field once into a local, so a screen clearing it on
        // another thread between the null check and the call cannot cause a null dereference.
        PushCallback c = callback;
        if (c != null) c.onPushState(enabled, active);
    }

    @Override
    public void onPushResult(boolean success, String text) {
        PushCallback c = callback;
        if (c != null) c.onPushResult(success, text);
    }

    @Override
    public void onStateChanged(boolean state) {
        PushCallback c = callback;
        if (c != null) c.onStateChanged(state);
    }

    @Override
    public void onCameraSettings(CameraSettings settings) {
        PushCallback c = callback;
        if (c != null) c.onCameraSettings(settings);
    }

    @Override
    public void onConnectStateChanged(boolean connected) {
        PushCallback c = callback;
        if (c != null) c.onConnectStateChanged(connected);
    }

    @Override
    public void onConnectLost(boolean lost) {
        PushCallback c = callback;
        if (c != null) c.onConnectLost(lost);
    }

    @Override
    public void onLoginResult(UserInfo3 info, boolean connected) {
        PushCallback c = callback;
        if (c != null) c.onLoginResult(info, connected);
    }

    @Override
    public void onLogData(byte[] data, boolean finished) {
        PushCallback c = callback;
        if (c != null) c.onLogData(data, finished);
    }
}
