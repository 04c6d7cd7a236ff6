package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.ActiveListenerHub;
import com.sylato.manager.FlagDispatcher;
import com.sylato.manager.OverweightListenerHub;
import com.sylato.manager.ResultDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.SimpleFlagListenerHub;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.callback.ActiveCallback;
import com.sylato.manager.callback.AlarmCallback;
import com.sylato.manager.callback.ConnectionCallback;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.callback.NamedStateCallback;
import com.sylato.manager.callback.NamedStateCallbackD;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.ToggleCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

//按键处理，监听回调处理，数据更新
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener , SeekBar.OnSeekBarChangeListener, BaseActivity.SensorCallback, ListCallback, PlaybackCallback {
	private DeviceInfo deviceInfo;
	private TextView modeText;
	private TextView lockTimeText;
	private ImageView wifi4gOnOffImage;
	private ImageView ossSwitchIv;
	private RelativeLayout ossSwitchChangeLl;
	RelativeLayout cloudLayout;
	private TextView eventNotificationText;
	private RelativeLayout contentLayout;
	private TextView nameText;
	private TextView pirChangeLevelText;
	private TextView pirChangeLevelText2;
	private SeekBar brightnessBar;
	private CloudSaveHelper ossClient;
	String deviceUid;
	private TextView formatSdCardText;
	
	private RelativeLayout settingsLayout;

	private RelativeLayout clockWatermarkLayout;

	private RelativeLayout alarmEnableLayout;

	private RelativeLayout delayLayout;

	private RelativeLayout alarmLayout;

	private RelativeLayout advancedLayout;

	private RelativeLayout flipLayout;
	
	private boolean hasLoaded = false;
	private boolean isBusy = false;
	
	private int brightness = -1;
	
	private int recordResolutionIndex;	
	public int alarmState = 0;
	private int wifi4gMode;
	public int retryCount = 0;
	private boolean dstEnabled = false;
	private int irModeValue;
	public int doorbellWorkMode = -1;
	private int dateFormatMode = -1;
	private int ossStatus = -1;
	private int pirLevel;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	LoadingDialog displayMode2;
	
	/**
	 * Maps recordResolutionIndex 3/5/7/9 to its string. Any other value leaves the text unchanged.
	 */
	public void showMiaoText(){
		switch (recordResolutionIndex) {
		case 3:
			lockTimeText.setText(R.string.Miao3);
			break;
		case 5:
			lockTimeText.setText(R.string.Miao5);
			break;
		case 7:
			lockTimeText.setText(R.string.Miao7);
			break;
		case 9:
			lockTimeText.setText(R.string.Miao9);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps 0/1/2 to a mode string. The initial -1 and unknown values leave the text unchanged.
	 */
	public void showModeText(){
		switch (doorbellWorkMode) {
		case 0:
			modeText.setText(R.string.PuTong);
			break;
		case 1:
			modeText.setText(R.string.GaoHaoDianMoShi);
			break;
		case 2:
			modeText.setText(R.string.ShenDianMoShi);
			break;
		default:
			break;
		}
	}
	
	public void registerRecordListener2() {
		SimpleFlagListenerHub.getInstance().setListener(new AlarmCallback() {

			@Override
			public void onResult(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// On success the settings are requested again, so the screen shows the
						// device's values rather than the local choice.
						if (success) {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);

						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}						
					}
				});			
			}
		});
	}
	
	public void registerSoundListener() {
		ActiveListenerHub.getInstance().setListener(new ActiveCallback() {

			@Override
			public void onResult(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (success) {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}						
					}
				});			
			}
		});
	}

	
	public void registerOssListener() {
		FlagDispatcher.getInstance().setListener(new ToggleCallback() {

			@Override
			public void onResult(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Same pattern as the other change listeners: refresh from the device only
						// on success.
						if (success) {
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}
					}
				});			
			}
		});
	}
	
	public void registerPirListener() {
		OverweightListenerHub.getInstance().setListener(new ConnectionCallback() {

			@Override
			public void onResult(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (success) {
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}
					}
				});	
			}
		});
	}
	
	private void registerStatusListener() {
		SearchDispatcher.getInstance().setListener(new LogCallback() {

			@Override
			public void onDeviceInfo(final DeviceInfo info) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						updateSettingVisibility();
						updateCloudSwitch();
						updatePirSwitchState();
						updateTimeDisplay();
						updateOptionRowVisibility();
						if (DeviceFeatureFlags.isModel58()) {
							if (info.cfgOptionA==1) {
								refreshViews();
							}
						}
						
						// The cloud switch views are looked up and shown only when an SD card is
						// reported. Otherwise they keep their earlier visibility and state.
						if (info.hasSdCard()) {
							ossSwitchChangeLl = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
							if (ossSwitchChangeLl != null) {
								ossSwitchChangeLl.setVisibility(View.VISIBLE);
								ossSwitchChangeLl.setOnClickListener(DeviceIpcSettingActivity.this);
							}
							ossSwitchIv = (ImageView) findViewById(R.id.ossswitch_iv);
							if (ossSwitchIv != null) {
								ossSwitchIv.setVisibility(View.VISIBLE);
								setSwitchImage(ossSwitchIv,info.getOssSwitchState()==1 ? true : false);
							}

						}
						if (modeText != null) {
							doorbellWorkMode = info.dbWorkMode;
							showModeText();
						}
						if (lockTimeText != null) {
							// The lock time text is driven by batteryLevel. Only 3, 5, 7 and 9
							// change the text; other values leave the previous text.
							recordResolutionIndex = info.batteryLevel;
							showMiaoText();
						}	
						if (pirChangeLevelText != null) {
							pirChangeLevelText.setText((int) info.pirSensitivity + "");
						}
						if (pirChangeLevelText2 != null) {
							pirChangeLevelText2.setText((int) info.pirSensitivity + "");
						}
						// For this model the raw number set above is replaced by a band label:
						// 0-2, 3-6 and 7-254. At 255 or more the raw number stays.
						if (DeviceFeatureFlags.isModel53Alt2()) {
							if (info.pirSensitivity < 3 ) {
								if (pirChangeLevelText != null) {
									pirChangeLevelText.setText(getString(R.string.Di));
								}
								if (pirChangeLevelText2 != null) {
									pirChangeLevelText2.setText(getString(R.string.Di));
								}
							} else if (info.pirSensitivity < 7) {
								if (pirChangeLevelText != null) {
									pirChangeLevelText.setText(getString(R.string.Zhong));
								}
								if (pirChangeLevelText2 != null) {
									pirChangeLevelText2.setText(getString(R.string.Zhong));
								}
                            } else if (info.pirSensitivity < 255) {
								if (pirChangeLevelText != null) {
									pirChangeLevelText.setText(getString(R.string.Gao));
								}
								if (pirChangeLevelText2 != null) {
									pirChangeLevelText2.setText(getString(R.string.Gao));
								}
							}
						}
						// 1 means enabled; any other value turns the switch off.
						setOsdSwitch(info.pirEnable==1 ? true : false);
						setSwitchState(info.mdtEnable==1 ? true : false);
						// alarmMode keeps the raw value, while the switch only tests for 1.
						alarmMode = info.forceRecordEnable;
						setForceRecordSwitch(info.forceRecordEnable==1 ? true : false);
						setIntervalText(info.pirMirror);
						initHumanDetection();					
						updateResolutionViews();
					}
				});
				
				// This runs on the callback thread, not inside the UI runnable, so it may run
				// before the views above are updated.
				if (info.fgNeedClearYunInfo==1) {
					if (ossClient != null) {
						ossClient.clearCloudInfo(deviceUid);
					}
				}
				
			}

			
			@Override
			public void onSettingSaved(boolean success) {
				// Save and apply failures share message 1001. Success uses 11 or 12 so the handler
				// can tell them apart.
				if (success) {
					uiHandler.sendEmptyMessage(11);
				} else {
					uiHandler.sendEmptyMessage(1001);
				}
			}

			@Override
			public void onSettingApplied(boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(12);
				} else {
					uiHandler.sendEmptyMessage(1001);
				}
			}

			@Override
			public void onBrightnessChanged(int interval, int brightnessValue) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Values outside 0..255 are dropped entirely, and the interval text is
						// then not updated either.
						if (brightnessValue >= 0 && brightnessValue <= 255) {
							brightnessBar.setProgress(brightnessValue);
							setIntervalText(interval);
						}
					}

				});
			}
			@Override
			public void onBatteryChanged(int index, int batteryLevel) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateBattery(batteryLevel);
					}
				});
			}

			@Override
			public void onStatusChanged(String uid, boolean status) {
			}
		});
	}
	
	private void registerWifiListener() {
		//4g获得wifi开关状态
		CPPPPIPCChannelManagement.getInstance().device4GManager_getWifionoff(deviceUid);
		ResultDispatcher.getInstance().setListener(new NamedStateCallback() {

			@Override
			public void onSetResult(String uid, boolean success) {
				// After any set, success or not, the state is queried again so the switch shows
				// the device's actual value.
				CPPPPIPCChannelManagement.getInstance().device4GManager_getWifionoff(deviceUid);
			}

			@Override
			public void onStateResult(String uid, boolean success, final int state) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (wifi4gOnOffImage != null) {
							wifi4gOnOffImage.setVisibility(View.VISIBLE);
							// Only state 1 counts as on. Every other value shows off.
							if(state==1){
								wifi4gMode = 1;
								wifi4gOnOffImage.setImageResource(R.drawable.setting_switch_on);
							}else{
								wifi4gMode = 0;
								wifi4gOnOffImage.setImageResource(R.drawable.setting_switch_off);
							}
						}
					}
				});
			}
			
		});
	}
	

	public void registerSdListener() {
		StringFlagListenerHub.getInstance().setListener(new NamedStateCallbackD() {
			
			@Override
			public void onStateResult(String uid, boolean success, int state) {
				if (success) {
					// Failed state queries are ignored, and the previous irModeValue stays. The
					// int is boxed into msg.obj for message 1115.
					irModeValue = state;
					Message msg = uiHandler.obtainMessage(1115);
					msg.obj=irModeValue;
					uiHandler.sendMessage(msg);
				}
			}

			@Override
			public void onSetResult(String uid, boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(1113);
				}else {
					uiHandler.sendEmptyMessage(1114);
				}
			}
		});
	}
	
	public void showSensitivityDialog2(){
		final AlertDialog di = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		LayoutInflater factory = di.getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose,null);
		// 指定自定义布局
		di.setView(textEntryView);
		//文本
		final TextView settingText = (TextView)textEntryView.findViewById(R.id.setting_title_tv);
		final TextView text01 = (TextView)textEntryView.findViewById(R.id.options01_tv);
		final TextView text02 = (TextView)textEntryView.findViewById(R.id.options02_tv);
		final TextView text03 = (TextView)textEntryView.findViewById(R.id.options03_tv);
		final TextView text04 = (TextView)textEntryView.findViewById(R.id.options04_tv);
		final TextView text05 = (TextView)textEntryView.findViewById(R.id.options05_tv);
		final TextView text06 = (TextView)textEntryView.findViewById(R.id.options06_tv);
		// The title depends on the model. The options are the same three levels either way;
		// options 04-06 stay hidden.
		if (DeviceFeatureFlags.isModel46()) {
			settingText.setText(getString(R.string.PaiHuaiJianCe));
		} else {
			settingText.setText(getString(R.string.HongWaiBaoJingLingMinDDJ));
		}
		text01.setText(getString(R.string.Di));
		text01.setVisibility(View.VISIBLE);
		text02.setText(getString(R.string.Zhong));
		text02.setVisibility(View.VISIBLE);
		text03.setText(getString(R.string.Gao));
		text03.setVisibility(View.VISIBLE);
		text04.setText("6 's");
		text04.setVisibility(View.GONE);
		text05.setText("8 's");
		text05.setVisibility(View.GONE);
		text06.setText("10 's");
		text06.setVisibility(View.GONE);
		// Bands match the status display: below 3, below 7, below 255. Values of 255 or more
		// highlight nothing.
		if (deviceInfo.pirSensitivity < 3) {
			text01.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.pirSensitivity < 7) {
			text02.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.pirSensitivity < 255) {
			text03.setTextColor(getResources().getColor(R.color.blue_light));
		} 
		text01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 1 falls in the first band (below 3), so after the settings refresh this option
				// shows as selected.
				pirLevel = 1;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, pirLevel);
				di.dismiss();
			}
			
		});
		text02.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 5 falls in the 3..6 band.
				pirLevel = 5;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, pirLevel);
				di.dismiss();
			}
			
		});
		text03.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 10 falls in the 7..254 band.
				pirLevel = 10;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, pirLevel);
				di.dismiss();
			}
			
		});
		di.show();
	}

class IdleTimeoutThread extends Thread
    {
		DeviceIpcSettingActivity activity;
		
        @Override
        public void run()
        {
            // This is a do-while, so the body runs once even when finished is already true. It
            // keeps polling without sleeping until finished is set.
            do{
            	long nowTime = System.currentTimeMillis();
				// Beyond 50000 ms nothing is done yet; only the 60000 ms check below acts.
				if(nowTime - activity.lastActiveTime > 50000 ){
					if (!activity.alarmSent) {
					}
				}
				// After 60000 ms of no activity, message 1 goes to the handler once and the loop
				// ends by setting finished. The timestamp is reset either way, so the next trigger
				// needs another full 60000 ms.
				if(nowTime - activity.lastActiveTime > 60000 ){
					if (!activity.alarmSent) {
						Message msg = new Message();
						msg.what = 1;
						activity.uiHandler.sendMessage(msg);
						activity.alarmSent = false;
						activity.finished = true;
					}
					activity.lastActiveTime = System.currentTimeMillis();
				}
            }
            while(!activity.finished);
        }
    }
/**
 * The idle thread loops only while this is false. It starts true, so the thread does a single pass
 * unless this is cleared before start.
 */
boolean finished = true;

	private int alarmMode = 0;

}
