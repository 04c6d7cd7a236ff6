/*
 * Lets the user view and change doorbell alert settings for one device: the alert type, the alert
 * sound, a do-not-disturb switch and its start–end time window. Each value is kept in ProfileStore
 * under a fixed prefix plus the device uid from the launching intent, so every device keeps its
 * own settings. onCreate reads the stored values into fields and labels. A row click then opens a
 * dialog or flips the switch, and each accepted choice is written to ProfileStore at once and
 * shown in its label. The time window lives in two "HH:mm" string fields that the picker listeners
 * both read and replace.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DoorBellAlermSettingActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Appended to every ProfileStore key read or written here, which keeps settings separate per
	 * device.
	 */
	private String deviceUid;
	/**
	 * Stored alert type: 1 shows the TongZhiLanMoShi label and 2 the XiTongShengYin label; it is
	 * re-read from storage each time the type dialog opens.
	 */
	private int alarmTypeValue;
	/**
	 * Stored alert sound: 0 is DingDong, 1 is XiTongShengYin and 2 is JingYin.
	 */
	private int alarmVoiceValue;
	private boolean noDisturbChecked;
	private ImageView noDisturbSwitch;
	private RelativeLayout typeLayout;
	private RelativeLayout voiceLayout;
	private RelativeLayout dontDisturbLayout; // 免打扰布局
	private RelativeLayout startTimeLayout;
	private TextView timeRangeText;
	private TextView alarmTypeText;
	private TextView alarmVoiceText;
	/**
	 * Current window bounds as "HH:mm" text; the picker listeners compare against these and
	 * replace them only when a choice passes the end-not-before-start check.
	 */
	private String startTime, endTime;
	/**
	 * Parts split out of startTime and endTime when the picker opens, used to preselect the
	 * wheels.
	 */
	private String startHour, startMinute, endHour, endMinute;
	/**
	 * Holds "00" to "23", so each entry's index equals its hour value.
	 */
	private List<String> hourOptions = new ArrayList<String>(); // 小时数组
	private List<String> minuteOptions = new ArrayList<String>(); // 分钟数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_alerm_setting);
		deviceUid = getIntent().getStringExtra("uid");
		// Must run before the lines below, which use noDisturbSwitch, startTimeLayout and
		// timeRangeText assigned there.
		initViews(); // 初始化各View
		// With nothing stored, the switch starts off and the window defaults to 00:00–23:59, the
		// whole day.
		noDisturbChecked = ProfileStore.getInstance().getBooleanOrDefault(
				"IS_NODISTRUB_CHECKED" + deviceUid, false);
		startTime = ProfileStore.getInstance().getStringOrDefault(
				"IS_DONT_DISTURE_START_TIME" + deviceUid, "00:00");
		endTime = ProfileStore.getInstance().getStringOrDefault(
				"IS_DONT_DISTURE_END_TIME" + deviceUid, "23:59");
		setSwitchImage(noDisturbSwitch, noDisturbChecked);
		// Only makes the time row visible; when the switch is off the row keeps whatever
		// visibility the layout gives it.
		if (noDisturbChecked)
			startTimeLayout.setVisibility(View.VISIBLE);

		setSwitchImage(noDisturbSwitch, noDisturbChecked);
		timeRangeText.setText(startTime + "-" + endTime);

		// Fills both wheels in one pass: i = 5 adds "05" to both lists, while i = 30 adds only to
		// the minute list because hours stop at 23. Index equals numeric value, which the picker's
		// setSelected calls rely on.
		for (int i = 0; i < 60; i++) {
			if (i < 24)
				hourOptions.add((i < 10 ? "0" : "") + i);
			minuteOptions.add((i < 10 ? "0" : "") + i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("" + getString(R.string.GaoJingSheZhi));
		findViewById(R.id.left_ll).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		typeLayout = (RelativeLayout) findViewById(R.id.doorbell_alerm_type_rel);
		voiceLayout = (RelativeLayout) findViewById(R.id.doorbell_alerm_voice_rel);
		dontDisturbLayout = (RelativeLayout) findViewById(R.id.dont_disturb_rl);
		startTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_starttime_rlayout);
		noDisturbSwitch = (ImageView) findViewById(R.id.data_traffic_remind_iv);
		timeRangeText = (TextView) findViewById(R.id.dont_disture_starttime_tv);
		typeLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		dontDisturbLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		alarmTypeValue = ProfileStore.getInstance().getInt("MESSAGETYPE_CHECK"
				+ deviceUid);
		alarmVoiceValue = ProfileStore.getInstance().getInt(
				"MESSAGETYPE_VOICE" + deviceUid);
		alarmTypeText = (TextView) findViewById(R.id.doorbell_alerm_type_tv);
		alarmVoiceText = (TextView) findViewById(R.id.doorbell_alerm_voice_tv);
		if (alarmTypeValue == 1) {
			alarmTypeText.setText(getString(R.string.TongZhiLanMoShi));
		} else if (alarmTypeValue == 2) {
			alarmTypeText.setText(getString(R.string.XiTongShengYin));
		} else {
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK" + deviceUid,
					2);
			alarmTypeText.setText(getString(R.string.XiTongShengYin));
		}

		if (alarmVoiceValue == 0) {
			alarmVoiceText.setText(getString(R.string.DingDong));
		} else {
			alarmVoiceText.setText(getString(alarmVoiceValue == 2 ? R.string.JingYin : R.string.XiTongShengYin));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 门铃提示类型
		case R.id.doorbell_alerm_type_rel:
			showAlarmTypeDialog();
			break;
		// 门铃提示铃声
		case R.id.doorbell_alerm_voice_rel:
			showVoiceDialog();
			break;

		// 免打扰
		case R.id.dont_disturb_rl:
			// The flag is flipped first so toggleNoDisturb persists and displays the new state.
			noDisturbChecked = !noDisturbChecked;
			toggleNoDisturb();
			break;

		// 免打扰起始时间
		case R.id.dont_disture_starttime_rlayout:
			showTimePickerDialog();
			break;

		default:
			break;
		}
	}

	private void setSwitchImage(ImageView isCheck, boolean isOpen) {
		if (isOpen) {
			isCheck.setImageResource(R.drawable.setting_switch_on);
		} else {
			isCheck.setImageResource(R.drawable.setting_switch_off);
		}
	}

	/**
	 * Saves the current flag, redraws the switch and shows or hides the time row to match.
	 */
	private void toggleNoDisturb() {
		ProfileStore.getInstance().putBoolean(
				"IS_NODISTRUB_CHECKED" + deviceUid, noDisturbChecked);
		setSwitchImage(noDisturbSwitch, noDisturbChecked);
		if (noDisturbChecked) {
			startTimeLayout.setVisibility(View.VISIBLE);
		} else {
			startTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the three-option choice layout but shows only two options; a tap stores 1 or 2,
	 * updates the row label and closes the dialog.
	 */
	public void showAlarmTypeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View v = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(v);
		TextView textTitle = (TextView) v.findViewById(R.id.setting_title_tv);
		TextView textItem01 = (TextView) v.findViewById(R.id.options01_tv);
		TextView textItem02 = (TextView) v.findViewById(R.id.options02_tv);
		TextView textItem03 = (TextView) v.findViewById(R.id.options03_tv);

		textTitle.setText(getString(R.string.LaiFangTiShiLeiXing));
		textItem01.setText(getString(R.string.TongZhiLanMoShi));
		textItem01.setVisibility(View.VISIBLE);
		textItem02.setText(getString(R.string.XiTongShengYin));
		textItem02.setVisibility(View.VISIBLE);
		// 高亮当前选中项

		alarmTypeValue = ProfileStore.getInstance().getInt(
				"MESSAGETYPE_CHECK" + deviceUid);
		switch (alarmTypeValue) {
		case 1:
			textItem01.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 2:
			textItem02.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		textItem01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfileStore.getInstance().putInt(
						"MESSAGETYPE_CHECK" + deviceUid,
						1);
				alarmTypeText.setText(getString(R.string.TongZhiLanMoShi));
				dialog.dismiss();
			}
		});
		textItem02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfileStore.getInstance().putInt(
						"MESSAGETYPE_CHECK" + deviceUid,
						2);
				alarmTypeText.setText(getString(R.string.XiTongShengYin));
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Same choice layout with all three options shown; tapping one stores 0, 1 or 2 and updates
	 * the sound label.
	 */
	public void showVoiceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View v = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(v);
		TextView textTitle = (TextView) v.findViewById(R.id.setting_title_tv);
		TextView textItem01 = (TextView) v.findViewById(R.id.options01_tv);
		TextView textItem02 = (TextView) v.findViewById(R.id.options02_tv);
		TextView textItem03 = (TextView) v.findViewById(R.id.options03_tv);

		textTitle.setText(getString(R.string.GaoJingTiShiLingSheng));
		textItem01.setText(getString(R.string.DingDong));
		textItem01.setVisibility(View.VISIBLE);
		textItem02.setText(getString(R.string.XiTongShengYin));
		textItem02.setVisibility(View.VISIBLE);
		textItem03.setText(R.string.JingYin);
		textItem03.setVisibility(View.VISIBLE);
		// 高亮当前选中项

		alarmVoiceValue = ProfileStore.getInstance().getInt(
				"MESSAGETYPE_VOICE" + deviceUid);
		switch (alarmVoiceValue) {
		case 0:
			textItem01.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 1:
			textItem02.setTextColor(getResources().getColor(R.color.blue_light));
			break;

		case 2:
			textItem03.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		textItem01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfileStore.getInstance().putInt(
						"MESSAGETYPE_VOICE" + deviceUid,
						0);
				alarmVoiceText.setText(getString(R.string.DingDong));
				dialog.dismiss();
			}
		});

		textItem02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfileStore.getInstance().putInt(
						"MESSAGETYPE_VOICE" + deviceUid,
						1);
				alarmVoiceText.setText(getString(R.string.XiTongShengYin));
				dialog.dismiss();
			}
		});

		textItem03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfileStore.getInstance().putInt(
						"MESSAGETYPE_VOICE" + deviceUid,
						2);
				alarmVoiceText.setText(getString(R.string.JingYin));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Turns a two-digit wheel or time string into an int, e.g. "08" gives 8; a non-numeric string
	 * throws NumberFormatException.
	 */
	private int onItemClicked(String string) {
		return Integer.valueOf(string);
	}

	/**
	 * Four wheels pick start hour, start minute, end hour and end minute. Each listener turns both
	 * times into seconds since midnight with the new value in place. It rejects the choice with a
	 * toast if the end would come before the start; otherwise it saves the new time and refreshes
	 * the range label.
	 */
	private void showTimePickerDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_doorbell_time_pick, null);
		dialog.setView(v);
		DatePiView mStartHoursView = (DatePiView) v
				.findViewById(R.id.start_hours_pv);
		DatePiView mStartMinutesView = (DatePiView) v
				.findViewById(R.id.start_min_pv);
		DatePiView mEndListView = (DatePiView) v.findViewById(R.id.end_hours_pv);
		DatePiView mEndMinutesView = (DatePiView) v.findViewById(R.id.end_min_pv);
		mStartHoursView.setData(hourOptions);
		mStartMinutesView.setData(minuteOptions);

		mEndListView.setData(hourOptions);
		mEndMinutesView.setData(minuteOptions);
		// Splits at the first colon, e.g. "07:45" gives "07" and "45".
		startHour = startTime.substring(0, startTime.indexOf(":"));
		startMinute = startTime.substring(startTime.indexOf(":") + 1);
		endHour = endTime.substring(0, endTime.indexOf(":"));
		endMinute = endTime.substring(endTime.indexOf(":") + 1);

		// 设置默认选中的时间
		mStartHoursView.setSelected(Integer.parseInt(startHour));
		mStartMinutesView.setSelected(Integer.parseInt(startMinute));
		mEndListView.setSelected(Integer.parseInt(endHour));
		mEndMinutesView.setSelected(Integer.parseInt(endMinute));
		mStartHoursView.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				int endHH = onItemClicked(endTime.substring(0,
						endTime.indexOf(":")));
				int endMM = onItemClicked(endTime.substring(endTime
						.indexOf(":") + 1));
				int stMM = onItemClicked(startTime.substring(startTime
						.indexOf(":") + 1));
				// Start 08:30, end 09:15, start hour changed to 10: 9*3600+15*60 = 33300 is less
				// than 10*3600+30*60 = 37800, so the choice is refused and nothing is saved. Equal
				// times pass.
				if (endHH * 3600 + endMM * 60 < onItemClicked(text) * 3600
						+ stMM * 60) {
					ToastDialogUtil.showToast(
							DoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}
				// Keeps the existing start minute and replaces only the hour.
				startTime = text
						+ ":"
						+ startTime.substring(startTime.indexOf(":") + 1);
				ProfileStore.getInstance().putString(
						"IS_DONT_DISTURE_START_TIME" + deviceUid, startTime);
				timeRangeText.setText(startTime + "-" + endTime);
				startHour = text;
			}
		});
		mEndListView.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Despite its name, endHH here holds the end minute.
				int endHH = onItemClicked(endTime.substring(endTime
						.indexOf(":") + 1));
				int stHH = onItemClicked(startTime.substring(0,
						startTime.indexOf(":")))
						* 3600
						+ onItemClicked(startTime.substring(startTime
								.indexOf(":") + 1)) * 60;

				// Start 08:30 is 30600 s; end minute 15 with end hour 08 gives 28800+900 = 29700,
				// which is lower, so the choice is refused.
				if (onItemClicked(text) * 3600 + endHH * 60 < stHH) {
					ToastDialogUtil.showToast(
							DoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}
				// Keeps the existing end minute and replaces only the hour.
				endTime = text + ":"
						+ endTime.substring(endTime.indexOf(":") + 1);
				ProfileStore.getInstance().putString(
						"IS_DONT_DISTURE_END_TIME" + deviceUid, endTime);
				timeRangeText.setText(startTime + "-" + endTime);
				endHour = text;
			}
		});

		mStartMinutesView
				.setOnSelectListener(new DatePiView.OnSelectListener() {
					@Override
					public void onSelect(String text) {
						int endHH = onItemClicked(endTime.substring(0,endTime.indexOf(":")));
						int endMM = onItemClicked(endTime.substring(endTime
								.indexOf(":") + 1));
						int stHH = onItemClicked(startTime.substring(0,
								startTime.indexOf(":"))) * 3600;

						// Compares the current end with the current start hour plus the new
						// minute; a start equal to the end is accepted.
						if (endHH * 3600 + endMM * 60 < stHH
								+ onItemClicked(text) * 60) {
							ToastDialogUtil
									.showToast(DoorBellAlermSettingActivity.this,
											R.string.JieShuShiJianBuNengXYKSSJ);
							return;
						}
						// Keeps the start hour and replaces only the minute.
						startTime = startTime.substring(0,
								startTime.indexOf(":")) + ":" + text;
						ProfileStore.getInstance().putString(
								"IS_DONT_DISTURE_START_TIME" + deviceUid,
								startTime);
						timeRangeText.setText(startTime + "-" + endTime);
						startMinute = text;
					}
				});
		mEndMinutesView.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Here endHH is the whole end time in seconds, made from the stored end hour and
				// the newly picked minute.
				int endHH = onItemClicked(endTime.substring(0,
						endTime.indexOf(":")))
						* 3600
						+ 60 * onItemClicked(text);
				int stHH = onItemClicked(startTime.substring(0,
						startTime.indexOf(":"))) * 3600;

				if (endHH < stHH
						+ onItemClicked(startTime.substring(startTime
								.indexOf(":") + 1)) * 60) {
					ToastDialogUtil.showToast(
							DoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}
				// Keeps the end hour and replaces only the minute.
				endTime = endTime.substring(0, endTime.indexOf(":")) + ":"
						+ text;
				ProfileStore.getInstance().putString(
						"IS_DONT_DISTURE_END_TIME" + deviceUid, endTime);
				timeRangeText.setText(startTime + "-" + endTime);
				endHour = text;
			}
		});
		dialog.show();
	}
}
