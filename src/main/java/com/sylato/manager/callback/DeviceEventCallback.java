package com.sylato.manager.callback;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;

/**
 * NVR and child-device results: device lookups, add, delete, edit and password edit, AP account
 * and listener, child connection state, channel replacement and change, live play start and
 * channel thumbnails.
 */
public interface DeviceEventCallback {
    void onDeviceResult(boolean z, DeviceInfo deviceInfo);
    void onDeviceInfoResult(String str, boolean z, DeviceInfo deviceInfo);
    void onDeviceAdded(String uid, boolean result);
    void onDeviceDeleted(String uid, boolean result);
    void onDeviceEdited(String uid, boolean result);
    void onDeviceInfo(String str, boolean z, int i, int i2);
    void onApAccountResult(String str, String str2, boolean z);
    void onApListenerStarted(boolean z);
    void onChildConnectionChanged(DeviceInfo deviceInfo, int i);
    void onChannelReplaced(boolean z);
    void onLivePlayStarted(boolean z);
    void onDevicePwdEdited(String str, boolean z);
    void onChildConnectionState(String str, int i, int i2, int i3, boolean z);
    void onChannelChanged(String str);
    void onThumbnail(String str, int i, Bitmap bitmap);
}
