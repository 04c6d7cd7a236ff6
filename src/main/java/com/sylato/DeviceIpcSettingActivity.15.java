package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.math.BigDecimal;
import java.util.Hashtable;

public class DeviceIpcSettingActivity extends BaseActivity implements OnClickListener, OnSeekBarChangeListener, CameraCallbacks.SensorCallback, ListCallback, PlaybackCallback
{
	String deviceUid;
	private DeviceInfo deviceInfo;
	private boolean hasLoaded = false;

	private TextView statusText;
	private TextView nameText;
	private TextView versionText;
	private TextView modelText;
	private EditTextDrawable newPwdEdit;
	private TextView cameraNameText;
	private RelativeLayout cameraPublicRl;
	private static String cameraPassword;
	RelativeLayout cloudLayout;
	private int brightness = -1;
	private PopupWindow popupWindow;
	private RelativeLayout humidityRl;
	private RelativeLayout extraRl;
	private RelativeLayout alarmRl;
	private RelativeLayout bottomLayout;
	private RelativeLayout alarmLayout2;
	private RelativeLayout mainRl;
	private RelativeLayout cameraVoiceLayout;
	private RelativeLayout flipLayout;
	private int alarmState2 = -1;

	private RelativeLayout advancedLayout;
	private RelativeLayout clockWatermarkLayout;
	private View contentView;

	private int alarmModeIndex = -1;
	public int alarmState = 0;
	public int retryCount = 0;

	Bitmap qrBitmap;

	private boolean dialogShowing=false;

	boolean finished = true;
	private ProgressOverlay loadingDialog;
	private RelativeLayout alarmSoundSwitchLayout;
	private ImageView hintSoundIcon;
	private ImageView qrCodeImage;
	private CameraChannel cameraChannel;
	private int selectedIndex;
	private int qrWidth = 220;
	private int qrHeight = 220;
	int cameraChannel2 = 1;
	/**
	 * Built from the String "0.1" so the BigDecimal is exactly 0.1, not the binary expansion of
	 * the float.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1F));

	/**
	 * Busy-waits with no sleep and leaves the loop once finished is true. Because finished starts
	 * true, a thread started without first clearing it exits after a single pass.
	 */
	class IdleTimeoutThread extends Thread
	{
		public void run()
		{
			while (true)
			{
				long nowTime = System.currentTimeMillis();
				if (nowTime - LastActiveTime > 50000)
				{
					if (alarmSent == true)
					{

					}
				}
				// Once more than 60 s pass since LastActiveTime with alarmSent false, this posts
				// what=1 to handler and sets finished, so the thread stops after its first post.
				if (nowTime - LastActiveTime > 60000)
				{
					if (alarmSent == false)
					{
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						alarmSent = false;
						finished = true;
					}
					// Resetting the timestamp restarts the 60 s window, so at most one post per
					// window.
					LastActiveTime = System.currentTimeMillis();
				}
				if (finished == true)
					break;
			}
		}
	}

	@Override
	public void onSetBrightness(String uid, final int cmd, int index) {
		// Callbacks can name any device, so they act only when this screen is on top and the uid
		// matches. View changes are posted to the UI thread.
		if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)){
			this.runOnUiThread(new Runnable(){
				public void run() {
					// cmd 0 is taken as success. Advanced info is requested again so the screen
					// picks up the new values.
					if (cmd == 0) {
						showShortToast(R.string.XiuGaiChengGong);
						if (deviceInfo != null) {
							CPPPPIPCChannelManagement.getInstance()
									.PPPPGetDevAdvanceInfoCTL(
											deviceInfo.uid);
						} else
							AppLog.logVerboseAt("mDeviceInfo", "mDeviceInfo = null");
					} else {
						showShortToast(R.string.XiuGaiShiBai);
					}
				}});}
	}

	@Override
	public void onLongConfigUpdate(String uid, final String signalQuality, final String backReplaceName, final int function1,
								   final int alarmMode, final int function2, final int function3, final int function4,
								   final int irledMode, final int irledTime, final int liveAdjust, final int doubleStream,
								   final int recordType, final int function8, final int globalProtection, final int function10,
								   final int patrolEnabled, final int function12, final int function13, final int alarmLightEnabled,
								   final int function15, final int chargingMode, final int presetMode, final int function18,
								   final int function19, final int function20, final int function21, final int function22,
								   final int featureFlagsExt, final int featureFlags) {
		if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)){
			this.runOnUiThread(new Runnable(){
				public void run() {
					// Permission 0 hides every section. Otherwise humidity, bottom and extra are
					// shown only for an owner with shareLevel 1; in other cases they keep their
					// previous visibility.
					if (deviceInfo.getPermission() == 0) {
						mainRl.setVisibility(View.GONE);
						humidityRl.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						if (extraRl!=null && DeviceFeatureFlags.isModelSetV2())
							extraRl.setVisibility(View.GONE);
					} else {
						mainRl.setVisibility(View.VISIBLE);
						if (deviceInfo.isOwner && deviceInfo.shareLevel == 1) {
							humidityRl.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							if (extraRl!=null && DeviceFeatureFlags.isModelSetV2())
								extraRl.setVisibility(View.VISIBLE);
						}
					}

					if (deviceInfo.alarmSupport == 1 || deviceInfo.isOwner) {
						alarmRl.setVisibility(View.VISIBLE);
					} else {
						alarmRl.setVisibility(View.GONE);
					}

					// The sensor and alarm-area rows appear when either alarmMode or
					// alarmLightEnabled is 1.
					if (alarmMode == 1 || alarmLightEnabled == 1) {
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
					} else {
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
					}

					// This row is shown when globalProtection is 0 and hidden for any other value.
					if (globalProtection == 0) {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
					} else {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
					}

					if (irledMode == 0) {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
					}

					if (presetMode == 0) {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
					}

					// Bits of featureFlagsExt: bit 0 flip, bit 1 advanced, bit 2 voice. For
					// example, 5 (binary 101) shows flip unless mountType is 1, hides advanced,
					// and keeps voice.
					if (cameraChannel != null && cameraChannel.mBIpcType == 1) {
						// The voice row is only hidden here, never shown again, so it keeps its
						// earlier visibility.
						if (featureFlags == 0 && ((featureFlagsExt >> 2) & 1) == 0) {
							cameraVoiceLayout.setVisibility(View.GONE);
						}

						if (((featureFlagsExt >> 1) & 1) == 1){
							advancedLayout.setVisibility(View.VISIBLE);
						}else {
							advancedLayout.setVisibility(View.GONE);
						}
						if ((featureFlagsExt & 1) == 1 && deviceInfo.mountType != 1){
							flipLayout.setVisibility(View.VISIBLE);
						}else {
							flipLayout.setVisibility(View.GONE);
						}
					}

					UbiaApplication.getInstance().refreshDeviceState();
					// Runs after all the visibility rules above, so applyViewVisibility has the
					// last word on custom UI models.
					if (DeviceFeatureFlags.isCustomUiModel()) {
						applyViewVisibility();
					}

					if (deviceInfo.getDC() == 1){
						alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
					}else {
						alarmSoundSwitchLayout.setVisibility(View.GONE);
					}
				}});}
	}

	@Override
	public void onStreamData(String uid, byte[] buf, int cnt, final int mode, int sysVer1, int sysVer2, int flagLow, int flagHigh, int timeZone) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)){
			this.runOnUiThread(new Runnable(){
				public void run() {
					// Modes 0 to 2 all clear enableFlagU; any other mode leaves it unchanged.
					switch (mode) {
						case 0:
							UbiaApplication.enableFlagU = false;
							break;
						case 1:
							UbiaApplication.enableFlagU = false;
							break;
						case 2:
							UbiaApplication.enableFlagU = false;
							break;
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 123 is passed on to this activity's caller before finishing, so the whole
		// chain closes.
		if(resultCode==123){
			setResult(123);
			finish();
		}
	}

	// 注册报警 回调.
	private void registerPushCallback() {
		com.baidu.push.i.b().a(new com.baidu.push.l() {

			@Override
			public void a(final String uid, int arg1,
						  final boolean isSucess) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The loading overlay is hidden before the uid check, so a result for
						// another device still clears it.
						if (loadingDialog != null) {
							loadingDialog.hide();
						}
						if (!uid.equals(deviceInfo.uid))
							return;
						// Success maps to applySoundSwitch(0, true) and failure to
						// applySoundSwitch(1, true).
						if (isSucess) {
							applySoundSwitch(0, true);
						} else {
							applySoundSwitch(1, true);
						}
					}
				});
			}
		});
	}

	@Override
	public void onSetPowerFrequency(String arg0, int arg1, int arg2) {
		// Passes the result to handler as what 1112, with the uid in obj and the two ints in arg1
		// and arg2.
		Message m =new Message();
		m.what =1112;
		m.obj=arg0;
		m.arg1=arg1;
		m.arg2=arg2;
		handler.sendMessage(m);
	}

	public void showQrCode(String mqtt_host) {
		try {
			// A null or empty host hides the image instead of encoding anything.
			if (mqtt_host == null || "".equals(mqtt_host) || mqtt_host.length() < 1) {
				qrCodeImage.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 lets non-ASCII hosts be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(mqtt_host, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			// crop the code to its enclosing rectangle to drop the quiet zone
			int[] rec = bitMatrix.getEnclosingRectangle();
			// rec holds {left, top, width, height}. The +1 keeps one extra column and row, so a
			// 180-wide rectangle gives 181 columns.
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}
			int width = resMatrix.getWidth();
			int height = resMatrix.getHeight();
			// Row-major layout: row i, column j sits at i * width + j. Set modules become opaque
			// black, all others opaque white.
			int[] pixels = new int[width * height];
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if (resMatrix.get(j, i)) {
						pixels[i * width + j] = 0xff000000;
					} else
						pixels[i * width + j] = 0xffffffff;
				}
			}
			qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			qrCodeImage.setImageBitmap(qrBitmap);
			qrCodeImage.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void showRenameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		final View view = dialog.getLayoutInflater().inflate(
				R.layout.item_camera_name_change, null);
		dialog.setView(view);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.camera_name_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setText(deviceInfo.nickName);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// The name is trimmed first, so input made only of spaces is rejected.
				if (name.length() == 0) {
					getHelper().showToast(
							R.string.QingShuRuMingCheng);
					return;
				}

				// The comparison ignores case, so a change only in letter case is not saved.
				if (!name.equalsIgnoreCase(deviceInfo.nickName)) {
					// The cloud copy is updated only when logged in. The local database and the
					// device push name are updated either way.
					if (DeviceListFragment.isLoggedIn()) {
						deviceInfo.nickName = name;
						deviceInfo.nickName = name;
						cameraNameText.setText(name);
						CloudApi.getInstance().updateDeviceData(deviceInfo.uid,
								"cname", name);
					}
					// 修改本地数据库数据
					DeviceDb.getInstance().addDevice(deviceInfo.localId,
							deviceInfo.uid, name, "", "", deviceInfo.account,
							deviceInfo.password, deviceInfo.deviceType,
							deviceInfo.channelIndex, deviceInfo.connectMode);

					deviceInfo.nickName = name;
					deviceInfo.nickName = name;
					cameraNameText.setText(name);
					CPPPPIPCChannelManagement.getInstance()
							.LogindeviceSetPushName(deviceInfo.uid,
									deviceInfo.nickName);
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showChangePasswordDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		final View view = dialog.getLayoutInflater().inflate(
				R.layout.item_camera_pwd_change, null);
		dialog.setView(view);

		final EditText oldpwdEdit = (EditText) view
				.findViewById(R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) view.findViewById(R.id.camera_new_pwd_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newpwd = newPwdEdit.getText().toString();
				String oldpwd = oldpwdEdit.getText().toString();
				// Both fields must be non-empty, the old password must equal the stored
				// deviceInfo.password, and the new one must differ from it.
				if (oldpwdEdit.length()==0 || newpwd.length()==0) {
					getHelper().showToast(
									R.string.QingWanShanXinXi);
					return;
				}
				if(!oldpwd.equals(deviceInfo.password)){
					showShortToast(R.string.JiuMiMaShuRuCuoW);
					return;
				}
				if(oldpwd.equals(newpwd)){
					showShortToast(R.string.XinJiuMiMaYiZhi);
					return;
				}
                if(deviceInfo!=null){
                    CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo.uid, oldpwd, newpwd);

                }
                // Static field, so the value is shared by every instance of this activity.
                // deviceInfo.password is left unchanged here.
                cameraPassword = newpwd;

				dialog.dismiss();
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}

				// The cloud record is changed only when logged in; the device request above is
				// sent regardless.
				if (DeviceListFragment.isLoggedIn()){
					CloudApi.getInstance().changeDevicePassword(deviceInfo.uid, newpwd);
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//隐藏或显示密码
		seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		switchDrawable = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		// setCompoundDrawables draws nothing without bounds, so intrinsic bounds are set here
		// first.
		seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(),seenIcon.getIntrinsicHeight());
		switchDrawable.setBounds(0, 0, switchDrawable.getIntrinsicWidth(),switchDrawable.getIntrinsicHeight());
		newPwdEdit.setDrawableListener(drawableListener);
		updatePasswordVisibility();
		dialog.show();
	}

	private Drawable seenIcon;
	private Drawable switchDrawable;

	/**
	 * Starts true, so the new password is first shown in plain text with the seen icon.
	 */
	private boolean passwordVisible  = true;

	private void updatePasswordVisibility() {
		if (passwordVisible){
			// Only the right-hand drawable is swapped; left, top and bottom are kept.
			newPwdEdit.setCompoundDrawables(
					newPwdEdit.getCompoundDrawables()[0],
					newPwdEdit.getCompoundDrawables()[1],
					seenIcon,
					newPwdEdit.getCompoundDrawables()[3]);
			newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else {
			newPwdEdit.setCompoundDrawables(
					newPwdEdit.getCompoundDrawables()[0],
					newPwdEdit.getCompoundDrawables()[1],
					switchDrawable,
					newPwdEdit.getCompoundDrawables()[3]);
			newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Moves the cursor back to the end after the transformation method changes.
		newPwdEdit.setSelection(newPwdEdit.getText().length());
	}

	public void showSyncTimeDialog() {
		View dialogView = LayoutInflater.from(DeviceIpcSettingActivity.this).inflate(
				R.layout.dialog_ipc_replace, null);
		// Full-screen, focusable popup. The confirm button asks the device with deviceUid to sync
		// to the phone's time.
		popupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		TextView title = (TextView) dialogView.findViewById(R.id.replace_title);
		TextView tv = (TextView) dialogView.findViewById(R.id.replace_tv);
		tv.setVisibility(View.GONE);
		TextView tv_canel = (TextView) dialogView.findViewById(R.id.replace_cancel);
		TextView tv_confirm = (TextView) dialogView.findViewById(R.id.replace_ok);
		title.setText(R.string.TongBuShouJiShiJian);

		tv_canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(
						deviceUid);
				popupWindow.dismiss();
			}
		});
		// Anchored to device_set_root inside contentView, so contentView must already be set.
		popupWindow.showAtLocation(contentView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
	}
}
