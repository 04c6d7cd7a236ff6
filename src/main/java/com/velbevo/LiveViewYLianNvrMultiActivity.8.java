package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.DeviceSettingActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.PresetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback{
	AVFrame avFrame;
	FrameLayout frameLayout;
	Dialog dialog;
	PresetDialog loadingDialog;
	RelativeLayout rootLayout;
	private ImageView oneImageView;
	private ImageView fourImageView;
	int firstSlotIndex;
	int displayMode;
	private ImageView multiChannelButton;
	private ImageView recordButton;
	private Button loudspeakerBtn;
	private FrameLayout loudspeakerLayout;
	private ImageView playbackButton,iconImage;
	private GestureDetector gestureDetector;
	private String deviceUid;
	private LinearLayout contentLayout;
	private RelativeLayout  oneChildParentLayout,splitButton2,splitButton3,fourChildParentLayout;
	private RelativeLayout monitor1InfoLayout;
	private AlwaysMarqueeTextView monitor1Name;
	private ImageView monitor1StatusIcon;
	
	private RelativeLayout monitor2InfoLayout;	
	private AlwaysMarqueeTextView monitor2Name;
	private ImageView monitor2StatusIcon;
	
	private RelativeLayout monitor3InfoLayout;
	private AlwaysMarqueeTextView monitor3Name;
	private ImageView monitor3StatusIcon;
	
	private RelativeLayout fourChildNameLayout;
	private AlwaysMarqueeTextView fourChildNameText;
	private ImageView fourStatusIcon;
	
	int screenHeight;
	private boolean isFullScreen = false;

	private VoiceTalkController audioPlayer = null;
	AudioFrameQueue anchorHolder = null;
	boolean needsStop = false;
	int retryCount = 0;
	int errorCode = 0;
	int frameCount = 0;
	int retryCount2 = 0;
	int cachedFrameCountH = 0;
	int cachedFrameCountI = 0;
	int audioParam = 0;
	int audioCodec = 0;
	public int displayMode2 = 0;
	public int audioState = 0;
	private AudioFrameQueue audioDecoder = null;
	private int streamType = 2;
	CPPPPChannelManagement channelManager;
	private Handler uiHandler;
	private DeviceInfo currentDevice;
	private boolean soundOn;
	private boolean audioAllowed;
	private Monitor monitorView;
	Bitmap snapshotBitmap;
	int currentChannel;
	protected int mode;
	protected boolean streamStarted;
	boolean viewsInitialized;
	boolean touchPending;
	Mp4Recorder recorder;
	private boolean isLiveStreamActive;
	private Monitor monitor1;
	private Monitor monitor2;
	private Monitor monitor3;
	private Monitor monitor4;

	private void initViews2() {
		oneImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.show_nvr_one_img);
		oneImageView.setOnClickListener(this);

		fourImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.show_nvr_four_img);
		fourImageView.setOnClickListener(this);
		// The single-view icon is selected when the live stream is active, and the four-view icon
		// otherwise.
		if (isLiveStreamActive){
			oneImageView.setSelected(true);
			fourImageView.setSelected(false);
		}else{
			oneImageView.setSelected(false);
			fourImageView.setSelected(true);
		}
		
		contentLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.monitor_llayout);
		
		monitor1 = (Monitor) findViewById(com.velbevo.ysee.R.id.one_monitor);
		monitor2 = (Monitor) findViewById(com.velbevo.ysee.R.id.two_monitot);
		monitor3 = (Monitor) findViewById(com.velbevo.ysee.R.id.three_monitor);
		monitor4 = (Monitor) findViewById(com.velbevo.ysee.R.id.four_monitot);
		// Monitors are horizontal only when not in full screen. The multi-channel button image
		// also depends on the full-screen state.
		if (!isFullScreen) {
			multiChannelButton.setImageResource(com.velbevo.ysee.R.drawable.selector_liveview_multichannel_img);
			//set monitor
			monitor1.setIsHorizontal(true);
			monitor2.setIsHorizontal(true);
			monitor3.setIsHorizontal(true);
			monitor4.setIsHorizontal(true);
		}else{
			multiChannelButton.setImageResource(com.velbevo.ysee.R.drawable.selector_liveview_multichannel_saveimg_img);
			monitor1.setIsHorizontal(false);
			monitor2.setIsHorizontal(false);
			monitor3.setIsHorizontal(false);
			monitor4.setIsHorizontal(false);
		}
		monitor1.setMaxZoom(3f);
		monitor2.setMaxZoom(3f);
		monitor3.setMaxZoom(3f);
		monitor4.setMaxZoom(3f);
		
		monitor1.invalidate();
		monitor2.invalidate();
		monitor3.invalidate();
		monitor4.invalidate();
		
		monitor1.setmUid(deviceUid);
		monitor2.setmUid(deviceUid);
		monitor3.setmUid(deviceUid);
		monitor4.setmUid(deviceUid);
		
		monitor1.setOnClickListener(this);
		monitor2.setOnClickListener(this);
		monitor3.setOnClickListener(this);
		monitor4.setOnClickListener(this);

        monitor1.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.one_monitor));
        monitor2.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.two_monitot));
        monitor3.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.three_monitor));
        monitor4.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.four_monitot));
		// monitorView must already be set before this runs, or this line throws.
		monitorView.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.monitorLayout));

		
		oneChildParentLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.one_child_parent_rlayout);
		splitButton2 = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.two_child_parent_rlayout);
		splitButton3 = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.three_child_parent_rlayout);
		fourChildParentLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.four_child_parent_rlayout);
		
		monitor1InfoLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.one_child_name_rl);
		monitor1Name = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.one_child_name_tv);
		monitor1StatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.one_connection_status_iv);
		
		
		monitor2InfoLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.two_child_name_rl);
		monitor2Name = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.two_child_name_tv);
		monitor2StatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.two_connection_status_iv);
		
		monitor3InfoLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.three_child_name_rl);
		monitor3Name = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.three_child_name_tv);
		monitor3StatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.three_connection_status_iv);
		
		fourChildNameLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.four_child_name_rl);
		fourChildNameText = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.four_child_name_tv);
		fourStatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.four_connection_status_iv);

	}

	private void openDeviceSettings() {
		Intent i = new Intent();
		Bundle mBundle = new Bundle();
		// The extras are copied from the device fields as they stand. The nvrChannel value is sent
		// under two keys. Request code 2 identifies the result when it comes back.
		mBundle.putLong("db_id", currentDevice.createTime);
		mBundle.putString("dev_uuid", currentDevice.user);
		mBundle.putString("dev_uid", currentDevice.deviceUid);
		mBundle.putInt("nvrChannel",currentDevice.getNvrChannel());
		mBundle.putString("view_acc", currentDevice.username);
		mBundle.putString("view_pwd", currentDevice.password);
		mBundle.putString("dev_nickName", currentDevice.uid);
		mBundle.putInt("camera_channel", currentDevice.deviceType);
		mBundle.putInt("camera_public", currentDevice.isBleConnected?1:0);
		mBundle.putInt("nvrConversionChannel",currentDevice.getNvrChannel());
		i.putExtras(mBundle);
		i.putExtra("liveViewGoSetting", true);
		i.setClass(LiveViewYLianNvrMultiActivity.this, DeviceSettingActivity.class);
		startActivityForResult(i, 2);
	}
	
	private void bindTouchLayout(){
		loudspeakerLayout.setLongClickable(true);
		loudspeakerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CameraSession camera = channelManager.getexistCamera(deviceUid);
				// While playback is busy and the live stream has not started, every touch is
				// consumed with a toast, so talk cannot begin.
				if (camera != null && !camera.isStartLiveStream()) {
					if (isPlaybackBusy) {
						showShortToast(getString(com.velbevo.ysee.R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
						return true;
					}
				}

				// The release step only runs if a long press began a talk session, which
				// touchPending marks. On release, talk stops, and listening resumes only if
				// needsStop was set. The event is then handed to the gesture detector.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (touchPending) {
						AppLog.logVerboseAt("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if (needsStop) {
							startAudio();
						}
						touchPending = false;
					}
				}
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	private void bindTouchButton(){
		loudspeakerBtn.setLongClickable(true);
        loudspeakerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession camera = channelManager.getexistCamera(deviceUid);
                if (camera != null && !camera.isStartLiveStream()) {
                    if (isPlaybackBusy) {
                        showShortToast(getString(com.velbevo.ysee.R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return true;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchPending) {
                        AppLog.logVerboseAt("setOnTouchListener", "DOWN -----------------------");
                        stopTalk();
                        if (needsStop) {
                            startAudio();
                        }
                        touchPending = false;
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
	

	class GestureTouchListener implements View.OnTouchListener {
		int channel = -1;

		GestureDetector gestureDetector;

		public GestureTouchListener(int ch) {
			// Each listener has its own detector, so a double tap is tracked per monitor view id.
			this.channel = ch;
			gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(ch));
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}

	@Override
	public void onRecordStatus(String did, int msgType, int param) {
		// The second check is case-insensitive, but the outer equals check is case-sensitive, so a
		// uid that differs only in case never reaches it. Because did.equals runs first, a null
		// did would throw before the null check.
		if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && did.equals(deviceUid)) {
			if (did != null && did.equalsIgnoreCase(deviceUid)) {
				AppLog.logVerboseAt("test", "liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
				Bundle bd = new Bundle();
				bd.putInt("param", param);
				Message msg = new Message();
				msg.what = msgType;
				msg.setData(bd);
				// Clearing this flag on every status message means the next video frame is treated
				// as the first one again.
				firstFrameReceived = false;
				uiHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onRawData(byte[] data, int off, int len, long ts) {
		// Frames are dropped unless this activity is on top, so audio is queued only while the
		// live view is visible.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;

		if (!audioPlayer.isRunning())
			return;
		// The second isRunning check repeats the early return above it. The audioPlayer null check
		// only runs after audioPlayer has already been dereferenced on that earlier line.
		if (audioDecoder != null && audioPlayer != null && audioPlayer.isRunning()) {
			AudioFrameHeader header = new AudioFrameHeader();
			AudioFrame audioFrame = new AudioFrame();
			// The offset argument is stored in the header's flags field. The frame size is set to
			// a fixed marker value rather than to the byte count.
			header.flags = off;
			header.timestamp = ts;
			header.frameSize = 0x00ff00ff;
			audioFrame.header = header;
			audioFrame.data = data;
			audioDecoder.enqueue(audioFrame);
		}
	}

	@Override
	public void onDeviceSettings(String did, String jcVersion, String jcFirmware, int currentCount,
			int currentCapability, int cachedFrameCountI, int audioParam, int vObject, int cgi, int retryCount, int errorCode,
			int frameCount, int retryCount2, int cachedFrameCountH, int audioCodec, int bCamAbility, int bOP, int audioState,
			int displayMode2, int btBatCap, int btBatSts, int btBatCharge, int btBatCapPercent, int cfgPIR, int cfgRecdPer,
			int cfgEnvir, int cfgStandby, int cfgBT, int workMode, byte[] bAppCamAbility,String str1, String str2, String str3, String str4, String str5,int fgSupportZibeeMode) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;
		if(did.equals(deviceUid)){
			// Bytes 105, 106 and 107 of the capability array are parsed separately before the full
			// packet update. This requires bAppCamAbility to have at least 108 entries.
			currentDevice.parseCapabilityBits(workMode, bAppCamAbility[105]);
			currentDevice.parseFlagsB(bAppCamAbility[106]);
			currentDevice.parseFlagsC(bAppCamAbility[107]);
			// The last argument takes bit 1 of byte 75. An unsigned shift followed by a mask of 1
			// gives 0 or 1, even when the byte is negative.
			currentDevice.updateFromPacket(jcVersion, jcFirmware, currentCount, cachedFrameCountI, audioParam, vObject, cgi, retryCount, errorCode, frameCount,
					retryCount2, cachedFrameCountH, audioCodec, bCamAbility, bOP, audioState, displayMode2, btBatCap, btBatSts, btBatCharge,
					btBatCapPercent, cfgPIR, cfgRecdPer, cfgEnvir, cfgStandby, cfgBT, workMode, bAppCamAbility, str1, str2, str3, str4, str5,fgSupportZibeeMode,(bAppCamAbility[75]>>>1)&1);
			// The packet values are copied onto the activity's own fields only when the callback
			// is for this device's uid. Callbacks for other devices leave these fields unchanged.
			this.retryCount = retryCount;
			this.errorCode = errorCode;
			this.frameCount = frameCount;
			this.retryCount2 = retryCount2;
			this.cachedFrameCountH = cachedFrameCountH;
			this.audioCodec = audioCodec;
			this.cachedFrameCountI = cachedFrameCountI;
			this.audioParam = audioParam;
			this.audioState = audioState;
			this.displayMode2 = displayMode2;
		}
	}

	@Override
	public void onEncodedData(byte[] data, int len, int capability, int vbit, int ts) {
		AppLog.logVerboseAt("test", "AudioRecordData audioCodec=" + audioCodec + "   codeid=" + capability);
		if (audioAllowed&& len>0) {
			// Audio is sent only while talk is allowed and the length is positive. The capability
			// value is passed on as the codec id.
			channelManager.PPPPTalkAudioData(deviceUid,data, len, capability);
		}

	}
	private Handler presetHandler;

    private void stopRecordingSafe() {
        try {
            // The recording is only stopped if one is running. Any exception is printed and not
            // rethrown, so a failed stop still returns normally.
            if (recorder.isRecording()) {
                stopRecord4(streamType, true);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    boolean firstFrameReceived;

    private void toggleRecordingWithIcon() {
        try {
            // This toggles the recording and also swaps the record button background. Unlike
            // toggleRecording, which leaves that button alone, it requires recordButton to be set.
            if (!recorder.isRecording()) {
                startRecord(streamType, true);
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
                stopRecord4(streamType, true);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.GONE);

                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void toggleRecording() {
        try {
            if (!recorder.isRecording()) {
                startRecord(streamType, true);
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
                stopRecord4(streamType, true);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.GONE);
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private String buildRecordTimestamp() {
        Date currentTime = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");

        String dateString = formatter.format(currentTime);
        AppLog.logDebugAt("tag", "record strDate:" + dateString);
        return dateString;
    }

    public void startRecord(int streamType, boolean needStart) {
        String pathName = UbiaApplication.cameraPath + deviceUid + "/" + currentDevice.getNvrChannel() + "/";
        // A new recording is set up only when a recorder exists and is idle. The directory is per
        // device and per NVR channel, with missing parents created.
        if (recorder != null && !recorder.isRecording()) {
            File path = new File(pathName);
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!recorder.isRecording()) {
                // Audio is started first if sound is off, so the recording has audio.
                if (!soundOn) {
                    startAudio();
                }
                // The timestamp text, such as "2020-01-02_03_04_05", is built and logged here, but
                // the result is not used.
                buildRecordTimestamp();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.fps = 15;
                // Stream type 0 maps to 640x360, type 1 to 1280x720 and type 2 to 1920x1080, all
                // at 15 fps. Any other value leaves the size unset.
                if (streamType == 0) {
                    videoInfo.videoWidth = 640;
                    videoInfo.videoHeight = 360;
                } else if (streamType == 1) {
                    videoInfo.videoWidth = 1280;
                    videoInfo.videoHeight = 720;
                } else if (streamType == 2) {
                    videoInfo.videoWidth = 1920;
                    videoInfo.videoHeight = 1080;
                }
                channelManager.setRecodeHelper(deviceUid, recorder);
                AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }

        }
        // Clearing this flag makes the next frame count as the first one for the recording. It is
        // cleared whether or not a recording started.
        firstFrameReceived = false;

    }

    public void stopRecord4(int streamType, boolean needStop) {
        firstFrameReceived = false;
        // The recorder gets the context before it stops. Audio is stopped afterwards whether or
        // not sound was on before recording.
        recorder.setContext(this);
        recorder.stop();
        stopAudio();


    }

    @Override
    public void onPlaybackData(String did, byte[] dataBuf, int presetCount) {
        AppLog.logVerboseAt("test", "liveview  callBackGetWIFIList");
        // An empty buffer is ignored. A non-empty one is passed to the UI thread as message 833.
        if (dataBuf.length > 0) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", dataBuf);
            Message msg = new Message();
            msg.what = 833;
            msg.setData(bd);
            uiHandler.sendMessage(msg);
        }
    }

    private boolean presetSupported = false;
    private boolean firstCapability = true;
    private boolean isPlaybackBusy = false;

    private List<SearchResult> presetList;


    @Override
    public void onStatusFlag(String did, int status, boolean isenable) {
        // Status flags are ignored unless a preset load is in progress. When isenable is true the
        // load ends, and the message handler is told with message 997. When it is false, one
        // preset is forwarded, with did as its name and status as its index.
        if (presetLoading == false)
            return;
        if (isenable) {
            isEmptyState = true;
            presetHandler.sendEmptyMessage(997);
            presetLoading = false;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("presetName", did);
            bd.putInt("presetIndex", status);
            msg.setData(bd);
            presetHandler.sendMessage(msg);

        }
    }

    private boolean isEmptyState;

    @Override
    public void onRecording(boolean status) {
        if (status) {
            if (loadingDialog != null) {
                loadingDialog.reset();
                loadingDialog.dismiss();
            }
            // On success, the loading dialog is reset and dismissed. Message 999 follows after 300
            // ms. On failure, message 1000 is sent after 100 ms.
            presetHandler.sendEmptyMessageDelayed(999, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    private boolean presetLoading = false;


    @Override
    public void onSpeaker(boolean status) {
        if (status) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // This path dismisses the dialog without resetting it, unlike onRecording. It then
            // posts message 998.
            presetHandler.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void onCameraCapabilityInfo(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor, int fgDevType, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgCameraWorkMode, int fgCmosType, int fgSupportPreset, int fgSupportSLoudLight, int bMoveDetect, int bMicEnable, int fgUpgradeType, int bVer, int fgCameraCntType, int fgDSLCtrlMotor) {
        AppLog.logDebugAt("ddd", "CallBack_CameraCapabilityInfo = " +
                "  ,jcDevType = " + jcDevType + "  ,did = " + did + "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider +
                "  ,fgSupportPir = " + fgSupportPir + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor +
                "  ,jcDevType = " + fgDevType + "  ,fgSupportBt = " + fgSupportBt + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed +
                "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp +
                "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor + "  ,fgNoGlobalDefense = " + fgNoGlobalDefense +
                "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = " + fgUartRecvEn + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type +
                "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode + "  ,fgSupportPreset = " + fgSupportPreset +
                "  ,bVer = " + bVer);
        // The preset capability is refreshed on every callback. Message 995 is posted only once,
        // after the first capability report.
        presetSupported = fgSupportPreset == 1;
        if (firstCapability) {
            presetHandler.sendEmptyMessageDelayed(995, 100);
            firstCapability = false;
        }


    }

    @Override
    public void onMotion(boolean status) {
        if (status) {
            if (dialog != null) {
                dialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(996, 100);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void onDeviceInfo(String did, String devName, int producerID, int devType, int channelNum) {
        // Only the first entry with index 31 is updated. If there is no such entry, the device
        // info is dropped.
        Iterator<SearchResult> iterator = presetList.iterator();
        while (iterator.hasNext()) {
            SearchResult sr = iterator.next();
            if (sr.getIndex() == 31) {
                sr.setName(devName);
                sr.setSelected(true);
                sr.setCount(devType);
                sr.setPort(channelNum);
                break;
            }

        }
    }

    private class TimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        public int compareByTime(RecordItem z1, RecordItem z2) {
            if (z2 == null)
                return -1;
            else if (z1 == null)
                return 1;
            else {
                // Later times sort first, so the order is newest to oldest. A null item sorts
                // after any non-null item. The check on z2 comes first, so comparing two nulls
                // returns -1 rather than 0.
                if (z2.time - z1.time < 0L)
                    return -1;
                else if (z2.time - z1.time > 0L)
                    return 1;
                else
                    return 0;
            }
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        List<View> views = null;
        private int number = 0;

        public ViewPagerAdapter(List<View> list) {
            this.views = list;
            number = 0;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // pending refreshes force the pager to recreate each item
            if (number > 0) {
                number--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The counter is set before the base call because the base call is what triggers the
            // getItemPosition queries that use it up. Setting it afterwards would leave those
            // queries running with the old count.
            number = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }




}
