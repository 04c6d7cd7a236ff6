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
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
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
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
    LiveIpcAdapter bottomMenu;
    FrameLayout frameContainer;
    RelativeLayout mainLayout;
    SquareLayout squareLayout;
    RelativeLayout videoLayout;
    FrameLayout videoFrame;
    PTZCtlView ptzView;
    private LinearLayout dateNextLayout;
    private ImageView backButton;
    private TextView calendarAnchor;
    private ImageView controlImage;
    private ImageView amplifyButton;
    private ImageView firstToolImage;
    private ImageView secondToolImage;
    private ImageView cctvImageView;
    private ImageView loudspeakerImage;
    private ImageView cctvPhoneticsImageView;
    private FrameLayout popVgaFrame;
    private TextView popVgaText;
    private FrameLayout alarmModeFrame;
    private FrameLayout menuFrameOne;
    private FrameLayout menuFrameTwo;
    private FrameLayout menuFrameThree;
    private FrameLayout menuFrameFour;
    private FrameLayout menuFrameFive;
    private FrameLayout menuFrameSix;
    private FrameLayout menuFrameSeven;
    private LinearLayout bottomLeftPanel;
    private LinearLayout controlBar;
    private LinearLayout bottomCenterPanel;
    private TextView cruiseTabText;
    private TextView bottomLabel;
    private TextView dateText;
    private TextView dateSubText;
    private ImageView dateScreenImage;
    private ImageView playbackImage;
    private ImageView playbackTypeImage;
    private LinearLayout bottomMenuLayout;
    private ImageView clockWatermarkIcon;
    private ImageView menuImageOne;
    private ImageView menuImageTwo;
    private ImageView datePreImage;
    private ImageView dateNextImage;
    private LinearLayout datePreLayout;
    private ListView presetListView;
    private LinearLayout presetListLayout;
    private TextView emptyPresetText;
    private LinearLayout controlBar2;
    private LinearLayout controlBar3;
    private ImageView cameraIcon;
    private ImageView albumIcon;
    private ImageView videoIcon;
    private ImageView alarmSoundImage;
    private FrameLayout leftMenuFrame;
    private FrameLayout rightMenuFrame;
    private FrameLayout fluentLayout;
    private TextView environmentText;
    private TextView eventNotificationText;
    private RelativeLayout overlayLayerOne;
    private RelativeLayout overlayLayerTwo;
    private TextView myTimeText;
    private TextView connectionTypeText;
    private TextView qualityText;
    private PopupWindow popupWindow;
    private View contentView;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private ImageView statusImage;
    private ImageButton autoRotateButton;
    private ImageButton menuImageButton;
    private String deviceModel;
    private ImageView btMusicIcon;
    private Animation musicAnimation;
    private ImageView indicatorImage;
    private RelativeLayout alarmSoundSwitchLayout;
    private TextView firmwareVersionText;
    private TextView deviceUbootText;
    private TextView firmwareKernelText;
    private TextView firmwareFileSystemText;
    private LinearLayout controlBar4;
    private LinearLayout controlBar5;
    private LinearLayout controlBar6;
    private ListView fileListView;
    private RelativeLayout bottomMenuRelLayout;
    private RelativeLayout presetLayout;
    private RelativeLayout presetItemLayout;
    private HorizontalMenuScrollView menuScroll;
    private LinearLayout menuContainer;
    private ControlClickListener clickListener;
    private l eventListAdapter;
    private ImageView amplifyIcon;
    private ImageView enlargeImage;
    private ImageView narrowImage;
    private ImageView telescopeEnlargeImage;
    private ImageView telescopeNarrowImage;
    private RelativeLayout telescopeLayout;
    private LinearLayout newZoomLayout;
    private RelativeLayout enlargeRel;
    private RelativeLayout ptzLayout;
    private ImageView amplifyImageTop;
    private ImageView narrowImageTop;
    private ImageView enlargeMinImage;
    private String deviceUid;
    private TextView infoTextRight;
    private TextView infoTextBottom;
    private String[] deviceIds;
    private LinearLayout narrowLayout;
    private LinearLayout zoomControlLayout;
    private RelativeLayout zoomControlRelLayout;
    private ZoomClickListener zoomClickListener;
    private LinearLayout amplifyLayout;
    Resources resources;
    String deviceName;
    TextView motionLevelText;
    TextView statusText;
    TextView subtitleText;
    RelativeLayout rootLayout;
    RelativeLayout bottomControlLayout;
    HorizontalListView deviceHorizontalList;
    Object lock = new Object();
    private final int firstFixedValue;
    private final int secondFixedValue;
    private boolean fullScreen;
    private VoiceTalkController voiceTalkController;
    AudioFrameQueue audioFrameQueue;
    boolean dragging;
    int displayIndex;
    int displayMode;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private AudioFrameQueue audioBuffer;
    private AudioRecorder audioEncoder;
    private boolean autoRotate;
    int stateCode;
    private boolean zoomPressed;
    Runnable pendingTask;
    private DeviceInfo deviceInfo;
    private GLView glView;
    long lastActionTime;
    boolean pauseRequested;
    boolean resumeRequested;
    boolean stopRequested;
    boolean initialized;
    boolean attached;
    int rotationAngle;
    private int zoomLevel;
    private Handler delayHandler2;

    /**
     * Runs off the main thread. The device state and thumbnail are loaded first, then the UI
     * handler is signalled, so the handler can read thumbnailData.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            LiveViewDeDianIPCActivity.this.loadDeviceState();
            LiveViewDeDianIPCActivity.this.thumbnailData = MediaUtil.transformBytes(LiveViewDeDianIPCActivity.this.deviceInfo.getThumbnail());
            // Sent last, so the message never arrives before thumbnailData is assigned.
            LiveViewDeDianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Orders records newest first: a larger timestamp sorts ahead of a smaller one. Null records
     * sort after all non-null ones.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        public int compareByTime(RecordItem record1, RecordItem record2) {
            // Null checks come before the timestamp comparison, so a null record is never
            // dereferenced.
            if (record2 == null) {
                return -1;
            } else if (record1 == null) {
                return 1;
            } else if (record2.timestamp - record1.timestamp < 0L) {
                return -1;
            } else if (record2.timestamp - record1.timestamp > 0L) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Rebinds the PTZ and zoom views to the current layout and decides which zoom controls are
     * visible. It depends on fullScreen, deviceModel, deviceInfo and the feature flags. Any
     * exception is caught at the end, so a failure partway through leaves the remaining views
     * unbound.
     */
    private void initZoomViews() {
        this.telescopeLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.telescope_rel);
        this.enlargeRel = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.enlarge_rel);
        try {
            // Connect type 1 is the only case that shows the optical telescope controls and
            // requests the current PTZ zoom value from the channel manager.
            if (this.deviceInfo != null && this.deviceInfo.getConnectType() == 1) {
                CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(this.deviceUid);
                if (this.telescopeLayout != null) {
                    this.telescopeLayout.setVisibility(0);
                }
            } else if (this.telescopeLayout != null) {
                this.telescopeLayout.setVisibility(8);
            }

            // The old PTZ view is released before the field is replaced. This stops a view from an
            // earlier layout staying attached after rotation.
            if (this.ptzView != null) {
                this.ptzView.release();
            }

            this.ptzView = null;
            this.ptzView = (PTZCtlView) this.findViewById(com.velbevo.ysee.R.id.mycircle);
            if (this.ptzView != null) {
                // The PTZ view is told whether playback is landscape, so its touch handling
                // matches the current orientation.
                this.ptzView.setLandscapePlay(this.fullScreen);
                this.ptzView.setOnTouchMoveListener(this);
            }

            this.bottomCenterPanel = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            this.amplifyLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_amplification_llayout);
            this.narrowLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_narrow_llayout);
            // Click listeners are attached here, and touch listeners are attached below. Both stay
            // active on the same views.
            this.amplifyLayout.setOnClickListener(this.zoomClickListener);
            this.narrowLayout.setOnClickListener(this.zoomClickListener);
            if (this.amplifyImageTop != null) {
                this.amplifyImageTop.setOnClickListener(this.zoomClickListener);
                this.narrowImageTop.setOnClickListener(this.zoomClickListener);
            }

            this.enlargeImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_img);
            this.narrowImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.narrow_img);
            this.enlargeMinImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_min_img);
            this.telescopeEnlargeImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_enlarge_img);
            this.telescopeNarrowImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_narrow_img);
            if (this.enlargeMinImage != null) {
                this.enlargeMinImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(200);
                    }
                });
            }

            // While a zoom button is held, its message keeps being sent; releasing it removes the message.
            if (this.telescopeNarrowImage != null) {
                this.telescopeNarrowImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // ACTION_DOWN (0) starts the hold. Any action other than ACTION_MOVE (2),
                        // including UP and CANCEL, ends it. Moving the finger keeps the hold
                        // going.
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(109);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(109);
                        }

                        // Returning true consumes the gesture, so the view's own click handling
                        // never runs for these buttons.
                        return true;
                    }
                });
            }

            if (this.telescopeEnlargeImage != null) {
                this.telescopeEnlargeImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(108);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(108);
                        }

                        return true;
                    }
                });
            }

            if (this.enlargeImage != null) {
                this.enlargeImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(106);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(106);
                        }

                        return true;
                    }
                });
            }

            if (this.narrowImage != null) {
                this.narrowImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(107);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(107);
                        }

                        return true;
                    }
                });
            }

            if (this.amplifyLayout != null) {
                this.amplifyLayout.setOnTouchListener(new View.OnTouchListener() {
                    // Unlike the image buttons, this touch listener returns false. The event still
                    // reaches the click listener set above.
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(101);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            // The message is only removed if it is still queued. Releasing after
                            // the handler has consumed it is harmless.
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(101)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(101);
                            }
                        }

                        return false;
                    }
                });
            }

            if (this.amplifyImageTop != null) {
                this.amplifyImageTop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(101);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(101)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(101);
                            }
                        }

                        return false;
                    }
                });
            }

            if (this.narrowLayout != null) {
                this.narrowLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(102);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(102)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(102);
                            }
                        }

                        return false;
                    }
                });
            }

            if (this.narrowImageTop != null) {
                this.narrowImageTop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == 0) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(102);
                        } else if (event.getAction() == 1 || event.getAction() != 2) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(102)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(102);
                            }
                        }

                        return false;
                    }
                });
            }

            this.zoomControlLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_llayout);
            this.bottomCenterPanel = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            this.newZoomLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.new_ll);
            // The PTZ size listener and autofocus entry are wired in portrait, and in landscape
            // only when landscape controls exist.
            if (!this.fullScreen || DeviceFeatureFlags.hasLandscapeControls()) {
                // The relative zoom layout exists only in the portrait layout, so it is looked up
                // only when not full screen.
                if (!this.fullScreen) {
                    this.zoomControlRelLayout = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_rlayout);
                }

                this.ptzView.setSizeChangeListener(this);
                TextView autofocusText = (TextView) this.findViewById(com.velbevo.ysee.R.id.autofocus_tv);
                // Autofocus is offered only when the flag allows it, the feature level is above
                // 14, and the connect type is 1.
                if (autofocusText != null && DeviceFeatureFlags.isAutofocusSupported() && this.deviceInfo != null
                        && this.deviceInfo.getFeatureLevel() > 14 && this.deviceInfo.getConnectType() == 1) {
                    autofocusText.setVisibility(0);
                    autofocusText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The last adapting start time is stored per device, under the device
                            // UID with a fixed suffix. It therefore survives leaving the screen.
                            long lastAdaptTime = ProfileStore.getInstance().getLong(LiveViewDeDianIPCActivity.this.deviceUid + "ADAPTINGTIME");
                            long elapsed = System.currentTimeMillis() - lastAdaptTime;
                            // A 120 second cooldown applies between adapting requests. A stored
                            // value of 10 or less counts as never started. For example, 45 000 ms
                            // elapsed shows "120 - 45 = 75 Sec" and no new command is sent.
                            if (elapsed < 120000L && lastAdaptTime > 10L) {
                                ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, LiveViewDeDianIPCActivity.this.getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " " + (120L - elapsed / 1000L) + " Sec");
                            } else {
                                // The timestamp is saved before the command is sent, so a second
                                // long press during the wait only shows the remaining time.
                                ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, LiveViewDeDianIPCActivity.this.getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " 120 Sec");
                                ProfileStore.getInstance().putLong(LiveViewDeDianIPCActivity.this.deviceUid + "ADAPTINGTIME", System.currentTimeMillis());
                                CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(LiveViewDeDianIPCActivity.this.deviceUid, 38);
                            }

                            // Returning false lets the view's normal long-click handling continue
                            // after the toast.
                            return false;
                        }
                    });
                }
            }

            // Only the listed device models and app version suffixes, plus the zoom-model flag,
            // get zoom controls. Every other device has the zoom bar hidden. setZoomText keeps its
            // own separate list.
            if (!"12".equals(this.deviceModel) && !"31".equals(this.deviceModel) && !"28".equals(this.deviceModel) && !"44".equals(this.deviceModel) && !"43".equals(this.deviceModel) && !"30".equals(this.deviceModel) && !UbiaApplication.versionSuffix.equals("37") && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39") && !UbiaApplication.versionSuffix.equals("36") && !UbiaApplication.versionSuffix.equals("33") && !"14".equals(UbiaApplication.versionSuffix) && !"42".equals(UbiaApplication.versionSuffix) && !"20".equals(this.deviceModel) && !DeviceFeatureFlags.isZoomModel() && !"56".equals(this.deviceModel) && !"40".equals(this.deviceModel)) {
                if (this.zoomControlLayout != null) {
                    this.zoomControlLayout.setVisibility(8);
                }
            } else {
                // In landscape the newer zoom layout replaces the older bar. The enlarge group is
                // hidden when recording is supported.
                if (this.fullScreen) {
                    if (DeviceFeatureFlags.useNewZoomLayout()) {
                        if (this.newZoomLayout != null) {
                            this.newZoomLayout.setVisibility(0);
                            if (this.supportsRecord() && this.enlargeRel != null) {
                                this.enlargeRel.setVisibility(8);
                            }

                            if (this.zoomControlLayout != null) {
                                this.zoomControlLayout.setVisibility(8);
                            }
                        } else if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(0);
                        }
                    } else {
                        if (this.newZoomLayout != null) {
                            this.newZoomLayout.setVisibility(8);
                        }

                        if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(0);
                        }
                    }
                } else if (DeviceFeatureFlags.useNewZoomLayout()) {
                    if (this.newZoomLayout != null) {
                        this.newZoomLayout.setVisibility(0);
                        if (this.supportsRecord() && this.enlargeRel != null) {
                            this.enlargeRel.setVisibility(8);
                        }

                        if (this.zoomControlRelLayout != null) {
                            this.zoomControlRelLayout.setVisibility(8);
                        }

                        // With digital zoom disabled and no optical zoom (connect type other than
                        // 1), there is nothing to zoom, so the zoom bar is hidden.
                        if (this.deviceInfo != null && this.deviceInfo.disableDigitalZoom == 1 && this.deviceInfo.getConnectType() != 1 && this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(8);
                        }
                    } else if (this.deviceInfo.getConnectType() != 1 && this.deviceInfo.disableDigitalZoom == 1) {
                        if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(8);
                        }
                    } else if (this.zoomControlRelLayout != null) {
                        this.zoomControlRelLayout.setVisibility(0);
                    }
                } else {
                    if (this.newZoomLayout != null) {
                        this.newZoomLayout.setVisibility(8);
                    }

                    // In portrait with the older layout, the PTZ layout is hidden together with
                    // the zoom bar when neither digital nor optical zoom is available.
                    if (this.deviceInfo.getConnectType() != 1 && this.deviceInfo.disableDigitalZoom == 1) {
                        if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(8);
                        }

                        if (this.ptzLayout != null) {
                            this.ptzLayout.setVisibility(8);
                        }
                    } else {
                        if (this.zoomControlRelLayout != null) {
                            this.zoomControlRelLayout.setVisibility(0);
                        }

                        if (this.ptzLayout != null) {
                            this.ptzLayout.setVisibility(0);
                        }
                    }
                }

                if (this.glView != null) {
                    try {
                        GLView glView = this.glView;
                        boolean zoomEnabled = true;
                        // The GL view allows pinch zoom only when digital zoom is not disabled.
                        if (this.deviceInfo.disableDigitalZoom == 1) {
                            zoomEnabled = false;
                        }

                        glView.zoomEnabled = zoomEnabled;
                        // The label is the GL scale times zoomLevel / 10. zoomLevel * 10 is
                        // computed as an int before the float division. For example, scale 2.0 and
                        // zoomLevel 5 give 2.0 * (50 / 100.0) = 1.0, shown as "X1.0".
                        this.setZoomText("" + Float.valueOf(this.glView.getCurrentScale()).floatValue() * (this.zoomLevel * 10 / 100.0F));
                    } catch (NumberFormatException e1) {
                        this.setZoomText("");
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Caps zoomLevel at the device's maximum amplification. A maximum of 0 or less means no cap.
     * For example, a maximum of 30 turns a zoomLevel of 45 into 30.
     */
    public void clampZoomLevel() {
        if (this.deviceInfo.afMaxAmp > 0 && this.zoomLevel > this.deviceInfo.afMaxAmp) {
            this.zoomLevel = this.deviceInfo.afMaxAmp;
        }

    }

    /**
     * Writes the zoom factor with an "X" prefix to both zoom labels. It does nothing for devices
     * outside the listed models and version suffixes.
     */
    private void setZoomText(String text) {
        if (!"12".equals(this.deviceModel) && !"31".equals(this.deviceModel) && !"30".equals(this.deviceModel) && !UbiaApplication.versionSuffix.equals("33") && !"42".equals(UbiaApplication.versionSuffix) && !UbiaApplication.versionSuffix.equals("37") && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39") && !UbiaApplication.versionSuffix.equals("36") && !"20".equals(this.deviceModel) && !DeviceFeatureFlags.isZoomModel() && !"28".equals(this.deviceModel) && !"44".equals(this.deviceModel) && !"43".equals(this.deviceModel) && !"56".equals(this.deviceModel)) {
            return;
        }

        // The label is updated only when some zoom exists: optical (connect type 1) or digital
        // zoom not disabled.
        if (this.infoTextRight != null && this.infoTextRight != null && (this.deviceInfo.getConnectType() == 1 || this.deviceInfo.disableDigitalZoom != 1)) {
            this.infoTextRight.setText("X" + text);
        }

        if (this.infoTextBottom != null && (this.deviceInfo.getConnectType() == 1 || this.deviceInfo.disableDigitalZoom != 1)) {
            this.infoTextBottom.setText("X" + text);
        }

    }

    /**
     * Drops references to views and helpers so the activity's layout can be collected. The PTZ
     * view is released before its field is cleared, the same order used in initZoomViews.
     */
    private void releaseViews() {
        this.dateText = null;
        this.dateSubText = null;
        this.dateScreenImage = null;
        this.playbackImage = null;
        this.playbackTypeImage = null;
        this.bottomMenuLayout = null;
        this.clockWatermarkIcon = null;
        this.menuImageOne = null;
        this.menuImageTwo = null;
        this.datePreImage = null;
        this.dateNextImage = null;
        this.datePreLayout = null;
        this.dateNextLayout = null;
        this.backButton = null;
        this.calendarAnchor = null;
        this.controlImage = null;
        this.amplifyButton = null;
        this.firstToolImage = null;
        this.secondToolImage = null;
        this.cctvImageView = null;
        this.loudspeakerImage = null;
        this.cctvPhoneticsImageView = null;
        this.popVgaFrame = null;
        this.popVgaText = null;
        this.alarmModeFrame = null;
        this.menuFrameOne = null;
        this.menuFrameTwo = null;
        this.menuFrameThree = null;
        this.menuFrameFour = null;
        this.menuFrameFive = null;
        this.menuFrameSix = null;
        this.menuFrameSeven = null;
        this.bottomLeftPanel = null;
        this.controlBar = null;
        this.cruiseTabText = null;
        this.bottomLabel = null;
        // release is called while the reference is still held. Clearing the field first would
        // leave the view unreleased.
        if (this.ptzView != null) {
            this.ptzView.release();
        }

        this.ptzView = null;
        this.leftMenuFrame = null;
        this.rightMenuFrame = null;
        this.fluentLayout = null;
        this.environmentText = null;
        this.eventNotificationText = null;
        this.overlayLayerOne = null;
        this.overlayLayerTwo = null;
        this.voiceTalkController = null;
        this.audioFrameQueue = null;
        this.dragging = false;
        this.videoLayout = null;
        this.squareLayout = null;
        this.myTimeText = null;
        this.connectionTypeText = null;
        this.qualityText = null;
        this.popupWindow = null;
        this.contentView = null;
        this.resources = null;
        this.deviceName = null;
        this.motionLevelText = null;
        this.statusText = null;
        this.subtitleText = null;
        this.rootLayout = null;
        this.bottomControlLayout = null;
        this.ptzInfo = null;
        this.audioBuffer = null;
        this.audioEncoder = null;
        this.presetListView = null;
        this.presetListLayout = null;
        this.emptyPresetText = null;
        this.controlBar2 = null;
        this.controlBar3 = null;
        this.deviceHorizontalList = null;
        this.bottomMenu = null;
        this.cameraIcon = null;
        this.albumIcon = null;
        this.videoIcon = null;
        this.alarmSoundImage = null;
        this.alarmSoundSwitchLayout = null;
        this.firmwareVersionText = null;
        this.deviceUbootText = null;
        this.firmwareKernelText = null;
        this.firmwareFileSystemText = null;
        this.controlBar4 = null;
        this.controlBar5 = null;
        this.controlBar6 = null;
        this.fileListView = null;
        this.bottomMenuRelLayout = null;
        this.presetLayout = null;
        this.presetItemLayout = null;
        this.menuScroll = null;
        this.menuContainer = null;
        this.frameContainer = null;
        this.clickListener = null;
        this.eventListAdapter = null;
        this.loadingImage = null;
        this.loadingAnimation = null;
        this.statusImage = null;
        this.autoRotateButton = null;
        this.menuImageButton = null;
        this.deviceModel = null;
        this.btMusicIcon = null;
        this.musicAnimation = null;
        this.indicatorImage = null;
    }

    /**
     * Shows the autoRotate state on the rotate button, and also on the amplify icon when landscape
     * controls are present. Call it after autoRotate changes, otherwise the icons show the old
     * state.
     */
    private void refreshRotateIcons() {
        if (this.autoRotateButton != null) {
            if (this.autoRotate) {
                this.autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
            } else {
                this.autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
            }
        }

        if (DeviceFeatureFlags.hasLandscapeControls() && this.amplifyIcon != null) {
            if (this.autoRotate) {
                this.amplifyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
            } else {
                this.amplifyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
            }
        }

    }
}
