package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BTPlayerState;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.MenuItem;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.StatusBean;
import com.sylato.manager.ActionListener;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        com.dalravik.stream.VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.StatusCallback, DeviceListCallback,
        ActionListener, AudioRecorder.AudioCallback,
        com.sylato.widget.PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener {
    RelativeLayout relativeLayout;
    SquareLayout squareLayout;
    RelativeLayout monitorLayout;// 监控窗口部分
    FrameLayout contentLayout;
    protected MediaPacket alarmItem;
    PTZCtlView ptzView;
    private ImageView switchImage;
    private int switchState;
    private ImageView albumIcon;
    private ImageView alarmSoundImage;
    private boolean dialogsVisible;
    private TextView calendarLabel;
    private TextView photoAlbumText;
    private ImageView calendarIcon;
    private RecordFile selectedRecord;
    private StatusBean deviceStatus;
    private ImageView optionIcon;
    private ImageView optionIconExtra;
    private RelativeLayout liveLayout;
    private LinearLayout controlLayout;
    private BTPlayerState btPlayerState;
    private boolean ignoreMusicUpdates;
    private String deviceUid;
    private TextView numberText;
    private TextView infoTextLeft;
    private TextView infoTextRight;
    private TextView infoTextBottom;
    private TextView amplifyHint;
    private ProgressOverlay loadingDialog2;
    private String[] id;
    private ImageView collectionIcon;
    private AlwaysMarqueeTextView marqueeTextView;
    private TextView musicTimeText;
    private TextView musicTotalTimeText;
    private ImageView playModeIcon;
    private ImageView volumeIcon;
    private SeekBar musicSeekBar;
    private SeekBar volumeSeekBar;
    private ImageView playPauseIcon;
    private MenuItem musicPlayer;
    private MusicControlClickListener musicClickListener;
    Resources resources;
    String deviceName2;
    Object lock = new Object();
    private final int FLAG_CLICK_UP;
    private final int FLAG_CLICK_RIGHT;
    private final int FLAG_CLICK_DOWN;
    private final int FLAG_CLICK_LEFT;
    private final int FLAG_CLICK_DIS;
    private boolean fullScreen;
    public List itemList;
    int videoWidth;
    int videoHeight;
    int frameRate;
    int bitRate;
    public int streamState;
    public int rotation;
    private int currentMode;
    private boolean initialized;
    private Handler uiHandler;
    private DeviceInfo deviceInfo3;
    private GLView glView;
    boolean isPaused;
    ItemListAdapter listAdapter;
    boolean stopped;
    boolean adjusted;
    private boolean isLiving;
    float aspectRatio;
    private int musicPlayMode;
    private boolean volumeBarVisible;
    private Handler musicHandler;
    public MediaCodec decoder;
    private boolean decoderStarted;
    private boolean alarmSoundOn;

    /**
     * Highlights only the tab for mode 101 or 102; other modes leave every tab as it was, and
     * nothing is reset here.
     */
    public void highlightSelectedTab() {
        switch (currentMode) {
            case 101:// 拍照
                if (albumIcon != null && photoAlbumText != null) {
                    albumIcon.setImageResource(R.drawable.door_lock_photo_press);
                    photoAlbumText.setTextColor(getResources().getColor(
                            R.color.blue_light));
                }
                break;
            case 102:// 监控录像
                if (calendarIcon != null && calendarLabel != null) {
                    calendarIcon.setImageResource(R.drawable.door_lock_huifang_press);
                    calendarLabel.setTextColor(getResources().getColor(
                            R.color.blue_light));
                }
                break;
            default:
                break;
        }
    }

    private void hideUnusedControls() {
        if (DeviceFeatureFlags.isModel40()) {
            // On model 40 the left info text and the number stay visible only when a recording is
            // selected and not live; every other extra control is always hidden.
            if (!isLiving && selectedRecord != null) {
            } else {
                if (infoTextLeft != null) {
                    infoTextLeft.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
            }
            if (optionIconExtra != null) {
                optionIconExtra.setVisibility(View.GONE);
            }
            if (optionIcon != null) {
                optionIcon.setVisibility(View.GONE);
            }
            if (amplifyHint != null) {
                amplifyHint.setVisibility(View.GONE);
            }
            if (infoTextBottom != null) {
                infoTextBottom.setVisibility(View.GONE);
            }
            if (infoTextRight != null) {
                infoTextRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any nonzero value shows the switch as on.
     */
    private void setSwitchImage(int on) {
        if (switchImage != null) {
            if (on != 0) {
                switchImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                switchImage.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    private void resizeVideoView(float f, float j) {
        // Skips resizing while playback is supported, in full screen, or when either dimension is
        // zero (avoids division by zero) or both are equal.
        if (isPlaybackSupported() || fullScreen
                || j == 0 || f == 0 || j == f) {
            return;
        }
        // n is height over width, e.g. f=1280, j=720 gives n=0.5625, so a 1080-pixel-wide screen
        // yields a view 607 pixels tall.
        float n = j / f;
        // Resizes only when the ratio moves by more than 0.01 from the last applied one, so
        // repeated frames of the same size do not relayout.
        if (Math.abs(aspectRatio - n) > 0.01) {
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = getWindowManager().getDefaultDisplay().getHeight();
            float m = aspectRatio;
            RelativeLayout.LayoutParams params;
            // On model 40 the monitor layout is 42 dp taller than the video, leaving room below
            // the picture; other models use the video height alone.
            int k = DensityUtil.dp2px(this, 42);
            int i = (int) (width * n);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, i);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, i + k);
            if (glView != null) {
                glView.setLayoutParams(params);
            }
            if (DeviceFeatureFlags.isModel40()) {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params2);
                }
            } else {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params);
                }
            }

            // Stored only after the layouts are applied, so the 0.01 check compares against the
            // ratio now on screen.
            aspectRatio = n;
            if (DeviceFeatureFlags.isModel40()) {
                if (controlLayout != null) {
                    controlLayout.setBackgroundResource(R.drawable.black);
                }
                if (liveLayout != null) {
                    liveLayout.setBackgroundResource(R.drawable.black);
                }
            }

        }
    }

    private void initMusicViews() {
        findViewById(R.id.music_ku).setOnClickListener(
                musicClickListener);// 音乐库
        findViewById(R.id.musci_menu).setOnClickListener(
                musicClickListener);
        marqueeTextView = (AlwaysMarqueeTextView) findViewById(R.id.music_title);
        collectionIcon = (ImageView) findViewById(R.id.music_collection_img);
        collectionIcon.setOnClickListener(musicClickListener);// 收藏歌曲
        musicTimeText = (TextView) findViewById(R.id.music_play_time_tv);
        musicTotalTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);
        playModeIcon = (ImageView) findViewById(R.id.music_play_mode_img);
        findViewById(R.id.music_play_mode_ll).setOnClickListener(
                musicClickListener);// 播放模式
        findViewById(R.id.play_last_ll).setOnClickListener(musicClickListener);// 上一首
        findViewById(R.id.play_pause_ok_ll).setOnClickListener(
                musicClickListener);// play_pause_ok_ll暂停
        findViewById(R.id.play_next_ll).setOnClickListener(musicClickListener);// 下一首
        findViewById(R.id.music_voice_ll).setOnClickListener(
                musicClickListener);// 音量
        volumeIcon = (ImageView) findViewById(R.id.music_voice_img);
        playPauseIcon = (ImageView) findViewById(R.id.play_pause_ok_img);
        musicSeekBar = (SeekBar) findViewById(R.id.music_play_seekbar);
        volumeSeekBar = (SeekBar) findViewById(R.id.music_voice_seekbar);
        // Device speaker volume ranges 0 to 255; the start value comes from
        // deviceInfo3.eventSlotX, and any value above 0 shows the sound-on icon.
        volumeSeekBar.setMax(255);
        volumeSeekBar.setProgress(deviceInfo3.eventSlotX);
        if (volumeSeekBar.getProgress() > 0) {
            volumeIcon.setImageResource(R.drawable.music_sound_press);
        } else {
            volumeIcon.setImageResource(R.drawable.music_sound);
        }
        musicSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking is sent to the device only when a track is known; otherwise the
                        // bar snaps back to 0.
                        if (musicPlayer != null) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .controlMusicPlayStatusWithTime(deviceUid,
                                            seekBar.getProgress());
                        } else {// 如果没有播放歌曲，应防止拖动
                            seekBar.setProgress(0);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        musicTimeText
                                .setText(DateTimeUtil
                                        .formatDurationOptionalHours(progress,
                                                false));
                    }
                });
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The volume is sent only when the drag ends, not on every change; the
                        // chosen value is also kept in rotation and a loading overlay is shown
                        // until the device responds.
                        CPPPPIPCChannelManagement.getInstance()
                                .SetSpeakParam(
                                        deviceInfo3.deviceUid,
                                        seekBar.getProgress());
                        rotation = seekBar.getProgress();
                        loadingDialog2.show();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });
        registerMusicCallback();
        setPlayMode(musicPlayMode);
        updateVolumeBar();

    }

    private void updateVolumeBar() {
        if (volumeBarVisible) {
            volumeIcon.setImageResource(R.drawable.music_sound_press);
            volumeSeekBar.setVisibility(View.VISIBLE);
        } else {
            volumeIcon.setImageResource(R.drawable.music_sound);
            volumeSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Modes 0 to 3 map to order, single, single-one and random icons. Any other value is still
     * stored but leaves the icon unchanged.
     */
    private void setPlayMode(int mode) {
        musicPlayMode = mode;
        if (musicPlayMode == 0) {
            playModeIcon.setImageResource(R.drawable.music_order);
        } else if (musicPlayMode == 1) {
            playModeIcon.setImageResource(R.drawable.music_single);
        } else if (musicPlayMode == 2) {
            playModeIcon.setImageResource(R.drawable.music_single_one);
        } else if (musicPlayMode == 3) {
            playModeIcon.setImageResource(R.drawable.music_random);
        }
    }


    ////////////////////////////////////以下为底部音乐部分
    private void registerMusicCallback() {
        MessageDispatcher.getInstance().setListener(new VideoCallback() {

            @Override
            public void onBtConnectResult(boolean flag) {

            }

            @Override
            public void onBtStatusChanged(boolean flag) {
                if (flag) {
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurBtPlayMusicStatus(deviceUid);
                }
            }

            @Override
            public void onEqualizerResult(boolean flag) {

            }

            @Override
            public void onSleepTimerResult(boolean flag) {

            }

            @Override
            public void onFavoriteResult(boolean flag) {

            }

            @Override
            public void onRenameListResult(boolean flag) {

            }

            @Override
            public void onDeleteListResult(boolean flag) {

            }

            @Override
            public void onCreateListResult(boolean flag) {

            }

            @Override
            public void onAddMusicResult(boolean flag) {

            }

            @Override
            public void onSeekMusicResult(boolean flag) {
                if (!flag) {
                    musicHandler
                            .sendEmptyMessage(102);
                }
            }

            @Override
            public void onDeleteMusicResult(boolean flag) {

            }

            @Override
            public void onSwitchMusicResult(boolean flag) {
                if (flag) {
                    musicHandler
                            .sendEmptyMessage(100);
                } else {
                    musicHandler
                            .sendEmptyMessage(102);
                }
            }

            @Override
            public void onPlayPauseResult(boolean flag) {
                if (flag) {
                    musicHandler
                            .sendEmptyMessage(100);
                } else {
                    musicHandler
                            .sendEmptyMessage(102);

                }
            }

            @Override
            public void onPlayMusicResult(boolean flag) {
                // A successful play does not update the UI directly; it asks the device for the
                // current play status, whose reply refreshes the UI.
                if (flag) {
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurrentMusicPlayStatus(deviceUid);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onStopMusicResult(boolean flag) {
                // A failed stop posts both 102 and 104, in that order.
                if (!flag) {
                    musicHandler.sendEmptyMessage(102);
                    musicHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onMusicEvent(int movement) {

            }

            @Override
            public void onMusicListPacket(boolean flag, boolean isLastPacket, MenuItem item) {
            }

            @Override
            public void onMusicRecords(boolean flag, boolean isLastPacket,
                                       byte[] musicRecords) {

            }

            @Override
            public void onMusicItemResult(boolean flag, MenuItem item, boolean isSelect) {

            }

            @Override
            public void onCurrentMusic(MenuItem menuItem) {
                // A rank of 0 or less means no track is playing, so musicPlayer is cleared even
                // while updates are being ignored.
                if (menuItem.getRank() > 0) {
                    // While ignoreMusicUpdates is set, incoming track and player state is dropped
                    // so it cannot overwrite the local UI.
                    if (!ignoreMusicUpdates) {
                        musicPlayer = menuItem;
                        uiHandler.sendEmptyMessage(103);
                    }
                } else {
                    musicPlayer = null;
                }
            }

            @Override
            public void onBtPlayerState(boolean flag, BTPlayerState status) {
                if (flag) {
                    if (!ignoreMusicUpdates) {
                        btPlayerState = status;
                        uiHandler.sendEmptyMessage(103);
                    }
                }
            }

            @Override
            public void onBtScanResult(boolean flag) {

            }

            @Override
            public void onArtistRecords(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onHistoryRecords(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onBtRecords(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onUsbRecords(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onSdCardRecords(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onLocalRecords(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onDeviceStatus(boolean flag, StatusBean status) {
                if (flag) {// 收到的设备信息包
                    deviceStatus = status;
                    uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onBtDisconnectResult(boolean flag) {

            }

            @Override
            public void onFavoriteRecords(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onAlbumRecords(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onFolderRecords(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onFavoriteListPacket(boolean flag, boolean isLastPacket, MenuItem item) {

            }

            @Override
            public void onPlaylistRecords(boolean flag, boolean isLastPacket, byte[] data) {

            }
        });
    }


    private void initDecoder() {
        try {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat initMediaDecode ");
            // The 100x100 size and the bit rate, frame rate and key-frame interval are placeholder
            // settings for configuring an AVC decoder with no output surface. Decoded frames use
            // planar YUV420.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                    "video/avc", 100, 100);
            mediaFormat
                    .setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 100000);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            decoder = MediaCodec.createDecoderByType("video/avc");
            decoder.configure(mediaFormat, null, null, 0);
            decoder.start();
            // Set only after start succeeds; on any failure the decoder is released and
            // decoderStarted keeps its previous value.
            decoderStarted = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            releaseDecoder();
        }

    }

    /**
     * Idempotent: the field is nulled after release, so a second call does nothing.
     */
    public void releaseDecoder() {
        if (decoder != null) {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat releaseHardDecode ");
            decoder.release();
            decoder = null;

        }
    }

    private void setAlarmSoundImage(boolean on) {
        if (alarmSoundImage != null) {
            if (on) {
                alarmSoundImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                alarmSoundImage.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Sends the opposite of the locally cached alarmSoundOn value, 0 for off and 1 for on, and
     * flips the cache right away without waiting for the device reply.
     */
    private void toggleAlarmSound() { // 设置alarm声音
        // The loading overlay is shown only when dialogsVisible is set.
        if (dialogsVisible) {
            loadingDialog2.show();
        }
        if (alarmSoundOn) {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
                    deviceInfo3.deviceUid, 0);
            alarmSoundOn = false;
        } else {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
                    deviceInfo3.deviceUid, 1);
            alarmSoundOn = true;
        }
    }

    /**
     * Runs decoder setup and thumbnail conversion off the UI thread, then posts 1238 so the UI can
     * use thumbnailData once it is ready.
     */
    class DataLoadThread extends Thread {

        @Override
        public void run() {
            initDecoder();
            thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    class MusicStatusTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Only advances while musicPlayStatus is 0 and a current track exists; getColor is
            // used as the elapsed position and getRank as the track length.
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
                // Each tick adds one to the position and posts 104; once the position reaches the
                // length, the device is asked for the current play status instead.
                if (activity.musicPlayer.getColor() < activity.musicPlayer.getRank()) {
                    activity.musicPlayer.setColor(activity.musicPlayer.getColor() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any successful tick clears the retry counter, so the 20-request limit below
                    // only counts consecutive ticks spent at the end of a track.
                    if (activity.statusRetryCount > 0) {
                        activity.statusRetryCount = 0;
                    }
                } else {
                    // Caps status requests at 20 in a row; after that, nothing is sent until a
                    // tick advances the position again.
                    if (activity.statusRetryCount < 20) {
                        CPPPPIPCChannelManagement.getInstance()
                                .getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.statusRetryCount = activity.statusRetryCount + 1;
                    }
                }
            }
        }

    }

    private class RecordTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * Sorts newest first: a larger time comes before a smaller one, e.g. times 200 and 100
         * give 200 then 100. A null item2 returns -1 and a null item1 returns 1, so nulls sort to
         * the end. When both are null, the first check returns -1 either way round, so the order
         * is not symmetric.
         */
        public int compareByTime(RecordItem item1, RecordItem item2) {
            if (item2 == null) {
                return -1;
            } else if (item1 == null) {
                return 1;
            } else if (item2.time - item1.time < 0) {
                return -1;
            } else if (item2.time - item1.time > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    class IdleTimeoutThread extends Thread {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            do {
                // Polls in a tight loop with no sleep until connectionLost becomes true; once
                // 60000 ms pass since lastActivityTime, message 123 is posted to timeoutHandler
                // and lastActivityTime is reset to now, so the next check waits another full 60 s.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.idleNotified) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.timeoutHandler.sendMessage(msg);
                        // idleNotified is written false here, so it never blocks a later
                        // notification; connectionLost set to true is what ends the loop after the
                        // first timeout.
                        activity.idleNotified = false;
                        activity.connectionLost = true;
                    }
                    // Resetting the timestamp happens whether or not a message was sent, so a
                    // notified state still restarts the 60 s window.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.connectionLost);
        }
    }
}
