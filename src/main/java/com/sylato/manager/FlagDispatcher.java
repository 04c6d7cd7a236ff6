/*
 * Singleton ToggleCallback that relays a boolean toggle to one listener held in a static field,
 * and toggles with no listener are dropped. There is no getter, so the listener can be replaced
 * but not read back.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ToggleCallback;

public class FlagDispatcher implements ToggleCallback {
	
	private static FlagDispatcher instance = null;
	private FlagDispatcher(){}
	private static ToggleCallback listener = null;
	
	public static FlagDispatcher getInstance(){
		if(instance == null){
			synchronized (SimpleFlagListenerHub.class) {
				if(instance == null){
					instance = new FlagDispatcher();
				}
				return instance;
			}
		}
		return instance;
		
	}
	
	public void setListener(ToggleCallback pListener){
		listener = pListener;
	}

	@Override
	public void onToggle(boolean flag) {
		if(listener != null)		
			listener.onToggle(flag);
	}
}
