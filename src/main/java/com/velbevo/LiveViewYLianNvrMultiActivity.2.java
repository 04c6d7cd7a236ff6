package com.velbevo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.FrameSource;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.EventHelper;
import com.sylato.util.StringUtil;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SteViewPage;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, ViewSwitcher.ViewFactory, FrameSource.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, EventHelper.Callback {

	public static Handler handler;
	MyHorizontalScrollView timelineScroll;
	int displayMode;

	private ProgressOverlay playbackController;

	private boolean isLandscape = false;

	AudioFrameQueue anchorHolder = null;
	int retryCount = 0;
	int errorCode = 0;
	int frameCount = 0;
	int retryCount2 = 0;
	int cachedFrameCountH = 0;
	public int displayMode2 = 0;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();

	CPPPPChannelManagement channelManagement;
	private Monitor monitorView;

	private DeviceInfo currentDevice;
	private ListView deviceListView;
	private List<SearchResult> presetList;
	private TextView infoText;
	private View anchorView;
	private LinearLayout bottomPanel;
	private LinearLayout gridContainerLl;
	private SteViewPage childPager;
	private RadioGroup pageRadioGroup;
	private FrameLayout rootFl;
	private ViewPagerAdapter cameraPagerAdapter;
	private LinearLayout noPresetTipsLayout;
	private TextView emptyPresetText;
	private TextView titleText;

	private String deviceUid;
	private String devUuid;
	private int channel;
	private String deviceId;

	private int streamType = 2;

	FrameLayout frameLayout;

	private boolean isPlaying = false;

	private TextView qualityText;
	private int screenWidth;
	int screenHeight;
	int channelIndex;

	private TextView fpsLabel;
	private TextView fpsShadowLabel;
	private LinearLayout bottomMenuLl;
	private FrameLayout liveOverlayPanel;
	private FrameLayout alarmFrame;
	private FrameLayout qualityStdFl;
	private TextView qualityStdText;
	private ImageView multiChannelButton;


	private int gridHeight;
	private int gridCellCount;
	private int currentPage;
	private DeviceInfo nvrDevice;
	private boolean soundOn;
	private boolean audioAllowed;


	private Button loudspeakerBtn;
	private ImageView soundButton;
	boolean exitRequested;



	private PopupWindow menuPopup;



	private PopupWindow calendarPopup;

	PresetAdapter presetAdapter;

	boolean errorShown;
	boolean enabledFlag;

	private Handler frameHandler;
	private Handler uiHandler;

	Runnable hideTimeoutTask;


	RelativeLayout rootLayout;


	boolean recordPending;
	Bitmap snapshotBitmap;

	Mp4Recorder recorder;

	RelativeLayout controlBottomRl;
	RelativeLayout titleFatherRl;

	private boolean isEmptyState;

	/**
	 * Sorts RecordItem entries newest first: a larger time orders before a smaller one, and null
	 * items sink to the end.
	 */
	private class TimeComparator implements Comparator {
		public int compare(Object a, Object b) {
			return compareByTime((RecordItem) a, (RecordItem) b);
		}

		public int compareByTime(RecordItem lhs, RecordItem rhs) {
			// A null rhs ranks lhs first and a null lhs ranks it last, so nulls always sort after
			// real items; two nulls give -1 from the first test.
			if (rhs == null)
				return -1;
			else if (lhs == null)
				return 1;
			else if (rhs.time - lhs.time < 0)
				return -1;
			else if (rhs.time - lhs.time > 0)
				return 1;

			return 0;
		}
	}

	/**
	 * 横屏布局
	 */
	@SuppressWarnings("deprecation")
	private void setupLandscapeLayout() {
		// Flags are set before setContentView so the new layout opens full screen with the screen
		// kept on.
		isLandscape = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.new_nvr_live_view_multi_landscape);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The old Monitor belongs to the previous layout, so it is detached and recycled before
		// the new one is looked up.
		if (monitorView != null) {
			monitorView.deattachCamera();
			monitorView.recycled();
		}
		monitorView = null;
		monitorView = (Monitor) findViewById(R.id.monitorLayout);
		monitorView.setIsHorizontal(true);
		anchorView = findViewById(R.id.mview_rl);
		monitorView.setMaxZoom(3.0f);
		monitorView.setHandle(frameHandler);
		initViews2();
		infoText = (TextView) findViewById(R.id.mytime);
		monitorView.invalidate();
		
		initViews();
		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
		if (multiChannelButton != null) {
			multiChannelButton.setVisibility(View.GONE);
		}
		controlBottomRl = (RelativeLayout) findViewById(R.id.control_bottom_new);
		titleFatherRl = (RelativeLayout) findViewById(R.id.title_father);
		titleFatherRl.getBackground().setAlpha(148);
		bottomMenuLl = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLl.getBackground().setAlpha(100);
		findViewById(R.id.live_video_fl).setOnClickListener(this);
		fpsLabel = (TextView) findViewById(R.id.text_number);
		fpsLabel.setVisibility(View.GONE);
		fpsShadowLabel = (TextView) findViewById(R.id.text_number_new);
		// Button images follow the two flags: soundOn picks the sound icon, audioAllowed picks the
		// pressed loudspeaker; with both off, audio state is reset as well.
		if(!soundOn && !audioAllowed){
          loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
          soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
          resetAudioState();
	    }else{
	    	if(soundOn && !audioAllowed){
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
		    }
		    if(!soundOn && audioAllowed){
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		    }
		    if(soundOn && audioAllowed){
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    }
	    }
		
		
		// streamType 2, 1 and 3 each highlight one quality option and set the matching label; any
		// other value leaves these views unchanged.
		if(streamType==2){
			qualityStdFl.setBackgroundColor(this.getResources().getColor(R.color.white));
			qualityStdText.setTextColor(getResources().getColor(R.color.black));
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.BiaoQing));
		}else if(streamType==1){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(getResources().getColor(R.color.white));
			alarmFrame.setSelected(true);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.GaoQing));
		}else if(streamType==3){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(getResources().getColor(R.color.white));
			frameLayout.setSelected(true);
			qualityText.setText(StringUtil.formatQuality(currentDevice));
		}
				
		// isPlaying is cleared before startLiveData so the stream restarts on the new layout.
		isPlaying = false;
		startLiveData();
		
		monitorView.setmUid(deviceUid);
		monitorView.setChannel(channel);
		if (!StringUtil.isEmpty(deviceId))titleText.setText(deviceId);

		// Popups are tied to the old layout's views, so they are closed after the layout switch.
		if(menuPopup!=null&&menuPopup.isShowing())menuPopup.dismiss();
		if(calendarPopup!=null&&calendarPopup.isShowing())calendarPopup.dismiss();


		// The timeline is hidden in landscape.
		findViewById(R.id.timelineView).setVisibility(View.GONE);
	}

	/**
	 * 竖屏布局
	 */
	@SuppressWarnings({ "deprecation", "NewApi" })
	private void setupPortraitLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.new_nvr_live_view_multi_portrait);
		isLandscape = false;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		anchorView = findViewById(R.id.mview_rl);
		fpsLabel = (TextView) findViewById(R.id.text_number);
		fpsLabel.setVisibility(View.VISIBLE);
		fpsLabel = (TextView) findViewById(R.id.text_number);
		fpsLabel.setVisibility(View.VISIBLE);
		if (multiChannelButton != null) {
			multiChannelButton.setVisibility(View.VISIBLE);
		}
		liveOverlayPanel = (FrameLayout) findViewById(R.id.live_save_photo_fl);
		liveOverlayPanel.setOnClickListener(this);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();

		// The portrait video area is 60% of the screen width high; e.g. 1080 px wide gives 648 px.
		double monitorHeight = screenWidth * 0.6;
		bottomPanel = (LinearLayout) findViewById(R.id.monitor_menu_llayout);

		if (monitorView != null) {
			monitorView.deattachCamera();
			monitorView.recycled();
		}
		monitorView = null;
		monitorView = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) monitorHeight);
		monitorView.setLayoutParams(lp);
		monitorView.setIsHorizontal(false);
		monitorView.setMaxZoom(3.0f);
		
		// The new Monitor shows the current device's thumbnail and channel until live frames
		// arrive.
		if(currentDevice!=null){
			monitorView.setChannel(currentDevice.getChannel());
			monitorView.attachCamera(currentDevice.getThumbnail());
		}
		monitorView.invalidate();
		monitorView.setHandle(frameHandler);
		initViews2();
		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);
		initViews();
		// Page views must be bound before refreshLiveViews uses them.
		bindPageViews();
		refreshLiveViews();
		
		monitorView.invalidate();
		infoText = (TextView) findViewById(R.id.mytime);
		
		if(!soundOn && !audioAllowed){
        	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
        	soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);

        	resetAudioState();
		}else{
	        if(soundOn && !audioAllowed){
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
		    }
		    if(!soundOn && audioAllowed){
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		    }
		 
		    if(soundOn && audioAllowed){
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    }
		}
		// The recording label follows the recorder, so an ongoing recording stays visible after
		// rotation.
		if (recorder != null && recorder.isRecording()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
		}
		
		// The text color is reset first; streamType 2 below sets it to black.
		qualityStdText.setTextColor(getResources().getColor(R.color.font_black_white));
		if(streamType==2){
			qualityStdFl.setBackgroundColor(this.getResources().getColor(R.color.white));
			qualityStdText.setTextColor(getResources().getColor(R.color.black));
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.BiaoQing));
		}else if(streamType==1){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(getResources().getColor(R.color.white));
			alarmFrame.setSelected(true);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.GaoQing));
		}else if(streamType==3){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(getResources().getColor(R.color.white));
			frameLayout.setSelected(true);
			qualityText.setText(StringUtil.formatQuality(currentDevice));
		}
		

		if(menuPopup!=null&&menuPopup.isShowing())menuPopup.dismiss();
		if(calendarPopup!=null&&calendarPopup.isShowing())calendarPopup.dismiss();
		monitorView.setmUid(deviceUid);
		monitorView.setChannel(channel);
		if (!StringUtil.isEmpty(deviceId))titleText.setText(deviceId);
				
		isPlaying = false;
		startLiveData();
	
	}

	private void bindPageViews() {
		childPager = (SteViewPage) findViewById(R.id.nvr_child_vp);
		pageRadioGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
		rootFl = (FrameLayout) getWindow().getDecorView().getRootView();
	}

	private void setupGridPages(boolean getHeight) {
		// With no sub-devices there is nothing to page, so no pager, radio buttons or layout
		// listener are set up.
		if (nvrDevice.getSubDevices().size() == 0) {
			return;
		}
		int total = nvrDevice.getSubDevices().size();
		// Number of grid pages, rounding up; e.g. 10 sub-devices with gridCellCount 4 give 3
		// pages, and 8 give exactly 2.
		final int pageCount = (total % gridCellCount == 0 ?
				total / gridCellCount : (total / gridCellCount) + 1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridContainerLl.getLayoutParams();
		lp.topMargin = 16;
		lp.leftMargin = 9;
		lp.rightMargin = 9;
		gridContainerLl.setLayoutParams(lp);
		// The container height is only known after layout, so the pager is built again once the
		// first global layout pass ends; the listener removes itself so this runs only once.
		gridContainerLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				gridContainerLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (gridHeight == 0) {
					setupGridPager(gridContainerLl.getHeight(), pageCount, false);
				} else {
					setupGridPager(gridHeight, pageCount, false);
				}
			}
		});
		// When getHeight is true the pager is also built now, with the stored gridHeight or
		// whatever height the container already reports.
		if (getHeight) {
			if (gridHeight == 0) {
				setupGridPager(gridContainerLl.getHeight(), pageCount, true);
			} else {
				setupGridPager(gridHeight, pageCount, true);
			}
		}
	}

	/**
	 * Builds the grid pages and their page-indicator radio buttons, or reuses the ones cached in
	 * view tags, then binds the adapter and restores currentPage.
	 */
	private void setupGridPager(int height, int pageCount, boolean isGetHeight) {
		// The first height seen is kept in gridHeight; every later call uses that stored value, so
		// all pages share one cell height.
		if (gridHeight == 0) {
			gridHeight = height;
		} else {
			height = gridHeight;
		}
		// Clearing both tags drops the cached page views and adapter, so the pages below are
		// rebuilt from scratch.
		if (isGetHeight) {
			pageRadioGroup.setTag(null);
			childPager.setTag(null);
		}
		// The radio group's tag caches the list of page views, and the pager's tag caches the
		// adapter built from that list.
		if (pageRadioGroup.getTag() == null) {
			List<View> views = new ArrayList<View>();
			pageRadioGroup.removeAllViews();
			// Only 4 and 9 cells set a row count here (2 and 3); any other gridCellCount keeps the
			// pager's existing row count and the grid's default columns.
			if (gridCellCount == 4) {
				childPager.setRowNum(2);
			} else if (gridCellCount == 9) {
				childPager.setRowNum(3);
			}
			for (int i = 0; i < pageCount; i++) {
				GridView gridView = (GridView) LayoutInflater.from(LiveViewYLianNvrMultiActivity.this).inflate(R.layout.item_nvr_child_gridview, null);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				if (gridCellCount == 4) {
					gridView.setNumColumns(2);
				} else if (gridCellCount == 9) {
					gridView.setNumColumns(3);
				}
				// Cell height is the space left after the indicator row, split across rows; e.g.
				// height 600, indicator 40 and 2 rows give 280 per cell.
				gridView.setAdapter(new NvrGridAdapter(i, this, pageCount, (height - pageRadioGroup.getLayoutParams().height) / childPager.getRowNum()));
				gridView.setBackgroundColor(getResources().getColor(R.color.gray_light));

				views.add(gridView);
				RadioButton radioButton = new RadioButton(this);
				radioButton.setButtonDrawable(R.drawable.home_rb_selector);
				// Indicator buttons only show the current page, so taps on them are turned off.
				radioButton.setClickable(false);
				radioButton.setGravity(Gravity.CENTER);

				RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				layoutParam.setMargins(0, 0, 8, 0);
				layoutParam.weight = 1;
				pageRadioGroup.addView(radioButton, layoutParam);
			}
			pageRadioGroup.setTag(views);
		}
		cameraPagerAdapter = (ViewPagerAdapter) childPager.getTag();
		if (cameraPagerAdapter == null) {
			cameraPagerAdapter = new ViewPagerAdapter((List<View>) pageRadioGroup.getTag());
			childPager.setTag(cameraPagerAdapter);
		}
		childPager.setAdapter(cameraPagerAdapter);
		((RadioButton) pageRadioGroup.getChildAt(currentPage)).setChecked(true);
		childPager.setCurrentItem(currentPage);
		childPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				((RadioButton) pageRadioGroup.getChildAt(index)).setChecked(true);
				// Tracks the visible page so later rebuilds reopen at the same page.
				currentPage = index;
				if (cameraPagerAdapter != null) {
					// Forces every page to be re-created so the grid on the newly shown page gets
					// refreshed.
					cameraPagerAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Pages are a fixed list of views; each page object is the view itself, which isViewFromObject
	 * compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private int pendingNotifyCount = 0;
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		// After notifyDataSetChanged, report every page as changed once so the pager rebuilds them
		@Override
		public int getItemPosition(Object object) {
			if (pendingNotifyCount > 0) {
				pendingNotifyCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			// One POSITION_NONE answer is allowed per page, so each page is rebuilt exactly once
			// after a notify.
			pendingNotifyCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private void updateEmptyViews() {
		// Three states: presets present shows the list; no presets with isEmptyState shows the
		// tips layout; otherwise the empty-preset text is shown.
		if (presetList.size() > 0) {
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.GONE);
			}
			if (deviceListView != null) {
				deviceListView.setVisibility(View.VISIBLE);
			}
			if (emptyPresetText != null) {
				emptyPresetText.setVisibility(View.GONE);
			}
		} else if(isEmptyState){
			if(emptyPresetText != null){
				emptyPresetText.setVisibility(View.GONE);
			}
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.VISIBLE);
			}

		}else {
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.GONE);
			}
			if (deviceListView != null) {
				deviceListView.setVisibility(View.GONE);
			}

			if (emptyPresetText != null) {
				emptyPresetText.setVisibility(View.VISIBLE);
			}
		}
	}

	
	private void reconnectPlay(){
		// Streaming only starts for a UID longer than 19 characters; a null or shorter UID returns
		// with no action.
		if(deviceUid ==null || deviceUid.length()<=19)return;
		AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
		currentDevice.isOnlineCheck = false;
		// The live stream is requested from the NVR for the current device's channel at the chosen
		// streamType.
		channelManagement.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getChannel());
	    if(!audioAllowed){
	    	stopTalk();
	    }else{
			startTalk();
			if(currentDevice.getStreamMode() == 0){
				boolean soundOn = this.soundOn;
			}
		}
	    
	    if(!audioAllowed){
	    	stopTalk();
	    }else{
			startTalk();
			if(currentDevice.getStreamMode() == 0){
				boolean soundOn = this.soundOn;
			}
		}
	    
		initPresetViews();
	}
	
	private void insertImageToGallery(File file) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * Leaves the screen: detaches the monitor, resets audio, returns the device IDs and stream
	 * type to the caller, and tells the static handler with message 77777.
	 */
	private void finishWithResult() {
		this.playbackController.show();
		if (monitorView != null) {
			monitorView.deattachCamera();
		}
		resetAudioState();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", this.devUuid);
		bundle.putString("dev_uid", this.deviceUid);
		bundle.putByteArray("snapshot", null);
		// The "camera_channel" extra holds streamType, not the channel number.
		bundle.putInt("camera_channel", this.streamType);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// The flag is set before finish() so other callbacks can see the screen is closing.
		this.exitRequested = true;
		uiHandler.removeCallbacks(hideTimeoutTask);
		if (handler != null) {
			Message msg = handler.obtainMessage(77777);
			msg.obj = deviceUid;
			// arg1 of -1 goes with the device UID in message 77777.
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
		stopAudioPlayback();
		finish();
		System.gc();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90, replacing any file at that path, then adds it to
	 * the media gallery; returns false for a null or empty path or on any write error.
	 */
	private boolean saveBitmapToFile(String absoluteFilePath, Bitmap bitmap) {
		if(absoluteFilePath == null || absoluteFilePath.length() <= 0){
			// 文件名不能为空
			 return false;
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(absoluteFilePath, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
		}catch(Exception ex){
			ex.printStackTrace();
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		// The gallery entry is added only after the file was written without error.
		insertImageToGallery(new File(absoluteFilePath));
		return true;
	}
}
