package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Device information callbacks: a loaded flag, the info with two flags, then done.
 */
public interface DeviceInfoCallback {
    void onLoaded(boolean status);
    void onDeviceInfo(boolean value, boolean useBaseVolume, DeviceInfo deviceInfo);
    void onDone(boolean status);
}
