package com.sylato.manager.callback;

import com.sylato.bean.MediaItem;

/**
 * Delivers a log one item a call: the reply's success, whether this call is the end marker, and the item.
 */
public interface StreamCallback {
    void onStreamBegin(boolean success, boolean isEnd, MediaItem item);
    void onStreamEnd(boolean success, boolean isEnd, MediaItem item);
}
