package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.callback.OnDeviceCallBack;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.recorder.SnapshotRecorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.callback.LogCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
        getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,
        ActionListener, AudioUtil.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
    LiveIpcAdapter deviceListAdapter;
    FrameLayout bottomFrame;
    int flipMode;
    RelativeLayout rootLayout;
    int channelIndex;
    FrameLayout frameLayout2;
    /**
     * 时间轴滚动控件
     */
    MyHorizontalScrollView timelineScrollView;
    // 云台控制
    PTZCtlView ptzControlView;
    private ImageView dstSwitchView;
    private ImageView modeSwitchView;
    private ListView recordListView;
    private TextView emptyPresetView;
    private LinearLayout hintLayout;
    private LinearLayout colorBar;
    private LinearLayout extraLayout;
    private TextView controlTabText;
    private TextView dateText;
    private TextView frequencyView;
    private TextView pushModeText;
    private boolean activityVisible;
    private LinearLayout presetContainer;
    private ImageView unlockSwitchView;
    private RelativeLayout optionLayout;
    private boolean privacyPromptShown;
    private PopupWindow syncTimePopup;
    private Dialog passwordDialog;
    private PopupWindow privacyPopup;
    private ImageView batteryIcon;
    private ProgressOverlay loadingDialog2;
    private ImageView exchangeButton;
    private TextView ptzScanLabel;
    private String deviceUid;
    private AlertDialog environmentDialog;
    private boolean isCapturing;
    String channelName;
    Object lock = new Object();
    private int p2pMode;
    private boolean autoRetry;
    private boolean isRecording;
    private boolean dstEnabled;
    private boolean isLandscape;
    AudioFrameQueue playerHelper;
    boolean cameraReady;
    public List items;
    int channelIndex3;
    int channelIndex2;
    int retryCount;
    int selectedIndex;
    private boolean connectReady;
    private boolean hasPtz;
    private CPPPPIPCChannelManagement ipcManager;
    private boolean hideControls;
    private DeviceInfo deviceInfo2;
    PresetAdapter presetAdapter;
    SnapshotRecorder.FrameListener frameListener;
    boolean audioReady;
    int[] gridIndexes;
    protected boolean isConnect;
    VideoDecoder vrController;
    OnDeviceCallBack listener;
    private List<SearchResult> presetList;
    public final int channelCount;
    long lastCheckTime;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Converts the stored thumbnail to YUV420 off the UI thread, then posts message 1238
            // so the handler can use thumbnailBytes.
            thumbnailBytes = com.sylato.util.MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    class PlaybackProgressTask extends TimerTask {

        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // Runs only while musicPlayState is 0 and musicInfo is set. The progress counter
            // getColor() advances by 1 per tick until it reaches getRank(). For example, with rank
            // 30 and color 28, two ticks bring it to 30 and each posts message 104.
            if (activity.musicPlayState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getColor() < activity.musicInfo.getRank()) {
                    activity.musicInfo.setColor(activity.musicInfo.getColor() + 1);
                    activity.modeHandler.sendEmptyMessage(104);
                    // Any advance clears the poll counter, so device status polling starts over
                    // once progress moves again.
                    if (activity.statusPollCount > 0) {
                        activity.statusPollCount = 0;
                    }
                } else {
                    // Once progress has hit its limit, the device is asked for play status at most
                    // 20 times. The count stays at 20 until a later advance resets it.
                    if (activity.statusPollCount < 20) {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.statusPollCount = activity.statusPollCount + 1;
                    }
                }
            }
        }
    }

    private class RecordTimeComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareByTime((RecordItem) object1, (RecordItem) object2);
        }

        public int compareByTime(RecordItem item1, RecordItem item2) {
            // A null item2 makes item1 rank first. If both are null this branch wins and returns
            // -1, never 0.
            if (item2 == null) {
                return -1;
            }
            if (item1 == null) {
                return 1;
            }
            // Sorts newest first: a larger time on item1 returns -1, so it comes before item2.
            // Nulls go before everything when they are item2 and after everything when they are
            // item1, so the order is only consistent while no nulls are present.
            if (item2.time - item1.time < 0L) {
                return -1;
            }
            if (item2.time - item1.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    class IdleCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {

            // Spins with no sleep until stopIdleCheck is set, either by this thread or from
            // outside, so the thread stays busy the whole time it runs.
            while (true) {
                // Fires once at least 60,000 ms have passed since lastActivityTime. The timestamp
                // is then reset, so a later check needs another full minute.
                if ((System.currentTimeMillis() - activity.lastActivityTime) > 1000 * 60) {
                    // The prompt message (what = 123) is only posted while idlePromptShown is
                    // false. This branch writes false back to it and sets stopIdleCheck, so the
                    // loop leaves after the first prompt.
                    if (!activity.idlePromptShown) {
                        Message message = new Message();
                        message.what = 123;
                        activity.uiHandler.sendMessage(message);
                        activity.idlePromptShown = false;
                        activity.stopIdleCheck = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
                if (activity.stopIdleCheck) {
                    break;
                }
            }
        }
    }

    private void updatePresetView() {
        AppLog.logDebugSimple("show_preset_view:" + hideControls);
        // With hideControls set, the date tab is highlighted, the hint shown, and the color bar
        // and extra layout hidden. Otherwise the control tab is highlighted.
        if (hideControls) {
            dateText.setTextColor(
                    getResources().getColor(R.color.text_color_blue));
            controlTabText.setTextColor(
                    getResources().getColor(R.color.dark_gray_text_color));
            hintLayout.setVisibility(View.VISIBLE);

            colorBar.setVisibility(View.GONE);
            if (ptzControlView != null) {
                if (!isLandscape) {
                    if (extraLayout != null) {
                        extraLayout.setVisibility(View.GONE);
                    }
                }
                ptzControlView.setDisEnable(true);
                ptzControlView.setVisibility(View.VISIBLE);
            }

            if (extraLayout != null) {
                extraLayout.setVisibility(View.GONE);
            }

        } else {
            dateText.setTextColor(
                    getResources().getColor(R.color.dark_gray_text_color));
            controlTabText.setTextColor(
                    getResources().getColor(R.color.text_color_blue));
            hintLayout.setVisibility(View.GONE);
            if (controlTabText != null) {
                if (controlTabText.getVisibility() == View.GONE) {
                    controlTabText.setVisibility(View.VISIBLE);
                    colorBar.setVisibility(View.VISIBLE);
                }
            }

            colorBar.setVisibility(View.VISIBLE);

            if (ptzControlView != null) {
                // Devices with cf = 1, or models 45/56, keep PTZ enabled and show the extra
                // layout. Others disable PTZ and hide it.
                if (deviceInfo2.getCf() == 1 || DeviceFeatureFlags.isModel45Or56()) {
                    if (!isLandscape && extraLayout != null) {
                        extraLayout.setVisibility(View.VISIBLE);
                    }
                    ptzControlView.setVisibility(View.VISIBLE);

                    if (extraLayout != null) {
                        extraLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isLandscape) {
                        if (extraLayout != null) {
                            extraLayout.setVisibility(View.GONE);
                        }
                    }
                    ptzControlView.setDisEnable(true);
                    ptzControlView.setVisibility(View.VISIBLE);

                    if (extraLayout != null) {
                        extraLayout.setVisibility(View.GONE);
                    }
                }
            }
            colorBar.setVisibility(View.VISIBLE);
            LinearLayout parentColorLinearLayout = (LinearLayout) LiveViewCseeCamPlusActivity.this
                    .findViewById(R.id.preset_parent_llayout);
            if (parentColorLinearLayout != null) {
                // The preset parent row is hidden only when both cf and cw are 0. It is never made
                // visible again here.
                if ((deviceInfo2.getCf() == 0) && (deviceInfo2.getCw() == 0)) {
                    parentColorLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setModeSwitch(boolean on) {
        if (on) {
            modeSwitchView.setImageResource(R.drawable.setting_switch_on);
        } else {
            modeSwitchView.setImageResource(R.drawable.setting_switch_off);
        }
    }

    private void setUnlockSwitch(boolean on) {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        // isRecording mirrors the unlock switch. The unlock row stays hidden on model 40 even when
        // the switch is on.
        if (on) {
            if (unlockSwitchView != null) {
                unlockSwitchView.setImageResource(R.drawable.setting_switch_on);
            }
            isRecording = true;

            LinearLayout unlockllLinearLayout = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlockllLinearLayout != null) {
                if (!DeviceFeatureFlags.isModel40()) {
                    unlockllLinearLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (unlockSwitchView != null) {
                unlockSwitchView.setImageResource(R.drawable.setting_switch_off);
            }
            isRecording = false;

            LinearLayout unlockllLinearLayout = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlockllLinearLayout != null) {
                unlockllLinearLayout.setVisibility(View.GONE);
            }
        }
        // Refreshes the VR mode view after every switch change, whether on or off.
        updateVrModeView(deviceInfo2);
    }

    private void toggleOsd() {
        loadingDialog2.show();
        // Flips OSD each call: when autoRetry is true it sends 0 and clears the flag, otherwise it
        // sends 1 and sets it. loadingDialog2 must be non-null here, since it is shown without a
        // check.
        if (autoRetry) {
            CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
            autoRetry = false;
        } else {
            CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
            autoRetry = true;
        }
    }

    private void setPrivateMode2(boolean on) {
        if (loadingDialog2 != null) {
            loadingDialog2.show();
        }
        if (on) {
            // For devices that mapDeviceName accepts, private mode 2 is sent at once. Other
            // devices get a one-time prompt first; after privacyPromptShown is set, later requests
            // send mode 2 directly.
            if (DeviceFeatureFlags.mapDeviceName(deviceInfo2.getEK())) {
                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
            } else {
                if (!privacyPromptShown) {
                    privacyPromptShown = true;
                    if (privacyPopup != null) {
                        privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
                    } else {
                        showPrivacyReplaceDialog();
                    }
                } else {
                    CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
                }
            }
        } else {
            // Turning private mode off always sends mode 0, with no prompt.
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);
        }
    }

    private void setDstSwitch(boolean on) {
        if (on) {
            dstSwitchView.setImageResource(R.drawable.setting_switch_on);
        } else {
            dstSwitchView.setImageResource(R.drawable.setting_switch_off);
        }
        this.dstEnabled = on;
    }

    private void syncDst() {
        if (loadingDialog2 != null) {
            loadingDialog2.show();
        }
        // Sends the opposite of the current DST state (0 when enabled, 1 when disabled).
        // dstEnabled itself only changes through setDstSwitch.
        if (dstEnabled) {
            CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
        }

    }


    /**
     * A full-screen popup. Confirming asks the device to sync to the phone's time; the extra
     * replace text is hidden.
     */
    public void showSyncTimeDialog() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
        syncTimePopup = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView tvTitle = (TextView) popupWindow_view.findViewById(R.id.replace_title);
        TextView replaceTv = (TextView) popupWindow_view.findViewById(R.id.replace_tv);
        replaceTv.setVisibility(View.GONE);
        TextView cancelTv = (TextView) popupWindow_view.findViewById(R.id.replace_cancel);
        TextView ureplaceTv = (TextView) popupWindow_view.findViewById(R.id.replace_ok);
        tvTitle.setText(R.string.TongBuShouJiShiJian);

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                syncTimePopup.dismiss();
            }
        });

        ureplaceTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo2.deviceUid);
                syncTimePopup.dismiss();
            }
        });

        syncTimePopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
    }

    private void showChangePasswordDialog() {
        passwordDialog = new Dialog(this, R.style.Theme_Transparent);
        LayoutInflater inflater = passwordDialog.getLayoutInflater();
        View changeName = inflater.inflate(R.layout.item_pwd_manager_change, null);
        passwordDialog.setContentView(changeName);
        final EditText oldPwdEt = (EditText) changeName.findViewById(R.id.old_pwd_et);
        final EditText newPwdEt = (EditText) changeName.findViewById(R.id.new_pwd_et);
        final EditText newPwdComfirmEt = (EditText) changeName.findViewById(R.id.new_pwd_comfirm_et);
        TextView cancel = (TextView) changeName.findViewById(R.id.name_change_cancel);
        TextView confirm = (TextView) changeName.findViewById(R.id.name_change_ok);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = oldPwdEt.getText().toString().trim();
                String newPass = newPwdEt.getText().toString().trim();
                String newAffirmPass = newPwdComfirmEt.getText().toString().trim();

                // Checks run in order: all fields non-empty, new password at least 4 characters
                // after trimming, both entries equal, and new different from old. Only the first
                // failure is shown.
                if (oldPass.length() == 0 || newPass.length() == 0
                        || newAffirmPass.length() == 0) {
                    getHelper().showToast(R.string.YuanShiMiMaHuoXinMMBNWK);
                    return;
                } else if (newPass.length() < 4
                        || newAffirmPass.length() < 4) {
                    getHelper().showToast(R.string.MiMaZhangDuBiXuW4W);
                    return;
                } else if (!newPass.equals(newAffirmPass)) {
                    getHelper().showToast(R.string.LiangCiShuRuDeXinMMBYZ);
                    return;
                } else if (oldPass.equals(newPass)) {
                    getHelper().showToast(R.string.XinJiuMingChengXiangTongQZXXG);
                    return;
                }
                // Devices that mapDeviceName accepts use the private-code password call; all
                // others use the security password call. The dialog stays open after sending.
                if (DeviceFeatureFlags.mapDeviceName(deviceInfo2.getEK())) {
                    ipcManager.setNewPrivateCodePasswordParam(deviceUid, oldPass, newPass);
                } else {
                    ipcManager.setNewSecurityPasswordParam(deviceUid, oldPass, newPass);
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        // Shown only while the activity is visible, so no dialog is attached to a window that is
        // not in front.
        if (activityVisible) {
            passwordDialog.show();
        }
    }

    public void refreshPresets() {

        // Does nothing while presets are already showing, so a repeat call doesn't clear the list
        // or re-query the device.
        if (presetContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        applyViewMode(104);
        if (!hasPtz && deviceInfo2.getCw() != 1) {
            if (dateText != null) {
                dateText.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
            }
        }
        // The list is cleared and the empty view shown before the requests go out, so old presets
        // never stay on screen while the reply is pending.
        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetView != null)
            emptyPresetView.setVisibility(View.VISIBLE);
        if (recordListView != null) {
            recordListView.setVisibility(View.GONE);
        }
        // Marks that a preset reply is expected before the preset list and settings are requested.
        connectReady = true;
        CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
        CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
    }

    private void registerStatusListener() {
        SearchDispatcher.getInstance().setListener(new LogCallback() {
            @Override
            public void onDevice(final DeviceInfo device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An "ai" value of 1 means the exchange button state comes from the
                        // device's "aj" value.
                        final int CMD_SUPPORT = 1;
                        if (device != null
                                && exchangeButton != null
                                && device.getAi() == CMD_SUPPORT) {
                            setExchangeButtonState(device.getAj());
                        }
                        updateRecordTimeView();
                        refreshSwitchViews();
                        // device is dereferenced here without the null check used just above, so
                        // callbacks must pass a non-null device.
                        setSwitchImage(device.pirEnable == 1);

                        if (ptzScanLabel != null) {
                            if (deviceInfo2.getPtzScanState() == 1) {
                                ptzScanLabel.setVisibility(View.VISIBLE);
                            } else {
                                ptzScanLabel.setVisibility(View.GONE);
                            }
                        }

                        if (device != null && ptzScanLabel != null) {
                            if (device.getPtzScanState() == 1) {
                                setTabTextColor(device.ptzLrScanEnable);
                            }
                        }

                        // The option row follows the activity's deviceInfo2 flag, not the device
                        // passed to this callback.
                        if (deviceInfo2.cfgAmFlag == 1) {
                            if (optionLayout != null) {
                                optionLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (optionLayout != null) {
                                optionLayout.setVisibility(View.GONE);
                            }
                        }


                        // Masks to 0..255 so a negative signed byte reads as unsigned. Both 0xFF
                        // and 0 hide the battery icon.
                        int batteryFlag = 0xFF & device.battery;

                        if (batteryFlag == 0xFF || batteryFlag == 0) {
                            if (batteryIcon != null) {
                                batteryIcon.setVisibility(View.GONE);
                            }
                        } else {
                            if (batteryIcon != null) {
                                batteryIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // The low 7 bits are the level. For example, 0x85 & 0x7F = 5. The value is
                        // only logged; icon choice uses the full byte.
                        byte battery = (byte) (batteryFlag & 0x7F);
                        int stateId = DeviceIconRes.getBatteryChargeIcon(batteryFlag);
                        AppLog.logDebugSimple("电量：" + battery);
                        // A -1 from the charge lookup hides the icon even if the check above
                        // showed it.
                        if (stateId != -1) {
                            if (batteryIcon != null) {
                                batteryIcon.setImageResource(DeviceIconRes.getBatteryLevelIcon(batteryFlag));
                            }
                        } else {
                            if (batteryIcon != null) {
                                batteryIcon.setVisibility(View.GONE);
                            }
                        }

                    }
                });

            }

            @Override
            public void onFlag(boolean isLoading) {
            }

            @Override
            public void onPair(int type, int code) {

            }

            @Override
            public void onUidFlag(String oEMId, boolean isMax) {
            }

            @Override
            public void onPairOff(int type, int code) {

            }

            @Override
            public void onFlagOff(boolean isLoading) {

            }

        });
    }


    /**
     * Modes 0 to 3 map to indoor 50 Hz, indoor 60 Hz, outdoor and night. Any other value leaves
     * the text unchanged.
     */
    private void setFrequencyText(int mode) {
        if (frequencyView != null) {
            if (mode == 0) {
                frequencyView.setText(getString(R.string.ShiNei50hz));
            } else if (mode == 1) {
                frequencyView.setText(getString(R.string.ShiNei60hz));
            } else if (mode == 2) {
                frequencyView.setText(getString(R.string.ShiWaiMoShi));
            } else if (mode == 3) {
                frequencyView.setText(getString(R.string.YeJianMoShi));
            }
        }
    }


    private void showEnvironmentDialog() {
        environmentDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = environmentDialog.getLayoutInflater();
        View parentView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        environmentDialog.setView(parentView);
        TextView title = (TextView) parentView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView) parentView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView) parentView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView) parentView.findViewById(R.id.options03_tv);
        TextView option4 = (TextView) parentView.findViewById(R.id.options04_tv);

        title.setText(getString(R.string.HuanJingMoShi) + " " + (getText(R.string.XuanZe)));
        option1.setText(getString(R.string.ShiNei50hz));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.ShiNei60hz));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.ShiWaiMoShi));
        option3.setVisibility(View.VISIBLE);
        // Unlike options 1 to 3, option 4's visibility is left as the layout sets it.
        option4.setText(getString(R.string.YeJianMoShi));

        // channelIndex2 holds the current environment mode, 0 to 3, matching the option order and
        // setEnvironmentMode's argument. Other values leave all options uncolored.
        if (channelIndex2 == 0) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelIndex2 == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelIndex2 == 2) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelIndex2 == 3) {
            option4.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(0);
                environmentDialog.dismiss();
            }
        });
        option2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(1);
                environmentDialog.dismiss();
            }
        });
        option3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(2);
                environmentDialog.dismiss();
            }
        });
        option4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(3);
                environmentDialog.dismiss();
            }
        });
        if (activityVisible) {
            environmentDialog.show();
        }
    }

    private void setEnvironmentMode(int mode) {
        // A change is only sent when the current mode is known (not -1) and differs from the
        // choice. Without a loading dialog nothing is sent at all.
        if (channelIndex2 != -1 && channelIndex2 != mode) {
            if (loadingDialog2 != null) {
                loadingDialog2.show();
                CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo2.deviceUid, mode);
            }
        }
    }

    /**
     * Modes 0 to 3 map to silent, ring, vibrate and vibrate plus ring. Any other value leaves the
     * text unchanged.
     */
    private void setPushModeText(int mode) {
        if (pushModeText != null) {
            if (mode == 0) {
                pushModeText.setText(getString(R.string.TuiSongJingYin));
            } else if (mode == 1) {
                pushModeText.setText(getString(R.string.TuiSongLingSheng));
            } else if (mode == 2) {
                pushModeText.setText(getString(R.string.TuiSongZhenDong));
            } else if (mode == 3) {
                pushModeText.setText(getString(R.string.ZhenDongHeLingSheng));
            }
        }
    }

}
