/*
 * Shows the settings screen for one recorder device, picked from DeviceListFragment.allDevices by
 * the uuid and uid in the launching intent. The screen shows a QR code of the uid, device and disk
 * details, and the push alarm mode, and lets the user rename the device locally, change its
 * password, check for and apply a firmware upgrade, delete it, or open sub-screens. Requests go
 * out through the CPPPPChannelManagement singleton. Results come back on the
 * CameraCallbacks.DeviceCallback methods and the push and alarm-mode callbacks, which pass them to
 * the UI through uiHandler messages or runOnUiThread. timerHandler drives the upgrade flow: fake
 * progress ticks, reconnect polling and the final result dialog. onCreate must resolve the device
 * before initViews and registerCallbacks run, because both read it.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alarmmode.AlarmModeParamCallback;
import com.alarmmode.AlarmModeParamManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * NVR设备设置主界面
 */
public class NvrSettingActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback {

	private ImageView backImage;
	private ImageView qrCodeImage;
	private ImageView newTipImage;
	/**
	 * Requested size passed to QRCodeWriter; onItemClicked crops the result to its enclosing
	 * rectangle, so the bitmap shown is usually smaller than 220 by 220.
	 */
	private int qrWidth = 220;
	private int qrHeight = 220;
	private RelativeLayout ipLayout;
	private RelativeLayout recordTimeLayout;
	private RelativeLayout haichUserLayout;
	private TextView recordModelText;//录像模式
	private TextView nikeNameText, venderNameText,nvrNameText, firmwareVersionText,
			ubootVersionText, kernelVersionText, filesystemVersionText, deviceModelText, ipText;
	private TextView freeSizeText, diskStateText;
	private TextView delNvrText;
	private TextView titleText;
	private ProgressOverlay progressHelper;
	private DeviceInfo device;
	private String devUid;
	private byte[] configData;	
	/**
	 * Forwarded to RecodeTimeListActivity as mRecordType when the record-time row is tapped;
	 * starts at -1.
	 */
	private int recordType = -1; // nvr的录像模式
	private int defaultRecordType = -1;
	private String vendorName = "";
	private String deviceModel = "";
	private String deviceIp = "";
	String ubootVersion = "";
	String vendorNameCopy = "";
	private LinearLayout nvrSettingLayout;
	
	private LoadingDialog loadingDialog = null;
	/**
	 * Counts reconnect attempts made by timerHandler message 100 during an upgrade; reset to 0
	 * when the device is authorized again or after 50 attempts.
	 */
	private int retryCount = 0;
	private NvrVersionInfo updateInfo;
	private String updateVersion = "";	
	/**
	 * Set when an update-info request is sent and cleared in onAccountInfo, so repeated taps on
	 * the check-update row send only one request at a time.
	 */
	private boolean checkingUpdate = false;
	/**
	 * Becomes true only in onStringConfigUpdate; the event-notification and record-mode rows
	 * refuse to open until then.
	 */
	private boolean deviceInfoLoaded = false;
	/**
	 * Holds one DeviceSettings per disk result from onSystemInfo, in arrival order; the position
	 * plus one is the number shown in the disk text. Cleared before the disk row asks again.
	 */
	private List<DeviceSettings> channelList = new ArrayList<DeviceSettings>();
	
	
	/**
	 * Last mode from the alarm-mode callback, 0 to 3; -1 means no reply yet, so
	 * showAlarmModeDialog highlights no option.
	 */
	private int alarmMode = -1;
	private TextView eventNotificationText;
	private View nvrDivider;
	
	/**
	 * Written by the rename dialog; message 100 in uiHandler also applies it to the device and
	 * label.
	 */
	String newName;
	
	/**
	 * Created on the main thread with the activity, so the callback methods can post to it and the
	 * views are touched only on that thread.
	 */
	private Handler uiHandler = new Handler() {
		// Copies the strings stored by onStringConfigUpdate into their text views and reveals the
		// IP row, which stays hidden until this first runs.
		private void updateDeviceInfo() {
			deviceModelText.setText(deviceModel);
			firmwareVersionText.setText(firmwareVersion);
			venderNameText.setText(vendorName);
			ubootVersionText.setText(ubootVersion);
			kernelVersionText.setText(kernelVersion);
			filesystemVersionText.setText(filesystemVersion);
			
			ipLayout.setVisibility(View.VISIBLE);
			ipText.setText(deviceIp);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = msg.getData().getByteArray("data");
			switch (msg.what) {
			// Sent by onStringConfigUpdate once the device strings are stored.
			case 817:
				updateDeviceInfo();
				break;
			// Sent once per non-null channel from onSystemInfo; marking the disk info as loaded
			// keeps the disk row from asking again.
			case 102:
				diskInfoLoaded = true;
				updateDiskInfo();
				break;
			// Sent when onSystemInfo gets null; clearing the flag lets a tap on the disk row
			// request the disk info again.
			case 103:
				diskInfoLoaded = false;
				diskStateText.setText(getString(R.string.HuoQuShuJuShiBai));
				break;
			case 819:
				
				break;
			// Messages 100 and 101 report a rename result; 100 also applies newName to the
			// in-memory device and the name label.
			case 100:
				showShortToast(R.string.XiuGaiChengGong);
				device.uid = newName;
				nikeNameText.setText(newName);
				break;
			case 101:
				showShortToast(R.string.XiuGaiShiBai);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting_nvr);
		
		// The extras must hold dev_uuid and dev_uid; both are matched case-insensitively against
		// device.user and device.deviceUid of each listed device.
		Bundle extras = getIntent().getExtras();
		String devUuid = extras.getString("dev_uuid");
		devUid = extras.getString("dev_uid");
		for (DeviceInfo device : DeviceListFragment.allDevices) {
			if (devUuid.equalsIgnoreCase(device.user) && devUid.equalsIgnoreCase(device.deviceUid)) {
				this.device = device;
				break;
			}
		}
		// With no match there is nothing to show; the return keeps the rest of onCreate from
		// dereferencing a null device.
		if(device == null) {
			ToastDialogUtil.showToast(this, getString(R.string.ShuJuYiChang));
			finish();
			return;
		}
		
		initViews();
		// An unauthorized device gets only the divider and the delete entry; the settings block is
		// hidden.
		if (device.isAuthorized) {
			nvrDivider.setVisibility(View.GONE);
			nvrSettingLayout.setVisibility(View.VISIBLE);
		} else {
			nvrDivider.setVisibility(View.VISIBLE);
			nvrSettingLayout.setVisibility(View.GONE);
		}
		TextView deviceNumberText = (TextView) findViewById(R.id.uid_tv);
		deviceNumberText.setText(devUid);
		// Renders the uid as the QR code image.
		onItemClicked(devUid);
		
		// 注册NVR升级回调
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// The three queries go out 500 ms after creation; their replies arrive through
		// onStringConfigUpdate, onSystemInfo and the alarm-mode callback.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(device != null) {
					// 获取NVR信息
					CPPPPChannelManagement.getInstance().getMainDeviceInfo(device.deviceUid);
					// 获取磁盘信息
					CPPPPChannelManagement.getInstance().getNvrDiskInfo(device.deviceUid);
					// 获取NVR推送信息
					CPPPPChannelManagement.getInstance().getNVRAlarmModeParam(device.deviceUid);
				}
			}
		}, 500);
		registerCallbacks();
	}

	/**
	 * Reads device flags, so it must run after onCreate has resolved the device.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		titleText = (TextView) findViewById(R.id.title);
		backImage.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.SheZhi));
		
		qrCodeImage = (ImageView) findViewById(R.id.fq_code_iv);
		newTipImage = (ImageView) findViewById(R.id.have_new_tip_iv);
		nikeNameText = (TextView) findViewById(R.id.nike_name_tv);
		venderNameText = (TextView) findViewById(R.id.vender_name_tv);
		nvrNameText = (TextView) findViewById(R.id.nvr_name_tv);
		RelativeLayout qrCodeRl = (RelativeLayout) findViewById(R.id.qrcode_father_rl);

		// For these model flags, the QR row is hidden for devices that are not visible, and the
		// name label uses a different string.
		if (DeviceFeatureFlags.isModel23Or29Or56()){
			if(device != null){
				if(!device.isVisible){
					qrCodeRl.setVisibility(View.GONE);
				}
			}
			nvrNameText.setText(R.string.JingShiZhuJiMingCheng);
		}
		
		firmwareVersionText = (TextView) findViewById(R.id.firmware_version_tv);
		ubootVersionText = (TextView) findViewById(R.id.device_uboot_tv);
		kernelVersionText = (TextView) findViewById(R.id.firmware_kernel_tv);
		filesystemVersionText = (TextView) findViewById(R.id.firmware_filessystem_tv);
		deviceModelText = (TextView) findViewById(R.id.device_model_tv);
		recordModelText = (TextView) findViewById(R.id.record_model_tv);
		freeSizeText = (TextView) findViewById(R.id.sdcard_free_size_tv);
		diskStateText = (TextView) findViewById(R.id.disk_state_tv);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
		findViewById(R.id.record_model_change_rl).setOnClickListener(this);
		findViewById(R.id.disk_info_rl).setOnClickListener(this);
		findViewById(R.id.nvr_timezone_rl).setOnClickListener(this);
		recordTimeLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		recordTimeLayout.setOnClickListener(this);
		findViewById(R.id.recodetime_settings_all_rl).setOnClickListener(this);


		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(this);
		// Hidden at start; shown while a password or alarm-mode request is waiting and hidden
		// again by the matching result callback.
		progressHelper = new ProgressOverlay(this, null);
		progressHelper.hide();
		
		ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
		ipText = (TextView) findViewById(R.id.ip_tv);
		
		nvrSettingLayout = (LinearLayout) findViewById(R.id.nvr_setting_ll);
		delNvrText = (TextView) findViewById(R.id.del_nvr_tv);
		nvrDivider = findViewById(R.id.nvr_div);

		if (DeviceFeatureFlags.isModel23Or29Or56()){
			haichUserLayout = (RelativeLayout) findViewById(R.id.haich_user_manager_rel);
			View haichUserDiv = findViewById(R.id.haich_user_manager_div);
			// The user-manager row is shown, and gets a click listener, only for devices that are
			// both a camera and visible.
			if(device.isCamera && device.isVisible){
				haichUserLayout.setVisibility(View.VISIBLE);
				haichUserDiv.setVisibility(View.VISIBLE);
				haichUserLayout.setOnClickListener(this);
			}else {
				haichUserDiv.setVisibility(View.GONE);
				haichUserLayout.setVisibility(View.GONE);
			}

		}

		delNvrText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
		
		loadingDialog = new LoadingDialog(this);
		// The loading dialog can be cancelled, and doing so sends no request.
		loadingDialog.setCancelable(true);
		eventNotificationText = (TextView) findViewById(R.id.event_notification_tv);
		findViewById(R.id.push_management_rl).setOnClickListener(this);
		// The push rows appear only for version suffixes 23, 56 and 29; in other builds the rows
		// are gone even though push_management_rl still has a listener.
		if (UbiaApplication.getInstance().getVersionSuffix().equals("23") 
				|| UbiaApplication.versionSuffix.equals("56")
				|| UbiaApplication.getInstance().getVersionSuffix().equals("29")) {
			findViewById(R.id.push_management_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.event_notification_change_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
		} else {
			findViewById(R.id.event_notification_change_rl).setVisibility(View.GONE);
			findViewById(R.id.push_management_rl).setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * 删除设备
	 */
	public void showDeleteDialog() {
		// Asks for confirmation; only the positive button calls deleteNvr, and the negative button
		// just closes the dialog.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.JingGao))
				.setMessage(getText(R.string.ShiFouShanChuGaiLuXJ))
				.setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteNvr();
					}
				}).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Deletes the device from the cloud only when logged in, and always from the local database
	 * and the fragment's list. It drops the entry from allDevices only if the database delete
	 * reported a positive count. It then returns result 1114 with db_id as a long and the uid, and
	 * closes.
	 */
	public void deleteNvr() {
		if(DeviceListFragment.isLoggedIn()){
			CloudApi.getInstance().deleteDevice(devUid);
		}
		Long ret = (long) DeviceDb.getInstance().deleteDevice(devUid);
		DeviceListFragment.getInstance().removeDeviceByUid(devUid);
		if (ret > 0){
			DeviceListFragment.allDevices.remove(device);
		}
		Intent intent = new Intent();
		intent.putExtra("db_id", ret);
		intent.putExtra("uid", devUid);
		setResult(1114, intent);
		finish();
	}

	/**
	 * Requests the IP address on channel 0 and registers the push and alarm-mode callbacks; their
	 * results update the IP row, the upgrade flow and the notification text.
	 */
	private void registerCallbacks() {
		nikeNameText.setText(device.uid);
		if (device != null) {
			Log.i("deviceinfo", "816..............");
		}
		// 获取系统信息
		CPPPPChannelManagement.getInstance().getDevIpAddress(device.deviceUid, 0);
		com.baidu.push.PushManager.getInstance().setCallback(new com.baidu.push.PushCallback() {
			@Override
			public void onStateChanged(boolean isHave) {
			}
			@Override
			public void onPushState(boolean haveNewVersion, boolean updateSuccess) {
				// Maps the push state onto timerHandler codes: 103 for a new version applied, 102
				// for a failed upgrade, 101 for no new version. Each code ends the progress ticks
				// and shows a result dialog.
				if (haveNewVersion) {
					if (updateSuccess) {
						timerHandler.sendEmptyMessage(103);
					} else {
						timerHandler.sendEmptyMessage(102);
					}
				} else {
					timerHandler.sendEmptyMessage(101);
				}
			}
			@Override
			public void onCameraSettings(CameraSettings settings) {
			}
			
			@Override
			public void onPushResult(final boolean success, final String ipAddress) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressHelper.hide();
						if (success) {
							ipLayout.setVisibility(View.VISIBLE);
							ipText.setText(ipAddress);
						}
					}
				});
				
			}
		});

		AlarmModeParamManager.getInstance().setCallback(new AlarmModeParamCallback() {
			@Override
			public void onAlarmMode(final int mode, final boolean success) {
				// Stored before posting to the UI so that a dialog opened afterwards highlights
				// the mode just reported.
				alarmMode = mode;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateAlarmModeText(mode);
						if (null != progressHelper) {
							progressHelper.dismiss();
						}
					}
				});
			}

			@Override
			public void onAlarmFailure(boolean result) {
				// A failed alarm-mode reply triggers another request for the same device uid.
				CPPPPChannelManagement.getInstance().getNVRAlarmModeParam(devUid);
			}
		});
	}
	
	/**
	 * 更新推送设置UI
	 */
	private void updateAlarmModeText(int mode) {
			// Modes 0 to 3 each choose one string; any other value leaves the text as it was.
			if (mode == 0) {
				eventNotificationText.setText(getString(R.string.TuiSongJingYin));
			} else if (mode == 1) {
				eventNotificationText.setText(getString(R.string.TuiSongLingSheng));
			} else if (mode == 2) {
				eventNotificationText.setText(getString(R.string.TuiSongZhenDong));
			} else if (mode == 3) {
				eventNotificationText.setText(getString(R.string.ZhenDongHeLingSheng));
			}
		}

	/**
	 * Encodes the string as a UTF-8 QR code with ZXing, crops away the white margin, and paints
	 * the result black on white. For example, if getEnclosingRectangle returns {16, 16, 188, 188}
	 * (left, top, width, height), the copy is 189 by 189 pixels read from (16, 16) onward.
	 */
	public void onItemClicked(String newval) {
		try {
			// A null or empty value hides the QR image instead of encoding it.
			if (newval == null || "".equals(newval) || newval.length() < 1) {
				qrCodeImage.setVisibility(View.GONE);
				return;
			}


			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(newval, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			int[] rec = bitMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			// The matrix is built from the cropped bounds, so the bitmap has no quiet zone around
			// the code.
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1])) {
						resMatrix.set(i, j);
					}
				}
			}

			int width = resMatrix.getWidth();
			int height = resMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					if (resMatrix.get(x, y)) {
						// Set bits become opaque black pixels and clear bits opaque white, in
						// row-major order with a stride of width.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			qrCodeImage.setImageBitmap(bitmap);
			qrCodeImage.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any tap on an unauthorized device shows a toast and closes the screen, so the cases
		// below run only for authorized devices.
		if (!device.isAuthorized) {
			showShortToast(R.string.DangQianSheBeiBuZaiX);
			finish();
			return;
		}
		switch (v.getId()) {
		case R.id.push_management_rl:
		{
			Intent intent = new Intent(this, PushManagementNVRLocalActivity.class);
			intent.putExtra("uid", devUid);
			startActivity(intent);
		}
			break;
		case R.id.event_notification_change_rl:
			if (!device.isAuthorized) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
				return;
			}
			showAlarmModeDialog();
			break;
		case R.id.nike_name_change_rl:
			showNameChangeDialog();
			break;
		case R.id.camera_pwd_change_rl:
			if (!device.isAuthorized) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			showPwdChangeDialog();
			break;
		case R.id.camera_checkupdate_change_rl:
			if (device.isAuthorized) {
			// A pending check makes further taps return at once; the reply arrives in
			// onAccountInfo, which clears the flag.
			if (checkingUpdate) {
				return;
			}
			checkingUpdate = true;
			CPPPPChannelManagement.getInstance().GetNvrUpdatefileinfo(device.deviceUid);
				loadingDialog.show();
				loadingDialog.setLoadingText(getText(R.string.ZhengZaiHuoQuXinXi) + "");
			} else {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			}
			break;
		case R.id.record_model_change_rl:
		{
			if (!device.isAuthorized) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			
					// Record-mode settings need the device details from onStringConfigUpdate
					// first.
					if(!deviceInfoLoaded){
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("dev_uid", device.deviceUid);
					intent.setClass(this, NvrChildRecordSettingActivity.class);
					startActivity(intent);

		}
			break;
		// Opens the record-time list for channel 0 of this device, passing the current recordType.
		case R.id.recodetime_settings_change_rl:
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", device.user);
			bundle.putString("dev_uid", device.deviceUid);
			bundle.putInt("nvrChannel", 0);
			bundle.putInt("mRecordType", recordType);
			intent.putExtras(bundle);
			intent.setClass(this, RecodeTimeListActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.disk_info_rl:
			// diskInfoLoaded starts true and is cleared only by a failed reply, so this re-request
			// happens only after a failure; the list is emptied first so old channels are not
			// counted twice.
			if (!diskInfoLoaded) {
				diskStateText.setText(getString(R.string.HuoQuZhong));
				channelList.clear();
				CPPPPChannelManagement.getInstance().getNvrDiskInfo(device.deviceUid);
			}
			break;
		case R.id.nvr_timezone_rl:
	{
		Intent intents = new Intent();
		intents.putExtra("dev_uid", device.deviceUid);
		intents.setClass(this, NvrTimezoneActivity.class);
		startActivity(intents);
	}
			break;
		case R.id.haich_user_manager_rel:
			 {
				Intent intents = new Intent();
				Bundle bundles = new Bundle();
				// The whole DeviceInfo is handed over as a Serializable extra.
				bundles.putSerializable("mDeviceInfo", device);
				intents.putExtras(bundles);
				intents.setClass(this, FingerLockUseManagerActivity.class);
				startActivity(intents);
			}
			 break;
		case R.id.left_ll:
			finish();
			break;
		}
	}
	
	/**
	 * Shows the four notification modes with the current one in blue. Picking one sends that mode
	 * through setAlarmMode and closes the dialog, and the result arrives in the alarm-mode
	 * callback, which updates the text and dismisses the overlay.
	 */
	private void showAlarmModeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(layout);
		TextView settingTitleTv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView option01Tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView option02Tv = (TextView) layout.findViewById(R.id.options02_tv);
		TextView option03Tv = (TextView) layout.findViewById(R.id.options03_tv);
		TextView option04Tv = (TextView) layout.findViewById(R.id.options04_tv);
		settingTitleTv.setText(getString(R.string.ShiJianTongZhi));
		option01Tv.setText(getString(R.string.TuiSongJingYin));
		option01Tv.setVisibility(View.VISIBLE);
		option02Tv.setText(getString(R.string.TuiSongLingSheng));
		option02Tv.setVisibility(View.VISIBLE);
		option03Tv.setText(getString(R.string.TuiSongZhenDong));
		option03Tv.setVisibility(View.VISIBLE);
		option04Tv.setText(getString(R.string.ZhenDongHeLingSheng));
		option04Tv.setVisibility(View.VISIBLE);
		if (alarmMode == 0) {
			option01Tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmMode == 1) {
			option02Tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmMode == 2) {
			option03Tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmMode == 3) {
			option04Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		option01Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(0);
				dialog.dismiss();
			}
		});
		option02Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(1);
				dialog.dismiss();
			}
		});
		option03Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(2);
				dialog.dismiss();
			}
		});
		option04Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(3);
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	/**
	 * The overlay stays visible until onAlarmMode dismisses it.
	 */
	private void setAlarmMode(int mode) {
		progressHelper.show();
		CPPPPChannelManagement.getInstance().SetNVRAlarmModeParam(device.deviceUid, mode);
	}

	
	String normalChannels = "";
	String abnormalChannels = "";
	double totalSizeGb = 0, freeSizeGb = 0;
	/**
	 * Starts true, so a tap on the disk row does nothing until a failed reply clears it.
	 */
	boolean diskInfoLoaded = true;
	
	/**
	 * Rebuilds the disk text from every channel received so far. onDiskStateResult() appends to
	 * channelList and triggers this again on each result, so the texts and totals start over here.
	 */
	private void updateDiskInfo() {
		normalChannels = abnormalChannels = ""; totalSizeGb = freeSizeGb = 0;
		for (int i = 0; i < channelList.size(); i++) {
			DeviceSettings channelEntity = channelList.get(i);
			// An enabled channel is listed as damaged (QuSunHuai); the others add to the size totals.
			if (channelEntity.isEnabled()) {
				if (abnormalChannels.equals("")) {
					abnormalChannels += (i+1);
				} else {
					abnormalChannels += "、" + (i+1);
				}
			} else {
				if (normalChannels.equals("")) {
					normalChannels += (i+1);
				} else {
					normalChannels += "、" + (i+1);
				}
				// Each reported value is divided by 1024 before being added, so two channels
				// reporting 2048 and 1024 add 2 and 1 to the total.
				totalSizeGb += (channelEntity.getDuration() / 1024);
				freeSizeGb += (channelEntity.getLevel() / 1024);
			}
		}
		String diskString = "";
		// With channel 1 enabled and channels 2 and 3 not, the text reads "1" plus QuSunHuai, a
		// comma, then "2、3" plus QuZhengChang. With an empty list, the else branch shows
		// QuZhengChang alone.
		if (abnormalChannels.length() > 0 && normalChannels.length() > 0) {
			diskString += (abnormalChannels + getString(R.string.QuSunHuai) + "," + normalChannels + getString(R.string.QuZhengChang));
		} else if (abnormalChannels.length() > 0) {
			diskString += (abnormalChannels + getString(R.string.QuSunHuai));
		} else if (diskString.length() > 0 && normalChannels.length() > 0) {
			diskString += ("," + normalChannels + getString(R.string.QuZhengChang));
		} else {
			diskString = normalChannels + getString(R.string.QuZhengChang);
		}
		diskStateText.setText(diskString);
		// Shown as free over total, for example "3.0G/6.0G" when the totals are doubles 3 and 6.
		freeSizeText.setText(freeSizeGb + "G/" + totalSizeGb + "G");
	}
	
	/**
	 * 修改设备的名称，只是修改APP本地
	 */
	private void showNameChangeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
		dialog.setView(layout);
		
		final EditText nameEdit = (EditText) layout.findViewById(R.id.camera_name_et);
		TextView cancelView = (TextView) layout.findViewById(R.id.name_change_cancel);
		TextView settingTitleTv = (TextView) layout.findViewById(R.id.setting_title_tv);
		if (DeviceFeatureFlags.isModel23Or29Or56()){
			settingTitleTv.setText(R.string.XiuGaiJingShiZhuJiMC);
		}
		TextView okView = (TextView) layout.findViewById(R.id.name_change_ok);
		nameEdit.setText(device.uid);

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newName = nameEdit.getText().toString().trim();
				if(newName.length() == 0){
					getHelper().showToast(R.string.QingShuRuMingCheng);
					return;
				}
				if (!newName.equalsIgnoreCase(device.uid)) {
					// The new name goes in the same argument position where other calls pass
					// device.uid; the remaining fields are passed unchanged from the device.
					DeviceDb.getInstance().updateDevice(device.createTime, device.deviceUid, newName, "", "",
							device.username, device.password, device.deviceNumber, device.deviceType, device.isBleConnected);
					device.uid = newName;
					nikeNameText.setText(newName);
				}
				dialog.dismiss();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Kept as a field because PasswordVisibilityHelper is attached to it after the dialog's
	 * listeners are set.
	 */
	private EditTextDrawable newPwdEdit;

	/**
	 * The old password is checked against device.password held in the app, and a new password
	 * equal to the old one is refused. A valid change sends SetNewPasswordForNvr, keeps the new
	 * value in newPassword and shows the overlay until onSetRotation reports the result.
	 */
	private void showPwdChangeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change, null);
		dialog.setView(layout);
		final EditText oldPwdEdit = (EditText) layout.findViewById(R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) layout.findViewById(R.id.camera_new_pwd_et);
		TextView cancelView = (TextView) layout.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) layout.findViewById(R.id.name_change_ok);
		TextView settingTitleTv = (TextView) layout.findViewById(R.id.setting_title_tv);
		if (DeviceFeatureFlags.isModel23Or29Or56()){
			settingTitleTv.setText(R.string.XiuGaiJingShiZhuJiMM);
		}
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				// Either field being empty stops the change with a toast.
				if (oldPwdEdit.length() == 0 || newPwd.length() == 0) {
					getHelper().showToast(R.string.QingWanShanXinXi);
					return;
				}
				if (oldPwd.equals(device.password)) {
					if (oldPwd.equals(newPwd)) {
						showShortToast(R.string.XinJiuMiMaYiZhi);
					} else {
						if (device != null) {
							CPPPPChannelManagement.getInstance().SetNewPasswordForNvr(device.deviceUid, oldPwd, newPwd);
						}
						newPassword = newPwd;
						dialog.dismiss();
						progressHelper.show();
					}
				} else {
					showShortToast(R.string.JiuMiMaShuRuCuoW);
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		new PasswordVisibilityHelper(this, newPwdEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen,
				R.drawable.guide_connect_step03_icon_unseen);
		dialog.show();
	}

	/**
	 * Static, so it is shared by every instance of this activity; it holds the requested password
	 * until onSetRotation copies it into the device.
	 */
	private static String newPassword;

	/**
	 * Handles the password-change reply, where chn 0 means success. On success the password is
	 * stored and persisted, and 500 ms later the device is marked offline and unauthorized, the
	 * screen closes and the old connection is stopped, so the user must reconnect with the new
	 * password.
	 */
	@Override
	public void onSetRotation(String deviceUid, final int chn, final int cmd) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressHelper.hide();
				if (chn == 0) {
					showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
					device.password = newPassword;
					// Persists the new password with the device's own username.
					DeviceDb.getInstance().updateDevice(device.createTime, device.deviceUid, device.uid,
							"", "", device.username, device.password, device.deviceNumber, device.deviceType, device.isBleConnected);
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The LiXian string is written into bleAddress before the flags are
							// cleared.
							String lixian = getHelper().getString(R.string.LiXian);
							device.bleAddress = lixian;
							device.isAuthorized = false;
							device.isUnauthorized = true;
							device.isShared = false;
							finish();
							CPPPPChannelManagement.getInstance().StopPPPP(device.deviceUid);// 停止原先连接

						}
					}, 500);
				} else {
					showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
				}
			}
		});
	}

	/**
	 * Receives the update-file info requested from the check-update row; clearing checkingUpdate
	 * lets the user check again.
	 */
	@Override
	public void onAccountInfo(String deviceUid, NvrVersionInfo info) {
		updateInfo = info;
		checkingUpdate = false;
		handleUpdateInfo();
	}
	
	/**
	 * Does nothing unless this activity is the top one; otherwise it moves to the UI thread and
	 * either offers the upgrade or reports that the firmware is already current.
	 */
	private void handleUpdateInfo() {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		progressHelper.hide();
		if (updateInfo.isHaveNewVersion()) {
					showUpdateDialog(updateInfo);
		} else {
			loadingDialog.dismiss();
					showShortToast(getHelper().getString(R.string.DangQianYiShiZuiXinBB));
			}
			}
		});
	}

	/**
	 * 设备更新弹出确认框
	 */
	private void showUpdateDialog(NvrVersionInfo info) {
		loadingDialog.dismiss();
		updateVersion = info.getVersionMessage();
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
		dialog.setView(layout);
		TextView showMessage = (TextView) layout.findViewById(R.id.sys_show_tv);
		showMessage.setText(getText(R.string.QueRenDuiSheBei) + device.uid
				+ getText(R.string.JinXingGuJianShengJiXBBNRW) + updateVersion);
		TextView cancelView = (TextView) layout.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) layout.findViewById(R.id.name_change_ok);

		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CPPPPChannelManagement.getInstance().setNvrUpdatefileinfo(device.deviceUid);
				timerHandler.sendEmptyMessageDelayed(100, 30 * 1000);
				dialog.dismiss();
				showUpgradeProgress();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen returning 123 passes the same code on and closes this one too.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Removes every pending timer message so that polling, retries and progress ticks stop
		// once the screen is gone.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// Once the device is authorized, polling stops and the last update state is
				// requested.
				if (device.isAuthorized) {
					removeMessages(100);
					retryCount = 0;
					CPPPPChannelManagement.getInstance().getLastUpdateState(device.deviceUid, 0);
				} else {
					// While the device is not authorized, each attempt restarts the connection and
					// schedules the next poll in 2 s. After 50 attempts, about 100 s after the
					// first poll, the upgrade is reported as failed.
					if (retryCount < 50) {
						sendEmptyMessageDelayed(100, 2000);
						retryCount++;
						CPPPPChannelManagement.getInstance().StopPPPP(device.deviceUid);
						connectDevice(device.uid, device.deviceUid, device.username, device.password);
					} else {
						removeMessages(100);
						removeMessages(104);
						showUpgradeResult(false);
						retryCount = 0;
					}
				}
			} else if (msg.what == 101) {
				removeMessages(104);
				showUpgradeResult(false);
			} else if (msg.what == 102) {
				showUpgradeResult(false);
				removeMessages(104);
			} else if (msg.what == 103) {
				// 125 is the bar's maximum, so the bar is full and the label reads 100%.
				progressValue = 125;
				progressBar.setProgress(progressValue);
				progressText.setText("100%");
				removeMessages(104);
				showUpgradeResult(true);
				CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(device.deviceUid, 0);
			} else if (msg.what == 104) {// 显示进度计时器消息
				// Each tick adds a random 0, 1 or 2 every 2 s. At 97, adding 2 gives 99, which
				// fails the check, so nothing is drawn and no further tick is scheduled; the label
				// therefore never shows more than 98% before a result code arrives.
				int value = new Random().nextInt(3);
				progressValue += value;
				if (progressValue < 99) {
					progressBar.setProgress(progressValue);
					progressText.setText(progressValue + "%");
					sendEmptyMessageDelayed(104, 2000);
				}
			}else if (msg.what == 200){
				newTipImage.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * deviceUid must have at least three characters, or substring throws. The prefix check only
	 * writes log lines. Passwords of 12 or more characters are cut to their first 11, so
	 * "abcdefghijkl" becomes "abcdefghijk" before StartPPPP is called with a fixed connection
	 * string.
	 */
	public void connectDevice(String uid, String deviceUid, String username, String pwd) {
		String tmpSvr = deviceUid.substring(0, 3);
		if (tmpSvr.equalsIgnoreCase("XTS") || tmpSvr.equalsIgnoreCase("XIP") || tmpSvr.equalsIgnoreCase("UID")
				|| tmpSvr.equalsIgnoreCase("SID") || tmpSvr.equalsIgnoreCase("AID") || tmpSvr.equalsIgnoreCase("MGW")
				|| tmpSvr.equalsIgnoreCase("XDB") || tmpSvr.equalsIgnoreCase("PCS")) {
			AppLog.logDebugAt("server", "server-\u01bd\u0328LNK");
		}
		AppLog.logDebugAt("test", "server:" + tmpSvr);
		if (pwd.length() >= 12) {
			pwd = pwd.substring(0, 11);
		}
		CPPPPChannelManagement.getInstance().StartPPPP(uid, deviceUid, username, pwd,
				"PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");
	}

	/**
	 * Closes the progress dialog if it exists and shows a one-button result dialog. Success names
	 * the device and updateVersion; failure uses a red title and a retry-later message.
	 */
	private void showUpgradeResult(boolean result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		String title = getString(R.string.ShengJiChengGong);
		String content = getString(R.string.SheBei) + device.uid + " " + getString(R.string.ShengJiChengGongXinBanBNRW) + updateVersion;
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(layout);
		TextView showTitle = (TextView) layout.findViewById(R.id.sys_title_tv);
		TextView showMessage = (TextView) layout.findViewById(R.id.sys_show_tv);
		if (!result) {
			title = getString(R.string.ShengJiShiBai);
			showTitle.setTextColor(getResources().getColor(R.color.red));
			content = getString(R.string.SheBei) + device.uid + getString(R.string.ShengJiShiBaiQingShaoHZS);
		}
		showTitle.setText(title);
		showMessage.setText(content);
		showMessage.setSingleLine(false);
		showMessage.setGravity(Gravity.NO_GRAVITY);
		layout.findViewById(R.id.separator).setVisibility(View.GONE);
		TextView cancelView = (TextView) layout.findViewById(R.id.name_change_cancel);
		cancelView.setVisibility(View.GONE);
		TextView okView = (TextView) layout.findViewById(R.id.name_change_ok);
		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private int progressValue = 0;
	private ProgressBar progressBar;
	private TextView progressText;
	private AlertDialog progressDialog;

	/**
	 * Resets the counter, sets the bar maximum to 125 and starts the 2 s progress ticks through
	 * message 104.
	 */
	private void showUpgradeProgress() {
		progressValue = 0;
		progressDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View layout = progressDialog.getLayoutInflater().inflate(R.layout.dialog_progress_value, null);
		progressDialog.setView(layout);
		progressBar = (ProgressBar) layout.findViewById(R.id.configure_pb);
		progressText = (TextView) layout.findViewById(R.id.configure_tv);
		progressBar.setMax(125);
		progressText.setText("0%");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		timerHandler.sendEmptyMessageDelayed(104, 2000);
	}

	String kernelVersion = "";
	String filesystemVersion = "";
	String firmwareVersion = "";

	/**
	 * Stores every string for updateDeviceInfo, marks the device info as loaded and posts 817 so
	 * the views are updated on the UI thread.
	 */
	@Override
	public void onStringConfigUpdate(String ubootVersion, String kernelVersion, String filesystemVersion,
			String firmwareVersion, String vendorName, String deviceModel, String deviceIp, byte[] configData) {
		this.deviceModel = deviceModel;
		this.vendorName = vendorName;
		this.ubootVersion = ubootVersion;
		this.vendorNameCopy = vendorName;
		this.kernelVersion = kernelVersion;
		this.filesystemVersion = filesystemVersion;
		this.firmwareVersion = firmwareVersion;
		deviceInfoLoaded = true;
		this.deviceIp = deviceIp;
		this.configData = configData;
		uiHandler.sendEmptyMessage(817);
	}

	/**
	 * Every non-null channel is appended and triggers a full rebuild of the disk text through
	 * message 102; null means the disk query failed and posts 103.
	 */
	@Override
	public void onSystemInfo(DeviceSettings channel) {
		if (channel != null) {
			channelList.add(channel);
			uiHandler.sendEmptyMessage(102);
		} else {
			uiHandler.sendEmptyMessage(103);
		}
	}
	
	/**
	 * This callback and every callback below it is required by the interface and has an empty body
	 * on this screen.
	 */
	@Override
	public void onBinaryData(String deviceUid, byte[] data, int num) {
		
	}

	@Override
	public void onBinaryReply(String deviceUid, byte[] data, int timezone) {
		
	}


	@Override
	public void onLongConfigUpdate(String deviceUid, String value1, String value2, int value3, int value4,
			int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12,
			int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20,
			int value21, int value22, int value23, int value24, int value25, int value26, int value27, int value28,
			byte[] data, String value29, String value30, String value31, String value32, String value33,
			int value34) {
		
	}

	@Override
	public void onConfigUpdate(String deviceUid, String value1, String value2, int value3, int value4,
			int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12,
			int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20,
			int value21, int value22, int value23, int value24, int value25, int value26, int value27, int value28,
			int value29) {
		
	}

	@Override
	public void onStreamData(String deviceUid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7) {
		
	}

	@Override
	public void onStreamDataEx(String deviceUid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7, int value8) {
		
	}

	@Override
	public void onRecordData(String deviceUid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7) {
		
	}

	@Override
	public void onConnectionToggle(boolean flag) { }

	@Override
	public void onEnableFlag(boolean flag) { }

	@Override
	public void onSwitch(boolean flag) { }

	@Override
	public void onSettingChanged(String deviceUid, int result, int value) { }

	@Override
	public void onStatusChanged(String deviceUid, int result, int value) { }

	@Override
	public void onCounter(String deviceUid, int result, int value) { }

	@Override
	public void onSetResolution(String deviceUid, int result, int value) { }

	@Override
	public void onSetBrightness(String deviceUid, int result, int value) { }

	@Override
	public void onSetContrast(String deviceUid, int result, int value) { }

	@Override
	public void onSetSaturation(String deviceUid, int result, int value) { }

	@Override
	public void onSetHue(String deviceUid, int result, int value) { }

	@Override
	public void onSetVolume(String deviceUid, int result, int value) { }

	@Override
	public void onSetMicVolume(String deviceUid, int result, int value) { }

	@Override
	public void onSetFlip(String deviceUid, int result, int value) { }

	@Override
	public void onSetMirror(String deviceUid, int result, int value) { }

	@Override
	public void onSetFrameRate(String deviceUid, int result, int value) { }

	@Override
	public void onSetBitrate(String deviceUid, int result, int value) { }

	@Override
	public void onSetPowerFrequency(String deviceUid, int result, int value) { }
	
}
