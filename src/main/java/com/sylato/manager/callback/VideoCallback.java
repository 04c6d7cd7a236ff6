package com.sylato.manager.callback;

import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;

/**
 * Wide callback for video sessions; an implementer must supply every method, even ones it ignores.
 */
public interface VideoCallback {
    // 通用 boolean 状态
    void onVideoFrame(boolean main, boolean sub, byte[] buffer);
    void onAudioFrame(boolean main, boolean sub, byte[] buffer);
    void onTalkFrame(boolean main, boolean sub, byte[] buffer);
    void onSnapshotFrame(boolean main, boolean sub, byte[] buffer);
    void onRecordFrame(boolean main, boolean sub, byte[] buffer);
    void onPlaybackFrame(boolean main, boolean sub, byte[] buffer);
    void onPlayProgress(int progress);
    void onVideoState(boolean state);
    void onAudioState(boolean state);
    void onItemSelected(MenuItem item);
    void onTalkState(boolean state);
    void onRecordState(boolean state);
    void onItemChanged(boolean error, MenuItem item, boolean state);
    void onSnapshotState(boolean state);
    void onPlaybackState(boolean state);
    void onStreamData(boolean main, boolean sub, byte[] buffer);
    void onItemAdded(boolean error, boolean hasError, MenuItem item);
    void onItemRemoved(boolean error, boolean hasError, MenuItem item);
    void onExtraData(boolean main, boolean sub, byte[] buffer);
    void onExtraState(boolean state);
    void onLinkState(boolean state);
    void onLockState(boolean state);
    void onLockData(boolean main, boolean sub, byte[] buffer);
    void onMuteState(boolean state);
    void onMuteData(boolean main, boolean sub, byte[] buffer);
    void onTextData(boolean main, boolean sub, byte[] buffer);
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
