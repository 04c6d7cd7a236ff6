/*
 * Singleton RecordStateCallback that forwards named-state results for a uid, with or without an
 * int value, to one listener held in a volatile static field. Results with no listener are
 * dropped.
 */
package com.sylato.manager;

import com.sylato.manager.callback.RecordStateCallback;

public class RecordDispatcher implements RecordStateCallback {

	private static volatile RecordDispatcher instance = null;
	private RecordDispatcher() {
	}
	private static volatile RecordStateCallback listener = null;
	
	public static RecordDispatcher getInstance() {
		synchronized (RecordDispatcher.class) {
			if (instance == null)
				instance = new RecordDispatcher();
			return instance;
		}		
	}
	
	public void setListener(RecordStateCallback pListener) {
		listener = pListener;
	}
	
	public RecordStateCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}

	@Override
	public void onNamedState(String uid, boolean success) {
		// One volatile read into a local means the null check and the call see the same listener,
		// even if another thread replaces it.
		RecordStateCallback listener = getListener();
		if (listener != null)
			listener.onNamedState(uid, success);
		return;
	}

	@Override
	public void onNamedStateValue(String uid, boolean success, int value) {
		RecordStateCallback listener = getListener();
		if (listener != null)
			listener.onNamedStateValue(uid, success, value);
		return;
	}

}
