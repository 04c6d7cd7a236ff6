package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.PlaybackCallback;
import com.media.playback.TimelineCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.ConvertUtil;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.IPInputView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        PlaybackCallback, TimelineCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    private Handler idleHandler;
    private DeviceInfo deviceInfo2;
    private boolean isResumed2;
    private LiveFunctionAdapter functionAdapter;
    Object lock = new Object();
    private List<ListItem> menuItems;
    protected MediaPacket deviceInfo;
    private String deviceUid;
    boolean isPlaying;
    private boolean isLiveMode;
    private boolean talkOn;
    private boolean isTalking;
    private int frameCount2;
    private boolean autoNetGetting;
    private boolean isUpgradeDialogShowing;
    private AlertDialog updateDialog;
    private ProgressBar updateProgressBar;
    private TextView updatePercentText;
    private float upgradeProgress;
    private VoiceTalkController audioSender;
    private TextView endTimeText;

    /**
     * Stops every live stream for the device before starting the chosen stream type, resetting
     * playback, audio and talk state so live mode starts clean.
     */
    private void restartLiveStream() {
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);

        this.selectedDay = 0;
        this.stopAudio();
        this.stopTalk();
        this.isPlaying = false;
        if (this.recorder.isRecording()) {
            this.updateRecordUi();
        }
        this.isLiveMode = true;
        this.deviceInfo2.isOnlineCheck = false;

        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(this.deviceUid, this.streamType, (BaseActivity) new WeakReference(this).get());
        this.isLiveMode = true;
        // Live view needs no count-based flow control, so the callback set by seekPlayback is
        // removed.
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
        if (this.audioBuffer != null) {
            this.audioBuffer.clear();
        }
        if (this.timelineScrollView != null) {
            this.timelineScrollView.refresh();
            this.timelineIndex = this.timelineScrollView.loadDay(DeviceFeatureFlags.buildTimezoneText(this.deviceInfo2));
        }
        // Reloads the record map for the current day after the timeline has been reset.
        this.loadRecordBitmaps();
    }

    public void updateDateText(long timeMs) {

        if (this.monthText != null && this.dayText != null && DeviceFeatureFlags.isModel40()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMs);
            // Calendar months are zero-based, so 1 is added for display.
            int month = 1 + calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            this.monthText.setText("" + month);
            this.dayText.setText("" + day);
        }
    }

    /**
     * Requests the record map for the shown day on a background thread after 500 ms, then starts
     * audio on the UI thread if sound is enabled and the activity is still resumed.
     */
    private void loadRecordBitmaps() {
        Calendar.getInstance(TimeZone.getDefault());
        if (this.timelineScrollView != null) {
            int yearValue = this.timelineScrollView.getCurrentYear();
            // A year below 10 means the timeline has not been initialised yet, so it is refreshed
            // first.
            if (yearValue < 10) {
                this.timelineScrollView.refresh();
            }
        }
        int startSeconds;
        int endSeconds;
        if (this.timelineScrollView == null) {
            startSeconds = DateTimeUtil.todayStartSeconds(DeviceFeatureFlags.buildTimezoneText(this.deviceInfo2));
            // Without a timeline the range is one whole day: 86400 seconds from the
            // device-timezone day start.
            endSeconds = 86400 + startSeconds;
        } else {
            startSeconds = this.timelineScrollView.getToadyStartTime();
            endSeconds = this.timelineScrollView.getToadyEndTime();
        }
        if (this.endTimeText != null) {
            this.endTimeText.setText("" + DateTimeUtil.formatDate(endSeconds * 1000L));
        }
        this.updateDateText(endSeconds * 1000L);
        final int rangeStart = startSeconds;
        final int rangeEnd = endSeconds;
        this.idleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Device types above 2 filter the map by the selected event type;
                            // others always ask with type 0.
                            if (LiveViewCSeeIPCActivity.this.deviceInfo2.getDeviceType() > 2) {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(
                                        LiveViewCSeeIPCActivity.this.deviceInfo2.uid, rangeStart, rangeEnd,
                                        LiveViewCSeeIPCActivity.this.eventType);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(
                                        LiveViewCSeeIPCActivity.this.deviceInfo2.uid, rangeStart, rangeEnd, (byte) 0);
                            }
                            if (LiveViewCSeeIPCActivity.this.deviceInfo2.soundEnabled) {
                                LiveViewCSeeIPCActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (LiveViewCSeeIPCActivity.this.isResumed2) {
                                            LiveViewCSeeIPCActivity.this.startAudio();
                                            if (DeviceFeatureFlags.isModel40()) {
                                                ListItem listItem;
                                                if (LiveViewCSeeIPCActivity.this.fileMode) {
                                                    // The sound entry sits at index 2 in file mode and
                                                    // at index 0 otherwise.
                                                    listItem = menuItems.get(2);
                                                } else {
                                                    listItem = menuItems.get(0);
                                                }
                                                if (listItem.flagE) {
                                                    listItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
                                                    listItem.flagC = true;
                                                    functionAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                            // Ignored.
                        }

                    }
                }).start();
            }
        }, 500L);
    }

    private MyHorizontalScrollView timelineScrollView;
    private TextView timeText;
    private TextView monthText;
    private TextView dayText;
    private ImageView mSoundButton;
    private byte eventType;
    protected int alarmCount;
    private boolean isLandscape;
    private RelativeLayout rootLayout;
    int channelIndex;
    private boolean fileMode;
    private boolean isRunning;
    private int streamType;
    private int timelineIndex;
    public int currentChannel;
    public List itemList;
    int frameCount;
    boolean pendingFlag;
    Runnable pendingTask;
    private ProgressOverlay progressView;
    private boolean manualPause;
    private boolean autoScrollEnabled;
    private boolean isDragging;
    private int requestSerial;
    private String firmwareVersion;

    @Override
    public void seekPlayback(int seconds) {
        final int capturedSeconds = seconds;

        // Ignore values that are not valid epoch seconds.
        if (capturedSeconds < 1000000000) {
            return;
        } else {
            this.isLiveMode = false;
            this.frameCount2 = 0;
            this.startAudio();
            // The device buffer is cleared before seeking so frames from the old position are not
            // shown after the jump.
            CPPPPIPCChannelManagement.getInstance().cameraClearBuf(this.deviceUid);

            // requestSerial is incremented on every seek so each request to the device carries a
            // distinct serial.
            CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(this.deviceUid, capturedSeconds, 0L, this.requestSerial++, this.eventType);
            if (this.audioBuffer != null) {
                this.audioBuffer.clear();
            }

            if (this.talkOn) {
                this.stopTalk();
            }

            // The timeline is scrolled after a short delay and only when it is not busy; the count
            // callback is registered here so flow control starts with playback, and
            // restartLiveStream clears it again.
            this.idleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LiveViewCSeeIPCActivity.this.timelineScrollView != null && !LiveViewCSeeIPCActivity.this.timelineScrollView.isBusy) {
                        // Offset is seconds since the start of the shown day; for example a start
                        // of 1,700,000,000 and a seek to 1,700,003,600 scrolls to 3600, one hour
                        // in.
                        int offset = capturedSeconds - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                        CPPPPIPCChannelManagement.getInstance()
                                .setgetCountBack((getCountBack) (new WeakReference<>(LiveViewCSeeIPCActivity.this)).get());
                        LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToOffset(offset);
                        if (LiveViewCSeeIPCActivity.this.timeText != null) {
                            LiveViewCSeeIPCActivity.this.timeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(capturedSeconds));
                        }
                    } else {
                        AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
                    }

                }
            }, 100);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveViewCSeeIPCActivity.this.timeText != null) {
                        LiveViewCSeeIPCActivity.this.timeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(capturedSeconds));
                        LiveViewCSeeIPCActivity.this.timeText.setVisibility(View.VISIBLE);
                    }

                    if (LiveViewCSeeIPCActivity.this.progressView != null) {
                        LiveViewCSeeIPCActivity.this.progressView.show();
                    }

                    LiveViewCSeeIPCActivity.this.isDragging = false;
                    LiveViewCSeeIPCActivity.this.autoScrollEnabled = false;
                }
            });
            this.isPlaying = false;
        }
    }

    /**
     * Loads device state off the UI thread, then posts message 1238 so the UI can apply the
     * result.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            LiveViewCSeeIPCActivity.this.loadDeviceState();
            LiveViewCSeeIPCActivity.this.extraData = ConvertUtil.toBytes(LiveViewCSeeIPCActivity.this.deviceInfo2.getExtraData());
            LiveViewCSeeIPCActivity.this.mainHandler.sendEmptyMessage(1238);
        }
    }

    class PlayStatusTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {

            // Advances the music progress once per tick while playing; once progress reaches the
            // duration the device is asked for the real status, at most 20 times in a row, and the
            // counter resets when progress moves again.
            if (activity.playState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getProgress() < activity.musicInfo.getDuration()) {
                    activity.musicInfo.setProgress(activity.musicInfo.getProgress() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.musicPollCount > 0) {
                        activity.musicPollCount = 0;
                    }
                } else if (!(activity.musicPollCount >= 20)) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.musicPollCount++;
                }
            }
        }
    }

    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareByTime((RecordItem) first, (RecordItem) second);
        }

        // Newest first; null items sort after non-null ones.
        public int compareByTime(RecordItem first, RecordItem second) {
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            if (second.time - first.time < 0L) {
                return -1;
            }
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Busy-loops until deviceMode becomes true; after 60 seconds without activity it sends message
     * 123 once and sets deviceMode, which ends the loop.
     */
    class IdleTimeoutThread extends Thread {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            do {
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.idleNotified) {
                        Message message = new Message();
                        message.what = 123;
                        activity.idleHandler.sendMessage(message);
                        activity.idleNotified = false;
                        activity.deviceMode = true;
                    }

                    // The activity time is reset so the 60-second check restarts from now.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.deviceMode);

        }
    }

    private void pauseRecordPlayback() {
        CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(this.deviceUid, this.eventType);
    }

    private void resumeRecordPlayback() {
        CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(this.deviceUid, this.eventType);
    }

    // Pauses playback when the reported count stays high and resumes it once it drops again.
    @Override
    public void countback(int count) {
        // The count is polled while timeline playback runs; above 300 for more than ten rising
        // reports playback is paused, and below 150 for more than ten falling reports it is
        // resumed, so short spikes never toggle it. A manual pause by the user is never
        // overridden.
        if (count > 300) {
            // Only reports higher than the last recorded peak count toward a pause; lastCountBack
            // is moved only when the threshold trips, so the band between 150 and 300 leaves the
            // state unchanged.
            if (count > this.lastCountBack) {
                this.countBackCount++;
                if (this.countBackCount > 10) {
                    this.lastCountBack = count;
                    this.countBackCount = 0;
                    if (!this.manualPause) {
                        this.pauseRecordPlayback();
                    }
                }
            }
        } else if (count < 150 && count < this.lastCountBack) {
            this.countBackCount++;
            if (this.countBackCount > 10) {
                this.lastCountBack = count;
                this.countBackCount = 0;
                if (!this.manualPause) {
                    this.resumeRecordPlayback();
                }
            }
        }
    }

    /**
     * The queue and sender are set up under the activity lock so audio callbacks do not see a
     * half-built talk session.
     */
    protected void startTalk() {
        AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
        synchronized (this) {
            this.audioBuffer = AudioFrameQueue.getInstance();
            this.audioSender = VoiceTalkController.create(this.audioBuffer, this, this);
            this.prepareTalkSession();
            // Queued audio is dropped before the sender starts so stale frames are not played into
            // the talk session.
            this.audioBuffer.clear();
            this.audioSender.start(this.deviceInfo2.getAudioCodec());
            this.limitMediaVolume();
            CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(this.deviceUid);
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveViewCSeeIPCActivity.this.fileMode && DeviceFeatureFlags.isModel40() && !LiveViewCSeeIPCActivity.this.isLandscape) {
                    menuItems.get(2).setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
                    functionAdapter.notifyDataSetChanged();
                }

                LiveViewCSeeIPCActivity.this.isTalking = true;
                // Other models, or any device in landscape, pick the sound icon from
                // canShowLivePhoto; the remaining cases depend on the door lock setting.
                if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") || LiveViewCSeeIPCActivity.this.isLandscape) {
                    if (LiveViewCSeeIPCActivity.this.canShowLivePhoto()) {
                        LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_mute_on);
                    } else {
                        LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.selector_live_sound_img);
                    }
                } else if (LiveViewCSeeIPCActivity.this.isDoorLockEnabled()) {
                    LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_mute_on);
                } else {
                    LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.pic_live_voice_on);
                }
                LiveViewCSeeIPCActivity.this.isTalking = true;

            }
        });
    }

    @Override
    public void clearAudioBuffer() {
        AppLog.logDebugDirectAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
        if (this.audioBuffer != null) {
            this.audioBuffer.clear();
        }
    }

    @Override
    public void onTimestamp(long timestamp) {
        CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(this.deviceUid);
        if (session != null) {
            session.setTimeTick(timestamp);
        }
    }

    @Override
    public void showPlayTime(int seconds) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("TimeLinePlayRockTimecallback  -->" + DateTimeUtil.formatTime(seconds) + ", mTimeHHMMSS = " + seconds);
                LiveViewCSeeIPCActivity.this.timeText.setText("" + DateTimeUtil.formatTime(seconds));
            }
        });
    }

    private final int ipModeIp;
    private final int ipModeSubnet;
    private final int ipModeGateway;
    private final int ipModeDns;

    private void updateNetworkInfo() {

        if (this.progressView != null) {
            this.progressView.show();
        }

        // The flag is inverted: a true autoNetGetting sends enabled false, which turns automatic
        // network settings off.
        int enabled = this.autoNetGetting ? 0 : 1;
        CameraSettings s = new CameraSettings(this.deviceInfo2.getListener());
        s.enabled = 1 == enabled;
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(this.deviceInfo2.uid, s);
    }

    private void updateAutoNetSwitch(boolean isOpen) {
        if (this.isLandscape) {
            return;
        }

        if (this.autoGetNetIcon != null) {
            if (isOpen) {
                this.autoGetNetIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
            } else {
                this.autoGetNetIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * modeType selects the title: 0 IP address, 1 subnet mask, 2 gateway, 3 DNS; any other value
     * leaves the title unset.
     */
    private void showIpDialog(int modeType) {
        this.ipDialog = new AlertDialog.Builder(this).create();
        View view = this.ipDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ip_change, (ViewGroup) null);
        this.ipDialog.setView(view);
        TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
        final IPInputView ipInput = (IPInputView) view.findViewById(com.velbevo.ysee.R.id.input_net_et);
        final TextView cancelView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        final TextView okView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok);
        switch (modeType) {
            case 0:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.IPDiZhi) + ")");
                break;
            case 1:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.ZiWangYanMa) + ")");
                break;
            case 2:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.WangGuan) + ")");
                break;
            case 3:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.DNS) + ")");
        }

        ipInput.setAddress(this.deviceInfo2.getListener(), modeType);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                int[] values = ipInput.getAddress(LiveViewCSeeIPCActivity.this);
                // A null result means the input did not give an address, so the dialog stays open.
                if (values == null) {
                    return;
                }

                LiveViewCSeeIPCActivity.this.saveNetworkSetting(modeType, ipInput.getAddress(LiveViewCSeeIPCActivity.this));
                LiveViewCSeeIPCActivity.this.ipDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                LiveViewCSeeIPCActivity.this.ipDialog.dismiss();
            }
        });
        // Dialogs are shown only while the activity is resumed, since showing a window on a paused
        // activity can fail.
        if (this.isResumed2) {
            this.ipDialog.show();
        }
    }


    /**
     * settingIndex uses the same 0 to 3 values as showIpDialog, and values must hold at least four
     * entries or indexing throws.
     */
    private void saveNetworkSetting(int settingIndex, int[] values) {
        progressView.show();
        CameraSettings cameraSettings = new CameraSettings(this.deviceInfo2.getListener());
        switch (settingIndex) {
            case 0:
                cameraSettings.contrast = values[0];
                cameraSettings.saturation = values[1];
                cameraSettings.hue = values[2];
                cameraSettings.sharpness = values[3];
                break;
            case 1:
                cameraSettings.gain = values[0];
                cameraSettings.exposure = values[1];
                cameraSettings.frameRate = values[2];
                cameraSettings.bitrate = values[3];
                break;
            case 2:
                cameraSettings.quality = values[0];
                cameraSettings.gop = values[1];
                cameraSettings.mode = values[2];
                cameraSettings.rotation = values[3];
                break;
            case 3:
                cameraSettings.timeout = values[0];
                cameraSettings.retries = values[1];
                cameraSettings.port = values[2];
                cameraSettings.wait = values[3];
                break;
        }
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(this.deviceInfo2.uid, cameraSettings);
    }

    private void showUpgradeResult(boolean success) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        isRunning = false;
        String title = getString(com.velbevo.ysee.R.string.ShengJiChengGong);
        String message = getString(com.velbevo.ysee.R.string.SheBei) + " " + deviceInfo2.name
                + getString(com.velbevo.ysee.R.string.ShengJiChengGongXinBanBNRW) + firmwareVersion;
        // An empty version string gets the success text appended so the message does not end on a
        // blank version.
        if (firmwareVersion.isEmpty()) {
            message = getString(com.velbevo.ysee.R.string.SheBei) + " " + deviceInfo2.name
                    + getString(com.velbevo.ysee.R.string.ShengJiChengGongXinBanBNRW) + firmwareVersion
                    + getString(com.velbevo.ysee.R.string.ShengJiChengGong);
        }
        AlertDialog dialog = new AlertDialog.Builder(this, com.velbevo.ysee.R.style.Theme_Transparent).create();
        View layout = dialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.dialog_addscenario_commit_, (ViewGroup) null);
        dialog.setView(layout);
        TextView titleTextView = (TextView) layout.findViewById(com.velbevo.ysee.R.id.sys_title_tv);
        TextView messageTextView = (TextView) layout.findViewById(com.velbevo.ysee.R.id.sys_show_tv);
        if (!success) {
            title = getString(com.velbevo.ysee.R.string.ShengJiShiBai);
            titleTextView.setTextColor(this.getResources().getColor(com.velbevo.ysee.R.color.red));
            message = getString(com.velbevo.ysee.R.string.SheBei) + deviceInfo2.name
                    + getString(com.velbevo.ysee.R.string.ShengJiShiBaiQingShaoHZS);
        }

        titleTextView.setText(title);
        messageTextView.setText(message);
        messageTextView.setSingleLine(false);
        messageTextView.setGravity(Gravity.NO_GRAVITY);
        layout.findViewById(com.velbevo.ysee.R.id.separator).setVisibility(View.GONE);
        ((TextView) layout.findViewById(com.velbevo.ysee.R.id.name_change_cancel)).setVisibility(View.GONE);

        TextView okButton = (TextView) layout.findViewById(com.velbevo.ysee.R.id.name_change_ok);
        okButton.setText(getString(com.velbevo.ysee.R.string.QueDing));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                LiveViewCSeeIPCActivity.this.isUpgradeDialogShowing = false;
                dialog.dismiss();
            }
        });

        if (isResumed2) {
            dialog.show();
        }

    }


    /**
     * Progress is reset to zero every call, but a dialog already on screen is reused rather than
     * duplicated.
     */
    private void showUpgradeProgress() {
        this.upgradeProgress = 0.0F;
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            return;
        }

        this.updateDialog = new AlertDialog.Builder(this, com.velbevo.ysee.R.style.Theme_Transparent).create();
        View view = this.updateDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.dialog_progress_value, (ViewGroup) null);
        this.updateDialog.setView(view);
        this.updateProgressBar = (ProgressBar) view.findViewById(com.velbevo.ysee.R.id.configure_pb);
        this.updatePercentText = (TextView) view.findViewById(com.velbevo.ysee.R.id.configure_tv);
        // The bar maximum is 125, so the bar fills at 125 units, not 100.
        this.updateProgressBar.setMax(125);
        this.updatePercentText.setText("0%");
        this.updateDialog.setCanceledOnTouchOutside(false);
        this.updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LiveViewCSeeIPCActivity.this.isUpgradeDialogShowing = false;
            }
        });

        if (this.isResumed2) {
            this.updateDialog.show();

        }
        // Message 104 is posted after 2 seconds to drive progress updates.
        this.alarmHandler.sendEmptyMessageDelayed(104, 2000L);
    }

    @SuppressLint("HandlerLeak")
    private Handler alarmHandler;
    private AudioFrameQueue audioBuffer;
    int pageIndex;
    int lastCountBack;
    int countBackCount;
    private AlertDialog ipDialog;
    int mode;
    RelativeLayout contentLayout;
    PTZCtlView ptzView;
    int selectedDay;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    long lastClickTime;
    private ImageView autoGetNetIcon;
    boolean activeFlag;
    int selectedIndex;
    boolean hasPendingSnapshot;
    Mp4Recorder recorder;
    ItemAdapter itemAdapter;
}
