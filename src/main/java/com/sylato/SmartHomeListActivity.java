/*
 * Manages the 433 sensors of one camera or NVR channel: it sends list, add, rename and delete
 * requests through CPPPPChannelManagement.Write433Data and rebuilds the screen from the replies.
 * The stream callbacks check each reply, pack it into a Bundle and post it to handler, which
 * branches on msg.what and Eventtype, cuts the data into 40-byte sensor records or 36-byte
 * defence-area records, and updates the list views. The popups and AddSensorDialog share
 * selectedSensor, pendingOperation, isWaiting and the global UbiaApplication.enableFlagU flag.
 * AddSensorDialog runs a 15-second countdown thread that starts pairing and ends it. Preset
 * binding uses a second handler, presetHandler. initData, run 500 ms after onCreate, sets
 * deviceInfo, activityName and sensorAdapter, which nearly every later step reads.
 */
package com.sylato;

import static com.tutk.IOTC.Packet.intToByteArray_Little;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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

public class SmartHomeListActivity extends BaseActivity implements OnClickListener,
		CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback {
	private static String TAG = "SmartHomeListActivity";

	private ImageView backButton;
	private TextView titleText;
	private ImageView refreshButton;
	private ImageView addButton;

	private ListView sensorListView;
	private RelativeLayout sensorListLayout;
	private LinearLayout emptyTipsLayout;
	private View contentFrame;

	/**
	 * Rows shown by sensorAdapter. The handler appends one entry per 40-byte record in 8451
	 * event-3 messages, so each refresh clears the list before sending its request, and the
	 * replies rebuild it from empty.
	 */
	private List<sSensorInfoType> sensorList;
	private List<sSensorInfoType> tempSensorList;

	/**
	 * Backs defenceAreaAdapter, the list inside the add-sensor popup. It is filled from 8455
	 * event-2 records and grows by one entry on non-end 8455 event-3 and event-6 messages.
	 */
	private List<sDefenceAreaInfoType> defenceAreaList;
	/**
	 * Sensor that the next rename, delete, add or preset action works on. Adapter callbacks
	 * (onSensorInfoSet, onSensorInfoUpdate) set it, and a pairing report replaces it with a fresh
	 * sSensorInfoType for the new sensor.
	 */
	private sSensorInfoType selectedSensor;

	private PopupWindow createGroupPopup; // 创建群组的对话框
	private View createGroupView;
	private Button createConfirmButton;
	private Button createCancelButton;
	private EditText groupNameEdit;
	private EditText presetNameEdit;

	private PopupWindow deletePopup;
	private View deleteView;
	private Button deleteConfirmButton;
	private Button deleteCancelButton;
	private PopupWindow addSensorPopup;
	private View addSensorView;
	private Button addSensorButton;
	private EditText sensorNameEdit;
	private EditText areaNameEdit;
	private ImageView switchImage;
	/**
	 * Drives the switch in the add-sensor popup. When true, areaNameEdit is shown. When false, it
	 * is hidden. areaList is set to GONE in both branches.
	 */
	private boolean switchOn = true;
	private ListView areaList;

	/**
	 * Set by the date_clear click, which reuses the delete popup. While true, confirming that
	 * popup sends the 4-byte value 1 instead of deleting selectedSensor. Both confirm branches
	 * reset it.
	 */
	private boolean presetPending = false;
	/**
	 * Preset index waiting for device confirmation. updateSensorPresetIndex copies it into the
	 * matching sensorList entry once onConnectionToggle(true) or onEnableFlag(true) reports
	 * success. onEnableFlag sets it to 15, the same value the cancel-binding button checks before
	 * it sends a removal.
	 */
	private int pendingPresetIndex;
	/**
	 * Remembers which request the next 8451 event-2 end flag answers: 1 after the add-popup
	 * confirm, 2 after the rename confirm, 0 otherwise. The handler picks its toast from this
	 * value and resets it to 0 on that end flag.
	 */
	private int pendingOperation = 0;

	private ProgressDialog progressDialog;
	private ProgressOverlay loadingHelper;
	final int defaultMode = 0x00;
	private ProgressBar progressBar;

	/**
	 * Raw UID from the intent. The device lookup compares it ignoring case, but every stream
	 * callback drops replies whose requestDevice is not an exact equals() match with this value.
	 */
	private String devUid;
	String activityName;
	private DeviceInfo deviceInfo = null;
	private int nvrConversionChannel;
	SensorSettingAdapter sensorAdapter;
	DefenceAreaAdapter defenceAreaAdapter;
	AddSensorDialog addSensorDialog;

	SensorPresetDialog presetDialog;

	/**
	 * Keeps CountdownThread looping. Several things clear it: any key press, a pairing result, the
	 * add-popup confirm, and the countdown reaching zero.
	 */
	private boolean isWaiting = false;

	/**
	 * Builds a new spinner dialog on every call and replaces the field. Later cancel calls in the
	 * handler therefore reach only the most recent dialog.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensor_list);

		sensorList = new ArrayList<sSensorInfoType>();
		sensorList.clear();
		tempSensorList = new ArrayList<sSensorInfoType>();
		tempSensorList.clear();
		defenceAreaList = new ArrayList<sDefenceAreaInfoType>();
		defenceAreaList.clear();
		// Must exist before initViews, because initAddSensorPopup attaches it to areaList inside
		// the add-sensor popup.
		defenceAreaAdapter = new DefenceAreaAdapter(this, this,
				defenceAreaList);
		initViews();

		// The handler has no case for what 0x01. With no data in the message, only its trailing
		// step runs: sensorList is still empty, so the empty-tips layout shows and the list layout
		// hides until records arrive.
		Message msg = handler.obtainMessage();
		msg.what = 0x01;
		handler.sendMessage(msg);

		// Registers this activity to receive the manager's callbacks. It must happen before any
		// request is sent so that no replies are lost.
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// initData reads the intent and sends the first requests 500 ms later. Until then
		// deviceInfo, activityName and sensorAdapter are null, and the click and callback paths
		// that use them depend on this having run.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 500);
		registerSensorCallbacks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// enableFlagU is a global flag that gates the 8193 pairing branches. Clearing it here ends
		// any pairing session when the activity goes away.
		UbiaApplication.enableFlagU = false;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.ChuanGanQiGuanLi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);

		contentFrame = findViewById(R.id.content_frame);
		refreshButton = (ImageView) findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);

		addButton = (ImageView) findViewById(R.id.right_image);
		addButton.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		addButton.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		sensorListView = (ListView) findViewById(R.id.list);
		sensorListLayout = (RelativeLayout) findViewById(R.id.senor_list_rl);
		loadingHelper = new ProgressOverlay(this, null);
		emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		// All three popups are inflated once here and reused. Each show only changes their
		// contents and selectedSensor.
		initDeletePopup();
		initAddSensorPopup();
		initCreatePopup();
	}

	/**
	 * Confirmation popup shared by sensor deletion (opened from onSensorInfoSet) and by the
	 * date_clear action. The id popup_create_group_create_d in onClick handles its confirm button,
	 * and presetPending decides which request is sent.
	 */
	public void initDeletePopup() {
		deleteView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		deleteConfirmButton = (Button) deleteView.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deleteView.findViewById(R.id.popup_create_group_cancel_d);
		TextView tv = (TextView) deleteView.findViewById(R.id.delsonsertxt);
		tv.setText(getText(R.string.ShanChuChuanGanQi));

		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);

		deletePopup = new PopupWindow(deleteView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		deletePopup.setFocusable(true);
		deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopup.setOutsideTouchable(true);
		// A background drawable is set so the PopupWindow's outside-touch and focus settings take
		// effect. The fully transparent colour leaves the inflated layout's own look unchanged.
		deletePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		deletePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				deletePopup.dismiss();
			}
		});

		// Dismisses on a touch outside the popup. Returning false lets the touch continue to
		// normal dispatch.
		deletePopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deletePopup.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.right_image2:
				if (!deviceInfo.isAuthorized) {
					showShortToast(R.string.LiXian);
					return;
				}
				showProgressDialog();
				sensorList.clear();
				// Asks for the full sensor list again, the same request that initData sends. The
				// handler refills the cleared sensorList from the 8451 event-3 records and closes
				// the progress dialog on the end flag.
				CPPPPChannelManagement.getInstance().Write433Data(
						deviceInfo.deviceUid,
						8450,
						SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()),
						16, nvrChannel);
				// Notifying with the list already cleared blanks the rows at once, so stale
				// sensors don't stay visible while the device replies.
				sensorAdapter.notifyDataSetChanged();
				break;

			case R.id.right_image:
				if (!deviceInfo.isAuthorized) {
					showShortToast(R.string.LiXian);
					return;
				}
				addSensorDialog = new AddSensorDialog(this);
				addSensorDialog.show();
				break;

			case R.id.switch_img:
				switchOn = !switchOn;
				if (switchOn) {
					areaNameEdit.setVisibility(View.VISIBLE);
					areaList.setVisibility(View.GONE);
					switchImage.setImageResource(R.drawable.setting_switch_on);
					
				} else {
					areaNameEdit.setVisibility(View.GONE);
					areaList.setVisibility(View.GONE);
					switchImage.setImageResource(R.drawable.setting_switch_off);
				}
				break;

			case R.id.sensor_add_bt:
				String name = sensorNameEdit.getText().toString().trim();
				// Names whose default-charset bytes reach 32 are rejected. With Android's UTF-8
				// default, 10 Chinese characters take 30 bytes and pass, while 11 take 33 and are
				// refused.
				if(name != null && !TextUtils.isEmpty(name) && name.trim().getBytes().length>=32){
					ToastDialogUtil.showToast(SmartHomeListActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
					return;
				}
				if (name.length() > 0) {
					selectedSensor.setName(name.getBytes());
					loadingHelper.show();
					// Marks the request as an add, so the 8451 event-2 end flag shows the
					// R.string.TianJiaChengGong toast.
					pendingOperation = 1;
					String sendName;
					if (name.equals("")) {
						sendName = "Device_";
					} else {
						sendName = name;
					}
					selectedSensor.setName(sendName.getBytes());
					// Sends the new sensor's name, the value 0xff and the area-name bytes as a
					// 72-byte add record. Across this file the message length is 16 plus the size
					// argument: 16 + 0 = 16, 16 + 40 = 56, 16 + 72 = 88.
					CPPPPChannelManagement.getInstance().Write433Data(
							deviceInfo.deviceUid,
							8450,
							SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
									.parseContent(
											0,
											72,
											0,
											1,
											tSENSOR_ALARM_ADD_INFO_STRUCT
													.parsesAddInfoType(
															sendName.getBytes(), 0xff,
															areaNameEdit.getText().toString().trim().getBytes(), 0)),
							88, nvrChannel);
					// Stops the pairing countdown thread, so a running countdown cannot later send
					// the timeout command and show the retry screen.
					isWaiting = false;
					addSensorPopup.dismiss();
					// A list request follows the add so that the new sensor shows up. Clearing
					// sensorList after this send still happens before any reply is parsed, because
					// replies reach handler as messages on this same main thread after onClick
					// returns.
					CPPPPChannelManagement.getInstance().Write433Data(
							deviceInfo.deviceUid,
							8450,
							SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
									.parseContent(
											3,
											0,
											0,
											0,
											"".getBytes()),
									16,nvrChannel);
					showProgressDialog();
					sensorList.clear();
				} else {
					Toast.makeText(this, getText(R.string.QingShuRuMingCheng).toString(),
										Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.popup_create_group_cancel_d:
				deletePopup.dismiss();
				break;

			case R.id.popup_create_group_create_d:
				if (!deviceInfo.isAuthorized) {
					showShortToast(R.string.LiXian);
					return;
				}
				// Deletion acts only in list mode. In the other mode, confirming just closes the
				// popup.
				if (activityName.equals("SmartHomeListActivity")) {

					if (presetPending) {
						// After date_clear, the 4-byte little-endian value 1 is sent on code 8450,
						// followed by a list request, so the list is reloaded from the device.
						CPPPPChannelManagement.getInstance().Write433Data(
								deviceInfo.deviceUid,
								8450,
								intToByteArray_Little(1),4,nvrChannel);
						CPPPPChannelManagement.getInstance().Write433Data(
								deviceInfo.deviceUid,
								8450,
								SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
										3,
										0,
										0,
										0,
										"".getBytes()),
								16,nvrChannel);
						sensorList.clear();
						sensorAdapter.notifyDataSetChanged();
						presetPending = false;
					} else {
						loadingHelper.show();
						// Sends a delete for selectedSensor's bSensorIndex with a 4-byte zero
						// payload. The declared length of 16 matches the size argument of 0, so
						// only the header counts.
						CPPPPChannelManagement.getInstance().Write433Data(
								deviceInfo.deviceUid,
								8450,
								SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
										.parseContent(
												1,
												0,
												selectedSensor.getbSensorIndex(),
												0,
												intToByteArray_Little(0)),
								16,nvrChannel);
						sensorList.clear();
						sensorAdapter.notifyDataSetChanged();
						presetPending = false;
						// The list request after the delete lets the 8451 event-3 replies rebuild
						// sensorList without the removed sensor.
						CPPPPChannelManagement.getInstance().Write433Data(
								deviceInfo.deviceUid,
								8450,
								SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
										3,
										0,
										0,
										0,
										"".getBytes()),
								16,nvrChannel);
					}
				}
				deletePopup.dismiss();
				break;

			case R.id.popup_create_group_cancel:
				createGroupPopup.dismiss();
				break;
			case R.id.popup_create_group_create:

				String sensorName = groupNameEdit.getText().toString().trim();
				
				if (sensorName.length() > 0) {
					// Same 32-byte limit as the add popup. Here the check runs only after the
					// empty-name test has passed.
					if(sensorName != null && !TextUtils.isEmpty(sensorName) && sensorName.getBytes().length>=32){
						ToastDialogUtil.showToast(SmartHomeListActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
						return;
					}
					selectedSensor.setName(sensorName.getBytes());
					loadingHelper.show();
					// Marks the request as a rename, so the 8451 event-2 end flag shows
					// R.string.XiuGaiChengGong, but only if sensorList still holds rows.
					pendingOperation = 2;

					// Sends the whole 40-byte record of selectedSensor, with its new name already
					// set, as the edit payload (size 40, length 56).
					CPPPPChannelManagement
							.getInstance()
							.Write433Data(
									deviceInfo.deviceUid,
									8450,
									SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 40,
													selectedSensor.getbSensorIndex(), 1,
													selectedSensor.getsSensorInfoType()),
											56,nvrChannel);

					createGroupPopup.dismiss();
				} else {
					Toast.makeText(this, getText(R.string.QingShuRuMingCheng).toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.date_clear:
				presetPending = true;
				deletePopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * Channel passed to every Write433Data call. It is -1 when the intent has no nvrChannel extra,
	 * and the device lookup then uses the parent device.
	 */
	int nvrChannel;

	private void initData() {
		Bundle extras = getIntent().getExtras();
		activityName = extras.getString("Activity");
		AppLog.logErrorAt("R", "var2.getString =" + activityName);
		extras.getString("dev_uuid");
		devUid = extras.getString("dev_uid");
		// Routes the stream and record callbacks (onStreamData, onRecordData, onStreamDataEx) to
		// this activity, where they are checked and forwarded to handler.
		CPPPPChannelManagement.getInstance().setPlayInterface(this);
		nvrChannel = extras.getInt("nvrChannel", -1);
		nvrConversionChannel = extras.getInt("nvrConversionChannel", -1);
		// The device is looked up by UID, ignoring case. With no sub-devices, or a negative
		// nvrChannel, the parent device is used. Otherwise the sub-device whose getDg() matches
		// the channel is used, taking nvrConversionChannel when it is set and differs. If nothing
		// matches, the parent device is used.
		for (DeviceInfo info : DeviceListFragment.allDevices) {
			if (devUid.equalsIgnoreCase(info.deviceUid)) {
				List<DeviceInfo> subFdeviceInfos = info.getSubDevices();
				if (subFdeviceInfos == null || subFdeviceInfos.size() <= 0 || nvrChannel < 0) {
					deviceInfo = info;
					break;
				} else {
					int channel = nvrChannel;
					// Example: nvrChannel 2 with nvrConversionChannel 5 looks for the sub-device
					// whose getDg() is 5. With nvrConversionChannel -1 or 2, it looks for getDg()
					// 2.
					if (nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel) {
						channel = nvrConversionChannel;
					}
					for (int j = 0; j < subFdeviceInfos.size(); j++) {
						if (subFdeviceInfos.get(j).getDg() == channel) {
							deviceInfo = subFdeviceInfos.get(j);
							break;
						}
					}
					if (deviceInfo == null) {
						deviceInfo = info;
					}
					break;
				}
			}
		}

		// The Activity extra picks the mode. Only list mode creates sensorAdapter and binds it to
		// the ListView. The other mode hides the rlbottom bar and still requests the sensor list.
		if (activityName.equals("SmartHomeListActivity")) {
			sensorAdapter = new SensorSettingAdapter(getApplicationContext(),
					this, sensorList);

			sensorListView.setAdapter(sensorAdapter);
			CPPPPChannelManagement.getInstance().Write433Data(
					deviceInfo.deviceUid,
					8450,
					SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
							3,
							0,
							0,
							0,
							"".getBytes()),
					16,nvrChannel);
			setTitle(R.string.ChuanGanQiGuanLi);
		} else {
			RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rlbottom);
			rel2.setVisibility(View.GONE);
			setTitle(R.string.FangQuChuanGanQiGuanL);
			CPPPPChannelManagement.getInstance().Write433Data(
					deviceInfo.deviceUid,
					8450,
					SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
							3,
							0,
							0,
							0,
							"".getBytes()),
					16,nvrChannel);
		}
		// Requests the defence-area list on code 8454. The handler fills defenceAreaList from the
		// 36-byte records in 8455 event-2 messages.
		if (deviceInfo != null)
			CPPPPChannelManagement.getInstance().Write433Data(deviceInfo.deviceUid,
					8454,
					SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
							2,
							0,
							0,
							0,
							"".getBytes()),
					16,nvrChannel);
		// Preset entries come back through onStatusFlag with enableFlag false, and presetHandler
		// adds each one to presetList.
		CPPPPChannelManagement.getInstance().getPresetList(devUid,nvrChannel);
		showProgressDialog();
	}

	@Override
	public void onSensorInfoSet(sSensorInfoType sensorInfo) {
		selectedSensor = sensorInfo;
		deletePopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
	}

	private void initCreatePopup() {
		createGroupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group, null);
		createConfirmButton = (Button) createGroupView.findViewById(R.id.popup_create_group_create);
		createCancelButton = (Button) createGroupView.findViewById(R.id.popup_create_group_cancel);
		groupNameEdit = (EditText) createGroupView.findViewById(R.id.popup_create_group_edittext);
		presetNameEdit = (EditText) createGroupView
				.findViewById(R.id.popup_create_group_presedittext);

		createConfirmButton.setOnClickListener(this);
		createCancelButton.setOnClickListener(this);

		createGroupPopup = new PopupWindow(createGroupView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		createGroupPopup.setFocusable(true);
		createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createGroupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		createGroupPopup.setOutsideTouchable(true);
		createGroupPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		createGroupPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				createGroupPopup.dismiss();
			}
		});
		createGroupPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					createGroupPopup.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onSensorInfoUpdate(sSensorInfoType sensorInfo) {
		selectedSensor = sensorInfo;
		if (activityName.equals("SmartHomeListActivity")) {
			groupNameEdit.setText(new String(selectedSensor.getName()).trim());
			TextView tvname = ((TextView) createGroupView.findViewById(R.id.setting_sensor_nameid));
			tvname.setText(getText(R.string.XiuGaiChuanGanQiMingC));

			createGroupPopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * Popup that asks for a name (and optionally an area name) once pairing reports a new sensor.
	 * Its add button is handled by the sensor_add_bt case in onClick.
	 */
	private void initAddSensorPopup() {
		addSensorView = LayoutInflater.from(this).inflate(R.layout.popup_add_sensor_name, null);
		addSensorButton = (Button) addSensorView.findViewById(R.id.sensor_add_bt);
		sensorNameEdit = (EditText) addSensorView.findViewById(R.id.sensor_add_et);
		addSensorButton.setOnClickListener(this);

		switchImage = (ImageView) addSensorView.findViewById(R.id.switch_img);
		switchImage.setOnClickListener(this);

		areaNameEdit = (EditText) addSensorView.findViewById(R.id.sensor_add_areaname_et);
		areaList = (ListView) addSensorView.findViewById(R.id.list);
		areaList.setAdapter(defenceAreaAdapter);

		addSensorPopup = new PopupWindow(addSensorView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										 android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addSensorPopup.setFocusable(true);
		addSensorPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		addSensorPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addSensorPopup.setOutsideTouchable(true);
		addSensorPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		addSensorPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				addSensorPopup.dismiss();
			}
		});

		addSensorPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					addSensorPopup.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		isWaiting = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread because it is created during activity construction there. msg.what
	 * carries the IOCtrl type. Keys missing from the Bundle read as 0 or null, so a message with
	 * no data acts like Eventtype 0, EndFlag 0, Allcounts 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			int Eventtype = bundle.getInt("Eventtype");
			
			int SaveIndex = bundle.getInt("SaveIndex");
			int Allcounts = bundle.getInt("Allcounts");
			byte[] data = bundle.getByteArray("data");
			int EndFlag = bundle.getInt("EndFlag");

			switch (msg.what) {
				// Pairing report, acted on only while enableFlagU is true (the countdown sets it
				// at 14). Event 0 opens the name popup for a new blank sensor. Event 2 shows the
				// already-exists toast, clears the flag, sends 4-byte value 2 on code 8458 and
				// stops the countdown.
				case 8193:
					if (addSensorDialog != null) {
						addSensorDialog.dismiss();
					}

					if (UbiaApplication.enableFlagU && Eventtype == 0) {
						try {

							sSensorInfoType sensorInfo = new sSensorInfoType();
							selectedSensor = sensorInfo;

							addSensorPopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
							progressBar.setVisibility(View.GONE);
							AppLog.logVerboseAt("PushData", "PushData 没有对过");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (UbiaApplication.enableFlagU && Eventtype == 2) {
						ToastDialogUtil
								.showToast(SmartHomeListActivity.this, R.string.ChuanGanQiYiCunZai);
						UbiaApplication.enableFlagU = false;
						AppLog.logVerboseAt("PushData", "PushData 已经对过");
						CPPPPChannelManagement
								.getInstance()
								.Write433Data(
										deviceInfo.deviceUid,
										8458,
										intToByteArray_Little(2),4,nvrChannel);
						isWaiting = false;
					}
					break;

				case 8451:
					switch (Eventtype) {
						case 1:
							loadingHelper.dismiss();
							// On event 1 the end flag closes the list spinner and shows the
							// R.string.ShanChuChengGong toast. Without the end flag, only the
							// empty-tips state is updated.
							if (EndFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								ToastDialogUtil.showToast(SmartHomeListActivity.this, R.string.ShanChuChengGong);

								if (sensorList.size() > 0) {
									emptyTipsLayout.setVisibility(View.GONE);
									sensorListLayout.setVisibility(View.VISIBLE);
								} else {
									emptyTipsLayout.setVisibility(View.VISIBLE);
									sensorListLayout.setVisibility(View.GONE);
								}

							} else {
								if (sensorList.size() > 0) {
									emptyTipsLayout.setVisibility(View.GONE);
									sensorListLayout.setVisibility(View.VISIBLE);
								} else {
									emptyTipsLayout.setVisibility(View.VISIBLE);
									sensorListLayout.setVisibility(View.GONE);
								}
							}
							break;
						case 2:
							loadingHelper.dismiss();
							if (EndFlag == 1) {
								if (sensorList != null && sensorList.size() > 0
										&& pendingOperation == 2) {
									ToastDialogUtil.showToast(SmartHomeListActivity.this,
															  R.string.XiuGaiChengGong);
									sensorAdapter.notifyDataSetChanged();
								}
								if (pendingOperation == 1) {
									ToastDialogUtil.showToast(SmartHomeListActivity.this,
															  R.string.TianJiaChengGong);
								}

								if (sensorList.size() > 0) {
									emptyTipsLayout.setVisibility(View.GONE);
									sensorListLayout.setVisibility(View.VISIBLE);
								} else {
									emptyTipsLayout.setVisibility(View.VISIBLE);
									sensorListLayout.setVisibility(View.GONE);
								}
								pendingOperation = 0;
							}
							break;
						case 3:
							loadingHelper.dismiss();
							if (EndFlag == 1) {
								// The end flag arrives after the record messages. It closes the
								// spinner started by showProgressDialog and redraws the rows
								// gathered so far.
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								progressBar.setVisibility(View.GONE);
								if (activityName.equals("SmartHomeListActivity")) {

								}
								sensorAdapter.notifyDataSetChanged();
							} else {

								AppLog.logVerboseAt("main","sssssssssssssssssssssssssssssssssss");
								// Records are 40 bytes, so a payload that is not a whole multiple
								// is dropped. The early return also skips the trailing visibility
								// update. For example, 100 bytes returns here, while 120 bytes
								// with Allcounts 3 gives records at offsets 0, 40 and 80.
								if(data.length % 40 !=0){
									return;
								}
								
								// Both bounds apply. Allcounts 5 with only 80 bytes gives two
								// records, and Allcounts 1 with 120 bytes gives one, with the rest
								// ignored.
								for (int i = 0; i < Allcounts && (i + 1) * 40 <= data.length; ++i) {
									byte[] tempSensorByte = new byte[40];
									System.arraycopy(data, i * tempSensorByte.length,
											tempSensorByte, 0, tempSensorByte.length);
									sSensorInfoType tempSensorInfo = new sSensorInfoType(
											tempSensorByte);
									sensorList.add(tempSensorInfo);
								}
								if (sensorList.size() > 0) {
									emptyTipsLayout.setVisibility(View.GONE);
									sensorListLayout.setVisibility(View.VISIBLE);
								} else {
									emptyTipsLayout.setVisibility(View.VISIBLE);
									sensorListLayout.setVisibility(View.GONE);
								}
								sensorAdapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);

							}
							break;
						default:
							break;
					}
					break;

				case 8455:
					switch (Eventtype) {
						case 0:
							if (EndFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
							break;
						case 1:
							if (EndFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
							break;
						case 2:
							if (EndFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								progressBar.setVisibility(View.GONE);
								defenceAreaAdapter.notifyDataSetChanged();
							} else {
								try {
									AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(data,"UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Area records are 36 bytes, with no whole-multiple check. For 80
								// bytes and Allcounts 3, two records are copied and the last 8
								// bytes are ignored.
								for (int i = 0; i < Allcounts && (i + 1) * 36 <= data.length; ++i) {
									byte[] defenceAreaByte = new byte[36];
									System.arraycopy(data, i * defenceAreaByte.length,
											defenceAreaByte, 0, defenceAreaByte.length);
									sDefenceAreaInfoType defenceAreaInfo = new sDefenceAreaInfoType(
											defenceAreaByte);
									try {
										AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(defenceAreaInfo.getName(),"UTF-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									defenceAreaList.add(defenceAreaInfo);
								}
								defenceAreaAdapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
							}
							break;
							
						case 3:
							// Events 3 and 6 append one sDefenceAreaInfoType per non-end message
							// without notifying defenceAreaAdapter, so the entry shows at the
							// adapter's next notify. Their end flags redraw the sensor rows
							// instead.
							if (EndFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							} else
							{
								byte[] alarmAreaData = new byte[36];
								if (data != null && data.length >= alarmAreaData.length) {
									System.arraycopy(data, 0, alarmAreaData, 0,
											alarmAreaData.length);
								}
								sDefenceAreaInfoType alarmAreaInfo = new sDefenceAreaInfoType();
								try {
									AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(alarmAreaInfo.getName(),"UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								defenceAreaList.add(alarmAreaInfo);
								progressBar.setVisibility(View.GONE);
							}
									
							break;
						case 4:
							if (EndFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
							break;
						case 5:
							if (EndFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
							break;
						case 6:
							if (EndFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								sensorAdapter.notifyDataSetChanged();
								
							} else
							{
								byte[] alarmAreaData = new byte[36];
								if (data != null && data.length >= alarmAreaData.length) {
									System.arraycopy(data, 0, alarmAreaData, 0,
											alarmAreaData.length);
								}
								sDefenceAreaInfoType alarmAreaInfo = new sDefenceAreaInfoType();
								try {
									AppLog.logVerboseAt("R", "AlarmAreaData.getName() = "+new String(alarmAreaInfo.getName(),"UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								defenceAreaList.add(alarmAreaInfo);
								progressBar.setVisibility(View.GONE);
							}
							break;
						default:
							break;
					}
					break;

				default:
					break;
			}
			// Runs after every dispatched message except the malformed-length return above. The
			// empty-tips layout and the list layout are toggled to match whether sensorList holds
			// any rows.
			if (sensorList.size() > 0) {
				emptyTipsLayout.setVisibility(View.GONE);
				sensorListLayout.setVisibility(View.VISIBLE);
			} else {
				emptyTipsLayout.setVisibility(View.VISIBLE);
				sensorListLayout.setVisibility(View.GONE);
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Closes all three progress indicators and shows the R.string.XiuGaiShiBai toast.
	 * progressDialog must exist by then, since only showProgressDialog creates it.
	 */
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			loadingHelper.dismiss();
			progressBar.setVisibility(View.GONE);
			showShortToast(R.string.XiuGaiShiBai);
		}
	};

	@Override
	public void onStreamData(String requestDevice, byte[] data,
			int IOCtrlType, int EventType, int AllCounts, int SaveIndex,
			int EndFlag, int reserved6, int result) {
		// Replies are handled only while this activity is on top, the UID matches exactly, handler
		// is still set (back clears it) and result is not negative. Anything else is dropped
		// without notice.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if (!requestDevice.equals(devUid)) {
			return;
		}
		if (handler == null) {
			return;
		}
		if (result < 0) {
			return;
		}
		// Repackages the reply so all parsing and view changes run in handler on the main thread.
		// requestDevice is left out of this Bundle.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("Eventtype", EventType);
		bundle.putInt("SaveIndex", SaveIndex);
		bundle.putInt("Allcounts", AllCounts);
		bundle.putInt("EndFlag", EndFlag);
		Message msg = new Message();
		msg.what = IOCtrlType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onRecordData(String requestDevice, byte[] data, int ioType, int eventType,
							 int t_of_day_sec, int total_packet, int playState, int result, int reserved) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if (!requestDevice.equals(devUid)) {
			return;
		}
		if (handler == null) {
			return;
		}
		AppLog.logDebugAt("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype=" + ioType);
		if (result < 0) {
			return;
		}
		Bundle bundle = new Bundle();
		// data must hold at least 21 bytes for this read. EndFlag and Allcounts are not put in the
		// Bundle, so handler reads both as 0: an 8451 event-3 message from here takes the non-end
		// branch and adds no records.
		bundle.putInt("alarm_mode", data[20]);
		bundle.putByteArray("data", data);
		bundle.putString("requestDevice", requestDevice);
		bundle.putInt("cmdtype", ioType);
		bundle.putInt("Eventtype", eventType);
		bundle.putInt("t_of_day_sec", t_of_day_sec);
		Message msg = new Message();
		msg.what = ioType;
		msg.setData(bundle);

		handler.sendMessage(msg);
	}

	@Override
	public void onStreamDataEx(String requestDevice, byte[] data,
							   int IOCtrlType, int cmdtype, int t_of_day_sec, int alarmType, int alarmGuard,
							   int alarmPresetIndex, int result, int alarmChannel) {
		// 非加载界面
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}

		if (!requestDevice.equals(devUid)) {
			return;
		}
		if (handler == null) {
			return;
		}
		AppLog.logDebugAt("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + IOCtrlType);
		if (result >= 0) {
			Bundle bundle = new Bundle();
			// data must hold at least 17 bytes. The cmdtype argument is stored as Eventtype, which
			// is the key handler branches on.
			bundle.putInt("alarm_mode", data[16]);
			bundle.putString("requestDevice", requestDevice);
			bundle.putByteArray("data", data);
			bundle.putInt("cmdtype", IOCtrlType);
			bundle.putInt("Eventtype", cmdtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
			bundle.putInt("alarmChannel", alarmChannel);
			Message msg = new Message();
			msg.what = IOCtrlType;
			msg.setData(bundle);
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDefenceAreaInfo(sDefenceAreaInfoType defenceInfo) {
		AppLog.logDebugAt("ddd", "xiao showLiandong " + new String(defenceInfo.getName()));
	}

	@Override
	public void onDefenceAreaInfoUpdate(sDefenceAreaInfoType defenceInfo) {
		AppLog.logDebugAt("ddd", "xiao showEdit   " + new String(defenceInfo.getName()));
	}

	@Override
	public void onDefenceAreaInfoSet(sDefenceAreaInfoType defenceInfo) {
		AppLog.logDebugAt("ddd", "xiao showDel  " + new String(defenceInfo.getName()));
	}

	@Override
	public void onConnectionToggle(boolean state) {
		if (state) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			updateSensorPresetIndex();
			presetHandler.sendEmptyMessageDelayed(998, 500);
		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 500);
		}
	}

	/**
	 * Matches by bSensorIndex, not by object, because selectedSensor may be a separate copy of the
	 * row. Every entry with that index is updated. The int is narrowed to a byte, and
	 * selectedSensor must be set whenever the list is non-empty.
	 */
	private void updateSensorPresetIndex() {
		for (int i = 0; i < sensorList.size(); i++) {
			if (sensorList.get(i).getbSensorIndex() == selectedSensor.getbSensorIndex()) {
				sensorList.get(i).setbPresetIndex((byte) pendingPresetIndex);
			}
		}
	}

	@Override
	public void onStatusFlag(String presetName, int presetIndex, boolean enableFlag) {
		if (enableFlag) {
			presetDone = true;
		} else {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", presetName);
			bundle.putInt("presetIndex", presetIndex);
			msg.setData(bundle);
			presetHandler.sendMessage(msg);
		}
	}

	private List<SearchResult> presetList = new ArrayList<SearchResult>();

	@Override
	public void onEnableFlag(boolean enableFlagU) {
		if (enableFlagU) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			pendingPresetIndex = 15;
			updateSensorPresetIndex();
			presetHandler.sendEmptyMessageDelayed(999, 500);
		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 500);
		}
	}

	private boolean presetDone = false;

	/**
	 * Main-thread handler for preset traffic: message 2 appends a SearchResult to presetList, and
	 * 998, 999 and 1000 show the bind-success, unbind-success and failure toasts that the
	 * callbacks post with a 500 ms delay.
	 */
	private Handler presetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String presetName = data.getString("presetName");
			int presetIndex = data.getInt("presetIndex");
			switch (msg.what) {
				case 2:

					SearchResult result = new SearchResult();
					result.setName(presetName);
					result.setIndex(presetIndex);
					presetList.add(result);
					Log.i("presetInfo", "name = " + presetName + ", index = " + presetIndex);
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
			}
		}
	};

	LearnCodeDispatcher sensorManager = LearnCodeDispatcher.getInstance();

	/**
	 * Lists presetList so a preset can be bound to selectedSensor, and offers a cancel-binding
	 * button. Its activity field must be set before any click, since onClick and PresetAdapter
	 * read selectedSensor, devUid and presetList through it.
	 */
	class SensorPresetDialog extends Dialog implements OnClickListener {

		@Override
		public void show() {
			super.show();
			if (presetAdapter != null) presetAdapter.notifyDataSetChanged();
		}

		PresetAdapter presetAdapter;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sensor_preset_panel);
			findViewById(R.id.bn_cancel).setOnClickListener(this);
			findViewById(R.id.bn_canel_bind).setOnClickListener(this);
			presetListView = (ListView) findViewById(R.id.preset_list);
			presetListView.setAdapter(presetAdapter);
		}

		SmartHomeListActivity activity;
		private ListView presetListView;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bn_cancel) {
				dismiss();
			} else if (id == R.id.bn_canel_bind) {
				// An index of 15 brings up the R.string.ZanWuBangDingYuZhiW toast and sends
				// nothing. Any other index asks the manager to remove that preset from the sensor;
				// the outcome comes back through onEnableFlag.
				if (activity.selectedSensor.getbPresetIndex() == 15) {
					ToastDialogUtil.showLongToast(getContext(), R.string.ZanWuBangDingYuZhiW);
				} else {
					CPPPPChannelManagement.getInstance()
							.sensorDelPreset(activity.devUid,
									activity.selectedSensor.getbPresetIndex(),
									activity.selectedSensor.getbSensorIndex(), 0);
				}
			}
		}

		protected SensorPresetDialog() {
			super(null);
		}

		/**
		 * Adapter over the activity's presetList, reached through its dialog field. dialog and
		 * context must be assigned before the ListView asks for rows.
		 */
		class PresetAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return dialog.activity.presetList == null ? 0 : dialog.activity.presetList.size();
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
					convertView = View.inflate(context, R.layout.item_sensor_add_preset, null);
					holder = new PresetViewHolder();
					holder.nameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
					holder.bindingView = (TextView) convertView.findViewById(R.id.binding_tv);
					convertView.setTag(holder);
				} else {
					holder = (PresetViewHolder) convertView.getTag();
				}
				final SearchResult result = dialog.activity.presetList.get(position);
				holder.nameView.setText(result.getName());
				// The binding mark shows on the row whose index equals selectedSensor's
				// bPresetIndex, so at most one distinct preset index is marked.
				if (dialog.activity.selectedSensor.getbPresetIndex() == result.getIndex()) {
					holder.bindingView.setVisibility(View.VISIBLE);
				} else {
					holder.bindingView.setVisibility(View.GONE);
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Tapping the preset that is already bound only shows a toast. Otherwise
						// the index is stored in pendingPresetIndex, and the sensorList entry
						// changes only after onConnectionToggle(true) confirms.
						if (dialog.activity.selectedSensor.getbPresetIndex() == result.getIndex()) {
							ToastDialogUtil.showLongToast(dialog.getContext(),
									R.string.GaiChuanGanQiYiYuGYZWBDCG);
						} else {
							dialog.activity.pendingPresetIndex = result.getIndex();
							CPPPPChannelManagement.getInstance().sensorAddPreset(dialog.activity.devUid,
									result.getIndex(), dialog.activity.selectedSensor.getbSensorIndex(),
									0, dialog.activity.nvrChannel);
						}

					}
				});
				return convertView;
			}

			SensorPresetDialog dialog;

			private Context context;

			class PresetViewHolder {
				TextView nameView;
				TextView bindingView;
			}
		}
	}

	/**
	 * Full-screen pairing dialog. The user picks wireless or remote-control pairing, a 15-second
	 * countdown runs, and on timeout a retry view replaces the pairing view. A pairing report from
	 * handler or LearnCodeDispatcher dismisses it.
	 */
	public class AddSensorDialog extends Dialog implements OnClickListener {

		/**
		 * Seconds left. Every start or retry click resets it to 15, and CountdownThread lowers it
		 * by one per second.
		 */
		private int countdown = 15;

		/**
		 * Gates the whole start step at countdown 14: with it false, neither enableFlagU is set
		 * nor the start command sent, not only the sound.
		 */
		boolean soundEnabled = true;

		public AddSensorDialog(Context context) {
			super(context, R.style.dialog_fullscreen);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(R.layout.fragment_add_sensor, null);
			retryLayout = (RelativeLayout) view.findViewById(R.id.retry_rl);
			pairingLayout = (RelativeLayout) view.findViewById(R.id.pairing_rl);
			tipsLayout = (FrameLayout) view.findViewById(R.id.add_tips_fl);
			remoteTipsLayout = (FrameLayout) view.findViewById(R.id.add_tips_remote_fl);
			addLinearLayout = (LinearLayout) view.findViewById(R.id.add_ll);
			pairingFrame = (FrameLayout) view.findViewById(R.id.add_pairing_fl);
			retryTipsLayout = (FrameLayout) view.findViewById(R.id.retry_tips_fl);
			pairingIcon = (ImageView) view.findViewById(R.id.add_pairing_iv);
			pairingText = (TextView) view.findViewById(R.id.add_pairing_tv);
			tipsLayout.setOnClickListener(this);
			remoteTipsLayout.setOnClickListener(this);
			retryTipsLayout.setOnClickListener(this);
			setContentView(view);
		}

		private RelativeLayout retryLayout;
		private RelativeLayout pairingLayout;
		private LinearLayout addLinearLayout;
		private FrameLayout tipsLayout;
		private FrameLayout remoteTipsLayout;
		private FrameLayout pairingFrame;
		private FrameLayout retryTipsLayout;
		private ImageView pairingIcon;
		private TextView pairingText;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.add_tips_fl) {//无线匹配
				useRemote = false;
				isWaiting = false;
				countdown = 15;
				startPairing();
			} else if (id == R.id.add_tips_remote_fl) {//遥控匹配
				useRemote = true;
				isWaiting = false;
				countdown = 15;
				startPairing();
			} else if (id == R.id.retry_tips_fl) {//重试
				pairingLayout.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);
				countdown = 15;
				startPairing();
			}
		}

		private boolean useRemote = false;

		private void startPairing() {
			addLinearLayout.setVisibility(View.GONE);
			pairingFrame.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_rotation);
			pairingIcon.setAnimation(animation);
			// isWaiting must be true before the thread starts, or its loop exits at once without
			// counting.
			isWaiting = true;
			pairingText.setText("15");
			new CountdownThread().start();
		}

		private void showRetry() {
			pairingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
		}

		MediaPlayer player;

		/**
		 * Created on the main thread, so its view and player work runs there. Message 2 shows the
		 * count. Message 1 is the timeout: it clears enableFlagU, sends the 8458 stop command and
		 * shows retry.
		 */
		private Handler countdownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UbiaApplication.enableFlagU = false;
					CPPPPChannelManagement.getInstance().Write433Data(
							deviceInfo.deviceUid,
							8458,
							SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
									.parseContent(2, 0, 0, 0, intToByteArray_Little(0)),
							16,nvrChannel);
					showRetry();
				} else if (msg.what == 2) {
					pairingText.setText("" + countdown);
					// Count 14 is the first tick, one second after the start. Only then is
					// enableFlagU raised, the prompt played and the 8458 start command sent, with
					// first argument 1 for remote pairing and 0 for wireless.
					if (countdown == 14) {
						if (soundEnabled) {
							UbiaApplication.enableFlagU = true;
							if (UbiaApplication.isChinese()) {
								player = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connecting_ch1);
							} else {
								player = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connecting);
							}
							player.setLooping(false);
							player.start();
							if (useRemote) {
								CPPPPChannelManagement
										.getInstance()
										.Write433Data(
												deviceInfo.deviceUid,
												8458,
												SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
														.parseContent(1, 0, 0, 0, intToByteArray_Little(0)),
												16, nvrChannel);
							} else {
								CPPPPChannelManagement
										.getInstance()
										.Write433Data(
												deviceInfo.deviceUid,
												8458,
												SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
														.parseContent(0, 0, 0, 0, intToByteArray_Little(0)),
														16, nvrChannel);
							}
							// The prompt player is released 2 seconds after it starts. The null
							// check keeps a second release from running once player has been
							// cleared.
							countdownHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (player != null) {
										player.release();
										player = null;
									}
								}
							}, 2000);
						}
					}
				}
			}
		};

		/**
		 * Ticks once a second while isWaiting holds. From 15 it posts 14 down to 0 as message 2,
		 * waits one more second, then posts message 1 and stops. Clearing isWaiting from outside
		 * is seen only after the current sleep, so one more tick can still be posted.
		 */
		class CountdownThread extends Thread {
			@Override
			public void run() {
				while (isWaiting) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdown--;
					countdownHandler.sendEmptyMessage(2);
					if (countdown == 0) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						countdownHandler.sendEmptyMessage(1);
						isWaiting = false;
					}
				}
				super.run();
			}
		}
	}

	/**
	 * Same pairing outcomes as handler's 8193 case, delivered by LearnCodeDispatcher. Each is
	 * posted through runOnUiThread so popups and toasts run on the main thread. onLearnCode also
	 * clears enableFlagU, and learn start and end only clear it.
	 */
	private void registerSensorCallbacks() {
		sensorManager.setListener(new ListenerRegistry() {
			@Override
			public void onLearnCode(final LearnCode code) {
				SmartHomeListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (addSensorDialog != null) {
							addSensorDialog.dismiss();
						}

						try {

							sSensorInfoType sensorInfo = new sSensorInfoType();
							selectedSensor = sensorInfo;

							addSensorPopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
							progressBar.setVisibility(View.GONE);
							AppLog.logVerboseAt("PushData", "PushData 没有对过");
							UbiaApplication.enableFlagU = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onLearnResult(final LearnCode code) {
				SmartHomeListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (addSensorDialog != null) {
							addSensorDialog.dismiss();
						}
						ToastDialogUtil.showToast(SmartHomeListActivity.this, R.string.ChuanGanQiYiCunZai);
						UbiaApplication.enableFlagU = false;
						AppLog.logVerboseAt("PushData", "PushData 已经对过");
						CPPPPChannelManagement
								.getInstance()
								.Write433Data(
										deviceInfo.deviceUid,
										8458,
										intToByteArray_Little(2),
										4, nvrChannel);
						isWaiting = false;
					}
				});
			}

			@Override
			public void onLearnStart() {
				UbiaApplication.enableFlagU=false;
			}

			@Override
			public void onLearnEnd() {
				UbiaApplication.enableFlagU=false;
			}
		});

	}

	/**
	 * Callbacks required by the implemented interfaces that this screen doesn't use. Each one is
	 * left empty.
	 */
	@Override
	public void onSensorInfo(sSensorInfoType sensorInfo) {}

	@Override
	public void onSystemInfo(DeviceSettings settings) {}

	@Override
	public void onSettingChanged(String uid, int type, int result) {}

	@Override
	public void onDeviceStatus(String uid, int value1, int value2, int value3, int value4, int value5,
			int value6, int value7) {}

	@Override
	public void onAccountInfo(String uid, NvrVersionInfo info) {}

	@Override
	public void onDeviceInfo(String uid, String info, int value1, int value2, int value3) {}

	@Override
	public void onConfigUpdate(String uid, String text1, String text2, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25,
			int value26, int value27) {}

	@Override
	public void onDeviceConfig(String uid, String text1, String text2, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25,
			int value26, int value27) {}

	@Override
	public void onLongConfigUpdate(String uid, String text1, String text2, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25,
			int value26, byte[] data, String text3, String text4, String text5, String text6, String text7,
			int value27) {}

	@Override
	public void onStringConfigUpdate(String uid, String text1, String text2, String text3, String text4, String text5,
			String text6, byte[] data) {}

	@Override
	public void onBinaryData(String uid, byte[] data, int length) {}

	@Override
	public void onFrameData(String uid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, AVFrame frame) {}

	@Override
	public void onTimedData(String uid, byte[] data, int value1, long timestamp, int value2, int value3,
			int value4, int value5) {}

	@Override
	public void onRawData(byte[] data, int value1, int value2, long timestamp) {}

	@Override
	public void onResult(int status) {}

	@Override
	public void onStatusChanged(String uid, int type, int result) {}

	@Override
	public void onDeviceSettings(String uid, String text1, String text2, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10,
			int value11, int value12, int value13, int value14, int value15, int value16, int value17,
			int value18, int value19, int value20, int value21, int value22, int value23, int value24,
			int value25, int value26, byte[] data, String text3, String text4, String text5, String text6,
			String text7, int value27) {}

	@Override
	public void onBinaryReply(String uid, byte[] data, int length) {}

	@Override
	public void onCounter(String uid, int type, int result) {}

	@Override
	public void onPlaybackData(String uid, byte[] data, int length) {}

	@Override
	public void onSwitch(boolean state) {}

	@Override
	public void onSetResolution(String uid, int type, int result) {}

	@Override
	public void onRecording(boolean state) {}

	@Override
	public void onMotion(boolean state) {}

	@Override
	public void onSetBrightness(String uid, int type, int result) {}

	@Override
	public void onSpeaker(boolean state) {}

	@Override
	public void onSetContrast(String uid, int type, int result) {}

	@Override
	public void onSetSaturation(String uid, int type, int result) {}

	@Override
	public void onSetHue(String uid, int type, int result) {}

	@Override
	public void onSetVolume(String uid, int type, int result) {}

	@Override
	public void onSetMicVolume(String uid, int type, int result) {}

	@Override
	public void onSetFlip(String uid, int type, int result) {}

	@Override
	public void onSetMirror(String uid, int type, int result) {}

	@Override
	public void onSetRotation(String uid, int type, int result) {}

	@Override
	public void onSetFrameRate(String uid, int type, int result) {}

	@Override
	public void onSetBitrate(String uid, int type, int result) {}

	@Override
	public void onSetPowerFrequency(String uid, int type, int result) {}

	@Override
	public void onQuality(String uid, int type, int result) {}

	@Override
	public void onRecordStatus(String uid, int type, int result) {}

}
