package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.capture.SnapshotRecorder;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MusicInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.db.DatabaseManager;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.vr.GLView;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

import com.velbevo.listener.IndexListener;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {

    int channelIndex2;

    private ImageView alarmIconB;

    private int musicPlayMode;

    private boolean musicVoiceOn = false; // 音量开关

    int connectAttempts;
    MediaPlayer mediaPlayer;
    int retryCount;
    boolean audioReady;
    AudioFrameQueue playerHelper;

    RelativeLayout rootLayout;

    MyHorizontalScrollView timelineScrollView;
    RelativeLayout monitorLayout;

    int channelIndex;

    PTZCtlView b;

    private ImageView hintIcon;
    private ImageView albumImage;
    private ImageView calendarImage;
    private ImageView coverImage;
    private ImageView backgroundImage;
    private TextView doorLockPhotoText;
    private FrameLayout bottomBar;
    private RelativeLayout controlBar;

    private RelativeLayout backgroundLayoutA;
    private LinearLayout backgroundLayoutB;
    private TextView hintTextC;
    private TextView ctrlTextA;
    private TextView ctrlTextB;
    private TextView ctrlTextC;
    private TextView ctrlTextD;
    private ImageView ctrlIconD;
    private ImageView ctrlIconC;

    private int viewMode = 0;

    private boolean isLandscape;
    private TextView calendarText;
    private ProgressOverlay loadingOverlay;
    boolean exiting;
    int p2pMode;
    PresetAdapter presetAdapter;

    private AlertDialog eventTypeDialog;//事件下拉选择框
    private boolean isLiving;

    public int speakerLevel = 0;

    private EditTextDrawable cameraPwdField;

    private boolean isActive;
    private byte channelId;
    private AlwaysMarqueeTextView musicTitleText;
    private ImageView collectionImage;
    private TextView playTimeText;
    private TextView totalTimeText;
    private ImageView playModeImage;
    private ImageView voiceImage;
    private SeekBar musicPlaySeekBar;
    private SeekBar musicVoiceSeekBar;
    private ImageView playPauseImage;
    Runnable refreshTask;
    String deviceName;
    SnapshotRecorder.FrameListener frameListener;
    private MusicControlClickListener musicClickListener;

    private boolean activityVisible;
    private MusicInfo musicInfo;
    Object lock = new Object();
    private Handler mainHandler;
    SquareLayout squareLayout;
    private RecordFile deviceInfoBean;
    private DeviceInfo deviceInfo2;
    private GLView glView;
    private ImageButton autoRotateButton;
    private String deviceUid;
    public List items;

    boolean cameraReady;

    float zoomScale;
    private String lastErrorText;

    View leftPanelView;
    View controlPanel;
    View leftPanel;
    private CameraSession camera;

    long lastActionTime;

    int refreshCount;
    boolean refreshPending;

    float widthScale;

    FrameLayout frameLayout2;

    EventLogAdapter.OnEventClickListener eventClickListener;

    /**
     * Reads the cover image bytes off the main thread, then posts message 1238 so mainHandler can
     * use thumbnailBytes on the UI thread. deviceInfo2 must be set before start() is called.
     */
    class ThumbnailLoadThread extends Thread {
        @Override
        public void run() {
            thumbnailBytes = MediaUtil.readBytes(deviceInfo2.getCoverPath());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Once per tick while music is playing (musicPlayState 0) and musicInfo is set, advances the
     * local play position by one unit and posts message 104 so the UI can redraw it; the local
     * counter stands in for device progress reports between polls.
     */
    class PlaybackProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            if (activity.musicPlayState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getPlayTime() < activity.musicInfo.getTotalTime()) {
                    activity.musicInfo.setPlayTime(activity.musicInfo.getPlayTime() + 1);
                    activity.modeHandler.sendEmptyMessage(104);
                    // Resetting the poll counter whenever progress advances means the 20-query
                    // limit below applies only to one stretch of time spent stuck at the end of a
                    // track.
                    if (activity.statusPollCount > 0)
                        activity.statusPollCount = 0;
                } else if (activity.statusPollCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusPollCount++;
                }
            }
        }
    }

    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByTime((RecordItem) obj1, (RecordItem) obj2);
        }

        /**
         * 根据时间比较
         */
        public int compareByTime(RecordItem msg0, RecordItem msg1) {
            if (msg1 == null)
                return -1;
            if (msg0 == null)
                return 1;
            // Sorts newest first: a larger time in msg0 gives -1 and puts it ahead. Comparing by
            // sign avoids casting the difference to int. A null item compares as larger, so nulls
            // sink to the end, and two nulls give -1 because msg1 is checked first.
            if (msg1.time - msg0.time < 0) {
                return -1;
            } else if (msg1.time - msg0.time > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Busy-loops without sleeping until checkFinished is set, checking the clock on every pass.
     * This thread is the only shown place that sets checkFinished, and it does so only when
     * timeoutPaused is false.
     */
    class TimeoutCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // 每隔60秒通知一次，直到检查结束
            do {
                // After 60000 ms (60 s) since lastCheckTime, message 123 is sent once unless
                // timeoutPaused is set. In both cases lastCheckTime is reset, so a paused check
                // waits another full 60 s before being looked at again.
                if (System.currentTimeMillis() - activity.lastCheckTime > 60000L) {
                    if (!activity.timeoutPaused) {
                        Message message = new Message();
                        message.what = 123;
                        activity.timeoutHandler.sendMessage(message);
                        activity.timeoutPaused = false;
                        activity.checkFinished = true;
                    }
                    activity.lastCheckTime = System.currentTimeMillis();
                }
            } while (!activity.checkFinished);
        }
    }

    private void showEventTypeDialog() {
        eventTypeDialog = new AlertDialog.Builder(this).create();
        View view = eventTypeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        eventTypeDialog.setView(view);
        final TextView settingTitleTv = (TextView) view.findViewById(R.id.setting_title_tv);
        final TextView option01Tv = (TextView) view.findViewById(R.id.options01_tv);
        final TextView option02Tv = (TextView) view.findViewById(R.id.options02_tv);
        final TextView option03Tv = (TextView) view.findViewById(R.id.options03_tv);

        settingTitleTv.setText(getString(R.string.ShiJianZhouHuiFangShaiX));
        option01Tv.setText(getString(R.string.QuanBuLeiXing));
        option01Tv.setVisibility(View.VISIBLE);
        option02Tv.setText(getString(R.string.QuanTianHouLuXiang));
        option02Tv.setVisibility(View.VISIBLE);
        option03Tv.setText(getString(R.string.BaoJingLuXiang));
        option03Tv.setVisibility(View.VISIBLE);

        // channelId doubles as the timeline event filter: -1 means all types, 2 all-day recording,
        // 13 alarm recording. Only these three values highlight an option.
        if (channelId == -1) {
            option01Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelId == 2) {
            option02Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelId == 13) {
            option03Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }// 其他 的不做展示

        // Each option stores its filter before calling setCurrentShowEventType and
        // requestRecordBitmaps, so the timeline and the record request both see the new value.
        option01Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelId = -1;
                eventTypeDialog.dismiss();
                timelineScrollView.setCurrentShowEventType(channelId);
                requestRecordBitmaps();
            }

        });
        option02Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelId = 2;
                eventTypeDialog.dismiss();
                timelineScrollView.setCurrentShowEventType(channelId);
                requestRecordBitmaps();
            }

        });
        option03Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelId = 13;
                eventTypeDialog.dismiss();
                timelineScrollView.setCurrentShowEventType(channelId);
                requestRecordBitmaps();
            }
        });

        // The dialog is built in every case but shown only while the activity is visible, which
        // avoids showing a window for an activity that is not in front.
        if (activityVisible) {
            eventTypeDialog.show();
        }
    }

    private void reloadMusic() {
        stopAllSpeaking();
    }

    private void showChangePwdDialog(final DeviceInfo device) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change_home, null);
        dialog.setView(view);

        cameraPwdField = (EditTextDrawable) view.findViewById(R.id.camera_connect_pwd_et);
        final TextView nameChangeCancel = (TextView) view.findViewById(R.id.name_change_cancel);
        final TextView nameChangeOk = (TextView) view.findViewById(R.id.name_change_ok);

        nameChangeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = cameraPwdField.getText().toString();
                // An empty password is rejected with a toast; nothing is saved and the dialog
                // stays open.
                if (newPwd.length() == 0) {
                    getHelper().showToast(R.string.QingWanShanXinXi);
                    return;
                }
                if (device != null) {
                    // The new password is written to the database first and then copied into the
                    // in-memory device, so the reconnect below uses the same credentials that were
                    // stored.
                    DatabaseManager.getInstance().updateDevice(device.createTime, device.deviceUid,
                        device.uid, "", "", device.username,
                        newPwd, device.deviceNumber, device.deviceType,
                        device.isBleConnected);
                    device.password = newPwd;
                    device.bleTimeout = 6;
                    dialog.dismiss();
                    String uid = device.deviceUid;
                    String updateName = device.username;
                    String thatpwd = device.password;
                    // The P2P session is stopped and restarted with the new password. The 300 ms
                    // pause gives the stop time to take effect before the new start; an interrupt
                    // only shortens the wait.
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }
                    CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, uid, updateName, thatpwd, "");
                }
            }
        });

        nameChangeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        new PasswordVisibilityHelper(this, cameraPwdField).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);

        if (activityVisible) {
            dialog.show();
        }
    }

    /**
     * 更新监视界面的视图
     */
    public void setupMonitorView() {

        // Any earlier GL view is stopped and released before the layout view is looked up again,
        // so display resources are not held twice when this method is called more than once.
        if (glView != null) {
            glView.stopDisplay();
            glView.release();
        }

        DeviceInfo createDeviceObj = deviceInfo2;

        glView = null;
        glView = (GLView) findViewById(R.id.monitorLayout_glview);

        if (isLandscape || DeviceFeatureFlags.isModel46()) {

        } else {

            findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.GONE);
        }

        if (monitorLayout != null) {
            monitorLayout = null;
        }
        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);

        if (squareLayout != null) {
            squareLayout.setVisibility(View.VISIBLE);
        }
        glView.setVisibility(View.VISIBLE);

        // 是否横竖屏
        glView.setIsHorizontal(isLandscape);
        glView.setHandle(mainHandler);
        // Digital zoom stays enabled for every value except disableDigitalZoom == 1.
        glView.zoomEnabled = createDeviceObj.disableDigitalZoom != 1;
        if (rootLayout != null)
            rootLayout.setVisibility(View.VISIBLE);
        hintIcon = (ImageView) findViewById(R.id.vr_mode_gray_iv);
        if (hintIcon != null) {
            hintIcon.setOnClickListener(this);
        }
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);

            // 移动事件
            glView.setMyGLViewTouch(new GLView.TouchListener() {

                @Override
                public void onTouchUp(int flag) {
                }

                @Override
                public void onTouchDown(int flag) {
                    if (controlBar != null) {
                        controlBar.setVisibility(View.VISIBLE);
                    }

                    // Every touch pushes message 99 back to 7000 ms from now, so the control bar
                    // hides only after 7 s with no touches.
                    mainHandler.removeMessages(99);
                    mainHandler.sendEmptyMessageDelayed(99, 7000);
                }

            });

            if (glView != null) {
                // The session is attached only after the touch listener is installed, so touches
                // are handled from the first frame.
                glView.attach(camera, 5, createDeviceObj);

                if (findViewById(R.id.glview_squareLayout) instanceof SquareLayout) {
                    squareLayout = (SquareLayout) findViewById(R.id.glview_squareLayout);
                }
                // 加载界面大小
                if (squareLayout != null) {
                    // 显示不正方形界面尺寸
                    squareLayout.square = false;
                    squareLayout.invalidate();
                }

                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }

                if (autoRotateButton != null) {
                    autoRotateButton.setVisibility(View.GONE);
                }

                if (hintTextC != null) {
                    hintTextC.setVisibility(View.GONE);
                }

                RelativeLayout amplifyLayout = (RelativeLayout) findViewById(R.id.live_amplify_vertical_rl);

                if (amplifyLayout != null) {
                    amplifyLayout.setVisibility(View.VISIBLE);
                }

                if (squareLayout != null) {
                    squareLayout.square = false;
                    squareLayout.invalidate();
                }

            }
        }

    }

    /**
     * 更新VR模式的视图
     */
    private void updateVrModeView(DeviceInfo device) {
        if (device == null) {

            return;
        }
        // widthScale and zoomScale are set before the 16:9 adjustment; 0.618 differs from 9/16 =
        // 0.5625 by more than 0.01, so adjustLayoutAspect always resizes here unless it returns
        // early.
        widthScale = 0.8f;
        zoomScale = 0.618f;
        setupMonitorView();

        adjustLayoutAspect(16, 9);// 16:9

        // The logged time subtracts 0, so it prints the current epoch time and not a duration.
        AppLog.logDebugSimple("updateVRmodeView 加载时间：" + (System.currentTimeMillis() - 0L));
    }

    public void updateDoorLockView() {
        switch (viewMode) {
            case 101:
                if (albumImage != null && doorLockPhotoText != null) {
                    albumImage.setImageResource(R.drawable.door_lock_photo_press);
                    doorLockPhotoText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
            case 102:
                if (calendarImage != null && calendarText != null) {
                    calendarImage.setImageResource(R.drawable.door_lock_huifang_press);
                    calendarText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
        }
    }

    /**
     * These controls are hidden only on model 40. Two of the text controls are hidden only while
     * live or when no record file is selected.
     */
    private void hideGuideViews() {
        if (DeviceFeatureFlags.isModel40()) {
            if (isLiving || deviceInfoBean == null) {
                if (ctrlTextB != null) {
                    ctrlTextB.setVisibility(View.GONE);
                }

                if (ctrlTextA != null) {
                    ctrlTextA.setVisibility(View.GONE);
                }

            }

            if (ctrlIconD != null) {
                ctrlIconD.setVisibility(View.GONE);
            }

            if (ctrlIconC != null) {
                ctrlIconC.setVisibility(View.GONE);
            }

            if (hintTextC != null) {
                hintTextC.setVisibility(View.GONE);
            }

            if (ctrlTextD != null) {
                ctrlTextD.setVisibility(View.GONE);
            }
            if (ctrlTextC != null) {
                ctrlTextC.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any nonzero state shows the switch as on.
     */
    private void setSwitchState(int state) {
        if (alarmIconB != null) {
            if (state != 0) {
                alarmIconB.setImageResource(R.drawable.setting_switch_on);
            } else {
                alarmIconB.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Sets the portrait video height from an aspect ratio. Nothing is done while playback is
     * available, in landscape, when either side is 0, or for a square ratio. zoomScale holds the
     * last ratio applied, and a change within 0.01 is skipped.
     */
    private void adjustLayoutAspect(float width, float height) {
        if (isPlaybackAvailable())
            return;

        if (isLandscape)
            return;
        if (height == 0 || width == 0 || height == width)
            return;

        float layoutAspectRatio = height / width;

        if (Math.abs(zoomScale - layoutAspectRatio) > 0.01) {

            // Example: a 1080 px wide screen with 16:9 gives 1080 * 0.5625 = 607 px for the video.
            // On model 40 the monitor area is 42 dp taller than that to fit its control row.
            int minSide = getWindowManager().getDefaultDisplay().getWidth();
            int maxSide = getWindowManager().getDefaultDisplay().getHeight();

            float ratio = zoomScale;

            int itemHeight = DensityUtil.dpToPx(this, 42);
            int squareSize = (int) (minSide * layoutAspectRatio);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, squareSize);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, squareSize + itemHeight);

            if (glView != null)
                glView.setLayoutParams(params1);

            if (DeviceFeatureFlags.isModel40()) {
                if (monitorLayout != null)
                    monitorLayout.setLayoutParams(layoutParams);
            } else {
                if (monitorLayout != null)
                    monitorLayout.setLayoutParams(params1);
            }

            // Storing the applied ratio makes a repeat call with the same ratio do nothing.
            zoomScale = layoutAspectRatio;

            if (DeviceFeatureFlags.isModel40()) {
                if (backgroundLayoutB != null) {
                    backgroundLayoutB.setBackgroundResource(R.drawable.black);
                }
                if (backgroundLayoutA != null) {
                    backgroundLayoutA.setBackgroundResource(R.drawable.black);
                }
            }
        }
    }

    private void initMusicViews() {
        findViewById(R.id.music_ku).setOnClickListener(musicClickListener);
        findViewById(R.id.musci_menu).setOnClickListener(musicClickListener);

        musicTitleText = (AlwaysMarqueeTextView) findViewById(R.id.music_title);
        collectionImage = (ImageView) findViewById(R.id.music_collection_img);
        collectionImage.setOnClickListener(musicClickListener);

        playTimeText = (TextView) findViewById(R.id.music_play_time_tv);
        totalTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);

        playModeImage = (ImageView) findViewById(R.id.music_play_mode_img);
        findViewById(R.id.music_play_mode_ll).setOnClickListener(musicClickListener);
        findViewById(R.id.play_last_ll).setOnClickListener(musicClickListener);
        findViewById(R.id.play_pause_ok_ll).setOnClickListener(musicClickListener);
        findViewById(R.id.play_next_ll).setOnClickListener(musicClickListener);

        findViewById(R.id.music_voice_ll).setOnClickListener(musicClickListener);
        voiceImage = (ImageView) findViewById(R.id.music_voice_img);
        playPauseImage = (ImageView) findViewById(R.id.play_pause_ok_img);

        musicPlaySeekBar = (SeekBar) findViewById(R.id.music_play_seekbar);
        musicVoiceSeekBar = (SeekBar) findViewById(R.id.music_voice_seekbar);

        // The volume range is 0 to 255, matching the speakerVolume value that is sent back to the
        // device with SetSpeakParam.
        musicVoiceSeekBar.setMax(255);
        musicVoiceSeekBar.setProgress(deviceInfo2.speakerVolume);

        if (musicVoiceSeekBar.getProgress() > 0) {
            voiceImage.setImageResource(R.drawable.music_sound_press);
        } else {
            voiceImage.setImageResource(R.drawable.music_sound);
        }

        musicPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (musicInfo != null) {
                    String uid = deviceUid;
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(uid, seekBar.getProgress());
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(progress, false));
            }
        });

        musicVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                String uid = deviceInfo2.deviceUid;
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(uid, seekBar.getProgress());
                speakerLevel = seekBar.getProgress();
                loadingOverlay.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Listeners and mode icons are set up only after every view above has been found, because
        // setPlayMode and updateVoiceView use those views.
        registerPlayerListener();
        setPlayMode(musicPlayMode);
        updateVoiceView();
    }

    private void updateVoiceView() {

        if (musicVoiceOn) {
            voiceImage.setImageResource(R.drawable.music_sound_press);
            musicVoiceSeekBar.setVisibility(View.VISIBLE);
        } else {
            voiceImage.setImageResource(R.drawable.music_sound);
            musicVoiceSeekBar.setVisibility(View.GONE);
        }

    }

    /**
     * Modes 0 to 3 map to order, single, single-one and random icons. Any other value is stored
     * but leaves the icon as it was.
     */
    private void setPlayMode(int mode) {
        musicPlayMode = mode;
        if (musicPlayMode == 0) {
            playModeImage.setImageResource(R.drawable.music_order);
        } else if (musicPlayMode == 1) {
            playModeImage.setImageResource(R.drawable.music_single);
        } else if (musicPlayMode == 2) {
            playModeImage.setImageResource(R.drawable.music_single_one);
        } else if (musicPlayMode == 3) {
            playModeImage.setImageResource(R.drawable.music_random);
        }
    }

}
