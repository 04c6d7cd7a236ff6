/*
 * Singleton StringIntCallback that forwards error codes for a uid to one listener. While the
 * static mIsSendLog flag is on, it first logs each code through AppLog and Android's Log.
 */
package com.sylato.manager;

import android.util.Log;

import com.sylato.manager.callback.StringIntCallback;
import com.sylato.util.AppLog;

public class ErrorDispatcher  implements StringIntCallback{
	private static volatile ErrorDispatcher instance = null;
	private StringIntCallback listener = null;
	/**
	 * Public and static, so any code can silence the logging for all forwarded errors.
	 */
	public static boolean mIsSendLog = true;
	
	public StringIntCallback getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	public void setListener(StringIntCallback listener) {
		this.listener = listener;
	}
	
	public static synchronized ErrorDispatcher getInstance(){
		if(instance == null){
			synchronized (ErrorDispatcher.class) {
				if(instance == null){				
					instance = new ErrorDispatcher();
				}
			}
		}
		return instance;
	}

	@Override
	public void onError(String uid,int errorCode) {
		StringIntCallback listener = getListener();
		// Logging happens only inside this check, so errors with no listener set are neither
		// logged nor forwarded.
		if(listener != null){
			if(mIsSendLog == true){
				AppLog.logDebugAt(getClass().getSimpleName(), "回调 push_ErrorMessage ErrorCode= " + errorCode);
				Log.i("re", errorCode + "====================ErrorCode");
			}			
			listener.onError(uid, errorCode);
		}
	}
}
