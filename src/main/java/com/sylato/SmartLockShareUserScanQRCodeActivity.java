/*
 * Lets the user name a person to share a smart lock with, asks the device channel to create a
 * temporary user, and shows a QR code that carries the device uid, temporary user id and device
 * name, valid for a 60-second countdown. The confirm button in onClick checks the name and calls
 * createTempUserNew. Results arrive through the KeyOperationCallback registered in
 * requestTempUser. A successful creation draws the code and starts countdownTask on handler. Later
 * push events are posted to handler as codes 991, 992 and 993, which stop the timer and swap the
 * view to a status message. The callback is cleared in onPause and set again in onResume.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.push.KeyOperationCallback;
import com.baidu.push.KeyOperationManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.Hashtable;

public class SmartLockShareUserScanQRCodeActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit;
	private TextView confirmTv;
	private LinearLayout inputNameLl;
	private LinearLayout scanQrCodeLl;
	private String devUid;
	private DeviceInfo device;
	private ImageView backIv;
	private ImageView invitationCodeIv;
	private TextView bottomTv;
	private LinearLayout timingPromptLl;
	private String userName;
	private String deviceName;
	private TextView overdueTipTv;
	/**
	 * Size in pixels the QR matrix is encoded at, before its white margin is cropped off.
	 */
	private int qrWidth = 646;
	private int qrHeight = 646;
	private int durationSeconds = 60;
	private int minutes = 0;
	private int seconds = 0;
	/**
	 * Starts at durationSeconds, which is 60, and is reset to it on each successful creation, so
	 * the label first reads 01:00.
	 */
	private int remainingSeconds = durationSeconds;
	private Bitmap qrBitmap = null;
	private KeyOperationManager pushManager = KeyOperationManager.getInstance();
	private boolean isCodeValid;
	private boolean isCounting;
	/**
	 * An empty value means no outcome has been reported yet; countdownTask only writes the expiry
	 * text while it is still empty.
	 */
	private String statusMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartlock_share_qr_code);
		// 初始化界面
		devUid = getIntent().getStringExtra("dev_uid");
		deviceName = getIntent().getStringExtra("deviceName");
		device = DeviceListFragment.getDeviceByUid(devUid);
		checkDeviceThenLoad();
		initViews();
	}

	private void checkDeviceThenLoad() {
		// With no device the callback is never registered, and onResume skips it too, so the
		// screen stays on name input.
		if (device == null) {// 未找到设备时
			ToastDialogUtil.showToast(this, R.string.QingLianJieDaoSheBei);
			return;
		}
		requestTempUser();
	};

	public void initViews() {
		findViewById(R.id.title_line).setVisibility(View.GONE);
		backIv = (ImageView) findViewById(R.id.back);
		backIv.setImageResource(R.drawable.selector_back_img);
		backIv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.FenXiangGuanLi));
		nameEdit = (EditText) findViewById(R.id.smartlock_name_edit);
		confirmTv = (TextView) findViewById(R.id.comfirm_tv);
		inputNameLl = (LinearLayout) findViewById(R.id.input_name_ll);
		scanQrCodeLl = (LinearLayout) findViewById(R.id.scan_qr_code_ll);
		invitationCodeIv = (ImageView) findViewById(R.id.invitation_code_iv);
		overdueTipTv = (TextView) findViewById(R.id.overdue_tip_tv);
		bottomTv = (TextView) findViewById(R.id.bottom_tv);
		bottomTv.setText(formatCountdown());
		timingPromptLl = (LinearLayout) findViewById(R.id.timing_prompt_ll);
		confirmTv.setOnClickListener(this);

	}

	/**
	 * 利用zxing生成二维码
	 */
	public void onItemClicked(String url) {
		try {
			// A null or empty payload hides the image and leaves qrBitmap unchanged.
			if (url == null || "".equals(url) || url.length() < 1) {
				invitationCodeIv.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 生成二维码
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix m = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
				// 去除二维码周围白色的区域
				int[] arr = m.getEnclosingRectangle();
				// getEnclosingRectangle returns left, top, width and height, so arr[0] and arr[1]
				// act as offsets into the original matrix.
				int w = arr[2] + 1;
				int h = arr[3] + 1;
				BitMatrix newM = new BitMatrix(w, h);
				newM.clear();
				// Copies each dark module of the bounded area into a new matrix whose origin is
				// the area's top-left corner.
				for (int y = 0; y < w; y++) {
					for (int x = 0; x < h; x++) {
						if (m.get(y + arr[0], x + arr[1])) {
							newM.set(y, x);
						}
					}
				}
				w = newM.getWidth();
				h = newM.getHeight();
				int[] pixels = new int[w * h];
				// Fills a row-major ARGB array, index y * w + x, with opaque black for set modules
				// and opaque white for the rest.
				for (int y = 0; y < w; y++) {
					for (int x = 0; x < h; x++) {
						if (newM.get(x, y)) {
							// 黑色色块像素设置
							pixels[y * w + x] = 0xff000000;
						} else {
							pixels[y * w + x] = 0xffffffff;
						}
					}
				}
				// 生成二维码图片的格式，使用ARGB_8888
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				// Uses w as the stride, so each row of pixels maps onto one bitmap row.
				bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
				invitationCodeIv.setImageBitmap(bitmap);
				qrBitmap = bitmap;
				invitationCodeIv.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			// On an encoding failure the error is only logged, and the image view keeps its
			// previous content.
			e.printStackTrace();
		}
	}

	/**
	 * 申请分享用户通行码
	 */
	private void requestTempUser() {
		// Only onCreateTempUser and the three invitation-code events act; the user-management
		// callbacks are left empty.
		pushManager.setCallback(new KeyOperationCallback() {

			@Override
			public void onCreateTempUser(final String tempUserId, int errorCode) {
				// Views may only be touched on the UI thread, so the result handling is posted
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A non-negative code means success, -213 means the share-user limit is
						// reached, and any other negative code is a general failure.
						if (errorCode >= 0) {// 申请成功
							inputNameLl.setVisibility(View.GONE);
							scanQrCodeLl.setVisibility(View.VISIBLE);
							// 申请通行码成功
							onItemClicked("jyPrefix-" + devUid + "-" + tempUserId.trim() + "-" + deviceName);
							remainingSeconds = durationSeconds;
							bottomTv.setText(formatCountdown());
							isCodeValid = true;
							isCounting = true;
							// The first tick runs one second after the code is shown.
							handler.postDelayed(countdownTask, 1000);
							refreshViews();
						} else if (errorCode == -213) {// 添加分享用户已达到人数上限
							ToastDialogUtil.showToast(SmartLockShareUserScanQRCodeActivity.this, R.string.RenShuYiMan);
						} else {// 申请失败
							ToastDialogUtil.showToast(SmartLockShareUserScanQRCodeActivity.this, R.string.ShenQingShiBai);
						}
					}
				});
			}

			@Override
			public void onInvitationCodeScanned() {
				// The invitation events are forwarded to handler as codes so that they are handled
				// on the main looper: 991 means expired, 992 scanned and 993 occupied.
				handler.sendEmptyMessage(992);
			}

			@Override
			public void onInvitationCodeOccupied() {
				handler.sendEmptyMessage(993);
			}

			@Override
			public void onInvitationCodeExpired(boolean success) {
				handler.sendEmptyMessage(991);
			}

			@Override
			public void onUserInfo(UserInfo userInfo) {
			}

			@Override
			public void onGetUserList(UserInfo userInfo, boolean success) {
			}

			@Override
			public void onUserInfo2(UserInfo2 userInfo2, boolean success) {
			}

			@Override
			public void onDeleteUser(boolean success) {
			}

			@Override
			public void onModifyUser(boolean success) {
			}

			@Override
			public void onChangeUserState(boolean success) {
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks and event messages, so that nothing updates views after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Events that arrive while the screen is paused are not delivered here.
		pushManager.setCallback((KeyOperationCallback) null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Register the listener again so push results reach this screen after a pause.
		if (device != null) {
			// requestTempUser only registers the callback, so resuming does not create a new
			// temporary user.
			requestTempUser();
		}
	}

	private void refreshViews() {
		// While counting, the timer row shows. Otherwise statusMessage replaces it and the QR
		// image is swapped for the default picture.
		if (isCounting) {
			timingPromptLl.setVisibility(View.VISIBLE);
			overdueTipTv.setVisibility(View.GONE);
		} else {
			timingPromptLl.setVisibility(View.GONE);
			overdueTipTv.setText(statusMessage);
			overdueTipTv.setVisibility(View.VISIBLE);
			invitationCodeIv.setImageResource(R.drawable.setting_pics_code_default);
		}
	}

	@Override
	protected void reconnectDevice(DeviceInfo device) {
		super.reconnectDevice(device);
		// After a reconnect, the callback is registered again so that results still reach this
		// screen.
		requestTempUser();
	}

	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Starting from 60, the sixtieth tick reaches 0 and stops the loop. Until then, each
			// tick reposts itself.
			remainingSeconds--;
			bottomTv.setText(formatCountdown());
			if (remainingSeconds == 0) {
				// Keeps a message that a handler event has already set.
				if (statusMessage.equals("")) {
					statusMessage = getString(R.string.GaiYaoQingMaYiChaoSQSX);
				}
				handler.removeCallbacks(countdownTask);
				isCounting = false;
				isCodeValid = false;
				refreshViews();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private String formatCountdown() {
		// For example, 75 seconds gives minutes 1 and seconds 15, shown as "01:15", and 5 seconds
		// gives "00:05".
		minutes = remainingSeconds / 60;
		seconds = remainingSeconds - (minutes * 60);
		String minutsStr = "";
		String secondStr = "";
		if (minutes < 10) {
			minutsStr = "0" + minutes;
		} else {
			minutsStr += minutes;
		}
		if (seconds < 10) {
			secondStr = "0" + seconds;
		} else {
			secondStr += seconds;
		}
		return minutsStr + ":" + secondStr;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 991:
				// The expired code stops further ticks, zeroes the count and marks the code
				// invalid before the status view is shown.
				statusMessage = getString(R.string.GaiYaoQingMaYiChaoSQSX);
				removeCallbacks(countdownTask);
				remainingSeconds = 0;
				isCounting = false;
				isCodeValid = false;
				refreshViews();
				break;
			case 992:
				statusMessage = getString(R.string.YiYouYongHuSaoMaCG);
				remainingSeconds = 0;
				isCounting = false;
				removeCallbacks(countdownTask);
				refreshViews();
				// A scan ends the screen with result code 1 so that the caller can react to the
				// newly shared user.
				setResult(1);
				finish();
				break;
			case 993:
				// The occupied code shows its own message and marks the code invalid.
				statusMessage = getString(R.string.GaiYaoQingMaYiBeiQTYQMFG);
				remainingSeconds = 0;
				isCounting = false;
				isCodeValid = false;
				refreshViews();
				break;
			case 98:
				ToastDialogUtil.showToast(SmartLockShareUserScanQRCodeActivity.this,
						SmartLockShareUserScanQRCodeActivity.this.getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:// 返回
			finish();
			break;
		case R.id.comfirm_tv:// 确定
			userName = nameEdit.getText().toString().trim();
			// An empty name, or one that StringUtil rejects, prompts for a name without contacting
			// the device.
			if (userName.length() == 0 || StringUtil.isInvalidText(userName)) {
				getHelper().showMessage(R.string.QingShuRuMingCheng);
				break;
			}
			// The length is measured in bytes of the platform default charset, so multi-byte
			// characters count more: eleven three-byte characters make 33 bytes, which is
			// rejected.
			if (userName.getBytes().length >= 32){
				getHelper().showMessage(R.string.MingZiGuoZhangQingZhongXSR);
			}else{
			CPPPPIPCChannelManagement.getInstance().createTempUserNew(devUid, new UserInfo(userName, ""));
			}
			break;
		default:
			break;
		}
	}

}
