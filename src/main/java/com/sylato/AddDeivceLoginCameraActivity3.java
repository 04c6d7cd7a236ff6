/*
 * Lets the user name and log into one camera on a channel of an NVR, then asks the NVR to add it.
 * onCreate reads the NVR uid, channel, server ids and IP from the DeviceInfo extra, and submitAdd
 * copies these into a new DeviceInfo with the entered account, password and name for
 * channelManager.addDeviceToNvr. The result comes back through two listeners that are registered
 * again in each onResume. ErrorDispatcher stores the latest error code in errorCode, and
 * onDeviceAdded posts MSG_ADD_OK or MSG_ADD_FAIL to handler, which reads errorCode only when it
 * handles a failure. The screen closes with result 1112 and the uid under "dev_uid".
 */
package com.sylato;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.ErrorDispatcher;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.StringIntCallback;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.ysee.R;

public class AddDeivceLoginCameraActivity3 extends BaseActivity implements View.OnClickListener {
	private static String TAG = "AddDeivceLoginCameraActivity";

	private ImageView backView;
	private TextView titleView;
	private TextView selectUidView;
	private EditText nameEdit, accountEdit;
	private TextView initPwdView;
	private EditTextDrawable pwdEditText, pwdEdit2;
	private String uid;
	private String account, password, cameraName;
	private boolean initialized = true;
	private int channel, deviceDm,nvrId;
	private int ip;
	private CPPPPChannelManagement channelManager;
	private DeviceInfo deviceInfo;
	private Bundle extras;
	private boolean isOne=false;
	private int enterConfigWay;
	private int addType;
	/**
	 * The two message codes are private to this screen; onDeviceAdded sends them and handler
	 * handles them, so changing them only needs the two sides to match.
	 */
	private final int MSG_ADD_OK = 11111;
	private final int MSG_ADD_FAIL = 11112;
	MediaPlayer mediaPlayer;
	/**
	 * Holds the last code passed to the ErrorDispatcher listener; its starting value 0 leads to
	 * the plain failure branch in handler.
	 */
	private int errorCode=0;
	/**
	 * Built with the no-argument Handler constructor during field setup, so it runs messages on
	 * the looper of the thread that creates the activity, where the toasts, setResult and finish
	 * calls below run.
	 */
	Handler handler =  new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ADD_FAIL:
				// For -30002, -30003 and -30006 a failed add still returns the uid with result
				// 1112 and closes, each with its own toast text. Any other code only shows a toast
				// and leaves the form open for another try.
				if (errorCode==-30002) {
					ToastDialogUtil.showToastWithDuration(AddDeivceLoginCameraActivity3.this, getString(R.string.TianJiaChengGongDanSheBLX), Toast.LENGTH_SHORT);
					String uid = (String) msg.obj;
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("dev_uid", uid);
					intent.putExtras(b);
					setResult(1112, intent);
					finish();
				}else if (errorCode==-30003) {
					ToastDialogUtil.showToastWithDuration(AddDeivceLoginCameraActivity3.this, getString(R.string.TianJiaChengGongDanMiMCW), Toast.LENGTH_SHORT);
					String uid = (String) msg.obj;
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("dev_uid", uid);
					intent.putExtras(b);
					setResult(1112, intent);
					finish();
				}else if (errorCode==-30006) {
					ToastDialogUtil.showToastWithDuration(AddDeivceLoginCameraActivity3.this, getString(R.string.TianJiaChengGongDanMiMCW), Toast.LENGTH_SHORT);
					String uid = (String) msg.obj;
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("dev_uid", uid);
					intent.putExtras(b);
					setResult(1112, intent);
					finish();
				}else{
					ToastDialogUtil.showToastWithDuration(AddDeivceLoginCameraActivity3.this, getString(R.string.TianJiaShiBai), Toast.LENGTH_SHORT);
				}
				break;
			// On success msg.obj carries the devUid from onDeviceAdded, which goes back to the
			// caller under "dev_uid" with result 1112.
			case MSG_ADD_OK:
				ToastDialogUtil.showToastWithDuration(AddDeivceLoginCameraActivity3.this, getString(R.string.TianJiaChengGong), Toast.LENGTH_SHORT);
				String uid = (String) msg.obj;
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("dev_uid", uid);
				intent.putExtras(b);
				setResult(1112, intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_login_camera);
		channelManager = CPPPPChannelManagement.getInstance();
		extras = getIntent().getExtras();
		// The launching intent must carry extras with a serializable DeviceInfo under
		// "deviceInfo"; both are used here without null checks.
		deviceInfo = (DeviceInfo) extras.getSerializable("deviceInfo");
		uid = deviceInfo.deviceUid;
		// channel, nvrId, deviceDm and ip are kept only to be copied into the DeviceInfo built in
		// submitAdd and to label the screen.
		channel = deviceInfo.getDg();
		nvrId = deviceInfo.getServerIp();
		deviceDm=deviceInfo.dm;
		enterConfigWay=getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		addType=getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		ip = deviceInfo.getServerIpRaw();
		Log.i("ui", deviceInfo+"=deviceInfo="+uid+"=uid="+deviceInfo.getIpText()+"=ip="+ip+"==="+channel+"=channal="+deviceInfo.getServerIp()+"=nvrID="+nvrId);
		isOne=getIntent().getBooleanExtra("isOne", false);
		initViews();
		// When "isOne" is true a one-shot connection sound plays, chosen by
		// UbiaApplication.isChinese; onDestroy stops and releases it.
		if (isOne) {	
			if(UbiaApplication.isChinese()){
				mediaPlayer = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			}else{
				mediaPlayer = MediaPlayer.create(this, R.raw.connection_successful);
			}
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clears the play interface on the shared channel manager when this screen is destroyed.
		channelManager.setPlayInterface(null);
		super.onDestroy();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.PeiZhiSheXiangJiSheB));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		nameEdit.setText(getString(R.string.SheXiangJi) + StringUtil.substring(deviceInfo.getIpText(), deviceInfo.getIpText().length() - 2, deviceInfo.getIpText().length()));
		accountEdit = (EditText) findViewById(R.id.login_account_et);
		initPwdView = (TextView) findViewById(R.id.camera_init_pwd);
		initPwdView.setVisibility(View.VISIBLE);
		pwdEditText = (EditTextDrawable) findViewById(R.id.login_pwd_et);
		pwdEdit2 = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
		// Only pwdEdit2 stays visible, and checkInput reads the password from it; pwdEditText is
		// hidden when the layout has it.
		if(pwdEditText!=null){
			pwdEditText.setVisibility(View.GONE);
		}
		pwdEdit2.setVisibility(View.VISIBLE);
		selectUidView = (TextView) findViewById(R.id.selectuid_tv);
		// uid.substring(0, 3) needs a uid of at least three characters, or it throws.
		selectUidView.setText("NVR "+uid.substring(0, 3)+" "+getString(R.string.TongDao)+channel+" IP: "+deviceInfo.getIpText());
		findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		 PasswordVisibilityHelper pwdVisibilityHelper = new PasswordVisibilityHelper(this, pwdEdit2);
     	 pwdVisibilityHelper.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_bt:
			checkInput();
			break;
		case R.id.camera_login_uid_delete:
			nameEdit.setText("");
			break;
		}
	}

	private void checkInput() {
		cameraName = nameEdit.getText().toString().trim();
		account = accountEdit.getText().toString().trim();
		password = pwdEdit2.getText().toString().trim();
		// Name, account and password must all be non-empty after trimming before anything is sent.
		if (account.length() > 0 && password.length() > 0&&cameraName.length()>0) {
			submitAdd();
		} else {
			showShortToast(R.string.QingWanShanPeiZhiXinX);
		}
	}
	
	private void submitAdd() {
		if (cameraName.length() == 0) {
			getHelper().showToast(R.string.QingShuRuMingCheng);
			return;
		} 
		if (password.length() == 0) {
			getHelper().showToast(R.string.QingShuRuMiMa);
			return;
		}
		// This local object shadows the deviceInfo field: the entered name goes into its uid
		// field, while the NVR's uid is passed as the first argument of addDeviceToNvr.
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.username = account;
		deviceInfo.password = password;
		deviceInfo.uid = cameraName;
		deviceInfo.dm=deviceDm;
		deviceInfo.setServerIpRaw(ip);
		deviceInfo.setServerIp(nvrId);
		deviceInfo.setDg(channel);
		
		// the outcome arrives through the listeners set in registerListeners()
		channelManager.addDeviceToNvr(uid, deviceInfo);
	}

	/**
	 * Sets a listener on NvrDeviceListenerHub in which only onDeviceAdded does work, and an
	 * ErrorDispatcher listener that records error codes; onResume calls it each time the screen
	 * returns.
	 */
	public void registerListeners() {
	
		NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {	
			@Override
			public void onThumbnail(String devUid, int devID, Bitmap bitmap) {
			}

			@Override
			public void onLivePlayStarted(boolean success) {
			}

			@Override
			public void onDeviceDeleted(String devUid, boolean success) {
			}

			@Override
			public void onDeviceInfo(String devUid, boolean success, int errorCode, int serverIp) {
			}

			@Override
			public void onDeviceEdited(String devUid, boolean success) {
			}

			@Override
			public void onDeviceAdded(String devUid, boolean success) {
				// Forwards the outcome to handler with devUid as msg.obj, so the toast, result and
				// finish run on the handler's looper.
				if (success) {
					Message msg = handler.obtainMessage(MSG_ADD_OK);
					msg.obj = devUid;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(MSG_ADD_FAIL);
					msg.obj = devUid;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onDeviceResult(boolean isShowProgressDialog, DeviceInfo info) {
				
				
			}

			@Override
			public void onApListenerStarted(boolean success) {
				
				
			}

			@Override
			public void onChannelReplaced(boolean finish) {
				
				
			}

			@Override
			public void onApAccountResult(String devUid, String errorNo, boolean isShowError) {
				
				
			}

			@Override
			public void onChannelChanged(String channel) {
				
				
			}

			@Override
			public void onChildConnectionState(String channelID, int fid, int signal, int wifiSignal, boolean guard) {
				
				
			}

			@Override
			public void onChildConnectionChanged(DeviceInfo deviceInfo, int result) {
				
				
			}

			@Override
			public void onDevicePwdEdited(String uid, boolean success) {
				
				
			}

			@Override
			public void onDeviceInfoResult(String uid, boolean success, DeviceInfo deviceInfo) {
				
				
			}
		});
		ErrorDispatcher.getInstance().setListener(new StringIntCallback() {
			@Override
			public void onError(String devUid, int errorCode) {
				// The code only counts if it arrives before handler handles MSG_ADD_FAIL, because
				// the handler reads errorCode at that moment.
				AddDeivceLoginCameraActivity3.this.errorCode=errorCode;
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerListeners();
	}
	
}
