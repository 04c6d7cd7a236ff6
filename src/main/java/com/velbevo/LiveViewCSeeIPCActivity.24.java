package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;
import java.util.Comparator;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, DeviceCallback,
        VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener {
    LiveIpcAdapter ptzPanel;
    FrameLayout videoFrame;
    RelativeLayout playVideoLayout;
    SquareLayout squareLayout;
    RelativeLayout monitorLayout;
    FrameLayout liveFrame;
    PTZCtlView ptzView;
    private ImageView backImage;
    private TextView deviceNameText;
    private ImageView recordIcon;
    private ImageView backImage2;
    private ImageView mSoundButton;
    private ImageView soundIcon;
    private ImageView liveVideoImage;
    private ImageView loudspeakerImage;
    private ImageView cloudIcon;
    private FrameLayout pageFrame;
    private TextView pageText;
    private FrameLayout bottomFrame;
    private FrameLayout menuFrameTwo;
    private FrameLayout menuFrameThree;
    private FrameLayout menuFrameFour;
    private FrameLayout menuFrameFive;
    private FrameLayout menuFrameSix;
    private FrameLayout menuFrameSeven;
    private FrameLayout cameraFrame;
    private LinearLayout bottomLayout;
    private LinearLayout modeLayout;
    private LinearLayout alarmLayout;
    private TextView presetTab;
    private TextView cruiseTab;
    private FrameLayout menuOptionFirst;
    private TextView timeText;
    private TextView endTimeText;
    private ImageView dateIcon;
    private ImageView playbackReturnLiveImage;
    private ImageView playbackTypeImage;
    private LinearLayout bottomMenuLayout;
    private ImageView batteryIcon;
    private ImageView isvrModeIcon;
    private ImageView dstSwitch;
    private ImageView datePrevImage;
    private ImageView dateNextImage;
    private LinearLayout datePrevLayout;
    private LinearLayout dateNextLayout;
    private ListView channelList;
    private LinearLayout channelLayout;
    private TextView channelText;
    private LinearLayout listLayoutOne;
    private LinearLayout listLayoutTwo;
    private ImageView recordIcon2;
    private ImageView photoIcon;
    private ImageView musicImage;
    private ImageView alarmSoundSwitchImage;
    private FrameLayout frameOne;
    private FrameLayout frameTwo;
    private TextView environmentText;
    private TextView eventNotificationText;
    private RelativeLayout bottomPanel;
    private RelativeLayout playbackPanel;
    private TextView orientationView;
    private TextView relayText;
    private TextView qualityText;
    private PopupWindow groupPopup;
    private View menuPopupView;
    private Animation fadeAnimation;
    private ImageView rotationIcon;
    private ImageButton autoRotateButton;
    private ImageButton secondaryButton;
    private String deviceModel2;
    private ImageView musicImage2;
    private Animation mRotateAnim;
    private ImageView closeIcon;
    private RelativeLayout alarmSoundSwitchLayout;
    private TextView firmwareText;
    private TextView modelText;
    private TextView kernelVersionText;
    private TextView filesystemVersionText;
    private LinearLayout bottomBar;
    private LinearLayout liveSettingPanel;
    private LinearLayout presetContainer;
    private ListView livePhotoList;
    private RelativeLayout panelOne;
    private RelativeLayout functionLayout;
    private RelativeLayout panelThree;
    private HorizontalMenuScrollView menuScrollView;
    private LinearLayout categoryContainer;
    private MenuClickListener menuClickListener;
    private l wheelAdapter;
    private ImageView privacyImage;
    private ImageView fullViewImage;
    private ImageView enlargeIcon;
    private ImageView narrowIcon;
    private ImageView telescopeEnlargeIcon;
    private ImageView telescopeNarrowIcon;
    private RelativeLayout telescopeRel;
    private LinearLayout newLayout;
    private RelativeLayout enlargeRel;
    private RelativeLayout zoomRel;
    private ImageView amplifyIcon;
    private ImageView reduceIcon;
    private ImageView enlargeMinIcon;
    private String deviceUid;
    private TextView bottomText;
    private TextView zoomText;
    private ImageView indicatorImage;
    private ZoomClickListener clickListener;
    private LinearLayout amplifyLayout;
    private LinearLayout narrowLayout;
    private LinearLayout zoomLayout;
    private RelativeLayout videoContainer2;
    Resources resources;
    String deviceName;
    TextView infoTextOne;
    TextView titleText2;
    TextView statusText;
    RelativeLayout rootLayout;
    RelativeLayout liveTitleLayout;
    HorizontalListView horizontalList;
    Object lock = new Object();
    private final int maxZoomIndex;
    private final int maxRetries;
    private boolean isLandscape;
    private VoiceTalkController audioSender;
    AudioFrameQueue channelController;
    boolean pendingFlag;
    int pageIndex;
    int modeIndex;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfoStruct;
    private AudioFrameQueue audioBuffer;
    private AudioRecorder audioEncoder;
    private boolean autoRotateOn;
    int channelIndex;
    private boolean zoomPending;
    Runnable pendingTask;
    private DeviceInfo deviceInfo2;
    private GLView glView;
    long lastClickTime;
    boolean deviceIdle;
    boolean isRecord;
    boolean deviceMode;
    boolean isRecording;
    int selectedIndex;
    private int zoomLevel;
    private Handler ptzHandler;

    /**
     * Sets up the decoder off the UI thread, converts the device thumbnail to YUV420, then posts
     * message 1238 so the UI thread can continue with the result.
     */
    class DecodeInitThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Compares RecordItem objects by time, newest first, with nulls placed last.
     */
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object paramObject1, Object paramObject2) {
            return compareByTime((RecordItem) paramObject1, (RecordItem) paramObject2);
        }

        public int compareByTime(RecordItem paramRecordItem1, RecordItem paramRecordItem2) {
            // A null second item returns -1 and is checked before the first, so when both are null
            // the result is -1 in either order; nulls otherwise sort after real items.
            if (paramRecordItem2 == null) {
                return -1;
            }
            if (paramRecordItem1 == null) {
                return 1;
            }
            // Newer items sort first: a larger time in the second item gives 1, moving the first
            // item after it. For example, times 100 and 200 compare to 1, so 200 comes first.
            if ((paramRecordItem2.time - paramRecordItem1.time) < 0L) {
                return -1;
            }
            if ((paramRecordItem2.time - paramRecordItem1.time) > 0L) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Looks the PTZ and zoom views up again and rebinds their listeners for the current
     * orientation and device model. Any exception is caught and printed, which can leave later
     * views unbound.
     */
    private void initPtzAndZoomViews() {
        telescopeRel = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.telescope_rel);
        enlargeRel = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.enlarge_rel);
        try {
            // Connect type 1 shows the telescope (optical zoom) row and asks the channel for the
            // current PTZ zoom value; any other type hides the row.
            if (deviceInfo2 != null && deviceInfo2.getConnectType() == 1) {
                // The zoom value is requested by UID and the result is expected to arrive through
                // a callback, not from this call.
                CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(deviceUid);
                if (telescopeRel != null) {
                    telescopeRel.setVisibility(View.VISIBLE);
                }

            } else {
                if (telescopeRel != null) {
                    telescopeRel.setVisibility(View.GONE);
                }
            }
            // The old control's bitmaps are recycled before the view is looked up again, since a
            // layout change can leave a new PTZCtlView in place of the old one.
            if (ptzView != null) {
                ptzView.recycleBitmaps();
            }
            ptzView = null;
            ptzView = (PTZCtlView) this.findViewById(com.velbevo.ysee.R.id.mycircle);

            if (ptzView != null) {
                ptzView.setLandscapePlay(isLandscape);
                ptzView.setOnTouchMoveListener(this);
            }

            alarmLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            amplifyLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_amplification_llayout);
            narrowLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_narrow_llayout);
            // amplifyLayout and narrowLayout are used without a null check here, so a layout
            // without them throws, which the outer catch swallows and the rest of the setup is
            // skipped.
            amplifyLayout.setOnClickListener(clickListener);
            narrowLayout.setOnClickListener(clickListener);
            if (this.amplifyIcon != null) {
                this.amplifyIcon.setOnClickListener(clickListener);
                this.reduceIcon.setOnClickListener(clickListener);
            }
            this.enlargeIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_img);
            this.narrowIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.narrow_img);
            this.enlargeMinIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_min_img);
            this.telescopeEnlargeIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_enlarge_img);
            this.telescopeNarrowIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_narrow_img);
            if (this.enlargeMinIcon != null) {
                this.enlargeMinIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ptzHandler.sendEmptyMessage(200);
                    }
                });
            }
            // While pressed, each control repeats its zoom message; anything but a move stops it
            if (this.telescopeNarrowIcon != null) {
                this.telescopeNarrowIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            // zoomPending marks the press as held; ptzHandler is expected to keep
                            // re-posting the message while it stays true, and removeMessages drops
                            // any copy still queued.
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(109);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(109);
                        }
                        return true;
                    }
                });
            }
            if (this.telescopeEnlargeIcon != null) {
                this.telescopeEnlargeIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(108);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(108);
                        }
                        return true;
                    }
                });
            }

            if (this.enlargeIcon != null) {
                this.enlargeIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(106);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(106);
                        }
                        return true;
                    }
                });
            }
            if (this.narrowIcon != null) {
                this.narrowIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(107);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(107);
                        }
                        return true;
                    }
                });
            }

            if (amplifyLayout != null) {
                amplifyLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(101);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(101)) {
                                ptzHandler.removeMessages(101);
                            }
                        }
                        // Returning false lets the layout's click listener still fire, unlike the
                        // telescope and enlarge/narrow icons, which return true and consume the
                        // whole gesture.
                        return false;
                    }
                });
            }

            if (amplifyIcon != null) {
                amplifyIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(101);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(101)) {
                                ptzHandler.removeMessages(101);
                            }
                        }
                        return false;
                    }
                });
            }

            if (narrowLayout != null) {
                narrowLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(102);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(102)) {
                                ptzHandler.removeMessages(102);
                            }
                        }
                        return false;
                    }
                });
            }

            if (reduceIcon != null) {
                reduceIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(102);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(102)) {
                                ptzHandler.removeMessages(102);
                            }
                        }
                        return false;
                    }
                });
            }
            zoomLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_llayout);
            alarmLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            newLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.new_ll);
            // Portrait always enters this block; landscape enters only on model 40. ptzView is
            // used without a null check, so the mycircle view must exist in the current layout.
            if (!isLandscape || DeviceFeatureFlags.isModel40()) {
                if (!isLandscape) {
                    videoContainer2 = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_rlayout);
                }
                ptzView.setSizeChangeListener(this);
                final TextView sb = (TextView) findViewById(com.velbevo.ysee.R.id.autofocus_tv);
                // The autofocus action appears only on model set C2 devices with EK above 14 and
                // connect type 1.
                if (sb != null && DeviceFeatureFlags.isModelSetC2() && deviceInfo2 != null && deviceInfo2.getEK() > 14
                        && deviceInfo2.getConnectType() == 1) {
                    sb.setVisibility(View.VISIBLE);
                    // Long press starts one-key adapting, at most once every two minutes
                    sb.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false from onLongClick means the long press is not
                            // consumed and a normal click may follow.
                            long lastAdaptTime = ProfileStore.getInstance().getLong(deviceUid + "ADAPTINGTIME");
                            long currentTime = System.currentTimeMillis();
                            long gap = currentTime - lastAdaptTime;
                            // The wait is only enforced when a stored time exists (above 10 ms); a
                            // missing key, taken here as 0, lets the first press through. For
                            // example, with 30 s elapsed the toast shows 120 - 30 = 90 Sec.
                            if (gap < 60 * 2 * 1000 && lastAdaptTime > 10L) {
                                ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " " + (120 - gap / 1000) + " Sec");
                            } else {
                                ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " 120 Sec");
                                // The timestamp is stored per device UID before the command is
                                // sent, so a second long press within two minutes is refused even
                                // if the command has not finished.
                                ProfileStore.getInstance().putLong(deviceUid + "ADAPTINGTIME", System.currentTimeMillis());
                                CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 38);
                            }
                            return false;
                        }
                    });
                }
            }
            // Zoom controls are hidden for every model and version suffix not listed here. This
            // list is meant to match the one in updateZoomLabel, so a model added to one should be
            // checked against the other.
            if (!"12".equals(deviceModel2) && !"31".equals(deviceModel2) && !"28".equals(deviceModel2) && !"44".equals(deviceModel2) && !"43".equals(deviceModel2) && !"30".equals(deviceModel2) && !UbiaApplication.versionSuffix.equals("37")
                    && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39")
                    && !UbiaApplication.versionSuffix.equals("36") && !UbiaApplication.versionSuffix.equals("33")
                    && !"14".equals(UbiaApplication.versionSuffix) && !"42".equals(UbiaApplication.versionSuffix) && !"20".equals(deviceModel2) && !DeviceFeatureFlags.isModelSetQ() && !"40".equals(deviceModel2)) {
                if (zoomLayout != null) {
                    zoomLayout.setVisibility(View.GONE);
                }
            } else {
                if (isLandscape) {
                    if (DeviceFeatureFlags.isModelSetE2()) {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.VISIBLE);
                            if (deviceInfo2 != null && deviceInfo2.disableDigitalZoom == 1 && enlargeRel != null) {
                                enlargeRel.setVisibility(View.GONE);
                            }
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.GONE);
                        }
                        if (zoomLayout != null) {
                            zoomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (DeviceFeatureFlags.isModelSetE2()) {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.VISIBLE);
                            if (deviceInfo2 != null && deviceInfo2.disableDigitalZoom == 1 && enlargeRel != null) {
                                enlargeRel.setVisibility(View.GONE);
                            }
                            if (videoContainer2 != null) {
                                videoContainer2.setVisibility(View.GONE);
                            }
                            if (deviceInfo2 != null && deviceInfo2.disableDigitalZoom == 1
                                    && deviceInfo2.getConnectType() != 1 && zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                        } else if (deviceInfo2.getConnectType() != 1 && deviceInfo2.disableDigitalZoom == 1) {
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                        } else if (videoContainer2 != null) {
                            videoContainer2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.GONE);
                        }
                        if (deviceInfo2.getConnectType() != 1 && deviceInfo2.disableDigitalZoom == 1) {
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                            if (zoomRel != null) {
                                zoomRel.setVisibility(View.GONE);
                            }
                        } else {
                            if (videoContainer2 != null) {
                                videoContainer2.setVisibility(View.VISIBLE);
                            }
                            if (zoomRel != null) {
                                zoomRel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                if (glView != null) {
                    try {
                        // Digital zoom in the GL view is enabled unless the device reports
                        // disableDigitalZoom == 1.
                        glView.zoomEnabled = deviceInfo2.disableDigitalZoom != 1;
                        // The label is the GL scale times zoomLevel / 10. For example, scale 1.0
                        // and zoomLevel 5 give 1.0 * (50 / 100.0) = 0.5, shown as "X0.5".
                        float result = glView.getCurrentScale() * ((zoomLevel * 10) / 100.0F);
                        updateZoomLabel("" + result);
                    } catch (NumberFormatException localNumberFormatException) {
                        updateZoomLabel("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clampZoomLevel() {
        // afMaxAmp of 0 or below means no limit. For example, zoomLevel 12 with afMaxAmp 10
        // becomes 10.
        if (deviceInfo2.afMaxAmp > 0 && zoomLevel > deviceInfo2.afMaxAmp) {
            zoomLevel = deviceInfo2.afMaxAmp;
        }
    }

    private void updateZoomLabel(String label) {

        if ("12".equals(deviceModel2) || "31".equals(deviceModel2) || "30".equals(deviceModel2) || UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix)
                || UbiaApplication.versionSuffix.equals("37") || UbiaApplication.versionSuffix.equals("38") || UbiaApplication.versionSuffix.equals("39")
                || UbiaApplication.versionSuffix.equals("36") || "20".equals(deviceModel2) || DeviceFeatureFlags.isModelSetQ() || "28".equals(deviceModel2) || "44".equals(deviceModel2) || "43".equals(deviceModel2)) {
            if (this.bottomText != null) {
                if (bottomText != null) {
                    // The zoom label is written for optical (connect type 1) devices, or when
                    // digital zoom is allowed; otherwise the old text is left as it is.
                    if (deviceInfo2.getConnectType() == 1
                            || deviceInfo2.disableDigitalZoom != 1) {
                        bottomText.setText("X" + label);
                    }
                }
            }
            if (zoomText != null) {
                if (deviceInfo2.getConnectType() == 1
                        || deviceInfo2.disableDigitalZoom != 1) {
                    zoomText.setText("X" + label);
                }
            }

        }
    }

    /**
     * Clears view and helper references so the activity graph can be collected; the PTZ control's
     * bitmaps are recycled before that reference is dropped.
     */
    private void releaseViews() {

        timeText = null;
        endTimeText = null;
        dateIcon = null;
        playbackReturnLiveImage = null;
        playbackTypeImage = null;
        bottomMenuLayout = null;
        batteryIcon = null;
        isvrModeIcon = null;
        dstSwitch = null;
        datePrevImage = null;
        dateNextImage = null;
        datePrevLayout = null;
        dateNextLayout = null;
        backImage = null;
        deviceNameText = null;
        recordIcon = null;
        backImage2 = null;
        mSoundButton = null;
        soundIcon = null;
        liveVideoImage = null;
        loudspeakerImage = null;
        cloudIcon = null;
        pageFrame = null;
        pageText = null;
        bottomFrame = null;
        menuFrameTwo = null;
        menuFrameThree = null;
        menuFrameFour = null;
        menuFrameFive = null;
        menuFrameSix = null;
        menuFrameSeven = null;
        cameraFrame = null;
        bottomLayout = null;
        modeLayout = null;
        presetTab = null;
        cruiseTab = null;
        if (ptzView != null) {
            ptzView.recycleBitmaps();
        }
        ptzView = null;
        menuOptionFirst = null;
        frameOne = null;
        frameTwo = null;
        environmentText = null;
        eventNotificationText = null;
        bottomPanel = null;
        playbackPanel = null;
        audioSender = null;
        channelController = null;
        pendingFlag = false;
        monitorLayout = null;
        this.squareLayout = null;
        orientationView = null;
        relayText = null;
        qualityText = null;
        groupPopup = null;
        menuPopupView = null;
        resources = null;
        deviceName = null;
        infoTextOne = null;
        titleText2 = null;
        statusText = null;
        rootLayout = null;
        liveTitleLayout = null;
        ptzInfoStruct = null;
        audioBuffer = null;
        audioEncoder = null;
        channelList = null;
        channelLayout = null;
        channelText = null;
        listLayoutOne = null;
        listLayoutTwo = null;
        horizontalList = null;
        ptzPanel = null;
        recordIcon2 = null;
        photoIcon = null;
        musicImage = null;
        alarmSoundSwitchImage = null;
        alarmSoundSwitchLayout = null;
        firmwareText = null;
        modelText = null;
        kernelVersionText = null;
        filesystemVersionText = null;
        bottomBar = null;
        liveSettingPanel = null;
        presetContainer = null;
        livePhotoList = null;
        panelOne = null;
        this.functionLayout = null;
        panelThree = null;
        menuScrollView = null;
        categoryContainer = null;
        videoFrame = null;
        menuClickListener = null;
        wheelAdapter = null;
        this.privacyImage = null;
        fadeAnimation = null;
        this.rotationIcon = null;
        this.autoRotateButton = null;
        this.secondaryButton = null;
        deviceModel2 = null;
        this.musicImage2 = null;
        mRotateAnim = null;
        closeIcon = null;

    }


    /**
     * Switches the auto-rotate icon between pressed and normal to match autoRotateOn; model 40
     * also mirrors this state on the full-view image.
     */
    private void updateAutoRotationIcon() {

        if (autoRotateButton != null) {
            if (autoRotateOn) {
                autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
            } else {
                autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
            }
        }
        if (DeviceFeatureFlags.isModel40()) {
            if (fullViewImage != null) {
                if (autoRotateOn) {
                    fullViewImage.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
                } else {
                    fullViewImage.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
                }
            }
        }

    }

}
