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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.VoiceTalkController;
import com.media.control.OnPlaybackCallback;
import com.media.control.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.StatusBean;
import com.sylato.manager.ActionListener;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DensityUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

/**
 * Live monitor screen.
 */
@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.StreamCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    PTZCtlView ptzView;
    /** Combined music control click dispatcher. */
    private MusicControlClickListener mClickListener;
    /** Playback progress slider. */
    private SeekBar musicPlaySeekBar;
    /** Speaker volume slider. */
    private SeekBar musicVoiceSeekBar;
    /** Song title marquee. */
    private AlwaysMarqueeTextView musicTitleView;
    /** Favorite toggle icon. */
    private ImageView musicCollectionImage;
    /** Current playback position text. */
    private TextView musicPlayTimeText;
    /** Total playback duration text. */
    private TextView musicPlayAllTimeText;
    /** Play mode switch button. */
    private ImageView musicPlayModeImage;
    /** Mute/unmute button. */
    private ImageView musicVoiceImage;
    /** Play/pause button. */
    private ImageView musicPlayButton;
    private ImageView id;
    private ImageView isvrModeIcon;
    private int selectedIndex;
    public List itemList;
    int screenWidth;
    int screenHeight;
    int videoWidth;
    int videoHeight;
    private ImageView flipIcon;
    private DeviceInfo deviceInfo2;
    private boolean fullScreen;
    private boolean configChanged;
    private boolean isLandscape;
    private boolean isRunning;
    boolean finishing;
    private boolean isResumed2;
    float touchDownX;
    float touchDownY;
    private ImageView equipmentRotateImage;
    private ImageButton autoRotateButton;
    private ImageView alarmSoundSwitchImage;
    private boolean alarmSoundOn;
    private boolean hardDecodeReady;
    protected MediaPacket cameraInfo;
    private TextView hintText;
    private TextView numberText;
    private TextView bottomText;
    private TextView zoomText;
    private TextView amplifyHintText;
    private ImageView onlineImage;
    private ImageView onlineImageNew;
    private ImageView photoIcon;
    private ImageView playbackIcon;
    private TextView photoText;
    private TextView playbackText;
    private StatusBean statusInfo;
    private int playMode;// 0 to 3, see updatePlayModeIcon
    private int currentPage;
    private ImageView privacyImage;
    private ProgressOverlay progressView;
    RelativeLayout monitorLayout;
    FrameLayout frameContainer;
    /** Lock page root layout. */
    RelativeLayout rootLayout;
    /** Lock page camera panel. */
    private RelativeLayout cameraPanel;
    SquareLayout squareLayout;
    private LinearLayout modeLayout2;
    public int speakVolume;
    public int channelIndex3;
    private boolean hasMusicPlaying;
    private boolean musicPaused;
    private boolean voiceMuted;
    private boolean privacyEnabled;
    private PlaybackInfo btMusicInfo;
    private MenuItem musicInfo;
    private RecordFile currentRecord;
    Resources resources;
    String deviceName;
    private String modelType;
    private String deviceUid;

    Object lock = new Object();
    private Handler uiHandler;
    private Handler musicHandler;
    public MediaCodec decoder;
    private GLView glView;
    PresetListAdapter adapter;
    boolean flagR;
    boolean flagAj;

    private final int channelIndex;
    private final int stateC;
    private final int retryLimit;
    private final int connectTimeout;
    private final int channelIndex2;

    /**
     * Starts the hardware decoder and converts the device thumbnail.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Initialize the media decoder
            initMediaDecoder();

            // Runs on this worker thread after the decoder start; the result is stored before
            // message 1238 is posted so the handler can read it.
            deviceKey = com.sylato.util.MediaUtil
                    .bitmapToYuv420(deviceInfo2.getThumbnail());
            // Signals the UI thread that decoder setup and thumbnail conversion have both
            // finished.
            uiHandler.sendEmptyMessage(1238);
        }
    }

    // Sorts record items by time, newest first.
    @SuppressWarnings("rawtypes")
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareByTime((RecordItem) object1, (RecordItem) object2);
        }

        /**
         * Compare by time, newest first.
         */
        public int compareByTime(RecordItem o1, RecordItem o2) {
            // Nulls sort after non-null items: a null o2 puts o1 first, a null o1 puts it last.
            // Two nulls return -1.
            if (o2 == null) {
                return -1;
            } else if (o1 == null) {
                return 1;
            } else if (o2.time - o1.time < 0L) {
                return -1;
            } else if (o2.time - o1.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Music playback progress refresh task.
     */
    class PlayStatusTask extends TimerTask {

        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // Progress advances only while playState is 0 and a track is known; musicInfo's color
            // holds the elapsed count and rank its length.
            if (activity.playState == 0 && activity.musicInfo != null) {
                // Advances one step per timer tick until color reaches rank, posting 104 to
                // redraw. Example: color 59, rank 60 gives 60 and one more redraw; the next tick
                // polls instead.
                if (activity.musicInfo.getColor() < activity.musicInfo.getRank()) {
                    activity.musicInfo.setColor(1 + activity.musicInfo.getColor());
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any progress resets the poll budget, so the 20-query limit applies per stall
                    // at the end, not per session.
                    if (activity.musicPollCount > 0) {
                        activity.musicPollCount = 0;
                    }
                } else {
                    // Once the end is reached, ask the device for the current playback status, at most 20 times.
                    if (activity.musicPollCount < 20) {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.musicPollCount++;
                    }
                }
            }
        }

    }

    private void refreshVoiceState() {
        // The slider is shown only in the muted state, the reverse of what the icon name suggests.
        if (voiceMuted) {
            musicVoiceImage.setImageResource(R.drawable.music_sound_press);
            musicVoiceSeekBar.setVisibility(View.VISIBLE);

        } else {
            musicVoiceImage.setImageResource(R.drawable.music_sound);
            musicVoiceSeekBar.setVisibility(View.GONE);
        }
    }

    private void setupMonitorViews(final DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        "13".equals(modelType);
        // Starting values for the ratio cache; 0.618 differs from 9/16 (0.5625), so the first 16:9
        // call always relayouts.
        touchDownX = (float) 0.8;
        touchDownY = (float) 0.618;
        rootLayout = findViewById(com.velbevo.ysee.R.id.vr_mode_gray_iv_rl);

        autoRotateButton = findViewById(com.velbevo.ysee.R.id.img_control_runrefresh);
        DeviceFeatureFlags.isModel40();
        if (findViewById(com.velbevo.ysee.R.id.glview_squareLayout) instanceof SquareLayout) {
            squareLayout = findViewById(com.velbevo.ysee.R.id.glview_squareLayout);
        }

        // When privacy is off, the preview views are restored and the portrait preview is reset to
        // 16:9.
        if (!privacyEnabled) {
            refreshMonitorViews();
            fullScreen = false;
            if (equipmentRotateImage != null) {
                equipmentRotateImage.setVisibility(View.GONE);
            }

            AppLog.logVerboseAt("LiveViewActivity", "setMonitorGlview  >>>>3");

            configChanged = false;
            if (flipIcon != null) {
                flipIcon.setVisibility(View.GONE);
            }
            if (monitorLayout != null) {
                monitorLayout = null;
            }
            monitorLayout = findViewById(com.velbevo.ysee.R.id.monitor_rl);

            if (!isLandscape) {
                findViewById(com.velbevo.ysee.R.id.live_amplify_vertical_rl).setVisibility(View.VISIBLE);
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }
                adjustPreviewRatio(16, 9);
            }
            if (autoRotateButton != null) {
                autoRotateButton.setVisibility(View.GONE);
            }

            if (amplifyHintText != null) {
                amplifyHintText.setVisibility(View.GONE);
            }
        }

        // When privacy is on, the video is hidden and rendering stops; fullScreen is set only if
        // the GL view existed.
        if (privacyEnabled) {
            // If privacy mode is enabled, show the privacy panel.
            if (privacyImage != null) {
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.VISIBLE);
                LinearLayout unlockLayout = findViewById(com.velbevo.ysee.R.id.unlock_ll);
                // Model 40 never shows the unlock strip.
                if (!DeviceFeatureFlags.isModel40() && unlockLayout != null) {
                    unlockLayout.setVisibility(View.VISIBLE);
                }
                if (squareLayout != null) {
                    squareLayout.setVisibility(View.GONE);
                }
                if (glView != null) {
                    glView.stopRender();
                    glView.setVisibility(View.GONE);
                    fullScreen = true;
                }
            }
            if (amplifyHintText != null) {
                amplifyHintText.setVisibility(View.GONE);
            }
            adjustPreviewRatio(16, 9);
        } else {
            if (privacyImage != null) {
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.GONE);
                LinearLayout unlockLayout = findViewById(com.velbevo.ysee.R.id.unlock_ll);
                if (unlockLayout != null) {
                    unlockLayout.setVisibility(View.GONE);
                }
            }
        }

        hideMusicHints();
    }

    public void updateDoorLockButtons() {
        switch (currentPage) {
            // Pages 101 and 102 highlight the photo and playback tabs; other pages leave the
            // buttons as they are.
            case 101:
                if (photoIcon != null && photoText != null) {
                    photoIcon.setImageResource(R.drawable.door_lock_photo_press);
                    photoText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
            case 102:
                if (playbackIcon != null && playbackText != null) {
                    playbackIcon.setImageResource(R.drawable.door_lock_huifang_press);
                    playbackText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
            default:
                break;
        }

    }

    private void hideMusicHints() {
        if (DeviceFeatureFlags.isModel40()) {
            // On model 40 the hint texts are hidden only when music is playing or no record is
            // selected; the status icons and texts below are always hidden.
            if (hasMusicPlaying || currentRecord == null) {
                if (hintText != null) {
                    hintText.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
            }
            if (onlineImageNew != null) {
                onlineImageNew.setVisibility(View.GONE);
            }
            if (onlineImage != null) {
                onlineImage.setVisibility(View.GONE);
            }
            if (amplifyHintText != null) {
                amplifyHintText.setVisibility(View.GONE);
            }
            if (zoomText != null) {
                zoomText.setVisibility(View.GONE);
            }
            if (bottomText != null) {
                bottomText.setVisibility(View.GONE);
            }
        }
    }

    private void updateSoundSwitch(int value) {
        if (isvrModeIcon != null) {
            // Any nonzero value counts as on.
            if (value != 0) {
                isvrModeIcon.setImageResource(R.drawable.setting_switch_on);
            } else {
                isvrModeIcon.setImageResource(R.drawable.setting_switch_off);
            }

        }
    }

    /**
     * Resizes the preview so its height is screen width times height/width. Example: 16:9 on a
     * 1080 px screen gives 607 px. Skipped for door locks, landscape, a zero side, or a square
     * ratio.
     */
    private void adjustPreviewRatio(float width, float height) {
        if (isDoorLockEnabled()) {
            return;
        }
        if (isLandscape) {
            return;
        }
        if (height == 0 || width == 0 || height == width) {
            return;
        }
        float f = height / width;
        // touchDownY holds the last applied ratio (0.618 at setup). A change under 0.01 is ignored
        // to avoid relayouts for rounding noise.
        if (Math.abs(touchDownY - f) > 0.01) {

            int width2 = getWindowManager().getDefaultDisplay().getWidth();
            int height2 = getWindowManager().getDefaultDisplay().getHeight();
            float v = touchDownY;
            int dp42 = DensityUtil.dpToPx(this, 42);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width2 * f));
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width2 * f) + dp42);
            if (glView != null) {
                glView.setLayoutParams(params);
            }
            if (DeviceFeatureFlags.isModel40()) {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params1);
                }
            } else {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params);
                }
            }
            // Stores the applied ratio so the same ratio does not trigger another relayout.
            touchDownY = f;
            if (DeviceFeatureFlags.isModel40()) {
                if (modeLayout2 != null) {
                    modeLayout2.setBackgroundResource(R.drawable.black);
                }
                if (cameraPanel != null) {
                    cameraPanel.setBackgroundResource(R.drawable.black);
                }
            }
        }
    }

    // ============================================================
    // Music and two-way audio logic
    // ============================================================

    private void initMusicViews() {
        findViewById(com.velbevo.ysee.R.id.music_ku).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.musci_menu).setOnClickListener(mClickListener);

        musicTitleView = findViewById(com.velbevo.ysee.R.id.music_title);
        musicCollectionImage = findViewById(com.velbevo.ysee.R.id.music_collection_img);
        musicCollectionImage.setOnClickListener(mClickListener);

        musicPlayTimeText = findViewById(com.velbevo.ysee.R.id.music_play_time_tv);
        musicPlayAllTimeText = findViewById(com.velbevo.ysee.R.id.music_play_alltime_tv);

        musicPlayModeImage = findViewById(com.velbevo.ysee.R.id.music_play_mode_img);
        findViewById(com.velbevo.ysee.R.id.music_play_mode_ll).setOnClickListener(mClickListener);

        findViewById(com.velbevo.ysee.R.id.play_last_ll).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.play_pause_ok_ll).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.play_next_ll).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.music_voice_ll).setOnClickListener(mClickListener);

        musicVoiceImage = findViewById(com.velbevo.ysee.R.id.music_voice_img);

        musicPlayButton = findViewById(com.velbevo.ysee.R.id.play_pause_ok_img);

        musicPlaySeekBar = findViewById(com.velbevo.ysee.R.id.music_play_seekbar);
        musicVoiceSeekBar = findViewById(com.velbevo.ysee.R.id.music_voice_seekbar);
        // Volume range is 0 to 255. The initial value comes from the device info, and any value
        // above 0 shows the active speaker icon.
        musicVoiceSeekBar.setMax(0xFF);
        musicVoiceSeekBar.setProgress(deviceInfo2.eventSlotX);
        if (musicVoiceSeekBar.getProgress() > 0) {
            musicVoiceImage.setImageResource(R.drawable.music_sound_press);
        } else {
            musicVoiceImage.setImageResource(R.drawable.music_sound);
        }
        musicPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek the device player to the chosen position
                if (musicInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(
                            deviceUid,
                            seekBar.getProgress());
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Updates the time label on every change, including programmatic ones, so the text
                // follows the slider.
                musicPlayTimeText
                        .setText(DateTimeUtil.formatDurationOptionalHours(progress, false));

            }
        });

        musicVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speaker volume level
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo2.deviceUid,
                        seekBar.getProgress());
                speakVolume = seekBar.getProgress();
                progressView.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        registerMusicListener();

        // Icons reflect the cached mode and mute state as soon as the views are bound.
        updatePlayModeIcon(playMode);
        refreshVoiceState();
    }

    private void updatePlayModeIcon(int playModes) {
        playMode = playModes;
        // Modes 0 to 3 map to order, single, single-one and random. Any other value leaves the
        // icon unchanged but is still stored.
        if (playMode == 0) {
            musicPlayModeImage.setImageResource(R.drawable.music_order);
        } else if (playMode == 1) {
            musicPlayModeImage.setImageResource(R.drawable.music_single);
        } else if (playMode == 2) {
            musicPlayModeImage.setImageResource(R.drawable.music_single_one);
        } else if (playMode == 3) {
            musicPlayModeImage.setImageResource(R.drawable.music_random);
        }

    }

    private void registerMusicListener() {
        // Set music message monitoring

        MessageDispatcher.getInstance().setListener(new VideoCallback() {

            @Override
            public void onPlayMusicResult(boolean flag) {
                // On success, asks for the now-current status instead of assuming it; failures
                // post 102.
                if (flag) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onStopMusicResult(boolean bln) {
                // A failed stop posts both 102 and a progress redraw (104).
                if (!bln) {
                    musicHandler.sendEmptyMessage(102);
                    musicHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onMusicPlayStatus(MenuItem menuItem) {
                // A rank of 0 means no track, which clears musicInfo and halts the progress task.
                // While paused, updates are ignored to keep the shown state.
                if (menuItem.getRank() > 0) {
                    if (!musicPaused) {
                        musicInfo = menuItem;
                        uiHandler.sendEmptyMessage(103);
                    }
                } else {
                    musicInfo = null;
                }
            }

            @Override
            public void onPlayControlResult(boolean flag) {
                if (flag) {
                    musicHandler.sendEmptyMessage(100);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPlayModeResult(boolean flag) {
                if (flag) {
                    musicHandler.sendEmptyMessage(100);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onSeekResult(boolean bln) {
                if (!bln) {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onBtMusicPlayStatus(boolean flag, PlaybackInfo causeMsg) {
                // Bluetooth status is accepted only on success and while not paused.
                if (flag && !musicPaused) {
                    btMusicInfo = causeMsg;
                    uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onDeviceStatus(boolean flag, StatusBean statuBean) {
                if (flag) {
                    statusInfo = statuBean;
                    uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onBtPlayControlResult(boolean flag) {
                if (flag) {
                    // After a successful Bluetooth control, asks for fresh Bluetooth status
                    // instead of updating locally.
                    CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
                }
            }

            @Override
            public void onPlayModeChanged(int playModeValue) {
            }

            @Override
            public void onMusicItemResult(boolean flag, MenuItem menuItem, boolean firstBoot) {
            }

            @Override
            public void onMusicItemAdded(boolean flag, boolean isPrevious, MenuItem menuItem) {
            }

            @Override
            public void onMusicListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onMusicItemRemoved(boolean flag, boolean isPrevious, MenuItem menuItem) {
            }

            @Override
            public void onFolderListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onFavoriteListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onLocalListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onFavoriteResult(boolean bln) {
            }

            @Override
            public void onBtListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onPlaylistData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onDeleteResult(boolean bln) {
            }

            @Override
            public void onRecordListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onVolumeResult(boolean bln) {
            }

            @Override
            public void onSearchListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onSoundSwitchResult(boolean bln) {
            }

            @Override
            public void onAlbumListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onAddSongResult(boolean bln) {
            }

            @Override
            public void onArtistListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onRemoveSongResult(boolean bln) {
            }

            @Override
            public void onRadioListData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onBtConnectResult(boolean bln) {
            }

            @Override
            public void onBtDisconnectResult(boolean bln) {
            }

            @Override
            public void onRecordStartResult(boolean bln) {
            }

            @Override
            public void onRecordStopResult(boolean bln) {
            }

            @Override
            public void onUploadResult(boolean bln) {
            }
        });

    }

    // Sets up an H.264 hardware decoder; releases it again on failure.
    private void initMediaDecoder() {
        try {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat initMediaDecode ");
            // The 100x100 size, bit rate, frame rate and key-frame interval here are configuration
            // hints for the format; the decoder is started with no output surface.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 100, 100);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 100 * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            // Any failure from here on releases the decoder, so hardDecodeReady is set only after
            // start() succeeds.
            decoder = MediaCodec.createDecoderByType("video/avc");
            decoder.configure(format, null, null, 0);
            decoder.start();
            hardDecodeReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Clears decoder after release, so a later release call is a no-op.
            releaseHardDecoder();
        }
    }

    public void releaseHardDecoder() {
        if (decoder != null) {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat releaseHardDecode ");
            decoder.release();
            // Nulling after release lets callers check decoder for null before use and makes
            // repeated calls harmless.
            decoder = null;
        }
    }

    private void updateRecordSwitch(boolean is_previous) {
        if (alarmSoundSwitchImage != null) {
            if (is_previous) {
                alarmSoundSwitchImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                alarmSoundSwitchImage.setImageResource(R.drawable.setting_switch_off);
            }

        }
    }

    private void toggleAlarmSound() {
        // The overlay is shown only while resumed, but the command is sent either way.
        if (isResumed2) {
            progressView.show();
        }
        // Flips the local flag right after sending, before the device confirms; the flag drives
        // the next toggle.
        if (alarmSoundOn) {
            CPPPPIPCChannelManagement.getInstance()
                    .SetbAlarmSoundSwitchParam(deviceInfo2.deviceUid, 0);
            alarmSoundOn = false;
        } else {
            CPPPPIPCChannelManagement.getInstance()
                    .SetbAlarmSoundSwitchParam(deviceInfo2.deviceUid, 1);
            alarmSoundOn = true;
        }
    }

    /**
     * Checks every minute whether an idle notice is due; stops once deviceMode is set.
     */
    class IdleTimeoutThread extends Thread {

        LiveViewCSeeIPCActivity mContext;

        @Override
        public void run() {
            while (true) {
                // Spins without sleeping; the only exit is deviceMode becoming true. After a
                // notice is sent deviceMode is set, so the loop ends on the next check.
                long idle = System.currentTimeMillis() - mContext.lastActivityTime;
                // Threshold is 60,000 ms (one minute) since lastActivityTime.
                if (idle > 1000 * 60) {
                    if (mContext.idleNotified == false) {
                        Message msg = new Message();
                        msg.what = 123;
                        mContext.idleHandler.sendMessage(msg);
                        // idleNotified is written false here, so the guard above stays open; the
                        // loop stops only because deviceMode is set on the next line.
                        mContext.idleNotified = false;
                        mContext.deviceMode = true;
                    }
                    // Resets the reference point so the next notice needs another full minute
                    // without activity.
                    mContext.lastActivityTime = System.currentTimeMillis();
                }
                if (mContext.deviceMode) {
                    break;
                }
            }
        }

    }
}
