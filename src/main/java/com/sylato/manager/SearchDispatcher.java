/*
 * Singleton LogCallback that forwards device info, text and pairing results, and plain flags to
 * one listener held in an instance field. setListener registers the listener, and each callback
 * forwards its arguments unchanged when one is set, dropping the event otherwise.
 */
package com.sylato.manager;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.LogCallback;

public class SearchDispatcher implements LogCallback {

	private static SearchDispatcher instance = null;
	private SearchDispatcher() {
	}
	private LogCallback listener;
	
	public static SearchDispatcher getInstance() {
		synchronized (SearchDispatcher.class) {
			if (instance == null)
				instance = new SearchDispatcher();
			return instance;
		}
	}


	@Override
	public void onDeviceInfo(DeviceInfo device) {
		listener = getListener();
		if (listener != null)
			listener.onDeviceInfo(device);
		return;
	}

	@Override
	public void onTextFlag(String uid, boolean result) {
		listener = getListener();
		if (listener != null)
			listener.onTextFlag(uid, result);
		return;
	}

	@Override
	public void onFlagOff(boolean result) {
		listener = getListener();
		if (listener != null)
			listener.onFlagOff(result);
		return;
	}

	@Override
	public void onPairOff(int nodeID, int errorCode) {
		listener = getListener();
		if (listener != null)
			listener.onPairOff(nodeID, errorCode);
		return;
	}

	@Override
	public void onPair(int type, int errorCode) {
		listener = getListener();
		if (listener != null)
			listener.onPair(type, errorCode);
		return;
	}

	@Override
	public void onFlag(boolean flag) {
		listener = getListener();
		if (listener != null)
			listener.onFlag(flag);
		return;
	}
	
	public void setListener(LogCallback pListener){
		listener = pListener;
	}
	
	public LogCallback getListener(){
		return listener;
	}
}
