package com.sylato.manager.callback;

import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;

/**
 * Wide callback for video sessions; an implementer must supply every method, even ones it ignores.
 */
public interface VideoCallback {
    // 通用 boolean 状态
    void onOpen(boolean success);
    void onReady(boolean success);
    void onClose(boolean success);
    void onDone(boolean success);
    void onError(boolean success);
    void onStart(boolean success);
    void onStop(boolean success);
    void onResult(boolean success);

    /**
     * The flag here means playing, not success.
     */
    void onPlay(boolean playing);
    void onPause(boolean success);
    void onSeek(boolean success);

    void onMute(boolean isMuted);
    void onSpeaker(boolean enabled);

    void onRecording(boolean success);
    void onSnapshot(boolean success);

    void onTalk(boolean isTalking);

    /**
     * The quality level is a plain int, with no range enforced by this type.
     */
    void onQuality(int quality);

    /**
     * The flag and the info object arrive together so that both describe the same moment.
     */
    void onPlaybackInfo(boolean isPlay, PlaybackInfo playbackInfo);
    void onEnabled(boolean useHardware);

    void onItemSelected(MenuItem clickItem);

    void onItemToggled(boolean isMute, boolean isSetting, MenuItem item);
    void onItemPlayed(boolean isCheckCallback, boolean isUseInfoToUI, MenuItem pictureItem);
    void onItemChecked(boolean isMirror, MenuItem item, boolean selectDay);

    void onStatus(boolean fromPlayback, StatusBean statusBean);

    /**
     * The data methods below all take two flags followed by a raw byte array.
     */
    void onRecordData(boolean isCheckPlay, boolean isFromSdCard, byte[] data);
    void onAudioData(boolean isCheckPlay, boolean isFromSdCard, byte[] data);
    void onMotionData(boolean isCheckPlay, boolean isFromSdCard, byte[] data);
    void onAlarmData(boolean isCheckPlay, boolean isFromSdCard, byte[] data);
    void onSnapData(boolean isCheckPlay, boolean isFromSdCard, byte[] data);
    void onTalkData(boolean isCheckPlay, boolean isFromSdCard, byte[] data);
    void onPlayData(boolean isCheckCallback, boolean isFromSdCard, byte[] data);
    void onSyncData(boolean isCheckCallback, boolean isFromSdCard, byte[] data);
    /**
     * The last three pass different flags from the other data methods, so check the flag names
     * before reusing a handler.
     */
    void onStatusData(boolean isDestroyed, boolean setDefault, byte[] data);
    void onEventData(boolean isMute, boolean isVisible, byte[] data);
    void onConfigData(boolean isDestroyed, boolean setDefault, byte[] data);
}
