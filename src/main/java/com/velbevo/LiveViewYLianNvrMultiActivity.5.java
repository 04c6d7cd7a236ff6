package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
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
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.StringUtil;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
		getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback {

	AVFrame avFrame;
	RelativeLayout rootLayout;
	private FrameLayout option1Layout;
	private FrameLayout option2Layout;
	private FrameLayout option3Layout;
	private FrameLayout option4Layout;
	private FrameLayout tab1Layout;
	private FrameLayout tab2Layout;
	private FrameLayout tab3Layout;
	private FrameLayout mode3Layout;
	private FrameLayout mode2Layout;
	private FrameLayout mode1Layout;
	MyHorizontalScrollView timelineScroll;
	int currentIndex;
	private FrameLayout qualityStdFl;
	private TextView qualityStdText;
	private TextView qualityText;

	int screenHeight;
	private int screenWidth;
	private ImageView iconImage;
	private View createGroupView;
	private PopupWindow createGroupPopup;
	private Button createConfirmButton;
	private Button createCancelButton;
	private PopupWindow menuPopup;
	private View qualityPopupView;
	private String deviceUid;
	private ProgressOverlay playbackController;
	private TextView hardDiskText;
	private ImageView sdCardIcon;
	private ImageView hardDiskIcon;
	private FrameLayout hardDiskLayout;
	private FrameLayout popSdLayout;
	private TextView sdCardText;
	private boolean isFullScreen = false;
	FrameLayout frameLayout;
	private FrameLayout alarmFrame;

	Animation animation;

	AudioFrameQueue anchorHolder = null;

	int retryCount = 0;
	int retryCount2 = 0;
	int cachedFrameCountH = 0;
	int cachedFrameCountI = 0;
	int audioParam = 0;
	int audioCodec = 0;
	public int displayMode2 = 0;
	private int streamType = 2; // 2 means low, 1 means high quality
	private int playbackMode = 1; // standard definition
	private boolean presetLoading = false;
	private boolean isPlaying = false;
	private int deviceType; // 1 means hard disk device, 2 means SD-card model
	CPPPPChannelManagement channelManager;
	private DeviceInfo currentDevice;
	private Monitor monitorView;
	private boolean isSmallScreen;
	boolean audioMuted;
	private boolean destroyed;

	private int popupWidth;

	boolean needsRefresh;

	boolean firstFrameReceived;

	/**
	 * One instance is used per channel, and it passes touch events to a gesture detector whose
	 * double-tap listener is bound to that channel.
	 */
	class GestureTouchListener implements View.OnTouchListener {
		GestureDetector gestureDetector;
		int channel = -1;

		public GestureTouchListener(int channel) {
			this.channel = channel;
			gestureDetector = new GestureDetector(
					LiveViewYLianNvrMultiActivity.this,
					new MonitorDoubleTapListener(channel));
		}

		@SuppressLint("ClickableViewAccessibility") @Override
		public boolean onTouch(View v, MotionEvent event) {

			// The return value comes from the detector, so the event counts as consumed only when
			// a gesture is recognized.
			return gestureDetector.onTouchEvent(event);

		}

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		showControls();
		return false;
	}

	/**
	 * This returns early when not in full screen, or while the timeline is being scrolled, touched
	 * or flung.
	 */
	public void showControls() {

		if (!isFullScreen) {
			return;
		}
		// A null timeline does not block this path.
		if (timelineScroll != null && (timelineScroll.isScrolling
				|| timelineScroll.isTouching || timelineScroll.isFlinging == true)) {
			return;
		}

	}

	public void showCreateGroupPopup() {
		createGroupView = LayoutInflater.from(this).inflate(
				R.layout.popup_create_group_d, null);
		createConfirmButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_create_d);
		createCancelButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_cancel_d);

		TextView textView = (TextView) createGroupView
				.findViewById(R.id.delsonsertxt);
		// The shared create-group layout is reused here with a different message text.
		textView.setText(this.getText(R.string.ShanChuYuZhiWei));
		createConfirmButton.setOnClickListener(this);
		createCancelButton.setOnClickListener(this);
		createGroupPopup = new PopupWindow(createGroupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		createGroupPopup.setFocusable(true);
		createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createGroupPopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		createGroupPopup.setOutsideTouchable(true);
		// A non-null background is set so that outside touches can dismiss the popup.
		createGroupPopup.setBackgroundDrawable(new ColorDrawable(0));
		createGroupPopup
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						createGroupPopup.dismiss();
					}
				});
		// Returning false in every case lets all touches through to the popup content. An outside
		// touch also dismisses the popup.
		createGroupPopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					createGroupPopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	public void showQualityPopup() {
		qualityPopupView = LayoutInflater.from(this).inflate(
				R.layout.live_setting_pop_ylian_in_up, null);
		initQualityPopupViews();
		int height = 0;
		// Screens shorter than 1300 px get a 168 px popup, and others get 252 px. A device with
		// 1080p support always gets 378 px, since that third row is shown.
		if (screenHeight < 1300) {
			height = 168;
		} else {
			height = 252;
		}
		// Width is a quarter of the screen by default, a fifth for menu layout type 1, and a
		// seventh in full screen. For example, a 1400 px wide screen in full screen gives 200 px.
		// Full screen wins because it is checked last.
		popupWidth = screenWidth / 4;
		if (currentDevice != null && currentDevice.getSupport1080p() == 1) {
			height = 378;
		}
		if (currentDevice != null && currentDevice.getMenuLayoutType() == 1) {
			popupWidth = screenWidth / 5;
		}
		if (isFullScreen) {
			popupWidth = screenWidth / 7;
		}

		menuPopup = new PopupWindow(qualityPopupView, popupWidth, height, true);
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuPopup.dismiss();
			}
		});

	}

	private void initQualityPopupViews() {
		qualityStdFl = (FrameLayout) qualityPopupView
				.findViewById(R.id.pop_vga_fl);
		qualityStdText = (TextView) qualityPopupView
				.findViewById(R.id.pop_vga_tv);
		qualityStdFl.setOnClickListener(this);
		alarmFrame = (FrameLayout) qualityPopupView
				.findViewById(R.id.pop_hd_fl);
		alarmFrame.setOnClickListener(this);
		frameLayout = (FrameLayout) qualityPopupView
				.findViewById(R.id.pop_1080p_fl);
		// With no device, the 1080p and HD rows keep whatever visibility the layout defines.
		if (currentDevice != null) {
			if (currentDevice.getSupport1080p() == 1) {
				frameLayout.setVisibility(View.VISIBLE);
			} else {
				frameLayout.setVisibility(View.GONE);
			}
		}

		if (currentDevice != null) {
			if (currentDevice.getHideHd() == 0) {
				alarmFrame.setVisibility(View.VISIBLE);
			} else {
				alarmFrame.setVisibility(View.GONE);
			}
		}
		frameLayout.setOnClickListener(this);
	}

	/**
	 * Index values outside 0..3 leave all four backgrounds unchanged, but the popup is still
	 * dismissed.
	 */
	private void highlightFourOptions(int index) {
		menuPopup.dismiss();
		if (index == 0) {
			option1Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			option2Layout.setBackgroundColor(0x00000000);
			option3Layout.setBackgroundColor(0x00000000);
			option4Layout.setBackgroundColor(0x00000000);
		} else if (index == 1) {
			option1Layout.setBackgroundColor(0x00000000);
			option2Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			option3Layout.setBackgroundColor(0x00000000);
			option4Layout.setBackgroundColor(0x00000000);
		} else if (index == 2) {
			option1Layout.setBackgroundColor(0x00000000);
			option2Layout.setBackgroundColor(0x00000000);
			option3Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			option4Layout.setBackgroundColor(0x00000000);
		} else if (index == 3) {
			option1Layout.setBackgroundColor(0x00000000);
			option2Layout.setBackgroundColor(0x00000000);
			option3Layout.setBackgroundColor(0x00000000);
			option4Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
		}
	}

	private void highlightTabs(int index) {
		if (index == 0) {
			tab1Layout.setBackgroundColor(getResources().getColor(R.color.blue));
			tab2Layout.setBackgroundColor(0x00000000);
			tab3Layout.setBackgroundColor(0x00000000);
		} else if (index == 1) {
			tab1Layout.setBackgroundColor(0x00000000);
			tab2Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			tab3Layout.setBackgroundColor(0x00000000);
		} else if (index == 2) {
			tab1Layout.setBackgroundColor(0x00000000);
			tab2Layout.setBackgroundColor(0x00000000);
			// Index values outside 0..2 leave every tab background unchanged, but the menu popup
			// is still dismissed.
			tab3Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
		}
		menuPopup.dismiss();
	}

	private void highlightModes(int index) {
		if (index == 0) {
			mode1Layout
					.setBackgroundColor(getResources().getColor(R.color.blue));
			mode3Layout.setBackgroundColor(0x00000000);
			mode2Layout.setBackgroundColor(0x00000000);
		} else if (index == 1) {
			mode1Layout.setBackgroundColor(0x00000000);
			mode3Layout.setBackgroundColor(0x00000000);
			mode2Layout
					.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (index == 2) {
			mode1Layout.setBackgroundColor(0x00000000);
			mode3Layout
					.setBackgroundColor(getResources().getColor(R.color.blue));
			mode2Layout.setBackgroundColor(0x00000000);
		}
		menuPopup.dismiss();
	}

	/**
	 * deviceType 1 highlights the hard disk entry and 2 highlights the SD card entry. Any other
	 * value clears both. The small-screen layout uses white plus the selected state, while the
	 * large one uses blue plus swapped icons and text colors.
	 */
	private void updateStorageSelection(int paramInt) {
		if (1 == this.deviceType) {
			if (isSmallScreen) {
				hardDiskLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
				hardDiskLayout.setSelected(true);
				popSdLayout.setBackgroundColor(0);
				popSdLayout.setSelected(false);
			} else {
				// This branch touches the icon and text views, so they must have been bound for
				// the large-screen layout.
				this.popSdLayout.setBackgroundColor(0x00000000);
				this.hardDiskLayout.setBackgroundColor(this.getResources()
						.getColor(R.color.blue));
				this.hardDiskText.setTextColor(this.getResources().getColor(
						R.color.white));
				this.sdCardText.setTextColor(this.getResources().getColor(
						R.color.black));
				this.hardDiskIcon.setImageResource(R.drawable.live_icon_hard_disk_press);
				this.sdCardIcon.setImageResource(R.drawable.selector_sd_file_img);
			}

		} else if (deviceType == 2) {
			if (isSmallScreen) {
				popSdLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
				popSdLayout.setSelected(true);
				hardDiskLayout.setBackgroundColor(0);
				hardDiskLayout.setSelected(false);
			} else {
				this.hardDiskLayout.setBackgroundColor(0x00000000);
				this.popSdLayout.setBackgroundColor(this.getResources()
						.getColor(R.color.blue));
				this.sdCardText.setTextColor(this.getResources().getColor(
						R.color.white));
				this.hardDiskText.setTextColor(this.getResources().getColor(
						R.color.black));
				this.hardDiskIcon.setImageResource(R.drawable.selector_hdd_file_img);
				this.sdCardIcon.setImageResource(R.drawable.live_icon_sd_card_press);
			}
		} else {
			this.hardDiskLayout.setBackgroundColor(0x00000000);
			this.popSdLayout.setBackgroundColor(0x00000000);
			if (isSmallScreen) {
				hardDiskLayout.setBackgroundColor(0x00000000);
				hardDiskLayout.setSelected(false);
				popSdLayout.setBackgroundColor(0x00000000);
				popSdLayout.setSelected(false);
			} else {
				this.sdCardIcon.setImageResource(R.drawable.selector_sd_file_img);
				this.hardDiskIcon.setImageResource(R.drawable.selector_hdd_file_img);
				this.hardDiskText.setTextColor(this.getResources().getColor(
						R.color.black));
				this.sdCardText.setTextColor(this.getResources().getColor(
						R.color.black));
			}
		}
	}

	/**
	 * This needs showQualityPopup to have run first, because menuPopup, alarmFrame and frameLayout
	 * are only assigned there. It also needs currentDevice to be non-null.
	 */
	private void changeQuality(int streamType) {
		playbackController.show();
		this.menuPopup.dismiss();
		saveSnapshot();
		// Clearing this flag makes handleFrameData discard type-0 frames from the new stream until
		// a frame of another type is seen.
		currentDevice.isOnlineCheck = false;
		channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType,
				currentDevice.getChannel());
		isPlaying = false;
		// This blocks the calling thread for half a second after the stream request, before the
		// selection UI is updated.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		
		// streamType 2 is low quality and 1 is high quality, as the field notes. 3 selects the
		// 1080p entry. Any other value updates the field but changes no highlight or label.
		this.streamType = streamType;
		qualityStdText.setTextColor(getResources().getColor(
				R.color.font_white_black));
		// Low quality maps to playbackMode 1. Both high quality and 1080p map to playbackMode 0.
		if (streamType == 2) {
			playbackMode = 1;
			qualityStdFl.setBackgroundColor(getResources().getColor(
					R.color.white));
			qualityStdText.setTextColor(getResources().getColor(R.color.black));
			alarmFrame.setBackgroundColor(0x00000000);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(0x00000000);
			frameLayout.setSelected(false);
			qualityText.setText(getString(R.string.BiaoQing));
		} else if (streamType == 1) {
			playbackMode = 0;
			qualityStdFl.setBackgroundColor(0x00000000);
			this.qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(getResources().getColor(
					R.color.white));
			alarmFrame.setSelected(true);
			frameLayout.setBackgroundColor(0x00000000);
			frameLayout.setSelected(false);
			qualityText.setText(getString(R.string.GaoQing));
		} else if (streamType == 3) {
			playbackMode = 0;
			qualityStdFl.setBackgroundColor(0x00000000);
			this.qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(0x00000000);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			frameLayout.setSelected(true);
			qualityText.setText(StringUtil.getFullHdName(currentDevice));
		}
		destroyed = true;
	}

	private void handleFrameData(String deviceUid, byte[] data, int type,
			int flag, int width, int height, int frameCount, AVFrame avFrame) {
		this.avFrame = avFrame;
		// After a quality switch isOnlineCheck is false. Frames of type 0 are then dropped until a
		// frame of any other type arrives, and that frame sets the flag again.
		if (type == 0 && !currentDevice.isOnlineCheck) {
			AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
			return;
		}
		// Once the flag is set, every later frame passes, including type-0 frames.
		currentDevice.isOnlineCheck = true;
		firstFrameReceived = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppLog.logVerboseAt("main","LiveView on onStart");

		if (channelManager != null) {
			channelManager.setPlayInterface(this);
		}
	}

	
	@Override
	protected void onStop() {
		this.presetLoading = false;
		// The camera is detached when the activity stops. onStart only re-registers the play
		// interface and does not reattach it.
		if (monitorView != null) {
			monitorView.deattachCamera();
		}
		super.onStop();
		AppLog.logVerboseAt("main","LiveView on stop");
	}
	
	private class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {    
        List<View> views;
        private int pendingNotifyCount = 0;    
        //构造方法，参数是页卡列表    
        public ViewPagerAdapter(List<View> views) {    
            this.views = views;    
        }    
        
        //指定翻页控件的数量   
        
        @Override    
        public int getCount()   
        {     
           return   views.size();  
        }
        
        @Override    
        //返回值为POSITION_NONE这里的notifyDatasetChange才有效
        public int getItemPosition(Object object) {   
        	  // Each notifyDataSetChanged arms this counter with the page count, so the next that
        	  // many calls return POSITION_NONE and force the pager to rebuild those pages. After
        	  // that, positions fall back to the default and pages are kept.
        	  if (pendingNotifyCount > 0) {
                  pendingNotifyCount--;
                  return POSITION_NONE;
              } else {
                  return super.getItemPosition(object);
              }
        }    
         
        @Override    
        public void notifyDataSetChanged() {
            // This is set before super is called because the super call is what triggers the
            // getItemPosition queries. With 4 pages, exactly 4 queries report POSITION_NONE.
            pendingNotifyCount = getCount(); 
            super.notifyDataSetChanged();
           
        }       
        @Override    
        public Object instantiateItem(ViewGroup container, int position) { 
        	container.addView(views.get(position));
            return views.get(position);
            
        }    
        //销毁控件    
        @Override    
        public void destroyItem(ViewGroup container, int position, Object object) { 
        	// The view is looked up by position rather than taken from the object argument, so the
        	// views list must not be reordered while pages are attached.
        	container.removeView(views.get(position));
           
        }   
        
        //判断对象是否相等    
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
                // The page object handed back by instantiateItem is the view itself, so identity
                // comparison is enough.
                return arg0==arg1;
        }
}
	
	
	private class TimeComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			return this.compareByTime((RecordItem) o1, (RecordItem) o2);
		}

		/**
		 * This sorts newest first. A larger time on the first item returns -1. For example, times
		 * 200 and 100 give 100 - 200 < 0, so the result is -1 and the item at 200 sorts ahead. A
		 * null on either side sorts after the non-null item.
		 */
		public int compareByTime(RecordItem onevalue, RecordItem twovalue) {
			if (twovalue == null) {
				return -1;
			} else if (onevalue == null) {
				return 1;
			} else if ((twovalue.time - onevalue.time) < 0) {
				return -1;
			} else if ((twovalue.time - onevalue.time) > 0) {
				return 1;
			} else
				return 0;
		}

	}

}
