/*
 * Singleton NamedStateCallback that forwards a uid and success flag, or the same plus an int
 * value, to one listener in a static field. Each overload calls its matching overload on the
 * listener.
 */
package com.sylato.manager;

import com.sylato.manager.callback.NamedStateCallback;

public class ResultDispatcher implements NamedStateCallback {
	private static ResultDispatcher instance = null;
	private ResultDispatcher(){}
	private static NamedStateCallback listener = null; 
	
	public static ResultDispatcher getInstance(){
		synchronized (ResultDispatcher.class) {
			if(instance == null){
				instance = new ResultDispatcher();
			}
			return instance;
		}		
	}
	
	public void setListener(NamedStateCallback pListener){
		listener = pListener;
	}

	public NamedStateCallback getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	@Override
	public void onNamedState(String uid, boolean success) {
		NamedStateCallback listener = getListener();
		if(listener != null)
			listener.onNamedState(uid, success);
	}

	@Override
	public void onNamedState(String uid, boolean success, int value) {
		NamedStateCallback listener = getListener();
		if(listener != null)
			listener.onNamedState(uid, success, value);
	}
}
