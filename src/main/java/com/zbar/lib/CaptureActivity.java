/*
 * Scans a device QR code, either from the live camera preview or from a picture picked from the
 * gallery, and turns the decoded text into a new camera entry. Preview decoding starts only when
 * the preview surface exists and the activity is resumed; initCamera then maps the on-screen crop
 * box into camera coordinates and creates the CaptureHandler. Decoded text reaches onItemClicked,
 * or for gallery pictures messageHandler message 1, and is sorted by shape. A "listbak" JSON batch
 * is added at once. Text split by "-" starts a temporary-user connection whose status comes back
 * through onRecordStatus and onResult. Text split by "=" and plain ids go to handleDeviceScanned
 * and routeScanResult, which add the device directly or open a configuration activity. Child
 * activities use request code 1113, and a 1114 result from them makes this activity finish with
 * the same result; a LAN search runs the whole time.
 */
package com.zbar.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.KeyOperationCallback;
import com.baidu.push.KeyOperationManager;
import com.google.zxing.DecodeHintType;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatch_UID_Activity;
import com.sylato.CameraCallbacks;
import com.sylato.MainActivity;
import com.sylato.SelectDeviceAddTypeManagerActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TextHolder;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.ProfileStore;
import com.sylato.util.CloudApi;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.WifiAdmin;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.LanSearcher;
import com.sylato.util.DialogManager;
import com.sylato.vr.GLView;
import com.sylato.widget.LoadingDialog;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.sylato.yilianap.VelbevoSearchDeviceInfoActivity;
import com.sylato.yilianap.kannskyAddDeviceWayActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.IneyeGuideActitity;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.velbevo.ysee.R;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureHandler;
import object.p2pipcam.system.P2PGlobals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen lifecycle, preview surface callbacks, click handling, connection status (only
 * onRecordStatus does work) and cloud list results (only onItemAdded does work) all live in this
 * one activity. Its fields are shared across those callbacks.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, CameraCallbacks.VideoCallback, ListCallback
{

	    private ImageView backButton, rightImageView, flashButton;
		private TextView titleView;
		/**
		 * Counts torch taps; an odd count means the light is on, an even count means off.
		 */
		private  int flashCount=0;
		private LinearLayout flashLayout;
	    /**
	     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to decide
	     * whether to open the camera at once or wait for the surface callback.
	     */
	    private boolean surfaceReady;
	    /**
	     * Set to true in onResume and not cleared anywhere here. vibrate2 checks it.
	     */
	    private boolean resumed;
	    private boolean ringerNormal;
		/**
		 * Created lazily by initCamera only after the driver opens. onPause quits it and sets it
		 * to null, so the next initCamera builds a fresh one.
		 */
		private CaptureHandler captureHandler;
		private RelativeLayout cropLayout;
		/**
		 * Crop box in camera preview pixels, not view pixels; initCamera computes these values
		 * from the layout.
		 */
		private int cropLeft=0,cropTop=0,cropWidth=0,cropHeight=0;
		Bitmap scanBitmap;
		 /**
		  * onCreate overwrites this default with the intent extra, or with -1 when the extra is
		  * missing. With -1, neither the 177 nor the 4081 branch of the right_image click matches,
		  * so that click does nothing.
		  */
		 private int addType = 4081;
		private  boolean hasAdd;
		private  int enterConfigWay;

	    /**
	     * LAN search hits, kept unique by UID through hasLanResult. onDestroy stores each one not
	     * already in the selected device list as search history.
	     */
	    private List<LanSearchResult> lanResults = new ArrayList();

		private WifiAdmin wifiHelper;
		/**
		 * Filled only on the loadWifiList path and never left null once that method has run.
		 */
		private List<ScanResult> wifiList;

		private LoadingDialog loadingDialog = null;
		/**
		 * Must exist before startLanSearch, because the searcher is handed this handler when it
		 * starts.
		 */
		private SearchResultHandler searchHandler;
		/**
		 * Replaced by a new window each time showExistingDevicePopup runs; the existing-device
		 * checks reuse it only while it is still showing.
		 */
		private PopupWindow existingDevicePopup;
	    private LanSearcher lanSearcher;
	    /**
	     * Raw decoded text. routeScanResult passes it to child activities, and isAC43Device and
	     * isAC46Device derive their lookup key from it.
	     */
	    private String scanResult;
		private boolean keyValueMode; // scanned result in key=value format
		/**
		 * Split of scanResult on "-" or "=". Index 1 is the uid used by every connection call, and
		 * later indexes carry credentials and an optional name. For example,
		 * "jyPrefix-ABCD1234-xyz" becomes three parts, and onResult needs at least three.
		 */
		private String[] scanParts;
		private RelativeLayout captureContainer;
		/**
		 * Number of reconnect attempts made by retryRunnable; it returns to 0 when the attempts
		 * run out.
		 */
		private int retryCount = 0;
		/**
		 * Scheduled by onResult each time the connection reports a failure code. Each run stops
		 * the channel, waits one second, restarts it as a temporary user and returns. A further
		 * attempt happens only if the restarted connection fails again and onResult schedules this
		 * runnable once more. After 10 attempts it gives up.
		 */
		private Runnable retryRunnable = new Runnable()
	    {
			@Override
			public void run()
			{
				if ( retryCount < 10){//10秒重试十次
					CPPPPIPCChannelManagement.getInstance().StopPPPP(scanParts[1]);
					// Pauses between stopping and restarting the channel for the same uid; this
					// blocks the thread the executor runs this runnable on.
					SystemClock.sleep(1000);
					retryCount++;
					CPPPPIPCChannelManagement.getInstance().StartPPPPTempUser(scanParts[1],scanParts[1],"temp-user","TEMP_KEY_PLACEHOLDER",CaptureActivity.this);
					return;
				}
		    	// Giving up: the counter is reset so a later scan starts with 10 fresh attempts.
		    	// This activity is unregistered from connection callbacks.
		    	retryCount = 0;
	    		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(CaptureActivity.this);
	    		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
	    		// Shutting the executor down makes onResult's isShutdown check fail, so no further
	    		// retries are scheduled.
	    		TaskExecutor.instance.shutdown();
	    		// The toast and dialog dismissal are posted with runOnUiThread because this
	    		// runnable can execute on the executor's thread.
	    		runOnUiThread(new Runnable() {
					public void run() {
						ToastDialogUtil.showToastWithDuration(CaptureActivity.this, R.string.LianJieShiBaiQingShuaXZS, Toast.LENGTH_SHORT);
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
				});

	    	}
	    };
		/**
		 * Loads the layout for the device model and version suffix, then reads the add type, the
		 * hasAdd flag and the config-way extras. It initialises CameraManager, starts the LAN
		 * search, wires the views and requests camera permission with request code 1.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Clears the shared scanned id. routeScanResult later tests its length, so an id left
			// over from an earlier scan would be tested otherwise.
			DeviceIconRes.deviceId="";
			if(DeviceFeatureFlags.isModelSetY()) {
				if(UbiaApplication.versionSuffix.equals("14") || UbiaApplication.versionSuffix.equals("10")) {
					setContentView(R.layout.twodimensioncode_camera);
				}else {
					setContentView(R.layout.qrcode_kaansky_camera);
				}

			}else {
				setContentView(R.layout.twodimensioncode_camera);
			}
			
			// Each missing extra gives -1 for the ints and false for hasAdd; these values are
			// forwarded unchanged to most child activities.
			addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
			hasAdd = getIntent().getBooleanExtra("hasAdd", false);
			enterConfigWay=getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
			// Must run before initCamera and onPause, which both call CameraManager.get().
			CameraManager.init(getApplication());
		    searchHandler = new SearchResultHandler();
		    surfaceReady = false;
			// The search starts before the views exist; its results only go into lanResults and
			// search history, so no view is needed.
			startLanSearch();
			initViews();
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

			}
		}

		/**
		 * Looks up the title bar, torch and action views and attaches this activity as click
		 * listener. It sizes the crop box for some models and starts the endlessly bouncing scan
		 * line. The flash views and several optional views are null-checked because not every
		 * layout variant has them.
		 */
		private void initViews() {
			backButton = (ImageView) findViewById(R.id.back);
			titleView = (TextView) findViewById(R.id.title);
			if(!DeviceFeatureFlags.isModel53Alt2()){
				titleView.setText(getResources().getString(R.string.SaoMiaoSheBeiErWeiM));
			}
			rightImageView = (ImageView) findViewById(R.id.right_image);
			rightImageView.setImageResource(R.drawable.brasalix_lansearch_selector);
			rightImageView.setVisibility(View.VISIBLE);
			rightImageView.setOnClickListener(this);
			if(DeviceFeatureFlags.isModelSetN2()) {
				TextView mTextView = (TextView) findViewById(R.id.right_tv);
				mTextView.setText(""+getString(R.string.QiTaFangShi));
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setOnClickListener(this);
			}else if(DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel53Alt2()) {
				LinearLayout otherWayAddLl=(LinearLayout)findViewById(R.id.other_way_add_ll);
				if(otherWayAddLl!=null) {
					otherWayAddLl.setOnClickListener(this);
				}
			}

            flashButton = (ImageView) findViewById(R.id.setflash);
            if(flashButton!=null) {
				flashButton.setOnClickListener(this);
			}

			flashLayout = (LinearLayout) findViewById(R.id.setflash_ll);
			if(flashLayout!=null) {
				flashLayout.setOnClickListener(this);
			}

			// Later than the right-image setup above, this decides the final visibility for most
			// builds: shown only for suffix "16" or "27". The ModelSetY branch below can show it
			// again with a different icon.
			if((UbiaApplication.getInstance().getVersionSuffix().equals("16") || UbiaApplication.getInstance().getVersionSuffix().equals("27"))){
				rightImageView.setVisibility(View.VISIBLE);
			}else{
				rightImageView.setVisibility(View.GONE);
            }
			backButton.setImageResource(R.drawable.selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			findViewById(R.id.scan_album).setOnClickListener(this);
			captureContainer = (RelativeLayout) findViewById(R.id.captureContainter);
			cropLayout = (RelativeLayout) findViewById(R.id.captureCropLayout);
			// Crop box takes half the screen height. For example, a 1920 px tall display gives a
			// 960 px tall box.
			if (DeviceFeatureFlags.isModel42()) {
				WindowManager wm = this.getWindowManager();

				int height = wm.getDefaultDisplay().getHeight();
				ViewGroup.LayoutParams rl = cropLayout.getLayoutParams();
				rl.height = height/2;

			}else if(DeviceFeatureFlags.isModelSetD2() && !DeviceFeatureFlags.isModel53Alt2() && !DeviceFeatureFlags.isModelSetQ()){
				WindowManager windowManager = this.getWindowManager();
				int width = windowManager.getDefaultDisplay().getWidth();
				// Crop box height is 0.618 of screen width. For example, 1080 px wide gives
				// (int)(667.44) = 667 px tall.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(width*0.618));
				if(cropLayout!=null){
					cropLayout.setLayoutParams(params);
				}

			}
			ImageView scanLine = (ImageView) findViewById(R.id.captureScanLine);
			float fromYDelta = 0.0f;
			float toYDelta = 0.9f;
			if(DeviceFeatureFlags.isModelSetY()){
				fromYDelta = 0.2f;
				toYDelta = 0.8f;
			}
			// Moves the scan line vertically as a fraction of the parent's height. With a 1000 px
			// parent it travels 0 to 900 px, or 200 to 800 px for ModelSetY.
			TranslateAnimation animation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT,
					toYDelta);
			animation.setDuration(1500);
			// -1 is Animation.INFINITE and 2 is Animation.REVERSE, so the line sweeps down and
			// back up forever, 1.5 s each way.
			animation.setRepeatCount(-1);
			animation.setRepeatMode(2);
			animation.setInterpolator(new LinearInterpolator());
			scanLine.setAnimation(animation);
			if(DeviceFeatureFlags.isModelSetY()){
				// For suffix "14" or "10" the album shortcut moves to the right title icon and the
				// bottom bars are hidden. Unlike other builds, the loading dialog is created up
				// front.
				if(UbiaApplication.versionSuffix.equals("14") || UbiaApplication.versionSuffix.equals("10")) {
					loadingDialog = new LoadingDialog(this);
					((TextView)findViewById(R.id.scan_tv)).setText(getString(R.string.JiangSaoMiaoSheBeiJiSHSMSSDEWMJXSBTJ));
					findViewById(R.id.scan_ll).setVisibility(View.GONE);
					findViewById(R.id.bottom_ll).setVisibility(View.GONE);
					rightImageView.setImageResource(R.drawable.selctor_scan_album);
					rightImageView.setVisibility(View.VISIBLE);
					rightImageView.setOnClickListener(this);
					TextView mTextView = (TextView) findViewById(R.id.hand_add_tv);
					mTextView.setVisibility(View.VISIBLE);
					mTextView.setOnClickListener(this);
				}else {
					TextView mTextView = (TextView) findViewById(R.id.hand_add_tv);
					mTextView.setVisibility(View.VISIBLE);
					mTextView.setOnClickListener(this);
					findViewById(R.id.helpme).setOnClickListener(this);
					if(DeviceFeatureFlags.isModelSetD2()){
						findViewById(R.id.helpme).setBackgroundResource(R.drawable.selector_velbevo_btn);
						findViewById(R.id.hand_add_tv).setBackgroundResource(R.drawable.selector_velbevo_btn);
						if(DeviceFeatureFlags.isModel40()){
							TextView textView=(TextView)findViewById(R.id.album_img);
							RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textView.getLayoutParams();
							params.width= RelativeLayout.LayoutParams.WRAP_CONTENT;
							params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
							textView.setLayoutParams(params);
							textView.setBackground(getResources().getDrawable(R.drawable.add_tab_icon_album_press));
						}
					}


				}
				if(DeviceFeatureFlags.isModel40()) {
					findViewById(R.id.helpme).setVisibility(View.GONE);
				}
			}else{
				findViewById(R.id.input_uid).setOnClickListener(this);
			}
			// The help button is hidden but still gets a listener, so its platform-specific click
			// branch stays wired if the view is shown again.
			if (DeviceFeatureFlags.isPlatformSpecial()) {
				TextView hand_add_tv = (TextView) findViewById(R.id.help_tv);
				if (hand_add_tv != null) {
					hand_add_tv.setText(R.string.ReDianNeiWangZhiLian);
					hand_add_tv.setVisibility(View.GONE);
					findViewById(R.id.helpme).setVisibility(View.GONE);
					findViewById(R.id.helpme).setOnClickListener(this);
				}
			}




		}


		/**
		 * Registers this activity for connection callbacks, so onRecordStatus reaches onResult. It
		 * registers for cloud device results only when logged in, so onItemAdded fires. It then
		 * opens the camera right away if the surface already exists, as when returning from a
		 * child activity; otherwise surfaceCreated will open it.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
            if(DeviceListFragment.isLoggedIn()){
				CloudApi.getInstance().setDeviceListener(this);
			}
            AppLog.logDebugSimple(" AddDeviceDrawableHelper.scanResult :" + DeviceIconRes.deviceId);
        	SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capturePreview)).getHolder();
	        if (surfaceReady) {
				initCamera(surfaceHolder);
	        } else {
	            surfaceHolder.addCallback(this);
	            // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS.
	            surfaceHolder.setType(3);
	        }
	        ringerNormal = true;
		    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		    {
                ringerNormal = false;
		    }

	        onCameraStarted();
	        resumed = true;
			// Only this model reads Wi-Fi scan results here, and it does so on every resume.
			if (DeviceFeatureFlags.isModel53Alt2()){
				loadWifiList();
			}

	    }

		//判断位置信息权限是否打开
	private boolean isLocationEnabled() {
		return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != Settings.Secure.LOCATION_MODE_OFF;
	}

		/**
		 * Starts a Wi-Fi scan and copies the current results into wifiList, or an empty list when
		 * none exist. It logs every SSID. On Android 6 and later, when location is off, it shows a
		 * dialog whose buttons do nothing beyond closing it.
		 */
		private void loadWifiList() {
			wifiHelper=new WifiAdmin(this);
			wifiHelper.scanNetworksWithContext();
			if (!wifiHelper.isWifiEnabled()) {
				ToastDialogUtil.showToast(this, "" + getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
			}
			else {
				wifiHelper.scanNetworksWithContext();
			}

			// getScanResults is called twice, and a null or empty result gives an empty list, so
			// wifiList.size() below is safe.
			if (wifiHelper.getScanResults() != null && wifiHelper.getScanResults().size() > 0)
			{
				wifiList = wifiHelper.getScanResults();
			}
			else
			{
				wifiList = new ArrayList<>();
			}
			AppLog.logDebugSimple("        wifiList.size:"+wifiList.size());
			for(int x=0;x<wifiList.size();x++){
				AppLog.logDebugSimple("        wifiList.SSID:"+wifiList.get(x).SSID);
			}
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if(!isLocationEnabled()){
					DialogManager.getInstance().showDeviceDeleteDialog(this, ""+getText(R.string.QuanXianQingQiu), ""+getText(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ), new DialogManager.DialogActionListener() {
						@Override
						public void onConfirm() {


						}
						@Override
						public void onCancel() {

						}
						@Override
						public void onDismiss() {

						}
					});
				}
			}
		}

	    /**
	     * Undoes onResume. It unregisters connection callbacks, quits the capture handler and
	     * clears it so the next initCamera creates a new one, stops the executor and closes the
	     * camera driver.
	     */
	    @Override
		protected void onPause() {
			super.onPause();
			CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(CaptureActivity.this);
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
			if (captureHandler != null)
		    {
		    	captureHandler.quit();
		    	captureHandler = null;
		    }
			// Shutting down here also stops pending reconnect attempts, and onResult will not
			// schedule new ones.
			TaskExecutor.instance.shutdown();
			CameraManager.get().closeDriver();
	    }
	    
	    /**
	     * Stores every LAN search hit that is not already in the selected device list as search
	     * history. It stops the searcher and drops pending retry callbacks before the base class
	     * tears down.
	     */
	    @Override
		protected void onDestroy() {
	    	for (LanSearchResult temp : lanResults)
	    	{
				if(! isDeviceInCache(temp.UID))
				{
					DeviceDb.getInstance().addSearchHistory(temp.UID, 3, 0, 0);
				}
			}
	    	if (lanSearcher != null)
	    		lanSearcher.stop();
            messageHandler.removeCallbacks(retryRunnable);
		    super.onDestroy();
	    }

		/**
		 * Reads up to 500 device rows (the LIMIT rides on the order-by clause), builds a
		 * DeviceInfo for each and compares its deviceUid with uid using case-sensitive equals.
		 * Callers pass upper-case uids. textHolder receives each visited row's uid, so it ends
		 * with the matching uid when found, or with the last row's uid otherwise. The cursor is
		 * closed on both paths.
		 */
		public boolean isDeviceInDb(String uid, TextHolder textHolder){
			boolean bFound = false;
			SQLiteDatabase db = DeviceDb.getInstance().getReadableDb();
			String[] settings = {"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public", "is_harassment", "maxChannel", "fgSupportApMode", "onePageShowNvrSum", "is_nvrhost", "putmode", "vrmode", "capability100", "capability106"};
			Cursor c = db.query("device", settings, null, null, null, null, "_id LIMIT 500");
			while (c.moveToNext())
			{
				long id = c.getLong(0);
				String nickname = c.getString(1);
				String macaddress = c.getString(2);
				String viewAcc = c.getString(5);
				String viewPwd = c.getString(6);
				int eventNotification = c.getInt(7);
				int cameraChannel = c.getInt(8);
				byte[] snapShot = c.getBlob(9);
				int askFormatSdcard = c.getInt(10);
				int isPublic = c.getInt(11);
				int isHarasssment = c.getInt(12);
				int maxChannel = c.getInt(13);
				int fgSupportApMode = c.getInt(14);
				int onePageShowNvrSum = c.getInt(15);
				int isNvrhost = c.getInt(16);
				int putMode = c.getInt(17);
				int cameramode = c.getInt(18);
				int capability100 = c.getInt(19);
				int capability106 = c.getInt(20);
				DeviceInfo item = new DeviceInfo(id, macaddress, nickname, macaddress, viewAcc, viewPwd, "", eventNotification, cameraChannel, null);
				item.parseCapabilityBits(capability100, -1);
				item.parseFlagsB((byte) capability106);
				item.setVrMode(cameramode);
				item.setPutMode(putMode);
				item.setCloudMode(maxChannel);
				item.setCloudFlag(fgSupportApMode);
				item.isCamera= isNvrhost == 0;
				item.videoQualityLevel = onePageShowNvrSum;
				item.maxChannelFlag = maxChannel != 0;
				item.apModeFlag = fgSupportApMode != 0;
				item.isBleSynced = isHarasssment != 0;
				// Low-power state is not a column; it is read from ProfileStore under the key uid
				// + "isLowPowerDevice", defaulting to false.
				item.isLowPowerDevice=ProfileStore.getInstance().getBooleanOrDefault(item.deviceUid + "isLowPowerDevice", false);
				if(textHolder != null)
				{
					textHolder.text = item.uid;
				}

				// Stops at the first match; the cursor is closed here because the break skips the
				// close below.
				if (item.deviceUid.equals(uid))
				{
					c.close();
					bFound = true;
					break;
				}
			}

			if(!bFound)
			{
				c.close();
			}
			return bFound;
		}

		/**
		 * Handles text containing "-". In WTW builds, any text longer than 3 characters must end
		 * in "WTW" (case-insensitive) or the activity finishes; "abc-123wtw" passes. It then
		 * splits on "-", and only a first part of "jyPrefix" with at least a second part goes
		 * further. A uid already stored shows the popup in reconnect mode. A new uid starts a
		 * temporary-user connection with a loading dialog, and the outcome arrives later in
		 * onResult.
		 */
		private void handleJyPrefix(String scanResult)
		{
			//WTW后缀校验
			if(DeviceFeatureFlags.isWtwPackage() && scanResult.length() > 3){
				String suffix = scanResult.substring(scanResult.length()-3, scanResult.length()).toUpperCase();
				if(!suffix.equals("WTW")){
					ToastDialogUtil.showToast(this,R.string.FeiFaSheBeiID);
					finish();
					return;
				}
			}

			// scanParts is overwritten even when the prefix check below fails; onResult and the
			// popup later read it.
			scanParts = scanResult.split("-");

			if (scanParts[0].equals("jyPrefix") && scanParts.length > 1)
			{
				TextHolder textHolder = new TextHolder();
				String uid = StringUtil.extractUid(scanParts[1]);
				// Lookup uses upper case because isDeviceInDb compares case-sensitively.
				if(isDeviceInDb(uid.toUpperCase(), textHolder))
				{
					ToastDialogUtil.showToastWithDuration(this, R.string.SheBeiYiCunZai, Toast.LENGTH_SHORT);
					if(existingDevicePopup != null && existingDevicePopup.isShowing())
					{
						existingDevicePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
					}
					else
					{
						showExistingDevicePopup(uid.toUpperCase(), true);
					}

					return;
				}
				else
				{
					if(StringUtil.isEmpty(uid))
						return;
					// The channel for this uid is stopped before the temporary-user start. The
					// result of this start comes back through onRecordStatus.
					CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
		    		CPPPPIPCChannelManagement.getInstance().StartPPPPTempUser(uid, uid, "temp-user", "TEMP_KEY_PLACEHOLDER", this);
		    		CPPPPIPCChannelManagement.getInstance().setSleepTime(uid,200);
		    		loadingDialog = new LoadingDialog(this);
					loadingDialog.setLoadingText(R.string.LianJieZhong);
		    		loadingDialog.show();
					loadingDialog.setBackVisible(false);
				}
			}
		}

		// Handles a decoded QR code result.
		public void onItemClicked(String resultString) {
			// It first drops any stored DEVICE_MODE_STR for the scanned uid, so the AC model
			// checks in routeScanResult cannot see a value stored for an earlier scan. Text
			// containing "listbak" is read as a JSON batch. Text containing "listbak" that fails
			// to parse, or that lacks a "u", "p" or "n" key, drops into the catch and is treated
			// as ordinary text.
			String urlold = resultString;
			AppLog.logDebugSimple("urlold:" + urlold + "   resultString:" + resultString);
			ProfileStore.getInstance().remove("DEVICE_MODE_STR"+StringUtil.extractUid(resultString));

			if (resultString.contains("listbak")) {
				try {
					JSONObject oneNumberObj = new JSONObject(resultString);
					JSONArray result_array = (JSONArray) oneNumberObj.get("listbak");
					for (int i = 0; i < result_array.length(); i++) {
						JSONObject one_item = (JSONObject) result_array.get(i);
						String UID = one_item.getString("u");
						String pwd = one_item.getString("p");
						String acc = one_item.getString("n");
						// Default name is a localised prefix plus the first three UID characters;
						// UID "ABC12345" gives prefix + "ABC". A "dn" key replaces it.
						String deviceName = getString(R.string.SheXiangJi) + UID.substring(0, 3);
						if (DeviceFeatureFlags.isModel47()) {
							deviceName = "Nexicam" + UID.substring(0, 3);
						} else {
							deviceName = getString(R.string.SheXiangJi) + UID.substring(0, 3);
						}
						if (one_item.has("dn")) {
							deviceName = one_item.getString("dn");
						}
						// Empty password or account falls back to "admin".
						if (pwd == null || pwd.isEmpty()) {
							pwd = "admin";
						}
						if (acc == null || acc.isEmpty()) {
							acc = "admin";
						}
						AppLog.logDebugSimple("   UID:" + UID + "  acc:" + acc);
						addSearchedDevice(UID, pwd, acc, deviceName);
					}

					Toast.makeText(CaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
					UbiaApplication.deviceListChanged = true;
					Intent intent = new Intent();
					// 1114 is the result code that parent and child screens in this flow treat as
					// "device added, close".
					setResult(1114, intent);
					finish();

				} catch (Exception ex) {
					ex.printStackTrace();
					vibrate2();
					if (resultString.equals("")) {
						Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						this.scanResult = resultString;
						DeviceIconRes.deviceId = resultString;
						AppLog.logDebugSimple(" AddDeviceDrawableHelper.scanResult :" + DeviceIconRes.deviceId);
						// Checked in order: a "-" anywhere after index 0 wins, then an "=" after
						// index 0 with a value after it. "X-Y=Z" therefore goes to handleJyPrefix.
						if(this.scanResult != null && this.scanResult.indexOf("-") > 0){
							handleJyPrefix(this.scanResult);
						} else if (this.scanResult != null && this.scanResult.indexOf("=") > 0 && this.scanResult.split("=").length > 1) {
							this.scanParts = this.scanResult.split("=");
							keyValueMode = true;
							handleDeviceScanned(StringUtil.extractUid(scanParts[1]));
						} else {
							handleDeviceScanned(StringUtil.extractUid(resultString));
						}
					}
				}
			} else {
				this.scanResult = resultString;
				DeviceIconRes.deviceId = resultString;
				AppLog.logDebugSimple(" AddDeviceDrawableHelper.scanResult :" + DeviceIconRes.deviceId);
				if(this.scanResult != null && this.scanResult.indexOf("-") > 0){
					handleJyPrefix(this.scanResult);
				} else if (this.scanResult != null && this.scanResult.indexOf("=") > 1 && this.scanResult.split("=").length > 1) {
					this.scanParts = this.scanResult.split("=");
					keyValueMode = true;
					handleDeviceScanned(StringUtil.extractUid(scanParts[1]));
				} else {
					//WTW后缀校验
					if(DeviceFeatureFlags.isWtwPackage() && resultString.length() > 3){
						String suffix = resultString.substring(resultString.length()-3, resultString.length()).toUpperCase();
						if(suffix.equals("WTW")){
							handleDeviceScanned(StringUtil.extractUid(scanResult));
						}else{
							ToastDialogUtil.showToast(CaptureActivity.this,R.string.FeiFaSheBeiID);
							finish();
						}
					}else{
						handleDeviceScanned(StringUtil.extractUid(scanResult));
					}
				}
			}
		}

		/**
		 * Queues message 99 (success toast) and then message 98 (stop the channel and finish) on
		 * messageHandler. It sets result 1114 with the device's id, name, uid and viewer
		 * credentials. Both messages run later on the main thread, so that result is already set
		 * when the finish in message 98 happens. The uid comes from scanParts[1].
		 */
		public void onDeviceRegistered(long dbId, String nickname, UserInfo userInfo) {
			messageHandler.sendEmptyMessage(99);
			Bundle bundle = new Bundle();
			bundle.putLong("db_id", dbId);
			bundle.putString("dev_nickname", nickname);
			bundle.putString("dev_uid", scanParts[1]);
			bundle.putString("view_acc", userInfo.getUserName());
			bundle.putString("view_pwd", userInfo.getUserKey());
			Intent mIntent = new Intent(CaptureActivity.this, MainActivity.class);
			mIntent.putExtras(bundle);
			UbiaApplication.deviceListChanged = true;
			messageHandler.sendEmptyMessage(98);
			// Retries are no longer wanted once the device is stored.
			messageHandler.removeCallbacks(retryRunnable);
			setResult(1114, mIntent);
		}

		/**
		 * Connection status for the temporary-user session, forwarded by onRecordStatus with the
		 * status as what and the reason as arg1. It acts only when scanParts has at least three
		 * parts and the uid matches scanParts[1]. Codes 10 and 2 continue to login; codes 3, 5, 6,
		 * 7, 8 and 11 schedule another retry while the executor is still running. Other codes are
		 * ignored.
		 */
		public void onResult(String uid, int what, int arg1) {
			if(scanParts==null||scanParts.length<3){
				return;
			}
			AppLog.logDebugSimple("   callBackMessageNotify  msgType：" + what + "   param：" + arg1 + "  newResult[1]：" + scanParts[1]+"  uid:"+uid);
			if (((arg1 == 10) || (arg1 == 2))
					&& scanParts[1].equals(uid))
			{

				// Stops the retry loop, because this path goes on to log in.
				TaskExecutor.instance.shutdown();

				// The third scanned part is passed as the login secret for the temporary user.
				CPPPPIPCChannelManagement.getInstance().loginTempUser(scanParts[1], scanParts[2]);

				KeyOperationManager.getInstance().requestUserInfo(new KeyOperationCallback() {
					@Override
					public void onUserInfo(UserInfo userInfo) {
						// Checks the database again after login. If the uid is now present, only
						// the toast is shown and nothing is added.
						if (isDeviceInDb(scanParts[1], null)) {
							runOnUiThread(new Runnable() {
								public void run() {
									ToastDialogUtil.showToastWithDuration(CaptureActivity.this,R.string.SheBeiYiCunZai, Toast.LENGTH_SHORT);
									if (loadingDialog != null)
										loadingDialog.dismiss();
								}
							});
							return;
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									if (loadingDialog != null)
										loadingDialog.dismiss();
								}
							});
						}

						// A null user info posts message 101, which shows the add-failed toast.
						if (userInfo == null) {
							messageHandler.sendEmptyMessage(101);
						} else {
							deviceInfo = userInfo;
							String deviceName = "";
							// A fourth scanned part becomes the name; otherwise the name is the
							// prefix plus the first three uid characters in upper case ("abc123"
							// gives "ABC"). Model47 always uses its own fixed prefix.
							if (scanParts.length > 3) {
								deviceName = scanParts[3];
							} else {
								deviceName = getString(R.string.SheXiangJi) + scanParts[1].substring(0, 3).toUpperCase();
							}
							if (DeviceFeatureFlags.isModel47()) {
								deviceName = "Nexicam" + scanParts[1].substring(0, 3).toUpperCase();
							}
							// Logged in, the device goes to the cloud and the answer arrives in
							// onItemAdded, which reads pendingNickName and deviceInfo. Offline,
							// the device is written to the database and finished directly.
							if (DeviceListFragment.isLoggedIn()) {
								pendingNickName = deviceName;
								int isC = 0;
								CloudApi.getInstance().addDevice(scanParts[1], userInfo.getUserKey(), deviceName, isC);
							} else {
								long dbId = DeviceDb.getInstance().addDevice(deviceName, scanParts[1], "", "", userInfo.getUserName(), userInfo.getUserKey(), 3, 0, 0, 0, 0, 4, 1, -1, 0, 1);
								onDeviceRegistered(dbId, deviceName, userInfo);
							}
						}
					}

					@Override
					public void onInvitationCodeExpired(boolean flag) {

					}

					@Override
					public void onDeleteUser(boolean flag) {

					}

					@Override
					public void onModifyUser(boolean cb) {

					}

					@Override
					public void onChangeUserState(boolean flag) {

					}

					@Override
					public void onInvitationCodeScanned() {

					}

					@Override
					public void onInvitationCodeOccupied() {

					}

					@Override
					public void onGetUserList(UserInfo userInfo, boolean flag) {

					}

					@Override
					public void onCreateTempUser(String str, int value) {

					}

					@Override
					public void onUserInfo2(UserInfo2 userInfo2, boolean flag) {

					}
				});


			}
			else if ((arg1 == 5 ||
					arg1 == 3 ||
					arg1 == 6 ||
					arg1 == 7 ||
					arg1 == 8 ||
					arg1 == 11)
					&& scanParts[1].equals(uid)
					&& !TaskExecutor.instance.getExecutor().isShutdown())
			{
                // Each failure code adds one attempt; retryRunnable counts them and gives up after
                // 10.
                TaskExecutor.instance.schedule(retryRunnable);
			}

		}

		/**
		 * Cloud add result. In key=value mode, success finishes with database id 0 and failure
		 * shows the cloud error code. Otherwise, success for a "-" scan completes the
		 * temporary-user flow through onDeviceRegistered. Success for a plain or batch scan only
		 * toasts, registers the push tag and marks the list changed without finishing, since the
		 * batch path finishes itself.
		 */
		@Override
		public void onItemAdded(String UID, boolean success){
			if(keyValueMode){
				if(success){
					Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
					finishWithDbId(0);
				}else{
					UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
				}
			}else{
				if (success)
				{
					if(this.scanResult != null && this.scanResult.indexOf("-") > 0){
						if (success) {
							// The success toast is skipped when the name or user info is missing,
							// but onDeviceRegistered still runs with whatever is set.
							if(deviceInfo != null && !StringUtil.isEmpty(pendingNickName)){
								Toast.makeText(CaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
							}
							onDeviceRegistered(0, pendingNickName, deviceInfo);
							return;
						} else {
							UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
						}
					}else{
						Toast.makeText(CaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
						PushTagManager.getInstance().registerTag(UID);
						UbiaApplication.deviceListChanged = true;
						return;
					}

				}
				else
				{
					UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
				}
			}
		}

		@Override
		public void onListLoaded(List<DeviceInfo> devices) {

		}

		@Override
		public void onRawData(byte[] data, int datasize, int datatype, long framenumber) {

		}

		/**
		 * Main-thread handler that other threads post to. Message 1 carries gallery-decoded text
		 * and gets the same dispatch as onItemClicked, except that empty text shows a
		 * cannot-recognise toast. Message 2 reports a decode failure, 98 stops the channel and
		 * finishes, 99 shows the success toast, 100 the connection-failed toast and 101 the
		 * add-failed toast.
		 */
		@SuppressLint("HandlerLeak")
		final Handler messageHandler = new Handler()
		{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{

						case 1:
						// Both message 1 and message 2 close the scanning progress dialog that
						// onActivityResult opened.
						if (progressDialog != null)
							progressDialog.dismiss();
						String urlold = msg.obj.toString();
						String resultString = urlold;
						AppLog.logDebugSimple("urlold:" + urlold + "   resultString:" + resultString);

								if (resultString.contains("listbak"))
								{
									try {
											JSONObject oneNumberObj= new JSONObject(resultString);
											JSONArray result_array=(JSONArray) oneNumberObj.get("listbak");
											for(int i=0;i<result_array.length();i++){
												JSONObject one_item=(JSONObject) result_array.get(i);
												String UID =one_item.getString("u");
												String pwd = one_item.getString("p");
												String acc = one_item.getString("n");
												String deviceName = getString(R.string.SheXiangJi) + UID.substring(0, 3);
												if(DeviceFeatureFlags.isModel47()){
													deviceName = "Nexicam"+ UID.substring(0, 3);
												}else{
													deviceName = getString(R.string.SheXiangJi) + UID.substring(0, 3);
												}
												if(one_item.has("dn")){
													deviceName = one_item.getString("dn");
												}
												if(pwd == null || pwd.isEmpty()){
													pwd = "admin";
												}
												if(acc == null || acc.isEmpty()){
													acc = "admin";
												}

												AppLog.logDebugSimple("   UID:"+UID+ "  acc:"+acc);
												addSearchedDevice(UID,pwd,acc,deviceName);
											}
											Toast.makeText(CaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
											UbiaApplication.deviceListChanged = true;
											Intent intent = new Intent();
											setResult(1114, intent);
											finish();

									}catch (Exception e) {
											if (resultString.equals(""))
											{
												Toast.makeText(CaptureActivity.this, CaptureActivity.this.getString(R.string.WuFaShiBieGaiTuZDEWM), Toast.LENGTH_SHORT).show();
												finish();
											}
											else
											{
												AppLog.logDebugSimple(" AddDeviceDrawableHelper.scanResult :" + DeviceIconRes.deviceId);
												DeviceIconRes.deviceId = resultString;
												scanResult = resultString;
												// Same routing order as onItemClicked: "-" first,
												// then "=", then a plain id.
												if(scanResult != null && scanResult.indexOf("-") > 0){
													handleJyPrefix(scanResult);
												} else if (scanResult != null && scanResult.indexOf("=") > 0 && scanResult.split("=").length > 1) {
													scanParts = scanResult.split("=");
													keyValueMode = true;
													handleDeviceScanned(StringUtil.extractUid(scanParts[1]));
												} else {
													if(scanResult != null)  handleDeviceScanned(StringUtil.extractUid(resultString));
												}
											}

									}
								}
								else
								{
									if (resultString.equals(""))
									{
										Toast.makeText(CaptureActivity.this, CaptureActivity.this.getString(R.string.WuFaShiBieGaiTuZDEWM), Toast.LENGTH_SHORT).show();
										finish();
									}
									else
									{
										AppLog.logDebugSimple(" AddDeviceDrawableHelper.scanResult :" + DeviceIconRes.deviceId);
										DeviceIconRes.deviceId = resultString;
										scanResult = resultString;
										if(scanResult != null && scanResult.indexOf("-") > 0){
											handleJyPrefix(scanResult);
										} else if (scanResult != null && scanResult.indexOf("=") > 0 && scanResult.split("=").length > 1) {
											scanParts = scanResult.split("=");
											keyValueMode = true;
											handleDeviceScanned(StringUtil.extractUid(scanParts[1]));
										} else {
											if(scanResult != null)  handleDeviceScanned(StringUtil.extractUid(resultString));
										}
									}
								}



							break;
							case 98:
							{
								// Relies on scanParts being set by the "-" path that led to
								// onDeviceRegistered.
								CPPPPIPCChannelManagement.getInstance().StopPPPP(scanParts[1]);
								CaptureActivity.this.finish();
								break;
							}
							case 99:
							{
								ToastDialogUtil.showToastWithDuration(CaptureActivity.this,R.string.TianJiaChengGong, Toast.LENGTH_SHORT);
								break;
							}
							case 100:
							{
								ToastDialogUtil.showToast(CaptureActivity.this,R.string.LianJieShiBai);
								break;
							}
							case 101:
								ToastDialogUtil.showToast(CaptureActivity.this, "" + CaptureActivity.this.getString(R.string.TianJiaShiBai));
								break;
							case 2:
								if (progressDialog != null)
									progressDialog.dismiss();
								Toast.makeText(CaptureActivity.this, CaptureActivity.this.getString(R.string.WuFaShiBieGaiTuZDEWM), Toast.LENGTH_LONG).show();
								break;
							default:
								break;
						}
						super.handleMessage(msg);
				}

				};
		/**
		 * Receives LAN search hits as message 17 carrying a LanSearchResult. Each hit gets its
		 * checked state from the device list and its camera flag (feature value 1). It is added to
		 * lanResults once per UID and stored as search history at once if it is not already
		 * selected.
		 */
		class SearchResultHandler extends Handler {
	        SearchResultHandler()
	        {
	        }

	        @Override
			public void handleMessage(Message msg) {
	            if (msg.what == 17)
	            {
	                LanSearchResult one = (LanSearchResult)msg.obj;
	                if (one != null)
	                {
	                    AppLog.logDebugAt("deviceinfo", "Search device in lan mLanSearchResult= " + one.UID + "==============");
	                    one.isCheck = DeviceListFragment.isUidChecked(one.UID);
	                    one.iscamera = one.getFgSupportCamera() == 1;
						if(!hasLanResult(one.UID))
						{
							lanResults.add(one);
						}
						if (!isDeviceInCache(one.UID))
							DeviceDb.getInstance().addSearchHistory(one.UID, 3, 0,0);
	                }
	            }
	            super.handleMessage(msg);
	        }
	    }
		/**
		 * Creates the searcher and hands it searchHandler; onDestroy stops it.
		 */
		public void startLanSearch()
		{
	    	lanSearcher = new LanSearcher(24220);
	    	lanSearcher.startWithHandler(searchHandler);
	    }
	    
	    /**
	     * Linear, case-sensitive search of lanResults by UID.
	     */
	    boolean hasLanResult(String uid)
	    {
	    	for (LanSearchResult item : lanResults)
	    	{
	    		if (item.UID.equals(uid))
	    			return true;
	    	}
	    	return false;
	    }
		/**
		 * Case-sensitive search of the shared selected device list by deviceUid.
		 */
		private boolean isDeviceInCache(String uid)
		{
			int length = DeviceListFragment.selectedDevices.size();
			for (int i = 0; i < length; i++)
			{
				if (DeviceListFragment.selectedDevices.get(i).deviceUid.equals(uid))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Searches all listed devices for uid, ignoring case. A match opens the existing-device
		 * popup in re-add mode (connect = false); no match goes to routeScanResult. It always
		 * returns false.
		 */
		private boolean handleDeviceScanned(String uid)
	    {
			Iterator it = DeviceListFragment.allDevices.iterator();
			boolean bFound = false;
			Log.i("mycamera", "camera:" + DeviceListFragment.allDevices.size());
			while (it.hasNext())
			{
				DeviceInfo device = (DeviceInfo) it.next();

				if (uid.equalsIgnoreCase(device.deviceUid))
				{
					bFound = true;
					break;
				}
			}
			if (bFound)
			{
				if(existingDevicePopup != null && existingDevicePopup.isShowing())
				{
					existingDevicePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
				}
				else
				{
					showExistingDevicePopup(uid, false);
				}
			}
			else
			{

				routeScanResult(uid);
			}
			return false;
		}
		/**
		 * Only in platform-special builds: reads the model stored under DEVICE_MODE_STR plus the
		 * uid taken from scanResult, and is true only for "AC46".
		 */
		public boolean isAC46Device(){
			if(DeviceFeatureFlags.isPlatformSpecial()){
				String nickname = ProfileStore.getInstance().getString("DEVICE_MODE_STR"+StringUtil.extractUid(scanResult));
				return !StringUtil.isEmpty(nickname) && ("AC46".equals(nickname) || "AC46".equals(nickname) || "AC46".equals(nickname));
			}
			return false;
		}
		/**
		 * Same lookup as isAC46Device; true for "AC43", "AC44" or "AC45".
		 */
		public boolean isAC43Device(){
			if(DeviceFeatureFlags.isPlatformSpecial()){
				String nickname = ProfileStore.getInstance().getString("DEVICE_MODE_STR"+StringUtil.extractUid(scanResult));
				return !StringUtil.isEmpty(nickname) && ("AC43".equals(nickname) || "AC44".equals(nickname) || "AC45".equals(nickname));
			}
			return false;
		}
	    /**
	     * Picks the next step for a new uid, checking in this order: AC43 family, AC46, model57 or
	     * N2, model53Alt2, ModelSetY-type builds, then the rest. Most branches open a child
	     * activity with request code 1113 and pass scanResult along. In key=value mode the
	     * remaining builds add the device directly.
	     */
	    private void routeScanResult(String uid)
		{
		 	// reid is the uid extracted again; the AC checks below still read scanResult, not this
		 	// parameter.
		 	String reid = StringUtil.extractUid(uid);
			if(isAC43Device() && !StringUtil.isEmpty(ProfileStore.getInstance().getString("DEVICE_MODE_STR"+reid))){
				if (isAC43Device()) {
					Intent intent=new Intent(this, kannskyAddDeviceWayActivity.class);
					intent.putExtra("SCANRESULT_STR", scanResult);
					intent.putExtra("hasAdd", false);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					startActivityForResult(intent,1113);
					return;
				}
			}

		 	if(isAC46Device()){
		 		Intent intent=null;
				if(DeviceFeatureFlags.isModelSetY()) {
					intent = new Intent(this, ConfigAddVelbevoDeviceInfoActivity.class);
				}else {
					intent = new Intent(this, ConfigAddDeviceInfoActivity.class);
				}
				// Unlike the other branches, this one passes the extracted uid rather than the raw
				// text.
				intent.putExtra("SCANRESULT_STR", StringUtil.extractUid(scanResult));
				intent.putExtra("ADDTYPE_CONFIG_STR", addType);
				intent.putExtra("ENTERCONFIGWAY_CONFIG_STR",enterConfigWay);
				intent.putExtra("hasAdd",hasAdd);
				startActivityForResult(intent,1113);
			}else if(DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModelSetN2()) {
				if(DeviceFeatureFlags.isModel57()){
					Intent intent = new Intent(this, VelbeVoApResetActivity.class);
					intent.putExtra("isLowPowerDevice",false);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					// The AP reset activities are always told config way 242 here, whatever
					// enterConfigWay holds.
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("SCANRESULT_STR", scanResult);
					CaptureActivity.this.startActivityForResult(intent, 1113);
				}else if(DeviceFeatureFlags.isModelSetN2()) {
					Intent intent = new Intent(this, VelbeVoApResetActivity.class);
					intent.putExtra("isLowPowerDevice",false);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("SCANRESULT_STR", scanResult);
					CaptureActivity.this.startActivityForResult(intent, 1113);
				}
			}else if(DeviceFeatureFlags.isModel53Alt2()) {
				AppLog.logDebugSimple("scanResult:"+scanResult);
				// The length is taken from the shared id while the character comes from
				// scanResult; on scan paths both hold the same text. A text of 21 characters or
				// fewer keeps "S" and so gets voice-wave pairing. A 24-character text with "a" at
				// index 20 gets AP reset, because the match ignores case.
				if(DeviceIconRes.deviceId.length()>=24) {
					// character 21 selects AP ("A") or voice wave pairing
					String apOrVoiceFlag="S";
					if(scanResult.length()>21) {
						apOrVoiceFlag=scanResult.substring(20, 21);
					}
					Intent intent1 = new Intent(this, VelbeVoApResetActivity.class);
					Intent intent;
					if(apOrVoiceFlag.equalsIgnoreCase("A")){
						intent = new Intent(this, VelbeVoApResetActivity.class);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					}else{
						intent = new Intent(this, VelbeVoVoiceWaveActivity.class);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
					}
					// This model always passes add type 4081, not the value from the intent.
					intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
					intent.putExtra("SCANRESULT_STR",scanResult);
					intent.putExtra("hasAdd",false);
					this.startActivityForResult(intent, 1113);
				}else{
					Intent intent=new Intent(this, VelbevoSearchDeviceInfoActivity.class);
					intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
					intent.putExtra("SCANRESULT_STR", scanResult);
					intent.putExtra("hasAdd",false);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
					this.startActivityForResult(intent,1113);
				}
			}else {
		 		if(DeviceFeatureFlags.isModelSetY() || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModelSetN2()) {
					// A long id (24 or more characters) on model46 chooses voice-wave pairing; add
					// type 177 on models 14 or 10 goes to the config screen; everything else
					// searches for device info.
					if (DeviceFeatureFlags.isModel46() && DeviceIconRes.deviceId.length() >= 24) {//语音配网
						Intent intent = new Intent(CaptureActivity.this, VelbeVoVoiceWaveActivity.class);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("SCANRESULT_STR", scanResult);
						intent.putExtra("hasAdd", false);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
						this.startActivityForResult(intent, 1113);
					} else if(addType == 177 && DeviceFeatureFlags.isModel14Or10()){
						Intent intent=new Intent(CaptureActivity.this, ConfigAddVelbevoDeviceInfoActivity.class);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("SCANRESULT_STR", scanResult);
						intent.putExtra("hasAdd",false);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
						this.startActivityForResult(intent,1113);
					}else{
						Intent intent=new Intent(this, VelbevoSearchDeviceInfoActivity.class);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("SCANRESULT_STR", scanResult);
						intent.putExtra("hasAdd",false);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
						this.startActivityForResult(intent,1113);
					}
		 		}else {

		 			// Key=value text already holds the uid in scanParts[1], the account in [2] and
		 			// the password in [3]. The device is added without a child screen, and nothing
		 			// happens when fewer than four parts exist. The name is a localised prefix,
		 			// plus a space and three uid characters when reid is longer than 3; "ABCD123"
		 			// gives prefix + " ABC".
		 			if(keyValueMode) {
						String nickname=getString(R.string.LuXiangJi);
						if (reid.length()>3) {
							nickname=getString(R.string.LuXiangJi)+" "+StringUtil.substring(reid, 0, 3);
						}
						if (DeviceListFragment.isLoggedIn()){
                            if (this.scanParts != null && this.scanParts.length > 3) {
                                // 0xB1 is 177: the cloud call gets 1 for that add type and 0
                                // otherwise, the database call below gets the reverse. The cloud
                                // answer arrives in onItemAdded.
                                CloudApi.getInstance().addDevice(
                                        this.scanParts[1],   // uid
                                        this.scanParts[3],   // password
                                        nickname,
                                        addType == 0xB1 ? 1 : 0
                                );
                            }
                        }else{
                            if (this.scanParts != null && this.scanParts.length > 3) {
                                long dbId = DeviceDb.getInstance().addDevice(
                                        nickname,
                                        StringUtil.extractUid(reid),
                                        "",
                                        "",
                                        this.scanParts[2],  // account
                                        this.scanParts[3],  // password
                                        3, 0, 0, 0, 0, 4,
                                        addType == 0xB1 ? 0 : 1,
                                        -1, 0, 1
                                );
                                finishWithDbId(dbId);
                            }
                        }
					}else {
						Intent intent = new Intent(this, ConfigAddDeviceInfoActivity.class);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("SCANRESULT_STR", reid);
						intent.putExtra("hasAdd", hasAdd);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
						startActivityForResult(intent, 1113);
					}
			
		 		}

		 	}
		}
		/**
		 * Shared success exit: toast, mark the device list changed, return 1114 with the database
		 * row id (0 after a cloud add) and close.
		 */
		public void finishWithDbId(long dbId) {
			Toast.makeText(CaptureActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
			UbiaApplication.deviceListChanged = true;
			Intent intent = new Intent();
			intent.putExtra("db_id", dbId);
			setResult(1114, intent);
			finish();
		}
		/**
		 * Builds a full-screen confirmation popup for a device that already exists. Yes deletes
		 * the stored device, then either reconnects as a temporary user on scanParts[1] (connect,
		 * from the "-" path) or routes scanResult again as a new device. No closes the activity
		 * with 1114. The popup is shown only while the activity is not destroyed.
		 */
		public void showExistingDevicePopup(final String uid, final boolean connect) {
			View menu_layout = getLayoutInflater().inflate(R.layout.dialog_system_private, null);


			existingDevicePopup = new PopupWindow(menu_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			TextView dialog_title = (TextView) menu_layout.findViewById(R.id.priavte_set_tv);
			FrameLayout yesBtn = (FrameLayout) menu_layout.findViewById(R.id.yes_tv_fl);
			FrameLayout noBtn = (FrameLayout) menu_layout.findViewById(R.id.no_tv_fl);
			TextView content_tv = (TextView) menu_layout.findViewById(R.id.content_tv);
			RelativeLayout control_rel = (RelativeLayout) menu_layout.findViewById(R.id.control_rel);
			TextView private_important_tv = (TextView) menu_layout.findViewById(R.id.private_important_tv);

			private_important_tv.setText(R.string.TiShi);
			content_tv.setText(R.string.SheBeiYiCunZaiShiFZXPZ);
			dialog_title.setVisibility(View.GONE);
			control_rel.setVisibility(View.VISIBLE);



			yesBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(connect){
						deleteDeviceData(uid);
						CPPPPIPCChannelManagement.getInstance().StopPPPP(scanParts[1]);
						CPPPPIPCChannelManagement.getInstance().StartPPPPTempUser(scanParts[1],scanParts[1],"temp-user","TEMP_KEY_PLACEHOLDER",CaptureActivity.this);
						CPPPPIPCChannelManagement.getInstance().setSleepTime(scanParts[1], 200);
						loadingDialog = new LoadingDialog(CaptureActivity.this);
						loadingDialog.setLoadingText(R.string.LianJieZhong);
						loadingDialog.show();
						loadingDialog.setBackVisible(false);
					}else {
						deleteDeviceData(uid);
						routeScanResult(scanResult);
					}
					existingDevicePopup.dismiss();
				}
			});
			noBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent data = new Intent();
					CaptureActivity.this.setResult(1114, data);
					CaptureActivity.this.finish();
				}
			});

			if(!isDestroyed()) {
				existingDevicePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
			}

		}

		/**
		 * Does nothing when uid is not in the device list. Otherwise it removes the cloud record
		 * when logged in, the list entry, both channel entries, up to four snapshot files on disk
		 * (query limited to 4 by _id), the push tag, the snapshot rows and the device row. It then
		 * closes the cursor and the database.
		 */
		public void deleteDeviceData(String uid) {
			DeviceInfo deviceToDelete = DeviceListFragment.getDeviceByUid(uid);
			if (deviceToDelete != null)
			{

				if(DeviceListFragment.isLoggedIn())
					CloudApi.getInstance().deleteDevice(deviceToDelete.deviceUid);
				DeviceListFragment.getInstance().removeDeviceByUid(deviceToDelete.deviceUid);
				CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceToDelete.deviceUid); // stops the old link and removes it, so the list links the new entry
				com.tutk.IOTC.CPPPPChannelManagement.getInstance().removeCameraItem(deviceToDelete.deviceUid);
				DeviceDb dbManager = DeviceDb.getInstance();
				SQLiteDatabase db = dbManager.getReadableDb();
				String[] settings = {"_id", "dev_uid", "file_path", "time"};
				Cursor c = db.query("snapshot", settings, "dev_uid = ?", new String[]{deviceToDelete.deviceUid}, null, null, "_id LIMIT 4");
				while (c.moveToNext())
				{
					// Snapshot rows store a file path in column 2; missing files are skipped.
					File f = new File(c.getString(2));
					if (f.exists())
					{
						f.delete();
					}
				}
				PushTagManager.getInstance().unregisterTag(deviceToDelete.deviceUid);
				dbManager.deleteSnapshot(deviceToDelete.deviceUid);
				dbManager.deleteDevice(deviceToDelete.deviceUid);
				c.close();
				db.close();
			}
		}
	    /**
	     * Opens the camera on the preview surface and scales the crop box from view pixels to
	     * preview pixels. For a 1920x1080 preview in a 720x1280 container, a crop left of 110 and
	     * width of 500 become 110*1080/720 = 165 and 500*1080/720 = 750. Multiplication comes
	     * before integer division so the fraction is not lost.
	     */
	    private void initCamera(SurfaceHolder surfaceHolder)
	    {
	        try
	        {
	            CameraManager.get().openDriver(surfaceHolder);
				Point point =  CameraManager.get().getCameraResolution();
				// camera resolution axes are swapped relative to the layout
				int width = point.y;
				int height = point.x;

				// A container of zero width or height makes these divisions throw, which the
				// RuntimeException branch turns into the camera-error toast.
				int left = this.cropLayout.getLeft()*width/this.captureContainer.getWidth();
				int top = this.cropLayout.getTop()*height/this.captureContainer.getHeight();
				int cropW = this.cropLayout.getWidth()*width/this.captureContainer.getWidth();
				int cropH = this.cropLayout.getHeight()*height/this.captureContainer.getHeight();

				setCropLeft(left);
				setCropTop(top);
				setCropWidth(cropW);
				setCropHeight(cropH);
	        }
	        catch (IOException ioe)
	        {
	            // An I/O failure returns quietly, leaving captureHandler unset, so no preview
	            // decoding starts.
	            ioe.printStackTrace();
	            return;
	        }
	        catch (RuntimeException e)
	        {
	        	this.runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						ToastDialogUtil.showLongToast(CaptureActivity.this, R.string.ChuShiHuaXiangJiShiBQCKQXSFBGB);
					}
				});
	            e.printStackTrace();
	            return;
	        }
			// The handler exists only after a successful open, and an existing one is kept.
			if (captureHandler == null)
			{
				captureHandler = new CaptureHandler(CaptureActivity.this);
			}
	    }

	    public  void setCropLeft(int cropLeft2) {
			this.cropLeft = cropLeft2;
		}
	    public  void setCropTop(int cropTop2) {
			this.cropTop = cropTop2;
		}
	    public  void setCropWidth(int cropWidth2) {
	    	this.cropWidth=cropWidth2;
		}
	    public  void setCropHeight(int cropHeight2) {
	    	this.cropHeight=cropHeight2;
		}

	    @Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	    {
	    }

	    /**
	     * The flag stops a second initCamera if the callback repeats. onResume covers the case
	     * where the surface already exists.
	     */
	    @Override
		public void surfaceCreated(SurfaceHolder surfaceHolder)
	    {
	        if (!surfaceReady)
	        {
	            surfaceReady = true;
				initCamera(surfaceHolder);
	        }
	    }

	    @Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	    {
	        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera
	        // on a dead surface.
	        surfaceReady = false;
	    }

	    /**
	     * Null before the camera opens and after onPause.
	     */
	    public Handler getCaptureHandler()
	    {
	        return captureHandler;
	    }
	  
	    /**
	     * Vibrates for 200 ms, but only after onResume has run at least once.
	     */
	    private void vibrate2()
	    {
	    	if (resumed)
	    	{
	    		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    		vibrator.vibrate(200L);
	    	}
	    }

	    private void onCameraStarted()
	    {
	    }

		/**
		 * Records the uid as search history first, then skips uids already listed (ignoring case).
		 * A uid shorter than 8 characters shows the association-failed toast. Logged in, the
		 * device goes to the cloud with flag 1 for add type 177; offline, it is written locally
		 * with the reverse flag and its push tag is registered.
		 */
		private void addSearchedDevice(String uid, String pwd, String acc, String deviceName)
		{
			DeviceDb.getInstance().addSearchHistory(uid, 3, 0, 0);
			Iterator<DeviceInfo> it = DeviceListFragment.allDevices.iterator();
			boolean bFound = false;
			while (it.hasNext())
			{
				if (uid.equalsIgnoreCase(it.next().deviceUid))
				{
					bFound = true;
					break;
				}
			}
			if (!bFound)
			{
				if (uid.length() < 8)
				{
					Toast.makeText(this, getText(R.string.SheXiangJiGuanLianShiB).toString(), Toast.LENGTH_SHORT).show();
					UbiaApplication.deviceListChanged = true;
					return;
				}
				if (uid.length() > 3)
				{
					if (DeviceListFragment.isLoggedIn())
					{
						CloudApi.getInstance().addDevice(uid, pwd, deviceName, addType == 177 ? 1 : 0);
					}
					else
					{
						DeviceDb.getInstance().addDeviceWithDetails(deviceName, uid, deviceName, pwd, acc, pwd, 3, 0, 0, 0, 0, 0, addType == 177 ? 0 : 1, 0, 0, 245, "", "");
						PushTagManager.getInstance().registerTag(uid);
						UbiaApplication.deviceListChanged = true;
					}
				}
			}
		}

	/**
	 * Empty implementations required by the video callback interface; only onRecordStatus below
	 * does work.
	 */
	@Override
	public void onRecording(boolean startRecord) {

	}

	@Override
	public void onStreamDataEx(String did, byte[] data, int length, int dataType, int fps, int quality, int vh, int videoflag, int delayMs, int sequence) {

	}

	public void onVideoFrame(String did, byte[] data, int length, int width, int height, int frameType, int timestamp, AVFrame frame) {

	}

	public void onAudioFrame(String did, byte[] data, int length, long timestamp, int codec, int sampleRate, int channel, int flags) {

	}

	@Override
	public void onDeviceStatus(String did, int deviceType, int battery, int signal, int recordStatus, int timeStatus, int playStatus, int sdHealth) {

	}

	/**
	 * The status is passed as onResult's what and the reason as arg1, so the reason codes drive
	 * the retry and login decisions.
	 */
	@Override
	public void onRecordStatus(String did, int status, int reason) {
		onResult(did, status, reason);
	}

	@Override
	public void onMotion(boolean motionDetect) {

	}

	@Override
	public void onSpeaker(boolean speakerEnabled) {

	}

	@Override
	public void onStatusFlag(String uid, int type, boolean flag) {

	}

	@Override
	public void onDeviceInfo(String did, String pass, int ip, int port, int timeout) {

	}

	public void onDeviceParams(String did, String sn, String ver, int lang, int xres, int yres, int bright, int contrast, int frate, int enc, int irled, int rot, int evip, int sound, int day, int rec, int wlight, int alarmlevel, int led, int dcchannel, int tzo, int msfunction, int pirlevel, int advalue, int motionsense, int speechmode, int wifiinfo, int oldfirmfunction, int emailfunction, int extfunction) {

	}

	@Override
	public void onDeviceSettings(String did, String wifis, String wdns, int alarmaction, int alarminterval, int buzzer, int pir, int preset, int enckey, int xmpp, int logstate, int alarmduration, int devicename, int skinmode, int exttime, int syscheck, int applc, int reboot, int resetdefault, int recserial, int recifr, int eplocation, int epcolor, int eptiming, int wdis, int coveralarm, int snapshotnum, int mailport, int mailssl, byte[] strFutureUse, String devmode, String ssid, String key,
                                   String wdns2, String smtpServer, int smtpPort) {

	}

	@Override
	public void onRecordData(String did, byte[] recData, int length, int eventTime, int readOffset, int writeOffset, int totalSize, int position, int type) {

	}

	public void onSnapshotData(String did, byte[] data, int length, int width, int height, int format, int offset, int total, int type) {

	}

	public void onFlagChanged(String did, boolean enabled) {

	}

	public void onConnectChanged(String did, boolean connected) {

	}

	@Override
	public void onPlaybackData(String did, byte[] playData, int length) {

	}

	public void onIntResult(int result) {

	}

	public void onBoolResult(boolean success) {

	}

	/**
	 * Set just before a cloud add in onResult and read by onItemAdded when the cloud answers.
	 */
	private String pendingNickName;

	/**
	 * User info returned by the key request; onItemAdded passes it to onDeviceRegistered for the
	 * viewer credentials.
	 */
	private UserInfo deviceInfo;


		/**
		 * Routes taps to the matching action: back, torch, help, manual uid entry, other add
		 * methods, LAN search or gallery.
		 */
		@Override
		public void onClick(View view) {

			switch (view.getId()) {

				case R.id.left_ll:
					finish();
					break;

				case R.id.setflash:
				case R.id.setflash_ll:
					toggleFlash();
                break;
				// Platform-special builds open the AP reset activity with config way 247 and wait
				// for a result; others open the guide without a result and set the shared
				// openedGuide flag.
				case R.id.helpme:
				{
					if(DeviceFeatureFlags.isPlatformSpecial()){
						Intent intent = new Intent(getApplicationContext(), VelbeVoApResetActivity.class);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
						startActivityForResult(intent , 1113);
					}else{
						Intent intent = new Intent(this, IneyeGuideActitity.class);
						P2PGlobals.openedGuide = true;
						startActivity(intent);
						break;
					}
					break;
				}

				case R.id.input_uid:
				{
					Intent intent=new Intent(CaptureActivity.this, AddDeivceMatch_UID_Activity.class);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("hasAdd",hasAdd);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR",enterConfigWay);
					CaptureActivity.this.startActivityForResult(intent, 1113);
				}
				break;
				// Three buttons share one action: model46 opens the add-type chooser, others open
				// the general add-device activity, both with the original extras.
				case R.id.hand_add_tv:
				case R.id.other_way_add_ll:
				case R.id.right_tv:

					if(DeviceFeatureFlags.isModel46()) {
						Intent intent = new Intent(this, SelectDeviceAddTypeManagerActivity.class);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("hasAdd", hasAdd);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
						CaptureActivity.this.startActivityForResult(intent,1113);
					}else {
						Intent intent = new Intent(CaptureActivity.this, VelbeVoAddDeviceActivity.class);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("hasAdd", hasAdd);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
						CaptureActivity.this.startActivityForResult(intent,1113);
					}
					break;
				case R.id.right_image:
				{
					if(DeviceFeatureFlags.isModelSetY()){
						openGallery();
					}else {
						// LAN search opens only for add types 177 and 4081; any other value
						// ignores the tap.
						if (addType == 177) {
							Intent intent = new Intent(CaptureActivity.this, AddDeivceLanSearchActivity.class);
							intent.putExtra("ADDTYPE_CONFIG_STR", 177);
							startActivityForResult(intent, 1113);
						} else if (addType == 4081) {
							Intent intent = new Intent(CaptureActivity.this, AddDeivceIpcLanSearchActivity.class);
							intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
							startActivityForResult(intent, 1113);
						}
					}
				}
					break;
				case R.id.scan_album:
					// Falls through to default, which only breaks.
					openGallery();
			default:

				break;
			}

		}
	/**
	 * Request code 1 is the gallery pick handled in onActivityResult.
	 */
	public void openGallery(){
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}

	String photo_path;
	/**
	 * Opened before a gallery decode and closed by messageHandler message 1 or 2.
	 */
	ProgressDialog progressDialog;
		/**
		 * For a picked picture, resolves its file path through the media DATA column. It then
		 * decodes on the executor and posts message 1 with the text or message 2 on failure. A
		 * child activity returning 1114 to request 1113, or a raised global finishAddFlow flag,
		 * makes this activity finish with the same result. The global flag is cleared after use.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode == RESULT_OK) {
				if (requestCode == 1) {
					try {
						AppLog.logDebugAt("sss", "photo_path =" + this.photo_path);
						// 获得图片的uri
						Uri originalUri = data.getData();
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
						cursor.moveToFirst();
						this.photo_path = cursor.getString(cursor.getColumnIndex(proj[0]));
						cursor.close();
						AppLog.logDebugAt("sss", "photo_path =" + this.photo_path);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try
					{
						progressDialog = new ProgressDialog(CaptureActivity.this);
						progressDialog.setMessage(getString(R.string.ZhengZaiSaoMiao));
						progressDialog.setCancelable(false);
						progressDialog.show();
						TaskExecutor.instance.execute(new Runnable() {
							
							@Override
							public void run()
							{
								String result = decodeQrFromFile(photo_path);
								if(result!=null){
									Message m = messageHandler.obtainMessage();
									m.what=1;
									m.obj=result;
									messageHandler.sendMessage(m);
								} else {
									Message m = messageHandler.obtainMessage();
									m.what=2;
									m.obj="Scan failed!";
									messageHandler.sendMessage(m);
								}
							}
						});
					} catch (Exception e) {
						Message m = messageHandler.obtainMessage();
						m.what=2;
						m.obj="Scan failed!";
						messageHandler.sendMessage(m);
						e.printStackTrace();
					}
				}
			}

			if(requestCode==1113&&resultCode==1114)
			{
				setResult(resultCode, data);
				finish();
			}

			if(P2PGlobals.finishAddFlow){
				setResult(1114, data);
				P2PGlobals.finishAddFlow = false;
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);

		}

		/**
		 * Returns null for an empty path. It first reads only the picture size, then decodes a
		 * copy about 200 px wide, converts it to grey Y800 bytes and scans them with the zbar
		 * scanner. The result is the data of the last symbol found. When nothing is found it also
		 * sends decode_failed to the capture handler.
		 */
		public String decodeQrFromFile(String file_dir){
			if (TextUtils.isEmpty(file_dir)){
				return null;
			}
			Hashtable<DecodeHintType, String> hints =new Hashtable<DecodeHintType,String>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			scanBitmap = BitmapFactory.decodeFile(file_dir, options);
			options.inJustDecodeBounds = false; // 获取新的大小
			// Sample size is width / 200, truncated and at least 1. A 4000 px wide picture gives
			// 20, which BitmapFactory rounds down to a power of two, 16, for about 250 px. A
			// picture narrower than 200 px gives 0, raised to 1.
			int sample = (int) (options.outWidth /(float) 200);
			if (sample <= 0) { sample = 1; }
			options.inSampleSize = sample;
			scanBitmap = BitmapFactory.decodeFile(file_dir, options);

			if (scanBitmap != null) {
				try {
					Image barcode = new Image(scanBitmap.getWidth(), scanBitmap.getHeight(), "Y800");
					byte[] data = GLView.bitmapToBytes(scanBitmap);
					barcode.setData(data);
					ImageScanner imageScanner = new ImageScanner();
					String result = null;
					int i = imageScanner.scanImage(barcode);
					if (i != 0) {
						SymbolSet symbolSet = imageScanner.getResults();
						for (Symbol sym : symbolSet) {
							result = sym.getData();
						}
					}
					if (result == null || TextUtils.isEmpty(result)) {
						// With no capture handler (camera not opened) this call throws; the catch
						// then returns null and the caller posts message 2.
						getCaptureHandler().sendEmptyMessage(R.id.decode_failed);
					}
					AppLog.logDebugSimple("ZbarManager,result:"+i);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return null;
		}

		/**
		 * First tap makes the count 1 and turns the light on; the second makes it 2 and turns it
		 * off. The icon changes only when the torch view exists.
		 */
		private void toggleFlash() {
			flashCount++;
			switch (flashCount % 2) {
				case 1:
					if (flashButton != null) {
						flashButton.setImageResource(R.drawable.flashlight_open);
					}
					CameraManager.get().openLight();
					break;
				case 0:
					if (flashButton != null) {
						flashButton.setImageResource(R.drawable.flashlight);
					}
					CameraManager.get().offLight();
					break;
				default:
            }
    }


	/**
	 * Empty implementations required by the cloud list callback; onItemAdded above is the only one
	 * that does work.
	 */
	@Override
	public void onQuality(String uid, int quality, int type) {
	}

	@Override
	public void onItemUpdated(String deviceId, boolean success) {
	}

	@Override
	public void onItemRemoved(String deviceId, boolean success) {
	}

	@Override
	public void onRefresh(boolean success) {
	}

	@Override
	public void onDeviceConfig(String a0, String a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19, int a20, int a21, int a22, int a23, int a24, int a25, int a26, int a27, int a28, int a29) {
	}

	@Override
	public void onStreamData(String a0, byte[] a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {
	}

	@Override
	public void onFrameData(String a0, byte[] a1, int a2, int a3, int a4, int a5, int a6, com.tutk.IOTC.AVFrame a7) {
	}

	@Override
	public void onTimedData(String a0, byte[] a1, int a2, long a3, int a4, int a5, int a6, int a7) {
	}

	/**
	 * Unrelated to the three-argument onResult that handles connection status.
	 */
	@Override
	public void onResult(int a0) {
	}
}
