package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.dalravik.stream.AudioFrame;
import com.dalravik.stream.AudioFrameHeader;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ImageUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

// Part 17 of 34 of the LiveViewDeDianIPCActivity class: device and stream callbacks, recording
// start and stop, and the music progress and record sorting helpers.
// Members used here but declared in other parts:
//   private MusicPlayer musicPlayer
//   private byte[] thumbnailBytes
//   private int musicPlayStatus
//   private Handler musicHandler
//   private int musicStatusRetries
//   private void prepareThumbnail()
//   public boolean isPlaybackSupported()
//   public boolean canUseSpeaker()
//   public boolean canShowFullScreen()
//   protected void startAudio()
//   protected void stopAudio()
//   class WorkerThread extends Thread
//   class ItemAdapter extends BaseAdapter
@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity  implements  
																		GestureDetector.OnGestureListener, 
																		View.OnClickListener, 
																		View.OnTouchListener, 
																		AdapterView.OnItemClickListener, 
																		AdapterView.OnItemLongClickListener, 
																		ViewSwitcher.ViewFactory, 
																		VoiceTalkController.FrameSink,
																		OnPlaybackCallback,
																		OnSeekCallback, 
																		IRegisterIOTCListener,
																		getCountBack,
																		CameraCallbacks.DeviceCallback,
																		CameraCallbacks.VideoCallback,
																		DeviceListCallback,
																		ActionListener,
																		AudioRecorder.DataCallback,
																		PTZCtlView.SizeChangeListener,
																		PTZCtlView.TouchMoveListener
{
  LiveIpcAdapter liveAdapter;
  Dialog      loadingDialog;
  PresetDialog presetDialog;
  AVIOCTRLDEFs.SWifiAp selectedWifiAp;
  PTZCtlView ptzView;
  private ImageView recordButton;
  private CameraSession camera;
  private int savedPosition;
  private LinearLayout controlBar3;
  private ImageView recordIcon;
  private CameraGridAdapter gridAdapter;
  private boolean  isH265;
  private ImageView  bottomRecordButton;
  private ImageView  doorRecordIcon;
  private String deviceUid;
  private RelativeLayout globalProtectionLayout;
  private RelativeLayout leftPanel;
  private RelativeLayout clockWatermarkChangeLayout;
  private RelativeLayout alarmSubPanel;
  private RelativeLayout bottomBar2;
  private LinearLayout channelLayout;
  String label;
  RelativeLayout fullLayout;
  Object lock = new Object();
  private boolean alarmVolumeOn;
  private boolean dstEnabled;     //motion detect
  private boolean playbackMode;
  private VoiceTalkController audioRecorder;    // VoiceTalkController - handles mic input
  public List itemList;
  int    videoWidth;
  int    pageIndex;
  int    frameRate;
  int    cameraChannel;
  int    frameType;
  int    colorDepth;
  int    height;
  int    mode;
  public int    streamState;
  public int    rotation;
  private AudioFrameQueue audioBuffer;      // AudioFrameQueue
  private AudioRecorder audioEncoder;   // AudioRecorder - encoding
  private int    streamType;
  private boolean waitingForPresets;
  private boolean alarmOn;
  private boolean statusRequested;
  private Handler uiHandler;
  private Handler uiHandler2;
  private byte voiceMode;
  private boolean alarmActive;
  private Handler uiHandler3;
  private DeviceInfo deviceInfo3;          // Device object (from DeviceManager)
  private boolean isSpeakerOn;  // audio playback enabled?
  private boolean  talking;
  ItemAdapter itemAdapter;
  long lastActionTime;
  boolean isListening;
  VideoDecoder              vrController;
  boolean ready;
  Mp4Recorder  audioPlayer;     // Mp4Recorder instance (used as recorder)
  boolean recordPending;
  Boolean saveToSystemAlbum;
  private boolean presetsLoaded;
  private boolean deviceInfoReady;
  boolean shown;
  protected WorkerThread workerThread;
  private boolean isLiving;
  private boolean alarmSoundOn;

  // Prepares the thumbnail, converts it to bytes and notifies the UI handler.
  class ThumbnailThread extends Thread {
    @Override
    public void run() {
      // The snapshot is read right after prepareThumbnail in this thread, and message 1238 tells
      // the UI handler that thumbnailBytes is ready.
      LiveViewDeDianIPCActivity.this.prepareThumbnail();
      LiveViewDeDianIPCActivity.this.thumbnailBytes = ImageUtil.toBytes(LiveViewDeDianIPCActivity.this.deviceInfo3.getSnapshot());
      LiveViewDeDianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
    }
  }

  // Advances the music progress once per tick, or polls the play status when the end is reached.
  class MusicProgressTask extends TimerTask {
    LiveViewDeDianIPCActivity activity;

    @Override
    public void run() {
      // Status 0 means playing here. The position moves by one for each timer tick, and reaching
      // the end triggers at most 20 status polls. Any advance resets that count.
      if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
        if (activity.musicPlayer.getPosition() < activity.musicPlayer.getDuration()) {
          activity.musicPlayer.setPosition(activity.musicPlayer.getPosition() + 1);
          activity.musicHandler.sendEmptyMessage(104);
          if (activity.musicStatusRetries > 0) {
            activity.musicStatusRetries = 0;
          }
        } else if (activity.musicStatusRetries < 20) {
          CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
          activity.musicStatusRetries++;
        }
      }
    }
  }

  // Sorts records newest first; null items go last.
  private class RecordTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareItems((RecordItem) o1, (RecordItem) o2);
    }

    public int compareItems(RecordItem first, RecordItem second) {
      // A null second item returns -1 before the null check on first, so two nulls compare as -1,
      // not 0.
      if (second == null) {
        return -1;
      }
      if (first == null) {
        return 1;
      }
      // Newer time sorts first: a positive second-minus-first difference returns 1, so the later
      // record is placed ahead; equal times keep 0.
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
  public void callBackMessageNotify(String did, int msgType, int param) {
    // The adapter refresh runs only in the grid flavor, so the list-flavor branch inside it only
    // runs when both flavor checks are true.
    if (DeviceFeatureFlags.isGridFlavor()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (DeviceFeatureFlags.isListFlavor() && LiveViewDeDianIPCActivity.this.liveAdapter != null) {
            LiveViewDeDianIPCActivity.this.liveAdapter.notifyDataSetChanged();
          }
          if (DeviceFeatureFlags.isGridFlavor() && LiveViewDeDianIPCActivity.this.gridAdapter != null) {
            LiveViewDeDianIPCActivity.this.gridAdapter.notifyDataSetChanged();
          }
        }
      });
    }
    // did.equals runs before the null check below, so a null did throws here; the later
    // equalsIgnoreCase test never rejects a value that equals already accepted.
    if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)) {
      if (did != null && did.equalsIgnoreCase(deviceUid)) {
        AppLog.logVerboseAt("test",
            "liveview  callBackMessageNotify  msgType\uff1d" + msgType + "   param\uff1d" + param + "  did:" + did);
        Bundle data = new Bundle();
        data.putInt("param", param);
        Message message = new Message();
        message.what = msgType;
        message.setData(data);
        // msgType is passed on as the message code, and param goes into the bundle under "param".
        uiHandler3.sendMessage(message);
      }
      return;
    }
    AppLog.logVerboseAt("test",
        "return   liveview  callBackMessageNotify  msgType\uff1d" + msgType + "   param\uff1d" + param + "  did:" + did);
  }

  @Override
  public void onDeviceSettings(
      final String did,
      final String deviceName,
      final String serialNumber,
      final int videoQuality,
      final int brightness,
      final int colorDepth,
      final int height,
      final int contrast,
      final int saturation,
      final int videoWidth,
      final int pageIndex,
      final int frameRate,
      final int cameraChannel,
      final int frameType,
      final int audioCodec,
      final int bitRate,
      final int hardwareResult,
      final int rotation,
      final int streamState,
      final int timeZone,
      final int pirEnabled,
      final int motionMask,
      final int defence,
      final int wallTime,
      final int wallEnable,
      final int alarmVolume,
      final int electricity,
      final int vpnFlag,
      final int capabilityFlags,
      final byte[] softWareVer,
      final String version1,
      final String version2,
      final String version3,
      final String version4,
      final String emailAddress,
      final int flipYN
  ) {

    if (DeviceListFragment.isTopActivity(getClass().getSimpleName())&&deviceInfo3!=null&&deviceInfo3.uid.equals(did)){
      // softWareVer must hold at least 108 bytes here, because indexes 75, 79 and 105 to 107 are
      // read without a length check.
      deviceInfo3.updateFromPacket(
          deviceName,
          serialNumber,
          videoQuality,
          colorDepth,
          height,
          contrast,
          saturation,
          videoWidth,
          pageIndex,
          frameRate,
          cameraChannel,
          frameType,
          audioCodec,
          bitRate,
          hardwareResult,
          rotation,
          streamState,
          timeZone,
          pirEnabled,
          motionMask,
          defence,
          wallTime,
          wallEnable,
          alarmVolume,
          electricity,
          vpnFlag,
          capabilityFlags,
          softWareVer,
          version1,
          version2,
          version3,
          version4,
          emailAddress,
          flipYN,
          (softWareVer[75]>>>1)&0x01
      );

      deviceInfo3.parseCapabilityBits(capabilityFlags, softWareVer[105]);
      deviceInfo3.parseFlagsB(softWareVer[106]);
      deviceInfo3.parseFlagsC(softWareVer[107]);
      deviceInfo3.setEK(softWareVer[79]);
      deviceInfo3.parseFlagsA( softWareVer[75]);
      deviceInfo3.setVideoQuality((softWareVer[106]>>>5)&0x01);

      // Bit 0 of softWareVer[75] drives the alarm sound flag, and bit 1 of the same byte also goes
      // to updateFromPacket as its last argument.
      int fff75=softWareVer[75]&0x01;
      this.alarmSoundOn=fff75==1;
      // A value from getEK() below 3 resets voiceMode to 0, and a higher value leaves the current
      // mode unchanged.
      if (deviceInfo3.getEK()<3)
        voiceMode=0;

      DeviceDb.getInstance().updateCapability(deviceUid,capabilityFlags,softWareVer[106]);
      if(alarmVolume==1){
        alarmVolumeOn=true;
      }else{
        alarmVolumeOn=false;
      }
      this.videoWidth=videoWidth;
      this.pageIndex=pageIndex;
      this.frameRate=frameRate;
      this.cameraChannel=cameraChannel;
      this.frameType=frameType;
      this.mode=audioCodec;

      this.colorDepth=colorDepth;
      this.height=height;
      // Masking with 0xFF keeps every bit above bit 0 after the shift, so dstEnabled is true only
      // when bits 2 to 7 of softWareVer[75] are clear and bit 1 is set; for example 0x02 gives 1,
      // but 0x06 gives 3.
      int df=(softWareVer[75]>>>1)&0xFF;
      dstEnabled=df==1;
      this.rotation=rotation;
      this.streamState=streamState;
      uiHandler3.sendEmptyMessage(961);

      // The device is taken from the list fragment by did, and it is dereferenced with no null
      // check.
      DeviceInfo deviceInfo= DeviceListFragment.getDeviceByUid(did);
      deviceInfo.setAudioCodec(audioCodec);

      if(audioEncoder!=null){
        audioEncoder.setCodec(deviceInfo3,audioCodec);
      }
     AppLog.logVerboseAt("test","callBackCameraAdvanceInfo audioCodec="+audioCodec);

      deviceInfoReady=true;

      // did already matched deviceInfo3.uid above, so the hardware result goes out only when that
      // uid also matches deviceUid.
      if(did.equals(deviceUid)){
        Bundle data = new Bundle();
        data.putInt("Result", hardwareResult);
        Message message = new Message();
        message.what = 4692;
        message.setData(data);
        uiHandler3.sendMessage(message);
      }
    }
  }

  @Override
  public void onMotion(boolean enabled) {
    if(enabled){
      if (loadingDialog!=null)
        loadingDialog.dismiss();
      uiHandler2.sendEmptyMessageDelayed(996,100);
    }else{

      uiHandler2.sendEmptyMessageDelayed(1000,100);

    }
  }

  @Override
  public void onCameraStatus(String did, String version, String password, int channelCount, final int displayMode,
                             int wifiMode, int wifiSignal, int sleepTime, final int wlanState, int apMode,
                             int ddnsState, int mailState, int ntpState, int timeZone, final int protectionMode,
                             int loginState, int ptzState, int pushState, int lighting, final int lightMode,
                             int flip, int mirror, int alarmState, int sdState, int sdFree, int sdTotal,
                             int recordId, int recordState, final int featureBits, int cryAlarm) {
    alarmOn=alarmState==1;
    // A cleared alarm state also clears alarmActive, while a set state keeps its earlier value.
    alarmActive=alarmState==1 ? alarmActive : false;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // channelLayout is hidden only when the camera has type 1, getZero() is 0 and bit 2 of
        // featureBits is clear; it is never made visible again here.
        if (camera != null && camera.mBIpcType == 1
            && deviceInfo3.getZero() == 0 && (featureBits >> 2 & 1) == 0) {
          channelLayout.setVisibility(View.GONE);
        }

        if(camera!=null){
          if (camera.mBIpcType == 1 ) {
            // Bit 1 of featureBits shows the clock watermark panel, and bit 0 shows both the left
            // and alarm panels.
            if ((featureBits >> 1 & 1) == 1){
              clockWatermarkChangeLayout.setVisibility(View.VISIBLE);
            }else {
              clockWatermarkChangeLayout.setVisibility(View.GONE);
            }

            if ((featureBits & 1) == 1){
              leftPanel.setVisibility(View.VISIBLE);
              alarmSubPanel.setVisibility(View.VISIBLE);
            }else {
              leftPanel.setVisibility(View.GONE);
              alarmSubPanel.setVisibility(View.GONE);
            }

          }
        }

        if(displayMode!=1){
          int selectedMode = lightMode;
        }

        if (globalProtectionLayout!=null){
          if(protectionMode==0){
            globalProtectionLayout.setVisibility(View.VISIBLE);
           }else {
            globalProtectionLayout.setVisibility(View.GONE);
           }

        }
        if (bottomBar2!=null){
          if(wlanState==0){
            bottomBar2.setVisibility(View.GONE);
           }else {
            bottomBar2.setVisibility(View.VISIBLE);
           }

        }

        if(controlBar3!=null){
          controlBar3.setVisibility(View.GONE);

        }
       }
    });

   // The follow-up message goes out only once for each request; the flag is cleared after it is
   // posted.
   if(statusRequested){
      uiHandler2.sendEmptyMessageDelayed(995,100);
      statusRequested=false;
    }
}

  @Override
  public void onStreamData(String did, byte[] bDataBuf, int msgType, int editCmd, int dataIndex, int saveIndex, int endFlag, int audioCount, int videoCount) {
    // A null bDataBuf throws before the did check, because the length is read first.
    if ((bDataBuf.length <= 0) || (did == null))
      return;
    if ((deviceUid == null) || (!did.equals(deviceUid)))
      return;

    Bundle data = new Bundle();
    data.putByteArray("data", bDataBuf);
    data.putInt("EditCmd",editCmd);
    data.putInt("SaveIndex",saveIndex);
    data.putInt("EndFlag",endFlag);

    Message m  = new Message();
    m.what     = msgType;
    m.setData(data);
    uiHandler3.sendMessage(m);

  }

  @Override
  public void onEncodedData(byte[] encodedBytes, int bytesRead, int flag, int audioMode5, int audioMode13) {


    if (talking) {

      if (bytesRead <= 0)
        return;
      // On the model 40 flavor, mic data is not sent while listening, so talk and listen do not
      // run together; other flavors always send it while talking.
      if (!DeviceFeatureFlags.isModel40() || isListening==false) {
        CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, encodedBytes, bytesRead, flag);
      }

    }


  }

  private void stopRecordingIfActive() {
    try {
      if (audioPlayer.isRecording()) {
        stopRecording(streamType, true);
        // saveToSystemAlbum is a Boolean, and unboxing a null value throws; the catch then
        // swallows it together with any failure from stopping.
        if (saveToSystemAlbum) {
          ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
        } else {
          Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void toggleRecording() {
    try {
      if (!audioPlayer.isRecording()) {
        startRecording(streamType, true);
        if (!playbackMode && !isPlaybackSupported()) {
          ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
          if (DeviceFeatureFlags.isDownloadFlavor()) {
            Toast.makeText(this, getText(com.velbevo.ysee.R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
          }
          if (DeviceFeatureFlags.hasBottomRecordButton() && bottomRecordButton != null) {
            if (DeviceFeatureFlags.isModel40() && !playbackMode) {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong_press);
            }
            bottomRecordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
          } else if (recordIcon != null) {
            if (!playbackMode) {
              doorRecordIcon.setImageResource(com.velbevo.ysee.R.drawable.door_screen_icon_video_ps);
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera_press);
            } else {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
            }
          }
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
            }
          }
        } else {
          ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
            }
          }
        }
      } else {
        stopRecording(streamType, true);
        if (saveToSystemAlbum) {
          ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
        } else {
          Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
        }
        ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.GONE);
        if (playbackMode) {
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
            } else if (canUseSpeaker()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
            } else {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
            }
          }
        } else {
          if (DeviceFeatureFlags.hasBottomRecordButton() && bottomRecordButton != null) {
            if (DeviceFeatureFlags.isModel40() && !playbackMode) {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
            }
            bottomRecordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
          } else if (recordIcon != null) {
            if (!playbackMode) {
              doorRecordIcon.setImageResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera);
            } else if (DeviceFeatureFlags.isModel40() && !playbackMode) {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
            } else {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.live_video);
            }
          }
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
            } else if (recordButton != null) {
              if (canShowFullScreen()) {
                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
              } else {
                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String getRecordTimeStamp() {
    Date date = new Date();
    // This pattern uses underscores instead of colons, so the result can be used directly as a
    // file name, for example 2020-01-02_13_05_09.
    String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(date);
    AppLog.logDebugAt("tag", "record strDate:" + strDate);
    return strDate;
  }

  public void startRecording(int resolution, boolean manual) {
    String path = UbiaApplication.MEDIA_PATH + deviceUid + "/";
    if (saveToSystemAlbum) {
      path = UbiaApplication.MEDIA_PATH;
    }
    if (audioPlayer != null && !audioPlayer.isRecording()) {
      File file = new File(path);
      if (!file.exists()) {
        file.mkdirs();
      }
      AppLog.logInfoAt("Thread", "=== recodeHelper StartRecode;===");
      if (!audioPlayer.isRecording()) {
        // Audio is started before the file opens so that the recording has a sound track even when
        // the speaker is off; stopRecording always stops audio again.
        if (!isSpeakerOn) {
          startAudio();
        }
        String fileName = getRecordTimeStamp();
        VideoInfo info = new VideoInfo();
        // Fall back to a default frame rate when the device reports none in 1..30
        if (isLiving) {
          // Only device frame rates from 1 to 30 are used. Any other value is replaced and written
          // back to bFramesradio: live stream type 2 gets 12 fps, other live streams get 15, and
          // outside live view resolution level 1 gets 12 while others get 15.
          if (deviceInfo3.bFramesradio > 0 && deviceInfo3.bFramesradio <= 30) {
            info.fps = deviceInfo3.bFramesradio;
          } else {
            if (streamType == 2) {
              deviceInfo3.bFramesradio = 12;
            } else {
              deviceInfo3.bFramesradio = 15;
            }
            info.fps = deviceInfo3.bFramesradio;
          }
        } else if (deviceInfo3.bFramesradio > 0 && deviceInfo3.bFramesradio <= 30) {
          info.fps = deviceInfo3.bFramesradio;
        } else {
          if (deviceInfo3.getResolutionLevel() == 1) {
            deviceInfo3.bFramesradio = 12;
          } else {
            deviceInfo3.bFramesradio = 15;
          }
          info.fps = deviceInfo3.bFramesradio;
        }
        info.isH265 = isH265 ? 1 : 0;
        // Stream type 1 records at 640x360, type 2 at 1920x1080, and type 0 at 1280x720, raised to
        // 1920x1080 when the resolution level is 1. Any other value leaves the VideoInfo size at
        // its defaults.
        if (resolution == 1) {
          info.videoWidth = 640;
          info.videoHeight = 360;
        } else if (resolution == 0) {
          info.videoWidth = 1280;
          info.videoHeight = 720;
          if (deviceInfo3.getResolutionLevel() == 1) {
            info.videoWidth = 1920;
            info.videoHeight = 1080;
          }
        } else if (resolution == 2) {
          info.videoWidth = 1920;
          info.videoHeight = 1080;
        }
        // The recorder is registered with the channel manager before start, so frames can reach it
        // once the file is open.
        CPPPPIPCChannelManagement.getInstance().setRecodeHelper(deviceUid, audioPlayer);
        recordPending = false;
        deviceInfo3.recordFinished = false;
        // The file is named by the timestamp down to the second, so two recordings started in the
        // same second get the same path.
        audioPlayer.start(file.getAbsolutePath() + "/" + fileName + ".mp4", info, vrController);
        AppLog.logWarnAt("Thread",
            isLiving + ":isLiving === recodeHelper  mvideoinfo.fps:" + info.fps + "  streamType:" + streamType
            + "   mDevice.bFramesradio:" + deviceInfo3.bFramesradio);
      }
    }
    // recordPending is cleared even when no recording was started, for example when audioPlayer is
    // null or already recording.
    recordPending = false;
  }

  public void stopRecording(int resolution, boolean manual) {
    recordPending = false;
    // The listener is attached before stop, so the stop callback reaches this activity.
    audioPlayer.setListener(this);
    audioPlayer.stop();
    stopAudio();
  }

  @Override
  public void onPlaybackData(String did, byte[] bDataBuf, int size) {
    if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
      return;
    }
    if ((did != null) && (did.equals(deviceUid))) {
      if ( bDataBuf.length > 0) {
        Bundle data = new Bundle();
        data.putByteArray("data", bDataBuf);
        Message m = new Message();
        m.what = 833;
        m.setData(data);
        uiHandler3.sendMessage(m);
      }
    }

  }

  @Override
  public void onTimedData(String did, byte[] bDataBuf, int count, long timeInSec,
                          int event, int fileSize, int length, int endFlag) {
    Bundle data = new Bundle();
    data.putByteArray("data", bDataBuf);
    data.putInt("datein_sec", (int) timeInSec);
    data.putInt("event", event);
    data.putInt("filesize", fileSize);
    data.putInt("length", length);
    data.putInt("count", count);
    data.putInt("end",endFlag);
    Message m = new Message();
    m.what = 793;
    m.setData(data);
    uiHandler.sendMessage(m);
  }

  @Override
  public void onQuality(String did, int radioLevel, int receivedRate) {
    Bundle data = new Bundle();
    data.putInt("paramType",radioLevel);
    data.putInt("result",receivedRate);
    Message message = new Message();
    message.what    = 797;
    message.setData(data);
    uiHandler.sendMessage(message);
  }

  @Override
  public void onStatusFlag(String tag, int data1, boolean result) {
    // Status results are ignored unless a preset load is pending. A true result ends the wait, and
    // a false one reports a single preset and keeps waiting.
    if (!waitingForPresets)
      return;
    if (result==true){
      presetsLoaded=true;
      uiHandler2.sendEmptyMessage(997);
      waitingForPresets=false;
    }else {
      Message message = new Message();
      message.what    = 2;
      Bundle data = new Bundle();
      data.putString("presetName",tag);
      data.putInt("presetIndex",data1);
      message.setData(data);
      uiHandler2.sendMessage(message);
    }
  }

  @Override
  public void onRecording(boolean talking) {
    // Starting a talk resets and closes the preset dialog, while starting the speaker only closes
    // it. Both then post their UI update after a 300 ms delay, and stopping posts 1000 after 100
    // ms.
    if (talking){
      if (presetDialog!=null){
        presetDialog.reset();
        presetDialog.dismiss();
      }
      uiHandler2.sendEmptyMessageDelayed(999,300);
    }else{

      uiHandler2.sendEmptyMessageDelayed(1000,100);
    }
  }

  @Override
  public void onSpeaker(boolean speaking) {
    if (speaking){
      if (presetDialog!=null){
        presetDialog.dismiss();
      }

      uiHandler2.sendEmptyMessageDelayed(998,300);
    }else{

      uiHandler2.sendEmptyMessageDelayed(1000,100);
    }


  }

  @Override
  public void onRawData(byte[] data, int size,
                        int audioCodecType , long timestamp
                       ) {

    if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
      return;
    }

    // While recording with the speaker off, incoming audio is dropped, so audio started only for
    // the recording is not played back.
    if (audioPlayer.isRecording()==true){
      if(!isSpeakerOn){
        return;
      }
    }

    if (audioBuffer==null||audioRecorder==null||!audioRecorder.isRunning())
      return;
    AudioFrame frame= new AudioFrame();
    AudioFrameHeader header=new AudioFrameHeader();
    header.flags      =size;
    header.timestamp  =timestamp;
    header.codeId     =audioCodecType;
    // frameSize is always set to the fixed marker 0xff00ff, and the real byte count is carried in
    // flags.
    header.frameSize  =0xff00ff;
    frame.header      =header;
    frame.data        =data;
    audioBuffer.enqueue(frame);

  }
}
