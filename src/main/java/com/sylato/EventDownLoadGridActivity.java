/*
 * Lists a device's recorded events or snapshot pictures for one day, page by page, and downloads
 * each entry's thumbnail or MP4 file from the device. onCreate resolves the device from the
 * intent's uid, asks the channel manager for today's video or picture list and starts the WAN file
 * helper. Each list entry comes back through onTimedData as message 793 on EventHandler, which
 * collects entries in eventList, sorts them at the end marker and hands them to pageEventList 20
 * at a time through loadPageData. Rows with no file on disk queue a request through messages 2001
 * and 2002, and onTcpResponse writes the returned frames or JPEG chunks to disk, checks them
 * against an MD5 sent by the device and refreshes the list. messageHandler carries download
 * timeouts, playback state reports and progress ticks, and the two tabs flip isPictureMode and
 * repeat the search over the same time range.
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
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmEventBean;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * Receives list entries, stream data and quality reports from the channel manager while registered
 * as its play interface, which is done in onCreate, onResume and the playback restore paths and
 * undone in onPause; onTcpResponse and onSocketFailed are the StreamSocketCallback methods, and
 * this activity is also passed to WanStreamHelper.getInstance.
 */
public class EventDownLoadGridActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StreamSocketCallback, getCountBack, CameraCallbacks.VideoCallback {

    /** Files queued for thumbnail download from the device. */
    private static List<AlarmEventBean> downloadFiles = Collections.synchronizedList(new ArrayList<AlarmEventBean>());

    /**
     * Built in initViews on the main thread, so list replies posted from onTimedData are applied
     * on the UI thread; it also owns the download queue messages 2001 to 2003.
     */
    private EventHandler eventHandler;
    private LinearLayout noTipLayout;
    private LinearLayout eventCountLayout;
    private ListView eventListView;
    private EventListAdapter eventAdapter;
    private RelativeLayout liveTitleLayout;
    public View rootView;


    /**
     * True while the landscape layout is shown; onConfigurationChanged sets it from the new
     * orientation and initViews picks which views to bind from it.
     */
    private boolean isFullScreen;
    private boolean isListMode;
    /**
     * Set when leaving full screen so that restorePlaybackView posts message 222, which forces
     * portrait after 300 ms and clears this flag again.
     */
    private boolean restoreOrientation;


    private ImageView backButton;
    private ImageView rightImage;

    private ScreeningPopup dataPopup;
    private TextView titleText;
    private TextView allDeviceTv;
    private TextView onlineDeviceTv;
    private ImageView screeningButton;
    /**
     * Taken from the "dev_uid" extra and used in every local file path for pictures and MP4s, so
     * files of different devices land in separate folders.
     */
    private String deviceUid;
    /**
     * The uid sent with every channel-manager request; message 1001 may replace it with a uid from
     * its bundle when the screen was opened without extras.
     */
    private String deviceUidCopy = "";

    private ProgressBar progressBar;

    private SeekBar seekBar;

    private TextView nowTimeText;

    private TextView totalTimeText;
    private ImageView pauseButton;

    private ImageView closeButton;

    private FrameLayout monitorLayout;

    private ImageButton fullScreenButton;

    private TextView searchTimeText;
    private TextView eventCountText;
    private ProgressBar listProgress;

    /**
     * The row last tapped on the list or on its download icon; restorePlaybackView reloads it from
     * pageEventList by selectedIndex after a rotation.
     */
    private EventPlaybackFragment.EventRecord selectedEvent;
    /**
     * Set only by the download-icon path, just before the transfer starts, so the timeout message
     * 100 can stop exactly that record's load.
     */
    EventPlaybackFragment.EventRecord currentRecord;


    private boolean allOnlineVisible = true;


    private long lastSecond = 0;
    private boolean isPictureMode = false;
    private boolean itemClickLocked = false;
    private int spareIndex = 0;

    /**
     * Zero-based page counter; the scroll listener raises it and loadPageData copies records from
     * pageSize * pageIndex onwards.
     */
    private int pageIndex = 0;

    /**
     * Rows added per page: with 20 and pageIndex 2, loadPageData looks at eventList indices 40 to
     * 59.
     */
    private int pageSize = 20;

    /**
     * Hex MD5 of the last fully received stream-type-0 frame, compared with the end packet's data
     * to decide whether the saved photo is kept.
     */
    String lastMd5 = "";

    private ProgressDialog progressDialog;


    /**
     * Picked from DeviceListFragment.allDevices by uid; supplies the timezone, WAN address,
     * credentials and thumbnail, and most paths skip their work while it is null.
     */
    private DeviceInfo currentDevice;
    private int channelIndex = -1;

    /**
     * Millisecond bounds of the searched window; the result summary prints them and the tab
     * switches search them again.
     */
    private long rangeStart = 0L;
    private long rangeEnd = 0L;

    /**
     * Tap debounce: a row tap less than 1000 ms after the previous accepted one is ignored.
     */
    long lastClickTime = 0;
    long clickTime = 0;

    LoadingDialog loadingDialog;


    /**
     * Stays -1 until a row is chosen; onConfigurationChanged rebuilds the portrait layout only
     * when it is 0 or more, because restorePlaybackView reads pageEventList at this index.
     */
    int selectedIndex = -1;



    private long createTime = System.currentTimeMillis();

    /**
     * Length of the selected clip in seconds; it is the seek bar's maximum and is shown through
     * formatTime.
     */
    private int totalDuration;
    private int channelStatus = -1;
    /**
     * Holds one of the PlaybackState values, though hideRunnable may set it to 0, which matches
     * none of them and so shows the play icon.
     */
    private int playState = PlaybackState.stopped;
    /**
     * Start of the selected event in seconds, sent with seek, pause and resume requests;
     * stopPlayback only stops the streams when it is non-zero.
     */
    private long playbackTimestamp;

    private GLView monitorView = null;
    private boolean isH265Enabled;
    private boolean isBusy = false;
    private boolean seeking = false;
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so all its cases run on the UI thread; any exception in a case is caught and printed
     * rather than ending the app.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                byte[] data = b.getByteArray("data");
                // Message 100 is re-armed 5 s after each MP4 chunk and cancelled by the next chunk
                // or by any picture response, so it only fires after 5 s of silence; it then stops
                // currentRecord's load on the helper, passes FileUtil a null frame under that
                // record's name and closes both dialogs.
                if (msg.what == 100) {
                    ToastDialogUtil.showToast(EventDownLoadGridActivity.this, getText(R.string.XiaZaiShiBai));
                    this.removeMessages(100);
                    wanStreamHelper.stopLoadFile(isPictureMode ? 1 : 0, currentRecord.startTime, 0);
                    FileUtil.saveFrameToFile(null, deviceUid, "" + currentRecord.startTime);

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (msg.what == 101) {

                    // Posted 1 s after a JPEG passes its MD5 check, so rows reload their thumbnail
                    // from the file now on disk.
                    eventAdapter.notifyDataSetChanged();
                } else if (msg.what == 120) {
                    // Sent 5 s after a clip is started, so the end flag of an earlier clip stops
                    // holding countback back from pausing and resuming.
                    playbackEnded = false;
                } else if (msg.what == 98) {
                    ToastDialogUtil.showToast(EventDownLoadGridActivity.this, getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
                } else if (msg.what == 99) {
                    // The screen only changes when the second differs from the last one shown, and
                    // the label runs one second ahead of the bar: tick 0 shows 00:00:01 while the
                    // bar stays at 0.
                    int timesec = b.getInt("timesec");
                    if (nowTimeText != null && lastSecond != timesec) {
                        String texttime = formatTime(timesec + 1);
                        AppLog.logDebugAt("ddd", "  timesec =" + timesec + "ss = texttime =" + texttime);
                        lastSecond = timesec;
                        nowTimeText.setText("" + texttime);
                        seekBar.setProgress(timesec);
                        progressBar.setVisibility(View.GONE);
                        currentSecond = timesec;
                    }
                } else if (msg.what == 797) {
                    // Quality reports arrive here from onQuality so that the view state changes on
                    // the UI thread.
                    int paramType = b.getInt("paramType");
                    int result = b.getInt("result");
                    switch (paramType) {
                        case 16:
                            AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                            // A start report cancels hideRunnable, so its "no remote recording"
                            // toast is not shown once the device has confirmed playback.
                            if (playState != PlaybackState.playing) {
                                removeCallbacks(hideRunnable);
                                playState = PlaybackState.playing;
                                updatePlayPauseButton();
                            }
                            break;
                        case 1:
                            AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            break;
                        case 6:
                            playState = PlaybackState.playing;
                            updatePlayPauseButton();
                            break;
                        case 7:
                            AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                            // Once set, countback no longer sends pause or resume requests until
                            // message 120 clears it.
                            playbackEnded = true;
                            break;
                        default:
                            break;
                    }
                } else if (msg.what == 999) {
                } else if (msg.what == 222) {
                    // Posted by restorePlaybackView 300 ms after a layout rebuild when
                    // restoreOrientation was set, so the orientation is forced back to portrait
                    // once.
                    restoreOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Posted 5 s after a clip is chosen; if by then no channel status exists and no start report
     * has set the state to playing, it warns the user and sets the state to 0 so the button shows
     * play.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {

            if (channelStatus < 0 && playState != PlaybackState.playing) {
                playState = 0;
                ToastDialogUtil.showToast(EventDownLoadGridActivity.this, R.string.WuFaHuoQuYuanChengLX);
            }

            updatePlayPauseButton();
        }
    };

    int retryCount = 0;
    private boolean playbackEnded;
    int currentSecond = 0;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<EventPlaybackFragment.EventRecord> pageEventList = new ArrayList<>();
    /**
     * All entries of the current search; message 793 appends to it and sorts it when the device
     * signals the end of the list.
     */
    public List eventList = Collections.synchronizedList(new ArrayList<>());
    /**
     * True from a search request until message 793 receives its final marker; the 15 s fallback
     * only shows the summary while it is still true.
     */
    private Boolean searching = false;
    /**
     * Maps a row position to the date of the row that shows that date's header; searchEvents
     * clears it so headers are assigned again for a new result.
     */
    private Map<Integer, String> dataList = new HashMap<>();

    private Runnable datePickerRunnable = new Runnable() {
        public void run() {
            if (screeningButton != null) {
                showDatePicker();
            }
        }
    };

    Bitmap[] bitmapPair = new Bitmap[2];

    boolean isDecoding = false;
    int[] widthHolder = new int[1];
    int[] heightHolder = new int[1];
    Bitmap lastFrame = null;
    int frameIndex = 0;
    /**
     * The player reads from the queue that onRawData fills, so both are created together in
     * onCreate and cleared together on seek and stop.
     */
    private AudioPlayer audioPlayer = null;
    private PacketQueue packetQueue = null;

    /**
     * State for countback: the count at which a pause or resume last fired and how many calls in a
     * row have gone further in the same direction.
     */
    int lastCountback = 0;
    int countbackStreak = 0;
    private boolean isPaused = false;
    VideoDecoder videoDecoder = null;
    private int eventType = -1;
    private Bitmap thumbnail;

    /**
     * Dismisses the filter popup, stops the WAN helper and releases the decoder so no socket or
     * native decoder remains after the screen closes.
     */
    @Override
    protected void onDestroy() {
        dismissPopup(dataPopup);
        if (wanStreamHelper != null)
            wanStreamHelper.stopWork();
        if (videoDecoder != null) {
            videoDecoder.release();
            videoDecoder = null;
        }
        super.onDestroy();
    }

    WanStreamHelper wanStreamHelper;
    Boolean isStreaming;


    int clickIndex;

    /**
     * The device is resolved before any request because the timezone, WAN address and credentials
     * all come from currentDevice. If allDevices is empty, currentDevice stays null and no WAN
     * helper is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.fragment_down_event, null);
        setContentView(rootView);
        isListMode = true;
        // Without extras the uid is empty and useDeviceUid is set, so a later 1001 search takes
        // its uid from that message's bundle.
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            this.deviceUid = mBundle.getString("dev_uid");
        } else {
            this.deviceUid = "";
            useDeviceUid = true;
        }
        showProgressDialog();

        AppLog.logVerboseAt("test", "dev_uid= " + deviceUid);
        deviceUidCopy = deviceUid;

        // every visited device is kept; without a match the last one stays selected
        if (currentDevice == null && deviceUidCopy != null && !StringUtil.isBlank(deviceUidCopy)) {
            Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices.iterator();
            while (iterator.hasNext()) {
                currentDevice = iterator.next();
                if (deviceUidCopy.equalsIgnoreCase(currentDevice.deviceUid)) {
                    channelIndex = currentDevice.deviceType;
                    break;
                }
            }
        }

        // Registered before the first list request so the entries sent back through onTimedData
        // reach this activity.
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);

        // Today's start in seconds is taken in the device's timezone; if it were 1000 s, the
        // window would be 1,000,000 ms to 87,400,000 ms.
        long todayStartSeconds = DateTimeUtil.todayStartSeconds(
                DeviceFeatureFlags.buildTimezoneText(currentDevice));
        long todayStart = todayStartSeconds * 1000L;
        long todayEnd = (86400L + todayStartSeconds) * 1000L;
        this.rangeStart = todayStart;
        this.rangeEnd = todayEnd;


        // 0xff is the type filter for the first request; the tab switches reuse it until a 1001
        // search stores another value.
        eventType = 0xff;

        // isPictureMode is still false here, so the first request always asks for the video event
        // list.
        if (!isPictureMode) {
            CPPPPIPCChannelManagement.getInstance().GetEventList(
                    deviceUidCopy, todayStart / 1000L, todayEnd / 1000L,
                    eventType, 0
            );
        } else {
            CPPPPIPCChannelManagement.getInstance().GetPictureJPGEventList(
                    deviceUidCopy, (int) (todayStart / 1000L), (int) (todayEnd / 1000L), eventType
            );
        }

        // The queue must exist before the AudioPlayer that reads from it is built.
        this.packetQueue = new PacketQueue();
        this.audioPlayer = new AudioPlayer(this.packetQueue);
        AppLog.logVerboseAt("SAvEvent", "oncreate  mMediaState =" + playState);
        initViews();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The file link needs a device: opened without extras, the screen has none yet.
        if (currentDevice != null) {
            wanStreamHelper = WanStreamHelper.getInstance(this, currentDevice.getIpAddressSafe(), this);
            wanStreamHelper.startWork(currentDevice.username, currentDevice.password);
        }
        AppLog.logVerboseAt("mWanStreamHelper", "oncreate  startWork  ");
        // Glide requires clearDiskCache off the main thread and clearMemory on it, so each runs on
        // its own thread; thumbnails are then loaded again from the files on disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get((Context) EventDownLoadGridActivity.this).clearDiskCache();
            }
        }).start();
        Glide.get((Context) this).clearMemory();
    }

    private boolean useDeviceUid;

    /**
     * Runs at creation and again after every setContentView in the rotation handlers, so all view
     * fields point at the current layout; the portrait branch also builds a new EventHandler and a
     * new adapter over the same pageEventList.
     */
    private void initViews() {


        if (!isFullScreen) {
            listProgress = (ProgressBar) findViewById(R.id.listprogress);
            listProgress.setVisibility(View.GONE);
            eventHandler = new EventHandler();
            backButton = (ImageView) findViewById(R.id.back);

            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);

            noTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            noTipLayout.setVisibility(View.GONE);

            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.SheBeiXiangCe));

            screeningButton = (ImageView) findViewById(R.id.right_image2);

            screeningButton.setVisibility(View.VISIBLE);
            screeningButton.setImageResource(R.drawable.selector_screening_event);
            screeningButton.setOnClickListener(this);
            rightImage = (ImageView) findViewById(R.id.right_image);

            rightImage.setImageResource(R.drawable.selector_live_camera_img);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setOnClickListener(this);
            rightImage.setVisibility(View.GONE);
            findViewById(R.id.left_ll).setOnClickListener(this);
            eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
            searchTimeText = (TextView) findViewById(R.id.tv_event_searchtime);
            eventCountText = (TextView) findViewById(R.id.tv_event_count);


            eventListView = (ListView) findViewById(R.id.lstEventList);


            // The adapter is given pageEventList itself, so loadPageData and the clearing in
            // searchEvents show up after notifyDataSetChanged.
            eventAdapter = new EventListAdapter(EventDownLoadGridActivity.this, pageEventList);


            eventListView.setAdapter(eventAdapter);
            eventListView.setOnItemClickListener(this);
            // When scrolling stops with the last loaded row visible, the next page is appended;
            // once every record is shown, loadPageData adds nothing even though pageIndex keeps
            // rising.
            eventListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (eventListView.getLastVisiblePosition() == (eventListView.getAdapter().getCount() - 1) && scrollState == SCROLL_STATE_IDLE) {
                        pageIndex++;
                        AppLog.logErrorAt("setPageListData"," setPageListData mPageEventInfoList:" + pageEventList.size() + "   list.size:" + eventList.size());
                        loadPageData(eventList);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });

            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            // totalDuration is still 0 until a clip is chosen, so the bar has no range before
            // then.
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);

            closeButton = (ImageView) findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
            findViewById(R.id.title_rel).setBackgroundColor(getResources().getColor(R.color.white));
            allOnlineVisible = false;
            findViewById(R.id.all_online).setVisibility(View.VISIBLE);
            allDeviceTv = (TextView) findViewById(R.id.all_device_tv);
            allDeviceTv.setText(R.string.LuXiang);
            allDeviceTv.setOnClickListener(this);
            onlineDeviceTv = (TextView) findViewById(R.id.online_device_tv);
            onlineDeviceTv.setText(R.string.XiangCe);
            onlineDeviceTv.setOnClickListener(this);
        }
        // The landscape layout only has the playback views, so this branch binds those and leaves
        // list mode off.
        if (isFullScreen) {
            isListMode = false;
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.ShiJianHuiFang));
            findViewById(R.id.left_ll).setOnClickListener(this);
            liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
            liveTitleLayout.getBackground().mutate().setAlpha(58);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
        }


    }

    /**
     * The picture tab is highlighted while isPictureMode is true and the video tab otherwise; text
     * colours and both tab backgrounds are switched together.
     */
    private void updateTabColors() {
        if (isPictureMode) {
            allDeviceTv.setTextColor(getResources().getColor(R.color.click_press));
            onlineDeviceTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            allDeviceTv.setTextColor(getResources().getColor(R.color.white));
            onlineDeviceTv.setTextColor(getResources().getColor(R.color.click_press));
        }
        if (!isPictureMode) {
            findViewById(R.id.online_device).setBackgroundResource(R.drawable.online_device);
            findViewById(R.id.all_device).setBackgroundResource(R.drawable.all_online_device_press);
        } else {
            findViewById(R.id.online_device).setBackgroundResource(R.drawable.online_device_press);
            findViewById(R.id.all_device).setBackgroundResource(R.drawable.all_online_device_bg);
        }
    }

    /**
     * The "no events" tip shows only when the current page list is empty; the list spinner is
     * hidden in both cases.
     */
    private void updateEmptyView() {
        if (pageEventList != null && pageEventList.size() > 0) {
            noTipLayout.setVisibility(View.GONE);
            listProgress.setVisibility(View.GONE);
        } else {
            noTipLayout.setVisibility(View.VISIBLE);
            listProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts null and a popup that is already closed, so callers need not check either.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }


    /**
     * The full-screen button only asks for a new orientation; the layout itself is swapped in
     * onConfigurationChanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_full_screen:
                System.gc();
                if (isFullScreen) {
                    isFullScreen = false;
                    // Going back to portrait sets restoreOrientation so the rebuilt portrait view
                    // forces portrait once more through message 222.
                    restoreOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (!isFullScreen) {
                    isFullScreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.left_ll:
                if (isFullScreen) {
                    isFullScreen = false;
                    restoreOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                } else {
                    stopPlayback();
                    finish();
                }
                break;
            case R.id.all_device_tv:
                isPictureMode = false;
                updateTabColors();
                // Switching tabs sets the mode first because searchEvents picks the video or
                // picture request from isPictureMode.
                searchEvents(rangeStart, rangeEnd, eventType);
                break;
            case R.id.online_device_tv:
                isPictureMode = true;
                updateTabColors();
                searchEvents(rangeStart, rangeEnd, eventType);
                break;
            case R.id.right_image2:
                // A pending delayed open is dropped so the picker is not shown twice.
                messageHandler.removeCallbacks(datePickerRunnable);
                showDatePicker();
                break;
            case R.id.right_image:
                // the picture the playback view shows last is the one saved
                this.lastFrame = monitorView != null ? monitorView.getLastPlayingView() : null;
                // messageHandler is handed to the saver; its message 98 is the saved-to-album
                // toast.
                PhotoSaver photoSaver = new PhotoSaver(this.lastFrame, currentDevice, this, messageHandler);
                photoSaver.saveImageToSystem();
                break;
            default:
                break;
        }
    }

    /**
     * Ticks from getCountBack are not used on this screen; only countback acts.
     */
    @Override
    public void TimeTickback(int tick) {

    }

    /**
     * Handles file packets from the WAN helper: stream 7 carries pictures (either whole frames to
     * decode or JPEG chunks) and stream 6 carries MP4 data; each write or check is keyed by the
     * packet's timestamp, which is the event's start time.
     */
    @Override
    public void onTcpResponse(String uid, TCPsLanTcpResponseMsgHead head) {

        // Any picture packet with data cancels the MP4 timeout message 100.
        if (head.udataLen > 0 && head.cstreamId == 7 && head.enResponseCmd == 65553) {
            messageHandler.removeMessages(100);
            if (head.cstreamEncType == 0) {
                // End flag 2 carries the MD5 of the frame just sent; if it does not match the hex
                // digest stored in lastMd5, the photo saved under that timestamp is deleted.
                if (head.cendFlag == 2) {
                    if (StringUtil.toHexString(head.frmData).toString().equals(lastMd5)) {
                        AppLog.logVerboseAt("SAvEvent", lastMd5 + " =MD5=  " + StringUtil.toHexString(head.frmData).toString() + "    Time:" + head.ulltimestamp);

                    } else {
                        AppLog.logVerboseAt("SAvEvent", lastMd5 + " =MD5=  \u4e0d\u540c " + StringUtil.toHexString(head.frmData).toString() + "    Time:" + head.ulltimestamp);
                        PhotoSaver.deleteDoorBellPhoto(deviceUid, (int) head.ulltimestamp);
                    }
                }
                // Flags 0 and 1 carry a whole frame; the queued request with the same start time
                // is removed first, so a later 2002 batch does not ask for it again.
                if (head.cendFlag == 1 || head.cendFlag == 0) {
                    int mIndex = (int) head.ulltimestamp;
                    for (int j = 0; j < downloadFiles.size(); j++) {
                        AlarmEventBean bean = downloadFiles.get(j);
                        if (mIndex == bean.getAlarmType()) {
                            downloadFiles.remove(bean);
                            break;
                        }
                    }
                    // The digest is kept for the check in the end packet that follows.
                    try {
                        MessageDigest mH = MessageDigest.getInstance("MD5");
                        lastMd5 = StringUtil.toHexString(mH.digest(head.frmData)).toString();

                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    // The decoder is made on first use and after onPause released it, then reset
                    // so each picture frame is decoded on its own.
                    if (videoDecoder == null) {
                        videoDecoder = new VideoDecoder();
                    }
                    if (videoDecoder != null) {
                        videoDecoder.reset();
                        Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
                    }
                    if (videoDecoder != null) {
                        try {
                            boolean fmtVer;
                            // The decoder format is 4 when byte 4 of the frame is 64 and 1
                            // otherwise; frames shorter than five bytes end in the catch below.
                            if (head.frmData[4] != 'G' && head.frmData[4] == 64) {
                                fmtVer = true;
                            } else {
                                fmtVer = false;
                            }

                            byte firmFmt;
                            if (fmtVer) {
                                firmFmt = 4;
                            } else {
                                firmFmt = 1;
                            }
                            AppLog.logDebugSimple("\u622a\u56fe\u6210\u529f@\uff01\uff01avFrame.getTimeStamp()\uff1a" + head.ulltimestamp);
                            Bitmap bitmapPhoto = videoDecoder.decodeToBitmap(firmFmt, 0, true, head.frmData, (Bitmap) null);
                            // The photo is saved under the frame's timestamp, and the list is
                            // refreshed on the UI thread so rows show the new file.
                            if (bitmapPhoto != null) {
                                PhotoSaver photoSaver = new PhotoSaver(bitmapPhoto, null, null, null);
                                photoSaver.saveDoorBellPhotoWithIndex(deviceUid, (int) head.ulltimestamp);
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (eventAdapter != null) {
                                            eventAdapter.notifyDataSetChanged();
                                        }
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                            eventAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                // The bitmap is recycled only after the saver has written it, and
                                // the frame buffer is dropped to free its memory.
                                bitmapPhoto.recycle();
                                head.frmData = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else if (head.cstreamEncType == 4) {

                // The first chunk opens the file without append, so a half-written file from an
                // earlier try is overwritten.
                if (head.upacketSeq == 1 && head.cendFlag == 0) {

                    try {
                        File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/");
                        String filePath = file.getAbsoluteFile() + "/" + (int) head.ulltimestamp + ".jpg";
                        if (!file.exists()) {
                            try {
                                file.mkdirs();
                            } catch (SecurityException e) {
                            }
                        }
                        FileOutputStream stream = new FileOutputStream(filePath, false);
                        stream.write(head.frmData);
                        stream.flush();
                        stream.close();
                        AppLog.logDebugSimple("JPG JPG \u622a\u56fe\u6570\u636e\u521b\u5efa\u6587\u4ef6 avFrame.getTimeStamp()\uff1a" + head.ulltimestamp);
                    } catch (Exception e) {
                        System.out.println("saveImage(.): " + e.getMessage());
                    }
                } else if (head.upacketSeq != 1 && head.upacketSeq <= head.uframeSequence) {
                    try {
                        File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/");
                        String filePath = file.getAbsoluteFile() + "/" + (int) head.ulltimestamp + ".jpg";
                        if (!file.exists()) {
                            try {
                                file.mkdirs();
                            } catch (SecurityException e) {
                            }
                        }
                        FileOutputStream stream = new FileOutputStream(filePath, true);
                        stream.write(head.frmData);
                        stream.flush();
                        stream.close();
                        AppLog.logDebugSimple("JPG JPG \u622a\u56fe\u6570\u636e\u5b58\u50a8\u4e2d avFrame.getTimeStamp()\uff1a" + head.ulltimestamp);
                    } catch (Exception e) {
                        System.out.println("saveImage(.): " + e.getMessage());
                    }
                } else if (head.cendFlag == 2) {

                    File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/" + (int) head.ulltimestamp + ".jpg");
                    byte[] md5k = FileUtil.computeFileMd5(file.getAbsoluteFile());
                    // A short or missing digest, or a file that could not be hashed, deletes the
                    // picture so its row asks for it again.
                    if (head.frmData == null || head.frmData.length < 16 || md5k == null || md5k.length < 16) {
                        FileUtil.deleteFile(file.getAbsoluteFile());
                        AppLog.logDebugSimple("JPG JPG \u622a\u56fe\u4e0d\u6210\u529f \u5931\u8d25 avFrame.getTimeStamp()\uff1a" + head.ulltimestamp);
                        return;
                    }
                    AppLog.logVerboseAt("SAvEvent", StringUtil.toHexPrefix(head.frmData, 16) + " =closeFile  MD5 =" + StringUtil.toHexPrefix(md5k, 16));
                    // the last packet carries the MD5 of the whole picture
                    for (int j = 0; j < 16; j++) {
                        if (md5k[j] != head.frmData[j]) {
                            FileUtil.deleteFile(file.getAbsoluteFile());
                            AppLog.logDebugSimple("JPG JPG \u622a\u56fe\u4e0d\u6210\u529f \u5931\u8d25 avFrame.getTimeStamp()\uff1a" + head.ulltimestamp);
                            return;
                        }
                    }
                    // Pending refreshes are dropped before a new one is posted, so several
                    // pictures finishing within 1 s cause one list redraw, and the MP4 timeout is
                    // cancelled too.
                    messageHandler.removeMessages(101);
                    messageHandler.removeMessages(100);
                    messageHandler.sendEmptyMessageDelayed(101, 1000);
                    AppLog.logDebugSimple("JPG JPG \u622a\u56fe\u6210\u529f avFrame.getTimeStamp()\uff1a" + head.ulltimestamp);

                }

            }
        }

        // MP4 data is only stored while both FileUtil flags are set.
        if (head.udataLen > 0 && head.cstreamId == 6 && head.enResponseCmd == 65549 && FileUtil.cacheEnabled && FileUtil.downloadEnabled) {

            // End flag 2 writes the collected data under the event's start time and hands the
            // final packet's data to FileUtil as well; the log prints its first 16 bytes.
            if (head.cendFlag == 2) {
                messageHandler.removeMessages(100);
                AppLog.logVerboseAt("SAvEvent", FileUtil.saveFrameToFile(head.frmData, deviceUid, "" + head.ulltimestamp) + " =saveTrue  MD5 =" + StringUtil.toHexPrefix(head.frmData, 16));

                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            eventAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            // Each chunk is appended to FileUtil's buffer and progress is shown as packet number
            // over packet count: packet 30 of 120 shows 25 %.
            if (head.cendFlag == 1 || head.cendFlag == 0) {
                FileUtil.appendFrameData(head.frmData);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressTip(getString(R.string.ZhengZaiXiaZai) + (int) (((float) head.upacketSeq / head.uframeSequence) * 100) + " %");
                    }
                });
                // Re-arming the 5 s timeout on every chunk makes message 100 fire only after the
                // device stops sending.
                messageHandler.removeMessages(100);
                messageHandler.sendEmptyMessageDelayed(100, 5000);
            }

        }
    }

    /**
     * Cancels pending pool work, stops the old helper, waits one second on the calling thread,
     * then gets a helper for the device's current address and logs in again with its stored
     * credentials.
     */
    @Override
    public void onSocketFailed(String uid) {
        TaskExecutor.pool.cancelAll();
        if (wanStreamHelper != null) {
            wanStreamHelper.stopWork();
        }
        SystemClock.sleep(1000);
        wanStreamHelper = WanStreamHelper.getInstance(this, currentDevice.getIpAddressSafe(), this);
        wanStreamHelper.startWork(currentDevice.username, currentDevice.password);
        AppLog.logVerboseAt("mWanStreamHelper", "socketFailed  startWork  ");
    }

    /**
     * Opens the local file when one exists for the tapped event; otherwise prepares the playback
     * state for it.
     */
    @Override
    public void onItemClick(AdapterView< ? > parent, View view, final int position, long id) {
        // The toast is shown when the device's bleTimeout is not 2, but the method goes on
        // regardless.
        if (currentDevice != null && currentDevice.bleTimeout != 2)
            showShortToast(R.string.DangQianSheBeiBuZaiX);

        isListMode = false;
        if (pageEventList.size() != 0 && pageEventList.size() >= position) {
            if (itemClickLocked) {
                return;
            }
            clickTime = System.currentTimeMillis();
            // Taps less than one second apart are ignored; lastClickTime only moves forward on an
            // accepted tap.
            if (clickTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = clickTime;

            // The device must be authorized before anything is opened or played.
            if (position >= 0 && currentDevice != null && currentDevice.isAuthorized) {


                eventCountLayout.setVisibility(View.GONE);
                monitorLayout.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                selectedIndex = position;
                selectedEvent = pageEventList.get(selectedIndex);
                // Pictures are opened in PhotoViewerActivity and MP4s through an intent from
                // FileIntentUtil, and in both cases nothing else changes.
                if (isPictureMode) {
                    File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/" + selectedEvent.startTime + ".jpg");
                    if (file.exists()) {
                        System.gc();
                        Intent intent = new Intent(EventDownLoadGridActivity.this,
                                PhotoViewerActivity.class);
                        intent.putExtra("filename", file.getAbsolutePath());
                        startActivity(intent);
                        return;

                    }
                } else {
                    File file = new File(UbiaApplication.cameraPath + deviceUid + "/" + selectedEvent.startTime + ".mp4");
                    if (file.exists()) {
                        Intent openFileIntent = FileIntentUtil.buildOpenIntent(file.getAbsolutePath());
                        startActivity(openFileIntent);
                        return;
                    }
                }


                // The seek bar range and total time label follow the clip's duration before the
                // monitor and its controls are set up.
                this.playbackTimestamp = selectedEvent.startTime;
                this.totalDuration = selectedEvent.duration;
                seekBar.setMax(totalDuration);
                this.totalTimeText.setText(formatTime(this.totalDuration));
                updateMonitorView();
                setupSeekBarAndButtons();

                // If a clip was already playing, the thread waits 100 ms before the new clip's
                // state is set.
                if (playState == PlaybackState.playing) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                playState = PlaybackState.playing;

                audioPlayer.paused = false;
                CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, false);
                // hideRunnable checks 5 s later whether the device confirmed the start, and
                // message 120 clears the end flag at the same time.
                messageHandler.postDelayed(hideRunnable, 5000);
                updatePlayPauseButton();
                this.eventAdapter.notifyDataSetChanged();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                messageHandler.sendEmptyMessageDelayed(120, 5 * 1000);
            }
        }
    }

    /**
     * Synchronized so that two stop requests (back key and close button) do not release the
     * monitor view twice at once.
     */
    private synchronized void stopPlayback() {
        AppLog.logVerboseAt("SAvEvent", "quit = true");
        // A zero timestamp means no clip was chosen, so there are no streams to stop.
        if (playbackTimestamp != 0) {
            stopStreams();
        }
        if (monitorView != null) {
            monitorView.release();
            monitorView = null;
        }
        AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
        monitorLayout.setVisibility(View.GONE);
        eventCountLayout.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);

    }

    /**
     * Registers this activity again, because onPause removed it, and resumes the device's playback
     * when the state was playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState =" + playState);

        totalTimeText.setText(formatTime(this.totalDuration));

        updatePlayPauseButton();
        if (CPPPPIPCChannelManagement.getInstance() != null) {
            // The WeakReference is read at once, so the registered object is this activity itself.
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(
                    new WeakReference<CameraCallbacks.VideoCallback>(this).get());
        }

        if (playState == PlaybackState.playing) {
            resumePlayback();
        }

        audioPlayer.paused = false;
        // Asks the channel manager for a sleep time of 86400 for this uid while the screen is in
        // front.
        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUidCopy,86400);
        messageHandler.sendEmptyMessage(121);
    }

    /**
     * Releases the decoder (onTcpResponse makes a new one lazily), mutes audio, and removes this
     * activity as play interface so no callbacks arrive while it is paused.
     */
    @Override
    protected void onPause() {
        audioPlayer.paused = true;
        if (this.videoDecoder != null) {
            videoDecoder.release();
            videoDecoder = null;
        }
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        AppLog.logVerboseAt("SAvEvent", "onPause  mMediaState =" + playState);
        super.onPause();

    }

    /**
     * Pending thumbnail requests are dropped when the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (downloadFiles != null)
            downloadFiles.clear();
    }


    /**
     * Each call makes and shows a new dialog and keeps only the latest in progressDialog, which
     * message 793 dismisses.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Starts a new list request; without a device it does nothing, not even clearing the old list.
     */
    private void searchEvents(long startMillis, long endMillis, int type) {

        if (currentDevice != null) {
            // Paging, lists and header dates are reset before the request so entries from message
            // 793 start an empty list.
            pageIndex = 0;
            eventList.clear();
            dataList.clear();
            pageEventList.clear();
            eventAdapter.notifyDataSetChanged();
            // Converting through Calendar returns the same millisecond values; the device request
            // is then given seconds.
            Calendar tempCalendar1 = Calendar.getInstance();
            Calendar tempCalendar2 = Calendar.getInstance();

            tempCalendar1.setTimeInMillis(startMillis);
            tempCalendar2.setTimeInMillis(endMillis);
            long start = tempCalendar1.getTimeInMillis();
            long end = tempCalendar2.getTimeInMillis();

            if (!isPictureMode) {
                CPPPPIPCChannelManagement.getInstance().GetEventList(deviceUidCopy, start / 1000L, end / 1000L, type, 0);
            } else {
                CPPPPIPCChannelManagement.getInstance().GetPictureJPGEventList(deviceUidCopy, (int) (start / 1000L), (int) (end / 1000L), type);
            }


            // Shows the summary after 15 s if the device has not sent the final marker by then.
            showProgressDialog();
            searching = true;
            // shows the result summary if the device has not finished the list in time
            eventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searching) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyView();
                        searchTimeText.setText(DateTimeUtil.formatWithPattern(rangeStart, "MM/dd/HH:mm") + "~"
                                + DateTimeUtil.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                    }
                }
            }, 15000);


        }
    }

    /**
     * Any state other than playing, including 0 and stopped, shows the play icon.
     */
    private void updatePlayPauseButton() {
        if (playState == PlaybackState.playing) {
            pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_pause);
        } else {
            pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_play);
        }
    }


    /**
     * Binds the seek bar, pause and close listeners to the views of the current layout; the
     * rotation paths call it again after each rebuild.
     */
    private void setupSeekBarAndButtons() {
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setMax(totalDuration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek asks the device for the start time plus the chosen offset in seconds and
                // flushes queued audio, so sound from before the seek is not played.
                int progress = seekBar.getProgress();
                progressBar.setVisibility(View.VISIBLE);
                CPPPPIPCChannelManagement.getInstance().SeekPlayBack(deviceUidCopy, playbackTimestamp + progress,
                        progress);
                audioPlayer.clearBuffer();
                packetQueue.clear();
                seeking = true;
            }
        });

        // Toggles only between playing and paused; in any other state a tap just updates the icon.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState == PlaybackState.playing) {

                    playState = PlaybackState.paused;

                    audioPlayer.paused = true;
                    CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, true);

                } else if (playState == PlaybackState.paused) {
                    playState = PlaybackState.playing;

                    audioPlayer.paused = false;
                    CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, false);
                }
                updatePlayPauseButton();
            }
        });

        // Closing returns to portrait and the list, with restoreOrientation set so the rebuilt
        // view stays in portrait.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                restoreOrientation = true;
                isFullScreen = false;
                stopPlayback();
            }
        });

    }

    /**
     * Formats seconds as hh:mm:ss: 125 gives 00:02:05, 3725 gives 01:02:05, while zero, negative
     * values and anything above 99 hours give 00:00:00.
     */
    public static String formatTime(int time) {
        if (time <= 0) {
            return "00:00:00";
        }
        int temp = time / 60;
        if (temp < 60) {
            return "00:" + padTwoDigits(temp) + ":" + padTwoDigits(time % 60);
        }
        // For 3725: temp is 62 minutes, i is 1 hour, j is 2 minutes and k is 3725 - 3600 - 120 = 5
        // seconds.
        int i = temp / 60;
        if (i > 99) {
            return "00:00:00";
        }

        int j = temp % 60;
        int k = time - i * 60 * 60 - j * 60;
        return padTwoDigits(i) + ":" + padTwoDigits(j) + ":" + padTwoDigits(k);
    }

    /**
     * 7 becomes "07" and 12 stays "12"; negative numbers are returned without padding.
     */
    public static String padTwoDigits(int number) {
        String text = "" + number;
        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        } else {
            return text;
        }
    }

    /**
     * Back first leaves full screen; only in portrait does it stop playback and close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppLog.logDebugAt("", " *****************     onKeyDown =" + keyCode);
                if (isFullScreen) {
                    isFullScreen = false;
                    restoreOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                } else {
                    restoreOrientation = true;

                    if (dataPopup != null) {
                        dataPopup.dismiss();
                    }
                    stopPlayback();
                    finish();
                }
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both calls name the clip by playbackTimestamp, so they only reach the device once a clip has
     * been chosen.
     */
    private void pausePlayback() {
        CPPPPIPCChannelManagement.getInstance().PausePlayPlayBack(deviceUidCopy, playbackTimestamp);
    }

    private void resumePlayback() {
        CPPPPIPCChannelManagement.getInstance().PauseResumePlayBack(deviceUidCopy, playbackTimestamp);
    }

    /**
     * This screen shows no live view, so any live frame that arrives makes it stop the live stream
     * and display for that uid.
     */
    @Override
    public void onFrameData(String uid, byte[] data, int i, int i1, int i2, int i3, int i4,
                            AVFrame frame) {
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(uid);
        CPPPPIPCChannelManagement.getInstance().StopShow(uid);

    }

    /**
     * Called off the UI thread, so the report is passed to messageHandler as message 797.
     */
    @Override
    public void onQuality(String uid, int paramType, int result) {
        Bundle bd = new Bundle();
        bd.putInt("paramType", paramType);
        bd.putInt("result", result);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(bd);
        messageHandler.sendMessage(msg);
    }

    /**
     * Each list entry is copied into a bundle for message 793; "status" is never put, so the
     * handler reads it as 0, and "length" is always 0.
     */
    @Override
    public void onTimedData(String did, byte[] data, int avChannel, long timestamp, int datatype, int fileSize,
                            int pictureNumI, int endFlag) {

        Bundle b = new Bundle();
        b.putByteArray("data", data);

        b.putInt("datein_sec", (int) timestamp);
        b.putInt("event", datatype);
        // The "filesize" key carries pictureNumI, not the fileSize argument.
        b.putInt("filesize", pictureNumI);
        b.putInt("length", 0);
        b.putInt("count", avChannel);
        b.putInt("end", endFlag);

        Message msg = new Message();
        msg.what = 793;
        msg.setData(b);
        eventHandler.sendMessage(msg);

    }

    /**
     * Audio is queued only while this activity is on top and the player is running; otherwise the
     * packet is dropped.
     */
    @Override
    public void onRawData(byte[] buf, int buflen, int channel, long fullpts) {
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
            return;
        }
        if (!audioPlayer.isPlaying()) {
            return;
        }

        PacketHeader header = new PacketHeader();
        DataPacket packet = new DataPacket();

        header.length = buflen;
        header.timestamp = fullpts;
        // Every packet gets the same 0xff00ff marker, and the channel argument goes into the
        // header's codec field.
        header.marker = 0xff00ff;

        packet.header = header;
        packet.data = buf;
        header.codec = channel;


        this.packetQueue.enqueue(packet);


    }

    @Override
    public void onSpeaker(boolean AllowedTalk) {

    }

    @Override
    public void onMotion(boolean AllowedMotion) {
    }

    @Override
    public void onRecording(boolean AllowedUploadRecord) {

    }

    @Override
    public void onDeviceSettings(String did, String deviceName, String deviceTime, int deviceVersion, int recordPlanEnabled, int alarmSensitivity, int motionRecordEnabled, int schedRecordEnabled, int autoUboxUpdateEnabled, int timezoneCode, int daylightSavingTimeEnabled, int displayMode, int motionAlarmEnabled, int ioAlarmEnabled, int videoResolution, int videoBrightness, int videoContrast, int cloudServerEnabled, int speakerVolume, int imageReverse, int infraredLedMode, int channels, int activeChannel, int customDateFormatEnabled, int alarmSensitivityZ1, int alarmSensitivityZ2, int alarmSensitivityZ3, int motionZoneMask, int extendedFlags, byte[] motionRecipients, String wifiSsid, String securityMode, String cipherMode, String networkAddress, String logicalAddress, int wifiSignalLevel) {

    }

    @Override
    public void onDeviceStatus(String did, int MotionDect, int Record, int Speak, int AllowShare, int state1,
                               int state2, int state3) {

    }

    @Override
    public void onDeviceInfo(String did, String Name, int DeviceType, int MaxChannel, int AlarmSubscription) {

    }

    @Override
    public void onPlaybackData(String did, byte[] data, int length) {


    }

    @Override
    public void onRecordData(String did, byte[] data, int i, int i1, int i2, int i3, int i4, int i5,
                             int i6) {


    }

    /**
     * Stops the player and its queue together under the activity's lock, then asks the device to
     * stop the audio thread for this uid.
     */
    protected void stopStreams() {
        isStreaming = false;
        synchronized (this) {
            audioPlayer.stop();
            packetQueue.clear();
            CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUidCopy);


        }
    }

    /**
     * Sends pause when the count keeps rising above 300 and resume when it keeps falling below
     * 150; one streak counter serves both sides and is only reset when an action fires.
     */
    @Override
    public void countback(int count) {

        // From a lastCountback of 0, eleven calls above 300 pause the device and store that count,
        // for example 410; eleven calls below 150, all under 410, then resume it.
        if (count > 300)
        {
            if (count > lastCountback) {
                countbackStreak++;
                if (countbackStreak > 10) {
                    lastCountback = count;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        pausePlayback();
                    }
                }
            }
        } else if (count < 150) {
            if (count < lastCountback) {
                countbackStreak++;
                if (countbackStreak > 10) {
                    lastCountback = count;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        resumePlayback();
                    }
                }
            }
        }
    }

    /**
     * Landscape always swaps to the full-screen layout, but portrait only does so once a row is
     * selected, because the portrait rebuild reads that row.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.logDebugDirectAt("x2", "\u6a2a\u5c4f=================");
            isFullScreen = true;
            setupLandscapeLayout();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && selectedIndex >= 0) {
            AppLog.logDebugDirectAt("x2", "\u7ad6\u5c4fxxxxxxxxxxxxxxxx");
            isFullScreen = false;
            setupPortraitLayout();
        }
        // Rebinds the GL view of whatever layout is now shown; this needs currentDevice to be set.
        updateMonitorView();
    }

    /**
     * Rebuilds the portrait playback layout and reapplies the pause state to audio and to the
     * device so rotating does not change it.
     */
    private void setupPortraitLayout() {
        setContentView(R.layout.fragment_screening_event);
        initViews();
        // Only updates lastClickTime, so a tap just after rotating falls inside the one-second
        // debounce.
        checkClickInterval(clickIndex);
        restorePlaybackView();
        AppLog.logDebugDirectAt("f6", "setupViewInPortraitLayout===" + playState);
        if (playState == PlaybackState.playing) {
            audioPlayer.paused = false;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, false);
            updatePlayPauseButton();
        } else if (playState == PlaybackState.paused) {
            audioPlayer.paused = true;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, true);
            thumbnail = currentDevice.getThumbnail();
            updatePlayPauseButton();
        }

    }

    /**
     * Swaps to the landscape layout and restores the clip and its controls on the new views,
     * keeping the play or pause state.
     */
    private void setupLandscapeLayout() {
        setContentView(R.layout.activity_play_back_landscape);
        initViews();




        restoreLandscapePlayback();
        if (playState == PlaybackState.playing) {
            audioPlayer.paused = false;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, false);
            updatePlayPauseButton();
        } else if (playState == PlaybackState.paused) {
            audioPlayer.paused = true;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, true);
            thumbnail = currentDevice.getThumbnail();
            updatePlayPauseButton();

        }
    }

    private void restoreLandscapePlayback() {
        if (selectedEvent != null) {
            playbackTimestamp = selectedEvent.startTime;
            // The duration is round-tripped through Packet's little-endian short conversion before
            // it is shown.
            totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.duration), 0);
            monitorView.setMaxZoom(3.0f);
            totalTimeText.setText(formatTime(this.totalDuration));
            setupSeekBarAndButtons();

            updateMonitorView();
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(EventDownLoadGridActivity.this);
        }
    }


    private void updateMonitorView() {
        // After setContentView the old GLView is gone, so the field is bound again when it no
        // longer matches the current layout's view.
        if (monitorView == null || monitorView != findViewById(R.id.monitorLayout1)){
            monitorView = (GLView) findViewById(R.id.monitorLayout1);
        }
        isH265Enabled = currentDevice.isH265Enabled();
        monitorView.setHandle(messageHandler);
        monitorView.setSource(null, 5, currentDevice);
        monitorView.setVisibility(View.VISIBLE);
        monitorView.setCameraPutModel(currentDevice.getRuntimeState());

        monitorView.setThumbnail(currentDevice.getThumbnail());
        monitorView.setIsHorizontal(isFullScreen);
        monitorView.setHandle(eventHandler);
        // Digital zoom is off only when disableDigitalZoom is 1.
        monitorView.zoomEnabled = currentDevice.disableDigitalZoom != 1;
    }

    /**
     * Shows the playback view for selectedIndex again after a rebuild; selectedIndex must be a
     * valid position in pageEventList.
     */
    private void restorePlaybackView() {
        if (currentDevice != null && currentDevice.isAuthorized) {

            eventCountLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            // The same record is loaded again below with its duration passed through the Packet
            // conversion, so the second value is the one that stays.
            selectedEvent = pageEventList.get(selectedIndex);
            this.playbackTimestamp = selectedEvent.startTime;
            this.totalDuration = selectedEvent.duration;
            seekBar.setMax(totalDuration);
            updateMonitorView();
            this.totalTimeText.setText(formatTime(this.totalDuration));
            if (selectedEvent != null) {
                this.playbackTimestamp = selectedEvent.startTime;
                this.totalDuration = Packet
                        .byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.duration), 0);
                this.totalTimeText.setText(formatTime(this.totalDuration));
                setupSeekBarAndButtons();
                CPPPPIPCChannelManagement.getInstance().setPlayInterface(EventDownLoadGridActivity.this);
            }

            // Without restoreOrientation portrait is requested at once; with it message 222
            // requests it after 300 ms.
            if (!restoreOrientation)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (restoreOrientation)
                messageHandler.sendEmptyMessageDelayed(222, 300);
        }
    }

    /**
     * One LoadingDialog is reused, so each MP4 chunk only changes its text.
     */
    private void showProgressTip(String note) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setLoadingText(note);
        loadingDialog.show();
        loadingDialog.setBackVisible(false);


    }

    /**
     * Only moves the debounce timestamp; it neither opens nor plays anything.
     */
    private void checkClickInterval(int position) {
        if (currentDevice != null && pageEventList.size() != 0 && pageEventList.size() >= position && !itemClickLocked) {
            clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = clickTime;
        }
    }

    /**
     * Appends the page at pageIndex: with 45 records, 40 rows shown and pageIndex 2, it adds
     * indices 40 to 44 and stops at the end of the list.
     */
    public void loadPageData(List<EventPlaybackFragment.EventRecord> list) {
        // When every record is already shown, nothing is added, so extra scrolls past the end add
        // no rows.
        if (pageEventList.size() < list.size()) {
            for (int i = 0; i < pageSize; i++) {
                if ((pageSize * pageIndex + i) < list.size()) {
                    EventPlaybackFragment.EventRecord listData = list.get(pageSize * pageIndex + i);
                    pageEventList.add(listData);
                }
            }
        }
        AppLog.logErrorAt("setPageListData"," setPageListData mPageEventInfoList:" + pageEventList.size() + "   list.size:" + eventList.size()+ "  pageIndex:" + pageIndex);

        eventAdapter.notifyDataSetChanged();
    }

    private PopupWindow popupDatePicker;

    /**
     * Inflates a fresh calendar each time but reuses one PopupWindow, which is given the new view
     * as content.
     */
    private void showDatePicker() {

        View view = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
        if (popupDatePicker == null) {
            popupDatePicker = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupDatePicker.setContentView(view);

        CCalendar cc = (CCalendar) view.findViewById(R.id.ccalendar);
        cc.setOnClickListener(new CCalendar.CalendarListener() {
            @Override
            public void onNextMonth() {
                cc.shiftMonth(1);

            }

            // For an eight-digit year-month-day string, dashes are inserted after the year and the
            // month and " 00:00" is appended before parsing; the search then covers that day plus
            // 86400 seconds.
            @Override
            public void onMonthSelected(String selectedDay) {
                String yearStr = selectedDay.substring(0, 3);
                String monthStr = selectedDay.substring(4, 5);
                String dayStr = selectedDay.substring(6, 7);
                StringBuilder sb = new StringBuilder(selectedDay);
                sb.insert(4, "-").insert(7, "-");
                sb.append(" 00:00");
                AppLog.logDebugSimple("\u65e5\u5386\u9009\u62e9\uff1a" + sb);
                long dataSelected = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", sb.toString());
                popupDatePicker.dismiss();

                // Uses filter 0xff directly rather than eventType, and unlike searchEvents it does
                // not clear dataList.
                if (!isPictureMode) {
                    CPPPPIPCChannelManagement.getInstance().GetEventList(
                            deviceUidCopy, dataSelected / 1000L, dataSelected / 1000L + 86400L,
                            0xff, 0
                    );
                } else {
                    CPPPPIPCChannelManagement.getInstance().GetPictureJPGEventList(
                            deviceUidCopy, (int) (dataSelected / 1000L), (int) (dataSelected / 1000L + 86400L), 0xff
                    );
                }
                pageIndex = 0;
                rangeStart = dataSelected;
                rangeEnd = dataSelected + 24 * 60 * 60 * 1000L;
                eventList.clear();
                pageEventList.clear();
                eventAdapter.notifyDataSetChanged();

                showProgressDialog();
                searching = true;
                // Same 15 s fallback as searchEvents: the summary appears if the final marker has
                // not come.
                eventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (searching) {
                            eventCountLayout.setVisibility(View.VISIBLE);
                            updateEmptyView();
                            searchTimeText.setText(
                                    DateTimeUtil.formatWithPattern(
                                            rangeStart, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(rangeEnd, "MM/dd/HH:mm")
                            );
                            eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        }
                    }
                }, 15000);


            }

            @Override
            public void onMonthChanged(Date objDate) {
            }

            @Override
            public void onPrevMonth() {
                cc.shiftMonth(-1);


            }


        });
        // Tapping outside the calendar closes the picker without searching.
        view.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDatePicker.dismiss();
            }
        });
        popupDatePicker.showAtLocation((View) view.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDeviceConfig(String uid, String did, String name, int time, int timezone, int daytime, int videoStyle,
                               int videoDefinition, int switchStatus, int eventTime, int pushStatus, int liveEventType,
                               int showDateTime, int infraredStatus, int pushInterval, int channelEventEnabled,
                               int showName, int ledColor, int wlanFlux, int flipStatus, int timeStampStatus, int talkVolume,
                               int alarmEventTimeOut, int alarmEventVol, int chimeAlarmEnabled, int chimeAlarmFavor,
                               int recvVolume, int battery, int alarmEventDuration, int centerFlag) {

    }

    @Override
    public void onStatusFlag(String s, int i, boolean b) {

    }

    @Override
    public void onResult(int i) {

    }

    @Override
    public void onStreamData(String s, byte[] b, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onStreamDataEx(String s, byte[] b, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }
    @Override
    public void onRecordStatus(String s, int i, int i1) {

    }
    /**
     * Runs on the main thread; it handles connection failures, list entries from onTimedData,
     * re-search requests, and the queue that turns rows with no thumbnail into one download batch.
     */
    class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The listed failure codes show a connection error and stop playback; other codes
                // are ignored.
                case 0:
                    int paramType = msg.getData().getInt("msgparam");
                    if (paramType == 5
                            || paramType == 3
                            || paramType == 6
                            || paramType == 7
                            || paramType == 8) {
                        Toast.makeText(EventDownLoadGridActivity.this, getText(R.string.LianJieShiBai),
                                Toast.LENGTH_SHORT).show();
                        stopPlayback();
                    }
                    break;
                // These codes only redraw the summary and the list from what has been collected so
                // far.
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyView();
                    searchTimeText.setText(DateTimeUtil.formatWithPattern(rangeStart, "MM/dd/HH:mm") + "~"
                            + DateTimeUtil.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
                    eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                    eventAdapter.notifyDataSetChanged();
                    break;
                // One message per list entry; the entry's start time in seconds arrives under
                // "datein_sec".
                case 793:
                    Bundle bd = msg.getData();

                    int index = bd.getInt("datein_sec");
                    int event = bd.getInt("event");
                    int status = bd.getInt("status");
                    int length = bd.getInt("length");
                    int pictureNumI = bd.getInt("filesize");
                    int count = bd.getInt("count");
                    int end = bd.getInt("end");
                    AppLog.logVerboseAt("SAvEvent", "index + var3size = " + index + "  ,status =" + status + " ,pictureNumI = " + pictureNumI + " ,end = " + end +
                            "   event:"+event + "    ,list.size() =" + eventList.size());

                    if (index > 0) {
                        // While end is 0 entries are collected; a non-zero end sorts and shows the
                        // first page, but searching stays true, so the 15 s fallback later redraws
                        // the same summary.
                        if (end == 0) {
                            eventList.add(new EventPlaybackFragment.EventRecord(event, index, status, (short) length, pictureNumI));
                        } else {
                            AppLog.logErrorAt("setPageListData"," setPageListData mPageEventInfoList:" + pageEventList.size() + "   list.size:" + eventList.size());
                            Collections.sort(eventList);
                            loadPageData(eventList);
                            eventCountLayout.setVisibility(View.VISIBLE);
                            updateEmptyView();
                            searchTimeText.setText(
                                    DateTimeUtil.formatWithPattern(rangeStart, "MM/dd/HH/mm")
                                            + "~" + DateTimeUtil.formatWithPattern(rangeEnd, "MM/dd/HH/mm")
                            );
                            eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }


                        }



                    } else {

                        // A non-positive start time is the final marker: the list is sorted, paged
                        // and counted, searching ends, and an empty result shows a toast.
                        Collections.sort(eventList);
                        AppLog.logErrorAt("setPageListData"," setPageListData mPageEventInfoList:" + pageEventList.size() + "   list.size:" + eventList.size());
                        loadPageData(eventList);
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyView();
                        searchTimeText.setText(
                                DateTimeUtil.formatWithPattern(rangeStart, "MM/dd/HH/mm") + "~"
                                        + DateTimeUtil.formatWithPattern(rangeEnd, "MM/dd/HH/mm")
                        );
                        eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        searching = false;

                        if (eventList.size() == 0) {
                            ToastDialogUtil.showToast(EventDownLoadGridActivity.this, R.string.WeiZhaoDaoRenHeJiL);
                        }

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    break;
                // A search request from elsewhere in the app: it sets the range, uid and type,
                // looks up the device again and resets its counter before searching.
                case 1001:
                    Bundle searchData = msg.getData();
                    rangeStart = searchData.getLong("startTime");
                    rangeEnd = searchData.getLong("endTime");
                    if (useDeviceUid) {
                        deviceUidCopy = searchData.getString("deviceUid");
                    } else {
                        deviceUidCopy = deviceUid;
                    }
                    eventType = searchData.getInt("eventType");

                    // currentDevice is cleared first, so an unknown uid leaves it null and
                    // searchEvents then does nothing.
                    currentDevice = null;
                    if (currentDevice == null && deviceUidCopy != null
                            && !StringUtil.isBlank(deviceUidCopy)) {
                        for (DeviceInfo d : DeviceListFragment.allDevices) {
                            if (deviceUidCopy.equalsIgnoreCase(d.deviceUid)) {
                                currentDevice = d;
                                currentDevice.resetCounter();
                                channelIndex = currentDevice.deviceType;
                                break;
                            }
                        }

                    }
                    eventCountLayout.setVisibility(View.GONE);
                    noTipLayout.setVisibility(View.GONE);
                    dismissPopup(dataPopup);
                    searchEvents(rangeStart, rangeEnd, eventType);
                    break;
                // Only session channel 0 redraws the summary and the list.
                case 2:
                    Bundle bn2 = msg.getData();
                    byte[] dat = bn2.getByteArray("data");
                    int sessionChannel = bn2.getInt("sessionChannel");
                    if (sessionChannel == 0) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyView();
                        searchTimeText.setText(DateTimeUtil.formatWithPattern(rangeStart, "MM/dd/HH:mm") + "~"
                                + DateTimeUtil.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        eventAdapter.notifyDataSetChanged();
                    }
                    break;
                // Queues one thumbnail request; a request matching one already queued on start
                // time, picture flag and stream type is ignored, so redrawing a row does not
                // request it twice.
                case 2001:
                    synchronized (downloadFiles) {
                        AlarmEventBean fileBean = new AlarmEventBean();

                        Bundle fileData = msg.getData();
                        int fileStreamType = fileData.getInt("filestreamType");
                        int fileTimeSec = fileData.getInt("sec");
                        int isPicture = fileData.getInt("isPicture");
                        int fileSeqNum = fileData.getInt("fileSeqNum");
                        int zoneData = fileData.getInt("zoneData");
                        fileBean.setChannel(fileStreamType);
                        fileBean.setAlarmType(fileTimeSec);
                        fileBean.setLevel(isPicture);
                        fileBean.setAlarmId(fileSeqNum);
                        fileBean.setFlags((short) zoneData);
                        boolean isContain = false;


                        for (int i = 0; i < downloadFiles.size(); i++) {
                            AlarmEventBean queued = downloadFiles.get(i);
                            if (fileBean.getAlarmType() == queued.getAlarmType() && fileBean.getLevel() == queued.getLevel()
                                    && fileBean.getChannel() == queued.getChannel()) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            AppLog.logDebugSimple(
                                    " \u914d\u7f6e startLoadFileTcpServer FileTimeSec:" + fileTimeSec + "   mdownFile:" + downloadFiles.size()
                                            + "  isContain:" + isContain);

                            downloadFiles.add(fileBean);

                        }
                    }
                    break;
                // getView drops and re-posts 2002 after each queued row, so rows bound within 500
                // ms of each other go to startDownload as one batch; the queue is emptied 5 s
                // later by 2003.
                case 2002:
                    synchronized (downloadFiles) {
                        this.removeMessages(2003);
                        wanStreamHelper.startDownload(downloadFiles);

                        this.sendEmptyMessageDelayed(2003, 5000);
                    }

                    break;
                // Clears whatever is still queued, including entries whose data never came.
                case 2003:
                    downloadFiles.clear();
                    break;
            }

        }
    }

    /**
     * Plain int codes compared with ==; hideRunnable can also set 0, which is none of these.
     */
    private static class PlaybackState {
        static int playing = 1;
        static int paused = 2;
        static int stopped = 3;

    }

    /**
     * Adapter over pageEventList; besides binding rows it queues downloads for rows with no file
     * on disk.
     */
    private class EventListAdapter extends BaseAdapter {
        private Context context;
        private List<EventPlaybackFragment.EventRecord> records;

        public EventListAdapter(Context context, List<EventPlaybackFragment.EventRecord> records) {
            this.context = context;
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row from the file system: a header for the first row of each date, a thumbnail
         * from disk or a placeholder plus a download request, and a download icon whose tap starts
         * the transfer.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final EventViewHolder holder;
            View view = convertView;
            // Rows are recycled through the holder stored in the view's tag.
            if (view == null) {
                holder = new EventViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_event_list, null);
                holder.titleLayout = (LinearLayout) view.findViewById(R.id.ll_event_title);
                holder.dayText = (TextView) view.findViewById(R.id.tv_event_day);
                holder.weekdayText = (TextView) view.findViewById(R.id.tv_event_weekday);
                holder.nameText = (TextView) view.findViewById(R.id.tv_event_name);
                holder.deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
                holder.timeText = (TextView) view.findViewById(R.id.tv_event_time);
                holder.thumbnail = (ImageView) view.findViewById(R.id.imgview);
                holder.thumbnailBackground = (ImageView) view.findViewById(R.id.imgview_background);
                holder.downloadIcon = (ImageView) view.findViewById(R.id.downloadfile_img);
                view.setTag(holder);
            } else {
                holder = (EventViewHolder) view.getTag();
            }

            EventPlaybackFragment.EventRecord record = records.get(position);
            String timeStr = DateTimeUtil.formatWithPattern(((long) record.startTime) * 1000, "yyyy-MM-dd HH:mm:ss");


            // only the first row of each day shows the date header
            String date = timeStr.substring(0, 10);
            if (!dataList.containsValue(date)) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.dayText.setText(date);
                dataList.put(position, date);
            } else {
                // On a redraw, the row that first claimed a date keeps its header, found by
                // position, and every other row of that date hides it; with rows 0 and 1 on one
                // day and row 2 on the next, rows 0 and 2 show headers.
                if (dataList.containsKey(position)) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.dayText.setText(date);
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
            }


            if (record.highlighted) {
                holder.thumbnailBackground.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnailBackground.setVisibility(View.GONE);
            }
            // In picture mode the JPEG named by the start time decides both the download icon and
            // the thumbnail.
            if (isPictureMode) {
                File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/" + record.startTime + ".jpg");
                if (file.exists()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                if (file.exists()) {
                    Glide.with(context)
                            .load(file)
                            .thumbnail(0.1f)
                            .apply(RequestOptions.placeholderOf(holder.thumbnail.getDrawable()))
                            .apply(RequestOptions.errorOf(R.drawable.timeline_searchresults_video_default))
                            .into(holder.thumbnail);
                } else {
                    // Missing pictures are requested as stream type 1 with the record's file size
                    // and length; the placeholder stays until message 101 redraws the row.
                    eventHandler.removeMessages(2002);
                    Bundle b = new Bundle();
                    b.putInt("filestreamType", 1);
                    b.putInt("sec", record.startTime);
                    b.putInt("isPicture", 1);
                    b.putInt("fileSeqNum", record.fileSize);
                    b.putInt("zoneData", record.length);
                    Message msgg = new Message();
                    msgg.what = 2001;
                    msgg.setData(b);
                    eventHandler.sendMessage(msgg);
                    eventHandler.sendEmptyMessageDelayed(2002, 500);
                    Glide.with(context)
                            .asDrawable()
                            .load(R.drawable.timeline_searchresults_video_default)
                            .thumbnail(0.1f)
                            .apply(RequestOptions.placeholderOf(holder.thumbnail.getDrawable()))
                            .apply(RequestOptions.errorOf(R.drawable.timeline_searchresults_video_default))
                            .into(holder.thumbnail);
                }

            } else {
                // In video mode the icon follows the MP4 file, while the thumbnail still comes
                // from the JPEG of the same start time.
                File fileCamera = new File(UbiaApplication.cameraPath + deviceUid + "/" + record.startTime + ".mp4");
                if (fileCamera.exists()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/" + record.startTime + ".jpg");
                if (file.exists()) {
                    Glide.with(context)
                            .asDrawable()
                            .load(file)
                            .thumbnail(0.1f)
                            .apply(RequestOptions.placeholderOf(holder.thumbnail.getDrawable()))
                            .apply(RequestOptions.errorOf(R.drawable.timeline_searchresults_video_default))
                            .into(holder.thumbnail);
                } else {
                    // Missing video thumbnails are requested as stream type 0 without size fields.
                    eventHandler.removeMessages(2002);
                    Bundle b = new Bundle();
                    b.putInt("filestreamType", 0);
                    b.putInt("sec", record.startTime);
                    b.putInt("isPicture", 0);
                    Message msgg = new Message();
                    msgg.what = 2001;
                    msgg.setData(b);
                    eventHandler.sendMessage(msgg);
                    eventHandler.sendEmptyMessageDelayed(2002, 500);
                    Glide.with(context)
                            .asDrawable()
                            .load(R.drawable.timeline_searchresults_video_default)
                            .thumbnail(0.1f)
                            .apply(RequestOptions.placeholderOf(holder.thumbnail.getDrawable()))
                            .apply(RequestOptions.errorOf(R.drawable.timeline_searchresults_video_default))
                            .into(holder.thumbnail);
                }

            }

            // In picture mode, type 1 is labelled as a timed shot and any other type as a device
            // alarm; video rows get their label from AlarmMessages.
            if (isPictureMode){
                if (record.eventType == 1) {
                    holder.nameText.setText(""+getString(R.string.DingShiPaiShe));
                } else {
                    holder.nameText.setText(""+getString(R.string.SheBeiBaoJing));
                }
            }
            else {
                holder.nameText.setText(AlarmMessages.getRecordTypeLabel(context,record.eventType,false));
            }

            // Model 58 hides the device uid line.
            if (DeviceFeatureFlags.isModel58()) {
                holder.deviceNameText.setVisibility(View.GONE);
            } else {
                holder.deviceNameText.setVisibility(View.VISIBLE);
                holder.deviceNameText.setText(currentDevice.uid);
            }
            holder.timeText.setText(timeStr);
            // The position is stored on the icon because the recycled view's listener reads it
            // back at tap time.
            holder.downloadIcon.setTag(position);
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same checks as a row tap but without the debounce; a file already on disk is
                    // opened and nothing is downloaded.
                    int index = (int) v.getTag();
                    if (index >= 0 && currentDevice != null && currentDevice.isAuthorized) {


                        eventCountLayout.setVisibility(View.GONE);
                        monitorLayout.setVisibility(View.GONE);
                        rightImage.setVisibility(View.GONE);
                        selectedIndex = index;
                        selectedEvent = pageEventList.get(selectedIndex);
                        if (isPictureMode) {
                            File file = new File(UbiaApplication.doorBellImagePath + deviceUid + "/" + selectedEvent.startTime + ".jpg");
                            if (file.exists()) {
                                System.gc();
                                Intent intent = new Intent(EventDownLoadGridActivity.this,
                                        PhotoViewerActivity.class);
                                intent.putExtra("filename", file.getAbsolutePath());
                                startActivity(intent);
                                return;

                            } else {
                                // A missing picture is requested with its size fields; the code
                                // then goes on into the shared playback setup below.
                                wanStreamHelper.startLoadFile(isPictureMode ? 1 : 0, selectedEvent.startTime, 1, selectedEvent.fileSize, selectedEvent.length);

                            }
                        } else {
                            // The device's MP4 folder is created before the existence check so the
                            // download has a place to write.
                            String CameraPath = UbiaApplication.cameraPath + deviceUid + "/";
                            File file1 = new File(CameraPath);
                            if (!file1.exists()) {
                                file1.mkdirs();
                            }
                            File file = new File(UbiaApplication.cameraPath + deviceUid + "/" + selectedEvent.startTime + ".mp4");
                            if (file.exists()) {
                                Intent openFileIntent = FileIntentUtil.buildOpenIntent(file.getAbsolutePath());
                                startActivity(openFileIntent);
                                return;
                            }
                        }


                        // Duration, seek bar and monitor view follow the record before the
                        // transfer starts.
                        playbackTimestamp = selectedEvent.startTime;
                        totalDuration = selectedEvent.duration;
                        seekBar.setMax(totalDuration);
                        totalTimeText.setText(formatTime(totalDuration));
                        updateMonitorView();
                        setupSeekBarAndButtons();

                        // Set before the transfer so the timeout message 100 stops this record's
                        // load.
                        currentRecord = selectedEvent;
                        if (!isPictureMode) {
                            // When neither FileUtil flag is set, FileUtil.startDownload is called
                            // for the target name and a tip is shown; onTcpResponse only stores
                            // stream-6 packets while both flags are set.
                            if (!FileUtil.cacheEnabled && !FileUtil.downloadEnabled) {
                                FileUtil.startDownload(deviceUid, currentRecord.startTime + ".mp4");
                                showProgressTip(getString(R.string.BiMianXiaZaiYiChangQWZXZWCQGBCX));
                            }
                            // The MP4 is asked for once its file is open, as its packets are kept only from then on.
                            wanStreamHelper.startLoadFile(isPictureMode ? 1 : 0, selectedEvent.startTime, 0, selectedEvent.fileSize, selectedEvent.length);
                        }

                        // Same state changes as a row tap: playing, audio on, device told not to
                        // stop, and hideRunnable and message 120 posted 5 s ahead.
                        playState = PlaybackState.playing;

                        audioPlayer.paused = false;
                        CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUidCopy, false);
                        messageHandler.postDelayed(hideRunnable, 5000);
                        updatePlayPauseButton();
                        eventAdapter.notifyDataSetChanged();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        messageHandler.sendEmptyMessageDelayed(120, 5 * 1000);
                    }
                }
            });


            return view;
        }

        /**
         * Holds the row's views so getView binds a recycled row without looking them up again.
         */
        class EventViewHolder {
            LinearLayout titleLayout;
            TextView dayText, weekdayText, nameText, deviceNameText, timeText;
            ImageView thumbnail;
            ImageView downloadIcon;
            ImageView thumbnailBackground;
        }
    }
}
