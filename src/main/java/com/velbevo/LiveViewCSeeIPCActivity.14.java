package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends com.sylato.base.BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        com.dalravik.stream.AudioPlayer.OnAudioDataListener, com.media.listener.StreamListener,
        com.media.listener.PlaybackListener, IRegisterIOTCListener, getCountBack,
        com.sylato.PresetControl.PresetListener, com.sylato.PresetControl.PresetStateListener, ActionListener,
        com.sylato.util.AudioEncoder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
    com.sylato.widget.LiveIpcAdapter ptzPanel;
    Dialog loadingDialog;
    PresetDialog controlPanel;
    MediaPlayer mediaPlayer;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    PTZCtlView ptzView;
    private ImageView liveVideoImage;
    private CameraSession camera;
    private int lastState;
    private LinearLayout ptzPanel3;
    private ImageView recordIcon2;
    private com.sylato.adapter.CameraListAdapter cameraListAdapter;
    private boolean h265Active;
    private ImageView recordBarIcon;
    private String deviceUid;
    private LinearLayout listLayoutTwo;
    private RelativeLayout globalProtectionLayout;
    private RelativeLayout alarmIconLayout;
    private RelativeLayout clockWatermarkLayout;
    private RelativeLayout alarmBar;
    private RelativeLayout irLedLayout;
    String currentUID;
    RelativeLayout ptzControlLayoutFixed;
    Object lock = new Object();
    private boolean isPlaying2;
    private boolean dstEnabled;
    private boolean isLandscape;
    private com.dalravik.stream.AudioPlayer audioSender;
    public List itemList;
    int frameCount;
    int pageIndex;
    int videoHeight;
    int cameraChannel;
    int mountType;
    int wifiMode;
    int irMode;
    int mode;
    public int channelIndex3;
    public int speakVolume;
    private com.dalravik.stream.AudioFrameQueue audioBuffer;
    private com.sylato.util.AudioEncoder audioEncoder;
    private int streamType;
    private boolean isFirstRun;
    private boolean lowPowerMode;
    private boolean pendingRefresh;
    private Handler uiHandler;
    private Handler delayHandler;
    private byte eventType;
    private boolean lowPowerActive;
    private Handler idleHandler;
    private com.sylato.bean.DeviceInfo dev;
    private boolean soundOn;
    private boolean talkOn;
    PresetListAdapter adapter;
    long lastClickTime;
    boolean talkPaused;
    com.sylato.vr.VrRenderer vrRenderer;
    boolean featureEnabled;
    com.sylato.recorder.Mp4Recorder recorder;
    boolean isActive2;
    Boolean hasUnread;
    private boolean hasError;
    private boolean deviceInfoFetched;
    boolean isRecoding;
    private boolean hasMusicPlaying;
    private boolean alarmSoundOn;

    /**
     * Runs the decoder setup and the thumbnail-to-YUV conversion off the UI thread, then signals
     * uiHandler with message 1238 once deviceKey is ready.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            LiveViewCSeeIPCActivity.this.initMediaDecoder();
            LiveViewCSeeIPCActivity.this.deviceKey = com.sylato.util.MediaUtil
                    .bitmapToYuv420(LiveViewCSeeIPCActivity.this.dev.getThumbnail());
            LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Timer tick for music playback. activity must be set before the task is scheduled.
     */
    class PlayStatusTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // advance the music progress once per tick, or poll the device when it has run out
            if (activity.playState == 0 && activity.musicInfo != null) {
                // While elapsed is below total, one second is added per tick and the poll counter
                // is reset. Once playback has run out, the device is polled at most 20 times in a
                // row, until progress resumes.
                if (activity.musicInfo.getElapsed() < activity.musicInfo.getTotal()) {
                    activity.musicInfo.setElapsed(activity.musicInfo.getElapsed() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.musicPollCount > 0) {
                        activity.musicPollCount = 0;
                    }
                } else if (activity.musicPollCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.musicPollCount++;
                }
            }
        }
    }

    /**
     * Orders recording items newest first, with null items sorted after non-null ones.
     */
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        // newer items first, null items last
        public int compareByTime(RecordItem z1, RecordItem z2) {
            // A null right-hand item is checked first, so when both items are null this returns -1
            // rather than 0.
            if (z2 == null) {
                return -1;
            }
            if (z1 == null) {
                return 1;
            }
            // The sign of z2.time - z1.time decides the order, so a larger (later) time sorts
            // earlier. For example, times 100 and 200 return 1 for (100, 200), placing 200 first.
            if (z2.time - z1.time < 0L) {
                return -1;
            }
            if (z2.time - z1.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public void callBackMessageNotify(String did, final int paramNo, final int value) {
        // The list adapters are refreshed on the UI thread, because this callback can arrive on
        // another thread and views may only be touched from the UI thread.
        if (DeviceFeatureFlags.isModelSetAe()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (DeviceFeatureFlags.isModelSetU() && LiveViewCSeeIPCActivity.this.ptzPanel != null) {
                        LiveViewCSeeIPCActivity.this.ptzPanel.notifyDataSetChanged();
                    }
                    if (DeviceFeatureFlags.isModelSetAe() && LiveViewCSeeIPCActivity.this.cameraListAdapter != null) {
                        LiveViewCSeeIPCActivity.this.cameraListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Notifications are forwarded to idleHandler only when this screen is on top and the uid
        // matches. The message's what field is the paramNo, and the value is passed in the bundle
        // under "param".
        if (com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)) {

            if (did != null && did.equalsIgnoreCase(deviceUid)) {
                AppLog.logVerbose("test", "liveview  callBackMessageNotify  msgType＝" + paramNo + "   param＝" + value + "  did:" + did);

                Bundle bd = new Bundle();
                bd.putInt("param", value);
                Message msg = new Message();
                msg.what = paramNo;
                msg.setData(bd);
                idleHandler.sendMessage(msg);
            }
        } else {
            AppLog.logVerbose("test", "return   liveview  callBackMessageNotify  msgType＝" + paramNo + "   param＝" + value + "  did:" + did);
        }
    }

    @Override
    public void onRawData(byte[] data, int length, int sampleRate, long timestamp) {
        // Audio from the device is ignored unless this screen is on top.
        if (!com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }

        // While recording with sound off, decoded audio is not queued for playback. Audio was
        // started only to feed the recorder.
        if (recorder.isRecording() && !soundOn) {
            return;
        }

        // 將解碼數據添加到聲音解碼PCM佇列
        if (null != audioBuffer && null != audioSender && audioSender.isRunning()) {
            com.dalravik.stream.AudioFrameHeader header = new com.dalravik.stream.AudioFrameHeader();
            com.dalravik.stream.AudioFrame frame = new com.dalravik.stream.AudioFrame();
            // The frame length is carried in the flags field and the sample rate in codeId.
            header.flags = length;
            header.timestamp = timestamp;
            header.codeId = sampleRate;
            header.frameSize = 0xff00ff;
            frame.header = header;
            frame.data = data;
            audioBuffer.enqueue(frame);
        }
    }

    @Override
    public void onDeviceSettings(String did, String cameraName, String ssidName,
                         int resetFlag, int waveFreq, int wifiMode, int irMode, int leftBalance,
                         int rightBalance, int frameRate, int pageIndex, int videoHeight,
                         int cameraChannel, int mountType, int audioCodec, int contrast, int result,
                         int speakerVolume, int channelIndex, int brightness, int hueLevel,
                         int saturation, int sharpness, int denoise, int flipH, int playFlag,
                         int wideDynamic, int backlightComp, int capabilityFlags, byte[] capBits,
                         String wifiPassword, String devicePassword, String firmwareVersion,
                         String hardwareVersion, String resetTime, int versionExtra) {
        // Settings packets are applied only while this screen is on top and the packet's uid
        // matches the bound device. Packets for other devices are dropped.
        if (com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName()) && dev != null && dev.uid.equals(did)) {
            // capBits is indexed up to 107 here and below, so the packet must carry at least 108
            // bytes or an ArrayIndexOutOfBoundsException is thrown.
            dev.updateFromPacket(cameraName, ssidName, resetFlag, wifiMode, irMode,
                leftBalance, rightBalance, frameRate, pageIndex, videoHeight,
                cameraChannel, mountType, audioCodec, contrast, result,
                speakerVolume, channelIndex, brightness, hueLevel, saturation,
                sharpness, denoise, flipH, playFlag, wideDynamic, backlightComp,
                capabilityFlags, capBits, wifiPassword, devicePassword,
                firmwareVersion, hardwareVersion, resetTime, versionExtra,
                capBits[75] >>> 1 & 0x1);
            dev.applyCapability(capabilityFlags, capBits[105]);
            dev.parseFlagsB(capBits[106]);
            dev.parseFlagsC(capBits[107]);
            dev.parseFlagsD(capBits[79]);
            dev.parseFlagsA(capBits[75]);
            // Bit 5 of capBits[106] is the video quality flag. For example, 0x20 gives 1 and 0x1F
            // gives 0. The byte is sign-extended before the shift, but masking with 0x1 keeps only
            // that single bit.
            dev.setVideoQuality(capBits[106] >>> 5 & 0x1);

            // Bit 0 of capBits[75] sets alarmSoundOn, and bit 1 sets dstEnabled further down. For
            // example, 0x03 turns both on and 0x02 turns on only dstEnabled.
            alarmSoundOn = (capBits[75] & 0x1) == 1;
            // Devices below version level 3 always have eventType reset to 0.
            if (dev.getVersionLevel() < 3) {
                eventType = 0;
            }
            com.sylato.database.DeviceDb.getInstance().updateCapability(deviceUid, capabilityFlags, capBits[106]);
            isPlaying2 = playFlag == 1;
            this.frameCount = frameRate;
            this.pageIndex = pageIndex;
            this.videoHeight = videoHeight;
            this.cameraChannel = cameraChannel;
            this.mountType = mountType;
            this.mode = audioCodec;
            this.wifiMode = wifiMode;
            this.irMode = irMode;
            this.dstEnabled = (capBits[75] >>> 1 & 0x1) == 1;
            speakVolume = speakerVolume;
            this.channelIndex3 = channelIndex;
            // The UI refresh is posted before deviceInfoFetched is set, so a handler for this
            // message must not rely on that flag yet.
            idleHandler.sendEmptyMessage(961);
            com.sylato.fragment.DeviceListFragment.getDeviceByUid(did).setAudioCodec(audioCodec);

            if (audioEncoder != null) {
                // Keeps the talk encoder's codec in step with the codec the device just reported.
                audioEncoder.setCodec(dev, audioCodec);
            }

            AppLog.logVerbose("test", "callBackCameraAdvanceInfo audioCodec=" + audioCodec);

            deviceInfoFetched = true;

            // The result message goes out only for the bound device. The uid check above already
            // guarantees this within this branch.
            if (did.equals(deviceUid)) {
                Bundle bd = new Bundle();
                bd.putInt("Result", result);
                Message msg = new Message();
                msg.what = 4692;
                msg.setData(bd);
                idleHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onEncodedData(byte[] enc, int size, int aflag, int mediaType, int index) {
        /**
         * 對講打開，才往監控發語音
         */
        if (talkOn && size > 0) {
            if (DeviceFeatureFlags.isModel40() && talkPaused) {
                return;
            }

            // 发送编码音频
            CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, enc, size, aflag);
        }
    }

    /**
     * Only stops and reports the save location if a recording is actually running. Any exception
     * is printed and swallowed.
     */
    private void onRecordStopped() {
        try {
            if (recorder.isRecording()) {
                stopRecording(streamType, true);

                // The toast text depends on hasUnread, which matches the directory choice made in
                // startRecording.
                if (hasUnread) {
                    ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
                } else {
                    Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动开始/结束录像，并更新录像图标
     */
    private void updateRecordUi() {
        try {
            if (!recorder.isRecording()) {
                startRecording(streamType, true);

                // In portrait mode without the door lock feature, the toast and the extra record
                // icons are shown. Otherwise only the recording label and liveVideoImage are
                // updated.
                if (!isLandscape && !isDoorLockEnabled()) {
                    ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);

                    if (DeviceFeatureFlags.isModel47Alt2()) {
                        Toast.makeText(this, getText(com.velbevo.ysee.R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                    }

                    if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                        if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                            recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong_press);
                        }
                        recordBarIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                    } else {
                        if (recordIcon2 != null) {
                            if (!isLandscape) {
                                recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera_press);
                            } else {
                                recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
                            }
                        }
                    }

                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                        } else {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                        }
                    }
                } else {
                    ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                        } else {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                        }
                    }
                }

            } else {
                stopRecording(streamType, true);

                if (hasUnread) {
                    ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
                } else {
                    Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                }

                ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.GONE);

                if (isLandscape) {
                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                        } else {
                            if (canShowLivePhoto()) {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
                            } else {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                            }
                        }
                    }
                } else {
                    if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                        if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                            recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
                        }
                        recordBarIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                    } else {
                        if (recordIcon2 != null) {
                            if (!isLandscape) {
                                recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera);
                            } else {
                                if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                                    recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
                                } else {
                                    recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.live_video);
                                }
                            }
                        }
                    }

                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                        } else if (liveVideoImage != null) {
                            if (isLandscapeControlAvailable()) {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
                            } else {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动根据时间生成文件名
     *
     * @return
     */
    private String buildRecordFileName() {
        Date date = new Date();
        // The pattern uses underscores instead of colons, so the name stays valid as a file name.
        // The output is always 19 characters long.
        String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(date);
        AppLog.logDebugAt("tag", "record strDate:" + strDate);
        return strDate;
    }

    /**
     * Builds the target directory and video parameters, then starts the recorder. It does nothing
     * when the recorder is missing or already recording.
     */
    public void startRecording(int quality, boolean showInfo) {
        // Recordings go into a per-device subdirectory, except when hasUnread is set, in which
        // case the shared RECORD_DIR root is used.
        String recordPath = UbiaApplication.RECORD_DIR + deviceUid + "/";
        if (hasUnread) {
            recordPath = UbiaApplication.RECORD_DIR;
        }

        if (recorder != null && !recorder.isRecording()) {
            // 如果没有录像目录，需要主动建立
            File file = new File(recordPath);
            // mkdirs creates any missing parent directories too. Its return value is ignored, so a
            // failure only shows up when the recorder opens the file.
            if (!file.exists()) {
                file.mkdirs();
            }

            AppLog.logDebugDirectAt("Thread", "=== recodeHelper StartRecode;===");

            if (!recorder.isRecording()) {
                // Audio is started if sound is off, so that frames reach the recorder;
                // stopRecording always stops it again.
                if (!soundOn) {
                    startAudio();
                }

                String fileName = buildRecordFileName();
                VideoInfo mvideoinfo2 = new VideoInfo();
                // fall back to a default frame rate when the device reports none in 1..30
                if (hasMusicPlaying) {
                    // Only a stream mode between 1 and 30 is trusted as a frame rate. Anything
                    // else is replaced with 12 or 15, and that value is also written back into
                    // dev.streamMode, so later recordings reuse it.
                    if (dev.streamMode > 0 && dev.streamMode <= 30) {
                        mvideoinfo2.fps = dev.streamMode;
                    } else {
                        if (streamType == 2) {
                            dev.streamMode = 12;
                        } else {
                            dev.streamMode = 15;
                        }
                        mvideoinfo2.fps = dev.streamMode;
                    }
                } else if (dev.streamMode > 0 && dev.streamMode <= 30) {
                    mvideoinfo2.fps = dev.streamMode;
                } else {
                    if (dev.getHdType() == 1) {
                        dev.streamMode = 12;
                    } else {
                        dev.streamMode = 15;
                    }
                    mvideoinfo2.fps = dev.streamMode;
                }

                mvideoinfo2.isH265 = h265Active ? 1 : 0;
                // quality 1 gives 640x360, quality 0 gives 1280x720 (or 1920x1080 when getHdType()
                // is 1), and quality 2 gives 1920x1080. Any other value leaves the VideoInfo
                // defaults unchanged.
                if (quality == 1) {
                    mvideoinfo2.videoWidth = 640;
                    mvideoinfo2.videoHeight = 360;
                } else if (quality == 0) {
                    mvideoinfo2.videoWidth = 1280;
                    mvideoinfo2.videoHeight = 720;

                    if (dev.getHdType() == 1) {
                        mvideoinfo2.videoWidth = 1920;
                        mvideoinfo2.videoHeight = 1080;
                    }
                } else if (quality == 2) {
                    mvideoinfo2.videoWidth = 1920;
                    mvideoinfo2.videoHeight = 1080;
                }
                // The recorder is registered with the channel manager before start, so frames
                // arriving right after start have a place to go.
                CPPPPIPCChannelManagement.getInstance().setRecodeHelper(deviceUid, recorder);
                isActive2 = false;
                dev.isOnlineCheck = false;

                // The file name is "<dir>/<yyyy-MM-dd_HH_mm_ss>.mp4". Two starts within the same
                // second produce the same path.
                recorder.start(file.getAbsolutePath() + "/" + fileName + ".mp4", mvideoinfo2, vrRenderer);
                AppLog.logErrorAt("Thread", hasMusicPlaying + ":isLiving === recodeHelper  mvideoinfo.fps:" + mvideoinfo2.fps
                    + "  streamType:" + streamType + "   mDevice.bFramesradio:" + dev.streamMode);
            }
        }
        isActive2 = false;
    }

    /**
     * Stops the recorder and the audio unconditionally, whether or not a recording is running. The
     * quality and isVideoOnly arguments are not read.
     */
    public void stopRecording(int quality, boolean isVideoOnly) {
        isActive2 = false;
        // The context is given to the recorder before stop, because stop runs after this call
        // returns.
        recorder.setContext(this);
        recorder.stop();
        stopAudio();
    }

    @Override
    public void onPlaybackData(String did, byte[] data, int result) {
        if (com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did != null && did.equals(deviceUid)) {
            // Empty playback payloads are not forwarded.
            if (data.length > 0) {
                Bundle bd = new Bundle();
                bd.putByteArray("data", data);
                Message msg = new Message();
                msg.what = 833;
                msg.setData(bd);
                idleHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onTimedData(String did, byte[] data, int count, long dateInSec, int event, int fileSize, int length, int end) {
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);
        // The seconds value is narrowed to int to fit the bundle key. Values above
        // Integer.MAX_VALUE would wrap.
        bd.putInt("datein_sec", (int) dateInSec);
        bd.putInt("event", event);
        bd.putInt("filesize", fileSize);
        bd.putInt("length", length);
        bd.putInt("count", count);
        bd.putInt("end", end);
        Message msg = new Message();
        msg.what = 793;
        msg.setData(bd);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onQuality(String did, int paramType, int result) {
        Bundle bd = new Bundle();
        bd.putInt("paramType", paramType);
        bd.putInt("result", result);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(bd);
        uiHandler.sendMessage(msg);
    }

    /**
     * Preset status is consumed only during the first run. The end flag clears isFirstRun, so
     * every later callback is ignored.
     */
    @Override
    public void onStatusFlag(String presetName, int presetIndex, boolean isEnd) {
        if (!isFirstRun) {
            return;
        }
        if (isEnd) {
            // hasError is set before message 997 is posted, so the handler can read it.
            hasError = true;
            delayHandler.sendEmptyMessage(997);
            isFirstRun = false;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("presetName", presetName);
            bd.putInt("presetIndex", presetIndex);
            msg.setData(bd);
            delayHandler.sendMessage(msg);
        }
    }

    @Override
    public void onRecording(boolean hasResult) {
        // On success, the dialog is closed first and the follow-up message is delayed by 300 ms.
        // On failure, message 1000 is posted after 100 ms.
        if (hasResult) {
            if (controlPanel != null) {
                controlPanel.reset();
                controlPanel.dismiss();
            }

            delayHandler.sendEmptyMessageDelayed(999, 300L);
        } else {
            delayHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onSpeaker(boolean hasResult) {
        if (hasResult) {
            if (controlPanel != null) {
                controlPanel.dismiss();
            }

            delayHandler.sendEmptyMessageDelayed(998, 300L);
        } else {
            delayHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onDeviceStatus(String did, String firmware1Version, String firmware2Version,
                    int hardwareType, final int deviceType, int audioCodec, int videoCodec,
                    int resolution, final int irLedState, int brightness, int contrast,
                    int saturation, int volume, int micGain, final int protectionState,
                    int pirSensitivity, int motionSensitivity, int alarmMode, int batteryLevel,
                    final int chargeState, int wifiSignal, int sleepMode, int powerMode,
                    int wakeupInterval, int lightMode, int sirenState, int timezone,
                    int firmwareFlags, final int featureBits, int reserved) {
        // lowPowerActive can only stay true while the device reports powerMode 1. Any other mode
        // clears it.
        lowPowerMode = powerMode == 1;
        lowPowerActive = powerMode == 1 ? lowPowerActive : false;

        // Views are changed on the UI thread. The final fields that the runnable captures hold
        // this callback's values.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // featureBits: bit 2 list layout, bit 1 clock watermark, bit 0 alarm icons
                if (LiveViewCSeeIPCActivity.this.camera != null && LiveViewCSeeIPCActivity.this.camera.mBIpcType == 1
                        && LiveViewCSeeIPCActivity.this.dev.getDeviceMode() == 0 && (featureBits >> 2 & 1) == 0) {
                    LiveViewCSeeIPCActivity.this.listLayoutTwo.setVisibility(View.GONE);
                }
                if (LiveViewCSeeIPCActivity.this.camera != null && LiveViewCSeeIPCActivity.this.camera.mBIpcType == 1) {
                    if ((featureBits >> 1 & 1) == 1) {
                        LiveViewCSeeIPCActivity.this.clockWatermarkLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.clockWatermarkLayout.setVisibility(View.GONE);
                    }

                    if ((featureBits & 1) == 1) {
                        LiveViewCSeeIPCActivity.this.alarmIconLayout.setVisibility(View.VISIBLE);
                        LiveViewCSeeIPCActivity.this.alarmBar.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.alarmIconLayout.setVisibility(View.GONE);
                        LiveViewCSeeIPCActivity.this.alarmBar.setVisibility(View.GONE);
                    }
                }
                if (deviceType != 1) {
                    int value = chargeState;
                }
                if (LiveViewCSeeIPCActivity.this.globalProtectionLayout != null) {
                    // The global protection layout is shown when protectionState is 0 and hidden
                    // for any other value.
                    if (protectionState == 0) {
                        LiveViewCSeeIPCActivity.this.globalProtectionLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.globalProtectionLayout.setVisibility(View.GONE);
                    }
                }
                if (LiveViewCSeeIPCActivity.this.irLedLayout != null) {
                    // The IR LED layout is hidden when irLedState is 0 and shown for any other
                    // value.
                    if (irLedState == 0) {
                        LiveViewCSeeIPCActivity.this.irLedLayout.setVisibility(View.GONE);
                    } else {
                        LiveViewCSeeIPCActivity.this.irLedLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (LiveViewCSeeIPCActivity.this.ptzPanel3 != null) {
                    LiveViewCSeeIPCActivity.this.ptzPanel3.setVisibility(View.GONE);
                }
            }
        });

        // pendingRefresh is one-shot: only the first status after it is set schedules message 995.
        if (pendingRefresh) {
            delayHandler.sendEmptyMessageDelayed(995, 100L);
            pendingRefresh = false;
        }
    }

    @Override
    public void onStreamData(String did, byte[] data, int what, int editCmd, int packetIndex, int saveIndex, int endFlag, int timestamp, int reserved) {
        // The message's what field comes from the caller's what argument, so stream data and
        // playback data can share idleHandler. Empty payloads and other devices are dropped.
        if (data.length > 0 && null != did && null != deviceUid && did.equals(deviceUid)) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            bd.putInt("EditCmd", editCmd);
            bd.putInt("SaveIndex", saveIndex);
            bd.putInt("EndFlag", endFlag);
            Message msg = new Message();
            msg.what = what;
            msg.setData(bd);
            idleHandler.sendMessage(msg);
        }
    }

    @Override
    public void onMotion(boolean hasResult) {
        if (hasResult) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            delayHandler.sendEmptyMessageDelayed(996, 100L);
        } else {
            delayHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }
}
