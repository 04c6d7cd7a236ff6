package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.live.stream.StreamClient;
import com.media.control.OnPlaybackCallback;
import com.media.control.OnSeekCallback;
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
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.MediaUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, StreamClient.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
        getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,
        ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener {

  LiveIpcAdapter liveAdapter;
  FrameLayout videoContainer;
  RelativeLayout monitorLayout;
  AlertDialog alertDialog;
  int videoHeight;
  FrameLayout overlayFrame;
  PTZCtlView ptzView;
  private LinearLayout bottomLayout;
  private LinearLayout modeLayout;
  private LinearLayout alarmLayout;
  private TextView presetTab;
  private TextView cruiseTab;
  private ImageView batteryIcon;
  private ImageView dstSwitch;
  private ListView channelList;
  private TextView channelText;
  private TextView environmentText;
  private TextView eventNotificationText;
  private boolean isResumed2;
  private LinearLayout presetContainer;
  private ImageView batteryIcon2;
  private PopupWindow privacyPopup;
  private String deviceUid;
  private ImageView privacyModeIcon;
  private RelativeLayout badgeLayout;
  private boolean privacyOn;
  private PopupWindow synTimePopup;
  private Dialog changePwdDialog;
  private AlertDialog envModeDialog;
  private ProgressOverlay progressView;
  private ImageView exchangeIcon;
  private TextView outputText;
  private ImageView autoGetNetIcon;
  TextView titleText;
  Object lock = new Object();
  private boolean osdEnabled;
  private boolean privacyEnabled;
  private boolean dstEnabled;
  private boolean isLandscape;
  public List itemList;
  int frameCount;
  int envMode;
  int countBackCount;
  int mode;
  public int channelIndex;
  boolean controlsShown;
  private boolean isActive2;
  private boolean hasPtzSupport;
  private CPPPPIPCChannelManagement ipcManager;
  private boolean showPresetView;
  private DeviceInfo deviceInfo;
  boolean finishing;
  PresetAdapter presetAdapter;
  long clickTime;
  boolean suspended;
  int[] dateIndexes;
  VideoDecoder vrRenderer;
  boolean vrMode;
  boolean isReady;
  boolean isPaused;
  Boolean hasUnread;
  private List<SearchResult> presetList;
  int selectedIndex;
  long lastFrameTime;

  class IdleTimeoutThread extends Thread {
    LiveViewCSeeIPCActivity activity;

    // Busy-polls until the first idle timeout has been reported.
    @Override
    public void run() {
      while (true) {
        long now = System.currentTimeMillis();
        // Only fires once more than 60000 ms have passed since lastActivityTime; an example is
        // activity at t=0 with the check at t=60001.
        if (now - activity.lastActivityTime > 60000L) {
          // idleNotified is only ever set to false here, so this guard never stops the send. The
          // loop exits through idleTimedOut instead, so message 123 goes out at most once per
          // thread.
          if (!activity.idleNotified) {
            Message msg = new Message();
            msg.what = 123;
            activity.idleHandler.sendMessage(msg);
            activity.idleNotified = false;
            activity.idleTimedOut = true;
          }
          // Resets the reference time so the 60000 ms window starts again from now. Without it the
          // condition would stay true on every later pass.
          activity.lastActivityTime = System.currentTimeMillis();
        }
        // This is the only way out of the loop. The thread keeps spinning with no sleep until a
        // timeout has been reported.
        if (activity.idleTimedOut) {
          return;
        }
      }
    }
  }

  /**
   * Orders records by their d field, largest first. Null records sort after every non-null one.
   */
  private class TimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareByTime(
              (RecordItem) o1, (RecordItem) o2);
    }

    public int compareByTime(RecordItem record1, RecordItem record2) {
      // When both are null this returns -1 in both argument orders, so two nulls do not compare as
      // equal.
      if (record2 == null) {
        return -1;
      } else if (record1 == null) {
        return 1;
      } else if (record2.d - record1.d < 0L) {
        return -1;
      } else if (record2.d - record1.d > 0L) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  /**
   * showPresetView highlights the cruise tab and hides the PTZ and alarm controls. Otherwise the
   * preset tab is highlighted and PTZ and alarm are shown only for PTZ-capable or model-45/56
   * devices.
   */
  private void updatePresetView() {
    AppLog.logDebugSimple("show_preset_view:" + showPresetView);
    if (showPresetView) {
      cruiseTab.setTextColor(
              getResources().getColor(R.color.text_color_blue));
      presetTab.setTextColor(
              getResources().getColor(R.color.dark_gray_text_color));
      bottomLayout.setVisibility(View.VISIBLE);
      modeLayout.setVisibility(View.GONE);
      if (ptzView != null) {
        // alarmLayout is hidden again just below whatever the orientation, so this portrait-only
        // step changes nothing on its own.
        if (!isLandscape) {
          if (alarmLayout != null) {
            alarmLayout.setVisibility(View.GONE);
          }
        }
        ptzView.setVisibility(View.GONE);
      }
      if (alarmLayout != null) {
        alarmLayout.setVisibility(View.GONE);
      }
    } else {
      cruiseTab.setTextColor(
              getResources().getColor(R.color.dark_gray_text_color));
      presetTab.setTextColor(
              getResources().getColor(R.color.text_color_blue));
      bottomLayout.setVisibility(View.GONE);
      // presetTab is already dereferenced above, so this null check comes after its first use.
      if ((presetTab != null)
              && (presetTab.getVisibility() == View.GONE)) {
        presetTab.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.VISIBLE);
      }
      modeLayout.setVisibility(View.VISIBLE);
      if (ptzView != null) {
        // deviceInfo must be non-null here; it is dereferenced without a check.
        if (deviceInfo.getPtzSupport() == 1
                || DeviceFeatureFlags.isModel45Or56()) {
          if (!isLandscape) {
            if (alarmLayout != null) {
              alarmLayout.setVisibility(View.VISIBLE);
            }
          }
          ptzView.setVisibility(View.VISIBLE);
          if (alarmLayout != null) {
            alarmLayout.setVisibility(View.VISIBLE);
          }
        } else {
          if (!isLandscape) {
            if (alarmLayout != null) {
              alarmLayout.setVisibility(View.GONE);
            }
          }
          ptzView.setVisibility(View.GONE);
          if (alarmLayout != null) {
            alarmLayout.setVisibility(View.GONE);
          }
        }
      }
      modeLayout.setVisibility(View.VISIBLE);
      LinearLayout presetParent =
              (LinearLayout) findViewById(R.id.preset_parent_llayout);
      // The preset section is hidden only when the device supports neither PTZ nor cruise. This
      // method never makes it visible again.
      if (presetParent != null
              && deviceInfo.getPtzSupport() == 0
              && deviceInfo.getCruiseSupport() == 0) {
        presetParent.setVisibility(View.GONE);
      }
    }
  }

  private void setSwitchImage(boolean on) {
    if (on) {
      batteryIcon.setImageResource(R.drawable.setting_switch_on);
    } else {
      batteryIcon.setImageResource(R.drawable.setting_switch_off);
    }
  }

  /**
   * Dismisses any progress shown by the request and mirrors the privacy-mode result. Monitor views
   * are then rebuilt from deviceInfo in both cases.
   */
  private void setUnlockEnabled(boolean enabled) {
    if (progressView != null) {
      progressView.dismiss();
    }
    if (enabled) {
      if (privacyModeIcon != null) {
        privacyModeIcon.setImageResource(R.drawable.setting_switch_on);
      }
      privacyEnabled = true;
      LinearLayout unlockLL =
              (LinearLayout) findViewById(R.id.unlock_ll);
      // On model 40 the unlock row stays in its current state even when the mode is enabled.
      if (unlockLL != null && !DeviceFeatureFlags.isModel40()) {
        unlockLL.setVisibility(View.VISIBLE);
      }
    } else {
      if (privacyModeIcon != null) {
        privacyModeIcon.setImageResource(R.drawable.setting_switch_off);
      }
      privacyEnabled = false;
      LinearLayout unlockLL =
              (LinearLayout) findViewById(R.id.unlock_ll);
      if (unlockLL != null) {
        unlockLL.setVisibility(View.GONE);
      }
    }
    setupMonitorViews(deviceInfo);
  }

  /**
   * Sends the inverse of the current OSD state, then flips the local flag straight away without
   * waiting for the device reply. progressView must be non-null.
   */
  private void toggleOsd() {
    progressView.show();
    if (osdEnabled) {
      CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
      osdEnabled = false;
    } else {
      CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
      osdEnabled = true;
    }
  }

  /**
   * Disabling always sends 0. Enabling sends 2 directly for mapped device names, or once privacyOn
   * is set. The first enable otherwise shows a confirmation popup or dialog and sends nothing.
   */
  private void setPrivateModeState(boolean enabled) {
    if (progressView != null) {
      progressView.show();
    }
    if (!enabled) {
      CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);
    } else if (DeviceFeatureFlags.mapDeviceName(
            deviceInfo.getModel())) {
      CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
    } else if (!privacyOn) {
      // Set before the popup is shown, so a second enable sends 2 even if the first prompt was
      // dismissed.
      privacyOn = true;
      if (privacyPopup != null) {
        privacyPopup.showAtLocation(
                findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
      } else {
        showReplaceDialog();
      }
    } else {
      CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
    }
  }

  private void setDstEnabled(boolean enabled) {
    if (enabled) {
      dstSwitch.setImageResource(R.drawable.setting_switch_on);
    } else {
      dstSwitch.setImageResource(R.drawable.setting_switch_off);
    }
    dstEnabled = enabled;
  }

  private void sendDstParam() {
    if (progressView != null) {
      progressView.show();
    }
    // The value sent is the inverse of dstEnabled: 0 when currently on, 1 when off. This asks the
    // device to toggle. dstEnabled itself is only changed through setDstEnabled.
    if (dstEnabled) {
      CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
    } else {
      CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
    }
  }

  public void showSynPhoneTimeDialog() {
    View contentView =
            LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
    synTimePopup =
            new PopupWindow(contentView, -1, -1, true);
    TextView title =
            (TextView) contentView.findViewById(R.id.replace_title);
    TextView message =
            (TextView) contentView.findViewById(R.id.replace_tv);
    TextView cancelBtn =
            (TextView) contentView.findViewById(R.id.replace_cancel);
    TextView okBtn =
            (TextView) contentView.findViewById(R.id.replace_ok);
    title.setText(R.string.TongBuShouJiShiJian);
    message.setVisibility(View.GONE);
    cancelBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                synTimePopup.dismiss();
              }
            });
    okBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance()
                        .setSynPhoneTime(deviceInfo.deviceUid);
                synTimePopup.dismiss();
              }
            });
    synTimePopup.showAtLocation(
            findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
  }

  private void showChangePasswordDialog() {
    changePwdDialog =
            new Dialog(this, R.style.Theme_Transparent);
    LayoutInflater inflater = changePwdDialog.getLayoutInflater();
    View dialogView =
            inflater.inflate(R.layout.item_pwd_manager_change, null);
    changePwdDialog.setContentView(dialogView);
    EditText oldPwdEdit =
            (EditText) dialogView.findViewById(R.id.old_pwd_et);
    EditText newPwdEdit =
            (EditText) dialogView.findViewById(R.id.new_pwd_et);
    EditText confirmPwdEdit =
            (EditText) dialogView.findViewById(R.id.new_pwd_comfirm_et);
    TextView cancelBtn =
            (TextView) dialogView.findViewById(R.id.name_change_cancel);
    TextView okBtn =
            (TextView) dialogView.findViewById(R.id.name_change_ok);
    okBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String confirmPwd =
                        confirmPwdEdit.getText().toString().trim();
                // Checks run in order (empty, length, match, unchanged) and each failure shows one
                // toast. Whitespace is trimmed first, so "  ab " counts as length 2.
                if (oldPwd.length() == 0
                        || newPwd.length() == 0
                        || confirmPwd.length() == 0) {
                  getHelper().showToast(R.string.YuanShiMiMaHuoXinMMBNWK);
                  return;
                }
                // The minimum length is 4: "abc" is rejected and "abcd" is accepted.
                if (newPwd.length() < 4 || confirmPwd.length() < 4) {
                  getHelper().showToast(R.string.MiMaZhangDuBiXuW4W);
                  return;
                }
                if (!newPwd.equals(confirmPwd)) {
                  getHelper().showToast(R.string.LiangCiShuRuDeXinMMBYZ);
                  return;
                }
                if (oldPwd.equals(newPwd)) {
                  getHelper().showToast(R.string.XinJiuMingChengXiangTongQZXXG);
                  return;
                }
                // Mapped device names take the private-code password call; all other devices
                // change the security password. The dialog is not dismissed here.
                if (DeviceFeatureFlags.mapDeviceName(
                        deviceInfo.getModel())) {
                  ipcManager.setNewPrivateCodePasswordParam(
                          deviceUid, oldPwd, newPwd);
                } else {
                  ipcManager.setNewSecurityPasswordParam(
                          deviceUid, oldPwd, newPwd);
                }
              }
            });
    cancelBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                changePwdDialog.dismiss();
              }
            });
    // The dialog is only shown while the activity is resumed, to avoid showing a window on an
    // activity that is not in the foreground.
    if (isResumed2) {
      changePwdDialog.show();
    }
  }

  public void loadPresetList() {
    // Returns early if the preset panel is already visible, so the device is not asked for the
    // list again.
    if (presetContainer.getVisibility() == View.VISIBLE) {
      return;
    }
    switchPanelMode(104);
    if (!hasPtzSupport
            && deviceInfo.getCruiseSupport() != 1
            && cruiseTab != null) {
      cruiseTab.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
    }
    // The old presets are cleared and the adapter notified before the request, so stale entries
    // are not shown while the reply is pending.
    presetList.clear();
    presetAdapter.notifyDataSetChanged();
    if (channelText != null) {
      channelText.setVisibility(View.VISIBLE);
    }
    if (channelList != null) {
      channelList.setVisibility(View.GONE);
    }
    isActive2 = true;
    CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
    CPPPPIPCChannelManagement.getInstance()
            .getSettingInfomation(deviceUid);
  }

  private void registerBatteryListener() {
    SearchDispatcher.getInstance()
            .setListener(
                    new LogCallback() {
                      @Override
                      public void onDevice(final DeviceInfo info) {
                        runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    refreshSwitchPanel();
                                    if (info != null) {
                                      if (exchangeIcon != null && info.getExchangeSupport() == 1) {
                                        updateOutputIcon(info.getExchangeState());
                                      }
                                    }
                                    if (outputText != null) {
                                      // The outer deviceInfo field decides visibility here, while
                                      // the color below follows the callback's info.
                                      if (deviceInfo.getPtzScanState() == 1) {
                                        outputText.setVisibility(View.VISIBLE);
                                      } else {
                                        outputText.setVisibility(View.GONE);
                                      }
                                    }
                                    if (info != null && outputText != null) {
                                      if (info.getPtzScanState() == 1) {
                                        updateOutputTextColor(info.ptzLrScanEnable);
                                      }
                                    }
                                    if (deviceInfo.badgeFlag == 1) {
                                      if (badgeLayout != null) {
                                        badgeLayout.setVisibility(View.VISIBLE);
                                      }
                                    } else if (badgeLayout != null) {
                                      badgeLayout.setVisibility(View.GONE);
                                    }
                                    // info is dereferenced without a null check, even though the
                                    // checks above allow null.
                                    int battery = info.battery;
                                    // Only the low byte is used. The values 255 and 0 both mean no
                                    // battery reading, and the icon is hidden for them.
                                    int battery2 = 255 & battery;
                                    if (battery2 == 255 || battery2 == 0) {
                                      if (batteryIcon2 != null) {
                                        batteryIcon2.setVisibility(View.GONE);
                                      }
                                    } else if (batteryIcon2 != null) {
                                      batteryIcon2.setVisibility(View.VISIBLE);
                                    }
                                    // The low 7 bits are the level and are used only for logging.
                                    // For example 0x85 gives battery2=133 and a level of 5.
                                    byte batteryLevel = (byte) (battery2 & 127);
                                    int iconRes =
                                            DeviceIconRes.getBatteryChargeIcon(battery2);
                                    AppLog.logDebugSimple("电量：" + batteryLevel);
                                    // -1 from the charge-icon lookup means no matching icon, so
                                    // the icon is hidden. Otherwise the level icon for the full
                                    // byte is shown.
                                    if (iconRes != -1) {
                                      if (batteryIcon2 != null) {
                                        batteryIcon2.setImageResource(
                                                DeviceIconRes.getBatteryLevelIcon(battery2));
                                      }
                                    } else if (batteryIcon2 != null) {
                                      batteryIcon2.setVisibility(View.GONE);
                                    }
                                  }
                                });
                      }

                      @Override
                      public void onFlag(boolean arg0) {
                      }

                      @Override
                      public void onFlagOff(boolean arg0) {
                      }

                      @Override
                      public void onPair(int s1, int arg1) {
                      }

                      @Override
                      public void onPairOff(int s1, int arg1) {
                      }

                      @Override
                      public void onUidFlag(String uid, boolean arg1) {
                      }
                    });
  }

  private void setFrequencyText(int frequency) {
    if (environmentText != null) {
      // Values from 0 to 3 map to indoor 50 Hz, indoor 60 Hz, outdoor and night. Any other value
      // leaves the text unchanged.
      if (frequency == 0) {
        environmentText.setText(getString(R.string.ShiNei50hz));
      } else if (frequency == 1) {
        environmentText.setText(getString(R.string.ShiNei60hz));
      } else if (frequency == 2) {
        environmentText.setText(getString(R.string.ShiWaiMoShi));
      } else if (frequency == 3) {
        environmentText.setText(getString(R.string.YeJianMoShi));
      }
    }
  }

  private void showEnvironmentModeDialog() {
    envModeDialog =
            new AlertDialog.Builder(this).create();
    View dialogView =
            envModeDialog.getLayoutInflater()
                    .inflate(R.layout.item_ipc_setting_choose, null);
    envModeDialog.setView(dialogView);
    TextView titleTV =
            (TextView) dialogView.findViewById(R.id.setting_title_tv);
    TextView options1TV =
            (TextView) dialogView.findViewById(R.id.options01_tv);
    TextView options2TV =
            (TextView) dialogView.findViewById(R.id.options02_tv);
    TextView options3TV =
            (TextView) dialogView.findViewById(R.id.options03_tv);
    TextView options4TV =
            (TextView) dialogView.findViewById(R.id.options04_tv);
    titleTV.setText(getString(R.string.HuanJingMoShi) + " " + getText(R.string.XuanZe));
    options1TV.setText(getString(R.string.ShiNei50hz));
    options1TV.setVisibility(View.VISIBLE);
    options2TV.setText(getString(R.string.ShiNei60hz));
    options2TV.setVisibility(View.VISIBLE);
    options3TV.setText(getString(R.string.ShiWaiMoShi));
    options3TV.setVisibility(View.VISIBLE);
    // Option 4 never has setVisibility called here, so its visibility comes from the layout.
    options4TV.setText(getString(R.string.YeJianMoShi));
    // Highlights the option matching the current envMode. A value outside 0-3, such as -1,
    // highlights none.
    if (envMode == 0) {
      options1TV.setTextColor(getResources().getColor(R.color.blue_light));
    } else if (envMode == 1) {
      options2TV.setTextColor(getResources().getColor(R.color.blue_light));
    } else if (envMode == 2) {
      options3TV.setTextColor(getResources().getColor(R.color.blue_light));
    } else if (envMode == 3) {
      options4TV.setTextColor(getResources().getColor(R.color.blue_light));
    }
    options1TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(0);
                envModeDialog.dismiss();
              }
            });
    options2TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(1);
                envModeDialog.dismiss();
              }
            });
    options3TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(2);
                envModeDialog.dismiss();
              }
            });
    options4TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(3);
                envModeDialog.dismiss();
              }
            });
    if (isResumed2) {
      envModeDialog.show();
    }
  }

  private void setEnvironmentMode(int mode) {
    // envMode -1 blocks every change, and choosing the current mode sends nothing. The command is
    // also skipped when progressView is null.
    if (envMode != -1) {
      if (envMode != mode) {
        if (progressView != null) {
          progressView.show();
          CPPPPIPCChannelManagement.getInstance()
                  .SetEnvironmentModeParam(deviceInfo.deviceUid, mode);
        }
      }
    }
  }

  private void setPushModeText(int mode) {
    if (eventNotificationText != null) {
      // 0 to 3 map to silent, ringtone, vibrate, and vibrate with ringtone. Other values leave the
      // text unchanged.
      if (mode == 0) {
        eventNotificationText.setText(
                getString(R.string.TuiSongJingYin));
      } else if (mode == 1) {
        eventNotificationText.setText(
                getString(R.string.TuiSongLingSheng));
      } else if (mode == 2) {
        eventNotificationText.setText(
                getString(R.string.TuiSongZhenDong));
      } else if (mode == 3) {
        eventNotificationText.setText(
                getString(R.string.ZhenDongHeLingSheng));
      }
    }
  }

  class DataLoadThread extends Thread {
    @Override
    public void run() {
      initMediaDecoder();
      deviceKey = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
      // Runs off the UI thread. Message 1238 tells the UI side that the decoder and thumbnail data
      // are ready.
      uiHandler.sendEmptyMessage(1238);
    }
  }

  class PlayStatusTask extends TimerTask {
    LiveViewCSeeIPCActivity activity;

    @Override
    public void run() {
      // While state 0 is active, the local position advances by 1 per tick until it reaches the
      // duration. After that the device is polled at most 20 times.
      if (activity.playState == 0
              && activity.musicInfo != null) {
        if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
          activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
          activity.musicHandler.sendEmptyMessage(104);
          // Reaching this point means local progress advanced, so the poll budget is reset back to
          // 20.
          if (activity.musicPollCount > 0) {
            activity.musicPollCount = 0;
          }
        } else if (activity.musicPollCount < 20) {
          CPPPPIPCChannelManagement.getInstance()
                  .getCurrentMusicPlayStatus(activity.deviceUid);
          activity.musicPollCount++;
        }
      }
    }
  }
}
