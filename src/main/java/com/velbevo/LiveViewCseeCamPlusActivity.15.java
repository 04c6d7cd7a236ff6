package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.recorder.SnapshotRecorder;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.video.decoder.VideoDecoder;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VideoDecoder.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
    private boolean isAutoPlay;
    private String deviceUid;
    private ProgressOverlay loadingDialog2;
    private RelativeLayout lightLayout;
    private TextView frameRateText, bitrateText;
    private TextView tag1Text;
    private TextView tag5Text;
    private SeekBar contrastSeekBar;
    private SeekBar brightnessSeekBar;
    private int batteryLevel;
    private String newPassword;
    private TextView statusText;

    private RelativeLayout storageLayout;

    private RelativeLayout leftRelative;

    PTZCtlView ptzControlView;

    private ImageView lightIcon, moreIcon;
    private ImageView snapshotImage;
    private TextView deviceNameText;
    private TextView sdCardText;


    private TextView defaultPasswordText;

    private LinearLayout alarmLayout;

    private RelativeLayout networkLayout, extraLayout, fullModeLayout, sdCardLayout;
    private RelativeLayout hiddenLayout;

    private ImageView alarmSoundSwitchIcon;
    private RelativeLayout alarmSoundSwitchLayout;
    private TextView alarmTextView;
    private TextView alarmDateView;
    private TextView alarmLocationView;
    private TextView alarmDetailView;
    private FrameLayout bottomBar;
    private ImageView amplifyButton;
    private String[] optionLabels;
    private TextView optionText;
    int channelIndex, channelIndex2, channelIndex3;

    public List items;
    Bitmap snapshot;

    private boolean isRecording;
    HorizontalListView horizontalList;

    private boolean hasPtz;
    private AlertDialog formatSdDialog;

    private DeviceInfo deviceInfo2;
    Object lock = new Object();
    FrameLayout frameLayout2;
    private AudioRecorder audioEncoder;
    private Handler uiHandler;

    private boolean activityVisible;

    int p2pMode;
    boolean initialized;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    int retryCount;
    int pageIndex;
    SnapshotRecorder.Task recordTask;
    PresetDialog.OnPresetListener presetListener;

    /**
     * Converts the device thumbnail to YUV420 off the UI thread, then signals mainHandler with
     * message 1238 once thumbnailBytes is ready.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Sorts newest first by time. A null item sorts before non-null ones. When both are null the
     * first check returns -1, so the order is not symmetric for nulls.
     */
    private class RecordTimeComparator implements Comparator {

        public int compareByTime(RecordItem file1, RecordItem file2) {
            if (file2 == null) {
                return -1;
            } else if (file1 == null) {
                return 1;
            } else {
                // Compared by subtracting. If time is an int, gaps beyond the int range overflow
                // and flip the sign; for example, 2e9 minus -2e9 wraps to a negative value.
                if (file2.time - file1.time < 0) {
                    return -1;
                } else if (file2.time - file1.time > 0) {
                    return 1;
                }
                return 0;
            }
        }

        @Override
        public int compare(Object object, Object object2) {
            return compareByTime((RecordItem) object, (RecordItem) object2);
        }
    }

    private boolean isAlarmOn;

/**
 * This is dropped when the screen is not on top. On the UI thread it closes the progress overlay,
 * asks for fresh advanced info so the settings views reload, and shows a toast for success (result
 * 0) or failure.
 */
@Override
            public void onSetVolume(String DID, int result, int value) {
                if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }

                    }
                });
            }

@Override
 public void onSetMicVolume(String DID, int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }

                    }
                });
            }

@Override
 public void onSetAudioVolume(String DID, int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }

                    }
                });
            }

@Override
            public void onSetFlip(String DID, int result, int value) {
                if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                    }
                });
            }

/**
 * Unlike the other setters, this checks both that this screen is on top and that the reply is for
 * the camera shown, so replies for other devices are dropped.
 */
@Override
            public void onSetMirror(String DID, int result, int value) {
                boolean isSameCam = DeviceListFragment.isTopActivity(getClass().getSimpleName())
                        && DID.equals(deviceUid);
                if (!isSameCam) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    public void run() {

                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        loadingDialog2.dismiss();
                    }
                });
            }

/**
 * Despite the name, a zero result here is treated as a password change: the new password is stored
 * in memory and in DeviceDb, then after 500 ms the device is marked unauthorized, its P2P link is
 * stopped and the screen closes. Any other result only shows a failure toast.
 */
@Override
            public void onSetRotation(String DID, final int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.hide();

                        if (result == 0) {
                            // 修改设备密码成功
                            showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                            // newPassword must be set before this callback arrives; otherwise a
                            // null password is written to the database.
                            deviceInfo2.password = newPassword;
                            DeviceDb.getInstance().addDevice(deviceInfo2.createTime,
                                    deviceInfo2.deviceUid, deviceInfo2.uid, "", "", "admin",
                                    deviceInfo2.password, deviceInfo2.deviceNumber,
                                    deviceInfo2.deviceType, deviceInfo2.isBleConnected);
                            // The 500 ms delay lets the success toast show before the connection
                            // is stopped and the activity finishes.
                            uiHandler.postDelayed(new Runnable() {

                                public void run() {
                                    String unAuthorizeTip = getHelper().getString(R.string.LiXian);
                                    deviceInfo2.bleAddress = unAuthorizeTip;
                                    deviceInfo2.isAuthorized = false;
                                    deviceInfo2.isUnauthorized = true;
                                    deviceInfo2.isShared = false;
                                    // The offline label is written into bleAddress together with
                                    // the auth flags, so the device list shows the device as
                                    // offline until it reconnects.
                                    deviceInfo2.bleTimeout = 3;
                                    CPPPPIPCChannelManagement.getInstance()
                                            .StopPPPP(deviceInfo2.deviceUid);
                                    finish();
                                }
                            }, 500);
                        } else {
                            showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
                        }
                    }
                });

            }

/**
 * On success the Wi-Fi AP list is requested after a 3 s delay, giving the device time to apply the
 * change first. On failure only a toast is shown.
 */
@Override
 public void onSetFrameRate(String DID, int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result == 0) {
                            uiHandler.postDelayed(new Runnable() {

                                public void run() {
                                    CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo2.deviceUid);
                                }
                            }, 3000);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                    }
                });

            }

/**
 * On success the toasts say formatting is in progress, device list refresh is suppressed and
 * advanced info is requested again. Nothing here turns the suppression back off.
 */
@Override
 public void onSetBitrate(String DID, final int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result == 0) {
                            showShortToast(R.string.GeShiHuaZhong);
                            DeviceListFragment.setSuppressRefresh(true);
                            if (deviceInfo2 != null) {
                                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                        deviceInfo2.deviceUid);
                            }
                        } else {
                            showShortToast(R.string.GeShiHuaShiBai);
                        }
                    }
                });

            }

/**
 * Runs on the caller's thread and passes the reply to uiHandler as message 1112 (obj = DID, arg1 =
 * result, arg2 = value) without checking which screen is on top.
 */
@Override
            public void onSetPowerFrequency(String DID, int result, int value) {
                Message message = new Message();
                message.what = 1112;
                message.obj = DID;
                message.arg1 = result;
                message.arg2 = value;
                uiHandler.sendMessage(message);
            }

/**
 * Negative codes show a long error toast only before the first result arrives. Once any result is
 * handled, initialized stays true and later errors are silent.
 */
@Override
            public void onResult(final int errorCode) {
                AppLog.logDebugAt("tip", "error Code = " + errorCode);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (errorCode < 0) {
                            if (!initialized) {
                                String error = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
                                if (error != null) {
                                    ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this, error);
                                }
                            }
                        }
                        // Code -12 also sets batteryLevel to 2 and sends message 1115 with obj 2,
                        // whether or not this is the first result.
                        if (errorCode == -12) {
                            Message message = uiHandler.obtainMessage(1115);
                            message.obj = 2;
                            batteryLevel = 2;
                            uiHandler.sendMessage(message);
                        }
                        initialized = true;
                    }
                });
            }

/**
 * The dialog is built once and reused. On first creation it is only shown while the activity is
 * visible, while the cached path shows it unconditionally. Confirming sends FormatSD for
 * deviceUid.
 */
private void showFormatSdDialog() {
        if (formatSdDialog != null) {
            formatSdDialog.show();
            return;
        }
        formatSdDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
                .setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
                    }
                })
                .setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        if (activityVisible) {
            formatSdDialog.show();
        }

    }

/**
 * The first audio chunk only creates and configures the encoder and is then discarded. Later
 * chunks are pushed only while isAutoPlay is true.
 */
@Override
    public void onAudioData(byte[] data, int type) {
        if (audioEncoder == null) {
            AppLog.logVerboseAt("main", "audioEncoder ==null");
            audioEncoder = new AudioRecorder(this);
            audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
            return;
        }
        if (!isAutoPlay) {
            return;
        }
        audioEncoder.pushData(data, type);
    }

/**
 * Copies every cached DeviceInfo field into the settings views. deviceInfo2 and most views must be
 * non-null here; only lightLayout, storageLayout, leftRelative, the uid text and the alarm-sound
 * views are null-checked.
 */
private void refreshDeviceInfoViews() {
        if (deviceNameText != null) {
            deviceNameText.setText(deviceInfo2.uid);
        }
        TextView textView = (TextView) findViewById(R.id.uid_tv);
        if (textView != null) {
            textView.setText(deviceUid);
        }
        textView = (TextView) findViewById(R.id.uid_tv);
        if (textView != null) {
            textView.setText(deviceUid);
        }
        if (snapshot != null) {
            snapshotImage.setImageBitmap(snapshot);
        } else {
            snapshotImage.setImageBitmap(deviceInfo2.getThumbnail());
        }
        if (this.deviceInfo2.getListener() != null) {
            alarmLayout.setVisibility(0);
            setEnvironmentMode(this.deviceInfo2.getListener().mode);
            alarmTextView.setText(deviceInfo2.getIpAddressSafe());
            alarmDateView.setText(deviceInfo2.getListener().dateText);
            alarmLocationView.setText(deviceInfo2.getListener().locationText);
            alarmDetailView.setText(deviceInfo2.getListener().detailText);
        }
        // sdTotalSize is in MB. -1 shows the format prompt, 0 shows no card detected, and other
        // negative values leave the text unchanged. For example, 2048 free of 30720 is shown as
        // "2.0G/30.0G".
        if (deviceInfo2.sdTotalSize <= 0) {
            if (deviceInfo2.sdTotalSize <= 0) {
                if (deviceInfo2.sdTotalSize == -1) {
                    sdCardText.setText("" + (getString(R.string.SDKaGeShiYuSXJBJRWFJX)));
                } else if (deviceInfo2.sdTotalSize == 0) {
                    sdCardText.setText("" + (getString(R.string.WeiJianCeDaoSDK)));
                }
            }
        } else {
            sdCardText.setText(String.format("%.1f",
                    (float) deviceInfo2.sdFreeSize / 1024.0)
                    + "G/"
                    + String.format("%.1f", (deviceInfo2.sdTotalSize / 1024.0))
                    + "G");
        }
        if (deviceInfo2.getPlaybackAbility() > 2) {
            moreIcon = (ImageView) findViewById(R.id.playback_type_img);
            if (moreIcon != null) {
                moreIcon.setVisibility(View.VISIBLE);
            }
        }
        // The SD row stays visible for -1 so the format prompt can be seen; only 0 hides it.
        if (deviceInfo2.sdTotalSize != 0) {
            sdCardLayout.setVisibility(View.VISIBLE);
        } else {
            sdCardLayout.setVisibility(View.GONE);
        }
        if (deviceInfo2.optionIndex != -1) {
            // A stored index outside optionLabels is ignored instead of throwing, so an unknown
            // device value leaves the previous label in place.
            if (deviceInfo2.optionIndex < optionLabels.length) {
                optionText.setText(optionLabels[deviceInfo2
                        .optionIndex]);
            }
        }
        if (deviceInfo2.protectionLevel != -1) {
            updateProtectionText(deviceInfo2.protectionLevel);
        }
        // Clamps both levels into the 0..255 seek bar range and writes the clamped value back into
        // deviceInfo2.
        if (deviceInfo2.contrastLevel > 255) {
            deviceInfo2.contrastLevel = 255;
        }
        if (deviceInfo2.contrastLevel < 0) {
            deviceInfo2.contrastLevel = 0;
        }
        if (deviceInfo2.brightnessLevel > 255) {
            deviceInfo2.brightnessLevel = 255;
        }
        if (deviceInfo2.brightnessLevel < 0) {
            deviceInfo2.brightnessLevel = 0;
        }
        brightnessSeekBar.setProgress(deviceInfo2.brightnessLevel);
        contrastSeekBar.setProgress(deviceInfo2.contrastLevel);


        if (deviceInfo2.getLiteMode() == 1) {
            fullModeLayout.setVisibility(View.GONE);
        } else {
            fullModeLayout.setVisibility(View.VISIBLE);
        }
        if (deviceInfo2.getExtraAbility() == 1) {
            extraLayout.setVisibility(View.VISIBLE);
        } else {
            extraLayout.setVisibility(View.GONE);
        }

        if (deviceInfo2.getStorageAbility() == 1 || deviceInfo2.getCloudAbility() == 1) {

        }

        if (deviceInfo2.getNetworkAbility() == 0) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }

        // The default password "admin" turns on a red warning label.
        if ("admin".equals(deviceInfo2.password)) {
            defaultPasswordText.setVisibility(View.VISIBLE);
            defaultPasswordText.setTextColor(getResources().getColor(R.color.red));
        } else {
            defaultPasswordText.setVisibility(View.GONE);
        }
        RelativeLayout hiddenLayout = this.hiddenLayout;
        this.hiddenLayout.setVisibility(View.GONE);
        updateNightMode(deviceInfo2.nightMode);
        updateIrMode(deviceInfo2.irMode);
        updateMotionSensitivity(deviceInfo2.motionSensitivity);
        updateRotationText(deviceInfo2.rotation);
        setModeSwitch(deviceInfo2.modeSwitch == 1);
        showFlipStatus(deviceInfo2.getRuntimeState());
        setDstSwitch(deviceInfo2.dstSwitch == 1);
        setFrequencyText(deviceInfo2.frequency);
        setPushModeText(deviceInfo2.pushMode);
        setSwitchState(deviceInfo2.switchState);
        tag5Text.setText(deviceInfo2.tag5);
        tag1Text.setText(deviceInfo2.tag1);
        frameRateText.setText(deviceInfo2.tag3);
        bitrateText.setText(deviceInfo2.tag4);
        if (lightLayout != null) {
            if (deviceInfo2.getLightAbility() == 1
                    || deviceInfo2.getSirenAbility() == 1
                    || DeviceFeatureFlags.isSpecialModel()) {
                if (lightLayout != null) {
                    lightLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (lightLayout != null) {
                    lightLayout.setVisibility(View.GONE);
                }
            }
        }

        if (storageLayout != null) {

            if (deviceInfo2.getStorageAbility() == 1 || deviceInfo2.getCloudAbility() == 1) {
                storageLayout.setVisibility(View.VISIBLE);
            } else {
                storageLayout.setVisibility(View.GONE);
            }
        }

        if (leftRelative != null) {
            if (hasPtz) {
                leftRelative.setVisibility(View.VISIBLE);
            } else {
                leftRelative.setVisibility(View.GONE);
            }
        }

        alarmSoundSwitchLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);

        if (alarmSoundSwitchLayout != null) {
            alarmSoundSwitchLayout.setOnClickListener(this);
        }

        if (alarmSoundSwitchLayout != null) {

            if (deviceInfo2.getAlarmSoundAbility() == 1) {
                alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
            } else {
                alarmSoundSwitchLayout.setVisibility(View.GONE);
            }
        }


        // Looked up again on every refresh. The switch image is set from isAlarmOn, not from a
        // device field.
        alarmSoundSwitchIcon = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
        if (alarmSoundSwitchIcon != null){
            setSettingSwitchImage(isAlarmOn);
        }

    }

/**
 * Background watcher that posts message 123 to the activity's UI handler after 60 seconds without
 * interaction. It reads and writes activity fields from a non-UI thread, and activity must be
 * assigned before start or run throws on the first read.
 */
class IdleCheckThread extends Thread {

    LiveViewCseeCamPlusActivity activity;


    @Override
    public void run() {
        do {
            // Polls with no sleep between checks, so the loop spins until stopIdleCheck becomes
            // true. Once a full minute passes since lastActivityTime, message 123 goes to the UI
            // handler once and stopIdleCheck is set, which ends the loop after this pass.
            if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {// 如果1分钟内界面无任何交互
                if (!activity.idlePromptShown) {
                    Message message = new Message();
                    message.what = 123;
                    activity.uiHandler.sendMessage(message);
                    // idlePromptShown is set to false here, not true, so the flag never blocks the
                    // branch; only stopIdleCheck keeps message 123 from being sent twice.
                    activity.idlePromptShown = false;
                    activity.stopIdleCheck = true;
                }
                // Resets the reference time, so any later pass measures from this moment and not
                // from the last real interaction.
                activity.lastActivityTime = System.currentTimeMillis();
            }
        } while (!activity.stopIdleCheck);
    }
}

}
