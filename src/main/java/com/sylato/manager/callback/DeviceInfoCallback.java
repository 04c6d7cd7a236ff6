package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Device state: a change flag, the device with two flags, and a reset.
 */
public interface DeviceInfoCallback {
    void onStateChanged(boolean mNatureJSObj);
    void onDeviceState(boolean FunObj, boolean mnatureJSObj, DeviceInfo device);
    void onStateReset(boolean mFunObj);
}
