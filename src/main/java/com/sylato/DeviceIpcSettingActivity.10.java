package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.util.AppLog;
import com.sylato.util.WifiUtils;
import com.sylato.util.StringUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceIpcSettingActivity extends BaseActivity implements  View.OnClickListener,SeekBar.OnSeekBarChangeListener,DeviceCallback,ListCallback,PlaybackCallback{
	
	
	
	private ProgressOverlay loadingDialog;
	String deviceUid;
	private DeviceInfo deviceInfo;
	private RelativeLayout cloudLayout;
	private ImageView filpIcon;
	private RelativeLayout alarmEnableLayout;
	private RelativeLayout advancedLayout;
	private RelativeLayout sectionLayout;
	private RelativeLayout bottomLayout;
	private ImageView nameSwitchIcon;
	private TextView flipModeText;
	private ImageView clockWatermarkImage;
	private ImageView hintSoundIcon;
	private TextView irModeText;
	private ImageView forceRecordIcon;
	private TextView exposureText;
	private int alarmState2 = -1;
	private int modeValue = 1;
	private int lightMode = -1;
	private ImageView arrowIcon;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	public int alarmState = 0;
	public int secondaryState = 0;
	private boolean dialogShowing = false;
	private boolean dstEnabled = false;
	private boolean pirEnabled = false;
	private ImageView osdSwitchIcon;
	private TextView autoWifiOffDelayView;
	private ImageView dstSwitchIcon;
	boolean finished = true;
	private boolean captureDialogShown = false;
	MediaPlayer player;
	private boolean globalProtectionOn;
	private boolean playSoundOnChange;

	private List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();

	// 标志设备信息是否有新的改变
	private boolean dirty = false;

	private String lastError = "";
	private String password;
	// 当前连接的 WiFi SSID
	private String wifiSsid;

	RelativeLayout alarmLayout;
	RelativeLayout autoStatusLayout,alarmRow;
	private TextView calibrateView;
	private ImageView alarmIconView;
	private TextView statusText;
	private TextView displayUnitsView;
	private TextView summaryText;
    private boolean forceRecordEnabled;
	private int irModeValue;
	private boolean online;
	/**
	 * Built from the string "0.1", so the value is exactly 0.1; new BigDecimal(0.1F) would keep
	 * the float's binary error, 0.100000001490116119384765625.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1F));

	private void togglePir() {
		// setForceRecord dismisses this overlay.
		loadingDialog.show();
		// pirEnabled is left unchanged here; the request sends the opposite of its current value.
		if (pirEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceUid, 0);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceUid, 1);
		}
	}

	private void toggleMotionDetect() {
		loadingDialog.show();
		// modeValue flips as soon as the request is sent, without waiting for a reply. lightMode
		// is passed as is and is -1 until set.
		if (modeValue == 0) {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceUid, lightMode, 1);
			modeValue = 1;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceUid, lightMode, 0);
			modeValue = 0;
		}
	}

	private void toggleOsd() {
		loadingDialog.show();
		// dialogShowing holds the OSD state last requested and flips right after the send.
		if (dialogShowing) {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
			dialogShowing = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
			dialogShowing = true;
		}

	}

	private void setDstSwitch(boolean on) {
		if (on) {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_on);
		} else {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_off);
		}
		dstEnabled = on;
	}

	private void setForceRecordSwitch(boolean on) {
		ImageView iv = (ImageView) findViewById(R.id.forcerecord_enable_iv);
		if (iv != null) {
			if (on) {
				iv.setImageResource(R.drawable.setting_switch_on);
			} else {
				iv.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private void toggleDst() {
		loadingDialog.show();
		// dstEnabled is not flipped here; only setDstSwitch changes it.
		if (dstEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
		}
	}

	/**
	 * Returns null when isEnabled() is false, the file is absent, or decoding fails. For uid "ABC"
	 * the path is lastSnapshotPath + "ABC/ABC.jpg".
	 */
	public Bitmap loadDeviceThumbnail(DeviceInfo dataSource) {
		if (isEnabled()) {
			File file = new File(UbiaApplication.lastSnapshotPath + dataSource.deviceUid + "/" + dataSource.deviceUid + ".jpg");
			if (file.exists()) {
				return decodeBitmapFile("" + file.getAbsoluteFile());
			}
		}
		return null;
	}

	/**
	 * Returns null when the file is missing; the exception is only printed.
	 */
	public static Bitmap decodeBitmapFile(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Handles three of the four flag combinations. With needSave false and dirty true, nothing
	 * happens and the activity stays open.
	 */
	private void finishWithSave(boolean needSave) {

		if (!needSave && !dirty) {// 未做保存,且该设备信息未做修改，直接退出
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (needSave && dirty) {// 做了保存,且该设备信息被修改过

			String name = autoWifiOffDelayView.getText().toString();// 请求更改的名称
			// This local shadows the deviceUid field for the rest of this branch.
			String deviceUid = calibrateView.getText().toString();// 请求更改的设备号
			String oldUsername = deviceInfo.username;
			String username = oldUsername;// 用户名保持不变
			if (name.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuMingCheng);
			} else if (deviceUid.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuBianHao);
			} else if (deviceUid.length() != 20) {
				getHelper().showMessage(R.string.BianHaoBiXuShuRu20GZF);
			} else if (password == null || password.length() <= 0) {
				getHelper().showMessage(R.string.QingShuRuMiMa);
			}  else {
				// 重新更新设备信息
				if (!name.equalsIgnoreCase(deviceInfo.uid) || !deviceUid.equalsIgnoreCase(deviceInfo.deviceUid) || !username.equalsIgnoreCase(deviceInfo.username)
						|| !password.equalsIgnoreCase(deviceInfo.password)) {

					// Reached only when some field differs ignoring case, so an edit that only
					// changes letter case is not stored. The name text goes into deviceInfo.uid,
					// and the username is never changed.
					deviceInfo.uid = name;
					deviceInfo.deviceUid = deviceUid;
					deviceInfo.username = username;
					deviceInfo.password = password;
					DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, name, "", "", deviceInfo.username, deviceInfo.password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
				}
				// Only this path shows the success toast; the needSave && !dirty path finishes
				// without one.
				Toast.makeText(this, getText(R.string.ChengGongXiuGaiSheXiangJ).toString(), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			}

		} else if (needSave && !dirty) {// 做了保存，但是设备信息未做修改
			String name = autoWifiOffDelayView.getText().toString();// 请求更改的名称
			String deviceId = calibrateView.getText().toString();// 请求更改的设备号
			String oldUsername = deviceInfo.username;
			String username = oldUsername;// 用户名保持不变
			// 非空判断
			if (name.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuMingCheng);
			} else if (deviceId.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuBianHao);
			} else if (deviceId.length() != 20) {
				getHelper().showMessage(R.string.BianHaoBiXuShuRu20GZF);
			} else if (password == null || password.length() <= 0) {
				getHelper().showMessage(R.string.QingShuRuMiMa);
               }  else {
				// 重新更新设备信息
				if (!name.equalsIgnoreCase(deviceInfo.uid) || !deviceId.equalsIgnoreCase(deviceInfo.deviceUid) || !username.equalsIgnoreCase(deviceInfo.username)
						|| !password.equalsIgnoreCase(deviceInfo.password)) {
					// A changed password also sets fixedMode; the dirty branch above never sets
					// it.
					if (!password.equalsIgnoreCase(deviceInfo.password)) {
						deviceInfo.fixedMode = true;
					}
					deviceInfo.uid = name;
					deviceInfo.deviceUid = deviceId;
					deviceInfo.username = username;
					deviceInfo.password = password;
					DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, name, "", "", deviceInfo.username, deviceInfo.password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
				}
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	}

	/**
	 * Looks up the current SSID in the scanned list. enctype 2 to 10 counts as encrypted and shows
	 * nameSwitchIcon; 0, 1 or any other value hides it. With no match, captureDialogShown keeps
	 * its earlier value; with several matches, the last one wins.
	 */
	private void updateWifiEncryption() {
		for (int i = 0; i < wifiApList.size(); i++) {
			AVIOCTRLDEFs.SWifiAp w = wifiApList.get(i);
			if (wifiSsid != null && wifiSsid.equals(decodeSsid(w.ssid))) {
				String cipherAlgorithm;
				if (w.enctype >= 2 && w.enctype <= 10) {
					captureDialogShown = true;
				} else {
					captureDialogShown = false;
				}

				// The cipher name is only logged; it does not feed the UI.
				if (w.enctype == 0)
					cipherAlgorithm = "Open";
				else if (w.enctype == 1)
					cipherAlgorithm = "None";
				else if (w.enctype == 2)
					cipherAlgorithm = "WEP";
				else if (w.enctype == 6)
					cipherAlgorithm = "WPA2 AES";
				else if (w.enctype == 5)
					cipherAlgorithm = "WPA2 TKIP";
				else if (w.enctype == 4)
					cipherAlgorithm = "WPA AES";
				else if (w.enctype == 3)
					cipherAlgorithm = "WPA TKIP";
				else if (w.enctype == 7)
					cipherAlgorithm = "WPA PSK TKIP";
				else if (w.enctype == 8)
					cipherAlgorithm = "WPA PSK AES";
				else if (w.enctype == 9)
					cipherAlgorithm = "WPA2 PSK TKIP";
				else if (w.enctype == 10)
					cipherAlgorithm = "WPA2 PSK AES";
				else
					cipherAlgorithm = "Unknown";

				System.out.println("wifi加密方式: " + cipherAlgorithm);
				hintSoundIcon.setBackgroundResource(WifiUtils.getWifiIconFromRssi(w.signal));
			}
		}

		if (captureDialogShown) {
			nameSwitchIcon.setVisibility(View.VISIBLE);
		} else {
			nameSwitchIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Ends the overlay shown before a request, then mirrors the new state in both the icon and
	 * forceRecordEnabled.
	 */
	private void setForceRecord(boolean isEnable) {

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (isEnable) {
			forceRecordIcon.setImageResource(R.drawable.setting_switch_on);
			forceRecordEnabled = true;
		} else {
			forceRecordIcon.setImageResource(R.drawable.setting_switch_off);
			forceRecordEnabled = false;
		}
	}

	// 超过 60 秒时若 alarmSent 未置位则发送消息 1，直到 finished 为 true
	class IdleTimeoutThread extends Thread {
		/**
		 * This field must be assigned before start(); run() dereferences it on every pass.
		 */
		DeviceIpcSettingActivity activity;

		@Override
		public void run() {
			// Loops without pausing until activity.finished is true. Past 60000 ms with alarmSent
			// false, it posts what = 1 and sets finished, so the loop ends. With alarmSent true,
			// it only restarts the 60 s window and keeps looping.
			while (true) {
				long nowTime = System.currentTimeMillis();
				if (nowTime - activity.lastActiveTime > 50000) {
					if (!activity.alarmSent) {

					}
				}
				if (nowTime - activity.lastActiveTime > 60000) {
					if (!activity.alarmSent) {
						Message msg = new Message();
						msg.what = 1;
						activity.handler.sendMessage(msg);
						activity.alarmSent = false;
						activity.finished = true;
					}
					activity.lastActiveTime = System.currentTimeMillis();

				}
				if (activity.finished) {
					break;
				}
			}
		}

	}

	public void registerDeviceStateListener() {
		// Results are forwarded as handler messages; no view is touched inside these callbacks.
		DeviceEventHub.getInstance().setCallback(new NamedFlagCallback() {
			@Override
			public void onStateChanged(String deviceUid, boolean isOnline) {
				if (isOnline) {
					online = true;
					handler.sendEmptyMessage(990);
				} else {
					online = false;
					handler.sendEmptyMessage(1119);
				}
			}

			@Override
			public void onValueChanged(String deviceUid, int enabled, boolean success) {
				lastError = "";
				// Only enabled 0 or 2 with success counts as online. 0 posts 990 and 2 posts 991,
				// each followed by 1115 carrying the value. Any other value, or a failure, marks
				// the device offline and posts 1111.
				if (enabled == 0 && success) {
					online = true;
					forceRecordEnabled = false;
					handler.sendEmptyMessage(990);
					Message msget = handler.obtainMessage(1115);
					msget.obj = enabled;
					irModeValue = enabled;
					handler.sendMessage(msget);
				} else if (enabled == 2 && success) {
					online = true;
					forceRecordEnabled = true;
					handler.sendEmptyMessage(991);
					Message msget = handler.obtainMessage(1115);
					msget.obj = enabled;
					irModeValue = enabled;
					handler.sendMessage(msget);
				} else {

					online = false;
					handler.sendEmptyMessage(1111);

				}
			}

			@Override
			public void onResultChanged(String deviceUid, boolean success) {
				// onResultChanged and onSettingChanged share messages: 998 on success, 997 on
				// failure.
				if (success == true) {
					handler.sendEmptyMessage(998);
				} else {
					handler.sendEmptyMessage(997);
				}
			}

			@Override
			public void onSettingChanged(String deviceUid, boolean success) {
				if (success == true) {
					handler.sendEmptyMessage(998);
				} else {
					handler.sendEmptyMessage(997);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setStatusText(String status) {
		statusText.setText(status);
		statusText.setTypeface(null, Typeface.BOLD);
	}

	@SuppressWarnings("deprecation")
	private void setIrMode(int mode) {
		if (mode == 2) {
			irModeText.setText(getString(R.string.BaiTianMoShi));
		} else if (mode == 1) {
			irModeText.setText(getString(R.string.YeJianMoShi));
		} else if (mode == 0) {
			irModeText.setText(getString(R.string.ZiDong));
		}
		// The labels depend on the video mode. Only for video mode 1 is the ir_change_rl row gated
		// on isModel40(); otherwise the row is always shown. Values outside 0 to 2 leave the text
		// unchanged.
		if (deviceInfo.getVideoMode() == 1) {


			if (DeviceFeatureFlags.isModel40()) {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ir_change_rl);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
			}

			if (mode == 2) {
				irModeText.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (mode == 1) {
				irModeText.setText(getString(R.string.HongWaiYeShi));
			} else if (mode == 0) {
				irModeText.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.ir_change_rl);
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
			}

			if (mode == 2) {
				irModeText.setText(getString(R.string.BaiTianMoShi));
			} else if (mode == 1) {
				irModeText.setText(getString(R.string.YeJianMoShi));

			} else if (mode == 0) {
				irModeText.setText(getString(R.string.ZiDong));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setExposureMode(int mode) {

		// Modes 0 to 3 each set a label; any other value leaves the text as it was.
		if (mode == 0) {
			exposureText.setText(getString(R.string.ZiDong));
		} else if (mode == 1) {
			exposureText.setText(getString(R.string.QiangKai));
		} else if (mode == 2) {
			exposureText.setText(getString(R.string.QiangGuan));
		}
		if (mode == 3) {
			exposureText.setText(getString(R.string.Max));
		}

	}



	private void setOsdSwitch(boolean enabled) {
		osdSwitchIcon.setImageResource(enabled ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}



	private void setPirSwitch(boolean enabled) {
		alarmIconView.setImageResource(enabled ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}

	private void setMotionSwitch(boolean enabled) {
		// When cfgFlagN is set or cfgFlagW is 1, neither the icon nor the row changes.
		if (deviceInfo.cfgFlagN || deviceInfo.cfgFlagW == 1) {

		} else if (enabled) {
			arrowIcon.setImageResource(R.drawable.setting_switch_on);
			// The motion_detection_change_rl row is shown only while detection is on.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
			layout.setVisibility(View.VISIBLE);
		} else {
			arrowIcon.setImageResource(R.drawable.setting_switch_off);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
			layout.setVisibility(View.GONE);
		}
	}

	private void setFlipSwitch(boolean enabled) {
		clockWatermarkImage.setImageResource(enabled ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}

	private static String decodeSsid(byte[] ssid) {
		return StringUtil.bytesToString(ssid);
	}

	@SuppressWarnings("deprecation")
	private void showAcquiringStatus() {
		statusText.setText(getText(R.string.HuoQuZhong));
		// Bold italic sets the pending text apart from the bold used by setStatusText.
		statusText.setTypeface(null, Typeface.BOLD_ITALIC);
	}

	private void applySoundSwitch(int value, boolean playSound) {
		// Here 0 means on: globalProtectionOn is true, the switch-on icon shows and the arming
		// sound plays. 1 means off. Any other value clears globalProtectionOn without touching the
		// icon.
		globalProtectionOn = (value == 0);
		if (value == 1) {
			filpIcon.setImageResource(R.drawable.wise_home_switch_off);
			// Sound plays only when the caller asks for it, playSoundOnChange is set and
			// isNotPlatformSpecial() is true. Each play creates a new MediaPlayer in player.
			if (playSound && playSoundOnChange && DeviceFeatureFlags.isNotPlatformSpecial()) {
				player = MediaPlayer.create(this, UbiaApplication.getDisarmingSoundRes());
				player.setLooping(false);
				player.start();
			}
		} else if (value == 0) {
			filpIcon.setImageResource(R.drawable.wise_home_switch_on);
			if (playSound && playSoundOnChange && DeviceFeatureFlags.isNotPlatformSpecial()) {
				player = MediaPlayer.create(this, UbiaApplication.getArmingSoundRes());
				player.setLooping(false);
				player.start();
			}
		}
	}

	private void sendAlarmZone(int zone) {
		AppLog.logVerboseAt("main", "设置 防区 = "+zone);
		if (loadingDialog != null&& loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(zone, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
	}

	private void setFlipModeText(int mode) {
		// Mode 2 is horizontal and 1 is vertical, so the values do not follow list order.
		if (mode == 0) {
			flipModeText.setText(getString(R.string.ZhengChang));
		} else if (mode == 2) {
			flipModeText.setText(getString(R.string.ShuiPingFanZhuan));
		} else if (mode == 1) {
			flipModeText.setText(getString(R.string.ChuiZhiFanZhuan));
		} else if (mode == 3) {
			flipModeText.setText(getString(R.string.TongShiFanZhuan));
		}
	}

	private void showFlipDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View content = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		alertDialog.setView(content);
		TextView tv0 = (TextView) content.findViewById(R.id.setting_title_tv);
		TextView tv1 = (TextView) content.findViewById(R.id.options01_tv);
		TextView tv2 = (TextView) content.findViewById(R.id.options02_tv);
		TextView tv3 = (TextView) content.findViewById(R.id.options03_tv);
		TextView tv4 = (TextView) content.findViewById(R.id.options04_tv);
		tv0.setText(getString(R.string.YingXiangFanZhuan));
		tv1.setText(getString(R.string.ZhengChang));
		tv1.setVisibility(View.VISIBLE);
		tv2.setText(getString(R.string.ShuiPingFanZhuan));
		tv2.setVisibility(View.VISIBLE);
		tv3.setText(getString(R.string.ChuiZhiFanZhuan));
		tv3.setVisibility(View.VISIBLE);
		tv4.setText(getString(R.string.TongShiFanZhuan));
		tv4.setVisibility(View.VISIBLE);
		// alarmState2 picks the highlighted option; the initial -1 highlights none.
		if (alarmState2 == 0) {
			tv1.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmState2 == 2) {
			tv2.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmState2 == 1) {
			tv3.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmState2 == 3) {
			tv4.setTextColor(getResources().getColor(R.color.blue_light));
		}
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoMode(0);
				alertDialog.dismiss();
			}
		});

		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rows are ordered normal, horizontal, vertical, both, which send 0, 2, 1 and
				// 3.
				setVideoMode(2);
				alertDialog.dismiss();

			}
		});

		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoMode(1);
				alertDialog.dismiss();

			}
		});

		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoMode(3);
				alertDialog.dismiss();

			}
		});
		alertDialog.show();
	}



}
