package com.sylato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.push.i;
import com.baidu.push.m_2;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.FlagDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.CallbackDispatcher;
import com.sylato.manager.OverweightListenerHub;
import com.sylato.manager.FlagListenerHub;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.DeviceEventHub;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.velbevo.ysee.R;
import java.math.BigDecimal;

/**
 * 设备
 */
public class DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, CameraCallbacks.SensorCallback, ListCallback, PlaybackCallback, SeekBar.OnSeekBarChangeListener {
	private ProgressOverlay loadingDialog;
	private RelativeLayout topLayout;
	private TextView nameText;
	private TextView infoText;
	private TextView titleText;
	private TextView calibrateView;
	private DeviceInfo deviceInfo;
	String deviceUid;

	private CameraSession cameraChannel;
	private boolean hasLoaded = false;
	private com.obvivia.cloud.CloudSaveHelper ossClient;
	private View contentView;
	RelativeLayout alarmRow;
	private boolean finishWithResult = false;
	private int alarmModeIndex = -1;
	public int alarmState = 0;
	public int retryCount = 0;

	private ImageView chargeIcon;
	private ImageView arrowIcon;

	private boolean pendingFlag;
	boolean finished = true;
	String fromSource = "";
	private EditTextDrawable newPwdEdit;
	private boolean fromCameraFragment;
	private int deviceKind;

	private RelativeLayout cloudRl;
	private RelativeLayout contentLayout;

	private boolean pageVisible = false;

	private int captureCountIndex;

	/**
	 * With recording on, the entry is only ever shown (when cfgPtzTrack is 1) and is otherwise
	 * left as it was; with recording off it is shown only on the special platform and only when
	 * cfgPtzTrack is not 0.
	 */
	public void updateEntryVisibility(boolean recording) {
		if (deviceInfo == null || cloudRl == null) {
			return;
		}
		if (recording) {
			if (deviceInfo.cfgPtzTrack == 1) {
				cloudRl.setVisibility(View.VISIBLE);
				cloudRl.setOnClickListener(this);
			}
			return;
		}
		if (DeviceFeatureFlags.isPlatformSpecial()) {
			cloudRl.setVisibility(View.VISIBLE);
			cloudRl.setOnClickListener(this);
			// The click listener stays attached even when the row is then hidden; 8 is View.GONE.
			if (deviceInfo.cfgPtzTrack == 0) {
				cloudRl.setVisibility(8);
			}
		} else {
			cloudRl.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry visibility is refreshed before the icon, and pendingFlag always mirrors the last state
	 * passed in.
	 */
	public void setSwitchState(boolean open) {
		if (chargeIcon == null) {
			return;
		}
		updateEntryVisibility(open);
		if (!open) {
			pendingFlag = false;
			chargeIcon.setImageResource(R.drawable.setting_switch_off);
			return;
		}
		pendingFlag = true;
		chargeIcon.setImageResource(R.drawable.setting_switch_on);
	}

	/** Sends message 1 to the handler once the page has been idle for more than a minute. */
	class IdleTimeoutThread extends Thread {
		/**
		 * Every field read below belongs to this activity, so this reference must be set before
		 * the thread starts.
		 */
		DeviceIpcSettingActivity activity;

		@Override
		public void run() {
			while (true) {
				long curTime = System.currentTimeMillis();
				if (curTime - activity.lastActiveTime > 50000) {
					if (!activity.alarmSent) {
					}
				}

				if (curTime - activity.lastActiveTime > 60000) {
					if (!activity.alarmSent) {
						Message msg = new Message();
						msg.what = 1;
						activity.uiHandler.sendMessage(msg);
						activity.alarmSent = false;
						activity.finished = true;
					}
					// The idle clock restarts after each timeout, so a further message needs
					// another full minute of inactivity.
					activity.lastActiveTime = System.currentTimeMillis();
				}

				// Checked after each pass, so at least one pass always runs; finished starts as
				// true, so the loop ends after one pass unless it is cleared first.
				if (activity.finished)
					break;
			}
		}
	}

	/**
	 * Building from String.valueOf gives exactly 0.1 instead of the binary expansion of the float,
	 * so repeated adds stay at one decimal place, e.g. 0.1 + 0.1 = 0.2.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1F));
	BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1F));

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (UbiaApplication.isMainProcess) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Registered before the early finish below, so the unregister in onDestroy always has a
		// matching registration.
		filter = new IntentFilter();
		filter.addAction("action.eyedot.finishBroadcastReceiver");
		registerReceiver(finishReceiver, filter);

		Bundle bundle = getIntent().getExtras();
		bundle.getString("dev_uuid");
		deviceUid = bundle.getString("dev_uid");
		fromSource = bundle.getString("From");
		fromCameraFragment = bundle.getBoolean("isFromMainCameraFragment");
		finishWithResult = this.getIntent().getBooleanExtra("liveViewGoSetting", false);
		deviceKind = bundle.getInt("showViewType");
		// A showViewType of 1 selects the doorbell layout; any other value, including a missing
		// extra (0), selects the IPC layout.
		if(deviceKind == 1){
			contentView = LayoutInflater.from(DeviceIpcSettingActivity.this).inflate(R.layout.activity_device_doorbellinfo_setting, null);
		}else {
			contentView = LayoutInflater.from(DeviceIpcSettingActivity.this).inflate(R.layout.activity_device_ipc_setting, null);
		}
		setContentView(contentView);
		deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
		cameraChannel = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		// Without a matching device the page shows a toast and closes before any view lookups.
		if (deviceInfo == null) {
			ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, this
					.getString(R.string.SheBeiXinXiHuoQuZ));
			finish();
			return;
		}
		findViews();
		initViews();
		loadingDialog = new ProgressOverlay(DeviceIpcSettingActivity.this, null);

		// For matching UIDs the UID text takes the alarm-timeline colour and the update hint is
		// shown; otherwise the hint is hidden.
		if (DeviceListFragment.matchesFilter(deviceInfo.deviceUid)) {
			calibrateView.setTextColor(this.getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(this.getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView tvUidUpdate = (TextView) findViewById(R.id.uidupdate_tv);
			if (tvUidUpdate != null) {
				tvUidUpdate.setVisibility(View.VISIBLE);
			}
		}else{
			calibrateView.setTextColor(this.getResources().getColor(R.color.dark_gray_text_color));
			((TextView) findViewById(R.id.uid_tv)).setTextColor(this.getResources().getColor(R.color.dark_gray_text_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
			TextView tvUidUpdate = (TextView) findViewById(R.id.uidupdate_tv);
			if (tvUidUpdate != null) {
				tvUidUpdate.setVisibility(View.GONE);
			}
		}

		calibrateView.setText(deviceUid);
		calibrateView.setOnClickListener(this);
		((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);
		((TextView) findViewById(R.id.uid_tv)).setOnClickListener(this);

		showAcquiringStatus();
		// ossClient is assigned on this thread, so it may still be null while the page is already
		// in use.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ossClient = com.obvivia.cloud.CloudSaveHelper
						.forDevice(deviceUid);
			}
		}).start();

		if (DeviceFeatureFlags.isPlatformSpecial()) {
			initSectionToggles();
		}
	}

	/**
	 * Each header toggles its body section. The body is looked up on every click, and a layout
	 * that lacks a header or body leaves that section unchanged.
	 */
	private void initSectionToggles() {
		View titleDetail = findViewById(R.id.device_detail_title_ll);
		if (titleDetail != null) {
			titleDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View ll = findViewById(R.id.device_detail_ll);
					if (ll == null) {
						return;
					}
					if (ll.getVisibility() == View.VISIBLE) {
						ll.setVisibility(View.GONE);
					} else {
						ll.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		View titleNet = findViewById(R.id.device_net_title_ll);
		if (titleNet != null) {
			titleNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View ll = findViewById(R.id.device_net_ll);
					if (ll == null) {
						return;
					}
					if (ll.getVisibility() == View.VISIBLE) {
						ll.setVisibility(View.GONE);
					} else {
						ll.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		View titleRecord = findViewById(R.id.device_record_title_ll);
		if (titleRecord != null) {
			titleRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View ll = findViewById(R.id.device_record_ll);
					if (ll == null) {
						return;
					}
					if (ll.getVisibility() == View.VISIBLE) {
						ll.setVisibility(View.GONE);
					} else {
						ll.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}


	/**
	 * Starts true, so the first tap on the right drawable hides the password.
	 */
	private boolean passwordVisible = true;

	EditTextDrawable.DrawableClickListener drawableListener = new EditTextDrawable.DrawableClickListener() {

		@Override
		public void onRightDrawableClick() {
			if (newPwdEdit == null) {
				return;
			}
			passwordVisible = !passwordVisible;
			updatePasswordVisibility();
		}

		@Override
		public void onLeftDrawableClick() {
		}

	};

	private String lastError = "";

	/**
	 * Any broadcast with this action closes the page, whichever screen sends it.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.eyedot.finishBroadcastReceiver")) {
				DeviceIpcSettingActivity.this.finish();
			}
		}
	};
	long lastActionTime = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sleep time is set to 10 only when the page was opened without a From extra.
		if (fromSource == null || fromSource.equals("")) {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10);
		}
		unregisterReceiver(finishReceiver);
		uiHandler.removeCallbacksAndMessages(null);
		ToastDialogUtil.dismissPopup();
	}

	@Override
	protected void onPause() {
		// Every callback is cleared so device and push events no longer reach a page that is not
		// in front.
		super.onPause();
		pageVisible = false;
		ToastDialogUtil.dismissPopup();
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		StringFlagListenerHub.getInstance().setListener(null);
		DeviceEventHub.getInstance().setListener(null);
		i.b().a(null);
		m_2.b().a(null);
		WifiApManager.getInstance().setListener((WifiApListener) null);
		DeviceEventHub.getInstance().setListener(null);
		i.b().a(null);
		com.baidu.push.a_2.b().a((com.baidu.push.b_2) null);
		ExitDispatcher.getInstance().setListener(null);
		OverweightListenerHub.getInstance().setListener(null);
		FlagDispatcher.getInstance().setListener(null);
		CallbackDispatcher.getInstance().setListener(null);
		SearchDispatcher.getInstance().setListener((LogCallback) null);
		FlagListenerHub.getInstance().setListener(null);
		SearchDispatcher.getInstance().setListener((LogCallback) null);
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		// Setting finished ends the idle thread's loop once the page is no longer visible.
		finished = true;
		super.onStop();
	}

}
