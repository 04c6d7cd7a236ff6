/*
 * Singleton PairCallback that forwards pairing events to the one listener given to setListener,
 * passing both mode durations or the success flag through unchanged. Nothing is queued, so a
 * pairing event with no listener set is lost.
 */
package com.sylato.manager;

import com.sylato.manager.callback.PairCallback;

public class CallbackDispatcher  implements PairCallback {
	private static volatile CallbackDispatcher instance = null;
	private PairCallback listener = null;
	
	public PairCallback getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	public void setListener(PairCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * The whole method is synchronized, so it creates at most one instance.
	 */
	public static synchronized CallbackDispatcher getInstance(){
		
		if(instance == null){
			synchronized (NvrDeviceListenerHub.class) {
				if(instance == null){				
					instance = new CallbackDispatcher();
				}
			}
		}
		return instance;
		
	}

	@Override
	public void onPair(int forceModeOnSec, int normalModeOnSec) {
		PairCallback listener = getListener();
		if(listener != null)
			listener.onPair(forceModeOnSec, normalModeOnSec);
		
	}

	@Override
	public void onPairState(boolean success) {
		PairCallback listener = getListener();
		if(listener != null)
			listener.onPairState(success);
	}

}
