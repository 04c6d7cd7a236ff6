/*
 * Listener for a DeviceInfo list: the whole list loaded, the add, update and remove results for
 * each device id, and a refresh flag.
 */
package com.sylato.manager.callback;

import com.sylato.bean.DeviceInfo;

import java.util.List;

public interface ListCallback {
    void onListLoaded(List<DeviceInfo> deviceList);
    void onItemAdded(String deviceId, boolean success);
    void onItemUpdated(String deviceId, boolean success);
    void onItemRemoved(String deviceId, boolean success);
    void onRefresh(boolean success);
}
