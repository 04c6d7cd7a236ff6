/*
 * Lets the user name a new defence area, set its enable switch and send it to a device, then
 * closes once the device reports completion. initViews builds the views, registers this activity
 * as the callback on the shared channel manager and resolves the device from intent extras. The
 * confirm button validates the name and writes the area record with command 8454. Device replies
 * arrive through three callbacks, which pack their arguments into a Bundle keyed by operation type
 * and post it to handler. Negative result codes instead run updateFailedTask on the UI thread.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.SensorSettingAdapter;

/**
 * 添加布撤防区
 */
public class AddAlarmAreaIpcActivity extends BaseActivity implements
		View.OnClickListener, CameraCallbacks.DeviceCallback {
	private static String TAG = AddAlarmAreaIpcActivity.class.getSimpleName();
	private ImageView backButton;
	private TextView titleView;
	private TextView confirmView;
	private ListView listView;
	SensorSettingAdapter adapter;
	/**
	 * Backs the adapter. handleMessage appends parsed sensor records to this same instance and
	 * then notifies the adapter, so it must not be reassigned after the adapter is built.
	 */
	private List<sSensorInfoType> sensorList;
	private ProgressDialog progressDialog;
	private EditText areaNameEdit;
	private ImageView enableSwitch;
	private DeviceInfo device = null;
	/**
	 * Reused on each confirm: setName and setbDefenseEnable overwrite its fields just before it is
	 * serialized.
	 */
	AVIOCTRLDEFs.sDefenceAreaInfoType areaInfo = new AVIOCTRLDEFs.sDefenceAreaInfoType();
	// 报警状态
	int alarmEnabled = 0;
	private List<Integer> sensorIndexes;
	private List<sSensorInfoType> sensorCache;
	
	final int maxSensorCount  = 24;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alarmarea);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton =  findViewById(R.id.back);
		titleView =  findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.ChuangJianFangQu));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		confirmView =  findViewById(R.id.right2_tv);
		confirmView.setVisibility(View.VISIBLE);
		confirmView.setText(getResources().getString(R.string.QueDing));
		// On models for which isModelSetG is true, the confirm text is drawn white; other models
		// keep the layout color.
		if (DeviceFeatureFlags.isModelSetG() ) {
			confirmView.setTextColor(getResources().getColor(R.color.white));
		}
		confirmView.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// 区域名编辑框初始化
		areaNameEdit = (EditText) findViewById(R.id.camera_areaname_et);
		// 区域状态切换按钮
		enableSwitch = (ImageView) findViewById(R.id.alarm_enable_iv);
		enableSwitch.setOnClickListener(this);

		sensorIndexes = new ArrayList<Integer>();
		sensorIndexes.clear();
		// 传感器视图
		sensorList = new ArrayList<sSensorInfoType>();
		sensorList.clear();
		// 传感器缓存
		sensorCache = new ArrayList<sSensorInfoType>();
		sensorCache.clear();
		// 初始化视图
		listView =  findViewById(R.id.list);
		adapter = new SensorSettingAdapter(this, this, sensorList);
		listView.setAdapter(adapter);
		// 设置设备参数的回调函数
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// Runs before any click can happen, so device is either resolved or left null; when it is
		// null, confirm does nothing after the name checks.
		findDevice();
		setTitle(R.string.ChuanGanQiGuanLi);
		initProgressDialog();
	}

	/**
	 * handleMessage and updateFailedTask only cancel or dismiss this dialog; the cancels are
	 * guarded by isShowing.
	 */
	public void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao)
				.toString());
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Compares the "dev_uuid" extra with d.user and the "dev_uid" extra with d.deviceUid, ignoring
	 * case. It keeps the first device in DeviceListFragment.allDevices that matches both; with no
	 * match, device stays null.
	 */
	private void findDevice() {
		Bundle b = this.getIntent().getExtras();
		String user = b.getString("dev_uuid");
		String deviceId = b.getString("dev_uid");
		for (DeviceInfo d : DeviceListFragment.allDevices) {
			if (user.equalsIgnoreCase(d.user) && deviceId.equalsIgnoreCase(d.deviceUid)) {
				this.device = d;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv:
			// The name is trimmed before both checks, so input made only of spaces counts as
			// empty.
			String toastStr = areaNameEdit.getText().toString().trim();
			if (toastStr.length() <= 0) {
				Toast.makeText(this,
						getText(R.string.QingShuRuFangQuMingC).toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The limit counts bytes in the platform default charset, not characters. For example,
			// 31 ASCII letters pass, while 11 characters of three UTF-8 bytes each (33 bytes) are
			// rejected.
			if (toastStr != null && toastStr.getBytes().length >= 32) {
				ToastDialogUtil.showToast(this,
						getString(R.string.QingShuRuXiaoYu32GZJ));
				return;
			}
			if (device == null) {
				return;
			}
			AppLog.logVerboseAt("PushData", "PushData 已经对过");
			// The area name bytes and the switch state go into the defence area record sent to the device; the activity
			// only finishes once the device reports completion (case 6 of 8455).
			areaInfo.setName(toastStr.getBytes());
			areaInfo.setbDefenseEnable((byte) alarmEnabled);
			// The arguments 6, 36, 0, 1 and 52 are passed as they stand. The record bytes come
			// from GetsDefenceAreaInfoType, read after the two setters above.
			CPPPPIPCChannelManagement.getInstance().Write433Data(
					device.deviceUid, 8454,
					SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
							6,
							36,
							0,
							1,
							areaInfo.GetsDefenceAreaInfoType()), 52);
	
			// This toast appears as soon as Write433Data returns, whatever the device later
			// replies.
			Toast.makeText(this, getText(R.string.ChuangJianFangQu).toString(),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.alarm_enable_iv:
			// alarmEnabled toggles between 0 and 1, and the switch image follows it. The value is
			// read only when confirm builds the record.
			if (alarmEnabled == 1) {
				enableSwitch.setImageResource(R.drawable.setting_switch_off);
				alarmEnabled = 0;
			} else {
				enableSwitch.setImageResource(R.drawable.setting_switch_on);
				alarmEnabled = 1;
			}
			break;
		}
	}

	@Override
	public void onStreamData(String did, byte[] imgBuffer,
			int iOperationType, int iKey, int iNum, int iType, int iAction,
			int iVersion, int iResult) {
		// Replies are forwarded only while isTopActivity reports this activity on top and the
		// device id is non-null; other calls are dropped.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (did != null) {
				AppLog.logDebugAt("ddd",
						"xiao callBack433Data  this.handler.sendMessage cmdtype="
								+ iOperationType);
				if (iResult < 0) {
					runOnUiThread(updateFailedTask);
				} else {
					// These keys match those read in handleMessage: iKey becomes Eventtype, iType
					// becomes SaveIndex, iNum becomes Allcounts and iAction becomes EndFlag.
					Bundle ddBundle = new Bundle();
					ddBundle.putByteArray("data", imgBuffer);
					ddBundle.putInt("Eventtype", iKey);
					ddBundle.putInt("SaveIndex", iType);
					ddBundle.putInt("Allcounts", iNum);
					ddBundle.putInt("EndFlag", iAction);
					Message msg = new Message();
					msg.what = iOperationType;
					msg.setData(ddBundle);
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onRecordData(String did, byte[] imgBuffer,
			int iOperationType, int iKey, int iNum, int iType, int iAction,
			int iVersion, int iResult) {
		AppLog.logDebugAt("ddd",
				"xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="
						+ iOperationType);
		// Here failure is judged by iVersion, and no top-activity check is made. This Bundle sets
		// no EndFlag, so handleMessage reads it as 0.
		if (iVersion < 0) {
			runOnUiThread(updateFailedTask);
		} else {
			Bundle ddBundle = new Bundle();
			// imgBuffer[16] is read, so the buffer must hold at least 17 bytes or an index
			// exception is thrown.
			ddBundle.putInt("alarm_mode", imgBuffer[16]);
			ddBundle.putByteArray("data", imgBuffer);
			ddBundle.putString("requestDevice", did);
			ddBundle.putInt("cmdtype", iOperationType);
			ddBundle.putInt("Eventtype", iKey);
			ddBundle.putInt("t_of_day_sec", iNum);
			ddBundle.putInt("alarmChannel", iResult);
			Message msg = new Message();
			msg.what = iOperationType;
			msg.setData(ddBundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Works like onRecordData, except that failure is judged by iResult, the channel comes from
	 * iSup, and handler is null-checked before sending.
	 */
	@Override
	public void onStreamDataEx(String did, byte[] imgBuffer,
			int iOperationType, int iKey, int iNum, int iType, int iAction,
			int iVersion, int iResult, int iSup) {
		AppLog.logDebugAt("ddd",
				"xiao callBack_PushEventData  this.handler.sendMessage(cmdtype="
						+ iOperationType);
		if (iResult < 0) {
			runOnUiThread(updateFailedTask);
		} else {
			Bundle ddBundle = new Bundle();
			ddBundle.putInt("alarm_mode", imgBuffer[16]);
			ddBundle.putString("requestDevice", did);
			ddBundle.putByteArray("data", imgBuffer);
			ddBundle.putInt("cmdtype", iOperationType);
			ddBundle.putInt("Eventtype", iKey);
			ddBundle.putInt("t_of_day_sec", iNum);
			ddBundle.putInt("alarmChannel", iSup);
			Message msg = new Message();
			msg.what = iOperationType;
			msg.setData(ddBundle);
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity initializes, so it is bound to the main thread's Looper, and the
	 * view and dialog calls inside are made on that thread.
	 */
	private Handler handler = new Handler() {
		/**
		 * 执行的编辑操作
		 */
		private int pendingOp = 0;

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			b.getString("requestDevice");
			int Eventtype = b.getInt("Eventtype");
			int SaveIndex = b.getInt("SaveIndex");
			int Allcounts = b.getInt("Allcounts");
			byte[] data = b.getByteArray("data");
			int EndFlag = b.getInt("EndFlag");

			// Messages without a byte array stop here, so a callback that passes a null buffer
			// never reaches the switch.
			if (data == null) {
				AppLog.logVerboseAt("R",
						"--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
				return;
			}

			switch (msg.what) {
			// 设置命令
			case 8451:
				AppLog.logErrorAt("R",
						"SensorListActivity get cmd operation  EditCmd="
								+ Eventtype + "   SaveIndex = \t" + SaveIndex
								+ "   Endflag" + EndFlag);
				// Eventtype selects the sub-operation. The code treats EndFlag 1 as the end of a
				// sequence and uses earlier messages only for their data.
				switch (Eventtype) {
				case 4:
					if (EndFlag == 1 && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					break;

				// 删除传感器
				case 1:
					if (EndFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						ToastDialogUtil.showToast(
								AddAlarmAreaIpcActivity.this, R.string.ShanChuChengGong);
					}
					break;
				// 更新传感器信息
				case 2:
					if (EndFlag == 1) {
						if (sensorList != null
								&& sensorList.size() > 0
								&& pendingOp == 2) {
							ToastDialogUtil.showToast(AddAlarmAreaIpcActivity.this,
									R.string.XiuGaiChengGong);
							adapter.notifyDataSetChanged();
						}
						if (pendingOp == 1) {
							ToastDialogUtil.showToast(AddAlarmAreaIpcActivity.this,
									R.string.TianJiaChengGong);
						}
						pendingOp = 0;
					}
					break;
				// 传感器查询
				case 3:
					if (EndFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						adapter.notifyDataSetChanged();
						break;
					} else {
						// Each sensor record is 40 bytes, and the count is capped by both
						// Allcounts and the bytes received. For example, Allcounts 5 with 120
						// bytes copies 3 records, at offsets 0, 40 and 80.
						int available = data.length / 40;
						int count = Math.min(Allcounts, available);
						for (int i = 0; i < count; i++) {
							byte[] dat = new byte[40];
							System.arraycopy(data, i * 40 + 0, dat, 0,
									dat.length);
							sSensorInfoType mSensorInfoType2 = new sSensorInfoType(
									dat);
							AppLog.logVerboseAt("",
									"nsensorGET_ALL index "
											+ mSensorInfoType2
													.getbSensorIndex());
							// Records are appended, not replaced, so repeated query batches
							// accumulate in the list.
							sensorList.add(mSensorInfoType2);
						}
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				break;

			// 主动消息上报
			case 8455:
				switch (Eventtype) {
				case 2:
					if (EndFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						adapter.notifyDataSetChanged();
					}
					break;

				case 3:
					if (EndFlag == 1 && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					break;

				// The dialog is cancelled and the adapter refreshed before finish, which is the
				// only place this screen closes itself after a send.
				case 6:
					if (EndFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						adapter.notifyDataSetChanged();
						finish();
					}
					break;
				default:
					break;
				}
			default:
				break;
			}
			// The base Handler.handleMessage runs for every message that carried data, including
			// those matched by no case.
			super.handleMessage(msg);
		}
	};

	// 更新失败
	Runnable updateFailedTask = new Runnable() {
		@Override
		public void run() {
			// dismiss is called here without an isShowing check. The callbacks reach this runnable
			// through runOnUiThread, so it runs on the main thread.
			progressDialog.dismiss();
			showShortToast(R.string.XiuGaiShiBai);
		}
	};

	/**
	 * The remaining callbacks of CameraCallbacks.DeviceCallback are empty. This screen reacts only
	 * to onStreamData, onRecordData and onStreamDataEx.
	 */
	@Override
	public void onStringConfigUpdate(String did, String deviceName,
			String nickName, String name, String sysVer, String webCtrlVer,
			String hwVer, byte[] aesKey) {

	}

	@Override
	public void onStatusChanged(String did, int status, int isSupportLanguage) {

	}

	@Override
	public void onConfigUpdate(String did, String deviceName, String nickName,
			int chs, int frameRate, int bitRate, int resolution, int language,
			int defense, int alarmEnable, int ftpAlarm, int ftpScheduled,
			int indexInterval, int alarmInterval, int gmtTime, int timezone,
			int videoMode, int extFlashEnable, int powerFrequency,
			int isOsd, int audioEnable, int videoSize, int bAlarmRecord,
			int bAlarmPushMessage, int nRecordPlanEnable, int nIndicatorLight,
			int supportWiFi, int supportLanguage, int supportAccount,
			int supportFlags) {

	}

	@Override
	public void onLongConfigUpdate(String did, String deviceName,
			String nickName, int chs,
			int idleStatus, int route, int wifi_index, int isSupportDHCP,
			int wiFiLinkStatus, int bWifiMode, int subnet, int Porte,
			int timezone, int timer, int isVga, int isMobile, int online_num,
			int httpPort, int rtspPort, int upnpEnable, int ddnsEnable,
			int netType, int signalLevel, int wifiChannel, int encryptType,
			int authMode, int ntpEnable, int dstEnable, int ledEnable,
			byte[] wifidata, String register_netmask, String register_ip,
			String register_deviceMAC, String register_firmwareVer,
			String register_name, int status) {

	}

	@Override
	public void onSystemInfo(DeviceSettings member) {

	}

	@Override
	public void onBinaryData(String did, byte[] data, int type) {

	}

	@Override
	public void onAccountInfo(String did, NvrVersionInfo nvrVerInfo) {
		
	}

	@Override
	public void onConnectionToggle(boolean connected) {

	}

	@Override
	public void onBinaryReply(String did, byte[] data, int type) {

	}

	@Override
	public void onCounter(String did, int videoframeRate, int videoframeCount) {

	}

	@Override
	public void onSettingChanged(String did, int mFrameRate, int record) {

	}

	@Override
	public void onEnableFlag(boolean isFlsg) {

	}

	@Override
	public void onSwitch(boolean isSelect) {

	}

	@Override
	public void onSetResolution(String s, int i, int j) {
	}

	@Override
	public void onSetBrightness(String s, int i, int j) {

	}

	@Override
	public void onSetContrast(String s, int i, int j) {

	}

	@Override
	public void onSetSaturation(String s, int i, int j) {

	}

	@Override
	public void onSetHue(String s, int i, int j) {

	}

	@Override
	public void onSetVolume(String s, int i, int j) {

	}

	@Override
	public void onSetMicVolume(String s, int i, int j) {

	}

	@Override
	public void onSetFlip(String s, int i, int j) {

	}

	@Override
	public void onSetMirror(String s, int i, int j) {

	}

	@Override
	public void onSetRotation(String s, int i, int j) {

	}

	@Override
	public void onSetFrameRate(String s, int i, int j) {

	}

	@Override
	public void onSetBitrate(String s, int i, int j) {

	}

	@Override
	public void onSetPowerFrequency(String s, int i, int j) {

	}
}
