package com.velbevo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.DeviceEventCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ChannelDispatcher;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.NamedStateCallbackB;
import com.sylato.util.AudioHelper;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        VoiceTalkController.OnSessionErrorListener, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, DeviceEventCallbacks.DeviceCallback,
        DeviceEventCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioHelper.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	//云台控制
	RelativeLayout monitorLayout;
	protected MediaPacket deviceInfo2;
	PTZCtlView ptzView;
	private ImageView cameraIcon;
	private LinearLayout controlLayout;
	private CameraSession camera;
	private ImageView clockWatermarkIcon;
	private ImageView imageViewBr;
	private ImageView imageViewBw;
	private LinearLayout controlBar2;
	private TextView environmentText;
	private TextView eventNotificationText;
	private RelativeLayout overlayLayerOne;
	private RelativeLayout overlayLayerTwo;
	private String deviceModel;
	private TextView firmwareVersionText;
	private TextView deviceUbootText;
	private TextView firmwareKernelText;
	private TextView firmwareFileSystemText;
	private LinearLayout linearLayoutDi;
	private ListView fileListView;
	private HorizontalMenuScrollView horizontal_menu_sv;
	private LinearLayout linearLayoutDp;
	private ControlClickListener clickListener;
	private l eventListAdapter;
	private LinearLayout emptyView;
	private LoadingDialog connectingDialog;
	private RelativeLayout privacyPwdLayout;
	private FrameLayout frameLayoutGK;
	private ImageView musicIcon;
	private ImageView otherChooseIcon;
	private FrameLayout frameLayoutGQ;
	private RelativeLayout relativeLayoutGq;
	private RelativeLayout micLayout;
	private RelativeLayout privacyModeLayout;
	private ImageView imageViewGx;
	private SeekBar seekBarspeak;
	private SeekBar seekBarmic;
	private ImageView addPresetButton;
	private TextView exchangeText;
	private String deviceUid;
	private ProgressOverlay loadingDialog2;
	private LinearLayout alarmPanel;
	private LinearLayout imagePanel;
	private LinearLayout linearLayoutIC;
	private RelativeLayout globalProtectionLayout;
	private RelativeLayout relativeLayoutIE;
	private RelativeLayout leftPanel;
	private RelativeLayout clockWatermarkChangeLayout;
	private ImageView imageViewIH;
	private ImageView alarmSwitchIcon;
	private RelativeLayout alarmSubPanel;
	private TextView levelText;
	private RelativeLayout bottomBar2;
	private RelativeLayout flipPutModeLayout;
	private RelativeLayout relativeLayoutIN;
	private TextView irText;
	private TextView exposureModeText;
	private TextView flipModeText;
	private TextView flipPutModeText;
	private RelativeLayout relativeLayoutIS;
	private TextView textViewIU;
	private ImageView imageViewIV;
	private ImageView imageViewIW;
	private TextView adminHintText;
	private String[] id;
	private LinearLayout relativeLayoutDl;
	private TextView cameraNameText;
	private ImageView cameraIcon3;
	private LinearLayout alarmLayout2;
	private RelativeLayout ipLayout;
	private TextView deviceNameText;
	private RelativeLayout relativeLayoutIl;
	private TextView firmwareText;
	private RelativeLayout gatewayLayout;
	private TextView addressText;
	private RelativeLayout dnsLayout;
	private TextView versionText;
	private ImageView autoGetNetIcon;
	private TextView sdcardFreeSizeText;
	private TextView modeText;
	private LinearLayout linearLayoutIv;
	// 录像模式
	private RelativeLayout recordOptionsLayout;
	private TextView recordModelText;
	private RelativeLayout formatSdcardLayout;
	private LinearLayout linearLayoutIz;
	TextView motionLevelText;
	TextView statusText;
	TextView subtitleText;
	Object lock = new Object();
	private boolean flagBm;
	private boolean flagBn;
	private boolean fullScreen;
	public List itemList;
	int pageIndex;
	int mode;
	public int streamState;
	public int rotation;
	private int currentPanel;  //备注当前点击的面板
	private int flashMode;
	private DeviceInfo deviceInfo3;
	boolean alarmPending;
	long lastClickTime;
	boolean flagR;
	boolean flagAj;
	private TreeMap<String, ArrayList<RecordItem>> dateRecordMap;
	private DialogInterface.OnKeyListener keyListener;

	/**
	 * Runs loadDeviceData and the thumbnail conversion off the UI thread, then signals message
	 * 1238 to uiHandler. deviceInfo3 must already be set, or getThumbnail fails before the message
	 * is sent.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			loadDeviceData();
			byteKt=MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Orders records newest first by comparing the sign of the time difference. A null item sorts
	 * after any non-null one, so nulls collect at the end of a sorted list.
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTime((RecordItem)o1, (RecordItem)o2);
		}

		public int compareByTime(RecordItem recordItem1, RecordItem recordItem2) {
			if(recordItem2 == null){
				return -1;
			}else if(recordItem1 == null){
				return 1;
			}else if((recordItem2.time - recordItem1.time) < 0l){
				return -1;
			}else if((recordItem2.time - recordItem1.time) > 0l){
				return 1;
			}else{
				return 0;
			}
		}
	}

	/**
	 * Expects clickListener, deviceInfo3, deviceUid and loadingDialog2 to be assigned beforehand.
	 * Listeners bound here capture clickListener's current value, so a null there leaves those
	 * rows without click handling.
	 */
	private void initLiveSettingViews() {
		ViewStub liveSettingStub = (ViewStub)findViewById(R.id.live_setting_viewstub);
		// After the first inflate the stub is replaced in the hierarchy, so findViewById returns
		// null. The null check lets this method run again without inflating twice.
		if (liveSettingStub != null) {
			liveSettingStub.inflate();
		}
		horizontal_menu_sv = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
		linearLayoutDp = (LinearLayout) findViewById(R.id.menu_content_ll);
		buildTopMenu();
		linearLayoutDi = (LinearLayout) findViewById(R.id.live_setting_panel_ll);
		relativeLayoutDl = (LinearLayout) findViewById(R.id.deviceinfo_panel_ll);
		linearLayoutIv = (LinearLayout) findViewById(R.id.store_panel_ll);
		linearLayoutIz = (LinearLayout) findViewById(R.id.volume_panel_ll);
		relativeLayoutGq = (RelativeLayout) findViewById(R.id.speaker_rel);
		micLayout = (RelativeLayout) findViewById(R.id.mic_rel);
		linearLayoutIC = (LinearLayout) findViewById(R.id.network_panel_ll);
		alarmPanel = (LinearLayout) findViewById(R.id.alarm_panel_ll);
		imagePanel = (LinearLayout) findViewById(R.id.image_panel_ll);
		//设备信息
		cameraNameText = (TextView) findViewById(R.id.camera_name_tv);
		cameraIcon3 = (ImageView)findViewById(R.id.camera_iv);

		TextView tv = (TextView) findViewById(R.id.camera_uid_tv);
		tv.setText(deviceUid);

		//网络信息
		alarmLayout2 = (LinearLayout) findViewById(R.id.net_work_info_ll);
		ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
		deviceNameText = (TextView) findViewById(R.id.ip_tv);
		relativeLayoutIl = (RelativeLayout) findViewById(R.id.subnetmask_rl);
		firmwareText = (TextView) findViewById(R.id.subnetmask_tv);
		gatewayLayout = (RelativeLayout) findViewById(R.id.gateway_rl);
		addressText = (TextView) findViewById(R.id.gateway_tv);
		dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
		versionText = (TextView) findViewById(R.id.dns_tv);

		ipLayout.setOnClickListener(clickListener);
		relativeLayoutIl.setOnClickListener(clickListener);
		gatewayLayout.setOnClickListener(clickListener);
		dnsLayout.setOnClickListener(clickListener);

		autoGetNetIcon = (ImageView) findViewById(R.id.auto_get_net_iv);
		autoGetNetIcon.setOnClickListener(clickListener);
		sdcardFreeSizeText = (TextView) findViewById(R.id.sdcard_free_size_tv);
		//时区
		modeText = (TextView) findViewById(R.id.time_zone_tv);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.record_model_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.camera_check_qrcode_rl).setOnClickListener(clickListener);
		recordOptionsLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		recordOptionsLayout.setOnClickListener(clickListener);
		//实时录制录像模式
		recordModelText = (TextView) findViewById(R.id.record_model_tv);

		formatSdcardLayout = (RelativeLayout) findViewById(R.id.format_sdcard_rl);
		formatSdcardLayout.setOnClickListener(clickListener);
		seekBarspeak = (SeekBar) findViewById(R.id.seekBarspeak);
		// Both volume bars report 0 to 255.
		seekBarspeak.setMax(255);
		seekBarmic = (SeekBar) findViewById(R.id.seekBarmic);
		seekBarmic.setMax(255);
		seekBarspeak.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// The value is sent only when the drag ends, so one drag produces one command, not one
			// per progress step. The speaker value is kept in rotation, and the progress overlay
			// is shown while the device applies it.
			public void onStopTrackingTouch(SeekBar seekBar) {
				CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo3.deviceUid, seekBar.getProgress());
				rotation = seekBar.getProgress();
				loadingDialog2.show();
			}
		});
		seekBarmic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The mic value is kept in streamState after it is sent.
			public void onStopTrackingTouch(SeekBar seekBar) {
				CPPPPIPCChannelManagement.getInstance().SetMICParam(deviceInfo3.deviceUid, seekBar.getProgress());
				streamState = seekBar.getProgress();
				loadingDialog2.show();
			}
		});

		clockWatermarkIcon = (ImageView) findViewById(R.id.clock_watermark_iv);
		imageViewBr = (ImageView) findViewById(R.id.isvrmode_iv);
		imageViewBw = (ImageView) findViewById(R.id.summertime_mark_iv);
		globalProtectionLayout = (RelativeLayout) findViewById(R.id.global_protection_rl);
		globalProtectionLayout.setOnClickListener(clickListener);
		relativeLayoutIE = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);
		relativeLayoutIE.setOnClickListener(clickListener);
		leftPanel = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);

		leftPanel.setOnClickListener(clickListener);

		clockWatermarkChangeLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clockWatermarkChangeLayout.setOnClickListener(clickListener);
		imageViewIH = (ImageView) findViewById(R.id.protection_enable_iv);
		adminHintText = (TextView) findViewById(R.id.pwd_tip_tv);
		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(clickListener);
		alarmSwitchIcon = (ImageView) findViewById(R.id.motion_enable_iv);
		alarmSwitchIcon.setOnClickListener(clickListener);
		alarmSubPanel = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
		alarmSubPanel.setOnClickListener(clickListener);

		levelText = (TextView) findViewById(R.id.motion_detection_tv);
		findViewById(R.id.ir_change_rl).setOnClickListener(clickListener);
		bottomBar2 = (RelativeLayout) findViewById(R.id.irled_change_rl);
		bottomBar2.setOnClickListener(clickListener);
		irText = (TextView) findViewById(R.id.ir_tv);
		exposureModeText = (TextView) findViewById(R.id.irled_tv);
		privacyModeLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
		privacyModeLayout.setOnClickListener(clickListener);
		if(DeviceFeatureFlags.isModelSetB()){
			frameLayoutGK = (FrameLayout) findViewById(R.id.music_fl);
			musicIcon = (ImageView) findViewById(R.id.music_iv);

			// Models "13" and "32" use a different music icon from the rest.
			if("13".equals(deviceModel) || "32".equals(deviceModel)){
				musicIcon.setBackgroundResource(R.drawable.live_btn_music);
			}else{
				musicIcon.setBackgroundResource(R.drawable.live_btn_cctv_music02);
			}

			// When sas mode is 1, this overrides the model-based icon chosen above.
			if(deviceInfo3.getSasMode() == 1){
				musicIcon.setBackgroundResource(R.drawable.live_edit_init_pwd);

			}
			((AutoChangeThemeImageView) musicIcon).setCanFresh(true);


			musicIcon.setOnTouchListener(this);

			otherChooseIcon = (ImageView) findViewById(R.id.live_other_choose_img);
			((AutoChangeThemeImageView) otherChooseIcon).setCanFresh(true);
			otherChooseIcon.setBackgroundResource(R.drawable.live_btn_cctv_add02);
			otherChooseIcon.setOnTouchListener(this);
		}else{
			// Only this branch touches frameLayoutGQ, so it must already be found when
			// DeviceFeatureFlags.isModelSetB() is false.
			frameLayoutGQ.setOnClickListener(this);
		}

		privacyPwdLayout = (RelativeLayout)findViewById(R.id.privacy_pwd_rl);
		privacyPwdLayout.setOnClickListener(clickListener);
		imageViewGx = (ImageView) findViewById(R.id.privacy_mode_img);
		// Privacy rows are shown only when a camera session exists, reports versionData of at
		// least 8, and the device passes isRestrictedDevice.
		if((camera != null && camera.versionData >= 8) && DeviceFeatureFlags.isRestrictedDevice(deviceInfo3)){
			privacyModeLayout.setVisibility(View.VISIBLE);
			privacyPwdLayout.setVisibility(View.VISIBLE);
		}else{
			privacyModeLayout.setVisibility(View.GONE);
			privacyPwdLayout.setVisibility(View.GONE);
		}
		
		if(DeviceFeatureFlags.isRestrictedDevice(deviceInfo3)){
			if(privacyModeLayout.getVisibility() == View.VISIBLE ){
			    privacyPwdLayout.setVisibility(View.VISIBLE);
		    }else{
				privacyPwdLayout.setVisibility(View.GONE);
			}
		}else{
			privacyPwdLayout.setVisibility(View.GONE);
		}

		// This last check decides the result. Whatever the two blocks above chose, the password
		// row ends up visible exactly when the privacy mode row is visible.
		if(privacyModeLayout.getVisibility() == View.VISIBLE ){
			privacyPwdLayout.setVisibility(View.VISIBLE);
	    }else{
			privacyPwdLayout.setVisibility(View.GONE);
		}

		findViewById(R.id.filp_change_rl).setOnClickListener(clickListener);

		flipPutModeLayout = (RelativeLayout) findViewById(R.id.filp_putmode_change_rl);	
		flipPutModeLayout.setOnClickListener(clickListener);

		relativeLayoutIN = (RelativeLayout) findViewById(R.id.isvrmode_change_rl);
		relativeLayoutIN.setOnClickListener(clickListener);
		flipModeText = (TextView) findViewById(R.id.filp_tx);
		flipPutModeText = (TextView) findViewById(R.id.filp_putmode_tx);

		relativeLayoutIS = (RelativeLayout)findViewById(R.id.wifi_change_rl);
		relativeLayoutIS.setOnClickListener(clickListener);
		textViewIU = (TextView)findViewById(R.id.txtWiFiSSID);
		imageViewIV = (ImageView)findViewById(R.id.wifi_signl_iv);
		imageViewIW = (ImageView) findViewById(R.id.wifi_lock_iv);
		firmwareVersionText = (TextView)findViewById(R.id.firmware_version_tv);
		deviceUbootText = (TextView)findViewById(R.id.device_uboot_tv);
		firmwareKernelText = (TextView)findViewById(R.id.firmware_kernel_tv);
		firmwareFileSystemText = (TextView)findViewById(R.id.firmware_filessystem_tv);
		findViewById(R.id.push_management_rl).setOnClickListener(clickListener);
		findViewById(R.id.environment_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(clickListener);
		environmentText = (TextView)findViewById(R.id.environment_tx);
		eventNotificationText = (TextView)findViewById(R.id.event_notification_tv);
		overlayLayerOne = (RelativeLayout) findViewById(R.id.preset_change_ll);
		overlayLayerOne.setOnClickListener(clickListener);
		overlayLayerTwo = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
		overlayLayerTwo.setOnClickListener(clickListener);
		motionLevelText = (TextView) findViewById(R.id.motion_level);
		statusText = (TextView) findViewById(R.id.record_mode);
		subtitleText = (TextView) findViewById(R.id.notify_mode);

		// Views are filled only after every reference above is bound. The panel remembered in
		// currentPanel is then shown again.
		refreshInfo();

		showPanel(currentPanel);

	}

	/**
	 * Inflates the photo panel stub at most once, for the same reason as the settings stub.
	 */
	private void initPhotoPanel() {
		ViewStub livePhotoStub = (ViewStub)findViewById(R.id.live_photo_viewstub);
		if (livePhotoStub != null) {
			livePhotoStub.inflate();
		}
		// 事件记录列表
		controlBar2 = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
		controlBar2.setBackgroundColor(getResources().getColor(
				R.color.bg6));
		fileListView = (ListView)findViewById(R.id.live_photo_lv);

		eventListAdapter = new l(this);
		fileListView.setAdapter(eventListAdapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {		
				Intent intentEvent = new Intent(LiveViewDeDianIPCActivity.this, PhotoForSingleDeviceActivity.class);
				intentEvent.putExtra("deviceInfo", deviceInfo3);
				intentEvent.putExtra("isFromLive",true);
				// The TreeMap keys come out in ascending order, and the clicked row position
				// indexes into that list. A position outside the list starts the activity without
				// a searchDate extra.
				ArrayList<String> dateList = new ArrayList<String>();
				dateList.addAll(dateRecordMap.keySet());
				if(dateList.size() > 0 && arg2 < dateList.size()){
					intentEvent.putExtra("searchDate", dateList.get(arg2));
				}
				startActivity(intentEvent);			
			}
		});
		emptyView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);

	}

	/**
	 * True only on model 46 devices in sas mode 1 while in full screen. deviceInfo3 must be
	 * non-null here.
	 */
	public boolean canUseSpeaker() {
		return DeviceFeatureFlags.isModel46() && deviceInfo3.getSasMode() == 1 && fullScreen;
	}

	/**
	 * Does nothing when bleTimeout is 2. The dialog is built once and reused. It cannot be
	 * cancelled, so back-key handling is left to keyListener. The progress overlay is hidden first
	 * so the two indicators do not stack.
	 */
	private void showConnectingDialog() {
		if(null!=deviceInfo3){
			if(deviceInfo3.bleTimeout==2){
				return;
			}
		}
		if (connectingDialog == null) {
			connectingDialog = new LoadingDialog(this);
			connectingDialog.setLoadingText("" + getText(R.string.ZhengZaiWeiNinLianJieSB));
			connectingDialog.setCancelable(false);
			connectingDialog.setOnKeyListener(keyListener);
		}
		if (loadingDialog2 != null) {
			loadingDialog2.hide();
		}
		connectingDialog.show();
	}

	/**
	 * Safe to call when the dialog was never created or is already closed.
	 */
	private void dismissConnectingDialog(){
		if (connectingDialog != null && connectingDialog.isShowing()) {
			connectingDialog.dismiss();
		}
	}

	/**
	 * Replaces whatever listener ChannelDispatcher held. A state query event triggers a request
	 * for the flash music state. flashMode changes only on a successful reply, so a failed reply
	 * keeps the last known value.
	 */
	private void registerFlashListener(){
		ChannelDispatcher.getInstance().setListener(new NamedStateCallbackB() {
			@Override
			public void onStateQuery(String uid, boolean ok) {
				CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(uid);
			}

			@Override
			public void onFlashMusicState(String uid, boolean success, int state) {
				if(success) {
					flashMode = state;
				}
			}
		});
	}

	/**
	 * State 1 shows the pressed image, and any other value shows the normal one. Skipped when the
	 * button has not been bound.
	 */
	private void setExchangeButtonState(int state) {
		if (addPresetButton != null) {
			if (state == 1) {
				addPresetButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange_press);
			} else {
				addPresetButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange);
			}
		}
	}

	/**
	 * State 1 colours the label light blue, and any other value light gray. Skipped when the label
	 * has not been bound.
	 */
	private void setExchangeTextState(int state) {
		if (exchangeText != null) {
			if (state == 1) {
				exchangeText.setTextColor(getResources().getColor(R.color.blue_light));
			} else {
				exchangeText.setTextColor(getResources().getColor(R.color.gray_light));
			}
		}
	}

}
