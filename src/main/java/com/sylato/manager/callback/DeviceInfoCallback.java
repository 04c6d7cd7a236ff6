package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Device information callbacks: a loaded flag, the info with two flags, then done.
 */
public interface DeviceInfoCallback {
    void onStateChanged(boolean mNatureJSObj);
    void onDeviceState(boolean FunObj, boolean mnatureJSObj, DeviceInfo device);
    void onStateReset(boolean mFunObj);
}
