/*
 * Shows a camera's cached and freshly reported details, checks for and runs firmware upgrades,
 * sends test push, reboot and factory-reset commands, and renders the device id as a QR code that
 * can be saved to the gallery. onCreate finds the device in DeviceListFragment.allDevices by two
 * intent extras, fills the views from cached fields, then requests the device's advance info;
 * onLongConfigUpdate stores the reported values and posts message 817 to mhandler, which writes
 * them to the views. An upgrade confirmed in showUpdateDialog is tracked by three parts sharing
 * upgradeHasDone, checkCount and progressValue: the hand message loop, the UpdateWatchThread poll
 * and the push-manager callback that posts the final result. Manager callbacks set in onCreate and
 * onResume are cleared in onPause.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.manager.callback.ResultCallback;
import com.sylato.manager.SettingsPathManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.DialogManager;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

/**
 *	设备信息
 */
public class DeviceInfoIpcSettingActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback {
	/**
	 * Row showing the raw deviceUid; it is made visible and clickable only when
	 * DeviceFeatureFlags.isModel46Alt3() is true, otherwise it is gone.
	 */
	RelativeLayout uidLayout;
	// 返回
	private ImageView bView;
	// 标题
	private TextView tView;
	
	private TextView tvName;
	/**
	 * Sits in the firmware-version row: it shows mDeviceInfo.tag5 at start and the encryptStr of
	 * the advance-info reply once message 817 arrives.
	 */
	private TextView tvPrivateId;
	private TextView tvModel;
    
    // 版本号
    private TextView mUbootVersion,mKernelVersion,mlibraryVersion;
    
	/**
	 * Poll thread started for each confirmed upgrade; showUpdateDialog replaces any earlier one
	 * before starting a new one.
	 */
	private UpdateWatchThread mupdateThread;
	/**
	 * pb, af and pb_tv stay null until showProgressDialog runs; the 103 and 104 branches of hand
	 * write to pb and pb_tv, so those messages rely on the progress dialog having been built
	 * first.
	 */
	private ProgressBar pb;
	private AlertDialog af;
	private TextView pb_tv;
	
	/**
	 * Holds the very object from DeviceListFragment.allDevices, not a copy, so the password and
	 * connection fields changed here are seen by every other user of that list entry.
	 */
	private DeviceInfo mDeviceInfo;
	private RelativeLayout device_ip_rl;
	private TextView device_ip_tv;
	
    /**
     * Built hidden in initViews and hidden again by the push IP reply, the password reply and the
     * account-info reply.
     */
    private ProgressOverlay loadingDialog;//加载等待框
    
    /**
     * These strings are filled by onLongConfigUpdate and copied into the version views when
     * mhandler handles 817.
     */
    String mUBootVer = "";
    String mExtra = "";
    String mKernelVer = "";
    String mDevVer = "";
    String vVersionCode = "";
    
	/**
	 * Shown while waiting for update-file info after the check-update row is tapped; dismissed by
	 * showUpdateDialog or by the no-update branch of onAccountInfo.
	 */
	private LoadingDialog dialog = null;
	private String vCode = "";
	
	private String vName ="";		// 名称
	private String vModel ="";
	
	/**
	 * Size of the on-screen QR preview; onItemClicked encodes at exactly 220 × 220 so the code is
	 * not scaled afterwards.
	 */
	private ImageView iv_fqcode;
    private int iv_height=220;
    private int iv_width=220;
	/**
	 * 刷新设备信息显示
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			bundle.getByteArray("data");
			// onLongConfigUpdate sends 817; the model text is rebuilt from mDeviceInfo.deviceMode
			// here, so the moduleNumber that callback stored in vModel is overwritten before it is
			// ever shown.
			if (msg.what == 817) {
				Log.i("deviceinfo", "817..............");
				vModel = DeviceNameUtil.deviceNameForModel(mDeviceInfo.deviceMode);
				tvModel.setText(vModel);
				tvPrivateId.setText(vVersionCode);
				tvName.setText(vName);
				mUbootVersion.setText(mUBootVer);
				mKernelVersion.setText(mKernelVer);
				mlibraryVersion.setText(mDevVer);
			}
		}
	};
	/**
	 * 升级过程中的状态查询与进度显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler hand= new Handler(){
		@Override
        public void handleMessage(Message msg) {

			// Message codes: 1001 stops and 1002 restarts the device connection, 100 is the
			// reconnect-and-check tick, 101 and 102 report a failed upgrade, 103 a successful one,
			// and 104 advances the progress bar. 101 to 103 come from the push-manager callback;
			// 104 first comes from showProgressDialog and then reschedules itself.
			AppLog.logVerboseAt("main", "mDeviceInfo   升级新版本:" + msg.what + "    checkCount =" + checkCount
                    + "   mDeviceInfo.online=" + mDeviceInfo.isAuthorized);
			if (msg.what == 1001) {
                CPPPPIPCChannelManagement.getInstance().StopPPPP(mDeviceInfo.deviceUid);
			}
			if (msg.what == 1002) {
                startPppp(mDeviceInfo.uid, mDeviceInfo.deviceUid, mDeviceInfo.username, mDeviceInfo.password);
			}
			if (msg.what == 100) { // 升级后设备重启，每隔10秒重连一次，设备在线后查询升级状态，超过50次则判定失败
				// A device counts as back once isAuthorized is true or bleTimeout equals 2. Worked
				// timing: the first tick fires 30 s after confirming, each retry schedules the
				// next tick 10 s later, and after 50 retries the tick at about 30 + 50 × 10 = 530
				// s finds checkCount at 50 and reports failure.
				if (!mDeviceInfo.isAuthorized && mDeviceInfo.bleTimeout != 2) {
					if (checkCount < 50) {
						checkCount++;
						// Within one retry, stop at +100 ms precedes restart at +1 s, so the
						// connection is torn down before startPppp builds it again.
						hand.sendEmptyMessageDelayed(1001, 100);
						hand.sendEmptyMessageDelayed(1002, 1000);
						hand.sendEmptyMessageDelayed(100, 10000);
					} else {
						// Giving up also stops the 104 progress ticks and resets checkCount so a
						// later upgrade starts counting from zero.
						hand.removeMessages(100);
						hand.removeMessages(104);
						showUpgradeResult(false);
						checkCount = 0;
					}
				} else {
				    // Same step the watch thread takes when it sees the device back: cancel
				    // further ticks, reset the counter and ask the device for its last update
				    // state.
				    hand.removeMessages(100);
				    checkCount = 0;
					CPPPPIPCChannelManagement.getInstance().getLastUpdateState(mDeviceInfo.deviceUid);
				}
			}else if (msg.what == 101){
				hand.removeMessages(104);
				showUpgradeResult(false);
			}else if (msg.what == 102){
				showUpgradeResult(false);
				hand.removeMessages(104);
			}else if (msg.what == 103){
				// 125 is the bar's maximum set in showProgressDialog, so the bar fills completely;
				// the label is set to 100% directly because progressValue is on the 0–125 scale.
				progressValue = 125;
				pb.setProgress((int) progressValue);
				pb_tv.setText(100 + "%");
				hand.removeMessages(104);
				showUpgradeResult(true);
				// Requests advance info again, as onCreate does, so the version rows can be
				// refreshed after the upgrade.
				CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDeviceInfo.deviceUid);
			}else if (msg.what ==104){
				// Each 2 s tick adds 0, 1 or 0.2 with equal chance, independent of what the device
				// reports. Rescheduling stops once the value reaches 99: from 98.2 a step of 1
				// gives 99.2, nothing is set, and the bar stays at 98 until 103 fills it. With a
				// maximum of 125, a value of 98 fills about 78% of the bar while the label reads
				// 98%.
				Random random = new Random();

					int sdp = random.nextInt(3);//0-2
					if(sdp == 2){
						progressValue += 0.2;
					}else{
						progressValue += sdp;
					}

					if(progressValue < 99){
						pb.setProgress((int) progressValue);
						pb_tv.setText((int) progressValue + "%");
						hand.sendEmptyMessageDelayed(104, 2000);
					}
			}
		}
	};
	/**
	 * Progress on the bar's 0–125 scale, kept as a float so 0.2 steps accumulate; reset to 0 by
	 * showProgressDialog.
	 */
	private float progressValue =0;

	/**
	 * Reconnect tries for the current upgrade, read and reset both by the 100 branch of hand and
	 * by UpdateWatchThread.
	 */
	private int checkCount = 0;

    /**
     * Version text from the update info's user key, shown in the confirm dialog and in the success
     * dialog.
     */
    private String upStr = "";

	/**
	 * Loop flag of UpdateWatchThread: set true after the upgrade command is sent and cleared by
	 * the thread itself, by showUpgradeResult and by onDestroy.
	 */
	private boolean upgradeHasDone = false;

	/**
	 * Tap counters for the two hidden address dialogs; they reset only on reaching 5, so the taps
	 * do not have to be close together in time.
	 */
	private int count1 = 0;
	private int iFilesystemClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ipc_deviceinfo);
        filter = new IntentFilter();
        filter.addAction("action.eyedot.finishBroadcastReceiver");
        // Registered before the device lookup, so even when the lookup fails and the activity
        // finishes, the unregisterReceiver call in onDestroy has a matching registration.
        registerReceiver(finishReceiver, filter);
        Intent deviceInfoIntent = getIntent();
        Bundle mbundle = deviceInfoIntent.getExtras();
		// Both extras must be present and non-null for the loop below; matching is
		// case-insensitive on info.user and info.deviceUid, and the first matching entry wins.
		String device_deviceuid = mbundle.getString("dev_uuid");
		String device_devicequid = mbundle.getString("dev_uid");
        for (DeviceInfo info : DeviceListFragment.allDevices) {
            if (device_deviceuid.equalsIgnoreCase(info.user)
                    && device_devicequid.equalsIgnoreCase(info.deviceUid)
                    ) {
                mDeviceInfo = info;
                break;
            }
        }
        // Without a match the screen closes before any view is bound or any request is sent.
        if (mDeviceInfo == null) {
            ToastDialogUtil.showToast(this,"设备信息未读取到");
            finish();
            return;
        }
		initViews();
        // Set before the delayed advance-info request so its reply finds this activity as the
        // callback.
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                if (mDeviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDeviceInfo.deviceUid);
                }
			}
		}, 500);

        initCallbacks();

        // Shows the cached fields straight away; the 817 message later overwrites the same views
        // with the device's reply.
        fillDeviceInfo();
	}
	/**
	 * 初始化
	 */
	private void initViews() {
		bView = (ImageView) findViewById(R.id.back);
		bView.setImageResource(R.drawable.selector_back_img);
		tView = (TextView) findViewById(R.id.title);
		bView.setVisibility(View.VISIBLE);
		tView.setText(getResources().getString(R.string.SheXiangJiXiangQing));

		tvName = (TextView) findViewById(R.id.vender_name_tv);
		tvPrivateId = (TextView) findViewById(R.id.firmware_version_tv);
		findViewById(R.id.firmware_version_rlayout).setOnClickListener(this);
        findViewById(R.id.firmware_filessystem_rl).setOnClickListener(this);
        mUbootVersion = (TextView) findViewById(R.id.device_uboot_tv);
        mKernelVersion = (TextView) findViewById(R.id.firmware_kernel_tv);
        mlibraryVersion = (TextView) findViewById(R.id.firmware_filessystem_tv);
		tvModel = (TextView)findViewById(R.id.device_model_tv);

        findViewById(R.id.left_ll).setOnClickListener(this);

		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(this);

		loadingDialog = new ProgressOverlay(this, null);
		loadingDialog.hide();
		device_ip_rl = (RelativeLayout) findViewById(R.id.ip_rl);
		device_ip_tv = (TextView) findViewById(R.id.ip_tv);
		dialog = new LoadingDialog(this);
		dialog.setCancelable(true);
		// The QR row is shown only when isModel53() is true; otherwise it is hidden if the layout
		// contains it.
		if (DeviceFeatureFlags.isModel53()) {
			initQrCode();
		}else{
			RelativeLayout qrm53= (RelativeLayout)  findViewById(R.id.qr_code_rl);
			if(null != qrm53){
				qrm53.setVisibility(View.GONE);
			}
		}

		if(DeviceFeatureFlags.isWtwPackage()){
			tvModel.setVisibility(View.GONE);
			View wtw_mode = findViewById(R.id.mode_rl);
			if(wtw_mode != null){
				wtw_mode.setVisibility(View.GONE);
			}
		}

		uidLayout = (RelativeLayout) findViewById(R.id.uid_rl);
		if (DeviceFeatureFlags.isModel46Alt3()) {
			uidLayout.setVisibility(View.VISIBLE);
			TextView uidText = (TextView) findViewById(R.id.uid_tv);
			uidText.setText("" + mDeviceInfo.deviceUid);
			uidLayout.setOnClickListener(this);
			uidText.setOnClickListener(this);
		} else {
			uidLayout.setVisibility(View.GONE);
		}
		// With the flag on, getEK() picks the debug rows: at 16 the push-test row shows while
		// reboot and reset stay hidden, and at 17 or more all three show. With the flag off all
		// three are hidden.
		if(UbiaApplication.enableFlagV){
			if(mDeviceInfo.getEK() > 15){
				findViewById(R.id.camera_checkpush_change_rl).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.camera_checkpush_change_rl).setVisibility(View.GONE);
			}
			if(mDeviceInfo.getEK() > 16){
				findViewById(R.id.camera_checkreboot_change_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.camera_checkreset_change_rl).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.camera_checkreboot_change_rl).setVisibility(View.GONE);
				findViewById(R.id.camera_checkreset_change_rl).setVisibility(View.GONE);
			}
			// Listeners are attached even to rows left hidden; a gone view receives no taps.
			findViewById(R.id.camera_checkpush_change_rl).setOnClickListener(this);
			findViewById(R.id.camera_checkreboot_change_rl).setOnClickListener(this);
			findViewById(R.id.camera_checkreset_change_rl).setOnClickListener(this);

		}else{
			findViewById(R.id.camera_checkpush_change_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_checkreboot_change_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_checkreset_change_rl).setVisibility(View.GONE);
		}
	}

	private void initQrCode() {
		if(null != mDeviceInfo){
			RelativeLayout qrm53= (RelativeLayout)  findViewById(R.id.qr_code_rl);
			iv_fqcode = (ImageView) findViewById(R.id.fq_code_iv);
			if(null != qrm53){
				qrm53.setVisibility(View.VISIBLE);
				// Final so the click listener below can capture the same text that the preview was
				// built from.
				final String qrText;
				// In the wtw package the text is the uid, then either the 4-character deviceMode
				// or the fixed four letters when deviceMode is null or another length, then the
				// brand prefix; in any other package it is the uid alone.
				if(DeviceFeatureFlags.isWtwPackage())
                {
                    if(mDeviceInfo.deviceMode != null && mDeviceInfo.deviceMode.length() == 4){
                        qrText = ""+mDeviceInfo.deviceUid+mDeviceInfo.deviceMode + DeviceFeatureFlags.getBrandPrefix();
                    }else{
                        qrText = ""+mDeviceInfo.deviceUid+"SCFF" + DeviceFeatureFlags.getBrandPrefix();
                    }
                }
                else
                {
                    qrText = ""+mDeviceInfo.deviceUid;
                }
				// Draws the preview right away; the larger saved image is only built when the row
				// is tapped, and then off the UI thread through TaskExecutor.
				onItemClicked(qrText);
				qrm53.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						TaskExecutor.INSTANCE.execute(new Runnable(){
							@Override
							public void run() {
								AppLog.logDebugSimple("save. savePhotoToDCIM");
								saveQrCode(qrText);
							}
						});
					}
				});
			}
		}
	}

	private void saveQrCode(String codeStr){
		try{
			// Null or empty text saves nothing and gives no feedback.
			if(codeStr == null || "".equals(codeStr) || codeStr.length() < 1) {
			} else{
				WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(metrics);

				// The code is sized from the screen, e.g. a 1080 px wide display requests an 880 ×
				// 880 matrix.
				int qr_width = manager.getDefaultDisplay().getWidth() - 200;
				//配置参数
				Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
				QRCodeWriter writer = new QRCodeWriter();
				BitMatrix matrix = writer.encode(codeStr, BarcodeFormat.QR_CODE, qr_width, qr_width, hst);

				// The enclosing rectangle is {left, top, width, height} of the set modules;
				// copying from its top-left corner drops the white quiet zone the writer adds.
				int[] rectangle = matrix.getEnclosingRectangle();
				int resWidth = rectangle[2] + 1;
				int resHeight = rectangle[3] + 1;

				//二维矩阵转为一维像素数组
				BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
				resMatrix.clear();
				for (int i = 0; i < resWidth; i++) {
					for (int j = 0; j < resHeight; j++) {
						if (matrix.get(i + rectangle[0], j + rectangle[1])) {
							resMatrix.set(i, j);
						}
					}
				}
				//生成位图对象
				int imgwidth = resMatrix.getWidth();
				int imgheight = resMatrix.getHeight();
				int[] pixels = new int[imgwidth * imgheight];
				// Pixels are stored row-major, black for a set module and opaque white otherwise.
				for (int y = 0; y < imgwidth; y++) {
					for (int x = 0; x < imgheight; x++) {
						if (resMatrix.get(x, y)) {
							pixels[y * imgwidth + x] = 0xff000000;
						} else {
							pixels[y * imgwidth + x] = 0xffffffff;
						}
					}
				}

				// A 100 px white margin is added on each side: a cropped code 800 px wide becomes
				// a 1000 × 1000 bitmap with the code drawn at (100, 100).
				int nWidth=imgwidth+200;
				int nHeight=imgheight+200;
				int pixelsNew[]=new int[nWidth*nHeight];
				Arrays.fill(pixelsNew, 0xffffffff);//设置二维码的背景和外边框

				Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
				//设置像素

				bitmap.setPixels(pixelsNew, 0, nWidth, 0, 0, nWidth, nHeight);//二维码的外边框
				bitmap.setPixels(pixels, 0, imgwidth, 100, 100, imgwidth, imgheight);//二维码的实际主体大小

                // The bitmap is recycled right after saveImageToGallery returns, so that call has
                // to be finished with the pixels by then.
                PhotoSaver saver = new PhotoSaver(bitmap, mDeviceInfo, this, mhandler);
                saver.saveImageToGallery();
                bitmap.recycle();
			}
		}  catch (WriterException e) {
			e.printStackTrace();
		}
	}


	/**
	 * iv_fqcode must already be bound, as initQrCode does before calling this; null or empty text
	 * hides the image instead.
	 */
	public void onItemClicked(String codeStr){
		try {
			if(codeStr == null || "".equals(codeStr) || codeStr.length() < 1) {
				iv_fqcode.setVisibility(View.GONE);
			} else{
				//配置参数
				Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
				QRCodeWriter writer = new QRCodeWriter();
				// Same crop-and-fill steps as saveQrCode, but at 220 × 220 and without the added
				// white margin.
				BitMatrix matrix = writer.encode(codeStr, BarcodeFormat.QR_CODE, iv_width, iv_height, hst);
				int[] rectangle = matrix.getEnclosingRectangle();
				int resWidth = rectangle[2] + 1;
				int resHeight = rectangle[3] + 1;

				//二维矩阵转为一维像素数组
				BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
				resMatrix.clear();
				for (int i = 0; i < resWidth; i++) {
					for (int j = 0; j < resHeight; j++) {
						if (matrix.get(i + rectangle[0], j + rectangle[1])) {
							resMatrix.set(i, j);
						}
					}
				}
				//生成位图对象
				int imgwidth = resMatrix.getWidth();
				int imgheight = resMatrix.getHeight();
				int[] pixels = new int[imgwidth * imgheight];
				for (int y = 0; y < imgwidth; y++) {
					for (int x = 0; x < imgheight; x++) {
						if (resMatrix.get(x, y)) {
							pixels[y * imgwidth + x] = 0xff000000;
						} else {
							pixels[y * imgwidth + x] = 0xffffffff;
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, imgwidth, 0, 0, imgwidth, imgheight);
				//显示到一个ImageView上面
				iv_fqcode.setImageBitmap(bitmap);
				iv_fqcode.setVisibility(View.VISIBLE);
			}
		}  catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回调
	 */
	private void initCallbacks() {
	    if (mDeviceInfo != null) {

            Log.i("deviceinfo", "816..............");
		}
        // The push-manager callback is replaced on each call and cleared in onPause.
        com.baidu.push.PushManager.getInstance().setCallback(new com.baidu.push.PushCallback() {
            @Override
            public void onPushResult(boolean isAuth, String deviceIp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hide();
                        // The IP row appears only when the reply reports isAuth; otherwise it
                        // keeps its layout visibility.
                        if (isAuth) {
                            device_ip_rl.setVisibility(View.VISIBLE);
                            device_ip_tv.setText(deviceIp);
                        }
                    }
                });
            }
            @Override
            public void onPushState(boolean b, boolean b2) {
                // The two flags map to the upgrade outcome: first false posts 101, first true with
                // second false posts 102, both true posts 103.
                if(b){
                    if(b2){
                        hand.sendEmptyMessage(103);
                    }else{
                        hand.sendEmptyMessage(102);

                    }
                }else{
                    hand.sendEmptyMessage(101);
                }

            }

            @Override
            public void onCameraSettings(CameraSettings cameraSettings) {

            }

            @Override
            public void onStateChanged(boolean b) {

            }
        });
		// Because onResume also calls initCallbacks after onCreate, the IP address is requested
		// twice on first start and again on every return to the screen.
		CPPPPIPCChannelManagement.getInstance().getDevIpAddress(mDeviceInfo.deviceUid);
        // Results of the hidden upgrade-address dialogs are reported through this callback as
        // short toasts.
        SettingsPathManager.getInstance().setCallback(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            showShortToast("设置文件获取路径成功");
                        } else {
                            showShortToast("设置文件获取路径 失败");
                        }
                    }
                });
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // 固件版本，连续点击5次弹出升级应用地址
            case R.id.firmware_version_rlayout:
            // The fifth tap opens the app upgrade-address dialog and restarts the count.
            count1++;
            if (count1 == 5) {
                showUrlDialog();
                count1 = 0;
            }
            break;
            // 连续点击5次弹出升级库地址
            case R.id.firmware_filessystem_rl:
                iFilesystemClickTime++;
                if(iFilesystemClickTime == 5){
                    showLibraryUrlDialog();
                    iFilesystemClickTime = 0;
                }
                break;

		case R.id.left_ll:
				finish();
			break;

		case R.id.camera_checkupdate_change_rl:
			// The update check is sent only while isAuthorized is true; otherwise a toast is shown
			// and no request leaves.
			if (mDeviceInfo.isAuthorized) {
                CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(mDeviceInfo.deviceUid);
				dialog.show();
				dialog.setLoadingText("" + getText(R.string.ZhengZaiHuoQuXinXi));
			}else{
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			}
			break;
        // Sent at once, with no confirmation dialog.
        case R.id.camera_checkpush_change_rl:
            CPPPPIPCChannelManagement.getInstance().testPush(mDeviceInfo.deviceUid);
            ToastDialogUtil.showToast(DeviceInfoIpcSettingActivity.this,"测试推送发送");
            break;
        case R.id.camera_checkreboot_change_rl:
            // Reboot and reset are sent only from onConfirm; cancelling or dismissing sends
            // nothing.
            DialogManager.getInstance().showDeviceDeleteDialog(this,"确定重启设备?","确定重启设备？", new DialogManager.DialogActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    CPPPPIPCChannelManagement.getInstance().deviceReboot(mDeviceInfo.deviceUid);
                    ToastDialogUtil.showToast(UbiaApplication.appContext,"设备重启发送");
                }

                @Override
                public void onDismiss() {

                }
            });
            break;
        case R.id.camera_checkreset_change_rl:
            DialogManager.getInstance().showDeviceDeleteDialog(this,"确定设备恢复出厂  ?","确定设备恢复出厂？", new DialogManager.DialogActionListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    CPPPPIPCChannelManagement.getInstance().deviceReset(mDeviceInfo.deviceUid);
                    ToastDialogUtil.showToast(UbiaApplication.appContext,"设备恢复出厂发送");
                }

                @Override
                public void onDismiss() {
                }
            });
            break;
			default:
			break;
		}

	}

	/**
	 * 填充设备信息
	 */
	private void fillDeviceInfo(){
		// Shows tag5 in the firmware row, modelName as the name, and tag1, tag3 and tag4 as the
		// uboot, kernel and library versions.
		vModel = DeviceNameUtil.deviceNameForModel(mDeviceInfo.deviceMode);
		tvModel.setText(vModel);
		tvPrivateId.setText(mDeviceInfo.tag5);
		tvName.setText(mDeviceInfo.modelName);
		mUbootVersion.setText(mDeviceInfo.tag1);
		mKernelVersion.setText(mDeviceInfo.tag3);
		mlibraryVersion.setText(mDeviceInfo.tag4);
	}


	@Override
	public void onLongConfigUpdate(String did, String moduleNumber, String simpleName, int deviceType, int subType, int channels, int speakerNumber, int speakerType, int supportStream, int exidioType, int onlineNum, int fileSupport, int svnVersion, int secondSvnVersion, int chanelOld, int giveUp, int dwTimeZone, int m24Hours, int motionAlarmStatus, int oscOpened, int witheOSD, int supportCamera, int keyDownPTZ, int onlySupportH264, int frameSupportSize, int svnLastChanged, int supportMgmt, int channelNum, int cpuId, byte[] version, String uboot, String ubootExt, String kernel, String mLibStr, String encryptStr, int nEncryptStrLen) {
		Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did =" + did
				+ ", jmodel = " + moduleNumber+ ", jvendor = " + simpleName
				+ ", version = " + deviceType);
		// The values are stored in fields and the views are updated through mhandler, which was
		// created on the main thread, so this method touches no view itself.
		vCode = "" + deviceType;
		vModel = moduleNumber;
		vName = simpleName;
		mUBootVer = uboot;
		mExtra = ubootExt;
		mKernelVer = kernel;
		mDevVer = mLibStr;
		vVersionCode = encryptStr;
		mhandler.sendEmptyMessage(817);
	}

	/**
	 * 带密码填写修改信息密码
	 */
    @Override
    public void onSetRotation(String deviceUid, int result, int extra) {
        // Result 0 means success; any other value only shows the failure toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
                if (result == 0) {
                    showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                    // Takes the new password from the static
                    // DeviceIpcSettingActivity.cameraPassword, which must already hold it, and
                    // writes it to both this shared entry and the database.
                    mDeviceInfo.password = DeviceIpcSettingActivity.cameraPassword;
                    // 更新数据库
                    DeviceDb.getInstance().updateDevice(mDeviceInfo.createTime, mDeviceInfo.deviceUid, mDeviceInfo.uid, "", "", mDeviceInfo.username,
                            mDeviceInfo.password, mDeviceInfo.deviceNumber, mDeviceInfo.deviceType, mDeviceInfo.isBleConnected);
                    // Half a second later the entry is marked disconnected (bleAddress set to the
                    // R.string.LiXian text, isAuthorized false, isUnauthorized true, bleTimeout 3)
                    // and its connection is stopped.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String str = getHelper().getString(R.string.LiXian);
                            mDeviceInfo.bleAddress = str;
                            mDeviceInfo.isAuthorized = false;
                            mDeviceInfo.isUnauthorized = true;
                            mDeviceInfo.isShared = false;
                            mDeviceInfo.bleTimeout = 3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(mDeviceInfo.deviceUid);
                        }
                    }, 500);

                } else {
                    showShortToast(R.string.XiuGaiMiMaShiBaiQZS);//修改密码失败
                }
            }
        });


    }

    @Override
    public void onAccountInfo(final String did, final NvrVersionInfo info) {
        // Replies for another device, or arriving while another activity is on top, are dropped.
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())
                ||did==null ||!did.equals(mDeviceInfo.deviceUid)){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
                if (info.hasAnyFlag()) {
                    AppLog.logVerboseAt("main", "mDeviceInfo   有新版本:" + info.getUserKey());
                    // A flags value of exactly 32 goes to the in-place upgrade dialog; any other
                    // non-empty flag set opens CheckUpdateFilesActivity with request code 0.
                    if(info.getFlags() ==32){
                        showUpdateDialog(info);
                    }else{
                        Intent intent = new Intent(DeviceInfoIpcSettingActivity.this, CheckUpdateFilesActivity.class);
                        intent.putExtra("mUpdateType", info);
                        Bundle bd = new Bundle();
                        bd.putString("dev_uuid", mDeviceInfo.user);
                        bd.putString("dev_uid", mDeviceInfo.deviceUid);
                        intent.putExtras(bd);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    dialog.dismiss();
                    //表示无更新信息
                    showShortToast(getHelper().getString(R.string.DangQianYiShiZuiXinBB));
                }
            }
        });


    }

    private void showUpdateDialog(NvrVersionInfo info) {
        dialog.dismiss();
        // Saved so the success dialog can name the new version.
        upStr = info.getUserKey();
        final AlertDialog monitorAlertDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater monitorAlertDialog_inflater = monitorAlertDialog.getLayoutInflater();
        View monitorAlertDialog_layout = monitorAlertDialog_inflater.inflate(R.layout.dialog_update_netgate, null);
        monitorAlertDialog.setView(monitorAlertDialog_layout);

        TextView monitorAlertDialog_tv = (TextView) monitorAlertDialog_layout.findViewById(R.id.sys_show_tv);
        monitorAlertDialog_tv.setText(getText(R.string.QueRenDuiSheBei) + mDeviceInfo.uid + getText(R.string.JinXingGuJianShengJiXBBNRW) + upStr);
        TextView monitorAlertDialog_cancel_bt = (TextView) monitorAlertDialog_layout.findViewById(R.id.name_change_cancel);


        TextView monitorAlertDialog_ok_bt = (TextView) monitorAlertDialog_layout.findViewById(R.id.name_change_ok);
        monitorAlertDialog_ok_bt.setText(getString(R.string.QueDing));
        monitorAlertDialog_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 升级类型标志位，第一个字节为0x20
                byte updateInfo = 0;
                updateInfo |= 0x00 << 2;
                updateInfo |= 0x00 << 3;
                updateInfo |= 0x00 << 4;
                updateInfo |= 0x00 << 5;
                // Every shifted 0x00 adds nothing, so updateInfo ends as 0x20 and buffer is 0x20
                // followed by seven zero bytes; being non-zero, the send branch below is taken.
                updateInfo |= (byte) 0x20 << 0;
                updateInfo |= 0x00 << 1;
                byte buffer[] = new byte[8];
                buffer[0] = updateInfo;
                if(updateInfo == 0){
                    showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
                }else{

                    //发送升级
                    CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(mDeviceInfo.deviceUid, buffer);
                    // Order matters: the old thread is dropped, the entry reset, the flag raised,
                    // and only then the new watch thread started and the first check tick
                    // scheduled 30 s out.
                    upgradeHasDone = false;
                    if (mupdateThread != null) {
                        mupdateThread.interrupt();
                        mupdateThread = null;
                    }

                    mDeviceInfo.resetToFallbackBle();
                    upgradeHasDone = true;
                    mupdateThread = new UpdateWatchThread();
                    mupdateThread.start();
                    hand.sendEmptyMessageDelayed(100, 30000);

                    monitorAlertDialog.dismiss();
                    // Showing the progress dialog also starts the 104 ticks.
                    showProgressDialog();
                }

            }
        });
        monitorAlertDialog_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monitorAlertDialog.dismiss();
            }
        });
        monitorAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 123 from CheckUpdateFilesActivity is passed up to this screen's caller and this
        // screen closes.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }
    public void startPppp(String uid, String did, String name, String pwd) {
        // did must have at least three characters, or substring throws.
        String type = did.substring(0, 3);
        // The prefix test only decides whether an extra log line is written; the connection is
        // started the same way for every prefix.
        if (type.equalsIgnoreCase("XTS") || type.equalsIgnoreCase("XIP") || type.equalsIgnoreCase("UID") || type.equalsIgnoreCase("SID") || type.equalsIgnoreCase("AID") || type.equalsIgnoreCase("MGW") || type.equalsIgnoreCase("XDB") || type.equalsIgnoreCase("PCS")) {
            AppLog.logDebugAt("server", "server-\u01bd\u0328LNK");
        }
        AppLog.logDebugAt("test", "server:" + type);
        String dd = pwd;
        // Passwords of 12 or more characters are cut to their first 11, e.g. a 12-character
        // password is sent as 11 characters; shorter ones pass unchanged.
        if (pwd.length() >= 12) {
            dd = pwd.substring(0, 11);
        }
        // The long initialization text is passed unchanged on every connection.
        CPPPPIPCChannelManagement.getInstance().StartPPPP(uid, did, name, dd,
                "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");


    }

    private void showUpgradeResult(boolean success) {
        // af is null if the progress dialog was never shown.
        if (af != null) {
            af.dismiss();
        }
        // Clearing the flag ends the UpdateWatchThread loop on its next pass.
        upgradeHasDone = false;
        String title = getString(R.string.ShengJiChengGong);
        // The success text includes upStr; the failure text built below does not.
        String content = getString(R.string.SheBei) + " " + mDeviceInfo.uid + getString(R.string.ShengJiChengGongXinBanBNRW) + upStr;

        final AlertDialog aa = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = aa.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
        aa.setView(view);

        TextView text_title = (TextView) view.findViewById(R.id.sys_title_tv);
        TextView text_content = (TextView) view.findViewById(R.id.sys_show_tv);

        if (!success) {
            title = getString(R.string.ShengJiShiBai);
            text_title.setTextColor(getResources().getColor(R.color.red));
            content = getString(R.string.SheBei) + mDeviceInfo.uid + getString(R.string.ShengJiShiBaiQingShaoHZS);
        }
        text_title.setText(title);
        text_content.setText(content);
        text_content.setSingleLine(false);
        text_content.setGravity(Gravity.NO_GRAVITY);


        view.findViewById(R.id.separator).setVisibility(View.GONE);
        TextView tv_name_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        tv_name_cancel.setVisibility(View.GONE);


        TextView tv_name_ok = (TextView) view.findViewById(R.id.name_change_ok);
        tv_name_ok.setText(getString(R.string.QueDing));
        tv_name_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                aa.dismiss();
            }
        });
        aa.show();
    }
	////////////////////////////////////////////////////////////////////////////
	private void showProgressDialog() {
		// The bar's maximum is 125 rather than 100; the 104 ticks stop before 99, so only message
		// 103 fills it.
		progressValue = 0;
		af = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();

		LayoutInflater mLayoutInflater = af.getLayoutInflater();
		View view = mLayoutInflater
				.inflate(R.layout.dialog_progress_value, null);
		af.setView(view);

		// 进度条
		pb = (ProgressBar) view.findViewById(R.id.configure_pb);
		pb_tv = (TextView) view.findViewById(R.id.configure_tv);

		pb.setMax(125);
		pb_tv.setText(0 + "%");
		// Touching outside does not close the dialog; only showUpgradeResult dismisses it.
		af.setCanceledOnTouchOutside(false);
		af.show();
		hand.sendEmptyMessageDelayed(104, 2000);
	}
	///////////////////////////////////////////////////////////////////////
	private class UpdateWatchThread extends Thread {
		/**
		 * Polls the shared entry once a second; when the device is back it cancels the 100 ticks,
		 * resets checkCount, asks for the last update state and clears its own loop flag.
		 */
		@Override
		public void run() {

			mDeviceInfo.resetToFallbackBle();
			// Waits 5 s before the first check.
			SystemClock.sleep(5000);
			// Also ends when showUpgradeResult or onDestroy clears the flag from the main thread.
			while (upgradeHasDone) {
                if (mDeviceInfo == null) {
                    return;
                }

                AppLog.logDebugSimple(mDeviceInfo.isAuthorized + ">>>>>>>>>>mDeviceInfo.connectionStatus:" + mDeviceInfo.bleTimeout);
                if (mDeviceInfo.isAuthorized || mDeviceInfo.bleTimeout == 2) {
                    hand.removeMessages(100);
                    checkCount = 0;
                    CPPPPIPCChannelManagement.getInstance().getLastUpdateState(mDeviceInfo.deviceUid);
                    upgradeHasDone = false;

                }
				SystemClock.sleep(1000);
			}

		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Sets again what onPause clears, so replies that come after a return (an update check,
		// an upgrade's last state) reach this screen.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// Re-registers the push and settings-path callbacks that onPause cleared and requests the
		// IP again.
		initCallbacks();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Callbacks on both channel managers are cleared, so replies sent while the screen is
		// paused are not delivered here; messages already queued on hand still run.
		CPPPPChannelManagement.getInstance().setPlayInterface(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);

        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);

        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);

        SettingsPathManager.getInstance().setCallback(null);
        com.baidu.push.PushManager.getInstance().setCallback((com.baidu.push.PushCallback) null);
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		// Stops the watch loop and removes every hand code, so no delayed reconnect, tick or
		// result dialog runs after the activity is gone.
		upgradeHasDone = false;
		hand.removeMessages(1001);
		hand.removeMessages(1002);
		hand.removeMessages(100);
		hand.removeMessages(101);
		hand.removeMessages(102);
		hand.removeMessages(103);
		hand.removeMessages(104);
	}

	/**
	 * 填写升级应用地址
	 */
	private void showUrlDialog() {
		// Prefilled with a fixed address; an empty field keeps the dialog open and sends nothing.
		final AlertDialog aa = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = aa.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_camera_name_change, null);
		aa.setView(view);

		TextView text_title = (TextView) view.findViewById(R.id.setting_title_tv);
		text_title.setText(getString(R.string.ShengJiDiZhi)+"（应用）");
		final EditText et_name_change = (EditText) view.findViewById(R.id.camera_name_et);
		et_name_change.setHint("升级应用地址");
        et_name_change.setText("http://updates.example/IPC/test/ipcupg_02.00.00.86.bin");
        TextView tv_name_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView tv_name_ok = (TextView) view.findViewById(R.id.name_change_ok);
		tv_name_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String upgrade_url = et_name_change.getText().toString();
                if (!StringUtil.isEmpty(upgrade_url)) {
                    // The outcome is reported through the SettingsPathManager callback set in
                    // initCallbacks.
                    CPPPPIPCChannelManagement.getInstance().specifyPathToUpgrade(mDeviceInfo.deviceUid, upgrade_url);
                    aa.dismiss();
                }
			}
		});
		tv_name_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aa.dismiss();
			}
		});
		aa.show();
	}

	// 填写升级库地址
	private void showLibraryUrlDialog() {
		// Same dialog layout and empty-input rule as showUrlDialog, but the address goes to
		// specifyPathToUpgradeLib.
		final AlertDialog aa = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = aa.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_camera_name_change, null);
		aa.setView(view);

		TextView text_title = (TextView) view.findViewById(R.id.setting_title_tv);
		text_title.setText(getString(R.string.ShengJiDiZhi)+"（库）");
		final EditText et_name_change = (EditText) view.findViewById(R.id.camera_name_et);
		et_name_change.setHint("升级库地址");
		et_name_change.setText("http://updates.example/IPC/test/");
        TextView tv_name_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView tv_name_ok = (TextView) view.findViewById(R.id.name_change_ok);
		tv_name_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String upgrade_url = et_name_change.getText().toString();
                if (!StringUtil.isEmpty(upgrade_url)) {
                    CPPPPIPCChannelManagement.getInstance().specifyPathToUpgradeLib(mDeviceInfo.deviceUid, upgrade_url);
                    aa.dismiss();
                }
			}
		});
		tv_name_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aa.dismiss();
			}
		});
		aa.show();
	}

	/**
	 * The interface methods from here on have empty bodies, so this screen ignores those events.
	 */
	@Override
	public void onSystemInfo(DeviceSettings settings) {

	}

	@Override
	public void onStatusChanged(String deviceId, int ver, int status)
	{

	}

    @Override
    public void onConfigUpdate(String did, String firmware, String super_firmware, int productId, int vendorId, int productVersion, int firmwareVersion, int language, int systemSupport, int supportPassphrase, int supportAlarmList, int supportDeviceList, int supportPrivateProtocol, int ver_highestAlarmSchedule, int ver_highestRemoteDefence, int ver_highestPlan, int ver_adjustTimePeriod, int ver_speakerMapping, int ver_emailusername, int ver_timeZone, int ver_wireless, int ver_providerConfig, int apMode, int ver_rf, int ver_cluster, int ver_emaaddress, int ver_transferProtocol, int supportStream, int resolution, int streamCount) {

    }

	@Override
	public void onStringConfigUpdate(String did, String user, String pwd, String svr, String ddns, String mobile, String extra, byte[] data) {

	}

	@Override
	public void onBinaryData(String did, byte[] data, int length){}

	@Override
	public void onStreamData(String did, byte[] data, int offset, int length, int type, int channel, int width, int height, int flags){}

	@Override
	public void onStreamDataEx(String did, byte[] data, int offset, int length, int type, int channel, int width, int height, int flags, int timestamp){}

	@Override
	public void onSwitch(final boolean flag){

	}

	@Override
	public void onSettingChanged(String did, int value, int result){

	}

	@Override
	public void onBinaryReply(String did, byte[] data, int length){}

	@Override
	public void onRecordData(String did, byte[] data, int offset, int length, int type, int channel, int width, int height, int flags){}

	@Override
	public void onConnectionToggle(boolean flag){}

	@Override
	public void onSetFrameRate(String did, int value, int result) {

	}

	@Override
	public void onEnableFlag(boolean flag){}

	@Override
	public void onSetSaturation(String did, int value, int result) {

	}

	@Override
	public void onSetHue(String did, int value, int result) {

	}

	@Override
	public void onSetResolution(String did, int value, int result) {

	}

	@Override
	public void onSetBrightness(String did, int value, int result) {

	}

	@Override
	public void onSetContrast(String did, int value, int result) {

	}

	@Override
	public void onCounter(String did, int value, int result){}

	@Override
	public void onSetFlip(String did, int value, int result){}

	@Override
	public void onSetMirror(String did, int value, int result){}

	@Override
	public void onSetVolume(String did, int value, int result){}

	@Override
	public void onSetMicVolume(String did, int value, int result){}

	@Override
	public void onSetBitrate(String did, int value, int result){}

	@Override
	public void onSetPowerFrequency(String did, int value, int result){}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any broadcast with this action closes the screen, whatever state an upgrade is in.
			if(action.equals("action.eyedot.finishBroadcastReceiver")){
				finish();
			}
		}
	};
}
