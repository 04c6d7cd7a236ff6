package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Device state: a change flag, the device with two flags, and a reset.
 */
public interface DeviceInfoCallback {
    void onStateChanged(boolean success);
    void onDeviceState(boolean success, boolean flag, DeviceInfo device);
    void onStateReset(boolean success);
}
