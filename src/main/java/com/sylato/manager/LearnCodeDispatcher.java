/*
 * Singleton ListenerRegistry that forwards the four learn callbacks (start, code, result and end)
 * to one listener, passing LearnCode objects through unchanged. Each method reads the listener
 * into a local and skips the call when none is registered.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ListenerRegistry;

public class LearnCodeDispatcher   implements ListenerRegistry{
	private static LearnCodeDispatcher instance = null;
	private ListenerRegistry listener = null;
	public static boolean mIsSendLog = true;
	
	/**
	 * Returns the registered listener, or null when setListener has not been called or was given
	 * null.
	 */
	public ListenerRegistry getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	public void setListener(ListenerRegistry listener) {
		this.listener = listener;
	}
	
	public static synchronized LearnCodeDispatcher getInstance(){
		if(instance == null){
			synchronized (LearnCodeDispatcher.class) {
				if(instance == null){				
					instance = new LearnCodeDispatcher();
				}
			}
		}
		return instance;
	}

	@Override
	public void onLearnCode(LearnCode learnCode) {
		ListenerRegistry listener = getListener();
		if(listener != null)
			listener.onLearnCode(learnCode);
	}

	@Override
	public void onLearnStart() {
		ListenerRegistry listener = getListener();
		if(listener != null)
			listener.onLearnStart();
	}

	@Override
	public void onLearnResult(LearnCode learnCode) {
		ListenerRegistry listener = getListener();
		if(listener != null)
			listener.onLearnResult(learnCode);
	}

	@Override
	public void onLearnEnd() {
		ListenerRegistry listener = getListener();
		if(listener != null)
			listener.onLearnEnd();
	}
}
