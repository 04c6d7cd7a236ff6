/*
 * Singleton RecordCallback that forwards FingerLockBean entries and recording start, stop, pause
 * and progress results to one listener kept in a static field. Each method reads the listener into
 * a local, skips the call when it is null and passes the arguments through unchanged, so events
 * without a registered listener are lost.
 */
package com.sylato.manager;

import com.sylato.bean.FingerLockBean;
import com.sylato.manager.callback.RecordCallback;

public class ControlDispatcher implements RecordCallback {

	private static ControlDispatcher instance = null;
	private ControlDispatcher() {
	}
	private static RecordCallback listener = null;
	
	public static ControlDispatcher getInstance() {
		synchronized (ControlDispatcher.class) {
			if (instance == null)
				instance = new ControlDispatcher();
			return instance;
		}		
	}
	
	/**
	 * Setting null disables forwarding for all five callbacks.
	 */
	public void setListener(RecordCallback pListener) {
		listener = pListener;
	}
	
	public RecordCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}
	
	@Override
	public void onFingerLock(boolean isEnd, FingerLockBean user) {
		RecordCallback listener = getListener();
		if (listener != null)
			listener.onFingerLock(isEnd, user);
		return;
	}

	@Override
	public void onRecordProgress(boolean success, int userId) {
		RecordCallback listener = getListener();
		if (listener != null)
			listener.onRecordProgress(success, userId);
		return;
	}

	@Override
	public void onRecordStart(boolean success) {
		RecordCallback listener = getListener();
		if (listener != null)
			listener.onRecordStart(success);
		return;
	}

	@Override
	public void onRecordStop(boolean success) {
		RecordCallback listener = getListener();
		if (listener != null)
			listener.onRecordStop(success);
		return;
	}

	@Override
	public void onRecordPause(boolean success) {
		RecordCallback listener = getListener();
		if (listener != null)
			listener.onRecordPause(success);
		return;
		
	}

}
