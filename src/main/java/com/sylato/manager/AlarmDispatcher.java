/*
 * Lazily created singleton that implements StreamCallback itself and forwards stream begin and end
 * events, with their arguments unchanged, to one listener kept in a static field. Events that
 * arrive while no listener is set are dropped.
 */
package com.sylato.manager;

import com.sylato.bean.MediaItem;
import com.sylato.manager.callback.StreamCallback;

public class AlarmDispatcher implements StreamCallback {

	private static AlarmDispatcher instance = null;
	private AlarmDispatcher() {
	}
	private static StreamCallback listener = null;
	
	public static AlarmDispatcher getInstance() {
		synchronized (AlarmDispatcher.class) {
			if (instance == null)
				instance = new AlarmDispatcher();
			return instance;
		}
	}
	
	public void setListener(StreamCallback pListener) {
		listener = pListener;
	}
	
	public StreamCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}


	@Override
	public void onStreamBegin(boolean success, boolean isEnd, MediaItem item) {
		// Copying the listener into a local keeps the null check and the call on one reference.
		StreamCallback listener = getListener();
		if (listener != null)
			listener.onStreamBegin(success, isEnd,item);
	}


	@Override
	public void onStreamEnd(boolean success, boolean isEnd, MediaItem item) {
		StreamCallback listener = getListener();
		if (listener != null)
			listener.onStreamEnd(success, isEnd,item);
	}
}
