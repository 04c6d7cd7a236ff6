/*
 * Singleton VideoCallback that forwards every video, audio, talk, snapshot, record, playback and
 * device-state callback it receives, with arguments unchanged, to the single listener set through
 * setListener. Each method reads the listener once into a local, checks it for null and calls the
 * same-named method on it. A replaced listener therefore takes effect from the next callback, and
 * callbacks that arrive while no listener is set are dropped without queueing.
 */
package com.sylato.manager;

import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.StatusBean;
import com.sylato.manager.callback.VideoCallback;

public class MessageDispatcher implements VideoCallback {
	
	private static MessageDispatcher instance = null;
	private MessageDispatcher(){}
	private VideoCallback listener = null;	
	
	/**
	 * The instance is created and returned while holding the class lock, so concurrent first calls
	 * share one object.
	 */
	public static MessageDispatcher getInstance(){
		synchronized (MessageDispatcher.class) {
			if(instance == null){
				instance = new MessageDispatcher();
			}
			return instance;
		}		
	}
	
	/**
	 * Passing null stops delivery of all callbacks until a new listener is set.
	 */
	public void setListener(VideoCallback pListener){
		listener = pListener;
	}

	public VideoCallback getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	@Override
	public void onVideoFrame(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onVideoFrame(success, isEnd, data);
	}

	@Override
	public void onAudioFrame(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onAudioFrame(success, isEnd, data);
	}

	@Override
	public void onTalkFrame(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onTalkFrame(success, isEnd, data);
	}

	@Override
	public void onSnapshotFrame(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onSnapshotFrame(success, isEnd, data);
	}

	@Override
	public void onRecordFrame(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onRecordFrame(success, isEnd, data);
	}

	@Override
	public void onPlaybackFrame(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onPlaybackFrame(success, isEnd, data);
	}

	@Override
	public void onPlayProgress(int progress) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onPlayProgress(progress);
	}

	@Override
	public void onVideoState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onVideoState(state);
	}

	@Override
	public void onAudioState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onAudioState(state);
	}

	@Override
	public void onItemSelected(MenuItem item) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onItemSelected(item);
	}

	@Override
	public void onTalkState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onTalkState(state);
	}

	@Override
	public void onRecordState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onRecordState(state);
	}

	@Override
	public void onItemChanged(boolean success, MenuItem item, boolean isEnd) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onItemChanged(success, item, isEnd);
	}

	@Override
	public void onSnapshotState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onSnapshotState(state);
	}

	@Override
	public void onPlaybackState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onPlaybackState(state);
	}

	@Override
	public void onStreamData(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onStreamData(success, isEnd, data);
	}

	@Override
	public void onItemAdded(boolean success, boolean isEnd, MenuItem item) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onItemAdded(success, isEnd, item);
	}

	@Override
	public void onItemRemoved(boolean success, boolean isEnd, MenuItem item) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onItemRemoved(success, isEnd, item);
	}

	@Override
	public void onExtraData(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onExtraData(success, isEnd, data);
	}

	@Override
	public void onExtraState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onExtraState(state);
	}

	@Override
    public void onLinkState(boolean state) {
        VideoCallback listener = getListener();
        if (listener != null) {
            listener.onLinkState(state);
        }
    }

	@Override
	public void onLockState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onLockState(state);
	}

	@Override
	public void onLockData(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onLockData(success, isEnd, data);
	}

	@Override
	public void onMuteState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onMuteState(state);
	}

	@Override
	public void onMuteData(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onMuteData(success, isEnd, data);
	}

	@Override
	public void onTextData(boolean success, boolean isEnd, byte[] data) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onTextData(success, isEnd, data);
	}

	@Override
	public void onPlaybackInfo(boolean state, PlaybackInfo info) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onPlaybackInfo(state, info);
	}

	@Override
	public void onStatusInfo(boolean state, StatusBean status) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onStatusInfo(state, status);
	}

	@Override
	public void onPowerState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onPowerState(state);
	}

	@Override
	public void onPowerFlag(boolean flag) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onPowerFlag(flag);
	}

	@Override
	public void onResetState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onResetState(state);
	}

	@Override
	public void onSyncState(boolean state) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onSyncState(state);
	}

	@Override
	public void onSafeMode(boolean enable) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onSafeMode(enable);
	}

	@Override
	public void onSavePower(boolean enable) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onSavePower(enable);
	}

	@Override
	public void onFullScreen(boolean show) {
		VideoCallback listener = getListener();
		if(listener != null)
			listener.onFullScreen(show);
	}
	
	

}
