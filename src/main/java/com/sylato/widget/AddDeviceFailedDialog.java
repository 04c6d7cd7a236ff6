/*
 * Shows a confirmation dialog for a failed device add, from a layout inflated in the constructor
 * but only attached and wired in onCreate. The sure button notifies the callback and closes the
 * dialog; cancel only closes it.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylato.IOTC.DialogCallback;
import com.velbevo.ysee.R;

public class AddDeviceFailedDialog extends Dialog implements View.OnClickListener{

	private View contentView;
	private DialogCallback callback;
	private Context context;
	public AddDeviceFailedDialog(Context context,DialogCallback callback) {
		super(context,R.style.addFailedDialog);
		contentView=(View.inflate(context, R.layout.dialog_adddevice_failed, null));
		this.callback=callback;
		this.context=context;
		// Touches outside the dialog do not dismiss it, so it closes only through one of its two
		// buttons.
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		contentView.findViewById(R.id.sure).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.sure:
			// The callback runs before dismiss, and a null callback just skips the notification.
			if(callback!=null){
				callback.onSure();
			}
			dismiss();
			break;
		}
	}
}
