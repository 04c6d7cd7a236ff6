/*
 * Lists a camera's recorded events for a chosen time window, shows a thumbnail for each, and
 * fetches the chosen event's file from the device, opening a file already at the local .mp4 path
 * in MPlayerActivity2 instead. The filter popup posts message 1001 to EventHandler, which resolves
 * the device, starts the WanStreamHelper link and asks CPPPPIPCChannelManagement for the list;
 * records return through onTimedData as message 793 and collect in synchronizedEvents, the same
 * list EventAdapter draws. Thumbnail frames and file chunks arrive in onTcpResponse, split by
 * stream id, and are saved through PhotoSaver and FileUtil, with UI work posted to the main
 * thread. Playback callbacks (onFrameData, onRawData, onQuality, countback) feed the GL view, the
 * audio queue, the seek bar and buffer-based pause and resume through uiHandler. Orientation
 * changes swap between a portrait and a landscape layout and rebind the view fields through
 * initViews.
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
import android.util.Log;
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

import com.baidu.push.StreamSocketCallback;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.TCPsLanTcpResponseMsgHead;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.CameraCallbacks.VideoCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.FileUtil;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WanStreamHelper;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ScreeningPopup;
import com.sylato.MPlayerActivity2;
import com.velbevo.ysee.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 回放界面
 */
public class PIctureDownLoadShowUpActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, StreamSocketCallback, getCountBack, VideoCallback {

    /**
     * Handler for filter results (1001), event records (793) and connection results (0); it is
     * created in the portrait branch of initViews, so each rebuild of the portrait layout replaces
     * it.
     */
    private EventHandler eventHandler;
    /**
     * Length of the selected event, read from its record; formatTime treats it as seconds, and it
     * is the seek bar maximum, so it is 0 until an event is picked.
     */
    private int totalDuration;
    private SeekBar seekBar;
    private TextView nowTimeView;
    private TextView totalTimeView;
    private ProgressBar progressBar;
    private ProgressBar listProgress;
    private LinearLayout eventCountLayout;
    private TextView searchTimeView;
    private TextView eventCountView;
    private LinearLayout noEventLayout;
    private ImageView liveCameraButton;
    private ImageView screeningButton;
    private ScreeningPopup screeningPopup;
    private ListView eventListView;
    private FrameLayout monitorLayout;
    private ImageView pauseButton;
    private ImageView closeButton;
    private ImageButton fullScreenButton;
    private Bitmap pausedBitmap;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout titleLayout;

    /**
     * Delay in milliseconds for queryEvents' fallback, which shows the result count if the list is
     * still loading 15 s after the request.
     */
    private static final int EVENT_QUERY_TIMEOUT = 15000;

    private EventPlaybackFragment.EventRecord selectedEvent;
    /**
     * Index of the highlighted row in synchronizedEvents, -1 while nothing is selected;
     * onConfigurationChanged rebuilds the portrait layout only when it is 0 or more, and
     * restorePlayback reads the list at this index.
     */
    int selectedIndex = -1;
    /**
     * Start second of the selected event; 0 means nothing was started, so stopPlayback skips the
     * device stop. It is also the base for seek targets and the name passed to FileUtil in
     * onDestroy.
     */
    private long playbackStart;
    /**
     * True while the landscape layout is shown; it picks the initViews branch and makes back and
     * the close button return to portrait instead of leaving.
     */
    private boolean fullscreen;
    /**
     * Set when the code forces portrait; restorePlayback then waits for message 222 before
     * switching back to sensor orientation.
     */
    private boolean orientationChanging;
    private boolean showTitle;

    private DeviceInfo device;
    public View rootView;
    private EventAdapter eventAdapter;
    private boolean decoderReady;
    private boolean playbackEnded;
    /**
     * The same list object is handed to EventAdapter, so clearing or adding here changes the rows
     * directly and must be followed by notifyDataSetChanged.
     */
    public List synchronizedEvents = Collections.synchronizedList(new ArrayList());
    /**
     * True from queryEvents until a 793 message with a non-positive time arrives; the 15 s
     * fallback only updates the views while it is still true.
     */
    private Boolean loadingEvents = false;
    /**
     * Maps a row position to the day string of the row that carries that day's header; queryEvents
     * clears it together with the list.
     */
    private Map<Integer, String> dateHeaders = new HashMap();

    /**
     * Filter window in milliseconds, taken from message 1001; queryEvents divides both by 1000
     * before sending them.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * The uid used for device calls; it equals devUid unless the activity was opened without
     * extras, in which case message 1001 takes it from the popup.
     */
    private String deviceUid = "";
    private String devUid;
    private int eventType = -1;
    private int channel = -1;
    /**
     * Chooses decoder mode 4 when true and 1 when false; updateGlView sets it from the device and
     * onFrameData overwrites it on every frame.
     */
    private boolean isH265;
    private ProgressDialog loadingDialog;

    /**
     * When true, onItemClick and selectItem ignore taps.
     */
    private boolean busy = false;
    private int unusedTotal = 0;

    /**
     * Link used for file requests (mode 0) and thumbnail requests (mode 1); startDownloader and
     * onSocketFailed replace it with WanStreamHelper.getInstance.
     */
    WanStreamHelper downloader;

    // 解码view
    private GLView glView = null;
    Boolean quitting;

    /**
     * Position passed to selectItem when the portrait layout is rebuilt.
     */
    int pendingPosition;
    /**
     * playController plays audio packets taken from the audioPlayer queue; onRawData fills the
     * queue, and seeking and stopAudio empty it.
     */
    private AudioPlayer playController = null;
    private PacketQueue audioPlayer = null;
    /**
     * Last second shown by message 99.
     */
    int currentSecond = 0;

    Bitmap[] frameBitmaps = new Bitmap[2];
    boolean frameCaptured = false;
    int[] frameWidth = new int[1];
    int[] frameHeight = new int[1];
    Bitmap lastBitmap = null;
    int frameCount = 0;

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away, and the decoder is released and
        // cleared so nothing keeps it.
        dismissPopup(screeningPopup);
        if(decoder != null) {
            decoder.release();
            decoder = null;
        }
        FileUtil.finishDownloadFile(null, devUid, "" + playbackStart); // a download left unfinished (its link stopped with the screen) is closed and its part dropped
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(
                R.layout.fragment_screening_event, null);
        setContentView(rootView);
        showTitle = true;
        // Without extras the activity has no fixed device: devUid is empty and useUidFromEvent
        // lets the filter popup offer a device list and message 1001 take its uid.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            devUid = bundle.getString("dev_uid");
        } else {
            devUid = "";
            this.useUidFromEvent = true;
        }
        AppLog.logVerboseAt("test", "dev_uid= " + devUid);
        deviceUid = devUid;
        // Looks up the device whose uid matches, ignoring case, and takes its deviceType as the
        // channel.
        if (device == null && deviceUid != null && !StringUtil.isEmpty(deviceUid)) {
            Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices.iterator();
            while (iterator.hasNext()) {
                device = iterator.next();
                if (deviceUid.equalsIgnoreCase(device.deviceUid)) {
                    channel = device.deviceType;
                    break;
                }
            }
        }

        // Registers for frame, audio and status callbacks; onResume registers again and onPause
        // clears it.
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);

        // The filter popup opens by itself 500 ms after creation; tapping the filter button first
        // cancels this task.
        uiHandler.postDelayed(showPopupTask, 500L);
        // The queue is built first because the player is constructed around it.
        audioPlayer = new PacketQueue();
        playController = new AudioPlayer(audioPlayer);
        AppLog.logVerboseAt("SAvEvent", "oncreate  mMediaState =" + mediaState);
        initViews();
        // Portrait is locked until an event is picked; onItemClick then allows the sensor to
        // rotate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * True when the activity was started without extras; it shows the device list in the popup and
     * makes message 1001 read the uid from the popup's bundle.
     */
    private boolean useUidFromEvent;

    /**
     * Binds view fields for whichever layout is current: the portrait branch binds the list,
     * filter and playback controls and creates a new EventHandler and EventAdapter, while the
     * landscape branch rebinds only the title and playback controls, leaving list fields pointing
     * at the portrait views.
     */
    private void initViews() {
        if (!fullscreen) {
            listProgress = (ProgressBar) findViewById(R.id.listprogress);
            listProgress.setVisibility(View.GONE);
            eventHandler = new EventHandler();
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            noEventLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            noEventLayout.setVisibility(View.GONE);
            titleView = (TextView) findViewById(R.id.title);
            titleView.setText(getResources().getString(R.string.ShiJianHuiFang));

            screeningButton = (ImageView) findViewById(R.id.right_image2);
            screeningButton.setVisibility(View.VISIBLE);
            screeningButton
                    .setImageResource(R.drawable.selector_screening_event);
            screeningButton.setOnClickListener(this);

            liveCameraButton = (ImageView) findViewById(R.id.right_image);
            liveCameraButton.setImageResource(R.drawable.selector_live_camera_img);
            liveCameraButton.setVisibility(View.VISIBLE);
            liveCameraButton.setOnClickListener(this);
            // The live camera button is made visible and then hidden, so it ends up gone here;
            // restorePlayback shows it again.
            liveCameraButton.setVisibility(View.GONE);

            findViewById(R.id.left_ll).setOnClickListener(this);

            eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
            searchTimeView = (TextView) findViewById(R.id.tv_event_searchtime);
            eventCountView = (TextView) findViewById(R.id.tv_event_count);
            eventListView = (ListView) findViewById(R.id.lstEventList);
            // The adapter gets the shared list, not a copy of it.
            eventAdapter = new EventAdapter(this, this.synchronizedEvents);
            eventListView.setAdapter(eventAdapter);
            eventListView.setOnItemClickListener(this);

            nowTimeView = (TextView) findViewById(R.id.nowTime);
            totalTimeView = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            progressBar = (ProgressBar) findViewById(R.id.progress);

            // Set from totalDuration, which is 0 before any event is chosen.
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);
            closeButton = (ImageView) findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);

            firstCreate = false;
        }

        if (fullscreen) {
            showTitle = false;

            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            titleView = (TextView) findViewById(R.id.title);
            titleView.setText(getResources().getString(R.string.ShiJianHuiFang));
            findViewById(R.id.left_ll).setOnClickListener(this);
            titleLayout = (RelativeLayout) findViewById(R.id.live_title);
            // Alpha 58 out of 255 leaves the title bar mostly transparent over the video in
            // landscape.
            titleLayout.getBackground().mutate().setAlpha(58);

            progressBar = (ProgressBar) findViewById(R.id.progress);
            nowTimeView = (TextView) findViewById(R.id.nowTime);
            totalTimeView = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
        }
    }

    private boolean firstCreate = true;

    /**
     * The popup is given eventHandler, so its filter choice arrives as message 1001; it needs
     * screeningButton, which only the portrait branch of initViews binds.
     */
    public void showPopup() {
        screeningPopup = new ScreeningPopup(this, screeningButton,
                eventHandler, startTime, endTime);
        screeningPopup.showAsDropDown((View) screeningButton, 0, 0);
        screeningPopup
                .setDeviceListVisible(useUidFromEvent);
    }

    /**
     * The list spinner is hidden in both cases; only the no-event tip depends on whether any
     * record is present.
     */
    private void updateEmptyView() {
        if ((synchronizedEvents != null) && (synchronizedEvents.size() > 0)) {
            noEventLayout.setVisibility(View.GONE);
            listProgress.setVisibility(View.GONE);
        } else {
            noEventLayout.setVisibility(View.VISIBLE);
            listProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call with null or with a popup that is already closed.
     */
    private void dismissPopup(PopupWindow popup) {
        if ((popup != null) && (popup.isShowing()))
            popup.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_image2:
                // Cancels the pending auto-open so the popup is not created a second time.
                this.uiHandler.removeCallbacks(this.showPopupTask);
                showPopup();
                break;
            case R.id.left_ll:
                // From landscape, back only returns to portrait; from portrait it stops playback
                // and closes the screen.
                if (fullscreen) {
                    fullscreen = false;
                    orientationChanging = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                } else {
                    stopPlayback();
                    finish();
                }
                break;
            case R.id.iv_full_screen:
                System.gc();
                // Toggles between landscape and portrait; onConfigurationChanged then swaps the
                // layout.
                if (fullscreen) {
                    fullscreen = false;
                    orientationChanging = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (!fullscreen) {
                    fullscreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.right_image:
                // Saves lastBitmap as a photo for the current device.
                PhotoSaver ps = new PhotoSaver(lastBitmap, device, this, this.uiHandler);
                ps.saveImageToSystem();

                break;
            default:
                break;
        }

    }

    /**
     * Handles two kinds of device response: stream 7 with command 0x10011 is decoded as one frame
     * and saved as an image keyed by timestamp, and stream 6 with command 0x1000D is written into
     * the open download file. UI updates are posted with runOnUiThread.
     */
    @Override
    public void onTcpResponse(String uid, TCPsLanTcpResponseMsgHead head) {
        if (head.udataLen > 0 && head.cstreamId == 7 && head.enResponseCmd == 0x10011) {
            // The decoder is created here with reset() if none exists, and decoderReady is set so
            // playDecodedFrame reuses it instead of replacing it.
            if(decoder == null) {
                decoder = new VideoDecoder();
                if (decoder != null) {
                    decoder.reset();
                    Log.e("TESTDECODE",
                            "LiveviewGLW create SurfaceDecoder for playback");
                }
                decoderReady = true;
            }
            if(decoder != null)
            try {
                // A byte at index 4 equal to 64 selects decoder mode 4; any other value selects
                // mode 1.
                boolean  isH265=head.frmData[4] !=71&&head.frmData[4]==64;
                AppLog.logDebugSimple("截图成功@！！avFrame.getTimeStamp()："
                        + head.ulltimestamp);
                // The frame is decoded into a new bitmap, since no bitmap is passed in for reuse.
                Bitmap status = decoder.decodeToBitmap(isH265 ? 4 : 1, 0,
                        true, head.frmData, (Bitmap) null);
                PhotoSaver photoSaver = new PhotoSaver(status, null, null, null);
                // The timestamp is narrowed to int to serve as the saved image's index.
                photoSaver.saveDoorBellPhotoWithIndex(devUid,
                        (int) (head.ulltimestamp));
                // Refreshing the adapter makes each row check again for its thumbnail file.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventAdapter != null)
                            eventAdapter.notifyDataSetChanged();
                    }
                });
                // The bitmap is recycled after saving; a null result from the decoder is skipped.
                if(status != null)
                status.recycle();

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // File chunks are only accepted while FileUtil reports a download in progress with its
        // file open, which onItemClick sets up.
        if (head.udataLen > 0 && head.cstreamId == 6 && head.enResponseCmd == 0x1000D
                && FileUtil.isDownloading && FileUtil.isFileOpen) {
            // End flag 2 closes the file, passing the last payload to finishDownloadFile; the log
            // shows its first 16 bytes in hex.
            if (head.cendFlag == 2) {
                AppLog.logVerboseAt("SAvEvent", FileUtil.finishDownloadFile(head.frmData, devUid, "" + head.ulltimestamp)
                        + " =saveTrue  MD5 =" + StringUtil.toHexString(head.frmData, 16));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The save dialog exists only after a download showed it; refreshing the
                        // list hides a row's download icon once its .mp4 exists.
                        if (saveDialog != null) {
                            saveDialog.dismiss();
                            eventAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            // End flags 0 and 1 append the payload to the file and update the progress text.
            if (head.cendFlag == 1 || head.cendFlag == 0) {
                FileUtil.writeDownloadData(head.frmData);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is packet sequence over total, times 100: packet 30 of 120
                        // gives 25 and the dialog shows "25 %"; the division is done in float, so
                        // a zero total does not throw.
                        float persent = (head.upacketSeq / (float) head.uframeSequence) * 100f;
                        showSaveDialog(PIctureDownLoadShowUpActivity.this.getString(R.string.ZhengZaiXiaZai) + (int) persent + " %");
                    }
                });

            }
        }
    }

    /**
     * Reconnects by fetching the link again and restarting it with the stored credentials; device
     * must already be set.
     */
    @Override
    public void onSocketFailed(String uid) {
        downloader = WanStreamHelper.getInstance(this,
                device.getIpAddressSafe(), this);
        downloader.startWork(device.username, device.password);
    }

    private boolean busyFlag = false;

    /**
     * Second last shown by message 99, so the label and seek bar only change when the second
     * changes.
     */
    private long lastShownSecond = 0;
    /**
     * Debounce times shared by onItemClick and selectItem.
     */
    long lastClickTime = 0, clickTime = 0;

    /**
     * Picks an event: opens a local copy if one exists, otherwise sets up the playback views and
     * asks the device for the file while a progress dialog shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (device != null) {
            // A toast warns when bleTimeout is not 2, but the tap is still handled.
            if (device.bleTimeout != 2) {
                showShortToast(R.string.DangQianSheBeiBuZaiX);
            }
        }

        showTitle = false;
        // Taps are ignored while the list is empty, when the position is past the end, or while
        // busy is set.
        if ((synchronizedEvents.size() == 0)
                || (synchronizedEvents.size() < position) || (busy)) {
            return;
        }
        clickTime = System.currentTimeMillis();
        // A tap less than 1000 ms after the last accepted one is dropped, e.g. taps at 0 ms and
        // 800 ms keep only the first.
        if ((clickTime - lastClickTime) < 1000)
            return;
        lastClickTime = clickTime;

        // 关闭上一个选中
        if (selectedIndex >= 0) {
            ((EventPlaybackFragment.EventRecord) this.synchronizedEvents
                    .get(selectedIndex)).highlighted = false;
        }
        // These checks run after the previous highlight is cleared, so a tap rejected here still
        // leaves no row highlighted.
        if ((position < 0) || (device == null) || (!device.isAuthorized))
            return;

        eventCountLayout.setVisibility(View.GONE);
        monitorLayout.setVisibility(View.GONE);
        liveCameraButton.setVisibility(View.GONE);
        this.selectedIndex = position;
        this.selectedEvent = ((EventPlaybackFragment.EventRecord) this.synchronizedEvents
                .get(position));

        // Same path EventAdapter checks to hide the download icon.
        File videoFile = new File(UbiaApplication.doorBellImagePath + devUid + "/" + this.selectedEvent.startTime + ".mp4");
        if (videoFile.exists()) {
            Intent intent = new Intent(this, MPlayerActivity2.class);
            intent.putExtra("dev_uid", devUid);
            intent.putExtra("filePath", videoFile.getAbsolutePath());
            // Record times are seconds; Date needs milliseconds.
            intent.putExtra("fileDate", new Date(this.selectedEvent.startTime * 1000L));
            startActivity(intent);
            return;
        }

        // No local copy: the selected record sets the start, duration, seek range and total time
        // label.
        this.playbackStart = this.selectedEvent.startTime;
        this.totalDuration = this.selectedEvent.duration;
        this.selectedEvent.highlighted = true;
        this.seekBar.setMax(this.totalDuration);
        this.totalTimeView.setText(formatTime(this.totalDuration));
        updateGlView();
        setupPlaybackControls();
        // If a previous playback was still marked playing, the UI thread waits 100 ms before the
        // new request.
        if (mediaState == PlayState.PLAYING) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        EventPlaybackFragment.EventRecord event = selectedEvent;
        // A new file is created only when no download is running and no file is open; otherwise
        // the request below is still sent.
        if (!FileUtil.isDownloading && !FileUtil.isFileOpen) {
            FileUtil.createDownloadFile(devUid, event.startTime
                    + ".mp4");
            showSaveDialog(getString(R.string.BiMianXiaZaiYiChangQWZXZWCQGBCX));
        }
        // Mode 0 asks for the event file; getView uses mode 1 for thumbnails.
        downloader.startLoadFile(0, event.startTime, 0,
                event.fileSize, event.length);

        mediaState = PlayState.PLAYING;
        playController.paused = false;
        CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(deviceUid,
                false);
        // After 5 s timeoutTask shows an error if playback was not confirmed.
        uiHandler.postDelayed(timeoutTask, 5000L);
        updatePlayButton();
        eventAdapter.notifyDataSetChanged();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Message 120 clears playbackEnded 5 s after the request.
        uiHandler.sendEmptyMessageDelayed(120, 5000L);

    }

    /**
     * Synchronized so a stop from the back key, the close button and connection errors do not run
     * at once.
     */
    private synchronized void stopPlayback() {
        AppLog.logVerboseAt("SAvEvent", "quit = true");
        // playbackStart 0 means nothing was started, so audio and device playback are left alone.
        if (playbackStart != 0) {
            this.stopAudio();
            CPPPPIPCChannelManagement.getInstance().StopPlayBack(deviceUid,
                    this.playbackStart);
        }

        // Releasing and clearing glView makes the next updateGlView look the view up again.
        if (glView != null) {
            glView.release();
            glView = null;
        }
        AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
        monitorLayout.setVisibility(View.GONE);
        eventCountLayout.setVisibility(View.VISIBLE);
        liveCameraButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState ="
                + this.mediaState);

        // The label is refreshed from totalDuration, which may have changed while the screen was
        // away.
        this.totalTimeView.setText(formatTime(totalDuration));

        // The downloader is fetched and started on every resume once the device is known, because
        // onStop stops it.
        if (device != null) {
            startDownloader();
        }
        updatePlayButton();
        // The weak reference is read at once, so the listener passed is this activity itself.
        if (CPPPPIPCChannelManagement.getInstance() != null) {
            WeakReference<VideoCallback> ref
                    = new WeakReference<VideoCallback>(this);

            VideoCallback lissss = ref.get();
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(lissss);
        }
        // A playback marked playing is resumed on the device after returning.
        if (this.mediaState == PlayState.PLAYING) {
            resumePlayback();

        }
        playController.paused = false;
        // No branch of uiHandler handles 121, so it only reaches the default handler.
        uiHandler.sendEmptyMessage(121);
    }

    @Override
    protected void onPause() {
        // Audio output is paused first, then both play-interface registrations are dropped so
        // callbacks stop reaching this activity.
        playController.paused = true;
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        AppLog.logVerboseAt("SAvEvent", "onPause  mMediaState ="
                + this.mediaState);
        super.onPause();
    }

    /** Fetches the device's file link and starts it. */
    private void startDownloader() {
        downloader = WanStreamHelper.getInstance(this, device.getIpAddressSafe(), this);
        downloader.startWork(device.username, device.password);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the downloader, if one was started.
        if (downloader != null)
            downloader.stopWork();
    }

    /**
     * Builds a new spinner dialog on each call; only the latest one is kept for message 793 to
     * dismiss.
     */
    public void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao)
                .toString());

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Clears the list, asks the device for events between the two times (milliseconds), shows a
     * spinner and posts a 15 s fallback; results arrive as 793 messages. Nothing happens when no
     * device is set.
     */
    private void queryEvents(long startTime, long endTime, int eventType) {
        if (device == null)
            return;
        // List and header map are cleared together, so old rows and old day headers do not mix
        // with the new result.
        this.synchronizedEvents.clear();
        this.dateHeaders.clear();
        eventAdapter.notifyDataSetChanged();

        // Setting and reading the calendars returns the same millisecond values.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);

        long tmpStartTime = startCalendar.getTimeInMillis();
        long tmpEndTime = endCalendar.getTimeInMillis();

        // Milliseconds are truncated to whole seconds and cast to int, e.g. 1234567 ms becomes
        // 1234.
        CPPPPIPCChannelManagement.getInstance().GetPictureJPGEventList(deviceUid,
                (int) (tmpStartTime / 1000L), (int) (tmpEndTime / 1000L),
                eventType);

        showLoadingDialog();
        loadingEvents = true;
        // If the final 793 message has not arrived after 15 s, the views are shown with whatever
        // records arrived so far.
        eventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (loadingEvents) {
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyView();
                    searchTimeView.setText(DateTimeUtil.formatWithPattern(
                            PIctureDownLoadShowUpActivity.this.startTime, "MM/dd/HH:mm")
                            + "~"
                            + DateTimeUtil.formatWithPattern(PIctureDownLoadShowUpActivity.this.endTime,
                            "MM/dd/HH:mm"));
                    eventCountView.setText(getText(R.string.ShaiXuanJieGuoGong)
                            + "" + synchronizedEvents.size());
                }
            }
        }, EVENT_QUERY_TIMEOUT);
    }

    int frameCountHolder = 0;
    /**
     * Main-thread handler for playback events: 120 clears playbackEnded, 98 shows the saved-photo
     * toast, 99 moves the time label and seek bar, 797 updates play state from onQuality, and 222
     * ends an orientation change.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message param) {
            try {
                Bundle data = param.getData();
                // The array is read and discarded.
                data.getByteArray("data");
                if (param.what == 120) {
                    playbackEnded = false;
                } else if (param.what == 98) {
                    ToastDialogUtil.showToast(PIctureDownLoadShowUpActivity.this, getText(R.string.ZhaoPianYiBaoCunDaoWDXC));

                } else if (param.what == 99) {
                    // Sent by onFrameData at most once a second with the frame's time in seconds.
                    int timeSec = data.getInt("timesec");

                    if (nowTimeView != null) {
                        if (lastShownSecond != timeSec) {
                            // The label shows one second ahead of the seek bar: timeSec 59 shows
                            // "00:01:00" while progress is 59.
                            String text = formatTime(timeSec + 1);
                            AppLog.logDebugAt("ddd", "  timesec =" + timeSec
                                    + "ss = texttime =" + text);
                            lastShownSecond = timeSec;

                            nowTimeView.setText("" + text);
                            seekBar.setProgress(timeSec);
                            // The first progress update hides the loading spinner shown when
                            // playback or a seek began.
                            progressBar.setVisibility(View.GONE);
                            currentSecond = timeSec;
                        }
                    }
                } else if (param.what == 797) {
                    int paramType = data.getInt("paramType");
                    data.getInt("result");
                    switch (paramType) {
                        case 16:
                            AppLog.logVerboseAt("deviceinfo",
                                    "AVIOCTRL_RECORD_PLAY_START");
                            // Type 16 confirms the start: the timeout is cancelled and state
                            // becomes playing if it was not.
                            if (mediaState != PlayState.PLAYING) {
                                this.removeCallbacks(timeoutTask);
                                mediaState = PlayState.PLAYING;
                                updatePlayButton();
                            }
                            break;
                        case 1: {
                            AppLog.logVerboseAt("deviceinfo",
                                    "AVIOCTRL_RECORD_PLAY_STOP");

                            break;
                        }
                        case 6: {
                            mediaState = PlayState.PLAYING;
                            updatePlayButton();
                            break;
                        }
                        case 7: {
                            AppLog.logVerboseAt("deviceinfo",
                                    "AVIOCTRL_RECORD_PLAY_END");
                            // Type 7 marks the end, which stops countback from pausing or resuming
                            // the device.
                            playbackEnded = true;

                            break;
                        }
                        default:
                            break;
                    }
                } else if (param.what != 999) {
                    if (param.what == 222) {
                        // Sent 300 ms after restorePlayback during a forced orientation change;
                        // sensor rotation is allowed again only then.
                        orientationChanging = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                super.handleMessage(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posted 5 s after an event is picked.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // pendingStatus keeps its initial -1 in this class, so the check depends on mediaState
            // alone.
            if ((pendingStatus < 0)
                    && (mediaState != PlayState.PLAYING)) {
                // 0 matches none of the PlayState values, so updatePlayButton shows the play icon.
                mediaState = 0;
                ToastDialogUtil.showToast(PIctureDownLoadShowUpActivity.this,
                        R.string.WuFaHuoQuYuanChengLX);
            }
            updatePlayButton();
        }
    };
    /**
     * Opens the filter popup only once the filter button has been bound.
     */
    private Runnable showPopupTask = new Runnable() {
        @Override
        public void run() {
            if (screeningButton != null) {
                showPopup();
            }
        }
    };

    /**
     * Any state other than PLAYING, including 0 and STOPPED, shows the play icon.
     */
    private void updatePlayButton() {
        if (this.mediaState == PlayState.PLAYING) {
            pauseButton
                    .setBackgroundResource(R.drawable.timeline_video_btn_pause);
        } else {
            pauseButton
                    .setBackgroundResource(R.drawable.timeline_video_btn_play);
        }

    }

    /**
     * Attaches listeners to whichever seek bar and buttons are currently bound, so it must run
     * after initViews for the current layout.
     */
    private void setupPlaybackControls() {
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setMax(totalDuration);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar onTouch) {

                // The seek target is playbackStart plus the dragged offset in seconds, e.g. offset
                // 42 asks for second playbackStart + 42.
                int pos = onTouch.getProgress();
                progressBar.setVisibility(View.VISIBLE);
                CPPPPIPCChannelManagement.getInstance().SeekPlayBack(deviceUid,
                        playbackStart + pos, pos);
                // Buffered audio is dropped so sound from before the seek is not played after it.
                playController.clearBuffer();
                audioPlayer.clear();
                seekPending = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar startTouch) {
            }

            @Override
            public void onProgressChanged(SeekBar onTouch, int onChange,
                                          boolean fromTouch) {
            }

        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between PLAYING and PAUSED; in any other state the tap just
                // refreshes the icon.
                if (mediaState == PlayState.PLAYING) {
                    mediaState = PlayState.PAUSED;
                    playController.paused = true;
                    CPPPPIPCChannelManagement.getInstance()
                            .setStopPlaybacking(deviceUid, true);
                } else if (mediaState == PlayState.PAUSED) {
                    mediaState = PlayState.PLAYING;
                    playController.paused = false;
                    CPPPPIPCChannelManagement.getInstance()
                            .setStopPlaybacking(deviceUid, false);
                }
                updatePlayButton();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to portrait and stops playback without closing the screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationChanging = true;
                fullscreen = false;
                stopPlayback();
            }
        });
    }

    /**
     * Formats seconds as HH:MM:SS: 125 gives "00:02:05", 3725 gives "01:02:05" (62 minutes become
     * 1 hour and 2, leaving 5 seconds); zero or negative input gives "00:00:00".
     */
    public static String formatTime(int timeInSec) {

        String mAVFrameS2 = null;
        if (timeInSec > 0) {
            int min = timeInSec / 60;
            if (min < 60) {
                String hour = "00";
                int sec = timeInSec % 60;
                mAVFrameS2 = hour + ":" + padTwo(min) + ":" + padTwo(sec);

            } else {

                int house = (min / 60);
                // 100 hours or more, i.e. 360000 seconds and up, also gives "00:00:00".
                if (house > 99) {
                    return "00:00:00";
                }
                min = min % 60;
                // Seconds left after whole hours and minutes, e.g. 3725 - 3600 - 120 = 5.
                int sec = timeInSec - (house * 3600) - (min * 60);
                mAVFrameS2 = padTwo(house) + ":" + padTwo(min) + ":"
                        + padTwo(sec);
            }
        } else {
            mAVFrameS2 = "00:00:00";
        }
        return mAVFrameS2;
    }

    /**
     * Pads 0 to 9 with a leading zero; negatives and numbers of two or more digits are returned as
     * they are.
     */
    public static String padTwo(int number) {
        if (number >= 0 && number < 10)
            return "0" + Integer.toString(number);
        else
            return number + "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key.
        final int KEYCODE_BACK = 4;
        switch (keyCode) {
            case KEYCODE_BACK:
                AppLog.logDebugAt("", " *****************     onKeyDown ="
                        + keyCode);
                // In landscape back is consumed and only returns to portrait.
                if (fullscreen) {
                    fullscreen = false;
                    orientationChanging = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                } else {
                    // In portrait the popup is closed and playback stopped before finishing; the
                    // key then goes on to the default handling.
                    orientationChanging = true;
                    if (screeningPopup != null)
                        screeningPopup.dismiss();
                    stopPlayback();
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Play states kept as plain ints in mediaState.
     */
    private static class PlayState {
        static int PLAYING = 1;
        static int PAUSED = 2;
        static int STOPPED = 3;

    }

    /**
     * Starts at construction time, so the first 99 message comes at least one second after the
     * activity was created.
     */
    private long lastFrameTick = System.currentTimeMillis();
    private int pendingStatus = -1;
    /**
     * Starts as STOPPED; onItemClick, message 797 and the pause button change it.
     */
    private int mediaState = PlayState.STOPPED;

    /**
     * Asks the device to pause or resume sending the selected event; countback and onResume use
     * these.
     */
    private void pausePlayback() {
        CPPPPIPCChannelManagement.getInstance().PausePlayPlayBack(deviceUid,
                playbackStart);
    }

    private void resumePlayback() {
        CPPPPIPCChannelManagement.getInstance().PauseResumePlayBack(deviceUid,
                playbackStart);
    }

    /**
     * Draws the shared event list: a day header on the first row rendered for each day, a
     * highlight on the selected row, a download icon while no .mp4 exists, and a thumbnail,
     * requesting it from the device when its .jpg is missing.
     */
    private class EventAdapter extends BaseAdapter {
        private Context context;
        private List<EventPlaybackFragment.EventRecord> events;

        public EventAdapter(Context context,
                            List<EventPlaybackFragment.EventRecord> events) {
            this.context = context;
            this.events = events;
        }

        @Override
        public int getCount() {
            return this.events.size();
        }

        @Override
        public Object getItem(int position) {
            return this.events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Rows are reused: the child views are found once and kept in a ViewHolder tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.item_event_list, null);
                holder.dayHeader = ((LinearLayout) convertView
                        .findViewById(R.id.ll_event_title));
                holder.dayText = ((TextView) convertView
                        .findViewById(R.id.tv_event_day));
                holder.weekdayText = ((TextView) convertView
                        .findViewById(R.id.tv_event_weekday));
                holder.eventNameText = ((TextView) convertView
                        .findViewById(R.id.tv_event_name));
                holder.deviceNameText = ((TextView) convertView
                        .findViewById(R.id.tv_device_name));
                holder.timeText = ((TextView) convertView
                        .findViewById(R.id.tv_event_time));
                holder.thumbnailView = ((ImageView) convertView
                        .findViewById(R.id.imgview));
                holder.thumbnailBackground = ((ImageView) convertView
                        .findViewById(R.id.imgview_background));
                holder.downloadIcon = ((ImageView) convertView
                        .findViewById(R.id.downloadfile_img));
                convertView.setTag(holder);
            } else {
                holder = (PIctureDownLoadShowUpActivity.EventAdapter.ViewHolder) convertView
                        .getTag();
            }

            EventPlaybackFragment.EventRecord event = this.events
                    .get(position);
            // Record times are seconds, so they are multiplied by 1000 for formatting.
            String fileDate = DateTimeUtil.formatWithPattern(
                    1000L * event.startTime, "yyyy-MM-dd HH:mm:ss");
            // The first 10 characters are the yyyy-MM-dd part.
            String dayInfo = fileDate.substring(0, 10);
            // The first row rendered for a day claims its header, and only that position shows it
            // later; e.g. rows 0 and 1 on one day and row 2 on the next give headers on rows 0 and
            // 2.
            if (!dateHeaders.containsValue(dayInfo)) {
                holder.dayHeader.setVisibility(View.VISIBLE);
                holder.dayText.setText(dayInfo);
                dateHeaders.put(position, dayInfo);
            } else if (dateHeaders.containsKey(position)) {
                holder.dayHeader.setVisibility(View.VISIBLE);
                holder.dayText.setText(dayInfo);
            } else {
                holder.dayHeader.setVisibility(View.GONE);
            }

            // The background marks the row chosen in onItemClick.
            if (event.highlighted) {
                holder.thumbnailBackground.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnailBackground.setVisibility(View.GONE);
            }

            File videoFile = new File(UbiaApplication.doorBellImagePath + devUid + "/" + event.startTime + ".mp4");
            if (videoFile.exists()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // A missing thumbnail is requested again each time the row is bound; onTcpResponse
            // saves the frame and refreshes the list.
            File fp = new File(
                    UbiaApplication.doorBellImagePath + devUid + "/" + event.startTime + ".jpg");
            if (fp.exists()) {
                com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(fp)
                        .thumbnail(0.2F)
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.timeline_searchresults_video_default))
                        .apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.timeline_searchresults_video_default))
                        .into(holder.thumbnailView);
            } else {
                downloader.startLoadFile(1, event.startTime, 0, event.fileSize, event.length);
            }
            // The label comes from the record's event type; the device name line shows device.uid,
            // so device must be set.
            holder.eventNameText.setText(AlarmMessages.getRecordTypeLabel(context,
                    event.eventType, false));
            holder.deviceNameText.setText(device.uid);
            holder.timeText.setText(fileDate);
            holder.downloadIcon.setTag(position);
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views so getView does not search for them again.
         */
        class ViewHolder {
            LinearLayout dayHeader;
            TextView dayText;
            TextView weekdayText;
            TextView eventNameText;
            TextView deviceNameText;
            TextView timeText;
            ImageView downloadIcon;
            ImageView thumbnailView;
            ImageView thumbnailBackground;

            ViewHolder() {
            }
        }
    }

    /**
     * Runs on the main thread; it updates the list views from filter, list and connection
     * messages.
     */
    class EventHandler extends Handler {

        EventHandler() {
        }

        @Override
        public void handleMessage(Message param) {
            switch (param.what) {
                case 2: {
                    Bundle data = param.getData();
                    data.getByteArray("data");
                    int sessionChannel = data.getInt("sessionChannel");

                    // Only session channel 0 refreshes the result views.
                    if (sessionChannel == 0) {
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyView();
                        searchTimeView.setText(DateTimeUtil.formatWithPattern(
                                startTime, "MM/dd/HH:mm")
                                + "~"
                                + DateTimeUtil.formatWithPattern(endTime,
                                "MM/dd/HH:mm"));
                        eventCountView
                                .setText(getText(R.string.ShaiXuanJieGuoGong)
                                        + "" + synchronizedEvents.size());
                        eventAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Messages 8 and 3 to 6 refresh the count, time range and list the same way.
                case 8: {
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyView();
                    searchTimeView.setText(DateTimeUtil.formatWithPattern(
                            startTime, "MM/dd/HH:mm")
                            + "~"
                            + DateTimeUtil.formatWithPattern(endTime,
                            "MM/dd/HH:mm"));
                    eventCountView.setText(getText(R.string.ShaiXuanJieGuoGong)
                            + "" + synchronizedEvents.size());
                    eventAdapter.notifyDataSetChanged();
                    return;
                }

                case 3:
                case 4:
                case 5:
                case 6: {
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyView();
                    searchTimeView.setText(DateTimeUtil.formatWithPattern(
                            startTime, "MM/dd/HH:mm")
                            + "~"
                            + DateTimeUtil.formatWithPattern(endTime,
                            "MM/dd/HH:mm"));
                    eventCountView.setText(getText(R.string.ShaiXuanJieGuoGong)
                            + "" + synchronizedEvents.size());
                    eventAdapter.notifyDataSetChanged();
                    return;
                }

                // One event record from onTimedData; the fields are read back from the bundle keys
                // that onTimedData wrote.
                case 793: {
                    Bundle data = param.getData();
                    int dateInSec = data.getInt("datein_sec");
                    int event = data.getInt("event");
                    int status = data.getInt("status");
                    int length = data.getInt("length");
                    int fileSize = data.getInt("filesize");
                    data.getInt("count");
                    int end = data.getInt("end");
                    AppLog.logVerboseAt("SAvEvent", "index + var3size = " + dateInSec + "  ,status =" + status
                            + " ,length = " + length + " ,end = " + end
                            + "    ,list.size() =" + synchronizedEvents.size());
                    if (dateInSec > 0) {
                        // end == 0 means more records follow
                        if (end == 0) {
                            // The length is narrowed to short for the record.
                            synchronizedEvents.add(new EventPlaybackFragment.EventRecord(event, dateInSec,
                                    status, (short) length, fileSize));
                            return;
                        }
                        // Sorting depends on EventRecord's natural order; after it the views show
                        // the total and the spinner is closed, while loadingEvents stays true.
                        Collections.sort(synchronizedEvents);
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyView();
                        searchTimeView.setText(DateTimeUtil.formatWithPattern(
                                startTime, "MM/dd/HH/mm")
                                + "~"
                                + DateTimeUtil.formatWithPattern(endTime,
                                "MM/dd/HH/mm"));
                        eventCountView.setText(getText(R.string.ShaiXuanJieGuoGong)
                                + "" + synchronizedEvents.size());
                        eventAdapter.notifyDataSetChanged();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                    // A non-positive time ends the list: views are updated, loadingEvents cleared,
                    // and a toast shown when nothing came back.
                    Collections.sort(synchronizedEvents);
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyView();
                    searchTimeView.setText(DateTimeUtil.formatWithPattern(
                            startTime, "MM/dd/HH/mm")
                            + "~"
                            + DateTimeUtil.formatWithPattern(endTime,
                            "MM/dd/HH/mm"));
                    eventCountView.setText(getText(R.string.ShaiXuanJieGuoGong)
                            + "" + synchronizedEvents.size());
                    eventAdapter.notifyDataSetChanged();
                    loadingEvents = false;
                    if (synchronizedEvents.size() == 0) {
                        ToastDialogUtil.showToast(PIctureDownLoadShowUpActivity.this,
                                R.string.WeiZhaoDaoRenHeJiL);
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }

                case 0:
                    Bundle bundle = param.getData();
                    // Result codes 3 and 5 to 8 show a connection failure and stop playback; other
                    // codes are ignored.
                    int result = bundle.getInt("msgparam");
                    Toast toast = null;
                    switch (result) {
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            toast = Toast.makeText(
                                    PIctureDownLoadShowUpActivity.this,
                                    getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT);
                            toast.show();
                            stopPlayback();
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                // Filter chosen in the popup: stores the window and type, finds the device again,
                // starts the link if none exists and queries the list.
                case 1001: {
                    Bundle screeningPlan = param.getData();
                    startTime = screeningPlan.getLong("startTime");
                    endTime = screeningPlan.getLong("endTime");
                    if (useUidFromEvent) {
                        deviceUid = screeningPlan.getString("deviceUid");
                    } else {
                        deviceUid = devUid;
                    }
                    eventType = screeningPlan.getInt("eventType");
                    // The device is cleared so the lookup below runs each time; the match has its
                    // counter reset.
                    device = null;
                    if (device == null && deviceUid != null && !StringUtil.isEmpty(deviceUid)) {
                        for (DeviceInfo device : DeviceListFragment.allDevices) {
                            if (deviceUid.equalsIgnoreCase(device.deviceUid)) {
                                PIctureDownLoadShowUpActivity.this.device = device;
                                PIctureDownLoadShowUpActivity.this.device.resetCounter();
                                channel = PIctureDownLoadShowUpActivity.this.device.deviceType;
                                // The link is only started here when none exists yet; onResume
                                // restarts it on every resume.
                                if (downloader == null) {
                                    startDownloader();
                                }

                                break;
                            }
                        }
                    }
                    // Result views are hidden until the new query answers.
                    eventCountLayout.setVisibility(View.GONE);
                    noEventLayout.setVisibility(View.GONE);
                    dismissPopup(screeningPopup);
                    queryEvents(startTime, endTime, eventType);
                }
                return;
                default:
                    return;
            }
        }
    }

    /**
     * Landscape always switches to the landscape layout; portrait rebuilds its layout only when an
     * event is selected. updateGlView runs in every case, so device must be set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.logDebugDirectAt("x2", "横屏=================");
            fullscreen = true;
            setupLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT
                && selectedIndex >= 0) {
            AppLog.logDebugDirectAt("x2", "竖屏xxxxxxxxxxxxxxxx");
            fullscreen = false;
            setupPortraitLayout();
        }
        updateGlView();
    }

    /**
     * Rebuilds the portrait layout and its views, then reapplies the selected event and the pause
     * state to the device and audio player.
     */
    private void setupPortraitLayout() {
        setContentView(R.layout.fragment_screening_event);
        initViews();
        selectItem(pendingPosition);
        restorePlayback();
        AppLog.logDebugDirectAt("f6", "setupViewInPortraitLayout==="
                + this.mediaState);
        if (mediaState == PlayState.PLAYING) {
            playController.paused = false;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
                    deviceUid, false);
            updatePlayButton();
        } else if (mediaState == PlayState.PAUSED) {
            playController.paused = true;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
                    deviceUid, true);
            // While paused, the device thumbnail is kept as the still picture.
            pausedBitmap = device.getThumbnail();
            updatePlayButton();
        }

    }

    /**
     * Same as the portrait rebuild, using the landscape layout and restoreLandscape.
     */
    private void setupLandscapeLayout() {
        setContentView(R.layout.activity_play_back_landscape);
        initViews();
        restoreLandscape();
        if (mediaState == PlayState.PLAYING) {
            playController.paused = false;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
                    deviceUid, false);
            updatePlayButton();
        } else if (mediaState == PlayState.PAUSED) {
            playController.paused = true;
            CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
                    deviceUid, true);
            pausedBitmap = device.getThumbnail();
            updatePlayButton();
        }
    }

    /**
     * Reapplies the selected event to the landscape controls; glView must already exist because
     * the zoom limit is set on it.
     */
    private void restoreLandscape() {
        if (selectedEvent != null) {
            playbackStart = selectedEvent.startTime;
            // The duration passes through Packet's short/byte conversion before becoming the
            // total.
            totalDuration = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.duration), 0);
            glView.setMaxZoom(3.0F);

            totalTimeView.setText(formatTime(totalDuration));
            setupPlaybackControls();
            updateGlView();
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        }
    }

    /**
     * Sets up the GL view for the current device: codec flag, handler, preview bitmap, orientation
     * and zoom. The view is looked up only when glView is null, so one found earlier is kept
     * across layouts.
     */
    private void updateGlView() {

        if (glView == null) {
            glView = (GLView) this.findViewById(R.id.monitorLayout1);
        }

        isH265 = device.isH265Enabled();
        // The handle is set twice; eventHandler, set last, is the one kept.
        glView.setHandle(uiHandler);
        glView.setup(null, 5, device);

        glView.setVisibility(View.VISIBLE);


        glView.setCameraPutModel(device.getRuntimeState());
        glView.setPreviewBitmap(device.getThumbnail());
        glView.setIsHorizontal(fullscreen);
        glView.setHandle(eventHandler);
        // Digital zoom is off only when disableDigitalZoom is 1.
        glView.zoomEnabled = device.disableDigitalZoom != 1;
    }

    /**
     * Shows the playback area again for the row at selectedIndex after the portrait rebuild; it
     * needs an authorized device and a valid selectedIndex.
     */
    private void restorePlayback() {
        if ((device != null) && (device.isAuthorized)) {
            eventCountLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            liveCameraButton.setVisibility(View.VISIBLE);
            selectedEvent = ((EventPlaybackFragment.EventRecord) synchronizedEvents
                    .get(selectedIndex));
            playbackStart = selectedEvent.startTime;

            totalDuration = selectedEvent.duration;
            selectedEvent.highlighted = true;
            seekBar.setMax(totalDuration);

            updateGlView();

            this.totalTimeView.setText(formatTime(totalDuration));
            if (selectedEvent != null) {
                playbackStart = selectedEvent.startTime;
                totalDuration = Packet.byteArrayToShort_Little(
                        Packet.shortToByteArray_Little(selectedEvent.duration), 0);
                totalTimeView.setText(formatTime(totalDuration));
                setupPlaybackControls();
                CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
            }
            // Sensor rotation is allowed at once unless the code forced this rotation, in which
            // case message 222 allows it 300 ms later.
            if (!orientationChanging)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (orientationChanging)
                uiHandler.sendEmptyMessageDelayed(222, 300L);
        }
    }

    LoadingDialog saveDialog;

    /**
     * One LoadingDialog is reused for every download message; the back button is hidden after it
     * is shown.
     */
    private void showSaveDialog(String msg) {
        if (saveDialog == null)
            saveDialog = new LoadingDialog(this);
        saveDialog.setLoadingText(msg);
        saveDialog.show();
        saveDialog.setBackVisible(false);
    }

    /**
     * Runs the same guards and 1000 ms debounce as onItemClick but only clears the previous
     * highlight.
     */
    private void selectItem(int position) {
        if ((device == null) || (synchronizedEvents.size() == 0)
                || (synchronizedEvents.size() < position) || (busy))
            return;
        clickTime = System.currentTimeMillis();
        if ((clickTime - lastClickTime) < 1000)
            return;
        lastClickTime = clickTime;
        if (selectedIndex >= 0) {
            ((EventPlaybackFragment.EventRecord) synchronizedEvents.get(selectedIndex)).highlighted = false;
        }
    }

    private boolean seekPending = false;
    private boolean unusedFlag = false;
    /**
     * One decoder shared by thumbnail decoding in onTcpResponse and frame rendering in
     * playDecodedFrame.
     */
    VideoDecoder decoder = null;

    /**
     * Renders one frame into glView, creating and starting a decoder first when none is ready;
     * here frmNo holds the frame type passed by onFrameData.
     */
    private void playDecodedFrame(String uid, byte[] buf, int frmNo, int length, int frmSize, int frmType, int codecId) {
        // While decoderReady is false, any old decoder is released and a fresh one started; after
        // that a decoder is only created again if it was cleared.
        if (!decoderReady) {
            if(decoder != null){
                decoder.release();
                decoder = null;
            }
            decoder = new VideoDecoder();
            if (decoder != null) {
                decoder.start();
                AppLog.logErrorAt("TESTDECODE",
                        "LiveviewGLW create SurfaceDecoder for playback");
            }
            decoderReady = true;
        }
        if(decoder == null)
        {
            decoder = new VideoDecoder();
            if (decoder != null) {
                decoder.start();
                AppLog.logErrorAt("TESTDECODE",
                        "LiveviewGLW create SurfaceDecoder for playback");
            }
            decoderReady = true;
        }
        if (decoder != null) {

            try {
                // The third argument is true when the frame type equals 1; decode errors are
                // logged and the frame is skipped.
                AppLog.logErrorAt("TESTDECODE",
                        "LiveviewGLW create SurfaceDecoder for  status:"
                                + decoder.decodeToRenderer(isH265 ? 4 : 1, 0,
                                frmNo == 1, buf, glView));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private long lastFrameTime;

    @Override
    public void TimeTickback(int allbyte) {
    }

    /**
     * Buffer levels for countback: pause above 300, resume below 150, after more than 10 matching
     * reports.
     */
    private static final int HIGH_THRESHOLD = 300;
    private static final int LOW_THRESHOLD = 150;
    private static final int DEBOUNCE_COUNT = 10;

    int countbackHigh = 0;
    int countbackStreak = 0;

    /**
     * Debounced pause and resume from the buffer level: above 300 and above the last recorded
     * level, the 11th such report pauses the device and records the level; below 150 and below the
     * recorded level, the 11th resumes it. E.g. a pause recorded at 350 lets later reports under
     * 150 resume; one shared streak counter serves both directions.
     */
    @Override
    public void countback(int unused) {
        int topBufferLevel = HIGH_THRESHOLD;
        if (unused > topBufferLevel) {
            if (unused > countbackHigh) {
                countbackStreak++;
                if (countbackStreak > DEBOUNCE_COUNT) {
                    countbackHigh = unused;
                    countbackStreak = 0;
                    if (!playbackEnded) {
                        pausePlayback();
                    }
                }
            }
        } else {
            if (unused < LOW_THRESHOLD) {
                if (unused < countbackHigh) {
                    countbackStreak++;
                    if (countbackStreak > DEBOUNCE_COUNT) {
                        countbackHigh = unused;
                        countbackStreak = 0;
                        if (!playbackEnded)
                            resumePlayback();
                    }
                }
            }
        }
    }

    /**
     * Stops the player and empties its queue under the activity lock, then stops the device's
     * audio thread.
     */
    protected void stopAudio() {
        quitting = false;
        synchronized (this) {
            playController.stop();
            audioPlayer.clear();
            CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(
                    deviceUid);
        }
    }

    /**
     * Handles one video frame: posts the time to uiHandler at most once a second, takes the codec
     * from avFrame and renders it.
     */
    @Override
    public void onFrameData(String camera, byte[] frame, int type,
                            int frameLen, int dataType, int timeSec, int frameChannel,
                            AVFrame avFrame) {
        // Frames are ignored unless this activity is on top.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
            return;

        AppLog.logVerboseAt("SAvEvent", "onResume  callBackH264Data =" + camera);
        if (playController != null) {
            playController.setTimestamp(timeSec);
        }
        lastFrameTime = System.currentTimeMillis();
        // With frames at 0, 400 and 1000 ms after the last tick, only the one at 1000 ms posts a
        // 99 message.
        if ((lastFrameTime - lastFrameTick) >= 1000L) {
            lastFrameTick = lastFrameTime;

            Bundle bundle = new Bundle();
            bundle.putInt("size", frameLen);
            bundle.putInt("timesec", timeSec);
            bundle.putInt("type", type);
            Message msg = new Message();
            msg.what = 99;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }

        if (avFrame.isH265) {
            isH265 = true;
        } else
            isH265 = false;
        // Arguments go by position, so the frame type becomes playDecodedFrame's frmNo.
        playDecodedFrame(camera, frame, type, frameLen, dataType,
                timeSec, frameChannel);
    }

    /**
     * Forwards device playback status to uiHandler as message 797.
     */
    @Override
    public void onQuality(String uid, int paramType, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", paramType);
        bundle.putInt("result", result);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(bundle);
        uiHandler.sendMessage(msg);

    }

    /**
     * Forwards one event record to eventHandler as message 793; the time is cast to int seconds
     * and endFlag becomes the "end" key.
     */
    @Override
    public void onTimedData(String uid, byte[] data,
                  int count, long time, int event,
                  int fileSize, int length, int endFlag) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("datein_sec", (int) time);
        bundle.putInt("event", event);
        bundle.putInt("filesize", fileSize);
        bundle.putInt("length", length);
        bundle.putInt("count", count);
        bundle.putInt("end", endFlag);
        Message msg = new Message();
        msg.what = 793;
        msg.setData(bundle);
        eventHandler.sendMessage(msg);
    }

    /**
     * Queues one audio packet with its length, time and codec; packets are dropped when this
     * activity is not on top or the player is not playing.
     */
    @Override
    public void onRawData(byte[] frame, int frameLen, int codecId, long timestamp) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
            return;

        if (!playController.isPlaying())
            return;

        PacketHeader ph = new PacketHeader();
        DataPacket dp = new DataPacket();
        ph.length = frameLen;
        ph.timestamp = timestamp;
        // Every packet carries the same fixed marker value.
        ph.marker = 0x00ff00ff;
        dp.header = ph;
        dp.data = frame;
        ph.codec = codecId;
        audioPlayer.enqueue(dp);
    }

    @Override
    public void onStatusFlag(String uid, int card, boolean isSleeping) {
    }

    /**
     * This and the callbacks below have empty bodies, so those events are ignored on this screen.
     */
    @Override
    public void onDeviceStatus(String uid, int alarm, int device1, int device2,
                  int device3, int netShare, int inOutAlarm, int systemRecovery) {

    }

    @Override
    public void onDeviceInfo(String uid, String name, int channel,
                  int connectState, int onlineNum) {

    }

    @Override
    public void onStreamData(String uid,
                  byte[] data, int offset,
                  int dataSize, int width, int height, int ts,
                  int connStatus, int dataType) {

    }

    @Override
    public void onStreamDataEx(String uid,
                  byte[] data, int offset,
                  int dataSize, int width, int height, int ts,
                  int connStatus, int dataType, int flags) {

    }

    @Override
    public void onDeviceConfig(String uid,
                  String ssid, String ip, int subnetMask,
                  int gateway, int dns, int cloudPort, int ret,
                  int isLogin, int databaseOn, int reg, int wnpcam,
                  int recording, int usbstate, int video, int motionCaping,
                  int dayNight, int scheduleTrigger, int binNum, int quality,
                  int record, int ioAlarm, int bright, int contrast,
                  int saturation, int hue, int motionSensitivity, int gEV,
                  int devState, int reserved) {

    }

    @Override
    public void onResult(int startEndTime) {

    }

    @Override
    public void onDeviceSettings(String uid,
                  String name, String ssid, int ip,
                  int subnetMask, int gateway, int dns, int port,
                  int pppoe, int ddns, int upnp, int p2p,
                  int recordScheduleEnabled, int reg, int videoStandard, int resolution,
                  int quality, int rotate, int motionCaping, int dayNight,
                  int scheduleTrigger, int brightness, int contrast, int saturation,
                  int hue, int gEV, int devState, int reserved1,
                  int reserved2, byte[] source, String ip2,
                  String mac, String firmwareVersion, String uid2,
                  String state, int isLogin) {

    }

    @Override
    public void onRecordData(String uid, byte[] buf, int offset, int length,
                  int width, int height, int ts, int connStatus,
                  int dataType) {

    }

    @Override
    public void onPlaybackData(String uid, byte[] data,
                  int dataSize) {

    }

    @Override
    public void onRecording(boolean recording) {

    }

    @Override
    public void onMotion(boolean motionDetected) {

    }

    @Override
    public void onSpeaker(boolean speaking) {

    }

    @Override
    public void onRecordStatus(String uid, int msgType, int param) {

    }
}
