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
import com.dalravik.stream.AudioTrackPlayer;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.FlowManageActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.PlayListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaItem;
import com.sylato.bean.RecordFile;
import com.sylato.bean.TimedItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioHelper;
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

/**
 * Live view and SD-card playback screen for one device. It receives device, video, audio, playback
 * and seek callbacks directly, so many fields are written from callback threads as well as the UI
 * thread.
 */
@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        AudioTrackPlayer.FrameSink, OnPlaybackCallback, OnSeekCallback
        , IRegisterIOTCListener, getCountBack,
           CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener,
         AudioHelper.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.OnTouchMoveListener {
    FrameLayout frameContainer;
    RelativeLayout topBar;
    SquareLayout squareLayout;
    FrameLayout contentLayout;
    PTZCtlView ptzView;
    private LinearLayout controlBar;
    private ImageView indicatorImage;
    private ImageView cameraIcon;
    private TextView myTimeText;
    private ImageView btMusicIcon;
    private LinearLayout controlBar4;
    private ListView recordListView;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;
    private PlayListAdapter recordAdapter;
    private boolean playbackLocked;
    private RecordFile selectedRecord;
    private ImageView pirBatteryImage;
    private ImageView batteryIconSub;
    private GridView functionGrid;
    private LiveFunctionAdapter functionAdapter;
    private RelativeLayout liveLayout;
    private LinearLayout menuLayout;
    private LinearLayout listPanel;
    private TextView durationText;
    private SeekBar progressSeekBar;
    private int maxProgress;
    private RelativeLayout progressLayout;
    private int playbackStartTime;
    private int currentProgress;
    private TextView noRecordView;
    private boolean dataFlag;
    private boolean musicIconHidden;
    private EventLogAdapter eventLogAdapter;
    private LinearLayout eventLoadingLayout;
    private ImageView eventLogsEmptyImage;
    private int frameTimestamp;
    private String deviceUid;
    private String deviceUuid;
    private int onlineNum;
    private TextView numberText;
    private ProgressOverlay musicPlayerView;
    private String[] id;
    String titleText;
    Object lock = new Object();
    private boolean privacyMode;
    private boolean fullScreen;
    public List itemList;
    int pageIndex;
    int mode;
    int currentCameraId;
    int frameRate;
    public int streamState;
    boolean controlsHidden;
    private AudioFrameQueue audioBuffer;
    private int streamType;
    private int currentMode;
    private List<ListItem> buttonList;
    int channelIndex;
    private boolean layoutDirty;
    private int flashMode;
    Runnable hideRunnable;
    private Handler uiHandler3;
    private DeviceInfo deviceInfo3;
    private boolean isSpeakerOn;
    private boolean talking;
    private boolean orientationChanged;
    long lastClickTime;
    long currentClickTime;
    boolean soundEnabled;
    int[] displayWidths;
    int[] presetIndexes;
    Bitmap snapshot;
    protected int channelIndex2;
    boolean autoHideEnabled;
    Mp4Recorder audioPlayer;
    boolean timelinePlayback;
    Boolean alarmEnabled;
    private boolean isLiving;
    private boolean dateSelectPending;
    private boolean configChanged;
    float aspectRatio;
    private Object playbackLock;

    class DataLoadThread extends Thread {

        @Override
        public void run() {
            // Runs off the UI thread. Device state is loaded first, then the thumbnail is
            // converted to YUV420, and only then does message 1238 tell the UI handler that both
            // are ready.
            LiveViewDeDianIPCActivity.this.loadDeviceState();
            LiveViewDeDianIPCActivity.this.thumbnailYuv =
                    MediaUtil.bitmapToYuv420(LiveViewDeDianIPCActivity.this.deviceInfo3.getThumbnail());
            LiveViewDeDianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    class MusicStatusTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Runs on a timer. It advances the local music progress by one per tick only while
            // musicPlayStatus is 0 and a player exists.
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
                if (activity.musicPlayer.getProgress() < activity.musicPlayer.getMax()) {
                    activity.musicPlayer.setProgress(activity.musicPlayer.getProgress() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any successful tick resets the retry counter, so the 20-query limit applies
                    // only to consecutive ticks spent at the end.
                    if (activity.statusRetryCount > 0) {
                        activity.statusRetryCount = 0;
                    }
                } else if (activity.statusRetryCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusRetryCount++;
                }
            }
        }
    }

    /** Orders items newest first; null items go last. */
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments are cast to TimedItem, so the list being sorted must hold only
            // TimedItem or null.
            return compareByTime((TimedItem) o1, (TimedItem) o2);
        }

        public int compareByTime(TimedItem first, TimedItem second) {
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // Differences are taken on the long timestamps. A larger second timestamp sorts the
            // second item earlier, for example 200 vs 100 gives 1.
            if (second.timestamp - first.timestamp < 0L) {
                return -1;
            }
            if (second.timestamp - first.timestamp > 0L) {
                return 1;
            }
            return 0;
        }
    }

    /** Posts message 123 once a minute has passed since the last activity, until the connection is marked lost. */
    class IdleTimeoutThread extends Thread {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            do {
                // The one-minute window is measured from lastActivityTime, which is reset to now
                // after each check that exceeds it, so the next timeout needs another full minute.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.idleNotified) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.uiHandler3.sendMessage(msg);
                        activity.idleNotified = false;
                        // Setting connectionLost ends the do-while loop after this pass.
                        activity.connectionLost = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.connectionLost);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        switch (parent.getId()) {
            case R.id.oss_msg_lv:
                // Only a warning toast. Selection continues below regardless of bleTimeout.
                if (deviceInfo3 != null && deviceInfo3.bleTimeout != 2) {
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                }
                // Clicks on an empty list, or while playbackLocked is set, are ignored entirely.
                if (itemList.size() != 0 && itemList.size() >= position && !playbackLocked) {
                    currentClickTime = System.currentTimeMillis();
                    // Debounce: a second click within 1000 ms of the last accepted one is dropped.
                    // For example, clicks at 0 ms and 600 ms start only one playback, while a
                    // click at 1200 ms is accepted.
                    if (currentClickTime - lastClickTime < 1000L) {
                        return;
                    }
                    lastClickTime = currentClickTime;
                    // Clears the lock flag on the previously selected record, but only when the
                    // old index is still inside the list.
                    if (channelIndex >= 0 && channelIndex < itemList.size()) {
                        ((RecordFile) itemList.get(channelIndex)).locked = false;
                    }
                    // Playback starts only for an authorized device. Otherwise the click changes
                    // nothing beyond the debounce time.
                    if (position >= 0 && deviceInfo3 != null && deviceInfo3.isAuthorized) {
                        updateSoundButtons();
                        channelIndex = position;
                        RecordFile sdRecordBean = (RecordFile) itemList.get(position);
                        selectedRecord = sdRecordBean;
                        sdRecordBean.locked = true;
                        // Progress restarts at 0 for every new record, and playbackStartTime
                        // becomes the base that seek offsets are added to.
                        currentProgress = 0;
                        playbackStartTime = sdRecordBean.eventStartTime;
                        long playBackTime = sdRecordBean.eventStartTime;
                        if (progressLayout != null && !progressLayout.isShown()) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        // The record's flags value is used as its length. The seek bar max and the
                        // duration label both come from it, so they must stay in the same unit as
                        // seek offsets.
                        maxProgress = sdRecordBean.flags;
                        progressSeekBar.setMax(this.maxProgress);
                        //这里仅设置进度条的最大值
                        durationText.setText(DateTimeUtil.formatDuration(maxProgress));
                        //显示最大时间
                        if (pirBatteryImage != null && pirBatteryImage.isShown()) {
                            pirBatteryImage.setVisibility(View.GONE);
                        }
                        if (batteryIconSub != null && batteryIconSub.isShown()) {
                            batteryIconSub.setVisibility(View.GONE);
                        }
                        if (DeviceFeatureFlags.isModel40()) {
                            if (noRecordView != null) {
                                noRecordView.setVisibility(View.GONE);
                                // eventStartTime is in seconds, and the formatter takes
                                // milliseconds, hence the multiplication by 1000.
                                noRecordView.setText(DateTimeUtil.formatWithPattern(
                                        sdRecordBean.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                            }
                            if (numberText != null) {
                                numberText.setVisibility(View.VISIBLE);
                                numberText.setText(DateTimeUtil.formatWithPattern(
                                        sdRecordBean.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                            }
                        }
                        // Start times below 1,000,000,000 seconds are treated as invalid. The UI
                        // has already been updated, but no playback request is sent.
                        if (playBackTime < 1000000000L) {
                            return;
                        }
                        // The reset and reload run together under playbackLock on a worker thread,
                        // so no other holder of the lock can interleave with them. StartPlayBack
                        // below does not wait for this thread.
                        if (UbiaApplication.playbackResetEnabled && isLiving) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (playbackLock) {
                                        resetStream();
                                        loadDeviceState();
                                    }
                                }
                            }).start();
                        }
                        // frameTimestamp is cleared before the new playback request so the first
                        // incoming frame is not compared against the previous record's time.
                        frameTimestamp = 0;
                        CPPPPIPCChannelManagement.getInstance().StartPlayBack(deviceUid, playBackTime);
                        dateSelectPending = false;
                        startTalk();
                        // Queued audio from the earlier stream is dropped so it is not played over
                        // the new record.
                        if (audioBuffer != null) {
                            audioBuffer.clear();
                        }
                        // The count callback is registered 100 ms after StartPlayBack. The
                        // WeakReference is dereferenced immediately, so the manager receives the
                        // activity itself.
                        uiHandler3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CPPPPIPCChannelManagement.getInstance()
                                        .setgetCountBack(new WeakReference<getCountBack>(
                                                LiveViewDeDianIPCActivity.this).get());
                            }
                        }, 100L);
                        timelinePlayback = false;
                        if (musicPlayerView != null && !musicPlayerView.isShowing()) {
                            musicPlayerView.show();
                        }
                        // Redraws the list so the locked flags set above are reflected.
                        recordAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.function_gl:
                ListItem item = buttonList.get(position);
                if (item.soundItem) {
                    // In privacy mode on model 40, every control except live, music, flow and
                    // light refuses to act.
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    if (!dataFlag) {
                        currentMode = -1;
                    }
                    CameraSession localCamera = CPPPPIPCChannelManagement.getInstance()
                            .getexistCamera(deviceUid);
                    // During timeline playback with no live stream running, sound is turned on
                    // through startTalk rather than startAudio, and item.soundOn is left
                    // unchanged.
                    if (localCamera != null && !localCamera.isStartLiveStream() && timelinePlayback) {
                        if (isSpeakerOn) {
                            soundEnabled = false;
                            stopAudio();
                            item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            item.setColorRes(R.color.dark_grey);
                        } else {
                            startTalk();
                            item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                            item.setColorRes(R.color.dark_grey);
                        }
                        functionAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (isSpeakerOn) {
                        soundEnabled = false;
                        stopAudio();
                        item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                        item.setColorRes(R.color.dark_grey);
                    } else {
                        startAudio();
                        item.soundOn = isSpeakerOn;
                        item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                } else if (item.talkItem) {
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    // Any talk action leaves the current special mode.
                    currentMode = -1;
                    CameraSession localCamera = CPPPPIPCChannelManagement.getInstance()
                            .getexistCamera(deviceUid);
                    // Talk is refused during timeline playback without a live stream.
                    if (localCamera != null && !localCamera.isStartLiveStream() && timelinePlayback) {
                        showToastMessage(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return;
                    }
                    if (!talking) {
                        startTalk2();
                        item.talkOn = talking;
                        item.setColorRes(R.color.skin_text_color);
                    } else {
                        stopTalk();
                        item.talkOn = talking;
                        item.setId(R.drawable.keeperlive_homecamera_duijiang);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                } else if (item.playbackItem) {
                    // dataFlag is set before the privacy check, so the button layout below is
                    // marked as the playback one even when the action is refused.
                    dataFlag = true;
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    if (deviceInfo3 != null) {
                        startTalk();
                        // The function grid is rebuilt for playback mode 102. After this the sound
                        // button sits at index 2 instead of 0, which the record branch relies on.
                        buttonList.clear();
                        initRecordList();
                        controlBar4.setVisibility(View.VISIBLE);
                        functionGrid.setVisibility(View.VISIBLE);
                        currentMode = 102;
                        menuLayout.setVisibility(View.GONE);
                        liveLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        recordListView.setVisibility(View.GONE);
                        listPanel.setVisibility(View.GONE);
                        switchMode(102);
                    }
                } else if (item.recordItem) {
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    // Mode 104 is left when recording or snapshotting starts. Other modes are
                    // kept.
                    if (currentMode == 104) {
                        currentMode = -1;
                    }
                    try {
                        if (!audioPlayer.isRecording()) {
                            startRecording(streamType, true);
                            if (!isSpeakerOn) {
                                // The sound button is at index 0 in the live layout and index 2 in
                                // the playback layout, chosen by dataFlag.
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                            } else {
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                }
                            }
                            // Both indexes 0 and 2 are recoloured unconditionally, so buttonList
                            // must hold at least three items here.
                            buttonList.get(2).setColorRes(R.color.dark_grey);
                            buttonList.get(0).setColorRes(R.color.dark_grey);
                            item.setId(R.drawable.keeperlive_homecamera_luxiangon);
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                            item.setColorRes(R.color.skin_text_color);
                            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
                            if (DeviceFeatureFlags.isModel47Alt2()) {
                                Toast.makeText(LiveViewDeDianIPCActivity.this, getText(R.string.ZhengZaiXiaZai), 1).show();
                            } else {
                                Toast.makeText(LiveViewDeDianIPCActivity.this, getText(R.string.LuXiangZhong), 1).show();
                            }
                        } else {
                            // Stopping a recording in the live layout also resets the talk button
                            // at index 1 to its off look.
                            if (talking && !dataFlag) {
                                buttonList.get(1).talkOn = talking;
                                buttonList.get(1).setId(R.drawable.keeperlive_homecamera_duijiang);
                                buttonList.get(1).setColorRes(R.color.dark_grey);
                            }
                            stopRecording(streamType, true);
                            if (!isSpeakerOn) {
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                            } else {
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                            }
                            buttonList.get(2).setColorRes(R.color.dark_grey);
                            buttonList.get(0).setColorRes(R.color.dark_grey);
                            // alarmEnabled is a Boolean and is unboxed here. A null value throws,
                            // which the surrounding catch swallows, skipping the rest of this
                            // branch.
                            if (alarmEnabled) {
                                ToastDialogUtil.showToast(this, getText(R.string.WenJianYiBaoCunDaoSJXTXC));
                            } else {
                                Toast.makeText(this, getText(R.string.LuXiangYiBaoCunDaoWDXC), 1).show();
                            }
                            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                            item.setId(R.drawable.keeperlive_homecamera_luxiang);
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                            item.setColorRes(R.color.dark_grey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even if the try block threw, so the grid always redraws.
                    functionAdapter.notifyDataSetChanged();
                } else if (item.snapshotItem) {
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    if (currentMode == 104) {
                        currentMode = -1;
                    }
                    saveSnapshot();
                } else if (item.liveItem) {
                    functionGrid.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    liveLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    recordListView.setVisibility(View.GONE);
                    listPanel.setVisibility(View.GONE);
                    functionGrid.setVisibility(View.GONE);
                    // Every list and panel is hidden first so only the live view remains.
                    showLiveOnly();
                } else if (item.musicItem) {
                    currentMode = -1;
                    // The music and flow screens receive the same device object and uid. Only the
                    // music screen is started for a result, with code 111.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo3);
                    Intent intent = new Intent(LiveViewDeDianIPCActivity.this, MusicLibraryKeeperPlusActivity.class);
                    intent.putExtra("device_uid", deviceUid);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 111);
                } else if (item.flowItem) {
                    currentMode = -1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo3);
                    Intent intent = new Intent(LiveViewDeDianIPCActivity.this, FlowManageActivity.class);
                    intent.putExtra("device_uid", deviceUid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (!item.disabled && item.lightItem) {
                    // An irLightMode of 2 counts as on. Tapping toggles between 2 and 0, and the
                    // title shows the new state.
                    if (deviceInfo3.irLightMode != 2) {
                        setIrParam(2);
                        item.setId(R.drawable.keeperlive_homecamera_kaideng);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(getString(R.string.YiDaKai));
                    } else {
                        setIrParam(0);
                        item.setId(R.drawable.keeperlive_homecamera_kaidengoff);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(getString(R.string.YiGuanBi));
                    }
                    functionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Only releasing the thumb sends a seek. Dragging alone sends nothing to the device.
     */
    private void setupSeekBar() {
        progressSeekBar.setMax(maxProgress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The device gets an absolute time plus the offset. For example, a start of
                // 1,600,000,000 and progress 30 seeks to 1,600,000,030 with offset 30.
                CPPPPIPCChannelManagement.getInstance()
                        .SeekPlayBack(deviceUid, playbackStartTime + progress, progress);
                if(musicPlayerView!=null && !musicPlayerView.isShowing()){
                    musicPlayerView.show();
                }
                // Buffered audio from before the seek is discarded so playback resumes in sync.
                if(audioBuffer!=null){
                    audioBuffer.clear();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (parent.getId()) {
            case R.id.function_gl:
                // On version 40, a long press on the music button toggles flash music: 0 when
                // flashMode is 1, otherwise 1. Any long press on the grid is consumed.
                if (UbiaApplication.isCurrentVersion("40") && buttonList.get(position).musicItem) {
                    if (flashMode == 1) {
                        CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 0);
                    } else {
                        CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 1);
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void afterMsgSet(List<MediaItem> list) {
        eventLoadingLayout.setVisibility(View.GONE);
        // Both null and empty lists show the empty image. The adapter is still updated in both
        // cases, including with null.
        if (list != null) {
            if (list.size() == 0) {
                eventLogsEmptyImage.setVisibility(View.VISIBLE);
            } else {
                eventLogsEmptyImage.setVisibility(View.GONE);
            }
            eventLogAdapter.updateEvents(list, deviceInfo3);
        } else {
            eventLogsEmptyImage.setVisibility(View.VISIBLE);
            eventLogAdapter.updateEvents(list, deviceInfo3);
        }
    }

    @Override
    public View makeView() {
        return new TextView(LiveViewDeDianIPCActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 99 reapplies the monitor layout. Code 2 with result 3 closes this screen.
        if (requestCode == 99) {
            applyMonitorLayout(deviceInfo3);
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            Intent intent1 = new Intent(LiveViewDeDianIPCActivity.this, LiveViewDeDianIPCActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", deviceUuid);
            bundle.putString("dev_uid", deviceUid);
            byte[] imageByte = null;
            bundle.putByteArray("snapshot", imageByte);
            bundle.putInt("camera_channel", streamType);
            intent1.putExtras(bundle);
            setResult(123, intent1);
            finish();
        } else if (requestCode == 111 && resultCode == 112) {
            musicIconHidden = false;
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        } else if (requestCode == 111 && resultCode == 113) {
            musicIconHidden = true;
            btMusicIcon.clearAnimation();
            btMusicIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(deviceInfo3!=null){
            // A snapshot is taken before the layout is rebuilt so the device thumbnail survives
            // the orientation change.
            takeSnapshot();
            deviceInfo3.loadThumbnail(snapshot);
        }
        resetLayoutState();
        controlsHidden = true;
        orientationChanged = true;
        // onlineNum is set to -1 and aspectRatio to 0.618, so both are recomputed or reapplied by
        // the new layout.
        onlineNum = -1;
        aspectRatio = 0.618f;
        // The current resource configuration is read rather than newConfig. Landscape builds the
        // full-screen layout and portrait rebuilds the normal view. Any other orientation leaves
        // the layout untouched apart from the resets above.
        final Configuration newConfig1 = getResources().getConfiguration();
            if (newConfig1.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                myTimeText.invalidate();
                fullScreen = true;

                initLandscapeLayout();
                updateAmplifyButton();
            } else if (newConfig1.orientation == Configuration.ORIENTATION_PORTRAIT) {
                myTimeText.invalidate();
                fullScreen = false;
                initView();
                updateAmplifyButton();
            }
        configChanged = true;

    }

    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
    }
}
