/*
 * Shows the defence areas stored on one device and lets the user refresh the list, add an area or
 * open one for editing. The device is looked up once from the intent's dev_uuid and dev_uid in
 * DeviceListFragment.allDevices. Each time the screen resumes, it registers itself as the channel
 * callback, empties the list and, after 500 ms, sends command 8454 to the device. Replies arrive
 * in onStreamData, which keeps only those for this device and reposts them to the handler, where
 * 36-byte records are decoded into alarmAreas, the adapter's backing list. A progress dialog stays
 * up from the request until an end-of-list reply closes it.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.DefenceAreaAdapter;

/**
 * 报警区域列表
 */
public class AlarmListInIpcActivity extends BaseActivity implements View.OnClickListener, DeviceCallback{
	private static String TAG = "AlarmListInIpcActivity";
	/**
	 * Device whose areas are listed. It is set by loadDeviceInfo and stays null if no entry
	 * matched; the back button also clears it. onStreamData drops every reply while it is null,
	 * and the refresh and add buttons read it directly, so they need it to be set.
	 */
	private DeviceInfo deviceBean = null;
	/**返回按钮**/
	private ImageView backButton;
	/**标题**/
	private TextView titleView;
	/**刷新按钮**/
	private ImageView refreshButton;
	/**添加按钮**/
	private ImageView addButton;
	/**设备列表**/
	private ListView listView;
	
	private ProgressBar progressBar;
	
	private RelativeLayout alarmListLayout;
	
	private LinearLayout noTipsLayout;
	
	/**
	 * The adapter is created in onCreate and replaced in loadDeviceInfo by one bound to the
	 * application context. Both wrap the same alarmAreas list, so the screen redraws by changing
	 * that list and then calling notifyDataSetChanged.
	 */
	DefenceAreaAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is cleared on resume and on refresh, and appended
	 * to only by the handler's 8455 branch.
	 */
	private List<AVIOCTRLDEFs.sDefenceAreaInfoType> alarmAreas;
	final int mode = 0;
	/**
	 * Replaced on every showProgressDialog call. The handler and failureRunnable check isShowing
	 * before closing it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Last area reported through onDefenceAreaInfoSet or onDefenceAreaInfoUpdate.
	 */
	AVIOCTRLDEFs.sDefenceAreaInfoType selectedArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_area_list);
		initViews();
		alarmAreas = new ArrayList<AVIOCTRLDEFs.sDefenceAreaInfoType>();
		alarmAreas.clear();
		adapter = new DefenceAreaAdapter(AlarmListInIpcActivity.this, this, alarmAreas);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// loadDeviceInfo must run after initViews and after alarmAreas exists, because it rebinds
		// listView to a new adapter over that list.
		loadDeviceInfo();
	}
	
	@Override
	protected void onResume() {
		// Registers this activity for channel replies each time it comes to the front;
		// onStreamData is where those replies enter.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// The list is emptied before the request, so results from the new query are not appended
		// to the previous ones.
		alarmAreas.clear();
		adapter.notifyDataSetChanged();

		// The list request waits 500 ms after resume. If no device was matched, nothing is sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(deviceBean != null)
					CPPPPIPCChannelManagement.getInstance().Write433Data(deviceBean.deviceUid, 8454,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, "".getBytes()),16);
				}
		}, 500);
		showProgressDialog();
		super.onResume();
	}
	
	public void showProgressDialog()
	{
		// Each call builds a fresh spinner dialog that a touch outside it does not close. The
		// handler closes it when an end reply arrives, and failureRunnable closes it when run.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * Binds the title bar and the views the handler toggles. right_image2 is the refresh button
	 * and right_image the add button. The back click is taken on left_ll, not on the back icon.
	 */
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.FangQuGuanLi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		
		refreshButton = (ImageView)findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);
		
		addButton = (ImageView)findViewById(R.id.right_image);
		addButton.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		addButton.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.list);
		alarmListLayout = (RelativeLayout)findViewById(R.id.alarm_list_rl);
		noTipsLayout = (LinearLayout)findViewById(R.id.ll_no_smart_home_tips);
		progressBar = (ProgressBar)findViewById(R.id.ListprogressBar);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_ll:
			// Clearing deviceBean also makes onStreamData ignore any reply that arrives before the
			// activity is gone.
			deviceBean = null;
			this.finish();
			break;
		case R.id.right_image2:
			// Refresh sends the same list request as onResume, but at once rather than after 500
			// ms.
			showProgressDialog();
			alarmAreas.clear();
			adapter.notifyDataSetChanged();
			CPPPPIPCChannelManagement.getInstance().Write433Data(deviceBean.deviceUid, 8454,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, "".getBytes()),16);
			break;
		// 报警设备列表跳转到添加界面
		case R.id.right_image:
			Bundle AddZnjjbundle = new Bundle();
			Intent AddZnjjIntent = new Intent();
			// The device is passed under the keys the add screen reads: dev_nickName comes from
			// deviceBean.uid and camera_channel from deviceType. camera_public is 1 when
			// isBleConnected is true and 0 otherwise.
			AddZnjjbundle.putString("Activity", "SmartHomeListActivity");
			AddZnjjbundle.putLong("db_id",deviceBean.createTime);// 用于添加任意的键值对，用来传值使用;
			AddZnjjbundle.putString("dev_uuid",deviceBean.user);
			AddZnjjbundle.putString("dev_uid", deviceBean.deviceUid);
			AddZnjjbundle.putString("view_acc", deviceBean.username);
			AddZnjjbundle.putString("view_pwd", deviceBean.password);
			AddZnjjbundle.putString("dev_nickName", deviceBean.uid);
			AddZnjjbundle.putInt("camera_channel",deviceBean.deviceType);
			AddZnjjbundle.putInt("camera_public", deviceBean.isBleConnected ? 1: 0);
			AddZnjjIntent.putExtras(AddZnjjbundle);
			AddZnjjIntent.setClass(AlarmListInIpcActivity.this, AddAlarmAreaIpcActivity.class);
			AlarmListInIpcActivity.this.startActivity(AddZnjjIntent);
			break;
		}
	}
	
	/**
	 * Opens the edit screen for one area. It passes the same device extras as the add button, a
	 * different Activity tag, and the area itself serialized under AlarmBean.
	 */
	@Override
	public void onDefenceAreaInfo(AVIOCTRLDEFs.sDefenceAreaInfoType sdefenceAreaInfoType) {
		Bundle editbundle = new Bundle();
		Intent editIntent = new Intent();
		editbundle.putString("Activity", "AlarmAreaListActivity");
		editbundle.putLong("db_id",deviceBean.createTime);
		editbundle.putString("dev_uuid",deviceBean.user);
		editbundle.putString("dev_uid", deviceBean.deviceUid);
		editbundle.putString("view_acc", deviceBean.username);
		editbundle.putString("view_pwd", deviceBean.password);
		editbundle.putString("dev_nickName", deviceBean.uid);
		editbundle.putInt("camera_channel",deviceBean.deviceType);
		editbundle.putInt("camera_public", deviceBean.isBleConnected ? 1: 0);
		editbundle.putSerializable("AlarmBean", sdefenceAreaInfoType);
		editIntent.putExtras(editbundle);
		editIntent.setClass(AlarmListInIpcActivity.this, EditAlarmAreaIpcActivity.class);
		AlarmListInIpcActivity.this.startActivity(editIntent);
	}

	/**
	 * Only records the area; no screen is opened.
	 */
	@Override
	public void onDefenceAreaInfoSet(AVIOCTRLDEFs.sDefenceAreaInfoType sdefenceAreaInfoType) {
		selectedArea = sdefenceAreaInfoType;
	}

	/**
	 * Records the area and then opens its edit screen through onDefenceAreaInfo.
	 */
	@Override
	public void onDefenceAreaInfoUpdate(AVIOCTRLDEFs.sDefenceAreaInfoType sdefenceAreaInfoType) {
		selectedArea = sdefenceAreaInfoType;
		onDefenceAreaInfo(sdefenceAreaInfoType);
	}
	
	/**
	 * 加载设备信息
	 */
	private void loadDeviceInfo()
	{
		// The intent must carry extras with dev_uuid and dev_uid. If the bundle is missing, or
		// dev_uuid is absent, a NullPointerException is thrown.
		Bundle bundle = this.getIntent().getExtras();
		String dev_uuid = bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		// Both ids are compared ignoring case, and the first device matching both is used. If none
		// matches, deviceBean stays null.
		for(DeviceInfo device:DeviceListFragment.allDevices)
		{
			if(dev_uuid.equalsIgnoreCase(device.user)
					&& dev_uid.equalsIgnoreCase(device.deviceUid))
			{
				deviceBean = device;
				break;
			}
		}
		// This adapter replaces the one made in onCreate and wraps the same alarmAreas list.
		adapter = new DefenceAreaAdapter(getApplicationContext(), this, alarmAreas);
		listView.setAdapter(adapter);
		setTitle(R.string.ChuanGanQiGuanLi);
	}
	
	
	//监听手机返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting handler to null makes onStreamData stop forwarding replies once back is pressed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handler  =null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if(deviceBean != null){
			deviceBean = null;
		}
	}
	
	
	
	/**
	 * Created with the activity, so messages run on the main thread. msg.what carries the reply
	 * command, EditCmd the sub-command and AllCounts the record count. EndFlag is 1 on the final
	 * reply of a query.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg2) {
			Bundle bundle = msg2.getData();
			String uid = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			int EditCmd = bundle.getInt("EditCmd");
			int AllCounts = bundle.getInt("AllCounts");
			int EndFlag = bundle.getInt("EndFlag");
			// Replies without a data array are logged and dropped before any command is examined.
			if(data==null)
			{
				AppLog.logVerboseAt("R","-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
				return;
			}
			switch(msg2.what)
			{
			case 8451:
				// For 8451, only the final reply of sub-command 2 is handled. It hides the list
				// spinner, logs the little-endian int at offset 0 and closes the dialog.
				if(EditCmd==2 && EndFlag==1)
				{
					progressBar.setVisibility(View.GONE);
					AppLog.logVerboseAt("R", "alarm get   cmd operation resrut = \t"+Packet.byteArrayToInt_Little(data, 0));
					if(progressDialog.isShowing())
						progressDialog.cancel();
				}
				break;
			case 8460:
				new AVIOCTRLDEFs.SMsgAVIoCtrlSensorAlarmEvent(data);
				break;
			case 8459:
				// Command 8459 is read only when data is exactly 28 bytes. The little-endian int
				// at offset 24 selects the title for values 3, 4 or 5; any other value leaves the
				// title unchanged.
				if(data.length==28)
				{
					int defenceState = Packet.byteArrayToInt_Little(data, 24);
					switch(defenceState)
					{
					case 3:
						setTitle(R.string.BuFangSheZhiBuFang);
						break;
					case 4:
						setTitle(R.string.BuFangSheZhiCheFang);
						break;
					case 5:
						setTitle(R.string.BuFangSheZhiJuBu);
						break;
					}
				}
				break;
				
			case 8455:
				// Command 8455 carries the area list. Sub-commands 0, 1, 4 and 5 only redraw, and
				// only on their end message.
				switch(EditCmd){
				
				case 0:
					if(EndFlag==1)
					{
						adapter.notifyDataSetChanged();
						
					}
					break;
				
				case 1:
					if(EndFlag==1)
					{
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					// End of the list query: close the dialog and spinner, then show what has been
					// collected.
					if(EndFlag==1)
					{
						if(progressDialog.isShowing())
							progressDialog.cancel();
						progressBar.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}else
					{
						try 
						{
							AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(data,"UTF-8")+"");
						} catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						} 
						// Each record is 36 bytes, read in order from offset 0. The loop stops at
						// AllCounts or at the last whole record. For example, with AllCounts 3 and
						// 80 bytes, it reads offsets 0 and 36; the third record would need 108
						// bytes, so the last 8 bytes are ignored.
						for(int i = 0;i<AllCounts && (i+1)*36<=data.length;i++)
						{
							// 每条防区信息占36字节
							byte[] temp = new byte[36];
							System.arraycopy(data, 0*36+i*36, temp, 0, temp.length);
							
							AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaData = new AVIOCTRLDEFs.sDefenceAreaInfoType(temp);
						
							try {
								AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(AlarmAreaData.getName(),"UTF-8")+"");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							alarmAreas.add(AlarmAreaData);
						}
						//加载完毕之后通知adapter刷新数据。
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
					break;
					
				case 3:
					// For sub-commands 3 and 6, each non-final reply appends one entry and hides
					// the spinner, but the list is redrawn only on the end message.
					if(EndFlag==1)
					{
						//刷新界面列表
						adapter.notifyDataSetChanged();
					}else
					{
						byte[] temp = new byte[36];
						System.arraycopy(data, 0, temp, 0, Math.min(data.length, temp.length));
						
						AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaData = new AVIOCTRLDEFs.sDefenceAreaInfoType();
					
						try {
							AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(AlarmAreaData.getName(),"UTF-8")+"");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						alarmAreas.add(AlarmAreaData);
						progressBar.setVisibility(View.GONE);
					}
					break;
				case 4:
					if(EndFlag==1)
					{
						adapter.notifyDataSetChanged();
					}
					break;
				case 5:
					if(EndFlag==1)
					{
						adapter.notifyDataSetChanged();
					}
					break;
				case 6:
					if(EndFlag==1)
					{
						if(progressDialog.isShowing())
							progressDialog.cancel();
						adapter.notifyDataSetChanged();
					}else
					{
						byte[] temp = new byte[36];
						System.arraycopy(data, 0, temp, 0, Math.min(data.length, temp.length));
						
						AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaData = new AVIOCTRLDEFs.sDefenceAreaInfoType();
					
						try {
							AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(AlarmAreaData.getName(),"UTF-8")+"");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						alarmAreas.add(AlarmAreaData);
						progressBar.setVisibility(View.GONE);
					}
					break;
				}
				
				
				// After any 8455 reply, the empty-state layout takes the list's place while
				// alarmAreas is empty, and the list is shown again once it holds an entry.
				if(alarmAreas.size()>0){
					noTipsLayout.setVisibility(View.GONE);
					alarmListLayout.setVisibility(View.VISIBLE);
				}else{
					noTipsLayout.setVisibility(View.VISIBLE);
					alarmListLayout.setVisibility(View.GONE);
				}
			default:
				break;
			}
			
			super.handleMessage(msg2);
		}
	};

	/**
	 * When run, shows a failure toast and closes the progress dialog if it is still showing.
	 */
	private Runnable failureRunnable = new Runnable() {
		@Override
		public void run() {
			ToastDialogUtil.showToast(AlarmListInIpcActivity.this, "failed");
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};

	@Override
	public void onStreamData(String did, byte[] data, int total, int per, int size, int group, int num, int sub, int utf8) {
		// Replies are ignored unless DeviceListFragment.isTopActivity accepts this class's simple
		// name.
		if(!DeviceListFragment.isTopActivity(AlarmListInIpcActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		// Replies from other devices are dropped, and so are all replies while deviceBean is
		// not set.
		DeviceInfo currentDevice = deviceBean;
		if(did==null||currentDevice==null||!did.equals(currentDevice.deviceUid))
		{//数据不属于当前设备
			return;
		}
		
		if(handler!=null)
		{
			// The parameters are renamed for the handler: total becomes msg.what, per becomes
			// EditCmd, size becomes AllCounts and num becomes EndFlag. group, sub and utf8 are not
			// forwarded.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("EditCmd", per);
			bundle.putInt("AllCounts", size);
			bundle.putInt("EndFlag", num);
			Message msg = new Message();
			msg.what = total;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * The DeviceCallback methods from here on have empty bodies, so this screen acts only on
	 * onStreamData and the defence-area methods above.
	 */
	@Override
	public void onSystemInfo(DeviceSettings deviceSettings) {
		
	}

	@Override
	public void onSettingChanged(String did, int result, int channel) {
		
	}

	@Override
	public void onAccountInfo(String did, NvrVersionInfo bean) {
		
	}
	
	@Override
	public void onConfigUpdate(String did, String dev_uid, String dev_nickname, int status, int mode, int buff_status, int signal,
			int battery, int rec, int wifi, int exit_ip, int mac, int user1, int user2, int upnp, int port,
			int record, int flow, int talk, int net, int probe, int mail, int elapse_time, int version, int verify,
			int ftp_svr, int reserved1, int reserved2, int reserved3, int scan_wifi_enable) {
		
	}

	@Override
	public void onLongConfigUpdate(String did, String dev_uid, String dev_nickname, int status, int mode, int buff_status, int signal,
			int battery, int rec, int wifi, int exit_ip, int mac, int user1, int user2, int upnp, int port,
			int record, int flow, int talk, int net, int probe, int mail, int elapse_time, int version, int verify,
			int ftp_svr, int reserved1, int reserved2, int reserved3, byte[] resv, String wifi_list, String p2p_server_addr, String s_rcv_shard_svr_name,
			String s_send_shard_svr_name, String share_svr_addr, int scan_wifi_enable) {
		
	}

	@Override
	public void onStringConfigUpdate(String did, String mGateWay, String mNetMask, String mDns1, String mDns2, String mWifiMac,
			String szWifiName, byte[] cHostName) {
		
	}

	@Override
	public void onBinaryData(String did, byte[] data, int type) {
		
	}

	/**
	 * List replies are taken only from onStreamData; extended stream data is ignored here.
	 */
	@Override
	public void onStreamDataEx(String did, byte[] data, int type, int total, int index, int size, int group, int num,
			int sub, int flag) {
		
	}

	@Override
	public void onConnectionToggle(boolean muliti) {
		
	}

	@Override
	public void onStatusChanged(String did, int totalSize, int times) {
		
	}

	@Override
	public void onBinaryReply(String did, byte[] data, int channel) {
		
	}

	@Override
	public void onRecordData(String did, byte[] data, int type, int total, int index, int size, int group, int num,
			int flag) {
		
	}

	@Override
	public void onEnableFlag(boolean on) {
		
	}

	@Override
	public void onCounter(String did, int channelPercent, int resend) {
		
	}

	@Override
	public void onSwitch(boolean flag) {
		
	}

	/**
	 * Results of image and audio setting changes have no effect on this screen.
	 */
	@Override
	public void onSetResolution(String did, int status, int channel) {
	}

	@Override
	public void onSetBrightness(String did, int result, int value) {
	}

	@Override
	public void onSetContrast(String did, int result, int value) {
	}

	@Override
	public void onSetSaturation(String did, int channelPercent, int resend) {
	}
	
	@Override
	public void onSetHue(String did, int avChannel, int nResend) {

	}

	@Override
	public void onSetVolume(String did, int ifault, int resend) {

	}

	@Override
	public void onSetMicVolume(String did, int irecieve, int resend) {
		
	}

	@Override
	public void onSetFlip(String did, int ifault, int resend) {
		
	}
	
	@Override
	public void onSetMirror(String did, int ifault, int channel) {
		
	}

	@Override
	public void onSetRotation(String did, int mode, int value) {
		
	}

	@Override
	public void onSetFrameRate(String did, int state, int value) {
		
	}

	@Override
	public void onSetBitrate(String did, int ifault, int resend) {
		
	}
	
	@Override
	public void onSetPowerFrequency(String did, int buff_status, int type) {
	
	}
}
