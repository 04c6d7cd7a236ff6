/*
 * Shows and edits the temperature settings of one device, found by the "uid" intent extra through
 * DeviceListFragment.getDeviceByUid. Values are read by sending get requests through
 * CPPPPIPCChannelManagement. Replies arrive through listeners that onResume registers on
 * TemperatureManager, SearchDispatcher, ReplyDispatcher and ErrorDispatcher; these copy values
 * into the shared DeviceInfo and update views on the UI thread. Buttons, seek bars and the time
 * picker first change DeviceInfo fields, then send a set request, usually followed by a get so the
 * screen is redrawn from the device's answer. Typed thresholds are checked, then queued in
 * SettingHandler with a 20 ms delay and sent in hundredths of a degree Celsius.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.push.TemperatureManager;
import com.baidu.push.TemperatureCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ErrorDispatcher;
import com.sylato.manager.JsonDispatcher;
import com.sylato.manager.ReplyDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.callback.EnableCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.callback.StringIntCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 体温计工作模式
 */
public class TempertureWorkModeActivity extends BaseActivity implements OnClickListener {


	/**
	 * Sensitivity bar with range 0 to 6, set in initViews, the same range the jian and jia buttons
	 * keep for tempSensitivity.
	 */
	SeekBar accuracySeekBar;
	/**
	 * Volume bar with range 0 to 255; code moves it only from refreshSettings' onDeviceInfo, and
	 * only when the reported volume is not negative.
	 */
	SeekBar volumeSeekBar;
	/**
	 * Body width bar with range 0 to 5, matching the bounds used by the body_jian and body_jia
	 * buttons.
	 */
	SeekBar bodySeekBar;
	/**
	 * Hidden in initViews and made visible only when onStartCheckParams delivers the start-check
	 * values.
	 */
	RelativeLayout accuracyLayout;
	RelativeLayout measureLayout;
	LinearLayout bodyLayout;
	/**
	 * Device id from the launching intent; most requests use it, while the seek bars and several
	 * buttons use deviceInfo.deviceUid instead.
	 */
	private String uid;
	/**
	 * Window start text made by DateTimeUtil.formatDurationHm in refreshSettings; it stays null
	 * until that listener fires, and showTimePicker splits it at the colon.
	 */
	private String startTime;
	private String endTime;
	private ImageView voiceImg;
	private ImageView feverAlarmImg;
	private ImageView lightImg;
	private ImageView tempUnitSwitchImg;
	private ImageView measureSwitchImg;
	private EditText temperatureEdit;
	private EditText startCheckEdit;
	private TextView defaultTv;
	private TextView startCheckDefaultTv;
	private TextView defaultActionResetTv;
	private TextWatcher temperatureWatcher;
	private TextWatcher startCheckWatcher;
	private TextView startCheckUnitTv;
	private TextView temperatureUnitTv;
	private TextView bodyMinusTv;
	private TextView bodyPlusTv;
	private TextView minusTv;
	private TextView plusTv;
	private TextView volumePlusTv;
	private TextView volumeMinusTv;
	private DeviceInfo deviceInfo;

	private TextView measureTimeTv;
	private TextView measureTimeResetTv;

	/**
	 * Carries the delayed threshold writes: what 12 holds the alarm threshold text and 65299 the
	 * start-check minimum, each posted 20 ms after the text passes validation.
	 */
	private final SettingHandler handler = new SettingHandler(this);

	private LoadingDialog loadingDialog;
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	/**
	 * Zero-padded picker entries built in onCreate: hourList holds "00" to "23" and minuteList
	 * "00" to "59".
	 */
	private List<String> hourList = new ArrayList<String>();
	private List<String> minuteList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kannsky_temperture_work_mode);

		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		// May return null; initViews then sets up none of the device-specific views, and those
		// fields stay null.
		deviceInfo = DeviceListFragment.getDeviceByUid(uid);
		// onResume sends the same request again after installing its TemperatureManager callback.
		CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(uid);
		// One loop fills both lists; only i below 24 also adds an hour. Values under 10 get a
		// leading zero, so 7 becomes "07" and 45 stays "45".
		for (int i = 0; i < 60; i++) {
			// 小时
			if (i < 24) {
				hourList.add(i < 10 ? "0" + i : "" + i);
			}
			// 分钟
			minuteList.add(i < 10 ? "0" + i : "" + i);
		}

		initViews();
	}

	public void initViews() {
		// Common
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("" + getString(R.string.CaoZuoSheZhi));

		ImageView volumeImg = (ImageView) findViewById(R.id.volume_img);

		// Closes the screen; onPause then detaches the temperature and error listeners.
		findViewById(R.id.left_ll).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Sends the threshold text through onItemClicked, which validates it and queues message 12
		// rather than sending directly.
		findViewById(R.id.temprature_edit_ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String editString = temperatureEdit.getText()
								.toString();
						onItemClicked(editString);
					}
				});

		// Same path for the start-check minimum, ending in message 65299.
		findViewById(R.id.startcheck_ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String editString = startCheckEdit.getText()
								.toString();
						applyStartCheckThreshold(editString);
					}
				});

		// Every view below, and every listener that reads deviceInfo, is set up only when the
		// device was found.
		if (deviceInfo != null) {

			startCheckEdit = (EditText) findViewById(R.id.startcheck_temperture_edit);
			temperatureEdit = (EditText) findViewById(R.id.temprature_edit);
			defaultTv = (TextView) findViewById(R.id.default_tv);
			defaultTv.setOnClickListener(this);
			startCheckDefaultTv = (TextView) findViewById(R.id.startcheck_default_tv);
			startCheckDefaultTv.setOnClickListener(this);
			measureTimeTv = (TextView) findViewById(R.id.measure_time_tv);
			measureTimeTv.setOnClickListener(this);
			defaultActionResetTv = (TextView) findViewById(R.id.default_temperature_action_reset_tv);
			defaultActionResetTv.setOnClickListener(this);
			measureTimeResetTv = (TextView) findViewById(R.id.measure_time_reset_tv);
			measureTimeResetTv.setOnClickListener(this);

			temperatureUnitTv = (TextView) findViewById(R.id.temprature_until_tv);
			if (temperatureUnitTv != null) {
				// tempUnit 1 shows Celsius; any other value is treated as Fahrenheit here and in
				// every other unit check in this class.
				if (deviceInfo.tempUnit == 1) {
					temperatureUnitTv.setText("℃");
				} else {
					temperatureUnitTv.setText("°F");
				}
			}
			startCheckUnitTv = (TextView) findViewById(R.id.temperture_startcheck_tv);
			if (startCheckUnitTv != null) {
				if (deviceInfo.tempUnit == 1) {
					startCheckUnitTv.setText("℃");
				} else {
					startCheckUnitTv.setText("°F");
				}
			}

			// On the matching action it submits the text like the OK button; returning false
			// leaves the event unconsumed, so the editor also runs its default handling.
			temperatureEdit
					.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION) {
								String editString = temperatureEdit.getText()
										.toString();
								onItemClicked(editString);
							}
							return false;
						}
					});

			accuracyLayout = (RelativeLayout) findViewById(R.id.kannsky_accuracy_rel);
			accuracyLayout.setVisibility(View.GONE);
			accuracySeekBar = (SeekBar) findViewById(R.id.accuratey_bar);
			// Range 0 to 6; the jian and jia buttons in onClick keep tempSensitivity inside the
			// same range.
			accuracySeekBar.setMax(6);
			accuracySeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// Sent only when the finger is lifted, not while dragging, so one drag
							// gives one set request followed by one read-back.
							int progress = seekBar.getProgress();

							AppLog.logDebugSimple(" setTempertureSensitivity:   "
									+ seekBar.getProgress());
							CPPPPIPCChannelManagement.getInstance()
									.setTempertureSensitivity(
											deviceInfo.deviceUid, progress);
							CPPPPIPCChannelManagement.getInstance()
									.getTemperatureInfo(deviceInfo.deviceUid);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});

			volumeSeekBar = (SeekBar) findViewById(R.id.volume_bar);
			// Range 0 to 255; a dragged value therefore always stays inside it.
			volumeSeekBar.setMax(255);
			volumeSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							int progress = seekBar.getProgress();

							AppLog.logDebugSimple(" setTempertureSensitivity:   "
									+ seekBar.getProgress());
							// Sets the volume and then asks for it again.
							CPPPPIPCChannelManagement.getInstance().setTPVol(
									deviceInfo.deviceUid, progress);
							CPPPPIPCChannelManagement.getInstance().getTPVol(
									deviceInfo.deviceUid);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});

			bodySeekBar = (SeekBar) findViewById(R.id.body_bar);
			// Range 0 to 5, matching the body_jian and body_jia bounds.
			bodySeekBar.setMax(5);
			bodySeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							int progress = seekBar.getProgress();

							AppLog.logDebugSimple(" setBodyWidthLevel:   "
									+ seekBar.getProgress());
							CPPPPIPCChannelManagement.getInstance()
									.setBodyWidthLevel(deviceInfo.deviceUid,
											progress);
							CPPPPIPCChannelManagement.getInstance()
									.getBodyParmInfo(deviceInfo.deviceUid);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});

			bodyPlusTv = (TextView) findViewById(R.id.body_jia);
			bodyPlusTv.setOnClickListener(this);
			bodyMinusTv = (TextView) findViewById(R.id.body_jian);
			bodyMinusTv.setOnClickListener(this);
			volumePlusTv = (TextView) findViewById(R.id.jia_volume);
			volumePlusTv.setOnClickListener(this);
			volumeMinusTv = (TextView) findViewById(R.id.jian_volume);
			volumeMinusTv.setOnClickListener(this);
			plusTv = (TextView) findViewById(R.id.jia);
			plusTv.setOnClickListener(this);
			minusTv = (TextView) findViewById(R.id.jian);
			minusTv.setOnClickListener(this);

			voiceImg = (ImageView) findViewById(R.id.temperatureaction_voice_img);
			voiceImg.setOnClickListener(this);
			feverAlarmImg = (ImageView) findViewById(R.id.temperatureaction_feveralarm_img);
			feverAlarmImg.setOnClickListener(this);
			lightImg = (ImageView) findViewById(R.id.temperatureaction_light_img);
			lightImg.setOnClickListener(this);

			tempUnitSwitchImg = (ImageView) findViewById(R.id.temprature_tv_switch_img);
			tempUnitSwitchImg.setOnClickListener(this);

			measureSwitchImg = (ImageView) findViewById(R.id.measure_switch_img);
			measureSwitchImg.setOnClickListener(this);

			// Each change cancels a pending message 12 before revalidating, so during fast typing
			// only the latest text is written, 20 ms after the last edit.
			temperatureWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					handler.removeMessages(12);
					String string = s.toString();
					onItemClicked(string);
				}
			};

			// Same debounce for the start-check field, cancelling and reposting message 65299.
			startCheckWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					handler.removeMessages(65299);
					String string = s.toString();
					applyStartCheckThreshold(string);
				}
			};

			// volumeSupport 1 shows the volume buttons, bar and icon; any other value hides all
			// four.
			if (deviceInfo.volumeSupport == 1) {
				volumeMinusTv.setVisibility(View.VISIBLE);
				volumePlusTv.setVisibility(View.VISIBLE);
				volumeSeekBar.setVisibility(View.VISIBLE);
				volumeImg.setVisibility(View.VISIBLE);
			} else {
				volumeMinusTv.setVisibility(View.GONE);
				volumePlusTv.setVisibility(View.GONE);
				volumeSeekBar.setVisibility(View.GONE);
				volumeImg.setVisibility(View.GONE);
			}

			bodyLayout = (LinearLayout) findViewById(R.id.body_ll);
			measureLayout = (RelativeLayout) findViewById(R.id.measure_rel);

			// bodyMeasureSupport 1 shows both the body width row and the measurement window row;
			// any other value hides both.
			if (deviceInfo.bodyMeasureSupport == 1) {
				bodyLayout.setVisibility(View.VISIBLE);
				measureLayout.setVisibility(View.VISIBLE);
			} else {
				bodyLayout.setVisibility(View.GONE);
				measureLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Validates the alarm threshold text and queues it as message 12. Empty text, text ending in
	 * "." such as "37." while typing, and unparsable text do nothing; the parse error is swallowed
	 * by the catch. Values outside 0 to 50 °C, with both bounds allowed and Fahrenheit input
	 * converted before checking, make the field show the stored threshold instead. Example: "36.5"
	 * in Celsius is posted, "51" is replaced.
	 */
	private void onItemClicked(String value) {
		if (!StringUtil.isEmpty(value)) {
			try {
				if (value.endsWith(".")) {
					return;
				}
				double v = Double.parseDouble(value);
				if (deviceInfo.tempUnit == 1) {
					if (v > 50 || v < 0) {
						temperatureEdit.setText("" + deviceInfo.temperatureThreshold);
						return;
					}
				} else {
					if (StringUtil.fahrenheitToCelsius(v) > 50
							|| StringUtil.fahrenheitToCelsius(v) < 0) {
						temperatureEdit
								.setText("" + StringUtil.celsiusToFahrenheit((double) deviceInfo.temperatureThreshold));
						return;
					}
				}
				AppLog.logDebugSimple("阈值  value：" + v);
				// obtainMessage(12) sets what to 12, which the watcher cancels with
				// removeMessages(12); the raw text travels in obj and is parsed again in
				// SettingHandler.
				Message message = handler.obtainMessage(12);
				message.obj = value;
				handler.sendMessageDelayed(message, 20);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same checks as onItemClicked for the start-check minimum, falling back to
	 * deviceInfo.startCheckMinTemp when out of range and queuing message 65299.
	 */
	private void applyStartCheckThreshold(String value) {
		if (!StringUtil.isEmpty(value)) {
			try {
				if (value.endsWith(".")) {
					return;
				}
				double v = Double.parseDouble(value);
				if (deviceInfo.tempUnit == 1) {
					if (v > 50 || v < 0) {
						startCheckEdit.setText("" + deviceInfo.startCheckMinTemp);
						return;
					}
				} else {
					if (StringUtil.fahrenheitToCelsius(v) > 50
							|| StringUtil.fahrenheitToCelsius(v) < 0) {
						startCheckEdit
								.setText("" + StringUtil.celsiusToFahrenheit((double) deviceInfo.startCheckMinTemp));
						return;
					}
				}
				AppLog.logDebugSimple("阈值  value：" + v);
				Message message = handler.obtainMessage(65299);
				message.obj = value;
				handler.sendMessageDelayed(message, 20);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Asks for volume and body parameters and registers the listener that fills the volume
		// bar, body bar and measurement window.
		refreshSettings();

		// On success it re-reads the temperature info so the screen reflects the device; toasts
		// are posted with runOnUiThread so they run on the main thread whichever thread calls
		// back.
		ReplyDispatcher.getInstance().setListener(
				new EnableCallback() {
					@Override
					public void onFlag(boolean success) {
						if (success) {
							CPPPPIPCChannelManagement.getInstance()
									.getTemperatureInfo(uid);
							runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											showLongToast("" + getString(R.string.XiuGaiChengGong));
										}
									});
						} else {
							runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											showLongToast("" + getString(R.string.XiuGaiShiBai));
										}
									});
						}
					}
				});

		registerResultCallback();


		// Chooses one of two sleep-time values through DeviceFeatureFlags.isKeepAwakeEnabled and
		// passes it unchanged to the device.
		if (DeviceFeatureFlags.isKeepAwakeEnabled()) {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(uid, 86400);
		} else {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(uid, 200);
		}

		// Asked again now that the reply listeners above are in place; the answer is handled by
		// onTemperatureInfo below.
		CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(uid);
		// onTemperatureInfo and onTemperatureSetResult drop any reply whose callId differs from
		// deviceInfo.deviceUid, ignoring case.
		TemperatureManager.getInstance().setCallback(new TemperatureCallback() {

			@Override
			public void onTemperatureInfo(String callId, int threshold, int mode, int status,
					int light, int feverAlarm, int voice, int tempSwitch) {
				if (deviceInfo == null) {
					return;
				}
				if (!deviceInfo.deviceUid.equalsIgnoreCase(callId)) {
					return;
				}
				// Stores the reported values in the shared DeviceInfo first, so later toggles in
				// onClick start from the device's state; note the argument order differs from the
				// callback's own parameter order.
				deviceInfo.setTempConfig(threshold, mode, status, tempSwitch,
						voice, light, feverAlarm);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Detaches the watcher before setText so writing the reported value does
						// not run validation and queue a write back to the device.
						temperatureEdit.removeTextChangedListener(temperatureWatcher);
						if (deviceInfo.tempUnit == 1) {
							temperatureUnitTv.setText("℃");
						} else {
							temperatureUnitTv.setText("°F");
						}
						if (deviceInfo.tempUnit == 1) {
							// threshold is in hundredths of a degree Celsius: 3730 becomes 37.3
							// before formatTemperature, and for Fahrenheit the division happens
							// before conversion.
							temperatureEdit.setText("" + StringUtil.formatTemperature(threshold / 100.0f));
						} else {
							temperatureEdit.setText("" + StringUtil.formatTemperature(StringUtil.celsiusToFahrenheit(threshold / 100.0f)));
						}

						updateSwitches(tempSwitch, voice, feverAlarm, light);
					}
				});
			}

			@Override
			public void onTemperatureSetResult(final String callId, int result) {
				if (deviceInfo == null) {
					return;
				}
				if (!deviceInfo.deviceUid.equalsIgnoreCase(callId)) {
					return;
				}
				// Any result of 0 or above counts as success and triggers a read-back; a negative
				// result only shows the XiuGaiShiBai toast.
				if (result >= 0) {
					CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(uid);
					runOnUiThread(
							new Runnable() {

								@Override
								public void run() {
									showLongToast("" + getString(R.string.XiuGaiChengGong));
								}
							});
				} else {
					runOnUiThread(
							new Runnable() {

								@Override
								public void run() {
									showLongToast("" + getString(R.string.XiuGaiShiBai));
								}
							});
				}
			}


			@Override
			public void onStartCheckParams(String callId,
					int TP_param_MiniTemp, int TP_param_Sen) {
				if (deviceInfo != null) {
					// Stored without comparing callId to this device, unlike the two callbacks
					// above.
					deviceInfo.setStartCheckParams(TP_param_MiniTemp, TP_param_Sen);
				}
				AppLog.logDebugSimple("   TP_param_MiniTemp_Sensitivity:"
						+ TP_param_MiniTemp + "      result_Sen: "
						+ TP_param_Sen);
				runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								startCheckEdit
										.removeTextChangedListener(startCheckWatcher);
								// The first point where the sensitivity row is shown; without a
								// start-check reply it stays hidden.
								accuracyLayout.setVisibility(View.VISIBLE);
								if (deviceInfo.tempUnit == 1) {
									startCheckUnitTv.setText("℃");
								} else {
									startCheckUnitTv.setText("°F");
								}
								if (deviceInfo.tempUnit == 1) {
									// Same hundredths scale as the threshold: 3450 is shown as
									// 34.5 in Celsius.
									startCheckEdit.setText("" + StringUtil.formatTemperature(TP_param_MiniTemp / 100.0f));
								} else {
									startCheckEdit.setText("" + StringUtil.formatTemperature(StringUtil.celsiusToFahrenheit(TP_param_MiniTemp / 100.0f)));
								}
								// Setting progress from code calls the bar's empty
								// onProgressChanged, not onStopTrackingTouch, so no write is sent
								// back.
								accuracySeekBar.setProgress(TP_param_Sen);
							}
						});
			}

		});
	}

	/**
	 * Mirrors four on/off values onto their switch images; 1 shows on, 0 shows off, and any other
	 * value leaves the current image as it is.
	 */
	public void updateSwitches(int tempSwitch, int voice, int feverAlarm, int light) {

		if (tempSwitch == 1) {
			tempUnitSwitchImg.setImageResource(R.drawable.setting_switch_on);
		} else if (tempSwitch == 0) {
			tempUnitSwitchImg.setImageResource(R.drawable.setting_switch_off);
		}

		if (voice == 1) {
			voiceImg.setImageResource(R.drawable.setting_switch_on);
		} else if (voice == 0) {
			voiceImg.setImageResource(R.drawable.setting_switch_off);
		}

		if (feverAlarm == 1) {
			feverAlarmImg.setImageResource(R.drawable.setting_switch_on);
		} else if (feverAlarm == 0) {
			feverAlarmImg.setImageResource(R.drawable.setting_switch_off);
		}

		if (light == 1) {
			lightImg.setImageResource(R.drawable.setting_switch_on);
		} else if (light == 0) {
			lightImg.setImageResource(R.drawable.setting_switch_off);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detaches the temperature and error listeners while the screen is not in front; onResume
		// installs them again.
		TemperatureManager.getInstance().setCallback(null);
		ErrorDispatcher.getInstance().setListener(null);
	}

	/**
	 * Each case changes the DeviceInfo field first and then sends it, so any later request built
	 * from those fields carries the change. Every setTemperatureInfo call passes all four current
	 * action and switch values; the six flag arguments before them differ by case, and the voice,
	 * fever alarm and light cases each set a different single flag to 1.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Restores defaults locally: light and voice 0, fever alarm and switch 1. The threshold
		// 3730 reads back as 37.3 °C, and a read follows so the screen shows the result.
		case R.id.default_tv: {
			deviceInfo.lightAction = 0;
			deviceInfo.feverAlarmAction = 1;
			deviceInfo.voiceAction = 0;
			deviceInfo.tempSwitch = 1;
			CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uid, 0, 0, 0, 0, 1, 0, deviceInfo.lightAction, deviceInfo.feverAlarmAction, deviceInfo.voiceAction, deviceInfo.tempSwitch);
			CPPPPIPCChannelManagement.getInstance().setTemperatureThreshold(uid, 3730);
			CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(uid);
		}
			break;
		case R.id.temprature_tv_switch_img:
			// Flips between 1 and 0; any value other than 1 becomes 1.
			deviceInfo.tempSwitch = deviceInfo.tempSwitch == 1 ? 0 : 1;
			CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uid, 0, 0, 0, 0, 1, 0, deviceInfo.lightAction, deviceInfo.feverAlarmAction, deviceInfo.voiceAction, deviceInfo.tempSwitch);
			break;
		case R.id.jian: {
			// Guard plus clamp keep tempSensitivity within 0 to 6, the accuracy bar's range; at 0
			// the press sends nothing.
			if (deviceInfo.tempSensitivity > 0) {
				deviceInfo.tempSensitivity--;
				if (deviceInfo.tempSensitivity < 0) {
					deviceInfo.tempSensitivity = 0;
				}

				CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(
						deviceInfo.deviceUid, deviceInfo.tempSensitivity);
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(
						deviceInfo.deviceUid);
			}
		}
			break;
		case R.id.jia: {
			// At 6 the press is ignored; 5 becomes 6 and is sent, then read back.
			if (deviceInfo.tempSensitivity < 6) {
				deviceInfo.tempSensitivity++;
				CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(
						deviceInfo.deviceUid, deviceInfo.tempSensitivity);
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(
						deviceInfo.deviceUid);
			}
		}
			break;
		case R.id.body_jian: {
			// bodyWidthLevel stays within 0 to 5 like the body bar; at 0 nothing is sent.
			if (deviceInfo.bodyWidthLevel > 0) {
				deviceInfo.bodyWidthLevel--;

				CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(
						deviceInfo.deviceUid, deviceInfo.bodyWidthLevel);
				CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceInfo.deviceUid);
			}
		}
			break;
		case R.id.body_jia: {
			if (deviceInfo.bodyWidthLevel < 5) {
				deviceInfo.bodyWidthLevel++;
				if (deviceInfo.bodyWidthLevel < 0) {
					deviceInfo.bodyWidthLevel = 0;
				}

				CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(
						deviceInfo.deviceUid, deviceInfo.bodyWidthLevel);
				CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(deviceInfo.deviceUid);
			}
		}
			break;
		// Sets start-check minimum 3450 (34.5 after dividing by 100), sensitivity 2 and body width
		// 3 through uid, then reads both groups back; the local DeviceInfo fields are not changed
		// here.
		case R.id.startcheck_default_tv: {
			CPPPPIPCChannelManagement.getInstance().setStartCheckMinTemperture(
					uid, 3450);
			CPPPPIPCChannelManagement.getInstance().setTempertureSensitivity(uid, 2);
			CPPPPIPCChannelManagement.getInstance().setBodyWidthLevel(uid, 3);
			CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(uid);
			CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(uid);
		}
			break;
		case R.id.temperatureaction_voice_img:
			deviceInfo.voiceAction = deviceInfo.voiceAction == 1 ? 0 : 1;
			CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uid, 0, 0, 0, 1, 0, 0, deviceInfo.lightAction, deviceInfo.feverAlarmAction, deviceInfo.voiceAction, deviceInfo.tempSwitch);
			break;
		case R.id.temperatureaction_feveralarm_img:
			deviceInfo.feverAlarmAction = deviceInfo.feverAlarmAction == 1 ? 0 : 1;
			CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uid, 0, 0, 1, 0, 0, 0, deviceInfo.lightAction, deviceInfo.feverAlarmAction, deviceInfo.voiceAction, deviceInfo.tempSwitch);
			break;
		case R.id.temperatureaction_light_img:
			deviceInfo.lightAction = deviceInfo.lightAction == 1 ? 0 : 1;
			CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uid, 0, 1, 0, 0, 0, 0, deviceInfo.lightAction, deviceInfo.feverAlarmAction, deviceInfo.voiceAction, deviceInfo.tempSwitch);
			break;
		case R.id.jian_volume:
			// From 0 the guard passes, the decrement gives -1 and the clamp returns it to 0, so 0
			// is sent again.
			if (deviceInfo.tpVolume >= 0) {
				deviceInfo.tpVolume--;
				if (deviceInfo.tpVolume < 0) {
					deviceInfo.tpVolume = 0;
				}

				CPPPPIPCChannelManagement.getInstance().setTPVol(
						deviceInfo.deviceUid, deviceInfo.tpVolume);
				CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.deviceUid);
			}
			break;
		case R.id.jia_volume:
			// The guard still passes at 255, so one more press sends 256.
			if (deviceInfo.tpVolume <= 255) {
				deviceInfo.tpVolume++;
				CPPPPIPCChannelManagement.getInstance().setTPVol(
						deviceInfo.deviceUid, deviceInfo.tpVolume);
				CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.deviceUid);
			}
			break;

		// Turns all three actions on, sends volume 256, then the combined settings request, and
		// reads both back.
		case R.id.default_temperature_action_reset_tv:
			deviceInfo.lightAction = 1;
			deviceInfo.feverAlarmAction = 1;
			deviceInfo.voiceAction = 1;
			CPPPPIPCChannelManagement.getInstance().setTPVol(deviceInfo.deviceUid, 256);
			CPPPPIPCChannelManagement.getInstance().getTPVol(deviceInfo.deviceUid);

			CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uid, 0, 1, 1, 1, 1, 0, deviceInfo.lightAction, deviceInfo.feverAlarmAction, deviceInfo.voiceAction, deviceInfo.tempSwitch);
			CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(uid);
			break;

		case R.id.measure_switch_img:
			// Toggles the window switch and resends it together with the stored start and end
			// seconds.
			deviceInfo.measureSwitch = deviceInfo.measureSwitch == 1 ? 0 : 1;
			CPPPPIPCChannelManagement.getInstance().setBodyTempMeasureTime(uid,
					deviceInfo.measureSwitch, deviceInfo.measureStartTime, deviceInfo.measureEndTime);
			CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(uid);
			break;
		case R.id.measure_time_tv:

			showTimePicker();
			break;
		case R.id.measure_time_reset_tv:
			// 重置-设置生效测量时间段
			AppLog.logDebugSimple("   mDeviceInfo.mdt_start_time:"
					+ deviceInfo.measureStartTime + "    mDeviceInfo.mdt_end_time:"
					+ deviceInfo.measureEndTime);
			// The picker's onSelect handlers write deviceInfo.measureStartTime and measureEndTime
			// before OK is pressed, so this sends whatever window those fields hold now.
			CPPPPIPCChannelManagement.getInstance().setBodyTempMeasureTime(uid,
					deviceInfo.measureSwitch, deviceInfo.measureStartTime, deviceInfo.measureEndTime);
			CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(uid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonDispatcher.getInstance().setListener(null);
		// Drops pending messages 12 and 65299 so a queued write does not run after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Requests volume and body parameters and registers the SearchDispatcher listener that
	 * receives them. onDeviceInfo first sets startTime and endTime, which showTimePicker needs; a
	 * negative volume or body level leaves its bar unchanged. The other callback methods do
	 * nothing.
	 */
	private void refreshSettings() {
		CPPPPIPCChannelManagement.getInstance().getTPVol(uid);
		CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(uid);
		SearchDispatcher.getInstance().setListener(new LogCallback() {
			@Override
			public void onDeviceInfo(DeviceInfo device) {
				runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								if (device.tpVolume >= 0) {
									volumeSeekBar.setProgress(device.tpVolume);
								}
								if (device.bodyWidthLevel >= 0) {
									bodySeekBar.setProgress(device.bodyWidthLevel);
								}
								// Turns the stored seconds into the text that showTimePicker
								// splits at ':'; setBodyTempMeasureTime later sends the same
								// seconds back.
								startTime = DateTimeUtil.formatDurationHm(device.measureStartTime);
								endTime = DateTimeUtil.formatDurationHm(device.measureEndTime);
								// 1 shows on, 0 off; other values keep the current image.
								if (device.measureSwitch == 1) {
									measureSwitchImg.setImageResource(R.drawable.setting_switch_on);
								} else if (device.measureSwitch == 0) {
									measureSwitchImg.setImageResource(R.drawable.setting_switch_off);
								}
								measureTimeTv.setText(startTime + "-" + endTime);
							}
						});
			}

			@Override
			public void onFlag(boolean isOk) {
			}

			@Override
			public void onTextFlag(String callId, boolean result) {
			}

			@Override
			public void onFlagOff(boolean isOk) {
			}

			@Override
			public void onPair(int volume, int motor) {
			}

			@Override
			public void onPairOff(int volume, int motor) {
			}
		});

	}

	/**
	 * Holds the activity through a WeakReference so a queued message does not keep a finished
	 * activity reachable; created with the activity, it handles messages on the thread that
	 * created it.
	 */
	private static class SettingHandler extends Handler {
		private WeakReference<TempertureWorkModeActivity> activityRef;

		SettingHandler(TempertureWorkModeActivity activity) {
			this.activityRef = new WeakReference<TempertureWorkModeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final TempertureWorkModeActivity activity = activityRef.get();
			switch (msg.what) {
			// Removes any other queued 1234, then dismisses the loading dialog if one is set.
			case 1234: {
				removeMessages(1234);
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				break;
			}

			// Converts the confirmed threshold to hundredths of a degree Celsius. For example,
			// 37.3 °C is sent as 3730, and 99.5 °F becomes 37.5 °C and is sent as 3750. The value
			// is rounded to the nearest 0.01 °C.
			case 12: {
				try {
					double value = Double.parseDouble(msg.obj.toString());
					if (activity.deviceInfo.tempUnit == 1) {
						CPPPPIPCChannelManagement.getInstance().setTemperatureThreshold(activity.uid, (int) Math.round(value * 100));
					} else {
						double v = StringUtil.fahrenheitToCelsius(value);
						CPPPPIPCChannelManagement.getInstance().setTemperatureThreshold(
								activity.uid, (int) Math.round(v * 100));
					}
				} catch (Exception e) {
				}
				break;
			}

			// Start-check minimum in hundredths of a degree Celsius; unlike case 12 the cast
			// truncates toward zero, so 35.5 gives 3550 and a product of 3455.9 would give 3455.
			case 65299: {
				try {
					double value = Double.parseDouble(msg.obj.toString());
					if (activity.deviceInfo.tempUnit == 1) {
						CPPPPIPCChannelManagement.getInstance().setStartCheckMinTemperture(
								activity.uid, (int) (value * 100));
					} else {
						value = StringUtil.fahrenheitToCelsius(value);
						CPPPPIPCChannelManagement.getInstance().setStartCheckMinTemperture(
								activity.uid, (int) (value * 100));
					}
				} catch (Exception e) {
				}
				break;
			}
			}
		}
	}

	/**
	 * Turns hour and minute text into numbers for the picker handlers, passing 0 as the default to
	 * StringUtil.toIntOrDefault.
	 */
	private int toInt(String value) {
		return StringUtil.toIntOrDefault(value, 0);
	}

	/**
	 * Builds a dialog with four wheels for start and end hour and minute, preselected from
	 * startTime and endTime. Each wheel's onSelect recomputes both times as seconds (hour times
	 * 3600 plus minute times 60), refuses a window whose end is before its start, and otherwise
	 * writes both into deviceInfo and the label at once. OK sends the window to the device; Cancel
	 * dismisses the dialog.
	 */
	private void showTimePicker() {
		final AlertDialog dialog = new AlertDialog.Builder(TempertureWorkModeActivity.this, R.style.Theme_Transparent).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_doorbell_time_pick,
				null);
		dialog.setView(layout);

		final DatePiView startTimeHour = (DatePiView) layout
				.findViewById(R.id.start_hours_pv);
		final DatePiView startTimeMinute = (DatePiView) layout
				.findViewById(R.id.start_min_pv);
		final DatePiView endTimeHour = (DatePiView) layout
				.findViewById(R.id.end_hours_pv);
		final DatePiView endTimeMinute = (DatePiView) layout
				.findViewById(R.id.end_min_pv);

		RelativeLayout repeatLayout = (RelativeLayout) layout
				.findViewById(R.id.click_ok_cancel);
		TextView nameChangeCancel = (TextView) layout
				.findViewById(R.id.name_change_cancel);
		TextView nameChangeOk = (TextView) layout
				.findViewById(R.id.name_change_ok);

		repeatLayout.setVisibility(View.GONE);

		startTimeHour.setData(hourList);
		startTimeMinute.setData(minuteList);
		endTimeHour.setData(hourList);
		endTimeMinute.setData(minuteList);

		// Without a reported window the method returns before any listener is set or the dialog is
		// shown, so tapping the time label does nothing.
		if (startTime == null || endTime == null) {
			return;
		}
		// Splitting expects a colon: "08:30" gives "08" and "30", which Integer.parseInt turns
		// into 8 and 30 for the preselection.
		startHour = (startTime.substring(0, startTime.indexOf(":")));
		startMinute = startTime.substring(startTime.indexOf(":") + 1);

		endHour = (endTime.substring(0, endTime.indexOf(":")));
		endMinute = endTime.substring(endTime.indexOf(":") + 1);

		// 从设备获取到的时间
		startTimeHour.setSelected(Integer.parseInt(startHour));
		startTimeMinute.setSelected(Integer.parseInt(startMinute));
		endTimeHour.setSelected(Integer.parseInt(endHour));
		endTimeMinute.setSelected(Integer.parseInt(endMinute));

		// 开始时间 - 小时
		startTimeHour.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// Example with startTime "08:30" and endTime "17:00": picking "18" gives start
				// 64800 + 1800 = 66600 against end 61200, so the toast shows and nothing changes;
				// picking "09" gives 34200, which is kept.
				int endTimeStamp = toInt(endTime.substring(0,
						endTime.indexOf(":")))
						* 3600
						+ toInt(endTime.substring(endTime.indexOf(":") + 1))
						* 60;
				int startTimeStamp = toInt(text)
						* 3600
						+ toInt(startTime.substring(startTime.indexOf(":") + 1))
						* 60;

				// Equal times pass, so a zero-length window is accepted.
				if (endTimeStamp < startTimeStamp) {
					ToastDialogUtil.showToast(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}

				// Written to deviceInfo right away, before OK, so the measure_switch and reset
				// buttons in onClick also send this value.
				deviceInfo.measureStartTime = startTimeStamp;
				deviceInfo.measureEndTime = endTimeStamp;

				// Keeps the minute part and takes the new hour, so the label and the next onSelect
				// use the updated start.
				startTime = text
						+ ":"
						+ startTime.substring(startTime.indexOf(":") + 1);

				measureTimeTv.setText(startTime + "-" + endTime);

				startHour = text;
			}
		});

		// 结束时间 - 小时
		endTimeHour.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Same check with the end hour replaced: from "08:30"–"17:00", picking "08" makes
				// the end 28800, below the start 30600, and the change is refused.
				int endTimeStamp = toInt(text)
						* 3600
						+ toInt(endTime.substring(endTime.indexOf(":") + 1))
						* 60;
				int startTimeStamp = toInt(startTime.substring(0,
						startTime.indexOf(":")))
						* 3600
						+ toInt(startTime.substring(startTime.indexOf(":") + 1))
						* 60;

				if (endTimeStamp < startTimeStamp) {
					ToastDialogUtil.showToast(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}

				deviceInfo.measureStartTime = startTimeStamp;
				deviceInfo.measureEndTime = endTimeStamp;

				endTime = text
						+ ":"
						+ endTime.substring(endTime.indexOf(":") + 1);

				measureTimeTv.setText(startTime + "-" + endTime);

				endHour = text;
			}
		});

		// 结束时间- 分钟
		endTimeMinute.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Only the end minute changes: with end hour 17, picking "45" gives 61200 + 2700 =
				// 63900.
				int endTimeStamp = toInt(endTime.substring(0,
						endTime.indexOf(":")))
						* 3600 + toInt(text) * 60;
				int startTimeStamp = toInt(startTime.substring(0,
						startTime.indexOf(":")))
						* 3600
						+ toInt(startTime.substring(startTime.indexOf(":") + 1))
						* 60;

				if (endTimeStamp < startTimeStamp) {
					ToastDialogUtil.showToast(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}

				deviceInfo.measureStartTime = startTimeStamp;
				deviceInfo.measureEndTime = endTimeStamp;

				endTime = endTime
						.substring(0, endTime.indexOf(":"))
						+ ":"
						+ text;

				measureTimeTv.setText(startTime + "-" + endTime);

				endHour = text;
			}
		});

		// 开始时间 - 分钟
		startTimeMinute.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Only the start minute changes: with start hour 08, picking "15" gives 28800 +
				// 900 = 29700.
				int endTimeStamp = toInt(endTime.substring(0,
						endTime.indexOf(":")))
						* 3600
						+ toInt(endTime.substring(endTime.indexOf(":") + 1))
						* 60;
				int startTimeStamp = toInt(startTime.substring(0,
						startTime.indexOf(":")))
						* 3600 + toInt(text) * 60;

				if (endTimeStamp < startTimeStamp) {
					ToastDialogUtil.showToast(TempertureWorkModeActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
					return;
				}

				deviceInfo.measureStartTime = startTimeStamp;
				deviceInfo.measureEndTime = endTimeStamp;

				startTime = startTime
						.substring(0, startTime.indexOf(":"))
						+ ":"
						+ text;

				measureTimeTv.setText(startTime + "-" + endTime);

				startMinute = text;
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		nameChangeOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the window currently held in deviceInfo and reads the body parameters
				// back; this handler does not dismiss the dialog.
				CPPPPIPCChannelManagement.getInstance().setBodyTempMeasureTime(uid,
						deviceInfo.measureSwitch,
						deviceInfo.measureStartTime, deviceInfo.measureEndTime);
				CPPPPIPCChannelManagement.getInstance().getBodyParmInfo(uid);
			}
		});

		nameChangeCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		/** 对话框显示 **/
		dialog.show();
	}

	/**
	 * 设备标准回复流程监听
	 */
	private void registerResultCallback() {
		// Result code 0 shows the XiuGaiChengGong toast and any negative code the XiuGaiShiBai
		// toast; positive codes show nothing. The device id argument is not checked.
		ErrorDispatcher.getInstance().setListener(
				new StringIntCallback() {

					@Override
					public void onError(String tutkUid, final int resultCode) {

						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if (resultCode == 0) {
											showLongToast("" + getString(R.string.XiuGaiChengGong));
										} else if (resultCode < 0) {
											showLongToast("" + getString(R.string.XiuGaiShiBai));
										}
									}
								});
					}
				});
	}

}
