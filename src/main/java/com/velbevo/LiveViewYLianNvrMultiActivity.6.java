package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.SearchResult;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PresetDialog;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback,
		OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
		CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback {

	public static Handler handler;
	FrameLayout frameLayout;
	PopupWindow presetPopup;
	Animation animation;
	RelativeLayout rootLayout;
	private FrameLayout alarmFrame;
	private ImageView oneImageView;
	private ImageView fourImageView;
	private PopupWindow confirmPopup;
	private View anchorView;
	MyHorizontalScrollView timelineScrollView;
	int currentIndex;
	private TextView titleText;
	private ImageView statusImage;
	private ImageView saveImage;
	private Animation saveAnimation;
	private int screenWidth;
	private ImageView iconImage;
	private TextView playText;
	private PopupWindow createGroupPopup;
	private PopupWindow menuPopup;
	private String deviceUid;
	private int channel;
	private PopupWindow calendarPopup;
	int screenHeight;
	private boolean isFullScreen = false;
	AudioFrameQueue audioFrameQueue = null;
	int downX = 0;
	int downY = 0;
	int lastX = 0;
	int lastY = 0;
	int moveX = 0;
	int moveY = 0;
	int touchCount = 0;
	public int monitorWidth = 0;
	public int monitorHeight = 0;
	private int streamType = 2;
	private boolean presetSupported = false;
	private boolean isPlaying = false;
	private boolean isPlaybackBusy = false;
	private long lastTapTime = 0L;
	private boolean ptzToggle = false;
	private int deviceType;
	private boolean isInitialized;
	CPPPPChannelManagement channelManager;
	boolean isActive;
	private Handler uiHandler;
	private DeviceInfo currentDevice;
	private DeviceInfo nvrDevice;
	private boolean soundOn;
	private boolean audioAllowed;
	private Monitor monitorView;
	private boolean isSmallScreen;
	boolean audioMuted;
	Bitmap[] monitorBitmaps;
	Bitmap snapshotBitmap;
	int bitmapIndex;
	boolean isRefreshing;
	private int popupWidth;
	boolean isReady;
	Mp4Recorder recorder;
	boolean firstFrameReceived;
	private List<SearchResult> presetList;
	PresetDialog.PresetListener listener;
	private boolean isOtherChooseOpen;
	int scrollOffset;
	int scrollPosition;
	private boolean isLiveSwitching;
	private boolean isLiveStreamActive;
	private List<DeviceInfo> channelDevices;
	private Monitor monitor1;
	private Monitor monitor2;
	private Monitor monitor3;
	private Monitor monitor4;
	private int activeMonitorIndex;

	@Override
	public void onClick(View v) {
		AppLog.d("onTouch","MotionEvent "+" onClick");
		if(null != currentDevice){
			// While the device is not authorized every button is blocked with a toast, except the
			// back button at the top left, so the user can still leave.
			if(!currentDevice.isAuthorized && R.id.left_ll!=v.getId()){//设备连接状态异常时。左上角还可以返回退出
				ToastDialogUtil.showToast(this, R.string.SheBeiLianJieZhuangTaiYCQSHZS);
				return;
			}
		}


		switch (v.getId()){

			case R.id.pop_vga_fl:

				// Quality cannot change while recording, and a null recorder is treated the same
				// as recording, so no switch happens before the recorder exists.
				if(recorder == null || recorder.isRecording()){
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				changeQuality(2);
				break;
			case R.id.pop_hd_fl:
				if(recorder == null || recorder.isRecording()){
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				changeQuality(1);
				break;
			case R.id.pop_1080p_fl:
				if(recorder == null || recorder.isRecording()){
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				changeQuality(3);
				break;
			case R.id.pop_normal_fl:
				highlightFourOptions(0);
				break;
			case R.id.pop_rotate_fl:
				highlightFourOptions(1);
				break;
			case R.id.pop_mirror_fl:
				highlightFourOptions(2);
				break;
			case R.id.pop_mirror_rotate_fl:
				highlightFourOptions(3);
				break;
			case R.id.day_ir:
				applyIrParam(2);
				highlightModes(2);
				menuPopup.dismiss();
				break;
			case R.id.night_ir:
				applyIrParam(1);
				highlightModes(1);
				menuPopup.dismiss();
				break;
			case R.id.auto_pir:
				applyIrParam(0);
				highlightModes(0);
				menuPopup.dismiss();
				break;
			case R.id.pop_indoor50_fl:
				highlightTabs(0);
				break;
			case R.id.pop_indoor60_fl:
				highlightTabs(1);
				break;
			case R.id.pop_outdoor_fl:
				highlightTabs(2);
				break;
			case R.id.play_ll:
				// The flag is flipped first, so false here means the user has just paused.
				isPlaying = !isPlaying;
				if (!isPlaying) {
					// The last frame is saved before the stream is stopped and the camera
					// detached, while a frame is still available.
					saveSnapshot();


					if (null != monitorView && null != deviceUid) {
						channelManager.StopPPPPLivestreamFromNvr(deviceUid,currentDevice.getNvrChannel());
						monitorView.deattachCamera();
					}
					resetAudioState();
					iconImage.setImageResource(R.drawable.selector_suspended_live);
					playText.setText(getString(R.string.BoFang));
				} else {
					currentDevice.isPaused = false;
					channelManager.StartPPPPLivestreamFromNvr(deviceUid,streamType,currentDevice.getNvrChannel());
					iconImage.setImageResource(R.drawable.selector_play_live);
					playText.setText(getString(R.string.ZanTing));
				}

				break;
			case R.id.preset_ll:
				if(!presetSupported){
					showShortToast(R.string.BuZhiChiYuZhiWei);
					return;
				}
				showPresetPopup();
				break;
			case R.id.volume_ll:
				// In live-switching mode, sound only toggles local audio; the audio thread is not
				// stopped through the channel manager.
				if(isLiveSwitching){
					if(soundOn){
						audioMuted = false;
						stopAudio();
					}else{
						startAudio();
						// With audio mode 0 and audio allowed, listening and talking are not kept
						// on together, so turning sound on ends the talk.
						if (currentDevice.getAudioMode() == 0 && audioAllowed){
							stopTalk();
						}
					}
					return;
				}

				if(soundOn){
					audioMuted = false;
					resetAudioState();
					channelManager.PPPPStopAudioThread_Audio(deviceUid, channel);
				}else{
					startLive();
				}

				break;
			case R.id.setting_ll:
			case R.id.right_image:
				openDeviceSettings();
				break;
			case R.id.right_image2:
				if(nvrDevice.getSubDevices().size()<=1){
					showShortToast(R.string.DangQianSheBeiLiangWuXDLBF);
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("dev_uid", deviceUid);
				intent.setClass(this, LiveViewYLianNvrMultiChannelPlayActivity.class);
				startActivity(intent);
				break;
			case R.id.title:
				if (!ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false)) {
					break;
				}
				long current = new Date().getTime();
				// Only active in debug mode. A second tap within 1000 ms counts as a double tap;
				// exactly 1000 ms matches neither branch and is ignored.
				if (current - lastTapTime > 1000) {// 双击事件的时间间隔1000ms
					lastTapTime = current;
				} else if (current - lastTapTime < 1000) {
					// 处理双击事件
					int preset = (ptzToggle) ? 6 : 1;
					ptzToggle = !ptzToggle;
					channelManager.setPTZControl(currentDevice.deviceUid, preset, channel);
				}
				break;
			case R.id.add_preset_ll:
				// At most 10 presets; at 10 or more the add dialog is not shown.
				if(presetList.size()>=10){
					ToastDialogUtil.showLongToast(this, getString(R.string.YuZhiWeiGeShuYiDSX));
					break;
				}
				showAddPresetDialog();
				break;
			case R.id.preset_back_iv:
				if(presetPopup != null)
					presetPopup.dismiss();
				break;
			case R.id.amplification_ll:

			case R.id.live_amplify_vertical_fl:
			case R.id.live_amplify_vertical_rl:

				System.gc();
				if (isFullScreen) {
					isFullScreen = false;
					// Portrait is requested first and then sensor, so the screen leaves landscape
					// now but can still follow the device afterwards.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					if(!isFullScreen){
						isFullScreen = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				break;

			case R.id.live_other_choose_fl:
				setPanelVisible(!isOtherChooseOpen);
				break;

			case R.id.live_camera_fl:
			case R.id.live_save_photo_fl:

				// take the frame of the selected channel from the split view, otherwise from the main monitor
				if(!isLiveStreamActive&&!isFullScreen) {
					// activeMonitorIndex runs 1 to 4 and matches monitor1 to monitor4; any other
					// value leaves snapshotBitmap as it was.
					if (activeMonitorIndex == 1) {
						snapshotBitmap = monitor1.getLastPlayingView();
					} else if (activeMonitorIndex == 2) {
						snapshotBitmap = monitor2.getLastPlayingView();
					} else if (activeMonitorIndex == 3) {
						snapshotBitmap = monitor3.getLastPlayingView();
					} else if (activeMonitorIndex == 4) {
						snapshotBitmap = monitor4.getLastPlayingView();
					}
				}else if (monitorView!=null){
					snapshotBitmap = monitorView.getLastPlayingView();
				}
				// With no frame there is nothing to save, so the animation and photo saver are
				// skipped.
				if (snapshotBitmap==null){
					break;
				}
				saveImage.setImageBitmap(snapshotBitmap);

				saveImage.setVisibility(View.VISIBLE);
				if (saveAnimation == null) {
					saveAnimation = AnimationUtils.loadAnimation(this,
							R.anim.save_image_anim);
				}
				saveImage.startAnimation(saveAnimation);
				// The listener is attached after startAnimation, but the end callback still
				// arrives because the animation runs on later frames.
				saveAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								saveImage.setVisibility(View.GONE);
							}
						});
				// Locks on the bitmap so the photo saver does not use it while another holder of
				// the same lock changes it.
				synchronized (snapshotBitmap) {

					PhotoSaver photoSaver = new PhotoSaver(snapshotBitmap, currentDevice, this, uiHandler);
					photoSaver.saveImageToSystem();
					System.gc();
				}

				if (!isFullScreen)
					loadImages(currentDevice);
				break;

			case R.id.live_video_fl:
				toggleRecordingWithIcon();

				break;

			case R.id.live_regulate_vertical_fl:
			case R.id.live_regulate_vertical_rl:
				CameraSession cameraSession = channelManager.getexistCamera(deviceUid);
				// Settings are blocked while timeline playback is busy and the live stream is not
				// running, so the playback is not disturbed.
				if(null!=cameraSession && !cameraSession.isStartLiveStream() && isPlaybackBusy){
					showToastMessage(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
					break;
				}

				if (recorder == null || recorder.isRecording()) {
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				// Height is two button heights, or three when presets are supported and need an
				// extra row.
				menuPopup.setHeight(v.getHeight()*2);
				if (null!=currentDevice) {
					if (currentDevice.getPresetSupport() == 1) {
						menuPopup.setHeight(v.getHeight()*3);
					}
				}
				// Portrait width is a quarter of the screen, or a fifth when the extra tool button
				// is present. In fullscreen it is a seventh, with fixed heights: 252, or 168 when
				// the screen height is under 1300, and 378 when presets are supported.
				popupWidth = screenWidth/4;
				if(null!=currentDevice&&currentDevice.getExtraToolFlag()==1){
					popupWidth = screenWidth/5;
				}
				if (isFullScreen){
					popupWidth = screenWidth/7;
					int popupHeight =252;
					if (screenHeight<1300){
						popupHeight = 168;
					}
					int height =popupHeight;
					if (null!=currentDevice){
						if (currentDevice.getPresetSupport() == 1) {
							height=378;
						}
					}
					menuPopup.setHeight(height);

				}
				menuPopup.setWidth(popupWidth);
				int[] location5 = new int[2];
				v.getLocationOnScreen(location5);
				// The popup's bottom edge sits on the button's top edge, opening above it.
				menuPopup.showAtLocation(v,Gravity.NO_GRAVITY,location5[0], location5[1] - menuPopup.getHeight());

				//预设位 ,设置
				if (null!=currentDevice) {
					if (currentDevice.getPresetSupport() == 1) {
						frameLayout.setVisibility(View.VISIBLE);
					} else {
						frameLayout.setVisibility(View.GONE);
					}
				}
				//ir 无
				if (null!=currentDevice) {
					// Night vision flag 0 shows the IR panel; any other value hides it.
					if (currentDevice.getNightVisionFlag() == 0) {
						alarmFrame.setVisibility(View.VISIBLE);
					} else {
						alarmFrame.setVisibility(View.GONE);
					}
				}

				break;

			case R.id.live_sound_vertical_rl:
			case R.id.live_sound_vertical_fl:

				if(isLiveSwitching){
					if(soundOn){
						audioMuted = false;
						stopAudio();
					}else{
						startAudio();
						if (currentDevice.getAudioMode() == 0 && audioAllowed){
							stopTalk();
						}
					}
					return;
				}

				if(soundOn){
					audioMuted = false;
					resetAudioState();
					channelManager.PPPPStopAudioThread_Audio(deviceUid, channel);
				}else{
					startLive();
				}

				break;

			case R.id.live_calendar_vertical_fl:

				// This view only acts in fullscreen, and its twin below only acts in portrait, so
				// one click never opens the calendar twice.
				if (isFullScreen) {
					if(deviceUid == null||handler==null){
						showShortToast(R.string.ChaKanShiJianShiBai);


					}else {
						// On small screens the calendar opens as a narrow strip above the button;
						// otherwise it is centred on the anchor view.
						if(isSmallScreen){
							popupWidth = screenWidth/7;

							calendarPopup.setWidth(popupWidth);
							int[] location4 = new int[2];
							v.getLocationOnScreen(location4);
							calendarPopup.showAtLocation(v,Gravity.NO_GRAVITY,location4[0], location4[1] - calendarPopup.getHeight());
						} else {
							calendarPopup.showAtLocation(anchorView, Gravity.CENTER,
									0, 0);
						}
						updateStorageSelection(deviceType);
					}

				}

				break;

			case R.id.live_calendar_vertical_rl:

				if (!isFullScreen) {

					if(isSmallScreen){
						popupWidth = screenWidth/4;
						if(null!=currentDevice&&currentDevice.getExtraToolFlag()==1){
							popupWidth = screenWidth/5;
						}

						calendarPopup.setWidth(popupWidth);
						int[] location4 = new int[2];
						v.getLocationOnScreen(location4);
						calendarPopup.showAtLocation(v,Gravity.NO_GRAVITY,location4[0], location4[1] - calendarPopup.getHeight());
					} else {
						calendarPopup.showAtLocation(anchorView, Gravity.CENTER,
								0, 0);
					}
					updateStorageSelection(deviceType);
				}


				break;

			case R.id.one_child_name_rl:
			case R.id.one_monitor:
				// When switching to another channel, the audio is reset and any recording is
				// stopped first, so it does not continue on the wrong channel. Clicking the
				// channel already active leaves both running.
				if(activeMonitorIndex!=1){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				// The index is checked against the list size, so a tile without a channel behind
				// it does nothing.
				if(channelDevices.size()>0) {
					loadImages(channelDevices.get(0));
					highlightSplit(true,1);
					titleText.setText(channelDevices.get(0).name);
				}
				break;
			case R.id.two_monitot:
			case R.id.two_child_name_rl:
				if(activeMonitorIndex!=2){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>1) {
					loadImages(channelDevices.get(1));
					highlightSplit(true,2);
					titleText.setText(channelDevices.get(1).name);
				}
				break;
			case R.id.three_monitor:
			case R.id.three_child_name_rl:
				if(activeMonitorIndex!=3){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>2) {
					loadImages(channelDevices.get(2));
					highlightSplit(true,3);
					titleText.setText(channelDevices.get(2).name);
				}
				break;
			case R.id.four_monitot:
			case R.id.four_child_name_rl:
				if(activeMonitorIndex!=4){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>3) {
					loadImages(channelDevices.get(3));
					highlightSplit(true,4);
					titleText.setText(channelDevices.get(3).name);
				}
				break;

			case R.id.show_nvr_one_img://切换监控画面为：单画面
				// Single view is only entered from split mode, that is, when the live stream is
				// not active; the four-tile case below is gated the opposite way.
				if(isLiveStreamActive){
					break;
				}

				// Only the monitor being shown draws; the hidden ones have their drawing threads
				// held, so no CPU goes to monitors that are not visible.
				monitorView.setWaitDrawThread(false);
				monitor1.setWaitDrawThread(true);
				monitor2.setWaitDrawThread(true);
				monitor3.setWaitDrawThread(true);
				monitor4.setWaitDrawThread(true);

				oneImageView.setSelected(true);
				fourImageView.setSelected(false);

				setMonitorVisible(true);
				applyLayoutMode(101);

				break;

			case R.id.show_nvr_four_img://切换监控画面为：四画面
				if(!isLiveStreamActive){
					break;
				}

				// Four tiles need more than one sub-device; with one or none a toast is shown
				// instead.
				if(nvrDevice.getSubDevices().size()<=1){
					showShortToast(R.string.DangQianSheBeiLiangWuXDLBF);
					break;
				}


				monitorView.setWaitDrawThread(true);
				monitor1.setWaitDrawThread(false);
				monitor2.setWaitDrawThread(false);
				monitor3.setWaitDrawThread(false);
				monitor4.setWaitDrawThread(false);


				setMonitorVisible(false);
				oneImageView.setSelected(false);
				fourImageView.setSelected(true);

				// All channel streams start before the layout switches to the four-tile mode, 103.
				startAllChannelStreams();
				applyLayoutMode(103);

				break;
			case R.id.left_ll:// 返回
			// In fullscreen, back leaves fullscreen first; only in portrait does it finish the
			// activity.
			if (isFullScreen) {
					System.gc();
					isFullScreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					finishWithResult();
				}
				break;
			case R.id.popup_create_group_cancel_d:
				createGroupPopup.dismiss();
				break;

			case R.id.popup_create_group_create_d:

				try {
					// Sleeps 200 ms on the UI thread before dismissing, which freezes the
					// interface for that time.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				createGroupPopup.dismiss();
				break;
			case R.id.pop_nvr_fl:
				// 1 selects NVR storage and 2 selects SD; the timeline layout is 102 in portrait,
				// while fullscreen just shows the timeline view.
				deviceType = 1;
				firstFrameReceived = false;
				if (!isFullScreen) {
					applyLayoutMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				refreshRecordBitmap();
				firstFrameReceived = false;
				updateStorageSelection(deviceType);
				calendarPopup.dismiss();
				break;
			case R.id.pop_sd_fl:
				deviceType = 2;
				if (!isFullScreen) {
					applyLayoutMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				refreshRecordBitmap();
				firstFrameReceived = false;
				updateStorageSelection(deviceType);
				calendarPopup.dismiss();
				break;
			case R.id.button_in_1:
				confirmPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case R.id.button_in_2:
				confirmPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Gives each monitor view its own detector, bound to its channel number, so a double tap can
	 * tell which channel it came from.
	 */
	class GestureTouchListener implements View.OnTouchListener {
		int channel = -1;
		GestureDetector gestureDetector;
		public GestureTouchListener(int channel) {
			this.channel = channel;
			gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(channel));
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View arg0, MotionEvent arg1) {
			return gestureDetector.onTouchEvent(arg1);
		}
	}

	/**
	 * Orders records newest first; null entries are placed last.
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o, Object o1) {
			return compareRecords((RecordItem) o, (RecordItem) o1);
		}

		public int compareRecords(RecordItem first, RecordItem second) {
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			// Positive when first is newer, so newer records sort ahead. Example: first.time 200,
			// second.time 100 gives -100, returns -1, first stays ahead. The long subtraction
			// avoids int truncation of large time values.
			if (second.time - first.time < 0L) {
				return -1;
			}
			if (second.time - first.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		//界面列表
		List<View> views;

		private int pendingNotifyCount = 0;

		public ViewPagerAdapter(List<View> views){
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Counts down one per queried page; once zero, positions fall back to the default and
			// pages are kept again.
			if(pendingNotifyCount > 0){
				pendingNotifyCount--;
				return POSITION_NONE;
			}else{
				return super.getItemPosition(object);
			}
		}

		/**
		 *  Force the adapter to refresh
		 */
		@Override
		public void notifyDataSetChanged() {
			// Every page then reports POSITION_NONE once, so the pager rebuilds all current pages
			// instead of keeping cached ones after notifyDataSetChanged.
			pendingNotifyCount = getCount();
			super.notifyDataSetChanged();
		}

		//初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance is added and returned, which is what lets isViewFromObject
			// compare by identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		//销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the list, so the list must not be reordered between
			// instantiate and destroy of a page.
			container.removeView(views.get(position));
		}
	}
}
