/*
 * Keeps one shared hub that implements ActiveCallback and passes each on/off reply on to the
 * listener stored last, or drops it when none is set.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ActiveCallback;

/**
 * Forwards the device's reply to a sound setting to one listener held in a static field.
 */
public class ActiveListenerHub implements ActiveCallback {
	private static final ActiveListenerHub instance = new ActiveListenerHub();
	private static volatile ActiveCallback listener = null;

	private ActiveListenerHub() {
	}

	public static ActiveListenerHub getInstance() {
		return instance;
	}

	public void setListener(ActiveCallback pListener) {
		listener = pListener;
	}

	@Override
	public void onActive(boolean active) {
		// Reading the volatile field once means a listener cleared on another thread between the
		// null check and the call cannot cause a null dereference.
		ActiveCallback l = listener;
		if (l != null)
			l.onActive(active);
	}
}
