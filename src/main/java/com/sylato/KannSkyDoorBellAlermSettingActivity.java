/*
 * Lets the user pick, per device, how visitor calls are presented and sounded, which sound motion
 * (PIR) events use, and a do-not-disturb switch with a start–end window. onCreate reads the device
 * uid from the intent and then calls initSettingViews, which loads the stored codes and highlights
 * the matching options. It then loads the switch state and the window, and builds the hour and
 * minute lists that showTimePicker later gives to its four wheels. Each option click and each
 * accepted wheel change writes straight to ProfileStore under a key ending in the uid. The save
 * button writes every field again from the in-memory copies.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.sylato.widget.DatePiView.OnSelectListener;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class KannSkyDoorBellAlermSettingActivity extends BaseActivity implements
		OnClickListener {
	private TextView telephoneModeTv;
	private TextView bannersTv;
	private TextView systemRingTv;
	private TextView dingdongTv;
	private TextView pirSystemRingTv;
	private TextView windBellTv;
	private RelativeLayout dontDisturbLayout;
	private TextView saveTv;
	private boolean noDisturbEnabled;

	private ImageView noDisturbSwitch;
	private TextView noDisturbTimeTv;

	/**
	 * Call presentation code: 1 is the banners option and 2 is telephone mode. initSettingViews
	 * turns any other stored value into 2 on screen and in storage.
	 */
	private int messageTypeCheck;
	/**
	 * Visitor sound code: 0 is dingdong, 1 is system ring and 2 is visitor mute. Any other stored
	 * value leaves system ring highlighted.
	 */
	private int messageTypeVoice;
	/**
	 * Motion sound code: 1 is the PIR system ring, 2 is wind bell and 3 is alarm mute. Any other
	 * stored value leaves wind bell highlighted.
	 */
	private int pirVoiceType;
	private RelativeLayout timeLayout;
	/**
	 * Window bounds as "HH:mm" text. The picker and its checks split them at the first colon, so a
	 * stored value without a colon would make substring throw.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Hour and minute parts of the bounds. They are recomputed from startTime and endTime each
	 * time the picker opens.
	 */
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;

	/**
	 * Filled once in onCreate with two-digit text, so the list index equals the number shown:
	 * index 7 holds "07".
	 */
	private List<String> hourList = new ArrayList<String>();
	private List<String> minuteList = new ArrayList<String>();
	/**
	 * Appended to every ProfileStore key, so each device keeps its own settings.
	 */
	private String deviceUid;
	private TextView visitMuteTv;
	private TextView alarmMuteTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kannsky_doorbell_alerm_setting);
		// Must be read before initSettingViews, because that method builds its stored-value keys
		// from this uid.
		deviceUid = getIntent().getStringExtra("uid");
		initSettingViews();

		// With nothing stored for this uid, the switch starts off and the window runs from 00:00
		// to 23:59.
		noDisturbEnabled = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED" + deviceUid, false);

		startTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_START_TIME" + deviceUid, "00:00");
		endTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_END_TIME" + deviceUid, "23:59");

		updateSwitchImage(noDisturbSwitch, noDisturbEnabled);
		updateSwitchImage(noDisturbSwitch, noDisturbEnabled);
		noDisturbTimeTv.setText(startTime + "-" + endTime);
		// Only switched to visible here; when disabled, the text keeps the visibility the layout
		// gives it.
		if (noDisturbEnabled) {
			noDisturbTimeTv.setVisibility(View.VISIBLE);
		}
		updateSwitchImage(noDisturbSwitch, noDisturbEnabled);

		// A single loop fills both lists: values 0–23 go to hours and 0–59 to minutes, with a
		// leading zero below 10, so 5 becomes "05".
		for (int value = 0; value < 60; value++) {
			if (value < 24) {
				hourList.add((value < 10 ? "0" : "") + value);
			}
			minuteList.add((value < 10 ? "0" : "") + value);
		}

	}

	private void updateSwitchImage(ImageView switchImageView, boolean on) {
		if (on) {
			switchImageView.setImageResource(R.drawable.setting_switch_on);
		} else {
			switchImageView.setImageResource(R.drawable.setting_switch_off);
		}
	}

	/**
	 * Sets up the title bar, reads the three stored codes into fields, colours the chosen option
	 * in each group green, and routes every option and row click to onClick.
	 */
	public void initSettingViews() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.title);
		// The title text depends on the model flag; both branches use the same views.
		if(DeviceFeatureFlags.isModel40()) {
			title.setText(""+getString(R.string.LingShengSheZhi));
		}else {
			title.setText(""+getString(R.string.QingJingMoShi));
		}

		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KannSkyDoorBellAlermSettingActivity.this.finish();
			}
		});

		messageTypeCheck = ProfileStore.getInstance().getInt("MESSAGETYPE_CHECK"+deviceUid);
		messageTypeVoice = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE"+deviceUid);
		pirVoiceType = ProfileStore.getInstance().getInt("PIR_VOICE"+deviceUid);

		telephoneModeTv = (TextView) findViewById(R.id.telephone_mode_tv);
		bannersTv = (TextView) findViewById(R.id.banners_tv);
		systemRingTv = (TextView) findViewById(R.id.system_ring_tv);
		dingdongTv = (TextView) findViewById(R.id.dingdong_tv);
		visitMuteTv = (TextView) findViewById(R.id.visite_mute_tv);
		pirSystemRingTv = (TextView) findViewById(R.id.pir_system_ring_tv);
		windBellTv = (TextView) findViewById(R.id.wind_bell_tv);
		alarmMuteTv = (TextView) findViewById(R.id.alarm_mute_tv);
		dontDisturbLayout = (RelativeLayout) findViewById(R.id.dont_disturb_rl);
		noDisturbSwitch = (ImageView) findViewById(R.id.data_traffic_remind_iv);
		noDisturbTimeTv = (TextView) findViewById(R.id.nodisturb_time_tv);
		saveTv = (TextView) findViewById(R.id.save_tv);
		timeLayout = (RelativeLayout) findViewById(R.id.time_rel);

		// Only one option per group is coloured here; the others keep their layout colour until
		// onClick greys them.
		if (pirVoiceType == 1) {
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.green));
		} else if (pirVoiceType == 3) {
			alarmMuteTv.setTextColor(getResources().getColor(R.color.green));
		} else {
			windBellTv.setTextColor(getResources().getColor(R.color.green));
		}
		if (messageTypeCheck == 1) {
			bannersTv.setTextColor(getResources().getColor(R.color.green));
		} else if (messageTypeCheck == 2) {
			telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
		} else {
			// An unrecognised code is stored as telephone mode so that later reads find a valid
			// value.
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+deviceUid, 2);
			telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
		}

		if (messageTypeVoice == 0) {
			dingdongTv.setTextColor(getResources().getColor(R.color.green));
		} else if (messageTypeVoice == 2) {
			visitMuteTv.setTextColor(getResources().getColor(R.color.green));
		} else {
			systemRingTv.setTextColor(getResources().getColor(R.color.green));
		}

		telephoneModeTv.setOnClickListener(this);
		bannersTv.setOnClickListener(this);
		systemRingTv.setOnClickListener(this);
		dingdongTv.setOnClickListener(this);
		pirSystemRingTv.setOnClickListener(this);
		windBellTv.setOnClickListener(this);
		dontDisturbLayout.setOnClickListener(this);
		saveTv.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		visitMuteTv.setOnClickListener(this);
		alarmMuteTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_mute_tv:
			pirVoiceType = 3;
			ProfileStore.getInstance().putInt("PIR_VOICE"+deviceUid, pirVoiceType);
			alarmMuteTv.setTextColor(getResources().getColor(R.color.green));
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			windBellTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			break;
		case R.id.time_rel:
			showTimePicker();
			break;
		case R.id.visite_mute_tv:
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+deviceUid, 2);
			visitMuteTv.setTextColor(getResources().getColor(R.color.green));
			systemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			dingdongTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			messageTypeVoice = 2;
			break;
		case R.id.dont_disturb_rl:
			// The switch state is written together with the current window bounds, so all three
			// keys stay in step even if the window was never edited.
			noDisturbEnabled = !noDisturbEnabled;
			refreshNoDisturb();

			ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+deviceUid, noDisturbEnabled);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid, startTime);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid, endTime);
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);

			break;
		case R.id.telephone_mode_tv:
			telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
			bannersTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+deviceUid, 2);
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			messageTypeCheck = 2;
			break;
		case R.id.banners_tv:
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+deviceUid, 1);
			bannersTv.setTextColor(getResources().getColor(R.color.green));
			telephoneModeTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			messageTypeCheck = 1;
			break;
		case R.id.system_ring_tv:
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+deviceUid, 1);
			systemRingTv.setTextColor(getResources().getColor(R.color.green));
			dingdongTv.setTextColor(getResources().getColor(R.color.dark_grey));
			visitMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			messageTypeVoice = 1;
			break;
		case R.id.dingdong_tv:
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+deviceUid, 0);
			dingdongTv.setTextColor(getResources().getColor(R.color.green));
			systemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			visitMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			messageTypeVoice = 0;
			break;
		case R.id.pir_system_ring_tv:
			pirVoiceType = 1;
			ProfileStore.getInstance().putInt("PIR_VOICE"+deviceUid, pirVoiceType);
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.green));
			windBellTv.setTextColor(getResources().getColor(R.color.dark_grey));
			alarmMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			break;
		case R.id.wind_bell_tv:
			pirVoiceType = 2;
			ProfileStore.getInstance().putInt("PIR_VOICE"+deviceUid, pirVoiceType);
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			windBellTv.setTextColor(getResources().getColor(R.color.green));
			alarmMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			break;
		// Rewrites all six values from the fields. These match what the individual clicks and
		// wheel changes have already stored.
		case R.id.save_tv:
			ProfileStore.getInstance().putInt("PIR_VOICE"+deviceUid, pirVoiceType);
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+deviceUid, messageTypeCheck);
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+deviceUid, messageTypeVoice);
			ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+deviceUid, noDisturbEnabled);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid, startTime);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid, endTime);
			ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
			break;
		}

	}

	/**
	 * Redraws the switch image for the current state and makes the time text visible.
	 */
	private void refreshNoDisturb() {
		updateSwitchImage(noDisturbSwitch, noDisturbEnabled);
		if (noDisturbEnabled) {
			noDisturbTimeTv.setVisibility(View.VISIBLE);
		} else {
			noDisturbTimeTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns a wheel value or time part into an int, using 0 when StringUtil cannot parse it.
	 */
	private int onItemClicked(String str) {
		return StringUtil.parseIntOrDefault(str, 0);
	}

	/**
	 * Builds a transparent dialog with four wheels, preset to the current window. Each wheel
	 * change is checked against the other bound before it is applied, saved and shown in
	 * noDisturbTimeTv.
	 */
	private void showTimePicker() {
		final AlertDialog makeCallDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View mView = makeCallDialog.getLayoutInflater().inflate(R.layout.dialog_doorbell_time_pick, null);
		makeCallDialog.setView(mView);

		final DatePiView start_hours_pv = (DatePiView) mView.findViewById(R.id.start_hours_pv);
		final DatePiView start_min_pv = (DatePiView) mView.findViewById(R.id.start_min_pv);
		final DatePiView end_hours_pv = (DatePiView) mView.findViewById(R.id.end_hours_pv);
		final DatePiView end_min_pv = (DatePiView) mView.findViewById(R.id.end_min_pv);
		start_hours_pv.setData(hourList);
		start_min_pv.setData(minuteList);
		end_hours_pv.setData(hourList);
		end_min_pv.setData(minuteList);

		// The text before the colon is the hour and the text after it is the minute: "08:30" gives
		// "08" and "30".
		startHour = startTime.substring(0, startTime.indexOf(":"));
		startMinute = startTime.substring(startTime.indexOf(":") + 1);

		endHour = endTime.substring(0, endTime.indexOf(":"));
		endMinute = endTime.substring(endTime.indexOf(":") + 1);

		// Because list index equals value, the parsed number selects its own entry: "08" selects
		// index 8.
		start_hours_pv.setSelected(Integer.parseInt(startHour));
		start_min_pv.setSelected(Integer.parseInt(startMinute));

		end_hours_pv.setSelected(Integer.parseInt(endHour));
		end_min_pv.setSelected(Integer.parseInt(endMinute));

		// Each picker rejects a selection that would put the end time before the start time.
		start_hours_pv.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Both sides are converted to seconds. With start "08:30" and end "09:00", picking
				// start hour "10" compares 32400 with 37800 and is rejected. Equal times pass.
				if (onItemClicked(endTime.substring(0, endTime.indexOf(":")))
						* 60
						* 60
						+ onItemClicked(endTime.substring(
								endTime.indexOf(":") + 1)) * 60 < onItemClicked(text) * 60 * 60
						+ onItemClicked(startTime.substring(startTime
								.indexOf(":") + 1)) * 60) {
					ToastDialogUtil.showToast(KannSkyDoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
				} else {
					startTime = text + ":" + startTime.substring(startTime.indexOf(":") + 1);
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid, startTime);
					noDisturbTimeTv.setText(startTime + "-" + endTime);
					startHour = text;
				}
			}
		});

		// The new end hour, combined with the current end minute, must not fall before the current
		// start.
		end_hours_pv.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				if (onItemClicked(text) * 60 * 60
						+ onItemClicked(endTime.substring(endTime.indexOf(":") + 1)) * 60 < onItemClicked(startTime.substring(0,
								startTime.indexOf(":")))
						* 60
						* 60
						+ onItemClicked(startTime.substring(startTime.indexOf(":") + 1)) * 60) {
					ToastDialogUtil.showToast(KannSkyDoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
				} else {
					endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid, endTime);
					noDisturbTimeTv.setText(startTime + "-" + endTime);
					endHour = text;
				}
			}
		});

		// The new start minute, combined with the current start hour, must not fall after the
		// current end.
		start_min_pv.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				if (onItemClicked(endTime.substring(0, endTime.indexOf(":")))
						* 60
						* 60
						+ onItemClicked(endTime.substring(
								endTime.indexOf(":") + 1)) * 60 < onItemClicked(startTime.substring(
								0, startTime.indexOf(":")))
						* 60
						* 60
						+ onItemClicked(text) * 60) {
					ToastDialogUtil.showToast(KannSkyDoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
				} else {
					startTime = startTime.substring(0, startTime.indexOf(":"))
							+ ":" + text;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+deviceUid, startTime);
					noDisturbTimeTv.setText(startTime + "-" + endTime);
					startMinute = text;
				}
			}
		});

		// The new end minute, combined with the current end hour, must not fall before the current
		// start.
		end_min_pv.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(String text) {
				if (onItemClicked(endTime.substring(0, endTime.indexOf(":")))
						* 60
						* 60
						+ onItemClicked(text) * 60 < onItemClicked(startTime.substring(
								0, startTime.indexOf(":")))
						* 60
						* 60
						+ onItemClicked(startTime.substring(startTime
								.indexOf(":") + 1))
						* 60) {
					ToastDialogUtil.showToast(KannSkyDoorBellAlermSettingActivity.this,
							R.string.JieShuShiJianBuNengXYKSSJ);
				} else {
					endTime = endTime.substring(0, endTime.indexOf(":"))
							+ ":" + text;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+deviceUid, endTime);
					noDisturbTimeTv.setText(startTime + "-" + endTime);
					endHour = text;
				}
			}
		});

		// The dialog is shown only after all four listeners are attached.
		makeCallDialog.show();
	}

}
