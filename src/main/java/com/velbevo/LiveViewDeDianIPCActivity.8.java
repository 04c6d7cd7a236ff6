package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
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
import com.media.decoder.VideoDecoder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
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
import com.sylato.util.DeviceStatus;
import com.sylato.util.MediaUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        android.view.View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VideoDecoder.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener
{

    RelativeLayout monitorLayout;
    FrameLayout controlLayout;
    String cameraTitle;
    int selectedPosition;
    FrameLayout customButton;
    FrameLayout autoButton;
    PTZCtlView ptzView;
    private FrameLayout standardLayout;
    private TextView popVgaText;
    private FrameLayout flAlarmMode;
    private FrameLayout modeLayout0, modeLayout1, modeLayout2, modeLayout3;
    private FrameLayout tabLayout0, tabLayout1, tabLayout2;
    private TextView statusText;
    private FrameLayout sizeLayout2, sizeLayout1;
    private FrameLayout fluentLayout;
    private boolean glRendering;
    private TextView qualityText;
    private ImageView snapshotPreview;
    private Animation animation;
    private boolean changingPassword;
    private View bottomBarView;
    private TextView qualityLabelStandard, hdTextView, fullHdTextView;
    private boolean passwordPromptActive;
    private boolean securityCheckMode;
    private PopupWindow menuPopup;
    private PopupWindow privacyPopup;
    private PasswordView passwordView;
    private FrameLayout toolbarLayout;
    private PopupWindow optionPopup;
    private String deviceUid;
    private ProgressOverlay loadingDialog2;
    private String[] optionNames;
    Object lock = new Object();
    private boolean privacyMode;
    private boolean fullScreen;
    int pageIndex, mode;
    boolean previewStarted;
    private Object mConnLock;
    private int streamType;
    private CPPPPIPCChannelManagement channelManager;
    private Handler uiHandler3;
    private DeviceInfo deviceInfo3;
    private GLView glView;
    ChannelTask listAdapter;
    boolean stopped;
    private boolean deviceSwitched;
    Bitmap snapshot;
    private String pendingCommand;
    boolean listening;
    boolean liveStarted;
    int frameCount;
    private boolean dateSelectPending;
    private Object playLock;

    /**
     * Records the chosen stream type under a per-device key, so a 1080-wide example UID "abc"
     * stores it as "DEVICE_LAST_STREAMTYPE" + "abc"; the write happens under mConnLock together
     * with the field update so readers holding that lock never see the two disagree.
     */
    private void switchStreamType(int streamType) {
        synchronized (mConnLock) {
            this.streamType = streamType;
            ProfileStore.getInstance().putInt("DEVICE_LAST_STREAMTYPE" + deviceInfo3.deviceUid, streamType);
        }
        // When the application flag is set the live view is torn down and rebuilt on a worker
        // thread; playLock keeps a second switch from interleaving its stop and reload with this
        // one.
        if (UbiaApplication.restartLiveOnSwitch) {
            // restart the live view off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (playLock) {
                        stopLiveView();
                        reloadLiveView();
                    }
                }
            }).start();
        }

        // From here on the caller's thread is used directly, including the 500 ms sleep below, so
        // the loading overlay is shown first to cover the pause.
        if (loadingDialog2 != null) loadingDialog2.show();
        // Clearing liveStarted and setting dateSelectPending marks the stream as not yet
        // delivering frames for the new type.
        liveStarted = false;
        dateSelectPending = true;
        deviceInfo3.isOnlineCheck = false;
        if (glRendering) {
            GLView view = this.glView;
        }
        // The device is asked to change stream only after the local state has been stored and
        // reset.
        CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, streamType);
        try {
            // Fixed pause after requesting the stream change; an interrupt only prints the trace
            // and the method carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        deviceInfo3.streamMode = 0;
        // Button highlighting is redrawn from the new streamType, so it must follow the field
        // assignment above.
        refreshQualityButtons();
        deviceSwitched = true;
    }

    /**
     * Highlights the button matching streamType. In full screen the codes map as 1 to the standard
     * button, 0 to flAlarmMode, 2 to the custom button and 250 to the auto button; any other value
     * leaves the buttons unchanged.
     */
    private void refreshQualityButtons() {
        if (fullScreen) {
            popVgaText.setTextColor(getResources().getColor(R.color.font_white_black));
            // Every branch clears the other buttons' background and selection so exactly one
            // option stays marked.
            if (streamType == 1) {
                standardLayout.setBackgroundColor(getResources().getColor(R.color.white));
                popVgaText.setTextColor(getResources().getColor(R.color.black));
                flAlarmMode.setBackgroundColor(0);
                flAlarmMode.setSelected(false);
                customButton.setBackgroundColor(0);
                customButton.setSelected(false);
                autoButton.setBackgroundColor(0);
                autoButton.setSelected(false);
                qualityText.setText(getString(R.string.BiaoQing));

            } else if (streamType == 0) {
                standardLayout.setBackgroundColor(0);
                popVgaText.setSelected(false);
                flAlarmMode.setBackgroundColor(getResources().getColor(R.color.white));
                flAlarmMode.setSelected(true);
                customButton.setBackgroundColor(0);
                customButton.setSelected(false);
                autoButton.setBackgroundColor(0);
                autoButton.setSelected(false);
                qualityText.setText(getString(R.string.GaoQing));

            } else if (streamType == 2) {
                standardLayout.setBackgroundColor(0);
                popVgaText.setSelected(false);
                flAlarmMode.setBackgroundColor(0);
                flAlarmMode.setSelected(false);
                flAlarmMode.setBackgroundColor(0);
                flAlarmMode.setSelected(false);
                customButton.setBackgroundColor(getResources().getColor(R.color.white));
                customButton.setSelected(true);
                autoButton.setBackgroundColor(0);
                autoButton.setSelected(false);
                // The custom label text comes from the device info rather than a fixed string
                // resource.
                qualityText.setText(StringUtil.getCustomQualityName(deviceInfo3));
            } else if (streamType == 250) {
                standardLayout.setBackgroundColor(0);
                popVgaText.setSelected(false);
                flAlarmMode.setBackgroundColor(0);
                flAlarmMode.setSelected(false);
                customButton.setBackgroundColor(0);
                customButton.setSelected(false);
                autoButton.setBackgroundColor(getResources().getColor(R.color.white));
                autoButton.setSelected(true);
                qualityText.setText(getString(R.string.ZiDong));
            }

        } else {
            // Outside full screen only codes 1, 0 and 2 have labels; 250 changes no colours here.
            if (streamType == 1) {
                qualityLabelStandard.setTextColor(getResources().getColor(R.color.blue_light));
                fullHdTextView.setTextColor(getResources().getColor(R.color.white));
                hdTextView.setTextColor(getResources().getColor(R.color.white));
            } else if (streamType == 0) {
                qualityLabelStandard.setTextColor(getResources().getColor(R.color.white));
                fullHdTextView.setTextColor(getResources().getColor(R.color.white));
                hdTextView.setTextColor(getResources().getColor(R.color.blue_light));
            } else if (streamType == 2) {
                qualityLabelStandard.setTextColor(getResources().getColor(R.color.white));
                fullHdTextView.setTextColor(getResources().getColor(R.color.blue_light));
                hdTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Orders records by descending time, so newer items come first; a null second argument returns
     * -1 and a null first returns 1, which places nulls after non-null items.
     */
    private class RecordTimeComparator implements Comparator {
        public int compareByTime(RecordItem z1, RecordItem z2) {
            RecordItem o2 = (RecordItem) z2;
            RecordItem o1 = (RecordItem) z1;
            if (o2 == null) {
                return -1;
            } else if (o1 == null) {
                return 1;
            } else if (o2.time - o1.time < 0) {
                return -1;
            } else if (o2.time - o1.time > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }
    }

    /**
     * Polls the activity's last activity time; once more than 60000 ms (one minute) have passed it
     * posts message 123 to uiHandler3 and sets connectionLost, which ends the loop.
     */
    class IdleTimeoutThread extends Thread {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // The loop has no sleep, so it runs continuously until connectionLost becomes true.
            do {
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.timeoutReported) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.uiHandler3.sendMessage(msg);
                        activity.timeoutReported = false;
                        activity.connectionLost = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.connectionLost);
        }

    }

    /**
     * Marks one of the four mode rows in blue and clears the rest; an index outside 0 to 3 only
     * dismisses the popup.
     */
    private void selectMode(int modeIndex) {
        optionPopup.dismiss();
        if (modeIndex == 0) {
            modeLayout0.setBackgroundColor(getResources().getColor(R.color.blue));
            modeLayout1.setBackgroundColor(0);
            modeLayout2.setBackgroundColor(0);
            modeLayout3.setBackgroundColor(0);
        } else if (modeIndex == 1) {
            modeLayout0.setBackgroundColor(0);
            modeLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
            modeLayout2.setBackgroundColor(0);
            modeLayout3.setBackgroundColor(0);
        } else if (modeIndex == 2) {
            modeLayout0.setBackgroundColor(0);
            modeLayout1.setBackgroundColor(0);
            modeLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
            modeLayout3.setBackgroundColor(0);
        } else if (modeIndex == 3) {
            modeLayout0.setBackgroundColor(0);
            modeLayout1.setBackgroundColor(0);
            modeLayout2.setBackgroundColor(0);
            modeLayout3.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Same pattern for the three sub-tabs; the popup is dismissed whatever the index.
     */
    private void selectSubTab(int tabIndex) {
        if (tabIndex == 0) {
            tabLayout0.setBackgroundColor(getResources().getColor(R.color.blue));
            tabLayout1.setBackgroundColor(0);
            tabLayout2.setBackgroundColor(0);
        } else if (tabIndex == 1) {
            tabLayout0.setBackgroundColor(0);
            tabLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
            tabLayout2.setBackgroundColor(0);
        } else if (tabIndex == 2) {
            tabLayout0.setBackgroundColor(0);
            tabLayout1.setBackgroundColor(0);
            tabLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        optionPopup.dismiss();
    }

    /**
     * Index 0 checks fluentLayout for null, while indexes 1 and 2 use it directly, so it must
     * exist before those are chosen.
     */
    private void selectSizeOption(int sizeIndex) {
        if (sizeIndex == 0) {
            if (fluentLayout != null) {
                fluentLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            sizeLayout2.setBackgroundColor(0);
            sizeLayout1.setBackgroundColor(0);
        } else if (sizeIndex == 1) {
            fluentLayout.setBackgroundColor(0);
            sizeLayout2.setBackgroundColor(0);
            sizeLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (sizeIndex == 2) {
            fluentLayout.setBackgroundColor(0);
            sizeLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
            sizeLayout1.setBackgroundColor(0);
        }
        optionPopup.dismiss();
    }

    /**
     * Confirms entering privacy mode; accepting sets changingPassword, sends the security password
     * parameters and requests private mode 2 for this device.
     */
    public void showReplacePopup() {
        View popView = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, (ViewGroup) null);

        privacyPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView title = (TextView) popView.findViewById(R.id.replace_title);
        TextView tv = (TextView) popView.findViewById(R.id.replace_tv);
        TextView cancel = (TextView) popView.findViewById(R.id.replace_cancel);
        TextView ok = (TextView) popView.findViewById(R.id.replace_ok);

        title.setText(getString(R.string.JinRuYinSiMoShiJGBSSSPLHLXGNSFJRYSMS));
        tv.setVisibility(View.GONE);
        ok.setTextColor(getResources().getColor(R.color.blue_light));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPopup.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingPassword = true;
                channelManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
                privacyPopup.dismiss();
            }
        });
        privacyPopup.setOutsideTouchable(true);

        // The popup is offset by a quarter of the monitor width and half its height, e.g. a
        // 1080x600 layout gives an offset of (270, 300).
        privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
    }

    /**
     * Prompts for the security password; the text depends on securityCheckMode, and dismissing the
     * popup by any route resets both passwordPromptActive and securityCheckMode.
     */
    private void showVerifyPasswordPopup() {
        View popView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        passwordView = (PasswordView) popView.findViewById(R.id.privacy_pwd_view);
        ImageView back = (ImageView) popView.findViewById(R.id.back);
        bottomBarView = popView.findViewById(R.id.space_view);
        // The bottom spacer is hidden in full screen and shown otherwise, and only if the layout
        // contains it.
        if (bottomBarView != null) if (fullScreen) {
            bottomBarView.setVisibility(View.GONE);
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }

        RelativeLayout rl = (RelativeLayout) popView.findViewById(R.id.private_back_rel);
        back.setVisibility(View.VISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPromptActive = false;
                menuPopup.dismiss();
            }
        });
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                passwordPromptActive = false;
                securityCheckMode = false;
            }
        });
        TextView pwdtext_tv = (TextView) popView.findViewById(R.id.pwdtext_tv);
        if (securityCheckMode) {
            pwdtext_tv.setText("" + (getString(R.string.ShuRuAnQuanMiMa)));
        } else {
            pwdtext_tv.setText("" + (getString(R.string.ShuRuAnQuanMiMaKS)));
        }
        TextView pwdtext_tip_tv = (TextView) popView.findViewById(R.id.pwdtext_tip_tv);
        pwdtext_tip_tv.setVisibility(View.GONE);

        // Finishing input sends the typed password to the device for checking; the result is not
        // handled here.
        passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {

                CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
            }
        });
        menuPopup.setOutsideTouchable(true);
        // The anchor view depends on the screen state: full screen and playback-capable layouts
        // anchor at the top-left corner, others use the centred offset below.
        if (fullScreen) {
            menuPopup.showAtLocation(findViewById(R.id.mview_rl), Gravity.NO_GRAVITY, 0, 0);
        } else if (isPlaybackSupported()) {
            menuPopup.showAtLocation(findViewById(R.id.monitor_rl), Gravity.NO_GRAVITY, 0, 0);
        } else {
            menuPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
        }
    }

    /**
     * Sets or enters the privacy password. An empty pendingCommand means the first entry of a new
     * password; a non-empty one means the confirmation round.
     */
    public void showSetPasswordPopup() {
        View popView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        passwordView = (PasswordView) popView.findViewById(R.id.privacy_pwd_view);
        ImageView back = (ImageView) popView.findViewById(R.id.back);

        RelativeLayout rl = (RelativeLayout) popView.findViewById(R.id.private_back_rel);

        back.setVisibility(View.VISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });

        TextView pwdText = (TextView) popView.findViewById(R.id.pwdtext_tv);
        if (!privacyMode) {
            if (pendingCommand.equals("")) {
                pwdText.setText("" + (getString(R.string.QingSheZhiYinSiMoSDKQMM)));
            } else {
                pwdText.setText("" + (getString(R.string.QingZaiCiShuRuKaiQMM)));
            }
            TextView pwdtext_tip_tv = (TextView) popView.findViewById(R.id.pwdtext_tip_tv);
            pwdtext_tip_tv.setVisibility(View.GONE);
        } else {
            pwdText.setText("" + (getString(R.string.ShuRuMiMaKaiQiSXJ)));
            // On devices whose EK value is above 11 the tip line is hidden when the password is
            // requested to leave privacy mode.
            if (deviceInfo3.getEK() > 11) {
                TextView pwdtext_tip_tv = (TextView) popView.findViewById(R.id.pwdtext_tip_tv);
                pwdtext_tip_tv.setVisibility(View.GONE);
            }
        }

        passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                // Only newer device versions use the two-entry flow; older ones send the typed
                // value as a security password check.
                if (DeviceStatus.isVersionAbove11(deviceInfo3.getEK())) {
                    if (!privacyMode) {
                        // first entry is kept, the popup reopens for the confirmation
                        if (pendingCommand.equals("")) {
                            pendingCommand = passwordView.getStrPassword();
                            passwordView.clear();
                            menuPopup.dismiss();
                            pwdText.setText("" + getString(R.string.QingSheZhiYinSiMoSDKQMM));
                            showSetPasswordPopup();
                        } else {
                            pwdText.setText("" + getString(R.string.QingZaiCiShuRuKaiQMM));
                            // Private mode 2 is requested only when both entries match; either way
                            // pendingCommand is reset so the next attempt starts from the first
                            // entry.
                            if (pendingCommand.equals(passwordView.getStrPassword())) {
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2, passwordView.getStrPassword().getBytes());
                            } else {
                                ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QueRenMiMaYuMiMBF));
                            }
                            pendingCommand = "";
                            passwordView.clear();
                            menuPopup.dismiss();
                        }
                    } else {
                        // Already in privacy mode, one entry is enough: private mode 0 is
                        // requested with the typed password.
                        pendingCommand = "";
                        CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0, passwordView.getStrPassword().getBytes());
                        passwordView.clear();
                    }
                } else {
                    CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
                }
            }
        });
        menuPopup.setOutsideTouchable(true);
        menuPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
    }

    /**
     * Takes the last frame shown by the GL view and returns early when none is available, so no
     * animation or save happens without a frame.
     */
    public void saveSnapshot() {
        if (glView != null) {
            snapshot = glView.getLastPlayingView();
        }

        if (snapshot == null) {
            return;
        }
        snapshotPreview.setImageBitmap(snapshot);
        snapshotPreview.setVisibility(View.VISIBLE);
        // The animation is loaded once and reused; its listener hides the preview when the
        // animation ends.
        if (animation == null) animation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
        snapshotPreview.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                snapshotPreview.setVisibility(View.GONE);
            }
        });

        if (snapshot != null) {
            // Saving holds the bitmap's monitor so other code synchronising on the same bitmap
            // waits until the save call returns.
            synchronized (snapshot) {
                new PhotoSaver(snapshot, deviceInfo3, LiveViewDeDianIPCActivity.this, uiHandler3).saveImageToSystem();
                System.gc();
            }
        }
        // The device file list is reloaded only outside full screen.
        if (!fullScreen) {
            loadDeviceFiles();
        }
    }

    /**
     * Reloads the live view, converts the device thumbnail to YUV 4:2:0 bytes and then tells the
     * UI handler with message 1238, so the handler runs only after the bytes are set.
     */
    class DataLoadThread extends Thread {

        @Override
        public void run() {
            reloadLiveView();
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }

    }

}
