package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.DeviceSettingManager;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.VisibilityCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.math.BigDecimal;

public class DeviceIpcSettingActivity extends com.sylato.base.BaseActivity implements OnClickListener, OnSeekBarChangeListener, BaseActivity.DeviceCallback, ListCallback, PlaybackCallback
{

	private ProgressOverlay loadingDialog;
	private TextView displayUnitsView;
	private String deviceName;
	private TextView nameText;
	String deviceUid;
	private RelativeLayout modeLayout;
	private  RelativeLayout delayLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout humidityRl;
	RelativeLayout alarmRow;
	RelativeLayout autoStatusLayout;
	ImageView humanDetectionIv;
	TextView humanDelayTv;
	private RelativeLayout alarmRl;
	private RelativeLayout extraRl;

	/**
	 * 设备实体类
	 */
	private DeviceInfo deviceInfo;

	private boolean windowFocused = false;

	public int alarmState = 0;
	public int retryCount = 0;

	private boolean dialogShowing = false;

	private boolean dstEnabled = false;

	private long lastActiveTime = 0L;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This is set on every focus change, including when focus is lost.
		windowFocused = true;
	}

	private void applyViewVisibility() {
		if(deviceInfo.getCe()==1||deviceInfo.getCt()==1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}else{
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		delayLayout.setVisibility(View.GONE);
		if (deviceInfo.getCi() == 0) {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		}

		if (deviceInfo.getCw() == 0) {

			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
		}
		// With getCd() of 0 every mode row is hidden.
		if (deviceInfo.getCd() == 0) {
			modeLayout.setVisibility(View.GONE);
			humidityRl.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			// extraRl may not exist in the layout, so it is touched only when present and
			// isModelSetV2() holds.
			if(null!=extraRl&&DeviceFeatureFlags.isModelSetV2()){
				extraRl.setVisibility(View.GONE);
			}
		} else {
			modeLayout.setVisibility(View.VISIBLE);
			// With getCd() non-zero, the humidity and bottom rows are shown only when the sensor
			// is enabled and pirEnable is 1. Otherwise they keep their current visibility.
			if(deviceInfo.sensorEnabled && deviceInfo.pirEnable == 1) {
				humidityRl.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if(null!=extraRl&&DeviceFeatureFlags.isModelSetV2()){
					extraRl.setVisibility(View.VISIBLE);
				}
			}

		}
		if(deviceInfo.cfgBat == 1 || deviceInfo.sensorEnabled){
			alarmRl.setVisibility(View.VISIBLE);
		}else{
			alarmRl.setVisibility(View.GONE);
		}
		((RelativeLayout)findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);

		((RelativeLayout)findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);


	}






	public void registerSettingCallback(){
		DeviceSettingManager.getInstance().registerListener(new VisibilityCallback() {
			@Override
			public void onResult(final boolean success) {
				// The result may arrive off the UI thread, and toasts and views need the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success){
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,R.string.XiuGaiChengGong);
							// On success the settings are re-read so the screen shows what the
							// device now holds.
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
						}else{
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,R.string.XiuGaiShiBai);
						}
					}
				});

			}
		});

	}




	private void showCalibrateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.calibrate_layout,null);
		dialog.setView(view);
		// tempUnit 1 is Celsius and 0 is Fahrenheit, matching the unit dialog below.
		boolean tempUnit = (deviceInfo.tempUnit ==1)?true:false;
		TextView tempture_tv = (TextView) view.findViewById(R.id.tempture_tv);
		TextView save_tv = (TextView) view.findViewById(R.id.save_tv);
		TextView reset_tv = (TextView) view.findViewById(R.id.reset_tv);
		TextView temperature_until_tv = (TextView) view.findViewById(R.id.temperature_until_tv);
		ImageView calendar_off_img = (ImageView) view.findViewById(R.id.calendar_off_img);
		ImageView calendar_on_img = (ImageView) view.findViewById(R.id.calendar_on_img);
		if (tempUnit) {
			// cfgEu is in hundredths of °C, e.g. 250 is shown as 2.5.
			tempture_tv.setText(StringUtil.format(deviceInfo.cfgEu/100.f)+"");
			temperature_until_tv.setText("℃");
		} else {
			// This scales by 1.8 with no +32, so the value is shown as a temperature difference:
			// 250 is shown as 4.5.
			tempture_tv.setText(StringUtil.format(deviceInfo.cfgEu/100.f*1.8f)+"");
			temperature_until_tv.setText("°F");
		}
		calendar_off_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 减号
				adjustTemperature(false, tempture_tv);
			}
		});
		calendar_on_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 加号
				adjustTemperature(true, tempture_tv);
			}
		});

		// holding a button for more than a second keeps stepping the value
		calendar_off_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The first touch event only starts the timer. Returning false keeps the click
				// listener firing, so a tap still steps once. After 1 s, each further touch event
				// steps again, and ACTION_UP clears the timer.
				if(lastActionTime==0){
					lastActionTime = System.currentTimeMillis();
					return false;
				}
				if (System.currentTimeMillis() - lastActionTime > 1000) {
					adjustTemperature(false, tempture_tv);
				}
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					lastActionTime = 0;
					return false;
				}
				return false;
			}
		});
		calendar_on_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(lastActionTime==0){
					lastActionTime = System.currentTimeMillis();
					return false;
				}
				if (System.currentTimeMillis() - lastActionTime > 1000){
					adjustTemperature(true, tempture_tv);
				}
				int action = event.getAction();
				if (action ==MotionEvent.ACTION_UP) {
					lastActionTime = 0;
					return false;
				}
				return false;
			}
		});


		final boolean isCelsius = tempUnit;
		reset_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// Both units reset to 0.0, because zero compensation reads the same in either
				// unit.
				if (isCelsius) {
					tempture_tv.setText("0.0");
				} else {
					tempture_tv.setText("0.0");
				}
				// Zero is sent before dismissing, and the temperature info is then re-read so the
				// device's value replaces the local one.
				CPPPPIPCChannelManagement.getInstance().setTemperatureCompensate(deviceInfo.deviceUid, (int) 0);
				dialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);

			}
		});
		save_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// The field must hold a plain number, as written by adjustTemperature or reset.
				// Other text makes parseDouble throw NumberFormatException.
				double result =  Double.parseDouble(tempture_tv.getText().toString().trim());
				int save_result = 0;
				if (!isCelsius) {
					result = StringUtil.toCelsius(result);
				}
				// The cast truncates toward zero instead of rounding. The value sent is hundredths
				// of °C, e.g. 2.5 °C becomes 250.
				save_result = (int)(result*100);


				AppLog.logDebugSimple("补偿>>>>>>" + save_result);
				// This is the same ±10000 limit adjustTemperature uses. Out-of-range input shows
				// the failure toast, resets the field to 0.0 and sends nothing.
				if (save_result > 10000 || save_result < -10000) {
					showToast(getString(R.string.XiuGaiShiBai) + "");
					if (isCelsius) {
						tempture_tv.setText("0.0");
					} else {
						tempture_tv.setText("0.0");
					}
					return;
				}
				CPPPPIPCChannelManagement.getInstance().setTemperatureCompensate(deviceInfo.deviceUid, (int) save_result);
				dialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);
			}
		});
		dialog.show();
	}
	/**
	 * Both touch listeners share this timer. 0 means no press is being timed.
	 */
	long lastActionTime = 0;
	/**
	 * The steps are built from String.valueOf(0.1f), which is "0.1", so the BigDecimal is exactly
	 * 0.1. Repeated presses then give 0.3 instead of 0.30000000000000004.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(1/10f));
	BigDecimal stepDown = new BigDecimal(String.valueOf(-1/10f));
	public void adjustTemperature(boolean isAdd,final TextView tempture_tv) {
		double oldValue = Double.parseDouble(tempture_tv.getText().toString().trim());
		// This goes through String.valueOf for the same reason, so the decimal matches the shown
		// text rather than the binary double.
		BigDecimal decimal = new BigDecimal(String.valueOf(oldValue));
		double value = isAdd?decimal.add(stepValue).doubleValue():decimal.add(stepDown).doubleValue();
		boolean isCelsius = (deviceInfo.tempUnit ==1)?true:false;
		// saveValue is in hundredths of a degree Celsius, the unit setTemperatureCompensate takes.
		// Fahrenheit text is passed through StringUtil.toCelsius first. The ±10000 limit (±100.00
		// °C) rejects the step and leaves the field unchanged.
		float saveValue = isCelsius?(int)(value*100):(int)(StringUtil.toCelsius(value)*100);
		if (saveValue > 10000 || saveValue < -10000) {
			return;
		}
		tempture_tv.setText(value+"");
	}
	private void showTemperatureUnitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,null);
		dialog.setView(view);
		TextView setting_title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView setting_title_hint_tv = (TextView) view.findViewById(R.id.setting_title_hint_tv);
		TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
		setting_title_tv.setText(getString(R.string.XianShiDanWei));
		options01_tv.setText("℃");
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText("℉");
		options02_tv.setVisibility(View.VISIBLE);
		// This highlights the current unit: 0 marks ℉ and 1 marks ℃. Any other value highlights
		// neither.
		switch (deviceInfo.tempUnit) {
			case 0:
				options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 1:
				options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// The local unit is set before the device replies. The re-read right after
				// refreshes it from the device.
				deviceInfo.tempUnit =1;
				// The seventh argument carries the unit (1 = ℃). The cfg values are passed back as
				// currently held.
				CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceInfo.deviceUid,1,0,0,0,0,1,deviceInfo.cfgEy,deviceInfo.cfgEz,deviceInfo.cfgEx,deviceInfo.cfgEv);
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				deviceInfo.tempUnit =0;
				CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceInfo.deviceUid,1,0,0,0,0,0,deviceInfo.cfgEy,deviceInfo.cfgEz,deviceInfo.cfgEx,deviceInfo.cfgEv);
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);
				dialog.dismiss();
			}
		});
		dialog.show();

	}


	class IdleTimeoutThread extends Thread
	{
		/**
		 * This must be assigned before start(), because run() dereferences it on every pass.
		 */
		DeviceIpcSettingActivity activity;
		@Override
		public void run(){
			// The loop polls until finished is set. Only the 60 s branch sets finished, after
			// posting message 1 to timeoutHandler once.
			do{
				long println = System.currentTimeMillis();
				if(println - activity.lastActiveTime > 50000){
					if (activity.alarmSent == false){}
				}
				if(println - activity.lastActiveTime > 60000){
					if (activity.alarmSent == false)
					{
						Message message = new Message();
						message.what = 1;
						activity.timeoutHandler.sendMessage(message);
						activity.alarmSent = false;
						activity.finished = true;
					}
					// The idle clock is restarted whenever the 60 s limit is passed.
					activity.lastActiveTime = System.currentTimeMillis();
				}
				if(activity.finished)break;
			}while(true);
		}
	}

	private void initHumanDetection(){
		// Views are looked up only while null, so repeated calls reuse them.
		if(alarmRow == null) {
			alarmRow = (RelativeLayout) findViewById(R.id.humandetection_rl);
		}
		if(alarmRow!=null){
			alarmRow.setOnClickListener(this);
		}

		if(autoStatusLayout==null){
			autoStatusLayout = (RelativeLayout) findViewById(R.id.humandetection_timedelay_rl);
		}
		if(autoStatusLayout!=null){
			autoStatusLayout.setOnClickListener(this);
		}
		// The click listener is attached only on the first successful lookup of this view.
		if(humanDetectionIv ==null){
			humanDetectionIv = (ImageView) findViewById(R.id.humandetection_iv);
			if(humanDetectionIv!=null){
				humanDetectionIv.setOnClickListener(this);
			}
		}
		if(humanDelayTv ==null){
			humanDelayTv = (TextView) findViewById(R.id.humandetection_timedelay_tv);
		}
		// The rows appear and the result callback is registered only when getEN() is 1.
		if (deviceInfo.getEN() == 1) {
			if(alarmRow!=null)
				alarmRow.setVisibility(View.VISIBLE);
			if(autoStatusLayout!=null) {
				autoStatusLayout.setVisibility(View.VISIBLE);
			}
			if(humanDetectionIv!=null) {
				setSwitchImage(humanDetectionIv, deviceInfo.isEO());
			}
			if(humanDelayTv!=null) {
				setHumanDelayText(deviceInfo.getEM());
			}
			registerSettingCallback();
		}else{
			if(alarmRow!=null)
				alarmRow.setVisibility(View.GONE);
			if(autoStatusLayout!=null) {
				autoStatusLayout.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * The value is in seconds. The five dialog presets use their labels, and anything else is
	 * shown raw, e.g. 45 becomes "45s".
	 */
	public void setHumanDelayText(int value){
		if(humanDelayTv==null)return;
		switch (value){
			case 20:
				humanDelayTv.setText("20s");
				break;
			case 60:
				humanDelayTv.setText(R.string.min1);
				break;
			case 300:
				humanDelayTv.setText(R.string.min5);
				break;
			case 600:
				humanDelayTv.setText(R.string.min10);
				break;
			case 900:
				humanDelayTv.setText(R.string.min15);
				break;
			default:
				humanDelayTv.setText(value+"s");
				break;

		}
	}

	private void sendHumanDetectionParam(){
		// This sends the inverse of the current isEO state and keeps the current delay.
		if(deviceInfo.isEO()) {
			CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceUid, 0, deviceInfo.getEM());
		}else{
			CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceUid, 1, deviceInfo.getEM());
		}
	}

	private boolean humanDetectionOn = false;
	private int irParam = -1;
	private int infraredLightMode = -1;

	public void showHumanDelayDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,null);
		dialog.setView(view);
		TextView setting_title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView setting_title_hint_tv = (TextView) view.findViewById(R.id.setting_title_hint_tv);
		TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) view.findViewById(R.id.options04_tv);
		TextView options05_tv = (TextView) view.findViewById(R.id.options05_tv);
		setting_title_tv.setText(getString(R.string.YouRenYiDongShiYan));
		options01_tv.setText("20s");
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.min1));//=60
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.min5));//=300
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.min10));//=600
		options04_tv.setVisibility(View.VISIBLE);
		options05_tv.setText(getString(R.string.min15));//=900
		options05_tv.setVisibility(View.VISIBLE);
		// Only a delay equal to one of the five presets gets a highlighted option.
		switch (deviceInfo.getEM()) {
			case 20:
				options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 60:
				options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 300:
				options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 600:
				options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 900:
				options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// Each option keeps the current on/off state and changes only the delay.
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isEO()?1:0,20);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isEO()?1:0,60);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isEO()?1:0,300);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isEO()?1:0,600);
				dialog.dismiss();
			}
		});
		options05_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isEO()?1:0,900);
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
