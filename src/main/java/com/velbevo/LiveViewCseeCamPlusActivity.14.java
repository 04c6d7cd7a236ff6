package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FirmwareUpdateInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SettingItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.ConvertUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ResUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.listener.IndexListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener, IndexListener {
    int viewIndex;
    FrameLayout videoFrame;
    Dialog settingDialog;
    PresetDialog presetDialog;
    PTZCtlView ptzCtlView;
    private ImageView videoImage;
    private ImageView talkVolumeImage;
    private CameraSession camera;
    private boolean isH265Stream;
    ImageView talkLevelImage;
    private LinearLayout paramLoadingLayout;
    private ImageView cameraIcon;
    private ImageView videoIcon;
    private ProgressOverlay progressOverlay;
    private String deviceUid;
    private LinearLayout capabilityLayout;
    private RelativeLayout firstOptionLayout;
    private RelativeLayout firstFeatureLayout;
    private RelativeLayout secondFeatureLayout;
    private RelativeLayout firstFeatureExtraLayout;
    private RelativeLayout secondOptionLayout;
    private byte[] advanceInfoData;
    Object lock = new Object();
    private boolean talkStarted;
    private boolean isLandscape;
    AudioFrameQueue audioFrameQueue;
    boolean initialized;
    public List itemList;
    int selectedIndex;
    public int pageIndex;
    boolean listening;
    private int streamType;
    private boolean isSettingPreset;
    private boolean switchOn;
    private boolean pendingParamRefresh;
    private Handler mainHandler;
    private Handler controlHandler;
    private boolean switchApplied;
    int retryCount;
    private Handler uiHandler;
    private DeviceInfo deviceInfo2;
    private boolean isSdCardReady;
    private boolean isTalking;
    SnapshotRecorder.FrameListener snapshotListener;
    boolean talkBlocked;
    VideoDecoder vrController;
    Mp4Recorder recordManager;
    boolean deviceBusy;
    Boolean saveToSdCard;
    private boolean presetSaved;
    private List<SettingItem> settingItems;
    private boolean manualUpdateCheck;
    private boolean isLiving;

    class DeviceDataThread extends Thread {
        @Override
        public void run() {
            // The conversion runs on this worker thread, and the main handler is told with message
            // 1238 once convertedDeviceData is set.
            LiveViewCseeCamPlusActivity.this.convertedDeviceData = ConvertUtil.convert(LiveViewCseeCamPlusActivity.this.deviceInfo2.getDeviceData());
            LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessage(1238);
        }
    }

    // Advances the music progress each tick, or polls the device for its play status.
    class MusicProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // This only works in play mode 0 with a current track. Each tick adds one second of
            // played time until it reaches the total time.
            if (activity.musicPlayMode == 0 && activity.currentMusic != null) {
                if (activity.currentMusic.getPlayedTime() < activity.currentMusic.getTotalTime()) {
                    activity.currentMusic.setPlayedTime(activity.currentMusic.getPlayedTime() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Once progress moves again, the count of status queries goes back to zero, so
                    // a later stall gets a fresh set of 20 queries.
                    if (activity.musicStatusQueries > 0) {
                        activity.musicStatusQueries = 0;
                    }
                } else if (activity.musicStatusQueries < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.musicStatusQueries++;
                }
            }
        }
    }

    // Orders items newest first; null items go last.
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((RecordItem) o1, (RecordItem) o2);
        }

        public int compareItems(RecordItem first, RecordItem second) {
            // A null second item returns -1, so when both are null the first one is still placed
            // first.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // A larger time sorts first. For example, first.time 100 and second.time 200 gives 200
            // - 100 > 0, so it returns 1 and the second item goes ahead.
            if (second.time - first.time < 0L) {
                return -1;
            }
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public void onAudioCaptured(byte[] data, int length, int audioType, int level, int extra) {
        // Captured audio is sent only while talking, and frames with a length of 0 or less are
        // dropped.
        if (isTalking && length > 0) {
            // In half-duplex mode, captured audio is dropped while talk is blocked, so it is never
            // sent to the device.
            if (DeviceFeatureFlags.isHalfDuplexTalk() && talkBlocked) {
                return;
            }
            CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, data, length, audioType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentLevel = level;
                    // The level maps to a step from 1 to 6. A level of 50 or less gives 1, 55
                    // gives 2, 75 gives 4 and 95 gives 6. The highest threshold that is passed
                    // wins.
                    int step = 1;
                    if (level > 50) {
                        step = 2;
                    }
                    if (level > 60) {
                        step = 3;
                    }
                    if (level > 70) {
                        step = 4;
                    }
                    if (level > 80) {
                        step = 5;
                    }
                    if (level > 90) {
                        step = 6;
                    }
                    // The landscape and portrait volume images use different resource bases (120
                    // and 110) with the same step.
                    if (LiveViewCseeCamPlusActivity.this.isLandscape) {
                        if (LiveViewCseeCamPlusActivity.this.talkVolumeImage != null) {
                            LiveViewCseeCamPlusActivity.this.talkVolumeImage.setBackgroundResource(ResUtil.getResId(step + 120));
                        }
                    } else if (LiveViewCseeCamPlusActivity.this.talkVolumeImage != null) {
                        LiveViewCseeCamPlusActivity.this.talkVolumeImage.setBackgroundResource(ResUtil.getResId(step + 110));
                    }
                    if (LiveViewCseeCamPlusActivity.this.talkLevelImage != null) {
                        ImageView levelImage = LiveViewCseeCamPlusActivity.this.talkLevelImage;
                        // The level image uses a base of 100 with the same step.
                        step += 100;
                        levelImage.setImageResource(ResUtil.getResId(step));
                    }
                }
            });
        }
    }

    /**
     * Stopping and telling the user where the file went happens only if a recording is running.
     * Any exception is logged and swallowed.
     */
    private void saveStoppedRecording() {
        try {
            if (recordManager.isRecording()) {
                stopRecording(streamType, true);
                // The toast names the place the file was saved, which depends on saveToSdCard.
                // This mirrors the choice of path in startRecording.
                if (saveToSdCard) {
                    showShortToast(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC);
                } else {
                    showShortToast(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same control starts or stops recording, and the icons are updated to match. In portrait
     * both the camera icon and the video icon change; in landscape only the video image changes.
     */
    private void toggleRecording() {
        try {
            if (!recordManager.isRecording()) {
                startRecording(streamType, true);
                ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(0);
                if (!isLandscape) {
                    if (cameraIcon != null) {
                        cameraIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.pic_live_camera_press);
                    }
                    if (videoIcon != null) {
                        videoIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                    }
                } else if (videoImage != null) {
                    videoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                }
            } else {
                stopRecording(streamType, true);
                if (saveToSdCard) {
                    showShortToast(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC);
                } else {
                    showShortToast(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC);
                }
                ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(8);
                if (!isLandscape) {
                    if (cameraIcon != null) {
                        cameraIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.pic_live_camera);
                    }
                    if (videoIcon != null) {
                        videoIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                    }
                } else if (videoImage != null) {
                    videoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name has a resolution of one second, so two recordings started in the same second of the
     * same folder get the same name.
     */
    private String buildRecordFileName() {
        Date curDate = new Date();
        String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(curDate);
        AppLog.logDebug("tag", "record strDate:" + strDate);
        return strDate;
    }

    /**
     * The file goes to a folder per device under cameraPath, or straight into cameraPath when
     * saveToSdCard is set. The folder is created if it is missing.
     */
    public void startRecording(int quality, boolean userAction) {
        String filePath = UbiaApplication.cameraPath + deviceUid + "/";
        if (saveToSdCard) {
            filePath = UbiaApplication.cameraPath;
        }
        // Nothing starts if there is no recorder or one is already recording. deviceBusy is still
        // cleared at the end either way.
        if (recordManager != null && !recordManager.isRecording()) {
            File mediaFile = new File(filePath);
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
            AppLog.d("Thread", "=== recodeHelper StartRecode;===");
            if (!recordManager.isRecording()) {
                if (!isSdCardReady) {
                    startSpeaking();
                }
                String fileName = buildRecordFileName();
                VideoInfo mvideoinfo = new VideoInfo();
                if (isLiving) {
                    // A streamMode from 1 to 30 is taken as the frame rate. Anything else is
                    // replaced by a default: 12 for stream type 2 when live, or for video type 1
                    // otherwise, and 15 in all other cases. The default is written back to
                    // deviceInfo2, so later recordings reuse it.
                    if (deviceInfo2.streamMode > 0 && deviceInfo2.streamMode <= 30) {
                        mvideoinfo.fps = deviceInfo2.streamMode;
                    } else {
                        if (streamType == 2) {
                            deviceInfo2.streamMode = 12;
                        } else {
                            deviceInfo2.streamMode = 15;
                        }
                        mvideoinfo.fps = deviceInfo2.streamMode;
                    }
                } else if (deviceInfo2.streamMode > 0 && deviceInfo2.streamMode <= 30) {
                    mvideoinfo.fps = deviceInfo2.streamMode;
                } else {
                    if (deviceInfo2.getVideoType() == 1) {
                        deviceInfo2.streamMode = 12;
                    } else {
                        deviceInfo2.streamMode = 15;
                    }
                    mvideoinfo.fps = deviceInfo2.streamMode;
                }
                mvideoinfo.isH265 = isH265Stream ? 1 : 0;
                // Quality 1 gives 640x360. Quality 0 gives 1280x720, or 1920x1080 for video type
                // 1. Quality 2 gives 1920x1080. Any other value leaves the size that VideoInfo
                // starts with.
                if (quality == 1) {
                    mvideoinfo.videoWidth = 640;
                    mvideoinfo.videoHeight = 360;
                } else if (quality == 0) {
                    mvideoinfo.videoWidth = 1280;
                    mvideoinfo.videoHeight = 720;
                    if (deviceInfo2.getVideoType() == 1) {
                        mvideoinfo.videoWidth = 1920;
                        mvideoinfo.videoHeight = 1080;
                    }
                } else if (quality == 2) {
                    mvideoinfo.videoWidth = 1920;
                    mvideoinfo.videoHeight = 1080;
                }
                // The recorder is registered with the channel manager for this device before it
                // starts, so frames for this uid can reach it.
                CPPPPIPCChannelManagement.getInstance().setRecodeHelper(deviceUid, recordManager);
                deviceBusy = false;
                deviceInfo2.isOnlineCheck = false;
                recordManager.start(mediaFile.getAbsolutePath() + "/" + fileName + ".mp4", mvideoinfo, vrController);
                AppLog.e("Thread",
                        isLiving + ":isLiving === recodeHelper  mvideoinfo.fps:" + mvideoinfo.fps + "  streamType:" + streamType
                        + "   mDevice.bFramesradio:" + deviceInfo2.streamMode);
            }
        }
        deviceBusy = false;
    }

    /**
     * The context is set on the recorder before stop() is called on it, and speaking is stopped
     * afterwards.
     */
    public void stopRecording(int quality, boolean userAction) {
        deviceBusy = false;
        recordManager.setContext(this);
        recordManager.stop();
        stopSpeaking();
    }

    @Override
    public void onPlaybackData(String uid, byte[] data, int len) {
        // Playback data is handled only while this activity is on top and the uid matches this
        // device. Empty data is dropped.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid != null && uid.equals(deviceUid)) {
            if (data.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                Message message = new Message();
                message.what = 833;
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            return;
        }
    }

    @Override
    public void onTimedData(String uid, byte[] data, int dataSize, long unixtime, int recordType, int totalFileItem, int fileBlock, int nSeek) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("datein_sec", (int) unixtime);
        bundle.putInt("event", recordType);
        bundle.putInt("filesize", totalFileItem);
        bundle.putInt("length", fileBlock);
        bundle.putInt("count", dataSize);
        bundle.putInt("end", nSeek);
        Message message = new Message();
        message.what = 793;
        message.setData(bundle);
        mainHandler.sendMessage(message);
    }

    @Override
    public void onQuality(String uid, int paramType, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", paramType);
        bundle.putInt("result", result);
        Message message = new Message();
        message.what = 797;
        message.setData(bundle);
        mainHandler.sendMessage(message);
    }

    // Each frame info from this device pushes the stream timeout message back by 3 s.
    @Override
    public void onFrameInfo(String uid, byte[] data, int length, int width, int height, int frameRate, int codec,
            int frameType, int timestamp, int flags) {
        // Message 1002 fires only if no frame info comes for 3 s. The match on the uid ignores
        // case.
        if (uid.equalsIgnoreCase(deviceUid)) {
            mainHandler.removeMessages(1002);
            mainHandler.sendEmptyMessageDelayed(1002, 3000L);
        }
    }

    @Override
    public void onPresetResult(String presetName, int presetIndex, boolean saved) {
        // Results that arrive while no preset is being set are ignored. Only a saved result clears
        // isSettingPreset; a failure keeps it set and sends message 2 with the name and index.
        if (!isSettingPreset) {
            return;
        }
        if (saved) {
            presetSaved = true;
            controlHandler.sendEmptyMessage(997);
            isSettingPreset = false;
        } else {
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("presetName", presetName);
            bundle.putInt("presetIndex", presetIndex);
            message.setData(bundle);
            controlHandler.sendMessage(message);
        }
    }

    @Override
    public void onPresetDialogConfirm(boolean success) {
        if (success) {
            if (presetDialog != null) {
                presetDialog.reset();
                presetDialog.dismiss();
            }
            controlHandler.sendEmptyMessageDelayed(999, 300L);
        } else {
            controlHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onPresetDialogDelete(boolean success) {
        if (success) {
            if (presetDialog != null) {
                presetDialog.dismiss();
            }
            // Deletion uses the same timing: 998 after 300 ms on success, and 1000 after 100 ms on
            // failure.
            controlHandler.sendEmptyMessageDelayed(998, 300L);
        } else {
            controlHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onDeviceParams(String uid, String name, String version, int value1, int deviceMode, int value3,
            int value4, int value5, int secondOptionState, int value7, int value8, int value9, int value10,
            int value11, int firstOptionState, int value13, int value14, int value15, int value16, int modeValue,
            int value18, int value19, int switchState, int value21, int value22, int value23, int value24,
            int value25, int featureBits, int value27) {
        // switchApplied is kept only while the switch stays on. Any state other than 1 clears both
        // flags.
        switchOn = switchState == 1;
        switchApplied = switchState == 1 ? switchApplied : false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.refreshOptionalView();
                // For IPC type 1 in channel mode 0, the capability layout is hidden when bit 2 of
                // featureBits is clear.
                if (LiveViewCseeCamPlusActivity.this.camera != null && LiveViewCseeCamPlusActivity.this.camera.mBIpcType == 1
                        && LiveViewCseeCamPlusActivity.this.deviceInfo2.getChannelMode() == 0 && (featureBits >> 2 & 1) == 0) {
                    LiveViewCseeCamPlusActivity.this.capabilityLayout.setVisibility(8);
                }
                if (LiveViewCseeCamPlusActivity.this.camera != null && LiveViewCseeCamPlusActivity.this.camera.mBIpcType == 1) {
                    // Bit 1 controls the second feature layout. Bit 0 controls the first feature
                    // layout and its extra layout together.
                    if ((featureBits >> 1 & 1) == 1) {
                        LiveViewCseeCamPlusActivity.this.secondFeatureLayout.setVisibility(0);
                    } else {
                        LiveViewCseeCamPlusActivity.this.secondFeatureLayout.setVisibility(8);
                    }
                    if ((featureBits & 1) == 1) {
                        LiveViewCseeCamPlusActivity.this.firstFeatureLayout.setVisibility(0);
                        LiveViewCseeCamPlusActivity.this.firstFeatureExtraLayout.setVisibility(0);
                    } else {
                        LiveViewCseeCamPlusActivity.this.firstFeatureLayout.setVisibility(8);
                        LiveViewCseeCamPlusActivity.this.firstFeatureExtraLayout.setVisibility(8);
                    }
                }
                if (deviceMode != 1) {
                    int mode = modeValue;
                }
                if (LiveViewCseeCamPlusActivity.this.firstOptionLayout != null) {
                    // The two options use opposite senses. A state of 0 shows the first option but
                    // hides the second.
                    if (firstOptionState == 0) {
                        LiveViewCseeCamPlusActivity.this.firstOptionLayout.setVisibility(0);
                    } else {
                        LiveViewCseeCamPlusActivity.this.firstOptionLayout.setVisibility(8);
                    }
                }
                if (LiveViewCseeCamPlusActivity.this.secondOptionLayout != null) {
                    if (secondOptionState == 0) {
                        LiveViewCseeCamPlusActivity.this.secondOptionLayout.setVisibility(8);
                    } else {
                        LiveViewCseeCamPlusActivity.this.secondOptionLayout.setVisibility(0);
                    }
                }
                if (LiveViewCseeCamPlusActivity.this.paramLoadingLayout != null) {
                    LiveViewCseeCamPlusActivity.this.paramLoadingLayout.setVisibility(8);
                }
            }
        });
        // The pending refresh fires once: 995 is sent after 100 ms and the flag is cleared.
        if (pendingParamRefresh) {
            controlHandler.sendEmptyMessageDelayed(995, 100L);
            pendingParamRefresh = false;
        }
    }

    @Override
    public void onPtzEditResult(String uid, byte[] data, int what, int editCmd, int value2, int saveIndex, int endFlag,
            int value5, int value6) {
        // Empty data, a null uid or data for another device is dropped. The "what" given by the
        // caller becomes the message code.
        if (data.length > 0 && uid != null && deviceUid != null && uid.equals(deviceUid)) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("EditCmd", editCmd);
            bundle.putInt("SaveIndex", saveIndex);
            bundle.putInt("EndFlag", endFlag);
            Message message = new Message();
            message.what = what;
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void onSettingDialogConfirm(boolean success) {
        if (success) {
            if (settingDialog != null) {
                settingDialog.dismiss();
            }
            // Confirming settings dismisses the dialog and sends 996 after 100 ms; a failure sends
            // 1000.
            controlHandler.sendEmptyMessageDelayed(996, 100L);
        } else {
            controlHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onSettingItemInfo(String uid, String name, int itemIndex, int firstValue, int secondValue) {
        // Only the first item of type 31 is updated, and it is marked enabled. If there is no such
        // item, nothing changes.
        for (SettingItem item : settingItems) {
            if (item.getType() != 31) {
                continue;
            }
            item.setEnabled(true);
            item.setName(name);
            item.setFirstValue(firstValue);
            item.setSecondValue(secondValue);
            break;
        }
    }

    @Override
    public void onVersionCheck(String uid, FirmwareUpdateInfo updateInfo) {
        // Results are handled only while this activity is on top and the uid matches exactly.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewCseeCamPlusActivity.this.progressOverlay.cancel();
                    if (updateInfo.hasNewVersion()) {
                        AppLog.i("main", "mDeviceInfo   \u6709\u65b0\u7248\u672c:" + updateInfo.getVersion());
                        // Update type 32 shows a dialog in place. Any other type opens the update
                        // screen with this device's uuid and uid.
                        if (updateInfo.getUpdateType() == 32) {
                            LiveViewCseeCamPlusActivity.this.showUpgradeDialog(updateInfo);
                        } else {
                            Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, CheckUpdateFilesActivity.class)
                                    .putExtra("mUpdateType", updateInfo);
                            Bundle bundle = new Bundle();
                            bundle.putString("dev_uuid", LiveViewCseeCamPlusActivity.this.deviceInfo2.uuid);
                            bundle.putString("dev_uid", LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                            intent.putExtras(bundle);
                            LiveViewCseeCamPlusActivity.this.startActivityForResult(intent, 0);
                        }
                    } else if (LiveViewCseeCamPlusActivity.this.manualUpdateCheck) {
                        LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                        LiveViewCseeCamPlusActivity.this.manualUpdateCheck = false;
                        LiveViewCseeCamPlusActivity.this.commonToast(LiveViewCseeCamPlusActivity.this.getHelper()
                                .getString(com.velbevo.ysee.R.string.DangQianYiShiZuiXinBB));
                    }
                }
            });
            return;
        }
    }

    @Override
    public void onAdvanceInfoData(String uid, byte[] data, int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.i("deviceinfo", "bt.length =" + data.length);
                // Data shorter than 60 bytes is logged and ignored, and the earlier
                // advanceInfoData stays in place.
                if (data.length < 60) {
                    AppLog.i("deviceinfo", "bt.length =" + data.length);
                    return;
                }
                LiveViewCseeCamPlusActivity.this.advanceInfoData = data;
            }
        });
    }

    @Override
    public void onSetAdvanceParamResult(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetVideoParamResult(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetAlarmParamResult(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetRecordParamResult(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                // Unlike the other setters, the advance info is fetched again only when the record
                // setting succeeds.
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                    if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                    }
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    // The advance info is only fetched again for parameter types above 255.
    @Override
    public void onSetNetworkParamResult(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null && paramType > 255) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetTimeParamResult(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.progressOverlay.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }
}
