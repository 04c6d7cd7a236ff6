package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.DeviceListAdapter;
import com.sylato.widget.PTZCtlView;
import com.dalravik.stream.AudioFrame;
import com.dalravik.stream.AudioFrameHeader;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.CaptureManager;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {

    DeviceListAdapter deviceListAdapter;
    int p2pMode;
    PTZCtlView ptzControlView;//云台控制
    private ImageView backImage;
    private TextView statusText;
    private ImageView hiddenMenuImage;
    private ImageView amplifyButton;
    FrameLayout frameLayout2;
    private ImageView snapshotIcon, talkIndicator;
    private ImageView videoImage;
    private ImageView speakerButton;

    private GestureDetector gestureDetector;
    private VoiceTalkController audioSession;
    private boolean isSdCardReady = false;

    RelativeLayout bottomControlLayout;
    Object lock = new Object();
    private boolean hasAudio;
    private Animation panelAnimation;
    private boolean isAutoPlay = false;
    private ImageView lightIcon;
    private ImageView bottomImage;

    private final int commandId;
    private boolean isAlarmOn = false;
    int countB;
    private AudioRecorder audioEncoder;
    boolean isLongPress = false;

    public List items;

    int retryCount;
    int channelIndex2;
    int countD;
    int channelIndex3;

    private RelativeLayout controlBar;

    private byte channelId;
    int channelIndex;

    private AutoChangeThemeImageView hdImage;
    private TextView labelB;
    private ImageView iconDB;
    private ImageView iconDC;
    private RelativeLayout layoutDS;
    private TextView labelC;
    private LiveClickListener connectionTask;
    private View spaceView;

    AudioFrameQueue playerHelper;
    boolean audioReady;
    private ImageView iconFF;
    private RelativeLayout layoutFJ;  //右上角校时
    private RelativeLayout calendarLayout2; //日历按钮
    public int pageIndex;
    private ImageView iconFG;
    private ImageView coverImage;
    private ImageView albumImage;
    private TextView labelFL;
    private ImageView flashIcon;

    private boolean batteryVisible = false;
    private TextView batteryText;
    private CameraGridAdapter cameraGridAdapter;

    int currentIndex;
    TextView statusText2;
    private AudioFrameQueue audioPlayer;
    private boolean isLandscape;
    boolean deviceBusy;
    protected boolean isCapturing = false;
    private Handler uiHandler;
    private boolean autoRetry;
    private boolean dstEnabled;
    private boolean pushFlag = false;
    public int selectedPreset;
    int alarmMode;
    private String deviceUid;
    int audioCodec;
    private ImageView iconFC;
    private DeviceInfo deviceInfo2;
    LiveHelper liveHelper;
    long lastTime;
    CaptureManager.SnapshotRecorder snapshotRecorder;
    Mp4Recorder recordManager;
    private boolean deviceInfoReady;


    class PlaybackProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {

            // This runs once per timer tick, only while musicPlayState is 0 and musicInfo is set.
            // Each tick adds one unit of progress and posts message 104 to redraw it.
            if((activity.musicPlayState==0) && (activity.musicInfo!=null)){

                if(activity.musicInfo.getProgress() < activity.musicInfo.getDuration())
                {
                    activity.musicInfo.setProgress(activity.musicInfo.getProgress() + 1);
                    activity.modeHandler.sendEmptyMessage(104);

                    // Progress is still advancing, so the device-status poll counter is reset, and
                    // a later stall gets a fresh budget of polls.
                    if(activity.statusPollCount > 0)
                    {
                        activity.statusPollCount = 0;
                    }
                }else if(activity.statusPollCount < 20){
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusPollCount ++;
                }

            }
        }
    }

    private boolean firstFrameShown;

    private void initViews(){
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        statusText = (TextView) findViewById(R.id.title);
        hiddenMenuImage = (ImageView) findViewById(R.id.right_image);
        iconFF  = (ImageView) findViewById(R.id.right_image3);
        iconFG = (ImageView) findViewById(R.id.right_image2);

        hiddenMenuImage.setImageResource(R.drawable.selector_live_setting_img);
        iconFF.setImageResource(R.drawable.live_btn_music);
        iconFG.setOnClickListener(this);
        if (spaceView != null) {
            if (isLandscape) {
                spaceView.setVisibility(View.GONE);
            }else{
                spaceView.setVisibility(View.VISIBLE);
            }
        }
        // This model shows the share icon in portrait and hides the two extra title icons.
        // Visibility is forced to VISIBLE last, so the isVisible check above has no lasting
        // effect.
        if (DeviceFeatureFlags.isModel53Alt2()) {
            if (!isLandscape) {
                hiddenMenuImage.setVisibility(View.VISIBLE);
                if (deviceInfo2 != null) {
                    if (deviceInfo2.isVisible) {
                        hiddenMenuImage.setVisibility(View.VISIBLE);
                    } else {
                        hiddenMenuImage.setVisibility(View.GONE);
                    }
                }
                hiddenMenuImage.setImageResource(R.drawable.stucam_share);
                hiddenMenuImage.setVisibility(View.VISIBLE);

                iconFF.setVisibility(View.GONE);
                iconFG.setVisibility(View.GONE);
            }
        }

        // In landscape all title-bar icons are hidden, whatever the model branch above chose.
        if(isLandscape){
            hiddenMenuImage.setVisibility(View.GONE);
            iconFF.setVisibility(View.GONE);
            iconFG.setVisibility(View.GONE);
        }

        bottomControlLayout = (RelativeLayout)findViewById(R.id.control_bottom_new);
        controlBar = (RelativeLayout)findViewById(R.id.control_ll);
        if(deviceInfo2!=null)
            statusText.setText(deviceInfo2.uid);

        statusText.setOnClickListener(this);
        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);

        findViewById(R.id.left_ll).setOnClickListener(this);
        hiddenMenuImage.setOnClickListener(this);
        iconFF.setOnClickListener(this);
        layoutFJ = (RelativeLayout) findViewById(R.id.syn_device_time_rel);  //右上角校时
        if (layoutFJ != null) {
            layoutFJ.setOnClickListener(connectionTask);
        }
        coverImage = (ImageView)findViewById(R.id.saveImage_iv);
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }

        talkIndicator  = (ImageView)findViewById(R.id.voice_state);
        if (talkIndicator != null) {
            final AnimationDrawable animation = (AnimationDrawable) talkIndicator.getDrawable();
            // The talk animation is restarted on every pre-draw pass. Returning true lets each
            // draw proceed.
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    animation.start();
                    return true;
                }
            };

            talkIndicator.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        if (DeviceFeatureFlags.isModel53Alt2()) {
            iconFC = (ImageView)findViewById(R.id.live_wifi_signl_iv);
        }

        if(isAmplifyAllowed() || isPlaybackAvailable()){
            statusText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout titleFather = (RelativeLayout) findViewById(R.id.title_father);
            titleFather.setBackgroundColor(getResources().getColor(R.color.transparent_color));
            // mutate() gives this background its own drawable state, so setting alpha to 100 of
            // 255 does not change other views that share the drawable.
            titleFather.getBackground().mutate().setAlpha(100);
            backImage.setImageResource(R.drawable.door_screen_back);
            hiddenMenuImage.setImageResource(R.drawable.door_screen_setting);
            hiddenMenuImage.setVisibility(View.VISIBLE);
        }

        snapshotIcon 	= (ImageView)findViewById(R.id.live_sound_vertical_iv);
        videoImage 		= (ImageView)findViewById(R.id.live_video_iv); // 录视频按钮
        speakerButton	= (AutoChangeThemeImageView)findViewById(R.id.live_loudspeaker_iv);

        if (isLandscape) {
            ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.white));
            ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.white));
        }
        else {
            ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
            ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
        }


        lightIcon = (ImageView)findViewById(R.id.live_loudspeaker_hide_iv);
        updateAmplifyButton();
        setupLoudspeakerTouch();

        layoutDS = (RelativeLayout)findViewById(R.id.live_regulate_vertical_rl);
        layoutDS.setOnClickListener(this);
        labelB = (TextView)findViewById(R.id.live_regulate_tv);
        labelC = (TextView) findViewById(R.id.live_regulate2_tv);

        if(isLandscape){
            layoutDS.setVisibility(View.VISIBLE);
        } else {
            layoutDS.setVisibility(View.GONE);
        }
        // With the battery layout in portrait, the snapshot click is bound to the icon. Otherwise
        // it is bound to its container.
        if(batteryVisible && !isLandscape){
            findViewById(R.id.live_camera_iv).setOnClickListener(this);
        }else{
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);

        batteryText = (TextView) findViewById(R.id.text_relay);
        batteryText.setVisibility(View.GONE);

        labelFL = (TextView)findViewById(R.id.playback_tv);
        iconDB = (AutoChangeThemeImageView)findViewById(R.id.pane_viedo_playback_iv);
        iconDC = (ImageView)findViewById(R.id.pane_viedo_playback_iv2);
        albumImage = (ImageView)findViewById(R.id.photo_album_img);
        flashIcon = (ImageView)findViewById(R.id.music_img);
        View viedo_playback_ll = findViewById(R.id.viedo_playback_ll);
        if(viedo_playback_ll != null)
            viedo_playback_ll.setOnClickListener(connectionTask);

        if(!isLandscape) {
            calendarLayout2 = (RelativeLayout) findViewById(R.id.live_csee_calendar_vertical_rl);
            if (calendarLayout2 != null) {
                calendarLayout2.setOnTouchListener(this);
            }
            hdImage = (AutoChangeThemeImageView) findViewById(R.id.playback_img);
            hdImage.setBackgroundResource(R.drawable.live_hd);
            hdImage.setCanFresh(true);
        }

        // This restores the recording indicators after a layout rebuild while recording continues.
        if (recordManager != null && recordManager.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            if (!isLandscape) {
                if (iconDB != null) {
                    iconDB.setBackgroundResource(R.drawable.pic_live_camera_press);
                    ((AutoChangeThemeImageView) iconDB).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) iconDB).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                }
                if (iconDC != null) iconDC.setBackgroundResource(R.drawable.live_video_press);
            } else {
                if (videoImage != null)
                    videoImage.setBackgroundResource(R.drawable.live_video_press);
            }
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            if (!isLandscape) {
                if (iconDB != null) {
                    iconDB.setBackgroundResource(R.drawable.pic_live_camera);
                    ((AutoChangeThemeImageView) iconDB).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) iconDB).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                }
                if (iconDC != null) iconDC.setBackgroundResource(R.drawable.pic_live_camera);
            } else {
                if (videoImage != null)
                    videoImage.setBackgroundResource(R.drawable.live_video);
            }
        }
        firstFrameShown = true;
        if(!isSdCardReady){
            snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_off);
        }else{
            snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_on);
        }
        refreshTalkButtons();
        // With no SD card and no auto-play, any running talk or playback is stopped.
        if(!isSdCardReady && !isAutoPlay) {
            stopAllSpeaking();
        }
        // Scales from 0 to 1.4x around the view's centre.
        panelAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A return of 1 means P2P, 2 means relay and 3 means LAN, per the labels below.
        // deviceInfo2 must be non-null here, unlike the guarded uses above.
        int zhibo = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo2.bleState); //1 p2p 2是转发
        p2pMode = zhibo;
        if(UbiaApplication.enableFlagV) {
            if(zhibo == 2){
                batteryText.setVisibility(View.VISIBLE); // 转发
                batteryText.setText("RELAY");
            }else if(zhibo == 3){
                batteryText.setVisibility(View.VISIBLE); // 局域网
                batteryText.setText("LAN");
            }
            else if(zhibo == 1){
                batteryText.setVisibility(View.VISIBLE); // p2p
                batteryText.setText("P2P");
            }
        } else {
            batteryText.setVisibility(View.GONE);
        }

        if (batteryVisible) {
            // With the battery layout, the settings icon stays visible only for version "46".
            if (UbiaApplication.isCurrentVersion("46")) {
                hiddenMenuImage.setVisibility(View.VISIBLE);
            } else {
                hiddenMenuImage.setVisibility(View.GONE);
            }
            iconFF.setVisibility(View.GONE);
            iconFG.setVisibility(View.GONE);
        }
    }

    public void openDeviceSetting() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceInfo2.createTime);
        bundle.putString("dev_uuid", deviceInfo2.user);
        bundle.putString("dev_uid", deviceInfo2.deviceUid);
        bundle.putString("view_acc", deviceInfo2.username);
        bundle.putString("view_pwd", deviceInfo2.password);
        bundle.putString("dev_nickName", deviceInfo2.uid);
        bundle.putInt("camera_channel", deviceInfo2.deviceType);
        // Public access is passed as 1 or 0, taken from isBleConnected.
        bundle.putInt("camera_public", deviceInfo2.isBleConnected ? 1 : 0);

        intent.putExtras(bundle);
        intent.putExtra("liveViewGoSetting", true);
        intent.setClass(this, DeviceIpcSettingActivity.class);
        // Request code 2 identifies the settings screen's result when it returns.
        startActivityForResult(intent, 2);
    }

    private void setupLoudspeakerTouch() {
        if (speakerButton != null) { // touch 长按喇叭 说话
            speakerButton.setLongClickable(true);
            speakerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // Talking is refused while the device is busy and no live stream has started
                    // on an existing session. Returning true consumes the touch, so the gesture
                    // detector never sees it.
                    if (session != null && !session.isStartLiveStream() && deviceBusy) {
                        showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return true;
                    }

                    AppLog.logVerboseAt("setOnTouchListener", event.getAction() + "  DOWN ----------------------isLongPress:" + isLongPress);

                    // Releasing after a long press ends the talk. If audioReady is set, speaker
                    // playback is restarted. The long-press flag is cleared so the next plain tap
                    // does nothing here.
                    if (event.getAction() == MotionEvent.ACTION_UP && isLongPress ) {
                        AppLog.logVerboseAt("setOnTouchListener","DOWN -----------------------");
                        stopTalking();
                        if (audioReady) {
                            startSpeaking();
                        }
                        isLongPress = false;
                    }

                    // All other events go to the shared gesture detector, which sets isLongPress
                    // through its long-press callback.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
        if (lightIcon != null) {
            lightIcon.setLongClickable(true);
            // The same push-to-talk handling as the loudspeaker button is applied to the hidden
            // loudspeaker icon.
            lightIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    if (session != null && !session.isStartLiveStream() && deviceBusy) {
                        showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return true;
                    }

                    AppLog.logVerboseAt("setOnTouchListener", event.getAction() + "  DOWN ----------------------isLongPress:" + isLongPress);
                    if (event.getAction() == MotionEvent.ACTION_UP && isLongPress) {
                        AppLog.logVerboseAt("setOnTouchListener","DOWN -----------------------");
                        stopTalking();
                        if (audioReady) {
                            startSpeaking();
                        }
                        isLongPress = false;
                    }

                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    //###########################回调函数#########################//

    @Override
    public void onRecordStatus(String did, int cmd, int value) {
        AppLog.logVerboseAt("test","return   liveview  callBackMessageNotify  msgType＝"+cmd+"   param＝"+value+"  did:"+did);

        if (DeviceFeatureFlags.isModelSetAe()) {
            // The grid and list adapters are refreshed on the UI thread, because this callback may
            // arrive on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DeviceFeatureFlags.alwaysFalse3()) {
                        if(deviceListAdapter != null) {
                            deviceListAdapter.notifyDataSetChanged();
                        }
                    }
                    if (DeviceFeatureFlags.isModelSetAe()) {
                        if(cameraGridAdapter != null){
                            cameraGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        // did.equals runs before the null check below, so a null did throws here rather than being
        // skipped.
        if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)){
            if (did != null && did.equalsIgnoreCase(deviceUid)) {
                AppLog.logVerboseAt("test","liveview  callBackMessageNotify  msgType＝"+cmd+"   param＝"+value+"  did:"+did);
                Bundle bundle = new Bundle();
                bundle.putInt("param", value);
                Message msg = new Message();
                msg.what = cmd;
                msg.setData(bundle);
                // The device's command code becomes msg.what, and its value travels under the key
                // "param". uiHandler handles both on the main thread.
                uiHandler.sendMessage(msg);
            }
            return;
        }
        AppLog.logVerboseAt("test","return   liveview  callBackMessageNotify  msgType＝"+cmd+"   param＝"+value+"  did:"+did);
    }


    @Override
    public void onRawData(byte[] data, int dataType, int nIO, long timestamp) {
        // Frames arriving while another activity is on top are ignored.
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
            return;
        }
        // While recording, nothing is queued unless isSdCardReady is set. recordManager must be
        // non-null before the first frame arrives, or this line throws.
        if(recordManager.isRecording()){
            if(!isSdCardReady)
            {
                return;
            }
        }

        // Raw frames are queued for playback only while the talk session is running. Otherwise
        // they are dropped.
        if (audioPlayer != null && audioSession != null && audioSession.isRunning()) {
            AudioFrameHeader head = new AudioFrameHeader();
            AudioFrame frame = new AudioFrame();

            head.dataType = dataType;
            head.timestamp = timestamp;
            head.ioType = nIO ;
            // Every queued frame carries the marker 0x00FF00FF in its header magic field.
            head.magic = 0x00FF00FF;

            frame.header = head;
            frame.data = data;

            audioPlayer.enqueue(frame);

            return;
        }
    }

    @Override
    public void onDeviceSettings(String did, String userName, String password, int cameraNum, int backNumber, int retryCount, int channelIndex3, int quality, int audioOut, int channelIndex, int channelIndex2, int countB, int alarmMode, int countD, int audioCodec, int audioIn, int result, int pageIndex, int selectedPreset, int moveMode, int moveState, int pushEnable, int accX, int accY, int accZ, int streamCtrl, int language, int lampTimes, int openTime, byte[] sysinfo, String wifiDefInit, String tmpWifiName, String whoisUrl, String whoisName, String devType, int devRomType) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

            // Settings packets for other devices are ignored. deviceInfo2 must be set before this
            // callback, or every packet is skipped.
            if(deviceInfo2 !=null && deviceInfo2.deviceUid.equals(did)) {

                // The last argument is bit 1 of sysinfo[75]. For example, 0x02 gives 1 and 0x01
                // gives 0. sysinfo must hold at least 108 bytes, because indexes up to 107 are
                // read below.
                deviceInfo2.updateFromPacket(userName, password, cameraNum, retryCount, channelIndex3,
                        quality, audioOut, channelIndex, channelIndex2, countB, alarmMode,
                        countD, audioCodec, audioIn, result, pageIndex, selectedPreset,
                        moveMode, moveState, pushEnable, accX, accY, accZ, streamCtrl,
                        language, lampTimes, openTime, sysinfo, wifiDefInit, tmpWifiName,
                        whoisUrl, whoisName, devType, devRomType, sysinfo[75]>>>1&1);
                deviceInfo2.parseCapabilityBits(openTime, sysinfo[105]);
                deviceInfo2.parseFlagsB(sysinfo[106]);
                deviceInfo2.parseFlagsC(sysinfo[107]);
                deviceInfo2.setEK(sysinfo[79]);
                deviceInfo2.parseFlagsA(sysinfo[75]);

                // The video-quality flag is bit 5 of sysinfo[106]. For example, 0x20 gives 1.
                deviceInfo2.setVideoQuality(sysinfo[106]>>>5&1);
                hasAudio = audioIn == 1;
                // The alarm state is bit 0 of sysinfo[75].
                isAlarmOn = (sysinfo[75]&1) == 1;
                // Devices reporting EK below 3 always use channel 0.
                if(deviceInfo2.getEK() < 3)
                channelId = (byte)0;

                DeviceDb.getInstance().updateCapability(deviceUid,openTime,sysinfo[106]);

                autoRetry = streamCtrl ==1;
                this.channelIndex=channelIndex;
                this.channelIndex2=channelIndex2;
                this.countB=countB;
                this.alarmMode=alarmMode;
                this.countD=countD;
                this.audioCodec=audioCodec;
                this.retryCount=retryCount;
                this.channelIndex3 = channelIndex3;
                // Unlike the bit read above, this keeps every bit from 1 upward, so it is 1 only
                // when sysinfo[75] is 0x02 or 0x03. For example, 0x06 gives 3 and leaves
                // dstEnabled false. Because a byte is sign-extended before >>>, a negative byte
                // never equals 1.
                dstEnabled = ((sysinfo[75]>>>1)&0xFF) ==1;
                this.pageIndex=pageIndex;
                this.selectedPreset = selectedPreset;
                uiHandler.sendEmptyMessage(961);

                // This assumes the device list already holds this uid. Otherwise it throws.
                DeviceListFragment.getDeviceByUid(did).setAudioCodec(audioCodec);
                if (audioEncoder != null) {
                    audioEncoder.setCodec(deviceInfo2, audioCodec);
                }
                AppLog.logVerboseAt("test", "callBackCameraAdvanceInfo audioCodec="+audioCodec);

                // From this point the advanced device info counts as loaded.
                deviceInfoReady = true;

                if(did.equals(deviceUid)) {
                    Bundle data = new Bundle();
                    data.putInt("Result", result);
                    Message msg = new Message();
                    // The result code is forwarded to the UI thread as message 4692, under the key
                    // "Result".
                    msg.what = 4692;
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }


    //###########################内部类#########################//


    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((RecordItem) lhs, (RecordItem) rhs);
        }

        public int compareByTime(RecordItem lhs, RecordItem rhs) {

            // Null entries sort to the end. If both are null, the rhs check runs first and returns
            // -1, so the result depends on argument order.
            if (rhs == null) return -1;
            if (lhs == null) return 1;

            // Ordering is newest first: a larger time on rhs yields 1, so lhs sorts after it. The
            // subtraction assumes the time difference does not overflow the field's type.
            if (rhs.time - lhs.time < 0)
                return -1;
            else if (rhs.time - lhs.time > 0)
                return 1;

            return 0;
        }
    }


    class IdleCheckThread extends Thread{
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            while(true) {
                // The loop never sleeps, so it re-checks the clock continuously. Its exit depends
                // on stopIdleCheck, which only changes inside this 60-second branch or from
                // outside the thread.
                if ((System.currentTimeMillis() - activity.lastActivityTime) > 60 * 1000) {
                    if (!activity.idlePromptShown) {
                        Message msg = new Message();
                        // Message 123 goes to uiHandler after 60 s (60 * 1000 ms) with no recorded
                        // activity.
                        msg.what = 123;
                        activity.uiHandler.sendMessage(msg);
                        activity.idlePromptShown = false;
                        activity.stopIdleCheck = true;
                    }
                    // The timestamp is reset after each timeout, so the next check measures
                    // another full 60 seconds from here.
                    activity.lastActivityTime = System.currentTimeMillis();
                }

                if (activity.stopIdleCheck)
                    break;
            }
        }
    }



    class DataLoadThread extends Thread{

        @Override
        public void run() {
            // The thumbnail is converted to YUV420 here, off the UI thread. Message 1238 then
            // tells mainHandler that thumbnailData is set.
            thumbnailData =  MediaUtil.bitmapToYuv420( deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }


}
