/*
 * Searches recorded events on NVR channels, lists them grouped by day, and plays a chosen event
 * inside the same activity with seek, pause, snapshot and full-screen controls. A screening popup
 * posts message 1001 to messageHandler, searchEvents sends the request, and each found record
 * comes back as message 793 into the shared events list that EventAdapter draws. Tapping a row
 * starts playback through CPPPPChannelManagement, whose frame, quality, audio and buffer-count
 * callbacks post to uiHandler or fill the audio queue. Rotation swaps the portrait and landscape
 * layouts, so initViews rebinds the view fields each time.
 */
package com.sylato;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.EventPlaybackFragment.EventRecord;
import com.sylato.CameraCallbacks.VideoCallback;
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
import com.sylato.widget.DeviceScreeningPopup;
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

/**
 * Registers itself as CPPPPChannelManagement's play interface in onCreate, onResume and the layout
 * rebuild paths, and clears that registration in onPause, so frame and quality callbacks stop
 * while the activity is in the background.
 */
public class EventDeviceShowUpActivity extends BaseActivity implements OnClickListener, OnItemClickListener, getCountBack, VideoCallback {
    /**
     * Device used for playback commands. It is resolved from the intent uid in onCreate, then
     * replaced on every row tap by the result of DeviceListFragment.getDeviceByUid(nvrUid).
     */
    private DeviceInfo device;
    private DeviceScreeningPopup searchPopup;
    private ImageView backButton;
    private TextView titleText;
    private ImageView filterButton;
    private EventAdapter eventAdapter;
    private EventHandler messageHandler;
    private ListView eventListView;
    private LinearLayout eventNoTipLayout, eventCountLayout;
    private ImageView cameraButton;
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * Starts as the intent uid. searchEvents overwrites it with the uid of the last in-range
     * device, and the stop, pause, resume and seek commands use it.
     */
    private String playbackUid = "";
    /**
     * eventType, searchEventList, startTime and endTime are copied from the bundle of message
     * 1001, so they hold the filter of the most recent search.
     */
    private int eventType = -1;
    private int searchEventList = -1;
    private int pendingIndex = -1;

    /**
     * Shared by reference with EventAdapter, so every add, clear or sort must be followed by
     * notifyDataSetChanged before the ListView draws again. The synchronized wrapper only guards
     * single calls, not the iteration in buildEventSummary.
     */
    public List<EventRecord> events = Collections.synchronizedList(new ArrayList<EventRecord>());
    private ProgressDialog loadingDialog;
    /**
     * True from the moment a search request is sent until the final 793 message arrives. The
     * 15-second fallback in searchEvents only fills the summary while this is still true.
     */
    private Boolean searching = false;
    /**
     * Maps a row position to the yyyy-MM-dd day whose header that row shows. It is cleared
     * whenever the list is refilled or re-sorted, so headers are reassigned on the next draw.
     */
    private Map<Integer, String> dayTitles = new HashMap();
    private EventScreeningPopup screeningPopup;
    private RelativeLayout eventListLayout;
    int lastIndex = 0;
    private int pendingSeek = 0;
    private SeekBar seekBar;
    private int totalDuration;
    private TextView nowTimeText;
    private TextView totalTimeText;
    private ProgressBar progressBar;
    private long playbackStartTime;
    private TextView eventCountText;
    private RelativeLayout liveTitleLayout;
    private RelativeLayout titleLayout;
    private FrameLayout monitorLayout;
    private ImageButton fullScreenButton;
    private ImageView pauseButton;
    private ImageView closeButton;

    private Bitmap pausedBitmap;
    private boolean itemClickLocked = false;
    private boolean firstCreate = true;
    private EventRecord currentEvent;
    /**
     * Set when a reconnect succeeds and cleared 3 s later by message 409. While it is set, further
     * reconnect reports for the device are ignored, so one reconnect restarts playback only once.
     */
    private boolean snapshotPending = false;
    /**
     * Last timesec shown in nowTimeText. Message 99 updates the clock and seek bar only when the
     * incoming second differs from it.
     */
    private long lastPlayedSec = 0L;
    /**
     * Set by quality report 7 and cleared by message 120, which is sent 5 s after each playback
     * start. While it is set, countback neither pauses nor resumes playback.
     */
    private boolean playbackEnded;
    /**
     * 1 selects the NVR commands and the getRecordTypeName labels, 2 selects the child SD-card
     * commands and getRecordTypeLabel. Any other value sends no playback, seek, pause or stop
     * command.
     */
    private int eventOrigin = -1;
    public List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    /**
     * Uid of the last in-range device seen by searchEvents. onItemClick resolves the playback
     * device from it and stopAudio addresses it.
     */
    private String nvrUid = "";

    private String todayDate;
    private int todayMonth;
    private int todayDayOfYear;
    private int currentYear;
    private ProgressBar listProgressBar;
    /**
     * Index 0 is Monday. The adapter reads entry week - 1, so DateUtil.getWeekday has to return 1
     * to 7 for the lookup to stay in range.
     */
    private String[] weekdayNamesZh = {
            "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六", "星期日"};
    private String[] weekdayNamesEn = {
            "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday", "Sunday"};
    /**
     * Indexed directly by DateUtil.getMonthIndex, so with 12 entries a valid month index is 0 to
     * 11.
     */
    private String[] monthNamesZh = {
            "1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};
    private String[] monthNamesEn = {
            "Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.",
            "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};
    private boolean portraitMode;
    /**
     * Set when the activity starts without extras. showScreeningPopup passes it to
     * setShowDeviceList.
     */
    private boolean noDevice;
    /**
     * One debounce clock shared by onItemClick and selectItem, so a rotation that calls selectItem
     * also blocks a tap within the next second.
     */
    long lastClickTime = 0;
    long clickTime = 0;
    int nvrChannel;
    int nvrConversionChannel;
    /**
     * Position of the highlighted, playing row, or -1 before any row has been played.
     * onConfigurationChanged rebuilds the portrait layout only when it is 0 or more.
     */
    int selectedIndex = -1;
    public View rootView;
    /**
     * Same value as the literal case 1111 in EventHandler, which dismisses the loading dialog and
     * shows the result count.
     */
    private final int searchResultWhat = 1111;
    private boolean frameReceived = false;

    /**
     * Plain int states compared with ==. mediaState can also become 0 when timeoutRunnable gives
     * up, a value that matches none of these.
     */
    private static class PlaybackState {
        static int PLAYING = 1;
        static int PAUSED = 2;
        static int STOPPED = 3;
    }

    @Override
    protected void onDestroy() {
        // The screening popup is dismissed before the base class tears the activity down, so its
        // window does not stay attached to a destroyed activity.
        dismissPopup(screeningPopup);
        frameDecoder.release(); // the native decoder the frames went through
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView keeps the inflated portrait tree. Later layout swaps call setContentView with a
        // resource id instead, and rootView is not updated.
        rootView = LayoutInflater.from(this).inflate(R.layout.fragment_screening_event, null);
        setContentView(rootView);
        getHelper().create();
        portraitMode = true;
        Bundle extras = getIntent().getExtras();

        // Without extras the uid is empty and noDevice is set, so the device lookup below is
        // skipped and device stays null until a row is tapped.
        if (extras != null) {
            devUid = extras.getString("dev_uid");
            nvrChannel = extras.getInt("nvrChannel", 0);
            nvrConversionChannel = extras.getInt("nvrConversionChannel", -1);
        } else {
            devUid = "";
            noDevice = true;
        }

        AppLog.logVerboseAt("test", "dev_uid= " + devUid);
        playbackUid = devUid;

        // Finds the device whose uid matches the intent uid, ignoring case. When it has
        // sub-devices and nvrChannel is above 0, the sub-device with the wanted dg is taken
        // instead. If no sub-device matches, device stays null.
        if (device == null && playbackUid != null && !StringUtil.isEmpty(playbackUid)) {
            for (DeviceInfo deviceInfo : DeviceListFragment.allDevices) {
                if (playbackUid.equalsIgnoreCase(deviceInfo.deviceUid)) {
                    List<DeviceInfo> subDevices = deviceInfo.getSubDevices();
                    if (subDevices != null && subDevices.size() > 0 && nvrChannel > 0) {
                        for (int i = 0; i < subDevices.size(); i++) {
                            // The wanted dg is nvrConversionChannel whenever it differs from
                            // nvrChannel. For example, nvrChannel 2 with nvrConversionChannel 5
                            // looks for dg 5, and 2 with 2 looks for dg 2.
                            int nvrChannels = nvrChannel;
                            if (nvrConversionChannel != nvrChannel) {
                                nvrChannels = nvrConversionChannel;
                            }
                            if (subDevices.get(i).getDg() == nvrChannels) {
                                device = subDevices.get(i);
                                break;
                            }
                        }
                    } else {
                        device = deviceInfo;
                    }
                    break;
                }
            }
        }

        CPPPPChannelManagement.getInstance().setPlayInterface(this);
        // The 500 ms delay runs after onCreate returns, so initViews below has already bound
        // titleLayout and the layouts that showSearchPopup and stopPlayback touch. Message 323
        // cancels this runnable when the screening popup is opened instead.
        uiHandler.postDelayed(initRunnable, 500);
        // The queue must exist before the AudioPlayer that is built around it. onRawData fills it
        // and startAudio and stopAudio clear it.
        audioBuffer = new PacketQueue();
        frameSync = new AudioPlayer(audioBuffer);
        AppLog.logVerboseAt("SAvEvent", "oncreate  mMediaState =" + mediaState);
        initDate();
        initViews();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            showSearchPopup();
        }
    };

    public void initDate() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // todayDate, todayMonth, todayDayOfYear and currentYear are fixed once per activity, and
        // the adapter compares every row's day against them to choose the "today" or "yesterday"
        // label.
        todayDate = sf.format(date);
        todayMonth = DateUtil.getMonthIndex(todayDate);
        todayDayOfYear = DateUtil.getDayOfYear(todayDate);
        currentYear = Integer.parseInt(todayDate.substring(0, 4)); // yyyy
    }

    private void initViews() {
        // The two branches are exclusive. Portrait binds the list, the playback controls and a new
        // EventHandler and EventAdapter. Landscape binds only the title and the playback controls,
        // so the list fields keep pointing at the views of the portrait layout that was replaced.
        if (!landscape) {
            listProgressBar = (ProgressBar) findViewById(R.id.listprogress);
            listProgressBar.setVisibility(View.GONE);
            messageHandler = new EventHandler();
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);

            eventNoTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            eventNoTipLayout.setVisibility(View.GONE);

            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.ShiJianHuiFang));

            filterButton = (ImageView) findViewById(R.id.right_image2);
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setImageResource(R.drawable.selector_screening_event);
            filterButton.setOnClickListener(this);

            cameraButton = (ImageView) findViewById(R.id.right_image);
            cameraButton.setImageResource(R.drawable.selector_live_camera_img);
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(this);
            // The camera button ends up hidden. onItemClick and refreshPlaybackView show it once a
            // playback view is on screen.
            cameraButton.setVisibility(View.GONE);

            findViewById(R.id.left_ll).setOnClickListener(this);
            eventCountLayout = ((LinearLayout) findViewById(R.id.ll_event_count));
            searchTimeText = ((TextView) findViewById(R.id.tv_event_searchtime));
            eventCountText = ((TextView) findViewById(R.id.tv_event_count));
            eventListView = ((ListView) findViewById(R.id.lstEventList));
            eventAdapter = new EventAdapter(this, this.events);
            eventListView.setAdapter(this.eventAdapter);
            titleLayout = ((RelativeLayout) findViewById(R.id.title_rel));
            eventListView.setOnItemClickListener(this);

            this.nowTimeText = ((TextView) findViewById(R.id.nowTime));
            this.totalTimeText = ((TextView) findViewById(R.id.totalTime));
            this.seekBar = ((SeekBar) findViewById(R.id.seek_bar));
            this.progressBar = ((ProgressBar) findViewById(R.id.progress));
            this.monitor = ((Monitor) findViewById(R.id.monitorLayout1));
            // totalDuration is 0 on first creation, so the seek bar starts empty. onItemClick sets
            // the real maximum from the chosen event.
            this.seekBar.setMax(this.totalDuration);
            this.pauseButton = ((ImageView) findViewById(R.id.pause));
            this.closeButton = ((ImageView) findViewById(R.id.close_palyback));
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);

            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
            eventListLayout = (RelativeLayout) findViewById(R.id.event_list_rel);
            firstCreate = false;
        }
        if (landscape) {
            portraitMode = false;
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.ShiJianHuiFang));
            findViewById(R.id.left_ll).setOnClickListener(this);
            liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
            liveTitleLayout.getBackground().mutate().setAlpha(58);
            this.progressBar = ((ProgressBar) findViewById(R.id.progress));
            this.nowTimeText = ((TextView) findViewById(R.id.nowTime));
            this.totalTimeText = ((TextView) findViewById(R.id.totalTime));
            this.seekBar = ((SeekBar) findViewById(R.id.seek_bar));
            this.monitor = ((Monitor) findViewById(R.id.monitorLayout));
            this.seekBar.setMax(this.totalDuration);
            this.pauseButton = ((ImageView) findViewById(R.id.pause));
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
        }
    }

    public void showScreeningPopup() {
        screeningPopup = new EventScreeningPopup(this, titleLayout, messageHandler, startTime, endTime, eventType, eventOrigin);
        // When the popup closes, the screen returns to sensor orientation only if a playback view
        // is showing, so the list screen stays in portrait.
        screeningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (monitorLayout.isShown()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        screeningPopup.hideSdCardOptions();
        // Portrait is locked while the popup is shown, so the drop-down is laid out against the
        // portrait title bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screeningPopup.showAsDropDown(titleLayout, 0, 0);
        // Called after showAsDropDown, so the popup is already on screen when it is told whether
        // to offer the device list.
        screeningPopup.setShowDeviceList(noDevice);
    }

    private void updateEmptyTip() {
        // Both branches hide the list spinner. The empty-tip layout is shown when events is null
        // or has no rows.
        if (events != null && events.size() > 0) {
            eventNoTipLayout.setVisibility(View.GONE);
            listProgressBar.setVisibility(View.GONE);
        } else {
            eventNoTipLayout.setVisibility(View.VISIBLE);
            listProgressBar.setVisibility(View.GONE);
        }
    }

    private void dismissPopup(PopupWindow pop) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back tears playback down before finishing, so the native stream and the audio
                // thread are stopped.
                dismissPopup(searchPopup);
                stopPlayback();
                finish();
                break;
            case R.id.right_image2:
                if (screeningPopup != null) {
                    screeningPopup.dismissPopup(screeningPopup);
                }
                // showSearchPopup stops any running playback first, so changing the filter always
                // leaves the player closed.
                showSearchPopup();
                break;
            case R.id.right_image:
                // Builds a temporary DeviceInfo from the playing event, using its uid in name and
                // its eventId as dg, and saves currentBitmap through PhotoSaver. uiHandler is
                // passed along, and its message 98 branch shows the saved-photo toast. This relies
                // on currentEvent, which is set when a row starts playback.
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.deviceUid = currentEvent.name;
                deviceInfo.setDg(currentEvent.eventId);
                if (!StringUtil.isEmpty(deviceInfo.deviceUid)) {
                    new PhotoSaver(currentBitmap, deviceInfo, this, uiHandler).saveImageToSystem();
                }
                break;
            case R.id.left_ll:
                // In landscape this only rotates back to portrait and marks restoreOrientation.
                // Leaving the screen takes a second press.
                if (landscape) {
                    landscape = false;
                    restoreOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
                stopPlayback();
                finish();
                break;
            case R.id.iv_full_screen:
                System.gc();
                // Toggles the forced orientation. onConfigurationChanged then swaps the layout,
                // and restoreOrientation makes refreshPlaybackView return to sensor mode only
                // after a delay.
                if (landscape) {
                    landscape = false;
                    restoreOrientation = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (!landscape) {
                    landscape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The playback device is re-resolved from nvrUid, the uid left by the last search, on
        // every tap. The intent device from onCreate is therefore not used for playback.
        device = DeviceListFragment.getDeviceByUid(nvrUid);
        portraitMode = false;
        // Taps are dropped on an empty list, while itemClickLocked is set, or within 1000 ms of
        // the last accepted tap. For example, a tap accepted at 5000 ms drops one at 5600 ms and
        // accepts one at 6100 ms.
        if (events.size() == 0 || events.size() < position) {
            return;
        }

        if (itemClickLocked) {
            return;
        }
        clickTime = System.currentTimeMillis();
        if ((clickTime - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = clickTime;
        }
        // The earlier row loses its highlight even when the checks below reject this tap. In that
        // case no row stays highlighted until notifyDataSetChanged redraws.
        if (selectedIndex >= 0) {
            events.get(selectedIndex).highlighted = false;
        }
        // Playback starts only for an authorized device. Otherwise the tap changes nothing apart
        // from clearing the earlier highlight.
        if (position >= 0 && device != null && device.isAuthorized) {
            eventCountLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            selectedIndex = position;
            currentEvent = events.get(position);
            playbackStartTime = currentEvent.startTime;
            totalDuration = currentEvent.duration;
            currentEvent.highlighted = true;
            seekBar.setMax(totalDuration);
            if (monitor == null) {
                monitor = (Monitor) findViewById(R.id.monitorLayout1);
            }
            monitor.setMaxZoom(3.0f);
            totalTimeText.setText(formatDuration(totalDuration));
            setupSeekBarAndButtons();
            // When a stream is already playing, the UI thread waits 100 ms before the new start
            // request is sent.
            if (mediaState == PlaybackState.PLAYING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // eventOrigin 1 starts from the device uid, the event's start second and its eventId.
            // Origin 2 uses playbackUid, nvrChannel and the device's dg.
            if (eventOrigin == 1) {
                CPPPPChannelManagement.getInstance().StartPlayBackForNvr(device.deviceUid, currentEvent.startTime, currentEvent.eventId);
            } else if (eventOrigin == 2) {
                CPPPPChannelManagement.getInstance().StartPlayBackForNvrChildSD(playbackUid, currentEvent.startTime, nvrChannel, device.getDg());
            }
            // Registering for countback here lets buffer-level reports pause and resume this
            // stream.
            CPPPPChannelManagement.getInstance().setgetCountBack(this);
            startAudio(device);
            monitor.mEnableDither = true;
            if (device != null) {
                monitor.attachCamera(device.getThumbnail());
            } else {
                monitor.attachCamera(null);
            }
            mediaState = PlaybackState.PLAYING;
            frameSync.paused = false;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, false);
            // If no start report clears timeoutRunnable within 5 s, it marks the attempt as
            // failed. Message 120 at the same time clears playbackEnded for the new stream.
            uiHandler.postDelayed(timeoutRunnable, 5000);
            updatePlayButton();
            eventAdapter.notifyDataSetChanged();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            uiHandler.sendEmptyMessageDelayed(120, 5000);
        }
    }

    private void setupViewInPortraitLayout() {

        // setContentView replaces every view, so initViews must run before any view field is
        // touched. Because landscape is already false, it takes the portrait branch and creates a
        // fresh adapter and EventHandler.
        setContentView(R.layout.fragment_screening_event);
        initViews();
        // selectItem clears the highlight on the selected row and resets the debounce clock.
        // refreshPlaybackView then sets the highlight again on the same record.
        selectItem(landscapeOffset);

        refreshPlaybackView();

        monitor.setHandle(messageHandler);
        monitor.mEnableDither = true;

        AppLog.logDebugDirectAt("f6", "setupViewInPortraitLayout===" + mediaState);

        // The pause state is reapplied to the audio player and the native stream, because the new
        // layout starts with default controls.
        if (mediaState == PlaybackState.PLAYING) {
            frameSync.paused = false;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, false);
            updatePlayButton();
        } else if (mediaState == PlaybackState.PAUSED) {
            frameSync.paused = true;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, true);
            // pausedBitmap takes the device thumbnail, so this branch relies on device being set.
            pausedBitmap = device.getThumbnail();
            updatePlayButton();
        }
    }

    private void setupViewInLandscapeLayout() {
        setContentView(R.layout.activity_play_back_landscape);
        initViews();

        // rebuildLandscapeView only acts when an event has been chosen. Without one, the landscape
        // layout shows no picture.
        rebuildLandscapeView();

        if (mediaState == PlaybackState.PLAYING) {
            frameSync.paused = false;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, false);
            updatePlayButton();
        } else if (mediaState == PlaybackState.PAUSED) {
            frameSync.paused = true;
            CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, true);
            pausedBitmap = device.getThumbnail();
            updatePlayButton();
        }
    }

    private void rebuildLandscapeView() {
        if (currentEvent != null) {
            playbackStartTime = currentEvent.startTime;
            // totalDuration goes through Packet's little-endian short conversion and back, and the
            // result becomes the seek bar maximum and the total-time text.
            totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(currentEvent.duration), 0);
            monitor.setMaxZoom(3.0f);
            totalTimeText.setText(formatDuration(totalDuration));
            setupSeekBarAndButtons();
            monitor.setIsHorizontal(true);
            // In landscape the monitor reports to uiHandler, while the portrait rebuild and
            // onResume point it at messageHandler.
            monitor.setHandle(uiHandler);
            monitor.setMaxZoom(3.0f);
            monitor.mEnableDither = true;
            // The last decoded frame is shown when one exists, so the picture does not flash back
            // to the thumbnail on rotation.
            if (currentBitmap != null) {
                monitor.attachCamera(currentBitmap);
            } else {
                monitor.attachCamera(this.device.getThumbnail());
            }
            CPPPPChannelManagement.getInstance().setPlayInterface(this);
        }
    }

    private synchronized void stopPlayback() {

        AppLog.logVerboseAt("SAvEvent", "quit = true");
        // The monitor is detached and the field cleared. onItemClick and refreshPlaybackView look
        // it up again with findViewById before the next use.
        if (monitor != null) {
            monitor.deattachCamera();
            monitor = null;
        }

        AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
        // Stop commands and audio shutdown are sent only when a start time has been recorded and a
        // device is known, so closing the screen before any playback sends nothing.
        if ((playbackStartTime != 0L) && (device != null)) {
            if ((playbackUid != null) && (playbackUid.length() > 0)) {
                if (eventOrigin == 1) {
                    CPPPPChannelManagement.getInstance().StopPlayBackForNvr(playbackUid, nvrChannel);
                } else if (eventOrigin == 2) {
                    CPPPPChannelManagement.getInstance().StopPlayBackForNvrChildSD(playbackUid, nvrChannel);
                }
            }
            stopAudio();
        }
        // All list-area layouts are hidden, including the list. Message 1001 shows the list again
        // when the next search starts.
        monitorLayout.setVisibility(View.GONE);
        eventCountLayout.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        eventNoTipLayout.setVisibility(View.GONE);
        eventListLayout.setVisibility(View.GONE);
    }

    private synchronized void stopPlaybackToList() {

        AppLog.logVerboseAt("SAvEvent", "quit = true");
        if (monitor != null) {
            monitor.deattachCamera();
            monitor = null;
        }
        AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
        if ((playbackStartTime != 0L) && (device != null)) {
            if ((playbackUid != null) && (playbackUid.length() > 0)) {
                if (eventOrigin == 1) {
                    CPPPPChannelManagement.getInstance().StopPlayBackForNvr(playbackUid, nvrChannel);
                } else if (eventOrigin == 2) {
                    CPPPPChannelManagement.getInstance().StopPlayBackForNvrChildSD(playbackUid, nvrChannel);
                }
            }
            stopAudio();
        }
        monitorLayout.setVisibility(View.GONE);
        // Unlike stopPlayback, this returns to the list and shows the result count, and locks
        // portrait because the player is gone.
        eventCountLayout.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState =" + mediaState);

        if (monitor != null) {
            monitor.setMaxZoom(3.0f);
        }

        // totalTimeText is refreshed from totalDuration, which still holds the last event's length
        // after a pause.
        this.totalTimeText.setText(formatDuration(this.totalDuration));
        getHelper().resume();
        // The picture is reattached after returning, but only when a device and a bound monitor
        // both exist.
        if ((device != null) && (monitor != null)) {
            monitor.setIsHorizontal(true);
            monitor.setHandle(messageHandler);

            monitor.setMaxZoom(3.0f);
            monitor.mEnableDither = true;
            monitor.attachCamera(device.getThumbnail());
        }

        updatePlayButton();
        CPPPPChannelManagement.getInstance().setPlayInterface(this);
        // The play interface is registered again before resuming, so frames that follow the resume
        // request have a receiver. resumePlayback sends the resume command only when playback was
        // running before onPause.
        if (mediaState == PlaybackState.PLAYING) {
            resumePlayback();
        }

        frameSync.paused = false;
        uiHandler.sendEmptyMessage(121);

        // Both listeners are set again on every resume and replace any earlier one. Search results
        // are moved onto messageHandler's thread, so the list is only changed there.
        NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {
            @Override
            public void onEventSearched(String uid, final EventRecord record, boolean end) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("end", end);
                bundle.putString("uid", uid);
                bundle.putSerializable("EventInfo", record);

                Message msg = new Message();
                msg.what = 793;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onConversionResult(String uid, boolean result) {

            }

            @Override
            public void onRecordTypeSet(boolean result) {

            }

            @Override
            public void onRecordTypeResult(int channel, int sessionChannel, boolean result) {

            }

            @Override
            public void onTimeZoneSet(boolean result) {

            }

            @Override
            public void onTimeZoneResult(int channel, int sessionChannel, int result) {

            }
        });
        SessionDispatcher.getInstance().setListener(new ConnectCallback() {
            @Override
            public void onCreateChannel(boolean result) {

            }

            @Override
            public void onExitChannel(boolean result) {

            }

            @Override
            public void onChannelReconnect(String uid, boolean result) {
                // Reports that arrive before a device has been resolved are ignored.
                if (device != null && device.deviceUid.equals(uid) && !snapshotPending) {
                    if (result) {
                        // A successful reconnect for the playing device restarts the stream
                        // through message 407 and blocks repeats for 3 s. A failed one, message
                        // 406, ends the screen.
                        snapshotPending = true;
                        uiHandler.sendEmptyMessage(407);
                        uiHandler.sendEmptyMessageDelayed(409, 3000);
                    } else {
                        uiHandler.sendEmptyMessage(406);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Audio output pauses and both channel managers drop this activity as a receiver, so no
        // frames or audio arrive while it is in the background.
        frameSync.paused = true;
        CPPPPChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        AppLog.logVerboseAt("SAvEvent", "onPause  mMediaState =" + mediaState);
        getHelper().pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        System.out.println("on stop");
        super.onStop();
    }

    public StringBuffer buildEventSummary() {
        StringBuffer sBuffer = new StringBuffer();
        // Collects the distinct event types in the order they first appear. Only the first two are
        // named, joined by "、", and "......" follows the second when there are more than two. For
        // example, types A, B, A, C give "A、B......", a single type A gives "A", and no events
        // give an empty buffer.
        List<Integer> eventList = new ArrayList<Integer>();
        for (int i = 0; i < events.size(); i++) {
            EventRecord record = events.get(i);
            boolean contain = eventList.contains(record.eventType);
            if (!contain) {
                eventList.add(record.eventType);
            }
        }
        for (int i = 0; i < eventList.size(); i++) {
            if (i == 2) {
                break;
            }
            // With exactly one type, the first entry takes this branch, so no separator follows
            // it.
            if (i == 1 || eventList.size() <= 1) {
                sBuffer.append(AlarmMessages.getRecordTypeName(EventDeviceShowUpActivity.this, eventList.get(i), false));
                if (eventList.size() > 2) {
                    sBuffer.append("......");
                }
            } else {
                sBuffer.append(AlarmMessages.getRecordTypeName(EventDeviceShowUpActivity.this, eventList.get(i), false) + "、");
            }
        }
        return sBuffer;
    }

    /**
     * 加载动画
     */
    public void showLoadingDialog() {
        // A new dialog is created on each search, and the field holds only the newest. Later
        // dismiss calls reach only that one.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Shows the searched range as MM/dd/HH:mm~MM/dd/HH:mm. It is bound only by the portrait branch
     * of initViews.
     */
    private TextView searchTimeText;

    /**
     * 发送获取事件的协议
     *
     * @param beginsec : 开始时间
     * @param endsec   : 结束时间
     */
    private void searchEvents(long beginsec, long endsec, int tag, int origin) {

        // The origin is stored before the early return, so the adapter's labels and the playback
        // commands follow the new filter even when no request is sent.
        this.eventOrigin = origin;

        // The search goes ahead when either a resolved device or a non-empty devices list exists.
        // With an empty list, the mask stays 0 and nvrUid keeps its previous value.
        if (this.device == null && devices.size() <= 0) {
            return;
        }
        // Old rows and day headers are cleared and the list is redrawn before the request, so no
        // stale results show while waiting.
        this.events.clear();
        this.dayTitles.clear();
        this.eventAdapter.notifyDataSetChanged();

        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.setTimeInMillis(beginsec);
        calEnd.setTimeInMillis(endsec);

        // beginsec and endsec are epoch milliseconds here, despite their names. These locals
        // shadow the startTime and endTime fields, and the fallback runnable below reads the
        // fields set by message 1001.
        long startTime = calStart.getTimeInMillis();
        long endTime = calEnd.getTimeInMillis();

        int channelGroup = 0;

        // one bit per NVR channel in the range 0..31
        for (int i = 0; i < devices.size(); i++) {
            // A dg outside 0 to 31 cannot fit in the int mask, so that device is skipped.
            if (devices.get(i).getDg() < 0 || devices.get(i).getDg() >= 32) {
                continue;
            }
            // For example, devices with dg 0 and 3 give 1 | 8 = 9. Because the mask is an int, dg
            // 31 sets the sign bit and the mask becomes negative.
            channelGroup |= (1 << devices.get(i).getDg()) & 0xFFFFFFFF;
            // Each in-range device overwrites nvrUid and playbackUid, so the request goes to the
            // uid of the last one.
            nvrUid = devices.get(i).deviceUid;
            playbackUid = nvrUid;
        }

        // The request carries the range in seconds, dividing the milliseconds by 1000. Results
        // return asynchronously through onEventSearched.
        CPPPPChannelManagement.getInstance().GetNvrChildEventList(
                nvrUid, tag, origin, channelGroup,
                startTime / 1000L, endTime / 1000L);
        this.showLoadingDialog();

        this.searching = true;
        // If the final 793 message has not arrived after 15 s, this still shows the range and the
        // current row count. It leaves searching set and the loading dialog as it is.
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (EventDeviceShowUpActivity.this.searching.booleanValue()) {
                    EventDeviceShowUpActivity.this.eventCountLayout.setVisibility(View.VISIBLE);
                    EventDeviceShowUpActivity.this.updateEmptyTip();
                    EventDeviceShowUpActivity.this.searchTimeText.setText(
                            DateTimeUtil.formatWithPattern(EventDeviceShowUpActivity.this.startTime, "MM/dd/HH:mm")
                                    + "~" + DateTimeUtil.formatWithPattern(EventDeviceShowUpActivity.this.endTime, "MM/dd/HH:mm"));
                    EventDeviceShowUpActivity.this.eventCountText.setText(EventDeviceShowUpActivity.this
                            .getText(R.string.ShaiXuanJieGuoGong).toString() + EventDeviceShowUpActivity.this.events.size());
                }
            }
        }, 15000L);
    }

    /**
     * Created with the default constructor on the UI thread in initViews, so it runs on the main
     * looper and safely touches views and the events list. Both screening popups and the monitor
     * post to it.
     */
    class EventHandler extends Handler {
        EventHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The screening popup replaces the initial search popup, so the pending
                // initRunnable is cancelled first.
                case 323:
                    uiHandler.removeCallbacks(initRunnable);
                    showScreeningPopup();
                    return;
                case 793:
                {
                    // Messages from onEventSearched carry "EventInfo", "end" and "uid".
                    final Bundle bundle = msg.getData();
                    final EventRecord record = (EventRecord) bundle.getSerializable("EventInfo");
                    boolean end = bundle.getBoolean("end");
                    String uid = bundle.getString("uid");
                    // Each non-final record is tagged with the device uid and appended unsorted.
                    // Only the final message, with end set, sorts the list and refreshes the
                    // summary views.
                    if (!end) {
                        if (record == null) {
                            return;
                        }
                        record.name = uid;
                        events.add(record);
                        eventAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Sorting reorders rows, so dayTitles is cleared to let headers be reassigned
                    // by position on the next draw.
                    Collections.sort(EventDeviceShowUpActivity.this.events);
                    dayTitles.clear();
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyTip();

                    searchTimeText.setText(
                            DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm")
                                    + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                    // The summary is built after sorting. When it is empty, the text is just the
                    // count label and the number.
                    StringBuffer typesBuffer = buildEventSummary();
                    if (StringUtil.isEmpty(typesBuffer.toString())) {
                        eventCountText.setText(getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
                    } else {
                        eventCountText.setText(typesBuffer + getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
                    }
                    eventAdapter.notifyDataSetChanged();


                    // The dialog is dismissed here and checked again below. searching is cleared
                    // so the 15-second fallback does nothing.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    EventDeviceShowUpActivity.this.searching = false;
                    if (events.size() == 0) {
                        ToastDialogUtil.showToast(EventDeviceShowUpActivity.this, R.string.WeiZhaoDaoRenHeJiL);
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The finished list is shown in portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
                case 1001:

                {
                    // Carries the filter chosen in a popup. Both popups are closed and the new
                    // search uses the values stored here.
                    eventListLayout.setVisibility(View.VISIBLE);
                    events.clear();
                    Bundle b = msg.getData();
                    startTime = b.getLong("startTime");
                    endTime = b.getLong("endTime");
                    eventType = b.getInt("eventType");
                    searchEventList = b.getInt("searchEventList");
                    eventOrigin = b.getInt("eventOrigin");
                    eventCountLayout.setVisibility(View.GONE);
                    eventNoTipLayout.setVisibility(View.GONE);
                    dismissPopup(screeningPopup);
                    dismissPopup(searchPopup);
                    searchEvents(startTime, endTime, eventType, eventOrigin);
                    break;
                }
                case 1111:
                {
                    // Unlike the 793 path, this keeps the empty tip visible when there are no
                    // rows, and does not touch searching.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    eventCountText.setText(getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
                   if(events.size()> 0) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        eventNoTipLayout.setVisibility(View.GONE);
                    }else {
                        eventNoTipLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2:

                {
                    // Only session channel 0 refreshes the summary. The byte payload is not read
                    // here.
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("data");
                    int channel = bundle.getInt("sessionChannel");
                    if (channel == 0) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyTip();

                        searchTimeText.setText(
                                DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm")
                                        + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                        eventCountText.setText(getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
                        eventAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // These codes all refresh the range text, the count and the list from the rows
                // received so far.
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                {
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyTip();

                    searchTimeText.setText(
                            DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm")
                                    + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
                    eventCountText.setText(getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
                    eventAdapter.notifyDataSetChanged();
                    break;
                }
                // default comes before case 0 in the source, but a switch matches labels by value,
                // so messages with what 0 still reach the branch below.
                default:
                    break;

                // msgparam values 3, 5, 6, 7 and 8 each show the R.string.LianJieShiBai toast and
                // tear playback down. Any other value is ignored.
                case 0:
                    if (msg.getData().getInt("msgparam") == 5) {
                        Toast.makeText(EventDeviceShowUpActivity.this, EventDeviceShowUpActivity.this.getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        return;
                    }
                    if (msg.getData().getInt("msgparam") == 3) {
                        Toast.makeText(EventDeviceShowUpActivity.this, EventDeviceShowUpActivity.this.getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        return;
                    }
                    if (msg.getData().getInt("msgparam") == 6) {
                        Toast.makeText(EventDeviceShowUpActivity.this, EventDeviceShowUpActivity.this.getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        return;
                    }
                    if (msg.getData().getInt("msgparam") == 7) {
                        Toast.makeText(EventDeviceShowUpActivity.this, EventDeviceShowUpActivity.this.getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        return;
                    }
                    if (msg.getData().getInt("msgparam") != 8) {
                        return;
                    }
                    Toast.makeText(EventDeviceShowUpActivity.this, EventDeviceShowUpActivity.this.getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                    stopPlayback();
                    return;

            }
        }
    }


    /**
     * Reads the activity's events list directly, so it sees every change, and uses dayTitles and
     * the today fields to decide the day headers.
     */
    private class EventAdapter extends BaseAdapter {

        private List<EventRecord> eventList;
        private Context context;

        public EventAdapter(Context context, List<EventRecord> events) {
            this.context = context;
            eventList = events;
        }

        @Override
        public int getCount() {
            return eventList.size();
        }

        @Override
        public Object getItem(int position) {
            return eventList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so each row's children are
            // looked up once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).
                        inflate(R.layout.item_event_list, null);
                holder.titleLayout = (LinearLayout) convertView.
                        findViewById(R.id.ll_event_title);
                holder.dayText = (TextView) convertView.
                        findViewById(R.id.tv_event_day);
                holder.weekdayText = (TextView) convertView.
                        findViewById(R.id.tv_event_weekday);
                holder.eventNameText = (TextView) convertView.
                        findViewById(R.id.tv_event_name);
                holder.deviceNameText = (TextView) convertView.
                        findViewById(R.id.tv_device_name);
                holder.timeText = (TextView) convertView.
                        findViewById(R.id.tv_event_time);
                holder.nicknameText = (TextView) convertView.
                        findViewById(R.id.tv_event_nickname);
                holder.backgroundImage = (ImageView) convertView.
                        findViewById(R.id.imgview_background);
                holder.downloadImage = (ImageView) convertView.
                        findViewById(R.id.downloadfile_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EventRecord event = eventList.get(position);
            // event.name holds the device uid, written by the 793 handler before the record was
            // added.
            DeviceInfo deviceInfo = event.findRecordInfo(event.name);

            // Record start times are epoch seconds and are multiplied by 1000 to format them as
            // milliseconds.
            String strTime = DateTimeUtil.formatWithPattern(event.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");

            String eventday = strTime.substring(0, 10); // yyyy-MM-dd
            String eventtime = strTime.substring(12, 19);
            int eventyear = Integer.parseInt(eventday.substring(0, 4));
            int eventmonth = DateUtil.getMonthIndex(eventday);
            int eventDayOfYear = DateUtil.getDayOfYear(eventday);

            // A row shows the day header when its day has no header yet, or when it is the row
            // already recorded for that day. The header goes to whichever position of a day is
            // drawn first after dayTitles was cleared. For example, rows 0 and 1 on one day and
            // row 2 on the next give headers on rows 0 and 2.
            if (!dayTitles.containsValue(eventday)) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                // The label is "today" for today's date and "yesterday" when year and month match
                // today's and getDayOfYear differs by exactly 1. Otherwise the weekday name is
                // shown in the app's language.
                if (eventday.equals(todayDate)) {
                    holder.weekdayText.setText(getString(R.string.JinTian));
                } else if (eventyear == currentYear && eventmonth == todayMonth
                        && todayDayOfYear - eventDayOfYear == 1) {
                    holder.weekdayText.setText(getString(R.string.ZuoTian));
                } else {
                    int week = DateUtil.getWeekday(eventday);
                    /*---汉子语系---*/
                    if (UbiaApplication.isChinese()) {
                        holder.weekdayText.setText(weekdayNamesZh[week - 1]);
                    } else {
                        holder.weekdayText.setText(weekdayNamesEn[week - 1]);
                    }
                }
                /*---汉子语系---*/
                if (UbiaApplication.isChinese()) {
                    // The month name is followed by the day of month, which DateUtil's
                    // getDayOfYear returns.
                    holder.dayText.setText(monthNamesZh[eventmonth] + eventDayOfYear + getString(R.string.Ri));
                } else {
                    holder.dayText.setText(monthNamesEn[eventmonth] + eventDayOfYear);
                }

                // Records this position as the header row for its day, so later draws of other
                // rows from that day take the hidden branch.
                dayTitles.put(position, eventday);
            } else {
                // Draws the header again for a recorded header row, so scrolling back keeps it.
                if (dayTitles.containsKey(position)) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    if (eventday.equals(todayDate)) {
                        holder.weekdayText.setText(getString(R.string.JinTian));
                    } else if (eventyear == currentYear && eventmonth == todayMonth
                            && todayDayOfYear - eventDayOfYear == 1) {
                        holder.weekdayText.setText(getString(R.string.ZuoTian));
                    } else {
                        int week = DateUtil.getWeekday(eventday);
                        /*---汉子语系---*/
                        if (UbiaApplication.isChinese()) {
                            holder.weekdayText.setText(weekdayNamesZh[week - 1]);
                        } else {
                            holder.weekdayText.setText(weekdayNamesEn[week - 1]);
                        }
                    }
                    /*---汉子语系---*/
                    if (UbiaApplication.isChinese()) {
                        holder.dayText.setText(monthNamesZh[eventmonth] + eventDayOfYear + getString(R.string.Ri));
                    } else {
                        holder.dayText.setText(monthNamesEn[eventmonth] + eventDayOfYear);
                    }
                } else {
                    // A recycled view may have shown a header before, so it must be hidden
                    // explicitly.
                    holder.titleLayout.setVisibility(View.GONE);
                }
            }
            // Marks the playing row, whose flag onItemClick and refreshPlaybackView set.
            if (event.highlighted) {
                holder.backgroundImage.setVisibility(View.VISIBLE);
            } else {
                holder.backgroundImage.setVisibility(View.GONE);
            }
            // The event label depends on the search origin. With any other origin, a recycled row
            // keeps its previous label text.
            if (eventOrigin == 1) {
                holder.eventNameText.setText(AlarmMessages.getRecordTypeName(context, event.eventType, false));
            } else if (eventOrigin == 2) {
                holder.eventNameText.setText(AlarmMessages.getRecordTypeLabel(context, event.eventType, false));
            }
            if (deviceInfo != null) {
                holder.deviceNameText.setText(deviceInfo.nickName + " (" + getString(R.string.TongDao) + event.eventId + ")");
            }

            // The nickname comes from the device list by the record's uid, independent of
            // deviceInfo above.
            DeviceInfo deviceInfo2 = DeviceListFragment.getDeviceByUid(event.name);
            String nickname = deviceInfo2.nickName;
            holder.nicknameText.setText(nickname);
            holder.timeText.setText(strTime);

            // The row position is stored on the download icon, and its click handler reads it
            // back.
            holder.downloadImage.setTag(position);

            holder.downloadImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer value = (Integer) ((ImageView) v).getTag();
                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views so getView does not call findViewById on every draw.
         */
        class ViewHolder {
            LinearLayout titleLayout;
            TextView dayText;
            TextView weekdayText;
            TextView eventNameText;
            TextView deviceNameText;
            TextView timeText;
            TextView nicknameText;
            ImageView downloadImage;
            ImageView backgroundImage;
        }
    }

    /**
     * Used after rotation to rerun the tap checks and clear the old highlight without starting a
     * new playback. It updates lastClickTime as well.
     */
    private void selectItem(int position) {
        if (device == null) {
            return;
        }
        if (events.size() == 0 || events.size() < position) {
            return;
        }

        if (itemClickLocked) {
            return;
        }
        clickTime = System.currentTimeMillis();
        if ((clickTime - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = clickTime;
        }

        if (selectedIndex >= 0) {
            events.get(selectedIndex).highlighted = false;
        }
    }

    /**
     * Runs on the main looper because it is created in a field initializer on the UI thread.
     * Frame, quality and reconnect messages end up here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An exception in any branch is printed and the message dropped. For example, a frame
            // arriving after stopPlayback has cleared monitor ends here instead of crashing.
            try {
                Bundle bundle = msg.getData();
                byte[] buf = bundle.getByteArray("data");
                if (msg.what == 120) {
                    playbackEnded = false;
                } else if (msg.what == 98) {
                    ToastDialogUtil.showToast(EventDeviceShowUpActivity.this, getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
                } else if (msg.what == 99) { // onFrameData
                    // Only timesec is read from the frame bundle. The picture is the currentBitmap
                    // decoded in onFrameData.
                    int timesec = bundle.getInt("timesec");
                    if (currentBitmap != null) {
                        monitor.receiveFrameData(currentBitmap);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    // The clock shows timesec + 1. For example, timesec 59 shows
                    // formatDuration(60) = "00:01:00" while the seek bar moves to 59.
                    if ((nowTimeText != null) && (lastPlayedSec != timesec)) {
                        String text = formatDuration(timesec + 1);
                        AppLog.logDebugAt("ddd", "  timesec =" + timesec + "ss = texttime =" + text);
                        lastPlayedSec = timesec;
                        nowTimeText.setText(text + "");

                        seekBar.setProgress(timesec);
                        // The first new second of a stream, or after a seek, hides the buffering
                        // spinner.
                        progressBar.setVisibility(View.GONE);
                        lastIndex = timesec;
                    }
                } else if (msg.what == 797) {
                    int paramType = bundle.getInt("paramType");
                    int value = bundle.getInt("result");
                    switch (paramType) {
                        case 0:
                            break;
                        case 1:  //play stop
                            AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            break;
                        // Report 6 sets PLAYING straight away and leaves timeoutRunnable pending.
                        case 6:
                            mediaState = PlaybackState.PLAYING;
                            updatePlayButton();
                            break;
                        // The first start report cancels the 5-second timeout and flips the state
                        // to PLAYING. Later reports change nothing.
                        case 16:
                            AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                            if (mediaState != PlaybackState.PLAYING) {
                                uiHandler.removeCallbacks(timeoutRunnable);
                                mediaState = PlaybackState.PLAYING;
                                updatePlayButton();
                            }
                            break;
                        // Marks the stream as finished, so countback no longer issues pause or
                        // resume commands.
                        case 7:// play end
                            AppLog.logVerboseAt("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                            playbackEnded = true;
                            break;
                    }
                } else if (msg.what == 999) {
                    // no action
                } else if (msg.what == 222) {
                    // Sent 300 ms after a portrait rebuild, so sensor orientation comes back only
                    // after the forced rotation has settled.
                    restoreOrientation = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (msg.what == 406) {
                    showShortToast(R.string.BoFangShiShiShiPinSB);
                    finish();
                } else if (msg.what == 407) {
                    // Restarts the stream at the current seek position. For example, an event
                    // starting at second 1000 with progress 45 restarts at 1045. This relies on
                    // currentEvent and device being set.
                    if (eventOrigin == 1) {
                        CPPPPChannelManagement.getInstance().StartPlayBackForNvr(device.deviceUid, currentEvent.startTime + seekBar.getProgress(), currentEvent.eventId);
                    } else if (eventOrigin == 2) {
                        CPPPPChannelManagement.getInstance().StartPlayBackForNvrChildSD(playbackUid, currentEvent.startTime + seekBar.getProgress(), nvrChannel, device.getDg());
                    }
                } else if (msg.what == 409) {
                    // Ends the 3-second window that blocks repeated reconnect handling.
                    snapshotPending = false;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // lastSeekSec stays -1 in this code, so the check passes. If the stream has not
            // reported a start within 5 s, the state becomes 0 and the
            // R.string.WuFaHuoQuYuanChengLX toast is shown.
            if (lastSeekSec < 0) {
                if (mediaState != PlaybackState.PLAYING) {
                    mediaState = 0;
                    ToastDialogUtil.showToast(EventDeviceShowUpActivity.this, R.string.WuFaHuoQuYuanChengLX);
                }
            }
            updatePlayButton();

        }
    };

    Bitmap[] frameBitmaps = new Bitmap[2];
    int frameIndex = 0;
    boolean frameReady = false;
    int[] frameCountA = new int[1];
    int[] frameCountB = new int[1];
    /**
     * Last decoded frame. It is shown by message 99, reused on rotation and saved by the camera
     * button.
     */
    Bitmap currentBitmap = null;
    private final com.sylato.vr.VideoDecoder frameDecoder = new com.sylato.vr.VideoDecoder(true);
    int frameFlag = 0;
    /**
     * Set after each seek. onFrameData drops incoming frames until one of type 1 arrives.
     */
    private boolean seeking;
    private long currentFrameTime;
    private long lastFrameTime = System.currentTimeMillis();
    /**
     * Plays the audio packets queued in audioBuffer. Its paused flag follows the pause button and
     * the activity lifecycle.
     */
    private AudioPlayer frameSync = null;
    private int lastSeekSec = -1;
    private PacketQueue audioBuffer = null;
    /**
     * Starts STOPPED. onItemClick, the pause button, quality reports and timeoutRunnable change
     * it.
     */
    private int mediaState = PlaybackState.STOPPED;
    /**
     * Rebound by initViews for each layout and cleared by stopPlayback, so code that draws must
     * check it or look it up again.
     */
    private Monitor monitor = null;
    private String devUid;
    /**
     * Tracks the orientation this screen asked for or was rotated to, and decides which branch
     * initViews binds.
     */
    private boolean landscape;
    /**
     * Set when leaving landscape. refreshPlaybackView then waits 300 ms, through message 222,
     * before allowing sensor rotation.
     */
    private boolean restoreOrientation;

    @Override
    public void onFrameData(String uid, byte[] data, int type, int size, int onlineNum, int timeSec, int frameChannel, AVFrame avFrame) {
        // The bundle carries the raw frame, but the UI message only reads timesec.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("size", size);
        bundle.putInt("timesec", timeSec);
        bundle.putInt("type", type);

        // The audio player gets every frame's second, including frames dropped below, so audio
        // timing follows the stream even while seeking.
        if (frameSync != null) {
            frameSync.setTimestamp(timeSec);
        }
        // A type 1 frame ends the seek state, so the picture resumes from the first such frame
        // after a seek.
        if (type == 1) {
            seeking = false;
        }
        if (seeking) {
            return;
        }

        currentFrameTime = System.currentTimeMillis();
        if (currentFrameTime - lastFrameTime >= 1000) {
            lastFrameTime = currentFrameTime;
        }
        // Decoding happens on the calling thread before the UI message is posted. The codec
        // argument is 4 when avFrame.isH265 is set and 1 otherwise. A failed decode keeps the
        // previous bitmap.
        Bitmap picture = frameDecoder.decodeToBitmap(avFrame.isH265 ? 4 : 1, 0, false, data, null);
        if (picture != null) currentBitmap = picture; // the picture message 99 shows and a snapshot saves
        Message message = new Message();
        message.what = 99;
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    @Override
    public void onQuality(String paramString, int paramType, int result) {
        // Quality reports are moved to uiHandler as message 797, where paramType chooses the state
        // change.
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", paramType);
        bundle.putInt("result", result);
        Message message = new Message();
        message.what = 797;
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    /**
     * Repackages timed data under message 793, but with different keys than the SnapshotCallback
     * path. "EventInfo" is absent here, so the handler's cast yields null, and reading "end" as a
     * boolean from an int entry gives false, so the handler drops the message.
     */
    @Override
    public void onTimedData(String uid, byte[] data, int dataSize, long datetime_sec,
                            int eventId, int index, int total, int visitCode) {

        Bundle b = new Bundle();
        b.putByteArray("data", data);
        b.putInt("datein_sec", (int) datetime_sec);
        b.putInt("event", eventId);
        b.putInt("filesize", index);
        b.putInt("length", total);
        b.putInt("count", dataSize);
        b.putInt("end", visitCode);
        Message msg = new Message();
        msg.what = 793;
        msg.setData(b);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onRawData(byte[] raw, int size, int codecId, long timeMillis) {
        // Audio is queued only while this activity is on top and the player is running, so
        // background or stopped playback does not grow the queue.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (!frameSync.isPlaying()) {
            return;
        }
        // Each packet is wrapped with a header holding its length, timestamp, codec and a fixed
        // marker before it is queued for the player.
        PacketHeader header = new PacketHeader();
        DataPacket packet = new DataPacket();
        header.length = (size);
        header.timestamp = (timeMillis);
        header.marker = (0x00ff00ff);
        packet.header = header;
        packet.data = raw;
        header.codec = (codecId);
        audioBuffer.enqueue(packet);
    }

    protected void startAudio(DeviceInfo deviceParam) {
        AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
        synchronized (this) {
            // The queue is cleared before the player starts, so audio from an earlier event is not
            // played. The audio thread is requested on channel 0 of the given device.
            audioBuffer.clear();
            frameSync.start();
            frameSync.setContext(this);
            CPPPPChannelManagement.getInstance().PPPPStartAudio_Thread(deviceParam.deviceUid, 0);
        }
        // Set outside the lock, after the audio thread has been requested.
        audioStarted = true;
    }

    /**
     * Null until startAudio runs. It is then true, and stopAudio sets it false.
     */
    Boolean audioStarted;

    protected void stopAudio() {
        audioStarted = false;
        synchronized (this) {
            frameSync.stop();
            audioBuffer.clear();
            // The audio thread is stopped on nvrUid and nvrChannel, whereas startAudio used the
            // device uid and channel 0.
            CPPPPChannelManagement.getInstance().PPPPStopAudioThread_Audio(nvrUid, nvrChannel);
        }
    }

    /**
     * lastCountback is the buffer count at the last pause or resume. countbackStreak counts
     * reports since then that moved past it, and both directions share one counter.
     */
    int lastCountback = 0;
    int countbackStreak = 0;

    @Override
    public void countback(int countback) {
        // Hysteresis on the reported count. Above 300 and above lastCountback, the 11th such
        // report pauses playback. Below 150 and below lastCountback, the 11th resumes it. Values
        // from 150 to 300 change nothing. For example, starting from 0, eleven reports above 300
        // pause the stream and make that value the new reference.
        if (countback > 300) {
            if (countback > lastCountback) {
                countbackStreak++;
                if (countbackStreak > 10) {
                    lastCountback = countback;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        pausePlayback();
                    }
                }
            }
        } else if (countback < 150) {
            // After a pause, lastCountback holds a value above 300, so any report below 150 counts
            // toward resuming.
            if (countback < lastCountback) {
                countbackStreak++;
                if (countbackStreak > 10) {
                    lastCountback = countback;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        resumePlayback();
                    }
                }
            }
        }
    }

    int landscapeOffset;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always switches layout. Portrait does so only when a row has been played,
        // because refreshPlaybackView reads events at selectedIndex.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.logDebugDirectAt("x2", "横屏=================");
            landscape = true;
            setupViewInLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (selectedIndex >= 0) {
                AppLog.logDebugDirectAt("x2", "竖屏xxxxxxxxxxxxxxxx");
                landscape = false;
                setupViewInPortraitLayout();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Every other key goes to the base class unchanged.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        AppLog.logDebugAt("", " *****************     onKeyDown =" + keyCode);
        // Back in landscape only rotates to portrait and consumes the key.
        if (landscape) {
            landscape = false;
            restoreOrientation = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        // Otherwise playback is torn down and the activity finishes before the key is passed on.
        restoreOrientation = true;
        if (screeningPopup != null) {
            screeningPopup.dismiss();
        }
        stopPlayback();
        finish();

        return super.onKeyDown(keyCode, event);
    }

    private void refreshPlaybackView() {
        // An authorized device is required. Otherwise the screen stays in portrait list mode,
        // although the summary below is still refreshed.
        if (device != null && device.isAuthorized) {
            eventCountLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            // selectedIndex must be a valid row here. onConfigurationChanged only comes here when
            // it is 0 or more.
            currentEvent = events.get(selectedIndex);
            playbackStartTime = currentEvent.startTime;     //录像开始时间
            totalDuration = currentEvent.duration;    //录像总时间
            currentEvent.highlighted = true;
            seekBar.setMax(totalDuration);

            if (monitor == null) {
                monitor = (Monitor) findViewById(R.id.monitorLayout1);
            }
            monitor.setMaxZoom(3.0f);
            totalTimeText.setText(formatDuration(this.totalDuration));
            if (currentEvent != null) {
                playbackStartTime = currentEvent.startTime;
                // As in rebuildLandscapeView, the length shown and the seek bar maximum come from
                // the short round trip of the duration.
                totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(currentEvent.duration), 0);
                monitor.setMaxZoom(3.0f);
                totalTimeText.setText(formatDuration(this.totalDuration));
                setupSeekBarAndButtons();
                monitor.setIsHorizontal(false);
                monitor.setMaxZoom(3.0f);
                monitor.mEnableDither = true;
                if (currentBitmap != null) {
                    monitor.attachCamera(currentBitmap);
                } else {
                    monitor.attachCamera(this.device.getThumbnail());
                }
                CPPPPChannelManagement.getInstance().setPlayInterface(this);
            }
            // Sensor rotation is allowed at once unless the user just left landscape. In that case
            // message 222 allows it 300 ms later.
            if (!restoreOrientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if (restoreOrientation) {
                uiHandler.sendEmptyMessageDelayed(222, 300);
            }
        } else {
            // Without a playable device the screen is held in portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The range and summary are rebuilt because the new layout's text views start empty.
        searchTimeText.setText(
                DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm")
                        + "~" + DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
        StringBuffer typesBuffer = buildEventSummary();
        if (StringUtil.isEmpty(typesBuffer.toString())) {
            eventCountText.setText(getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
        } else {
            eventCountText.setText(typesBuffer + getText(R.string.ShaiXuanJieGuoGong).toString() + events.size());
        }
    }

    private void setupSeekBarAndButtons() {
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setMax(totalDuration);
        // Listeners are set again for each layout, because the controls are new views after every
        // swap.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                int max = seekBar.getMax();
                progressBar.setVisibility(View.VISIBLE);
                if (eventOrigin == 1) {
                    // Origin 1 sends the start second, the offset, the eventId and the offset as a
                    // whole percent of the length. For example, progress 30 of 120 gives 25.
                    CPPPPChannelManagement.getInstance().SeekPlayBackForNvr(playbackUid, playbackStartTime, progress, currentEvent.eventId, (int) ((float) progress / max * 100.0f));
                } else if (eventOrigin == 2) {
                    // Origin 2 sends the absolute target second and the offset. For example, start
                    // 1000 with progress 30 targets 1030.
                    CPPPPChannelManagement.getInstance().SeekPlayBack(playbackUid, playbackStartTime + progress, (long) progress, nvrChannel);
                }
                // Buffered audio is dropped and seeking set, so neither old sound nor old frames
                // play after the jump.
                frameSync.clearBuffer();
                audioBuffer.clear();
                seeking = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // The button toggles only between PLAYING and PAUSED, pausing both the audio player and
        // the native stream. In any other state a click only redraws the icon.
        pauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaState == PlaybackState.PLAYING) {
                    mediaState = PlaybackState.PAUSED;
                    frameSync.paused = true;
                    CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, true);
                } else if (mediaState == PlaybackState.PAUSED) {
                    mediaState = PlaybackState.PLAYING;
                    frameSync.paused = false;
                    CPPPPChannelManagement.getInstance().setStopPlaybacking(playbackUid, false);
                }
                updatePlayButton();
            }
        });

        // Closing returns to the result list instead of leaving the screen.
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stopPlaybackToList();
            }
        });
    }

    /**
     * The pause icon shows only while PLAYING. Every other state, including 0, shows the play
     * icon.
     */
    private void updatePlayButton() {
        if (mediaState == PlaybackState.PLAYING) {
            pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_pause);
        } else {
            pauseButton.setBackgroundResource(R.drawable.timeline_video_btn_play);
        }
    }

    private void showSearchPopup() {
        // Playback is stopped before the filter opens, so a new search never runs beside a live
        // stream.
        stopPlayback();
        // The popup is created once and reused. The startTime and endTime passed at creation are
        // the values it keeps.
        if (searchPopup == null) {
            searchPopup = new DeviceScreeningPopup(this, titleLayout, messageHandler, startTime, endTime);
            searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (monitorLayout.isShown()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            });
        }
        cameraButton.setVisibility(View.GONE);
        // Portrait is locked while the popup is open. Its dismiss listener allows rotation again
        // only when a playback view is showing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        searchPopup.showAsDropDown(titleLayout, 0, 0);
    }

    /**
     * Resumes the current stream by origin, using the recorded start second. Any origin other than
     * 1 or 2 sends nothing.
     */
    private void resumePlayback() {
        if (eventOrigin == 1) {
            CPPPPChannelManagement.getInstance().ResumePlayBackForNvr(playbackUid, playbackStartTime, nvrChannel);
        } else if (eventOrigin == 2) {
            CPPPPChannelManagement.getInstance().PauseResumePlayBack(playbackUid, playbackStartTime, nvrChannel);
        }
    }

    /**
     * Pauses the current stream by origin. countback calls it when the buffer count keeps rising.
     */
    private void pausePlayback() {
        if (eventOrigin == 1) {
            CPPPPChannelManagement.getInstance().PausePlayBackForNvr(playbackUid, playbackStartTime, nvrChannel);
        } else if (eventOrigin == 2) {
            CPPPPChannelManagement.getInstance().PausePlayPlayBack(playbackUid, playbackStartTime, nvrChannel);
        }
    }

    /**
     * Formats seconds as HH:mm:ss. For example, 125 gives minute 2 and "00:02:05", while 3725
     * gives hour 1, minute 2, second 3725 - 3600 - 120 = 5 and "01:02:05". Zero or negative input
     * gives "00:00:00".
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        } else {
            int hour = 0, minute = seconds / 60;
            if (minute < 60) {
                seconds = seconds % 60;
                return "00:" + twoDigits(minute) + ":" + twoDigits(seconds);
            } else {
                hour = minute / 60;
                // 100 hours or more, meaning 360000 seconds and up, does not fit two digits and is
                // shown as "00:00:00".
                if (hour > 99) {
                    return "00:00:00";
                } else {
                    minute = minute % 60;
                    seconds = seconds - hour * 3600 - minute * 60;
                    return twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(seconds);
                }
            }
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07". Other values, including negatives such as
     * -3, are printed as they are.
     */
    public static String twoDigits(int i) {
        if ((i >= 0) && (i < 10)) {
            return "0" + Integer.toString(i);
        } else {
            return i + "";
        }
    }

    /**
     * The callbacks from here to the end of the class have empty bodies, so their notifications do
     * not change this screen.
     */
    @Override
    public void TimeTickback(int tick) {

    }

    @Override
    public void onDeviceStatus(String uid, int status, int battery, int signal, int cameraStatus, int doorbellStatus, int charging, int orientation) {

    }

    @Override
    public void onStatusFlag(String uid, int flag, boolean enabled) {

    }

    @Override
    public void onDeviceInfo(String uid, String firmware, int firmwareSubversion, int totalChannels, int deviceId) {

    }

    @Override
    public void onDeviceConfig(String uid, String name, String model, int alarm, int snapshotInterval, int devicePort, int language, int recordMode, int resolution, int volume, int autoRecord, int videoMode, int micMute, int tempF, int tempC, int humidity, int led, int imageFlip, int motion, int ptz, int reserved26, int channel, int powerFreq, int product, int dayNight, int wifiSpeed, int wifiChannel, int wifiScan, int reserved1, int reserved2) {

    }

    @Override
    public void onStreamData(String uid, byte[] data, int size, int type, int width, int height, int keyFrame, int pts, int reserved) {

    }

    @Override
    public void onStreamDataEx(String uid, byte[] data, int size, int type, int width, int height, int fps, int keyFrame, int pts, int reserved) {

    }

    @Override
    public void onResult(int result) {

    }

    @Override
    public void onDeviceSettings(String uid, String firmware, String model, int value0, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int resolution, int value19, int value20, int value21, int value22, int value23, int value24, int value25, byte[] params, String wifi, String ip, String gateway, String netmask, String dns, int status) {

    }

    @Override
    public void onRecordData(String uid, byte[] data, int size, int type, int width, int height, int keyFrame, int pts, int reserved) {

    }

    /**
     * In this class the played picture comes from onFrameData, and this callback's data is
     * discarded.
     */
    @Override
    public void onPlaybackData(String uid, byte[] data, int type) {

    }

    @Override
    public void onRecording(boolean recording) {

    }

    @Override
    public void onMotion(boolean motion) {

    }

    @Override
    public void onSpeaker(boolean enabled) {

    }

    @Override
    public void onRecordStatus(String uid, int status, int error) {

    }
}
