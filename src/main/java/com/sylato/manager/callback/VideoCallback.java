/*
 * Listener for media and device events, which come in three shapes. Byte-array calls pass success
 * and isEnd flags along with the data. Single-boolean calls report a state or a setting. MenuItem,
 * PlaybackInfo and StatusBean calls hand over an object. An implementer must define all 35
 * methods, since none of them has a default body.
 */
package com.sylato.manager.callback;

import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;

public interface VideoCallback {
    // 通用 boolean 状态
    void onVideoFrame(boolean success, boolean isEnd, byte[] data);
    void onAudioFrame(boolean success, boolean isEnd, byte[] data);
    void onTalkFrame(boolean success, boolean isEnd, byte[] data);
    void onSnapshotFrame(boolean success, boolean isEnd, byte[] data);
    void onRecordFrame(boolean success, boolean isEnd, byte[] data);
    void onPlaybackFrame(boolean success, boolean isEnd, byte[] data);
    /**
     * This is the only call that takes a bare int; this interface fixes no range for progress.
     */
    void onPlayProgress(int progress);
    void onVideoState(boolean state);
    void onAudioState(boolean state);
    void onItemSelected(MenuItem item);
    void onTalkState(boolean state);
    void onRecordState(boolean state);
    /**
     * The argument order differs here: the MenuItem comes before isEnd, unlike in onItemAdded and
     * onItemRemoved.
     */
    void onItemChanged(boolean success, MenuItem item, boolean isEnd);
    void onSnapshotState(boolean state);
    void onPlaybackState(boolean state);
    void onStreamData(boolean success, boolean isEnd, byte[] data);
    void onItemAdded(boolean success, boolean isEnd, MenuItem item);
    void onItemRemoved(boolean success, boolean isEnd, MenuItem item);
    void onExtraData(boolean success, boolean isEnd, byte[] data);
    void onExtraState(boolean state);
    void onLinkState(boolean state);
    void onLockState(boolean state);
    void onLockData(boolean success, boolean isEnd, byte[] data);
    void onMuteState(boolean state);
    void onMuteData(boolean success, boolean isEnd, byte[] data);
    void onTextData(boolean success, boolean isEnd, byte[] data);
    /**
     * These two calls pair a boolean state with a PlaybackInfo object or a StatusBean object.
     */
    void onPlaybackInfo(boolean state, PlaybackInfo info);
    void onStatusInfo(boolean state, StatusBean status);
    void onPowerState(boolean state);
    void onPowerFlag(boolean flag);
    void onResetState(boolean state);
    void onSyncState(boolean state);
    void onSafeMode(boolean enable);
    void onSavePower(boolean enable);
    void onFullScreen(boolean show);
}
