/*
 * Starts one device's connection at once, with no delay and no prior stop. Camera devices use the
 * five-argument StartPPPP, while other devices use the IPC manager's overload with a trailing
 * true. Exceptions are swallowed.
 */
package com.tutk.IOTC;

import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;

public class StartPPPPWithStream implements Runnable {
	DeviceInfo bean;

	public StartPPPPWithStream(DeviceInfo info) {
		bean = info;

	}

	@Override
	public void run() {
		AppLog.logDebugSimple("  StartPPPPWithStream " + bean.deviceUid);
		try {

			if (bean.isCamera)
				CPPPPChannelManagement.getInstance().StartPPPP(
						bean.uid, bean.deviceUid,
						bean.username,
						bean.password, "");
			else
				CPPPPIPCChannelManagement
						.getInstance()
						.StartPPPP(bean.uid, bean.deviceUid,
								bean.username,
								bean.password, "",
								true);
		} catch (Exception e1) {
		}
	}

}
