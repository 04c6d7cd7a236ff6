/*
 * Restarts one device's connection on a worker thread, using the camera channel manager or the IPC
 * one according to isCamera. It stops any existing session first when bleMode is above 1, then
 * waits and starts again with the stored credentials.
 */
package com.tutk.IOTC;

import android.os.SystemClock;

import com.sylato.bean.DeviceInfo;

public class StartPPPPThreadOne implements Runnable {
	DeviceInfo bean;

	public StartPPPPThreadOne(DeviceInfo info) {
		bean = info;

	}

	@Override
	public void run() {
		try {
			if (bean.isCamera) {
				if (bean.bleMode > 1)
					CPPPPChannelManagement.getInstance()
							.StopPPPP(bean.deviceUid);
				// The 500 ms pause runs even when nothing was stopped; any exception from stop or
				// start is swallowed silently.
				SystemClock.sleep(500);
				CPPPPChannelManagement.getInstance().StartPPPP(
						bean.uid, bean.deviceUid,
						bean.username,
						bean.password, "");
			} else {
				if (bean.bleMode > 1) {
					CPPPPIPCChannelManagement.getInstance().StopPPPP(bean.deviceUid);
				}
				SystemClock.sleep(500);
				CPPPPIPCChannelManagement.getInstance().StartPPPP(
						bean.uid, bean.deviceUid,
						bean.username,
						bean.password, "");
			}

		} catch (Exception e1) {	}
	}

}
