/*
 * Singleton EnableCallback that relays a boolean flag to one listener in a static field, ignoring
 * flags that arrive with no listener. The listener can be set but not read back.
 */
package com.sylato.manager;

import com.sylato.manager.callback.EnableCallback;

public class ReplyDispatcher implements EnableCallback{
	private static ReplyDispatcher instance = null;
	private ReplyDispatcher(){}
	private static EnableCallback listener = null;	
	
	public static ReplyDispatcher getInstance(){
		if(instance == null){
			synchronized (ReplyDispatcher.class) {
				if(instance == null){
				   instance = new ReplyDispatcher();
				}
			}
		}
		return instance;
		
	}
	
	public void setListener(EnableCallback pListener){
		listener = pListener;
	}

	@Override
	public void onFlag(boolean flag) {
		if(listener != null)		
			listener.onFlag(flag);
	}

}
