/*
 * Reports a boolean status when playback starts and when it stops.
 */
package com.sylato.manager.callback;

public interface PlaybackCallback {
    void onPlaybackStarted(boolean status);
    void onPlaybackStopped(boolean status);
}
