/*
 * Queries a camera or NVR channel for recorded events in a chosen time range and event type, lists
 * them grouped by day, and plays a selected event with seekable video and audio. The filter popup
 * is handed eventHandler, whose message 1001 stores the filter and calls queryEvents. Records come
 * back either through onTimedData as message 793 or through the snapshot listener as message 794,
 * are added to the shared eventList, and are sorted and summarized when an end marker arrives.
 * Tapping a row starts playback through the channel manager singleton; frames return through
 * onFrameData as message 99 on playbackHandler, audio through onRawData into a packet queue, and
 * status through onQuality as message 797. eventOrigin, 1 or 2, picks which family of manager
 * calls every query, play, seek, pause, resume and stop uses.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.EventPlaybackFragment.EventRecord;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrChannelListenerHub;
import com.sylato.manager.SessionDispatcher;
import com.sylato.manager.callback.ConnectCallback;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DateUtil;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EventScreeningPopup;
import com.velbevo.ysee.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventShowUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, getCountBack, CameraCallbacks.VideoCallback {

    /**
     * Filter window in milliseconds, set by message 1001. It is shown through DateTimeUtil and
     * sent to the device divided by 1000, as seconds.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String deviceUid = "";
    /**
     * Event type from the filter; stays -1 until the first filter is applied.
     */
    private int eventType = -1;
    private EventHandler eventHandler;
    private EventScreeningPopup filterPopup;
    /**
     * Holds EventRecord objects, appended by the handlers and sorted with Collections.sort when a
     * query ends. EventAdapter is built on this same list object, so notifyDataSetChanged picks up
     * appends without copying. queryEvents clears it.
     */
    public List eventList = Collections.synchronizedList(new ArrayList());
    /**
     * Set by queryEvents and cleared when an end marker is handled; the 15-second fallback in
     * queryEvents only updates the labels while it is still true.
     */
    private Boolean loading = false;
    private ImageView closeButton;
    private LinearLayout eventCountLayout;
    private ImageView backButton;
    private LinearLayout noEventLayout;
    private ImageView calendarButton;
    private TextView searchTimeText;
    private TextView eventCountText;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> dayLabelShown = new HashMap<Integer, String>();
    private ListView eventListView;
    private TextView nowTimeText;
    private SeekBar seekBar;
    int lastTimeSec = 0;
    private ImageView pauseButton;
    private FrameLayout monitorLayout;
    /**
     * Channel from the launch extras, -1 when absent. Reconnects and message 407 overwrite it with
     * deviceInfo's channel, and it is the channel passed to audio, child-SD playback and the
     * origin-2 list query.
     */
    int nvrChannel;
    /**
     * When set and different from nvrChannel, this channel, not nvrChannel, selects the sub-device
     * in onCreate. It is also the number shown on every row (plus one) and the channel given to a
     * saved snapshot.
     */
    int nvrConversionChannel;
    private ImageButton fullScreenButton;
    /**
     * Length of the current event in seconds; it is the seek bar's maximum, so progress values are
     * seconds into the event.
     */
    private int totalDuration;
    private TextView totalTimeText;
    private ProgressBar progressBar;
    private boolean itemClickLocked = false;
    private boolean initPending = true;
    /**
     * Debounce for onChannelReconnect: set on a successful reconnect and cleared 3 seconds later
     * by message 409, so repeated reconnect reports in that window are ignored.
     */
    private boolean connectPending = false;
    /**
     * Last second shown in the time label; message 99 skips the label and seek-bar update when the
     * frame's second is unchanged.
     */
    private long lastReportedSec = 0;
    /**
     * -1 until a filter is applied. With 1 the NVR record calls are used and eventId is passed;
     * with 2 the child-SD calls are used with channel numbers. Any other value makes the query,
     * play, seek, pause, resume and stop branches do nothing.
     */
    private int eventOrigin = -1;
    private EventAdapter eventAdapter;
    private DeviceInfo deviceInfo;
    private String extraUid;
    /**
     * True when the activity was started without extras; it is passed to the filter popup's
     * setShowDeviceList.
     */
    private boolean missingExtras;
    public View rootView;
    /**
     * Indexed with DateUtil.getWeekday minus one, so entry 0 is used for weekday 1 and entry 6 for
     * weekday 7.
     */
    private String[] weekdayNamesCn = {
            "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六", "星期日"
    };

    private String[] weekdayNamesEn = {
            "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday", "Sunday"
    };

    private String[] monthNamesCn = {
            "1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"
    };

    /**
     * Indexed directly with DateUtil.getMonth's result, with no offset, unlike the weekday arrays.
     */
    private String[] monthNamesEn = {
            "Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.",
            "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."
    };

    /**
     * Shared by onItemClick and selectEventAt: a selection less than 1000 ms after the previous
     * accepted one is ignored.
     */
    long lastClickTime = 0;
    long clickTime = 0;
    /**
     * Position of the highlighted row, -1 before any selection. onConfigurationChanged only
     * rebuilds the portrait layout when this is 0 or more, and restorePortraitState reloads the
     * event from it.
     */
    int selectedPosition = -1;
    /**
     * Start of the current event in the device's seconds, the same unit the adapter multiplies by
     * 1000. A seek sends this plus the bar position. A non-zero value also tells stopPlayback that
     * a playback was started.
     */
    private long eventStartTime;
    private EventRecord currentEvent;
    private long startedAt = System.currentTimeMillis();
    private int playResult = -1;
    /**
     * Holds one of the PlayState values. The timeout runnable can set 0, which matches none of
     * them, so the button shows play and the pause button's click changes nothing until a start
     * report or a new selection.
     */
    private int playState = PlayState.STOPPED;
    private static class PlayState {  //播放状态
        static int PLAYING = 1;
        static int PAUSED = 2;
        static int STOPPED = 3;
    }
    /**
     * stopPlayback sets this to null, so each user of it looks the view up again before use.
     */
    private Monitor playbackMonitor = null;
    private boolean unusedFlag = false;
    private boolean seeked = false;

    private ImageView liveButton;

    /**
     * Created when the activity object is built, so its messages run on the main thread. It
     * handles the playback messages: 99 frames, 797 device status, 120 and 222 timers, 406 to 409
     * channel steps, and 98 for the saved-photo toast. Any exception inside is printed and
     * dropped.
     */
    private Handler playbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                b.getByteArray("data");

                // Sent 5 seconds after a playback starts; clearing playbackEnded lets countback
                // pause and resume the stream again.
                if (msg.what == 120) {
                    playbackEnded = false;
                } else if (msg.what == 98) {       //照片已保存
                    ToastDialogUtil.showToast(EventShowUpActivity.this, getText(R.string.ZhaoPianYiBaoCunDaoWDXC));

                } else if (msg.what == 99) {
                    int timesec = b.getInt("timesec");

                    // Pushes the most recently decoded picture into the monitor on every frame
                    // message, then blocks the main thread for 5 ms.
                    if (currentFrame != null && playbackMonitor != null) {
                        playbackMonitor.receiveFrameData(currentFrame);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    if (nowTimeText != null && lastReportedSec != timesec) {
                        String ttime = totalTimeText.getText().toString();
                        String nowTime = formatDuration(timesec);

                        // The label runs one second ahead of the frame unless it already equals
                        // the total. For a 30-second event, timesec 29 formats to 00:00:29, which
                        // differs from 00:00:30, so 00:00:30 is shown; timesec 30 matches the
                        // total and is shown as is.
                        if (!nowTime.equals(ttime)) {
                            nowTime = formatDuration(timesec + 1);
                        }

                        AppLog.logDebugAt("ddd", "  timesec =" + timesec + "ss = texttime =" + nowTime);
                        lastReportedSec = timesec;

                        nowTimeText.setText(nowTime + "");
                        seekBar.setProgress(timesec);
                        // Hides the spinner that setupSeekAndButtons and a seek show, once a frame
                        // with a new second arrives.
                        progressBar.setVisibility(View.GONE);
                        lastTimeSec = timesec;
                    }
                } else if (msg.what == 797) {

                    // Forwarded by onQuality from the device's status callback.
                    int paramType = b.getInt("paramType");
                    int result = b.getInt("result");
                    if (paramType == 1) {
                        AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                    } else if (paramType == 6) {
                        playState = PlayState.PLAYING;

                        updatePauseButton();
                    } else if (paramType == 7) {
                        AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                        // Once the device reports the end, countback no longer sends pause or
                        // resume requests until message 120 clears this flag.
                        playbackEnded = true;
                    } else if (paramType == 16) {
                        AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");

                        //一旦开始，便修改按钮状态为暂停
                        if (playState != PlayState.PLAYING) {
                            // A start report arriving within 5 seconds cancels the timeout
                            // runnable, so its failure toast is not shown.
                            removeCallbacks(playTimeoutRunnable);

                            playState = PlayState.PLAYING;
                            updatePauseButton();
                        }
                    }
                } else if (msg.what == 222) {

                    // Posted 300 ms after a forced return to portrait; only then is sensor-driven
                    // orientation allowed again.
                    pendingOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (msg.what == 406) {
                    // Sent when creating a channel or reconnecting fails; this screen cannot
                    // continue, so it closes.
                    showShortToast(R.string.BoFangShiShiShiPinSB);
                    finish();
                } else if (msg.what == 407) {
                    // For a non-zero channel the session channel must be created first;
                    // onCreateChannel then sends 408 on success or 406 on failure.
                    nvrChannel = deviceInfo.getChannel();
                    CPPPPChannelManagement.getInstance().creatSessionChannel(deviceInfo.deviceUid, nvrChannel, nvrChannel);
                } else if (msg.what == 408) {
                    // Restarts playback at the event start plus the seek bar's progress, so after
                    // a reconnect the stream continues where the bar stands.
                    if (eventOrigin == 1) {
                        CPPPPChannelManagement.getInstance().StartPlayBackForNvr(deviceInfo.deviceUid, currentEvent.startTime + seekBar.getProgress(), currentEvent.eventId);
                    } else if (eventOrigin == 2) {
                        CPPPPChannelManagement.getInstance().StartPlayBackForNvrChildSD(deviceUid, currentEvent.startTime + seekBar.getProgress(), nvrChannel, deviceInfo.getChannel());
                    }
                } else if (msg.what == 409) {

                    connectPending = false;
                }
                super.handleMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private ProgressDialog progressDialog;
    /**
     * Posted 5 seconds after a row is tapped. If no start report has set PLAYING by then, it marks
     * the play as failed and shows a toast; it refreshes the button in either case.
     */
    private Runnable playTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            //如果5s中收到了开始播放消息，就不会执行到这里
            if (playResult < 0 && playState != PlayState.PLAYING) {
                playState = 0; //播放失败了
                ToastDialogUtil.showToast(EventShowUpActivity.this, R.string.WuFaHuoQuYuanChengLX);
            }

            updatePauseButton();
        }
    };

    @Override
    public void TimeTickback(int timeseconds) {

    }

    int index = 0;
    /**
     * Posted 500 ms after onCreate to open the filter popup on its own; a tap on the filter button
     * removes it first so the popup is not created twice.
     */
    private Runnable showFilterRunnable = new Runnable() {

        @Override
        public void run() {
            if (calendarButton != null) {
                showFilterPopup();
            }
        }
    };

    Bitmap[] bitmaps = new Bitmap[2];
    boolean playFlag = false;
    int[] widthHolder = new int[1];
    int[] heightHolder = new int[1];

    Bitmap currentFrame = null;
    /**
     * Decodes each incoming frame to a Bitmap in onFrameData; it is released in onDestroy.
     */
    private final com.sylato.vr.VideoDecoder frameDecoder = new com.sylato.vr.VideoDecoder(true);

    int frameCounter = 0;

    /**
     * The player reads from audioBuffer, which onRawData fills; both are cleared on seek, start
     * and stop so stale audio is not played.
     */
    private AudioPlayer audioController = null;
    private PacketQueue audioBuffer = null;
    /**
     * Hysteresis state for countback: the value at the last pause or resume and the number of
     * qualifying calls since then.
     */
    int lastCountback = 0;
    int countbackStreak = 0;
    private boolean playbackEnded;
    private Bitmap savedThumbnail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.fragment_screening_event, null);
        setContentView(rootView);
        portraitMode = true;
        getHelper().onCreate();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extraUid = extras.getString("dev_uid");
        } else {
            // Without extras the uid is empty and both channels fall back to -1, so the device
            // lookup below is done with an empty uid.
            extraUid = "";
            missingExtras = true;
        }
        AppLog.logVerboseAt("test", "dev_uid= " + extraUid);
        deviceUid = extraUid;
        nvrChannel = extras != null ? extras.getInt("nvrChannel", -1) : -1;
        nvrConversionChannel = extras != null ? extras.getInt("nvrConversionChannel", -1) : -1;
        DeviceInfo parentDevice = DeviceListFragment.getDevice(deviceUid);
        List<DeviceInfo> childDevices = parentDevice != null ? parentDevice.getSubDevices() : null;
        if (childDevices != null && childDevices.size() > 0 && nvrChannel >= 0) {
            for (int i = 0; i < childDevices.size(); i++) {
                int channel = nvrChannel;
                if (nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel) {
                    channel = nvrConversionChannel;
                }
                if (childDevices.get(i).getChannel() == channel) {
                    deviceInfo = childDevices.get(i);
                    break;
                }
            }
        } else {
            deviceInfo = DeviceListFragment.getDevice(deviceUid);
        }
        // With no matching device the screen closes. finish() inside onCreate sends the activity
        // straight to onDestroy, so onResume, which uses the views, never runs.
        if (deviceInfo == null) {
            ToastDialogUtil.showToast(this, getString(R.string.SheBeiXinXiHuoQuZ));
            finish();
            return;
        }
        // Registers this activity for the manager's callbacks; onPause removes it and onResume
        // adds it again.
        CPPPPChannelManagement.getInstance().setPlayInterface(this);
        // The queue has to exist before the player that reads it is constructed.
        audioBuffer = new PacketQueue();
        audioController = new AudioPlayer(audioBuffer);
        AppLog.logVerboseAt("SAvEvent", "oncreate  mMediaState =" + playState);
        // Must run before the adapter renders rows, since getView compares each row's date with
        // the today fields set here.
        initDate();
        initViews();
        // Opens the filter automatically; nothing is queried until a filter is applied, because
        // eventOrigin stays -1.
        playbackHandler.postDelayed(showFilterRunnable, 500);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void showFilterPopup() {

        // The popup receives the current filter as its starting values, and eventHandler, whose
        // message 1001 carries the chosen filter back.
        filterPopup = new EventScreeningPopup(EventShowUpActivity.this, calendarButton, eventHandler, startTime, endTime, eventType, eventOrigin);

        filterPopup.showAsDropDown(calendarButton, 0, 0);
        filterPopup.setShowDeviceList(missingExtras);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在Dialog取消的时候调用
                if (monitorLayout.isShown()) {//显示的视频播放界面

                    // Rotation is only re-enabled when a video is on screen; with only the list
                    // showing, portrait stays locked.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        // Portrait is locked while the popup is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Formats seconds as HH:MM:SS. 75 gives 00:01:15; 3725 gives 62 minutes, so 1 hour, 2 minutes
     * and 3725 - 3600 - 120 = 5 seconds, 01:02:05. Zero or negative input gives 00:00:00, and so
     * does anything above 99 hours.
     */
    public static String formatDuration(int seconds) {

        if (seconds <= 0) {
            return "00:00:00";
        }

        String videoDuration = "00:00:00";
        int minutes = seconds / 60;
        if (minutes < 60) {
            seconds = seconds % 60;
            videoDuration = "00:" + padTwo(minutes) + ":" + padTwo(seconds);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return videoDuration;
            }
            minutes = minutes % 60;
            seconds = seconds - hours * 3600 - minutes * 60;
            videoDuration = padTwo(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
        }
        return videoDuration;
    }

    /**
     * Pads 0 to 9 with one leading zero; negative numbers and numbers of 10 or more are returned
     * unchanged.
     */
    public static String padTwo(int num) {
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        }

        return "" + num;
    }

    /**
     * Stores today's date string and its year, month and day so the adapter can label rows as
     * today or yesterday. The year comes from the first four characters of the yyyy-MM-dd string.
     */
    public void initDate() {  //日历
        Date time = new Date();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = dateformat1.format(time);
        todayMonth = DateUtil.getMonth(todayDate);
        todayDay = DateUtil.getDay(todayDate);
        todayYear = Integer.parseInt(todayDate.substring(0, 4));
    }

    /**
     * Binds views for whichever layout is current, chosen by isFullScreen. Each portrait call
     * creates a new EventHandler and a new adapter over the same eventList. The landscape branch
     * rebinds only the views that layout has; the list, close button, monitor frame and count
     * fields keep their previous objects.
     */
    private void initViews() {  //初始化

        if (!isFullScreen) {
            listProgressBar = (ProgressBar) findViewById(R.id.listprogress);
            listProgressBar.setVisibility(View.GONE);

            eventHandler = new EventHandler();

            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            noEventLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            noEventLayout.setVisibility(View.GONE);
            title = (TextView) findViewById(R.id.title);
            title.setText(EventShowUpActivity.this.getResources().getString(R.string.ShiJianHuiFang));

            calendarButton = (ImageView) findViewById(R.id.right_image2);
            calendarButton.setVisibility(View.VISIBLE);
            calendarButton.setImageResource(R.drawable.selector_screening_event);
            calendarButton.setOnClickListener(this);
            liveButton = (ImageView) findViewById(R.id.right_image);
            liveButton.setImageResource(R.drawable.selector_live_camera_img);
            liveButton.setVisibility(View.VISIBLE);
            liveButton.setOnClickListener(this);
            // The snapshot button stays hidden until a row is played; onItemClick shows it and
            // stopPlayback hides it again.
            liveButton.setVisibility(View.GONE);
            findViewById(R.id.left_ll).setOnClickListener(this);

            eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
            searchTimeText = (TextView) findViewById(R.id.tv_event_searchtime);
            eventCountText = (TextView) findViewById(R.id.tv_event_count);

            eventListView = (ListView) findViewById(R.id.lstEventList);
            eventAdapter = new EventAdapter(EventShowUpActivity.this, eventList);
            eventListView.setAdapter(eventAdapter);
            eventListView.setOnItemClickListener(EventShowUpActivity.this);

            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            playbackMonitor = (Monitor) findViewById(R.id.monitorLayout1);

            // No event is selected yet, so the bar's maximum is 0 until onItemClick sets the
            // event's duration.
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);

            closeButton = (ImageView) findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
            initPending = false;
        }

        if (isFullScreen) {

            portraitMode = false;
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            title = (TextView) findViewById(R.id.title);
            title.setText(EventShowUpActivity.this.getResources().getString(R.string.ShiJianHuiFang));

            findViewById(R.id.left_ll).setOnClickListener(this);
            liveTitieLayout = (RelativeLayout) findViewById(R.id.live_title);
            // Alpha 58 of 255 leaves the title background about 23 percent opaque; mutate keeps
            // the change off other users of the same drawable.
            liveTitieLayout.getBackground().mutate().setAlpha(58);
            progressBar = (ProgressBar) findViewById(R.id.progress);

            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);

            playbackMonitor = (Monitor) findViewById(R.id.monitorLayout);
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);

            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);

        }
    }

    /**
     * Shows the no-events tip for an empty list and stops any playback, which also rewrites the
     * range and summary labels. The list spinner is hidden in both cases.
     */
    private void refreshEmptyState() {
        if (eventList != null && eventList.size() > 0) {
            noEventLayout.setVisibility(View.GONE);
            listProgressBar.setVisibility(View.GONE);
        } else {
            noEventLayout.setVisibility(View.VISIBLE);
            listProgressBar.setVisibility(View.GONE);
            stopPlayback(); //如果没有事件那么就停止播放
        }
    }

    private void dismissPopup(PopupWindow popup) {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away, and the native decoder is released
        // after it.
        dismissPopup(filterPopup);
        frameDecoder.release(); // the native decoder the frames went through

        super.onDestroy();
    }

    /////////////////// 事件回看界面按钮响应//////////////////////////////////
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_ll:
                //设置当前屏幕是竖屏
                if (isFullScreen) {
                    // In full screen, back only returns to portrait; pendingOrientation makes
                    // restorePortraitState wait 300 ms before re-enabling rotation.
                    isFullScreen = false;
                    pendingOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {

                    stopPlayback();
                    finish();
                }
                break;
            case R.id.right_image2:
                // Cancels the automatic popup that onCreate scheduled.
                playbackHandler.removeCallbacks(showFilterRunnable);
                showFilterPopup();
                break;
            case R.id.right_image:
                // A temporary DeviceInfo carries the uid and display channel for PhotoSaver. The
                // picture saved is the last decoded frame, and playbackHandler is passed so the
                // saver can report back; message 98 shows the saved-photo toast.
                DeviceInfo device = new DeviceInfo();
                device.uid = deviceUid;
                device.deviceUid = deviceUid; // the saver's folder is the UID's
                device.isCamera = true;
                device.setChannel(nvrConversionChannel);

                if (!StringUtil.isEmpty(device.uid)) {
                    PhotoSaver photoSaver = new PhotoSaver(currentFrame, device, this, playbackHandler);
                    photoSaver.saveImageToSystem();
                }
                break;
            case R.id.iv_full_screen:
                // Setting isFullScreen before the orientation request decides which branch
                // initViews takes when the layout is rebuilt for the new orientation.
                System.gc();
                if (isFullScreen) {
                    isFullScreen = false;
                    pendingOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (!isFullScreen) {
                        isFullScreen = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Set when portrait is forced by back, close or the full-screen toggle. While it is set,
     * restorePortraitState defers the return to sensor rotation through message 222 instead of
     * applying it immediately.
     */
    private boolean pendingOrientation;
    private boolean isFullScreen;

    // 监听事件列表的item点击 列表item，点击后播放对应的视频
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The list must be non-empty and the tap must not fall inside the one-second debounce. The
        // previous row's highlight is cleared before the authorization check, so a tap refused for
        // an unauthorized device still removes the old highlight.
        portraitMode = false;

        if (eventList.size() == 0 || eventList.size() < position || itemClickLocked) {
            return;
        }

        clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = clickTime;

        if (selectedPosition >= 0) {  //已经有列表被选中了
            ((EventRecord) eventList.get(selectedPosition)).highlighted = false;
        }
        if (position < 0 || deviceInfo == null || !deviceInfo.isAuthorized) {
            return;
        }

        // Swaps the result bar for the video area and shows the snapshot button.
        eventCountLayout.setVisibility(View.GONE);
        monitorLayout.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.VISIBLE);
        selectedPosition = position;

        currentEvent = (EventRecord) eventList.get(position);
        eventStartTime = currentEvent.startTime;
        // The duration in seconds becomes the seek bar's range and the total-time label.
        totalDuration = currentEvent.duration;

        currentEvent.highlighted = true;

        seekBar.setMax(totalDuration);
        if (playbackMonitor == null) {
            playbackMonitor = (Monitor) findViewById(R.id.monitorLayout1);
        }

        playbackMonitor.setMaxZoom(3f);

        totalTimeText.setText(formatDuration(totalDuration));
        setupSeekAndButtons();

        // When a playback is already running, the main thread waits 100 ms before the new start
        // request is sent.
        if (playState == PlayState.PLAYING) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Origin 1 identifies the recording by its eventId; origin 2 by the requested channel and
        // the device's own channel.
        if (eventOrigin == 1) {
            CPPPPChannelManagement.getInstance().StartPlayBackForNvr(deviceInfo.deviceUid, currentEvent.startTime, currentEvent.eventId);
        } else if (eventOrigin == 2) {
            CPPPPChannelManagement.getInstance().StartPlayBackForNvrChildSD(deviceUid, eventStartTime, nvrChannel, deviceInfo.getChannel());
        }
        // Registers this activity for countback, which pauses and resumes the stream according to
        // the reported count.
        CPPPPChannelManagement.getInstance().setgetCountBack(this);
        startAudio();

        playbackMonitor.mEnableDither = true;

        if (deviceInfo != null) {
            // The thumbnail is shown until the first decoded frame arrives through message 99.
            playbackMonitor.attachCamera(deviceInfo.getThumbnail());
        } else {
            playbackMonitor.attachCamera(null);
        }
        playState = PlayState.PLAYING;
        audioController.paused = false;

        // Clears any pause left from an earlier playback on this uid.
        CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, false);
        // The timeout and message 120 both fire 5 seconds after the start request.
        playbackHandler.postDelayed(playTimeoutRunnable, 5000);
        updatePauseButton();

        // Redraws the list so the new row's highlight shows.
        eventAdapter.notifyDataSetChanged();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        playbackHandler.sendEmptyMessageDelayed(120, 5000);
    }

    private ProgressBar listProgressBar;

    private TextView title;

    private RelativeLayout liveTitieLayout;

    private boolean portraitMode;

    private int todayYear;

    private String todayDate;

    private int todayMonth;

    private int todayDay;

    /**
     * Synchronized on the activity, the same lock startAudio and stopAudio use. Channel and audio
     * stop calls are sent only if some event was started; eventStartTime is not reset, so later
     * calls send them again. The video area is replaced by the result bar, and the range and
     * summary labels are rewritten.
     */
    private synchronized void stopPlayback() {
        AppLog.logVerboseAt("SAvEvent", "quit = true" + "");

        if (eventStartTime != 0 && deviceInfo != null) {
            if (eventOrigin == 1) {
                CPPPPChannelManagement.getInstance().StopPlayBackForNvr(deviceInfo.deviceUid, currentEvent.eventId);
            } else if (eventOrigin == 2) {
                CPPPPChannelManagement.getInstance().StopPlayBackForNvrChildSD(deviceInfo.deviceUid, nvrChannel);
            }
            stopAudio();
        }

        // Detaching and dropping the monitor forces the next user to look it up again.
        if (playbackMonitor != null) {
            playbackMonitor.deattachCamera();
            playbackMonitor = null;
        }

        AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");

        // do anything necessary to clean up
        monitorLayout.setVisibility(View.GONE);
        eventCountLayout.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.GONE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));

        // An empty summary, when no types are known or eventOrigin is neither 1 nor 2, leaves only
        // the count text.
        StringBuffer stringBufferText = buildEventSummary(eventOrigin);
        if (StringUtil.isEmpty(stringBufferText.toString())) {

            eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
        } else {
            eventCountText.setText(stringBufferText + "" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState =" + playState);
        // Restores what onPause and a paused screen leave behind: the monitor's thumbnail and
        // handle, the play-interface registration, and, if playback was running, a resume request
        // to the device.
        totalTimeText.setText(formatDuration(totalDuration));
        getHelper().onResume();

        if (playbackMonitor == null) {
            playbackMonitor = (Monitor) findViewById(R.id.monitorLayout1);
        }
        if (deviceInfo != null) {
            playbackMonitor.setIsHorizontal(true);
            playbackMonitor.setHandle(eventHandler);
            playbackMonitor.setMaxZoom(3f);
            playbackMonitor.mEnableDither = true;
            playbackMonitor.attachCamera(deviceInfo.getThumbnail());
        }
        updatePauseButton();
        CPPPPChannelManagement.getInstance().setPlayInterface(this);

        if (playState == PlayState.PLAYING) {
            resumePlayback();
        }

        audioController.paused = false;
        // Message 121 has no case in playbackHandler.
        playbackHandler.sendEmptyMessage(121);

        // Each record the snapshot listener delivers becomes message 794 on eventHandler, so the
        // list is only changed on that handler's thread.
        NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {

            @Override
            public void onRecordTypeSet(boolean isLocal) {

            }

            @Override
            public void onEventSearched(String uid, EventRecord eventInfo, boolean end) {

                Bundle b = new Bundle();
                b.putBoolean("end", end);
                b.putString("uid", uid);
                b.putSerializable("EventInfo", eventInfo);
                Message msg = new Message();

                msg.what = 794;
                msg.setData(b);
                eventHandler.sendMessage(msg);

            }

            @Override
            public void onTimeZoneSet(boolean isLocal) {

            }

            @Override
            public void onRecordTypeResult(int index, int err, boolean isLocal) {

            }

            @Override
            public void onTimeZoneResult(int eventType, int count, int status) {

            }

            @Override
            public void onConversionResult(String uid, boolean isDescLast) {

            }
        });

        SessionDispatcher.getInstance().setListener(new ConnectCallback() {

            @Override
            public void onExitChannel(boolean isConnect) {
            }

            // Message 408 starts playback once the channel exists; a failed creation closes the
            // screen through 406.
            @Override
            public void onCreateChannel(boolean isSuccess) {
                if (isSuccess) {
                    playbackHandler.sendEmptyMessage(408);
                } else {
                    playbackHandler.sendEmptyMessage(406);
                }
            }

            @Override
            public void onChannelReconnect(String channelUid, boolean isSuccess) {

                // Reports for other devices, and repeats within the 3-second window after a
                // handled reconnect, are ignored.
                if (!deviceInfo.deviceUid.equals(channelUid)) {
                    return;
                }
                if (connectPending) {
                    return;
                }
                if (isSuccess) {
                    connectPending = true;
                    deviceInfo.isAuthorized = true;
                    deviceInfo.isUnauthorized = false;
                    nvrChannel = deviceInfo.getChannel();
                    // Channel 0 can restart playback at once; any other channel first needs a
                    // session channel, created by message 407.
                    if (nvrChannel == 0) {
                        playbackHandler.sendEmptyMessage(408);
                    } else {
                        playbackHandler.sendEmptyMessage(407);
                    }
                    //3秒后允许再次处理连接消息
                    playbackHandler.sendEmptyMessageDelayed(409, 3000);
                } else {
                    playbackHandler.sendEmptyMessage(406);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Mutes the audio player and removes this activity from both channel managers, so no
        // callbacks arrive while it is in the background.
        audioController.paused = true;

        CPPPPChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);

        AppLog.logVerboseAt("SAvEvent", "onPause  mMediaState =" + playState);

        getHelper().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles the list-side messages: 0 connection errors, 793 records from onTimedData, 794
     * records from the snapshot listener, 2 to 8 search results, and 1001 a new filter.
     */
    class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    // msgparam values 3, 5, 6, 7 and 8 show the connection-failed toast; others
                    // are ignored.
                    int msgParam = msg.getData().getInt("msgparam");
                    switch (msgParam) {
                        case 5:
                        case 3:
                        case 6:
                        case 7:
                        case 8:
                            Toast.makeText(EventShowUpActivity.this, getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 793: {   //解析事件消息  接受事件和每个事件详细消息
                    Bundle b = msg.getData();
                    int timesec = b.getInt("datein_sec");
                    int event = b.getInt("event");
                    int status = b.getInt("status");
                    int len = b.getInt("length");
                    int filesize = b.getInt("filesize");
                    b.getInt("count");
                    int end = b.getInt("end");  //是否结束

                    AppLog.logVerboseAt("SAvEvent", "index + var3size = " + timesec + "  ,status =" + status + " ,length = " + len + " ,end = " + end + "    ,list.size() =" + eventList.size());
                    // A positive time with end 0 is one more record. A positive time with end set
                    // finishes the list, but leaves loading set, so the 15-second fallback in
                    // queryEvents still runs its label update.
                    if (timesec > 0) {
                        if (end == 0) {
                            // The record length is narrowed to a short here.
                            eventList.add(new EventRecord(event, timesec, status, (short) len, filesize));
                        } else {
                            Collections.sort(eventList);

                            eventCountLayout.setVisibility(View.VISIBLE);
                            refreshEmptyState();
                            StringBuffer stringBufferText = buildEventSummary(eventOrigin);

                            searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));

                            if (StringUtil.isEmpty(stringBufferText.toString())) {

                                eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                            } else {
                                eventCountText.setText(stringBufferText + "" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                            }

                            eventAdapter.notifyDataSetChanged();

                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        // A time of 0 or less ends the search: the list is sorted and summarized,
                        // loading is cleared, and a toast reports an empty result.
                        Collections.sort(eventList);

                        eventCountLayout.setVisibility(View.VISIBLE);
                        refreshEmptyState();
                        StringBuffer stringBufferText = buildEventSummary(eventOrigin);
                        searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));

                        if (StringUtil.isEmpty(stringBufferText.toString())) {

                            eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        } else {
                            eventCountText.setText(stringBufferText + "" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        }
                        eventAdapter.notifyDataSetChanged();
                        loading = false;

                        if (eventList.size() == 0) {
                            ToastDialogUtil.showToast(EventShowUpActivity.this, R.string.WeiZhaoDaoRenHeJiL);
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }
                    }
                    break;
                }
                case 794: {   //解析事件消息  接受事件和每个事件详细消息
                    Bundle b = msg.getData();
                    EventRecord item = (EventRecord) b.getSerializable("EventInfo");
                    boolean end = b.getBoolean("end");
                    String uid = b.getString("uid");

                    // The end marker carries no record; the list is finished and summarized
                    // exactly as for message 793.
                    if (end) {
                        Collections.sort(eventList);
                        eventCountLayout.setVisibility(View.VISIBLE);
                        refreshEmptyState();
                        searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                        StringBuffer stringBufferText = buildEventSummary(eventOrigin);
                        if (StringUtil.isEmpty(stringBufferText.toString())) {
                            eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        } else {
                            eventCountText.setText(stringBufferText + "" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        }

                        eventAdapter.notifyDataSetChanged();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        loading = false;

                        if (eventList.size() == 0) {
                            ToastDialogUtil.showToast(EventShowUpActivity.this, R.string.WeiZhaoDaoRenHeJiL);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        //正在加载事件
                        item.name = uid;
                        // Each record is stamped with the uid it came from before it is added.
                        eventList.add(item);
                    }
                    break;
                }
                case 2: {   //查询事件完成
                    Bundle b = msg.getData();
                    b.getByteArray("data");
                    int sessionChanel = b.getInt("sessionChannel");
                    // Only a search on session channel 0 refreshes the labels here.
                    if (sessionChanel == 0) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        refreshEmptyState();
                        searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                        eventAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // These states refresh the labels and the list with whatever records have arrived
                // so far.
                case 3:
                case 4:
                case 5:
                case 6:
                case 8: {
                    eventCountLayout.setVisibility(View.VISIBLE);
                    refreshEmptyState();
                    searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                    eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                    eventAdapter.notifyDataSetChanged();
                    break;
                }
                case 1001: {//根据条件查询
                    // Stores the chosen filter, including eventOrigin, before querying, because
                    // the labels and the adapter read these fields.
                    Bundle b2 = msg.getData();
                    startTime = b2.getLong("startTime");
                    endTime = b2.getLong("endTime");
                    eventType = b2.getInt("eventType");
                    eventOrigin = b2.getInt("eventOrigin");
                    eventCountLayout.setVisibility(View.GONE);
                    noEventLayout.setVisibility(View.GONE);

                    dismissPopup(filterPopup);
                    queryEvents(startTime, endTime, eventType, eventOrigin);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void showLoading() {
        // A new dialog is created on each call; it cannot be closed by touching outside and is
        // dismissed by the end-marker handling.
        progressDialog = new ProgressDialog(EventShowUpActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void queryEvents(long startTime1, long endTime1,  //根据时间和事件查询事件列表
                             int eventType, int eventOrigin1) {
        // Clears the list and the day-header map first, so the adapter starts over with the new
        // results.
        this.eventOrigin = eventOrigin1;

        if (deviceInfo != null) {
            eventList.clear();
            dayLabelShown.clear();
            eventAdapter.notifyDataSetChanged();
            Calendar startTimeCalendar = Calendar.getInstance();
            Calendar endTimeCalendar = Calendar.getInstance();

            startTimeCalendar.setTimeInMillis(startTime1);
            endTimeCalendar.setTimeInMillis(endTime1);

            long begin = startTimeCalendar.getTimeInMillis();
            long end = endTimeCalendar.getTimeInMillis();

            // The channel is sent as a bit mask: channel 2 becomes 1 << 2 = 4.
            int conversionChannel = 1 << deviceInfo.getChannel();

            if (eventOrigin1 == 1) {
                // The manager takes times in seconds, so a start of 90,000 ms is sent as 90.
                // Origin 1 uses deviceInfo's uid and the mask; origin 2 uses the launch uid and
                // nvrChannel.
                CPPPPChannelManagement.getInstance().GetNvrChildEventList(deviceInfo.deviceUid, eventType, eventOrigin1, conversionChannel, begin / 1000, end / 1000);
            } else if (eventOrigin1 == 2) {
                CPPPPChannelManagement.getInstance().GetEventList(deviceUid, begin / 1000, end / 1000, eventType, 0, nvrChannel);
            }

            showLoading();
            loading = true;
            // If no end marker has arrived within 15 seconds, the labels are refreshed with
            // whatever was received; the loading dialog is left as it is.
            eventHandler.postDelayed(new Runnable() {


                @Override
                public void run() {

                    if (loading) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        refreshEmptyState();
                        searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
                    }
                }
            }, 15000);

        }
    }

    /**
     * The icon shows the action a tap will take: pause while playing, play otherwise.
     */
    private void updatePauseButton() {

        if (playState == PlayState.PLAYING) {
            pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_pause);
        } else {
            pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_play);
        }
    }

    /**
     * Reinstalls the seek, pause and close listeners each time an event is shown or a layout is
     * rebuilt, since the views may be new.
     */
    private void setupSeekAndButtons() {
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setMax(totalDuration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//用户调节TimeBar

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//停止调节的时候

                // The seek target is the event start plus the bar position in seconds, and the
                // last argument is a percentage: position 45 of max 180 gives 25. With max 0 the
                // position is also 0, and 0 divided by 0 casts to 0.
                int position = seekBar.getProgress();
                int max = seekBar.getMax();

                progressBar.setVisibility(View.VISIBLE);

                if (eventOrigin == 1) {
                    CPPPPChannelManagement.getInstance().SeekPlayBackForNvr(deviceUid, eventStartTime + position, (long) position, currentEvent.eventId, (int) ((float) position / max * 100.0f));
                } else if (eventOrigin == 2) {
                    CPPPPChannelManagement.getInstance().SeekPlayBackForNvrChildSD(deviceUid, eventStartTime + position, (long) position, nvrChannel, (int) ((float) position / max * 100.0f));
                }

                // Both the player's buffer and the packet queue are emptied, so audio from before
                // the seek is not played.
                audioController.clearBuffer();
                audioBuffer.clear();//声音缓存清除

                seeked = true;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {  //暂停按钮

            @Override
            public void onClick(View view) {
                // Only PLAYING and PAUSED toggle; in any other state a tap just refreshes the
                // icon.
                if (playState == PlayState.PLAYING) {
                    playState = PlayState.PAUSED;
                    audioController.paused = true;
                    CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, true);
                } else if (playState == PlayState.PAUSED) {
                    playState = PlayState.PLAYING;
                    audioController.paused = false;
                    CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, false);
                }
                updatePauseButton();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {  //退出按钮

            @Override
            public void onClick(View view) {
                // Closing returns to the list without leaving the activity.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                pendingOrientation = true;
                isFullScreen = false;
                stopPlayback();

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                AppLog.logDebugAt("", " *****************     onKeyDown =" + keyCode);
                // Back in full screen is consumed after switching to portrait; otherwise playback
                // stops, the popup closes and the activity finishes.
                if (isFullScreen) {

                    isFullScreen = false;
                    pendingOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制切换回竖屏
                    return true;
                } else {
                    pendingOrientation = true;
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                    stopPlayback();
                    finish();
                }

                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Used by countback; origin 1 passes the eventId and origin 2 the channel.
     */
    private void pausePlayback() {
        if (eventOrigin == 1) {
            CPPPPChannelManagement.getInstance().PausePlayBackForNvr(deviceUid, eventStartTime, currentEvent.eventId);
        } else if (eventOrigin == 2) {
            CPPPPChannelManagement.getInstance().PausePlayBackForNvrChildSD(deviceUid, eventStartTime, nvrChannel);
        }
    }

    /**
     * Used by countback and by onResume when playback was running.
     */
    private void resumePlayback() {
        if (eventOrigin == 1) {
            CPPPPChannelManagement.getInstance().ResumePlayBackForNvr(deviceUid, eventStartTime, currentEvent.eventId);
        } else if (eventOrigin == 2) {
            CPPPPChannelManagement.getInstance().ResumePlayBackForNvrChildSD(deviceUid, eventStartTime, nvrChannel);
        }
    }

    @Override
    public void onQuality(String uid, int paramType, int result) {

        // The device's status report is passed as message 797 so playbackHandler handles it on its
        // own thread.
        Bundle b = new Bundle();
        b.putInt("paramType", paramType);
        b.putInt("result", result);

        Message msg = new Message();
        msg.what = 797;
        msg.setData(b);
        playbackHandler.sendMessage(msg);
    }

    @Override
    public void onTimedData(String uid, byte[] data, int count, long time, int event, int filesize, int length, int end) {  //接收事件

        AppLog.logTip(EventShowUpActivity.this.getClass().getSimpleName(), "Event type = " + event);
        // Each record is passed as message 793 for EventHandler to add to the list.
        Bundle b = new Bundle();
        b.putByteArray("data", data);
        b.putInt("datein_sec", (int) time);
        b.putInt("event", event);
        b.putInt("filesize", filesize);
        b.putInt("length", length);
        b.putInt("count", count);
        b.putInt("end", end);

        Message msg = new Message();
        msg.what = 793;
        msg.setData(b);
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onRawData(byte[] pcm, int length, int format, long time) {

        // Audio is dropped unless this activity is on top and the player is running.
        if (!DeviceListFragment.isTopActivity(EventShowUpActivity.this.getClass().getSimpleName()))
            return;

        if (!audioController.isPlaying()) {
            return;
        }

        PacketHeader packetHeader = new PacketHeader();
        DataPacket packet = new DataPacket();

        packetHeader.length = length;
        packetHeader.timestamp = time;
        packetHeader.marker = 0xFF00FF;
        packet.header = packetHeader;
        packet.data = pcm;
        packetHeader.codec = format;

        // Queued packets are played by audioController, which reads the same queue.
        audioBuffer.enqueue(packet);
    }

    protected void startAudio() {
        AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
        // The queue is emptied before the player starts, so nothing from an earlier event plays.
        synchronized (EventShowUpActivity.this) {
            audioBuffer.clear();
            audioController.start();
            audioController.setContext(this);
            CPPPPChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid, nvrChannel);
        }
        audioStarted = true;
    }

    protected void stopAudio() {
        audioStarted = false;
        synchronized (EventShowUpActivity.this) {
            audioController.stop();
            audioBuffer.clear();
            CPPPPChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid, nvrChannel);
        }
    }

    Boolean audioStarted;

    /**
     * Pauses or resumes the device with hysteresis. Above 300, each count higher than
     * lastCountback adds to the streak; on the 11th such call the count is stored and the stream
     * paused. Below 150, falling counts resume it the same way. Starting from lastCountback 0,
     * eleven counts over 300 trigger a pause. The streak is shared by both directions, and nothing
     * is sent after the device reported the end.
     */
    @Override
    public void countback(int countBack) {
        if (countBack > 300) {
            if (countBack > lastCountback) {
                countbackStreak++;
                if (countbackStreak > 10) {
                    lastCountback = countBack;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        pausePlayback();
                    }
                }
            }
        } else if (countBack < 150) {
            if (countBack < lastCountback) {
                countbackStreak++;

                if (countbackStreak > 10) {
                    lastCountback = countBack;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        resumePlayback();
                    }
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Landscape always rebuilds the full-screen layout; portrait rebuilds only when an event
        // has been selected.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.logDebugDirectAt("x2", "横屏=================");
            isFullScreen = true;
            setupLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (selectedPosition >= 0) {
                AppLog.logDebugDirectAt("x2", "竖屏xxxxxxxxxxxxxxxx");
                isFullScreen = false;
                setupPortraitLayout();
            }
        }
    }

    int selectedIndex;

    /**
     * setContentView gives the portrait layout new views, and initViews creates a new adapter over
     * the same list. dayLabelShown is not cleared, so each day header stays at the position that
     * claimed it. restorePortraitState then re-highlights the row at selectedPosition.
     */
    private void setupPortraitLayout() {
        setContentView(R.layout.fragment_screening_event);
        initViews();
        // selectEventAt only applies the click debounce and removes the previous highlight;
        // nothing is played from here.
        selectEventAt(selectedIndex);

        restorePortraitState();

        playbackMonitor.setHandle(eventHandler);
        playbackMonitor.mEnableDither = true;

        AppLog.logDebugDirectAt("f6", "setupViewInPortraitLayout===" + playState);

        // Reapplies the pause state to the audio player and the device stream, since the new views
        // and listeners do not carry it over.
        if (playState == PlayState.PLAYING) {

            audioController.paused = false;

            CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, false);

            updatePauseButton();
        } else if (playState == PlayState.PAUSED) {
            audioController.paused = true;

            CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, true);

            savedThumbnail = deviceInfo.getThumbnail();
            updatePauseButton();
        }
    }

    /**
     * Same steps as setupPortraitLayout for the full-screen layout, without touching the list.
     */
    private void setupLandscapeLayout() {
        setContentView(R.layout.activity_play_back_landscape);
        initViews();

        restoreLandscapeState();

        if (playState == PlayState.PLAYING) {

            audioController.paused = false;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, false);

            updatePauseButton();
        } else if (playState == PlayState.PAUSED) {
            audioController.paused = true;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(deviceUid, true);

            savedThumbnail = deviceInfo.getThumbnail();
            updatePauseButton();
        }
    }

    private void restoreLandscapeState() {

        // In landscape, playbackMonitor is the view bound from the landscape layout, and its
        // handle is playbackHandler, not eventHandler. totalDuration here comes from Packet's
        // short-to-bytes-and-back conversion. The last decoded frame is preferred over the
        // thumbnail, so the picture does not go blank until the next frame.
        if (currentEvent != null) {
            eventStartTime = currentEvent.startTime;
            totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(currentEvent.duration), 0);
            playbackMonitor.setMaxZoom(3f);

            totalTimeText.setText(formatDuration(totalDuration));
            setupSeekAndButtons();
            playbackMonitor.setIsHorizontal(true);
            playbackMonitor.setHandle(playbackHandler);
            playbackMonitor.setMaxZoom(3f);
            playbackMonitor.mEnableDither = true;
            if (currentFrame != null) {
                playbackMonitor.attachCamera(currentFrame);
            } else {
                playbackMonitor.attachCamera(deviceInfo.getThumbnail());
            }
            CPPPPChannelManagement.getInstance().setPlayInterface(this);
        }
    }

    /**
     * Requires selectedPosition to index eventList; onConfigurationChanged only calls this path
     * when it is 0 or more. The duration and label are first set from the plain field, then again
     * from Packet's conversion.
     */
    private void restorePortraitState() {

        if (deviceInfo != null && deviceInfo.isAuthorized) {
            eventCountLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            liveButton.setVisibility(View.VISIBLE);

            currentEvent = (EventRecord) eventList.get(selectedPosition);
            eventStartTime = currentEvent.startTime;
            totalDuration = currentEvent.duration;

            currentEvent.highlighted = true;

            seekBar.setMax(totalDuration);
            if (playbackMonitor == null) {
                playbackMonitor = (Monitor) findViewById(R.id.monitorLayout1);
            }

            playbackMonitor.setMaxZoom(3f);

            totalTimeText.setText(formatDuration(totalDuration));

            if (currentEvent != null) {
                eventStartTime = currentEvent.startTime;
                totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(currentEvent.duration), 0);
                playbackMonitor.setMaxZoom(3f);

                totalTimeText.setText(formatDuration(totalDuration));
                setupSeekAndButtons();
                playbackMonitor.setIsHorizontal(false);
                playbackMonitor.setMaxZoom(3f);
                playbackMonitor.mEnableDither = true;
                if (currentFrame != null) {
                    playbackMonitor.attachCamera(currentFrame);
                } else {
                    playbackMonitor.attachCamera(deviceInfo.getThumbnail());
                }
                CPPPPChannelManagement.getInstance().setPlayInterface(this);
            }

            // Rotation is re-enabled at once unless portrait was forced, in which case message 222
            // does it 300 ms later and clears pendingOrientation.
            if (!pendingOrientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if (pendingOrientation) {
                playbackHandler.sendEmptyMessageDelayed(222, 300);
            }
        }

        // The range and summary labels are rewritten whether or not the device is authorized.
        searchTimeText.setText(DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
        StringBuffer stringBufferText = buildEventSummary(eventOrigin);

        if (StringUtil.isEmpty(stringBufferText.toString())) {
            eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
        } else {
            eventCountText.setText(stringBufferText + "" + getText(R.string.ShaiXuanJieGuoGong) + eventList.size());
        }
    }

    private void selectEventAt(int position) {

        // Applies the same guards and one-second debounce as onItemClick but starts nothing; it
        // only clears the old highlight.
        if (deviceInfo == null || eventList.size() == 0 || eventList.size() < position || itemClickLocked) {
            return;
        }

        clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = clickTime;
        }

        if (selectedPosition >= 0) {  //已经有列表被选中了
            ((EventRecord) eventList.get(selectedPosition)).highlighted = false;
        }
    }

    /**
     * Collects the distinct event types in list order and names at most the first two. For types
     * A, B and C the result is A、B......; for A and B it is A、B; for A alone it is A. Origin 1
     * uses record-type names, origin 2 alarm labels, and any other origin gives an empty buffer.
     */
    public StringBuffer buildEventSummary(int eventOrign) {

        StringBuffer stringBuffer = new StringBuffer();

        List eventType = new ArrayList();

        for (int i = 0; i < eventList.size(); i++) {
            EventRecord item = (EventRecord) eventList.get(i);

            if (!eventType.contains(item.eventType)) {
                eventType.add(item.eventType);
            }
        }

        for (int i = 0; i < eventType.size() && i != 2; i++) {

            if (eventOrign == 1) {
                if (i == 1) {
                    stringBuffer.append(AlarmMessages.getRecordTypeName(this, (Integer) (eventType.get(i)), false));
                    if (eventType.size() > 2)
                        stringBuffer.append("......");
                } else if (i != 1 && eventType.size() > 1) {
                    stringBuffer.append(AlarmMessages.getRecordTypeName(this, (Integer) (eventType.get(i)), false) + "、");
                } else {
                    stringBuffer.append(AlarmMessages.getRecordTypeName(this, (Integer) (eventType.get(i)), false));
                }


            } else if (eventOrign == 2) {
                if (i == 1) {
                    stringBuffer.append(AlarmMessages.getAlarmLabel(this, (Integer) (eventType.get(i)), false));
                    if (eventType.size() > 2)
                        stringBuffer.append("......");
                } else if (i != 1 && eventType.size() > 1) {
                    stringBuffer.append(AlarmMessages.getAlarmLabel(this, (Integer) (eventType.get(i)), false) + "、");
                } else {
                    stringBuffer.append(AlarmMessages.getAlarmLabel(this, (Integer) (eventType.get(i)), false));
                }
            }
        }

        return stringBuffer;
    }

    /**
     * The remaining play-interface callbacks have empty bodies, except onFrameData.
     */
    @Override
    public void onDeviceStatus(String uid, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {

    }

    @Override
    public void onStatusFlag(String uid, int channel, boolean state) {

    }

    @Override
    public void onDeviceInfo(String uid, String text, int type, int result, int value) {

    }

    @Override
    public void onDeviceConfig(String uid, String name, String value, int value1, int value2, int value3, int value4, int value5,
                             int value6, int value7, int value8, int value9, int value10, int value11, int value12, int value13,
                             int value14, int value15, int value16, int value17, int value18, int value19, int value20,
                             int value21, int value22, int value23, int value24, int value25, int value26, int value27) {

    }

    @Override
    public void onStreamData(String uid, byte[] data, int size, int value1, int value2, int value3, int value4, int value5, int value6) {

    }

    @Override
    public void onStreamDataEx(String uid, byte[] data, int size, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {

    }

    @Override
    public void onFrameData(String uid, byte[] data, int size, int value1, int value2, int value3, int value4, AVFrame avFrame) {
        // Each frame is decoded to the picture that message 99 shows and a snapshot saves; value3 is its second.
        Bitmap picture = frameDecoder.decodeToBitmap(avFrame.isH265 ? 4 : 1, 0, false, data, null);
        // A failed decode keeps the previous picture, but message 99 is still sent, so the time
        // label and seek bar advance.
        if (picture != null) currentFrame = picture;
        Bundle b = new Bundle();
        b.putInt("timesec", value3);
        Message msg = new Message();
        msg.what = 99;
        msg.setData(b);
        playbackHandler.sendMessage(msg);
    }

    @Override
    public void onResult(int code) {

    }

    @Override
    public void onDeviceSettings(String contactId, String path, String timesec, int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8,
                              int n9, int n10, int n11, int n12, int n13, int n14, int n15, int n16, int n17, int n18, int n19, int n20,
                              int n21, int n22, int n23, int n24, int n25, int n26, byte[] data, String pushCommand, String deviceMdel,
                              String deviceName, String appName, String filePath, int flage) {

    }

    @Override
    public void onRecordData(String uid, byte[] data, int size, int value1, int value2, int value3, int value4, int value5, int value6) {

    }

    @Override
    public void onPlaybackData(String uid, byte[] data, int size) {

    }

    @Override
    public void onRecording(boolean state) {

    }

    @Override
    public void onSpeaker(boolean enable) {

    }

    @Override
    public void onMotion(boolean play) {

    }

    @Override
    public void onRecordStatus(String uid, int paramType, int result) {

    }

    /**
     * Renders eventList rows with a day header, event name, channel label and time. Row views are
     * recycled through ViewHolder tags.
     */
    private class EventAdapter extends BaseAdapter {
        private Context context;
        private List<EventRecord> items;

        public EventAdapter(Context context, List<EventRecord> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(context).inflate(R.layout.item_event_list, null);
                holder.titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_event_title);
                holder.dayText = (TextView) itemView.findViewById(R.id.tv_event_day);
                holder.weekdayText = (TextView) itemView.findViewById(R.id.tv_event_weekday);
                holder.eventNameText = (TextView) itemView.findViewById(R.id.tv_event_name);
                holder.deviceNameText = (TextView) itemView.findViewById(R.id.tv_device_name);
                holder.timeText = (TextView) itemView.findViewById(R.id.tv_event_time);
                holder.nicknameText = (TextView) itemView.findViewById(R.id.tv_event_nickname);
                holder.selectedBackground = (ImageView) itemView.findViewById(R.id.imgview_background);
                holder.downloadImage = (ImageView) itemView.findViewById(R.id.downloadfile_img);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            EventRecord item = items.get(position);
            // The record's start is in seconds, so it is multiplied by 1000 before formatting.
            String dateTime = DateTimeUtil.formatWithPattern(item.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
            String date = dateTime.substring(0, 10);
            int year = Integer.parseInt(date.substring(0, 4));
            int month = DateUtil.getMonth(date);
            int day = DateUtil.getDay(date);
            // The first row rendered for a date claims the header. "Yesterday" needs the same year
            // and month and a day exactly one less, so on the 1st of a month the previous day
            // shows its weekday name instead.
            if (!dayLabelShown.containsValue(date)) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                if (date.equals(todayDate)) {
                    holder.weekdayText.setText(getString(R.string.JinTian));
                } else if (year == todayYear && month == todayMonth && todayDay - day == 1) {
                    holder.weekdayText.setText(getString(R.string.ZuoTian));
                } else {
                    int weekday = DateUtil.getWeekday(date);
                    if (UbiaApplication.isChinese()) {
                        holder.weekdayText.setText(weekdayNamesCn[weekday - 1]);
                    } else {
                        holder.weekdayText.setText(weekdayNamesEn[weekday - 1]);
                    }
                }
                if (UbiaApplication.isChinese()) {
                    holder.dayText.setText(monthNamesCn[month] + day + getString(R.string.Ri));
                } else {
                    holder.dayText.setText(monthNamesEn[month] + day);
                }
                dayLabelShown.put(position, date);
            } else if (dayLabelShown.containsKey(position)) {
                // A re-render of the row that already owns this date's header shows it again.
                holder.titleLayout.setVisibility(View.VISIBLE);
                if (date.equals(todayDate)) {
                    holder.weekdayText.setText(getString(R.string.JinTian));
                } else if (year == todayYear && month == todayMonth && todayDay - day == 1) {
                    holder.weekdayText.setText(getString(R.string.ZuoTian));
                } else {
                    int weekday = DateUtil.getWeekday(date);
                    if (UbiaApplication.isChinese()) {
                        holder.weekdayText.setText(weekdayNamesCn[weekday - 1]);
                    } else {
                        holder.weekdayText.setText(weekdayNamesEn[weekday - 1]);
                    }
                }
                if (UbiaApplication.isChinese()) {
                    holder.dayText.setText(monthNamesCn[month] + day + getString(R.string.Ri));
                } else {
                    holder.dayText.setText(monthNamesEn[month] + day);
                }
            } else {
                // Every other row of an already-labeled date hides its header.
                holder.titleLayout.setVisibility(View.GONE);
            }
            if (item.highlighted) {
                holder.selectedBackground.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBackground.setVisibility(View.GONE);
            }
            if (eventOrigin == 1) {
                holder.eventNameText.setText(AlarmMessages.getRecordTypeName(context, item.eventType, false));
            } else if (eventOrigin == 2) {
                holder.eventNameText.setText(AlarmMessages.getAlarmLabel(context, item.eventType, false));
            }
            // Every row shows nvrConversionChannel plus one, so channel 0 reads as 1.
            holder.deviceNameText.setText("(" + getString(R.string.TongDao) + (nvrConversionChannel + 1) + ")");
            holder.nicknameText.setText("");
            holder.timeText.setText(dateTime);
            holder.downloadImage.setTag(position);
            holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer tag = (Integer) ((ImageView) view).getTag();
                }
            });
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout titleLayout;
            TextView dayText;
            TextView weekdayText;
            TextView eventNameText;
            TextView deviceNameText;
            TextView timeText;
            TextView nicknameText;
            ImageView downloadImage;
            ImageView selectedBackground;
        }
    }

}
