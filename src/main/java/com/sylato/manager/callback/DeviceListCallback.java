/*
 * Listener for a MediaItem list: items loaded or added, plus changes to the enabled state, the
 * selected count and select-all.
 */
package com.sylato.manager.callback;

import com.sylato.bean.MediaItem;

import java.util.List;

public interface DeviceListCallback {
    void onItemsLoaded(List<MediaItem> items);
    void onItemsAdded(List<MediaItem> items);
    void onEnabledChanged(boolean allEnabled);
    void onCountChanged(int selectedCount);
    void onSelectionChanged(boolean allSelected);
}
