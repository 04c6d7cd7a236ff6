/*
 * Singleton ChannelStateCallback that hands named-state results to one listener held in a volatile
 * static field. Each result is keyed by a uid string and may carry an int value, and results with
 * no listener registered are discarded.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ChannelStateCallback;

public class ChannelDispatcher implements ChannelStateCallback {

	private static volatile ChannelDispatcher instance = null;
	private ChannelDispatcher() {
	}
	private static volatile ChannelStateCallback listener = null;
	
	public static ChannelDispatcher getInstance() {
		synchronized (ChannelDispatcher.class) {
			if (instance == null)
				instance = new ChannelDispatcher();
			return instance;
		}
	}
	
	public void setListener(ChannelStateCallback pListener) {
		listener = pListener;
	}
	
	public ChannelStateCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}	

	@Override
	public void onNamedState(String uid, boolean success) {
		// The volatile listener is read once into a local, so a concurrent setListener(null)
		// cannot slip between the null check and the call.
		ChannelStateCallback listener = getListener();
		if (listener != null)
			listener.onNamedState(uid, success);
	}

	@Override
	public void onNamedStateValue(String uid, boolean success, int value) {
		ChannelStateCallback listener = getListener();
		if (listener != null)
			listener.onNamedStateValue(uid, success, value);
	}
}
