package com.sylato.manager.callback;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;

/**
 * NVR and child-device results: device lookups, add, delete, edit and password edit, AP account
 * and listener, child connection state, channel replacement and change, live play start and
 * channel thumbnails.
 */
public interface DeviceEventCallback {
    void onDeviceResult(boolean finished, DeviceInfo deviceInfo);
    void onDeviceInfoResult(String uid, boolean finished, DeviceInfo deviceInfo);
    void onDeviceAdded(String uid, boolean result);
    void onDeviceDeleted(String uid, boolean result);
    void onDeviceEdited(String uid, boolean result);
    void onDeviceInfo(String uid, boolean result, int maxChannels, int apMode);
    void onApAccountResult(String account, String password, boolean isEnd);
    void onApListenerStarted(boolean result);
    void onChildConnectionChanged(DeviceInfo deviceInfo, int connectionState);
    void onChannelReplaced(boolean result);
    void onLivePlayStarted(boolean result);
    void onDevicePwdEdited(String uid, boolean result);
    void onChildConnectionState(String uid, int result, int channel, int connectionState, boolean isEnd);
    void onChannelChanged(String uid);
    void onThumbnail(String uid, int i, Bitmap bitmap);
}
