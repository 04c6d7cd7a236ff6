/*
 * Singleton ConnectCallback that forwards channel creation, exit and reconnect results to one
 * listener. While the static mIsSendLog flag is true, it logs each result at error level through
 * AppLog. Logging sits inside the listener check, so results with no listener are neither logged
 * nor delivered.
 */
package com.sylato.manager;

import com.sylato.manager.callback.ConnectCallback;
import com.sylato.util.AppLog;

public class SessionDispatcher  implements ConnectCallback{
	private static volatile SessionDispatcher instance = null;
	private ConnectCallback listener = null;
	/**
	 * Public and static, so clearing it stops the channel logging for every callback at once.
	 */
	public static boolean mIsSendLog = true;
	
	public ConnectCallback getListener() {
		if(listener != null)
			return listener;
		return null;
	}

	public void setListener(ConnectCallback listener) {
		this.listener = listener;
	}
	
	public static synchronized SessionDispatcher getInstance(){
		if(instance == null){
			synchronized (SessionDispatcher.class) {
				if(instance == null){				
					instance = new SessionDispatcher();
				}
			}
		}
		return instance;
	}


	@Override
	public void onCreateChannel(boolean result) {
		ConnectCallback listener = getListener();
		if(listener != null){
			if(mIsSendLog == true)
				AppLog.logErrorAt(getClass().getSimpleName(), "Session respon creatChannel result = " + result);
			listener.onCreateChannel(result);
		}
	}


	@Override
	public void onExitChannel(boolean result) {
		ConnectCallback listener = getListener();
		if(listener != null){
			if(mIsSendLog == true)
				AppLog.logErrorAt(getClass().getSimpleName(), "Session respon exitChannel result = " + result);
			listener.onExitChannel(result);
		}	
	}

	@Override
	public void onChannelReconnect(String uid,boolean result) {
		ConnectCallback listener = getListener();
		if(listener != null){
			if(mIsSendLog == true)
				AppLog.logErrorAt(getClass().getSimpleName(), "Session respon channelReCon uid = " + uid + " , result = " + result);
			listener.onChannelReconnect(uid,result);
		}	
	}	
}
