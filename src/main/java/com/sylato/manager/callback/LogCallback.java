package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Device search results: an updated device, a flag by uid, node and type results with an error
 * code, and plain flags.
 */
public interface LogCallback {
    void onDeviceInfo(DeviceInfo device);
    void onTextFlag(String uid, boolean result);
    void onFlagOff(boolean result);
    void onPairOff(int nodeID, int errorCode);
    void onPair(int type, int errorCode);
    void onFlag(boolean flag);
}
