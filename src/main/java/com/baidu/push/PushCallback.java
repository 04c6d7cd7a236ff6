/*
 * Callback with empty default methods, so a screen overrides only the replies it waits for, and
 * PushManager can forward every reply without knowing which ones the screen handles. What each
 * pair of flags means depends on the command that was sent.
 */
package com.baidu.push;

import com.sylato.bean.CameraSettings;
import com.sylato.bean.UserInfo3;

/**
 * Replies of a device to the push and update settings screens. A screen overrides the replies it
 * waits for; the others do nothing.
 */
public interface PushCallback {
    /** Two switches of the reply, e.g. push enabled and stream active, or answered and succeeded. */
    default void onPushState(boolean enabled, boolean active) { }
    /** A result with the text the device sent, e.g. its IP address or a message. */
    default void onPushResult(boolean success, String text) { }
    default void onStateChanged(boolean state) { }
    default void onCameraSettings(CameraSettings settings) { }
    default void onConnectStateChanged(boolean connected) { }
    default void onConnectLost(boolean lost) { }
    default void onLoginResult(UserInfo3 info, boolean connected) { }
    default void onLogData(byte[] data, boolean finished) { }
}
