/*
 * Builds a popup from a layout with two date-time fields and an OK button, fills the fields from
 * the given times, and on OK turns the fields back into milliseconds. The result goes only through
 * the caller's Handler, as a Message whose Bundle carries both times. OK does not dismiss the
 * popup.
 */
package com.sylato.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sylato.util.DateTimeUtil;
import com.velbevo.ysee.R;

import java.text.SimpleDateFormat;

/**
 * Picks the time range of a timeliness lock password ("yyyy-MM-dd HH:mm", from now to a day on
 * unless given in milliseconds); OK sends message 0xFF with "startTime" and "endTime" in
 * milliseconds to the handler.
 */
public class LivePwdPopup extends PopupWindow {
	/**
	 * One pattern is shared by the prefill and the parse, so text kept in this shape converts both
	 * ways.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	public LivePwdPopup(Activity context, View anchor, final Handler handler, long startTime, long endTime) {
		// The final true makes the popup focusable so its fields can take keyboard input.
		super(LayoutInflater.from(context).inflate(R.layout.popup_live_pwd, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		long now = System.currentTimeMillis();
		final EditText startEdit = (EditText) getContentView().findViewById(R.id.live_pwd_start_et);
		final EditText endEdit = (EditText) getContentView().findViewById(R.id.live_pwd_end_et);
		// Any negative time means none was given; 0 is a real time and is kept.
		startEdit.setText(new SimpleDateFormat(FORMAT).format(startTime < 0 ? now : startTime));
		// The default end is 24 * 3600 * 1000 = 86,400,000 ms after now; the long literal keeps
		// the product in long arithmetic.
		endEdit.setText(new SimpleDateFormat(FORMAT).format(endTime < 0 ? now + 24 * 3600 * 1000L : endTime));
		getContentView().findViewById(R.id.live_pwd_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(0xFF);
				Bundle data = new Bundle();
				// The text is read at click time, so any edits the user made in the fields are
				// what get sent.
				data.putLong("startTime", DateTimeUtil.parseTime(FORMAT, startEdit.getText().toString()));
				data.putLong("endTime", DateTimeUtil.parseTime(FORMAT, endEdit.getText().toString()));
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Dismisses the popup passed in, which need not be this one; a null or hidden popup is
	 * ignored.
	 */
	public void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
