/*
 * Shows a doorbell device's event history as a paged, filterable list. onResume first registers a
 * listener with AlarmDispatcher, then asks the device link for one of three log kinds, chosen by
 * the device's config flags. The listener forwards each log item, end-of-list signal or failure to
 * refreshHandler on the main thread. There, items collect in mDoorBellLoglistAll, and an end
 * signal starts LoadEventsTask. That task sorts the items into the category lists in the
 * background, then shows the selected tab through selectFilter. Scrolling to the bottom appends
 * the next page of the selected tab's list.
 */
package com.sylato;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvivia.CloudSaveMessageListActivity;
import com.velbevo.VelbevoDoorBellOSSInfoActivity;
import com.obvivia.cloud.CloudSaveHelper;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.HistoryEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Filter tabs reach onClick, and list rows reach onItemClick; the view ids of the tabs also serve
 * as the values of currentID.
 */
public class KannskyDoorbellHistoryEventActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView eventList;
	private HistoryEventAdapter eventAdapter;
	/**
	 * Filter tabs; initViews shows or hides each one according to the platform and device flags.
	 */
	private RelativeLayout allLayout, motionLayout,liveViewLayout,pirLayout,humanLayout,
	bellMessageLayout,bellVideoLayout,bellLayout,heatLayout,temperatureNormalLayout;
	private FrameLayout emptyLayout;
	/**
	 * Underlines under the tabs; selectFilter keeps only the selected tab's underline visible.
	 */
	private View allLine,motionLine,liveViewLine,bellLine,bellVideoLine,bellMessageLine,
	pirLine,humanLine,heatLine,temperatureNormalLine;
	private TextView allText, motionText,liveViewText,bellText,bellVideoText,bellMessageText,heatText,temperatureNormalText;
	private String friendUid;
	/**
	 * Every log received in this session, in arrival order, appended on the handler's thread;
	 * onResume clears it before each new request.
	 */
	private List<MediaItem> mDoorBellLoglistAll = new ArrayList<MediaItem>();
	/**
	 * The category lists, from here to mDoorBellLoglist, are cleared and refilled by
	 * LoadEventsTask whenever a log list finishes.
	 */
	private List<MediaItem> mDoorBellLoglistAllPIR = new ArrayList<MediaItem>();
	private List<MediaItem> mDoorBellLoglistAllHuman = new ArrayList<MediaItem>();
	private List<MediaItem> mDoorBellLoglistMotion = new ArrayList<MediaItem>();
	private List<MediaItem> mDoorBellLoglistLiveView = new ArrayList<MediaItem>();
	private List<MediaItem> mDoorBellLoglistBell = new ArrayList<MediaItem>();
	private List<MediaItem> mDoorBellLoglistHeat = new ArrayList<MediaItem>();
	private List<MediaItem> mDoorBellLoglistTemperatureNormal = new ArrayList<MediaItem>();
	/**
	 * Sorted copy of mDoorBellLoglistAll, which feeds the "all" tab.
	 */
	private List<MediaItem> mDoorBellLoglist = new ArrayList<MediaItem>();

	/**
	 * mPageIndex counts pages already appended to pageList; onResume lowers mPageSize to 18 for
	 * cfgPosDev == 1 devices.
	 */
	private int mPageIndex = 0;
	private int mPageSize  = 30;
	/**
	 * Alarm logs keyed by getTimeSeconds; two logs in the same second keep only the later one
	 * here, though both stay in mDoorBellLoglistAll.
	 */
	private TreeMap<Integer, MediaItem> mDoorBellLogIdList = new TreeMap<Integer, MediaItem>();
	/**
	 * Doorbell logs keyed by getTimeSeconds, kept until they are handed to saveLogsAsync.
	 */
	private TreeMap<Integer, MediaItem> mDoorBellLogMap = new TreeMap<Integer, MediaItem>();
	private DeviceInfo deviceInfo;
	/**
	 * Id of the selected tab; initViews starts it at R.id.all_rel.
	 */
	private int currentID = 0;
	/**
	 * Holds -1 when the "type" extra is absent, and then onCreate selects no temperature tab.
	 */
	private int alarmType;//1选中体温正常分类，2选中高温分类
	private Date originDate;
	private boolean isLandLandscape;//判断是横屏还是竖屏，true：横屏
	/**
	 * Fixed when the activity is created; each request uses originTime / 1000 as the end of its
	 * range, so events after opening are not requested.
	 */
	private long originTime;
	/**
	 * Created only when the SD-card conditions in onResume hold; onPause stops its task.
	 */
	private CloudSaveHelper mHalo;
	
	/**
	 * Built with no Looper argument during construction on the main thread, so handleMessage runs
	 * there. Because of this, list changes that come from the link's callback thread happen in
	 * order, on one thread.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Doorbell or post log item; containsLog drops a repeat with the same type and time.
			case 1:
				MediaItem item1 = (MediaItem) msg.obj;
				if (!containsLog(item1)) {
					mDoorBellLoglistAll.add(item1);
					mDoorBellLogMap.put(item1.getTimeSeconds(), item1);
				}
				break;

			case 2:		//门铃日志拉取完毕
				// For cfgPosDev == 1, categorising runs only for the first page; pages requested
				// on scroll just grow mDoorBellLoglistAll, which the "all" tab reads directly in
				// loadList.
				if (deviceInfo.cfgPosDev == 1) {
					if (mPageIndex == 0) {
						LoadEventsTask task11 = new LoadEventsTask();
						task11.execute();
					}
				} else {
					// Categorising starts before the map is cleared. The save runs on its own
					// thread from a copy of mDoorBellLogMap taken before the clear below.
					LoadEventsTask task = new LoadEventsTask();							
					task.execute();
					
					// On the special platform the doorbell logs are not saved.
					if (!DeviceFeatureFlags.isPlatformSpecial())
					saveLogsAsync();
					
					// Safe to clear only because saveLogsAsync has already copied the map on this
					// thread.
					mDoorBellLogMap.clear();
				}

				break;
				
				
			//告警日志
			case 3:
				MediaItem item2 = (MediaItem) msg.obj;
				item2.useCelsius = deviceInfo.tempUnit == 1;
				mDoorBellLoglistAll.add(item2);
				mDoorBellLogIdList.put(item2.getTimeSeconds(), item2);
				break;

			// Alarm list finished: categorise, save a copy of the alarm map, then clear the map
			// for the next request.
			case 4:
				LoadEventsTask task1 = new LoadEventsTask();
				task1.execute();
				
				saveLogsAsync(mDoorBellLogIdList);
					
				mDoorBellLogIdList.clear();
				
				break;

			// Failure from the listener; the lists stay as they were.
			case 0:
				dismissLoading();
				ToastDialogUtil.showToastWithDuration(KannskyDoorbellHistoryEventActivity.this, getString(R.string.HuoQuShiBai), 0);
				break;
			}
		}
	};

	/**
	 * Rows handed to the adapter; they grow page by page until setLogList clears them.
	 */
	private List<MediaItem> pageList = new ArrayList<MediaItem>();
	
	/** 分页 */
	public void loadPager(List<MediaItem> list) {
		synchronized (list) {
			for (int i = 0; i < mPageSize; i++) {
				if (mPageSize * mPageIndex + i < list.size()) {
					MediaItem log = list.get(mPageSize * mPageIndex + i);
					pageList.add(log);
				}
			}
		}

		AppLog.logDebugSimple(" mDoorBellLogList size:" + mDoorBellLoglistAll.size() + "  mPageDoorBellLogList size:"
				+ pageList.size());

		// The adapter always gets the same pageList object, now with the new rows added.
		eventAdapter.setEvents(pageList);
	}

	/**
	 * Appends the next page of the current tab's list, and is called after mPageIndex has been
	 * increased. Tabs not listed here, such as the bell video row, load nothing.
	 */
	public void loadList() {
		switch (currentID) {
		case R.id.human_rel:	
			loadPager(mDoorBellLoglistAllHuman);
			break;
		case R.id.pir_rel:	
			loadPager(mDoorBellLoglistAllPIR);
			break;
		case R.id.all_rel:
			// cfgPosDev devices page the unsorted raw list, because later pages are never
			// re-sorted into mDoorBellLoglist.
			if (deviceInfo.cfgPosDev == 1) {
				loadPager(mDoorBellLoglistAll);
			}else  {
				loadPager(mDoorBellLoglist);
			}
			break;
		case R.id.heat_rel:
			loadPager(mDoorBellLoglistHeat);
			break;
		case R.id.temperature_normal_rel:
			loadPager(mDoorBellLoglistTemperatureNormal);
			break;
		case R.id.motion_rel:
			loadPager(mDoorBellLoglistMotion);
			break;
		case R.id.liveview_rel:
			loadPager(mDoorBellLoglistLiveView);
			break;
		case R.id.bell_rel:
			loadPager(mDoorBellLoglistBell);
			break;
		default:
			break;
		}
	}

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_event);
		friendUid = getIntent().getStringExtra("uid");
		alarmType = getIntent().getIntExtra("type", -1);
		isLandLandscape = getIntent().getBooleanExtra("isLandLandscape", false);
		deviceInfo = DeviceListFragment.getDeviceByUid(friendUid);
		originDate = new Date();
		originTime = originDate.getTime();
		
		if (isLandLandscape == true) {//横屏进入时跟随传感器方向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else {//竖屏进入时固定竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initViews();
		
		// Runs after initViews, because selectFilter needs the underline views. The lists are
		// still empty at this point, so the tab opens in its empty state.
		if (alarmType == 2) {
			selectFilter(R.id.heat_rel);
		}else if (alarmType == 1) {
			selectFilter(R.id.temperature_normal_rel);
		}
		
		// Stays up until LoadEventsTask completes or a failure message arrives.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setBackVisible(true);
		
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		TextView txt = (TextView) findViewById(R.id.title);
		txt.setText("" + getString(R.string.ShiJianJiLu2));

		View backLayout = findViewById(R.id.left_ll);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 1 is set before finishing, the same result the back key gives in
				// onKeyDown.
				setResult(1);
				finish();
			}
		});

		allLayout = (RelativeLayout) findViewById(R.id.all_rel);
		this.currentID = allLayout.getId();
		motionLayout = (RelativeLayout) findViewById(R.id.motion_rel);
		humanLayout = (RelativeLayout) findViewById(R.id.human_rel);
		pirLayout = (RelativeLayout) findViewById(R.id.pir_rel);
		liveViewLayout = (RelativeLayout) findViewById(R.id.liveview_rel);
		bellLayout = (RelativeLayout) findViewById(R.id.bell_rel);
		heatLayout = (RelativeLayout) findViewById(R.id.heat_rel);
		temperatureNormalLayout = (RelativeLayout) findViewById(R.id.temperature_normal_rel);
		bellVideoLayout = (RelativeLayout) findViewById(R.id.bell_video_rel);
		bellMessageLayout = (RelativeLayout) findViewById(R.id.bell_message_rel);
		emptyLayout = (FrameLayout) findViewById(R.id.event_playback_empty_fl);
		allLine = findViewById(R.id.all_line);
		motionLine = findViewById(R.id.motion_line);
		liveViewLine = findViewById(R.id.liveview_line);
		bellLine = findViewById(R.id.bell_line);
		bellVideoLine = findViewById(R.id.bell_video_line);
		bellMessageLine = findViewById(R.id.bell_message_line);
		heatLine = findViewById(R.id.heat_line);
		temperatureNormalLine = findViewById(R.id.temperature_normal_line);
		pirLine = findViewById(R.id.pir_line);
		humanLine = findViewById(R.id.human_line);
		
		allText = (TextView) findViewById(R.id.all_tv);
		motionText = (TextView) findViewById(R.id.motion_tv);
		liveViewText = (TextView) findViewById(R.id.liveview_tv);
		bellText = (TextView) findViewById(R.id.bell_tv);
		bellVideoText = (TextView) findViewById(R.id.bell_video_tv);
		bellMessageText = (TextView) findViewById(R.id.bell_message_tv);
		heatText = (TextView) findViewById(R.id.heat_tv);
		temperatureNormalText = (TextView) findViewById(R.id.temperature_normal_tv);
		eventList = (ListView) findViewById(R.id.history_event_lv);
		eventAdapter = new HistoryEventAdapter(this);
		eventList.setAdapter(eventAdapter);
		eventList.setOnItemClickListener(this);
		// Loads more only when scrolling has stopped (state 0, idle) with the last adapter row
		// visible.
		eventList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(eventList.getLastVisiblePosition()==eventList.getAdapter().getCount()-1 && scrollState==0){
					
					// Devices without cfgPosDev == 1 already hold every log locally, so only the
					// next slice is appended.
					if (deviceInfo.cfgPosDev !=1) {
						mPageIndex ++ ;
						loadList();
						return;
					}
						
					// 从列表最后一条日志的序号之后继续拉取
					int o = 0;
					// o stays 0 when the list has fewer than two items, so the request starts at
					// 1. If the last item's count is 17, both ranges ask for 18.
					if (mDoorBellLoglistAll.size() > 1) {
						MediaItem logz = mDoorBellLoglistAll.get(mDoorBellLoglistAll.size() - 1);
						o = logz.count;
					}

					CPPPPIPCChannelManagement.getInstance().getDevicePostLogs(friendUid, 0, (int) (originTime / 1000L),
							0xFF, o + 1, o + 1);

					// The requested logs come back later through message 1, so this slice shows
					// only items already in mDoorBellLoglistAll.
					mPageIndex ++ ;
					AppLog.logDebugSimple(" mDoorBellLogList size:" + mDoorBellLoglistAll.size() );
					loadList();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		if (DeviceFeatureFlags.isPlatformSpecial()) {
			// With the special platform flag set, only devices with cfgFlagW == 1 get the heat and
			// normal-temperature tabs; the others get the event-type tabs.
			if (deviceInfo == null || deviceInfo.cfgFlagW != 1) {
				allLayout.setOnClickListener(this);
				motionLayout.setOnClickListener(this);
				liveViewLayout.setOnClickListener(this);
				bellLayout.setOnClickListener(this);
				bellVideoLayout.setOnClickListener(this);
				bellMessageLayout.setOnClickListener(this);
				heatLayout.setVisibility(View.GONE);
				temperatureNormalLayout.setVisibility(View.GONE);
				if (DeviceFeatureFlags.isPlatformSpecial()) {
				
				motionLayout.setVisibility(View.GONE);
				bellLayout.setVisibility(View.GONE);
				// findViewById returns null when the inflated layout lacks these views, so they
				// are checked before use.
				if (pirLayout!= null && humanLayout != null) {
				pirLayout.setVisibility(View.VISIBLE);
				humanLayout.setVisibility(View.VISIBLE);
				pirLayout.setOnClickListener(this);
				humanLayout.setOnClickListener(this);
				}
				}else {
				motionLayout.setVisibility(View.VISIBLE);
				bellLayout.setVisibility(View.VISIBLE);
				if (pirLayout!= null && humanLayout != null) {
				pirLayout.setVisibility(View.GONE);
				humanLayout.setVisibility(View.GONE);
				}
				}				
			}else {
				heatLayout.setVisibility(View.VISIBLE);
				temperatureNormalLayout.setVisibility(View.VISIBLE);
				motionLayout.setVisibility(View.GONE);
				liveViewLayout.setVisibility(View.GONE);
				bellLayout.setVisibility(View.GONE);
				bellVideoLayout.setVisibility(View.GONE);
				bellMessageLayout.setVisibility(View.GONE);
				heatLayout.setOnClickListener(this);
				temperatureNormalLayout.setOnClickListener(this);
				allLayout.setOnClickListener(this);
				bellLayout.setOnClickListener(this);
				motionLayout.setOnClickListener(this);
				bellVideoLayout.setOnClickListener(this);

				if (DeviceFeatureFlags.isPlatformSpecial()) {
				motionLayout.setVisibility(View.GONE);
				bellLayout.setVisibility(View.GONE);
				if (pirLayout!= null && humanLayout != null) {
				pirLayout.setVisibility(View.VISIBLE);
				humanLayout.setVisibility(View.VISIBLE);
				pirLayout.setOnClickListener(this);
				humanLayout.setOnClickListener(this);
				}
				}else {
				motionLayout.setVisibility(View.VISIBLE);
				bellLayout.setVisibility(View.VISIBLE);
				if (pirLayout!= null && humanLayout != null) {
				pirLayout.setVisibility(View.GONE);
				humanLayout.setVisibility(View.GONE);
				}
				}	

			}

		} else {
			// Off the special platform, the temperature, PIR and human tabs are hidden, and the
			// event-type tabs are clickable.
			heatLayout.setVisibility(View.GONE);
			temperatureNormalLayout.setVisibility(View.GONE);		
			allLayout.setOnClickListener(this);
			motionLayout.setOnClickListener(this);
			liveViewLayout.setOnClickListener(this);
			bellLayout.setOnClickListener(this);
			bellVideoLayout.setOnClickListener(this);
			bellMessageLayout.setOnClickListener(this);
			if (pirLayout!= null && humanLayout != null) {
			pirLayout.setVisibility(View.GONE);
			humanLayout.setVisibility(View.GONE);
			}
		}

		// The bell video tab shows only when all of these hold: SD status is 1, the device is
		// active and its stream is ready, it is not model 46, the stored login string parses to
		// true, and isSupportedDevice is false. A missing stored string parses to false.
		if ((deviceInfo != null && deviceInfo.getSdStatus() == 1 && deviceInfo.isActive && deviceInfo
				.isStreamReady())) {
			if(DeviceFeatureFlags.isModel46()){
				bellVideoLayout.setVisibility(View.GONE);
			} else if (!Boolean.valueOf(ProfileStore.getInstance().getString("IS_LOGIN_SUCCESS" + deviceInfo.deviceUid))) {
				bellVideoLayout.setVisibility(View.GONE);
			} else if (isSupportedDevice(deviceInfo)) {
				bellVideoLayout.setVisibility(View.GONE);
			}else {
				bellVideoLayout.setVisibility(View.VISIBLE);
			}

			// The bell message tab is hidden in both branches.
			bellMessageLayout.setVisibility(View.GONE);
			
		} else {
			bellVideoLayout.setVisibility(View.GONE);
			bellMessageLayout.setVisibility(View.GONE);
		}
		
		ScrollView msg_scroll = (ScrollView) findViewById(R.id.msg_scroll);		
		// The message tab strip is hidden for devices with messages disabled, unless they are
		// cfgFlagW == 1 devices.
		if (deviceInfo != null && !deviceInfo.isMsgEnabled && deviceInfo.cfgFlagW != 1) {
			msg_scroll.setVisibility(View.GONE);
		}
		
		// Runs before layout, so each underline takes its width when the views are first measured.
		adjustLineWidth(allText, allLine);
		adjustLineWidth(motionText, motionLine);
		adjustLineWidth(liveViewText, liveViewLine);
		adjustLineWidth(bellText, bellLine);
		adjustLineWidth(bellVideoText, bellVideoLine);
		adjustLineWidth(bellMessageText, bellMessageLine);
		adjustLineWidth(heatText, heatLine);
		adjustLineWidth(temperatureNormalText, temperatureNormalLine);

		// Leaves only allLine visible, to match currentID starting at all_rel.
		motionLine.setVisibility(View.GONE);
		liveViewLine.setVisibility(View.GONE);
		bellLine.setVisibility(View.GONE);
		bellMessageLine.setVisibility(View.GONE);
		bellVideoLine.setVisibility(View.GONE);
		heatLine.setVisibility(View.GONE);
		temperatureNormalLine.setVisibility(View.GONE);
		if (pirLine != null && humanLine != null) {
		pirLine.setVisibility(View.GONE);
		humanLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the underline to the measured text width plus 20 pixels; text measuring 64 px gives an
	 * 84 px line.
	 */
	public void adjustLineWidth(TextView textView,View line){
		TextPaint textPaint = textView.getPaint();
		
		int desiredWidth = (int) Layout.getDesiredWidth(textView.getText().toString(), 0,
				textView.getText().length(),textPaint);
		
		line.getLayoutParams().width = desiredWidth + 20 ;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		deviceInfo = DeviceListFragment.getDeviceByUid(friendUid);
		if (deviceInfo == null) {
			finish();
			return;
		}else {

			// Devices without an SD card, and model 46, are reconnected with a retry count of 3.
			// Their sleep time is then set to 86400 on the W model set and to 200 on the others.
			if ((deviceInfo != null && !deviceInfo.hasSdCard()) || DeviceFeatureFlags.isModel46()) {
				super.reconnectWithRetries(deviceInfo, 3);
				if (DeviceFeatureFlags.isModelSetW()) {
					CPPPPIPCChannelManagement.getInstance().setSleepTime(this.friendUid, 1 * 60 * 60 * 24);
				}else {
					CPPPPIPCChannelManagement.getInstance().setSleepTime(friendUid, 200);
				}
			}
		}
		registerLogListener(); // before the requests below: the device answers at once, on the link's thread
		// Returning from a child screen starts the fetch again from an empty list; the category
		// lists keep their old contents until the next LoadEventsTask.
		mDoorBellLoglistAll.clear();
		
		// The same SD-card test as onPause, where it decides whether live streams are stopped.
		boolean hasSdCard= false;
		if (deviceInfo.hasSdCard() && deviceInfo.isActive	&& deviceInfo.isStreamReady()) {
			hasSdCard = true;
		}
		if (deviceInfo.eventSlotM > 0 && hasSdCard) {
			hasSdCard = !DeviceFeatureFlags.isNot46();
		}
		mDoorBellLoglistBell.clear();
		
		// cfgFlagW == 1 devices request alarm logs for the last 259200 seconds (3 * 24 * 3600)
		// before originTime. cfgPosDev == 1 devices request post logs over the same range. All
		// others request doorbell logs from 0 up to originTime.
		if (deviceInfo.cfgFlagW == 1) {
			deviceInfo.tempUnit = ProfileStore.getInstance().getIntOrDefault("tp_unit_is_temperature" + deviceInfo.deviceUid, 1);
			CPPPPIPCChannelManagement.getInstance().getDeviceAlarmLogs(friendUid, (int) (originTime / 1000L) - 3 * 24 * 3600, (int) (originTime / 1000L),
					56);
		} else 	if (deviceInfo.cfgPosDev == 1) {
			mPageSize  = 18;
			CPPPPIPCChannelManagement.getInstance().getDevicePostLogs(friendUid, (int) (originTime / 1000L) - 3 * 24 * 3600, (int) (originTime / 1000L),
					255, 0, 2);
		}else {

			// Copied into a final local so the Runnable below can capture it.
			final boolean hasSdCard2 = hasSdCard;
			TaskExecutor.INSTANCE.execute(new Runnable() {

				@Override
				public void run() {

					// Without an SD card, mHalo is not created here; it keeps whatever value it
					// already had and is passed on as that.
					if (hasSdCard2) {
						mHalo = CloudSaveHelper.create(friendUid);
					}
					
					CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(friendUid, 0, (int) (originTime / 1000L),hasSdCard2, mHalo);
					
					// Finger lock logs are fetched only in the no-SD-card case.
					if (!hasSdCard2) {
						CPPPPIPCChannelManagement.getInstance().getFingerLockLogs(friendUid);
					}
									    
				}
			});

		}
	}

	
	 @Override
	 protected void onStop() {
		 super.onStop();
	 }
	 
	@Override
	protected void onPause() {
		super.onPause();
		if (mHalo != null && mHalo.task!=null) {
			mHalo.task.stop();
		}
		
		if (deviceInfo != null) {
			boolean isNotSpecical= false;
			if (deviceInfo.hasSdCard() && deviceInfo.isActive	&& deviceInfo.isStreamReady()) {
				isNotSpecical = true;
			}

			if (deviceInfo.eventSlotM > 0 && isNotSpecical) {
				isNotSpecical = !DeviceFeatureFlags.isNot46();
			}
			
			if (!isNotSpecical){
				CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(friendUid);
				CPPPPIPCChannelManagement.getInstance().StopShow(friendUid);
			}
		}
		
		AlarmDispatcher.getInstance().setListener(null);
	}

	/*************************************************************************************
	 * SDK Listen
	 * 
	 *************************************************************************************/
	public void registerLogListener() {
		AlarmDispatcher.getInstance().setListener(new StreamCallback() {
			
			@Override
			public void onStreamBegin(boolean isLast, boolean isListEmpty,MediaItem item) {
				if (isLast) {
					if (isListEmpty) {
						refreshHandler.sendEmptyMessage(2);
					} else {
						Message message = refreshHandler.obtainMessage(1);
						message.obj = item;
						// The unit flag is set on the callback thread, before the item is posted
						// to the handler.
						item.useCelsius = deviceInfo.tempUnit == 1;
						refreshHandler.sendMessage(message);
					}
				} else {
					refreshHandler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onStreamEnd(boolean isLast, boolean isListEmpty,MediaItem item) {
				if (isLast) {
					if (isListEmpty) {
						refreshHandler.sendEmptyMessage(4);
					} else {
						Message message = refreshHandler.obtainMessage(3);
						// Formatting is done on the callback thread, before the item reaches the
						// handler.
						item.formatDate();
						message.obj = item;
						refreshHandler.sendMessage(message);
					}
				} else {
					refreshHandler.sendEmptyMessage(0);
				}
			
			}
		});
	}
	
	/** 关闭加载对话框 */
	public void dismissLoading() {
		// Does nothing when no dialog is showing, so both the failure path and task completion can
		// call it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** 判断是否已经保存在列表中 */
	boolean containsLog(MediaItem newLog) {
		// Scans the whole list, so each new item costs time in proportion to the logs already
		// received. It matches on the type and time fields, not on the map's seconds key.
		int size = mDoorBellLoglistAll.size();
		for (int i = 0; i < size; i++) {
			MediaItem log = mDoorBellLoglistAll.get(i);
			if (log.type == newLog.type && log.time == newLog.time) {
				return true;
			}
		}
		return false;
	}

	/** 保存列表 */
	public void saveLogsAsync() {
		saveLogsAsync(mDoorBellLogMap);
	}

	private void saveLogsAsync(TreeMap<Integer, MediaItem> source) {
		// The copy is made on the calling thread, so the caller may clear source right after;
		// DoorBellLogUtil.saveLogs then runs on a new thread with an empty string as its third
		// argument.
		final TreeMap<Integer, MediaItem> logs = new TreeMap<Integer, MediaItem>(source);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DoorBellLogUtil.saveLogs(logs, deviceInfo, "");
			}
		}).start();
	}

	private void updateEmptyState(List<MediaItem> logs) {
		// An empty category hides the list and shows the empty placeholder instead.
		if (logs.size() == 0) {
			eventList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			eventList.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void setLogList(List<MediaItem> logList) {
		// Resets paging so the tab starts again from its first page.
		mPageIndex = 0;
		pageList.clear();
		loadPager(logList);
		eventAdapter.setEvents(pageList);
	}

	private void selectFilter(int id) {
		// currentID changes even for ids the switch does not handle; those ids get no list or
		// underline update.
		this.currentID = id;
		switch (currentID) {
		case R.id.human_rel:
		updateEmptyState(mDoorBellLoglistAllHuman);
		setLogList(mDoorBellLoglistAllHuman);
		heatLine.setVisibility(View.GONE);
		temperatureNormalLine.setVisibility(View.GONE);
		allLine.setVisibility(View.GONE);
		motionLine.setVisibility(View.GONE);
		liveViewLine.setVisibility(View.GONE);
		bellLine.setVisibility(View.GONE);
		if (pirLine != null && humanLine != null) {
		pirLine.setVisibility(View.GONE);
		humanLine.setVisibility(View.VISIBLE);
		}
		break;
		case R.id.pir_rel:
		updateEmptyState(mDoorBellLoglistAllPIR);
		setLogList(mDoorBellLoglistAllPIR);
		heatLine.setVisibility(View.GONE);
		temperatureNormalLine.setVisibility(View.GONE);
		allLine.setVisibility(View.GONE);
		motionLine.setVisibility(View.GONE);
		liveViewLine.setVisibility(View.GONE);
		bellLine.setVisibility(View.GONE);
		if (pirLine != null && humanLine != null) {
		pirLine.setVisibility(View.VISIBLE);
		humanLine.setVisibility(View.GONE);
		}
		break;
		case R.id.all_rel:
			updateEmptyState(mDoorBellLoglist);
			setLogList(mDoorBellLoglist);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);
			allLine.setVisibility(View.VISIBLE);
			motionLine.setVisibility(View.GONE);
			liveViewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
			}		
			break;
		case R.id.heat_rel:
			updateEmptyState(mDoorBellLoglistHeat);
			setLogList(mDoorBellLoglistHeat);
			heatLine.setVisibility(View.VISIBLE);
			temperatureNormalLine.setVisibility(View.GONE);
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveViewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
			}		
			break;
		case R.id.temperature_normal_rel:
			updateEmptyState(mDoorBellLoglistTemperatureNormal);
			setLogList(mDoorBellLoglistTemperatureNormal);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.VISIBLE);
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveViewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
			}		
			break;
		case R.id.motion_rel:
			updateEmptyState(mDoorBellLoglistMotion);
			setLogList(mDoorBellLoglistMotion);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.VISIBLE);
			liveViewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
			}		
			break;
		case R.id.liveview_rel:
			updateEmptyState(mDoorBellLoglistLiveView);
			setLogList(mDoorBellLoglistLiveView);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveViewLine.setVisibility(View.VISIBLE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
			}		
			break;
		case R.id.bell_rel:
			updateEmptyState(mDoorBellLoglistBell);
			setLogList(mDoorBellLoglistBell);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveViewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.VISIBLE);
			if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
			}		
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.human_rel:
		case R.id.pir_rel:
		case R.id.all_rel:
		case R.id.heat_rel:
		case R.id.temperature_normal_rel:
		case R.id.motion_rel:
		case R.id.liveview_rel:
		case R.id.bell_rel:
			selectFilter(arg0.getId());
			// Both bell rows pass R.id.bell_video_rel, so each one opens
			// VelbevoDoorBellOSSInfoActivity.
			break;
		case R.id.bell_video_rel:
		case R.id.bell_message_rel:
			openCloudActivity(R.id.bell_video_rel);
			break;
		default:
			break;
		}
	}

	// 跳到云存储页面
	public void openCloudActivity(int id) {

		// Reads deviceInfo without a null check; the tabs that lead here are shown only for a
		// non-null device.
		DeviceInfo item = deviceInfo;

		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", item.deviceUid);
		bundle.putString("dev_uuid", item.user);
		bundle.putString("dev_nickName", item.uid);
		bundle.putString("conn_status", item.bleAddress);
		bundle.putString("view_acc", item.username);
		bundle.putString("view_pwd", item.password);
		bundle.putInt("camera_channel", item.deviceType);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		if (id == R.id.bell_video_rel) {
			intent.setClass(KannskyDoorbellHistoryEventActivity.this, VelbevoDoorBellOSSInfoActivity.class);
		} else if (id == R.id.bell_message_rel) {
			intent.setClass(KannskyDoorbellHistoryEventActivity.this, CloudSaveMessageListActivity.class);
		}
		// Request code 1; no onActivityResult is handled in this class.
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1 and finishes, then the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 点击触发事件 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		
		// Opens the picture screen for snapshot codes, checked with the message or SAS-mode flag;
		// it also does so for type 56 items or items on channel 1. Any other row does nothing.
		MediaItem log = (MediaItem) adapterView.getItemAtPosition(index);
	
		if (deviceInfo != null && log != null && (AlarmMessages.isSnapshotCode(deviceInfo.isMsgEnabled || deviceInfo.getSasMode() == 1,log.getType()))) {
			Intent intent = new Intent(KannskyDoorbellHistoryEventActivity.this, DoorBellPictureActivity.class);
			intent.putExtra("mDoorBellLog", log);
			intent.putExtra("mDeviceInfo", deviceInfo);
			intent.putExtra("isLandLandscape", isLandLandscape);
			startActivity(intent);
		}else if(deviceInfo != null && (log.getType() == 56 
				|| log.channel == 1) ) {
			Intent intent = new Intent(KannskyDoorbellHistoryEventActivity.this, DoorBellPictureActivity.class);
			intent.putExtra("mDoorBellLog", log);
			intent.putExtra("mDeviceInfo", deviceInfo);
			intent.putExtra("isLandLandscape", isLandLandscape);
			startActivity(intent);
		}
	}

	/**
	 * True only for bleTimeout 11 or 8; initViews hides the bell video tab for such devices.
	 */
	public boolean isSupportedDevice(DeviceInfo deviceInfo) {
		return deviceInfo.bleTimeout == 11 || deviceInfo.bleTimeout == 8;
	}

	/**
	 * Rebuilds the categories off the main thread and then refreshes the selected tab on it; each
	 * end-of-list message starts a new task.
	 */
	class LoadEventsTask
	extends  AsyncTask<Void, Integer, Void
 > {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the main thread and shows the selected tab again from page 0, using the
			// rebuilt lists.
			selectFilter(currentID);
			dismissLoading();
		}

		@Override
		protected Void doInBackground(Void... args) {
			// Starts from empty lists, so running the task again rebuilds the categories instead
			// of adding duplicates.
			mDoorBellLoglistMotion.clear();
			mDoorBellLoglistLiveView.clear();
			mDoorBellLoglistBell.clear();
			mDoorBellLoglist.clear();
			mDoorBellLoglistHeat.clear();
			mDoorBellLoglistAllHuman.clear();
			mDoorBellLoglistAllPIR.clear();
			mDoorBellLoglistTemperatureNormal.clear();
			mDoorBellLoglist.addAll(mDoorBellLoglistAll);
			eventAdapter.setDeviceInfo(deviceInfo);
			// Sorting follows MediaItem's own ordering. The category lists are filled from this
			// sorted copy, so they inherit the same order.
			Collections.sort(mDoorBellLoglist);

			for (MediaItem log : mDoorBellLoglist) {
				// Type 43 goes to motion only. Type 44 goes to PIR, then falls into case 55, skips
				// the human list and reaches motion. Type 55 goes to human and motion. Type 56
				// goes to heat when fever is set and to normal otherwise. Any other type stays
				// only in the "all" list.
				switch (log.getType()) {
				case 43:
					break;
				case 44:
					mDoorBellLoglistAllPIR.add(log);
					// 44 继续往下执行，之后同样计入移动侦测
				case 55:
					if (44 != log.getType()) {
						mDoorBellLoglistAllHuman.add(log);
					}
					break;
				case 50:
					mDoorBellLoglistBell.add(log);
					continue;
				case 51:
				case 52:
				case 1001:
					mDoorBellLoglistLiveView.add(log);
					continue;
				case 56:
				    if(log.fever){
					    mDoorBellLoglistHeat.add(log);
				    }else {
					    mDoorBellLoglistTemperatureNormal.add(log);	
				    }
					continue;
				default:
					continue;
				}
				// 43、44、55 类型都计入移动侦测
				mDoorBellLoglistMotion.add(log);
			}

			// Thumbnails are requested for the sorted list, using the L variant for cfgPosDev
			// devices.
			if (deviceInfo.cfgPosDev == 1) {
				CPPPPIPCChannelManagement.getInstance().getDoorBellBitmapListL(friendUid, mDoorBellLoglist);
			}else{
				CPPPPIPCChannelManagement.getInstance().getDoorBellBitmapList(friendUid, mDoorBellLoglist);
			}

			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//横竖屏切换时dialog消失
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		if (mDoorBellLoglist.size() == 0) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			loadingDialog.setBackVisible(true);
		}

		selectFilter(currentID);
	}
}
