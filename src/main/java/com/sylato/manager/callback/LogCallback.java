package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

/**
 * Progress and result callbacks, passing current and max values as separate ints.
 */
public interface LogCallback {
    void onProgress(int current, int max);
    void onTextFlag(String text, boolean isDecoder);
    /**
     * Takes the same current/max pair as onProgress to mark the end.
     */
    void onProgressEnd(int current, int max);
    void onDone(boolean success);
    void onDeviceInfo(DeviceInfo info);
    void onFlag(boolean isByUser);
}
