/*
 * Shows and edits the motion-sensor (PIR) and work-mode settings of one device, chosen by the
 * "uid" intent extra. onCreate reads the extras, looks up the DeviceInfo and calls initViews,
 * which picks a layout from the model flags and the device's low-power state. onResume registers
 * three listeners and asks the device for its current values. Replies come back through
 * JsonDispatcher, FlagListenerHub and onSetContrast and are moved to the main thread by
 * messageHandler or runOnUiThread. User actions send writes through the CPPPPIPCChannelManagement
 * singleton. The cached mode, the six alarm flags, pirValue and deviceInfo.pirMirror are shared
 * between the click paths and the reply paths.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.FlagListenerHub;
import com.sylato.manager.JsonDispatcher;
import com.sylato.manager.callback.JsonCallback;
import com.sylato.manager.callback.NamedIndexCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to setCallBack_GSetSystemParmCallbackResult in onResume so device replies arrive
 * here. Of the callback overrides in this class, only onSetContrast has a body.
 */
public class DoorBellWorkModeActivity extends BaseActivity implements View.OnClickListener,CameraCallbacks.DeviceCallback{
	/**
	 * Device id from the intent. Every request uses it, and onSetContrast uses it to ignore
	 * replies that belong to other devices.
	 */
	private String uid;
	private DeviceInfo deviceInfo;
	private TextView timedelayTv;
	private TextView timedelayValueTv;
	private EditText delayEdit;
	private EditText lingerEdit;
	/**
	 * Debouncing watcher for delayEdit. It is attached in onSetContrast, after a value read from
	 * the device has been written into the field.
	 */
	private TextWatcher delayWatcher;
	private RelativeLayout savingPowerRel,smartRel,pirChangeTimedelayLl,motionRel;
	private RelativeLayout doorbellRel;
	private ImageView savingPowerImg;
	private ImageView smartImg;
	private TextView settingItemTv,settingItemTv2,defaultTv;
	/**
	 * Switch state from the "pirValue" intent extra, or -1 when the extra is absent. The values 0
	 * and 1 choose the images, and onSetContrast flips between them after a successful write.
	 */
	private int pirValue;
	/**
	 * Created on first use and reused afterwards. Message 1234 dismisses it three seconds after
	 * each show.
	 */
	private LoadingDialog loadingDialog;
	private ImageView bellModeImg;
	private ImageView lightingModeImg,allDayModeImg,nightAlarmModeImg;
	/**
	 * Work mode from the last JSON reply: 0 lighting, 1 night alarm, 2 all day. It stays 0 until
	 * the first reply arrives. setNightAlarmSwitch and setDaytimeAlarmSwitch refuse to run unless
	 * it holds their mode.
	 */
	private int mode;
	/**
	 * Cached from the last JSON reply (message 0). The toggle clicks derive the value to send from
	 * these fields: 0 sends 1, and anything else sends 0.
	 */
	private int nightAlarmLed, nightAlarmSound, nightExpulLed, daytimeAlarmLed,	daytimeAlarmSound, daytimeExpulLed;
	private ImageView motionImg;

	private LinearLayout doorbellLl,kannskyNotLowpowerLl,kannskyLl;

	/**
	 * Assigned only in the low-power G/Q branch of initViews, so it is null elsewhere;
	 * onSetContrast checks for that. Its maximum is 300, the same upper bound the delay watcher
	 * enforces.
	 */
	private SeekBar pirSensitiveSeekbar;

	private TextView startSensitiveTv;
	private TextView endSensitiveTv;
	private ImageView pirSensitiveSwitchImg,allDayAlarmLedImg,allDayAlarmSoundImg,allDayExpulLedImg;
	private ImageView nightAlarmLedImg,nightAlarmSoundImg,nightExpulLedImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_doorbell_work_mode);
		uid = getIntent().getStringExtra("uid");
		pirValue = getIntent().getIntExtra("pirValue",-1);
		// May return null. initViews checks for it, but the device callbacks use
		// deviceInfo without a check.
		deviceInfo = DeviceListFragment.getDeviceByUid(uid);
		// getIntExtra yields -1 when the caller gave no "pirValue", so the device is asked for its
		// advanced info instead.
		if(pirValue == -1){
			CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(uid);
		}
		// Runs after deviceInfo is set, because every layout decision in initViews reads it.
		initViews();
	}
	
	public void initViews(){
		
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		// Models G and Q get the R.string.GongZuoMoShi title; all other models get
		// R.string.ZhiNengSheZhi.
		if(DeviceFeatureFlags.isModelSetG()||DeviceFeatureFlags.isModelSetQ()){
			title.setText(""+getString(R.string.GongZuoMoShi));
		}else{
			title.setText(""+getString(R.string.ZhiNengSheZhi));
		}
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The doorbell-style rows are bound in every branch, because onClick and the non-low-power
		// branch below update them directly.
		savingPowerRel = (RelativeLayout) findViewById(R.id.doorbell_saving_power_rel);
		savingPowerImg = (ImageView) findViewById(R.id.doorbell_saving_power_img);
		settingItemTv = (TextView) findViewById(R.id.setting_item_tv);
		settingItemTv2 = (TextView) findViewById(R.id.setting_item_tv2);
		smartRel = (RelativeLayout) findViewById(R.id.doorbell_smart_rel);
		smartImg = (ImageView) findViewById(R.id.doorbell_smart_img);
		pirChangeTimedelayLl = (RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
		timedelayTv = (TextView) findViewById(R.id.pir_change_timedelay_tv);
		timedelayValueTv = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
		// Seeded with "0" so that showDelayDialog can parse the text before the device reports a
		// delay. Since 0 matches none of the five options, no option is highlighted.
		timedelayValueTv.setText("0");
		savingPowerRel.setOnClickListener(this);
		smartRel.setOnClickListener(this);
		pirChangeTimedelayLl.setOnClickListener(this);
		
		doorbellLl = (LinearLayout) findViewById(R.id.doorbell_ll);
		kannskyLl = (LinearLayout) findViewById(R.id.kannsky_ll);
		bellModeImg = (ImageView) findViewById(R.id.bell_mode_img);
		motionImg = (ImageView) findViewById(R.id.motion_img);
		doorbellRel = (RelativeLayout) findViewById(R.id.doorbell_rel);
		motionRel = (RelativeLayout) findViewById(R.id.motion_rel);
		motionRel.setOnClickListener(this);
		doorbellRel.setOnClickListener(this);
		kannskyNotLowpowerLl = (LinearLayout) findViewById(R.id.kannsky_not_lowpower_ll);
		// G/Q models show the kannsky container. Low-power devices inflate the stub and hide the
		// non-low-power block. ViewStub.inflate removes the stub from the hierarchy, so a later
		// lookup of its id returns null, which the null check handles.
		if(DeviceFeatureFlags.isModelSetG()||DeviceFeatureFlags.isModelSetQ()){
			doorbellLl.setVisibility(View.GONE);
			kannskyLl.setVisibility(View.VISIBLE);
			if(deviceInfo != null){
				if(deviceInfo.isLowPowerDevice()){
					kannskyNotLowpowerLl.setVisibility(View.GONE);
					ViewStub lowerPowerStub = (ViewStub) findViewById(R.id.kannsky_lowerpower_viewstub);
					if(lowerPowerStub!=null){
						lowerPowerStub.inflate();
					}
				}else{
					kannskyNotLowpowerLl.setVisibility(View.VISIBLE);
				}
			}
		}else{
			doorbellLl.setVisibility(View.VISIBLE);
			kannskyLl.setVisibility(View.GONE);
		}
		// Everything in this branch uses views from the low-power stub, inflated in the builds above.
		if(deviceInfo!=null&&deviceInfo.isLowPowerDevice()&&(DeviceFeatureFlags.isModelSetG()||DeviceFeatureFlags.isModelSetQ())){
			LinearLayout kannskyLowPowerLl = (LinearLayout) findViewById(R.id.kannsky_lowpower_ll);
			LinearLayout allDayAlarmModeLl = (LinearLayout) findViewById(R.id.all_day_mode_ll);
			RelativeLayout nightAlarmModeRel = (RelativeLayout) findViewById(R.id.night_alarm_mode_rel);
			RelativeLayout allDayAlarmModeRel = (RelativeLayout) findViewById(R.id.all_day_alarm_mode_rel);
			pirSensitiveSeekbar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
			RelativeLayout motioPermiRel = (RelativeLayout) findViewById(R.id.kannsky_lowpower_motion_rel);
			endSensitiveTv = (TextView) findViewById(R.id.end_sensitive_tv);
			startSensitiveTv = (TextView) findViewById(R.id.start_sensitive_tv);
			pirSensitiveSwitchImg = (ImageView) findViewById(R.id.pir_senstive_switch_img);
			// Progress counts seconds from 0 to 300; the label beside the bar shows it with an "S"
			// suffix, for example "120S".
			pirSensitiveSeekbar.setMax(300);

			delayEdit = (EditText) findViewById(R.id.delay_edit);
			lingerEdit = (EditText) findViewById(R.id.linger_edit);


			defaultTv = (TextView) findViewById(R.id.default_tv);
			defaultTv.setOnClickListener(this);

			// Devices with night-mode support show the motion row and the linger and delay rows.
			// Other devices hide these rows and reorder the two alarm-mode entries.
			if(deviceInfo.nightModeSupported){
				if(motioPermiRel!=null){
					motioPermiRel.setVisibility(View.VISIBLE);
				}
				View lingerRdl = findViewById(R.id.linger_rel);
				View delayRdl = findViewById(R.id.delay_rel);
				if(delayRdl!=null && lingerRdl!=null){
					delayRdl.setVisibility(View.VISIBLE);
					lingerRdl.setVisibility(View.VISIBLE);
				}


			}else{
				// show the all-day entry above the night alarm entry
				if(kannskyLowPowerLl!=null && nightAlarmModeRel!=null && allDayAlarmModeRel!=null){
					// Removing both rows and adding them back puts them at the end of the
					// container in the order all-day, then night.
					kannskyLowPowerLl.removeView(nightAlarmModeRel);
					kannskyLowPowerLl.removeView(allDayAlarmModeRel);
					// addView throws IllegalStateException if the child still has a parent, so
					// each row is confirmed detached before it is added again.
					if(allDayAlarmModeRel.getParent()!=null){
						kannskyLowPowerLl.removeView(allDayAlarmModeRel);
					}
					if(nightAlarmModeRel.getParent()!=null){
						kannskyLowPowerLl.removeView(nightAlarmModeRel);
					}
					kannskyLowPowerLl.addView(allDayAlarmModeRel);
					kannskyLowPowerLl.addView(nightAlarmModeRel);
				}
				if(motioPermiRel!=null){
					motioPermiRel.setVisibility(View.GONE);
				}
				View lingerRdl = findViewById(R.id.linger_rel);
				View delayRdl = findViewById(R.id.delay_rel);
				if(delayRdl!=null && lingerRdl!=null){
					delayRdl.setVisibility(View.GONE);
					lingerRdl.setVisibility(View.GONE);
				}
			}

			// Debounces delay input. Each change cancels the pending message 12. A value from 0 to
			// 300 is posted as message 12 after 2000 ms. For example, typing 1, 12, 120 within two
			// seconds sends only 120. A value of 350 shows the range toast, and nothing is sent.
			delayWatcher = new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					messageHandler.removeMessages(12);
					String value = s.toString();
					if(!StringUtil.isEmpty(value)){
						int second = Integer.parseInt(value);
						if(second < 0 || second > 300 ){
							ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this, R.string.ShuZhiBiXuZai0D300ZJ, Toast.LENGTH_SHORT);
							return;
						}

						Message msg = messageHandler.obtainMessage(12);
						// The Editable itself is posted, so the handler reads whatever text the
						// field holds when the message fires.
						msg.obj = s;
						messageHandler.sendMessageDelayed(msg, 2000);
					}
				}
			};
			// The same debounce for the linger field, with message 11, a range of 0 to 10 and a
			// 1000 ms delay. The handler sends the value through setPirSensitive.
			lingerEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					messageHandler.removeMessages(11);
					String value = s.toString();
					if(!StringUtil.isEmpty(value)){
						int second = Integer.parseInt(value);
						if(second < 0 || second > 10 ){
							ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this, R.string.ShuZhiBiXuZai0D10ZJ, Toast.LENGTH_SHORT);
							return;
						}
						Message msg = messageHandler.obtainMessage(11);
						msg.obj = s;
						messageHandler.sendMessageDelayed(msg, 1000);
					}
				}
			});


			lightingModeImg = (ImageView) findViewById(R.id.lighting_mode_img);//照明模式
			nightAlarmModeImg = (ImageView) findViewById(R.id.night_alarm_mode_img);//夜间报警模式
			nightAlarmLedImg = (ImageView) findViewById(R.id.night_alarm_jindeng_img);
			nightAlarmSoundImg = (ImageView) findViewById(R.id.night_alarm_jindi_img);
			nightExpulLedImg = (ImageView) findViewById(R.id.night_alarm_quzhudeng_img);
			allDayModeImg = (ImageView) findViewById(R.id.all_day_alarm_mode_img);//全天候模式
			allDayAlarmLedImg = (ImageView) findViewById(R.id.all_day_alarm_jindeng_img);
			allDayAlarmSoundImg = (ImageView) findViewById(R.id.all_day_alarm_jindi_img);
			allDayExpulLedImg = (ImageView) findViewById(R.id.all_day_alarm_quzhudeng_img);
			// A device without night mode whose tag5 differs from this literal gets different
			// all-day labels, and its all-day switch group is hidden.
			if(deviceInfo != null && !deviceInfo.nightModeSupported && !deviceInfo.tag5.equalsIgnoreCase("16.2.0.64")){
				TextView allDayAlarmTv = (TextView) findViewById(R.id.all_day_alarm_tv1);//全天候模式
				TextView allDayBottomTv = (TextView) findViewById(R.id.all_day_bottom_tv);//全天候模式
				if(allDayAlarmTv != null){
					allDayAlarmTv.setText(R.string.QuanCaiMoShi);
				}
				if(allDayBottomTv != null){
					allDayBottomTv.setText(R.string.YeLiKaiQiBaiGuangDQCMS);
				}
				if(allDayAlarmModeLl != null){
					allDayAlarmModeLl.setVisibility(View.GONE);
				}
			}

			lightingModeImg.setOnClickListener(this);
			nightAlarmModeImg.setOnClickListener(this);
			nightAlarmLedImg.setOnClickListener(this);
			nightAlarmSoundImg.setOnClickListener(this);
			nightExpulLedImg.setOnClickListener(this);
			allDayModeImg.setOnClickListener(this);
			allDayAlarmLedImg.setOnClickListener(this);
			allDayAlarmSoundImg.setOnClickListener(this);
			allDayExpulLedImg.setOnClickListener(this);
			pirSensitiveSwitchImg.setOnClickListener(this);
			// With pirValue 0, the switch shows off, all three mode choices show unselected and
			// PIR info is still requested. With 1, PIR info is requested and the switch shows on.
			// With -1, neither happens here.
			if(pirValue == 0){
				pirSensitiveSwitchImg.setImageResource(R.drawable.setting_switch_off);
				lightingModeImg.setImageResource(R.drawable.guide_btn_choose_un);
				allDayModeImg.setImageResource(R.drawable.guide_btn_choose_un);
				nightAlarmModeImg.setImageResource(R.drawable.guide_btn_choose_un);
				CPPPPIPCChannelManagement.getInstance().getPirInfomation(uid);
			}else if(pirValue == 1){
				CPPPPIPCChannelManagement.getInstance().getPirInfomation(uid);
				pirSensitiveSwitchImg.setImageResource(R.drawable.setting_switch_on);
			}


			// The label follows the thumb while it is dragged, but the device is written only on
			// release, so one drag sends a single command.
			pirSensitiveSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					startSensitiveTv.setText(progress+"S");

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The value is stored first so that a -999 reply in onSetContrast can
					// redisplay it. deviceInfo.pirSensitivity is passed through unchanged.
					deviceInfo.pirMirror = seekBar.getProgress();
					CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)seekBar.getProgress());
				}
			});

		}else{
			// Non-low-power or non-G/Q layout: pirValue selects either the doorbell row (0) or the
			// motion row (1), with the same view changes that onClick makes for those rows.
			if(pirValue == 0){
				savingPowerImg.setVisibility(View.VISIBLE);
				smartImg.setVisibility(View.GONE);
				bellModeImg.setVisibility(View.VISIBLE);
				bellModeImg.setBackgroundResource(R.drawable.guide_btn_choose);
				motionImg.setBackgroundResource(R.drawable.guide_btn_choose_un);
				settingItemTv.setTextColor(getResources().getColor(R.color.blue_light));
				settingItemTv2.setTextColor(getResources().getColor(R.color.music_color));
			}else if(pirValue == 1){
				savingPowerImg.setVisibility(View.GONE);
				smartImg.setVisibility(View.VISIBLE);
				bellModeImg.setBackgroundResource(R.drawable.guide_btn_choose_un);
				motionImg.setBackgroundResource(R.drawable.guide_btn_choose);
				motionImg.setVisibility(View.VISIBLE);
				settingItemTv.setTextColor(getResources().getColor(R.color.music_color));
				settingItemTv2.setTextColor(getResources().getColor(R.color.blue_light));
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are registered before the get requests below, so the replies have
		// somewhere to land. This runs again on every resume, which re-registers after onPause.
		registerDeviceCallback();
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(DoorBellWorkModeActivity.this);
		registerSensitiveCallback();
		CPPPPIPCChannelManagement.getInstance().getPIRSensitiveLever(uid);
		CPPPPIPCChannelManagement.getInstance().getPirSensitive(uid);
		// The sleep time sent depends only on whether the model W flag is set.
		if(DeviceFeatureFlags.isModelSetW()){
			CPPPPIPCChannelManagement.getInstance().setSleepTime(uid,86400);
		}else{
			CPPPPIPCChannelManagement.getInstance().setSleepTime(uid,200);
		}
	}
	
	/**
	 * A reply with enable true posts message 13 carrying the value, autoboxed as an Integer, so
	 * lingerEdit is updated on the main thread. Replies with enable false, and onFlag calls, are
	 * ignored.
	 */
	public void registerSensitiveCallback() {
		FlagListenerHub.getInstance().setListener(new NamedIndexCallback(){

			@Override
			public void onFlagWithValue(boolean enable, int value) {
				if (enable) {
					Message msg = messageHandler.obtainMessage(13);
					msg.obj = value;
					messageHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFlag(boolean enable) {

			}});
	}
	
	/**
	 * Maps device replies to handler codes: a JSON result goes to 0, a failed result to 1, a
	 * successful set to 3 and a failed set to 2. This replaces any previous listener, and
	 * onDestroy clears it.
	 */
	public void registerDeviceCallback() {
		JsonDispatcher.getInstance().setListener(new JsonCallback() {

			@Override
			public void onJsonResult(boolean enable, JSONObject json) {
				if (enable) {
					Message msg = messageHandler.obtainMessage(0);
					msg.obj = json;
					messageHandler.sendMessage(msg);
				} else {
					messageHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onJsonFlag(boolean status) {
				if (status) {
					messageHandler.sendEmptyMessage(3);
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper, and every case here may touch views.
	 */
	public Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
                // All seven keys are required. If one is missing, getInt throws and the catch
                // skips the image updates, but fields assigned earlier keep their new values. For
                // example, if "night_expul_led" is absent, mode and the two night alarm fields
                // change while no image does.
                try {
                	mode = json.getInt("mode");
					nightAlarmLed = json.getInt("night_alarm_led");
					nightAlarmSound = json.getInt("night_alarm_sound");

					nightExpulLed = json.getInt("night_expul_led");
					daytimeAlarmLed = json.getInt("daytime_alarm_led");
					daytimeAlarmSound = json.getInt("daytime_alarm_sound");

					daytimeExpulLed = json.getInt("daytime_expul_led");
					// Each mode marks one of the three choosers as selected and the other two as
					// unselected. Both switch groups are refreshed in every case. A mode outside 0
					// to 2 updates the cached fields but no image.
					switch (mode){
						case 0:
							lightingModeImg.setImageResource(R.drawable.guide_btn_choose);
							allDayModeImg.setImageResource(R.drawable.guide_btn_choose_un);
							nightAlarmModeImg.setImageResource(R.drawable.guide_btn_choose_un);
							updateNightAlarmImages(nightAlarmLed, nightAlarmSound, nightExpulLed);
							updateDaytimeAlarmImages(daytimeAlarmLed, daytimeAlarmSound, daytimeExpulLed);
							break;
						case 1:
							lightingModeImg.setImageResource(R.drawable.guide_btn_choose_un);
							allDayModeImg.setImageResource(R.drawable.guide_btn_choose_un);
							nightAlarmModeImg.setImageResource(R.drawable.guide_btn_choose);
							updateNightAlarmImages(nightAlarmLed, nightAlarmSound, nightExpulLed);
							updateDaytimeAlarmImages(daytimeAlarmLed, daytimeAlarmSound, daytimeExpulLed);
							break;
						case 2:
							lightingModeImg.setImageResource(R.drawable.guide_btn_choose_un);
							allDayModeImg.setImageResource(R.drawable.guide_btn_choose);
							nightAlarmModeImg.setImageResource(R.drawable.guide_btn_choose_un);
							updateNightAlarmImages(nightAlarmLed, nightAlarmSound, nightExpulLed);
							updateDaytimeAlarmImages(daytimeAlarmLed, daytimeAlarmSound, daytimeExpulLed);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this, R.string.HuoQuXinXiShiBai, Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this, R.string.SheZhiXinXiShiBai, Toast.LENGTH_SHORT);
				break;
			// After a successful write, PIR info is read again, so the cached mode and flags, and
			// the images, follow the device.
			case 3:
				ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
				CPPPPIPCChannelManagement.getInstance().getPirInfomation(uid);
				break;
			// Fires three seconds after showLoadingDialog. removeMessages discards later queued
			// timeouts, so with taps at 0 s and 2 s the dialog closes at 3 s, only one second
			// after the second show.
			case 1234:
				// loading dialog timeout
				removeMessages(1234);
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				break;
			case 11:
				// msg.obj is the linger Editable, so its current text is parsed at delivery time.
				int sensitive = Integer.parseInt(msg.obj.toString());
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, sensitive);
				break;
				case 12:
					int time = Integer.parseInt(msg.obj.toString());
					// Like the seek bar and the dialog options, this stores pirMirror before the
					// write and passes pirSensitivity through unchanged.
					deviceInfo.pirMirror = time;
					CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)time);
					break;
				case 13:
				// The Integer posted by registerSensitiveCallback is unboxed here. lingerEdit is
				// null outside the low-power G/Q layout.
				int level = (int) msg.obj;
					//灵敏度值
					if(lingerEdit!=null){
						lingerEdit.setText(""+level);
					}
				break;

			}
		}
	};
	/**
	 * Only the values 1 (on) and 0 (off) change an image; any other value leaves the previous
	 * image. The parameters shadow the cached fields of the same names.
	 */
	public void updateNightAlarmImages(int nightAlarmLed,int nightAlarmSound,int nightExpulLed){
		if(nightAlarmLed==1){
			nightAlarmLedImg.setImageResource(R.drawable.setting_switch_on);
		}else if(nightAlarmLed == 0){
			nightAlarmLedImg.setImageResource(R.drawable.setting_switch_off);
		}
		if(nightAlarmSound==1){
			nightAlarmSoundImg.setImageResource(R.drawable.setting_switch_on);
		}else if(nightAlarmSound == 0){
			nightAlarmSoundImg.setImageResource(R.drawable.setting_switch_off);
		}
		if(nightExpulLed==1){
			nightExpulLedImg.setImageResource(R.drawable.setting_switch_on);
		}else if(nightExpulLed == 0){
			nightExpulLedImg.setImageResource(R.drawable.setting_switch_off);
		}
	}
	/**
	 * The all-day counterpart of updateNightAlarmImages: 1 turns an image on, 0 turns it off, and
	 * any other value changes nothing.
	 */
	public void updateDaytimeAlarmImages(int daytimeAlarmLed,int daytimeAlarmSound,int daytimeExpulLed){
		if(daytimeAlarmLed==1){
			allDayAlarmLedImg.setImageResource(R.drawable.setting_switch_on);;
		}else if(daytimeAlarmLed == 0){
			allDayAlarmLedImg.setImageResource(R.drawable.setting_switch_off);
		}
		if(daytimeAlarmSound==1){
			allDayAlarmSoundImg.setImageResource(R.drawable.setting_switch_on);
		}else if(daytimeAlarmSound == 0){
			allDayAlarmSoundImg.setImageResource(R.drawable.setting_switch_off);
		}
		if(daytimeExpulLed==1){
			allDayExpulLedImg.setImageResource(R.drawable.setting_switch_on);
		}else if(daytimeExpulLed == 0){
			allDayExpulLedImg.setImageResource(R.drawable.setting_switch_off);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the system-parameter callback is dropped here, so onSetContrast stops while the
		// screen is paused. The JSON listener stays until onDestroy, and onResume registers both
		// again.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
	}
	/**
	 * Works only while the cached mode is 1. The image changes before the device answers, and the
	 * cached flag is left alone: it changes when the JSON reply that follows message 3 arrives.
	 * The trailing -1 is passed through as is.
	 */
	public void setNightAlarmSwitch(String key, int value, ImageView img){
		if(mode!=1){
			ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this,R.string.QingXianKaiQiYeWanJBMO, Toast.LENGTH_SHORT);
			return;
		}
		if(value==0){
			img.setImageResource(R.drawable.setting_switch_off);
		}else{
			img.setImageResource(R.drawable.setting_switch_on);
		}
		CPPPPIPCChannelManagement.getInstance(). setPirInformation(uid,key,value,-1);
	}
	/**
	 * The all-day counterpart of setNightAlarmSwitch, accepted only while the cached mode is 2.
	 */
	public void setDaytimeAlarmSwitch(String key, int value, ImageView img){
		if(mode!=2){
			ToastDialogUtil.showToastWithDuration(DoorBellWorkModeActivity.this, R.string.QingKaiQiQuanTianJingBMS, Toast.LENGTH_SHORT);
			return;
		}
		if(value==0){
			img.setImageResource(R.drawable.setting_switch_off);
		}else{
			img.setImageResource(R.drawable.setting_switch_on);
		}
		CPPPPIPCChannelManagement.getInstance(). setPirInformation(uid,key,value,-1);
	}
	/**
	 * Updates the three chooser images at once and sends "mode". The mode field itself changes
	 * only when the next JSON reply is handled, so the switch gates keep using the old mode until
	 * then.
	 */
	public void setWorkMode(int value, ImageView check, ImageView un1, ImageView un2){
		check.setImageResource(R.drawable.guide_btn_choose);
		un1.setImageResource(R.drawable.guide_btn_choose_un);
		un2.setImageResource(R.drawable.guide_btn_choose_un);
		CPPPPIPCChannelManagement.getInstance(). setPirInformation(uid,"mode",value,-1);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// The doorbell rows write PIR parameter 0, and the motion rows below write 1. Both update
		// the row images before the device replies and show the loading dialog.
		case R.id.doorbell_saving_power_rel:
		case R.id.doorbell_rel:
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(uid, 0);
			savingPowerImg.setVisibility(View.VISIBLE);
			smartImg.setVisibility(View.GONE);
			bellModeImg.setVisibility(View.VISIBLE);
			bellModeImg.setBackgroundResource(R.drawable.guide_btn_choose);
			motionImg.setBackgroundResource(R.drawable.guide_btn_choose_un);
			settingItemTv.setTextColor(getResources().getColor(R.color.blue_light));
			settingItemTv2.setTextColor(getResources().getColor(R.color.music_color));
			showLoadingDialog();
			break;
		case R.id.doorbell_smart_rel:
		case R.id.motion_rel:
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(uid, 1);
			savingPowerImg.setVisibility(View.GONE);
			smartImg.setVisibility(View.VISIBLE);
			bellModeImg.setBackgroundResource(R.drawable.guide_btn_choose_un);
			motionImg.setBackgroundResource(R.drawable.guide_btn_choose);
			motionImg.setVisibility(View.VISIBLE);
			settingItemTv.setTextColor(getResources().getColor(R.color.music_color));
			settingItemTv2.setTextColor(getResources().getColor(R.color.blue_light));
			showLoadingDialog();
			break;
		case R.id.pir_change_timedelay_ll:
			showDelayDialog();
			break;
		case R.id.pir_senstive_switch_img:

			// Sends the opposite of pirValue. Only the 1-to-0 path changes the image here.
			// pirValue itself flips in onSetContrast when the write succeeds. With -1, nothing is
			// sent, but the loading dialog still appears.
			if(pirValue == 0){
				//灵敏度开启
				CPPPPIPCChannelManagement.getInstance().SetPIRParam(uid, 1);
			}else if(pirValue == 1){
				//灵敏度关闭
				CPPPPIPCChannelManagement.getInstance().SetPIRParam(uid, 0);
				pirSensitiveSwitchImg.setImageResource(R.drawable.setting_switch_off);
			}
			showLoadingDialog();
			break;
		case R.id.lighting_mode_img:
			setWorkMode(0, lightingModeImg, nightAlarmModeImg, allDayModeImg);
			break;
		case R.id.night_alarm_mode_img:
			setWorkMode(1, nightAlarmModeImg, lightingModeImg, allDayModeImg);
			break;
			case R.id.night_alarm_jindeng_img:
				// Each alarm toggle sends the inverse of its cached flag, for example cached 0
				// sends 1, and lets setNightAlarmSwitch or setDaytimeAlarmSwitch apply the mode
				// gate.
				setNightAlarmSwitch("night_alarm_led", nightAlarmLed==0?1:0, nightAlarmLedImg);
				break;
			case R.id.night_alarm_jindi_img:
				setNightAlarmSwitch("night_alarm_sound", nightAlarmSound==0?1:0, nightAlarmSoundImg);
				break;
			case R.id.night_alarm_quzhudeng_img:
				setNightAlarmSwitch("night_expul_led", nightExpulLed==0?1:0, nightExpulLedImg);
				break;
			case R.id.all_day_alarm_mode_img:
				setWorkMode(2, allDayModeImg, lightingModeImg, nightAlarmModeImg);
				break;
			case R.id.all_day_alarm_jindeng_img:
				setDaytimeAlarmSwitch("daytime_alarm_led", daytimeAlarmLed==0?1:0, allDayAlarmLedImg);
				break;
			case R.id.all_day_alarm_jindi_img:
				setDaytimeAlarmSwitch("daytime_alarm_sound", daytimeAlarmSound==0?1:0, allDayAlarmSoundImg);
				break;
			case R.id.all_day_alarm_quzhudeng_img:
				setDaytimeAlarmSwitch("daytime_expul_led", daytimeExpulLed==0?1:0, allDayExpulLedImg);
				break;
			case R.id.default_tv:
				// Fills both fields with the defaults (linger 2, delay 30) and also writes those
				// same values to the device directly.
				lingerEdit.setText("2");
				delayEdit.setText("30");
				short senstive = 30;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,senstive);
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 2);
				break;
		}
		
	}
	
	
	/**
	 * The back control is hidden after show() is called. Each call queues another 1234 timeout
	 * three seconds ahead.
	 */
	private void showLoadingDialog(){
		if (loadingDialog==null){
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setLoadingText(getString(R.string.MingLingZhiXingZhong));
		loadingDialog.show();
		loadingDialog.setBackVisible(false);
		messageHandler.sendEmptyMessageDelayed(1234, 3000);
	}
	
	/**
	 * Lists five delay choices that send 30, 60, 300, 600 and 900. Each choice stores pirMirror,
	 * writes it and closes the dialog. The on-screen value changes only when onSetContrast later
	 * calls showDelayValue.
	 */
	public void showDelayDialog() {
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		View contentview = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentview);
		
		TextView titleTv = (TextView) contentview.findViewById(R.id.setting_title_tv);
		TextView options01Tv = (TextView) contentview.findViewById(R.id.options01_tv);
		TextView options02Tv = (TextView) contentview.findViewById(R.id.options02_tv);
		TextView options03Tv = (TextView) contentview.findViewById(R.id.options03_tv);
		TextView options04Tv = (TextView) contentview.findViewById(R.id.options04_tv);
		TextView options05Tv = (TextView) contentview.findViewById(R.id.options05_tv);
		
		titleTv.setText(getString(R.string.HongWaiBaoJingShiYan));
		options01Tv.setText(getString(R.string.s30));
		options01Tv.setVisibility(View.VISIBLE);
		options02Tv.setText(getString(R.string.min1));
		options02Tv.setVisibility(View.VISIBLE);
		options03Tv.setText(getString(R.string.min5));
		options03Tv.setVisibility(View.VISIBLE);
		options04Tv.setText(getString(R.string.min10));
		options04Tv.setVisibility(View.VISIBLE);
		options05Tv.setText(getString(R.string.min15));
		options05Tv.setVisibility(View.VISIBLE);
		
		// Reads back the value that showDelayValue last stored. The seeded "0" or any unlisted
		// value highlights no option.
		int onTimedelay = Integer.parseInt(timedelayValueTv.getText().toString().trim());
		switch (onTimedelay){
		case 30:
			options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 60:
			options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 300:
			options03Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 600:
			options04Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 900:
			options05Tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		options01Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceInfo.pirMirror = 30;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)30);
				dialog.dismiss();
			}
		});
		options02Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceInfo.pirMirror = 60;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)60);
				dialog.dismiss();
			}
		});
		options03Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceInfo.pirMirror = 300;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)300);
				dialog.dismiss();
			}
		});
		options04Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceInfo.pirMirror = 600;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)600);
				dialog.dismiss();
			}
		});
		options05Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceInfo.pirMirror = 900;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity,0,(short)900);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Recognizes only the five dialog values; anything else leaves both text views as they were.
	 * For example, 60 shows R.string.min1 and "60", while 45 changes nothing.
	 */
	public void showDelayValue(int onTimedelay){
		switch (onTimedelay){
		case 30:
			timedelayTv.setText(R.string.s30);
			timedelayValueTv.setText("30");
			break;
		case 60:
			timedelayTv.setText(R.string.min1);
			timedelayValueTv.setText("60");
			break;
		case 300:
			timedelayTv.setText(R.string.min5);
			timedelayValueTv.setText("300");
			break;
		case 600:
			timedelayTv.setText(R.string.min10);
			timedelayValueTv.setText("600");
			break;
		case 900:
			timedelayTv.setText(R.string.min15);
			timedelayValueTv.setText("900");
			break;
		}
	}

	/**
	 * This override and the others through onSwitch, apart from onSetContrast, have empty bodies,
	 * so those events are ignored while this screen is registered.
	 */
	@Override
	public void onSystemInfo(DeviceSettings deviceSettings) {

	}

	@Override
	public void onConfigUpdate(String uid, String apMode, String channel, int rotation, int mirror, int flip, int microphone, int speaker, int ledEnabled, int tripwire, int doorbell, int infraredSensor, int stateIndicator, int infraredLed, int motionDetection, int infraredMode, int autoUpdate, int patrol, int cameraControl, int hdr, int pirAlarmSound, int alarmSoundLevel, int nvrAlarmSound, int relay, int nvrCommandLed, int powerFrequency, int orMode, int value25, int value26, int value27) {

	}

	@Override
	public void onLongConfigUpdate(String uid, String ddns, String wlan, int wirelessScan, int scanCount, int wirelessEnabled, int talkback, int echoCancellation, int dayMode, int timeOsdOverlay, int ftpUploadInterval, int snapSwitch, int snapEnabled, int snapFileSize, int maxIrLights, int chipType, int sdSupported, int autoReboot, int wifiOptimize, int recordSupported, int analogNvr, int wifiBand, int doorbellMode, int recordSourceType, int streamMode, int enabledFlags, int value24, int value25, int value26, byte[] enabledFlags2, String dnsSetting, String gatewaySetting, String nameServerSetting, String primaryDnsSetting, String secondaryDnsSetting, int pppoeEnabled) {

	}

	@Override
	public void onStringConfigUpdate(String uid, String pppoeUsername, String pppoePassword, String ftpHost, String ftpUsername, String ftpPassword, String ftpPort, byte[] ftpSettings) {

	}

	@Override
	public void onBinaryData(String uid, byte[] data, int reserved) {

	}

	@Override
	public void onStreamData(String uid, byte[] data, int length, int type, int timestamp, int frameRate, int width, int height, int flags) {

	}

	@Override
	public void onStreamDataEx(String uid, byte[] data, int length, int type, int timestamp, int frameRate, int width, int height, int flags1, int flags2) {

	}

	@Override
	public void onConnectionToggle(boolean enabled) {

	}

	@Override
	public void onStatusChanged(String uid, int status, int state) {

	}

	@Override
	public void onBinaryReply(String uid, byte[] data, int length) {

	}

	@Override
	public void onRecordData(String uid, byte[] data, int length, int type, int timestamp, int frameRate, int width, int height, int flags) {

	}

	@Override
	public void onEnableFlag(boolean enabled) {

	}

	@Override
	public void onSettingChanged(String uid, int type, int value) {

	}

	@Override
	public void onSetResolution(String uid, int user, int pwd) {

	}

	@Override
	public void onSetBrightness(String uid, int user, int pwd) {

	}

	/**
	 * Handles replies to PIR reads and writes. The early return drops calls made while another
	 * activity is on top, or made for another uid. The remaining work runs on the UI thread.
	 */
	@Override
	public void onSetContrast(final String uid, final int user, final int pwd) {
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())
				|| !uid.equals(this.uid)) {
			return;
		}

		DoorBellWorkModeActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A pwd from 0 to 255 is handled as a read reply, with user as the delay. When
				// delayEdit exists and user is below 301, user goes into that field. Otherwise it
				// goes to the seek bar and the delay labels. For example, user 60 on the doorbell
				// layout shows R.string.min1.
				if(pwd>=0&&pwd<=255){
					if(delayEdit!=null){
						if(user<301){
							// detach the watcher so the device value is not sent back
							delayEdit.removeTextChangedListener(delayWatcher);
							delayEdit.setText(""+user);
							delayEdit.addTextChangedListener(delayWatcher);
						}
					}else{
						if(pirSensitiveSeekbar!=null){
							pirSensitiveSeekbar.setProgress(user);
							startSensitiveTv.setText(user+"S");

						}
						showDelayValue(user);
					}

				}else if(pwd==-999){
					if(user==0){
						if(pirSensitiveSeekbar!=null){
							pirSensitiveSeekbar.setProgress(deviceInfo.pirMirror);
							startSensitiveTv.setText(deviceInfo.pirMirror+"S");

						}
						showDelayValue(deviceInfo.pirMirror);
						showShortToast(R.string.XiuGaiChengGong);
					}else{
						showShortToast(R.string.XiuGaiShiBai);
					}
				}else{
					// A successful switch write flips pirValue locally and re-reads the PIR JSON.
					// This toggle only happens for low-power devices with the low-power layout, and only when pirValue is 0
					// or 1, so -1 stays as it is.
					if(user==0){
						if(deviceInfo.isLowPowerDevice()&&(DeviceFeatureFlags.isModelSetG()||DeviceFeatureFlags.isModelSetQ())){
							if(pirValue == 0){
								//灵敏度开启
								pirValue = 1;
								pirSensitiveSwitchImg.setImageResource(R.drawable.setting_switch_on);
								CPPPPIPCChannelManagement.getInstance().getPirInfomation(uid);
							}else if(pirValue == 1){
								//灵敏度关闭
								pirValue = 0;
								pirSensitiveSwitchImg.setImageResource(R.drawable.setting_switch_off);
								CPPPPIPCChannelManagement.getInstance().getPirInfomation(uid);
							}
						}
					}else{
						showShortToast(R.string.XiuGaiShiBai);
					}
				}
			}
		});
		}
		

	@Override
	public void onSetSaturation(String uid, int user, int pwd) {

	}

	@Override
	public void onSetHue(String uid, int user, int pwd) {

	}
	

	@Override
	public void onSetVolume(String uid, int user, int pwd) {

	}

	@Override
	public void onSetMicVolume(String uid, int user, int pwd) {

	}

	@Override
	public void onSetFlip(String uid, int user, int pwd) {

	}

	@Override
	public void onSetMirror(String uid, int user, int pwd) {

	}

	@Override
	public void onSetRotation(String uid, int user, int pwd) {

	}

	@Override
	public void onSetFrameRate(String uid, int user, int pwd) {

	}

	@Override
	public void onSetBitrate(String uid, int user, int pwd) {

	}

	@Override
	public void onSetPowerFrequency(String uid, int user, int pwd) {

	}

	@Override
	public void onCounter(String uid, int totalSize, int freeSpace) {

	}

	@Override
	public void onAccountInfo(String uid, NvrVersionInfo info) {

	}

	@Override
	public void onSwitch(boolean enabled) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonDispatcher.getInstance().setListener(null);
		// Clears pending 11, 12, 13 and 1234 messages so that none of them fires after the
		// activity is gone.
		messageHandler.removeCallbacksAndMessages(null);
	}

}
