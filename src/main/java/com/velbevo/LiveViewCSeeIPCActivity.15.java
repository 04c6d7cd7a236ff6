package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.player.core.OnPlaybackCallback;
import com.player.core.OnSeekCallback;
import com.render.gl.FrameRenderer;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

/**
 * 摄像机播放界面
 */
@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameRenderer.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    RelativeLayout monitorLayout;
    PresetDialog controlPanel;
    PTZCtlView ptzView;
    private ImageView loudspeakerImage;
    private ImageView cloudIcon;
    private FrameLayout cameraSurfaceHolder;
    private LinearLayout floatingToolBar;
    private int lastState;
    private boolean isResumed2;
    private String deviceUid;
    private byte[] deviceInfoBytes;
    private AlertDialog alertDialog2;
    private ProgressOverlay progressView;
    private int errorState;
    private String cachedPassword;
    Resources resources;
    Object lock = new Object();
    public List itemList;
    int pageIndex;
    int videoWidth;
    int videoHeight;
    int cameraChannel;
    int mode;
    public int channelIndex;
    private DeviceInfo deviceInfo2;
    private boolean talkOn;
    boolean errorTipShown;
    boolean stateFlag;
    boolean modeFlag;
    private List<SearchResult> presetList;
    private boolean isUpgradeDialogShowing;

    protected IdleTimeoutThread idleThread;
    /**
     * Polls until deviceMode turns true. After 60 s with no activity it posts message 123 to
     * idleHandler once, then sets deviceMode, which ends the loop.
     */
    class IdleTimeoutThread extends Thread {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            do {
                // lastActivityTime is reset after every timeout, so the 60 s window starts over
                // even when no message is sent.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000L) {
                    if (!activity.idleNotified) {
                        Message message = new Message();
                        message.what = 123;
                        activity.idleHandler.sendMessage(message);

                        // idleNotified is set to false here, not true. It is deviceMode that ends
                        // the loop after the first notification.
                        activity.idleNotified = false;
                        activity.deviceMode = true;
                    }

                    // The loop has no sleep, so it keeps checking the clock until deviceMode
                    // becomes true.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.deviceMode);
        }
    }


    @Override
    public void onWifiInfoCallback(String contactId, String strApName, int channelMask, int enable, int quality) {
        // Only the entry with index 0x1f gets the Wi-Fi details. The loop stops at the first
        // match, and nothing changes if no entry has that index.
        for (SearchResult searchResult : presetList) {
            if (searchResult.getIndex() != 0x1f) {
                continue;
            }
            searchResult.setSelected(true);
            searchResult.setName(strApName);
            // The enable flag is stored as the count and the signal quality as the port on that
            // entry.
            searchResult.setCount(enable);
            searchResult.setPort(quality);
            break;
        }
    }


    @Override
    public void onDeviceVersionInfo(String contactId, final NvrVersionInfo info) {

        // Version replies are dropped unless this activity is on top, so no update dialog opens
        // behind another screen.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }

        // Replies for other devices are ignored, because the callback is shared across devices.
        if (contactId.equals(deviceUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.hide();
                    if (info.hasAnyFlag()) {
                        AppLog.logVerboseAt("main", "mDeviceInfo   有新版本:" + info.getUserKey());
                        // Flag value 32 gets the in-place firmware dialog. Any other set flag
                        // opens CheckUpdateFilesActivity with the version info and the device's
                        // user and UID.
                        if (info.getFlags() == 32) {
                            showFirmwareUpdateDialog(info);
                            return;
                        }
                        Intent intent = new Intent(LiveViewCSeeIPCActivity.this, CheckUpdateFilesActivity.class);
                        intent.putExtra("mUpdateType", info);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uuid",deviceInfo2.user);
                        bundle.putString("dev_uid",deviceInfo2.deviceUid);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,0);
                    } else {
                        // The "already latest version" toast shows only when an upgrade check set
                        // isUpgradeDialogShowing. Without that, a passive version reply with no
                        // flags stays silent.
                        if (isUpgradeDialogShowing) {
                            progressView.dismiss();
                            isUpgradeDialogShowing = false;
                            showShortToast(getHelper().getString(R.string.DangQianYiShiZuiXinBB));
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onDeviceInfoData(String contactId, final byte[] bt, int length) {
        // The byte array is passed straight into the UI-thread runnable and stored there without a
        // copy.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);
                // Replies shorter than 60 bytes are only logged, and the last full-length reply
                // stays in deviceInfoBytes.
                if (bt.length < 60) {
                    AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);
                } else {
                    deviceInfoBytes = bt;
                }
            }
        });
    }


    /**
     * This handler and the other onSet*Result handlers below share one pattern: close the progress
     * overlay, ask for the advanced info again so the UI shows the device's current values, then
     * toast success for 0 and failure for anything else.
     */
    @Override
    public void onSetDeviceParamResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetDeviceConfigResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetDeviceOptionResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    /**
     * Unlike the siblings, this one asks for the advanced info again only on success.
     */
    @Override
    public void onSetDeviceValueResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                    }
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    /**
     * Result 10496 asks for the advanced info again only when the value is above 0xff. Any other
     * result always asks again. No toast is shown in either case.
     */
    @Override
    public void onSetDayNightResult(String contactId, int result, int value) {
        final int ret = result;
        final int showDayNight_Info = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    // The inner null check on deviceInfo2 repeats the outer one and changes
                    // nothing.
                    if (ret == 10496) {
                        if (showDayNight_Info > 0xff) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                        }
                    } else {
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSetDeviceModeResult(String contactId, int result, int value) {
        final int ret = result;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    /**
     * This handler and the flag and info handlers skip work when the activity is not on top, so
     * the overlay and toast stay with the visible screen.
     */
    @Override
    public void onSetDeviceStateResult(String contactId, int result, int value) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetDeviceSwitchResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    @Override
    public void onSetDeviceLevelResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    @Override
    public void onSetDeviceFlagResult(String contactId, int result, int value) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    @Override
    public void onSetDeviceInfoResult(String contactId, int result, int value) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        final int ret = result;
        if (contactId.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Here the toast comes before the refresh, and the overlay is closed last. The
                    // result only counts when it is for this activity's device.
                    if (ret == 0) {
                        showShortToast(R.string.XiuGaiChengGong);
                    } else {
                        showShortToast(R.string.XiuGaiShiBai);
                    }
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                    }

                    progressView.dismiss();
                }
            });
        }
    }

    /**
     * On success the new password from cachedPassword is saved locally. After 500 ms the device is
     * marked offline and unauthorized, its P2P session is stopped and the screen closes, so the
     * user has to reconnect with the new password.
     */
    @Override
    public void onSetPasswordResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.hide();
                if (ret == 0) {
                    showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                    deviceInfo2.password = cachedPassword;
                    // The username is always written as "admin", and two fields are written as
                    // empty strings.
                    DeviceDb.getInstance().updateDevice(deviceInfo2.createTime, deviceInfo2.deviceUid, deviceInfo2.uid,
                            "", "", "admin", deviceInfo2.password, deviceInfo2.deviceNumber, deviceInfo2.deviceType,
                            deviceInfo2.isBleConnected);
                    idleHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String text = getHelper().getString(R.string.LiXian);
                            deviceInfo2.bleAddress = text;
                            deviceInfo2.isAuthorized = false;
                            deviceInfo2.isUnauthorized = true;
                            deviceInfo2.isShared = false;
                            // bleTimeout is set to 3 before StopPPPP, and the order is kept here.
                            deviceInfo2.bleTimeout = 3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo2.deviceUid);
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
     * A successful Wi-Fi change waits 3 s before asking for the AP list again, which gives the
     * device time to apply the setting.
     */
    @Override
    public void onSetWifiResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ret == 0) {
                    idleHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo2.deviceUid);
                        }
                    }, 3 * 1000);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }

            }
        });

    }

    /**
     * A successful format suppresses the device-list refresh while the card is being formatted,
     * then asks again for advanced info such as SD state.
     */
    @Override
    public void onFormatSdResult(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ret == 0) {
                    showShortToast(R.string.GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                    }
                } else {
                    showShortToast(R.string.GeShiHuaShiBai);
                }
            }
        });
    }

    /**
     * Forwards to idleHandler as message 1112, with contactId in obj, the result in arg1 and the
     * item code in arg2, so handling runs on that handler's thread.
     */
    @Override
    public void onSettingComplete(String contactId, int resultCode, int resultItemCode) {
        Message message = new Message();
        message.what = 1112;
        message.obj = contactId;
        message.arg1 = resultCode;
        message.arg2 = resultItemCode;
        idleHandler.sendMessage(message);
    }


    /**
     * A negative error code shows its mapped tip only once. errorTipShown is set after any code,
     * negative or not, so a positive code also stops later tips.
     */
    @Override
    public void onErrorCode(final int err_msg) {
        AppLog.logDebugAt("tip", "error Code = " + err_msg);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (err_msg < 0) {
                    if (!errorTipShown) {
                        String tip = ErrorCodeRegisterControl.getErrorTipByErrorCode(err_msg);
                        if (tip != null) {
                            ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, tip);
                        }
                    }
                }
                // Code -12 always sends message 1115 with state 2, even after the tip has been
                // shown once, and records the same state in errorState.
                if (err_msg == -12) {
                    Message message = idleHandler.obtainMessage(1115);
                    message.obj = 2;
                    errorState = 2;
                    idleHandler.sendMessage(message);
                }
                errorTipShown = true;
            }
        });
    }

    /**
     * The dialog is built once and reused. A later call only shows it again, with no check on the
     * resumed state.
     */
    private void showFormatSdDialog() {

        if (alertDialog2 != null) {
            alertDialog2.show();
            return;
        }
        alertDialog2 = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX)).setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
                    }
                }).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // On the first call the dialog is shown only while the activity is resumed, which avoids
        // showing a window for a paused activity.
        if (isResumed2) {
            alertDialog2.show();
        }
    }


    /**
     * The decoder is set up before the thumbnail is turned to YUV420. Message 1238 then tells
     * uiHandler that both are ready.
     */
    class DataLoadThread extends Thread{

        @Override
        public void run() {
            initMediaDecoder();//初始化解码器
            deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }


    private class TimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * Sorts newest first: a larger time comes before a smaller one. Null items sort after
         * non-null ones, and when t2 is null the result is -1 even if t1 is also null.
         */
        public int compareByTime(RecordItem t1, RecordItem t2) {
            if (t2 == null) {
                return -1;
            } else if (t1 == null) {
                return 1;
            } else if (t2.time - t1.time < 0) {
                return -1;
            } else if (t2.time - t1.time > 0) {
                return 1;
            }
            return 0;
        }

    }


    /**
     * 音乐播放进度轮询
     */
    class PlayStatusTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;
        @Override
        public void run() {
            // Runs only while playState is 0. It treats each tick as one second of progress and
            // posts message 104 so the UI can update.
            if (activity.playState == 0) {
                if (activity.musicInfo != null) {
                    if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
                        activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
                        activity.musicHandler.sendEmptyMessage(104);
                        // Any progress resets the retry counter, so after a stall the device can
                        // be polled again.
                        if (activity.musicPollCount > 0) {
                            activity.musicPollCount = 0;
                        }
                    } else {
                        // Once the position reaches the duration, the device's play status is
                        // asked for at most 20 times in a row until the position moves again.
                        if (activity.musicPollCount < 20) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                            activity.musicPollCount += 1;
                        }
                    }

                }
            }
        }
    }

    /**
     * The first call only creates the recorder and sets the codec from deviceInfo2. That call's
     * data is dropped even when talk is on.
     */
    @Override
    public void onAudioData(byte[] encodedAudio, int numBytesRead) {

        if (audioEncoder == null) {
            AppLog.logVerboseAt("main", "audioEncoder ==null");
            audioEncoder = new AudioRecorder(this);
            audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
            return;
        } else if (!talkOn) {
            return;
        }
        audioEncoder.pushData(encodedAudio, numBytesRead);

    }

    private AudioRecorder audioEncoder;
    private Handler idleHandler;

}
