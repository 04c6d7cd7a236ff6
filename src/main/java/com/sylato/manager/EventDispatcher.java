/*
 * Singleton DeviceParamCallback that passes a parameter-change event, a string followed by seven
 * ints, unchanged to one listener.
 */
package com.sylato.manager;

import com.sylato.manager.callback.DeviceParamCallback;

public class EventDispatcher implements DeviceParamCallback {
	private static volatile EventDispatcher instance = null;
	private DeviceParamCallback listener = null;

	public void setListener(DeviceParamCallback pListener) {
		this.listener = pListener;
	}

	public static synchronized EventDispatcher getInstance() {
		if (instance == null) {
			synchronized (EventDispatcher.class) {
				if (instance == null) {
					instance = new EventDispatcher();
				}
			}
		}
		return instance;
	}
	
	private EventDispatcher() {

	}

	@Override
	public void onParamChanged(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
		// The field is read directly for both the check and the call, and an event with no
		// listener is dropped.
		if (listener != null) {
			listener.onParamChanged(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
		}
	}
}
