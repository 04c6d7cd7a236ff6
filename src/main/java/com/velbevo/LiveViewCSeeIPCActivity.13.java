package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.lib.player.FramePlayer;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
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
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FramePlayer.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    FrameLayout videoContainer;

    int p2pMode;

    PresetDialog controlPanel;

    PTZCtlView ptzView;

    private ImageView backImage;

    private TextView deviceNameText;

    private ImageView recordIcon;

    private ImageView backImage2;

    private ImageView mSoundButton;

    private ImageView soundIcon;

    private ImageView liveVideoImage;

    private ImageView loudspeakerImage;

    private ImageView mTalkButton;

    private ImageView cloudIcon;

    private ImageView recordIcon2;

    private ImageView photoIcon;

    private ImageView musicImage;

    private TextView relayText;

    private TextView qualityText;

    private ClickHandler clickHandler;

    private ImageView privacyImage;

    private boolean batteryEnabled;

    private ImageView recordBarIcon;

    private boolean forceFlag;

    private boolean lockOpenDone;

    private View hiddenView;

    private String deviceUid;

    private ImageView ptzImage;

    private ImageView equipmentRotateImage;

    private RelativeLayout syncTimeLayout;

    private GestureDetector gestureDetector;

    private Animation wifiPanelAnimation;

    RelativeLayout bottomControlLayout;

    Object lock = new Object();

    private boolean isLandscape;

    boolean pendingFlag;

    public List itemList;

    int frameCount;

    int frameIndex;

    int mode;

    public int selectedPosition;

    private int streamType;

    private int currentPage;

    int viewState;

    private DeviceInfo deviceInfo2;

    private boolean soundOn;

    private boolean talkOn;

    PresetListAdapter adapter;

    long lastClickTime;

    boolean isRecording;

    private boolean initialized;

    boolean talkPressed;

    Mp4Recorder recorder;

    boolean isPlaying;

    PresetDialog.PresetListener callback;

    private boolean deviceInfoFetched;

    class DataLoadThread extends Thread {

        @Override
        public void run() {
            // The decoder must be initialised before the thumbnail is converted and the UI is
            // notified.
            initMediaDecoder();
            // Requires deviceInfo2 to be non-null; the thumbnail is converted to YUV420 and stored
            // in deviceKey.
            deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            // Sent only after both steps finish, so the UI handler can rely on the decoder and
            // deviceKey being ready.
            uiHandler.sendEmptyMessage(1238);

        }

    }

    /**
     * 播放音乐状态定时器
     */
    class musicSoundTimerTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // Playback position only advances while playState is 0.
            if (activity.playState == 0) {
                if (activity.musicInfo != null) {
                    // Moves the position forward by 1 on each timer tick until it reaches the
                    // duration. Message 104 tells musicHandler to refresh the display.
                    if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
                        activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
                        activity.musicHandler.sendEmptyMessage(104);
                        // Any forward progress resets the poll budget, so the status polls below
                        // start again from zero next time.
                        if (activity.musicPollCount > 0) {
                            activity.musicPollCount = 0;
                        }
                    } else {
                        // Once the position reaches the duration, this asks the device for its
                        // actual play status. It stops after 20 unanswered ticks so it does not
                        // poll forever.
                        if (activity.musicPollCount < 20) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                            activity.musicPollCount++;

                        }
                    }

                }


            }
        }

    }

    // Newest first; null items sort last.
    private class TimeComparator implements Comparator {

        /**
         * Assumes every element is a RecordItem; any other type throws ClassCastException here.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareByTime((RecordItem) arg0, (RecordItem) arg1);
        }

        public int compareByTime(RecordItem first, RecordItem second) {
            // Null items sort after non-null ones. When second is null this returns -1 without
            // looking at first.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // Sorts newest first: a later startTime in first gives a negative difference and
            // returns -1, so first is placed ahead of second.
            if (second.startTime - first.startTime < 0L) {
                return -1;
            }
            if (second.startTime - first.startTime > 0L) {
                return 1;
            }
            return 0;
        }
    }

    class IdleTimeoutThread extends Thread {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // The loop runs continuously until deviceMode is set. That only happens in the same
            // branch that sends the idle message, so the thread ends after the first idle
            // notification.
            do {
                long currentTime = System.currentTimeMillis();
                // The idle threshold is 60000 ms, i.e. 60 seconds since lastActivityTime.
                if (currentTime - activity.lastActivityTime > 60000L) {
                    if (!activity.idleNotified) {
                        Message message = new Message();
                        message.what = 123;
                        activity.idleHandler.sendMessage(message);
                        activity.idleNotified = false;
                        activity.deviceMode = true;
                    }
                    // Resets the timer after the threshold passes, so the next check waits another
                    // full 60 seconds.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.deviceMode);


        }
    }

    private void initViews2() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        deviceNameText = (TextView) findViewById(R.id.title);

        recordIcon = (ImageView) findViewById(R.id.right_image);
        ptzImage = (ImageView) findViewById(R.id.right_image3);
        equipmentRotateImage = (ImageView)findViewById(R.id.right_image2);
        recordIcon.setImageResource(R.drawable.selector_live_setting_img);
        ptzImage.setImageResource(R.drawable.live_btn_music);
        equipmentRotateImage.setOnClickListener(this);

        // hiddenView is shown only in portrait.
        if (hiddenView != null) {
            if(isLandscape){
                hiddenView.setVisibility(View.GONE);
            } else {
                hiddenView.setVisibility(View.VISIBLE);
            }
        }
        // For model set B in portrait, the settings icon is always shown. The second icon follows
        // deviceInfo2.isVisible, and stays as it was when deviceInfo2 is null.
        if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {

            recordIcon.setVisibility(View.VISIBLE);
            if (deviceInfo2 != null) {
                if (deviceInfo2.isVisible) {

                    ptzImage.setVisibility(View.VISIBLE);
                } else {
                    ptzImage.setVisibility(View.GONE);
                }
            }


            ptzImage.setImageResource(R.drawable.pic_ive_share);
            recordIcon.setImageResource(R.drawable.selector_live_setting_img);
        }
        bottomControlLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
        // Landscape hides both title icons. This runs after the model set B block, so landscape
        // takes priority over it.
        if(isLandscape){
            recordIcon.setVisibility(View.GONE);
            ptzImage.setVisibility(View.GONE);
        }
        if (null != deviceInfo2) {
            deviceNameText.setText(deviceInfo2.uid);
        }
        deviceNameText.setOnClickListener(this);
        backImage2 = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);

        recordIcon.setOnClickListener(this);
        ptzImage.setOnClickListener(this);
        syncTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        if (syncTimeLayout != null) {
            syncTimeLayout.setOnClickListener(clickHandler);
        }
        privacyImage = (ImageView) findViewById(R.id.saveImage_iv);
        if (privacyImage != null) {
            privacyImage.setVisibility(View.GONE);
        }


        soundIcon = (ImageView) findViewById(R.id.voice_state);
        if (soundIcon != null) {
            // The voice_state drawable must be an AnimationDrawable, or this cast throws.
            final AnimationDrawable voiceAnim = (AnimationDrawable) soundIcon.getDrawable();
            ViewTreeObserver.OnPreDrawListener o1 = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Restarting the animation on every pre-draw keeps it running after layout
                    // changes. Returning true lets the draw go ahead.
                    voiceAnim.start();
                    return true;
                }
            };
            soundIcon.getViewTreeObserver().addOnPreDrawListener(o1);

        }
        // This can show recordIcon again even in landscape, because it runs after the landscape
        // hide above.
        if (canShowLivePhoto()||isDoorLockEnabled()) {
            deviceNameText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout topBar = (RelativeLayout) findViewById(R.id.title_father);
            topBar.setBackgroundColor(getResources().getColor(R.color.transparent_color));
            // mutate() gives this view its own drawable copy, so the alpha of 100 does not change
            // other views that share the same background.
            topBar.getBackground().mutate().setAlpha(100);
            backImage.setImageResource(R.drawable.door_screen_back);
            recordIcon.setImageResource(R.drawable.door_screen_setting);
            recordIcon.setVisibility(View.VISIBLE);

        }
        mSoundButton = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        liveVideoImage = (ImageView) findViewById(R.id.live_video_iv);
        loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
        mTalkButton = (ImageView) findViewById(R.id.live_speaker_iv);
        updateFullscreenButton();

        bindLoudspeakerTouch();

        findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        // Battery devices in portrait take camera clicks on the image itself; every other case
        // uses the surrounding frame.
        if (batteryEnabled && !isLandscape) {
            findViewById(R.id.live_camera_iv).setOnClickListener(this);
        } else {
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);
        relayText = (TextView) findViewById(R.id.text_relay);
        relayText.setVisibility(View.GONE);


        recordIcon2 = (ImageView) findViewById(R.id.pane_viedo_playback_iv);

        photoIcon = (ImageView) findViewById(R.id.photo_album_img);
        musicImage = (ImageView) findViewById(R.id.music_img);



        /* Initialize recording indicator state */
        if (recorder != null && recorder.isRecording()) {
            TextView recIndicator = (TextView) findViewById(R.id.text_recording);
            recIndicator.setVisibility(View.VISIBLE);
            if (liveVideoImage != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    liveVideoImage.setBackgroundResource(R.drawable.live_video_press);
                } else {
                    liveVideoImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                    recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                }
                recordBarIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
            } else if (recordIcon2 != null) {
                if (!isLandscape) {
                    recordIcon2.setImageResource(R.drawable.pic_live_camera_press);
                } else {
                    // This inner check can never be true, because the enclosing branch is already
                    // landscape.
                    if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                        recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                    } else {
                        recordIcon2.setImageResource(R.drawable.live_video_press);

                    }
                }
            }

        } else {
            TextView recIndicator = (TextView) findViewById(R.id.text_recording);
            recIndicator.setVisibility(View.GONE);
            if (liveVideoImage != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    liveVideoImage.setBackgroundResource(R.drawable.live_video);
                } else if (canShowLivePhoto()) {
                    liveVideoImage.setBackgroundResource(R.drawable.door_screen_icon_video);
                } else if (isLandscapeControlAvailable()) {
                    liveVideoImage.setBackgroundResource(R.drawable.door_screen_icon_video);
                } else {
                    liveVideoImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                    recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                }
                recordBarIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
            } else if (recordIcon2 != null) {
                if (!isLandscape) {
                    recordIcon2.setImageResource(R.drawable.pic_live_camera);
                } else {
                    if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                        recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                    } else {
                        recordIcon2.setImageResource(R.drawable.live_video);

                    }
                }
            }

        }
        // Marks the views as set up once the recording icons have been resolved.
        initialized = true;

        // streamType 0 and 1 use fixed text resources; 2 takes its name from the device. Any other
        // value leaves the text unchanged.
        if (streamType == 1) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 0) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 2) {
            qualityText.setText(StringUtil.getQualityName(deviceInfo2));
        }
        // Each combination of sound and talk picks the icon set for the model, the orientation and
        // the door-lock or live-photo mode.
        if (soundOn || talkOn) {
            if (soundOn && !talkOn) {
                if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                    if (isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
                    }
                } else {
                    if (canShowLivePhoto() || isDoorLockEnabled()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                        mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                    }
                    if (mTalkButton != null) {
                        mTalkButton.setBackgroundResource(R.drawable.live_speaker_iv);
                    }
                }
            }
            if (!soundOn && talkOn) {
                if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                    if (isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
                    }
                } else {
                    if (canShowLivePhoto() || isDoorLockEnabled()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                    if (mTalkButton != null) {
                        mTalkButton.setBackgroundResource(R.drawable.live_speaker_press_iv);
                    }
                }
            }
            if (soundOn && talkOn) {
                if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                    if (isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
                    }
                } else {
                    if (canShowLivePhoto() || isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                }
            }
        } else {
            if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                if (isDoorLockEnabled()) {
                    mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                } else {
                    mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
                }
            } else {
                if (canShowLivePhoto() || isDoorLockEnabled()) {
                    mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                    loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                } else {
                    mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                }
            }
            // Runs only when both sound and talk are off.
            updateButtonIcons();
        }

        // Scales from 0 to 1.4x around the view's centre.
        wifiPanelAnimation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        // Unlike the checks above, this dereferences deviceInfo2 without a null check, so it must
        // be set before this method runs.
        p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo2.bleState);
        if (UbiaApplication.showLinkMode) {
            // Mode 2 is labelled RELAY and 3 is labelled LAN; every other value is labelled P2P.
            // The label appears only when showLinkMode is on.
            if (p2pMode == 2) {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("RELAY");
            } else if (p2pMode == 3) {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("LAN");
            } else {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("P2P");
            }

        } else {
            relayText.setVisibility(View.GONE);
        }
        // Runs last, so battery devices override every earlier visibility choice for these icons.
        // The settings icon stays visible only on version "46".
        if (batteryEnabled) {
            if (UbiaApplication.isCurrentVersion("46")) {
                recordIcon.setVisibility(View.VISIBLE);
            } else {
                recordIcon.setVisibility(View.GONE);
            }
            ptzImage.setVisibility(View.GONE);
            equipmentRotateImage.setVisibility(View.GONE);
        }

    }

    /**
     * 查看设备设置
     */

    private void openSettingsIfReady() {
        // Devices outside model set A need permission and fetched advanced info before the
        // settings panel opens.
        if (!DeviceFeatureFlags.isModelSetA()) {
            if(!super.checkPermission(deviceInfo2)) {
                return;
            }
            // The record-time parameters are requested before the info check, so they go out even
            // when the method returns early below.
            CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo2.deviceUid, deviceInfo2.eventSlotU);
            // If the info has not arrived yet, this shows a toast, requests it again and returns;
            // the user has to tap again once it arrives.
            if (!deviceInfoFetched) {
                showShortToast(R.string.SheBeiXinXiHuoQuZ);
                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
                return;
            }
            // In landscape nothing opens; portrait switches to panel 103.
            if (!isLandscape) {
                currentPage = 103;
                refreshLiveView();
                switchPanelMode(103);
            }
            return;
        } else if (DeviceFeatureFlags.isModel46()) {
            // Model 46 opens settings directly when deviceInfo2 is null or visible. Otherwise a
            // security password is asked for first.
            if (deviceInfo2 == null || deviceInfo2.isVisible) {
                openDeviceSettings();
                return;
            }
            forceFlag = false;
            lockOpenDone = true;
            forceFlag = false;
            showSecurityPasswordDialog();
            return;
        } else {
            openDeviceSettings();
        }

    }

    public void openDeviceSettings() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // db_id carries createTime, which serves as the unique database id.
        bundle.putLong("db_id", deviceInfo2.createTime);//数据库id唯一
        bundle.putString("dev_uuid", deviceInfo2.user);
        bundle.putString("dev_uid", deviceInfo2.deviceUid);
        bundle.putString("view_acc", deviceInfo2.username);
        bundle.putString("view_pwd", deviceInfo2.password);
        bundle.putString("dev_nickName", deviceInfo2.uid);
        bundle.putInt("camera_channel", deviceInfo2.deviceType);
        // camera_public is 1 for a shared device and 0 for a personal one.
        bundle.putInt("camera_public", deviceInfo2.isBleConnected ? 1 : 0);//是否为共享设备0为个人设备 1为共享设备
        intent.putExtras(bundle);
        intent.putExtra("liveViewGoSetting", true);
        intent.setClass(this, DeviceIpcSettingActivity.class);
        // Request code 2 identifies this result when the settings screen returns.
        this.startActivityForResult(intent, 2);
    }

    private void bindLoudspeakerTouch() {
        loudspeakerImage.setLongClickable(true);
        loudspeakerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                // While timeline playback is active (a camera exists, its live stream is not
                // started and isPlaying is set), touches are consumed and only a toast is shown.
                if (camera != null && !camera.isStartLiveStream() && isPlaying) {
                    showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Releasing after a push-to-talk press stops talking and resumes audio if it was
                // pending; talkPressed is then cleared so the release is handled once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (talkPressed) {
                        AppLog.logVerboseAt("setOnTouchListener", "DOWN -----------------------");
                        stopTalk();
                        if (pendingFlag) {
                            startAudio();
                        }
                        talkPressed = false;
                    }
                }

                // Every event that is not blocked goes to the shared gesture detector, including
                // the release handled above.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Camera view touch binding
     */
    private void bindVideoTouch() {
        // Long-clickable lets the gesture detector receive long-press events from this container.
        videoContainer.setLongClickable(true);
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The same playback check as on the loudspeaker button blocks gestures on the
                // video while timeline playback runs.
                CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (camera != null && !camera.isStartLiveStream() && isPlaying) {
                    showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void bindSpeakerTouch() {
        // cloudIcon may not be set, in which case no listener is bound.
        if (cloudIcon == null) return;
        cloudIcon.setLongClickable(true);
        cloudIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (camera != null && !camera.isStartLiveStream() && isPlaying) {
                    showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }


}
