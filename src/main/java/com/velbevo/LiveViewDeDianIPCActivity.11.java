package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.StringUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
    FrameLayout frameContainer;
    int p2pMode;
    int mp4State;
    MediaPlayer mediaPlayer;
    PTZCtlView ptzView;
    private ImageView backButton;
    private TextView titleText;
    private ImageView controlImage;
    private ImageView amplifyButton;
    private ImageView soundImage;
    private ImageView voiceStateImage;
    private ImageView cctvImageView;
    private ImageView loudspeakerImage;
    private ImageView speakerIcon;
    private ImageView talkButton;
    private ImageView moreImage;
    private ImageView cameraIcon;
    private ImageView albumIcon;
    private ImageView musicImage;
    private TextView connectionTypeText;
    private TextView qualityText;
    private ImageView saveImageView;
    private ControlClickListener clickListener;
    private boolean batteryEnabled;
    private ImageView recorderImage;
    private View bottomBarView;
    private boolean verifyFlag;
    private boolean verifySettingFlag;
    private ImageView doorVideoImage;
    private ImageView soundSwitchImage;
    private ImageView musicButton;
    private ImageView secondRightImage;
    private RelativeLayout syncTimeLayout;
    private String deviceUid;
    private Animation scaleAnimation;
    private GestureDetector gestureDetector;
    RelativeLayout rootLayout;
    Object lock = new Object();
    private boolean fullScreen;
    boolean soundOn;
    public List itemList;
    int videoWidth;
    int channelIndex;
    int mode;
    public int pageIndex;
    private int streamType;
    private int currentMode;
    int actionCode;
    private DeviceInfo deviceInfo;
    private boolean isSpeakerOn;
    private boolean talking;
    RecordListAdapter listAdapter;
    long lastClickTime;
    SnapshotRecorder.FrameListener frameListener;
    boolean streamReady;
    private boolean deviceSwitched;
    boolean talkPressed;
    Mp4Recorder recorder;
    boolean timelinePlayback;
    PresetDialog.Callback presetCallback;
    private boolean deviceInfoReady;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Runs on this worker thread rather than the UI thread; anything touched here must not
            // be a view.
            LiveViewDeDianIPCActivity.this.initDeviceData();
            // The YUV bytes are built from the thumbnail of whatever deviceInfo initDeviceData
            // left behind, so the two calls must stay in this order; message 1238 is sent only
            // after both have finished.
            LiveViewDeDianIPCActivity.this.thumbnailBytes = MediaUtil.bitmapToYuv420(LiveViewDeDianIPCActivity.this.deviceInfo.getThumbnail());
            LiveViewDeDianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    // Advances the music progress by one step, or polls the device for its play status.
    class MusicProgressTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Nothing happens unless musicPlayStatus is 0 and a music player exists, so a stopped
            // or missing player leaves the counters alone.
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
                if (activity.musicPlayer.getProgress() < activity.musicPlayer.getDuration()) {
                    activity.musicPlayer.setProgress(activity.musicPlayer.getProgress() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // A successful local tick clears the retry count, so the 20-poll limit counts
                    // only back-to-back ticks spent at or past the end.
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

    /**
     * Orders record items newest first: the item with the larger time sorts earlier. Null items
     * sort after every non-null item.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        public int compareByTime(RecordItem first, RecordItem second) {
            // A null second item returns -1, so the first item goes ahead of it; when both are
            // null this branch wins and the pair is not reported equal.
            if (second == null) {
                return -1;
            } else if (first == null) {
                return 1;
            } else if (second.time - first.time < 0L) {
                return -1;
            } else if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    // Sends message 123 once a minute has passed without activity, until the connection is marked lost.
    class IdleTimeoutThread extends Thread {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            while (true) {
                // The loop holds no lock. lastActivityTime, timeoutNotified and connectionLost are
                // read and written here and elsewhere as plain fields.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.timeoutNotified) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.timeoutHandler.sendMessage(msg);
                        activity.timeoutNotified = false;
                        // Setting connectionLost here makes the check just below return, so at
                        // most one message 123 is sent per thread run.
                        activity.connectionLost = true;
                    }
                    // The timer is re-armed even when no message is sent, which keeps this branch
                    // from running again until another minute has passed.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
                if (activity.connectionLost) {
                    return;
                }
            }
        }
    }

    /**
     * Finds and styles the title bar, bottom bar and control icons. It needs deviceInfo to be
     * non-null, because the p2p-mode lookup near the end reads deviceInfo.bleState without a
     * check.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        controlImage = (ImageView) findViewById(R.id.right_image);
        musicButton = (ImageView) findViewById(R.id.right_image3);
        secondRightImage = (ImageView) findViewById(R.id.right_image2);
        controlImage.setImageResource(R.drawable.selector_live_setting_img);
        musicButton.setImageResource(R.drawable.live_btn_music);
        secondRightImage.setOnClickListener(this);
        // The bottom bar is shown only outside full screen; the view may be absent from some
        // layouts, hence the null check.
        if (bottomBarView != null) {
            if (fullScreen) {
                bottomBarView.setVisibility(View.GONE);
            } else {
                bottomBarView.setVisibility(View.VISIBLE);
            }
        }
        if ((DeviceFeatureFlags.isModelSetB() || DeviceFeatureFlags.isModel56()) && !fullScreen) {
            controlImage.setVisibility(View.VISIBLE);
            controlImage.setImageResource(R.drawable.pic_ive_setting);
        }
        rootLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
        // Full screen hides the settings and music buttons even when the model check just above
        // made settings visible, so this must come after that check.
        if (fullScreen) {
            controlImage.setVisibility(View.GONE);
            musicButton.setVisibility(View.GONE);
        }
        if (deviceInfo != null) {
            titleText.setText(deviceInfo.nickName);
        }

        titleText.setOnClickListener(this);
        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        controlImage.setOnClickListener(this);

        musicButton.setOnClickListener(this);

        syncTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        if (syncTimeLayout != null)
            syncTimeLayout.setOnClickListener(clickListener);
        saveImageView = (ImageView) findViewById(R.id.saveImage_iv);
        if (saveImageView != null) {
            saveImageView.setVisibility(View.GONE);
        }
        voiceStateImage = (ImageView) findViewById(R.id.voice_state);
        if (voiceStateImage != null) {
            // The voice indicator's drawable must be an AnimationDrawable or this cast throws. The
            // animation is started from a pre-draw listener because start has no visible effect
            // before the view is attached and drawn.
            final AnimationDrawable animation = (AnimationDrawable) voiceStateImage.getDrawable();
            ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    animation.start();
                    // Returning true lets every frame go ahead. The listener is never removed, so
                    // start is called on every draw pass.
                    return true;
                }
            };
            voiceStateImage.getViewTreeObserver().addOnPreDrawListener(listener);
        }
        // Door-style devices get a translucent title bar with an alpha of 100 out of 255, plus
        // their own back and settings icons. mutate keeps the alpha change from reaching other
        // users of the same drawable.
        if (canUseSpeaker() || isPlaybackSupported()) {
            titleText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_father);
            titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_color));
            titleBar.getBackground().mutate().setAlpha(100);
            backButton.setImageResource(R.drawable.door_screen_back);
            controlImage.setImageResource(R.drawable.door_screen_setting);
            controlImage.setVisibility(View.VISIBLE);
        }
        soundImage = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        cctvImageView = (ImageView) findViewById(R.id.live_video_iv);
        loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
        speakerIcon = (ImageView) findViewById(R.id.live_speaker_iv);
        updateAmplifyButton();
        setupLoudspeakerTouch();

        findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        // The camera button's click target depends on the mode: the icon itself on battery devices
        // outside full screen, otherwise the enclosing frame.
        if (batteryEnabled && !fullScreen) {
            findViewById(R.id.live_camera_iv).setOnClickListener(this);
        } else {
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);
        connectionTypeText = (TextView) findViewById(R.id.text_relay);
        connectionTypeText.setVisibility(View.GONE);
        cameraIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
        albumIcon = (ImageView) findViewById(R.id.photo_album_img);
        musicImage = (ImageView) findViewById(R.id.music_img);
        // The recording icons are restored from the recorder's live state, so rebuilding the
        // views, for example after a full-screen toggle, keeps the recording indicator in step.
        if (recorder != null && recorder.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            if (cctvImageView != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    cctvImageView.setBackgroundResource(R.drawable.live_video_press);
                } else {
                    cctvImageView.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recorderImage != null) {
                if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                    cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                }
                recorderImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
            } else {
                if (cameraIcon != null) {
                    if (!fullScreen) {
                        cameraIcon.setImageResource(R.drawable.pic_live_camera_press);
                        // In this branch doorVideoImage is dereferenced without a null check, so
                        // it must already be bound whenever cameraIcon is non-null and the screen
                        // is not full screen.
                        doorVideoImage.setImageResource(R.drawable.door_screen_icon_video_ps);
                    } else {
                        // Inside the full-screen branch, the !fullScreen test is always false, so
                        // only the live_video images are ever used here.
                        if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                        } else {
                            cameraIcon.setImageResource(R.drawable.live_video_press);
                        }
                    }
                }
            }
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            if (cctvImageView != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    cctvImageView.setBackgroundResource(R.drawable.live_video);
                } else {
                    if (canUseSpeaker()) {
                        cctvImageView.setBackgroundResource(R.drawable.door_screen_icon_video);
                    } else {
                        if (canShowFullScreen()) {
                            cctvImageView.setBackgroundResource(R.drawable.door_screen_icon_video);
                        } else {
                            cctvImageView.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
                        }
                    }
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recorderImage != null) {
                if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                    cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                }
                recorderImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
            } else {
                if (cameraIcon != null) {
                    if (!fullScreen) {
                        cameraIcon.setImageResource(R.drawable.pic_live_camera);
                        doorVideoImage.setImageResource(R.drawable.door_screen_icon_video);
                    } else {
                        if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                        } else {
                            cameraIcon.setImageResource(R.drawable.live_video);
                        }
                    }
                }
            }
        }
        deviceSwitched = true;
        // Stream type 0 is labelled high quality, 1 standard quality, and 2 uses the device's own
        // resolution text; any other value leaves the label unchanged.
        if (streamType == 1) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 0) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 2) {
            qualityText.setText(StringUtil.getResolutionText(deviceInfo));
        }
        // The sound icons are chosen from isSpeakerOn (listening) and talking (mic open) across
        // four combinations, then by device family. soundSwitchImage is dereferenced in the
        // model-B/56 branches, so it must be bound there.
        if (!isSpeakerOn && !talking) {
            if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                if (!canUseSpeaker() && !isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                } else {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                    loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                }
            } else if (isPlaybackSupported()) {
                soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
            } else {
                soundSwitchImage.setImageResource(R.drawable.selector_live_sound_mute_img);
                soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
            }
            updateSoundButtons();
        } else {
            if (isSpeakerOn && !talking) {
                if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                    if (!canUseSpeaker() && !isPlaybackSupported()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                    }
                    if (speakerIcon != null) {
                        speakerIcon.setBackgroundResource(R.drawable.live_speaker_iv);
                    }
                } else if (isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                } else {
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
                    soundSwitchImage.setImageResource(R.drawable.selector_live_sound_img);
                }
            }
            if (!isSpeakerOn && talking) {
                if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                    if (!canUseSpeaker() && !isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                    }
                    if (speakerIcon != null) {
                        speakerIcon.setBackgroundResource(R.drawable.live_speaker_press_iv);
                    }
                } else if (isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                } else {
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
                    soundSwitchImage.setImageResource(R.drawable.selector_live_sound_mute_img);
                }
            }
            if (isSpeakerOn && talking) {
                if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                    if (!canUseSpeaker() && !isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    } else {
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    }
                } else if (isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                } else {
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
                    soundSwitchImage.setImageResource(R.drawable.selector_live_sound_img);
                }
            }
        }

        scaleAnimation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The connection label shows mode 2 as RELAY and 3 as LAN; every other mode is shown as
        // P2P. It appears only when the application flag asks for it.
        p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo.bleState);
        if (UbiaApplication.showConnectionType) {
            if (p2pMode == 2) {
                connectionTypeText.setVisibility(View.VISIBLE);
                connectionTypeText.setText("RELAY");
            } else if (p2pMode == 3) {
                connectionTypeText.setVisibility(View.VISIBLE);
                connectionTypeText.setText("LAN");
            } else {
                connectionTypeText.setVisibility(View.VISIBLE);
                connectionTypeText.setText("P2P");
            }
        } else {
            connectionTypeText.setVisibility(View.GONE);
        }
        // Battery devices hide the music button and the second right button. Settings stays
        // visible only when the app reports version "46".
        if (batteryEnabled) {
            if (UbiaApplication.isCurrentVersion("46")) {
                controlImage.setVisibility(View.VISIBLE);
            } else {
                controlImage.setVisibility(View.GONE);
            }
            musicButton.setVisibility(View.GONE);
            secondRightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Outside model set A, settings need the permission check and loaded advanced device info. If
     * the info is not loaded yet, it is requested again and the user is told to wait.
     */
    private void onSettingClicked() {
        if (!DeviceFeatureFlags.isModelSetA()) {
            if (!super.checkPermission(deviceInfo))
                return;
            CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(this.deviceInfo.deviceUid, this.deviceInfo.recordChannel);
            if (!deviceInfoReady) {
                showShortToast(R.string.SheBeiXinXiHuoQuZ);
                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
            } else {
                if (!fullScreen) {
                    currentMode = 103;
                    updateTabSelection();
                    switchMode(103);
                }
            }
        } else {
            if (DeviceFeatureFlags.isModel46()) {
                // On model 46, a device that is not visible asks for the password first. The
                // verify flags choose which action follows a successful check.
                if (deviceInfo != null && !deviceInfo.isVisible) {
                    verifyFlag = false;
                    verifySettingFlag = true;
                    verifyFlag = false;
                    showVerifyPasswordPopup();
                } else {
                    openDeviceSetting();
                }
            } else {
                openDeviceSetting();
            }
        }
    }

    /**
     * Opens device settings with request code 2, so the result comes back to onActivityResult
     * under that code. The bundle keys are the ones the settings screen reads.
     */
    public void openDeviceSetting() {
        Intent it1 = new Intent();
        Bundle b1 = new Bundle();
        b1.putLong("db_id", deviceInfo.dbId);
        b1.putString("dev_uuid", deviceInfo.uuid);
        b1.putString("dev_uid", deviceInfo.deviceUid);
        b1.putString("view_acc", deviceInfo.username);
        b1.putString("view_pwd", deviceInfo.password);
        b1.putString("dev_nickName", deviceInfo.nickName);
        b1.putInt("camera_channel", deviceInfo.channel);
        b1.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        it1.putExtras(b1);
        it1.putExtra("liveViewGoSetting", true);
        it1.setClass(this, DeviceIpcSettingActivity.class);
        startActivityForResult(it1, 2);
    }

    private void setupLoudspeakerTouch() {
        loudspeakerImage.setLongClickable(true);
        loudspeakerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a timeline playback is running and the live stream is off, touches are
                // used up with a busy toast, so no talk or gesture starts.
                CameraSession mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (mCamera != null && !mCamera.isStartLiveStream() && timelinePlayback) {
                    showBusyToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Releasing after a talk press stops the talk and, if sound was on before, resumes
                // listening. Audio output and talk are never left running together.
                if ((event.getAction() == MotionEvent.ACTION_UP) && talkPressed) {
                    AppLog.d("setOnTouchListener", "DOWN -----------------------");
                    stopTalk();
                    if (soundOn) {
                        startAudio();
                    }
                    talkPressed = false;
                }
                // All other events go to the shared gesture detector; the long press there is what
                // sets talkPressed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setupVideoTouch() {
        frameContainer.setLongClickable(true);
        frameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (mCamera != null && !mCamera.isStartLiveStream() && timelinePlayback) {
                    showBusyToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setupTalkTouch() {
        if (talkButton == null)
            return;
        talkButton
                .setLongClickable(true);
        talkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (mCamera != null && !mCamera.isStartLiveStream() && timelinePlayback) {
                    showBusyToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Unlike the loudspeaker handler, the release is used up here and not passed on to
                // the gesture detector.
                if ((event.getAction() == MotionEvent.ACTION_UP) && talkPressed) {
                    AppLog.d("setOnTouchListener", "DOWN -----------------------");
                    stopTalk();
                    if (soundOn) {
                        startAudio();
                    }
                    talkPressed = false;
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
}
