/*
 * Singleton NamedIntCallback that forwards a string key, an int value and a boolean to one
 * listener in a static field. Events with no listener set are discarded.
 */
package com.sylato.manager;

import com.sylato.manager.callback.NamedIntCallback;

public class NotifyDispatcher  implements NamedIntCallback{

	private static NotifyDispatcher instance = null;
	private NotifyDispatcher() {
	}
	private static NamedIntCallback listener = null;
	
	public static NotifyDispatcher getInstance() {
		synchronized (NotifyDispatcher.class) {
			if (instance == null)
				instance = new NotifyDispatcher();
			return instance;
		}		
	}
	
	public void setListener(NamedIntCallback pListener) {
		listener = pListener;
	}
	
	public NamedIntCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}
	
	
	@Override
	public void onNamedInt(String Key, int keyValue, boolean FunObj) {
		NamedIntCallback listener = getListener();
		if (listener != null)
			listener.onNamedInt(Key, keyValue, FunObj);
		return;
	}

}
