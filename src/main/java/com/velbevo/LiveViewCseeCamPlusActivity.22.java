package com.velbevo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.bean.RecordFile;
import com.sylato.CameraSession;
import com.sylato.manager.callback.MusicStatusCallback;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.vr.GLView;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;
import com.sylato.widget.SettingPopup;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

import kankan.wheel.widget.adapter.l;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends com.sylato.base.BaseActivity implements
        ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        com.dalravik.capture.AudioCapture.FrameSink, com.media.api.MediaCallback, com.media.api.MediaDataCallback,
        IRegisterIOTCListener, getCountBack,
        com.sylato.CameraCallbacks.DeviceCallback, com.sylato.CameraCallbacks.VideoCallback, ActionListener,
        com.sylato.util.AudioHelper.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, com.velbevo.IndexHelper.IndexListener {

    HorizontalListView horizontalList;
    com.sylato.widget.DeviceListAdapter deviceListAdapter;
    FrameLayout bottomContainer;
    int selectedIndex;
    SquareLayout squareLayout;
    RelativeLayout monitorLayout;
    FrameLayout playerFrame;
    View contentView;
    View controlView;
    FrameLayout videoFrame;
    PTZCtlView ptzControlView;
    private ImageView dstSwitchView;
    private ImageView datePrevImage;
    private ImageView centerIcon;
    private LinearLayout bottomLeftBar;
    private LinearLayout bottomRightBar;
    private ImageView backImage;
    private TextView statusText;
    private ImageView hiddenMenuImage;
    private ImageView amplifyButton;
    private ImageView snapshotIcon;
    private ImageView talkIndicator;
    private ImageView videoImage;
    private ImageView speakerButton;
    private ImageView lightIcon;
    private ImageView settingsIcon;
    private FrameLayout bottomFrameA;
    private TextView bottomLabelA;
    private FrameLayout audioButtonFrame;
    private FrameLayout bottomFrameC;
    private FrameLayout bottomFrameD;
    private FrameLayout bottomFrameE;
    private FrameLayout bottomFrameF;
    private FrameLayout bottomFrameG;
    private FrameLayout bottomFrameH;
    private FrameLayout bottomFrameI;
    private TextView timeText;
    private TextView clockText;
    private ImageView bottomImage;
    private ImageView backIcon;
    private ImageView moreIcon;
    private LinearLayout bottomMenuLayout;
    private ImageView alarmIconA;
    private ImageView alarmIconB;
    GifImageView talkGifView;
    private TextView labelB;
    private TextView labelC;
    private PopupWindow popupWindow;
    private View popupAnchorView;
    private ListView recordListView;
    private LinearLayout emptyLayout;
    private TextView emptyPresetView;
    private LinearLayout footerBar;
    private LinearLayout hintLayout;
    private LinearLayout colorBar;
    private LinearLayout extraLayout;
    private TextView listLabelA;
    private TextView dateText;
    private FrameLayout altTabFrame1;
    private FrameLayout altTabFrame2;
    private FrameLayout altTabFrame3;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private TextView batteryText;
    ImageView audioLevelIcon;
    private PanelController panelController;
    private l dialogHolder;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private ImageView refreshImage;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private boolean menuShown;
    private String deviceModel;
    private ImageView talkImage;
    private Animation talkAnimation;
    private ImageView talkStateImage;
    private LinearLayout presetLayout;
    private ImageView menuIcon;
    private ImageView albumImage;
    private ImageView flashIcon;
    private ImageView switchIcon;
    private RelativeLayout switchLayout;
    private TextView titleText;
    private TextView subtitleText;
    private TextView frameRateText;
    private TextView bitrateText;
    private LinearLayout infoLayout;
    private com.sylato.bean.MusicModeInfo musicModeInfo;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private com.sylato.bean.MusicListInfo musicListInfo;
    private SettingPopup settingPopup;
    private SeekBar zoomSeekBar;
    private boolean isPaused;
    private String deviceUid;
    private TextView zoomText;
    private TextView zoomTextLandscape;
    private GestureDetector gestureDetector;
    private boolean isFirstLoad;
    private com.sylato.bean.MusicPlayStatus musicPlayStatus;
    Object lock = new Object();
    private final int layoutMode;
    private boolean isRecording;
    private boolean isLandscape;
    com.sylato.util.AudioRecorder audioEncoder;
    boolean audioReady;
    public List items;
    int channelIndex;
    int retryCount;
    int streamMode;
    public int pageIndex;
    private Handler uiHandler;
    private boolean isZooming;
    private com.sylato.bean.DeviceInfo deviceInfo;
    private GLView glView;
    com.app.Connection.StateListener connectionListener;
    boolean isLongPress;
    boolean deviceBusy;
    protected IdleCheckThread idleChecker;
    private int zoomLevel2;
    private Handler musicHandler;
    private boolean isAlarmSoundOn;
    private Handler commandHandler;

    class VersionCheckThread extends Thread {
        @Override
        public void run() {
            // Runs off the UI thread; the load result is stored on the activity before message
            // 1238 is posted, so the handler can read it.
            LiveViewCseeCamPlusActivity.this.loadedData =
                    com.sylato.util.DataLoader.load(LiveViewCseeCamPlusActivity.this.deviceInfo.getDeviceVersion());
            LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    // Counts the playback position up locally; once it reaches the end, asks the device
    // for the current status, at most 20 times in a row.
    class MusicProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // Only ticks while the play state is 0 and a status is known. A status with no length
            // is stored as null, so it never reaches this point.
            if (activity.musicPlayState == 0 && activity.musicPlayStatus != null) {
                // Advances one second per run. For example, 30 of 180 seconds becomes 31 until it
                // reaches 180.
                if (activity.musicPlayStatus.getPlayedSeconds() < activity.musicPlayStatus.getTotalSeconds()) {
                    activity.musicPlayStatus.setPlayedSeconds(activity.musicPlayStatus.getPlayedSeconds() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any forward progress resets the query budget, so each stall at the end gets
                    // a fresh 20 queries.
                    if (activity.statusQueryCount > 0) {
                        activity.statusQueryCount = 0;
                    }
                } else if (activity.statusQueryCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusQueryCount++;
                }
            }
        }
    }

    // Sorts records newest first; null records go last.
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            // The cast fails for anything that is not a RecordFile; only RecordFile lists may be
            // sorted with this.
            return compareRecords((RecordFile) first, (RecordFile) second);
        }

        public int compareRecords(RecordFile first, RecordFile second) {
            // Nulls sort after every record; two nulls compare as -1 here, not 0.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // A larger time sorts first. First at 100 and second at 200 gives 200 - 100 > 0, so 1
            // is returned and first goes after second.
            if (second.time - first.time < 0L) {
                return -1;
            }
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    // Sends message 123 once a minute has passed without the prompt having been shown, then stops.
    class IdleCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            do {
                // The check loops until the stop flag is set. The timestamp is moved forward after
                // each full minute, so the next check waits another minute.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.idlePromptShown) {
                        Message message = new Message();
                        message.what = 123;
                        activity.mainHandler.sendMessage(message);
                        activity.idlePromptShown = false;
                        activity.stopIdleCheck = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.stopIdleCheck);
        }
    }

    private void registerMusicCallback() {
        // Replaces whatever callback the music manager held before, so only this activity receives
        // the results. Any failed command posts 102 to the music handler.
        com.sylato.manager.MusicManager.getInstance().setCallback(new MusicStatusCallback() {
            @Override
            public void onPlayMusicResult(boolean success) {
                if (success) {
                    // A successful play is not shown directly; the device is asked for the current
                    // status, which arrives through onMusicPlayStatus.
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurrentMusicPlayStatus(LiveViewCseeCamPlusActivity.this.deviceUid);
                } else {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onStopMusicResult(boolean success) {
                if (!success) {
                    // A failed stop posts 102 and then 104, so the progress view is refreshed as
                    // well.
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onMusicPlayStatus(com.sylato.bean.MusicPlayStatus status) {
                // A zero or negative total means nothing is playing; clearing the status also
                // stops the progress task from counting.
                if (status.getTotalSeconds() > 0) {
                    // While paused, updates are dropped rather than stored, so a late status
                    // cannot overwrite state after the screen went away.
                    if (!LiveViewCseeCamPlusActivity.this.isPaused) {
                        LiveViewCseeCamPlusActivity.this.musicPlayStatus = status;
                        LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(103);
                    }
                } else {
                    LiveViewCseeCamPlusActivity.this.musicPlayStatus = null;
                }
            }

            @Override
            public void onNextMusicResult(boolean success) {
                if (success) {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(100);
                } else {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPreviousMusicResult(boolean success) {
                if (success) {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(100);
                } else {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPauseMusicResult(boolean success) {
                if (!success) {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onMusicListResult(boolean success, com.sylato.bean.MusicListInfo listInfo) {
                // The list is kept only on success and only while the activity is not paused.
                if (success && !LiveViewCseeCamPlusActivity.this.isPaused) {
                    LiveViewCseeCamPlusActivity.this.musicListInfo = listInfo;
                    LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onMusicModeResult(boolean success, com.sylato.bean.MusicModeInfo modeInfo) {
                if (success) {
                    LiveViewCseeCamPlusActivity.this.musicModeInfo = modeInfo;
                    LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onBtMusicSwitchResult(boolean success) {
                if (success) {
                    // After a successful Bluetooth switch, the device is asked for the Bluetooth
                    // play status.
                    CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(LiveViewCseeCamPlusActivity.this.deviceUid);
                }
            }

            @Override
            public void onMusicVolume(int volume) {}

            @Override
            public void onBtMusicStatus(boolean success, com.sylato.bean.MusicPlayStatus status, boolean playing) {}

            @Override
            public void onMusicFileStatus(boolean success, boolean playing, com.sylato.bean.MusicPlayStatus status) {}

            @Override
            public void onMusicListData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onBtMusicPlayStatus(boolean success, boolean playing, com.sylato.bean.MusicPlayStatus status) {}

            @Override
            public void onBtListData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onUploadData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onDeleteData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onSetVolumeResult(boolean success) {}

            @Override
            public void onLightData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onVolumeData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onSetModeResult(boolean success) {}

            @Override
            public void onTimerData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onSetTimerResult(boolean success) {}

            @Override
            public void onModeData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onSetLightResult(boolean success) {}

            @Override
            public void onAlarmData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onDeleteMusicResult(boolean success) {}

            @Override
            public void onSceneData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onAddMusicResult(boolean success) {}

            @Override
            public void onVersionData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onUpgradeResult(boolean success) {}

            @Override
            public void onSetSceneResult(boolean success) {}

            @Override
            public void onSetAlarmResult(boolean success) {}

            @Override
            public void onSetBtResult(boolean success) {}

            @Override
            public void onResetResult(boolean success) {}
        });
    }

    private void setSettingSwitchImage(boolean isOpen) {
        if (switchIcon != null) {
            if (isOpen)
                switchIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
            else
                switchIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
        }
    }

    private void toggleAlarmSound() {
        // The settings popup is closed first so it does not stay open over the new state.
        if (menuShown) {
            settingPopup.dismiss();
        }
        // The local flag flips only after the command is sent; 1 turns alarm sound on and 0 turns
        // it off.
        if (isAlarmSoundOn) {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(deviceInfo.uid, 0);
            isAlarmSoundOn = false;
        } else {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(deviceInfo.uid, 1);
            isAlarmSoundOn = true;
        }
    }

    private void bindPtzViews(View view) {
        try {
            // The old control's bitmaps are recycled before the reference is replaced by the one
            // in the new view.
            if (ptzControlView != null) {
                ptzControlView.recycleBitmaps();
            }
            ptzControlView = null;
            ptzControlView = (PTZCtlView) view.findViewById(com.velbevo.ysee.R.id.mycircle);
            if (ptzControlView != null) {
                // The new control takes the current orientation and this activity as its move
                // listener.
                ptzControlView.setLandscapePlay(isLandscape);
                ptzControlView.setOnTouchMoveListener(this);
            }
            extraLayout = (LinearLayout) view.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            audioLevelIcon = (ImageView) view.findViewById(com.velbevo.ysee.R.id.talk_gif_iv);
            talkGifView = (GifImageView) view.findViewById(com.velbevo.ysee.R.id.talk_gif);

            talkGifView.setLongClickable(true);

            talkGifView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // While the camera is not streaming live and the device is busy, the touch is
                    // consumed with a toast and never reaches the gesture detector.
                    if (camera != null && !camera.isStartLiveStream()) {
                        if (deviceBusy) {
                            LiveViewCseeCamPlusActivity.this.showShortToast(
                                    LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                            return true;
                        }
                    }

                    AppLog.logVerbose("setOnTouchListener", event.getAction() + "  " +
                            "DOWN ----------------------" + "isLongPress:" + isLongPress);
                    // Releasing after a long press ends talking. Speaking restarts only when audio
                    // is ready, and the long-press flag is then cleared.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isLongPress) {
                            AppLog.logVerbose("setOnTouchListener", "DOWN" + " -----------------------");
                            stopTalking();
                            if (audioReady) {
                                startSpeaking();
                            }

                            isLongPress = false;
                        }
                    }

                    // All other handling, including setting the long-press state, goes through the
                    // gesture detector, which decides whether the touch is consumed.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            if (ptzControlView != null) {
                // PTZ support value 1 shows the PTZ control and its label and hides the talk
                // views. Any other value disables the control and shows the talk views instead.
                if (deviceInfo.getPtzSupport() == 1) {
                    ptzControlView.setVisibility(View.VISIBLE);
                    talkGifView.setVisibility(View.GONE);
                    audioLevelIcon.setVisibility(View.GONE);
                    view.findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv).setVisibility(View.VISIBLE);
                } else {
                    ptzControlView.setDisEnable(true);
                    ptzControlView.setVisibility(View.GONE);
                    talkGifView.setVisibility(View.VISIBLE);
                    audioLevelIcon.setVisibility(View.VISIBLE);
                    view.findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv).setVisibility(View.GONE);
                }
            }

            zoomSeekBar = (SeekBar) view.findViewById(com.velbevo.ysee.R.id.seek_bar_csee);
            // A range of 0 to 50 maps to zoom ratios of 2.4 to 7.4 in the listener below.
            zoomSeekBar.setMax(50);
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (glView != null && glView.getVisibility() == View.VISIBLE) {
                        // While a zoom button is held, seek bar changes do not set the ratio.
                        if (!isZooming) {
                            // Progress plus 24, divided by 10, gives the ratio. For example, 0
                            // gives 2.4, 26 gives 5.0 and 50 gives 7.4.
                            glView.setZoomToRatio((progress + 24) / 10f);
                            onZoomScaleChanged(glView.getCurrentScale());
                        }

                    }
                }
            });

            zoomInButton = (ImageView) view.findViewById(com.velbevo.ysee.R.id.enlarge_img);
            zoomOutButton = (ImageView) view.findViewById(com.velbevo.ysee.R.id.narrow_img);

            if (zoomInButton != null) {
                zoomInButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Press starts the repeating zoom-in command. Any event other than a move
                        // ends zooming and removes the pending message, so the repeat stops.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            commandHandler.sendEmptyMessage(106);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            commandHandler.removeMessages(106);
                        }
                        return true;
                    }
                });
            }

            if (zoomOutButton != null) {
                zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same press-and-hold scheme as zoom in, using message 107.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            commandHandler.sendEmptyMessage(107);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            commandHandler.removeMessages(107);
                        }
                        return true;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindPtzViewsFromLayout() {
        try {
            // The PTZ control is rebound from the activity layout only in portrait; in landscape
            // only the zoom controls are rebound.
            if (!isLandscape) {
                if (ptzControlView != null) {
                    ptzControlView.recycleBitmaps();
                }
                ptzControlView = null;
                ptzControlView = (PTZCtlView) findViewById(com.velbevo.ysee.R.id.mycircle);
                if (ptzControlView != null) {
                    ptzControlView.setLandscapePlay(isLandscape);
                    ptzControlView.setOnTouchMoveListener(this);
                }

                extraLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            }

            zoomSeekBar = (SeekBar) findViewById(com.velbevo.ysee.R.id.seek_bar_csee);
            // Same 0 to 50 range as in bindPtzViews, giving ratios of 2.4 to 7.4.
            zoomSeekBar.setMax(50);
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (glView != null && glView.getVisibility() == View.VISIBLE) {
                        if (!isZooming) {
                            // Same mapping: progress 26 gives a ratio of 5.0.
                            glView.setZoomToRatio((progress + 24) / 10f);
                            onZoomScaleChanged(glView.getCurrentScale());
                        }

                    }
                }
            });

            zoomInButton = (ImageView) findViewById(com.velbevo.ysee.R.id.enlarge_img);
            zoomOutButton = (ImageView) findViewById(com.velbevo.ysee.R.id.narrow_img);

            if (zoomInButton != null) {
                zoomInButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            commandHandler.sendEmptyMessage(106);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            commandHandler.removeMessages(106);
                        }
                        return true;
                    }
                });
            }

            if (zoomOutButton != null) {
                zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            commandHandler.sendEmptyMessage(107);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            commandHandler.removeMessages(107);
                        }
                        return true;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clampZoomToLimit() {
        // A maximum of 0 or less means no limit, so the level is left as is. Otherwise, for
        // example, a level of 8 with a maximum of 4 becomes 4.
        if (deviceInfo.afMaxAmp > 0 && zoomLevel2 > deviceInfo.afMaxAmp) {
            zoomLevel2 = deviceInfo.afMaxAmp;
        }
    }

    private void updateZoomLabels(String zoomStr) {
        // Zoom labels are written only for the listed models and version suffixes, or when the
        // feature flag reports zoom support.
        if ("12".equals(deviceModel)
                || "31".equals(deviceModel)
                || "30".equals(deviceModel)
                || UbiaApplication.versionSuffix.equals("33")
                || "42".equals(UbiaApplication.versionSuffix)
                || UbiaApplication.versionSuffix.equals("37")
                || UbiaApplication.versionSuffix.equals("38")
                || UbiaApplication.versionSuffix.equals("39")
                || UbiaApplication.versionSuffix.equals("36")
                || "20".equals(deviceModel)
                || DeviceFeatureFlags.isZoomSupportedModel()
                || "28".equals(deviceModel)
                || "44".equals(deviceModel)
                || "43".equals(deviceModel)
                ) {
            if (zoomText != null && zoomText != null
                    && (deviceInfo.getConnectType() == 1 || deviceInfo.disableDigitalZoom != 1)) {
                zoomText.setText("X" + zoomStr);
            }
            if (zoomTextLandscape != null
                    && (deviceInfo.getConnectType() == 1 || deviceInfo.disableDigitalZoom != 1)) {
                zoomTextLandscape.setText("X" + zoomStr);
            }
        }
    }

    /**
     * Drops view and helper references so they can be collected. The PTZ control recycles its
     * bitmaps before its reference is cleared.
     */
    private void releaseViews() {
        timeText = null;
        clockText = null;
        bottomImage = null;
        backIcon = null;
        moreIcon = null;
        bottomMenuLayout = null;
        alarmIconA = null;
        alarmIconB = null;
        dstSwitchView = null;
        datePrevImage = null;
        centerIcon = null;
        bottomLeftBar = null;
        bottomRightBar = null;
        backImage = null;
        statusText = null;
        hiddenMenuImage = null;
        amplifyButton = null;
        snapshotIcon = null;
        talkIndicator = null;
        videoImage = null;
        speakerButton = null;
        lightIcon = null;
        settingsIcon = null;
        bottomFrameA = null;
        bottomLabelA = null;
        audioButtonFrame = null;
        bottomFrameC = null;
        bottomFrameD = null;
        bottomFrameE = null;
        bottomFrameF = null;
        bottomFrameG = null;
        bottomFrameH = null;
        bottomFrameI = null;
        hintLayout = null;
        colorBar = null;
        listLabelA = null;
        dateText = null;
        if (ptzControlView != null) {
            ptzControlView.recycleBitmaps();
        }
        ptzControlView = null;
        altTabFrame1 = null;
        altTabFrame2 = null;
        altTabFrame3 = null;
        tabLabel1 = null;
        tabLabel2 = null;
        tabLayout1 = null;
        tabLayout2 = null;
        statusPanel = null;
        audioEncoder = null;
        // Audio is marked not ready together with dropping the encoder, so nothing that checks the
        // flag will start speaking afterwards.
        audioReady = false;
        monitorLayout = null;
        squareLayout = null;
        batteryText = null;
        labelB = null;
        labelC = null;
        popupWindow = null;
        popupAnchorView = null;
        resources = null;
        deviceName = null;
        nameText = null;
        statusLabel = null;
        versionText = null;
        bottomControlLayout = null;
        topLayout = null;
        ptzInfo = null;
        leftMenu = null;
        rightMenu = null;
        recordListView = null;
        emptyLayout = null;
        emptyPresetView = null;
        footerBar = null;
        presetLayout = null;
        horizontalList = null;
        deviceListAdapter = null;
        menuIcon = null;
        albumImage = null;
        flashIcon = null;
        switchIcon = null;
        switchLayout = null;
        titleText = null;
        subtitleText = null;
        frameRateText = null;
        bitrateText = null;
        infoLayout = null;
        timeLineView = null;
        timeLineAdapter = null;
        presetListView = null;
        playbackLayout = null;
        playbackTimeText = null;
        playbackSeekBar = null;
        playbackStartText = null;
        playbackEndText = null;
        bottomContainer = null;
        panelController = null;
        dialogHolder = null;
        loadingImage = null;
        loadingAnimation = null;
        refreshImage = null;
        prevButton = null;
        nextButton = null;
        deviceModel = null;
        talkImage = null;
        talkAnimation = null;
        talkStateImage = null;
    }

}
