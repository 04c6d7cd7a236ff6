/*
 * Lists the pictures (.jpg) or recordings (.mp4) that a device keeps on its SD card for one day,
 * fetches their thumbnails and files over a stream socket, and plays recordings remotely. Searches
 * go out through CPPPPIPCChannelManagement page by page. Each result arrives in onTimedData, is
 * handed to EventHandler, collected in allEvents and copied a page at a time into
 * PageEventInfoList, which EventAdapter shows. A row bound without a local thumbnail is queued in
 * the static mdownFile list, and a debounced message passes the whole queue to WanStreamHelper.
 * Its packets come back through onTcpResponse and are written under doorBellImagePath or
 * cameraPath, while onConfigurationChanged swaps layouts and re-binds the player from state, heng
 * and selectedIndex.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.StreamSocketCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmEventBean;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.callback.TripleIntCallback;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.FileIntentUtil;
import com.sylato.util.FileUtil;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WanStreamHelper;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.CCalendar;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ScreeningPopup;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the device callback interfaces itself. Many of the callbacks are empty; the ones used
 * are onTimedData (search results), onFrameData and onQuality (remote playback), onRawData and
 * countback (audio and flow control), and onTcpResponse and onSocketFailed (file transfer).
 */
public class EventDownLoadShowUpActivity extends BaseActivity implements View.OnClickListener, 
	AdapterView.OnItemClickListener, StreamSocketCallback, getCountBack, CameraCallbacks.VideoCallback {
	/**
	 * Download queue, static and so shared by every instance. Items are added in the
	 * MSG_Download_Event_Pic case and handed as a whole to startDownload. They are removed one by
	 * one as video thumbnails arrive, and the queue is wiped 5 s after each negotiation and in
	 * onStop. The EventHandler cases lock it with synchronized (mdownFile).
	 */
	private static List<AlarmEventBean> mdownFile = Collections.synchronizedList(new ArrayList<AlarmEventBean>());
	private ImageView btnRight2;
	private ImageView btnRight;
	private ScreeningPopup dialogPopup;
	private LinearLayout event_no_tip_ll;
	private EventHandler msglistener = new EventHandler();
	private DeviceInfo camera;
	private ListView myeventobj;
	private EventAdapter myeventAdapterAdapter;
	private LinearLayout eventCountLayout;
	private TextView eventSearchTime;
	private TextView eventCount;
	private TextView event_play_current_time;
	private TextView event_play_total_time;
	private SeekBar event_play_seekbar;
	private ProgressBar myprogress;
	/**
	 * Record currently opened for playback or download, taken from PageEventInfoList at
	 * selectedIndex.
	 */
	private EventPlaybackFragment.EventRecord selectedEvent;
	/**
	 * Length of the selected record in seconds; it is the seek bar maximum and the source of the
	 * total-time label.
	 */
	private int totalDuration;
	/**
	 * Set when the device reports paramType 7 and cleared by message 120; while it is set,
	 * countback neither pauses nor resumes the remote playback.
	 */
	private boolean playbackEnded;
	private Bitmap pausedBitmap;
	private boolean hasCamera;
	private PopupWindow pw;
	private ImageView event_play_pause;
	private ImageView closeScreen;
	private FrameLayout animation_view;
	private ImageButton tv_real_mute;
	private String deviceUid;
	private boolean noExtras;
	private ProgressBar layout_Progress;
	/**
	 * True while the landscape playback layout is shown; initViews binds a different set of views
	 * for each value.
	 */
	private boolean heng;
	/**
	 * True when the user leaves landscape through a button or Back. restoreSelectedEvent then
	 * delays the portrait lock by 300 ms through MSG_WaitForClickLandsapce, which clears the flag
	 * again.
	 */
	private boolean change;
	private RelativeLayout live_title_rel;
	private TextView all_device_tv;
	private TextView online_device_tv;
	private boolean ispalyb;
	private ProgressDialog loading;
	/**
	 * Start second of the selected record. Seeks are sent relative to it, and quitPlayback stops
	 * streaming only when it is non-zero.
	 */
	private long selectedStartSec;
	WanStreamHelper mWanStreamHelper;
	public View rootView;
	DisplayImageOptions displayOptions;
	EventPlaybackFragment.EventRecord currentEvent;
	Boolean isquit;
	int pageIndex2;
	LoadingDialog progressDialog;
	private ImageView btnBack;
	private TextView allEvent;
	private long startTime = 0;
	private long endTime = 0;
	private String cameraUid = "";
	private int eventType = -1;
	private int channelIndex = -1;
	/**
	 * Every record returned by the current search, sorted once a batch closes; PageEventInfoList
	 * holds the part shown so far.
	 */
	public List allEvents = Collections.synchronizedList(new ArrayList());
	private Boolean isloading = false;
	/**
	 * Maps a list position to the day text whose header that row shows, so only the first bound
	 * row of each day keeps the header; cleared on every new search.
	 */
	private Map<Integer, String> titleMap = new HashMap<Integer, String>();
	int mseconds = 0;
	private int zoneposition = 0;
	private boolean isclick = false;
	private boolean isListIdle = true;
	private long lastTimeSec = 0;
	/**
	 * False lists .mp4 recordings and true lists .jpg pictures; it is also sent as 0 or 1 in every
	 * search, download and delete request.
	 */
	private boolean isOnlineMode = false;
	private List<EventPlaybackFragment.EventRecord> PageEventInfoList = new ArrayList<EventPlaybackFragment.EventRecord>();
	/**
	 * Page number last reported by the device in onTimedData. appendPage copies that page, and
	 * scrolling to the end asks for the next one.
	 */
	private int pageIndex = 0;
	private int pagesize = 20;
	/**
	 * Hex MD5 of the last video thumbnail frame, compared in onTcpResponse with the payload of the
	 * closing packet.
	 */
	String lastMD5 = "";
	long lastClickTime = 0;
	long currentClickTime = 0;
	/**
	 * Position of the selected row, -1 until one is chosen; a portrait configuration change
	 * re-binds the player only when it is 0 or more.
	 */
	int selectedIndex = -1;
	private long createdTime = System.currentTimeMillis();
	private int lastRecordIndex = -1;
	/**
	 * Playback state, one of the PlayState values; updatePlayButton draws the play or pause image
	 * from it.
	 */
	private int state = PlayState.stop;
	private GLView glView = null;
	private boolean isRecording = false;
	private boolean isSeeking = false;

	/**
	 * Message codes for EventHandler. The first is raised with a connection error code in
	 * msgparam.
	 */
	private static final int MSG_Record_Expired = 0;
	private static final int MSG_EVENT_INFO = 2;
	private static final int MSG_WaitForClickLandsapce = 222;
	private static final int MSG_GET_RECORDFILE = 793;
	private static final int MSG_PLAY_QUALITY = 797;
	private static final int MSG_REFRESH_EVENT = 1001;
	private static final int MSG_Download_Event_Pic = 2001;// 获取 卡 JPG 与 MP4的缩略图
	private static final int MSG_Download_Event_Negotiate_LOCALCMD = 2002;// 下载JPG与MP4
	private static final int MSG_Download_Event_Negotiate_LOCALCMD_delay = 2003;

	/**
	 * Main-thread handler for download timeouts, list refreshes, the playback clock and device
	 * playback status. It is created with the activity on the UI thread, so its cases may touch
	 * views.
	 */
	private Handler messageHandlerMain = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bd = msg.getData();
				bd.getByteArray("data");
				// Message 100 is the download timeout. It is rescheduled 5 s ahead for each MP4
				// packet, so it fires only when packets stop arriving. The transfer is then
				// stopped, saveDownloadedFile is called with null data for the current record, and
				// both dialogs close.
				if (msg.what == 100) {
					ToastDialogUtil.showToast(EventDownLoadShowUpActivity.this, getText(R.string.XiaZaiShiBai));
					removeMessages(100);
					if (mWanStreamHelper != null) {
						mWanStreamHelper.stopLoadFile(isOnlineMode ? 1 : 0, currentEvent.startTime, 0);
					}
					FileUtil.saveDownloadedFile(null, deviceUid, "" + currentEvent.startTime);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
				} else if (msg.what == 101) {
					myeventAdapterAdapter.notifyDataSetChanged();
				} else if (msg.what == 98) {
					myeventAdapterAdapter.notifyDataSetChanged();
				} else if (msg.what == 120) {
					playbackEnded = false;
				} else if (msg.what == 98) {
					ToastDialogUtil.showToast(EventDownLoadShowUpActivity.this, getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
				} else if (msg.what == 99) {
					int timesec = bd.getInt("timesec");
					if (event_play_current_time != null) {
						if (lastTimeSec != timesec) {
							String texttime = formatTime(timesec + 1);
							AppLog.logDebugAt("ddd", "  timesec =" + timesec + "ss = texttime =" + texttime);
							lastTimeSec = timesec;
							event_play_current_time.setText("" + texttime);
							event_play_seekbar.setProgress(timesec);
							myprogress.setVisibility(View.GONE);
							mseconds = timesec;
						}
					}
				} else if (msg.what == MSG_PLAY_QUALITY) {
					int paramType = bd.getInt("paramType");
					bd.getInt("result");
					switch (paramType) {
					// Type 16 cancels the 5-second runnable so its failure toast does not appear,
					// and marks playback as running only if it was not already.
					case 16:
						AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
						if (state != PlayState.playing) {
							removeCallbacks(runnable);
							state = PlayState.playing;
							updatePlayButton();
						}
						break;
					case 1:
						AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
						break;
					case 6:
						state = PlayState.playing;
						updatePlayButton();
						break;
					// Type 7 sets playbackEnded, so countback stops pausing and resuming a stream
					// that has finished.
					case 7:
						AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
						playbackEnded = true;
						break;
					default:
						break;
					}
				} else if (msg.what == MSG_WaitForClickLandsapce) {
					change = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posted 5 s after a playback start; type 16 removes it. If it still runs while state is not
	 * playing and lastRecordIndex is negative, it resets state and shows the WuFaHuoQuYuanChengLX
	 * toast. The button is redrawn in every case.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (lastRecordIndex < 0 && state != PlayState.playing) {
				state = 0;
				ToastDialogUtil.showToast(EventDownLoadShowUpActivity.this, R.string.WuFaHuoQuYuanChengLX);
			}
			updatePlayButton();
		}
	};
	int retryCount = 0;
	/**
	 * Opens the date picker if the title bar is bound; the date button removes any pending copy of
	 * this task before opening the picker itself.
	 */
	private Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			if (btnRight2 != null) {
				showDateView();
			}
		}
	};
	Bitmap[] frameBitmaps = new Bitmap[2];
	boolean bitmapReady = false;
	int[] mrgbBuffer = new int[1];
	int[] frameSize = new int[1];
	Bitmap myLiveBitmap = null;
	int pictureCount = 0;
	/**
	 * Audio player fed from playbackBuffer; its paused flag follows the play/pause state and the
	 * activity lifecycle.
	 */
	private AudioPlayer playbackSync = null;
	/**
	 * Queue filled by onRawData and drained by playbackSync; seeks and stopStreaming clear it.
	 */
	private PacketQueue playbackBuffer = null;
	/**
	 * Buffer count at which countback last switched the remote stream, and the number of
	 * qualifying reports since then.
	 */
	int lastCountback = 0;
	int countbackStreak = 0;
	private boolean portrait = false;
	VideoDecoder sDecoder = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Closes the popup, stops the socket helper and frees the thumbnail decoder before the
	 * activity goes away.
	 */
	@Override
	protected void onDestroy() {
		dismissPopup(dialogPopup);
		if (mWanStreamHelper != null) {
			mWanStreamHelper.stopWork();
		}
		if (sDecoder != null) {
			sDecoder.release();
			sDecoder = null;
		}
		super.onDestroy();
	}

	/**
	 * Resolves the device from the dev_uid extra, then starts the first search for the device's
	 * current day. It builds the audio pipeline and views, and connects the socket helper on a
	 * background thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.fragment_down_event, null);
		setContentView(rootView);
		ispalyb = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceUid = bundle.getString("dev_uid");
		} else {
			// Without extras the uid stays empty, so camera stays null; noExtras later makes
			// MSG_REFRESH_EVENT take the uid from its bundle.
			deviceUid = "";
			noExtras = true;
		}
		showLoadingDialog();
		AppLog.logVerboseAt("test", "dev_uid= " + deviceUid);
		cameraUid = deviceUid;
		// The device is looked up case-insensitively in DeviceListFragment.allDevices, and
		// channelIndex takes its deviceType.
		if (camera == null && cameraUid != null && !StringUtil.isBlank(cameraUid)) {
			for (DeviceInfo info : DeviceListFragment.allDevices) {
				if (cameraUid.equalsIgnoreCase(info.deviceUid)) {
					camera = info;
					channelIndex = camera.deviceType;
					break;
				}
			}
		}

		// Registers this activity for playback and search callbacks before the first search is
		// sent.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);

		// The day is computed in the device's time zone. For example, dayStartSec 86400 gives
		// startTime 86,400,000 ms and endTime 172,800,000 ms, and the request's last argument is
		// 172800.
		long dayStartSec = DateTimeUtil.todayStartSeconds(DeviceFeatureFlags.buildTimezoneText(camera));
		// end of the day, in milliseconds
		long dayEnd = (86400L + dayStartSec) * 1000L;
		startTime = dayStartSec * 1000L;
		endTime = dayEnd;

		// 0xFF, that is 255, is the event type for the whole search; the same 255 is sent in each
		// request.
		eventType = 0XFF;
		// Asks for page 0 with pagesize entries up to the end of the day; results return through
		// onTimedData.
		CPPPPIPCChannelManagement.getInstance().getSDPageRecordorJPG(cameraUid, isOnlineMode ? 1 : 0, 255, 1, 0, pagesize, 0, 0, (int) (dayEnd / 1000L));

		// The queue has to exist before AudioPlayer is built on it and before onRawData can
		// enqueue into it.
		playbackBuffer = new PacketQueue();
		playbackSync = new AudioPlayer(playbackBuffer);
		AppLog.logVerboseAt("SAvEvent", "oncreate  mMediaState =" + state);

		initViews();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppLog.logVerboseAt("mWanStreamHelper", "oncreate  startWork  ");
		// The device is copied into a final local so the thread uses the value present now.
		// mWanStreamHelper stays null until this thread sets it, and the places that use it check
		// for null first.
		final DeviceInfo startCamera = camera;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (startCamera != null) {
					mWanStreamHelper = WanStreamHelper.getInstance(EventDownLoadShowUpActivity.this, startCamera.getIpAddressSafe(), EventDownLoadShowUpActivity.this);
					mWanStreamHelper.startWork(startCamera.username, startCamera.password);
				}
				// Glide requires clearDiskCache off the main thread and clearMemory on it, which
				// is why the two calls are split between the thread and onCreate.
				Glide.get(EventDownLoadShowUpActivity.this).clearDiskCache();
			}
		}).start();

		Glide.get(this).clearMemory();

		// Universal Image Loader options that show the default video drawable while loading, for
		// an empty URI and on failure.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.timeline_searchresults_video_default)
		.showImageForEmptyUri(R.drawable.timeline_searchresults_video_default)
		.showImageOnFail(R.drawable.timeline_searchresults_video_default)
		.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Binds the views of whichever layout is current: the list and playback controls in portrait,
	 * or only the playback controls and a translucent title bar in landscape. It runs again after
	 * each setContentView in the orientation handlers.
	 */
	private void initViews() {
		if (!heng) {
		layout_Progress = (ProgressBar) findViewById(R.id.listprogress);
		layout_Progress.setVisibility(View.GONE);
		msglistener = new EventHandler();
		btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setImageResource(R.drawable.selector_back_img);
		btnBack.setVisibility(View.VISIBLE);
		event_no_tip_ll = (LinearLayout) findViewById(R.id.event_no_tip_ll);
		event_no_tip_ll.setVisibility(View.GONE);
		allEvent = (TextView) findViewById(R.id.title);
		allEvent.setText(getResources().getString(R.string.ZhaoPian));
		btnRight2 = (ImageView) findViewById(R.id.right_image2);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setImageResource(R.drawable.selector_screening_event);
		btnRight2.setOnClickListener(this);
		btnRight = (ImageView) findViewById(R.id.right_image);
		btnRight.setImageResource(R.drawable.selector_live_camera_img);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
		eventSearchTime = (TextView) findViewById(R.id.tv_event_searchtime);
		eventCount = (TextView) findViewById(R.id.tv_event_count);

		myeventobj = (ListView) findViewById(R.id.lstEventList);
		myeventAdapterAdapter = new EventAdapter(EventDownLoadShowUpActivity.this, PageEventInfoList);
		myeventobj.setAdapter(myeventAdapterAdapter);

		myeventobj.setOnItemClickListener(this);
		myeventobj.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// load the next page once the last item is visible and scrolling stopped
				if (myeventobj.getLastVisiblePosition() == (myeventobj.getAdapter().getCount() - 1) && scrollState == 0) {
						AppLog.logErrorAt("setPageListData", 
								" setPageListData mPageEventInfoList:"+PageEventInfoList.size()+"   list.size:"+allEvents.size());
						// appendPage adds the page at the current pageIndex before the next page
						// is requested with pageIndex + 1; onTimedData then replaces pageIndex
						// with the page the device reports.
						appendPage(allEvents);
					CPPPPIPCChannelManagement.getInstance().getSDPageRecordorJPG(cameraUid, isOnlineMode ? 1 : 0, 255, 1, pageIndex + 1, pagesize, pageIndex+1, 0, (int) (endTime / 1000L));
				}

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Playback

		event_play_current_time = (TextView) findViewById(R.id.nowTime);
		event_play_total_time = (TextView) findViewById(R.id.totalTime);
		event_play_seekbar = (SeekBar) findViewById(R.id.seek_bar);

		myprogress = (ProgressBar) findViewById(R.id.progress);


		// totalDuration is 0 until a record is chosen, so the bar starts with no range.
		event_play_seekbar.setMax(totalDuration);

		event_play_pause = (ImageView) findViewById(R.id.pause);
		closeScreen = (ImageView) findViewById(R.id.close_palyback);

		animation_view = (FrameLayout) findViewById(R.id.monitorLayout);
		tv_real_mute = (ImageButton) findViewById(R.id.iv_full_screen);
		tv_real_mute.setOnClickListener(this);
		
		findViewById(R.id.title_rel).setBackgroundColor(getResources().getColor(R.color.white));
		isListIdle = false;
	    findViewById(R.id.all_online).setVisibility(View.VISIBLE);
	    all_device_tv = (TextView)rootView.findViewById(R.id.all_device_tv);
	    all_device_tv.setText(R.string.LuXiang);
	    all_device_tv.setOnClickListener(this);
	    online_device_tv=(TextView)rootView.findViewById(R.id.online_device_tv);
	    online_device_tv.setText(R.string.ZhaoPian);
	    online_device_tv.setOnClickListener(this);
	}if(heng) {
		ispalyb=false;
		btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setImageResource(R.drawable.selector_back_img);
		btnBack.setVisibility(View.VISIBLE);
		allEvent = (TextView) findViewById(R.id.title);
		allEvent.setText(getResources().getString(R.string.ShiJianHuiFang));
		findViewById(R.id.left_ll).setOnClickListener(this);
		live_title_rel=(RelativeLayout)findViewById(R.id.live_title);
		// setAlpha(58) makes the title bar mostly transparent over the video; mutate keeps the
		// change from reaching other users of the same drawable.
		live_title_rel.getBackground().mutate().setAlpha(58);
		myprogress = (ProgressBar) findViewById(R.id.progress);

		event_play_current_time = (TextView) findViewById(R.id.nowTime);
		event_play_total_time = (TextView) findViewById(R.id.totalTime);
		event_play_seekbar = (SeekBar) findViewById(R.id.seek_bar);
		event_play_seekbar.setMax(totalDuration);

		event_play_pause = (ImageView) findViewById(R.id.pause);
		tv_real_mute = (ImageButton) findViewById(R.id.iv_full_screen);
		tv_real_mute.setOnClickListener(this);
	}
	}

	
	/**
	 * Highlights the active tab by swapping text colours and backgrounds: the online_device_tv tab
	 * in picture mode, the all_device_tv tab in recording mode.
	 */
	private void setViewForDefusionOnLine() {
		if (isOnlineMode) {
			all_device_tv.setTextColor(getResources().getColor(R.color.click_press));
			online_device_tv.setTextColor(getResources().getColor(R.color.white));
		} else {
			all_device_tv.setTextColor(getResources().getColor(R.color.white));
			online_device_tv.setTextColor(getResources().getColor(R.color.click_press));
		}
		if (!isOnlineMode) {
			findViewById(R.id.online_device).setBackgroundResource(R.drawable.online_device);
			findViewById(R.id.all_device).setBackgroundResource(R.drawable.all_online_device_press);
		} else {
			findViewById(R.id.online_device).setBackgroundResource(R.drawable.online_device_press);
			findViewById(R.id.all_device).setBackgroundResource(R.drawable.all_online_device_bg);
		}
	}
	
	/**
	 * Shows the empty hint only when no page has been appended; the list spinner is hidden in both
	 * cases.
	 */
	private void updateEmptyView() {
		if (PageEventInfoList != null && PageEventInfoList.size() > 0) {
			event_no_tip_ll.setVisibility(View.GONE);
			layout_Progress.setVisibility(View.GONE);
		} else {
			event_no_tip_ll.setVisibility(View.VISIBLE);
			layout_Progress.setVisibility(View.GONE);
		}
	}
	
	private void dismissPopup(PopupWindow pw) {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles orientation. Leaving landscape sets change, so restoreSelectedEvent delays the
		// portrait lock.
		case R.id.iv_full_screen:
			System.gc();
			if (heng) {
				heng = false;
				change = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (!heng) {
				heng = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		// In landscape the back arrow only returns to portrait; in portrait it stops playback and
		// closes the screen.
		case R.id.left_ll:
			if (heng) {
				heng = false;
				change = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return;
			}
			quitPlayback();
			finish();
			break;
		// Switching tab changes the file kind and runs the search again over the same range and
		// type.
		case R.id.all_device_tv:
			isOnlineMode = false;
			setViewForDefusionOnLine();
			queryEvents(startTime, endTime, eventType);
			break;
        case R.id.online_device_tv:
			isOnlineMode = true;
			setViewForDefusionOnLine();
			queryEvents(startTime, endTime, eventType);
			break;
		case R.id.right_image2:
			messageHandlerMain.removeCallbacks(runnable1);
			showDateView();
			break;
		case R.id.right_image:
			// Hands myLiveBitmap to PhotoSaver to store it in the system gallery.
			new PhotoSaver(myLiveBitmap, camera, this, messageHandlerMain).saveImageToSystem();
			break;
		default:
			break;
		}
	}

	/**
	 * Receives packets for both transfers. Stream 7 with command 65553 carries thumbnails:
	 * encoding 0 as a video frame, encoding 4 as JPEG chunks. Stream 6 with command 65549 carries
	 * an MP4 download, and view updates go through runOnUiThread or the handler.
	 */
	@Override
	public void onTcpResponse(String deviceuid, final TCPsLanTcpResponseMsgHead header) {
		if (header.udataLen > 0 && header.cstreamId == 7 && header.enResponseCmd == 65553) {
			// Any thumbnail packet cancels the pending download timeout.
			messageHandlerMain.removeMessages(100);
			
			if (header.cstreamEncType == 0) {
				// cendFlag 2 closes a video thumbnail. Its payload, as hex, is checked against
				// lastMD5, the hex digest of the last frame, and a mismatch deletes the photo
				// saved for that timestamp. The list refresh is merged into one message 1 s later.
				if(header.cendFlag==2){
					if(StringUtil.toHexString(header.frmData).toString().equals(lastMD5)){
						AppLog.logVerboseAt("SAvEvent", lastMD5+ " =MD5=  "+StringUtil.toHexString(header.frmData).toString()+"    Time:"+header.ulltimestamp);
					}else{
						AppLog.logVerboseAt("SAvEvent", lastMD5+ " =MD5=  不同 "+StringUtil.toHexString(header.frmData).toString()+"    Time:"+header.ulltimestamp);
						PhotoSaver.deleteDoorBellPhoto(deviceUid, (int) header.ulltimestamp);
					}
					
					messageHandlerMain.removeMessages(101);
					messageHandlerMain.removeMessages(100);
					messageHandlerMain.sendEmptyMessageDelayed(101, 1000L);
				}
			// cendFlag 0 or 1 carries the frame itself. The matching queue entry is dropped first;
			// queued items keep their second in the alarmType field, which is compared with the
			// packet timestamp.
			if(header.cendFlag==1 || header.cendFlag==0){
				int astime = (int) header.ulltimestamp;
				for (int i = 0; i < mdownFile.size(); i++) {
					AlarmEventBean tmpBean = mdownFile.get(i);
					if (astime == tmpBean.getAlarmType()) {
						mdownFile.remove(tmpBean);
						break;
					}
				}
				try {
					// The digest is taken before decoding, so lastMD5 is updated even when
					// decoding throws.
					lastMD5=StringUtil
							.toHexString(MessageDigest.getInstance("MD5").digest(header.frmData))
							.toString();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				
				// A new decoder is built for every frame. The older one is released before it is
				// replaced; onPause and onDestroy release the current one.
				if (sDecoder != null) {
					sDecoder.release();
				}
				sDecoder = new VideoDecoder();
				if (sDecoder != null ) {
					sDecoder.reset();
					Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
				}
				if (sDecoder != null ) {
					try {
						boolean bIFrame;
						// Decoder mode is 4 when the byte at offset 4 is 0x40. Anything else,
						// including frames of four bytes or fewer or with 0x47 there, is decoded
						// with mode 1.
						if (header.frmData.length <= 4) {
							bIFrame = false;
						} else if (header.frmData[4] == 0x47) {
							bIFrame = false;
						} else if (header.frmData[4] == 0x40) {
							bIFrame = true;
						} else {
							bIFrame = false;
						}
						AppLog.logDebugSimple("截图成功@！！avFrame.getTimeStamp()："+ header.ulltimestamp);
						Bitmap curFrames = sDecoder.decodeToBitmap(bIFrame ? 4 : 1, 0, true, header.frmData, (Bitmap) null);
					if (curFrames != null) {

							// The bitmap is saved under the packet timestamp; the adapter is then
							// refreshed on the UI thread so rows check their thumbnail files
							// again.
							new PhotoSaver(curFrames, null, null, null).saveDoorBellPhotoWithIndex(deviceUid, (int) header.ulltimestamp);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(myeventAdapterAdapter!=null){
										myeventAdapterAdapter.notifyDataSetChanged();
									}
									if (progressDialog != null) {
										progressDialog.dismiss();
										myeventAdapterAdapter.notifyDataSetChanged();
									}
								}
							});
						curFrames.recycle();
							
							header.frmData = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}	
			  }
			} else if (header.cstreamEncType == 4) {
			// JPEG chunk 1 with cendFlag 0 creates or truncates <timestamp>.tmp (append false), so
			// a repeated transfer starts from an empty file. Both the thumbnail and camera folders
			// are created if missing.
			if (header.upacketSeq == 1 && header.cendFlag == 0) {
				try {
					File PicFile = new File(
							UbiaApplication.doorBellImagePath + deviceUid + "/");
					String fStr = PicFile.getAbsoluteFile() + "/"
							+ (int) header.ulltimestamp + ".tmp";

					if (!PicFile.exists()) {
						try {
							PicFile.mkdirs();
						} catch (SecurityException e) {
						}
					}
					File cf = new File(UbiaApplication.cameraPath + deviceUid + "/");
					if (!cf.exists()) {
						cf.mkdirs();
					}
					FileOutputStream ppFile = new FileOutputStream(fStr, false);
					ppFile.write(header.frmData);
					ppFile.flush();
					ppFile.close();
					AppLog.logDebugSimple("JPG JPG 截图数据创建文件 avFrame.getTimeStamp()："+ header.ulltimestamp);
				} catch (Exception e) {
					System.out.println("saveImage(.): " + e.getMessage());
				}
			} else if (header.upacketSeq != 1 && header.upacketSeq <= header.uframeSequence) {
				try {
					File PicFile = new File(
							UbiaApplication.doorBellImagePath + deviceUid + "/");
					String fStr = PicFile.getAbsoluteFile() + "/"
							+ (int) header.ulltimestamp + ".tmp";

					if (!PicFile.exists()) {
						try {
							PicFile.mkdirs();
						} catch (SecurityException e) {
						}
					}
					File cf = new File(UbiaApplication.cameraPath + deviceUid + "/");
					if (!cf.exists()) {
						cf.mkdirs();
					}
					FileOutputStream ppFile = new FileOutputStream(fStr, true);
					ppFile.write(header.frmData);
					ppFile.flush();
					ppFile.close();
					AppLog.logDebugSimple("JPG JPG 截图数据存储中 avFrame.getTimeStamp()："+ header.ulltimestamp);
				} catch (Exception e) {
					System.out.println("saveImage(.): " + e.getMessage());
				}
			}else if(header.cendFlag==2){
					File file_tmp = new File(UbiaApplication.doorBellImagePath + deviceUid + "/" + (int)header.ulltimestamp+".tmp");
					byte[] readFileByte = FileUtil.readFileBytes(file_tmp.getAbsoluteFile());
					if (readFileByte == null || readFileByte.length < 16 || header.frmData == null || header.frmData.length < 16) {
						FileUtil.deleteFile(file_tmp.getAbsoluteFile());
						AppLog.logDebugSimple("JPG JPG 截图不成功 失败 avFrame.getTimeStamp()："+ header.ulltimestamp);
						return;
					}
					AppLog.logVerboseAt("SAvEvent", StringUtil.toHexPrefix(header.frmData, 16)+" =closeFile  MD5 ="+StringUtil.toHexPrefix(readFileByte, 16));
					// the end packet carries the first 16 bytes of the picture for verification
					for(int i=0;i<16;i++){
						if(readFileByte[i]!=header.frmData[i]){
							FileUtil.deleteFile(file_tmp.getAbsoluteFile());
							AppLog.logDebugSimple("JPG JPG 截图不成功 失败 avFrame.getTimeStamp()："+ header.ulltimestamp);
							return;
						}
					}
					// The rename makes the thumbnail visible to getView, which looks only for .jpg
					// names; the list is refreshed 1 s later.
					FileUtil.renameFile(UbiaApplication.doorBellImagePath + deviceUid + "/" + ((int)header.ulltimestamp)+".tmp",UbiaApplication.doorBellImagePath + deviceUid + "/" + ((int)header.ulltimestamp)+".jpg");
					messageHandlerMain.removeMessages(101);
					messageHandlerMain.removeMessages(100);
					messageHandlerMain.sendEmptyMessageDelayed(101, 1000L);
					AppLog.logDebugSimple("JPG JPG 截图成功 avFrame.getTimeStamp()："+ header.ulltimestamp);
				}
			}

		}

		// MP4 download packets are handled only while FileUtil.downloadEnabled and cacheEnabled
		// are both set.
		if (header.udataLen > 0 && header.cstreamId == 6 && header.enResponseCmd == 65549 && FileUtil.downloadEnabled && FileUtil.cacheEnabled) {
					// cendFlag 2 ends the download: the collected data is saved for the timestamp,
					// the timeout is cancelled and the progress dialog closes.
					if(header.cendFlag==2 ){
							messageHandlerMain.removeMessages(100);
							AppLog.logVerboseAt("SAvEvent", FileUtil.saveDownloadedFile(header.frmData, deviceUid, ""+header.ulltimestamp)+" =saveTrue  MD5 =" + StringUtil.toHexPrefix(header.frmData, 16));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.dismiss();
										myeventAdapterAdapter.notifyDataSetChanged();
										}
								}
							});		
					}
					// Each data packet is written out and shown as a share of uframeSequence; for
					// example, packet 45 of 180 shows 25 %. The 5 s timeout (message 100) is
					// pushed back each time.
					if((header.cendFlag==1 || header.cendFlag==0 )){
						FileUtil.writeFrame(header.frmData);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								showProgressDialog(getString(R.string.ZhengZaiXiaZai) + (int)((float) header.upacketSeq / header.uframeSequence * 100.0F) + " %");
							}});
						messageHandlerMain.removeMessages(100);
						messageHandlerMain.sendEmptyMessageDelayed(100, 5000L);
					}
		}
	}

	/**
	 * Rebuilds the connection: pending pool tasks are cancelled and the old helper stopped. After
	 * a one-second pause, a new helper is started with the device's credentials. camera has to be
	 * non-null here, as its address and credentials are read without a check.
	 */
	@Override
	public void onSocketFailed(String deviceuid) {
		TaskExecutor.pool.cancelAll();
		if (mWanStreamHelper != null) {
			mWanStreamHelper.stopWork();
		}
		SystemClock.sleep(1000L);
		mWanStreamHelper = WanStreamHelper.getInstance(this, camera.getIpAddressSafe(), this);
		mWanStreamHelper.startWork(camera.username, camera.password);
		AppLog.logVerboseAt("mWanStreamHelper", "socketFailed  startWork  ");
	}

	/**
	 * Handles search results, search refreshes and the thumbnail download queue; msglistener is
	 * created on the UI thread, so these cases can update views.
	 */
	class EventHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle bd;
			switch (msg.what) {
			case MSG_Record_Expired:
				// Only these msgparam values close playback with the LianJieShiBai toast; other
				// values are ignored.
				int Error = msg.getData().getInt("msgparam");
				if (Error == 5 || Error == 3 || Error == 6
						|| Error == 7  || Error == 8 ) {
					 Toast.makeText(EventDownLoadShowUpActivity.this, getText(R.string.LianJieShiBai),Toast.LENGTH_SHORT).show();
						quitPlayback();
				}
				break;

			case MSG_GET_RECORDFILE:
				// Each search result arrives as one message. A positive datein_sec with end 0 is a
				// record, a positive one with end set closes the batch, and 0 or less means no
				// further results.
				bd = msg.getData();
				int index = bd.getInt("datein_sec");
				int event = bd.getInt("event");
				int status = bd.getInt("status");
				int zoneData = bd.getInt("zoneData");
				int pictureNumI = bd.getInt("pictureNumI");
				bd.getInt("count");
				int end = bd.getInt("end");
				AppLog.logVerboseAt("SAvEvent", "index + var3size = "+index+"  ,zoneData ="+zoneData+" ,pictureNumI = "+pictureNumI+" ,end = "+end+"   event:"+event+"    ,list.size() =" + allEvents.size());
				if (index > 0) {
					if(end == 0){
						// containsEvent drops duplicates, so a page sent twice does not add rows
						// twice.
						EventPlaybackFragment.EventRecord info = new EventPlaybackFragment.EventRecord(event, index, status, (short)zoneData, pictureNumI);
						if (!containsEvent(info)) {
							allEvents.add(info);
						}
						// A closing message only finishes the batch; its own fields are not
						// stored.
						break;
					}	
					AppLog.logErrorAt("setPageListData", 
							" setPageListData mPageEventInfoList:"+PageEventInfoList.size()+"   list.size:"+allEvents.size());
					// Sorting happens before appendPage, so the copied page follows the records'
					// natural order.
					Collections.sort(allEvents);
					appendPage(allEvents);
					eventCountLayout.setVisibility(View.GONE);
					updateEmptyView();
					eventSearchTime.setText(DateTimeUtil.formatWithPattern(startTime,
							"MM/dd/HH/mm") + "~"
							+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH/mm"));
					eventCount.setText("" + getText(R.string.ShaiXuanJieGuoGong) + allEvents.size());
					eventSearchTime.setVisibility(View.GONE);
					if(loading!=null){
						if(loading.isShowing()){
				    		loading.dismiss();	
				    	}
			    	}
					
				} else {
					// An empty result also clears isloading, which stops the 15 s fallback from
					// redrawing. It shows WeiZhaoDaoRenHeJiL when nothing was found at all.
					Collections.sort(allEvents);
					AppLog.logErrorAt("setPageListData", 
							" setPageListData mPageEventInfoList:"+PageEventInfoList.size()+"   list.size:"+allEvents.size());
					appendPage(allEvents);
					eventCountLayout.setVisibility(View.GONE);
					updateEmptyView();
					eventSearchTime.setText(DateTimeUtil.formatWithPattern(startTime,
							"MM/dd/HH/mm") + "~"
							+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH/mm"));
					eventCount.setText("" + getText(R.string.ShaiXuanJieGuoGong) + allEvents.size());
					eventSearchTime.setVisibility(View.GONE);
					isloading = false;
					if (allEvents.size() == 0) {
						ToastDialogUtil.showToast(EventDownLoadShowUpActivity.this, R.string.WeiZhaoDaoRenHeJiL);
					}
					if(loading!=null){
						if(loading.isShowing()){
				    		loading.dismiss();	
				    	}
			    	}
				}
				break;

			// A refresh carries a new range and type, and the uid comes from the bundle only when
			// the activity had no extras. The device is looked up again and resetCounter is called
			// on it before the new search.
			case MSG_REFRESH_EVENT:
				bd = msg.getData();
				startTime = bd.getLong("startTime");
				endTime = bd.getLong("endTime");
				if(noExtras){
					cameraUid = bd.getString("deviceUid");
				}else{
					cameraUid = deviceUid;
				}
				eventType = bd.getInt("eventType");
				camera = null;
				if (camera == null && cameraUid != null && !StringUtil.isBlank(cameraUid)) {
					for (DeviceInfo info : DeviceListFragment.allDevices) {
						if (cameraUid.equalsIgnoreCase(info.deviceUid)) {
							camera = info;
							camera.resetCounter();
							channelIndex = camera.deviceType;
							break;
						}
					}
				}

				eventCountLayout.setVisibility(View.GONE);
				event_no_tip_ll.setVisibility(View.GONE);
				dismissPopup(dialogPopup);
				queryEvents(startTime, endTime, eventType);
				break;

			case MSG_EVENT_INFO:
				bd = msg.getData();
				bd.getByteArray("data");
				// Only session channel 0 updates the summary and list.
				if (bd.getInt("sessionChannel") == 0) {
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyView();
					eventSearchTime.setText(DateTimeUtil.formatWithPattern(startTime,
							"MM/dd/HH:mm") + "~"
							+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
					eventCount.setText("" + getText(R.string.ShaiXuanJieGuoGong) + allEvents.size());
					myeventAdapterAdapter.notifyDataSetChanged();
				}
				break;

			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
				eventCountLayout.setVisibility(View.VISIBLE);
				updateEmptyView();
				eventSearchTime.setText(DateTimeUtil.formatWithPattern(startTime,
						"MM/dd/HH:mm") + "~"
						+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
				eventCount.setText("" + getText(R.string.ShaiXuanJieGuoGong) + allEvents.size());
				myeventAdapterAdapter.notifyDataSetChanged();
				break;

			case MSG_Download_Event_Pic:
				// Queues a thumbnail request. Items match when sec, channel and fileSeqNum are
				// equal, so binding the same row again adds nothing. MP4 requests carry no
				// fileSeqNum and read it as 0.
				synchronized (mdownFile) {
				AlarmEventBean tmp=new AlarmEventBean();
				bd =msg.getData();
				int filestreamType = bd.getInt("filestreamType");
				int sec = bd.getInt("sec");
				int isPicture = bd.getInt("isPicture");
				int fileSeqNum = bd.getInt("fileSeqNum");
		        int picZoneData =  bd.getInt("zoneData");
				
				tmp.setChannel(filestreamType);
				tmp.setAlarmType(sec);
				tmp.setLevel(isPicture);
				tmp.setAlarmId(fileSeqNum);
				tmp.setFlags((short)picZoneData);
				for(int i=0;i<mdownFile.size();i++){
					AlarmEventBean tmpBean=mdownFile.get(i);
					if(tmp.getAlarmType()==tmpBean.getAlarmType()&&tmp.getChannel()==tmpBean.getChannel()&&tmp.getAlarmId()==tmpBean.getAlarmId()) {
						return;
					}
				}
				AppLog.logDebugSimple(" 配置 startLoadFileTcpServer FileTimeSec:"+sec+"   mdownFile:"+mdownFile.size()+"  isContain:false");
				mdownFile.add(tmp);
			}
				break;	
			// Runs 50 or 500 ms after the last getView that queued an item, because each queue
			// request removes and reposts this message. It hands the whole queue over at once and
			// schedules a clear 5 s later; a newer negotiation cancels that clear first.
			case MSG_Download_Event_Negotiate_LOCALCMD:
				synchronized (mdownFile) {
					removeMessages(MSG_Download_Event_Negotiate_LOCALCMD_delay);
					if(mWanStreamHelper!=null){
						mWanStreamHelper.startDownload(mdownFile);
		        	}
	                sendEmptyMessageDelayed(MSG_Download_Event_Negotiate_LOCALCMD_delay, 5000L);
				}
				break;	
			case MSG_Download_Event_Negotiate_LOCALCMD_delay:
				// Drops whatever is still queued 5 s after a negotiation, so rows still missing a
				// thumbnail are queued again on their next bind.
				mdownFile.clear();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows PageEventInfoList through the same list object, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private class EventAdapter extends BaseAdapter {
		private Context context;
		private List<EventPlaybackFragment.EventRecord> events;

		public EventAdapter(Context context, List<EventPlaybackFragment.EventRecord> events) {
			this.context = context;
			this.events = events;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHodler;

			// Rows are recycled; the holder keeps the child views, so findViewById runs once per
			// row view.
			if (convertView == null) {
				viewHodler = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, null);
				viewHodler.ll_event_title = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
				viewHodler.tv_event_day = (TextView) convertView.findViewById(R.id.tv_event_day);
				viewHodler.tv_event_weekday = (TextView) convertView.findViewById(R.id.tv_event_weekday);
				viewHodler.tv_event_name = (TextView) convertView.findViewById(R.id.tv_event_name);
				viewHodler.device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
				viewHodler.tv_event_time = (TextView) convertView.findViewById(R.id.tv_event_time);
				viewHodler.imgview = (ImageView) convertView.findViewById(R.id.imgview);
				viewHodler.imgview_background = (ImageView)convertView.findViewById(R.id.imgview_background);
				viewHodler.downloadfile_img = (ImageView) convertView.findViewById(R.id.downloadfile_img);
				viewHodler.delfile_img = (ImageView) convertView.findViewById(R.id.delfile_img);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHolder) convertView.getTag();
			}

			final EventPlaybackFragment.EventRecord event = events.get(position);

			// The 'yyyy-MM-dd HH:mm:ss' text is split at index 10: the first part is the day
			// header, and the rest, with its leading space, is the time label.
			String dateTime = DateTimeUtil.formatWithPattern(event.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String datetitle = dateTime.substring(0, 10);
			String dateevent = dateTime.substring(10);
			AppLog.logVerboseAt("EventInfo", "     datetitle = "+datetitle+"   dateevent ="+dateevent);
			// the day title is shown only on the first item of each day
			if (titleMap.containsValue(datetitle)) {
				if (titleMap.containsKey(position)) {
					viewHodler.ll_event_title.setVisibility(View.VISIBLE);
					viewHodler.tv_event_day.setText(datetitle);
				} else {
					viewHodler.ll_event_title.setVisibility(View.GONE);
				}
			} else {
				viewHodler.tv_event_day.setText(datetitle);
				titleMap.put(position, datetitle);
			}
			if (event.highlighted) {
				viewHodler.imgview_background.setVisibility(View.VISIBLE);
			} else {
				viewHodler.imgview_background.setVisibility(View.GONE);
			}

			// Picture mode: the thumbnail is the .jpg under doorBellImagePath. If it is missing,
			// the row is queued with filestreamType 1, isPicture 1 and its fileSize as fileSeqNum,
			// and a placeholder is drawn.
			if(isOnlineMode){
				File file = new File(UbiaApplication.doorBellImagePath+deviceUid+"/"+event.startTime+".jpg"); 
				if (file.exists()) {
					Glide.with(context).load(file).thumbnail(0.2F).apply(new RequestOptions().placeholder(viewHodler.imgview.getDrawable())
					.error(R.drawable.timeline_searchresults_video_default)).into(viewHodler.imgview);
				}else {
					msglistener.removeMessages(MSG_Download_Event_Negotiate_LOCALCMD);
			    	Bundle bd_landscapeevent = new Bundle();
			    	bd_landscapeevent.putInt("filestreamType",1);
			    	bd_landscapeevent.putInt("sec", event.startTime);
			    	bd_landscapeevent.putInt("isPicture", 1);
			    	bd_landscapeevent.putInt("fileSeqNum", event.fileSize);
			    	bd_landscapeevent.putInt("zoneData", event.length);
			    	Message msg_landscapeevent = new Message();
			    	msg_landscapeevent.what = MSG_Download_Event_Pic;
			    	msg_landscapeevent.setData(bd_landscapeevent);
			    	msglistener.sendMessage(msg_landscapeevent);
			    	msglistener.sendEmptyMessageDelayed(MSG_Download_Event_Negotiate_LOCALCMD, 50L);
				
				Glide.with(context).asBitmap()
				.load(R.drawable.timeline_searchresults_video_default)
				.thumbnail(0.2F)
				.apply(new RequestOptions().placeholder(viewHodler.imgview.getDrawable())
				.error(R.drawable.timeline_searchresults_video_default))
				.into(viewHodler.imgview);
				}
				
				// The download icon is hidden once a copy exists under cameraPath.
				File file2 = new File(UbiaApplication.cameraPath+deviceUid+"/"+event.startTime+".jpg"); 
				if(file2.exists()){
					viewHodler.downloadfile_img.setVisibility(View.GONE);
				}else{
					viewHodler.downloadfile_img.setVisibility(View.VISIBLE);
				}
				
			}else{
				// Recording mode: the download icon depends on the .mp4 under cameraPath. A
				// missing thumbnail is queued with filestreamType 0 and isPicture 0, with a 500 ms
				// delay.
				File file = new File(UbiaApplication.cameraPath+deviceUid+"/"+event.startTime+".mp4"); 
				if(file.exists()){
					viewHodler.downloadfile_img.setVisibility(View.GONE);
				}else{
					viewHodler.downloadfile_img.setVisibility(View.VISIBLE);
				}
				File file2 = new File(UbiaApplication.doorBellImagePath+deviceUid+"/"+event.startTime+".jpg"); 
				if (file2.exists()) {
					Glide.with(context).asBitmap().load(file2).thumbnail(0.2F).apply(new RequestOptions().placeholder(viewHodler.imgview.getDrawable())
					.error(R.drawable.timeline_searchresults_video_default)).into(viewHodler.imgview);
				}else {
					msglistener.removeMessages(MSG_Download_Event_Negotiate_LOCALCMD);
			    	Bundle bd_landscapeevent = new Bundle();
			    	bd_landscapeevent.putInt("filestreamType",0);
			    	bd_landscapeevent.putInt("sec", event.startTime);
			    	bd_landscapeevent.putInt("isPicture", 0);
			    	bd_landscapeevent.putInt("zoneData", event.length);
			    	Message msg_landscapeevent = new Message();
			    	msg_landscapeevent.what = MSG_Download_Event_Pic;
			    	msg_landscapeevent.setData(bd_landscapeevent);
			    	msglistener.sendMessage(msg_landscapeevent);
					msglistener.sendEmptyMessageDelayed(MSG_Download_Event_Negotiate_LOCALCMD, 500L);
				Glide.with(context).asBitmap()
				.load(R.drawable.timeline_searchresults_video_default)
				.thumbnail(0.1F)
				.apply(new RequestOptions().placeholder(viewHodler.imgview.getDrawable())
				.error(R.drawable.timeline_searchresults_video_default))
				.into(viewHodler.imgview);
		    	}
			}
			viewHodler.tv_event_name.setText(AlarmMessages.getRecordTypeLabel(context, event.eventType, false));
			// On isModel58 devices the second line shows the kind and fileSize padded to four
			// digits; for example, fileSize 7 gives JPG_0007. Otherwise it shows the device
			// nickname, which needs camera.
			if(DeviceFeatureFlags.isModel58()){
				if(isOnlineMode)
				{
					 viewHodler.device_name.setVisibility(View.VISIBLE);
					 viewHodler.device_name.setText("JPG_"+String.format("%04d", event.fileSize));
				}
				else{
					viewHodler.device_name.setVisibility(View.VISIBLE);
					viewHodler.device_name.setText("MP4_"+String.format("%04d", event.fileSize));
				}
			}else{
				viewHodler.device_name.setVisibility(View.VISIBLE);
				viewHodler.device_name.setText(camera.nickName);
			}
			
			viewHodler.delfile_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View parent) {
					// Deletion is only requested here. The result arrives through the
					// TripleIntListenerHub callback registered in onResume, which removes the row.
					DialogManager.getInstance().showDeviceDeleteDialog(EventDownLoadShowUpActivity.this,
	    					""+getString(R.string.WenXinTiShi), getString(R.string.QueRenShanChu), new DialogManager.DialogActionListener()
	    						{
	    							@Override
	    							public void onConfirm() {
	    								if(isOnlineMode)
	    								{
	    									CPPPPIPCChannelManagement.getInstance().delFileinSDCard(deviceUid,event.length,event.fileSize,event.startTime, 1);
	    								}
	    								else
	    								{
	    									CPPPPIPCChannelManagement.getInstance().delFileinSDCard(deviceUid,event.length,event.fileSize,event.startTime, 0);
	    								}
	    							}
	    							@Override
	    							public void onCancel() {}
	    							@Override
	    							public void onDismiss() {}
	    						});
				}
			});
			viewHodler.tv_event_time.setText(dateevent);

			// The position is stored in the tag, so the listener reads the row it was last bound
			// to.
			viewHodler.downloadfile_img.setTag(position);
			viewHodler.downloadfile_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int myint = (Integer) view.getTag();
					// Only an authorized device and a position of 0 or more are handled.
					if (myint >= 0 && camera != null && camera.isAuthorized) {
								eventCountLayout.setVisibility(View.GONE);
								animation_view.setVisibility(View.GONE);	
								btnRight.setVisibility(View.GONE);
								selectedIndex = myint;
								selectedEvent = PageEventInfoList.get(myint);
							// Picture mode: an existing thumbnail is copied into cameraPath as the
							// saved file and the method returns. Otherwise the picture is
							// requested with type 1 and setup continues.
							if (isOnlineMode) {
								File file = new File(UbiaApplication.doorBellImagePath+deviceUid+"/"+selectedEvent.startTime+".jpg");
								if (file.exists()) {
									System.gc();											
									File cf = new File(UbiaApplication.cameraPath+deviceUid+"/");
									if (!cf.exists()) {
										cf.mkdirs();
									}
									FileUtil.copyFile(file.getAbsolutePath(), UbiaApplication.cameraPath+deviceUid+"/"+selectedEvent.startTime+".jpg");
									showShortToast(""+getString(R.string.WenJianYiBaoCunDaoSJXTXC));
									EventAdapter.this.notifyDataSetChanged();
									return;
								}
								if(mWanStreamHelper!=null){
									mWanStreamHelper.startLoadFile(isOnlineMode?1:0, selectedEvent.startTime, 1, selectedEvent.fileSize,selectedEvent.length);
								}	
							}else{
								String path = UbiaApplication.cameraPath+deviceUid+"/";
								File file = new File(path);
								if(!file.exists()){
									file.mkdirs();
								}
								// A recording already saved under cameraPath is not fetched again.
								if (new File(UbiaApplication.cameraPath+deviceUid+"/"+selectedEvent.startTime+".mp4").exists()) {
									return;
								}
							}
							
							// Prepares the player views for the chosen record and keeps it as
							// currentEvent, which the timeout handler uses.
							selectedStartSec = selectedEvent.startTime;
							totalDuration = selectedEvent.duration;
							event_play_seekbar.setMax(totalDuration);
							event_play_total_time.setText(formatTime(totalDuration));
							updateGlView();
							setupSeekBar();
							currentEvent = selectedEvent;
							// The local file is prepared and the progress dialog shown only when
							// neither download flag is set.
							if (!isOnlineMode && !FileUtil.downloadEnabled && !FileUtil.cacheEnabled) {
								FileUtil.prepareDownload(deviceUid, currentEvent.startTime+".mp4");
								showProgressDialog(getString(R.string.BiMianXiaZaiYiChangQWZXZWCQGBCX));
							}
							// The MP4 is asked for once its file is open, as its packets are kept only from then on.
							if(!isOnlineMode && mWanStreamHelper!=null){
								mWanStreamHelper.startLoadFile(isOnlineMode?1:0, selectedEvent.startTime, 0, selectedEvent.fileSize, selectedEvent.length);
							}
							
							// Marks playback as running, arms the 5 s failure runnable and message
							// 120, and locks portrait.
							state = PlayState.playing;
							playbackSync.paused = false;
							CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, false);
							messageHandlerMain.postDelayed(runnable, 5000L);
							updatePlayButton();
							myeventAdapterAdapter.notifyDataSetChanged();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							messageHandlerMain.sendEmptyMessageDelayed(120, 5000L);
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			LinearLayout ll_event_title;
			TextView tv_event_day;
			TextView tv_event_weekday;
			TextView tv_event_name;
			TextView device_name;
			TextView tv_event_time;
			ImageView downloadfile_img;
			ImageView imgview;
			ImageView imgview_background;
			ImageView delfile_img;
		}

	}

	/**
	 * Creates a new spinner dialog on each call and keeps only the latest in loading; touching
	 * outside does not close it.
	 */
	public void showLoadingDialog() {
		loading = new ProgressDialog(EventDownLoadShowUpActivity.this);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		loading.setCanceledOnTouchOutside(false);
		loading.show();
	}

	/**
	 * Starts a search over queryStart to queryEnd in ms. Paging, results, day headers and the
	 * visible list are reset, page 0 is requested with the end given in seconds, and a loading
	 * dialog is shown. Nothing happens when camera is null.
	 */
	private void queryEvents(long queryStart, long queryEnd, int queryType) {
		if (camera != null) {
			pageIndex=0;
			allEvents.clear();
			titleMap.clear();
			PageEventInfoList.clear();
			myeventAdapterAdapter.notifyDataSetChanged();
			Calendar startCal = Calendar.getInstance();
			Calendar endCal = Calendar.getInstance();

			startCal.setTimeInMillis(queryStart);
			endCal.setTimeInMillis(queryEnd);

			startCal.getTimeInMillis();
			long queryEndTime = endCal.getTimeInMillis();
			
			CPPPPIPCChannelManagement.getInstance().getSDPageRecordorJPG(cameraUid, isOnlineMode ? 1 : 0, 255, 1, 0, pagesize, 0, 0, (int) (queryEndTime / 1000L));
			
			showLoadingDialog();
			isloading = true;
			// If no closing result has cleared isloading within 15 s, the summary is drawn from
			// whatever has arrived.
			msglistener.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isloading) {
						eventCountLayout.setVisibility(View.GONE);
						updateEmptyView();
						eventSearchTime.setText(DateTimeUtil.formatWithPattern(startTime,
								"MM/dd/HH:mm") + "~"
								+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
						eventCount.setText("" + getText(R.string.ShaiXuanJieGuoGong) + allEvents.size());
					}
				}
			}, 15000L);
		}
	}

	private void updatePlayButton() {
		if (state == PlayState.playing) {
			event_play_pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			event_play_pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}

	/**
	 * Attaches the seek, play/pause and close handlers. It runs again for each selected record and
	 * after orientation changes, so the listeners reach the current views.
	 */
	private void setupSeekBar() {

		myprogress.setVisibility(View.VISIBLE);
		event_play_seekbar.setMax(totalDuration);
		event_play_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek target is absolute: selectedStartSec 1000 and progress 30 send 1030
				// with offset 30. Queued audio is dropped so samples from before the jump are not
				// played.
				int mycurrentTime = seekBar.getProgress();
				myprogress.setVisibility(View.VISIBLE);
				CPPPPIPCChannelManagement.getInstance().SeekPlayBack(cameraUid,
						(selectedStartSec + (long)mycurrentTime), (long) mycurrentTime);
				playbackSync.clearBuffer();					
                playbackBuffer.clear();
                isSeeking=true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

		});
		event_play_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play/pause only switches between playing and pause; in any other state a tap
				// just redraws the button.
				if (state == PlayState.playing) {
					state = PlayState.pause;
					playbackSync.paused=true;
					CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, true);
					
				} else if (state == PlayState.pause) {
					state = PlayState.playing;
					playbackSync.paused=false;
					CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, false);
				}
				updatePlayButton();
			}

		});
		closeScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				change = true;
				heng = false;
				quitPlayback();
			}
		});
	}

	/**
	 * Formats seconds as HH:MM:SS: 125 gives 00:02:05 and 3725 gives 01:02:05. Zero or negative
	 * input, or 100 hours (360000 s) and more, gives 00:00:00.
	 */
	public static String formatTime(int second) {

		if (second <= 0) {
			return "00:00:00";
		}

		int min = second / 60;
		String result;
		if (min < 60) {
			second = second % 60;
			result = "00:" + twoDigits(min) + ":" + twoDigits(second);
		} else {
			int hour = min / 60;
			if (hour > 99)
				return "00:00:00";
			min = min % 60;
			second = second - hour * 3600 - min * 60;
			result = twoDigits(hour) + ":" + twoDigits(min) + ":" + twoDigits(second);
		}

		return result;

	}

	/**
	 * Pads 0 to 9 with a leading zero; negative numbers and numbers from 10 up are returned as
	 * they are.
	 */
	public static String twoDigits(int n) {

		return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;

	}

	/**
	 * Back in landscape only returns to portrait and consumes the key; in portrait it stops
	 * playback and finishes before the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  switch (keyCode) {
		  case KeyEvent.KEYCODE_BACK:
			AppLog.logDebugAt("", " *****************     onKeyDown ="+keyCode);
			if (heng) {
				heng = false;
				change = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			change = true;
			if(dialogPopup!=null){
				dialogPopup.dismiss();
			}
			quitPlayback();
			finish();
		    return super.onKeyDown(keyCode, event);
		  default:
		    return super.onKeyDown(keyCode, event);
		  }
		}
	
    /**
     * Both calls send selectedStartSec, so the device acts on the current record; countback calls
     * them for flow control.
     */
    private void pausePlayback(){
    	CPPPPIPCChannelManagement.getInstance().PausePlayPlayBack(cameraUid, selectedStartSec);
  	}
  	private void resumePlayback(){
  		CPPPPIPCChannelManagement.getInstance().PauseResumePlayBack(cameraUid, selectedStartSec);
  	}

	@Override
	public void onFrameData(String uid, byte[] data, int value1, int value2,
			int value3, int value4, int value5, AVFrame frame) {
		if (state == PlayState.playing) { // a recording the row tap started: its second to the time label (99)
			Message msg = messageHandlerMain.obtainMessage(99);
			msg.getData().putInt("timesec", value4);
			msg.sendToTarget();
			return;
		}
		// Frames arriving in any state other than playing stop live streaming and display for that
		// uid.
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(uid);
		CPPPPIPCChannelManagement.getInstance().StopShow(uid);
	}

	/**
	 * Forwards playback status to the main handler, where MSG_PLAY_QUALITY updates state.
	 */
	@Override
	public void onQuality(String uid, int paramType, int result) {
		Bundle bd = new Bundle();
		bd.putInt("paramType", paramType);
		bd.putInt("result", result);
		Message msg = new Message();
		msg.what = MSG_PLAY_QUALITY;
		msg.setData(bd);
		messageHandlerMain.sendMessage(msg);
	}

	/**
	 * Reads the device's page number from bytes 4 to 7 of data, little endian, into pageIndex
	 * before forwarding the record. appendPage therefore uses that page when the batch closes.
	 */
	@Override
	public void onTimedData(String deviceUid, byte[] data, int count, long timeSec, int event, int zoneData, int pictureNumI, int end) {
		pageIndex = Packet.byteArrayToInt_Little(data,4);
		AppLog.logDebugAt("callBackRecordFileSearchResult", "callBackRecordFileSearchResult  page_count:"+Packet.byteArrayToInt_Little(data,12)+"  page:"+Packet.byteArrayToInt_Little(data,4)+"  total:"+Packet.byteArrayToInt_Little(data,8)+"  page:"+Packet.byteArrayToInt_Little(data,16));
		Bundle bd = new Bundle();
		bd.putByteArray("data", data);
		bd.putInt("datein_sec", (int) timeSec);
		bd.putInt("event", event);
		bd.putInt("pictureNumI", pictureNumI);
		bd.putInt("zoneData", zoneData);
		bd.putInt("count", count);
		bd.putInt("end", end);
		Message msg = new Message();
		msg.what = MSG_GET_RECORDFILE;
		msg.setData(bd);
		msglistener.sendMessage(msg);
	}

	/**
	 * Accepts data only while this activity is on top and the player is running. Each buffer is
	 * wrapped with its length, timestamp and codec type and queued for playbackSync.
	 */
	@Override
	public void onRawData(byte[] buffer, int length, int type, long timeStamp) {
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			return;
		}
		if(!playbackSync.isPlaying()){
			return;
		}
		PacketHeader h = new PacketHeader();
		DataPacket p = new DataPacket();
		h.length = length;
		h.timestamp = timeStamp;
		h.marker = 0x00FF00FF;
		p.header = h;
		p.data = buffer;
		h.codec = type; 
		playbackBuffer.enqueue(p);
	}

	/**
	 * Stops the player, empties its queue and stops the device audio thread under the activity
	 * lock, which quitPlayback already holds when it calls this.
	 */
	protected void stopStreaming(){ 
		isquit=false;
		synchronized (this) {
			playbackSync.stop();
		    playbackBuffer.clear();
		    CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(cameraUid);
		}
	}

	/**
	 * Flow control with hysteresis. A count above 300 and above the last switch level pauses after
	 * more than 10 such reports; a count below 150 and below that level resumes after more than
	 * 10. From level 0, the eleventh report of 310 pauses and sets the level to 310, and repeated
	 * 310s then do nothing until reports under 150 arrive. Both directions share one streak
	 * counter.
	 */
	@Override
	public void countback(int count) {
		if(count>300){
			if(count>lastCountback){
				countbackStreak++;
				if(countbackStreak>10) {
					lastCountback=count;
					countbackStreak=0;
					if(!playbackEnded)pausePlayback();
				}
			}
		}else if(count<150){
			if(count<lastCountback){
				countbackStreak++;
				if(countbackStreak>10) {
					lastCountback=count;
					countbackStreak=0;
					if(!playbackEnded)resumePlayback();
				}
			}
		}
	}

	/**
	 * glView is cleared so updateGlView looks it up in the new layout. Landscape always rebuilds
	 * the landscape player, while portrait rebuilds only when a record was selected, since
	 * restoreSelectedEvent reads PageEventInfoList at selectedIndex.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		glView = null;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppLog.logDebugDirectAt("x2", "横屏=================");
			heng = true;
			setViewForLieSkewOrientation();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && selectedIndex >= 0) {
			AppLog.logDebugDirectAt("x2", "竖屏xxxxxxxxxxxxxxxx");
			heng = false;
			setViewForVerticalOrientation();
		}
		updateGlView();
	}

	/**
	 * Rebuilds the portrait layout around the selected record and reapplies the play or pause
	 * state to the audio player and the device.
	 */
	private void setViewForVerticalOrientation() {
		setContentView(R.layout.fragment_screening_event);
		initViews();
		clickThrottle(pageIndex2);
		restoreSelectedEvent();
		AppLog.logDebugDirectAt("f6", "setupViewInPortraitLayout==="+state);
		if(state==PlayState.playing){
			playbackSync.paused=false;
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, false);
			updatePlayButton();
		}else if(state==PlayState.pause){
			playbackSync.paused=true;
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, true);
			pausedBitmap = camera.getThumbnail();
			updatePlayButton();
		}
	}

	/**
	 * Rebuilds the landscape layout; restorePlaybackState re-binds the player only when a record
	 * is selected.
	 */
	private void setViewForLieSkewOrientation() {
		setContentView(R.layout.activity_play_back_landscape);
		initViews();
		restorePlaybackState();
		if(state==PlayState.playing){
			playbackSync.paused=false;
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, false);
			updatePlayButton();
		}else if(state==PlayState.pause){
			playbackSync.paused=true;
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, true);
			pausedBitmap = camera.getThumbnail();
			updatePlayButton();
		}
	}

	/**
	 * totalDuration comes from duration passed through Packet's little-endian short helpers and
	 * back, and the video view's zoom is capped at 3.
	 */
	private void restorePlaybackState() {
		if (selectedEvent != null) {
			selectedStartSec = selectedEvent.startTime;
			totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.duration), 0);
			event_play_total_time.setText(formatTime(totalDuration));
			setupSeekBar();
			updateGlView();
			glView.setMaxZoom(3.0F);
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		}
	} 

	/**
	 * Sets up the video view for the current device and orientation, and camera has to be
	 * non-null. glView is looked up only when null, which is why callers reset it after a layout
	 * change. Multi-screen is allowed unless disableDigitalZoom is 1.
	 */
	private void updateGlView() {
		if(glView==null){
			glView = (GLView) findViewById(R.id.monitorLayout1);
		}
		hasCamera = camera.isH265Enabled();
		glView.setHandle(messageHandlerMain);
		glView.init(null, 5, camera);
		glView.setVisibility(View.VISIBLE);
		glView.setCameraPutModel(camera.getRuntimeState());
		glView.setPreviewBitmap(camera.getThumbnail());
		glView.setIsHorizontal(heng);
		glView.setHandle(msglistener);
		glView.multiScreen = camera.disableDigitalZoom != 1;
	}

	/**
	 * Needs selectedIndex within PageEventInfoList. It locks portrait at once unless change is
	 * set; in that case the lock comes 300 ms later through MSG_WaitForClickLandsapce.
	 */
	private void restoreSelectedEvent() {
		if (camera != null && camera.isAuthorized) {
				eventCountLayout.setVisibility(View.GONE);
				animation_view.setVisibility(View.VISIBLE);	
				btnRight.setVisibility(View.VISIBLE);
				selectedEvent = PageEventInfoList.get(selectedIndex);
				selectedStartSec = selectedEvent.startTime;
				totalDuration=selectedEvent.duration;
				event_play_seekbar.setMax(totalDuration);
				updateGlView();
				event_play_total_time.setText(formatTime(totalDuration));		
				if (selectedEvent != null) {
					selectedStartSec = selectedEvent.startTime;
					totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.duration), 0);
					event_play_total_time.setText(formatTime(totalDuration));
					setupSeekBar();
					CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
				}
				if(!change){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				if (change) {
					messageHandlerMain.sendEmptyMessageDelayed(MSG_WaitForClickLandsapce, 300L);
				}
		}
	}

	 /**
	  * Reuses one LoadingDialog and only changes its text, so repeated progress updates do not
	  * stack dialogs; the dialog cannot be cancelled.
	  */
	 private void showProgressDialog(String msg) {
	 if (progressDialog == null) {
	 progressDialog = new LoadingDialog(EventDownLoadShowUpActivity.this);
	 }
	 progressDialog.setLoadingText(msg);
	 progressDialog.show();
	 progressDialog.setCancelable(false);
	 }

	/**
	 * Updates lastClickTime only when at least 1 s has passed since the last accepted click; it
	 * returns nothing, so the caller always continues.
	 */
	private void clickThrottle(int position) {
		if (camera != null && PageEventInfoList.size() != 0 && PageEventInfoList.size() >= position && !isclick) {
			currentClickTime = System.currentTimeMillis();
			if (currentClickTime - lastClickTime < 1000L) {
				return;
			}
			lastClickTime = currentClickTime;
		}
	}

	/**
	 * Stops streaming only if a record was started, releases the video view and brings back the
	 * list summary; animation_view, eventCountLayout and btnRight have to be bound.
	 */
	protected synchronized void quitPlayback() {
		AppLog.logVerboseAt("SAvEvent", "quit = true");
		if(selectedStartSec!=0){
			stopStreaming();
		}
		if (glView!=null) {
			glView.release();
			glView = null;
		}
		AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
		animation_view.setVisibility(View.GONE);
		eventCountLayout.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
	}

	/**
	 * Registers again for callbacks and resumes device playback if it was running. It sets the
	 * device sleep time to 86400 s (24 h) and installs the delete-result listener.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState ="+state);
		event_play_total_time.setText(formatTime(totalDuration));
		updatePlayButton();
		if(CPPPPIPCChannelManagement.getInstance()!=null){
		// The weak reference is dereferenced at once, so the activity itself is registered.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface((CameraCallbacks.VideoCallback) new WeakReference<>(this).get());
		}
		if (state == PlayState.playing) {
			resumePlayback();
		}
		playbackSync.paused=false;
		CPPPPIPCChannelManagement.getInstance().setSleepTime(cameraUid, 24*60*60);
		messageHandlerMain.sendEmptyMessage(121);
		TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
			@Override
			public void onTriple(final int result_, final int type, final int sec_) {
				// Type 20972 reports a delete: result 0 removes the first record with that start
				// second from both lists.
				if(type == 20972){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (result_ == 0) {
								showShortToast(getString(R.string.ShanChuChengGong));
								if (result_ == 0) {
									for(int i=0;i<allEvents.size();i++){
										EventPlaybackFragment.EventRecord eventRecord = (EventPlaybackFragment.EventRecord)allEvents.get(i);
										if(eventRecord.startTime==sec_){
											allEvents.remove(i);
											break;
										}
									}
									for(int i=0;i<PageEventInfoList.size();i++){
										EventPlaybackFragment.EventRecord eventRecord = PageEventInfoList.get(i);
										if(eventRecord.startTime==sec_){
											PageEventInfoList.remove(i);
											break;
										}
									}
									myeventAdapterAdapter.notifyDataSetChanged();
								}
							} else {
								showShortToast(getString(R.string.ShanChuShiBai));
							}
						}
					 });
				}
			}
		});
	}

	/**
	 * Pauses audio, frees the thumbnail decoder and unregisters playback callbacks.
	 */
	@Override
	protected void onPause() {
		playbackSync.paused=true;
		if (sDecoder != null ) {
			sDecoder.release();
			sDecoder = null;
		}
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		AppLog.logVerboseAt("SAvEvent", "onPause  mMediaState ="+state);
		super.onPause();
	}

	/**
	 * The static download queue is emptied whenever the screen stops being visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(mdownFile!=null){
			mdownFile.clear();
		}
	}

	/**
	 * Copies page pageIndex of list into PageEventInfoList, and only while the visible list is
	 * shorter. With pagesize 20, pageIndex 1 and 35 records, indexes 20 to 34 are added; indexes
	 * past the end are skipped.
	 */
	public void appendPage(List<EventPlaybackFragment.EventRecord> list) {
	        if(PageEventInfoList.size()<list.size()){
	        	for(int i=0;i<pagesize;i++){
	        		if((pagesize*pageIndex+i)<list.size()){
	        			EventPlaybackFragment.EventRecord info = list.get(pagesize*pageIndex+i);
	     	            PageEventInfoList.add(info);
	     	            }
	    		}
	    	}
	        AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:"+PageEventInfoList.size()+"   list.size:"+allEvents.size()+"  pageIndex:"+pageIndex);
	        myeventAdapterAdapter.notifyDataSetChanged();
	    }

		/**
		 * Opens a full-screen calendar popup. The window is reused, but its content is inflated
		 * again on each call, and tapping the background closes it.
		 */
		private void showDateView(){
			View rootView = LayoutInflater.from(EventDownLoadShowUpActivity.this).inflate(R.layout.popo_cloud_video_date,null);
			if(pw == null){
				 pw = new PopupWindow(rootView, 
			     		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			}
			pw.setContentView(rootView);
			final CCalendar calendar =(CCalendar)rootView.findViewById(R.id.ccalendar);
			
			calendar.setOnClickListener(new CCalendar.CalendarListener(){

				@Override
				public void onPrevMonth() {
					calendar.shiftMonth(-1);					
				}

				@Override
				public void onNextMonth() {
					calendar.shiftMonth(1);					
				}

				@Override
				public void onMonthSelected(String LoginDate) {
					allEvents.clear();
					titleMap.clear();
					PageEventInfoList.clear();	
					LoginDate.substring(0, 3);
					LoginDate.substring(4, 5);
					LoginDate.substring(6, 7);
					StringBuilder passtime=new StringBuilder(LoginDate);
					// A yyyyMMdd date gains dashes at index 4 and then 7, the second insert
					// counting the first dash, to become yyyy-MM-dd. The added ' 00:00' makes it
					// match the yyyy-MM-dd HH:mm parse pattern.
					passtime.insert(4, "-").insert(7, "-");
					passtime.append(" 00:00");
					
					AppLog.logDebugSimple("日历选择："+passtime);
					long onStart = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", passtime.toString());
					pw.dismiss();
					// The search end is given in seconds as midnight plus 86400; startTime and
					// endTime then cover the same day in ms.
					CPPPPIPCChannelManagement.getInstance().getSDPageRecordorJPG( cameraUid,isOnlineMode?1:0, 255, 1, 0, pagesize, 0, 0, (int) (onStart/1000L + 86400L));
	        		pageIndex=0;
	        		startTime = onStart;
	        		endTime=onStart+86400000L;
					PageEventInfoList.clear();	
					allEvents.clear();
					myeventAdapterAdapter.notifyDataSetChanged();
					
					showLoadingDialog();
					isloading = true;
					msglistener.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (isloading) {
								eventCountLayout.setVisibility(View.VISIBLE);
								updateEmptyView();
								eventSearchTime.setText(DateTimeUtil.formatWithPattern(startTime,
										"MM/dd/HH:mm") + "~"
										+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
								eventCount.setText("" + getText(R.string.ShaiXuanJieGuoGong) + allEvents.size());
							}
						}
					}, 15000L);
				}

				@Override
				public void onMonthChanged(Date date) {}
			});
			rootView.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
				
			});

			pw.showAtLocation((View) rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
		}

		//判断是否为重复数据
		boolean containsEvent(EventPlaybackFragment.EventRecord event) {
			for (int i = 0;i < allEvents.size(); i++) {
				EventPlaybackFragment.EventRecord info = (EventPlaybackFragment.EventRecord) allEvents.get(i);
				// Both startTime and fileSize have to match; the same second with another fileSize
				// is kept as a separate record.
				if (info.startTime == event.startTime && info.fileSize == event.fileSize) { 
					return true;
				}
			}
			return false;
		}

/**
 * A tap opens a file already on the phone: the picture viewer for .jpg, an open intent for .mp4.
 * Otherwise it starts remote playback of the record, and taps within 1 s of the last accepted one
 * are ignored.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Shows DangQianSheBeiBuZaiX when bleTimeout is not 2, but still carries on with the tap.
	if (camera != null && camera.bleTimeout != 2) {
		showShortToast(R.string.DangQianSheBeiBuZaiX);
	}
	ispalyb=false;
	if (PageEventInfoList.size() != 0 && PageEventInfoList.size() >= position && !isclick) {
	currentClickTime = System.currentTimeMillis();
	if (currentClickTime - lastClickTime < 1000L) {
		return;
	}
	lastClickTime = currentClickTime;
	
	if (position >= 0 && camera != null && camera.isAuthorized) {
			eventCountLayout.setVisibility(View.GONE);
			animation_view.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);

			selectedIndex = position;
			selectedEvent = PageEventInfoList.get(position);
			if(isOnlineMode){
				File file = new File(UbiaApplication.doorBellImagePath+deviceUid+"/"+selectedEvent.startTime+".jpg");
				if(file.exists()){
					System.gc();
					Intent intent = new Intent(EventDownLoadShowUpActivity.this, PhotoViewerActivity.class);
					intent.putExtra("filename", file.getAbsolutePath());
					startActivity(intent);
					return;
				}
			}else{
				File file = new File(UbiaApplication.cameraPath+deviceUid+"/"+selectedEvent.startTime+".mp4");
				if(file.exists()){
					startActivity(FileIntentUtil.buildOpenIntent(file.getAbsolutePath()));
					return;
				}
			}
			
			selectedStartSec = selectedEvent.startTime;
			totalDuration=selectedEvent.duration;
			event_play_seekbar.setMax(totalDuration);
			event_play_total_time.setText(formatTime(totalDuration));
			updateGlView();
		    setupSeekBar();
		    // When a record is already playing, the UI thread waits 100 ms before starting the
		    // next one.
		    if(state == PlayState.playing ){
		    		try {
		    			Thread.sleep(100L);
		    		} catch (InterruptedException e) {
		    			e.printStackTrace();
		    		}
		    }
		    
		    state  = PlayState.playing;
		    playbackSync.paused=false;
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(cameraUid, false);
			// Playback is started on the device first, then this activity is registered for
			// countback, then the player and the device audio thread are started.
			CPPPPIPCChannelManagement.getInstance().StartPlayBack(cameraUid, selectedStartSec);
			CPPPPIPCChannelManagement.getInstance().setgetCountBack(this);
			playbackSync.start();
			CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(cameraUid);
			messageHandlerMain.postDelayed(runnable, 5000L);
			updatePlayButton();
			myeventAdapterAdapter.notifyDataSetChanged();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			messageHandlerMain.sendEmptyMessageDelayed(120, 5000L);
	}
	}
}

	/**
	 * The remaining callbacks of the implemented interfaces have empty bodies and do nothing on
	 * this screen.
	 */
	@Override
	public void TimeTickback(int time) {}

	@Override
	public void onDeviceStatus(String uid, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {}

	@Override
	public void onStatusFlag(String uid, int online, boolean isIpcOrNvr) {}

	@Override
	public void onDeviceInfo(String uid, String value, int value1, int value2, int value3) {}

	@Override
	public void onDeviceConfig(String uid, String msg, String param, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25,
			int value26, int value27) {}

	@Override
	public void onStreamData(String uid, byte[] pData, int iTotalSize, int iFreeSize,
			int iRecordNumStartIndex, int iRecordTypeFilter,
			int iFilterStartSecond, int iFilterEndSecond, int iRecordCount) {}

	@Override
	public void onStreamDataEx(String uid, byte[] data, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8) {}

	@Override
	public void onResult(int value) {}

	@Override
	public void onDeviceSettings(String uid, String text1, String text2, int value1, int value2, int value3,
			int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11,
			int value12, int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24, int value25,
			int value26, byte[] data, String text3, String text4, String text5, String text6, String text7,
			int value27) {}

	@Override
	public void onRecordData(String uid, byte[] data, int frmNo, int total, int paramType, int ret, int headerFlag, int frmSize, int serialLen) {}

	@Override
	public void onPlaybackData(String uid, byte[] data, int serial) {}

	@Override
	public void onRecording(boolean devSetNameSuc) {}

	@Override
	public void onMotion(boolean grpDelSuc) {}

	@Override
	public void onSpeaker(boolean flag) {}

	@Override
	public void onRecordStatus(String uid, int value, int resend) {}

	/**
	 * Values stored in state; the field starts at stop.
	 */
	private static class PlayState {
		static int playing = 1;
		static int pause = 2;
		static int stop = 3;
	}
}
