/*
 * Shows the event log of one device for one day and lets the user pick another date and event
 * category. Requests go through CPPPPChannelManagement for NVR devices or
 * CPPPPIPCChannelManagement for the rest. The reply arrives in chunks through the push callback,
 * which posts the raw bytes to the handler. The handler turns each chunk into JSON with
 * AlarmEventFormatter, and loadLogs appends the parsed records to logList, which backs LogAdapter.
 * Only the final chunk triggers the list refresh and reversal. The date and filter fields are
 * shared by onResume, the popup and the checkbox listener, and needsReload decides whether
 * onResume asks again for today's log.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.PushCallback;
import com.baidu.push.PushCallbackManager;
import com.baidu.push.PushNoteManager;
import com.c.event.AlarmEventFormatter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.LogRecord;
import com.sylato.bean.UserInfo3;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kankan.wheel.widget.timewheeltools.ScreenInfo;
import kankan.wheel.widget.timewheeltools.WheelMain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HAICHLogManagementInIpcActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private String uid;
	private ImageView backImage;
	private ImageView rightImage;
	private TextView titleView;
	private ListView logListView;
	private LogAdapter adapter;
	private CameraSession camera;
	private DeviceInfo device;
	private PushNoteManager pushManager = PushNoteManager.getInstance();
	private List<LogRecord> logList = new ArrayList<LogRecord>();

	/**
	 * Reused by loadLogs to build each record's text; it is emptied at the start of every record.
	 */
	private StringBuffer textBuilder = new StringBuffer();

	/**
	 * Passed to AlarmEventFormatter.parseRecords; onCreate sets 0 when the app reports Chinese and
	 * 1 otherwise.
	 */
	private int logMode = 0;
	private PopupWindow popupWindow;
	private Button albumButton;
	private Button cancelButton;
	private WheelMain datePicker;

	private CheckBox systemEventCheck , allEventCheck , alarmEventCheck , enableAlarmCheck;

	/**
	 * Date of the latest request. The month is 1-based when sent, but the popup's wheel gets
	 * Calendar's 0-based month.
	 */
	int year, month, day, hour, minute;
	/**
	 * Day of month recorded in onResume and compared with the picked day to set needsReload.
	 */
	int lastDay = -1;
	/**
	 * When false, onResume neither clears logList nor sends a new request, so results for a picked
	 * date survive a pause and resume.
	 */
	boolean needsReload = true;
	View dialogView;
	int eventFilter = 0;// 0:所有 1：安全 2：布防 3:系统
	/**
	 * Created on the main thread, so every message is handled on the UI thread where logList and
	 * the adapter may be touched, including messages posted from the push callback.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Notifies the adapter, then reverses logList in place.
			case 1: {
				adapter.notifyDataSetChanged();
				Collections.reverse(logList);
			}
				break;

			// Appends without notifying; the record shows up on a later refresh.
			case 2: {
				LogRecord bean = (LogRecord) msg.obj;

				logList.add(bean);

			}
				break;
			// Final chunk of a reply. The code reads a little-endian int at offset 8 as the
			// payload length and expects 32 bytes before the payload. For example, a 100-byte
			// buffer with length 60 passes (60 <= 68), and the first 92 bytes are parsed. A zero
			// or oversized length skips parsing but still refreshes and reverses what earlier
			// chunks added.
			case 3: {
				byte[] bytes = (byte[]) msg.obj;
				int length = Packet.byteArrayToInt_Little(bytes, 8);

				if (length > 0 && length <= bytes.length - 32) {
					byte[] dataBuf = new byte[32 + length];// 写到BUF里，通过handler
					System.arraycopy(bytes, 0, dataBuf, 0, dataBuf.length);
					String jsonstring = AlarmEventFormatter.parseRecords(0,
							dataBuf, dataBuf.length, logMode);
					loadLogs(jsonstring, true);
				} else {
					adapter.notifyDataSetChanged();
					Collections.reverse(logList);
				}

			}
				break;
			// Intermediate chunk: same check and parsing, but loadLogs is told not to refresh, so
			// nothing is reversed until the final chunk. A bad length drops the chunk silently.
			case 4: {
				byte[] bytes = (byte[]) msg.obj;
				int length = Packet.byteArrayToInt_Little(bytes, 8);
				if (length > 0 && length <= bytes.length - 32) {
					byte[] dataBuf = new byte[32 + length];// 写到BUF里，通过handler
					System.arraycopy(bytes, 0, dataBuf, 0, dataBuf.length);
					String jsonstring = AlarmEventFormatter.parseRecords(0,
							dataBuf, dataBuf.length, logMode);
					loadLogs(jsonstring, false);
				}
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Parses a JSON array of objects with time, event, other and type keys into LogRecords
	 * appended to logList. An event "A" with other "B" becomes "A(B)", and an empty other leaves
	 * just "A". A JSONException stops the loop and keeps the records already added. With refresh
	 * true it notifies the adapter and reverses the whole list, not only the new records.
	 */
	public void loadLogs(String json, boolean refresh) {
		JSONArray array;
		try {
			array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				textBuilder.delete(0, textBuilder.length());
				JSONObject jsonObject = (JSONObject) array.get(i);
				String time = jsonObject.getString("time");
				String event = jsonObject.getString("event");
				String eventInfo = jsonObject.getString("other");

				int type = jsonObject.getInt("type");
				if (StringUtil.isEmpty(eventInfo))
					textBuilder.append(event);
				else
					textBuilder.append(event + "(" + eventInfo + ")");
				LogRecord temp = new LogRecord();
				temp.setTime(time);
				temp.setEvent(textBuilder.toString());
				temp.setType((short) type);
				logList.add(temp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (refresh) {
			adapter.notifyDataSetChanged();
			Collections.reverse(logList);
		}

	}

	/**
	 * logMode must be set before any reply is parsed. initViews reads the uid and device that
	 * onResume needs for its request.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_management);

		adapter = new LogAdapter();
		if (UbiaApplication.isChinese()) {
			logMode = 0;
		} else {
			logMode = 1;
		}

		initViews();
	};

	protected void onResume() {
		super.onResume();
		registerPushCallback();
		// Takes today's date as the default request and as lastDay, overwriting any date picked
		// before the pause.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		lastDay = day;
		// Clears old records only when a reload follows; otherwise the picked day's list stays on
		// screen.
		if (logList != null && logList.size() > 0 && needsReload) {
			logList.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

		if (device != null && device.isNvr == true) {
			if (needsReload)
				CPPPPChannelManagement.getInstance().getHAICHLog(uid, year,
						month, day, eventFilter);

		} else {
			if (needsReload)
				CPPPPIPCChannelManagement.getInstance().getHAICHLog(uid, year,
						month, day, eventFilter);
		}

	};

	private void initViews() {
		Intent intent = getIntent();
		// The uid extra drives both lookups; the device's nickName heads the title.
		uid = intent.getStringExtra("uid");
		camera = CPPPPChannelManagement.getInstance().getexistCamera(uid);
		device = DeviceListFragment.getDeviceByUid(uid);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(device.nickName + "  " + getString(R.string.ShiJian));
		backImage.setVisibility(View.VISIBLE);

		rightImage = (ImageView) findViewById(R.id.right_image);
		rightImage.setImageResource(R.drawable.selector_playback_date_screen);

		rightImage.setOnClickListener(this);

		rightImage.setVisibility(View.VISIBLE);
		logListView = (ListView) findViewById(R.id.push_management_msg_lv);
		logListView.setAdapter(adapter);
	}

	/**
	 * 注册推送回调接口
	 */
	public void registerPushCallback() {
		// Replaces the callback held by the shared manager, so this screen receives log data. It
		// only forwards the byte array to the handler, what 3 for the last chunk and 4 for the
		// others, so parsing and list changes happen on the handler's thread.
		PushCallbackManager.getInstance().setCallback(new PushCallback() {

			@Override
			public void onConnectStateChanged(boolean paramBoolean) {
			}

			@Override
			public void onConnectLost(boolean paramBoolean) {
			}

			@Override
			public void onLoginResult(UserInfo3 info, boolean connected) {
			}

			@Override
			public void onLogData(byte[] data, boolean isFinish) {
				if (isFinish) {
					Message msg = handler.obtainMessage();
					msg.obj = data;
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = data;
					msg.what = 4;
					handler.sendMessage(msg);
				}

			}
		});
	}

	/**
	 * Lists logList; getCount treats a null list as empty.
	 */
	class LogAdapter extends BaseAdapter {

		public int getCount() {
			return logList == null ? 0 : logList.size();
		}

		public Object getItem(int position) {
			return logList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// 获取view
			if (convertView == null) {

				// Recycled rows keep their ViewHolder in the tag, so findViewById runs once per
				// inflated row.
				viewHolder = new ViewHolder();
				convertView = View.inflate(HAICHLogManagementInIpcActivity.this,
						R.layout.item_haich_log, null);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.timezoneName);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.timezoneTime);

				viewHolder.zoneLayout = (RelativeLayout) convertView
						.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Guards against a position past the end of the list; such a row keeps its previous
			// text.
			if (logList.size() > 0 && position < logList.size()) {

				LogRecord bean = logList.get(position);

				// Colours both texts by record type: 18 light blue, 0 to 8 red, 19 green, anything
				// else black. The colour is set on every call because recycled rows would
				// otherwise keep the previous row's colour.
				if (bean.getType() == 18) {
					viewHolder.nameView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.blue_light));
					viewHolder.timeView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.blue_light));
				} else if (bean.getType() >= 0 && bean.getType() <= 8) {
					viewHolder.nameView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.red));
					viewHolder.timeView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.red));
				} else if (bean.getType() == 19) {
					viewHolder.nameView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.green));
					viewHolder.timeView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.green));
				} else {
					viewHolder.nameView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.black));
					viewHolder.timeView.setTextColor(HAICHLogManagementInIpcActivity.this
							.getResources().getColor(R.color.black));
				}
				viewHolder.nameView.setText(bean.getEvent());
				viewHolder.timeView.setText(bean.getTime());

			}

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView timeView;
			RelativeLayout zoneLayout;
		}

	}

	/**
	 * Back finishes the screen. The right image builds a fresh popup each time, holding a date
	 * wheel and four event check boxes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;

		case R.id.right_image:

			// 弹出对话框
			LayoutInflater inflaterDl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view per opening, so the check boxes and listeners below belong to this popup
			// only.
			dialogView = inflaterDl.inflate(R.layout.haich_devicelog_choose_dialog, null);

			initPopup();

			ScreenInfo tw = new ScreenInfo(
					HAICHLogManagementInIpcActivity.this);

			datePicker = new WheelMain(dialogView,
					0);
			datePicker.screenheight = tw.getHeight();
			alarmEventCheck = (CheckBox) dialogView.findViewById(R.id.ck_alarm_event);
			allEventCheck = (CheckBox) dialogView.findViewById(R.id.ck_all_event);
			systemEventCheck = (CheckBox) dialogView.findViewById(R.id.ck_system_event);
			enableAlarmCheck  = (CheckBox) dialogView.findViewById(R.id.ck_enablealarm_event);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			year = c.get(Calendar.YEAR);
			// Calendar's 0-based month goes to the wheel unchanged, unlike the 1-based month used
			// for requests.
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			datePicker.initDateTimePicker(year, month, day, hour, minute);

			if (popupWindow != null)
				popupWindow.showAtLocation(logListView, Gravity.CENTER, 0, 0);
			// States are set before the listeners are attached, so restoring the current
			// eventFilter here does not fire onCheckedChanged and change it.
			alarmEventCheck.setChecked(false);
			allEventCheck.setChecked(false);
			enableAlarmCheck.setChecked(false);
			systemEventCheck.setChecked(false);
			switch (eventFilter) {
			case 0://所有
				allEventCheck.setChecked(true);
				break;
			case 1://安全
				alarmEventCheck.setChecked(true);
				break;
			case 2://布防
				enableAlarmCheck.setChecked(true);
				break;
			case 3://系统
				systemEventCheck.setChecked(true);
				break;

			default:
				break;
			}
			allEventCheck.setOnCheckedChangeListener(this);
			systemEventCheck.setOnCheckedChangeListener(this);
			enableAlarmCheck.setOnCheckedChangeListener(this);
			alarmEventCheck.setOnCheckedChangeListener(this);
			bindPopupListeners();

			break;

		default:
			break;
		}
	}

	/**
	 * Makes the four boxes act as a single choice. Clearing the other boxes re-enters this method
	 * for each box that actually changes, and each re-entry writes its own filter value. Assigning
	 * eventFilter last lets the touched box win. For example, checking system clears all, which
	 * briefly sets 0, and then this call sets 3. Unchecking a box also sets that box's value.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isCheck) {

		switch (checkbox.getId()) {
		case R.id.ck_all_event:
			if(isCheck){
				alarmEventCheck.setChecked(false);
				enableAlarmCheck.setChecked(false);
				systemEventCheck.setChecked(false);
			}
			allEventCheck.setChecked(isCheck);
			eventFilter = 0;
			break;
		case R.id.ck_system_event:
			if(isCheck){
				alarmEventCheck.setChecked(false);
				allEventCheck.setChecked(false);
				enableAlarmCheck.setChecked(false);
			}
			systemEventCheck.setChecked(isCheck);
			eventFilter = 3;
			break;
		case R.id.ck_enablealarm_event:
			if(isCheck){
				alarmEventCheck.setChecked(false);
				allEventCheck.setChecked(false);
				systemEventCheck.setChecked(false);
			}
			enableAlarmCheck.setChecked(isCheck);
			eventFilter = 2;
			break;
		case R.id.ck_alarm_event:
			if(isCheck){
				allEventCheck.setChecked(false);
				enableAlarmCheck.setChecked(false);
				systemEventCheck.setChecked(false);
			}
			alarmEventCheck.setChecked(isCheck);
			eventFilter = 1;
			break;
		default:
			break;

		}
	}

	/**
	 * Needs dialogView from onClick. The window is focusable and outside-touchable with a
	 * translucent background, so touches outside close it.
	 */
	protected void initPopup() {

		albumButton = (Button) dialogView
				.findViewById(R.id.textview_dialog_album);
		cancelButton = (Button) dialogView
				.findViewById(R.id.textview_dialog_cancel);
		popupWindow = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
		popupWindow.setOutsideTouchable(true);

	}

	/**
	 * Must run after initPopup, which assigns the two buttons.
	 */
	protected void bindPopupListeners() {

		albumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel's text is parsed with the pattern yyyy-MM-dd HH:mm; only the year,
				// 1-based month and day are used.
				long date = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm",
						datePicker.getTime());

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(date);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
				// Picking a day other than lastDay turns off reloading in onResume, so returning
				// to the screen keeps this day's records; picking today turns it back on. For
				// example, with lastDay 15, picking the 12th sets needsReload to false.
				if (lastDay != day) {
					needsReload = false;
				} else {
					needsReload = true;
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Clearing before the request keeps records from the old date or filter out of the
				// new list.
				logList.clear();
				adapter.notifyDataSetChanged();
				HAICHLogManagementInIpcActivity.this.getHelper().showToastText(
						"" + getText(R.string.ZhengZaiJiaZai));
				// Same routing as onResume: NVR devices use the NVR channel manager, and all
				// others use the IPC one.
				if (device != null && device.isNvr == true) {
					CPPPPChannelManagement.getInstance().getHAICHLog(uid, year,
							month, day, eventFilter);

				} else {
					CPPPPIPCChannelManagement.getInstance().getHAICHLog(uid, year,
							month, day, eventFilter);
				}

			}
		});

		// Cancel only closes the popup; filter changes made with the check boxes still apply to
		// the next request.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});

	}

}
