/*
 * Shows the settings page for one camera. It finds the device named by the dev_uuid and dev_uid
 * extras in DeviceListFragment.allDevices, draws its uid as a QR code, and asks
 * CPPPPChannelManagement for the device's advance info and IP. Device callbacks are passed to the
 * main thread through uiHandler (message 817 fills the version labels) or through runOnUiThread. A
 * rename is written straight to DeviceDb. A password change sends SetNewPasswordParam and then
 * waits for onSetRotation. A firmware upgrade offered by onAccountInfo runs on progressHandler:
 * message 104 fakes progress every 2 s, message 100 polls for reconnection every 10 s up to 50
 * times, and messages 101 to 103 from the push state callback end the flow with a result dialog.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.PushManager;
import com.baidu.push.PushCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.Hashtable;
import java.util.Random;

/**
 * Serves both as the click listener for the setting rows and as the device callback target that
 * onCreate registers with the channel manager.
 */
public class DeviceInfoSettingActivity2 extends BaseActivity implements OnClickListener, CameraCallbacks.DeviceCallback {
	private ImageView backImage;
	private TextView titleText;
	private ImageView qrImage;// 二维码
	private TextView nikeNameText;// nikename
	private TextView vendorText;// 厂商Text
	private TextView firmwareText;// 固件版本号
	private TextView ubootText;// uboot版本号
	private TextView kernelText;// 内核版本
	private TextView filesystemText;// 系统文件
	private TextView modelText;// 硬件版本
	private DeviceInfo device;// 当前设备
	/**
	 * These sizes are only the size requested from the QR writer; onItemClicked crops the result
	 * to its enclosing rectangle, so the bitmap shown can be smaller.
	 */
	private int qrWidth = 220;
	private int qrHeight = 220;
	/**
	 * The fields from here to firmwareVersion cache what onLongConfigUpdate receives, so that
	 * uiHandler can copy them into the labels on message 817.
	 */
	private String vendor = "";
	private String versionText = "";
	private String model = "";
	String ubootVersion = "";
	String extraInfo = "";
	String kernelVersion = "";
	String filesystemVersion = "";
	String firmwareVersion = "";
	private RelativeLayout ipLayout; // ip布局
	private TextView ipText; // 设备ip
	private ProgressOverlay loadingHelper;
	private LoadingDialog loadingDialog = null;
	private AlertDialog progressDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private EditTextDrawable newPwdEt;
	/**
	 * Counts reconnect attempts in the message-100 loop; it is capped at 50 and reset to 0 when
	 * the device returns or the loop gives up.
	 */
	private int checkCount = 0;
	/**
	 * Set in showUpdateDialog from info.getUserKey() and shown again in the success text of
	 * showUpgradeResult.
	 */
	private String newVersion = "";// 升级新版本号
	/**
	 * Lets onPushState forward only its first report; onCreate clears it before initDeviceData
	 * installs the callback.
	 */
	private boolean callbackReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipc_device_setting);
		Bundle bundle = this.getIntent().getExtras();
		// Both extras must be present; a device matches only when user equals dev_uuid and
		// deviceUid equals dev_uid, ignoring case, and the first match wins.
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		for (DeviceInfo curDevice : DeviceListFragment.allDevices) {
			if (uuid.equalsIgnoreCase(curDevice.user) && uid.equalsIgnoreCase(curDevice.deviceUid)) {
				device = curDevice;
				break;
			}
		}
		// With no match there is nothing to show, so the activity closes; the return keeps the
		// code below from dereferencing a null device.
		if (device == null) {
			// 设备信息未读取到
			ToastDialogUtil.showToast(this, "设备信息未读取到");
			finish();
			return;
		}
		initViews();
		TextView uidText = (TextView) findViewById(R.id.uid_tv);
		uidText.setText(uid);
		// Draws the QR image from the raw uid extra, not from the matched device.
		onItemClicked(uid);// 生成二维码
		// Registers this activity with the channel manager, so the overridden callbacks below can
		// be called for this device.
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// The advance-info request runs 500 ms later on uiHandler; the check on device guards the
		// posted runnable.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (device != null) {
					CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(device.deviceUid, 0);
				}

			}
		}, 500);
		callbackReceived = false;// 是否收到回调
		initDeviceData();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		titleText = (TextView) findViewById(R.id.title);
		backImage.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.SheZhi));
		qrImage = (ImageView) findViewById(R.id.fq_code_iv);
		// 昵称
		nikeNameText = (TextView) findViewById(R.id.nike_name_tv);
		vendorText = (TextView) findViewById(R.id.vender_name_tv);
		// 固件版本号
		firmwareText = (TextView) findViewById(R.id.firmware_version_tv);
		// Uboot版本号
		ubootText = (TextView) findViewById(R.id.device_uboot_tv);
		kernelText = (TextView) findViewById(R.id.firmware_kernel_tv);
		filesystemText = (TextView) findViewById(R.id.firmware_filessystem_tv);
		modelText = (TextView) findViewById(R.id.device_model_tv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);

		// The overlay starts hidden; the password dialog shows it, and onSetRotation, onPushResult
		// and onAccountInfo hide it.
		loadingHelper = new ProgressOverlay(this, null);
		loadingHelper.hide();
		ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
		ipText = (TextView) findViewById(R.id.ip_tv);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
	}

	/**
	 * device.uid serves here as the display name; showNameChangeDialog writes new names into it,
	 * and this method also starts the IP request and installs the push callback.
	 */
	private void initDeviceData() {
		nikeNameText.setText(device.uid);
		if (device != null) {
			Log.i("deviceinfo", "816..............");
		}

		CPPPPChannelManagement.getInstance().getDevIpAddress(device.deviceUid, 0);// 获取设备IP
		// onPushState turns the first report into a progressHandler message: enabled with
		// streamActive gives 103 (success), enabled alone gives 102, and not enabled gives 101;
		// 101 and 102 both end in the failure dialog.
		PushManager.getInstance().setCallback(new PushCallback() {
			@Override
			public void onPushState(final boolean enabled, final boolean streamActive) {
				// 是否在线 是否有流
				if (!callbackReceived) {
					if (enabled) {
						if (streamActive) {
							progressHandler.sendEmptyMessage(103);
						} else {
							progressHandler.sendEmptyMessage(102);
						}
					} else {
						progressHandler.sendEmptyMessage(101);
					}
				}
				// Set after every report, so any later report for the rest of this activity's life
				// is ignored.
				callbackReceived = true;
			}

			@Override
			public void onPushResult(final boolean state, final String ip) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingHelper.hide();
						if (state) {
							ipLayout.setVisibility(View.VISIBLE);
							ipText.setText(ip);

						}
					}
				});

			}

			@Override
			public void onCameraSettings(CameraSettings settings) {
			}

			@Override
			public void onStateChanged(boolean enabled) {
			}
		});
	}

	/**
	 * Encodes id as a UTF-8 QR matrix, crops it to the area holding modules, and paints it black
	 * on white into an ARGB bitmap; a null or empty id hides the image, and a WriterException is
	 * only logged, leaving the old image in place.
	 */
	public void onItemClicked(String id) {
		try {
			if (id == null || "".equals(id) || id.length() < 1) {
				qrImage.setVisibility(View.GONE);
				return;
			}

			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);

			// 1,获取需要用到的数据
			int[] rect = matrix.getEnclosingRectangle();
			// getEnclosingRectangle returns left, top, width and height; for example left 20, top
			// 20 and width 180 give resWidth 181, which copies source columns 20 to 200.
			int resWidth = rect[2] + 1;
			int resHeight = rect[3] + 1;
			// 2,构建保存图片的数据集
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			// Starts from an all-clear matrix so that only modules copied from the source are set.
			resMatrix.clear();
			// 3,根据矩阵数据，填充保存图片的数据集
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					// Offsetting by rect[0] and rect[1] reads from inside the cropped area,
					// dropping the white margin the writer adds.
					if (matrix.get(i + rect[0], j + rect[1])) {
						resMatrix.set(i, j);
					}
				}
			}
			// 4,创建一张白底黑图的图片，用于放二维码数据
			int[] pixels = new int[resMatrix.getWidth() * resMatrix.getHeight()];
			for (int y = 0; y < resMatrix.getWidth(); y++) {
				for (int x = 0; x < resMatrix.getHeight(); x++) {
					if (resMatrix.get(x, y)) {
						// The pixel array is row-major with index y * width + x; set modules
						// become opaque black and all others opaque white.
						pixels[y * resMatrix.getWidth() + x] = 0xFF000000;
					} else {
						pixels[y * resMatrix.getWidth() + x] = 0xFFFFFFFF;
					}
				}
			}
			Bitmap bmp = Bitmap.createBitmap(resMatrix.getWidth(), resMatrix.getHeight(), Bitmap.Config.ARGB_8888);
			// The stride equals the width because the pixel array has no padding between rows.
			bmp.setPixels(pixels, 0, resMatrix.getWidth(), 0, 0, resMatrix.getWidth(), resMatrix.getHeight());
			qrImage.setImageBitmap(bmp);
			qrImage.setVisibility(View.VISIBLE);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.nike_name_change_rl:
			showNameChangeDialog();
			break;
		case R.id.camera_pwd_change_rl:
			// Changing the password is refused for a device that is not authorized; the user gets
			// a toast and no dialog.
			if (!device.isAuthorized) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			showPasswordChangeDialog();
			break;
		}
	}

	/**
	 * Opens a rename dialog prefilled with device.uid. Empty input shows a message and keeps the
	 * dialog open. A name equal to the current one, ignoring case, just closes it. Any other name
	 * is saved to DeviceDb with the other stored fields passed through unchanged.
	 */
	private void showNameChangeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
		dialog.setView(view);
		final EditText nameEt = (EditText) view.findViewById(R.id.camera_name_et);
		TextView cancelView = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(R.id.name_change_ok);
		nameEt.setText(device.uid);
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.QingShuRuMingCheng);
					return;
				} else if (!name.equalsIgnoreCase(device.uid)) {
					DeviceDb.getInstance().updateDevice(device.createTime, device.deviceUid, name, "", "", device.username, device.password, device.deviceNumber, device.deviceType, device.isBleConnected);
					// device is the same object held in DeviceListFragment.allDevices, so the new
					// name is seen there without reloading.
					device.uid = name;
					device.uid = name;
					device.nickName = name;
					nikeNameText.setText(name);

				}
				dialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Carries the requested password from the dialog to onSetRotation, which stores it only when
	 * the device reports success.
	 */
	private static String newPassword;

	/**
	 * The dialog checks in this order: both fields filled, old password equal to the stored
	 * device.password, new password different from the old. A wrong old password shows a toast but
	 * leaves the dialog open.
	 */
	private void showPasswordChangeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change, null);
		dialog.setView(view);
		final EditText oldPwdEt = (EditText) view.findViewById(R.id.camera_old_pwd_et);
		newPwdEt = (EditTextDrawable) view.findViewById(R.id.camera_new_pwd_et);
		TextView cancelView = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(R.id.name_change_ok);

		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdEt.getText().toString();
				String newPwd = newPwdEt.getText().toString();

				if (oldPwdEt.length() == 0 || newPwd.length() == 0) {
					getHelper().showMessage(R.string.QingWanShanXinXi);
					return;
				} else if (!oldPwd.equals(device.password)) {
					showShortToast(R.string.JiuMiMaShuRuCuoW);
				} else if (oldPwd.equals(newPwd)) {
					showShortToast(R.string.XinJiuMiMaYiZhi);
				} else {
					if (device != null) {
						CPPPPChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid, oldPwd, newPwd, 0);
					}
					newPassword = newPwd;
					dialog.dismiss();
					// The overlay stays up until onSetRotation hides it.
					loadingHelper.show();
				}
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Adds a show/hide toggle, with seen and unseen icons, to the new-password field only.
		PasswordVisibilityHelper helper = new PasswordVisibilityHelper(this, newPwdEt);
		helper.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		dialog.show();
	}

	/**
	 * Only a few of the many parameters are kept: jversion as text, model, vendor, and the version
	 * strings plus extraInfo. The method then hands off to uiHandler, which updates the views. The
	 * parameter names shadow the fields, which is why this. is needed.
	 */
	@Override
	public void onLongConfigUpdate(final String did, final String jmodel, String jvendor, int jversion, int jcache, int jflags, int jresetCfgFileVersion, int jresetCapFlags, int jresetCapFlagsMono, int jresetCapFlagsStereo, int jresetCapFlagsMonoIVE,
			int jresetCapFlagsStereoIVE, int wifiPowerSave, int mcuVersion, int jupdateSupportType, int ledCfg, int cloudSSL, int micPos, int moduleFlag, int abatteryLowAlarmVoltage, int setPwdEventNotice, int oneKeyNewApChoice, int nFormatEnable,
			int unSurportCameraDisplayTemperature, int abnormalInfoPushSupport, int setSecurityCode, int responseDeviceNameDifferentSetSsid, int cameraExtra, int reservedFlag, byte[] randomKey, String ubootVersion, String extraInfo, String kernelVersion,
			String filesystemVersion, String firmwareVersion, int moduleType) {
		Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did =" + did + ", jmodel = " + jmodel + ", jvendor = " + jvendor + ", version = " + jversion);
		versionText = jversion + "";
		model = jmodel;
		vendor = jvendor;
		this.ubootVersion = ubootVersion;
		this.extraInfo = extraInfo;
		this.kernelVersion = kernelVersion;
		this.filesystemVersion = filesystemVersion;
		this.firmwareVersion = firmwareVersion;
		uiHandler.sendEmptyMessage(817);
	}

	@Override
	public void onSystemInfo(DeviceSettings settings) {

	}

	/**
	 * Handles the reply to the password request. On success the password is saved in memory and in
	 * DeviceDb, and 500 ms later the device is marked offline and its channel is stopped.
	 */
	@Override
	public void onSetRotation(final String did, final int cmd, int result) {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingHelper.hide();
				// cmd 0 means success. The new password is saved with the device's username.
				if (cmd == 0) {
					showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
					device.password = newPassword;
					DeviceDb.getInstance().updateDevice(device.createTime, device.deviceUid, device.uid, "", "", device.username, device.password, device.deviceNumber, device.deviceType, device.isBleConnected);
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							String mMessage = getHelper().getString(R.string.LiXian);
							// bleAddress receives the localized offline text, and the
							// authorization flags are flipped, so the device reads as offline
							// until it connects again.
							device.bleAddress = mMessage;
							device.isAuthorized = false;
							device.isUnauthorized = true;
							device.isShared = false;
							device.bleTimeout = 3;
							CPPPPChannelManagement.getInstance().StopPPPP(device.deviceUid);

						}
					}, 500);

				} else {
					showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
				}
			}
		});
	}

	@Override
	public void onAccountInfo(String did, final NvrVersionInfo info) {
		// Replies are ignored unless this activity's simple class name is the top activity.
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				loadingHelper.hide();
				if (info.hasAnyFlag()) {
					AppLog.logVerboseAt("main", "mDeviceInfo   有新版本:" + info.getUserKey());
					// A flag value of exactly 32 (0x20) means a firmware-only upgrade, handled in
					// place. Any other flagged result opens CheckUpdateFilesActivity with the same
					// dev_uuid and dev_uid extras this activity reads.
					if (info.getFlags() == 32) {
						showUpdateDialog(info);// 固件升级提示
					} else {
						Intent intent = new Intent(DeviceInfoSettingActivity2.this, CheckUpdateFilesActivity.class).putExtra("mUpdateType", info);
						Bundle bundle = new Bundle();
						bundle.putString("dev_uuid", device.user);
						bundle.putString("dev_uid", device.deviceUid);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				} else {
					loadingDialog.dismiss();
					showShortToast(getHelper().getString(R.string.DangQianYiShiZuiXinBB));
				}
			}
		});
	}

	/**
	 * 升级弹出
	 */
	private void showUpdateDialog(final NvrVersionInfo info) {
		loadingDialog.dismiss();
		newVersion = info.getUserKey();
		// The confirm text joins device.uid and the new version; on confirm the upgrade request is
		// sent, the first reconnect check is scheduled, and the progress dialog opens.
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
		dialog.setView(view);

		((TextView) view.findViewById(R.id.sys_show_tv)).setText(getText(R.string.QueRenDuiSheBei) + device.uid + getText(R.string.JinXingGuJianShengJiXBBNRW) + newVersion);

		TextView cancelView = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(R.id.name_change_ok);

		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只请求固件升级 (0x20)
				byte[] cmdParam = new byte[8];
				// Byte 0 set to 0x20 selects firmware, the same bit as the flag value 32 tested in
				// onAccountInfo; the other seven bytes stay zero.
				cmdParam[0] = (byte) 0x20;
				if(cmdParam[0] != (byte) 0x00){
					CPPPPChannelManagement.getInstance().setUpdatefileinfo(device.deviceUid, cmdParam, 0);
					// The first message-100 check runs 30 s after the request is sent.
					progressHandler.sendEmptyMessageDelayed(100, 30000);// 发出检查
					dialog.dismiss();
					showProgressDialog();
				} else {
					showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
					return;
				}

			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 升级进度条
	 */
	private float progress = 0;

	private void showProgressDialog() {
		progress = 0;
		progressDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = progressDialog.getLayoutInflater().inflate(R.layout.dialog_progress_value, null);
		progressDialog.setView(view);
		progressBar = (ProgressBar) view.findViewById(R.id.configure_pb);
		progressText = (TextView) view.findViewById(R.id.configure_tv);
		// The simulated ticks stop below 99, so the bar stalls near 98 of 125, about 78 percent;
		// only message 103 fills it to 125.
		progressBar.setMax(125);
		progressText.setText("0%");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		progressHandler.sendEmptyMessageDelayed(104, 2000);// 每隔2秒模拟增加进度条

	}

	/**
	 * A state machine keyed by msg.what, running on the main thread's looper: 100 polls for
	 * reconnection, 1001 and 1002 drop and reopen the connection, 101 to 103 report the outcome,
	 * and 104 moves the simulated progress.
	 */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			AppLog.logVerboseAt("main", "mDeviceInfo   升级新版本:" + msg.what + "    checkCount =" + checkCount + "   mDeviceInfo.online=" + device.isAuthorized);
			if (msg.what == 1001) {
				CPPPPChannelManagement.getInstance().StopPPPP(device.deviceUid);
			}

			// Message 1001 (stop, at 100 ms) followed by 1002 (start, at 1 s) forces a fresh
			// connection before each later poll.
			if (msg.what == 1002) {
				startConnection(device.uid, device.deviceUid, device.username, device.password);
			}
			// 检查设备是否重新上线
			if (msg.what == 100) {
				// Once the device is authorized again, polling stops and the last update state is
				// requested from the device.
				if (device.isAuthorized) {
					removeMessages(100);
					checkCount = 0;
					// 检查升级结果
					CPPPPChannelManagement.getInstance().getLastUpdateState(device.deviceUid, 0);

				} else {
					// Each failed poll retries after 10 s; 50 retries plus the first 30 s delay
					// give about 530 s before the flow reports failure.
					if (checkCount < 50) {
						checkCount++;
						sendEmptyMessageDelayed(1001, 100);// 先断开
						sendEmptyMessageDelayed(1002, 1000);// 1秒后连接
						sendEmptyMessageDelayed(100, 10000);// 每10秒钟检测
					} else {
						// 检测50次
						// 设备已断网
						removeMessages(100);
						removeMessages(104);
						showUpgradeResult(false);
						checkCount = 0;
					}
				}

			}
			// 不在线
			else if (msg.what == 101) {
				removeMessages(104);
				showUpgradeResult(false);

			}
			// 在线但无流
			else if (msg.what == 102) {
				showUpgradeResult(false);
				removeMessages(104);
			}
			// 正常
			else if (msg.what == 103) {
				// On success the bar is set to its maximum and the text forced to 100%; the
				// advance info is requested again so the version labels refresh.
				progress = 125;
				progressBar.setProgress((int) progress);
				progressText.setText(100 + "%");
				removeMessages(104);
				showUpgradeResult(true);
				CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(device.deviceUid, 0);
			} else if (msg.what == 104) {
				Random random = new Random();
				// Each tick adds 0, 1 or 2. For example, 97 plus 2 gives 99, which fails the test
				// below 99, so the bar stops and no further tick is scheduled.
				int m = random.nextInt(3);
				progress += m;
				if (progress < 99) {
					progressBar.setProgress((int) progress);
					progressText.setText(progress + "%");
					sendEmptyMessageDelayed(104, 2000);
				}
			}
		};
	};

	/**
	 * 升级结果
	 * 
	 * @param success
	 */
	private void showUpgradeResult(boolean success) {
		if (progressDialog != null)
			progressDialog.dismiss();
		String msg = getString(R.string.ShengJiChengGong);
		String des = getString(R.string.SheBei) + " " + device.uid + getString(R.string.ShengJiChengGongXinBanBNRW) + newVersion;
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(view);

		TextView tv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView desc = (TextView) view.findViewById(R.id.sys_show_tv);

		if (!success) {
			msg = getString(R.string.ShengJiShiBai);
			tv.setTextColor(getResources().getColor(R.color.red));
			des = getString(R.string.SheBei) + device.uid + getString(R.string.ShengJiShiBaiQingShaoHZS);
		}
		tv.setText(msg);
		desc.setText(des);
		desc.setSingleLine(false);
		desc.setGravity(Gravity.NO_GRAVITY);

		// The separator and cancel button are hidden, leaving only the confirm button.
		view.findViewById(R.id.separator).setVisibility(View.GONE);
		view.findViewById(R.id.name_change_cancel).setVisibility(View.GONE);
		TextView okView = (TextView) view.findViewById(R.id.name_change_ok);

		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 123 from the child is passed up to this activity's caller and this screen
		// closes too, whatever the request code.
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
	}

	/**
	 * uid must have at least 3 characters for the prefix. The prefix list only changes what is
	 * logged.
	 */
	public void startConnection(final String nick, final String uid, final String name, final String pwd) {
		String preFixString = uid.substring(0, 3);

		if (preFixString.equalsIgnoreCase("XTS") || preFixString.equalsIgnoreCase("XIP") || preFixString.equalsIgnoreCase("UID") || preFixString.equalsIgnoreCase("SID") || preFixString.equalsIgnoreCase("AID") || preFixString.equalsIgnoreCase("MGW") || preFixString
				.equalsIgnoreCase("XDB") || preFixString.equalsIgnoreCase("PCS")) {
			AppLog.logDebugAt("server", "server-\u01bd\u0328LNK");
		}
		AppLog.logDebugAt("test", "server:" + preFixString);

		String password = pwd;
		// Passwords of 12 or more characters are cut to their first 11; for example, a
		// 14-character password is sent as 11 characters.
		if (pwd.length() >= 12) {
			password = pwd.substring(0, 11);
		}
		CPPPPChannelManagement.getInstance().StartPPPP(nick, uid, name, password, "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");
	}

	/**
	 * Only message 817 is acted on; it copies the fields cached by onLongConfigUpdate into the
	 * labels.
	 */
	private Handler uiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			byte[] data = msg.getData().getByteArray("data");
			Bundle bundle = msg.getData();

			if (msg.what == 817) {
				Log.i("deviceinfo", "817..............");
				modelText.setText(model);
				firmwareText.setText(firmwareVersion);
				vendorText.setText(vendor);
				ubootText.setText(ubootVersion);
				kernelText.setText(kernelVersion);
				filesystemText.setText(filesystemVersion);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes every code progressHandler schedules, so no pending poll, reconnect or progress
        // tick runs after the activity is gone.
        progressHandler.removeMessages(1001);
        progressHandler.removeMessages(1002);
        progressHandler.removeMessages(100);
        progressHandler.removeMessages(101);
        progressHandler.removeMessages(102);
        progressHandler.removeMessages(103);
        progressHandler.removeMessages(104);
    }

    /**
     * The remaining DeviceCallback methods are required by the interface and are left empty
     * because this screen does not use them.
     */
    @Override
    public void onConfigUpdate(String arg0, String arg1, String arg2, int arg3,
                              int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10,
                              int arg11, int arg12, int arg13, int arg14, int arg15, int arg16,
                              int arg17, int arg18, int arg19, int arg20, int arg21, int arg22,
                              int arg23, int arg24, int arg25, int arg26, int arg27, int arg28, int arg29) {
    }

    @Override
    public void onStringConfigUpdate(String arg0, String arg1, String arg2,
                                     String arg3, String arg4, String arg5, String arg6, byte[] arg7) {
    }

    @Override
    public void onBinaryData(String arg0, byte[] arg1, int arg2) {
    }

    @Override
    public void onStreamData(String arg0, byte[] arg1, int arg2, int arg3,
                             int arg4, int arg5, int arg6, int arg7, int arg8) {
    }

    @Override
    public void onStreamDataEx(String arg0, byte[] arg1, int arg2, int arg3,
                               int arg4, int arg5, int arg6, int arg7, int arg8, int arg9) {
    }

    @Override
    public void onConnectionToggle(boolean isChecked) {
    }

    @Override
    public void onSetResolution(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSettingChanged(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetBrightness(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onBinaryReply(String arg0, byte[] arg1, int arg2) {
    }

    @Override
    public void onRecordData(String arg0, byte[] arg1, int arg2, int arg3,
                              int arg4, int arg5, int arg6, int arg7, int arg8) {
    }

    @Override
    public void onSetContrast(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetSaturation(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetHue(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onEnableFlag(boolean isChecked) {
    }

    @Override
    public void onCounter(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetVolume(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetMicVolume(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetFlip(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSwitch(boolean isChecked) {
    }

    @Override
    public void onSetMirror(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetFrameRate(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetBitrate(String arg0, int arg1, int arg2) {
    }

    @Override
    public void onSetPowerFrequency(String arg0, int arg1, int arg2) {
    }

}
