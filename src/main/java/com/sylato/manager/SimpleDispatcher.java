/*
 * Singleton MarkerCallback that holds one listener set through setListener. It declares no
 * callback methods of its own to forward.
 */
package com.sylato.manager;

import com.sylato.manager.callback.MarkerCallback;

public class SimpleDispatcher implements MarkerCallback {
	private static SimpleDispatcher instance = null;
	private MarkerCallback listener = null;
	public static boolean mIsSendLog = true;

	public void setListener(MarkerCallback listener) {
		this.listener = listener;
	}

	public static synchronized SimpleDispatcher getInstance() {
		if (instance == null) {
			synchronized (SimpleDispatcher.class) {
				instance = new SimpleDispatcher();
			}
		}
		return instance;
	}
}
