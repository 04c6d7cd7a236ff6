package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.FrameDecoder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.FlowManageActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.PlayListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameDecoder.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.PCMCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    /**
     * Builds the media decoder and turns the device thumbnail into YUV420 off the UI thread, then
     * sends message 1238 so the UI can continue.
     */
    class DataLoadThread extends Thread
    {
        @Override
        public void run()
        {
            LiveViewCSeeIPCActivity.this.initMediaDecoder();
            // deviceInfo2 must already be set when this thread starts, because its thumbnail is
            // read here.
            LiveViewCSeeIPCActivity.this.deviceKey = MediaUtil.bitmapToYuv420(LiveViewCSeeIPCActivity.this.deviceInfo2.getThumbnail());
            LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    class IdleTimeoutThread extends Thread
    {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // This loop busy-polls without sleeping. It keeps running until deviceMode becomes
            // true, which happens only in the branch above.
            do {
                // Only acts once more than 60000 ms (one minute) have passed since
                // lastActivityTime; the timestamp is then reset, so the check restarts its
                // one-minute window.
                if (System.currentTimeMillis() - this.activity.lastActivityTime > 60000L) {
                    if (!this.activity.idleNotified) {
                        Message localMessage = new Message();
                        localMessage.what = 123;
                        this.activity.idleHandler.sendMessage(localMessage);
                        this.activity.idleNotified = false;
                        // Setting deviceMode to true is the only exit from the polling loop below,
                        // so this thread ends right after it posts message 123 to idleHandler.
                        this.activity.deviceMode = true;
                    }
                    this.activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!this.activity.deviceMode);
        }
    }

    class PlayStatusTask extends TimerTask
    {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // Only advances while playState is 0. Any other state leaves progress and the poll
            // counter untouched.
            if (this.activity.playState == 0) {
                if (this.activity.musicInfo != null) {
                    // While progress is below duration, progress moves up by one per run and the
                    // UI is told with message 104. A nonzero poll counter is reset so polling can
                    // restart after a later stall.
                    if (this.activity.musicInfo.getProgress() < this.activity.musicInfo.getDuration()) {
                        this.activity.musicInfo.setProgress(this.activity.musicInfo.getProgress() + 1);
                        this.activity.musicHandler.sendEmptyMessage(104);
                        if (this.activity.musicPollCount > 0) {
                            this.activity.musicPollCount = 0;
                        }
                    } else if (this.activity.musicPollCount < 20) {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(this.activity.deviceUid);
                        this.activity.musicPollCount++;
                    }
                }
            }
        }
    }

    // Sorts newest first; null entries go last
    private class TimeComparator implements Comparator {
        /**
         * A null second argument sorts before anything, and a null first argument sorts after.
         * Both null compares as -1, because the second check runs first.
         */
        public int compareByTime(RecordItem first, RecordItem second) {
            if (second == null) {
                return -1;
            }

            if (first == null) {
                return 1;
            }

            // Uses the sign of second minus first, so larger timestamps come first. For example,
            // timestamps 200 and 100 give -1 for (200, 100), which puts 200 ahead.
            if ((second.timestamp - first.timestamp) < 0L) {
                return -1;
            } else if ((second.timestamp - first.timestamp) > 0L) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object object0, Object object1) {
            // Raw Comparator, so any element that is not a RecordItem throws ClassCastException
            // here.
            return compareByTime((RecordItem) object0, (RecordItem) object1);
        }
    }

    FrameLayout videoContainer;
    RelativeLayout rootLayout;
    SquareLayout squareLayout;
    FrameLayout frameContainer;
    PTZCtlView ptzView;
    private LinearLayout alarmLayout;
    private ImageView recordIcon2;
    private TextView orientationView;
    private ImageView musicImage2;
    private LinearLayout bottomBar;
    private ListView ossMessageList;
    private RelativeLayout liveOssLayout;
    private RelativeLayout dayLayout;
    private PlayListAdapter ossMsgAdapter;
    private boolean fileListBusy;
    private RecordFile currentRecord;
    private ImageView batteryIconLeft;
    private ImageView batteryIconRight;
    private GridView functionGrid;
    private LiveFunctionAdapter functionAdapter;
    private RelativeLayout cameraPanel;
    private LinearLayout modeLayout2;
    private LinearLayout extraPanel;
    private TextView durationText;
    private SeekBar seekBar;
    private int totalDuration;
    private RelativeLayout alarmLayout2;
    private int playbackStartTime;
    private int lastProgress;
    private TextView alarmText;
    private boolean fileMode;
    private boolean musicPaused;
    private String deviceUid;
    private String deviceUuid;
    private int onlineNum;
    private TextView numberText;
    private ProgressOverlay progressView;
    private int frameCount2;
    private ImageView autoGetNetIcon;
    String displayText;
    Object syncLock = new Object();
    private final int channelIndex2;
    private boolean privacyEnabled;
    private boolean isLandscape;
    public List itemList;
    int frameCount;
    int pageIndex;
    int videoHeight;
    int mode;
    public int channelIndex3;
    boolean controlsHidden;
    private AudioFrameQueue audioBuffer;
    private int streamType;
    private int currentPage;
    private List<ListItem> menuItems;
    int selectedIndex;
    private boolean lightMode;
    private int flashLevel;
    Runnable pendingTask;
    private Handler idleHandler;
    private DeviceInfo deviceInfo2;
    private boolean soundOn;
    private boolean talkOn;
    private boolean configChanged;
    long lastClickTime;
    long clickTime;
    boolean soundPending;
    boolean connecting;
    int[] displaySize;
    int[] dateIndexes;
    Bitmap snapshotBitmap;
    protected int alarmCount;
    boolean featureFlag;
    Mp4Recorder recorder;
    boolean isPlaying;
    Boolean hasUnread;
    private boolean hasMusicPlaying;
    private boolean isLiveMode;
    private boolean isZoomActive;
    float touchDownY;
    private Object streamLock;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.oss_msg_lv:
                if (deviceInfo2 != null && deviceInfo2.bleTimeout != 2) {
                    this.showShortToast(R.string.DangQianSheBeiBuZaiX);
                }

                // Rejects an empty list or a busy file list. A position equal to size still passes
                // this check. Negative positions are rejected further down, after the previous
                // selection has been unlocked.
                if (itemList.size() == 0 || itemList.size() < position || this.fileListBusy) {
                    return;
                }

                // Clicks that come less than 1000 ms after the last accepted click are dropped.
                // lastClickTime only advances for clicks that pass this check.
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 1000L) {
                    return;
                }

                lastClickTime = clickTime;

                // The previously selected record is unlocked before the new one is locked, so that
                // at most one RecordFile holds locked=true.
                if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
                    ((RecordFile) itemList.get(selectedIndex)).locked = false;
                }

                if(position<0)
                    return;

                if (deviceInfo2 != null && deviceInfo2.isAuthorized)
                {
                    updateButtonIcons();

                    selectedIndex = position;
                    currentRecord =  (RecordFile)itemList.get(position);
                    currentRecord.locked = true;

                    lastProgress = 0;
                    // eventStartTime is the base for seeking: the seek target is this value plus
                    // the SeekBar progress.
                    playbackStartTime = currentRecord.eventStartTime;
                    long startTime = currentRecord.eventStartTime;

                    if (alarmLayout2 != null && !alarmLayout2.isShown()) {
                        alarmLayout2.setVisibility(View.VISIBLE);
                    }

                    // The record's flags field is used as the duration in seconds. It sets both
                    // the SeekBar range and the displayed length.
                    totalDuration = currentRecord.flags;
                    seekBar.setMax(totalDuration);
                    durationText.setText(DateTimeUtil.formatDuration(totalDuration));

                    if (batteryIconLeft != null && batteryIconLeft.isShown()) {
                        batteryIconLeft.setVisibility(View.GONE);
                    }
                    if (batteryIconRight != null && batteryIconRight.isShown()) {
                        batteryIconRight.setVisibility(View.GONE);
                    }

                    if (DeviceFeatureFlags.isModel40()) {
                        if (alarmText != null) {
                            alarmText.setVisibility(View.GONE);
                            // eventStartTime is in seconds and is multiplied by 1000 for a
                            // millisecond timestamp. For example, 1700000000 becomes 1700000000000
                            // ms.
                            alarmText.setText(DateTimeUtil.formatWithPattern(currentRecord.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                        }
                        if (numberText != null) {
                            numberText.setVisibility(View.VISIBLE);
                            numberText.setText(DateTimeUtil.formatWithPattern(currentRecord.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }

                    // Playback only starts for start times of at least 1000000000 seconds. Smaller
                    // values leave the selection and UI changes made above in place but start no
                    // stream.
                    if (startTime >= 1000000000L) {
                        if (UbiaApplication.hardDecodeEnabled && this.hasMusicPlaying) {
                            // The hardware decoder is rebuilt on a worker thread under streamLock,
                            // so that it cannot overlap other stream work that holds the same
                            // lock.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (LiveViewCSeeIPCActivity.this.streamLock) {
                                        LiveViewCSeeIPCActivity.this.releaseHardDecoder();
                                        LiveViewCSeeIPCActivity.this.initMediaDecoder();
                                    }
                                }
                            }).start();
                        }

                        // The frame counter is reset before StartPlayBack so frames from the new
                        // playback are counted from zero.
                        this.frameCount2 = 0;
                        CPPPPIPCChannelManagement.getInstance().StartPlayBack(this.deviceUid, startTime);

                        isLiveMode = false;

                        startTalk();
                        // Clears queued audio so that live-stream samples are not played over the
                        // playback.
                        if (audioBuffer != null) {
                            audioBuffer.clear();
                        }

                        // The count callback is registered 100 ms after playback starts, not at
                        // once. The WeakReference is dereferenced immediately, so the activity is
                        // registered by strong reference.
                        idleHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(LiveViewCSeeIPCActivity.this).get());
                            }
                        }, 100L);

                        // isPlaying stays false with the progress overlay shown until playback
                        // frames arrive.
                        isPlaying = false;
                        if (progressView != null && !progressView.isShowing()) {
                            progressView.show();
                        }

                        ossMsgAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case R.id.function_gl:
                ListItem item = menuItems.get(position);

                if (item.isSound)
                {
                    // On model 40 with privacy enabled, every camera function is refused with the
                    // same toast. The playback entry sets fileMode before this check.
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    // In live mode, sound toggling clears currentPage. In file mode the current
                    // page is kept.
                    if(!fileMode)
                        currentPage = -1;

                    CameraSession cameraSession = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // When a session exists, no live stream is running and playback is active,
                    // sound is toggled through startTalk or stopAudio. The live-audio path below
                    // is not used in that case.
                    if (cameraSession != null && !cameraSession.isStartLiveStream() && this.isPlaying)
                    {
                        if (this.soundOn)
                        {
                            soundPending = false;
                            stopAudio();
                            item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            item.setColorRes(R.color.dark_grey);
                        }
                        else
                        {
                            startTalk();

                            item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                            item.setColorRes(R.color.dark_grey);

                        }
                        functionAdapter.notifyDataSetChanged();
                        return;
                    }

                    if (this.soundOn)
                    {
                        soundPending = false;
                        stopAudio();
                        item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                        item.setColorRes(R.color.dark_grey);
                    }
                    else
                    {
                        startAudio();
                        item.soundEnabled = this.soundOn;
                        item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                }
                else if (item.isTalk)
                {
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    currentPage = -1;
                    CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // Two-way talk is refused while timeline playback is active, because no live
                    // stream is running.
                    if (session != null && !session.isStartLiveStream() && this.isPlaying)
                    {
                        this.showToastMessage(this.getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));

                        return;
                    }

                    if (!this.talkOn)
                    {
                        startTalk2();
                        item.talkEnabled = this.talkOn;
                        item.setColorRes(R.color.skin_text_color);
                    }
                    else
                    {
                        stopTalk();

                        item.talkEnabled = this.talkOn;
                        item.setId(R.drawable.keeperlive_homecamera_duijiang);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                }
                else if (item.isPlayback)
                {
                    this.fileMode = true;
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    if (deviceInfo2 != null) {

                        startTalk();

                        // The menu is rebuilt as the record menu. The indices 0, 1 and 2 used by
                        // the record branch below depend on this layout differing between live
                        // mode and file mode.
                        menuItems.clear();
                        buildRecordMenu();
                        bottomBar.setVisibility(View.VISIBLE);
                        functionGrid.setVisibility(View.VISIBLE);

                        currentPage = 102;
                        modeLayout2.setVisibility(View.GONE);
                        cameraPanel.setVisibility(View.VISIBLE);
                        liveOssLayout.setVisibility(View.GONE);
                        dayLayout.setVisibility(View.GONE);
                        ossMessageList.setVisibility(View.GONE);
                        extraPanel.setVisibility(View.GONE);

                        // Page 102 marks the playback panel and must match the value passed to
                        // switchPanelMode.
                        this.switchPanelMode(102);
                    }
                }
                else if (item.isRecord)
                {
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    // Leaving page 104 through record or snapshot resets currentPage to -1. Any
                    // other page is kept.
                    if(currentPage==104)
                        currentPage = -1;
                    try
                    {
                        if (!this.recorder.isRecording())
                        {
                            this.startRecording(streamType, true);

                            if (!this.soundOn)
                            {
                                // The sound icon sits at index 0 in the live menu and at index 2
                                // in the file menu, so the index depends on fileMode.
                                if(!this.fileMode)
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            }
                            else
                            {
                                if(!this.fileMode)
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinon);
                            }

                            menuItems.get(2).setColorRes(R.color.dark_grey);
                            menuItems.get(0).setColorRes(R.color.dark_grey);

                            item.setId(R.drawable.keeperlive_homecamera_luxiangon);

                            recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);

                            item.setColorRes(R.color.skin_text_color);
                            ((TextView) this.findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);

                            if (DeviceFeatureFlags.isModel47Alt2()) {
                                Toast.makeText(this, this.getText(R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, this.getText(R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Before recording stops in live mode, an active talk item (index 1)
                            // is shown as off.
                            if (this.talkOn && !this.fileMode) {
                                menuItems.get(1).talkEnabled = this.talkOn;
                                menuItems.get(1).setId(R.drawable.keeperlive_homecamera_duijiang);
                                menuItems.get(1).setColorRes(R.color.dark_grey);
                            }

                            this.stopRecording(streamType, true);

                            if (!this.soundOn)
                            {
                                if (!this.fileMode) {
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            }
                            else
                            {
                                if (!this.fileMode) {
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                }
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            }

                            menuItems.get(2).setColorRes(R.color.dark_grey);
                            menuItems.get(0).setColorRes(R.color.dark_grey);

                            if (this.hasUnread) {
                                ToastDialogUtil.showToast(this, this.getText(R.string.WenJianYiBaoCunDaoSJXTXC));
                            } else {
                                Toast.makeText(this, this.getText(R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                            }

                            ((TextView) this.findViewById(R.id.text_recording)).setVisibility(View.GONE);
                            item.setId(R.drawable.keeperlive_homecamera_luxiang);

                            recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                            item.setColorRes(R.color.dark_grey);
                        }
                    }
                    catch (Exception localException5) {
                        localException5.printStackTrace();
                    }

                    this.functionAdapter.notifyDataSetChanged();
                }
                else if (item.isSnapshot)
                {
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    if(currentPage==104)
                        currentPage = -1;
                    showSnapshotAnimation();
                }
                else if (item.isPreset)
                {
                    functionGrid.setVisibility(View.GONE);
                    modeLayout2.setVisibility(View.GONE);
                    cameraPanel.setVisibility(View.VISIBLE);
                    liveOssLayout.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    ossMessageList.setVisibility(View.GONE);
                    extraPanel.setVisibility(View.GONE);
                    functionGrid.setVisibility(View.GONE);
                    this.loadPresetList();
                }
                else if (item.isMusic)
                {
                    currentPage = -1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", this.deviceInfo2);
                    Intent intent = new Intent(this, MusicLibraryKeeperPlusActivity.class);
                    intent.putExtra("device_uid", this.deviceUid);
                    intent.putExtras(bundle);
                    this.startActivityForResult(intent, 111);
                }
                else if (item.isFlow)
                {
                    currentPage = -1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", this.deviceInfo2);
                    Intent intent = new Intent(this, FlowManageActivity.class);
                    intent.putExtra("device_uid", this.deviceUid);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
                else if (!item.isHidden && item.isLight)
                {
                    // Light status 2 means on, so the toggle sends 2 to turn it on and 0 to turn
                    // it off, and updates the icon and title to match.
                    if (deviceInfo2.lightStatus != 2)
                    {
                        applyLightMode(2);
                        item.setId(R.drawable.keeperlive_homecamera_kaideng);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(this.getString(R.string.YiDaKai));
                    }
                    else
                    {
                        applyLightMode(0);
                        item.setId(R.drawable.keeperlive_homecamera_kaidengoff);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(this.getString(R.string.YiGuanBi));
                    }

                    this.functionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initSeekBar() {
        seekBar.setMax(totalDuration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the seek target is the record start plus the progress in seconds.
                // For example, a start of 1700000000 with progress 30 seeks to 1700000030. This
                // local shadows the lastProgress field, so the field is not updated.
                int lastProgress = seekBar.getProgress();
                int targetTime = playbackStartTime + lastProgress;
                CPPPPIPCChannelManagement.getInstance().SeekPlayBack(deviceUid, targetTime, lastProgress);
                if (progressView != null && !progressView.isShowing()) {
                    progressView.show();
                }
                // Buffered audio from before the seek is discarded so it does not play after the
                // jump.
                if (audioBuffer != null) {
                    audioBuffer.clear();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() != R.id.function_gl) {
            return false;
        }
        // Only on version "40" and only for the music item: a long press switches the device flash
        // music, sending 0 when flashLevel is 1 and 1 otherwise. The long press is consumed for
        // every function-grid item.
        if (UbiaApplication.isCurrentVersion("40") && menuItems.get(position).isMusic) {
            if (flashLevel == 1) {
                CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 0);
            } else {
                CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 1);
            }
        }
        return true;
    }

    @Override
    public View makeView() {
        return new TextView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 rebuilds the monitor views. Request 2 with result 3 closes the activity.
        // Result 123 from any request is passed up with this device's uid, uuid and channel.
        // Request 111 handles the music library returning playing (112) or paused (113).
        if (requestCode == 99) {
            setupMonitorViews(deviceInfo2);
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            Intent result = new Intent(this, LiveViewCSeeIPCActivity.class);
            Bundle resultBundle = new Bundle();
            resultBundle.putString("dev_uuid", deviceUuid);
            resultBundle.putString("dev_uid", deviceUid);
            // The snapshot is passed as null, so the receiver gets no image bytes.
            resultBundle.putByteArray("snapshot", null);
            resultBundle.putInt("camera_channel", streamType);
            result.putExtras(resultBundle);
            setResult(123, result);
            finish();
        } else if (requestCode == 111 && resultCode == 112) {
            musicPaused = false;
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        }  else if (requestCode == 111 && resultCode == 113) {
            musicPaused = true;
            musicImage2.clearAnimation();
            musicImage2.setVisibility(View.GONE);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A snapshot is taken before the layout is rebuilt, so the thumbnail keeps the last frame
        // shown before rotation.
        if (deviceInfo2 != null) {
            captureSnapshot();
            deviceInfo2.loadThumbnail(this.snapshotBitmap);
        }

        resetLayout();

        controlsHidden = true;
        configChanged = true;
        // onlineNum -1 and configChanged mark that the views were recreated, so later updates
        // repaint them.
        onlineNum = -1;

        this.touchDownY = 0.618f;

        Configuration newCfg = getResources().getConfiguration();

        // Orientation 2 is landscape and 1 is portrait, the Configuration constants. Undefined
        // orientation changes neither layout.
        if (newCfg.orientation == 2) {
            orientationView.invalidate();
            isLandscape = true;
            setupLandscapeLayout();
            updateFullscreenButton();
        } else  if (newCfg.orientation == 1) {
            orientationView.invalidate();
            isLandscape = false;
            initLiveView();
            updateFullscreenButton();
        }

        this.isZoomActive = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
