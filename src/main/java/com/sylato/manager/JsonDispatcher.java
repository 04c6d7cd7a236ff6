/*
 * Singleton JsonCallback that forwards either a JSON result object or a bare success flag to one
 * listener kept in a static field, and drops both when none is set.
 */
package com.sylato.manager;

import com.sylato.manager.callback.JsonCallback;

import org.json.JSONObject;

public class JsonDispatcher implements JsonCallback{

	private static JsonDispatcher instance = null;
	private JsonDispatcher() {
	}
	private static JsonCallback listener = null;
	
	public static JsonDispatcher getInstance() {
		synchronized (JsonDispatcher.class) {
			if (instance == null)
				instance = new JsonDispatcher();
			return instance;
		}	
	}
	
	public void setListener(JsonCallback pListener) {
		listener = pListener;
	}
	
	public JsonCallback getListener() {
		if (listener != null)
			return listener;
		return null;
	}
	
	@Override
	public void onJsonResult(boolean success, JSONObject json) {
		JsonCallback listener = getListener();
		// The JSONObject reference is handed on as received, so the listener sees the caller's
		// object, including a null.
		if (listener != null)
			listener.onJsonResult(success, json);
		return;
	}

	@Override
	public void onJsonFlag(boolean success) {
		JsonCallback listener = getListener();
		if (listener != null)
			listener.onJsonFlag(success);
		return;
	}

}
