/*
 * Lets the user create or edit a time-window alarm schedule and return it to the caller. onCreate
 * reads an optional ScheduleBean from the "cameraAlarm" extra, which chooses add or edit mode, and
 * loads the bean's repeat flag into the wheel and its start and end times into the two pickers.
 * Pressing OK runs saveAlarm, which copies the controls back into the same bean and rejects a
 * window whose end is not after its start. Otherwise it returns the bean, with an isAdd flag, as
 * RESULT_OK.
 */
package com.sylato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylato.base.BaseActivity;
import com.sylato.bean.ScheduleBean;
import com.sylato.widget.CustomTimePicker;
import com.sylato.widget.TypefaceArrayWheelAdapter;
import com.velbevo.ysee.R;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

public class AddAlarmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The bean being edited. It is created empty in add mode, otherwise it is the one passed in,
	 * and saveAlarm changes it in place.
	 */
	private ScheduleBean alarm;
	private CustomTimePicker startTimePicker, endTimePicker;
	private WheelView alarmTypeWheel;
	/**
	 * True when no alarm was passed in. It is sent back as "isAdd" so the caller can tell a new
	 * entry from an edit.
	 */
	boolean isAdd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_alarm_setting);
		String[] strs = getResources().getStringArray(R.array.alarm_time_type);

		alarmTypeWheel = (WheelView) findViewById(R.id.wvAlarmTimeType);
		alarmTypeWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		alarmTypeWheel.setWheelForeground(R.drawable.wheel_val_holo);
		alarmTypeWheel.setShadowColor(0, 0,0);

		TypefaceArrayWheelAdapter<String> adapter = new TypefaceArrayWheelAdapter<String>(this, strs, 16);
		alarmTypeWheel.setViewAdapter(adapter);
		alarmTypeWheel.setVisibleItems(3);
		// Tapping a visible row scrolls the wheel to that row with animation, so a row can be
		// chosen by tap as well as by fling.
		alarmTypeWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(WheelView wheel, int currIndex) {
				wheel.setCurrentItem(currIndex, true);

			}

		});

		startTimePicker = (CustomTimePicker) findViewById(R.id.startTimePicker);
		endTimePicker = (CustomTimePicker) findViewById(R.id.endTimePicker);
		alarm = (ScheduleBean) getIntent().getSerializableExtra("cameraAlarm");
		if (alarm == null) {
			setTitle(R.string.XinZengBaoJingShiJianD);
			alarm = new ScheduleBean();
			alarm.setRepeatMask(0);
			startTimePicker.setCurrentHour(0);
			startTimePicker.setCurrentMinute(0);
			endTimePicker.setCurrentHour(0);
			endTimePicker.setCurrentMinute(0);
			isAdd = true;
		} else {
			isAdd = false;
			setTitle(R.string.XiuGaiBaoJingShiJianD);
			// Any non-zero repeat mask maps to wheel row 1; only a mask of 0 maps to row 0.
			if (alarm.getRepeatMask() == 0) {
				alarmTypeWheel.setCurrentItem(0);
			} else {
				alarmTypeWheel.setCurrentItem(1);
			}

			startTimePicker.setCurrentHour(alarm.getStartTime().getHour());
			startTimePicker.setCurrentMinute(alarm.getStartTime().getMinute());
			endTimePicker.setCurrentHour(alarm.getEndTime().getHour());
			endTimePicker.setCurrentMinute(alarm.getEndTime().getMinute());

		}
		findViewById(R.id.btnOK).setOnClickListener(this);
	}

	private void saveAlarm() {
		int type = alarmTypeWheel.getCurrentItem();

		// Only rows 0 and 1 change the mask; any other row leaves the previous mask in place.
		if (type == 0) {
			alarm.setRepeatMask(0);
		} else if (type == 1) {
			alarm.setRepeatMask(1);
		}
		ScheduleBean.TimeOfDay startTime = new ScheduleBean.TimeOfDay(startTimePicker.getCurrentHour(),
				startTimePicker.getCurrentMinute());

		ScheduleBean.TimeOfDay endTime = new ScheduleBean.TimeOfDay(endTimePicker.getCurrentHour(),
				endTimePicker.getCurrentMinute());
		alarm.setStartTime(startTime);
		alarm.setEndTime(endTime);
		// Both times are compared through toMinutes(). A new alarm left at its default 00:00 to
		// 00:00 hits the equality branch and is refused. On either refusal the activity stays
		// open, and the edited values remain in the bean.
		if (alarm.getEndTime().toMinutes() < alarm.getStartTime().toMinutes()) {
			getHelper().showToast(R.string.JieShuShiJianBuNengXYKSSJ);
			return;
		}else if (alarm.getEndTime().toMinutes() == alarm.getStartTime().toMinutes()) {
			getHelper().showToast(R.string.KaiShiShiJianYuJieSSJBNXD);
			return;
		}
		Intent data = new Intent();
		data.putExtra("cameraAlarm", alarm);
		data.putExtra("isAdd", isAdd);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btnOK:
				saveAlarm();
				break;
			default:
				break;
		}
	}
}
