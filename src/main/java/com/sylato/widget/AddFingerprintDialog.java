/*
 * Sends the enrol command once, from the constructor, so building the dialog is what starts the
 * enrolment. Back is turned off so the user stays in the dialog while the lock waits for the
 * finger.
 */
package com.sylato.widget;

import android.content.Context;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

/**
 * Waits while the lock enrols one fingerprint of a user into the first free id slot: type 2 is a
 * finger that opens the lock, 1 one that raises the duress alarm. The lock's answer arrives
 * through StatusDispatcher, and the screen closes the dialog then.
 */
public class AddFingerprintDialog extends LoadingDialog {

	private DeviceInfo deviceInfo;
	private FingerLockBean user;

	public AddFingerprintDialog(Context context, DeviceInfo deviceInfo, FingerLockBean user, int type, String title) {
		super(context);
		this.deviceInfo = deviceInfo;
		this.user = user;
		setFinishOnBack(false);
		setLoadingText(title);
		// Picks the lowest index whose slot is present and has idValid 0; if every slot is taken
		// or null, no command is sent and the dialog only waits.
		for (int i = 0; i < user.getFingerLockIds().length; i++) {
			if (user.getFingerLockIds()[i] != null && user.getFingerLockIds()[i].idValid == 0) {
				CPPPPIPCChannelManagement.getInstance().addFingerLockId(deviceInfo.deviceUid, user.getUserId(), i, type);
				break;
			}
		}
	}

	/** Lets go of the device and user once the dialog is closed. */
	public void release() {
		deviceInfo = null;
		user = null;
	}
}
