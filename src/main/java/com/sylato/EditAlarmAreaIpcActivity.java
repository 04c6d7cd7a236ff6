/*
 * Edits either one alarm defence area or one camera preset, depending on the "Activity" extra, and
 * lets the user bind and unbind sensors to it. Requests go out through the
 * CPPPPIPCChannelManagement singleton, either as Write433Data packets built from a command code,
 * an edit command, indexes and a payload, or as the singleton's preset calls. Replies come back on
 * the callback methods this class implements. These repackage them as Messages for one of two
 * Handlers: cmdHandler for area and sensor replies, and presetHandler for preset results. The
 * isAlarmAreaEdit flag, set once in loadIntentData, picks the branch that nearly every click and
 * reply takes. sensorList is shared between the adapter and cmdHandler, which fills it and then
 * refreshes the adapter.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.SensorSettingAdapter;

/**
 * 报警区域编辑
 */
public class EditAlarmAreaIpcActivity extends BaseActivity implements 
		View.OnClickListener, CameraCallbacks.DeviceCallback,
		CameraCallbacks.VideoCallback {
	private static String TAG = "EditAlarmAreaIpcActivity";
	private List<Integer> selectedIndexes;
	/**
	 * Sensors shown in the list. It is created once in initViews and handed to the adapter. After
	 * that it is only cleared or appended to, never reassigned, and cmdHandler calls
	 * notifyDataSetChanged after changing it.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> sensorList;
	private TextView delCameraTv;
	private ListView sensorListView;
	SensorSettingAdapter sensorAdapter;
	private RelativeLayout alarmEditRl;
	private RelativeLayout addDelSensorListRl;
	private TextView alarmAreaTv;
	private TextView titleTv;
	private ImageView backIv;
	private ProgressDialog progressDialog;
	private DeviceInfo cameraInfo = null;
	/**
	 * Replaced by the "AlarmBean" extra in area mode. Its save index identifies the area in every
	 * area packet, and its name bytes are the payload for rename.
	 */
	AVIOCTRLDEFs.sDefenceAreaInfoType alarmBean = new AVIOCTRLDEFs.sDefenceAreaInfoType();
	/**
	 * 0 or 1, kept in step with the switch image and copied into alarmBean's enable byte whenever
	 * the switch is toggled.
	 */
	int alarmEnabled = 0;
	private ImageView alarmEnableIv;
	private TextView commitDelAddTv;
	final int recordSize = 24;
	/**
	 * True for area mode, false for preset mode. loadIntentData sets it before any request is
	 * sent, and most handlers branch on it.
	 */
	boolean isAlarmAreaEdit = true;

	private ImageView guardsSwitchIv;   //定时布防开关
	/**
	 * Loaded in initViews as presetInfo.getCount() == 1 and sent as 1 or 0 in rePresetGuards.
	 */
	private boolean guardsOn = false;  //定时布防是否开启
	private RelativeLayout guardsSwitchRl;
	private RelativeLayout watchTimeRl;
	private EditText timeSecondsEt;    //监视时间
	/**
	 * Filled by presetHandler with one entry per what == 2 message that onStatusFlag produces.
	 */
	private List<SearchResult> presetList = new ArrayList<>(); //预置点列表
	/**
	 * Set from the "PresetInfo" extra only in preset mode; it stays null in area mode.
	 */
	SearchResult presetInfo;
	
	/**
	 * initViews runs before the callbacks are registered. The requests it schedules go out 500 ms
	 * later, so this instance is already registered as the play and system-parameter callback when
	 * the replies arrive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_alarmarea);
		initViews();
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);

	}

	/**
	 * Binds the title bar, the area row and the sensor list, then loads the extras. The preset
	 * check at the end relies on loadIntentData having already set presetInfo.
	 */
	private void initViews() {
		backIv = (ImageView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right2_tv)).setText(R.string.WanCheng);
		((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);
		backIv.setImageResource(R.drawable.selector_back_img);
		backIv.setVisibility(View.VISIBLE);
		delCameraTv = (TextView) findViewById(R.id.del_camera_tv);
		delCameraTv.setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		alarmAreaTv = (TextView) findViewById(R.id.alarm_area_tv);
		alarmEnableIv = (ImageView) findViewById(R.id.alarm_enable_iv);
		alarmEnableIv.setOnClickListener(this);
		selectedIndexes = new ArrayList<Integer>();
		selectedIndexes.clear();
		sensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		sensorList.clear();
		commitDelAddTv = (TextView) findViewById(R.id.commit_del_add_tv);
		sensorListView = (ListView) findViewById(R.id.alllist);
		// cmdHandler changes sensorList and then calls notifyDataSetChanged on this adapter to
		// redraw the rows.
		sensorAdapter = new SensorSettingAdapter(this, this, sensorList);
		sensorListView.setAdapter(sensorAdapter);
		addDelSensorListRl = (RelativeLayout) findViewById(R.id.add_del_sensorlist_rl);
		addDelSensorListRl.setOnClickListener(this);
		alarmEditRl = (RelativeLayout) findViewById(R.id.alarm_edit_rl);
		alarmEditRl.setOnClickListener(this);

		// Must come before the presetInfo test below, because presetInfo is null until this call
		// has read the extras.
		loadIntentData();
		setTitle(R.string.ChuanGanQiGuanLi);

		// The watch-time and guard views are only looked up when the preset is selected. Otherwise
		// timeSecondsEt and guardsSwitchIv stay null, which is why onClick checks timeSecondsEt
		// for null.
		if(presetInfo != null && presetInfo.isSelected()) {  //如果预置点开启了定时布防
			watchTimeRl = (RelativeLayout) findViewById(R.id.watch_time_rl);
			timeSecondsEt = (EditText) findViewById(R.id.time_seconds_et);
			guardsSwitchIv = (ImageView) findViewById(R.id.guards_switch_iv);
			guardsSwitchRl = (RelativeLayout) findViewById(R.id.guards_switch_rlayout);

			watchTimeRl.setVisibility(View.VISIBLE);
			guardsSwitchRl.setVisibility(View.VISIBLE);

			// For example, count 1 turns the switch on; count 0 leaves guardsOn false and the
			// image as the layout defines it.
			guardsOn = presetInfo.getCount() == 1;
			if(guardsOn) {
				guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
			}

			guardsSwitchIv.setOnClickListener(this);
			// The preset's port value is shown as the watch time in seconds. onItemClicked reads
			// this field back, and the done button compares against it.
			timeSecondsEt.setText(presetInfo.getPort() + "");
		}

	}

	/**
	 * Accessors for the area or preset mode flag; the delayed request and the rename dialog read
	 * it through isAlarmAreaEdit().
	 */
	public boolean isAlarmAreaEdit() {
		return isAlarmAreaEdit;
	}

	public void setAlarmAreaEdit(boolean isAreaEdit) {
		this.isAlarmAreaEdit = isAreaEdit;
	}

	
	/**
	 * This requires the "Activity", "dev_uuid" and "dev_uid" extras. The device is matched
	 * case-insensitively on both user and UID. If nothing matches, cameraInfo stays null and the
	 * delayed request below is skipped.
	 */
	private void loadIntentData() {
		Bundle b=getIntent().getExtras();
		String activityName=b.getString("Activity");
		String dev_uuid=b.getString("dev_uuid");
		String dev_uid=b.getString("dev_uid");	
		// The first device whose user and UID both match wins. Later matches are ignored because
		// of the break.
		for (DeviceInfo deviceInfo : DeviceListFragment.allDevices) {
			if (dev_uuid
					.equalsIgnoreCase(deviceInfo.user)
					&& dev_uid.equalsIgnoreCase(deviceInfo.deviceUid)) {
				cameraInfo = deviceInfo;
				break;
			}
		}
		// This is a substring test, so any caller name containing "AlarmAreaListActivity" selects
		// area mode; every other name selects preset mode.
		if (activityName.contains("AlarmAreaListActivity")) {
			setAlarmAreaEdit(true);
			alarmBean = (AVIOCTRLDEFs.sDefenceAreaInfoType) getIntent()
					.getSerializableExtra("AlarmBean");
			((RelativeLayout) findViewById(R.id.alarm_enable_rl))
					.setVisibility(View.VISIBLE);
			// Only 0 counts as disabled. Any non-zero enable byte shows the switch on and sets
			// alarmEnabled to 1.
			if (alarmBean.getbDefenseEnable() == 0) {
				alarmEnableIv
						.setImageResource(R.drawable.setting_switch_off);
				alarmEnabled = 0;

			} else {
				alarmEnableIv
						.setImageResource(R.drawable.setting_switch_on);
				alarmEnabled = 1;

			}

			try {
				// The name bytes are decoded as UTF-8 with any padding kept. showRenameDialog
				// strips '\0' characters before filling its edit field.
				alarmAreaTv.setText(new String(alarmBean.getName(), "UTF-8"));
				titleTv.setText(new String(alarmBean.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Preset mode: the delete row is relabelled, and the area-enable row is hidden because
			// the enable packets key on alarmBean's save index.
			delCameraTv.setText(getString(R.string.ShanChuYuZhiWei));
			setAlarmAreaEdit(false);
			presetInfo = (SearchResult) getIntent()
					.getSerializableExtra("PresetInfo");
			((RelativeLayout) findViewById(R.id.alarm_enable_rl))
					.setVisibility(View.GONE);
			if(presetInfo!=null){
				try {
					alarmAreaTv.setText(presetInfo.getName());
					titleTv.setText(getText(R.string.YuZhiWeiGuanLi));
					((TextView) findViewById(R.id.alarmarea_nam_tv))
							.setText(R.string.YuZhiWeiMingCheng);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		 // After a 500 ms delay, sends command 8450 with edit command 3, and in area mode also
		 // 8456 with edit command 2. Both carry an empty payload, so the length argument is the
		 // bare 16. Elsewhere a payload of n bytes gives n + 16, for example 36 + 16 = 52 for
		 // rename.
		 cmdHandler.postDelayed(new Runnable() {
		 @Override
		 public void run() {
		if (cameraInfo == null) return;
		CPPPPIPCChannelManagement
		.getInstance()
		.Write433Data(
				cameraInfo.deviceUid,
				8450,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
						.parseContent(
								3,
								0,
								0,
								0,
								"".getBytes()), 16);
				if (isAlarmAreaEdit()) {
					CPPPPIPCChannelManagement
							.getInstance()
							.Write433Data(
									cameraInfo.deviceUid,
									8456,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
											.parseContent(
													2,
													0, 0, 0,
													"".getBytes()), 16);
				}
		 }
		 }, 500);	
		
		// The dialog appears at once, before the delayed send. cmdHandler cancels it on an end
		// flag or a zero count, and onStreamData dismisses it on failure.
		showProgressDialog();
	}
	
	/**
	 * Holds a new preset name until presetHandler gets what 996 and copies it into presetInfo.
	 */
	String pendingPresetName = "";

	Runnable modifyFailRunnable = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			showShortToast(R.string.XiuGaiShiBai);
		}
	};

	/**
	 * Each call builds a new dialog and stores it in progressDialog, so later cancel or dismiss
	 * calls reach only the most recent dialog.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao)
				.toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Drops the device reference before leaving.
			case R.id.left_ll:
				cameraInfo = null;
				finish();
				break;
			// The guard time is sent only in preset mode when cameraInfo.getCK() == 1, the preset
			// index is 31, and the trimmed field differs from the stored port. For example, port
			// 60 and field "90" sends; field "60" does not. The screen finishes in every case,
			// even when onItemClicked rejects the input with a toast.
			case R.id.right2_tv:
				if(!isAlarmAreaEdit && cameraInfo.getCK() == 1 && presetInfo != null && presetInfo.getIndex() == 31 && timeSecondsEt != null && !(presetInfo.getPort() + "").equals(timeSecondsEt.getText().toString().trim())) {
					onItemClicked(presetInfo.getName());
				}
				finish();
				break;
			case R.id.guards_switch_iv:   //定时布防
				// Only preset 31 reacts. The new switch state is sent at once through
				// onItemClicked, with the current preset name and watch time.
				if(!isAlarmAreaEdit && presetInfo != null && presetInfo.getIndex() == 31) {
					guardsOn = !guardsOn;
					if (guardsOn) {
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
					} else {
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
					}
					onItemClicked(presetInfo.getName());
				}
				break;
			case R.id.alarm_edit_rl:  //修改防区名称
				showRenameDialog();
				break;
			// Saves the displayed name into alarmBean and requests the full sensor list again
			// (8450, edit command 3). It clears sensorList after the send, so cmdHandler rebuilds
			// the list from the reply records.
			case R.id.add_del_sensorlist_rl:
				sensorListView.setVisibility(View.VISIBLE);
			
				commitDelAddTv.setText(getText(R.string.TianJiaShanChuChuanGanQ));
				alarmBean.setName(alarmAreaTv.getText().toString().trim().getBytes());
				delCameraTv.setVisibility(View.VISIBLE);
				CPPPPIPCChannelManagement
						.getInstance()
						.Write433Data(cameraInfo.deviceUid,
								8450,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
										.parseContent(
												3,
												0, 0, 0, "".getBytes()), 16);
				sensorList.clear();
				showProgressDialog();
				break;
			case R.id.alarm_enable_iv:  //防区开关
				// Both directions send code 8458 with alarmBean's save index: edit command 6 with
				// 4 when disabling, and edit command 5 with 0 when enabling. The image and
				// alarmEnabled change before any reply arrives.
				if (alarmEnabled == 1) {
					alarmEnableIv
							.setImageResource(R.drawable.setting_switch_off);
					alarmEnabled = 0;
					alarmBean.setbDefenseEnable((byte) alarmEnabled);
					CPPPPIPCChannelManagement
							.getInstance()
							.Write433Data(cameraInfo.deviceUid,
									8458,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
											.parseContent(
													6,
													4, alarmBean.getSaveIndex(),
													0, "".getBytes()), 16);

				} else {
					alarmEnableIv
							.setImageResource(R.drawable.setting_switch_on);
					alarmEnabled = 1;
					alarmBean.setbDefenseEnable((byte) alarmEnabled);
					CPPPPIPCChannelManagement
							.getInstance()
							.Write433Data(cameraInfo.deviceUid,
									8458,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
											.parseContent(
													5,
													0, alarmBean.getSaveIndex(),
													0, "".getBytes()), 16);
				}

				break;
			case R.id.del_camera_tv:  //删除防区／预置点
				showProgressDialog();
				Log.i("kk", isAlarmAreaEdit + "====isAlarmAreaEdit");
				// Area delete sends 8454, edit command 0, with the save index both in the header
				// and as a little-endian int payload. Preset delete goes through delPresetOne,
				// whose result returns through onSpeaker as presetHandler what 998 or 1000.
				if(isAlarmAreaEdit){
					CPPPPIPCChannelManagement
					.getInstance()
					.Write433Data(
							cameraInfo.deviceUid,
							8454,
							AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
									.parseContent(
											0,
											0,
											alarmBean.getSaveIndex(),
											0,
											Packet.intToByteArray_Little(alarmBean.getSaveIndex())),
							16);
				}else{
					CPPPPIPCChannelManagement.getInstance().delPresetOne(cameraInfo.deviceUid, presetInfo.getIndex());
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Reacts to one sensor row's new check state and remembers the row in selectedSensor.
	 * Unchecking in preset mode removes the sensor from the preset. Unchecking in area mode
	 * deletes it only if its defence index equals this area's save index; otherwise nothing is
	 * sent. Checking adds the sensor to the area (8456, edit command 6) or to the preset.
	 */
	public void onSensorChecked(AVIOCTRLDEFs.sSensorInfoType item, boolean isChecked) {
		selectedSensor = item;
		AppLog.logVerboseAt("R", "-- setOnClickListener sav checksensor =" + isChecked);
		if(!isChecked){  //未选
			if(!isAlarmAreaEdit){
				CPPPPIPCChannelManagement.getInstance().sensorDelPreset(cameraInfo.deviceUid,(byte) presetInfo.getIndex(),item.getbSensorIndex(),0);
				return;
			}
			if (isCurrentDefence(item.getbDefenceIndex())) {
				deleteSensor(item.getbSensorIndex());
				return;
			}
		}else{//已选
			if (isAlarmAreaEdit) {
				// The payload pairs alarmBean's save index with the sensor index. Its length is
				// tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize, and the packet length adds the 16
				// header bytes.
				CPPPPIPCChannelManagement
						.getInstance()
						.Write433Data(cameraInfo.deviceUid,// 添加传感器到防区
								8456,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
										.parseContent(
												6,
												AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize,
												0,
												1,
												AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT
														.parsesDefenceAreaList(
																alarmBean.getSaveIndex(),
																item.getbSensorIndex())),
								AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize + 16);
			}else{
				CPPPPIPCChannelManagement.getInstance().sensorAddPreset(cameraInfo.deviceUid,presetInfo.getIndex(),item.getbSensorIndex(),0);
			}
		}
	}


	/**
	 * Builds the same packet as adding a sensor to the area, but with edit command 0. The result
	 * is always false.
	 */
	private boolean deleteSensor(int sensorIdex) {
		AppLog.logVerboseAt("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set del one sensor saveindex = " + (sensorIdex & 0xff) + " AlarmBean.getSaveIndex()=" + alarmBean.getSaveIndex());
		CPPPPIPCChannelManagement
				.getInstance()
				.Write433Data(cameraInfo.deviceUid,// 删除单个防区中所选传感器数据
						8456,
						AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
								.parseContent(
										0,
										AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize,
										0,
										1,
										AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT
												.parsesDefenceAreaList(
														alarmBean.getSaveIndex(),
														sensorIdex)),
						AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize + 16);
		return false;
	}

	/**
	 * Compares against the area save index in area mode, or the preset index in preset mode.
	 */
	public boolean isCurrentDefence(int index) {
		if (isAlarmAreaEdit) {
			return alarmBean.getSaveIndex() == index;
		} else {
			return presetInfo.getIndex() == index;
		}
	}

	/**
	 * Linear search by sensor index. cmdHandler uses it to skip records already in sensorList when
	 * an area's sensor list arrives.
	 */
	private boolean hasSensor(AVIOCTRLDEFs.sSensorInfoType item) {
		for (AVIOCTRLDEFs.sSensorInfoType s : sensorList) {
			if (s.getbSensorIndex() == item.getbSensorIndex()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared rename dialog for both modes. It is pre-filled from alarmBean's name with '\0'
	 * characters removed, and its title depends on the mode.
	 */
	private void showRenameDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		View view = dlg.getLayoutInflater().inflate(R.layout.item_camera_name_change,
				(ViewGroup) null);
		dlg.setView(view);

		final EditText nameEt = (EditText) view.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		TextView dialogTitleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		try {
			String name = new String(alarmBean.getName(), "UTF-8");
			name = name.replaceAll("\0", "");
			if (isAlarmAreaEdit()) {
				dialogTitleTv.setText(getText(R.string.XiuGaiFangQuMingCheng));
			} else {
				dialogTitleTv.setText(getText(R.string.QingShuRuYuZhiWeiMC));
			}

			nameEt.setText(name);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects blank input. The second emptiness test below repeats the same check on
				// the same trimmed text.
				String newName = nameEt.getText().toString().trim();
				if (newName.length() <= 0) {
					Toast.makeText(EditAlarmAreaIpcActivity.this, getText(R.string.QingShuRuMingCheng).toString().trim(), Toast.LENGTH_SHORT).show();
					return;
				}
				String name = newName.toString().trim();
				if (name == null || name.length() <= 0) {
					ToastDialogUtil.showToast(EditAlarmAreaIpcActivity.this,
							getString(R.string.QingShuRuMingCheng));
					return;
				}

				// The encoded name must stay under 32 bytes. For example, ten characters of three
				// UTF-8 bytes each make 30 bytes and pass, while eleven make 33 and are rejected.
				if (name != null && name.getBytes().length >= 32) {
					ToastDialogUtil.showToast(EditAlarmAreaIpcActivity.this,
							getString(R.string.QingShuRuXiaoYu32GZJ));
					return;
				}

				// Area rename sends 8454 with edit command 5 and the 36-byte area record, so the
				// packet length is 36 + 16 = 52. The dialog closes without waiting for a reply.
				if (isAlarmAreaEdit()) {
					alarmBean.setName(newName.getBytes());
					CPPPPIPCChannelManagement
							.getInstance()
							.Write433Data(
									cameraInfo.deviceUid,
									8454,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
											.parseContent(
													5,
													36,
													0,
													1,
													alarmBean
															.GetsDefenceAreaInfoType()),
									52);
					dlg.dismiss();
				} else {
					// isSelected is the same condition under which initViews created the
					// watch-time field, and onItemClicked reads that field. Other presets are
					// renamed with rePreset, and the name waits in pendingPresetName for the what
					// 996 result.
					if (presetInfo.isSelected()) {
						onItemClicked(newName);
					} else {
						pendingPresetName = newName;
						CPPPPIPCChannelManagement.getInstance().rePreset(cameraInfo.deviceUid, newName.trim(), presetInfo.getIndex());
					}

					dlg.dismiss();
				}
			}

		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	@Override
	protected void onDestroy() {
		// Clears the device reference. Callbacks posted after this point still reach the Handlers.
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (cameraInfo != null) {
			cameraInfo = null;
		}
	}

	/**
	 * Handles preset results on the main thread. What 2 comes from onStatusFlag; 996, 998 and 1000
	 * come from onMotion and onSpeaker after 100 ms. Every case except 2 acts only in preset mode.
	 */
	private Handler presetHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String presetName = data.getString("presetName");
			int presetIndex = data.getInt("presetIndex");
			switch(msg.what){
				case 2:
					// This local presetInfo shadows the field; the field is reached below through
					// EditAlarmAreaIpcActivity.this.
					SearchResult presetInfo = new SearchResult();
					presetInfo.setName(presetName);
					presetInfo.setIndex(presetIndex);
					presetList.add(presetInfo);
					Log.i("presetInfo","name = " + presetName + ", index = " + presetIndex);
					break;
				case 999:   //添加成功
					if(!isAlarmAreaEdit) {
						showShortToast(R.string.TianJiaChengGong);
						if(progressDialog.isShowing()){
							progressDialog.cancel();
						}
					}
					break;
				case 998:  //删除成功
					if(!isAlarmAreaEdit) {
						showShortToast(R.string.ShanChuChengGong);
						if(progressDialog.isShowing()){
							progressDialog.cancel();
						}
						// A successful preset delete closes the screen.
						finish();
					}
					break;
				case 996:  //修改成功
					if(!isAlarmAreaEdit) {
						showShortToast(R.string.XiuGaiChengGong);
						// Commits the name held since the rename request and shows it.
						EditAlarmAreaIpcActivity.this.presetInfo.setName(pendingPresetName);
						alarmAreaTv.setText(EditAlarmAreaIpcActivity.this.presetInfo.getName());
					}
					break;
				case 1000: //操作失败
					if(!isAlarmAreaEdit) {
						showShortToast(R.string.CaoZuoShiBai);
						// On failure both labels go back to the preset's stored name.
						alarmAreaTv.setText(EditAlarmAreaIpcActivity.this.presetInfo.getName());
						titleTv.setText(EditAlarmAreaIpcActivity.this.presetInfo.getName());
						if(progressDialog.isShowing()){
							progressDialog.cancel();
						}
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * A negative channel means the request failed: the dialog is dismissed and a toast shown on
	 * the UI thread. Otherwise the fields are packed under the keys cmdHandler reads (data,
	 * Eventtype, SaveIndex, Allcounts, EndFlag), and the message's what is set to the command
	 * code.
	 */
	@Override
	public void onStreamData(String id, byte[] bytes, int what, int eventType, int allcouts, int index, int lastOne, int y, int channel) {
		AppLog.logDebugAt("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype="
				+ what);
		if(channel<0){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					showShortToast(R.string.HuoQuShuJuShiBai);
				}
			});
		}else {
			Bundle b = new Bundle();
			b.putByteArray("data", bytes);
			b.putInt("Eventtype", eventType);
			b.putInt("SaveIndex",index);
			b.putInt("Allcounts",allcouts);
			b.putInt("EndFlag",lastOne);
			Message m = new Message();
			m.what = what;
			m.setData(b);
			cmdHandler.sendMessage(m);
		}
	}

	/**
	 * Reads bytes[16], so the array needs at least 17 bytes. SaveIndex, Allcounts and EndFlag are
	 * not set, so cmdHandler reads them as 0. For example, what 8451 with Eventtype 3 takes the
	 * allcounts == 0 branch, cancels the dialog and parses no records.
	 */
	@Override
	public void onRecordData(String id, byte[] bytes, int what, int eventType, int timeOfDaySec, int y1, int y2, int status, int alarmChannel) {
		AppLog.logDebugAt("ddd",
				"xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="
						+ what);
		if(status >= 0) {
			Bundle b = new Bundle();
			b.putInt("alarm_mode", bytes[16]);
			b.putByteArray("data", bytes);
			b.putString("requestDevice", id);
			b.putInt("cmdtype", what);
			b.putInt("Eventtype", eventType);
			b.putInt("t_of_day_sec", timeOfDaySec);
			b.putInt("alarmChannel", alarmChannel);
			Message m = new Message();
			m.what = what;
			m.setData(b);
			cmdHandler.sendMessage(m);
		}
	}
	/**
	 * Same packing as onRecordData, with the same missing keys; only messages with status >= 0 are
	 * forwarded.
	 */
	@Override
	public void onStreamDataEx(String id, byte[] bytes, int what, int eventType,
							   int timeOfDaySec, int y, int y1, int y2, int status, int alarmChannel) {
		AppLog.logDebugAt("ddd",
				"xiao callBack_PushEventData  this.handler.sendMessage(cmdtype="
						+ what);
		if (status >= 0) {
			Bundle b = new Bundle();
			b.putInt("alarm_mode", bytes[16]);
			b.putString("requestDevice", id);
			b.putByteArray("data", bytes);
			b.putInt("cmdtype", what);
			b.putInt("Eventtype", eventType);
			b.putInt("t_of_day_sec", timeOfDaySec);
			b.putInt("alarmChannel", alarmChannel);

			Message m = new Message();
			m.what = what;
			m.setData(b);
			if (cmdHandler != null) {
				cmdHandler.sendMessage(m);
			}
		}
	}
	boolean presetSaved = false;
	/**
	 * A true flag only sets presetSaved. Otherwise each call passes one preset name and index to
	 * presetHandler as what 2, which adds it to presetList.
	 */
	@Override
	public void onStatusFlag(String s, int i,boolean saved) {
		if(saved){
			presetSaved = true;
		}else {
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("presetName", s);
			b.putInt("presetIndex", i);
			msg.setData(b);
			presetHandler.sendMessage(msg);
		}
	}

	/**
	 * Reports the preset delete result: 998 on success, 1000 on failure, each delivered 100 ms
	 * later.
	 */
	@Override
	public void onSpeaker(boolean saved) {
		if(saved){
			presetHandler.sendEmptyMessageDelayed(998,100);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000,100);
		}
	}

	/**
	 * Reports the preset rename result: 996 on success, 1000 on failure, each delivered 100 ms
	 * later.
	 */
	@Override
	public void onMotion(boolean saved) {
		if(saved){
			presetHandler.sendEmptyMessageDelayed(996,100);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000,100);
		}
	}

	/**
	 * Sends the guard settings, always for preset 31: the given name, guardsOn as 1 or 0, and the
	 * watch time. An empty field or a value above 300 is rejected with a toast. For example, "300"
	 * is sent and "301" is refused. The name is stored first, so a later what 996 can apply it.
	 */
	private void onItemClicked(String presetName){
		this.pendingPresetName = presetName;

		String timeData = timeSecondsEt.getText().toString().trim();
		if(timeData.isEmpty()){
			ToastDialogUtil.showToast(EditAlarmAreaIpcActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
			return;
		}
		int timeSeconds = Integer.valueOf(timeData);
		if(timeSeconds > 300) {
			ToastDialogUtil.showToast(EditAlarmAreaIpcActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
			return;
		}

		CPPPPIPCChannelManagement.getInstance().rePresetGuards(cameraInfo.deviceUid, presetName, 31, guardsOn ? 1 : 0, timeSeconds);
	}

	/**
	 * The remaining callbacks of the implemented interfaces have no work on this screen and stay
	 * empty.
	 */
	@Override
	public void onSystemInfo(DeviceSettings settings) {

	}

	@Override
	public void onSettingChanged(String devId, int type, int status) {

	}

	@Override
	public void onDeviceStatus(String id, int type,int y, int status, int y1,int y2,int y3,int y4) {

	}

	@Override
	public void onAccountInfo(String id, NvrVersionInfo info) {

	}

	@Override
	public void onDeviceInfo(String id, String id1, int y, int y1, int y2) {

	}

	@Override
	public void onConfigUpdate(String y, String str1, String str2, int y1, int y2, int y3, int y4, int y5, int y6, int y7, int y8, int y9, int y10, int y11, int y12, int y13, int y14, int y15, int y16, int y17, int y18, int y19, int y20, int y21, int y22, int y23, int y24, int y25, int y26, int y27) {

	}

	/** The same configuration as the live view reports it; nothing to do here either. */
	@Override
	public void onDeviceConfig(String y, String str1, String str2, int y1, int y2, int y3, int y4, int y5, int y6, int y7, int y8, int y9, int y10, int y11, int y12, int y13, int y14, int y15, int y16, int y17, int y18, int y19, int y20, int y21, int y22, int y23, int y24, int y25, int y26, int y27) {

	}

	@Override
	public void onLongConfigUpdate(String y, String id, String id1, int y1, int y2, int y3, int y4, int y5, int y6, int y7, int y8, int y9, int y10, int y11, int y12, int y13, int y14, int y15, int y16, int y17, int y18, int y19, int y20, int y21, int y22, int y23, int y24, int y25, int y26, byte[] bytes, String str1, String str2, String str3, String str4, String s5, int y27) {

	}

	@Override
	public void onDeviceSettings(String y, String id, String id1, int y1, int y2, int y3, int y4, int y5, int y6, int y7, int y8, int y9, int y10, int y11, int y12, int y13, int y14, int y15, int y16, int y17, int y18, int y19, int y20, int y21, int y22, int y23, int y24, int y25, int y26, byte[] bytes, String str1, String str2, String str3, String str4, String s5, int y27) {

	}

	@Override
	public void onStringConfigUpdate(String id, String str1, String str2, String str3, String str4, String s5, String s6, byte[] bytes) {

	}

	@Override
	public void onBinaryData(String id, byte[] bytes, int y1) {

	}

	@Override
	public void onBinaryReply(String id, byte[] bytes, int y1) {

	}

	@Override
	public void onEnableFlag(boolean isEnable) {

	}

	@Override
	public void onCounter(String id, int left, int reset) {

	}

	@Override
	public void onFrameData(String id, byte[] bytes, int y1, int y2, int y3, int y4, int y5, AVFrame frame) {

	}

	@Override
	public void onPlaybackData(String id, byte[] bytes, int y1) {

	}

	@Override
	public void onSwitch(boolean isSwitch) {

	}

	@Override
	public void onRecording(boolean isOn) {

	}

	@Override
	public void onSetResolution(String id, int y1, int y2) {

	}

	@Override
	public void onSetBrightness(String id, int y1, int y2) {

	}

	@Override
	public void onSetContrast(String id, int y1, int y2) {

	}

	@Override
	public void onSetSaturation(String id, int y1, int y2) {

	}

	@Override
	public void onSetHue(String id, int y1, int y2) {

	}

	@Override
	public void onSetVolume(String id, int y1, int y2) {

	}

	@Override
	public void onSetMicVolume(String id, int y1, int y2) {

	}

	@Override
	public void onSetFlip(String id, int y1, int y2) {

	}

	@Override
	public void onSetMirror(String id, int y1, int y2) {

	}

	@Override
	public void onSetRotation(String id, int y1, int y2) {

	}

	@Override
	public void onSetFrameRate(String id, int y1, int y2) {

	}

	@Override
	public void onSetBitrate(String id, int y1, int y2) {

	}

	@Override
	public void onSetPowerFrequency(String id, int y1, int y2) {

	}

	@Override
	public void onQuality(String id, int y1, int y2) {

	}

	@Override
	public void onRecordStatus(String id, int y1, int y2) {

	}

	@Override
	public void onConnectionToggle(boolean isConnect) {

	}

	@Override
	public void onRawData(byte[] bytes, int y1, int y2, long y3) {

	}

	@Override
	public void onTimedData(String id, byte[] bytes, int y1, long y2, int y3, int y4, int y5, int y6) {

	}

	@Override
	public void onResult(int result) {

	}

	@Override
	public void onStatusChanged(String s, int i, int i2) {

	}

	/**
	 * The last sensor passed to onSensorChecked.
	 */
	private AVIOCTRLDEFs.sSensorInfoType selectedSensor;
	/**
	 * Parses area and sensor replies on the main thread, keyed by command code (msg.what) and edit
	 * command (Eventtype). editState starts at 0 and is reset to 0 whenever an end flag arrives in
	 * the branches that test it.
	 */
	private Handler cmdHandler = new Handler() {
		private int editState;

		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			bd.getString("requestDevice");
			int editCmd = bd.getInt("Eventtype");
			int saveIndex = bd.getInt("SaveIndex");
			int allcounts = bd.getInt("Allcounts");
			byte[] dataBytes = bd.getByteArray("data");
			int endFlag = bd.getInt("EndFlag");
			// A message whose bundle lacks "data" cancels the dialog and is otherwise ignored.
			if (dataBytes == null) {
				AppLog.logVerboseAt("R",
						"--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				return;
			}

			switch (msg.what) {
				case 8451:
					AppLog.logErrorAt(
							"R",
							"SensorListActivity get cmd operation  EditCmd="
									+ editCmd + "   SaveIndex = \t" + saveIndex
									+ "   Endflag" + endFlag);
					switch (editCmd) {
						case 1:
							if (endFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								ToastDialogUtil.showToast(
										EditAlarmAreaIpcActivity.this,
										R.string.ShanChuChengGong);
							}
							break;
						case 2:
							if (endFlag == 1) {
								if (sensorList != null && sensorList.size() > 0) {
									if (editState == 2) {
										ToastDialogUtil.showToast(
												EditAlarmAreaIpcActivity.this,
												R.string.XiuGaiChengGong);
										sensorAdapter.notifyDataSetChanged();
									}
								}
								if (editState == 1) {
									ToastDialogUtil.showToast(
											EditAlarmAreaIpcActivity.this,
											R.string.TianJiaChengGong);
								}
								editState = 0;
							}
							break;
						case 3:
							// 获取所有传感器信息，每条记录 40 字节
							if (endFlag == 1 || allcounts == 0) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								sensorAdapter.notifyDataSetChanged();
								break;
							}

							// The loop stops at allcounts or at the end of the data, whichever
							// comes first. For example, allcounts 5 with 160 bytes parses records
							// 0 to 3, because a fifth record would need 200 bytes.
							for (int i = 0; i < allcounts && (i + 1) * 40 <= dataBytes.length; i++) {
								byte[] nsensorByte = new byte[40];

								System.arraycopy(dataBytes, i * nsensorByte.length,
										nsensorByte, 0, nsensorByte.length);

								AVIOCTRLDEFs.sSensorInfoType nsensorGET_ALL = new AVIOCTRLDEFs.sSensorInfoType(
										nsensorByte);
								AppLog.logVerboseAt("", "nsensorGET_ALL index "
										+ nsensorGET_ALL.getbSensorIndex());
								sensorList.add(nsensorGET_ALL);
								// A row is marked selected when it belongs to this area (defence
								// index equals the save index) or to this preset (preset index
								// equals the preset's index).
								if (isAlarmAreaEdit) {
									AppLog.logVerboseAt("R",
											"防区列表中添加："
													+ nsensorGET_ALL.getbSensorIndex());
									if (nsensorGET_ALL.getbDefenceIndex() == alarmBean
											.getSaveIndex()) {
										nsensorGET_ALL.isSelect = true;
									} else {
										nsensorGET_ALL.isSelect = false;
									}

								} else {

									AppLog.logVerboseAt("R",
											"预置位列表中添加："
													+ nsensorGET_ALL.getbSensorIndex()
													+ "   nsensorGET_ALL.getbPresetIndex()="
													+ nsensorGET_ALL
													.getbPresetIndex()
													+ "   getPresetIndex="
													+ presetInfo.getIndex());
									if (nsensorGET_ALL.getbPresetIndex() == presetInfo
											.getIndex()) {
										nsensorGET_ALL.isSelect = true;
									} else {
										nsensorGET_ALL.isSelect = false;
									}
								}

							}
							break;
						case 4:
							if (endFlag == 1 && progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							break;
						default:
							break;
					}
					break;
				case 8455:
					switch (editCmd) {
						case 0:
							if (endFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								ToastDialogUtil.showToast(
										EditAlarmAreaIpcActivity.this,
										R.string.ShanChuChengGong);
								// A successful area delete closes the screen.
								finish();
							}
							break;
						case 2:
							if (endFlag == 1 || allcounts == 0) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								sensorAdapter.notifyDataSetChanged();
								break;
							}
							break;
						case 3:
							if (endFlag == 1 && progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							break;
						case 5:
							// Without the end flag, the first 36 bytes are parsed as an area
							// record and its name is shown in both labels. Shorter data is
							// ignored.
							if (endFlag == 1) {
								ToastDialogUtil.showToast(
										EditAlarmAreaIpcActivity.this,
										R.string.XiuGaiChengGong);
							} else {
								byte[] AlarmAreaDatabytes = new byte[36];
								if (dataBytes.length < AlarmAreaDatabytes.length) {
									break;
								}
								System.arraycopy(dataBytes, 0, AlarmAreaDatabytes, 0,
										AlarmAreaDatabytes.length);
								AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaData = new AVIOCTRLDEFs.sDefenceAreaInfoType(
										AlarmAreaDatabytes);
								try {
									AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + new String(AlarmAreaData.getName(), "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								alarmAreaTv.setText(new String(AlarmAreaData
										.getName()));
								titleTv.setText(new String(AlarmAreaData
										.getName()));
							}
							break;
						default:
							break;
					}
					break;
				case 8457:
					switch (editCmd) {
						case 0:
							if (endFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								ToastDialogUtil.showToast(
										EditAlarmAreaIpcActivity.this,
										R.string.ShanChuChengGong);
							}
							break;
						case 1:
							if (endFlag == 1 && progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							break;
						case 2:
							// 获取防区下绑定的传感器列表，每条记录 40 字节
							if (endFlag == 1 || allcounts == 0) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								sensorAdapter.notifyDataSetChanged();
								break;
							}
							// Same 40-byte record walk as the full sensor list, but sensors
							// already in sensorList are skipped, and rows are only ever marked
							// selected here, never unmarked.
							for (int i = 0; i < allcounts && (i + 1) * 40 <= dataBytes.length; i++) {
								byte[] nsensorByte = new byte[40];
								System.arraycopy(dataBytes, i * nsensorByte.length,
										nsensorByte, 0, nsensorByte.length);
								AVIOCTRLDEFs.sSensorInfoType nsensorGET_ALL = new AVIOCTRLDEFs.sSensorInfoType(nsensorByte);
								AppLog.logVerboseAt("", "IOTYPE_USER_IPCAM_EDIT_ALARM_AREA_SENSOR_LIST_RSP nsensorGET_ALL index "
										+ nsensorGET_ALL.getbSensorIndex());
								if (hasSensor(nsensorGET_ALL)) {
									continue;
								}
								sensorList.add(nsensorGET_ALL);
								if (isAlarmAreaEdit) {
									AppLog.logVerboseAt("R",
											"防区列表中添加："
													+ nsensorGET_ALL.getbSensorIndex());
									if (nsensorGET_ALL.getbDefenceIndex() == alarmBean
											.getSaveIndex()) {
										nsensorGET_ALL.isSelect = true;
									}
								} else {

									AppLog.logVerboseAt("R",
											"预置位列表中添加："
													+ nsensorGET_ALL.getbSensorIndex()
													+ "   nsensorGET_ALL.getbPresetIndex()="
													+ nsensorGET_ALL
													.getbPresetIndex()
													+ "   getPresetIndex="
													+ presetInfo.getIndex());
									if (nsensorGET_ALL.getbPresetIndex() == presetInfo
											.getIndex()) {
										nsensorGET_ALL.isSelect = true;
									}
								}
							}
							break;
						case 3:
							if (endFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								break;
							}
							byte[] nsensorGET_ALLbyte = new byte[40];
							int offset = 24;
							// The record starts at byte 24, so the data must hold at least 24 + 40
							// = 64 bytes before it is copied.
							if (dataBytes.length >= offset + nsensorGET_ALLbyte.length) {
								System.arraycopy(dataBytes, offset, nsensorGET_ALLbyte, 0,
										nsensorGET_ALLbyte.length);
								new AVIOCTRLDEFs.sSensorInfoType(nsensorGET_ALLbyte);
							}
							sensorAdapter.notifyDataSetChanged();
							break;
						case 4:
							if (endFlag == 1 && progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							break;
						case 5:
							if (endFlag == 1) {
								if (sensorList != null && sensorList.size() > 0) {
									if (editState == 2) {
										ToastDialogUtil.showToast(
												EditAlarmAreaIpcActivity.this,
												R.string.XiuGaiChengGong);
										sensorAdapter.notifyDataSetChanged();
									}
								}
								if (editState == 1) {
									ToastDialogUtil.showToast(
											EditAlarmAreaIpcActivity.this,
											R.string.TianJiaChengGong);
								}
								editState = 0;
							}
							break;
						case 6:
							if (endFlag == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								ToastDialogUtil.showToast(
										EditAlarmAreaIpcActivity.this,
										R.string.ShanChuChengGong);
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}

	};

}
