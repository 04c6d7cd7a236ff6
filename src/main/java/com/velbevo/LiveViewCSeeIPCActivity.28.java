package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.render.video.FrameDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ActivationManager;
import com.sylato.manager.callback.ActiveCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
		ViewSwitcher.ViewFactory,FrameDispatcher.FrameSink,OnPlaybackCallback,OnSeekCallback,IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
		AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener{

	LiveIpcAdapter ptzPanel;
	int displayRotation;
	FrameLayout overlayFrame;
	PTZCtlView ptzView;
	
	private LinearLayout alarmLayout;
	
	private TextView cruiseTab;
	
	private int lastState;
	
	private LinearLayout homePanel;
	private AutoChangeThemeImageView homeImage;
	private TextView homeText;

	private LinearLayout eventPanel;
	private AutoChangeThemeImageView eventImage;
	private TextView eventText;

	private AutoChangeThemeImageView playbackImage;
	private TextView playbackText2;

	private LinearLayout devicesPanel;
	private AutoChangeThemeImageView devicesImage;
	private TextView devicesText;

	private LinearLayout albumPanel;
	private AutoChangeThemeImageView albumImage;
	private TextView albumText;

	private RelativeLayout playbackPanel2;
	
	private ImageView batteryIcon2;
	private TextView dateText;
	private RelativeLayout ledSwitchLayout;
	private ImageView ledSemaphoreIcon;
	private boolean ledOn;
	private String deviceUid;
	private RelativeLayout ledSemaphoreLayout;
	RelativeLayout bottomControlLayout;
	Object syncLock = new Object();
	
	private final int connectTimeout;
	
	private boolean dstEnabled;
	
	public List  itemList;

	int pageIndex;
	int mode;
	
	private int streamType;
	
	private int currentPage;
	
	private boolean hasFocus;
	
	private DateFormat dateFormat;
	
	private boolean isRunning;
	
	private Handler uiHandler;
	int selectedDay;
	private Handler idleHandler;
	private DeviceInfo deviceInfo2;
	long startTimeMs;
	long endTimeMs;
	SnapshotRecorder.FrameListener mCrashListener;
	boolean errorTipShown;
	boolean recordingFlag;
	Bitmap[] frameBitmaps;
	boolean stateFlag;
	@SuppressLint("HandlerLeak")
	private Handler alarmHandler;
	private int retryTimes;
	
	private boolean isLiveMode;

	float touchDownX;
	
	//监听网络速度变化
	private long lastRxKb;
    private long lastSampleTime;

	/**
	 * Media decoder setup runs off the UI thread; message 1238 tells uiHandler that the decoder
	 * and deviceKey are both ready, so it must stay the last step.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {			
			initMediaDecoder();
			deviceKey=ByteUtil.toBytes(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Sorts newest first, because the sign comes from e minus s. A null item always goes after a
	 * non-null one.
	 */
	private class TimeComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByTime((RecordItem)lhs,(RecordItem)rhs);
		}
		
		public int compareByTime(RecordItem s ,RecordItem e){
			if(e==null){
				return -1;
			}else if(s==null){
				return 1;
			}else {
				// Comparing the long difference by sign avoids casting it to int, which could
				// overflow and flip the order for timestamps far apart.
				long eTime = e.timestamp;
				long sTime = s.timestamp;
				long ri = eTime-sTime;
				if(ri<0){
					return -1;
				}else if(ri>0){
					return 1;
				}else {
					return 0;
				}
			}
		}
	}

	/**
	 * The activity field must be assigned before start(). The loop has no sleep and polls until
	 * deviceMode turns true.
	 */
	class IdleTimeoutThread extends Thread {
		LiveViewCSeeIPCActivity activity;
		@Override
		public void run() {
			do {
				// one minute without activity
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.idleHandler.sendMessage(message);
						activity.idleNotified = false;
						activity.deviceMode = true;
					}
					// Resetting the timestamp restarts the one-minute window whether or not a
					// message was sent.
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.deviceMode);
		}
	}
	
	/**
	 * Does nothing until initViews-style lookups have set ledSwitchLayout. The switch is hidden
	 * unless the device reports support as 1.
	 */
	public void refreshSwitchPanel() {
		if (ledSwitchLayout != null) {
			if (deviceInfo2 != null && deviceInfo2.ledSwitchSupport == 1) {
				ledSwitchLayout.setVisibility(View.VISIBLE);
				// State 0 is shown as on and any other value as off, and ledOn follows the icon.
				if (deviceInfo2.ledSwitchState == 0) {
					ledOn = true;
					ledSemaphoreIcon.setImageResource(R.drawable.setting_switch_on);
				} else {
					ledOn = false;
					ledSemaphoreIcon.setImageResource(R.drawable.setting_switch_off);
				}
				// The click listener is attached only while the switch is visible.
				ledSwitchLayout.setOnClickListener(this);
			} else {
				ledSwitchLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Settings are fetched again only after activation succeeds. The toast and the fetch run on
	 * the UI thread because the callback may arrive on another thread.
	 */
	public void saveSettingsAndRefresh() {
		ActivationManager.getInstance().requestActive(new ActiveCallback() {
			@Override
			public void onActiveResult(final boolean success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.XiuGaiChengGong);
							// Reads deviceInfo2 when the callback fires, not when the request was
							// made.
							CPPPPIPCChannelManagement.getInstance()
									.getSettingInfomation(deviceInfo2.deviceUid);
						} else {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.XiuGaiShiBai);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Every tab listens for touches, not clicks, and setCanFresh lets each themed icon refresh.
	 * All views must be found before updateTabSelection reads them.
	 */
	public void initViews() {

		ledSemaphoreLayout = (RelativeLayout) findViewById(R.id.csee_live_other_panel_rl);
		batteryIcon2 = (ImageView) findViewById(R.id.csee_power_img);
		dateText = (TextView)findViewById(R.id.csee_wifi_rate_tv);
		//首页tab
		homePanel = (LinearLayout) findViewById(R.id.csee_mainpage_ll);
		homeImage = (AutoChangeThemeImageView) findViewById(R.id.live_home_img);
		homeText = (TextView) findViewById(R.id.live_home_tv);
		homePanel.setOnTouchListener(this);
		homeImage.setBackgroundResource(R.drawable.pic_live_home);
		homeImage.setCanFresh(true);
		
		//事件tab
		eventPanel = (LinearLayout) findViewById(R.id.csee_event_ll);
		eventImage = (AutoChangeThemeImageView) findViewById(R.id.live_event_img);
		eventText = (TextView) findViewById(R.id.live_event_tv);
		eventPanel.setOnTouchListener(this);
		eventImage.setBackgroundResource(R.drawable.pic_live_event);
		eventImage.setCanFresh(true);

		//回放tab
		playbackPanel2 = (RelativeLayout) findViewById(R.id.live_csee_calendar_vertical_rl);
		playbackImage = (AutoChangeThemeImageView) findViewById(R.id.playback_img);
		playbackText2 = (TextView) findViewById(R.id.playback_tv);
		playbackPanel2.setOnTouchListener(this);
		playbackImage.setBackgroundResource(R.drawable.pic_live_playback);
		playbackImage.setCanFresh(true);

		
		//设备列表
		devicesPanel = (LinearLayout) findViewById(R.id.csee_devices_ll);
		devicesImage = (AutoChangeThemeImageView) findViewById(R.id.live_devices_img);
		devicesText = (TextView) findViewById(R.id.live_devices_tv);
		devicesPanel.setOnTouchListener(this);
		devicesImage.setBackgroundResource(R.drawable.pic_live_lise);
		devicesImage.setCanFresh(true);
		
		//相册
		albumPanel = (LinearLayout) findViewById(R.id.live_photo_album_ll);
		albumImage = (AutoChangeThemeImageView) findViewById(R.id.live_album_img);
		albumText = (TextView) findViewById(R.id.live_album_tv);
		albumPanel.setOnTouchListener(this);
		albumImage.setBackgroundResource(R.drawable.pic_live_photo);
		albumImage.setCanFresh(true);

		// Message 331 is queued for 2 s later; uiHandler must be created before this method runs.
		uiHandler.sendEmptyMessageDelayed(331, 2000);
		updateTabSelection();
	}

	
	/**
	 * currentPage codes are -1 home, 107 devices, 101 album and 102 playback. 103 clears every
	 * highlight, and any other value leaves the tabs as they are. The event tab is never selected
	 * here.
	 */
	public void updateTabSelection() {
		switch (currentPage) {
		case -1:
			homeImage.setSelected(true);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.skin_text_color));
			
			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;

		case 107:

			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(true);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.skin_text_color));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;
		case 101:
			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(true);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.skin_text_color));
			break;
		case 103:
			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;
		case 102:
			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(true);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.skin_text_color));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;

		default: {
		}
			break;
		}
	}
    
	 /**
	  * Rate is the KB received since the previous call divided by the elapsed ms, times 1000. For
	  * example, 512 KB over 2000 ms gives 512*1000/2000 = 256 KB/s. The first call measures
	  * against lastRxKb of 0, so it reports the whole counter.
	  */
	 public String getNetworkSpeed(Context context) {    
		    // \u83b7\u53d6\u7f51\u7edc\u7edf\u8ba1\u4fe1\u606f  
		 	long currentRxKb;  
			// When the per-uid counter is unavailable (-1), the sample is taken as 0 KB.
			if(android.net.TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) ==-1) { 
				currentRxKb = 0;
			}else{
				// The total device counter is read, not this app's uid counter, and divided by
				// 1024 to give KB.
				currentRxKb = TrafficStats.getTotalRxBytes()/1024;//\u8f6c\u4e3aKB 
			}
		    //\u5f97\u5230\u73b0\u5728\u7684\u65f6\u95f4  
			long currentTime = System.currentTimeMillis();  
		        
		    long diffRxByets = currentRxKb - lastRxKb;  
		    
		    long speed = (diffRxByets * 1000 / (currentTime - lastSampleTime));
		    // Both baselines move forward on every call, so each result covers only the interval
		    // since the last call.
		    lastSampleTime = currentTime;  
		    lastRxKb = currentRxKb;  
		    return String.valueOf(speed)+" KB/s";  
	    }  

    /**
     * Requests are staggered: advanced info goes out at once, the sensor query after 500 ms, and
     * the remaining queries after 1000 ms. Local-only devices skip everything past the first
     * request.
     */
    private void queryDeviceStatus() {
        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
        if (!deviceInfo2.isLocalOnly) {
            CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
			if(DeviceFeatureFlags.isNot46Only()){
				registerMusicListener();
				CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
			}
        }

        if (DeviceFeatureFlags.isNot40OrNot46()) {
            // Only exceptions thrown while posting are caught here; failures inside the delayed
            // Runnable are not.
            try {
				if(deviceInfo2!=null&&!deviceInfo2.isLocalOnly){
					idleHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.
									parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
						}
					}, 500);	
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
		if (!DeviceFeatureFlags.isModelSetA()) {
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// deviceInfo2 is checked again because it may change during the one-second
					// delay.
					if(deviceInfo2!=null&&(!deviceInfo2.isLocalOnly)){
						CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo2.deviceUid, deviceInfo2.recordChannel);
						if(DeviceFeatureFlags.isNot46Only()){
							// The music status is asked for only when the video quality reads 1,
							// and the Bluetooth status only when the Bluetooth status reads 1.
							if(deviceInfo2.getVideoQuality()==1){
								CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
							}
							if(deviceInfo2.getBtStatus()==1){
								CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
							}
						}
						CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
						CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo2.deviceUid);
					}
				}
			}, 1000);
		}
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = true;
	}
	
	/**
	 * Always returns true.
	 */
	public static boolean isEnabled2() {
		return true;
	}
	
	/**
	 * Always returns 36.
	 */
	public int getFeatureCode() {
		return 36;
	}

    @Override
	public void TimeTickback(int tick) {
	}

	@Override
	public void onActionResult(int result) {
	}

	@Override
	public void onSystemInfo(DeviceSettings settings) {
	}

	@Override
	public void onDeviceStatus(String uid, int parameterName, int parameterValue,
								  int channel, int channel1, int status, int time, int index) {}

	@Override
  	public void onLongConfigUpdate(	String deviceUID, String param0, String param1, int param2,
									int param3, int param4, int param5, int param6, int param7, int param8, int param9,
									int param10, int param11, int param12, int param13, int param14, int param15, int param16, int param17,
									int param18, int param19, int param20, int param21, int param22, int param23, int param24, int param25,
									int param26, int param27, byte[] param28, String param29, String param30, String param31,
									String param32, String param33, int param34) {
	}

	@Override
	public void onStringConfigUpdate(String uid, String value1, String value2, String value3, String value4, String value5, String value6, byte[] data) {
	}

	@Override
	public void onBinaryData(String uid, byte[] data, int length) {
	}

	@Override
  	public void onStreamDataEx(String uid, byte[] data, int param1, int param2, int param3, int param4, int index, int error, int frameCount,
									int totalCount) {
	}

	@Override
	public void onEnableFlag(boolean flag) {
	}

    @Override
  	public void onRecordData(String str, byte[] b, int b0, int b1, int tick, int number, int tick0, int tick1, int tick2) {
	}

    @Override
	public void onConnectionToggle(boolean connected) {
	}

	@Override
	public void onCounter(String com, int param0, int param1) {
	}

	@Override
	public void onSwitch(boolean flag) {
	}

	@Override
	public void onAction(int action) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}
	
	/**
	 * Waits 10 s before the first check, then polls once a second while isRunning holds and
	 * deviceInfo2 is set.
	 */
	private class ConnectionMonitorThread extends Thread{
		@Override
		public void run() {
			SystemClock.sleep(10000);
			while(isRunning&&deviceInfo2!=null){
				AppLog.logDebugSimple(deviceInfo2.isAuthorized+">>>>>>>>>>mDeviceInfo.connectionStatus:"+deviceInfo2.connectionStatus);
				// Either authorization or connection status 2 counts as connected. Pending message
				// 100 is then dropped and the retry count cleared.
				if(deviceInfo2.isAuthorized||deviceInfo2.connectionStatus==2){
					 alarmHandler.removeMessages(100);
					 retryTimes = 0;
					//检查设备更新状态
					CPPPPIPCChannelManagement.getInstance().getLastUpdateState(deviceInfo2.deviceUid);
					// Clearing isRunning before starting the stream makes this the last pass, so
					// the stream starts only once per thread.
					isRunning = false;
					isLiveMode = true;
        			deviceInfo2.isOnlineCheck= false;
					// The stream is started with this activity as the BaseActivity argument.
					CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType, (BaseActivity) new WeakReference(LiveViewCSeeIPCActivity.this).get());
					isLiveMode = true;
				}
				SystemClock.sleep(1000);
			}
		}
	}
}
