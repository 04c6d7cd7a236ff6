/*
 * Shows a full-screen filter popup for searching camera events: the user picks a start and end
 * time through a nested wheel-picker popup, optionally one device from the shared device list, and
 * one event category, and the chosen filter is then posted to the caller's Handler as a Bundle.
 * The constructor inflates the layout and calls initViews, which fills the time fields, binds the
 * device adapter and wires the listeners. Each tap on a time field builds a fresh picker popup
 * through initTimeDialog and bindDialogButtons. The fields startTime, endTime, selectedIndex and
 * currentUid, together with the check boxes, are the state that submitSearch reads when confirm is
 * pressed.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.Calendar;
import java.util.List;

/**
 * One instance is the click listener for the time fields and the cancel and confirm labels, the
 * check-change listener for the event boxes, and a device callback, so each handler routes its
 * work by view id.
 */
public class ScreeningPopup extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DeviceCallback {
	private View rootView;
	private Context context;
	private EditText startTimeEdit;
	private EditText endTimeEdit;
	private Handler handler;
	private ListView deviceListView;
	private CheckBox allEventBox;
	private CheckBox dayEventBox;
	private CheckBox motionEventBox;
	private CheckBox alarmEventBox;
	private List<DeviceInfo> devices;
	private DeviceListAdapter deviceAdapter;
	/**
	 * Position of the chosen device in the device list. The value -1 means no device is chosen,
	 * and both the confirm click and submitSearch reject that.
	 */
	private int selectedIndex = -1;
	/**
	 * Filter code sent with the search message; submitSearch sets it from the checked box just
	 * before sending.
	 */
	private int eventType = -1;
	/**
	 * When false, submitSearch neither requires a selected device nor puts a deviceUid into the
	 * Bundle; setDeviceListVisible sets it.
	 */
	private boolean showDeviceList = true;
	/**
	 * Filter range in epoch milliseconds. initViews treats values below 1000 as unset and replaces
	 * them.
	 */
	long startTime;
	long endTime;
	/**
	 * deviceUid of the last device row tapped; onSetBitrate uses it to request advance info.
	 */
	public String currentUid;
	LayoutInflater inflater;
	View dialogView;//日期选择布局
	private PopupWindow timePopup;//时间选择弹窗
	private Button albumButton, cancelButton;//时间选择弹窗确定 取消
	private kankan.wheel.widget.timewheeltools.WheelMain timePicker; //时间选择器
	View anchorView; //筛选弹窗的显示依赖的父视图
	/**
	 * Scratch date fields, filled from the current time here and from startTime or endTime before
	 * each picker opens. month is Calendar's zero-based month.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;

	private LinearLayout deviceListLayout;
	private LinearLayout searchLayout;
	private ScrollView searchScrollView;

	public ScreeningPopup(Activity context, View anchor, Handler handler,
			long startTime, long endTime) {
		// With a null activity the constructor returns before inflating anything, so the popup has
		// no content and every view field stays null.
		if (context == null) {
			return;
		}
		this.startTime = startTime;
		this.endTime = endTime;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.popup_screening_ipc_event, null);
		this.context = context;

		this.anchorView = anchor;
		this.handler = handler;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);


		// 配置popwindow，设置填充布局，设置背景，设置高度模式，宽度模式，设置外部可获取焦点，设置动画样式
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the EditTexts and the list receive input. Outside touches do not dismiss
		// the popup, and the interceptor below also consumes ACTION_OUTSIDE.
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		// The semi-transparent ARGB colour dims whatever lies behind the full-screen popup.
		setBackgroundDrawable(new ColorDrawable(0x66000000));
		setAnimationStyle(R.style.AnimationPopEvent);
		
		// initViews reads rootView and the stored startTime and endTime, so it must run after both
		// are set.
		initViews();
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes outside touches, so they cannot close the filter popup.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	private void initViews() {
		startTimeEdit = (EditText) rootView.findViewById(R.id.et_screening_starttime);
		startTimeEdit.setOnClickListener(this);
		// Times under 1000 ms count as unset: the end defaults to now and the start to one hour
		// earlier, so a current time of 10:30 gives a range of 09:30 to 10:30.
		if(endTime<1000){
			endTime = System.currentTimeMillis();
		}
		if(startTime<1000){
			startTime = System.currentTimeMillis() - 3600*1000;
		}
		// The times are shown to the minute and submitSearch reparses these texts, so the range it
		// sends is truncated to whole minutes.
		String etTime = DateTimeUtil.formatWithPattern(endTime, "yyyy-MM-dd HH:mm");
		String stTime = DateTimeUtil.formatWithPattern(startTime, "yyyy-MM-dd HH:mm");
		startTimeEdit.setText(stTime);
		endTimeEdit = (EditText) rootView.findViewById(R.id.et_screening_endtime);
		endTimeEdit.setOnClickListener(this);
		endTimeEdit.setText(etTime);

		deviceListView = (ListView) rootView.findViewById(R.id.lv_screening_device);
		// The adapter gets the same list object as DeviceListFragment.allDevices, so at submit
		// time selectedIndex is a position in that shared list.
		devices = DeviceListFragment.allDevices;
		deviceAdapter = new DeviceListAdapter(devices);
		deviceListView.setAdapter(deviceAdapter);
		// Fixes the ListView height to the sum of all its rows, so every device is shown without
		// the list scrolling on its own.
		fitListHeight(deviceListView);

		allEventBox = (CheckBox) rootView.findViewById(R.id.ck_all_event);
		dayEventBox = (CheckBox) rootView.findViewById(R.id.ck_day_event);
		motionEventBox = (CheckBox) rootView.findViewById(R.id.ck_motion_event);

		alarmEventBox = (CheckBox) rootView.findViewById(R.id.io_alarm_event);

		// All-events is the default filter. It is checked before any listener is attached, so this
		// first check does not run onCheckedChanged.
		allEventBox.setChecked(true);
		allEventBox.setOnCheckedChangeListener(this);
		dayEventBox.setOnCheckedChangeListener(this);
		motionEventBox.setOnCheckedChangeListener(this);
		// On this model the motion box and its separator line are hidden, leaving the all, day and
		// alarm boxes.
		if(DeviceFeatureFlags.isModel58()){
			motionEventBox.setVisibility(View.GONE);
			rootView.findViewById(R.id.ck_motion_event_line).setVisibility(View.GONE);
		}
		alarmEventBox.setOnCheckedChangeListener(this);

		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);

		deviceListLayout = (LinearLayout) rootView.findViewById(R.id.ll_device_list);
		searchScrollView = (ScrollView) rootView.findViewById(R.id.sc_event_search);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_event_search);

		// Dismissing the filter popup also closes an open time picker, so the picker does not stay
		// on screen by itself.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (timePopup != null) {
					if (timePopup.isShowing()) {
						timePopup.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Measures each row with unspecified constraints, adds up the heights, and adds one divider
	 * for each gap between rows. For example, three 100px rows with 2px dividers give 300 + 2*2 =
	 * 304, which becomes the list's fixed height.
	 */
	public void fitListHeight(ListView listView) {
		Adapter adapter = listView.getAdapter();
		//获取listView的适配器
		if (adapter == null) {
			return;
		}
		int height = 0;
		//获取有多少条 listView
        int itemNum = adapter.getCount();
        // 遍历列表的所有条目
        for (int i = 0; i < itemNum; i++) {
        // 获取标准的布局
        View item = adapter.getView(i, null, listView);
        // 获取item项的高度 必须提前测量，至少也要调用audoLayout();
        // 或者measure();
        item.measure(0, 0);
        height = height + item.getMeasuredHeight();
        }
        //  最终高度包含非分割线的高度
        int totalHeight = height + (listView.getDividerHeight() * (adapter.getCount()-1));
        //获取listVIew的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //重新设定listVIew布局参数
        params.height = totalHeight;
        // setLayoutParams requests a new layout pass with the computed height.
        listView.setLayoutParams(params);
		}

	/**
	 * The flag is stored in every case, but the layout is shown or hidden only after initViews has
	 * set deviceListView.
	 */
	public void setDeviceListVisible(boolean isVisible) {
		showDeviceList = isVisible;
		if (deviceListView != null) {
			if (isVisible) {
				deviceListLayout.setVisibility(View.VISIBLE);
			} else {
				deviceListLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row view cache, stored as the row's tag so that recycled rows skip findViewById.
	 */
	class DeviceViewHolder {
		TextView nameText;
		RadioButton stateButton;
		View dividerView;
	}

	private class DeviceListAdapter extends BaseAdapter {
		private List<DeviceInfo> items;

		public DeviceListAdapter(List<DeviceInfo> items) {
			this.items = items;

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows.
			if (items != null && items.size() > 0) {
				return items.size();
			} else {
				return 0;
			}
		}

		/**
		 * Returns null for a null or empty list. Otherwise it indexes the list directly, so a
		 * position out of range throws.
		 */
		public DeviceInfo getDeviceAt(int position) {
			if (items != null && items.size() > 0) {
				return items.get(position);
			}
			return null;
		}

		@Override
		public Object getItem(int position) {
			return getDeviceAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// A holder is inflated and cached only for a new row; a recycled convertView reuses
			// the holder from its tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_ipc_devicelist_screening, null);
				DeviceViewHolder holder = new DeviceViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.stateButton = (RadioButton) convertView.findViewById(R.id.rb_state);
				holder.dividerView = convertView.findViewById(R.id.divider_iv);
				convertView.setTag(holder);
			}
			final DeviceInfo device = getDeviceAt(position);

			DeviceViewHolder holder = (DeviceViewHolder) convertView.getTag();
			// The last row hides its divider, so no line appears below the final device.
			if (position == items.size() - 1) {
				holder.dividerView.setVisibility(View.INVISIBLE);
			}
			// The row text is the uid followed by one of two status strings, chosen by
			// isAuthorized.
			if (device.isAuthorized) {
				holder.nameText.setText(device.uid + "\t(" + context.getString(R.string.ZaiXian) + ")");
			} else {
				holder.nameText.setText(device.uid + "\t(" + context.getString(R.string.LiXian) + ")");
			}
			// The radio state is set on every bind, so a recycled row never keeps the check from
			// another position.
			if (position == selectedIndex) {
				holder.stateButton.setChecked(true);
			} else {
				holder.stateButton.setChecked(false);
			}
			// A new listener is attached on each bind, capturing this row's position and device.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Devices flagged isUnauthorized cannot be chosen: tapping one shows a toast
					// and leaves the selection unchanged.
					if (device.isUnauthorized) {
						ToastDialogUtil.showToast(context, context.getText(R.string.DangQianSheBeiBuZaiX));
						return;
					}
					// Unchecks the radio of the child at this position, then checks the tapped
					// row's own radio. The notifyDataSetChanged call below rebinds every row from
					// selectedIndex anyway.
					RadioButton btn = (RadioButton) parent.getChildAt(position).findViewById(R.id.rb_state);
					btn.setChecked(false);
					RadioButton btn2 = (RadioButton) v.findViewById(R.id.rb_state);
					btn2.setChecked(true);

					// selectedIndex and currentUid are read later by submitSearch and
					// onSetBitrate.
					selectedIndex = position;
					currentUid = device.deviceUid;
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;

		case R.id.tv_confirm:
			// The isLive extra in the hosting activity's intent decides whether confirm first
			// requires a device. This cast requires the context to be a BaseActivity.
			if(!((BaseActivity)context).getIntent().getBooleanExtra("isLive", false)){
				if (selectedIndex == -1) {
					ToastDialogUtil.showToast(context,context.getString(R.string.QingXuanZeSheBei));
					return;
				}
				submitSearch();
			}else{
				submitSearch();//直播点事件列表直接搜索
			}
			break;


		// Each tap inflates a new picker layout and builds a new time popup, preset to the current
		// startTime.
		case R.id.et_screening_starttime:
            dialogView = inflater.inflate(R.layout.choose_dialog, null);
            initTimeDialog();//popUp
            kankan.wheel.widget.timewheeltools.ScreenInfo builder = new kankan.wheel.widget.timewheeltools.ScreenInfo((Activity) context);//时间控件
            timePicker = new kankan.wheel.widget.timewheeltools.WheelMain(dialogView, 0);
            // The picker receives the screen height measured from the activity.
            timePicker.screenheight = builder.getHeight();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            timePicker.initDateTimePicker(year, month, day,hour,minute);
            // timePopup is not null here, because initTimeDialog has just created it.
            if (timePopup!=null) {
                timePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
			// Binds the picker's confirm button to this field, so confirming writes the picked
			// time into it and updates startTime.
			bindDialogButtons((EditText)v);
			// Runs as soon as the picker opens, before any choice is made, so startTime is
			// reparsed from the text already in the field. The picked value arrives later through
			// the confirm listener.
			startTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());
			break;
			
		// Same flow as the start field, but preset from endTime and writing back to the end field
		// and endTime.
		case R.id.et_screening_endtime:
            dialogView = inflater.inflate(R.layout.choose_dialog, null);
	       initTimeDialog();//popUp
	       kankan.wheel.widget.timewheeltools.ScreenInfo builder2 = new kankan.wheel.widget.timewheeltools.ScreenInfo((Activity) context);//时间控件
	       timePicker = new kankan.wheel.widget.timewheeltools.WheelMain(dialogView, 0);
	       timePicker.screenheight = builder2.getHeight();
	       Calendar calendar2 = Calendar.getInstance();
	       calendar2.setTimeInMillis(endTime);
	       year = calendar2.get(Calendar.YEAR);
	       month = calendar2.get(Calendar.MONTH);
	       day = calendar2.get(Calendar.DAY_OF_MONTH);
	       hour = calendar2.get(Calendar.HOUR_OF_DAY);
	       minute = calendar2.get(Calendar.MINUTE);
	       
	       timePicker.initDateTimePicker(year, month, day,hour, minute);
           if (timePopup!=null) {
               timePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
           }
			bindDialogButtons((EditText)v);
			endTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());

			break;
		}
	}

	/**
	 * Posts the scroll to the calling thread's Looper, so it runs after pending work such as
	 * layout; the caller must be on a thread with a Looper, for example the UI thread. The offset
	 * is the inner view's measured height minus the scroll view's height, clamped at 0, so a
	 * 1500px inner view in a 1000px scroll view scrolls by 500.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {

		Handler handler = new Handler();

		handler.post(new Runnable() {

			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				// 内层高度超过外层
				int offset = inner.getMeasuredHeight()
						- scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}
    /**
     * Wraps the newly inflated dialogView in a full-width, content-height, focusable popup that
     * closes on an outside touch. dialogView must be inflated first, because both buttons are
     * looked up in it.
     */
    protected void initTimeDialog() {
        albumButton = (Button) dialogView.findViewById(R.id.textview_dialog_album);
        cancelButton = (Button) dialogView.findViewById(R.id.textview_dialog_cancel);

        timePopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		timePopup.setFocusable(true);
		timePopup.update();
		timePopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		timePopup.setOutsideTouchable(true);
    }

    /**
     * The confirm listener writes the picker's time into the given field, reparses that field into
     * startTime or endTime according to its id, and then closes the picker; cancel only closes the
     * picker.
     */
    protected void bindDialogButtons(final EditText editText) {
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getTime must return text in the yyyy-MM-dd HH:mm form for the parse below to
                // produce the picked time.
                editText.setText(timePicker.getTime());
                if (editText.getId() == R.id.et_screening_starttime) {
                	startTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());
				}else if(editText.getId() == R.id.et_screening_endtime){
					endTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());
				}
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
				}
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
            }
        });
    }

	/**
	 * Makes the four boxes act like a radio group: checking one unchecks the other three. Each
	 * setChecked(false) call re-enters this method with isChecked false, which only sets that box
	 * to false again. The closing setChecked with an unchanged value does not fire again, because
	 * CompoundButton notifies only on a change. Unchecking the only checked box leaves all four
	 * unchecked, and submitSearch rejects that.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_all_event:
			if (isChecked) {
				dayEventBox.setChecked(false);
				motionEventBox.setChecked(false);
				alarmEventBox.setChecked(false);
			}
			allEventBox.setChecked(isChecked);
			break;

		case R.id.ck_day_event:
			if (isChecked) {
				allEventBox.setChecked(false);
				motionEventBox.setChecked(false);
				alarmEventBox.setChecked(false);
			}
			dayEventBox.setChecked(isChecked);
			break;

		case R.id.ck_motion_event:
			if (isChecked) {
				allEventBox.setChecked(false);
				dayEventBox.setChecked(false);
				alarmEventBox.setChecked(false);
			}
			motionEventBox.setChecked(isChecked);
			break;

		case R.id.io_alarm_event:
			if (isChecked) {
				allEventBox.setChecked(false);
				dayEventBox.setChecked(false);
				motionEventBox.setChecked(false);
			}
			alarmEventBox.setChecked(isChecked);
			break;
		}
	}

	/**
	 * Both time texts must be non-empty, the end must come after the start, a device is needed
	 * when the list is shown, and one event box must be checked. Any failed check shows a toast
	 * and returns without sending.
	 */
	public void submitSearch() {
		if (StringUtil.isEmpty(startTimeEdit.getText().toString())) {
			ToastDialogUtil.showToast(context,context.getText(R.string.QingXianXuanZeKaiShiSJ));
			return;
		}
		if (StringUtil.isEmpty(endTimeEdit.getText().toString())) {
			ToastDialogUtil.showToast(context,context.getText(R.string.QingXianXuanZeJieShuSJ));
			return;
		}
		// Compares the texts rather than parsed times. With the fixed-width yyyy-MM-dd HH:mm
		// format, string order matches time order, and equal strings are rejected, so a start and
		// end in the same minute fail.
		if (endTimeEdit.getText().toString()
				.compareTo(startTimeEdit.getText().toString()) <= 0) {
			ToastDialogUtil.showToast(context,context.getText(R.string.JieShuShiJianBuNengXYKSSJ));
			return;
		}
		if (showDeviceList&&selectedIndex < 0) {
			ToastDialogUtil.showToast(context,context.getText(R.string.SheBeiXuanZeBuZaiXSBBKXZ));
			return;
		}

		// Takes the first checked box in the order all, day, motion, alarm. All sends 255, day
		// sends 2, and motion and alarm both send 253.
		if (allEventBox.isChecked()) {
			eventType = 255;
		} else if (dayEventBox.isChecked()) {
			eventType = 2;
		} else if (motionEventBox.isChecked()) {
			eventType = 253;
		} else if (alarmEventBox.isChecked()) {
			eventType = 253;
		} else {
			ToastDialogUtil.showToast(context,context.getText(R.string.QingXuanZeYiGeShiJLX));
			// After the toast, the search form is scrolled down by the amount searchLayout
			// overflows the scroll view.
			scrollToBottom(searchScrollView, searchLayout);
			return;
		}
		//查询赋值条件

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putLong("startTime",
				DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", startTimeEdit
						.getText().toString()));
		bundle.putLong("endTime",
				DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", endTimeEdit
						.getText().toString()));
		if (showDeviceList) {
			// devices is the shared list, so selectedIndex must still be a valid position in it at
			// this point.
			bundle.putString("deviceUid", devices.get(selectedIndex).deviceUid);

		}
		bundle.putInt("eventType", eventType);
		msg.setData(bundle);
		msg.what = 1001;
		handler.sendMessage(msg);
	}

	/**
	 * Every DeviceCallback method in this class is empty except onSetBitrate.
	 */
	@Override
	public void onConnectionToggle(boolean connected) {

	}

	@Override
	public void onStatusChanged(String uid, int state, int param) {

	}

	@Override
	public void onStreamData(String uid, byte[] buf, int length, int type, int camindex, int streamid, int videowidth, int videoheight, int datatype) {

	}

	@Override
	public void onStreamDataEx(String uid, byte[] buf, int length, int buf_width, int buf_height, int frmno, int pts, int type, int camindex, int streamid) {

	}

	@Override
	public void onSystemInfo(DeviceSettings lastParam) {

	}

	@Override
	public void onSwitch(boolean isSucceed) {

	}

	@Override
	public void onCounter(String uid, int something, int somethings) {

	}

	/**
	 * Moves to the UI thread before showing toasts; the cast requires context to be an Activity.
	 */
	@Override
	public void onSetBitrate(String uid, final int paramsint, int param1) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A paramsint of 0 shows the first long toast, sets DeviceListFragment's
				// suppress-refresh flag and, when a device was chosen in this popup, requests
				// advance info for currentUid. Any other value shows the second toast.
				if (paramsint == 0) {
					ToastDialogUtil.showLongToast(context,context.getString(R.string.GeShiHuaZhong));
					DeviceListFragment.setSuppressRefresh(true);
					if(!StringUtil.isEmpty(currentUid))
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(currentUid);
				} else {
					ToastDialogUtil.showLongToast(context,context.getString(R.string.GeShiHuaShiBai));
				}
			}

		});

	}

	@Override
	public void onSetResolution(String uid, int paramsint, int param1) {

	}

	@Override
	public void onSettingChanged(String uid, int type, int value) {

	}

	@Override
	public void onSetBrightness(String uid, int brightness, int somethings) {

	}

	@Override
	public void onSetContrast(String uid, int contrast, int somethings) {

	}

	@Override
	public void onSetHue(String uid, int hue, int somethings) {

	}

	@Override
	public void onSetSaturation(String uid, int saturation, int somethings) {

	}

	@Override
	public void onSetVolume(String uid, int volume, int somethings) {

	}

	@Override
	public void onSetFlip(String uid, int flipType, int somethings) {

	}

	@Override
	public void onSetMirror(String uid, int mirrorType, int somethings) {

	}

	@Override
	public void onSetRotation(String uid, int rotationType, int somethings) {

	}

	@Override
	public void onConfigUpdate(String uid, String productId, String deviceType, int someInt, int channelCount, int channelId, int alarmInfo, int alarmTypeMask, int boxCount, int alarmLevelMask, int alarmGatherInterval, int resolutionMask, int deviceVersion, int systemName, int internetMode, int wifiOptions, int recordType, int streamProfiles, int recordFeature, int ddnsVersion, int upgradeFlags, int smartStartOptions, int maxAlarmTypes, int batteryInfo, int overlayInfo, int audioCaps, int supportFeatureMask, int iotVersion, int ipcVersion, int reserved) {
	
	}


	@Override
	public void onLongConfigUpdate(String uid, String deviceName, String password, int bitRate, int frameRate, int flowControl, int bufferLevel, int resolutionMask, int speed, int gop, int fEC, int mainQuality, int subQuality, int volume, int channelId, int networkMode, int reserved, int recordStatus, int preRecordSeconds, int reserved2, int reserved3, int reserved4, int reserved5, int reserved6, int reserved7, int reserved8, int reserved12, int reserved13, int recordMode, byte[] trailingData, String agingMask, String serialNumber, String reserved9, String reserved10, String reserved11, int featureFlags) {
		
	}

	@Override
	public void onStringConfigUpdate(String uid, String param1, String param2, String param3, String param4, String param5, String param6, byte[] param7) {
		
	}

	@Override
	public void onBinaryData(String uid, byte[] data, int length) {
		
	}

	@Override
	public void onBinaryReply(String uid, byte[] data, int type) {
		
	}

	@Override
	public void onRecordData(String uid, byte[] data, int len, int event_time1, int event_time2, int evet_time3, int evet_time4, int camindex,
			int type) {

	}

	@Override
	public void onEnableFlag(boolean flag) {

	}

	@Override
	public void onSetMicVolume(String uid, int micVolume, int somethings) {
		
	}

	@Override
	public void onAccountInfo(String uid, NvrVersionInfo nvrVersionInfo) {
		
	}

	@Override
	public void onSetPowerFrequency(String uid, int value, int results) {
		
	}
	@Override
	public void onSetFrameRate(String uid, int frameRate, int somethings) {
		
	}
}
