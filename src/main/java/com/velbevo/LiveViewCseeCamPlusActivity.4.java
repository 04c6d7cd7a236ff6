package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.KannskyDoorbellHistoryEventActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.recorder.Mp4Recorder;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.PTZCtlView;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
    RelativeLayout rootLayout;
    int channelIndex;
    AVFrame avFrame;
    FrameLayout videoContainer;
    PTZCtlView ptzControlView;
    private ImageView snapshotIcon;
    private ImageView coverImage;
    private Animation fadeAnimation;
    private ImageView btMusicImage;
    private boolean btMusicShown;
    private Animation blinkAnimation;
    private LinearLayout bottomLayout;
    private boolean soundItemEnabled;
    private boolean unlockRequested;
    private ImageView musicImage;
    private ImageView cameraImage;
    private PlaybackInfo alarmInfo;
    private ImageView otherChooseImage;
    private boolean unlockConfirmed;
    private AutoChangeThemeImageView eventImage;
    private TextView eventText;
    private ImageView switchImage;
    private ImageView arrowView;
    private String deviceUid;
    private boolean initialized;
    private boolean calendarBusy;
    private MenuItem musicInfo;
    String deviceName;
    Object lock = new Object();
    private boolean isLandscape;
    AudioFrameQueue playerHelper;
    boolean audioReady;
    public List items;
    int year;
    int month;
    int currentDay;
    private int streamType;
    private boolean hasPtz;
    private List<ListItem> menuItems;
    private Handler uiHandler;
    private DeviceInfo deviceInfo2;
    private boolean isSdCardReady;
    private boolean isAutoPlay;
    private GLView glView;
    long lastDirectionTime;
    long currentDirectionTime;
    SnapshotRecorder.FrameListener frameListener;
    boolean isMuted;
    int[] gridIndexes;
    Bitmap snapshot;
    Mp4Recorder recordManager;
    boolean deviceBusy;
    private boolean otherChooseOn;
    private Handler commandHandler;

    /**
     * Converts the device thumbnail to YUV420 off the UI thread, then posts 1238 to tell
     * mainHandler the bytes are ready.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    private void setSwitchImage(boolean state) {
        if (switchImage != null) {
            if (state) {
                switchImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                switchImage.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Rebuilds the whole menu from scratch. The order is sound, talk, playback, the live items
     * (record, snapshot, and a sound entry when soundItemEnabled), then PTZ, music and light as
     * the device allows. The sound icon and state follow isSdCardReady. When neither isSdCardReady
     * nor isAutoPlay is set, all speaking is stopped as well.
     */
    public void buildSoundMenu() {
        menuItems.clear();
        String soundText = getString(R.string.ShengYin);
        ListItem soundItem = new ListItem();
        soundItem.isSound = true;
        soundItem.setTitle(soundText);
        String duiJiangText = getString(R.string.DuiJiang);
        ListItem duiJiangItem = new ListItem();
        duiJiangItem.isTalk = true;
        duiJiangItem.setTitle(duiJiangText);
        // The three inner branches cover every case where at least one flag is true, so exactly
        // one of them runs.
        if (isSdCardReady || isAutoPlay) {
            if (isSdCardReady && !isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.soundOn = true;
                duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiang);
                duiJiangItem.talkOn = isAutoPlay;
                duiJiangItem.setColorRes(R.color.dark_grey);
            }
            if (!isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                soundItem.soundOn = false;
                soundItem.setColorRes(R.color.dark_grey);
                duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                duiJiangItem.talkOn = isAutoPlay;
                duiJiangItem.setColorRes(R.color.skin_text_color);
            }
            if (isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.soundOn = true;
                duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                duiJiangItem.talkOn = isAutoPlay;
                duiJiangItem.setColorRes(R.color.skin_text_color);
            }
        } else {
            soundItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
            soundItem.soundOn = false;
            soundItem.setColorRes(R.color.dark_grey);
            duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiang);
            duiJiangItem.talkOn = isAutoPlay;
            duiJiangItem.setColorRes(R.color.dark_grey);
            stopAllSpeaking();
        }
        menuItems.add(soundItem);
        menuItems.add(duiJiangItem);
        String huiFangText = getString(R.string.HuiFang);
        ListItem huiFangItem = new ListItem(huiFangText, R.drawable.keeperlive_homecamera_huifang);
        huiFangItem.isPlayback = true;
        huiFangItem.setColorRes(R.color.dark_grey);
        menuItems.add(huiFangItem);
        buildLiveMenu();
        // PTZ is offered when the field flag is set, when the device reports PTZ type 1, or when
        // the feature flag allows it. deviceInfo2 must be non-null in all three cases.
        if (deviceInfo2 != null && (hasPtz || deviceInfo2.getPtzType() == 1 || DeviceFeatureFlags.supportsPtzMenu())) {
            String yunTaiText = getString(R.string.YunTai);
            ListItem yunTaiItem = new ListItem(yunTaiText, R.drawable.keeperlive_homecamera_yuntai);
            yunTaiItem.isPtz = true;
            yunTaiItem.setColorRes(R.color.dark_grey);
            menuItems.add(yunTaiItem);
        }
        if (deviceInfo2 != null && (deviceInfo2.getVideoQuality() == 1 || deviceInfo2.getMusicSupport() == 1)) {
            String yinLeText = getString(R.string.YinLe);
            ListItem yinLeItem = new ListItem(yinLeText, R.drawable.keeperlive_homecamera_yinyue);
            yinLeItem.isMusic = true;
            yinLeItem.setColorRes(R.color.dark_grey);
            // Outside Chinese locales, music is listed only when the device reports music support.
            // When only getVideoQuality() is 1, the entry is left out.
            if (!UbiaApplication.isChinese()) {
                if (deviceInfo2.getMusicSupport() == 1) {
                    menuItems.add(yinLeItem);
                }
            } else {
                menuItems.add(yinLeItem);
            }
        }
        if (deviceInfo2 != null && deviceInfo2.getVideoMode() == 1) {
            ListItem kaiDengItem = new ListItem("", R.drawable.keeperlive_homecamera_kaideng);
            kaiDengItem.isLight = true;
            kaiDengItem.setColorRes(R.color.dark_grey);
            // lightStatus 2 shows the light as on; any other value shows it as off.
            if (deviceInfo2.lightStatus == 2) {
                kaiDengItem.setId(R.drawable.keeperlive_homecamera_kaideng);
                kaiDengItem.setColorRes(R.color.dark_grey);
                kaiDengItem.setTitle(getString(R.string.YiDaKai));
            } else {
                kaiDengItem.setId(R.drawable.keeperlive_homecamera_kaidengoff);
                kaiDengItem.setColorRes(R.color.dark_grey);
                kaiDengItem.setTitle(getString(R.string.YiGuanBi));
            }
            menuItems.add(kaiDengItem);
        }
    }

    /**
     * Appends to menuItems without clearing it, so callers must clear the list first.
     * buildSoundMenu does this. Otherwise entries would be duplicated.
     */
    public void buildLiveMenu() {
        String luXiangText = getString(R.string.LuXiang);
        getResources().getDrawable(R.drawable.keeperlive_homecamera_luxiang);
        ListItem luXiangItem = new ListItem();
        luXiangItem.setTitle(luXiangText);
        luXiangItem.isRecord = true;
        // The record icon reflects whether recording is running at the moment the menu is built.
        if (recordManager != null && recordManager.isRecording()) {
            luXiangItem.setId(R.drawable.keeperlive_homecamera_luxiangon);
            luXiangItem.setColorRes(R.color.skin_text_color);
        } else {
            luXiangItem.setId(R.drawable.keeperlive_homecamera_luxiang);
            luXiangItem.setColorRes(R.color.dark_grey);
        }
        String zhuaPaiText = getString(R.string.ZhuaPai);
        ListItem zhuaPaiItem = new ListItem(zhuaPaiText, R.drawable.keeperlive_homecamera_zhuapai);
        zhuaPaiItem.setColorRes(R.color.dark_grey);
        zhuaPaiItem.isSnapshot = true;
        menuItems.add(luXiangItem);
        menuItems.add(zhuaPaiItem);
        ListItem soundItem = new ListItem();
        soundItem.isSound = true;
        String soundText = getString(R.string.ShengYin);
        soundItem.setColorRes(R.color.dark_grey);
        soundItem.setTitle(soundText);
        if (isSdCardReady || isAutoPlay) {
            if (isSdCardReady && !isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.setColorRes(R.color.dark_grey);
                soundItem.soundOn = true;
            }
            if (!isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                soundItem.soundOn = false;
                soundItem.setColorRes(R.color.dark_grey);
            }
            if (isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.setColorRes(R.color.dark_grey);
                soundItem.soundOn = true;
            }
        } else {
            stopAllSpeaking();
        }
        if (soundItemEnabled) {
            menuItems.add(soundItem);
        }
    }

    @Override
    public void onDirection(int action) {
        currentDirectionTime = System.currentTimeMillis();
        AppLog.logDebugSimple("backActivon>>>>>>>>" + action);
        // Direction events closer than 400 ms after the last accepted one are dropped, as is
        // action -1. For example, events at t=1000 and t=1300 send only the first; one at t=1400
        // is sent. The window is measured from the last accepted event, not the last received one.
        if (currentDirectionTime - lastDirectionTime >= 400 && action != -1) {
            lastDirectionTime = currentDirectionTime;
            // For PTZ type 1, actions map to fixed PTZ command codes: 2 to 6, 3 to 3, 0 to 2 and 1
            // to 1. The toast for a disabled axis only informs the user; the command is sent
            // either way.
            if (deviceInfo2.getPtzType() == 1) {
                if (2 == action) {
                    if (1 == deviceInfo2.getHorizontalPtzDisabled()) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 6);
                } else if (3 == action) {
                    if (deviceInfo2.getHorizontalPtzDisabled() == 1) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 3);
                } else if (action == 0) {
                    if (deviceInfo2.getVerticalPtzDisabled() == 1) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 2);
                } else if (1 == action) {
                    if (1 == deviceInfo2.getVerticalPtzDisabled()) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 1);
                }
            } else if (DeviceFeatureFlags.isModel45Or56()) {
                sendRepeatedCommand(action);
            }
        }
    }

    // Queues the direction message ten times, 100 ms apart.
    private void sendRepeatedCommand(int direction) {
        for (int i = 0; i < 10; i++) {
            commandHandler.sendEmptyMessageDelayed(65507 + direction, i * 100);
        }
    }

    /**
     * Does nothing in landscape. A negative displayMode also changes nothing; only 0 or a positive
     * value toggles the layout. Mode 102 is used when the bottom bar is hidden. Otherwise 107 or
     * 101 is used, depending on the layout flag.
     */
    public void showStatusMenu() {
        if (isLandscape) {
            return;
        } else if (deviceInfo2.displayMode <= 0) {
            if (deviceInfo2.displayMode == 0) {
                if (bottomLayout.getVisibility() == View.GONE) {
                    applyViewMode(102);
                } else {
                    if (DeviceFeatureFlags.usesAltStatusLayout()) {
                        applyViewMode(107);
                    } else {
                        applyViewMode(101);
                    }
                }
            }
        } else if (bottomLayout.getVisibility() == View.GONE) {
            applyViewMode(102);
        } else {
            if (DeviceFeatureFlags.usesAltStatusLayout()) {
                applyViewMode(107);
            } else {
                applyViewMode(101);
            }
        }
    }

    /**
     * Always returns true, so every touch on these views is consumed and no click listener sees
     * it. The pressed look is set on DOWN and MOVE and cleared on UP. The action itself runs only
     * on UP.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.lock_open_iv_rl: {
                //开锁密码
                if (deviceInfo2.getSasMode() == 1) {
                    unlockRequested = true;
                    unlockConfirmed = false;
                    showPrivacyPasswordVerify();
                }
                break;
            }
            case R.id.music_iv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) musicImage).isFresh()) {
                            ((AutoChangeThemeImageView) musicImage).setSelected(true);
                            ((AutoChangeThemeImageView) musicImage).invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (((AutoChangeThemeImageView) musicImage).isFresh()) {
                            ((AutoChangeThemeImageView) musicImage).setSelected(false);
                            ((AutoChangeThemeImageView) musicImage).invalidate();
                        }
                        // When a lock password is supported and SAS mode is 1, the password check
                        // replaces opening the music screen.
                        if (DeviceFeatureFlags.supportsLockPassword() && deviceInfo2.getSasMode() == 1) {
                            if (deviceInfo2 != null && deviceInfo2.getSasMode() == 1) {
                                unlockRequested = true;
                                unlockConfirmed = false;
                                showPrivacyPasswordVerify();
                            }
                        } else {
                            Intent intent = new Intent(this, BlueToothMusicActivity.class);
                            intent.putExtra("device_uid", deviceUid);
                            startActivity(intent);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) musicImage).isFresh()) {
                            ((AutoChangeThemeImageView) musicImage).setSelected(true);
                            ((AutoChangeThemeImageView) musicImage).invalidate();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.live_camera_iv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) cameraImage).isFresh()) {
                            ((AutoChangeThemeImageView) cameraImage).setSelected(true);
                            ((AutoChangeThemeImageView) cameraImage).invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (((AutoChangeThemeImageView) cameraImage).isFresh()) {
                            ((AutoChangeThemeImageView) cameraImage).setSelected(false);
                            ((AutoChangeThemeImageView) cameraImage).invalidate();
                        }
                        // The snapshot keeps its last value if glView is null, so a stale bitmap
                        // can be shown and saved again.
                        if (glView != null) {
                            snapshot = glView.getLastPlayingView();
                        }
                        if (snapshot == null) {
                            break;
                        }
                        coverImage.setImageBitmap(snapshot);
                        coverImage.setVisibility(View.VISIBLE);
                        if (fadeAnimation == null) {
                            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
                        }
                        coverImage.startAnimation(fadeAnimation);
                        // The listener is set after startAnimation, but the animation only ends on
                        // a later frame, so the cover is still hidden when it finishes.
                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coverImage.setVisibility(View.GONE);
                            }
                        });

                        if (snapshot != null) {
                            synchronized (snapshot) {
                                new PhotoSaver(snapshot, deviceInfo2, this, uiHandler).saveImageToSystem();
                                System.gc();
                            }
                        }
                        if (!isLandscape) {
                            loadImagesAsync();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) cameraImage).isFresh()) {
                            ((AutoChangeThemeImageView) cameraImage).setSelected(true);
                            ((AutoChangeThemeImageView) cameraImage).invalidate();
                        }
                        break;
                }
                break;
            case R.id.live_sound_vertical_iv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) snapshotIcon).isFresh()) {
                            ((AutoChangeThemeImageView) snapshotIcon).setSelected(true);
                            ((AutoChangeThemeImageView) snapshotIcon).invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (((AutoChangeThemeImageView) snapshotIcon).isFresh()) {
                            ((AutoChangeThemeImageView) snapshotIcon).setSelected(false);
                            ((AutoChangeThemeImageView) snapshotIcon).invalidate();
                        }
                        CameraSession monitor = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                        // Takes the direct speaking path when there is no session, the live stream
                        // is running, or the device is not busy. Otherwise voice talk is used.
                        // Either way, isSdCardReady decides between stopping and starting.
                        if (monitor == null || monitor.isStartLiveStream() || !deviceBusy) {
                            if (isSdCardReady) {
                                isMuted = false;
                                stopSpeaking();
                            } else {
                                startSpeaking();
                                if (deviceInfo2.getTalkMode() == 0) {
                                    boolean autoPlay = isAutoPlay;
                                }
                            }
                        } else if (isSdCardReady) {
                            isMuted = false;
                            stopAllSpeaking();
                        } else {
                            startVoiceTalk();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) snapshotIcon).isFresh()) {
                            ((AutoChangeThemeImageView) snapshotIcon).setSelected(true);
                            ((AutoChangeThemeImageView) snapshotIcon).invalidate();
                        }
                        break;
                }
                break;
            case R.id.live_csee_calendar_vertical_rl:
                // While the calendar is busy, touches are ignored, so the stream type cannot be
                // switched mid-load.
                if (calendarBusy) {
                    break;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Toggles the stream type between 1 and 0. Any value other than 1 switches
                        // to 1.
                        if (streamType == 1) {
                            switchStreamType(0);
                        } else {
                            switchStreamType(1);
                        }

                        updateResolutionLabels();
                        break;
                }
                break;
            case R.id.live_other_choose_img: {
                // 其他
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) otherChooseImage).isFresh()) {
                            ((AutoChangeThemeImageView) otherChooseImage).setSelected(true);
                            ((AutoChangeThemeImageView) otherChooseImage).invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (((AutoChangeThemeImageView) otherChooseImage).isFresh()) {
                            ((AutoChangeThemeImageView) otherChooseImage).setSelected(false);
                            ((AutoChangeThemeImageView) otherChooseImage).invalidate();
                        }
                        setWifiPanelVisible(otherChooseOn ? false : true);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) otherChooseImage).isFresh()) {
                            ((AutoChangeThemeImageView) otherChooseImage).setSelected(true);
                            ((AutoChangeThemeImageView) otherChooseImage).invalidate();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.bt_music_img: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (btMusicImage != null && ((AutoChangeThemeImageView) btMusicImage).isFresh()) {
                            ((AutoChangeThemeImageView) btMusicImage).setSelected(true);
                            ((AutoChangeThemeImageView) btMusicImage).invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (btMusicImage != null) {

                            if (((AutoChangeThemeImageView) btMusicImage).isFresh()) {
                                ((AutoChangeThemeImageView) btMusicImage).setSelected(false);
                                ((AutoChangeThemeImageView) btMusicImage).invalidate();
                            }
                            // In mode 2, play state 1 pauses (command 2) and play state 0 plays
                            // (command 1) with blinking. Other states only reveal the icon.
                            if (alarmInfo != null && alarmInfo.getMode() == 2) {
                                if (alarmInfo != null) {
                                    btMusicShown = true;
                                    btMusicImage.setVisibility(View.VISIBLE);
                                    if (alarmInfo.getPlayState() == 1) {
                                        btMusicImage.clearAnimation();
                                        CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 2);
                                    } else {
                                        if (alarmInfo.getPlayState() == 0) {
                                            btMusicImage.startAnimation(blinkAnimation);
                                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 1);
                                        }
                                    }
                                }
                            } else if (musicInfo != null) {
                                btMusicShown = true;
                                btMusicImage.setVisibility(View.VISIBLE);
                                int badgeCount = musicInfo.getBadgeCount();
                                // For music, badge counts 0, 3 and 4 send status 1 and stop
                                // blinking. Counts 1 and 2 send 0 and blink. Other counts only
                                // reveal the icon.
                                switch (badgeCount) {
                                    case 0:
                                    case 3:
                                    case 4:
                                        btMusicImage.clearAnimation();
                                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
                                        break;
                                    case 1:
                                    case 2:
                                        btMusicImage.startAnimation(blinkAnimation);
                                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 0);
                                        break;
                                }

                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (btMusicImage != null && ((AutoChangeThemeImageView) btMusicImage).isFresh()) {
                            ((AutoChangeThemeImageView) btMusicImage).setSelected(true);
                            ((AutoChangeThemeImageView) btMusicImage).invalidate();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.csee_event_ll: {
                //事件
                switch ((event.getAction())) {
                    case MotionEvent.ACTION_DOWN: {
                        if (eventImage.isFresh()) {
                            eventImage.setSelected(true);
                            eventImage.invalidate();
                            eventText.setTextColor(getResources().getColor(R.color.blue_light));
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (eventImage.isFresh()) {
                            eventImage.setSelected(false);
                            eventImage.invalidate();
                            eventText.setTextColor(getResources().getColor(R.color.tv_797979));
                        }
                        Intent intent = new Intent(this, KannskyDoorbellHistoryEventActivity.class);
                        intent.putExtra("uid", deviceUid);
                        startActivity(intent);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        if (eventImage.isFresh()) {
                            eventImage.setSelected(true);
                            eventImage.invalidate();
                            eventText.setTextColor(getResources().getColor(R.color.blue_light));
                        }
                    }

                }
            }
            break;
            case R.id.lock_more_iv: {
                Intent deviceSettingsIntent = new Intent();
                Bundle deviceBundle = new Bundle();
                deviceBundle.putString("dev_uuid", deviceInfo2.user);
                deviceBundle.putString("dev_uid", deviceInfo2.deviceUid);
                deviceSettingsIntent.putExtras(deviceBundle);
                deviceSettingsIntent.setClass(this, DeviceIpcSettingActivity.class);
                // Request code 1113 lets the result from the settings screen be matched when it
                // returns.
                startActivityForResult(deviceSettingsIntent, 1113);
            }
            break;

        }


        return true;
    }

    /**
     * Sorts records newest first: a larger timestamp compares as smaller, so a record at 2000
     * comes before one at 1000. A null record2 gives -1, so the non-null object1 comes first. A
     * null record1 gives 1, so the non-null object2 comes first. If both are null, the answer is
     * -1 from either side, so a list holding two nulls does not get a consistent order.
     */
    private class RecordTimeComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareByTime((RecordItem) object1, (RecordItem) object2);
        }

        public int compareByTime(RecordItem record1, RecordItem record2) {
            if (record2 == null) {
                return -1;
            }
            if (record1 == null) {
                return 1;
            }
            // The difference of the two timestamps is compared with zero instead of being returned
            // as an int. This keeps the sign from being lost if the difference did not fit in an
            // int.
            if (record2.timestamp - record1.timestamp < 0) {
                return -1;
            } else if (record2.timestamp - record1.timestamp > 0) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    /**
     * A timer tick that only acts while musicPlayState is 0 and a music item exists. While
     * getColor() is below getRank(), the tick raises it by one and posts message 104. Once the two
     * meet, each later tick asks the device for its play status, up to 20 times. Every step
     * forward resets that count to zero, so the 20-query limit only applies to a run of ticks
     * where the value does not move.
     */
    class PlaybackProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            if (activity.musicPlayState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getColor() < activity.musicInfo.getRank()) {
                    activity.musicInfo.setColor(activity.musicInfo.getColor() + 1);
                    activity.modeHandler.sendEmptyMessage(104);
                    // The reset happens only after at least one status query, so a later stall
                    // starts counting again from zero.
                    if (activity.statusPollCount > 0) {
                        activity.statusPollCount = 0;
                    }
                } else if (activity.statusPollCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusPollCount++;
                }
            }
        }
    }

    /**
     * Busy-loops with no sleep until stopIdleCheck is set. It compares the wall clock with
     * lastActivityTime and fires once more than 60000 ms have passed with no activity recorded.
     */
    class IdleCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            do {
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000) {
                    // The prompt message (123) is posted only when idlePromptShown is false.
                    // Setting stopIdleCheck ends the loop after this pass, so at most one prompt
                    // goes out per thread run. lastActivityTime is still pushed forward so the
                    // same idle span does not fire again.
                    if (!activity.idlePromptShown) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.uiHandler.sendMessage(msg);
                        activity.idlePromptShown = false;
                        activity.stopIdleCheck = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            }
            while (!activity.stopIdleCheck);
        }
    }


}
