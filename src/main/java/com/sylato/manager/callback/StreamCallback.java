package com.sylato.manager.callback;

import com.sylato.bean.MediaItem;

/**
 * Reports the start of a stream with two status flags and the item it concerns.
 */
public interface StreamCallback {
    void onStreamStart(boolean status, boolean status2, MediaItem item);
    void onStreamStop(boolean status, boolean status2, MediaItem item);
}
