package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.capture.SnapshotRecorder;
import com.live.render.FrameRenderer;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

/**
 * Live view screen for one camera. It handles gestures, playback and seek callbacks, device and
 * video callbacks, PTZ touch input, privacy mode, snapshots and motion detection sensitivity.
 */
@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameRenderer.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener, IndexListener {
    HorizontalListView dateListView;
    RelativeLayout monitorLayout;
    int viewMode;
    AVFrame currentFrame;
    FrameLayout videoFrame;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzCtlView;
    private FrameLayout bottomPreviewFrame;
    private FrameLayout bottomSnapshotFrame;
    private FrameLayout bottomRecordFrame;
    private TextView resolutionLabel;
    private TextView streamQualityLabel;
    private FrameLayout fullscreenIconFrame;
    private FrameLayout archiveIconFrame;
    private FrameLayout standbyIconFrame;
    private ImageView snapshotPreviewImage;
    private Animation snapshotAnimation;
    private boolean privacyVerifying;
    private boolean privateModeRequested;
    private PopupWindow privacyPasswordPopup;
    private PopupWindow privacyReplacePopup;
    private boolean securityPasswordRequired;
    private View privacySpaceView;
    private AutoChangeThemeImageView hdSwitchImage;
    private TextView secondaryResolutionLabel;
    private int pirSensitivity;
    private ProgressOverlay progressOverlay;
    private PopupWindow tabPopupWindow;
    private PasswordView privacyPasswordView;
    private ImageView playbackMenuMoreImage;
    private String deviceUid;
    private boolean id;
    Object lock = new Object();
    private boolean privacyEnabled;
    private boolean isLandscape;
    public List itemList;
    int selectedPosition;
    boolean ptzInfoUpdated;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private Object streamTypeLock;
    private int streamType;
    private CPPPPIPCChannelManagement channelManagement;
    private Handler snapshotHandler;
    private DeviceInfo deviceInfo;
    private GLView glView;
    DateListAdapter dateListAdapter;
    SnapshotRecorder.Callback snapshotRecorderCallback;
    private boolean blackScreen;
    int[] pixelBuffer;
    Bitmap snapshotBitmap;
    private String pendingPrivacyPassword;
    boolean singleChange;
    private boolean needRefresh;

    /**
     * Converts the device thumbnail to YUV420 off the UI thread, then posts message 1238 to the
     * main handler so the result is used there.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // The main handler is notified only after thumbnailYuvData has been assigned.
            LiveViewCseeCamPlusActivity.this.thumbnailYuvData = MediaUtil.bitmapToYuv420(LiveViewCseeCamPlusActivity.this.deviceInfo.getThumbnail());
            LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Sorts RecordItem objects by their time field, newest first.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        // Newer records first; null items go last
        public int compareByTime(RecordItem item1, RecordItem item2) {
            if (item2 != null) {
                // item2.time minus item1.time decides the order. With item1.time = 100 and
                // item2.time = 200 the result is 1, so item1 sorts after item2. Comparing signs
                // instead of returning the difference keeps the result at -1, 0 or 1.
                return item1 == null ? 1 : item2.time - item1.time < 0 ? -1 : item2.time - item1.time > 0 ? 1 : 0;
            }
            return -1;
        }
    }

    /**
     * Index 0, 1 and 2 highlight preview, snapshot and record. Any other index only closes the
     * popup.
     */
    private void highlightFirstTabGroup(int selectedIndex) {
        if (selectedIndex == 0) {
            this.bottomPreviewFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            this.bottomSnapshotFrame.setBackgroundColor(0);
            this.bottomRecordFrame.setBackgroundColor(0);
        } else if (selectedIndex == 1) {
            this.bottomPreviewFrame.setBackgroundColor(0);
            this.bottomSnapshotFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            this.bottomRecordFrame.setBackgroundColor(0);
        } else if (selectedIndex == 2) {
            this.bottomPreviewFrame.setBackgroundColor(0);
            this.bottomSnapshotFrame.setBackgroundColor(0);
            this.bottomRecordFrame.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        tabPopupWindow.dismiss();
    }

    /**
     * Index 0 is standby, 1 is archive and 2 is fullscreen. The popup is closed in every case.
     */
    private void highlightSecondTabGroup(int selectedIndex) {
        if (selectedIndex == 0) {
            if (this.standbyIconFrame != null) {
                this.standbyIconFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            this.fullscreenIconFrame.setBackgroundColor(0);
            this.archiveIconFrame.setBackgroundColor(0);
        } else if (selectedIndex == 1) {
            this.standbyIconFrame.setBackgroundColor(0);
            this.fullscreenIconFrame.setBackgroundColor(0);
            this.archiveIconFrame.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (selectedIndex == 2) {
            this.standbyIconFrame.setBackgroundColor(0);
            this.fullscreenIconFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            this.archiveIconFrame.setBackgroundColor(0);
        }
        tabPopupWindow.dismiss();
    }

    /**
     * Switches the live stream type, saves it per device, and clears the view until frames of the
     * new stream arrive.
     */
    private void switchStreamType(int targetStream) {
        // The stream type and its saved value are written under one lock, so readers holding
        // streamTypeLock never see one without the other. The key is per device, for example
        // "DEVICE_LAST_STREAMTYPE" followed by the device UID.
        synchronized (this.streamTypeLock) {
            this.streamType = targetStream;
            ProfileStore.getInstance().putInt("DEVICE_LAST_STREAMTYPE" + this.deviceInfo.deviceUid, this.streamType);
        }
        // The overlay is shown before the change request, so the user gets feedback while the
        // stream restarts.
        if (this.progressOverlay != null) {
            this.progressOverlay.show();
        }
        this.singleChange = false;
        // The online check flag and the refresh flags are reset before the request, so callbacks
        // arriving for the new stream start from a clean state.
        this.needRefresh = true;
        this.deviceInfo.isOnlineCheck = false;
        CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, targetStream);
        this.deviceInfo.streamMode = 0;
        updateResolutionLabels();
        // Set last, after the labels are updated, so the next frames are treated as a fresh
        // stream.
        this.blackScreen = true;
    }

    /**
     * Stream type 1 shows "1MP" and HD. Types 0 and 2 show the device label and SD. Any other
     * value leaves the labels unchanged. Both resolution type branches give the same result, and
     * each label is updated only if it exists.
     */
    private void updateResolutionLabels() {
        if (this.resolutionLabel != null && this.deviceInfo != null) {
            if (this.deviceInfo.getResolutionType() == 1) {
                if (this.streamType == 1) {
                    this.resolutionLabel.setText("1MP");
                    if (this.streamQualityLabel != null) {
                        this.streamQualityLabel.setText("HD");
                    }
                    if (this.hdSwitchImage != null) {
                        this.hdSwitchImage.setBackgroundResource(R.drawable.live_hd);
                    }
                    if (this.secondaryResolutionLabel != null) {
                        this.secondaryResolutionLabel.setText("1MP");
                    }
                } else if (this.streamType == 0) {
                    this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    if (this.streamQualityLabel != null) {
                        this.streamQualityLabel.setText("SD");
                    }
                    if (this.hdSwitchImage != null) {
                        this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                    }
                    if (this.secondaryResolutionLabel != null) {
                        this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    }
                } else if (this.streamType == 2) {
                    this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    if (this.streamQualityLabel != null) {
                        this.streamQualityLabel.setText("SD");
                    }
                    if (this.hdSwitchImage != null) {
                        this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                    }
                    if (this.secondaryResolutionLabel != null) {
                        this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    }
                }
            } else if (this.streamType == 1) {
                this.resolutionLabel.setText("1MP");
                if (this.streamQualityLabel != null) {
                    this.streamQualityLabel.setText("HD");
                }
                if (this.hdSwitchImage != null) {
                    this.hdSwitchImage.setBackgroundResource(R.drawable.live_hd);
                }
                if (this.secondaryResolutionLabel != null) {
                    this.secondaryResolutionLabel.setText("1MP");
                }
            } else if (this.streamType == 0) {
                this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                if (this.streamQualityLabel != null) {
                    this.streamQualityLabel.setText("SD");
                }
                if (this.hdSwitchImage != null) {
                    this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                }
                if (this.secondaryResolutionLabel != null) {
                    this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                }
            } else if (this.streamType == 2) {
                this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                if (this.streamQualityLabel != null) {
                    this.streamQualityLabel.setText("SD");
                }
                if (this.hdSwitchImage != null) {
                    this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                }
                if (this.secondaryResolutionLabel != null) {
                    this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                }
            }
        }
    }

    /**
     * Asks the user to confirm entering privacy mode. On OK it records the request and sends mode
     * 2 to the device.
     */
    public void showPrivacyReplaceDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, (ViewGroup) null);
        this.privacyReplacePopup = new PopupWindow(v, -1, -1);
        TextView tvTitle = (TextView) v.findViewById(R.id.replace_title);
        TextView tv = (TextView) v.findViewById(R.id.replace_tv);
        TextView tvCancel = (TextView) v.findViewById(R.id.replace_cancel);
        TextView tvOk = (TextView) v.findViewById(R.id.replace_ok);
        tvTitle.setText(getString(R.string.JinRuYinSiMoShiJGBSSSPLHLXGNSFJRYSMS));
        tv.setVisibility(8);
        tvOk.setTextColor(getResources().getColor(R.color.blue_light));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveViewCseeCamPlusActivity.this.privacyReplacePopup.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveViewCseeCamPlusActivity.this.privateModeRequested = true;
                LiveViewCseeCamPlusActivity.this.channelManagement.setNewSecurityPasswordParam(LiveViewCseeCamPlusActivity.this.deviceUid, "admin", "1234");
                CPPPPIPCChannelManagement.getInstance().setPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid, 2);
                LiveViewCseeCamPlusActivity.this.privacyReplacePopup.dismiss();
            }
        });
        this.privacyReplacePopup.setOutsideTouchable(true);
        // Placed at a quarter of the monitor width and half its height. For a 1080 by 600 layout
        // that is x = 270, y = 300.
        this.privacyReplacePopup.showAtLocation(findViewById(R.id.rlmonitor), 0, this.monitorLayout.getWidth() / 4, this.monitorLayout.getHeight() / 2);
    }

    /**
     * Prompts for the security password and sends it to the device for checking. The result
     * arrives through the device callbacks.
     */
    private void showPrivacyPasswordVerify() {
        View v = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        this.privacyPasswordPopup = new PopupWindow(v, -1, -1);
        this.privacyPasswordView = (PasswordView) v.findViewById(R.id.privacy_pwd_view);
        ImageView img_back = (ImageView) v.findViewById(R.id.back);
        this.privacySpaceView = v.findViewById(R.id.space_view);
        if (this.privacySpaceView != null) {
            // The spacer is hidden in landscape, where vertical room is short.
            if (this.isLandscape) {
                this.privacySpaceView.setVisibility(8);
            } else {
                this.privacySpaceView.setVisibility(0);
            }
        }
        RelativeLayout ll_back = (RelativeLayout) v.findViewById(R.id.private_back_rel);
        img_back.setVisibility(0);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveViewCseeCamPlusActivity.this.privacyVerifying = false;
                LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
            }
        });
        // Every way of closing the popup, including outside touches, clears both flags, so a later
        // prompt starts fresh.
        this.privacyPasswordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LiveViewCseeCamPlusActivity.this.privacyVerifying = false;
                LiveViewCseeCamPlusActivity.this.securityPasswordRequired = false;
            }
        });
        TextView tv1 = (TextView) v.findViewById(R.id.pwdtext_tv);
        // Different prompt text depending on whether the device asked for the security password.
        if (this.securityPasswordRequired) {
            tv1.setText("" + getString(R.string.ShuRuAnQuanMiMa));
        } else {
            tv1.setText("" + getString(R.string.ShuRuAnQuanMiMaKS));
        }
        ((TextView) v.findViewById(R.id.pwdtext_tip_tv)).setVisibility(8);
        this.privacyPasswordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                String mystr = LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword();
                CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(LiveViewCseeCamPlusActivity.this.deviceUid, mystr);
            }
        });
        this.privacyPasswordPopup.setOutsideTouchable(true);
        // Landscape anchors to the full view, playback mode to the monitor container, and
        // otherwise the popup is offset inside rlmonitor.
        if (this.isLandscape) {
            this.privacyPasswordPopup.showAtLocation(findViewById(R.id.mview_rl), 0, 0, 0);
        } else if (isPlaybackAvailable()) {
            this.privacyPasswordPopup.showAtLocation(findViewById(R.id.monitor_rl), 0, 0, 0);
        } else {
            this.privacyPasswordPopup.showAtLocation(findViewById(R.id.rlmonitor), 0, this.monitorLayout.getWidth() / 4, this.monitorLayout.getHeight() / 2);
        }
    }

    /**
     * Sets up or disables privacy mode with a password. On firmware above 11, enabling takes two
     * entries that must match. Older firmware only checks the security password.
     */
    public void showPrivacyPasswordSetup() {
        View v = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        this.privacyPasswordPopup = new PopupWindow(v, -1, -1);
        this.privacyPasswordView = (PasswordView) v.findViewById(R.id.privacy_pwd_view);
        ImageView img_back = (ImageView) v.findViewById(R.id.back);
        RelativeLayout ll_back = (RelativeLayout) v.findViewById(R.id.private_back_rel);
        img_back.setVisibility(0);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
            }
        });
        TextView tv1 = (TextView) v.findViewById(R.id.pwdtext_tv);
        if (!this.privacyEnabled) {
            // An empty pending password means this is the first entry. Otherwise the user is
            // confirming.
            if (this.pendingPrivacyPassword.equals("")) {
                tv1.setText("" + getString(R.string.QingSheZhiYinSiMoSDKQMM));
            } else {
                tv1.setText("" + getString(R.string.QingZaiCiShuRuKaiQMM));
            }
            ((TextView) v.findViewById(R.id.pwdtext_tip_tv)).setVisibility(8);
        } else {
            tv1.setText("" + getString(R.string.ShuRuMiMaKaiQiSXJ));
            // The tip stays visible only on firmware 11 or below.
            if (this.deviceInfo.getFirmwareVersion() > 11) {
                ((TextView) v.findViewById(R.id.pwdtext_tip_tv)).setVisibility(8);
            }
        }
        this.privacyPasswordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                if (DeviceFeatureFlags.isVersionAbove11(LiveViewCseeCamPlusActivity.this.deviceInfo.getFirmwareVersion())) {
                    if (!LiveViewCseeCamPlusActivity.this.privacyEnabled) {
                        // First entry stores the password, second entry must confirm it
                        if (LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword.equals("")) {
                            // The first entry is kept, and the popup is rebuilt so the same
                            // password can be entered again.
                            LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword = LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword();
                            LiveViewCseeCamPlusActivity.this.privacyPasswordView.clear();
                            LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
                            tv1.setText("" + LiveViewCseeCamPlusActivity.this.getString(R.string.QingSheZhiYinSiMoSDKQMM));
                            LiveViewCseeCamPlusActivity.this.showPrivacyPasswordSetup();
                        } else {
                            tv1.setText("" + LiveViewCseeCamPlusActivity.this.getString(R.string.QingZaiCiShuRuKaiQMM));
                            // Mode 2 is sent only when both entries match exactly.
                            if (LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword.equals(LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword())) {
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid, 2, LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword().getBytes());
                            } else {
                                ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, LiveViewCseeCamPlusActivity.this.getString(R.string.QueRenMiMaYuMiMBF));
                            }
                            // Cleared after both a match and a mismatch, so a failed confirmation
                            // restarts from the first entry.
                            LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword = "";
                            LiveViewCseeCamPlusActivity.this.privacyPasswordView.clear();
                            LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
                        }
                    } else {
                        // Disabling sends mode 0 along with the entered password bytes, with no
                        // confirmation step.
                        LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword = "";
                        CPPPPIPCChannelManagement.getInstance().setPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid, 0, LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword().getBytes());
                        LiveViewCseeCamPlusActivity.this.privacyPasswordView.clear();
                    }
                } else {
                    // Older firmware has no password-based privacy switch, so the entry is only
                    // verified.
                    String mystr = LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword();
                    CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(LiveViewCseeCamPlusActivity.this.deviceUid, mystr);
                }
            }
        });
        this.privacyPasswordPopup.setOutsideTouchable(true);
        this.privacyPasswordPopup.showAtLocation(findViewById(R.id.rlmonitor), 0, this.monitorLayout.getWidth() / 4, this.monitorLayout.getHeight() / 2);
    }

    /**
     * Grabs the last rendered frame, plays the save animation, and writes the photo through
     * PhotoSaver.
     */
    public void captureSnapshot() {
        if (this.glView != null) {
            this.snapshotBitmap = this.glView.getLastPlayingView();
        }
        // Nothing is shown or saved when no frame has been rendered yet.
        if (this.snapshotBitmap == null) {
            return;
        }
        this.snapshotPreviewImage.setImageBitmap(this.snapshotBitmap);
        this.snapshotPreviewImage.setVisibility(0);
        // The animation is loaded once and reused on later snapshots.
        if (this.snapshotAnimation == null) {
            this.snapshotAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
        }
        this.snapshotPreviewImage.startAnimation(this.snapshotAnimation);
        this.snapshotAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LiveViewCseeCamPlusActivity.this.snapshotPreviewImage.setVisibility(8);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        if (this.snapshotBitmap != null) {
            // Locking on the bitmap keeps other code that synchronizes on it from using it while
            // it is saved.
            synchronized (this.snapshotBitmap) {
                new PhotoSaver(this.snapshotBitmap, this.deviceInfo, this, this.snapshotHandler).save();
                System.gc();
            }
        }
        // The post-snapshot hook runs in portrait only.
        if (!this.isLandscape) {
            onSnapshotTaken();
        }
    }

    /**
     * Toggles PIR alarm. Only a value of 1 counts as enabled, so any other stored value sends 1.
     */
    private void togglePirAlarm() {
        this.progressOverlay.show();
        if (this.deviceInfo.pirEnable == 1) {
            CPPPPIPCChannelManagement.getInstance().SetPIRParam(this.deviceUid, 0);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetPIRParam(this.deviceUid, 1);
        }
    }

    public void showPirSensitivityDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View v = alertDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        alertDialog.setView(v);
        TextView titleTV = (TextView) v.findViewById(R.id.setting_title_tv);
        TextView itemTV1 = (TextView) v.findViewById(R.id.options01_tv);
        TextView itemTV2 = (TextView) v.findViewById(R.id.options02_tv);
        TextView itemTV3 = (TextView) v.findViewById(R.id.options03_tv);
        titleTV.setText(getString(R.string.YiDongZhenCeDengJi));
        itemTV1.setText(getString(R.string.Gao));
        itemTV1.setVisibility(0);
        itemTV2.setText(getString(R.string.Zhong));
        itemTV2.setVisibility(0);
        itemTV3.setText(getString(R.string.Di));
        itemTV3.setVisibility(0);
        // Sensitivity values 20, 40 and 120 stand for high, medium and low. Any other value leaves
        // no option highlighted.
        int i = this.pirSensitivity;
        if (i != 20) {
            if (i != 40) {
                if (i == 120) {
                    itemTV3.setTextColor(getResources().getColor(R.color.blue_light));
                }
            } else {
                itemTV2.setTextColor(getResources().getColor(R.color.blue_light));
            }
        } else {
            itemTV1.setTextColor(getResources().getColor(R.color.blue_light));
        }
        // Each option sends its matching value, 20, 40 or 120. The new level is then reported
        // through the device callbacks.
        itemTV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid, 20);
                alertDialog.dismiss();
            }
        });
        itemTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid, 40);
                alertDialog.dismiss();
            }
        });
        itemTV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid, 120);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
