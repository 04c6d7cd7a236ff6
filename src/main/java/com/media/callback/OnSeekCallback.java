/*
 * Callback giving the timeline position the user dragged to.
 */
package com.media.callback;

/**
 * Told the time, in seconds of the day, that the user dragged the timeline to.
 */
public interface OnSeekCallback {
    void onTimelineSeek(int seekTime);
}
