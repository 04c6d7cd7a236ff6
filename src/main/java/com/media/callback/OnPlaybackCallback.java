/*
 * Callback giving the playback position as an hhmmss integer.
 */
package com.media.callback;

/**
 * Told the play time, as hhmmss, while a recording plays on the timeline.
 */
public interface OnPlaybackCallback {
    void onPlayTimeChanged(int timeHhmmss);
}
