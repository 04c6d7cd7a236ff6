/*
 * Singleton SwitchCallback that forwards a boolean switch event to the listener set through
 * setListener. The instance is both created and returned inside the class lock.
 */
package com.sylato.manager;

import com.sylato.manager.callback.SwitchCallback;

public class ExitDispatcher implements SwitchCallback {
	private static ExitDispatcher instance = null;
	private ExitDispatcher(){}
	private SwitchCallback listener = null;	
	
	public static ExitDispatcher getInstance(){
		synchronized (ExitDispatcher.class) {
			if(instance == null){
				instance = new ExitDispatcher();
			}
			return instance;
		}		
	}
	
	public void setListener(SwitchCallback pListener){
		listener = pListener;
	}

	public SwitchCallback getListener() {
		return listener;
	}
	@Override
	public void onSwitch(boolean flag) {
		listener = getListener();
		// With no listener set, the switch event is ignored.
		if (listener != null)
			listener.onSwitch(flag);
		return;
	}	
}
