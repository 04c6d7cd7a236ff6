package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.PlayCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LiveView;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.dalravik.stream.VoiceTalkController;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity  implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
		VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener,getCountBack,
		PlayCallbacks.DeviceCallback, PlayCallbacks.VideoCallback, ActionListener,
		AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener
		{

	int videoHeight;
	RelativeLayout monitorLayout;
	RelativeLayout rootLayout;
	AVFrame currentFrame;
	int dialogState;
	FrameLayout overlayFrame;
	FrameLayout autoQualityOption;
	MyHorizontalScrollView timelineScrollView;
	PTZCtlView ptzView;
	private FrameLayout pageFrame;
	private TextView pageText;
	private FrameLayout bottomFrame;
	private TextView timeText;
	private CameraSession camera;
	private int lastState;
	private boolean h265Active;
	private boolean isResumed2;
	private String deviceModel2;
	private int mScreenHeight;// 分辨率 高
	private int screenWidth;// 分辨率 宽
	private ImageView batteryIconLeft;
	private ImageView batteryIconRight;
	private ImageView onlineImage;
	private ImageView onlineImageNew;
	private TextView standardModeText;// 标清
	private TextView hdText; //高清
	private TextView customModeText;
	private String deviceUid;
	private int onlineNum;
	private byte doorBellBattery;
	private PopupWindow menuPopup2;
	private View settingsPopupView;
	private TextView numberText;
	private TextView hintText;
	private TextView bottomText;// 底部显示的提示文字
	private TextView zoomText;
	private int frameCounter;
	private RelativeLayout imageControlLayout;// 图像控制面板
	private boolean decoderCreated;
	private int frameCount2;
	String pwd;
	TextView statusText;
	RelativeLayout bottomControlLayout;// 底部控制面板
	RelativeLayout liveTitleLayout;// 顶部标题面板
	Object lock = new Object();
	private final int channelIndex;
	private boolean privacyEnabled;
	private boolean fullScreen;
	private boolean isLandscape;
	int p2pMode;
	int pageIndex;
	int videoWidth;
	public int selectedChannel;
	boolean controlsHidden;
	private int streamType;
	private boolean isActive2;
	private boolean autoRotateOn;
	private boolean isPaused2;
	private Date currentDate;
	private DateFormat dateFormat;
	private Handler uiHandler;
	Runnable pendingTask;
	private Handler idleHandler;
	private DeviceInfo deviceInfo2;
	private String lastTimeText;
	private GLView glView;
	private boolean hasPtz;
	boolean connecting;
	boolean reconnecting;
	private boolean initialized;
	int[] displaySize;
	Bitmap snapshotBitmap;
	int sliderValue;
	protected int alarmCount;
	VideoDecoder vrRenderer;
	boolean controlsShown;
	private int popupWidth;
	boolean snapshotPending;
	Mp4Recorder recorder;
	boolean isPlaying;
	boolean isShow;
	private int requestSerial;//请求序列号
	private boolean hasMusicPlaying;
	private boolean isLiveMode;

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			deviceKey = LiveView.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	private class TimeComparator implements Comparator<Object> {
		@Override
		public int compare(Object object1, 
				Object object2) {
			return compareByTime((RecordItem) object1,
					(RecordItem)object2);
		}
 
		/**
		 * Orders records by time, newest first. A null n sorts before a non-null m, and a null m
		 * sorts after. If the time fields are int, a subtraction can overflow with extreme values.
		 */
		public int compareByTime(RecordItem m, RecordItem n) {
			if(n==null){
				return -1;
			}
			if(m==null){
				return 1;
			}
			if ((n.time - m.time) < 0){
				return -1;

			}else if((n.time - m.time) > 0){
				return 1;

			}else {
				return 0;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Tries the database reload first and then initCameraList. Each lookup is retried after a
		// NullPointerException, and the activity finishes only if the second fallback still finds
		// no device.
		if (deviceInfo2 == null) {
			if (deviceInfo2 == null) {
				try {
					DeviceListFragment.getInstance().loadDevicesFromDb();
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
				} catch (NullPointerException e1) {
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
				}

			}
		}

		if (deviceInfo2 == null) {
			if (deviceInfo2 == null) {
				try {
					DeviceListFragment.getInstance().initCameraList();
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
				} catch (NullPointerException e1) {
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
					if (deviceInfo2 == null) {
						finish();
						return;
					}

				}

			}
		}
		
		// Sets the sleep time for this uid to 10000 before connecting, so the setting is already
		// in effect when the session starts.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10000);
        connectDevice(deviceInfo2);
        
        startLiveView();
        showConnectingDialog();

		isPaused2 = false;
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Rotations 0 and 180 use the portrait layout; 90 and 270 use the landscape layout.
		int oritation = display.getOrientation();
		if (oritation == Surface.ROTATION_0 || oritation== Surface.ROTATION_180) {
			initLiveView();
		} else {
			setupLandscapeLayout();
		}
		
		
		// The refresh thread runs while isResumed2 is true. It redraws every 70 ms while
		// autoRotateOn is set and otherwise polls every 100 ms. It exits only after isResumed2
		// becomes false.
		new Thread(){
			@Override
			public void run() {
				while(isResumed2){
				 while(autoRotateOn){
					 if(glView!=null){
						 glView.refreshFrame(); 
					 }  
					 try {  
						 Thread.sleep(70);  
					 } catch (InterruptedException e) {  
						 e.printStackTrace();  
					 }
				 }
				 try {  
					 Thread.sleep(100);  
				 } catch (InterruptedException e) {  
					 e.printStackTrace();  
			 }
		    }
			};
		}.start();
		
		long adaptingTime = ProfileStore.getInstance().getLong(deviceUid+"ADAPTINGTIME");
		// Shows the remaining part of a 120 s adaptation window. For example, 45000 ms elapsed
		// shows "75 Sec". Stored values of 10 or less are treated as no adaptation.
		long ii = System.currentTimeMillis() - adaptingTime;
		if (ii<120000&&adaptingTime>10) {
			ToastDialogUtil.showToast(this, getString(R.string.ShiPeiZhongQingDengDai)+" "+ (120-(ii/1000))+" Sec");
		}
		// Model-40 devices that still use the default password are prompted to change it.
		if(DeviceFeatureFlags.isModel40()&&deviceInfo2.password.equals("admin")){
			showPwdChangeDialog(deviceInfo2);
		}
		UbiaApplication.liveDeviceUid = deviceUid;
	}

	@Override
	public void onFrameData(String did,
			byte[] data, int length, int width, int playHeight,
			int playWidth, int pWidth, AVFrame avFrame) { 
		// Runs on the frame-delivery thread; every exit path below must clear currentFrame and its
		// frmData so the frame buffer is not kept after this call returns.
		synchronized (lock) {
			// A length of 1 marks the start of a stream: it sets isPlaying and, further down,
			// refreshes streamMode and the H.265 flag from this frame.
			if(length==1){//控制视频开始
				this.isPlaying = true;
				frameCount2=playWidth;  
			}
			currentFrame = avFrame;
	       
			// Frames are only handled while this activity is on top and the frame's did matches
			// deviceUid; any other frame is dropped in the final else branch.
			if(DeviceListFragment.isTopActivity(getClass().getSimpleName())&&did.equals(deviceUid)){
				System.currentTimeMillis();
				// Whole seconds since the epoch; compared against dialogState so each UI time
				// message is sent at most once per second.
				int value = (int) (System.currentTimeMillis()/1000);
				if (avFrame.getbHeadType() == 0x84 
						|| avFrame.getbHeadType() == 0x0c
						|| avFrame.getbHeadType() == 0x0e
						|| avFrame.getbHeadType() == 132
						|| avFrame.getbHeadType() == 16 ||avFrame.getbHeadType() == 0x82) { //实时视频
						setSuspended(false); 
						// Only frames whose option index plus one equals requestSerial pass, so
						// frames answering an older request are dropped; head type 0x82 skips this
						// check.
						if (requestSerial == (avFrame.getbOptionIdex()+1)||avFrame.getbHeadType() == 0x82){
					// isLiveMode must equal hasMusicPlaying for the frame to count as belonging to
					// the current mode; on a mismatch the frame is cleared and dropped.
					if (isLiveMode==hasMusicPlaying){
						if (timeText!=null&&timelineScrollView!=null&&!timelineScrollView.isDragging) {
							if (value != dialogState) {
								// The first 16 qualifying frames send no 1236 message, because the
								// post-increment must pass 15 before the time is reported.
								if (frameCounter++ > 15) {
									Message message3 = new Message();
									message3.what = 1236;
									Bundle bundle = new Bundle();
									dialogState = value;
									bundle.putInt("sectime", playWidth);
									message3.setData(bundle);
									uiHandler.sendMessage(message3); 
								}
							}    
						}
					}else {
						currentFrame.frmData = null;
						currentFrame = null;
						AppLog.logDebugAt("","callBackH264Data did:"+did+"    mDevUID:"+deviceUid+"   isLiving:"+hasMusicPlaying+"    preferisLiving:"+isLiveMode);
						return;
					}
				} else {
					AppLog.logDebugAt("","callBackH264Data 非当前数据  did:"+did+"    mDevUID:"+deviceUid
													+"      bReqSerial："+requestSerial+
													"  avFrame.getbOptionIdex()："+avFrame.getbOptionIdex());
					currentFrame.frmData = null;
					currentFrame = null;
					return;
				} 
			} else if (avFrame.getbHeadType() == 0x0a || avFrame.getbHeadType() == 0x80) { //录像
				// The record branch sends the phone's current wall-clock time, formatted by
				// dateFormat, instead of the frame's playWidth.
				setSuspended(true);
				if (isLiveMode==hasMusicPlaying){
					if (timeText!=null&&timelineScrollView!=null&&!timelineScrollView.isDragging) {
						if (value != dialogState) {
							currentDate.setTime(System.currentTimeMillis());  
					        String dateString=dateFormat.format(currentDate);  
					        
							Message message3 = new Message();
							message3.what = 1237;
							Bundle bundle = new Bundle();
							bundle.putString("sectime", dateString); 
							bundle.putInt("sectimeInt", value); 
							dialogState = value;  
							message3.setData(bundle); 
							uiHandler.sendMessage(message3);

						}

					}
				}else {
					currentFrame.frmData = null;
					currentFrame = null;
					AppLog.logDebugAt("","callBackH264Data did:"+did+"    mDevUID:"+deviceUid+"   isLiving:"+hasMusicPlaying+"    preferisLiving:"+isLiveMode);
					return;
				}
			}
			// When the reported frame rate is outside 1..30 a fallback is used. With
			// hasMusicPlaying set, streamType 2 gives 12 and anything else 15; otherwise a
			// 1080P-capable device gives 12 and others 15.
			if (length == 1) {
				deviceInfo2.streamMode = avFrame.getbFramesradio();
				if (hasMusicPlaying) {
					if (deviceInfo2.streamMode<=0||deviceInfo2.streamMode>30) {
						if( streamType == 2){//高清
							deviceInfo2.streamMode=12;
						}else{//流畅 标清
							deviceInfo2.streamMode=15;
						}
					}
				} else {
					if (deviceInfo2.streamMode<=0||deviceInfo2.streamMode>30) {
						if (deviceInfo2.getSupport1080P() == 1) {
							deviceInfo2.streamMode=12;
						}else{
							deviceInfo2.streamMode=15;
						}
					}
				}
				// The H.265 flag is set once at stream start and is not cleared here; decodeFrame
				// uses it to select format 4 instead of 1.
				if (isPlaying&&avFrame.isH265) {
					fullScreen = false;
					h265Active=true;
				}
			}
			// The recorder receives each frame before decoding, so recordings keep the same frame
			// order as the display.
			if (recorder.isRecording()) {
				recorder.addVideoFrame(avFrame);
			}
			decodeFrame(did,data, length, width, playHeight, playWidth,pWidth, avFrame);
			if(initialized && isPlaying){
				uiHandler.sendEmptyMessage(1);
			}

			// playHeight is used here as the viewer count. A message is sent only when it changes
			// and privacy is off.
			if (onlineNum != playHeight&&!privacyEnabled) {// 在线人数
				Message msg_3 = new Message();
				msg_3.what = 1234;
				Bundle data_3 = new Bundle();
				data_3.putInt("onlinenum", playHeight);
				msg_3.setData(data_3);
				uiHandler.sendMessage(msg_3);
				onlineNum=playHeight;
			}
			if (deviceInfo2.isDoorBell) {// 门铃
				Message msg_2 = new Message();
				msg_2.what = 1239;
				Bundle data_3 = new Bundle();
				doorBellBattery = avFrame.getmBatteryLever();
				data_3.putByte("mDoorBellBattery", doorBellBattery);
				msg_2.setData(data_3);
				uiHandler.sendMessage(msg_2);
			}
			if(!hasMusicPlaying) { 
				if(DeviceFeatureFlags.isModel40()){
					Message message = new Message();
					message.obj = playWidth;
					message.what = 99;
					idleHandler.sendMessage(message);
				}
			}
			// Values above 1e9 are taken as epoch seconds, which is after 2001. They are
			// multiplied by 1000L so the millisecond value does not overflow an int.
			if (playWidth>1000000000) {
				String format = DateTimeUtil.formatDateTimeInZone(playWidth*1000L, DeviceFeatureFlags.buildTimezoneText(deviceInfo2));
				// lastTimeText must not be null at this point; a 123123 message is sent only when
				// the formatted text changes.
				if (!lastTimeText.equalsIgnoreCase(format)) {
					lastTimeText=format;
					uiHandler.sendEmptyMessage(123123);
				}
			}
			
			currentFrame.frmData = null;
			currentFrame = null;
		}else {
			currentFrame.frmData = null;
			currentFrame = null;
			return;
		   }
	    }
	}
	
	/**
	 * Decodes only while the mode check matches and isPlaying is set. The decoder is rebuilt once
	 * after decoderCreated is cleared, and it is recreated whenever it is null.
	 */
	private void decodeFrame(String did, byte[] data, int length, int width,
			int playHeight, int playWidth, int pWidth, AVFrame avFrame) {
				//视频回调是否是当前回放或监控模式
		if (isLiveMode==hasMusicPlaying) {
			if (isPlaying) {
				if (!decoderCreated) {
					 if (vrRenderer!=null) {
						 vrRenderer.release();
						 vrRenderer=null;
					}
					 vrRenderer = new VideoDecoder();
					 if (vrRenderer!=null) {
						 vrRenderer.start();
						 Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
					}
					 decoderCreated=true;
				}
				if(vrRenderer==null) {
					vrRenderer = new VideoDecoder();
					 if (vrRenderer!=null) {
						 vrRenderer.start();
						 Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
					}
					 decoderCreated=true;
				}
				if (vrRenderer!=null) {
	    			 try {
	    				// Format code 4 is used for H.265 and 1 otherwise. The key-frame argument
	    				// is true only for the stream-start frame, where length is 1.
	    				int formatValue = h265Active?4:1; 
	    				vrRenderer.decodeToRenderer(formatValue,0,length==1?true:false, data,glView);
					} catch (Exception e) {
						e.printStackTrace();
					}
		       }
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CPPPPIPCChannelManagement.getInstance() != null) {
	        // The weak reference is dereferenced at once, so the manager receives a strong
	        // reference to this activity.
	        WeakReference<LiveViewCSeeIPCActivity> reference = new WeakReference<LiveViewCSeeIPCActivity>(this);
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(reference.get());
		}
	}

	@Override
	protected void onStop() {
		// Streams, audio and talk are stopped before super.onStop. liveDeviceUid is cleared so
		// other code no longer treats this device as live.
		isActive2 = false;
		UbiaApplication.liveDeviceUid="";
		if (glView!=null&&deviceUid!=null) {
			glView.stopRender();
		}
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
		stopAudio();
		stopTalk();
		CPPPPIPCChannelManagement.getInstance().StopShow(deviceUid);
		if (ptzView!=null) {
			ptzView.setOnTouchMoveListener(null);
		}
		releaseTalkSession();
		super.onStop();

		AppLog.logVerboseAt("main", "LiveView on stop");

	}

	@Override
	public void onLongPress(MotionEvent e) {
		AppLog.logDebugDirectAt("IOTCamera", "222222" + "\t" + "onLongPress");


	}

	@Override
	public void onShowPress(MotionEvent e) {
		AppLog.logDebugDirectAt("IOTCamera", "222222" + "\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		toggleControls();
		return false;
	}

	public void toggleControls() {
		// 横竖屏返回
		if (!isLandscape && deviceInfo2.getPortraitControlMode() == 0) {
			return;
		} else if (timelineScrollView != null && (timelineScrollView.isScrolling || timelineScrollView.isFling || timelineScrollView.isDragging)) {
			return;
			// 横屏不响应单击退出详情界面
		} else if (timelineScrollView != null && timelineScrollView.isDragging) {
			return;
		}
		
		if (controlsShown) {
			controlsShown = false;

			Animation animationDisappear = AnimationUtils
					.loadAnimation(this, android.R.anim.fade_out);
			animationDisappear.setDuration(200);

			if (bottomControlLayout != null) {
				bottomControlLayout.startAnimation(animationDisappear);
				bottomControlLayout.setVisibility(View.GONE);
			}

			if (liveTitleLayout != null) {
				liveTitleLayout.startAnimation(animationDisappear);
				liveTitleLayout.setVisibility(View.GONE);
			}

			if (hintText != null)
				hintText.setVisibility(View.GONE);

			if (batteryIconLeft != null) {
				batteryIconLeft.setVisibility(View.VISIBLE);
			}

			if (batteryIconRight != null) {
				batteryIconRight.setVisibility(View.GONE);
			}
			if (numberText != null)
				numberText.setVisibility(View.VISIBLE);

			if (onlineImageNew != null)
				onlineImageNew.setVisibility(View.GONE);

			if (onlineImage != null)
				onlineImage.setVisibility(View.VISIBLE);

			if (zoomText != null) {
				zoomText.setVisibility(View.GONE);
			}
			
			if (bottomText != null) {
				bottomText.setVisibility(View.VISIBLE);
			}
			
			controlsHidden = true;

			// Only the listed models or version suffixes hide the image-control panel, and only
			// when hasPtz is set.
			if (("12".equals(deviceModel2) || "31".equals(deviceModel2) || "30".equals(deviceModel2)
					|| UbiaApplication.versionSuffix.equals("37")
					|| UbiaApplication.versionSuffix.equals("38")
					|| UbiaApplication.versionSuffix.equals("39")
					|| UbiaApplication.versionSuffix.equals("36")
					|| UbiaApplication.versionSuffix.equals("33")
					|| "42".equals(UbiaApplication.versionSuffix)
					|| "20".equals(deviceModel2) || "28".equals(deviceModel2)
					|| "44".equals(deviceModel2) || "14".equals(deviceModel2))
					|| "43".equals(deviceModel2)
					|| DeviceFeatureFlags.isExtendedModel()||"40".equals(deviceModel2)) {
			if (hasPtz && imageControlLayout != null) {
				imageControlLayout.startAnimation(animationDisappear);
				imageControlLayout.setVisibility(View.GONE);
			}
			}

			findViewById(R.id.timelineView).setVisibility(View.GONE);
		} else {
			controlsShown = true;

			if (hintText != null)
				hintText.setVisibility(View.VISIBLE);

			if (numberText != null)
				numberText.setVisibility(View.GONE);

			if (onlineImageNew != null)
				onlineImageNew.setVisibility(View.VISIBLE);

			if (onlineImage != null)
				onlineImage.setVisibility(View.GONE);

			if (batteryIconLeft != null) {
				batteryIconLeft.setVisibility(View.GONE);
			}

			if (batteryIconRight != null) {
				batteryIconRight.setVisibility(View.VISIBLE);
			}
			
			if (zoomText != null)
				zoomText.setVisibility(View.VISIBLE);		
			
			if (bottomText != null) {
				bottomText.setVisibility(View.GONE);
			}
			
			if (bottomControlLayout != null)
				bottomControlLayout.setVisibility(View.VISIBLE);

			if (liveTitleLayout != null)
				liveTitleLayout.setVisibility(View.VISIBLE);

			Animation animationDisappear = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			animationDisappear.setDuration(200);

			if (bottomControlLayout != null)
				bottomControlLayout.startAnimation(animationDisappear);
			if (liveTitleLayout != null)
				liveTitleLayout.startAnimation(animationDisappear);

			// The list of models that show the panel differs from the one that hides it. The panel
			// appears only for PTZ or lens-capable devices with hasPtz set.
			if ("12".equals(deviceModel2) || "31".equals(deviceModel2)||UbiaApplication.versionSuffix.equals("33")||"42".equals(UbiaApplication.versionSuffix)||"30".equals(deviceModel2)
					||"28".equals(deviceModel2)||"44".equals(deviceModel2)||"48".equals(UbiaApplication.versionSuffix)|| "53".equals(UbiaApplication.versionSuffix)||"47".equals(deviceModel2)
					||"14".equals(deviceModel2)||"43".equals(deviceModel2) || "20".equals(deviceModel2)||"40".equals(deviceModel2)) {
				if (deviceInfo2.getPtzControl() == 1 || deviceInfo2.getLensControl() == 1) {
					if (hasPtz){
						if (imageControlLayout != null){
							imageControlLayout.startAnimation(animationDisappear);
							imageControlLayout.setVisibility(View.VISIBLE);
						}
					}else{
						if (imageControlLayout != null){
							imageControlLayout.setVisibility(View.GONE);
						}	
					}
				}else {
					if (imageControlLayout != null)
						imageControlLayout.setVisibility(View.GONE);
				}
			} else {
				if (imageControlLayout != null)
					imageControlLayout.setVisibility(View.GONE);
			}
			
			// Message 99 is sent after 14 s, once the controls are shown.
			uiHandler.sendEmptyMessageDelayed(99, 14000);
			
		}
		hideMusicHints();
		
	}

	public void showSettingsPopup() {
		settingsPopupView = LayoutInflater.from(this).inflate(
				R.layout.live_setting_pop_ylian_in_up, null);
		// The width is a quarter of the screen, or a fifth for PTZ, lens, connect-type-1 or
		// restricted devices, and a seventh in landscape. For example, a 1080-px screen gives 270,
		// 216 or about 154.
		popupWidth = screenWidth/4;
		// The view has not been measured yet, so getHeight may return 0 here. initPopupViews sets
		// the final height again.
		int poo = settingsPopupView.getHeight() * 2;
		if (mScreenHeight < 1300) {
			poo = settingsPopupView.getHeight() * 2;
		}
		if(deviceInfo2 != null&&deviceInfo2.getSupport1080P()==1) {
			poo = settingsPopupView.getHeight() * 3;
		}
		if (deviceInfo2!=null&&(deviceInfo2.getPtzControl() == 1||deviceInfo2.getLensControl() == 1||deviceInfo2.getConnectType() == 1||DeviceFeatureFlags.isLowModeRestricted(deviceInfo2.disableDigitalZoom))){
            popupWidth = screenWidth/5;
        }else {
            popupWidth = screenWidth/4;
        }


		if (isLandscape) {
			popupWidth = screenWidth / 7;
		}
		
		menuPopup2 = new PopupWindow(settingsPopupView, popupWidth ,poo, true);
		menuPopup2.setHeight(poo);
		menuPopup2.setFocusable(true);
		menuPopup2.setOutsideTouchable(true);
		menuPopup2.setBackgroundDrawable(new ColorDrawable(0));
		// 设置popwindow关闭监听
		menuPopup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// The listener runs while the popup is already dismissing, so the dismiss call inside
			// it has no further effect.
			@Override
			public void onDismiss() {
				menuPopup2.dismiss();
			}
		});

		initPopupViews();
	}

	private void initPopupViews() {

		pageFrame = (FrameLayout) settingsPopupView.findViewById(R.id.pop_vga_fl);
		pageText = (TextView) settingsPopupView.findViewById(R.id.pop_vga_tv);
		pageFrame.setOnClickListener(this);

		bottomFrame = (FrameLayout) settingsPopupView.findViewById(R.id.pop_hd_fl);
		bottomFrame.setOnClickListener(this);

		overlayFrame = (FrameLayout) settingsPopupView.findViewById(R.id.pop_1080p_fl);

		autoQualityOption = (FrameLayout) settingsPopupView.findViewById(R.id.pop_auto_fl);
		
		 //判断是否低功耗模式
        if (deviceInfo2!=null) { 
        	if (deviceInfo2 != null) {
    			if (deviceInfo2.getLowPowerMode() == 0) {
    				bottomFrame.setVisibility(View.VISIBLE);
    				// The height is two or three option heights, depending on which options stay
    				// visible. Later branches override this first value.
    				menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
    			} else {
    				bottomFrame.setVisibility(View.GONE);
    				menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
    			}

    		} 
			if (deviceInfo2.getSupport1080P() == 1) {// 1080P
				overlayFrame.setVisibility(View.VISIBLE);
				menuPopup2.setHeight(settingsPopupView.getHeight() * 3);
				// These models hide the HD option and keep the popup two options tall even when
				// they support 1080P.
				if (deviceModel2.equals("16") || deviceModel2.equals("27")
						|| deviceModel2.equals("12")
						|| "31".equals(deviceModel2) || "30".equals(deviceModel2)
						|| UbiaApplication.versionSuffix.equals("33")||"42".equals(UbiaApplication.versionSuffix)
						|| UbiaApplication.versionSuffix.equals("37")
						|| UbiaApplication.versionSuffix.equals("38")
						|| UbiaApplication.versionSuffix.equals("39")
						|| UbiaApplication.versionSuffix.equals("36")
						|| "20".equals(deviceModel2)
						|| deviceModel2.equals("13")) {
					menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
					bottomFrame.setVisibility(View.GONE);
				} else {
					if (deviceInfo2 != null) {
						if (deviceInfo2.getLowPowerMode() == 0) {
							bottomFrame.setVisibility(View.VISIBLE);
							menuPopup2.setHeight(settingsPopupView.getHeight() * 3);
						} else {
							bottomFrame.setVisibility(View.GONE);
							menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
						}
					}
				}
			} else {
				menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
				overlayFrame.setVisibility(View.GONE);
			}
        }
		

		refreshQualityViews();

		autoQualityOption.setOnClickListener(this);
		overlayFrame.setOnClickListener(this);
	}

	/**
	 * 初始化直播界面清晰度view
	 */
	public void initResolutionViews() {
		standardModeText = (TextView) findViewById(R.id.live_vga_tv);
		hdText = (TextView) findViewById(R.id.live_hd_tv);
		customModeText = (TextView) findViewById(R.id.live_1080_tv);

		standardModeText.setOnClickListener(this);
		hdText.setOnClickListener(this);
		customModeText.setOnClickListener(this);

		// HD is hidden in low-power mode, and the 1080 option shows only when getSupport1080P
		// returns 1.
		if (deviceInfo2 != null) {
			if (deviceInfo2 != null) {
				if (deviceInfo2.getLowPowerMode() == 0) {
					hdText.setVisibility(View.VISIBLE);
				} else {
					hdText.setVisibility(View.GONE);
				}
			}
			if (deviceInfo2.getSupport1080P() == 1) {// 1080p
				customModeText.setVisibility(View.VISIBLE);
				if (deviceInfo2 != null) {
					if (deviceInfo2.getLowPowerMode() == 0) {
						hdText.setVisibility(View.VISIBLE);
					} else {
						hdText.setVisibility(View.GONE);
					}
				}
			} else {
				customModeText.setVisibility(View.GONE);
			}
		}

		refreshQualityViews();
	}
}
