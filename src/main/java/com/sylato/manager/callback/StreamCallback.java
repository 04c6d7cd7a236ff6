package com.sylato.manager.callback;

import com.sylato.bean.MediaItem;

/**
 * Reports the start of a stream with two status flags and the item it concerns.
 */
public interface StreamCallback {
    void onStreamBegin(boolean mStreamOk, boolean mStreamErr, MediaItem item);
    void onStreamEnd(boolean mStreamOk, boolean mStreamErr, MediaItem item);
}
