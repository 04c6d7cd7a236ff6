/*
 * Singleton DeviceInfoCallback that forwards state changes, per-device state with a DeviceInfo,
 * and reset results to one listener in a static field. Each is dropped when no listener is set.
 */
package com.sylato.manager;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.DeviceInfoCallback;

public class StateDispatcher implements DeviceInfoCallback{

	private static StateDispatcher instance = null;
	private StateDispatcher() {
	}
	private static DeviceInfoCallback listener = null;
	
	public static StateDispatcher getInstance() {
		synchronized (StateDispatcher.class) {
			if (instance == null)
				instance = new StateDispatcher();
			return instance;
		}	
	}
	
	/**
	 * Setting null silences all three callbacks.
	 */
	public void setListener(DeviceInfoCallback pListener) {
		listener = pListener;
	}
	
	public DeviceInfoCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}

	@Override
	public void onStateChanged(boolean success) {
		DeviceInfoCallback listener = getListener();
		if (listener != null)
			listener.onStateChanged(success);
		return;
	}

	@Override
	public void onDeviceState(boolean success, boolean flag, DeviceInfo device) {
		DeviceInfoCallback listener = getListener();
		if (listener != null)
			listener.onDeviceState(success, flag, device);
		return;
	}

	@Override
	public void onStateReset(boolean success) {
		DeviceInfoCallback listener = getListener();
		if (listener != null)
			listener.onStateReset(success);
		return;
	}

}
