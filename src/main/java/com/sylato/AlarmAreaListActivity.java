/*
 * Shows the alarm zones of one device as a list and lets the user delete, rename, enable or
 * inspect them. onCreate builds the views and both popups, binds zoneList to the adapter and finds
 * the device named by the intent extras. onResume empties the list and shows a spinner that
 * handleMessage cancels later. Replies arrive as Messages whose byte payload starts with a 24-byte
 * header; the handler decodes them by message type and command, then appends zone records or
 * finishes a load. The public methods that take a zone store it in selectedZone, which the popups,
 * the action menu and the handler read afterwards.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoCtrlSensorAlarmEvent;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.DeviceSettingDialog;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.adapter.AlarmZoneAdapter;

public class AlarmAreaListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IRegisterIOTCListener
{
	private PopupWindow deletePopupWindow;
	private PopupWindow renamePopupWindow;
	private View deletePopupView;
	private View renamePopupView;
	private Button clearButton;
	private Button deleteConfirmButton;
	private Button deleteCancelButton;
	private Button renameConfirmButton;
	private Button renameCancelButton;
	private ListView listView;
	private ProgressBar progressBar;
	private EditText nameEditText;
	private ProgressDialog progressDialog;
	
	/**
	 * Length of the reply header: every payload read below, whether a result int, a zone record or
	 * a sensor record, starts at this offset in the data array.
	 */
	final int headerOffset = 24;
	/**
	 * Sized for 20 bytes plus one zone record.
	 */
	final int bufferSize = 20 + SMsgAVIoctrlAlarmZoneInfoStruct
			.AlarmZoneInfoStructSize();
	/**
	 * Created on the thread that builds the activity, so its messages run on the UI thread and may
	 * touch views and the adapter directly; each message carries the payload under the bundle key
	 * "data".
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			if (data == null) {
				AppLog.logVerboseAt("R",  "-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
				return;
			}
			int msgType = msg.what;
			// For this type the header's command picks the action. An end flag of 1 marks a final
			// reply that carries an int result at offset 24; any other flag means the reply
			// carries one zone record.
			if (msgType == 8455) {
				AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead returnDataHead = new
						AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
				switch (returnDataHead.getCmd()) {
					case 0:
						// A final reply to a delete removes the row whose save index matches
						// selectedZone.
						if (returnDataHead.getEngFlag() == 1) {
							removeSelectedZone();
							AppLog.logVerboseAt("R", "alarm get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerOffset));
							adapter.notifyDataSetChanged();
						}
						break;
					case 1:
						if (returnDataHead.getEngFlag() == 1) {
							AppLog.logVerboseAt("R", "alarm get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerOffset));
							adapter.notifyDataSetChanged();
						}
						break;
					case 2:
						if (returnDataHead.getEngFlag() == 1) {
							// progressDialog is set by showProgressDialog, which onResume calls
							// before any reply can be handled.
							if(progressDialog.isShowing()){
								progressDialog.cancel();
							}
							progressBar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						} else
						{
							// The record is copied from offset 24, so the data must hold at least
							// 24 plus AlarmZoneInfoStructSize bytes, or arraycopy throws
							// IndexOutOfBoundsException. Each reply appends one zone, tagged with
							// the save index from the header so later deletes can find it.
							byte[] zoneDataBytes = new byte[SMsgAVIoctrlAlarmZoneInfoStruct
									.AlarmZoneInfoStructSize()];
							System.arraycopy(data, headerOffset, zoneDataBytes, 0,
									zoneDataBytes.length);
							SMsgAVIoctrlAlarmZoneInfoStruct alarmZoneInfoStruct = new
									SMsgAVIoctrlAlarmZoneInfoStruct(zoneDataBytes);
							try
							{
								AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " +  
										new String(alarmZoneInfoStruct.getName(), "UTF-8"));
							} catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
							alarmZoneInfoStruct.setSaveIndex(returnDataHead.getSaveIndex());
							// This command refreshes the adapter for every record, while commands
							// 3 and 6 append without refreshing and leave the refresh to their
							// final reply.
							zoneList.add(alarmZoneInfoStruct);
							adapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
						}
						break;
					case 3:
						if (returnDataHead.getEngFlag() == 1) {
							AppLog.logVerboseAt("R", "alarm get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerOffset));
							adapter.notifyDataSetChanged();
						} else {
							byte[] zoneDataBytes = new byte[SMsgAVIoctrlAlarmZoneInfoStruct
									.AlarmZoneInfoStructSize()];
							System.arraycopy(data, headerOffset, zoneDataBytes, 0,
									zoneDataBytes.length);
							SMsgAVIoctrlAlarmZoneInfoStruct alarmZoneInfoStruct = new
									SMsgAVIoctrlAlarmZoneInfoStruct(zoneDataBytes);
							try
							{
								AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + 
										new String(alarmZoneInfoStruct.getName(), "UTF-8"));
							} catch (UnsupportedEncodingException e)
							{
								e
										.printStackTrace();
							}
							// Same record decoding as command 2, but the list is not redrawn here.
							alarmZoneInfoStruct.setSaveIndex(returnDataHead.getSaveIndex());
							zoneList.add(alarmZoneInfoStruct);
							progressBar.setVisibility(View.GONE);
						}
						break;
					case 4:
						if (returnDataHead.getEngFlag() == 1) {
							AppLog.logVerboseAt("R", "alarm get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerOffset));
							adapter.notifyDataSetChanged();
						}
						break;
					case 5:
						if (returnDataHead.getEngFlag() == 1) {
							AppLog.logVerboseAt("R", "alarm get cmd operation resrut = \t" + 
									Packet.byteArrayToInt_Little(data, headerOffset));
							adapter.notifyDataSetChanged();
						}
						break;
					case 6:
						// The final reply for this command also closes the loading spinner.
						if (returnDataHead.getEngFlag() == 1) {
							AppLog.logVerboseAt("R", "alarm get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerOffset));
							if(progressDialog.isShowing()){
								progressDialog.cancel();
							}
							adapter.notifyDataSetChanged();
						} else {
							byte[] zoneDataBytes = new byte[SMsgAVIoctrlAlarmZoneInfoStruct
									.AlarmZoneInfoStructSize()];
							System.arraycopy(data, headerOffset, zoneDataBytes, 0,
									zoneDataBytes.length);
							SMsgAVIoctrlAlarmZoneInfoStruct alarmZoneInfoStruct = new
									SMsgAVIoctrlAlarmZoneInfoStruct(zoneDataBytes);
							try
							{
								AppLog.logVerboseAt("R", "AlarmAreaData.getName() = " + 
										new String(alarmZoneInfoStruct.getName(), "UTF-8"));
							} catch (UnsupportedEncodingException e)
							{
								e
										.printStackTrace();
							}
							alarmZoneInfoStruct.setSaveIndex(returnDataHead.getSaveIndex());
							zoneList.add(alarmZoneInfoStruct);
							progressBar.setVisibility(View.GONE);
						}
						break;
				}
			} else if (msgType == 8451) {
				AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead returnDataHead = new
						AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
				// Only command 2 is handled for this type: the end flag stops both spinners, and
				// any other reply parses a 40-byte sensor record from offset 24.
				if (returnDataHead.getCmd() == 2) {
					if (returnDataHead.getEngFlag() == 1) {
						progressBar.setVisibility(View.GONE);
						AppLog.logVerboseAt("R", "alarm get   cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerOffset));
						if(progressDialog.isShowing()){
							progressDialog.cancel();
						}
					} else
					{
						byte[] sensorDataBytes = new byte[40];
						System.arraycopy(data, headerOffset, sensorDataBytes,
								0, sensorDataBytes.length);
						new SMsgAVIoctrlSensorDataInfoStruct(sensorDataBytes).setSaveIndex(returnDataHead.getSaveIndex());
					}
				}
			} else if (msgType == 8459) {
				// Only a 28-byte payload is read: the 24-byte header plus one 4-byte little-endian
				// int. A value of 3, 4 or 5 picks the title, and any other value leaves it
				// unchanged.
				if (data.length == 28) {
					int position = Packet.byteArrayToInt_Little(data,
							headerOffset);
					if (position == 3) {
						setTitle(R.string.BuFangSheZhiBuFang);
					} else if (position == 4) {
						setTitle(R.string.BuFangSheZhiCheFang);
					} else if (position == 5) {
						setTitle(R.string.BuFangSheZhiJuBu);
					}
				}
			} else if (msgType == 8460) {
				SMsgAVIoCtrlSensorAlarmEvent sensorAlarmEvent = new SMsgAVIoCtrlSensorAlarmEvent
						(data);
			}
			super.handleMessage(msg);
		}
		
		// Removes only the first zone with a matching save index and returns at once, so the
		// for-each loop never continues over a list it has just changed, which would throw
		// ConcurrentModificationException.
		private void removeSelectedZone() {
			for (SMsgAVIoctrlAlarmZoneInfoStruct zone :
					zoneList) {
				if (zone.getSaveIndex() == 
						selectedZone.getSaveIndex()) {
					zoneList.remove(zone);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	};
	/**
	 * Stays null when loadDevice finds no match; the delete path checks for this before using it.
	 */
	private DeviceInfo device = null;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView
			.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View
				view, int position, long id) {}
	};
	private boolean loaded = false;
	/**
	 * Owned by this activity and shared with the adapter, which reads it directly; every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<SMsgAVIoctrlAlarmZoneInfoStruct> zoneList;
	private long lastClickTime = 0L;
	private long lastRefreshTime = 0L;
	/**
	 * Set by the clear button so the delete popup's confirm empties the whole list instead of
	 * deleting selectedZone.
	 */
	private boolean deleteMode = false;
	/**
	 * Set by showWaitDialog; the rename confirm applies the new name only while it is true, then
	 * resets it.
	 */
	private boolean renameMode = false;
	private DeviceSettingDialog actionMenu = null;
	AlarmZoneAdapter adapter;
	/**
	 * The zone picked by the latest toggle, delete or menu call; the delete confirm, rename
	 * confirm, the menu's sensor screen and removeSelectedZone all act on it.
	 */
	SMsgAVIoctrlAlarmZoneInfoStruct selectedZone;
	
	
	/**
	 * initViews must run before the adapter is attached, since it finds listView, and zoneList
	 * must exist before the adapter is given it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.FangQuGuanLi);
		initViews();
		zoneList = new ArrayList<>();
		zoneList.clear();
		adapter = new AlarmZoneAdapter(getApplicationContext(), this, zoneList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		loadDevice();
	}
	
	/**
	 * Each resume shows a new spinner and starts from an empty list, so zones arrive again from
	 * fresh replies and none are duplicated.
	 */
	protected void onResume() {
		zoneList.clear();
		adapter.notifyDataSetChanged();
		DeviceInfo deviceInfo = device;
		showProgressDialog();
		super.onResume();
	}
	
	/**
	 * Requires extras holding dev_uuid and dev_uid. The first device in allDevices whose user and
	 * deviceUid match both, ignoring case, is kept.
	 */
	private void loadDevice() {
		Bundle bundle = getIntent().getExtras();
		String dev_uuid = bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices
				.iterator();
		while (iterator.hasNext()) {
			DeviceInfo deviceInfo = iterator.next();
			if ((dev_uuid.equalsIgnoreCase(deviceInfo.user)) &&
					(dev_uid.equalsIgnoreCase(deviceInfo.deviceUid))) {
				device = deviceInfo;
				break;
			}
		}
	}
	
	/**
	 * Both sizes are -1, MATCH_PARENT, so the popup covers the screen; input method mode 1 is
	 * INPUT_METHOD_NEEDED. The popup is focusable and outside-touchable and gets a transparent
	 * background.
	 */
	public void initDeletePopup() {
		deletePopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		deleteConfirmButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_cancel_d);
		((TextView) deletePopupView.findViewById(R.id.delsonsertxt)).setText(getText(R.string.ShanChuFangQu));
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);
		deletePopupWindow = new PopupWindow(deletePopupView, -1, -1);
		deletePopupWindow.setFocusable(true);
		deletePopupWindow.setInputMethodMode(1);
		deletePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopupWindow.setOutsideTouchable(true);
		deletePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		deletePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				deletePopupWindow.dismiss();
			}
		});
		deletePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent
					event) {
				// Touches outside the popup dismiss it, and returning false lets the popup handle
				// the touch as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					deletePopupWindow.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * Builds the rename popup with the same settings as the delete popup, then the delete popup
	 * and the action menu, which both need the inflated layout.
	 */
	private void initViews() {
		// The screen stays on while replies load.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sonser_list);
		clearButton = (Button) findViewById(R.id.date_clear);
		clearButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		renamePopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_aarea, null);
		renameConfirmButton = (Button) renamePopupView.findViewById(R.id.popup_create_group_create);
		renameCancelButton = (Button) renamePopupView.findViewById(R.id.popup_create_group_cancel);
		nameEditText = (EditText) renamePopupView.findViewById(R.id.popup_create_group_edittext);
		renameConfirmButton.setOnClickListener(this);
		renameCancelButton.setOnClickListener(this);
		renamePopupWindow = new PopupWindow(renamePopupView, -1, -1);
		renamePopupWindow.setFocusable(true);
		renamePopupWindow.setInputMethodMode(1);
		renamePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		renamePopupWindow.setOutsideTouchable(true);
		renamePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		renamePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				renamePopupWindow.dismiss();
			}
		});
		renamePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent
					event) {
				// Same outside-touch dismissal as the delete popup.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					renamePopupWindow.dismiss();
				return false;
			}
		});
		initDeletePopup();
		initActionMenu();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
		// Key code 4 is KEYCODE_BACK, which closes the screen. Every other key returns true and is
		// consumed without reaching the superclass.
		if (keyCode == 4) {
			finish();
			return false;
		}
		return true;
	}
	
	public void onDestroy() {
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		DeviceInfo deviceInfo = device;
		super.onDestroy();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String str = data.getExtras().getString("dev_uid");
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int
			position, long id) {}
	
	/**
	 * Flips the enable byte: 1 becomes 0, and any other value, such as 0 or 2, becomes 1. Only the
	 * local record changes.
	 */
	public void toggleZoneEnabled(
			SMsgAVIoctrlAlarmZoneInfoStruct zone) {
		selectedZone = zone;
		selectedZone.setZoneAlarmEnabe((byte) (selectedZone.getZoneAlarmEnabe() == 1
				? 0 : 1));
		
	}
	public void showDeletePopup(
			SMsgAVIoctrlAlarmZoneInfoStruct zone) {
		selectedZone = zone;
		deletePopupWindow.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Opens the action menu for this zone and arms renameMode, so a later rename confirm writes to
	 * this zone.
	 */
	public void showWaitDialog(
			SMsgAVIoctrlAlarmZoneInfoStruct zone) {
		selectedZone = zone;
		
		actionMenu.createDialog("").show();
		actionMenu.createDialog("").setCanceledOnTouchOutside(true);
		renameMode = true;
	}
	
	public void onClick(View v) {
		// The rename confirm case has no body and falls out of the switch into the code below it;
		// every other case returns inside the switch.
		switch (v.getId()) {
			default:
				return;
			case R.id.date_clear:
				deleteMode = true;
				deletePopupWindow.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
				return;
			case R.id.popup_create_group_cancel_d:
				deletePopupWindow.dismiss();
				return;
			case R.id.popup_create_group_create_d:
				// A delete started from the clear button only empties the local list, and only
				// when a device was found; the popup then stays open if device is null.
				if (this.deleteMode) {
					if (device != null) {
						zoneList.clear();
						adapter.notifyDataSetChanged();
						deletePopupWindow.dismiss();
					}
				} else {
					// The device deletes the picked zone by its save index; its command 0 reply removes the row.
					if (device != null)
						CPPPPIPCChannelManagement.getInstance().Write433Data(device.deviceUid, 8454, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 0, selectedZone.getSaveIndex(), 0, Packet.intToByteArray_Little(selectedZone.getSaveIndex())), 16);
					deletePopupWindow.dismiss();
				}
				// Reset on every confirm, so the next delete popup opened from a zone acts on that
				// single zone.
				deleteMode = false;
				return;
			case R.id.popup_create_group_cancel:
				renamePopupWindow.dismiss();
				return;
			case R.id.popup_create_group_create:
		}
		renamePopupWindow.dismiss();
		String name = this.nameEditText.getText().toString().trim();
		// The name is trimmed first, so a name of only spaces is rejected with a toast and the
		// popup stays closed.
		if (name.length() <= 0) {
			Toast.makeText(this, getText(R.string.QingShuRuFangQuMingC)
					.toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		if (renameMode) {
			// The name is encoded with the platform default charset and changed only locally.
			selectedZone.setName(name.getBytes());
		}
		renameMode = false;
		adapter.notifyDataSetChanged();
		renamePopupWindow.dismiss();
		return;
	}
	
	/**
	 * Each call makes a new dialog and replaces the field, so handleMessage cancels only the
	 * latest one; a touch outside cannot close it.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	
	/**
	 * Reuses one dialog if it exists, clearing its items so repeated calls do not add them twice.
	 * Item 1 opens the rename popup and item 2 opens the sensor screen.
	 */
	private void initActionMenu() {
		getResources();
		if (this.actionMenu == null) {
			this.actionMenu = new DeviceSettingDialog(this, 1);
		}
		this.actionMenu.clearItems();
		this.actionMenu.addItem(1, null, getText(R.string.XiuGaiFangQu));
		this.actionMenu.addItem(2, null, getText(R.string.FangQuChuanGanQiGuanL));
		
		actionMenu
				.setListener(new DeviceSettingDialog
						.ItemSelectListener() {
					@Override
					public void onItemSelected(int itemId) {
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						
						
						switch (itemId) {
							
							
							case 1:
								renamePopupWindow.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
								TextView tView = renamePopupView.findViewById(R.id.addalarmtxtid);
								tView.setText(getText(R.string.XiuGaiFangQu));
								break;
							case 2:
								// Needs a non-null device. The sensor screen gets the device's
								// fields, a public flag of 1 or 0 from isBleConnected, and
								// selectedZone as a Serializable.
								bundle.putString("dev_nickName", device.uid);
								bundle.putString("dev_uuid", device.user);
								bundle.putString("dev_uid", device.deviceUid);
								bundle.putString("view_acc", device.username);
								bundle.putString("view_pwd", device.password);
								bundle.putInt("camera_channel", device.deviceType);
								if (device.isBleConnected) {
									bundle.putInt("camera_public", 1);
								} else {
									bundle.putInt("camera_public", 0);
								}
								bundle.putString("Activity", "AlarmAreaListActivity");
								bundle.putLong("db_id", device.createTime);
								bundle.putSerializable("AlarmBean", selectedZone);
								intent.putExtras(bundle);
								intent.setClass(AlarmAreaListActivity.this, SensorListActivity.class);
								startActivity(intent);
								break;
						}
					}
				});
	}
}
