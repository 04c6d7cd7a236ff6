package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.snapshot.SnapshotRecorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

/**
 * @function: 设备直播界面
 */

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink
        , OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback
        , ActionListener, AudioRecorder.AudioCallback
{
    private int layoutMode;
    private ImageView deviceListImage, photoAlbumImage;
    private ListView deviceListView;
    private LinearLayout gridContainerLl, controlBar, photoPanelLayout, presetPanel, playbackPanelLayout, addPresetLayout;
    private ListView photoListView;
    private boolean isTimelineEnabled;
    //所有日期
    private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
    private LinearLayout emptyRecordingView, noPresetTipsLayout;
    private RelativeLayout bottomMenuLayout, otherPanelLayout, emptyPresetView;
    private LinearLayout presetInfoLayout;
    private FrameLayout loudspeakerLayout;
    private ImageView playbackButton, controlImage, soundButton;
    private TextView emptyPresetText;
    private boolean isOtherChooseOpen;
    int screenHeight;
    private ProgressOverlay playbackController;
    private boolean dateChanged;
    private Handler dateHandler;
    private VoiceTalkController audioPlayer = null;
    PopupWindow presetPopup;
    private TextView rockBackToLivePhotoText;
    private ImageView iconImage;
    private int recordingOffset;

    PresetAdapter presetAdapter;
    private l dateWheelAdapter;
    private List<RecordItem> allImages;
    private ArrayList<RecordItem> dayImages;
    Animation animation;
    private boolean playbackHold;
    MyHorizontalScrollView timelineScroll;
    int lastCount;
    int countStreak;
    AudioFrameQueue anchorHolder = null;
    private Handler uiHandler;
    private DeviceInfo currentDevice;
    int retryCount = 0;
    int errorCode = 0;
    int retryCount2 = 0;
    int cachedFrameCountH = 0;
    int cachedFrameCountI = 0;
    public int displayMode2 = 0;
    public int audioState = 0;
    boolean firstLoad = true;
    private AudioFrameQueue audioDecoder = null;
    private AudioRecorder audioPlayer2 = null;

    private int channel;
    RelativeLayout rootLayout;
    private int deviceType;
    private int playbackMode = 1;
    private int streamType2;
    CPPPPChannelManagement channelManager;
    private boolean soundOn;
    private boolean audioAllowed;
    private String deviceUid;
    Resources resources;
    private boolean presetRequested = false;
    private boolean layoutDirty = true;
    private boolean presetSupported = false;
    SnapshotRecorder.FrameListener mediaPlayer;
    private ToolbarClickListener clickListener;
    int screenWidthHalf;
    int recordTimeLapse;
    boolean errorShown;
    boolean isWaterMarkOn;
    AVFrame avFrame;
    Mp4Recorder recorder;
    boolean viewsBound;
    boolean firstFrameReceived;
    int[] bufferA;
    public static Handler handler;
    PresetDialog loadingDialog;

    @Override
    public void onSetBitrate(String uid, final int status, int value)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 0 stops the device list from refreshing and asks for the device's
                // advanced info again for this channel.
                if (status == 0)
                {
                    showShortToast(R.string.GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if(currentDevice!=null){
                        channelManager.PPPPGetDevAdvanceInfoCTL(currentDevice.deviceUid,channel);
                    }
                }else{
                    showShortToast(R.string.GeShiHuaShiBai);
                }
            }
        });
    }

    @Override
    public void onResult(final int code)
    {
        AppLog.logDebugAt("tip", "error Code = " + code);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (code < 0)
                {
                    // Only the first negative code shows a tip. errorShown becomes true after any
                    // result, including 0 or positive, so later errors are not shown.
                    if (!errorShown)
                    {
                        String errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(code);
                        if (errorTip != null) ToastDialogUtil.showLongToast(LiveViewYLianNvrMultiActivity.this, errorTip);
                    }
                }
                errorShown = true;
            }
        });
    }


    public void showPresetPopup() {
        View view = LayoutInflater.from(LiveViewYLianNvrMultiActivity.this).inflate(R.layout.popup_preset, null);
        // The popup height is a fixed 675 pixels and does not scale with the screen.
        presetPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 675);
        presetPopup.setAnimationStyle(R.style.AnimationPreview);
        ImageView backView = (ImageView) view.findViewById(R.id.preset_back_iv);
        // These fields now point to views inside the popup and replace any views bindViews found
        // in the activity layout.
        deviceListView = (ListView) view.findViewById(R.id.liv_preset_lv);
        deviceListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout)view.findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = (TextView)view.findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout)view.findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(LiveViewYLianNvrMultiActivity.this);
        //设置弹出窗体可点击
        presetPopup.setFocusable(true);
        presetPopup.setOutsideTouchable(true);
        backView.setOnClickListener(this);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        presetPopup.setBackgroundDrawable(dw);

        //添加pop窗口关闭事件
        presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Clearing presetRequested lets a later request open the popup again. The dismiss
                // call here is repeated from inside the dismiss listener.
                presetRequested = false;
                presetPopup.dismiss();
            }
        });
        presetPopup.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Outside touches dismiss the popup but return false, so the event is not
                // consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    presetPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    private void bindViews(){
        photoPanelLayout =(LinearLayout)findViewById(R.id.live_photo_panel_ll);
        playbackButton = (ImageView)findViewById(R.id.pane_viedo_playback_iv);

        playbackPanelLayout = (LinearLayout)findViewById(R.id.live_playback_panel_ll);
        gridContainerLl = (LinearLayout)findViewById(R.id.live_setting_panel_ll);
        bottomMenuLayout = (RelativeLayout)findViewById(R.id.bottom_menu_rl);
        photoListView = (ListView)findViewById(R.id.live_photo_lv);
        dateWheelAdapter = new l(LiveViewYLianNvrMultiActivity.this);
        photoListView.setAdapter(dateWheelAdapter);


        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                //跳转到单通道图片视频列表界面
                Intent intent = new Intent(LiveViewYLianNvrMultiActivity.this, PhotoForSingleDeviceActivity.class);
                intent.putExtra("deviceInfo" , currentDevice);
                ArrayList<String> allKey = new ArrayList<String>();
                allKey.addAll(imagesByDate.keySet());
                // The position is checked against the key count, so a tap past the dates opens the
                // screen with no date and the whole album is shown.
                if(allKey.size() > 0 && i < allKey.size())
                {
                    intent.putExtra("searchDate" , allKey.get(i));
                }
                startActivity(intent);
            }
        });
        loudspeakerLayout = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
        loudspeakerLayout.setOnClickListener(this);

        findViewById(R.id.live_other_choose_fl).setOnClickListener(this);

        otherPanelLayout = (RelativeLayout) findViewById(R.id.live_other_panel_rl);
        emptyRecordingView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
        controlBar = (LinearLayout) findViewById(R.id.viedo_playback_ll);
        controlBar.setOnClickListener(clickListener);
        findViewById(R.id.photo_album_ll).setOnClickListener(clickListener);
        findViewById(R.id.device_list_ll).setOnClickListener(clickListener);
        presetPanel = (LinearLayout) findViewById(R.id.live_preset_panel_ll);
        emptyPresetView = (RelativeLayout) findViewById(R.id.live_preset_vertical_rl);
        emptyPresetView.setOnClickListener(clickListener);

        presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
        deviceListView = (ListView) findViewById(R.id.liv_preset_lv);
        deviceListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout)findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = (TextView)findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout)findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);
        // The add-preset entry is only made visible here and is never hidden, so its visibility
        // follows the layout when presets are not supported.
        if (presetSupported)
        {
            addPresetLayout.setVisibility(View.VISIBLE);
        }

        if (presetSupported)
        {
            if (emptyPresetView != null) emptyPresetView.setVisibility(View.VISIBLE);
        } else
        if (emptyPresetView != null) emptyPresetView.setVisibility(View.GONE);
        updateEmptyViews();
        if (UbiaApplication.useTestServer)
        {
            controlImage = (ImageView)findViewById(R.id.right_image2);
            controlImage.setImageResource(R.drawable.selector_liveview_multichannel_img);
            controlImage.setVisibility(View.GONE);
            controlImage.setOnClickListener(this);
        }

        // Must run after all panels are found above, since applyLayoutMode changes their
        // visibility.
        applyLayoutMode(layoutMode);
        bindTouchLayout();
        // The panel height is written directly into the existing layout params object and no new
        // params are set.
        ViewGroup.LayoutParams layoutParam = otherPanelLayout.getLayoutParams();

        int offset5 = 20;
        int size2 = 80;
        float heightDiff = 0;

        heightDiff = screenHeight;
        layoutParam.height = 170;

        // Bottom-bar sizes are tuned for a 1280-pixel-high screen and scaled down on shorter
        // screens. The scale is rounded to one decimal: a height of 960 gives 0.75, rounded to
        // 0.8, so margin 16, icon size 64 and panel height 112.
        if (screenHeight < 1280) {

            float size = heightDiff / 1280;
            size = (float)(Math.round(size * 10)) / 10;
            offset5 = (int)(20*size);
            size2 = (int)(80*size);

            layoutParam.height = (int) (140* size);

        } else if (screenHeight > 1800 && screenHeight < 1920){ //适配1920高分屏
            float size = heightDiff / 1920;
            size = (float)(Math.round(size * 10)) / 10;
            offset5 = (int)(20*size);
            layoutParam.height = (int) (250* size);
            size2 = (int)(172*size);
        } else if (screenHeight >= 1920) {
            layoutParam.height = 300;
            offset5 = 36;
            size2 = 172;
        }

        // controlBar and the two menu entries must sit in LinearLayout parents, or these casts
        // throw.
        LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) controlBar.getLayoutParams();
        newParams.setMargins(0, offset5, 0, 0);
        newParams = (LinearLayout.LayoutParams) findViewById(R.id.device_list_ll).getLayoutParams();
        newParams.setMargins(0, offset5, 0, 0);
        newParams = (LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams();
        newParams.setMargins(0, offset5, 0, 0);

        // photoAlbumImage and deviceListImage are never assigned in this class, so these checks
        // skip them unless they are set elsewhere.
        if (playbackButton != null) {
            ViewGroup.LayoutParams pms = playbackButton.getLayoutParams();
            pms.width = size2;
            pms.height = size2;
        }
        if (photoAlbumImage != null) {
            ViewGroup.LayoutParams pms = photoAlbumImage.getLayoutParams();
            pms.width = size2;
            pms.height = size2;
        }
        if (deviceListImage != null) {
            ViewGroup.LayoutParams pms = deviceListImage.getLayoutParams();
            pms.width = size2;
            pms.height = size2;
        }
    }

    private void applyLayoutMode(int mode) {
        // The body runs on the first call while layoutDirty is true, or when the mode changes.
        // layoutDirty is never cleared here, so every call currently re-applies the mode and
        // reloads modes that fetch data.
        if (layoutDirty || mode != layoutMode) {
            // The shared panel is closed first; only mode 102 opens it again, after its timeline
            // views are set up.
            setPanelVisible(false);
            layoutMode = mode;
            switch (layoutMode) {
                // Mode 101 shows the photo history and reloads images for the current device each
                // time it is applied.
                case 101:
                    //显示历史记录，timelineBar隐藏
                    photoPanelLayout.setVisibility(View.VISIBLE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    gridContainerLl.setVisibility(View.GONE);
                    presetPanel.setVisibility(View.GONE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    loadImages(currentDevice);
                    break;

                case 102:
                    initTimelineViews();
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.VISIBLE);
                    gridContainerLl.setVisibility(View.GONE);
                    presetPanel.setVisibility(View.GONE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    setPanelVisible(true);
                    break;
                case 103:
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    gridContainerLl.setVisibility(View.VISIBLE);
                    presetPanel.setVisibility(View.GONE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    break;
                case 104:
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    gridContainerLl.setVisibility(View.GONE);
                    presetPanel.setVisibility(View.VISIBLE);
                    presetInfoLayout.setVisibility(View.VISIBLE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void setPanelVisible(boolean isChecked){
        if (isChecked) { // 打开回放面板
            animation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            otherPanelLayout.startAnimation(animation);
            otherPanelLayout.setVisibility(View.VISIBLE);
        }else{ // 关闭回放面板
            otherPanelLayout.setVisibility(View.GONE);
        }
        isOtherChooseOpen = isChecked;
    }

    /**
     * The lists are cleared on the calling thread before the task starts, so the adapter sees
     * empty data until onPostExecute refreshes it. The loading dialog is created but never shown.
     */
    private void loadImages(DeviceInfo dev)
    {
        currentDevice = dev;
        allImages.clear();
        if(dayImages!=null) {
            dayImages.clear();
        }
        imagesByDate.clear();
        new AsyncTask<Void, Void, Void>()
        {
            LoadingDialog dialog = null;

            @Override
            protected void onPreExecute()
            {
                dialog = new LoadingDialog(LiveViewYLianNvrMultiActivity.this);
                dialog.setCancelable(true);


            }

            @Override
            protected Void doInBackground(Void... voids)
            {
                collectImages();
                // Sorting runs on a pool thread while the UI may read the same list, and the only
                // refresh is in onPostExecute.
                Collections.sort(allImages, new TimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                dateWheelAdapter.notifyDataSetChanged();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void collectImages()
    {
        File root = new File(UbiaApplication.cameraPath + currentDevice.deviceUid + "/");
        // Scanning happens only when the helper is ready. A missing device folder sends message
        // 1111 instead of message 1, and the lists stay empty.
        if (getHelper().isReady())
        {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + root.getAbsolutePath());
            if (!root.exists())
            {
                dateHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + root.getAbsolutePath());
                return;
            }
            scanFiles(root);
            dateHandler.sendEmptyMessage(1);
        }
    }

    private void scanFiles(File root)
    {
        File dbRoot;
        // Cameras, and devices set to use a per-uid folder, keep their files in a subfolder named
        // by getDg(); other devices use the uid folder itself.
        if (currentDevice.isCamera||currentDevice.useUidFolder)
        {
            dbRoot = new File(root.getAbsolutePath() + "/" + currentDevice.getDg());
        } else
        {
            dbRoot = new File(root.getAbsolutePath() + "/");
        }
        if (!dbRoot.exists())
        {
            return;
        }
        // listFiles can return null if the folder cannot be read, and then this loop throws.
        File[] files = dbRoot.listFiles();
        for (File file : files)
        {
            if (!file.isDirectory() && file.isFile()
                    //过滤jpg格式图片
                    && (file.getName().toUpperCase().endsWith(".JPG")
                    //过滤MP4格式视频
                    || file.getName().toUpperCase().endsWith(".MP4")))
            {
                AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());
                //判断视频文件是否正常
                if (file.getName().toUpperCase().endsWith(".MP4") && file.length() < 25600){
                    file.delete();
                    continue;
                }
                RecordItem aImage = new RecordItem();
                aImage.name = file.getName();
                aImage.path = file.getAbsolutePath();
                aImage.uri = "file://" + aImage.path;
                aImage.time = file.lastModified();
                aImage.device = currentDevice;
                //判断是否是 .mp4 视频
                if (aImage.path.toUpperCase().endsWith(".MP4")){
                    aImage.isVideo = true;
                }else {
                    aImage.isVideo = false;
                }
                allImages.add(aImage);
                // The date key is the first 10 characters of the formatted time, like
                // "2024-05-01". TreeMap keeps the keys in ascending order, and the photo list
                // position is mapped back to a key through this order.
                String date = DateTimeUtil.formatWithPattern(aImage.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
                if (!imagesByDate.containsKey(date))
                {
                    // dayImages always points to the list of the most recent new date found, not
                    // to one fixed day.
                    dayImages = new ArrayList<RecordItem>();
                    dayImages.add(aImage);
                    imagesByDate.put(date, dayImages);
                } else
                {
                    imagesByDate.get(date).add(aImage);
                }
            }
        }

    }

    protected void startLive()
    {
        synchronized (this)
        {
            // The audio queue and talk controller are created once and reused; only the queue is
            // cleared on each start. The lock is the activity itself, so two calls cannot each
            // create a controller.
            if (audioDecoder == null)
            {
                audioDecoder = AudioFrameQueue.getInstance();
            }
            if (audioPlayer == null)
            {
                audioPlayer = VoiceTalkController.getOrCreate(audioDecoder, this, this);
                startAudioPlayback();
            }
            // Queued audio is cleared before the talk starts again, so frames from an earlier
            // stream are not played after the switch.
            audioDecoder.clear();
            audioPlayer.startTalk(currentDevice.getAudioCodec());
            maxStreamVolume();
            channelManager.PPPPStartAudio_Thread(deviceUid, channel);
        }
        soundOn = true;
        soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
        soundOn = true;
    }

    @Override
    public void stopPlayer()
    {
        if (audioDecoder != null)
            audioDecoder.clear();
    }

    @Override
    public void seekToTime(final int position)
    {
        if (position < 0)
        {
            return;
        }
        // Each seek raises recordingOffset, and the new value goes with the seek command. Keep
        // this step before the seek call so the command carries the new value.
        recordingOffset++;
        // Live streams on the channel are stopped before the seek request is sent.
        channelManager.StopAllPPPPLivestream(deviceUid, channel);
        // deviceType 1 uses the NVR seek call with playbackMode, and deviceType 2 uses the SD seek
        // call; any other type sends no seek but still restarts audio below.
        if (1 == deviceType && currentDevice != null)
        {
            channelManager.SeekNVRBitMapPlayBack(deviceUid, playbackMode, channel, currentDevice.getDg(), position, 0L, recordingOffset, (byte) streamType2);
        } else if (2 == deviceType && currentDevice != null)
        {
            channelManager.SeekSDBitMapPlayBack(deviceUid, channel, currentDevice.getDg(), position, 0L, recordingOffset, streamType2);
        }
        // This runs after the null checks above, so a null currentDevice fails here even though
        // the seek branches allow it.
        channel = currentDevice.getDg();
        startLive();
        if (audioDecoder != null)
        {
            audioDecoder.clear();
            AudioFrameQueue.getInstance().clear();
        }
        // After 100 ms, the timeline is moved to the seek position as an offset from the start of
        // the day, unless the user is dragging it. Example: position 36000 with a day start of
        // 32400 scrolls to offset 3600. firstFrameReceived is cleared only on this path.
        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!timelineScroll.isOperating)
                {
                    // This offset is negative if position is earlier than the day start returned
                    // by the timeline.
                    int offset = position - timelineScroll.getToadyStartTime();
                    channelManager.setgetCountBack(LiveViewYLianNvrMultiActivity.this);
                    timelineScroll.scrollToOffset(offset);
                    firstFrameReceived = false;

                } else
                {
                    AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
                }
            }
        }, 100);

        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if(playbackController!=null)
                {
                playbackController.show();
                }

            }
        });
        dateChanged = false;
        isTimelineEnabled = false;
    }

    @Override
    public void updateTimeText(final int seconds)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rockBackToLivePhotoText.setText(""+ DateTimeUtil.formatDuration(seconds));
            }
        });
    }

    @Override
    public void onAudioData(byte[] data, int length)
    {
        // The first frame only creates the recorder and is dropped; frames are passed on from the
        // second call, and only while audioAllowed is set.
        if (audioPlayer2 == null)
        {
            audioPlayer2 = new AudioRecorder(this);
        } else
        {
            if (!audioAllowed)
                return;
            audioPlayer2.pushData(data, length);
        }
    }

    @Override
    public void onTimestamp(long time)
    {
        // The time tick is set only if a session for this uid exists; otherwise the timestamp is
        // ignored.
        CameraSession sess = channelManager.getexistCamera(deviceUid);
        if (sess != null)
        {
            sess.setTimeTick(time);
        }
    }

    @Override
    public void countback(int count)
    {
        // Flow control on the playback buffer: above 300 with a rising count for more than 10
        // calls in a row, playback is paused; below 150 with a falling count for more than 10
        // calls, it resumes. Counts from 150 to 300 change nothing, which keeps it from toggling
        // on every call.
        if (count > 300)
        {
            if (count > lastCount)
            {
                countStreak++;
                if (countStreak > 10)
                {
                    // The count is only recorded once a run of more than 10 passes, so lastCount
                    // is a sample from the last pause or resume, not the previous call. The same
                    // countStreak serves both directions and is only reset when it fires.
                    lastCount = count;
                    countStreak = 0;
                    // When playbackHold is set, the count is still recorded and the run reset, but
                    // no pause command is sent to the device.
                    if (!playbackHold)
                    {
                        pausePlayback();
                    }
                }
            }
        } else if (count < 150)
        {
            if (count < lastCount)
            {
                countStreak++;
                if (countStreak > 10)
                {
                    lastCount = count;
                    countStreak = 0;
                    if (!playbackHold)
                    {
                        resumePlayback();
                    }
                }
            }
        }
    }

    private void pausePlayback()
    {
        if (1 == deviceType)
        {
            channelManager.PauseNVRBitMapPlayPlayBack(deviceUid, playbackMode, currentDevice.getDg());
        } else if (2 == deviceType)
        {
            channelManager.PauseBitMapPlayPlayBack(deviceUid, currentDevice.getDg(), (byte) streamType2);
        }
    }

    private void resumePlayback()
    {
        if (1 == deviceType)
        {
            channelManager.PauseNVRBitMapResumePlayBack(deviceUid, playbackMode, currentDevice.getDg());
        } else if (2 == deviceType)
        {
            channelManager.PauseBitMapResumePlayBack(deviceUid, currentDevice.getDg(), (byte) streamType2);
        }
    }


    // 将分屏上的触摸事件交给该通道的手势识别
    class GestureTouchListener implements View.OnTouchListener
    {

        /**
         * Each split-screen pane has its own listener and detector, tied to that pane's channel,
         * so double taps go to the right channel.
         */
        int channel = -1;
        GestureDetector gestureDetector;

        public GestureTouchListener(int channel)
        {
            this.channel = channel;
            gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(
                    channel));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View arg0, MotionEvent event)
        {
            return gestureDetector.onTouchEvent(event);
        }
    }

    private class TimeComparator implements Comparator
    {
        @Override
        public int compare(Object paramObject1, Object paramObject2)
        {
            return this.compareByTime((RecordItem) paramObject1, (RecordItem) paramObject2);
        }

        /**
         * Newest first: an item with a later time sorts ahead. A null second item sorts after the
         * first; if only the first is null, it sorts after the second.
         */
        public int compareByTime(RecordItem paramRecordItem1, RecordItem paramRecordItem2)
        {
            if (paramRecordItem2 == null)
                return -1;
            else if (paramRecordItem1 == null)
                return 1;
            else if (paramRecordItem2.time - paramRecordItem1.time < 0)
                return -1;
            else if (paramRecordItem2.time - paramRecordItem1.time > 0)
                return 1; // 根据时间来排序
            else
                return 0;
        }
    }

    private class ViewPagerAdapter extends PagerAdapter
    {
        List<View> views;

        private int mPosition = 0;

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // While the counter from notifyDataSetChanged is above zero, each page asked about is
            // reported as removed; once it reaches zero the default answer applies again.
            if (mPosition > 0)
            {
                mPosition--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged()
        {
            // Forces every page to be treated as changed after a data change: this counter is set
            // to the page count, and each later getItemPosition call uses one unit and returns
            // POSITION_NONE, so the pager rebuilds every page instead of keeping stale ones.
            mPosition = getCount();
            super.notifyDataSetChanged();
        }

        public ViewPagerAdapter(List<View> views)
        {
            this.views = views;
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

            container.removeView(views.get(position));
        }
    }

}
