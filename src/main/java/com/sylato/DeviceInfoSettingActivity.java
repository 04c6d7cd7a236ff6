/*
 * Shows and edits the settings of one camera or one NVR channel. onCreate resolves the target
 * DeviceInfo from DeviceListFragment's list using the user name, uid and optional channel extras,
 * fills the views, and asks CPPPPChannelManagement for advanced info and the IP address. Replies
 * arrive on other callbacks: this activity as a DeviceCallback, a PushCallback and, for NVR
 * channels, a DeviceEventCallback. They store values in fields and reach the views through
 * uiHandler, updateHandler or runOnUiThread. Renaming, password change and firmware update each
 * start from onClick; the update path runs checkUpdateResult, showUpdateDialog,
 * showUpgradeProgress, then a polling loop in updateHandler that ends in showUpgradeResult.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.AppLog;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.baidu.push.PushCallback;
import com.baidu.push.PushManager;
import com.velbevo.ysee.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class DeviceInfoSettingActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback {
	
	private ImageView backIv,qrCodeIv,newTipIv;
	private TextView deviceModelTv,titleTv,nikeNameTv,venderNameTv,firmwareVersionTv,ubootTv,kernelTv,filesystemTv,ipTv;
	
	String newName;
	private EditTextDrawable newPwdEt;
	private RelativeLayout cameraPwdChangeRl, checkUpdateRl, ipRl;
	private ImageView pwdDiv1,pwdDiv2;
	/**
	 * The top-level entry looked up by uid; on an NVR channel screen its nickName labels the page
	 * while currentDevice receives all requests and edits.
	 */
	private DeviceInfo device;
	private DeviceInfo currentDevice;  //我们当前正在操作的设备。与device 不同，nvr 通道时是对应通道的子设备
	/**
	 * Requested QR size in pixels; onItemClicked crops the margin afterwards, so the shown bitmap
	 * can be smaller than this.
	 */
	private int qrWidth = 220;
	private int qrHeight = 220;
	
	/**
	 * Filled by onLongConfigUpdate and copied into the text views when uiHandler handles message
	 * 817.
	 */
	private String vendor = "";
	private String version = "";
	private String model = "";

	
	String uboot = "";
	String hardwareInfo = "";
	String kernelVersion = "";
	String filesystemVersion = "";
	String firmwareVersion = "";
		
	private ProgressOverlay waitDialog; 
	private LoadingDialog checkingDialog = null;

	/**
	 * Holds the password sent from showPwdChangeDialog until onSetRotation reports success; it is
	 * then written into currentDevice and DeviceDb. Being static, it is shared by every instance
	 * of this activity.
	 */
	private static String newPassword;
	
	/**
	 * nvrChannel is passed with every CPPPPChannelManagement request; both default to -1 when the
	 * extras are absent. nvrConversionChannel, when set and different from nvrChannel, decides
	 * which sub-device is chosen in onCreate.
	 */
	private int nvrChannel,nvrConversionChannel;  
	private AlertDialog progressDialog;
	private ProgressBar progressBar ;
	private TextView progressText;
	/**
	 * Counts the 2-second polls made by message 100; at 50 the upgrade is reported as failed and
	 * the count goes back to 0.
	 */
	private int retryCount = 0 ;
	private NvrVersionInfo updateInfo; 
	private boolean isLoaded= false;
	/**
	 * Lets onPushState act on the first report only; reset in onCreate before initData installs
	 * the callback.
	 */
	private boolean pushHandled = false;  
	
	/**
	 * Bound to the looper of the thread that builds the activity, so its work runs on the main
	 * thread. It applies results posted from callbacks: 817 writes the stored version fields into
	 * the views, while 100 and 101 report an NVR rename result.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			byte[] data = msg.getData().getByteArray("data");
			Bundle bd = msg.getData();
			

			switch (msg.what)
			{
			// Posted by onLongConfigUpdate after all fields are assigned, so the views read the
			// new values.
			case 817:
					 Log.i("deviceinfo", "817..............");
					 deviceModelTv.setText(model);
					 firmwareVersionTv.setText(firmwareVersion);
					 venderNameTv.setText(vendor);
					 ubootTv.setText(uboot);
					 kernelTv.setText(kernelVersion);
					 filesystemTv.setText(filesystemVersion);
				break;
			case 100:  // 重命名成功
                showShortToast(R.string.XiuGaiChengGong);
                // For NVR channels the nickname changes only here, once the NVR has confirmed the
                // rename through onDeviceEdited.
                currentDevice.nickName = newName;
                nikeNameTv.setText(newName);
				break;
			case 101:  //重命名失败
				showShortToast(R.string.XiuGaiShiBai);
				break;
			default:
				break;
			}
		}
	};
		
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==100){  // 超时退出
				// The first 100 is queued 30 seconds after the upgrade starts, and each later one
				// 2 seconds after the previous. Polls run while retryCount is 0 to 49, so failure
				// is declared after about 30 + 50 * 2 = 130 seconds.
				if(retryCount<50 ){
					sendEmptyMessageDelayed(100, 2000);
					retryCount++;
					CPPPPChannelManagement.getInstance().getLastUpdateState(currentDevice.deviceUid,nvrChannel);
				}else{

					// Stopping both 100 and 104 halts the polling and the progress ticks before
					// the failure dialog opens.
					removeMessages(100);
					removeMessages(104);
					showUpgradeResult(false);
					retryCount=0;
				}
			}else if( msg.what ==101){    // 获取结果失败
				removeMessages(104);
				showUpgradeResult(false);
			}else if(msg.what ==102){    // 升级失败
				showUpgradeResult(false);
				removeMessages(104);
			}else if(msg.what ==103){	// 升级成功
				// 125 is the bar maximum set in showUpgradeProgress, so the bar fills completely
				// while the text is forced to 100%.
				progressValue = 125 ;
				progressBar.setProgress(progressValue);
				progressText.setText( "100" + "%");
				removeMessages(104);
				removeMessages(100);
				showUpgradeResult(true);
				// Repeats the advanced-info request that onCreate makes, so the version fields can
				// be refreshed after the upgrade.
				CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(currentDevice.deviceUid,nvrChannel);
			}else if(msg.what == 104 ){
				// Each 2-second tick adds 0, 1 or 2. The bar and text update only below 99, and
				// only then is the next tick queued. For example, 97 plus 2 gives 99, which is not
				// shown, and the ticks stop there until a result arrives.
				int random =new Random().nextInt(3);
				progressValue+=random;
				if(progressValue< 99) {
					progressBar.setProgress(progressValue);
					progressText.setText(progressValue
							+ "%");
					sendEmptyMessageDelayed(104, 2000);
				}
			}else if(msg.what == 200 ){
				newTipIv.setVisibility(View.VISIBLE);
			}
		}		
	};
	
	/**
	 * Upgrade progress on the 0 to 125 scale of progressBar; reset to 0 by showUpgradeProgress.
	 */
	private int progressValue =0;  // 百分比
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_deviceinfo);
		
		// The extras must be present, since bd is dereferenced. dev_uuid is compared with
		// DeviceInfo.user, and dev_uid with deviceUid.
		Bundle bd 	= getIntent().getExtras();
		String userName = bd.getString("dev_uuid");
		String uid 		= bd.getString("dev_uid");
		
		device = DeviceListFragment.getDeviceByUid(uid);

		nvrChannel = bd.getInt("nvrChannel",-1);
		nvrConversionChannel = bd.getInt("nvrConversionChannel",-1);
		
		// Finds the entry whose user and uid both match, ignoring case. An entry with sub-devices
		// and nvrChannel of 0 or more yields the sub-device on the effective channel; otherwise
		// the entry itself is used. Example: nvrChannel 2 and nvrConversionChannel 5 select the
		// sub-device whose getChannel() is 5. If no sub-device matches, currentDevice stays null.
		for(DeviceInfo dev :DeviceListFragment.allDevices){
			if(userName.equalsIgnoreCase(dev.user)) {
				if (uid.equalsIgnoreCase(dev.deviceUid)) {
					List<DeviceInfo> subs = dev.getSubDevices();
					if (subs != null && subs.size() > 0 && nvrChannel >= 0) {
						for (int i = 0; i < subs.size(); i++) {
							int actualChannel = nvrChannel;
							if(nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel){
								actualChannel = nvrConversionChannel;
							}
							if (subs.get(i).getChannel() == actualChannel) {
								currentDevice = subs.get(i);
								break;
							}
						}
					}else {
						currentDevice = dev;
					}
					break;
				}
			}
		}

		// Reached when no user and uid pair matches or no sub-device has the channel. initViews
		// and every later step dereference currentDevice, so the activity must stop here.
		if(currentDevice == null){
			//提示设备不存在，并退出
			ToastDialogUtil.showToast(this, getString(R.string.SheBeiXinXiHuoQuZ));
			finish();
			return;
		}
		
		initViews();
		
		// NVR channels hide the QR block and show the parent's nickname, the channel number and
		// the channel IP. Other devices show their uid and render it as a QR code.
		if(currentDevice.isNvr){
			findViewById(R.id.qrcode_father_rl).setVisibility(View.GONE);
			((TextView) findViewById(R.id.uid_tv)).setText(device.nickName);
			((TextView) findViewById(R.id.ipc_channel)).setText(getString(R.string.TongDao) + " "+ currentDevice.getChannel());
			((TextView) findViewById(R.id.ip_tv)).setText(currentDevice.getIpText());
		}else {
			((TextView) findViewById(R.id.uid_tv)).setText(uid);
			onItemClicked(uid);
		}
		
		// Registers this activity as the callback object on the shared manager; the DeviceCallback
		// methods below are where its replies land.
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);

		// The advanced-info request goes out 500 ms after the callback registration above, on the
		// main thread.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentDevice !=null) {
					CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(currentDevice.deviceUid, nvrChannel);
				}
			}
		}, 500);
		
		pushHandled = false;
		initData();

		// nvr 通道重命名的结果通过回调返回
		if(currentDevice.isNvr){
			// Only onDeviceEdited is acted on: it forwards the NVR rename result to uiHandler as
			// 100 or 101, so the view changes run on the main thread. All other events are ignored
			// on this screen.
			NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
				@Override
				public void onDeviceEdited(String did, boolean success) {
					if (success) {

						uiHandler.sendEmptyMessage(100);

					} else {

						uiHandler.sendEmptyMessage(101);
					}
				}

				@Override
				public void onChildConnectionChanged(DeviceInfo deviceInfo, int state) {
	
				}

				@Override
				public void onChannelChanged(String did) {

				}
				
				@Override
				public void onChildConnectionState(String did, int param, int hour, int minute,boolean bySd) {

				}
				
				@Override
				public void onThumbnail(String did, int result, Bitmap bitmap) {

				}
				
				@Override
				public void onApAccountResult(String did, String remoteRecordState, boolean isRecording) {

				}
				
				@Override
				public void onDeviceInfo(String did, boolean status, int chn, int alarmType) {
	
				}
				
				@Override
				public void onDeviceInfoResult(String did, boolean status, DeviceInfo deviceInfo) {

				}
				
				@Override
				public void onApListenerStarted(boolean albumChanged) {

				}
				
				@Override
				public void onDeviceResult(boolean showCloseTip, DeviceInfo deviceInfo) {

				}
				
				@Override
				public void onDeviceAdded(String did, boolean isOpenAlarm) {

				}
				
				@Override
				public void onChannelReplaced(boolean showSetTimeTip) {

				}

				@Override
				public void onDeviceDeleted(String did, boolean isAlarming) {

				}
				
				@Override
				public void onLivePlayStarted(boolean showImportantTip) {

				}
				
				@Override
				public void onDevicePwdEdited(String did, boolean displayLine) {

				}
			});
		}
		
	}
	
	
	/**
	 * Binds views and listeners. It must run after currentDevice is resolved, because the title
	 * and the password row depend on it.
	 */
	private void initViews(){
		backIv = (ImageView) findViewById(R.id.back);
		backIv.setImageResource(R.drawable.selector_back_img);
		titleTv =(TextView)findViewById(R.id.title);   
		backIv.setVisibility(View.VISIBLE);
		if(currentDevice.isNvr){
			titleTv.setText(getResources().getString(R.string.TongDaoSheBeiSheZhi));
		}else {
			titleTv.setText(getResources().getString(R.string.SheZhi));
		}
		
		qrCodeIv = (ImageView)findViewById(R.id.fq_code_iv);
		newTipIv = (ImageView)findViewById(R.id.have_new_tip_iv);
		nikeNameTv=(TextView)findViewById(R.id.nike_name_tv);
		venderNameTv=(TextView)findViewById(R.id.vender_name_tv);
		firmwareVersionTv=(TextView)findViewById(R.id.firmware_version_tv);
		ubootTv=(TextView)findViewById(R.id.device_uboot_tv);
		kernelTv=(TextView)findViewById(R.id.firmware_kernel_tv);
		filesystemTv=(TextView)findViewById(R.id.firmware_filessystem_tv);
		deviceModelTv=(TextView)findViewById(R.id.device_model_tv);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		findViewById(R.id.nike_name_change_rl).setOnClickListener(this);  
		pwdDiv1 = (ImageView)findViewById(R.id.pwd_div1);
		pwdDiv2 = (ImageView)findViewById(R.id.pwd_div2);
		cameraPwdChangeRl=(RelativeLayout)findViewById(R.id.camera_pwd_change_rl);
		cameraPwdChangeRl.setOnClickListener(this);
		
		// accessLevel 1 hides the password row and both dividers; onConfigUpdate uses the same
		// level to decide whether the update row is shown.
		if(currentDevice != null && currentDevice.accessLevel == 1) {
			pwdDiv1.setVisibility(View.GONE);
			pwdDiv2.setVisibility(View.GONE);
			cameraPwdChangeRl.setVisibility(View.GONE);
		}
		
		checkUpdateRl=(RelativeLayout)findViewById(R.id.camera_checkupdate_change_rl);
		checkUpdateRl.setOnClickListener(this);
		
		
		// Created hidden. It is shown while a password change is pending and hidden again by
		// onSetRotation, onPushResult and checkUpdateResult.
		waitDialog = new ProgressOverlay(this,null);  
		waitDialog.hide();
		
		ipRl = (RelativeLayout)findViewById(R.id.ip_rl);
		ipTv = (TextView)findViewById(R.id.ip_tv);
		
		// Shown while update info is requested. It is dismissed in checkUpdateResult's no-update
		// branch and in showUpdateDialog.
		checkingDialog = new LoadingDialog(this);
		checkingDialog.setCancelable(true);
		
	}
	
	/**
	 * Shows the nickname, asks for the device IP, and installs a PushCallback on the PushManager
	 * singleton. onPushResult reveals the IP row on success; onPushState turns the first upgrade
	 * state it receives into an updateHandler message.
	 */
	private void initData(){
		
		nikeNameTv.setText(currentDevice.nickName);
		
		if(currentDevice !=null){
			Log.i("deviceinfo", "816..............");
		}
		
		CPPPPChannelManagement.getInstance().getDevIpAddress(currentDevice.deviceUid,nvrChannel );
		PushManager.getInstance().setCallback(new PushCallback() {

			@Override
			public void onPushResult(boolean success, String ipStr) {
				// The callback may arrive off the main thread, so the view changes are posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						waitDialog.hide();
						if (success) {
							ipRl.setVisibility(View.VISIBLE);
							ipTv.setText(ipStr);
						}
					}
				});
			}

			@Override
			public void onPushState(boolean isSuccess,boolean isChange) {
				// Maps success with a change to 103, success without one to 102, and failure to
				// 101. Because pushHandled stays true afterwards, only the first call after
				// onCreate is mapped.
				if(!pushHandled) {
					if (isSuccess) {
						if (isChange) {
							updateHandler.sendEmptyMessage(103);
						} else {
							updateHandler.sendEmptyMessage(102);
						}
					} else {
						updateHandler.sendEmptyMessage(101);
					}
				}
				pushHandled = true;
			}

			@Override
			public void onCameraSettings(CameraSettings cameraSettings) {

			}

			@Override
			public void onStateChanged(boolean reOpen) {

			}
		});
	}
	
	 
	 /**
	  * Renders deviceUid as a UTF-8 QR code of qrWidth by qrHeight, crops the margin and shows the
	  * result. A null or empty uid hides the image instead. An encoding error is only printed and
	  * leaves the image as it was.
	  */
	 public void onItemClicked(String deviceUid) {
	        try{	            
	            if(deviceUid==null || "".equals(deviceUid)||deviceUid.length()<1){
                    qrCodeIv.setVisibility(View.GONE);
	                return;
	            }
	            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	            QRCodeWriter writer= new QRCodeWriter();
	            BitMatrix m = writer.encode(deviceUid, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
	            
	            // getEnclosingRectangle gives left, top, width and height of the dark area;
	            // copying that region drops the quiet zone. For example, a rectangle of 20, 20,
	            // 180, 180 gives a 181 by 181 matrix read from offset 20, 20.
	            int[] rec = m.getEnclosingRectangle();
	            int resWidth = rec[2] + 1;
	            int resHeight = rec[3] + 1;
	            
	            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
	            resMatrix.clear();
	            for (int i = 0; i < resWidth; i++) {
	                for (int j = 0; j < resHeight; j++) {
	                    if (m.get(i + rec[0], j + rec[1]))
	                    	resMatrix.set(i, j);
	                }
	            }
	            int width = resMatrix.getWidth();
	            int height = resMatrix.getHeight();
	            int[] pixels = new int[width * height];

	            
	            // i is the row and j the column; BitMatrix.get takes x then y, hence get(j, i).
	            // Set modules become opaque black and the rest opaque white, stored row by row
	            // with width as the stride that setPixels is given.
	            for (int i = 0; i < width; i++) {
	                for (int j = 0; j < height; j++) {
	                	if (resMatrix.get(j, i)) {
	                        pixels[i * width + j] = 0xff000000;
	                    } else
	                        pixels[i * width + j] = 0xffffffff;

	                }
	            }
	            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                qrCodeIv.setImageBitmap(bitmap);
                qrCodeIv.setVisibility(View.VISIBLE);

	        }catch(WriterException e){
	            e.printStackTrace();
	        }
	    }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nike_name_change_rl:
			showNameChangeDialog();
			break;
		case R.id.camera_pwd_change_rl:
			// A password change needs isAuthorized; otherwise a toast is shown and nothing is
			// sent.
			if(!currentDevice.isAuthorized){
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			showPwdChangeDialog();
			break;
		case R.id.camera_checkupdate_change_rl:
			if(currentDevice.isAuthorized){
				// Requests update info for this device and channel; the loading dialog stays up
				// until checkUpdateResult or showUpdateDialog dismisses it.
				CPPPPChannelManagement.getInstance().GetUpdatefileinfo(currentDevice.deviceUid,nvrChannel);
				checkingDialog.show();
				checkingDialog.setLoadingText(""+getText(R.string.ZhengZaiHuoQuXinXi));
			}else{
				showShortToast(R.string.DangQianSheBeiBuZaiX);	
			}
			break;
			case R.id.left_ll:
				finish();
				break;
		default:
			break;
		}
	}
	
	/**
	 * NVR channels are renamed on the device, and the screen updates when onDeviceEdited arrives.
	 * Other devices are rewritten in DeviceDb and in the view at once. An empty name keeps the
	 * dialog open with a message; a name equal to the current one, ignoring case, just closes it.
	 */
	private void showNameChangeDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create(); 
		LayoutInflater factory = dialog.getLayoutInflater();	
		View view = factory.inflate(R.layout.item_camera_name_change, null);
		dialog.setView(view);
		final EditText nameEt =(EditText) view.findViewById(R.id.camera_name_et);
		final TextView cancelView = (TextView)view.findViewById(R.id.name_change_cancel);
		final TextView  okView = (TextView)view.findViewById(R.id.name_change_ok);
		nameEt.setText(currentDevice.nickName);
		okView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				newName = nameEt.getText().toString().trim();
				if (newName.length() == 0) {
					getHelper().showMessage(R.string.QingShuRuMingCheng);
				} else {
					if(!newName.equalsIgnoreCase(currentDevice.nickName) ){
						if(currentDevice.isNvr){
							CPPPPChannelManagement.getInstance().editDeviceFromNvr(currentDevice.deviceUid, currentDevice.getChannel(), newName);
						}else {
							// Rewrites the stored row with the new nickname while keeping the
							// current credentials and other fields.
							DeviceDb.getInstance().updateDevice(
									currentDevice.createTime,
									currentDevice.uid,
									newName,
									"", "",
									currentDevice.username,
									currentDevice.password,
									currentDevice.deviceNumber,
									currentDevice.deviceType,
									currentDevice.isBleConnected);

							currentDevice.nickName = newName;
							nikeNameTv.setText(newName);
						}
					}
					dialog.dismiss();
				}
			}
		});
		cancelView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();		
	}
	
	
	/**
	 * Empty fields keep the dialog open with a message, and identical old and new passwords only
	 * show a toast. Otherwise the change is sent with nvrChannel, the new password is kept in
	 * newPassword, and waitDialog stays up until onSetRotation reports.
	 */
	private void showPwdChangeDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create(); 
		LayoutInflater factory = dialog.getLayoutInflater();	
		View view = factory.inflate(R.layout.item_camera_pwd_change, null);
		dialog.setView(view);
		final EditText oldPwdEt =(EditText) view.findViewById(R.id.camera_old_pwd_et);
		newPwdEt=(EditTextDrawable)view.findViewById(R.id.camera_new_pwd_et);
		final TextView cancelView = (TextView)view.findViewById(R.id.name_change_cancel);
		final TextView  okView = (TextView)view.findViewById(R.id.name_change_ok);
		okView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String oldPwd = oldPwdEt.getText().toString();
				String newPwd =	newPwdEt.getText().toString();
				
				if (oldPwdEt.length() == 0||newPwd.length() == 0) {
					getHelper().showMessage(R.string.QingWanShanXinXi);
				} else {
					if(oldPwd.equals(newPwd)){
						showShortToast(R.string.XinJiuMiMaYiZhi);
					}else{
						if(currentDevice !=null){
							CPPPPChannelManagement.getInstance().SetNewPasswordParam(currentDevice.deviceUid,oldPwd,newPwd,nvrChannel);
						}
						newPassword = newPwd;
						dialog.dismiss();
						waitDialog.show(); 
					}
				}
			}
		});
		cancelView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	
		// Adds the show/hide toggle to the new-password field, using the two given drawables.
		new PasswordVisibilityHelper(DeviceInfoSettingActivity.this, newPwdEt)
				.setDrawables(R.drawable.guide_connect_step03_icon_seen,R.drawable.guide_connect_step03_icon_unseen);
		
		dialog.show();		
	}

	@Override
	public void onLongConfigUpdate(String did, String model, String vendor, int version, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10,
			int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25, byte[] extra,
			String uboot, String hardwareInfo, String kernelVersion, String filesystemVersion, String firmwareVersion,
			int value26) {
		// Stores the reported model, vendor and version strings in fields before posting 817, so
		// uiHandler reads the new values when it fills the views.
		Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did =" + did + ", jmodel = " + model
				+ ", jvendor = " + vendor + ", version = " + version);
		this.version = "" + version;
		this.model = model;
		this.vendor = vendor;
		this.uboot = uboot;
		this.hardwareInfo = hardwareInfo;
		this.kernelVersion = kernelVersion;
		this.filesystemVersion = filesystemVersion;
		this.firmwareVersion = firmwareVersion;
		uiHandler.sendEmptyMessage(817);
	}
	
	@Override
	public void onSetRotation(String uid, int result, int channel) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				waitDialog.hide();
				// A result of 0 counts as success. The new password is written to currentDevice
				// and DeviceDb; 500 ms later the device is marked unauthorized with the status
				// string and a bleTimeout of 3, and its connection is stopped through StopPPPP.
				if(result==0){
					showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
					currentDevice.password = newPassword;
					DeviceDb.getInstance().updateDevice(currentDevice.createTime, currentDevice.uid, currentDevice.nickName, "", "", currentDevice.username, currentDevice.password,currentDevice.deviceNumber ,currentDevice.deviceType,currentDevice.isBleConnected);
					
					uiHandler.postDelayed(new Runnable() {
						public void run() {
							String statusText =  DeviceInfoSettingActivity.this.getHelper().getResourceString(R.string.LiXian);
							currentDevice.bleAddress = statusText;
							currentDevice.isAuthorized = false;
							currentDevice.isUnauthorized = true;
							currentDevice.isShared = false;
							currentDevice.bleTimeout = 3;
							CPPPPChannelManagement.getInstance().StopPPPP(currentDevice.deviceUid);
						};

					}, 500);
				}else{
					showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
				}
			
			}
		});
		
	}

	@Override
	public void onConfigUpdate(String did, String info1, String info2, int value0, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10,
			int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int upgradeFlag, int value21, int value22, int value23, int value24, int value25,
			int value26) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only for accessLevel 1 does upgradeFlag decide the update row: 1 shows it, and
				// any other value hides it.
				if (currentDevice != null && currentDevice.accessLevel == 1) {
					if (upgradeFlag == 1) {
						checkUpdateRl.setVisibility(View.VISIBLE);
					} else {
						checkUpdateRl.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onAccountInfo(String devid, NvrVersionInfo info) {
		// Kept in a field so that checkUpdateResult can read it inside its runOnUiThread block.
		updateInfo = info;
		checkUpdateResult();
	}

	
	// 检查升级结果
	private void checkUpdateResult() {
		// Does nothing unless this activity is on top, as reported by
		// DeviceListFragment.isTopActivity with the class's simple name.
		if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			return;
		}

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				waitDialog.hide(); 
				
				// With no flag set, the loading dialog closes and the up-to-date toast shows.
				// Flags of exactly 32 lead to the confirmation in showUpdateDialog. Any other flag
				// opens CheckUpdateFilesActivity with the info and this device's user and uid; its
				// result comes back through onActivityResult.
				if(updateInfo.hasAnyFlag()){
					AppLog.logVerbose("main", "mDeviceInfo   有新版本:" + updateInfo.getUserKey());
					if(updateInfo.getFlags() == 32){
						showUpdateDialog(updateInfo );
					}else{
						Intent intent = new Intent(DeviceInfoSettingActivity.this, CheckUpdateFilesActivity.class).putExtra("mUpdateType", updateInfo);
						Bundle bd2 =new Bundle();
						bd2.putString("dev_uuid", currentDevice.user);   //所属用户名
						bd2.putString("dev_uid", currentDevice.deviceUid);    // 所属UID
						intent.putExtras(bd2);
						startActivityForResult(intent,0);
					}
				}else {		
					checkingDialog.dismiss();
					
					showShortToast(getHelper().getResourceString(R.string.DangQianYiShiZuiXinBB));
				}
			}
		});	
	}
	
	/**
	 * Version text from getUserKey; shown in the confirmation dialog and again in the success
	 * message of showUpgradeResult.
	 */
	private String updateVersion ="";
	// 显示更新对话框 ，
	private void showUpdateDialog(NvrVersionInfo info){ 
		checkingDialog.dismiss();
		updateVersion = info.getUserKey();

		final AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();	//创建对话框
		LayoutInflater factory = dialog.getLayoutInflater();	
		View view = factory.inflate(R.layout.dialog_update_netgate, null);
		dialog.setView(view);
		
		TextView showTv=(TextView)view.findViewById(R.id.sys_show_tv);
		showTv.setText(getText(R.string.QueRenDuiSheBei)+currentDevice.nickName+getText(R.string.JinXingGuJianShengJiXBBNRW)+updateVersion);
		TextView cancelView = (TextView)view.findViewById(R.id.name_change_cancel);
		final TextView  okView = (TextView)view.findViewById(R.id.name_change_ok);
		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// flags is always 0x20, so the zero check below never fires; this matches the flag
				// value 32 that routes here from checkUpdateResult.
				byte flags = 0x20;
				
				// An 8-byte block whose first byte carries the flags; the other seven bytes stay
				// zero.
				byte[]info = new byte[8];  //查询或者升级的位。
				info[0]= flags;

				if(flags==(byte) 0){
					showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
					return ;
				}
				// Sends the upgrade request, then arms the first status poll 30 seconds later;
				// showUpgradeProgress starts the separate 2-second progress ticks.
				CPPPPChannelManagement.getInstance().setUpdatefileinfo(currentDevice.deviceUid, info , nvrChannel);
				updateHandler.sendEmptyMessageDelayed(100,30*1000);
				dialog.dismiss();
				// 显示升级的进度框。
				showUpgradeProgress();
			}
		});
		cancelView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 123 from CheckUpdateFilesActivity is passed on to this activity's caller,
        // and this screen closes too.
        if(resultCode==123){
			setResult(123);
			finish();
        }
    }
	

	// 显示升级结果
	private void showUpgradeResult(boolean result){
		// Closes the progress dialog if one was shown, then opens a single-button dialog. It uses
		// the success title and the new version by default, and a red failure title and message
		// when result is false.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		
		String showTitle = getString(R.string.ShengJiChengGong);
		String showMsg = getString(R.string.SheBei)+ currentDevice.nickName+getString(R.string.ShengJiChengGongXinBanBNRW)+ updateVersion;

		final AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();	//创建对话框
		LayoutInflater factory = dialog.getLayoutInflater();	
		View view = factory.inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(view);
		
		TextView titleTv = (TextView)view.findViewById(R.id.sys_title_tv);
		TextView showTv = (TextView)view.findViewById(R.id.sys_show_tv);
		
		if (!result){
			showTitle = getString(R.string.ShengJiShiBai);
			titleTv.setTextColor(getResources().getColor(R.color.red));
			showMsg = getString(R.string.SheBei)+ currentDevice.nickName+getString(R.string.ShengJiShiBaiQingShaoHZS);
		}

		titleTv.setText(showTitle);
		showTv.setText(showMsg);
		showTv.setSingleLine(false);
		showTv.setGravity(Gravity.NO_GRAVITY);
		view.findViewById(R.id.separator).setVisibility(View.GONE);
		TextView cancelView = (TextView)view.findViewById(R.id.name_change_cancel);
		cancelView.setVisibility(View.GONE);
		final TextView  okView = (TextView)view.findViewById(R.id.name_change_ok);
		okView.setText(getString(R.string.QueDing)); 
		okView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();	
	}


	/**
	 * Resets the counter and shows a dialog whose bar has a maximum of 125, starting at 0%. It
	 * cannot be closed by an outside touch, and it schedules the first 104 tick after 2 seconds.
	 * The text shows progressValue itself, so 50 reads 50% while the bar is at 40%.
	 */
	private void showUpgradeProgress(){
		progressValue=0;
		progressDialog=new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
		LayoutInflater factory = progressDialog.getLayoutInflater();	
		View view = factory.inflate(R.layout.dialog_progress_value, null);
		progressDialog.setView(view);
		progressBar =(ProgressBar)view.findViewById(R.id.configure_pb);
		progressText = (TextView)view.findViewById(R.id.configure_tv);
		progressBar.setMax(125);
		progressText.setText("0" +"%");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		updateHandler.sendEmptyMessageDelayed(104 ,2000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Removes pending updateHandler messages so that polls and progress ticks do not run after
		// the activity is gone.
		updateHandler.removeMessages(1001);
		updateHandler.removeMessages(1002);
		updateHandler.removeMessages(100);
		updateHandler.removeMessages(101);
		updateHandler.removeMessages(102);
		updateHandler.removeMessages(103);
		updateHandler.removeMessages(104);
	}

	/**
	 * This and the remaining DeviceCallback methods are required by the interface and do nothing
	 * on this screen.
	 */
	@Override
	public void onSystemInfo(DeviceSettings settings) {
		
	}

	@Override
	public void onSettingChanged(String uid, int channel, int result) {
		
	}

	@Override
	public void onStringConfigUpdate(String deviceUid, String sessionId, String token,
			String type, String uskey,String validate,String activateAgain, byte[] authors) {

	}

	@Override
	public void onBinaryData(String uid, byte[] result, int type) {
		
	}

	@Override
	public void onStreamData(String uid, byte[] data, int tmptemp, int tmptemp1,
			int state, int sdcardstate, int tmpddns, int tmpddnsCenter,
			int tmpddnsState) {
		
	}

	@Override
	public void onStreamDataEx(String uid, byte[] data, int temperature, int humidity,
			int climatezone, int climatezone_signal, int boot_flag,
			int output_state, int args, int pwm_bit) {
		
	}

	@Override
	public void onConnectionToggle(boolean needCheck) {
		
	}

	@Override
	public void onStatusChanged(String uid, int channel, int result) {
		
	}

	@Override
	public void onBinaryReply(String uid, byte[] data, int result) {
		
	}

	@Override
	public void onRecordData(String uid, byte[] data, int state, int state1,
			int state2, int state3, int state4, int state5, int state6) {
		
	}

	@Override
	public void onEnableFlag(boolean hasNewApk) {
		
	}

	@Override
	public void onCounter(String uid, int type, int result) {
		
	}

	@Override
	public void onSwitch(boolean hasNewApk) {
		
	}

	@Override
	public void onSetResolution(String uid, int channel, int type) {
		
	}

	@Override
	public void onSetBrightness(String did, int channel, int type) {
		
	}

	@Override
	public void onSetContrast(String did, int channel, int type) {
		
	}

	@Override
	public void onSetSaturation(String did, int channel, int type) {
		
	}

	@Override
	public void onSetHue(String did, int channel, int result) {
		
	}

	@Override
	public void onSetVolume(String did, int channel, int result) {
		
	}

	@Override
	public void onSetMicVolume(String did, int channel, int result) {
		
	}

	@Override
	public void onSetFlip(String did, int channel, int result) {
		
	}

	@Override
	public void onSetMirror(String did, int channel, int result) {
		
	}

	@Override 
	public void onSetFrameRate(String uid, int channel, int type) {
		
	}

	@Override
	public void onSetBitrate(String uid, int channel, int type) {
		
	}
	
	@Override
	public void onSetPowerFrequency(String uid, int channel, int result) {
		
	}
}
