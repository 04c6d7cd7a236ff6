package com.sylato;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.baidu.push.m_2;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.PairCallback;
import com.sylato.manager.callback.ModeCallback;
import com.sylato.manager.CallbackDispatcher;
import com.sylato.manager.IntListenerHub;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.ProgressOverlay;
import com.j.wifi.WifiApManager;
import com.j.listener.WifiApListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one device. It shows or hides rows from the capability fields of deviceInfo
 * and sends get/set requests through the IPC channel manager, keyed by deviceUid.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaseActivity.SensorCallback, ListCallback, PlaybackCallback {

	private ImageView alertToneIcon;
	private TextView autoWifiOffDelayView;
	private ProgressOverlay loadingDialog;
	private TextView statusText;
	private TextView summaryText;
	private TextView detailText;
	private RelativeLayout statusRl;
	private ImageView nightPirWhiteLightImage;
	private ImageView ledSemaphoreImage;
	private RelativeLayout humidityRl;
	private int forceModeOnSec;
	private int displayMode;
	private TextView headerText;
	private RelativeLayout irLedRl;
	private TextView timeDelayView;
	private DeviceInfo deviceInfo;
	private boolean pendingFlag;
	private TextView cameraNameText;
	private Dialog passwordDialog;
	private boolean forceRecordEnabled;
	private RelativeLayout pirOnRow2;
	private RelativeLayout pirOnRow1;
	private int batteryLevel;
	private ImageView timeDelaySwitchImage;
	private RelativeLayout alarmDelayRow;
	private RelativeLayout alarmDelayExtraRow;
	private boolean timeDelayEnabled;
	private boolean pirSwitchOn;
	private RelativeLayout pirSwitchRow;
	private ImageView pirSwitchImage;
	private TextView alarmDelayView;
	private RelativeLayout ptzSelfCheckRow;
	private RelativeLayout pirOffRow1;
	private RelativeLayout pirOffRow2;
	private RelativeLayout lightRow1;
	private RelativeLayout timeDelayRow;
	private String[] timeZoneList;// 时区列表
	private byte[] pendingData;
	private RelativeLayout lightRow3;
	private RelativeLayout lightRow2;
	private RelativeLayout lightRow4;

	/**
	 * 设备的UID
	 */
	String deviceUid;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	RelativeLayout alarmRow;
	private int alarmModeIndex = -1;
	private int alarmState2 = -1;
	private int flipMode = -1;
	private int modeType = -1;
	public int alarmState = 0;
	public int alarmType = 0;
	private boolean dialogShowing = false;
	boolean finished = true;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();
	private int alarmDelaySeconds = 0;
	private boolean sound = false;
	/**
	 * Built from the string "0.1" so the step is exactly one tenth; new BigDecimal(0.1F) would
	 * carry the float error (0.100000001490116...).
	 */
	BigDecimal decimalStep = new BigDecimal(String.valueOf(0.1F));

    /**
     * Watches lastActiveTime on the owning activity and posts message 1 to its handler after a
     * long idle period.
     */
    class IdleTimeoutThread extends Thread {

		DeviceIpcSettingActivity activity;

		@Override
		public void run() {
			// The loop ends only when finished is true. Since finished starts as true, it exits
			// after the first pass unless finished was cleared before the thread started.
			while (true) {

				long cuttentTimes = System.currentTimeMillis();
				if ((cuttentTimes - activity.lastActiveTime) > 50000) {
					if (activity.alarmSent) {

					} else {

					}

				}
				// After 60 seconds without activity, message 1 is posted once and the loop is
				// ended. If alarmSent is set, only the timestamp is renewed, so the check repeats
				// every 60 seconds.
				if ((cuttentTimes - activity.lastActiveTime) > 60000) {
					if (!activity.alarmSent) {
						Message message = new Message();
						message.what = 1;
						activity.handler.sendMessage(message);
						activity.alarmSent = false;
						activity.finished = true;
					}
					// 更新活动时间
					activity.lastActiveTime = System.currentTimeMillis();
				}
				if (activity.finished) {
					break;
				}
			}
		}

	}

    /**
     * Shows the time-delay and alarm-delay rows only when the device reports support for them.
     * Each row's switch image and flag are kept in step with the reported state.
     */
    public void updateSettingVisibility() {
    	 if (timeDelayRow != null) {
             // cfgBitN 1 shows the row; cfgBitO then gives the switch state, 1 meaning on.
             if (deviceInfo != null && deviceInfo.cfgBitN == 1) {
                 timeDelayRow.setVisibility(View.VISIBLE);
                 if (deviceInfo.cfgBitO == 1) {
                     timeDelayEnabled = true;
                     timeDelaySwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
                 } else {
                     timeDelayEnabled = false;
                     timeDelaySwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
                 }
                 timeDelayRow.setOnClickListener(this);
             } else {
                 timeDelayRow.setVisibility(View.GONE);
             }
         }
    	  if (alarmDelayRow != null) {
              // Alarm delay applies only when cfgPirSetDist is positive. The value shown is
              // cfgByteBq, in seconds.
              if (deviceInfo != null && deviceInfo.cfgPirSetDist > 0) {
                  alarmDelayRow.setOnClickListener(this);
                  if (alarmDelayExtraRow != null) {
                      alarmDelayExtraRow.setOnClickListener(this);
                  }
                  alarmDelaySeconds = deviceInfo.cfgByteBq;
                  alarmDelayView.setText("" + alarmDelaySeconds);
              } else {
                  alarmDelayRow.setVisibility(View.GONE);
              }
              // On this model, pirEnable decides whether alarmDelayRow is shown, overriding the
              // cfgPirSetDist branch above. The PIR-on rows and PIR-off rows are always shown as
              // opposites.
              if (DeviceFeatureFlags.isModel58()) {
                  if (deviceInfo.pirEnable == 1) {
                      if(pirOnRow1!=null){
                      pirOnRow1.setVisibility(View.VISIBLE);
                      }
                  if(pirOnRow2!=null){
                      pirOnRow2.setVisibility(View.VISIBLE);
                  }
                      alarmDelayRow.setVisibility(View.VISIBLE);
                      if(alarmDelayExtraRow!=null){
                      alarmDelayExtraRow.setVisibility(View.VISIBLE);
                      }
                      if(pirOffRow1!=null){
                      pirOffRow1.setVisibility(View.GONE);
                      }
                      if(pirOffRow2!=null){
                      pirOffRow2.setVisibility(View.GONE);
                      }
                  } else {
                      if(pirOnRow1!=null){
                      pirOnRow1.setVisibility(View.GONE);
                      }
                      if(pirOnRow2!=null){
                          pirOnRow2.setVisibility(View.GONE);
                      }
                      alarmDelayRow.setVisibility(View.GONE);
                      if(alarmDelayExtraRow!=null){
                          alarmDelayExtraRow.setVisibility(View.GONE);
                      }
                      if(pirOffRow1!=null){
                          pirOffRow1.setVisibility(View.VISIBLE);
                      }
                      if(pirOffRow2!=null){
                          pirOffRow2.setVisibility(View.VISIBLE);
                      }
                  }

                  // When cfgFlagN is 0 all four light rows are hidden together; any other value
                  // shows them all.
                  if (deviceInfo.cfgFlagN == 0) {
                	  if(lightRow1!=null){
                      lightRow1.setVisibility(View.GONE);
                	  }
                	  if(lightRow2!=null){
                      lightRow2.setVisibility(View.GONE);
                	  }
                	  if(lightRow3!=null){
                      lightRow3.setVisibility(View.GONE);
                	  }
                	  if(lightRow4!=null){
                      lightRow4.setVisibility(View.GONE);
                	  }
                  } else {
                	  if(lightRow1!=null){
                      lightRow1.setVisibility(View.VISIBLE);
                	  }
                	  if(lightRow2!=null){
                      lightRow2.setVisibility(View.VISIBLE);
                	  }
                	  if(lightRow3!=null){
                      lightRow3.setVisibility(View.VISIBLE);
                	  }
                	  if(lightRow4!=null){
                      lightRow4.setVisibility(View.VISIBLE);
                	  }
                  }
              }
          }
    }
    /**
     * The PTZ self-check row is clickable only when the device reports cfgPtzSelfCheck as 1.
     */
    public void updateOptionRowVisibility() {
        if (ptzSelfCheckRow != null) {
            if (deviceInfo != null && deviceInfo.cfgPtzSelfCheck == 1) {
                ptzSelfCheckRow.setVisibility(View.VISIBLE);
                ptzSelfCheckRow.setOnClickListener(this);
            } else {
                ptzSelfCheckRow.setVisibility(View.GONE);
            }
        }
    }
    public void updatePirSwitchState() {
        if (pirSwitchRow != null) {
            if (deviceInfo != null && deviceInfo.cfgBitR == 1) {
                pirSwitchRow.setVisibility(View.VISIBLE);
                // The switch is inverted here: cfgBitS 0 means the PIR switch is on and any other
                // value means off.
                if (deviceInfo.cfgBitS == 0) {
                    pirSwitchOn = true;
                    pirSwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
                } else {
                    pirSwitchOn = false;
                    pirSwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
                }
                pirSwitchRow.setOnClickListener(this);
            } else {
                pirSwitchRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the screen from deviceInfo and starts the device queries. deviceInfo must be non-null
     * here, since it is dereferenced without a check.
     */
    private void loadDeviceSettings() {
        // 设备名称
        cameraNameText.setText(deviceInfo.uid);
        // 二维码
        if (DeviceFeatureFlags.isWtwPackage()) {
            // The QR payload is uid + 4-character mode + brand prefix. If deviceMode is missing or
            // not exactly 4 characters, "SCFF" fills the same slot so the payload shape stays the
            // same.
            if (deviceInfo.deviceMode != null && deviceInfo.deviceMode.length() == 4) {
                showQrCode(deviceUid + deviceInfo.deviceMode + DeviceFeatureFlags.getBrandPrefix());
            } else {
                showQrCode(deviceUid + "SCFF" + DeviceFeatureFlags.getBrandPrefix());
            }
        } else {
            showQrCode(deviceUid);
        }
        // 主动获取wifi列表
        CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
        if (deviceInfo.getThumbnail() != null) {
            alertToneIcon.setImageBitmap(loadDeviceThumbnail(deviceInfo));
        }
        autoWifiOffDelayView.setText(deviceInfo.uid);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
        if (DeviceFeatureFlags.isModelSetG()) {
            CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().getDevIpAddress(deviceInfo.deviceUid);
        }
        // These reads wait 500 ms after the Wi-Fi queries above. deviceInfo is checked again
        // because the runnable can fire after it has been cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
                    CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo.deviceUid, flipMode);
                    CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceInfo.deviceUid);
                    if (deviceInfo.pirSupported) {
                        if (deviceInfo.getSasMode() == 0) {
                            // 读取灵敏度
                            CPPPPIPCChannelManagement.getInstance().getPIRSensitiveLever(deviceInfo.deviceUid);
                            CPPPPIPCChannelManagement.getInstance().getPirSensitive(deviceInfo.deviceUid);
                            CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(deviceInfo.deviceUid);
                        }
                    }
                    // A battery read can be sent twice, once in the PIR branch above and once
                    // here, when both conditions hold.
                    if (deviceInfo.cfgBat == 1) {
                        CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(deviceInfo.deviceUid);
                    }
                }
            }
        }, 500);

        // The overlay is shown only for authorized devices. It is dismissed by the Wi-Fi result
        // callback below or by onSetResult.
        if(deviceInfo.authorized) {
        	loadingDialog.show();
        }
        // wifi设置结果
        m_2.b().a(new com.baidu.push.n() {
            @Override
            public void a(String uid, final int result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(loadingDialog!=null) {
                            loadingDialog.dismiss();
                        }
                        // Codes 0 to 4 each show their own message and then query the Wi-Fi state
                        // again. Any other code only dismisses the overlay.
                        if(result ==1){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.SheZhiwifiLJSBKNYYMMCWLYXZ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 0){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.SheZhiWiFiCG));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 2){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 3){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.YongShangCiZhengQuePeiZZXLJSZWiFiCG));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 4){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }
                    }});
            }
        });
        //请求wifi列表
        WifiApManager.getInstance().setListener(new WifiApListener() {

            @Override
            public void onWifiApListReceived(final List<AVIOCTRLDEFs.SWifiAp> datas) {
                // The list is replaced as a whole, not merged. The manager's copy is cleared
                // afterwards so the same access points are not delivered again.
                wifiApList.clear();
                wifiApList.addAll(datas);
                WifiApManager.getInstance().clearApList();
                // wifi列表已更新
                handler.sendEmptyMessage(10241);
            }
        });
        if(!deviceInfo.pirSupported) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 8458: 传感器报警请求, 16: 数据长度
                        CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458,
                                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
                                        Packet.intToByteArray_Little(0)), 16);
                    }
                }, 500);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        timeZoneList = getResources().getStringArray(com.velbevo.ysee.R.array.TimeZoneList);
        if(deviceInfo.getSasMode() != 1){
            // Devices in SAS mode 1 get no white-light or time-delay listener and no initial
            // white-light read.
            CallbackDispatcher.getInstance().setListener(new PairCallback() {
                @Override
                public void onTimeDelayInfo(final int uForceModeOnSec,final int uNormalModeOnSec) {
                    AppLog.logDebugSimple("uNormalModeOnSec:"+uNormalModeOnSec + "  uForceModeOnSec:"+uForceModeOnSec);
                    // Timing is applied only when video mode is 1; for other modes this report is
                    // ignored. forceModeOnSec and displayMode are stored in seconds.
                    if(deviceInfo.getVideoMode() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                forceModeOnSec = uForceModeOnSec;
                                displayMode = uNormalModeOnSec;
                                // Views are looked up lazily, and the click listener is attached
                                // only on the first successful lookup, so it is never added twice.
                                if(irLedRl == null) {
                                    irLedRl = (RelativeLayout)findViewById(com.velbevo.ysee.R.id.irled_change_timedelay_ll);
                                    if(irLedRl != null) {
                                        irLedRl.setOnClickListener(DeviceIpcSettingActivity.this);
                                    }
                                }
                                if(irLedRl !=null){
                                irLedRl.setVisibility(View.VISIBLE);
                                }
                                if(timeDelayView == null) {
                                    timeDelayView = (TextView)findViewById(com.velbevo.ysee.R.id.irled_change_timedelay_tv);
                                }
                                if(timeDelayView != null) {
                                    // The normal-mode delay is shown with a seconds suffix, e.g.
                                    // 30 becomes "30s".
                                    timeDelayView.setText(uNormalModeOnSec+"s");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSetResult(final boolean value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            // White light info is read again after every set, whether it succeeded
                            // or failed, so the screen reflects the device's actual state.
                            if(deviceInfo!=null){
                                CPPPPIPCChannelManagement.getInstance().getWhiteLightInfo(deviceUid,0);
                            }
                            if(value) {
                                showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                            }else {
                                showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                            }
                        }
                    });
                }
            });
            CPPPPIPCChannelManagement.getInstance().getWhiteLightInfo(deviceUid,0);
        }
    }

	private void toggleAlarmSound() {
		loadingDialog.show();
		// 0 is sent when sound is currently on and 1 when it is off.
		if (sound) {
			CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
					deviceUid, 0);
			// The local flag is flipped as soon as the request is sent. It does not wait for the
			// device to confirm, so it assumes the set succeeded.
			sound = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
					deviceUid, 1);
			sound = true;
		}

	}

	/**
	 * Each call builds a new dialog and replaces passwordDialog. The dialog stays open after
	 * confirm; only cancel dismisses it here.
	 */
	private void showSecurityPasswordDialog() {
        passwordDialog = new Dialog(this,
                com.velbevo.ysee.R.style.Theme_Transparent);
        View contentView = passwordDialog.getLayoutInflater().inflate(
                com.velbevo.ysee.R.layout.item_pwd_manager_change, (ViewGroup) null);
        passwordDialog
                .setContentView(contentView);
        TextView title_tv = (TextView)contentView.findViewById(com.velbevo.ysee.R.id.pwd_type_title_tv);
        title_tv.setText(com.velbevo.ysee.R.string.SheZhiAnQuanMiMa);
        final EditText oldPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.old_pwd_et);
        final EditText newPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.new_pwd_et);
        final EditText newPwdComfirmEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.new_pwd_comfirm_et);
        TextView cancel = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        TextView confirm = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_ok);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd = newPwdEt.getText().toString().trim();
                String newPwdComfirm = newPwdComfirmEt.getText().toString()
                        .trim();
                // Checks run in this order: all three fields filled, new password at least 4
                // characters after trimming, both new entries equal, and new different from old.
                // The first failure shows its message and stops.
                if (oldPwd.length() == 0 || newPwd.length() == 0 || newPwdComfirm.length() == 0) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.YuanShiMiMaHuoXinMMBNWK);
                    return;
                }
                if(newPwd.length() < 4 || newPwdComfirm.length() < 4) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.MiMaZhangDuBiXuW4W);
                    return;
                }
                if (!newPwd.equals(newPwdComfirm)) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.LiangCiShuRuDeXinMMBYZ);
                    return;
                }
                if (oldPwd.equals(newPwd)) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.XinJiuMingChengXiangTongQZXXG);
                    return;
                }
                CPPPPIPCChannelManagement.getInstance()
                        .setNewSecurityPasswordParam(deviceInfo.deviceUid, oldPwd,
                                newPwd);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * Unlike the security password dialog, this one has no confirmation field and no minimum
     * length.
     */
    private void showPrivateCodePasswordDialog() {
        passwordDialog = new Dialog(this,
                com.velbevo.ysee.R.style.Theme_Transparent);
        View contentView = passwordDialog.getLayoutInflater().inflate(
                com.velbevo.ysee.R.layout.item_pwd_manager_change, (ViewGroup) null);
        passwordDialog
                .setContentView(contentView);
        final EditText oldPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.old_pwd_et);
        final EditText newPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.new_pwd_et);
        TextView cancel = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        TextView confirm = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_ok);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd = newPwdEt.getText().toString().trim();
                if (oldPwd.length() == 0 || newPwd.length() == 0) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.YuanShiMiMaHuoXinMMBNWK);
                    return;
                }
                if (oldPwd.equals(newPwd)) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.XinJiuMiMaBuNengYZ);
                    return;
                }
                // Devices whose EK supports a private code get the private-code request; all
                // others fall back to the security password request.
                if(DeviceFeatureFlags.supportsPrivateCode(deviceInfo.getEK())){
                    CPPPPIPCChannelManagement.getInstance()
                            .setNewPrivateCodePasswordParam(deviceInfo.deviceUid, oldPwd ,
                                    newPwd);
                }else {
                    CPPPPIPCChannelManagement.getInstance()
                            .setNewSecurityPasswordParam(deviceInfo.deviceUid, oldPwd ,
                                    newPwd);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

	private void togglePrivateMode() {
		loadingDialog.show();
		// 2 is sent when forceRecordEnabled is true, otherwise 0. The flag itself is not changed
		// here.
		if(forceRecordEnabled){
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(
                    deviceInfo.deviceUid, 2);
        }else {
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(
                    deviceInfo.deviceUid, 0);
        }

	}

	/**
	 * Installs the mode listener. Both callbacks move their work to the UI thread before touching
	 * the switch.
	 */
	public void registerTimeDelayCallback(){
		IntListenerHub.getInstance().setListener(new ModeCallback() {

			@Override
			public void onModeReceived(int mode) {
				final int md = mode;
				runOnUiThread(new Runnable() {
					public void run() {
						// Mode 1 turns the switch off; every other mode, including unexpected
						// values, turns it on.
						if (md != 1) {
							setSwitchState(true);
						} else {
							setSwitchState(false);
						}
					}
				});

			}

			@Override
			public void onSetResult(boolean value) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The switch takes the value held in pendingFlag rather than reading it
						// back from the device.
						setSwitchState(pendingFlag);
						ToastDialogUtil.showToastWithDuration(DeviceIpcSettingActivity.this, com.velbevo.ysee.R.string.XiuGaiChengGong,
								0);
					}
				});
			}
		});
	}

}
