/*
 * Passes a device uid together with its GPIO stamp and six int values.
 */
package com.sylato.manager.callback;

public interface DeviceParamCallback {
    void onParamChanged(String uid, int gpioStamp, int iPhone, int iMessage, int inAppMessage, int inAppRing, int inAppPush, int inAppFullScreen);
}
