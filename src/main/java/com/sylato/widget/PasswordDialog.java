/*
 * Builds a dialog with a numeric password field and an OK button. On OK the password is checked,
 * written into the user's key slot at index and set as that slot's key name, and the edited user
 * is sent to the lock through the channel manager. The dialog stays open after sending.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.util.ToastDialogUtil;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.velbevo.ysee.R;

/**
 * Asks for a new lock password and stores it in key slot index of the user, then writes the user
 * back to the lock. The lock's answer arrives through the screen's dispatchers.
 */
public class PasswordDialog extends Dialog {

	public PasswordDialog(final Context context, final DeviceInfo deviceInfo, final FingerLockBean user, final int index, String title) {
		super(context);
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleText = new TextView(context);
		titleText.setText(title);
		final EditText passwordEdit = new EditText(context);
		// Digits only, masked as they are typed.
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button okButton = new Button(context);
		okButton.setText(android.R.string.ok);
		layout.addView(titleText);
		layout.addView(passwordEdit);
		layout.addView(okButton);
		setContentView(layout);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString().trim();
				// A key slot holds 16 bytes.
				if (password.length() == 0 || password.getBytes().length > 16) {
					ToastDialogUtil.showToast(context, R.string.QingShuRuMiMa);
					return;
				}
				// index must lie within the user's key array. The user object is changed before
				// sending, so it keeps the new password whatever the send's outcome.
				user.getFingerLockKeys()[index].key = password;
				user.setKeyName(password, index);
				// Passes the whole edited user together with the device's UID.
				CPPPPIPCChannelManagement.getInstance().editFingerLockUser(deviceInfo.deviceUid, user);
			}
		});
	}
}
