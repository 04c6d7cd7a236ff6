package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Progress and result callbacks, passing current and max values as separate ints.
 */
public interface LogCallback {
    void onDeviceInfo(DeviceInfo mDev);
    void onTextFlag(String uid, boolean result);
    void onFlagOff(boolean result);
    void onPairOff(int nodeID, int errorCode);
    void onPair(int type, int errorCode);
    void onFlag(boolean mflag);
}
