package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.TrafficStats;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.baidu.push.TriggerConstants;
import com.baidu.push.TriggerListener;
import com.capture.SnapshotRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RecordItem;
import com.sylato.bean.RetentionSettings;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;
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
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener,
        IndexListener {


    /**
     * Converts the device thumbnail to YUV420 off the UI thread, then signals message 1238 so the
     * handler can use thumbnailBytes.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
                thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
                mainHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Runs once per timer tick. While playback state is 0, it advances the played time by one unit
     * until the total is reached.
     */
    class PlaybackProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            if (activity.musicPlayState == 0
                    && activity.musicInfo != null) {
                if (activity.musicInfo.getPlayedTime() < activity.musicInfo
                        .getTotalTime()) {
                    activity.musicInfo.setPlayedTime(activity.musicInfo
                            .getPlayedTime() + 1);
                    // Message 104 tells the UI to redraw the progress. Any polling count left over
                    // from an earlier finished track is cleared while playback is advancing.
                    activity.modeHandler.sendEmptyMessage(104);
                    if (activity.statusPollCount > 0) {
                        activity.statusPollCount = 0;
                    }
                } else if (activity.statusPollCount < 20) {
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusPollCount++;
                }
            }
        }
    }

    private long lastRxKb, lastSampleTime;
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	int endSeconds;
	int startSeconds;

	private PopupWindow timePickerPopup;
	private List<String> hourList;
	private List<String> minuteList;
	private RetentionSettings[] triggerSettings;
	private TextView firstTimeLabel;
	private TextView secondTimeLabel;
	private TextView thirdTimeLabel;
	private ImageView arrowView;
	boolean triggerSwitchOn;
	private TextView firstSoundLabel;
	private TextView secondSoundLabel;
	private TextView thirdSoundLabel;
    private RetentionSettings currentTriggerMode;
    private AlertDialog workModeDialog;
	SnapshotRecorder.FrameListener frameListener;
	boolean exiting;
	boolean audioReady;
	int retryCount;
	private final int mRetryLimit;
	Object lock = new Object();
    AudioFrameQueue playerHelper;
    public List items;
    RelativeLayout monitorLayout;
    String startTime;
    String endTime;
    String deviceName;
    private String deviceUid;
    FrameLayout frameLayout2;
    PTZCtlView ptzControlView;
    SquareLayout squareLayout;
    private boolean isActive;
    private boolean activityVisible;
	
	
	
	
    /**
     * Opens a full-screen picker for one trigger slot's daily window. The start is read from
     * getEndTime() and the end from getRetentionSeconds(), both in seconds, and confirm writes
     * them back to the same two fields.
     */
    private void showTimePicker(final TextView timeView) {
        startTime = DateTimeUtil.formatDurationHm(currentTriggerMode.getEndTime());
        endTime = DateTimeUtil.formatDurationHm(currentTriggerMode.getRetentionSeconds());

        View timePickerView = LayoutInflater.from(this).inflate(R.layout.dialog_soundtrigger_repeat_time, null);
        timePickerPopup = new PopupWindow(timePickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        timePickerPopup.setContentView(timePickerView);
        timePickerPopup.setOutsideTouchable(true);

        /* 初始化小时控件 */
        DatePiView startHoursPicker = (DatePiView) timePickerView.findViewById(R.id.start_hours_pv);
        /* 初始化分钟控件 */
        DatePiView startMinPicker = (DatePiView) timePickerView.findViewById(R.id.start_min_pv);
        DatePiView endHoursPicker = (DatePiView) timePickerView.findViewById(R.id.end_hours_pv);
        DatePiView endMinPicker = (DatePiView) timePickerView.findViewById(R.id.end_min_pv);

        // 设置数据
        startHoursPicker.setData(hourList);
        startMinPicker.setData(minuteList);
        endHoursPicker.setData(hourList);
        endMinPicker.setData(minuteList);

        // 设置默认选中的值
        startHour = startTime.substring(0, startTime.indexOf(":"));
        startMinute = startTime.substring(startTime.indexOf(":") + 1);
        endHour = endTime.substring(0, endTime.indexOf(":"));
        endMinute = endTime.substring(endTime.indexOf(":") + 1);
        startHoursPicker.setSelected(Integer.parseInt(startHour));
        startMinPicker.setSelected(Integer.parseInt(startMinute));
        endHoursPicker.setSelected(Integer.parseInt(endHour));
        endMinPicker.setSelected(Integer.parseInt(endMinute));

        startHoursPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // All four listeners convert to seconds since midnight (hour*3600 + minute*60).
                // For example, 08:30 gives 30600. Only the wheel that changed takes the new text;
                // the other three parts come from the current strings.
                int endTotalMinutes = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(endTime.substring(endTime.indexOf(":") + 1)) * 60;
                int startTotalMinutes = StringUtil.toInt(text) * 60 * 60
                        + StringUtil.toInt(startTime.substring(startTime.indexOf(":") + 1)) * 60;
                // An end before the start is rejected with a toast, and none of the stored fields
                // change. The wheel may still show the rejected value. An equal start and end is
                // accepted.
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                startTime = text + ":" + startTime.substring(startTime.indexOf(":") + 1);
                startHour = text;
                timeView.setText(startTime + "-" + endTime);
            }
        });
        endHoursPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                int endTotalMinutes = StringUtil.toInt(text) * 60 * 60
                        + StringUtil.toInt(endTime.substring(endTime.indexOf(":") + 1)) * 60;
                int startTotalMinutes = StringUtil.toInt(startTime.substring(0, startTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(startTime.substring(startTime.indexOf(":") + 1)) * 60;
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                endHour = text;
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
                timeView.setText(startTime + "-" + endTime);
            }
        });
        startMinPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                int endTotalMinutes = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(endTime.substring(endTime.indexOf(":") + 1)) * 60;
                int startTotalMinutes = StringUtil.toInt(startTime.substring(0, startTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(text) * 60;
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                startTime = startTime.substring(0, startTime.indexOf(":")) + ":" + text;
                timeView.setText(startTime + "-" + endTime);
                startMinute = text;
            }
        });
        endMinPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                int endTotalMinutes = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(text) * 60;
                int startTotalMinutes = StringUtil.toInt(startTime.substring(0, startTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(startTime.substring(startTime.indexOf(":") + 1)) * 60;
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
                timeView.setText(startTime + "-" + endTime);
                endMinute = text;
            }
        });

        timePickerPopup.showAtLocation(findViewById(R.id.monitorLayout_glview), Gravity.CENTER, 0, 0);
        timePickerPopup.setOutsideTouchable(true);

        timePickerView.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timePickerPopup.dismiss();
            }
        });
        timePickerView.findViewById(R.id.comfirm_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm rebuilds both values from the last accepted hour and minute strings, not
                // from startSeconds or endSeconds. Those fields only hold the most recent accepted
                // wheel change.
                startSeconds = StringUtil.toInt(startHour) * 60 * 60 + StringUtil.toInt(startMinute) * 60;
                endSeconds = StringUtil.toInt(endHour) * 60 * 60 + StringUtil.toInt(endMinute) * 60;
                currentTriggerMode.setEndTime(startSeconds);
                currentTriggerMode.setRetentionSeconds(endSeconds);
                // The new window is sent to the device under message code 90. The device is then
                // queried again (code 238), so the labels refresh from its reply instead of from
                // local state.
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 90,
                        currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),
                        currentTriggerMode.getEndTime(), currentTriggerMode.getRetentionSeconds());
                timePickerPopup.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 238);
            }
        });
    }

    /**
     * Shows the sound-type chooser for the current trigger slot. The option matching the mode is
     * drawn in blue, and "delete" is always drawn in red.
     */
    private void showWorkModeDialog(int mode) {
        workModeDialog = new AlertDialog.Builder(this).create();
        View dialogView = workModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        workModeDialog.setView(dialogView);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
        TextView options01Tv = (TextView) dialogView.findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView) dialogView.findViewById(R.id.options02_tv);
        TextView options03Tv = (TextView) dialogView.findViewById(R.id.options03_tv);
        TextView options04Tv = (TextView) dialogView.findViewById(R.id.options04_tv);

        titleTv.setText(getString(R.string.GongZuoMoShi) + " ");
        options01Tv.setText(getString(R.string.BaoJingSheng));
        options01Tv.setVisibility(View.VISIBLE);
        options02Tv.setText(getString(R.string.JingGaoSheng));
        options02Tv.setVisibility(View.VISIBLE);
        options03Tv.setText(getString(R.string.GeXingTiShiSheng));
        options03Tv.setVisibility(View.VISIBLE);
        options04Tv.setText(getString(R.string.ShanChu));
        options04Tv.setVisibility(View.VISIBLE);
        if (mode == TriggerConstants.SOUND_ALARM) {
            options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (mode == TriggerConstants.SOUND_WARNING) {
            options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (mode == TriggerConstants.SOUND_CUSTOM) {
            options03Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options04Tv.setTextColor(getResources().getColor(R.color.txt_red));
        options01Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen sound type is stored through setPushInterval, which is the field that
                // setTriggerLevelText later reads back as the sound type.
                currentTriggerMode.setPushInterval(TriggerConstants.SOUND_ALARM);
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0,
                        currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),
                        currentTriggerMode.getEndTime(), currentTriggerMode.getRetentionSeconds());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 225);
            }
        });
        options02Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTriggerMode.setPushInterval(TriggerConstants.SOUND_WARNING);
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0,
                        currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),
                        currentTriggerMode.getEndTime(), currentTriggerMode.getRetentionSeconds());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 226);
            }
        });
        options03Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTriggerMode.setPushInterval(TriggerConstants.SOUND_CUSTOM);
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0,
                        currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),
                        currentTriggerMode.getEndTime(), currentTriggerMode.getRetentionSeconds());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
            }
        });
        options04Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting identifies the slot only by getStartTime(). Afterwards the list is
                // fetched again, so the deleted slot shows as empty.
                CPPPPIPCChannelManagement.getInstance().delTriggerSoundInfo(deviceUid, 0,
                        currentTriggerMode.getStartTime());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
            }
        });

        // The dialog is shown only while the activity is visible, to avoid showing a window on an
        // activity that is not in the foreground.
        if (activityVisible) {
            workModeDialog.show();
        }
    }

    /**
     * Registers a listener that replaces triggerSettings with each device reply and redraws the
     * three slot rows on the UI thread.
     */
    private void refreshTriggerSounds() {
        TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {

            @Override
            public void onTriggerSoundInfo(String uid, final int switchState, int msgType,
                          final RetentionSettings[] settings) {
                triggerSettings = settings;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        View triggerLayout = findViewById(R.id.trigger_ll);
                        if (triggerLayout != null) {
                            triggerLayout.setVisibility(View.VISIBLE);
                        }
                        updateSoundSwitch(switchState);
                        // The settings array must have at least three entries. A null entry is an
                        // unused slot, so its row shows the "choose time" prompt and a blank sound
                        // type (255 matches no known type).
                        if (settings[0] != null) {
                            String startTime = DateTimeUtil.formatDurationHm(settings[0].getEndTime());
                            String endTime = DateTimeUtil
                                    .formatDurationHm(settings[0].getRetentionSeconds());
                            firstTimeLabel.setText(startTime + "-" + endTime);
                            setTriggerLevelText(settings[0].getPushInterval(), firstSoundLabel);
                        } else {
                            firstTimeLabel.setText("" + getString(R.string.QingXuanZeShiJian));
                            setTriggerLevelText(255, firstSoundLabel);
                        }
                        if (settings[1] != null) {
                            String startTime = DateTimeUtil.formatDurationHm(settings[1].getEndTime());
                            String endTime = DateTimeUtil
                                    .formatDurationHm(settings[1].getRetentionSeconds());
                            secondTimeLabel.setText(startTime + "-" + endTime);
                            setTriggerLevelText(settings[1].getPushInterval(), secondSoundLabel);
                        } else {
                            secondTimeLabel.setText("" + getString(R.string.QingXuanZeShiJian));
                            setTriggerLevelText(255, secondSoundLabel);
                        }
                        if (settings[2] != null) {
                            String startTime = DateTimeUtil.formatDurationHm(settings[2].getEndTime());
                            String endTime = DateTimeUtil
                                    .formatDurationHm(settings[2].getRetentionSeconds());
                            thirdTimeLabel.setText(startTime + "-" + endTime);
                            setTriggerLevelText(settings[2].getPushInterval(), thirdSoundLabel);
                        } else {
                            thirdTimeLabel.setText("" + getString(R.string.QingXuanZeShiJian));
                            setTriggerLevelText(255, thirdSoundLabel);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any non-zero state counts as on. If the switch view has not been bound yet, triggerSwitchOn
     * is left unchanged.
     */
    private void updateSoundSwitch(int switchState) {
        if (arrowView != null) {
            if (switchState != 0) {
                triggerSwitchOn = true;
                arrowView.setImageResource(R.drawable.setting_switch_on);
            } else {
                triggerSwitchOn = false;
                arrowView.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * The two alternate warning codes show the same text as SOUND_WARNING. Any unknown code clears
     * the label.
     */
    private void setTriggerLevelText(int soundType, TextView view) {
        if (view != null) {
            if (soundType == TriggerConstants.SOUND_ALARM) {
                view.setText("" + getString(R.string.BaoJingSheng));
            } else if (soundType == TriggerConstants.SOUND_WARNING) {
                view.setText("" + getString(R.string.JingGaoSheng));
            } else if (soundType == TriggerConstants.SOUND_CUSTOM) {
                view.setText("" + getString(R.string.GeXingTiShiSheng));
            } else if (soundType == TriggerConstants.SOUND_WARNING_ALT) {
                view.setText("" + getString(R.string.JingGaoSheng));
            } else if (soundType == TriggerConstants.SOUND_WARNING_EXTRA) {
                view.setText("" + getString(R.string.JingGaoSheng));
            } else {
                view.setText("");
            }
        }
    }


    /**
     * Makes sure the slot at index exists before it is edited. The array is created with
     * SLOT_COUNT entries, so index must be below that. Slots that already exist are kept.
     */
    private void ensureTriggerSound(int index) {
        if (triggerSettings == null) {
            triggerSettings = new RetentionSettings[TriggerConstants.SLOT_COUNT];
            triggerSettings[index] = new RetentionSettings(index);
        }
        if (triggerSettings[index] == null) {
            triggerSettings[index] = new RetentionSettings(index);
        }
    }

    /**
     * 获取网络实时速率 * @return 单位KB/s
     */

    public String getNetworkSpeed(Context context) {
        long currentRxKb = 0;
        long deltaBytes = 0;


        // When per-UID traffic stats are unsupported, the reading becomes 0. Otherwise the
        // device-wide total received bytes are used, not this app's, and converted to KB.
        if (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
            currentRxKb = 0;
        } else {
            currentRxKb = TrafficStats.getTotalRxBytes() / 1024;//转为KB
        }
        long sampleTimeMs = System.currentTimeMillis();
        // The rate is the KB received since the last call divided by the elapsed milliseconds,
        // then scaled to seconds. For example, 2048 KB over 2000 ms gives 1024 KB/s. The first
        // call measures from zero totals, so its result is meaningless.
        deltaBytes = (currentRxKb - lastRxKb) * 1000 / (sampleTimeMs - lastSampleTime);//毫秒转换
        lastSampleTime = sampleTimeMs;
        lastRxKb = currentRxKb;
        return String.valueOf(deltaBytes) + " KB/s";
    }


    /**
     * Sorts records newest first, meaning a larger time comes earlier. Null items sort after
     * non-null ones.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByTime((RecordItem) obj1, (RecordItem) obj2);
        }

        public int compareByTime(RecordItem t1, RecordItem t2) {
            if (t2 == null) {
                return -1;
            }
            if (t1 == null) {
                return 1;
            }
            // The difference is checked only for its sign, so times far enough apart to overflow
            // would compare wrongly.
            if (t2.time - t1.time < 0) {
                return -1;
            }
            if (t2.time - t1.time > 0) {
                return 1;
            }
            return 0;

        }

    }

}
