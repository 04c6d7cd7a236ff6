/*
 * Lets the user switch a "do not disturb" window for MiPushClient push messages on and off and
 * choose its start and end times, and opens system pages for auto-start, battery optimization and
 * app permissions. The on/off flag and both "HH:MM" times are kept in ProfileStore and copied into
 * fields on creation. Every toggle or accepted time change writes to the store first.
 * applyPushSettings then rereads the store and either resumes push or sets the accepted window.
 * Two picker wheels in a dialog edit one end of the window at a time, chosen by isStart.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AutoStartHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.DatePiView;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AlarmPushManagementActivity extends BaseActivity implements OnClickListener {

	private ImageView backImage;
	private TextView titleText;
	private ImageView noDisturbSwitch;
	/**
	 * Mirrors the stored flag; the time rows only open the picker while it is true.
	 */
	private boolean noDisturbChecked;
	private TextView startTimeText,endTimeText;
	/**
	 * Zero-padded "HH:MM" strings kept equal to the stored values; the picker and
	 * applyPushSettings both rely on the two-digit fields around a single colon.
	 */
	private String startTime,endTime;
	private RelativeLayout startTimeLayout, endTimeLayout;
	private List<String> minuteOptions, hourOptions;
	/**
	 * Set by onClick just before the picker opens; the wheel listeners read it to decide whether
	 * they edit the start or the end time.
	 */
	private boolean isStart = true;
	/**
	 * Written only by applyPushSettings, as integers parsed from the stored times.
	 */
	private int startHour,endHour,startMinute,endMinute;
	private String selectedHour,selectedMinute;// 弹出时间选择框时的初始化选择信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_push_management);
		minuteOptions = new ArrayList<String>();
		hourOptions = new ArrayList<String>();
		// Runs before the stored state is read because the switch image, rows and text views used
		// below are only assigned there.
		initViews();
		 noDisturbChecked = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED",false);
		 
		 startTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_START_TIME", "00:00");
		 endTime = ProfileStore.getInstance().getStringOrDefault("IS_DONT_DISTURE_END_TIME", "23:59");

		if(noDisturbChecked){
			noDisturbSwitch.setImageResource(R.drawable.setting_switch_on);
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
		}else{
			noDisturbSwitch.setImageResource(R.drawable.setting_switch_off);
		}
		startTimeText.setText(startTime);
		endTimeText.setText(endTime);
		// One loop fills both wheels: i from 0 to 23 also goes into the hour list, so hours are
		// "00".."23" and minutes "00".."59"; e.g. i = 7 gives "07". Because each list index equals
		// its value, the picker can select by the parsed number.
		for (int i = 0; i < 60; i++) {
			if (i < 24) {
				hourOptions.add((i < 10 ? "0" : "") + i);
			}
			minuteOptions.add((i < 10 ? "0" : "") + i);
		}
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		// Two device-model flags pick a different title resource than other models.
		if(DeviceFeatureFlags.isModel57()||DeviceFeatureFlags.isModel58()){
			titleText.setText(getResources().getString(R.string.BangZhu));
		}else{
			titleText.setText(getResources().getString(R.string.SheZhi));
		}

		titleText.setOnClickListener(this);
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.dont_disturb_rl).setOnClickListener(this);
		startTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_starttime_rlayout);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (RelativeLayout) findViewById(R.id.dont_disture_endtime_rlayout);
		endTimeLayout.setOnClickListener(this);

		noDisturbSwitch = (ImageView) findViewById(R.id.data_traffic_remind_iv);
		startTimeText = (TextView) findViewById(R.id.dont_disture_starttime_tv);
		endTimeText = (TextView) findViewById(R.id.dont_disture_endtime_tv);

		RelativeLayout autoStartRl = (RelativeLayout) findViewById(R.id.ziqidongguanli_rl);
		autoStartRl.setOnClickListener(this);
		RelativeLayout batteryRl = (RelativeLayout) findViewById(R.id.dianchiguanli);
		batteryRl.setOnClickListener(this);
		// The battery row is hidden below API 24, the same level the click handler checks before
		// building its intent.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
			batteryRl.setVisibility(View.GONE);
		}
		RelativeLayout designatorPowerTimeRl  = (RelativeLayout) findViewById(R.id.quanxianqingqiu_rl);
		// This row may be absent from the layout, so the listener is attached only when the lookup
		// finds it.
		if(designatorPowerTimeRl!=null){
			designatorPowerTimeRl.setOnClickListener(this);
		}

	}


	/**
	 * Reads the stored flag and times rather than the fields, so callers must persist their change
	 * first. When off, push is resumed; when on, the times are split at fixed offsets, e.g.
	 * "08:15" gives hour 8 and minute 15. With the defaults 00:00 and 23:59, the accept window
	 * runs from 23:59 to 00:00.
	 */
	public void applyPushSettings() {
		noDisturbChecked = ProfileStore.getInstance().getBooleanOrDefault(
				"IS_NODISTRUB_CHECKED", false);
		startTime = ProfileStore.getInstance().getStringOrDefault(
				"IS_DONT_DISTURE_START_TIME", "00:00");
		endTime = ProfileStore.getInstance().getStringOrDefault(
				"IS_DONT_DISTURE_END_TIME", "23:59");
		if (!noDisturbChecked) {
			MiPushClient.resumePush(getApplicationContext(), "");
		} else {
			startHour = onItemClicked(startTime.substring(0, 2));
			endHour = onItemClicked(endTime.substring(0, 2));
			startMinute = onItemClicked(startTime.substring(3, 5));
			endMinute = onItemClicked(endTime.substring(3, 5));

			// 推送接收时段为结束时间到开始时间
			MiPushClient.setAcceptTime(getApplicationContext(), endHour, endMinute, startHour, startMinute, null);
		}
	};

	/**
	 * Parses a two-digit field such as "08" into 8 through Integer.parseInt; a field that is not a
	 * number throws NumberFormatException.
	 */
	public int onItemClicked(String value) {
		if ('\0' == value.charAt(0)) {
			return value.indexOf(1);
		}
		return Integer.parseInt(value);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dont_disture_starttime_rlayout:
			// Editing a time is refused with a toast while the no-disturb mode is off.
			if(!noDisturbChecked){
				ToastDialogUtil.showToast(AlarmPushManagementActivity.this, R.string.QingXianKaiQiWuRaoMS);
				return;
			}
			isStart = true;
			showTimePickerDialog();
			break;
		case R.id.dont_disture_endtime_rlayout:
			if(!noDisturbChecked){
				ToastDialogUtil.showToast(AlarmPushManagementActivity.this, R.string.QingXianKaiQiWuRaoMS);
				return;
			}
			isStart = false;
			showTimePickerDialog();
			break;
			
		case R.id.dont_disturb_rl:
			// The field is flipped before toggleNoDisturb so that the stored value and the switch
			// image follow the new state.
			noDisturbChecked = !noDisturbChecked;
			toggleNoDisturb();
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.ziqidongguanli_rl://自启动管理页面
			AutoStartHelper.jumpToAutoStartPage(AlarmPushManagementActivity.this);
			break;
		case R.id.dianchiguanli://电池管理
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Intent pIntent = new Intent();
				String packageName = getPackageName();
				PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
				// If the app is already exempt, the general optimization list opens; otherwise the
				// per-app request screen opens for this package.
				if (pManager.isIgnoringBatteryOptimizations(packageName))//忽略电池优化
					pIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
				else {
					pIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					pIntent.setData(Uri.parse("package:" + packageName));
				}
				startActivityForResult(pIntent,39);
			}

			break;

		case R.id.quanxianqingqiu_rl://打开应用详情权限设置
			Intent detailIntent = new Intent();
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From API 9 the app-details settings page opens for this package URI; at or below API
			// 8 the older settings class is named directly with the package as an extra.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				detailIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				detailIntent.setData(Uri.fromParts("package", getPackageName(), null));
			} else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
				detailIntent.setAction(Intent.ACTION_VIEW);
				detailIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				detailIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
			}
			startActivity(detailIntent);
			break;

		default:
			break;
		}

	}

	private void toggleNoDisturb(){
		// Persisting comes first because applyPushSettings rereads the flag and times from the
		// store.
		ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED",noDisturbChecked);
		
		noDisturbSwitch.setImageResource(noDisturbChecked?R.drawable.setting_switch_on:R.drawable.setting_switch_off);
		
		if (noDisturbChecked) {
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
			applyPushSettings();
		} else {
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
			// Turning the mode off resumes push directly, the same call applyPushSettings makes
			// when the flag is false.
			MiPushClient.resumePush(getApplicationContext(), "");
		}
	}

	private void showTimePickerDialog() {
		final AlertDialog saveDlg = new AlertDialog.Builder(AlarmPushManagementActivity.this).create();
		LayoutInflater inflater = saveDlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_dont_disture_time, null);
		saveDlg.setView(dialogView);
		final DatePiView hourPiView = (DatePiView) dialogView.findViewById(R.id.hours_pv);
		final DatePiView minutePiView = (DatePiView) dialogView.findViewById(R.id.min_pv);
		TextView cancel=(TextView)dialogView.findViewById(R.id.name_change_cancel);
		TextView ok=(TextView)dialogView.findViewById(R.id.name_change_ok);
		hourPiView.setData(hourOptions);
		minutePiView.setData(minuteOptions);

		// Seeds the wheels from the time being edited, e.g. "07:45" gives selectedHour "07" and
		// selectedMinute "45", which select indexes 7 and 45.
		if(isStart) {
			selectedHour=startTime.substring(0, startTime.indexOf(":"));
			selectedMinute=startTime.substring(startTime.indexOf(":")+1);
		}else {
			selectedHour=endTime.substring(0, endTime.indexOf(":"));
			selectedMinute=endTime.substring(endTime.indexOf(":")+1);
		}
		hourPiView.setSelected(Integer.parseInt(selectedHour));
		minutePiView.setSelected(Integer.parseInt(selectedMinute));
		// Both buttons only dismiss, because each wheel change is validated, stored and applied as
		// soon as it is selected.
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDlg.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDlg.dismiss();
			}
		});

		hourPiView.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				if (isStart) {
					// The start must stay strictly before the end. For example, with end "18:30"
					// and selectedMinute "30", choosing hour "18" is rejected (equal hour, 30 <=
					// 30), while "17" gives start "17:30".
					if( toInt(endTime.substring(0, endTime.indexOf(":"))) < toInt(text)
						||toInt(endTime.substring(0, endTime.indexOf(":"))) == toInt(text) 
						    && toInt(endTime.substring(endTime.indexOf(":")+1)) <= toInt(selectedMinute)   ){
						ToastDialogUtil.showToast(AlarmPushManagementActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
						return ;
					}
					startTime = text+":"+selectedMinute;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", startTime);
					startTimeText.setText(startTime);
					
				} else {
					// Mirror check for the end: it is rejected unless it is strictly after the
					// start, comparing hours first and minutes only when the hours are equal.
					if( toInt(startTime.substring(0, startTime.indexOf(":"))) > toInt(text)
						||toInt(startTime.substring(0, startTime.indexOf(":"))) == toInt(text) 
					        && toInt(startTime.substring(startTime.indexOf(":")+1)) >= toInt(selectedMinute)    ){
						ToastDialogUtil.showToast(AlarmPushManagementActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
						return ;
					}
					endTime =text+":"+selectedMinute;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", endTime);
					endTimeText.setText(endTime);
				}
				// Both the hour and minute listeners push the new window after an accepted
				// change.
				applyPushSettings();
                // Updated only after an accepted change, since a rejected one returns early; the
                // minute wheel then combines its value with the last accepted hour.
                selectedHour=text;
			}
		});

		minutePiView.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {

				if (isStart) {
					// The same strict start-before-end rule, this time combining the new minute
					// with the remembered hour.
					if( toInt(endTime.substring(0, endTime.indexOf(":"))) < toInt(selectedHour)
							||toInt(endTime.substring(0, endTime.indexOf(":"))) == toInt(selectedHour) 
							    && toInt(endTime.substring(endTime.indexOf(":")+1)) <= toInt(text)   ){
							ToastDialogUtil.showToast(AlarmPushManagementActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
							return ;
						}
					startTime = selectedHour+":"+text;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME", startTime);
					startTimeText.setText(startTime);
					applyPushSettings();
					
				} else {
					if( toInt(startTime.substring(0, startTime.indexOf(":"))) > toInt(selectedHour)
							||toInt(startTime.substring(0, startTime.indexOf(":"))) == toInt(selectedHour) 
							    && toInt(startTime.substring(startTime.indexOf(":")+1)) >= toInt(text)   ){
							ToastDialogUtil.showToast(AlarmPushManagementActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
							return ;
						}
					endTime = selectedHour+":"+text;				
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME", endTime);
					endTimeText.setText(endTime);
					applyPushSettings();
				}
                // Only accepted minutes are remembered, so the hour wheel keeps pairing with the
                // last valid minute.
                selectedMinute=text;
			}
		});

		saveDlg.show();
	}

	/**
	 * Integer.valueOf unboxes to int; a non-numeric string throws NumberFormatException.
	 */
	private int toInt(String in){
		return Integer.valueOf(in);
	}

}
