/*
 * Waits a fixed 700 ms, then starts one device's connection through the camera or IPC channel
 * manager according to isCamera. Unlike StartPPPPThreadOne it never stops a session first.
 * Exceptions are swallowed.
 */
package com.tutk.IOTC;

import android.os.SystemClock;

import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;

public class StartPPPPThreadOneSleep implements Runnable {
	DeviceInfo bean;
	public StartPPPPThreadOneSleep(DeviceInfo info) {
		bean = info;
		
	}
	
	@Override
	public void run() {
		AppLog.logDebugSimple("  StartPPPPThreadOneSleep "+bean.deviceUid);
		try {

			SystemClock.sleep(700);
			if( bean.isCamera )
				CPPPPChannelManagement.getInstance().StartPPPP(
						bean.uid, bean.deviceUid,
						bean.username, 
						bean.password,"");
			else
				CPPPPIPCChannelManagement.getInstance()
				.StartPPPP(bean.uid, bean.deviceUid,
						bean.username, 
						bean.password,"");
		} catch (Exception e1) {
		}
	}

}
