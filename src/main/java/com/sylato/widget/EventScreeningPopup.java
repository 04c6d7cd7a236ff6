/*
 * Shows a full-screen event filter popup where the user picks a time range, an event source (file
 * or SD card), one event type and optionally a device, then posts the choice to a caller's
 * Handler. The constructor stores the initial range, type and source, then initViews wires the
 * widgets and pre-selects the type and source. The source and type check boxes enforce one choice
 * per group through onCheckedChanged. Each tap on a time field opens a separate wheel picker
 * popup, whose confirm button writes the text back and re-parses startTime or endTime.
 * submitSearch validates the form, maps the boxes to numeric codes and sends message 1001.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.Calendar;
import java.util.List;

/**
 * 事件筛选
 */
public class EventScreeningPopup extends PopupWindow implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, DeviceCallback {
	private ListView deviceListView;
	/**
	 * Same list object as DeviceListFragment.allDevices, taken in initViews; the adapter holds the
	 * same reference.
	 */
	private List<DeviceInfo> devices;
	/**
	 * Set when a device row is tapped and read by onSetBitrate to request advanced info for that
	 * device; stays null until a row is chosen.
	 */
	public String selectedDeviceId;
	
	private CheckBox allEventCheck, dayEventCheck, motionEventCheck, ioAlarmCheckBox;

	private CheckBox nvrFileCheckBox, nvrSdCardCheckBox;

	/** 初始筛选类型 */
	private int initialEventType = -1;
	/** 选中的设备位置 */
	private int selectedIndex = -1;
	/** 选中的事件类型 */
	private int eventType = -1;
	/** 选中的事件源类型 */
	private int eventOrigin = -1;
	/** 是否显示设备列表 */
	private boolean showDeviceList = true;
	/** 初始事件来源 */
	private int screeningMode = -1;

	/**
	 * Epoch milliseconds; values below 1000 are treated as unset and replaced in initViews.
	 */
	long startTime;
	long endTime;

	LayoutInflater inflater;
	private View contentView;
	private Context context;
	private EditText startTimeEdit;
	private EditText endTimeEdit;

	private PopupWindow datePopup;
	private kankan.wheel.widget.timewheeltools.WheelMain timeWheelPicker;

	View anchorView;
	View dialogView;

	private Handler resultHandler;

	/**
	 * Scratch date parts: filled with the current time in the constructor, then overwritten from
	 * startTime or endTime each time a time field is tapped, before seeding the wheel picker.
	 */
	int year;
	int month;
	int dayOfMonth;
	int hour;
	int minute;
	private Button albumButton;
	private Button cancelButton;
	private LinearLayout deviceListLayout;
	private DeviceListAdapter deviceAdapter;
	private ScrollView eventSearchScroll;
	private LinearLayout eventSearchLayout;

	private View sdNvrDivider;

	/**
	 * eventType and origin use the codes produced by submitSearch; origin 1 means file and 2 means
	 * SD card, and it also selects how eventType is read in selectEventType.
	 */
	public EventScreeningPopup(Activity context, View root, Handler handler,
			long startTime, long endTime, int eventType, int origin) {
		super();
		// With a null context the popup is left with no content view and null widgets, so the
		// other methods must not be called on it.
		if (context == null) {
			return;
		}
		this.initialEventType = eventType;
		this.screeningMode = origin;
		this.startTime = startTime;
		this.endTime = endTime;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_screening_event, null);
		this.context = context;
		this.anchorView = root;
		this.resultHandler = handler;

		// 获取现在的时间
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);

		month = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DATE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// Full-screen and focusable so the popup takes key and touch input; update applies these
		// settings to a window that may already be showing.
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();

		setBackgroundDrawable(new ColorDrawable(0x66000000));
		setAnimationStyle(R.style.AnimationPopEvent);

		initViews();

		// Consuming ACTION_OUTSIDE keeps touches outside the window from reaching it, so the popup
		// closes only through cancel or an explicit dismiss.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Hides the SD card row and its divider, but the SD box keeps its checked state, so a source
	 * of 2 set earlier can still be submitted.
	 */
	public void hideSdCardOptions() {
		sdNvrDivider.setVisibility(View.GONE);
		contentView.findViewById(R.id.nvr_sd_card_ll).setVisibility(View.GONE);
	}

	private void initViews() {
		startTimeEdit = (EditText) contentView
				.findViewById(R.id.et_screening_starttime);
		sdNvrDivider = contentView.findViewById(R.id.sd_nvr_divider);
		startTimeEdit.setOnClickListener(this);
		// Example: with both times passed as 0 and a current time of 14:30, the fields show 13:30
		// and 14:30 of today.
		if (endTime < 1000) {
			endTime = System.currentTimeMillis();
		}
		if (startTime < 1000) {
			startTime = System.currentTimeMillis() - 60 * 60 * 1000;
		}
		// This pattern matches the one used for every parseTime call in this class, so the text
		// round-trips to the same minute.
		String endTimeStr = DateTimeUtil.formatWithPattern(endTime,
				"yyyy-MM-dd HH:mm");
		String startTimeStr = DateTimeUtil.formatWithPattern(startTime,
				"yyyy-MM-dd HH:mm");
		startTimeEdit.setText(startTimeStr);

		endTimeEdit = (EditText) contentView
				.findViewById(R.id.et_screening_endtime);
		endTimeEdit.setOnClickListener(this);
		endTimeEdit.setText(endTimeStr);

		deviceListView = (ListView) contentView
				.findViewById(R.id.lv_screening_device);
		devices = DeviceListFragment.allDevices;
		deviceAdapter = new DeviceListAdapter(devices);
		deviceListView.setAdapter(deviceAdapter);
		// Done after setAdapter because the measurement asks the adapter for each row view.
		measureListHeight(deviceListView);

		allEventCheck = (CheckBox) contentView.findViewById(R.id.ck_all_event);
		dayEventCheck = (CheckBox) contentView.findViewById(R.id.ck_day_event);
		motionEventCheck = (CheckBox) contentView
				.findViewById(R.id.ck_motion_event);
		ioAlarmCheckBox = (CheckBox) contentView
				.findViewById(R.id.io_alarm_event);
		// All events is the default type; selectEventType may later move the check to another box.
		allEventCheck.setChecked(true);
		allEventCheck.setOnCheckedChangeListener(this);
		dayEventCheck.setOnCheckedChangeListener(this);
		motionEventCheck.setOnCheckedChangeListener(this);
		ioAlarmCheckBox.setOnCheckedChangeListener(this);

		contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);

		deviceListLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_device_list);

		eventSearchScroll = (ScrollView) contentView
				.findViewById(R.id.sc_event_search);
		eventSearchLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_event_search);

		nvrFileCheckBox = (CheckBox) contentView
				.findViewById(R.id.nvr_file_checkbox);
		// File is the default source, checked before its listener is attached, so no exclusivity
		// logic runs for it here.
		nvrFileCheckBox.setChecked(true);
		nvrSdCardCheckBox = (CheckBox) contentView
				.findViewById(R.id.nvr_sd_card_checkbox);
		nvrFileCheckBox.setOnCheckedChangeListener(this);
		nvrSdCardCheckBox.setOnCheckedChangeListener(this);

		// The picker popup is a separate window, so it is closed together with this popup.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (datePopup != null && datePopup.isShowing()) {
					datePopup.dismiss();
				}
			}
		});

		// Runs after every listener is attached, so checking the SD box or a type box here
		// unchecks the default file or all events box through onCheckedChanged.
		selectEventOrigin(screeningMode);

		selectEventType(initialEventType);

		this.setFocusable(true);
		// This later call replaces the translucent background set in the constructor; the empty
		// BitmapDrawable is what the popup ends up with.
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 重新计算ListView的高度，解决 ScrollView和ListView 嵌套显示不全的问题
	 * 
	 * @param listView
	 */
	public void measureListHeight(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 48 px each with a 1 px divider give 144 + 1 × 2 = 146 px, enough
		// to show every row inside the enclosing ScrollView.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Only hides the device list; passing true later does not show it again. The flag is also
	 * checked in submitSearch.
	 */
	public void setShowDeviceList(boolean showDeviceList) {
		this.showDeviceList = showDeviceList;
		if (deviceListView != null) {
			if (!showDeviceList) {
				deviceListLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dismisses the given popup when it is non-null and showing; otherwise it does nothing.
	 */
	public void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_confirm:
			submitSearch();
			break;

		case R.id.et_screening_starttime:
			// A new picker layout and a new datePopup are built on every tap, replacing the
			// previous ones.
			dialogView = inflater.inflate(R.layout.choose_dialog, null);
			initDatePopup();
			kankan.wheel.widget.timewheeltools.ScreenInfo builder = new kankan.wheel.widget.timewheeltools.ScreenInfo((Activity) context);
			timeWheelPicker = new kankan.wheel.widget.timewheeltools.WheelMain(dialogView, 0);
			timeWheelPicker.screenheight = builder.getHeight();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(startTime);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			dayOfMonth = c.get(Calendar.DATE);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			// Month is the zero-based Calendar value, passed unchanged to the wheel picker.
			timeWheelPicker.initDateTimePicker(year, month, dayOfMonth, hour, minute);
			/** 时间picker */
			if (datePopup != null) {
				datePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			}
			// The confirm button is bound to the tapped field, so the same picker code serves both
			// the start and end fields.
			bindDatePopupButtons((EditText) v);
			// Parses the text already in the field; the time picked in the wheel is stored later
			// by the confirm listener in bindDatePopupButtons.
			startTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm",
					startTimeEdit.getText().toString());
			break;
		case R.id.et_screening_endtime:
			dialogView = inflater.inflate(R.layout.choose_dialog, null);
			initDatePopup();
			builder = new kankan.wheel.widget.timewheeltools.ScreenInfo((Activity) context);
			timeWheelPicker = new kankan.wheel.widget.timewheeltools.WheelMain(dialogView, 0);
			timeWheelPicker.screenheight = builder.getHeight();
			c = Calendar.getInstance();
			c.setTimeInMillis(endTime);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			dayOfMonth = c.get(Calendar.DATE);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			timeWheelPicker.initDateTimePicker(year, month, dayOfMonth, hour, minute);
			/** 时间picker */
			if (datePopup != null) {
				datePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			}
			bindDatePopupButtons((EditText) v);
			endTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm",
					endTimeEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 自动滚动到底
	 * 
	 * @param scrollView
	 * @param innerView
	 */
	public static void scrollToBottom(final View scrollView,
			final View innerView) {

		// A Handler created without a Looper uses the calling thread's looper, so this must be
		// called on a thread that has one, such as the UI thread. Posting defers the scroll until
		// after the pending layout pass, when the measured height is current.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (innerView != null && scrollView != null) {
					// Example: content 1200 px tall in an 800 px viewport scrolls to 400; content
					// 600 px tall gives −200, which is clamped to 0.
					int offset = innerView.getMeasuredHeight()
							- scrollView.getHeight();
					if (offset < 0) {
						offset = 0;
					}
					scrollView.scrollTo(0, offset);
				}
			}
		});

	}

	/**
	 * Must run after dialogView is inflated, because the two buttons are looked up in that view.
	 */
	protected void initDatePopup() {
		albumButton = (Button) dialogView.findViewById(R.id.textview_dialog_album);
		cancelButton = (Button) dialogView.findViewById(R.id.textview_dialog_cancel);
		datePopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		datePopup.setFocusable(true);

		datePopup.update();
		datePopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		datePopup.setOutsideTouchable(true);
	}

	protected void bindDatePopupButtons(final EditText target) {
		albumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same text format that the parseTime calls below expect.
				target.setText(timeWheelPicker.getTime());
				if (target.getId() == R.id.et_screening_starttime) {
					startTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm",
							startTimeEdit.getText().toString());
				} else if (target.getId() == R.id.et_screening_endtime) {
					endTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm",
							endTimeEdit.getText().toString());
				}
				if (datePopup != null && datePopup.isShowing()) {
					datePopup.dismiss();
				}

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (datePopup != null && datePopup.isShowing()) {
					datePopup.dismiss();
				}

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each group acts like a radio group that may also be empty: checking a box clears the
		// others in its group. Those cleared boxes call back here with false, which only sets them
		// to false again, so no cascade follows. Unchecking the only checked box leaves the group
		// empty, which submitSearch reports.
		switch (buttonView.getId()) {
		case R.id.ck_all_event:
			if (isChecked) {
				dayEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
				ioAlarmCheckBox.setChecked(false);
			}
			allEventCheck.setChecked(isChecked);
			break;
		case R.id.ck_day_event:
			if (isChecked) {
				allEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
				ioAlarmCheckBox.setChecked(false);
			}
			dayEventCheck.setChecked(isChecked);
			break;
		case R.id.nvr_file_checkbox:
			if (isChecked) {
				nvrSdCardCheckBox.setChecked(false);
			}
			nvrFileCheckBox.setChecked(isChecked);
			break;
		case R.id.nvr_sd_card_checkbox:
			if (isChecked) {
				nvrFileCheckBox.setChecked(false);
			}
			nvrSdCardCheckBox.setChecked(isChecked);
			break;
		case R.id.ck_motion_event:
			if (isChecked) {
				allEventCheck.setChecked(false);
				dayEventCheck.setChecked(false);
				ioAlarmCheckBox.setChecked(false);
			}
			motionEventCheck.setChecked(isChecked);
			break;
		case R.id.io_alarm_event:
			if (isChecked) {
				allEventCheck.setChecked(false);
				dayEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
			}
			ioAlarmCheckBox.setChecked(isChecked);
			break;
		}
	}

	/**
	 * Codes 1 and 2 select file and SD card; any other value keeps the file default.
	 */
	public void selectEventOrigin(int evetOrigin) {
		switch (evetOrigin) {
		case 1:
			nvrFileCheckBox.setChecked(true);
			break;

		case 2:
			nvrSdCardCheckBox.setChecked(true);
			break;
		}
	}

	/**
	 * The numeric codes depend on the source: with source 1, 2 is motion and 1 is IO alarm; with
	 * source 2, 1 is motion and 4 is IO alarm. 255 is all events under both. No code selects the
	 * day box, and an unknown code keeps all events checked.
	 */
	public void selectEventType(int eventType) {
		if (screeningMode == 1) {
			switch (eventType) {
			case 2:
				motionEventCheck.setChecked(true);
				break;
			case 1:
				ioAlarmCheckBox.setChecked(true);
				break;
			case 255:
				allEventCheck.setChecked(true);
				break;
			default:
				break;
			}
		} else {
			if (screeningMode == 2) {
				switch (eventType) {
				case 255:
					allEventCheck.setChecked(true);
					break;
				case 1:
					motionEventCheck.setChecked(true);
					break;
				case 4:
					ioAlarmCheckBox.setChecked(true);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure with a toast; only a form that
	 * passes every check posts a message.
	 */
	public void submitSearch() {
		if (StringUtil.isEmpty(startTimeEdit.getText().toString())) {
			ToastDialogUtil.showToast(context,
					context.getText(R.string.QingXianXuanZeKaiShiSJ));
			return;
		}
		if (StringUtil.isEmpty(endTimeEdit.getText().toString())) {
			ToastDialogUtil.showToast(context,
					context.getText(R.string.QingXianXuanZeJieShuSJ));
			return;
		}

		// Text comparison is enough because yyyy-MM-dd HH:mm sorts in time order; for example,
		// "2020-01-02 09:00" compared with "2020-01-02 10:00" is negative and shows the
		// end-before-start toast. Equal times are rejected too.
		if (endTimeEdit.getText().toString()
				.compareTo(startTimeEdit.getText().toString()) <= 0) {
			ToastDialogUtil.showToast(context,
					context.getText(R.string.JieShuShiJianBuNengXYKSSJ));
			return;
		}
		if (showDeviceList
				&& ((EventDeviceShowUpActivity) context).devices.size() < 0) {
			ToastDialogUtil.showToast(context,
					context.getText(R.string.SheBeiXuanZeBuZaiXSBBKXZ));
			return;
		}

		// File wins when both boxes are checked, although onCheckedChanged normally leaves at most
		// one checked.
		if (nvrFileCheckBox.isChecked()) {
			eventOrigin = 1;
		} else if (nvrSdCardCheckBox.isChecked()) {
			eventOrigin = 2;
		} else {
			ToastDialogUtil.showToast(context,
					context.getText(R.string.QingXuanZeYiGeShiJLY));
			return;
		}

		if (allEventCheck.isChecked()) {// 事件筛选
			// 最后筛选事件类型为：全部事件
			eventType = 255;
		} else if (dayEventCheck.isChecked()) {
			eventType = 1;
		} else if (motionEventCheck.isChecked()) {
			// Example: motion with source 2 gives 1 and with source 1 gives 2; IO alarm gives 4
			// and 1 respectively, matching the decoding in selectEventType.
			eventType = (eventOrigin == 2) ? 1 : 2;
		} else if (ioAlarmCheckBox.isChecked()) {
			eventType = (eventOrigin == 2) ? 4 : 1;
		} else {
			// Scrolls the form to the bottom so the empty event type group is in view.
			ToastDialogUtil.showToast(context,
					context.getText(R.string.QingXuanZeYiGeShiJLX));
			scrollToBottom(eventSearchScroll, eventSearchLayout);
			return;
		}

		// Times are parsed again from the fields, so the message carries what is shown on screen,
		// not the cached startTime or endTime.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putLong("startTime", DateTimeUtil.parseTime("yyyy-MM-dd HH:mm",
				startTimeEdit.getText().toString()));
		bundle.putLong(
				"endTime",
				DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", endTimeEdit
						.getText().toString()));
		bundle.putInt("eventType", eventType);
		bundle.putInt("eventOrigin", eventOrigin);
		msg.setData(bundle);
		// The receiving handler tells this result apart by the value 1001 and reads the bundle
		// keys startTime, endTime, eventType and eventOrigin.
		msg.what = 1001;
		resultHandler.sendMessage(msg);
	}

	/** 设备列表适配器 */
	private class DeviceListAdapter extends BaseAdapter {

		private List<DeviceInfo> devices;

		public DeviceListAdapter(List<DeviceInfo> list) {
			this.devices = list;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows, so getDevice is never asked for a row that does
			// not exist.
			if (devices != null && devices.size() > 0) {
				return devices.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return getDevice(position);
		}

		public DeviceInfo getDevice(int position) {
			if (devices != null && devices.size() > 0) {
				return devices.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			/** 布局 */
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_devicelist_screening, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_device_name);
				holder.stateImage = (ImageView) convertView
						.findViewById(R.id.rb_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DeviceInfo deviceInfo = getDevice(position);
			// The row label is the uid followed by an online or offline suffix.
			if (deviceInfo.isAuthorized) {// 设备在线
				holder.nameText.setText(deviceInfo.uid + "\t("
						+ context.getString(R.string.ZaiXian) + ")");
			} else {
				holder.nameText.setText(deviceInfo.uid + "\t("
						+ context.getString(R.string.LiXian) + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 如果设备不在线，不能选择
					if (deviceInfo.isUnauthorized) {
						ToastDialogUtil.showToast(context,
								context.getText(R.string.DangQianSheBeiBuZaiX));
						return;
					}

					// This clears the state mark in the previously selected row before the
					// clicked row's mark is set. selectedIndex and selectedDeviceId then
					// record the choice.
					if (selectedIndex >= 0) {
						// The stored list position is used directly as a child index; this matches
						// the right row because measureListHeight sizes the list so that every row
						// is laid out and no row is scrolled out of view.
						ImageView preCheck = (ImageView) parent.getChildAt(
								selectedIndex).findViewById(R.id.rb_state);
						preCheck.setSelected(false);
					}

					ImageView checkRadio = (ImageView) v
							.findViewById(R.id.rb_state);
					checkRadio.setSelected(true);
					selectedIndex = position;
					selectedDeviceId = deviceInfo.deviceUid;
					// Asks the list to redraw after the selection mark changes.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView stateImage;
			TextView nameText;
		}
	}

	/**
	 * Called from a device callback, so UI work is moved onto the activity's UI thread. Status 0
	 * is treated as success: it shows the in-progress toast, pauses the device list refresh, and
	 * requests advanced info for the selected device if one is set.
	 */
	@Override
	public void onSetBitrate(String da, final int status, int type) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (status == 0) {// 成功
					ToastDialogUtil
							.showLongToast(
									context,
									context.getString(R.string.GeShiHuaZhong));
					DeviceListFragment.setSuppressRefresh(true);
					if (!StringUtil.isEmpty(selectedDeviceId)) {
						CPPPPChannelManagement
								.getInstance()
								.PPPPGetDevAdvanceInfoCTL(selectedDeviceId, 0);
					}
				} else {
					ToastDialogUtil.showLongToast(context,
							context.getString(R.string.GeShiHuaShiBai));
				}
			}
		});
	}

	/**
	 * The remaining DeviceCallback methods have empty bodies; onSetBitrate is the only callback
	 * with any effect on this popup.
	 */
	@Override
	public void onSystemInfo(DeviceSettings setting) {
	}

	@Override
	public void onSettingChanged(String uid, int settingType, int value) {
	}

	@Override
	public void onAccountInfo(String uid, NvrVersionInfo versionInfo) {
	}

	@Override
	public void onConfigUpdate(String uid, String dataType, String key,
			int value, int value2, int value3, int value4, int value5,
			int value6, int value7, int value8, int value9, int value10,
			int value11, int value12, int value13, int value14, int value15,
			int value16, int value17, int value18, int value19, int value20,
			int value21, int value22, int value23, int value24, int value25,
			int value26, int value27) {
	}

	@Override
	public void onLongConfigUpdate(String uid, String dataType, String key,
			int value, int value2, int value3, int value4, int value5,
			int value6, int value7, int value8, int value9, int value10,
			int value11, int value12, int value13, int value14, int value15,
			int value16, int value17, int value18, int value19, int value20,
			int value21, int value22, int value23, int value24, int value25,
			int value26, byte[] bytes, String value27, String value28,
			String value29, String value30, String value31, int value32) {
	}

	@Override
	public void onStringConfigUpdate(String uid, String value10, String value11,
			String value12, String value13, String value14, String value15,
			byte[] bytes) {
	}

	@Override
	public void onBinaryData(String uid, byte[] bytes, int value2) {
	}

	@Override
	public void onStreamData(String uid, byte[] bytes, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8) {
	}

	@Override
	public void onStreamDataEx(String uid, byte[] bytes, int value2,
			int value3, int value4, int value5, int value6, int value7,
			int value8, int value9) {
	}

	@Override
	public void onSetResolution(String uid, int status, int type) {
	}

	@Override
	public void onSetBrightness(String uid, int status, int value) {
	}

	@Override
	public void onSetContrast(String uid, int status, int value) {
	}

	@Override
	public void onSetSaturation(String uid, int status, int value) {
	}

	@Override
	public void onSetHue(String uid, int status, int value) {
	}

	@Override
	public void onSetVolume(String uid, int status, int value) {
	}

	@Override
	public void onSetMicVolume(String uid, int status, int value) {
	}

	@Override
	public void onSetFlip(String uid, int status, int value) {
	}

	@Override
	public void onSetMirror(String uid, int status, int value) {
	}

	@Override
	public void onSetRotation(String uid, int status, int value) {
	}

	@Override
	public void onSetFrameRate(String uid, int status, int value) {
	}

	@Override
	public void onSetPowerFrequency(String uid, int status, int value) {
	}

	@Override
	public void onCounter(String uid, int value2, int value3) {
	}

	@Override
	public void onBinaryReply(String uid, byte[] bytes, int type) {
	}

	@Override
	public void onRecordData(String uid, byte[] bytes, int value2,
			int value3, int value4, int value5, int value6, int value7,
			int value8) {
	}

	/**
	 * Connection, flag and switch notifications are also ignored and do not change any selection
	 * in the form.
	 */
	@Override
	public void onConnectionToggle(boolean status) {
	}

	@Override
	public void onEnableFlag(boolean isCancel) {
	}

	@Override
	public void onStatusChanged(String uid, int status, int value) {
	}

	@Override
	public void onSwitch(boolean isOpen) {
	}
}
