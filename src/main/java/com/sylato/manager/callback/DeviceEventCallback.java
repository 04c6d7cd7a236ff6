package com.sylato.manager.callback;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;

/**
 * Device event callbacks, most of them keyed by a filter string.
 */
public interface DeviceEventCallback {
    void onEvent(String type);
    void onEnabled(boolean enabled);
    void onCleared(boolean regionId);
    void onEventCleared(String filter, boolean reset);
    void onUpdated(boolean updated);
    void onEventUpdated(String filter, boolean updated);
    void onDeviceChanged(boolean reloadList, DeviceInfo deviceInfo);
    void onEventDevice(String filter, boolean remove, DeviceInfo deviceInfo);
    /**
     * The filter here is a DeviceInfo, not a String as in the other methods.
     */
    void onDeviceEvent(DeviceInfo filter, int user);

    void onEventRemoved(String filter, boolean removeAll);
    void onEventState(String filter, boolean removeAll);
    /**
     * Takes two ints after the flag; onEventFlag below takes three ints before it, so keep the
     * order straight.
     */
    void onEventDetail(String filter, boolean removeAll, int user, int keys);
    void onEventFlag(String filter, int user, int keys, int index, boolean removeAll);
    void onTextEvent(String filter, String user, boolean keys);
    /**
     * Delivers a Bitmap thumbnail together with the filter and an int.
     */
    void onThumbnail(String filter, int user, Bitmap keys);
}
