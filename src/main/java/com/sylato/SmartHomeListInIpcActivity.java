/*
 * Manages the sensors and defence areas paired to one camera device: it lists them, adds new ones
 * through a timed pairing dialog, renames or deletes them, and binds them to camera presets.
 * Requests go out through CPPPPIPCChannelManagement, mostly as Write433Data calls. Replies come
 * back on binary callbacks that pack their fields into a Bundle and post it to messageHandler,
 * keyed by command number and subtype. The handler rebuilds sensorList and defenceAreaList, which
 * the two adapters share, and closes progress views on the closing packet. Preset results arrive
 * on separate callbacks and are shown through presetHandler, and callbacks are registered in
 * onCreate and onResume and cleared in onPause.
 */
package com.sylato;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT;
import com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.AVIOCTRLDEFs.tSENSOR_ALARM_ADD_INFO_STRUCT;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.LearnCode;
import com.sylato.manager.LearnCodeDispatcher;
import com.sylato.manager.callback.ListenerRegistry;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.DefenceAreaAdapter;
import kankan.wheel.widget.adapter.SensorSettingAdapter;

/**
 * Serves as the click listener for the title bar and popup buttons and as the receiver of device
 * callbacks. Many CameraCallbacks methods further down have empty bodies; the stream, pairing,
 * sensor-adapter and preset callbacks carry the behaviour.
 */
public class SmartHomeListInIpcActivity extends BaseActivity implements View.OnClickListener,CameraCallbacks.DeviceCallback,CameraCallbacks.VideoCallback{
	private static String activityTag = "SmartHomeListActivity";
	private ImageView backImage;
	private TextView titleText;
	private ImageView refreshImage;
	private ImageView addImage;
	private ListView sensorListView;
	private RelativeLayout sensorListLayout;
	private LinearLayout noSensorLayout;
	private View contentView;
	private ProgressOverlay loadingDialog;
	private ProgressBar listProgressBar;
	/**
	 * Sensor records shown by sensorAdapter. The same list object is handed to the adapter, so it
	 * must be cleared and refilled in place rather than reassigned, or notifyDataSetChanged would
	 * not show the new rows.
	 */
	private List<sSensorInfoType> sensorList;
	private List<sSensorInfoType> backupSensorList;
	/**
	 * Defence areas received from the device, shared in the same way with areaAdapter in the
	 * add-sensor popup; the handler appends to it and onCreate clears it.
	 */
	private List<sDefenceAreaInfoType> defenceAreaList;
	/**
	 * Replaced by each showProgressDialog call; the handler cancels whichever instance the field
	 * holds at that moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Target of the next rename, delete or preset request; set by the sensor-adapter callbacks, or
	 * replaced by an empty record when pairing succeeds so the add button can name it.
	 */
	private sSensorInfoType selectedSensor;
	final int initialMode = 0;
	
	/**
	 * True while a PairingTimerThread should keep counting; clearing it from any thread ends that
	 * loop at its next check, within about one second.
	 */
	private boolean isPairing = false;
	/**
	 * Matched in loadDeviceData by user and UID, so it stays null until that delayed call runs
	 * about 500 ms after onCreate.
	 */
	private DeviceInfo device = null;
	/**
	 * Decides, when the delete popup is confirmed, between clearing every sensor and deleting only
	 * selectedSensor.
	 */
	private boolean isDeleteMode = false;
	/**
	 * Records which request a closing 8451 subtype 2 reply answers: 1 after the add button, 2
	 * after the rename button, reset to 0 when that reply ends.
	 */
	private int pendingOperation = 0;
	/**
	 * State of the area-name switch in the add popup; starts on and flips on each switch_img
	 * click.
	 */
	private boolean isSwitchOn = true;

	/**
	 * UID from the intent extras; the preset calls use it, while the sensor requests use
	 * device.deviceUid.
	 */
	private String devUid;
	
	SensorSettingAdapter sensorAdapter;
	DefenceAreaAdapter areaAdapter;
	/**
	 * Value of the Activity intent extra. When it equals SmartHomeListActivity the screen acts as
	 * a sensor manager with rename and delete. Otherwise it hides the bottom bar, and the rename
	 * popup and delete confirm send nothing.
	 */
	String activityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_list);
		// Keeps the screen on while this activity is in front, which also covers the 15-second
		// pairing countdown.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sensorList = new ArrayList<sSensorInfoType>();
		sensorList.clear();
		backupSensorList = new ArrayList<sSensorInfoType>();
		backupSensorList .clear();
		defenceAreaList = new ArrayList<sDefenceAreaInfoType>();
		defenceAreaList.clear();
		// Built before initViews because initAddSensorPopup attaches this adapter to the area
		// list; creating it later would leave that list without an adapter.
		areaAdapter = new DefenceAreaAdapter(this,this,defenceAreaList);
		initViews();
		
		// Posts an empty what=1 message. No switch case matches it, so only the shared tail of the
		// handler runs, and with sensorList still empty the no-sensor layout is shown.
		Message msg = messageHandler.obtainMessage();
		msg.what = 1;
		messageHandler.sendMessage(msg);
		
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		
		
		// Device data is loaded after 500 ms rather than inline; until then device and
		// activityName are null, and the click handlers that read them depend on this having run.
		messageHandler.postDelayed(new Runnable() {
			public void run() {
				loadDeviceData();
			}
		},500);
		registerConnectionCallback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared pairing flag so that 8193 pairing results arriving after the screen
		// closes are ignored by the checks that read it.
		UbiaApplication.enableFlagU = false;
	}
	
	/**
	 * Shows a spinner that touches outside cannot close; it stays until a closing list or area
	 * packet cancels it in messageHandler.
	 */
	public void showProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	/**
	 * Binds the title bar and list views, then builds the three popups once; the same popups are
	 * reused for every later rename, add and delete.
	 */
	private void initViews() {
		
		backImage = (ImageView) findViewById(R.id.back);
		titleText =(TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.ChuanGanQiGuanLi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		contentView = findViewById(R.id.content_frame);
		refreshImage =(ImageView)  findViewById(R.id.right_image2);
		refreshImage.setImageResource(R.drawable.selector_refresh_img);
		refreshImage.setVisibility(View.VISIBLE);
		
		
		addImage =(ImageView)  findViewById(R.id.right_image);
		addImage.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		addImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshImage.setOnClickListener(this);
		addImage.setOnClickListener(this);
		
		sensorListView = (ListView) findViewById(R.id.list);
		sensorListLayout = (RelativeLayout) findViewById(R.id.senor_list_rl);
		loadingDialog = new ProgressOverlay(this, null);
		noSensorLayout = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		
		initDeletePopup();
		initAddSensorPopup();
		initCreatePopup();
		
	}
	
	private View deletePopupView;
	private PopupWindow deletePopup;
	private Button deleteConfirmButton;
	private Button deleteCancelButton;
	
	/**
	 * Builds the delete confirmation popup once. It is shown from date_clear clicks and from
	 * onSensorInfoSet, and its buttons route back to this activity's onClick.
	 */
	public void initDeletePopup()
	{
		deletePopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		deleteConfirmButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_cancel_d);
		TextView descr = (TextView)deletePopupView.findViewById(R.id.delsonsertxt);
		descr.setText(getText(R.string.ShanChuChuanGanQi));
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);
		
		// 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
		deletePopup = new PopupWindow(deletePopupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		deletePopup.setFocusable(true);
		deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopup.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		deletePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		deletePopup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				deletePopup.dismiss();
			}
		});
		// Dismisses the popup on touches outside it; returning false lets every touch continue to
		// the popup's normal handling.
		deletePopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					deletePopup.dismiss();
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id; the title bar buttons, the three popups' buttons and the
		// add-popup switch all share this listener.
		switch(v.getId())
		{
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.right_image:
			// Add, refresh and delete confirm all send nothing while the device is not authorized
			// and show the LiXian toast instead.
			if(!device.isAuthorized)
			{
				showShortToast(R.string.LiXian);
				return;
			}
			// A new dialog is created on each click; the field keeps it so the 8193 pairing result
			// and the learn-code callbacks can dismiss it.
			addSensorDialog = new AddSensorDialog(this);
			addSensorDialog.show();
			break;
		case R.id.right_image2:
			if(!device.isAuthorized)
			{
				showShortToast(R.string.LiXian);
				return;
			}
			// Refresh clears the local list before asking again, so the 8451 subtype 3 replies
			// rebuild it from scratch instead of appending duplicates of the rows already shown.
			showProgressDialog();
			sensorList.clear();
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03,0,0,0,"".getBytes()),16);//请求传感器信息
			sensorAdapter.notifyDataSetChanged();
			break;
		case R.id.popup_create_group_cancel_d:
			deletePopup.dismiss();
			break;
		case R.id.popup_create_group_create_d:
			if(!device.isAuthorized)
			{
				showShortToast(R.string.LiXian);
				return;
			}
			if(activityName.equals("SmartHomeListActivity")){
				if(isDeleteMode)//全局删除
				{
					// Whole-list delete sends a bare 4-byte little-endian 1 instead of an edit
					// header, then re-requests the list; the local list is cleared so the reply
					// repopulates it.
					CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, Packet.intToByteArray_Little(1),4);
					CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03,0,0,0,"".getBytes()),16);//请求传感器信息
					sensorList.clear();
					sensorAdapter.notifyDataSetChanged();
					isDeleteMode = false;
				}
				else//当前传感器删除
				{
					// Single delete sends opcode 0x01 with the selected sensor's index and a zero
					// payload; the list request sent right after it refills the cleared rows.
					loadingDialog.show();
					CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450,SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x01,0,selectedSensor.getbSensorIndex(),0,Packet.intToByteArray_Little(0)),16);
					sensorList.clear();
					sensorAdapter.notifyDataSetChanged();
					isDeleteMode = false;
					CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03,0,0,0,"".getBytes()),16);//请求传感器信息
				}
			}
			deletePopup.dismiss();
			break;
		case R.id.date_clear://删除操作
			// Sets whole-list mode before showing the same popup that onSensorInfoSet uses for a
			// single sensor.
			isDeleteMode = true;
			deletePopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);//删除界面
			break;

		case R.id.switch_img://图片切换开关
			isSwitchOn = !isSwitchOn;
			if(isSwitchOn)
			{
				areaNameEditText.setVisibility(View.VISIBLE);
				areaListView.setVisibility(View.GONE);
				switchImage.setImageResource(R.drawable.setting_switch_on);
			}
			else
			{
				areaNameEditText.setVisibility(View.GONE);
				areaListView.setVisibility(View.GONE);
				switchImage.setImageResource(R.drawable.setting_switch_off);
			}
			break;
		case R.id.sensor_add_bt://添加传感器 按钮
			// Names are measured in bytes of the platform default charset, UTF-8 on Android.
			// Anything of 32 bytes or more is rejected, so at most 31 fit: ten three-byte CJK
			// characters (30 bytes) pass, eleven (33 bytes) do not.
			final String sensorName = addSensorNameEditText.getText().toString().trim();
			if(sensorName.length()<=0 ){
				Toast.makeText(this, getText(R.string.QingShuRuMingCheng).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			if(sensorName != null && sensorName.getBytes().length >= 32){
				ToastDialogUtil.showToast(this, getString(R.string.QingShuRuXiaoYu32GZJ));
				return;
			}
			
			// The typed name goes into selectedSensor, the empty record created when pairing
			// succeeded, before the add request is sent.
			selectedSensor.setName(sensorName.getBytes());
			loadingDialog.show();
			pendingOperation = 1;//添加操作
			
			if(sensorName.equals(""))
			{
				selectedSensor.setName("Device_".getBytes());
			}
			else
			{
				selectedSensor.setName(sensorName.getBytes());
			}

			// Add request: opcode 0x00 with 0x48 bytes of add-info, 0x58 bytes in total on the
			// wire. The typed area name is sent as the area name argument.
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x00,0x48,0,1,
					tSENSOR_ALARM_ADD_INFO_STRUCT.parsesAddInfoType(sensorName.getBytes(), 0xFF,areaNameEditText.getText().toString().trim().getBytes(), 0)),0x58);//添加传感器
			// Stops any countdown still running, closes the popup, then asks for the list again.
			// Clearing sensorList after the request still happens before any reply is handled,
			// because replies are queued to this same main thread.
			isPairing = false;
			addSensorPopup.dismiss();
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03,0,0,0,"".getBytes()),16);//获取传感器列表
			showProgressDialog();
			sensorList.clear();
			break;
		case R.id.popup_create_group_cancel:
			createGroupPopup.dismiss();
			break;
		case R.id.popup_create_group_create:
			// Rename applies the same byte-length rule as the add button and writes the new name
			// into selectedSensor before sending that record.
			String newGroupStr = groupNameEditText.getText().toString().trim();
			if(newGroupStr.length()<=0 ){
				Toast.makeText(this, getText(R.string.QingShuRuMingCheng).toString(), Toast.LENGTH_SHORT).show();;
				return;
			}
			if(newGroupStr != null &&newGroupStr.getBytes().length >= 32){
				ToastDialogUtil.showToast(this, getString(R.string.QingShuRuXiaoYu32GZJ));
				return;
			}
			selectedSensor.setName(newGroupStr.getBytes());
			loadingDialog.show();
			pendingOperation = 2;//修改
			// Sends opcode 0x02 with the whole 0x28-byte (40-byte) sensor record; the total 0x38
			// (56) is the 16 bytes a header-only request sends plus those 40.
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x02,0x28,selectedSensor.getbSensorIndex(),0x01,
					selectedSensor.getsSensorInfoType()),0x38);//修改传感器
			createGroupPopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the intent extras and finds the DeviceInfo whose user matches dev_uuid and whose
	 * deviceUid matches dev_uid, both ignoring case. It then issues the first sensor list, defence
	 * area and preset requests and shows the spinner until their replies end.
	 */
	private void loadDeviceData() {
		Bundle extras = getIntent().getExtras();
		activityName = extras.getString("Activity");
		AppLog.logErrorAt("R", "var2.getString ="+activityName);
		String devUuid = extras.getString("dev_uuid");
		devUid = extras.getString("dev_uid");

		// Registers for replies before the first request is written below.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		for (DeviceInfo deviceInfo : DeviceListFragment.allDevices) {
			if (devUuid.equalsIgnoreCase(deviceInfo.user) && devUid.equalsIgnoreCase(deviceInfo.deviceUid)) {
				device = deviceInfo;
				break;
			}
		}
		// Only this mode attaches sensorAdapter to the list view.
		if(activityName.equals("SmartHomeListActivity")){
			sensorAdapter = new SensorSettingAdapter(getApplicationContext(), this, sensorList);
			sensorListView.setAdapter(sensorAdapter);
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid,
					8450,
					SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03,0,0,
							0, "".getBytes()),16);
			setTitle(R.string.ChuanGanQiGuanLi);
		}
		else {

			findViewById(R.id.rlbottom).setVisibility(View.GONE);
			setTitle(R.string.FangQuChuanGanQiGuanL);
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid,
					8450,
					SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03,0,0,
							0, "".getBytes()),16);
		}

		if (device != null){
			// Requests defence areas on command 8454; the handler fills defenceAreaList from
			// messages with what 8455 and subtype 2.
			CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8454,SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x02,0,0,0,"".getBytes()),16);}
		// Preset names come back one at a time through onStatusFlag with status false and are
		// appended to presetList.
		CPPPPIPCChannelManagement.getInstance().getPresetList(devUid);
		showProgressDialog();

	}

	@Override
	protected void onPause() {
		super.onPause();
		CPPPPChannelManagement.getInstance().setPlayInterface(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		connectionManager.setListener((ListenerRegistry) null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		registerConnectionCallback();
	}
	
	
	AddSensorDialog addSensorDialog;
	/**
	 * Full-screen pairing dialog. Choosing a tip shows a spinner, waits 1.2 s, then runs a 15-step
	 * countdown on a background thread whose ticks drive timerHandler on the main thread. The
	 * pairing command goes out on the first tick; when the count runs out, a stop command is sent
	 * and the retry view appears.
	 */
	public class AddSensorDialog extends Dialog implements android.view.View.OnClickListener{

		private RelativeLayout retryLayout;
		private RelativeLayout pairingLayout;
		private LinearLayout addLayout;
		private FrameLayout addTipsLayout;
		private FrameLayout remoteTipsLayout;
		private FrameLayout pairingIconLayout;
		private FrameLayout retryTipsLayout;
		private ImageView pairingIcon;
		private TextView pairingText;
		/**
		 * Seconds left in the pairing window, written by both the timer thread and the main
		 * thread; 15 is restored before each start.
		 */
		private int countdown = 15;
		MediaPlayer player;
		/**
		 * Gates both the prompt sound and the pairing command at the first tick.
		 */
		boolean playSound = true;
		/**
		 * Selects opcode 0x01 instead of 0x00 for the 8458 pairing command.
		 */
		private boolean isRemote = false;
		
		public AddSensorDialog(Context context) {
			super(context, R.style.dialog_fullscreen);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View contentView = getLayoutInflater().inflate(R.layout.fragment_add_sensor, null);
			retryLayout = (RelativeLayout) contentView.findViewById(R.id.retry_rl);
			pairingLayout = (RelativeLayout) contentView.findViewById(R.id.pairing_rl);
			addTipsLayout = (FrameLayout) contentView.findViewById(R.id.add_tips_fl);
			remoteTipsLayout = (FrameLayout) contentView.findViewById(R.id.add_tips_remote_fl);
			addLayout = (LinearLayout) contentView.findViewById(R.id.add_ll);
			pairingIconLayout = (FrameLayout) contentView.findViewById(R.id.add_pairing_fl);
			retryTipsLayout = (FrameLayout) contentView.findViewById(R.id.retry_tips_fl);
			pairingIcon = (ImageView) contentView.findViewById(R.id.add_pairing_iv);
			pairingText = (TextView) contentView.findViewById(R.id.add_pairing_tv);
			addTipsLayout.setOnClickListener(this);
			remoteTipsLayout.setOnClickListener(this);
			retryTipsLayout.setOnClickListener(this);
			setContentView(contentView);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			// The two tips differ only in isRemote. Both clear isPairing first, so an earlier
			// timer thread sees it cleared at its next check before the new one starts 1200 ms
			// (400*3) later.
			case R.id.add_tips_fl:
			{
				isPairing = false;
				isRemote = false;
				showPairingState();
				messageHandler.postDelayed(startPairing, 400*3);
				break;
			}
			case R.id.add_tips_remote_fl:
			{
				isPairing = false;
				isRemote = true;
				showPairingState();
				messageHandler.postDelayed(startPairing, 400*3);
				break;
			}
			case R.id.retry_tips_fl:
			{
				pairingLayout.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);
				// Retry restores the spinner and resets the counter. It then starts a new
				// PairingTimerThread after the same delay.
				countdown = 15;
				isPairing = false;
				showPairingState();
				messageHandler.postDelayed(startPairing, 400*3);
				break;
			}
			default:
				break;
			}
		}
		
		/**
		 * Sets countdown and isPairing again just before starting the thread, because the thread's
		 * loop exits at once while isPairing is false.
		 */
		private final Runnable startPairing = new Runnable() {
			public void run() {
				countdown  = 15;
				isPairing = true;
				new PairingTimerThread().start();
			}
		};

		/**
		 * Swaps the tip list for the rotating icon and shows 15, matching the value the countdown
		 * starts from.
		 */
		private void showPairingState()
		{
			addLayout.setVisibility(View.GONE);
			pairingIconLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_rotation);
			pairingIcon.setAnimation(anim);
			countdown = 15;
			pairingText.setText("15");
		}
		
		private void showRetryState()
		{
			pairingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Created on the main thread, so the timer thread's messages run here: what=2 is a tick,
		 * and what=1 is the end of the window.
		 */
		private Handler timerHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{
					// 倒计时结束，停止配对
					UbiaApplication.enableFlagU = false;
					// On timeout the flag is cleared first so late 8193 results are ignored; then
					// opcode 0x02 on 8458 is sent before the retry view is shown.
					CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x02,0,0, 0, Packet.intToByteArray_Little(0)),16);
					showRetryState();
				}
				else if(msg.what==2)
				{
					pairingText.setText(countdown+"");
					// Only the first tick, when countdown falls from 15 to 14 about one second
					// after start, opens the window. It sets enableFlagU so 8193 results are acted
					// on, plays the prompt, and sends opcode 0x01 or 0x00 on 8458.
					if(countdown==14)
					{
						if(playSound){
							UbiaApplication.enableFlagU = true;
							if(UbiaApplication.isChinese()){
								player = MediaPlayer.create(SmartHomeListInIpcActivity.this, R.raw.connecting_ch1);
							}else {
								player = MediaPlayer.create(SmartHomeListInIpcActivity.this, R.raw.connecting);
							}
							player.setLooping(false);
							player.start();
							if(isRemote)
							{
								CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x01,0,0,0,Packet.intToByteArray_Little(0)),16);
							}
							else
							{
								CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x00,0,0,0,Packet.intToByteArray_Little(0)),16);
							}
							// Releases the player 2000 ms later; a prompt longer than that stops
							// when the player is released.
							timerHandler.postDelayed(new Runnable() {
								public void run() {
									if(player!=null)
									{
										player.release();
										player = null;
									}
								}
							},2000);
						}
					}
				}
			}
			
		};

		
		/**
		 * Counts down once per second while isPairing holds. For example, 15 becomes 14 after 1 s
		 * (tick shown, command sent) and 0 after 15 s. One more second later what=1 is sent and
		 * the loop ends, so the window lasts about 16 s after the 1.2 s start delay.
		 */
		class PairingTimerThread extends Thread
		{
			@Override
			public void run() {
				while(isPairing)
				{
					AppLog.logDebugSimple( " MyTimeThread====>>> time:"+countdown);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Rechecked after the sleep so a cancel during the wait produces no further
					// tick.
					if(!isPairing)
						return;
					countdown--;
					AppLog.logDebugSimple( " MyTimeThread====>>> time:"+countdown);
					timerHandler.sendEmptyMessage(2);
					if(countdown==0)
					{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						timerHandler.sendEmptyMessage(1);
						isPairing = false;
					}
					if(!isPairing)
						return;
				}
				super.run();
			}
		}
	}
	
	private View createGroupView;
	private PopupWindow createGroupPopup;
	private Button createGroupButton;
	private Button createGroupCancelButton;
	private EditText groupNameEditText;
	private EditText presetNameEditText;

	/**
	 * Builds the rename popup once; onSensorInfoUpdate fills its text field and title before each
	 * showing.
	 */
	private void initCreatePopup()
	{
		createGroupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group, null);
		createGroupButton = (Button) createGroupView.findViewById(R.id.popup_create_group_create);
		createGroupCancelButton = (Button) createGroupView.findViewById(R.id.popup_create_group_cancel);
		groupNameEditText = (EditText) createGroupView.findViewById(R.id.popup_create_group_edittext);
		presetNameEditText = (EditText) createGroupView.findViewById(R.id.popup_create_group_presedittext);
		createGroupButton.setOnClickListener(this);
		createGroupCancelButton.setOnClickListener(this);
		
		// 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
		createGroupPopup = new PopupWindow(createGroupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		createGroupPopup.setFocusable(true);
		createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createGroupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		createGroupPopup.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		createGroupPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		createGroupPopup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				createGroupPopup.dismiss();
			}
		});
		createGroupPopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					createGroupPopup.dismiss();
				}
				return false;
			}
		});
	}
	/**
	 * 修改传感器
	 */
	@Override
	public void onSensorInfoUpdate(sSensorInfoType sensorInfo)
	{
		// Stores the sensor as the rename target, prefills the field with its trimmed name and
		// shows the popup, but only in the sensor-manager mode.
		selectedSensor = sensorInfo;
		if(activityName.equals("SmartHomeListActivity")){
			groupNameEditText.setText(new String(selectedSensor.getName()).trim());
			((TextView)createGroupView.findViewById(R.id.setting_sensor_nameid)).setText(getText(R.string.XiuGaiChuanGanQiMingC));
			createGroupPopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);	
		}
			
	}
	
	private View addSensorView;
	private PopupWindow addSensorPopup;
	private Button addSensorButton;
	private ImageView switchImage;
	private EditText addSensorNameEditText;
	private EditText areaNameEditText;
	private ListView areaListView;
	
	/**
	 * Builds the add-name popup once. It is shown after a successful pairing result, and its area
	 * list uses areaAdapter over defenceAreaList.
	 */
	private void initAddSensorPopup()
	{
		addSensorView = LayoutInflater.from(this).inflate(R.layout.popup_add_sensor_name, null);
		addSensorButton = (Button) addSensorView.findViewById(R.id.sensor_add_bt);
		addSensorNameEditText = (EditText) addSensorView.findViewById(R.id.sensor_add_et);
		addSensorButton.setOnClickListener(this);
		
		switchImage = (ImageView) addSensorView.findViewById(R.id.switch_img);
		switchImage.setOnClickListener(this);
		areaNameEditText = (EditText) addSensorView.findViewById(R.id.sensor_add_areaname_et);
		areaListView = (ListView) addSensorView.findViewById(R.id.list);
		
		areaListView.setAdapter(areaAdapter);
		// 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
		addSensorPopup = new PopupWindow(addSensorView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addSensorPopup.setFocusable(true);
		addSensorPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		addSensorPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addSensorPopup.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		addSensorPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		addSensorPopup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				addSensorPopup.dismiss();
			}
		});
		addSensorPopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					addSensorPopup.dismiss();
				}
				return false;
			}
		});
	}

	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press stops the pairing countdown. Back also drops messageHandler so the stream
        // callbacks, which check it for null, stop posting before finish.
        isPairing = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			messageHandler = null;
			this.finish();
        }
        return super.onKeyDown(keyCode, event);
	} 
	
	/**
	 * Runs on the main thread and unpacks what the stream callbacks put in the Bundle. what is the
	 * command number, Eventtype the subtype, Allcounts the record count, and EndFlag is 1 on the
	 * closing packet. Keys absent from a message read as null or 0.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle msgbundle = msg.getData();

			String requestDevice = msgbundle.getString("requestDevice");

			int Eventtype = msgbundle.getInt("Eventtype");

			int SaveIndex = msgbundle.getInt("SaveIndex");

			int Allcounts = msgbundle.getInt("Allcounts");
			int EndFlag = 0;
			byte[] content = msgbundle.getByteArray("data");
			EndFlag = msgbundle.getInt("EndFlag");

			
			switch (msg.what) {
			
				case 8451:
				{
					switch(Eventtype)
					{
						
						case 3://传感器列表
						{
							loadingDialog.dismiss();
							// A closing packet carries no records; it only stops the spinners and
							// refreshes the list, then leaves through the shared tail below.
							if(EndFlag==1){
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								
								listProgressBar.setVisibility(View.GONE);
								activityName.equals("SmartHomeListActivity");
								sensorAdapter.notifyDataSetChanged();
								break;
							}
							AppLog.logVerboseAt("main","sssssssssssssssssssssssssssssssssss");
							
							// Sensor records are 40 bytes each. A payload that is not a multiple
							// of 40 is dropped, and the method returns before the shared
							// visibility update. For example, 100 bytes is dropped, while 120
							// bytes with Allcounts 3 adds three records.
							if(content.length%40!=0)
								return;

							// Both limits apply: Allcounts 5 with 80 bytes adds two records, and
							// Allcounts 1 with 120 bytes adds one.
							for(int i = 0;i<Allcounts && (i+1)*40<=content.length;i++)
							{
								byte[] temp = new byte[40];
								System.arraycopy(content, i*40+0, temp, 0, temp.length);
								sSensorInfoType newSensorInfoType = new sSensorInfoType(temp);
								sensorList.add(newSensorInfoType);
								
							}
							
							

							if(sensorList.size()<=0)
							{
								noSensorLayout.setVisibility(View.VISIBLE);
								sensorListLayout.setVisibility(View.GONE);
							}
							else
							{
								noSensorLayout.setVisibility(View.GONE);
								sensorListLayout.setVisibility(View.VISIBLE);
							}
							sensorAdapter.notifyDataSetChanged();
							
							listProgressBar.setVisibility(View.GONE);
							break;
						}
						case 1://删除传感器
						{
							// A delete reply dismisses progress and toasts only on the closing
							// packet; the rows come back through the list request sent after the
							// delete.
							loadingDialog.dismiss();
							if(EndFlag==1)
							{
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							
									ToastDialogUtil.showToast(SmartHomeListInIpcActivity.this, R.string.ShanChuChengGong);
							}
							if(sensorList.size()<=0){
								noSensorLayout.setVisibility(View.VISIBLE);
								sensorListLayout.setVisibility(View.GONE);
							}
							else
							{
								noSensorLayout.setVisibility(View.GONE);
								sensorListLayout.setVisibility(View.VISIBLE);
							}
							break;
						}
						case 2://修改，传感器
						{
							loadingDialog.dismiss();
							if(EndFlag==1)
							{
								// The rename toast needs a non-empty list and pendingOperation 2;
								// the add toast needs pendingOperation 1. The reset below makes a
								// later closing reply with no pending request show neither.
								if(sensorList!=null&&sensorList.size()>0&&pendingOperation==2)
								{
									ToastDialogUtil.showToast(SmartHomeListInIpcActivity.this, R.string.XiuGaiChengGong);
									sensorAdapter.notifyDataSetChanged();
								}
								if(pendingOperation==1)
								{
									ToastDialogUtil.showToast(SmartHomeListInIpcActivity.this, R.string.TianJiaChengGong);
								}
								
								if(sensorList.size()<=0){
									noSensorLayout.setVisibility(View.VISIBLE);
									sensorListLayout.setVisibility(View.GONE);
								}
								else
								{
									noSensorLayout.setVisibility(View.GONE);
									sensorListLayout.setVisibility(View.VISIBLE);
								}
								pendingOperation = 0;
							}
							
							break;
						}
						default:
							break;
					}
					break;
					
				}
				// Area and binding replies; subtypes 0, 1, 4 and 5 only refresh the sensor list on
				// the closing packet.
				case 8455:
				{
					switch(Eventtype)
					{
					case 0:
					{
						if(EndFlag==1){
							sensorAdapter.notifyDataSetChanged();
						}
						break;
					}
					case 1:
					{
						if(EndFlag==1){
							sensorAdapter.notifyDataSetChanged();
						}
						break;
					}
					case 2://防区列表
					{
						if(EndFlag==1){
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							listProgressBar.setVisibility(View.GONE);
							areaAdapter.notifyDataSetChanged();
							break;
						}
						try {
							AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + new String(content, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(content==null)
							break;
						// Area records are 36 bytes: Allcounts 5 with 108 bytes adds three, since
						// a fourth would need 144 bytes.
						for(int i = 0;i<Allcounts && (i+1)*36<=content.length;i++)
						{
							byte[] temp = new byte[36];
							System.arraycopy(content, i*36+0, temp, 0, temp.length);
							sDefenceAreaInfoType newDefenceAreaInfoType = new sDefenceAreaInfoType(temp);
							try {
								AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + new String(newDefenceAreaInfoType.getName(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							defenceAreaList.add(newDefenceAreaInfoType);
						}
						areaAdapter.notifyDataSetChanged();
						listProgressBar.setVisibility(View.GONE);
						break;
					}
					case 3:
					{
						if(EndFlag==1){
							sensorAdapter.notifyDataSetChanged();
							break;
						}
						// Subtypes 3 and 6 carry a single area record: only the first 36 bytes are
						// used, and shorter payloads are skipped.
						if(content==null || content.length<36)
							break;
						byte[] temp = new byte[36];
						System.arraycopy(content, 0, temp, 0, temp.length);
						sDefenceAreaInfoType newDefenceAreaInfoType = new sDefenceAreaInfoType(temp);
						try {
							AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + new String(newDefenceAreaInfoType.getName(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						defenceAreaList.add(newDefenceAreaInfoType);
						listProgressBar.setVisibility(View.GONE);
						break;
					}
					case 4:
					{
						if(EndFlag==1){
							sensorAdapter.notifyDataSetChanged();
						}
						break;
					}
					case 5:
					{
						if(EndFlag==1)
						{
							sensorAdapter.notifyDataSetChanged();
						}

						break;
					}
					case 6:
					{
						if(EndFlag==1){
							if(progressDialog.isShowing()){
								progressDialog.cancel();
							}
							sensorAdapter.notifyDataSetChanged();
							break;
						}
						if(content==null || content.length<36)
							break;
						byte[] temp = new byte[36];
						System.arraycopy(content, 0, temp, 0, temp.length);
						sDefenceAreaInfoType newDefenceAreaInfoType = new sDefenceAreaInfoType(temp);
						try {
							AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + new String(newDefenceAreaInfoType.getName(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						defenceAreaList.add(newDefenceAreaInfoType);
						listProgressBar.setVisibility(View.GONE);
						break;
					}
					default:
						break;
					}
					break;
				}
				// Pairing result. The add dialog is closed whatever the outcome, but results are
				// acted on only while enableFlagU is set, which the first countdown tick does.
				case 8193://配对结果
				{

					if(addSensorDialog!=null){
						addSensorDialog.dismiss();
					}
					if(UbiaApplication.enableFlagU&&Eventtype==0)
					{
						try {
							MediaPlayer player;
							if(UbiaApplication.isChinese()){
								player = MediaPlayer.create(SmartHomeListInIpcActivity.this, R.raw.connection_successful_ch1);
							}else {
								player = MediaPlayer.create(SmartHomeListInIpcActivity.this, R.raw.connection_successful);
							}
							player.setLooping(false);
							player.start();
							isPairing = false;
							
							// A fresh empty record becomes the target that the add button names
							// and sends.
							selectedSensor = new sSensorInfoType();
							
							addSensorPopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
			
							listProgressBar.setVisibility(View.GONE);
							AppLog.logVerboseAt("PushData", "PushData 没有对过");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					if(UbiaApplication.enableFlagU&&Eventtype==2)
					{
						ToastDialogUtil.showToast(SmartHomeListInIpcActivity.this, R.string.ChuanGanQiYiCunZai);
						UbiaApplication.enableFlagU = false;
						AppLog.logVerboseAt("PushData", "PushData 已经对过");

						// For an already-paired sensor it sends a bare 4-byte little-endian 2 on
						// 8458, the same reply that onLearnResult sends.
						CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, Packet.intToByteArray_Little(2),4);
						isPairing = false;
					}
					break;
				}
			}
			// Shared tail for every message that reaches it: switches between the empty-state
			// layout and the list based on the current size of sensorList.
			if(sensorList.size()<=0){
				noSensorLayout.setVisibility(View.VISIBLE);
				sensorListLayout.setVisibility(View.GONE);
			}
			else
			{
				noSensorLayout.setVisibility(View.GONE);
				sensorListLayout.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};


	PresetDialog presetDialog;
	@Override
	public void onSensorInfoSet(sSensorInfoType sensorInfoType) {
		// Stores the sensor as the delete target and opens the delete popup; isDeleteMode is not
		// changed here.
		selectedSensor = sensorInfoType;
		deletePopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
	}

	/**
	 * Lists the presets in presetList and lets the user bind the selected sensor to one or unbind
	 * it, reading activity state through its activity field.
	 */
	class PresetDialog extends Dialog implements View.OnClickListener {
		class PresetAdapter extends BaseAdapter{

			private Context context;
			PresetDialog dialog;

			@Override
			public int getCount() {
				// Reports zero rows while presetList is null.
				return dialog.activity.presetList ==null? 0: dialog.activity.presetList.size();
			}

			@Override
			public Object getItem(int position) {
				return dialog.activity.presetList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PresetViewHolder holder;
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_sensor_add_preset,null);
					holder = new PresetViewHolder();
					holder.nameText = (TextView)convertView
							.findViewById(R.id.preset_name_tv);
					holder.bindingText = (TextView)convertView
							.findViewById(R.id.binding_tv);
					convertView.setTag(holder);
				} else {
					holder = (PresetViewHolder)convertView.getTag();
				}
				final SearchResult searchResult = dialog.activity.presetList
						.get(position);
				holder.nameText
						.setText(searchResult.getName());

				// Marks the row whose index equals the sensor's bPresetIndex as bound.
				if(dialog.activity.selectedSensor.getbPresetIndex() == searchResult.getIndex()) {
					holder.bindingText.setVisibility(View.VISIBLE );
				}else{
					holder.bindingText.setVisibility(View.GONE);
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking the already-bound preset only toasts. Otherwise the index is
						// kept in pendingPresetIndex so onConnectionToggle can write it into the
						// sensor record once the device confirms.
						if(dialog.activity.selectedSensor.getbPresetIndex() == searchResult.getIndex()) {
							ToastDialogUtil.showLongToast(dialog.getContext(), R.string.GaiChuanGanQiYiYuGYZWBDCG);
						}else {
							dialog.activity.pendingPresetIndex = searchResult.getIndex();
							CPPPPIPCChannelManagement.getInstance().sensorAddPreset(dialog.activity.devUid, searchResult.getIndex(), dialog.activity.selectedSensor.getbSensorIndex(), 0);
						}
					}
				});

				return convertView;
			}

			class PresetViewHolder {
				TextView nameText;
				TextView bindingText;
			}
		}
		PresetAdapter presetAdapter;
		SmartHomeListInIpcActivity activity;
		private ListView presetListView;

		@Override
		public void show() {
			super.show();
			// Refreshes the rows on every showing because presetList may have grown since the last
			// one.
			if(presetAdapter!=null) {
				presetAdapter.notifyDataSetChanged();
			}
		}

		protected PresetDialog() {
			super(null);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sensor_preset_panel);
			findViewById(R.id.bn_cancel).setOnClickListener(this);
			findViewById(R.id.bn_canel_bind).setOnClickListener(this);
			presetListView = (ListView)findViewById(R.id.preset_list);
			presetListView.setAdapter(presetAdapter);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bn_cancel:
					dismiss();
					break;
				case R.id.bn_canel_bind:
					// 15 is the value onEnableFlag writes back after a successful unbind, so it
					// counts as nothing bound and no request is sent.
					if(activity.selectedSensor.getbPresetIndex() == 15) {
						ToastDialogUtil.showLongToast(getContext(), R.string.ZanWuBangDingYuZhiW);
						return;
					}
					CPPPPIPCChannelManagement.getInstance().sensorDelPreset(activity.devUid, activity.selectedSensor.getbPresetIndex(), activity.selectedSensor.getbSensorIndex(), 0);
					break;
			}

		}
	}

	@Override
	public void onSensorInfo(sSensorInfoType sensorInfoType) {

	}

	@Override
	public void onDeviceStatus(String devUid, int cmdType, int onLinePkt, int offLinePkt, int sentStamp, int onLineStamp,
			int offLineStamp, int sessionMode) {
		
	}

	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			loadingDialog.dismiss();
			listProgressBar.setVisibility(View.GONE);
			showShortToast(R.string.XiuGaiShiBai);
		}
	};

	private boolean isPresetDone = false;

	@Override
	public void onConnectionToggle(boolean isOn) {
		// Binding result. On success the kept pendingPresetIndex is copied into the matching
		// sensor and message 998 shows the toast 500 ms later; failure posts 1000.
		if(isOn) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			this.updateSensorPreset();
			presetHandler.sendEmptyMessageDelayed(998, 500);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 500);
		}
	}

	/**
	 * Matches by sensor index, so it still finds the row after a list refresh has replaced the
	 * record objects; the int is narrowed to a byte.
	 */
	private void updateSensorPreset() {
		for(int i=0;i<sensorList.size();i++) {
			if(sensorList.get(i).getbSensorIndex()==selectedSensor.getbSensorIndex()){
				sensorList.get(i).setbPresetIndex((byte)pendingPresetIndex);
			}
		}
	}

	List<SearchResult> presetList = new ArrayList<SearchResult>();
	@Override
	public void onStatusFlag(String presetName, int presetIndex, boolean status) {
		if(status) {
			this.isPresetDone = true;
		}else {
			Message msg = new Message();
			msg.what = 0x02;
			Bundle b = new Bundle();
			b.putString("presetName",presetName);
			b.putInt("presetIndex",presetIndex);
			msg.setData(b);
			presetHandler.sendMessage(msg);
		}
	}

	@Override
	public void onEnableFlag(boolean enable) {
		// Unbind result. On success 0x0f is stored as the sensor's preset index, the value the
		// unbind button treats as unbound, and message 999 shows the toast after 500 ms.
		if(enable) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			this.pendingPresetIndex = 0x0f;
			this.updateSensorPreset();

			presetHandler.sendEmptyMessageDelayed(999, 500);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 500);
		}
	}
	int pendingPresetIndex;
	/**
	 * Main-thread handler for preset results: 0x02 appends a preset to presetList, while 998, 999
	 * and 1000 show the bind, unbind and failure toasts.
	 */
	private Handler presetHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String presetName = b.getString("presetName");
			int presetIndex = b.getInt("presetIndex");
			switch (msg.what) {
				case 0x02:
					SearchResult searchResult = new SearchResult();
					searchResult.setName(presetName);
					searchResult.setIndex( presetIndex);
					presetList.add(searchResult);
					Log.i("presetInfo", "name = "+presetName+", index = "+ presetIndex);
					break;
				case 998:
					showShortToast(R.string.BangDingChengGong);
					break;
				case 999:
					showShortToast(R.string.QuXiaoBangDingChengGong);
					break;
				case 1000:
					showShortToast(R.string.CaoZuoShiBai);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shared dispatcher instance; onPause sets its listener to null.
	 */
	LearnCodeDispatcher connectionManager = LearnCodeDispatcher.getInstance();

	/**
	 * Installed in onCreate and again in onResume, because onPause clears it. onLearnCode mirrors
	 * the 8193 subtype 0 branch and onLearnResult the subtype 2 branch, but neither checks
	 * enableFlagU.
	 */
	private void registerConnectionCallback() {
		this.connectionManager.setListener(new ListenerRegistry() {
			@Override
			public void onLearnStart() {
				UbiaApplication.enableFlagU = false;
			}

			@Override
			public void onLearnCode(LearnCode code) {

				// The UI work is posted with runOnUiThread so it runs on the main thread whatever
				// thread delivers the callback.
				SmartHomeListInIpcActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(addSensorDialog!=null){
							addSensorDialog.dismiss();
						}
						try {
							MediaPlayer player;
							if(UbiaApplication.isChinese()){
								player = MediaPlayer.create(SmartHomeListInIpcActivity.this, R.raw.connection_successful_ch1);
							}else {
								player = MediaPlayer.create(SmartHomeListInIpcActivity.this, R.raw.connection_successful);
							}
							player.setLooping(false);
							player.start();
							isPairing = false;
							selectedSensor = new sSensorInfoType();
							addSensorPopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
							listProgressBar.setVisibility(View.GONE);
							AppLog.logVerboseAt("PushData", "PushData 没有对过");
							UbiaApplication.enableFlagU = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onLearnEnd() {
				UbiaApplication.enableFlagU = false;
			}

			@Override
			public void onLearnResult(LearnCode code) {
				SmartHomeListInIpcActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(addSensorDialog!=null){
							addSensorDialog.dismiss();
						}
						ToastDialogUtil.showToast(SmartHomeListInIpcActivity.this, R.string.ChuanGanQiYiCunZai);
						UbiaApplication.enableFlagU = false;
						AppLog.logVerboseAt("PushData", "PushData 已经对过");
						CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, Packet.intToByteArray_Little(2),4);
						isPairing = false;
					}
				});
			}
		});
	}

	@Override
	public void onStreamData(String uid, byte[] data, int cmdType, int subType, int totalCount, int currentIndex, int packetCount, int payloadLength, int streamSize) {
		// Drops the reply unless this class is the top activity and messageHandler is still set.
		// Otherwise packetCount becomes EndFlag, totalCount Allcounts and subType Eventtype for
		// the handler.
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
			return;
		if(messageHandler==null)
			return;
		if(streamSize<0)
			return;
		Bundle b = new Bundle();
		b.putByteArray("data", data);
		b.putInt("Eventtype", subType);
		b.putInt("SaveIndex", currentIndex);
		b.putInt("Allcounts", totalCount);
		b.putInt("EndFlag", packetCount);
		Message msg = new Message();
		msg.what = cmdType;
		msg.setData(b);
		this.messageHandler.sendMessage(msg);

	}

	@Override
	public void onRecordData(String uid, byte[] data, int cmdType, int subType, int totalCount, int currentIndex, int packetCount, int payloadLength, int streamSize) {
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
			return;

		if(messageHandler==null)
			return;

		AppLog.logDebugAt("ddd", "dana CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+cmdType);
		if(payloadLength<0)
			return;
		Bundle b =new Bundle();
		// Reads byte 16 of the payload, so data must hold at least 17 bytes. This route sets no
		// EndFlag or Allcounts, so the handler reads 0 for both and adds no sensor records from
		// it.
		int alarm_mode = data[16];
		b.putInt("alarm_mode", alarm_mode);
		b.putByteArray("data", data);
		b.putString("requestDevice", uid);
		b.putInt("cmdtype", cmdType);
		b.putInt("Eventtype", subType);
		b.putInt("t_of_day_sec", totalCount);
		Message msg = new Message();
		msg.what = cmdType;
		msg.setData(b);
		this.messageHandler.sendMessage(msg);

	}

	@Override
	public void onStreamDataEx(String uid, byte[] data, int cmdType, int subType, int totalCount, int currentIndex, int packetCount, int payloadLength, int streamSize, int result) {
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
			return;

		if(messageHandler==null)
			return;

		AppLog.logDebugAt("ddd", "dana callBack_PushEventData  this.handler.sendMessage(cmdtype="+cmdType);
		if(streamSize<0)
			return;
		Bundle b =new Bundle();
		// Same packing as onRecordData plus the result as alarmChannel; EndFlag and Allcounts are
		// again absent and read as 0 in the handler.
		int alarm_mode = data[16];
		b.putInt("alarm_mode", alarm_mode);
		b.putString("requestDevice", uid);
		b.putByteArray("data", data);
		b.putInt("cmdtype", cmdType);
		b.putInt("Eventtype", subType);
		b.putInt("t_of_day_sec", totalCount);
		b.putInt("alarmChannel", result);
		Message msg = new Message();
		msg.what = cmdType;
		msg.setData(b);
		if(messageHandler!=null){
			this.messageHandler.sendMessage(msg);
		}

	}

	@Override
	public void onDefenceAreaInfo(sDefenceAreaInfoType defenceAreaInfoType) {
		// The three defence-area adapter callbacks only log the area name decoded with the default
		// charset and change no state.
		AppLog.logDebugAt("ddd", "dana showLiandong "+new String(defenceAreaInfoType.getName()));
	}

	@Override
	public void onDefenceAreaInfoUpdate(sDefenceAreaInfoType defenceAreaInfoType) {
		AppLog.logDebugAt("ddd", "dana showEdit   "+new String(defenceAreaInfoType.getName()));
	}

	@Override
	public void onDefenceAreaInfoSet(sDefenceAreaInfoType defenceAreaInfoType) {
		AppLog.logDebugAt("ddd", "dana showDel  "+new String(defenceAreaInfoType.getName()));
	}

	/**
	 * The remaining interface callbacks have empty bodies, so those events are ignored on this
	 * screen.
	 */
	@Override
	public void onSystemInfo(DeviceSettings settings) {

	}

	@Override
	public void onSettingChanged(String uid, int cmdType, int result) {

	}

	@Override
	public void onAccountInfo(String uid, NvrVersionInfo versionInfo) {

	}

	@Override
	public void onDeviceInfo(String uid, String name, int value0, int value1, int value2) {

	}

	@Override
	public void onDeviceConfig(String uid, String text1, String text2, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25,
			int value26, int value27) {}

	@Override
	public void onConfigUpdate(String uid, String name, String version, int value0, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19,
			int value20, int value21, int value22, int value23, int value24, int value25, int value26) {

	}

	@Override
	public void onLongConfigUpdate(String uid, String name, String version, int value0, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19,
			int value20, int value21, int value22, int value23, int value24, int value25, byte[] data, String text0,
			String text1, String text2, String text3, String text4, int flag) {

	}

	@Override
	public void onStringConfigUpdate(String uid, String text0, String text1, String text2, String text3, String text4,
			String text5, byte[] data) {

	}

	@Override
	public void onBinaryData(String uid, byte[] data, int length) {

	}

	@Override
	public void onFrameData(String uid, byte[] data, int length, int value0, int value1, int value2, int value3,
			AVFrame frame) {

	}

	@Override
	public void onTimedData(String uid, byte[] data, int length, long timestamp, int value0, int value1, int value2,
			int value3) {

	}

	@Override
	public void onRawData(byte[] data, int offset, int length, long timestamp) {

	}

	@Override
	public void onResult(int state) {

	}

	@Override
	public void onStatusChanged(String uid, int cmdType, int result) {

	}

	@Override
	public void onDeviceSettings(String uid, String name, String version, int value0, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10,
			int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25, byte[] data,
			String text0, String text1, String text2, String text3, String text4, int flag) {

	}

	@Override
	public void onBinaryReply(String uid, byte[] data, int length) {

	}

	@Override
	public void onCounter(String uid, int cmdType, int result) {

	}

	@Override
	public void onPlaybackData(String uid, byte[] data, int length) {

	}

	@Override
	public void onSwitch(boolean isOn) {

	}

	@Override
	public void onSetResolution(String uid, int cmdType, int result) {

	}

	@Override
	public void onRecording(boolean isOn) {

	}

	@Override
	public void onMotion(boolean isOn) {

	}

	@Override
	public void onSetBrightness(String uid, int cmdType, int result) {

	}

	@Override
	public void onSpeaker(boolean isOn) {

	}

	@Override
	public void onSetContrast(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetSaturation(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetHue(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetVolume(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetMicVolume(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetFlip(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetMirror(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetRotation(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetFrameRate(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetBitrate(String uid, int cmdType, int result) {

	}

	@Override
	public void onSetPowerFrequency(String uid, int cmdType, int result) {

	}

	@Override
	public void onQuality(String uid, int cmdType, int result) {

	}

	@Override
	public void onRecordStatus(String uid, int cmdType, int result) {

	}

}
