package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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

import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.Callbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.PTZCtlView;
import com.dalravik.stream.VoiceTalkController;
import com.velbevo.ysee.R;
import java.util.Comparator;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity
        implements GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
        getCountBack, Callbacks.DeviceCallback, Callbacks.VideoCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    FrameLayout videoContainer;
    RelativeLayout rootLayout;
    String fileName;
    int selectedIndex;
    protected CameraItem cameraItem;
    PTZCtlView ptzView;
    private LinearLayout bottomLayout;
    private LinearLayout modeLayout;
    private LinearLayout alarmLayout;
    private TextView cruiseTab;
    private ImageView playbackTypeImage;
    private LinearLayout menuLayout;
    private LinearLayout listLayoutOne;
    private ImageView alarmSoundSwitchImage;
    private RelativeLayout bottomPanel;
    private RelativeLayout playbackPanel;
    private LinearLayout cameraListPanel;
    private RelativeLayout alarmSoundSwitchLayout;
    private TextView firmwareText;
    private TextView modelText;
    private TextView kernelVersionText;
    private TextView filesystemVersionText;
    private LinearLayout bottomBar;
    private LinearLayout playbackLayout;
    private LinearLayout liveSettingPanel;
    private LinearLayout presetContainer;
    private RelativeLayout controlPanel;
    private RelativeLayout panelOne;
    private boolean batteryEnabled;
    private RelativeLayout titleBarLayout;
    private LinearLayout fullScreenOverlay;
    private RelativeLayout funcOverlayRoot;
    private LinearLayout helpLayout;
    private RelativeLayout alarmRootLayout;
    private String deviceUid;
    private RelativeLayout loadingLayout;
    private LinearLayout musicLayout;
    private String[] modeNames;
    private TextView cameraNameText;
    private ImageView cameraIcon;
    private LinearLayout infoLayout;
    private TextView ipText;
    private TextView codecText;
    private SeekBar speakSeekBar;
    private SeekBar brightnessSeekBar;
    private TextView adminText;
    private TextView addressText;
    private TextView bitrateText;
    private TextView sdcardFreeSizeText;
    private TextView modeText;
    private RelativeLayout formatSdcardLayout;
    private RelativeLayout globalProtectionLayout;
    private RelativeLayout soundLayout;
    private RelativeLayout irLedLayout;
    private RelativeLayout flipPutModeLayout;
    Resources resources;
    TextView statusText;
    Object lock = new Object();
    private boolean isLandscape;
    int screenWidth;
    int screenHeight;
    boolean isFullScreen;
    private boolean isPaused;
    private boolean hasPtzSupport;
    private int currentPage;
    int channel;
    private DeviceInfo deviceInfo2;
    Bitmap snapshotBitmap;
    boolean isMuted;
    Mp4Recorder recorder;
    private Handler musicHandler;
    private boolean alarmSoundOn;
    int lastPosition;

    /**
     * Background loader: sets up the media decoder, converts the device thumbnail to YUV420 into
     * deviceKey, then posts message 1238 to uiHandler. The message is sent only after both steps
     * finish, so its handler can rely on deviceKey being set.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            LiveViewCSeeIPCActivity.this.initMediaDecoder();
            LiveViewCSeeIPCActivity.this.deviceKey = MediaUtil.bitmapToYuv420(LiveViewCSeeIPCActivity.this.deviceInfo2.getThumbnail());
            LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    private class CalendarAdapter implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            RecordItem rec1 = (RecordItem) o1;
            RecordItem rec2 = (RecordItem) o2;
            return this.compareRecords(rec1, rec2);
        }

        // Newest first; null items sort last
        public int compareRecords(RecordItem p1, RecordItem p2) {
            if (p2 == null) {
                return -1;
            }
            if (p1 == null) {
                return 1;
            } else if (p2.startTime - p1.startTime < 0L) {
                return -1;
            } else {
                return p2.startTime - p1.startTime > 0L ? 1 : 0;
            }
        }
    }

    // Polls until a minute without activity has passed, then posts the idle message
    class IdleTimeoutThread extends Thread {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            do {
                long currentTime = System.currentTimeMillis();
                // The timeout is 60,000 ms measured from lastActivityTime; when it expires,
                // lastActivityTime is reset to now, which starts the next window.
                if (currentTime - activity.lastActivityTime > 60 * 1000L) {
                    // After message 123 is posted, idleStopped is set to true, so the loop ends
                    // after at most one idle message. idleNotified is set back to false, so it
                    // does not block a later run.
                    if (!activity.idleNotified) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.idleHandler.sendMessage(msg);
                        activity.idleNotified = false;
                        activity.idleStopped = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.idleStopped);
        }
    }

    /**
     * Fills the device info panel from deviceInfo2, which must be non-null; cameraNameText,
     * cameraIcon, speakSeekBar, brightnessSeekBar, formatSdcardLayout, globalProtectionLayout,
     * soundLayout, irLedLayout, adminText, flipPutModeLayout and the four version views are used
     * without null checks and must already be bound.
     */
    private void refreshDeviceInfo() {
        cameraNameText.setText(deviceInfo2.name);
        TextView uidText = (TextView) findViewById(R.id.uid_tv);
        if (uidText != null) {
            uidText.setText(deviceUid);
        }

        uidText = (TextView) findViewById(R.id.uid_tv);
        if (uidText != null) {
            uidText.setText(deviceUid);
        }

        if (snapshotBitmap != null) {
            cameraIcon.setImageBitmap(snapshotBitmap);
        } else {
            cameraIcon.setImageBitmap(deviceInfo2.getThumbnail());
        }

        if (deviceInfo2.getListener() != null) {
            infoLayout.setVisibility(View.VISIBLE);
            setFrequencyText(deviceInfo2.getListener().frequency);
            ipText.setText(deviceInfo2.getIpAddressSafe());
            codecText.setText(deviceInfo2.getListener().codec);
            addressText.setText(deviceInfo2.getListener().address);
            bitrateText.setText(deviceInfo2.getListener().bitrate);
        }

        // Sizes appear to be kept in megabytes and shown in gigabytes with one decimal place, for
        // example 30720 total and 15360 free give "15.0G/30.0G".
        if (deviceInfo2.sdcardTotalSize > 0) {
            sdcardFreeSizeText.setText(String.format("%.1f", (float) deviceInfo2.sdcardFreeSize / 1024.0D)
                    + "G/" + String.format("%.1f", deviceInfo2.sdcardTotalSize / 1024.0D) + "G");
        } else if (deviceInfo2.sdcardTotalSize <= 0) {
            // A total of -1 and a total of 0 each select their own message string; any other
            // negative total leaves the text as it was.
            if (deviceInfo2.sdcardTotalSize == -1) {
                sdcardFreeSizeText.setText("" + getString(R.string.SDKaGeShiYuSXJBJRWFJX));
            } else if (deviceInfo2.sdcardTotalSize == 0) {
                sdcardFreeSizeText.setText("" + getString(R.string.WeiJianCeDaoSDK));
            }
        }

        if (deviceInfo2.getPlaybackType() > 2) {
            playbackTypeImage = (ImageView) findViewById(R.id.playback_type_img);
            if (playbackTypeImage != null) {
                playbackTypeImage.setVisibility(View.VISIBLE);
            }
        }

        // The format entry is shown for any non-zero total, including the -1 state.
        if (deviceInfo2.sdcardTotalSize != 0) {
            formatSdcardLayout.setVisibility(View.VISIBLE);
        } else {
            formatSdcardLayout.setVisibility(View.GONE);
        }

        // Mode -1 means unknown, and values past the end of modeNames are skipped so the array
        // index stays in range.
        if (deviceInfo2.modeIndex != -1 && deviceInfo2.modeIndex < modeNames.length) {
            modeText.setText(modeNames[deviceInfo2.modeIndex]);
        }

        if (deviceInfo2.alarmStatus != -1) {
            updateAlarmStatus(deviceInfo2.alarmStatus);
        }

        // Brightness and speaker volume are clamped into 0..255 on the shared deviceInfo2 object
        // itself before use as seek bar progress, so the clamped values persist for later readers.
        if (deviceInfo2.brightness > 0xff) {
            deviceInfo2.brightness = 0xff;
        }
        if (deviceInfo2.brightness < 0) {
            deviceInfo2.brightness = 0;
        }
        if (deviceInfo2.speakerVolume > 0xff) {
            deviceInfo2.speakerVolume = 0xff;
        }
        if (deviceInfo2.speakerVolume < 0) {
            deviceInfo2.speakerVolume = 0;
        }

        speakSeekBar.setProgress(deviceInfo2.speakerVolume);
        brightnessSeekBar.setProgress(deviceInfo2.brightness);

        if (deviceInfo2.getProtectionFlag() == 1) {
            globalProtectionLayout.setVisibility(View.GONE);
        } else {
            globalProtectionLayout.setVisibility(View.VISIBLE);
        }

        if (deviceInfo2.getSoundSupport() == 1) {
            soundLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
        }

        if (deviceInfo2.getSdPlaybackSupport() != 1) {
            deviceInfo2.getCloudPlaybackSupport();
        }

        if (deviceInfo2.getIrLedSupport() == 0) {
            irLedLayout.setVisibility(View.GONE);
        } else {
            irLedLayout.setVisibility(View.VISIBLE);
        }

        // The admin warning is shown in red only when the stored password equals "admin" exactly;
        // the comparison is case sensitive and a null password counts as not matching.
        if ("admin".equals(deviceInfo2.password)) {
            adminText.setVisibility(View.VISIBLE);
            adminText.setTextColor(getResources().getColor(R.color.red));
        } else {
            adminText.setVisibility(View.GONE);
        }

        flipPutModeLayout.setVisibility(View.GONE);

        setLightModeText(deviceInfo2.lightMode);
        setFlashModeText(deviceInfo2.flashMode);
        setMotionLevelText(deviceInfo2.motionLevel);
        setFlipModeText(deviceInfo2.flipMode);
        setSwitchImage(deviceInfo2.switchState == 1);
        setLensModeText(deviceInfo2.getRuntimeState());
        setDstEnabled(deviceInfo2.dstMode == 1);
        setFrequencyText(deviceInfo2.frequency);
        setPushModeText(deviceInfo2.pushMode);
        updateSoundSwitch(deviceInfo2.soundSwitch);

        firmwareText.setText(deviceInfo2.firmwareVersion);
        modelText.setText(deviceInfo2.modelName);
        kernelVersionText.setText(deviceInfo2.kernelVersion);
        filesystemVersionText.setText(deviceInfo2.filesystemVersion);

        if (panelOne != null) {
            // Panel one is shown when the device reports pan/tilt or intercom support, or when the
            // build is a custom model.
            if (deviceInfo2.getPanTiltSupport() == 1 || deviceInfo2.getIntercomSupport() == 1 || DeviceFeatureFlags.isCustomModel()) {
                if (panelOne != null) {
                    panelOne.setVisibility(View.VISIBLE);
                }
            } else if (panelOne != null) {
                panelOne.setVisibility(View.GONE);
            }
        }

        if (playbackPanel != null) {
            if (deviceInfo2.getSdPlaybackSupport() == 1 || deviceInfo2.getCloudPlaybackSupport() == 1) {
                playbackPanel.setVisibility(View.VISIBLE);
            } else {
                playbackPanel.setVisibility(View.GONE);
            }
        }

        if (bottomPanel != null) {
            if (hasPtzSupport) {
                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
            }
        }

        // The alarm sound views are looked up again on each refresh, and the click listener is
        // attached each time as well.
        alarmSoundSwitchLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
        if (alarmSoundSwitchLayout != null) {
            alarmSoundSwitchLayout.setOnClickListener(this);
        }
        if (alarmSoundSwitchLayout != null) {
            if (deviceInfo2.getAlarmSoundSupport() == 1) {
                alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
            } else {
                alarmSoundSwitchLayout.setVisibility(View.GONE);
            }
        }

        // The record switch image is refreshed from alarmSoundOn only when its view exists in the
        // current layout.
        alarmSoundSwitchImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
        if (alarmSoundSwitchImage != null) {
            updateRecordSwitch(alarmSoundOn);
        }
    }

    /**
     * Shows one panel group for the given mode and hides the others. In landscape the mode is
     * ignored and only the timeline view is toggled. In portrait the recognised modes are 101 to
     * 108 and -1, and any other value still records currentPage but changes no visibility.
     */
    private void switchPanelMode(int mode) {
        if (isLandscape) {
            if (alarmRootLayout != null
                    && alarmRootLayout.getVisibility() == View.VISIBLE) {
                alarmRootLayout.setVisibility(View.GONE);
            }

            if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
                initPlaybackViews();
            } else {
                findViewById(R.id.timelineView).setVisibility(View.GONE);
            }
        } else {
            // Same page requested again
            if (!isPaused && mode == currentPage) {
                if (DeviceFeatureFlags.isListLayoutModel()) {
                    // If currentPage is already 107, the recursive call meets this same branch
                    // again and never reaches the return, so recursion only ends when currentPage
                    // differs from 107.
                    switchPanelMode(107);
                } else {
                    if (currentPage == 102) {
                        // Here mode and currentPage are both 102, so the recursive call repeats
                        // this same check and only ends once isPaused or currentPage changes.
                        switchPanelMode(102);
                    }
                }
                return;
            }

            setWifiPanelVisible(false);
            // Pending message 105 is dropped on every page change so a delayed message from the
            // previous page cannot act on the new one.
            musicHandler.removeMessages(105);
            // currentPage is set before the switch, so a repeated request for the same mode is
            // caught by the check above even if the case body throws partway.
            currentPage = mode;

            switch (mode) {
                case 101:
                    initLivePhotoPanel();
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    // Local files are loaded only while the recorder is not recording, and
                    // recorder must be non-null here.
                    if (!recorder.isRecording()) {
                        loadLocalFilesAsync();
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 102:
                    // In case 102 the local variable deviceInfo is assigned but not read.
                    DeviceInfo deviceInfo = deviceInfo2;
                    initPlaybackViews();
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }

                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.VISIBLE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    deviceInfo = deviceInfo2;
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 103:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.VISIBLE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 104:
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.VISIBLE);
                    }
                    if (bottomLayout != null) {
                        // The bottom layout is hidden for pan/tilt devices and shown otherwise.
                        // The cruise check below can hide it again, and that check calls
                        // bottomLayout without a null test.
                        if (hasPtzSupport || deviceInfo2.getPanTiltSupport() == 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (modeLayout != null) {
                        modeLayout.setVisibility(View.GONE);
                    }
                    if (!isLandscape && alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzView != null) {
                        ptzView.setVisibility(View.GONE);
                    }
                    if (alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    // With no pan/tilt support the cruise tab and the bottom layout are hidden
                    // together; bottomLayout must be non-null whenever cruiseTab is.
                    if (!hasPtzSupport && deviceInfo2.getPanTiltSupport() != 1 && cruiseTab != null) {
                        cruiseTab.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    updatePresetView();
                    break;

                case 105:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.VISIBLE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    // Asks the device for its current music play state each time the music page
                    // opens.
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    break;

                case 106:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 107:
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    // Both branches hide the bottom layout, so on page 107 it is always hidden.
                    if (bottomLayout != null) {
                        if (hasPtzSupport || deviceInfo2.getPanTiltSupport() == 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    if (modeLayout != null) {
                        modeLayout.setVisibility(View.GONE);
                    }
                    if (!isLandscape && alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzView != null) {
                        ptzView.setVisibility(View.GONE);
                    }
                    if (alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (!hasPtzSupport && deviceInfo2.getPanTiltSupport() != 1 && cruiseTab != null) {
                        cruiseTab.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    // These lines make the camera list, video and control panel visible again, so
                    // page 107 ends with them shown and the function overlay hidden.
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 108:
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    // Both branches hide the bottom layout, so on page 108 it is always hidden.
                    if (bottomLayout != null) {
                        if (hasPtzSupport || deviceInfo2.getPanTiltSupport() == 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    if (modeLayout != null) {
                        modeLayout.setVisibility(View.GONE);
                    }
                    if (!isLandscape && alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzView != null) {
                        ptzView.setVisibility(View.GONE);
                    }
                    if (alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (!hasPtzSupport && deviceInfo2.getPanTiltSupport() != 1 && cruiseTab != null) {
                        cruiseTab.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    // Page 108 first shows the camera list but hides it again here, and it ends
                    // with the function overlay visible.
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.VISIBLE);
                    }
                    break;

                // Mode -1 is the loading state: the loading layout is shown, and the full screen
                // overlay is shown only when batteryEnabled is set.
                case -1:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.VISIBLE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

}
