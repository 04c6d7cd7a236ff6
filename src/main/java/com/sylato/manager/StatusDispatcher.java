/*
 * Singleton IntCallback that forwards an int status to one listener held in a static field. With
 * no listener registered, the status is dropped.
 */
package com.sylato.manager;

import com.sylato.manager.callback.IntCallback;

public class StatusDispatcher implements IntCallback{
	
	private static StatusDispatcher instance = null;
	private StatusDispatcher(){}
	private static IntCallback listener = null;
	
	public static StatusDispatcher getInstance(){
		synchronized (ControlDispatcher.class) {
			if(instance == null){				
				instance = new StatusDispatcher();
		    }
		    return instance;
		}		
	}
	
	public void setListener(IntCallback pListener){
		listener = pListener;
	}

	public IntCallback getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	@Override
	public void onStatus(int status) {
		// Reading into a local keeps the check and the call on one reference.
		IntCallback listener = getListener();
		if(listener != null)
			listener.onStatus(status);
	}
}
