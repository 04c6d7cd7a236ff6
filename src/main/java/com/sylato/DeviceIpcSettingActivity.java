package com.sylato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import java.util.ArrayList;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.Toast;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import com.baidu.push.PushStatusManager;
import com.baidu.push.WifiSetupManager;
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
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import android.widget.ScrollView;
import com.sylato.util.CloudApi;
import com.sylato.util.ProfileStore;
import com.baidu.push.TemperatureManager;
import com.baidu.push.TemperatureCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import android.view.ViewGroup;
import android.widget.EditText;
import com.sylato.manager.callback.PairCallback;
import com.sylato.manager.callback.ModeCallback;
import com.sylato.manager.IntListenerHub;
import com.obvivia.cloud.CloudSaveHelper;
import com.sylato.manager.ActiveListenerHub;
import com.sylato.manager.ResultDispatcher;
import com.sylato.manager.SimpleFlagListenerHub;
import com.sylato.manager.callback.ActiveCallback;
import com.sylato.manager.callback.AlarmCallback;
import com.sylato.manager.callback.ConnectionCallback;
import com.sylato.manager.callback.NamedStateCallback;
import com.sylato.manager.callback.NamedStateCallbackD;
import com.sylato.manager.callback.ToggleCallback;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.tj24.easywifi.wifi.WifiConnector;
import com.sylato.database.DeviceDb;
import com.sylato.manager.PushTagManager;
import com.sylato.util.DialogManager;
import com.velbevo.WxQrcodeActivity;
import com.velbevo.VelbevoDoorBellLogInfoActivity;
import com.velbevo.VelbevoDoorBellOSSInfoActivity;
import android.graphics.BitmapFactory;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.util.WifiUtils;
import com.sylato.util.StringUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.sylato.util.PasswordVisibilityHelper;
import com.velbevo.SelectTimezoneYLianIpcActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.manager.callback.NamedIndexCallback;
import com.sylato.manager.callback.SwitchCallback;
import com.sylato.util.DeviceIconRes;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Hashtable;
import com.sylato.manager.RecordDispatcher;
import com.sylato.manager.callback.RecordStateCallback;
import com.sylato.manager.callback.NamedStringCallback;
import com.sylato.manager.ChannelListenerHub;
import com.sylato.util.LogUtil;
import com.sylato.widget.IPInputView;
import com.sylato.widget.PasswordView;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import com.sylato.manager.DeviceSettingManager;
import com.sylato.manager.callback.VisibilityCallback;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.util.PhotoSaver;

/**
 * A single settings screen that is its own listener for clicks, seek bar changes, sensor, list and
 * playback callbacks, so each of these lands in this one object.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CameraCallbacks.DeviceCallback, ListCallback, PlaybackCallback {

    // Posts message 1 once no activity was seen for a minute, then stops.
    class IdleTimeoutThread extends Thread {
        /**
         * Must be assigned before start(); the loop reads its fields on the first pass, so a null
         * here throws NullPointerException at once.
         */
        DeviceIpcSettingActivity activity;

        @Override
        public void run() {
            while (true) {
                long curTime = System.currentTimeMillis();
                if (curTime - activity.lastActiveTime > 50 * 1000) {
                    if (!activity.alarmSent) ;
                }

                // Strictly greater than 60 * 1000 = 60000 ms, so an idle gap of exactly 60000 ms
                // does not yet fire; 60001 ms does.
                if (curTime - activity.lastActiveTime > 60 * 1000) {
                    // Message 1 goes out only while alarmSent is false.
                    if (!activity.alarmSent) {
                        Message msg = new Message();
                        msg.what = 1;
                        // Handing message 1 to the handler moves the timeout handling off this
                        // background thread, to the thread that handler runs on.
                        activity.handler.sendMessage(msg);
                        activity.alarmSent = false;
                        // Setting finished makes the check below end run(), so one timeout posts
                        // at most one message per thread.
                        activity.finished = true;
                    }
                    // Runs whether or not the message was posted, so the next idle gap is measured
                    // from this moment.
                    activity.lastActiveTime = System.currentTimeMillis();
                }

                // This is the only exit from the loop; the thread keeps polling until finished
                // turns true.
                if (activity.finished) {
                    return;
                }
            }
        }
    }

    /**
     * Static, so the value outlives this activity instance and is shared by every instance of the
     * class in the process.
     */
    private static String savedValue;
    private ImageView ledSemaphoreImage;
    private TextView resolutionText;
    private TextView modelText;
    private TextView timeText;
    private ProgressOverlay progressOverlay;
    private TextView alarmDelayText;
    private ImageView nightPirWhiteLightImage;
    private ImageView flipIcon;
    private TextView pirChangeLevelText;
    private TextView cameraNameText;
    private TextView priSensitivityValueText;
    private TextView timedShootingGapText;
    private TextView timedRecordGapText;
    private TextView timedShootingText;
    private TextView photoNumberGapText;
    private ImageView dstSwitchIcon;
    private TextView timedRecordStartText;
    private RelativeLayout irLedLayout;
    private ImageView batteryIcon;
    private ImageView ossSwitchIcon;
    private RelativeLayout photoNumberLayout;
    private RelativeLayout recordResolutionLayout;
    private RelativeLayout cameraWxLayout;
    private RelativeLayout doorbellNotifyLayout;
    private RelativeLayout cameraResolutionLayout;
    private int captureCountIndex;
    private int recordResolutionIndex;
    private RelativeLayout photoNumberGapLayout;
    private String deviceName;
    private String pendingPassword;
    private int deviceKind;
    private int displayMode;
    private View contentView;
    private TextView timedRecordEndText;
    private RelativeLayout alarmLayout;
    private RelativeLayout takePhotoModeLayout;
    private RelativeLayout autoWifiOffLayout;
    private ImageView chargeIcon;
    private ImageView switchIcon;
    private TextView exposureText;
    private ImageView forceRecordIcon;
    private ImageView qrCodeImage;
    private RelativeLayout timedRecordGapLayout;
    private TextView irModeText;
    private DeviceInfo deviceInfo;
    private String deviceUid;
    private ImageView hintSoundIcon;
    private RelativeLayout autoStatusLayout;
    private TextView autoWifiOffDelayText;
    private View lineView;
    private RelativeLayout pirChangeModeLayout;
    private TextView ipText;
    private RelativeLayout timeLayout;
    private boolean securityPasswordSet;
    private LinearLayout lightModeContainer;
    private RelativeLayout dateFormatLayout;
    private RelativeLayout pirTestLayout;
    private TextView subnetMaskText;
    private RelativeLayout subnetMaskLayout;
    private TextView gatewayText;
    private RelativeLayout gatewayLayout;
    private TextView dnsText;
    private RelativeLayout dnsLayout;
    private TextView humanDelayText;
    private ImageView notificationSwitchIcon;
    private boolean globalProtectionOn;
    private RelativeLayout wifi4gOnOffLayout;
    private ImageView clockWatermarkImage;
    private boolean cloudEnabled;
    private LinearLayout settingsContainer;
    private RelativeLayout syncDeviceTimeLayout;
    private ImageView arrowIcon;
    private TextView intervalText;
    private CameraSession cameraSession;
    private RelativeLayout recordingTimeLayout;
    private RelativeLayout privacyModeLayout;
    private PopupWindow passwordPopup;
    private RelativeLayout flipLayout;
    private RelativeLayout advancedLayout;
    private ImageView wifi4gOnOffImage;
    private Dialog passwordDialog;
    private boolean alarmSoundOn;
    private int sensorType;
    private boolean noDisturbChecked;
    private RelativeLayout fingerLockUserLayout;
    private SeekBar brightnessBar;
    private RelativeLayout fingerLockLogLayout;
    private TextView delayValueText;
    private TextView lockTimeText;
    private RelativeLayout humidityLayout;
    private RelativeLayout hintSoundChangeLayout;
    private boolean playSoundOnChange;
    private int forceModeOnSec;
    private ImageView alertToneIcon;
    private RelativeLayout workModeLayout;
    private RelativeLayout wifiChangeLayout;
    private TextView forceText;
    private boolean batteryVisible;
    private boolean pendingChange;
    private boolean forceRecordEnabled;
    private RelativeLayout lightModeLayout;
    private ImageView nameSwitchIcon;
    private TextView modeText;
    private RelativeLayout smartLockUserLayout;
    private ImageView osdSwitchIcon;
    private TextView timeDelayText;
    private RelativeLayout wifiLayout;
    private RelativeLayout childLayout;
    private RelativeLayout factorySetLayout;
    private RelativeLayout msLayout;
    private RelativeLayout pirTestChangeLayout;
    private RelativeLayout humanLayout;
    private RelativeLayout priSensitivityChangeLayout;
    private RelativeLayout secSensitivityChangeLayout;
    private RelativeLayout lampStateLayout;
    private RelativeLayout timedShootingModeLayout;
    private RelativeLayout timedShootingGapLayout;
    private RelativeLayout timedRecordModeLayout;
    private RelativeLayout resolutionLayout;
    private ImageView alarmIcon;
    private RelativeLayout passwordLayout;
    private RelativeLayout timeZoneLayout;
    private ImageView recordingCheckImage;
    private int irModeValue;
    private RelativeLayout nameLayout;
    private TextView environmentText;
    private TextView alarmTypeText;
    private int alarmModeIndex = -1;
    private RelativeLayout alarmModeLayout;
    private RelativeLayout ptzLayout;
    private boolean ledSemaphoreOn;
    private RelativeLayout alarmSwitchLayout;
    private ImageView doorbellNotifyIcon;
    private RelativeLayout environmentLayout;
    private TextView recordResolutionText;
    private RelativeLayout cruiseLayout;
    private TextView photoNumberText;
    private RelativeLayout doorbellLayout;
    private ImageView coverageIcon;
    private boolean nightWhiteLightOn;
    private RelativeLayout exposureLayout;
    private RelativeLayout irModeLayout;
    private RelativeLayout intervalLayout;
    private String[] optionItems;
    private boolean dateDialogShown;
    private boolean captureDialogShown;
    private EditTextDrawable passwordEdit;
    private int flipMode = -1;
    private byte[] settingsData;
    private Drawable passwordVisibleDrawable;
    private Drawable passwordHiddenDrawable;
    private EditTextDrawable confirmPasswordEdit;
    private boolean displayUnitsOn;
    private PopupWindow optionsPopup;
    private AlertDialog ipDialog;
    private RelativeLayout ipLayout;
    private RelativeLayout humanDelayLayout;
    private RelativeLayout formatSdCardLayout;
    private LinearLayout batteryLayout;
    private TextView doorbellText;
    private TextView flipModeText;
    private TextView cameraResolutionText;
    private TextView autoWifiOffText;
    private TextView dateFormatText;
    private TextView takePhotoModeText;
    private TextView formatSdCardText;
    private TextView batteryText;
    private TextView infoText;
    private TextView alarmWeekText;
    private TextView changeLevelText;
    private TextView coverageText;
    private TextView pirChangeModeText;
    private ImageView privacyModeIcon;
    private RelativeLayout deviceInfoLayout;
    private RelativeLayout coverageLayout;
    private TextView pirTestText;
    private ImageView doorbellIcon;
    private RelativeLayout noDisturbLayout;
    private TextView cruiseText;
    private RelativeLayout alarmToneLayout;
    private RelativeLayout osdLayout;
    String password;
    RelativeLayout rootLayout;
    MediaPlayer mediaPlayer;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    Bitmap qrCodeBitmap;
    RelativeLayout titleLayout;
    RelativeLayout contentLayout;
    ImageView fingerLockLogIcon;
    TextView deviceIdText;
    ProgressOverlay loadingDialog;
    private ImageView autoGetNetImage;
    private TextView nameText;
    private int tapCount = 0;
    private long lastTapTime = 0L;
    private boolean windowFocused = false;
    private boolean hasLoaded = false;
    private boolean isBusy = false;
    private boolean dialogShowing = false;
    private boolean finishWithResult = false;
    private boolean alarmSent = false;
    private int lightMode = -1;
    private int dateFormatMode = -1;
    private int environmentMode = -1;
    private int wifi4gMode = -1;
    private int exposureMode = -1;
    private int recordMode = 1;
    private int resolutionMode = -1;
    private int pirLevel = -1;
    public int selectedPosition = 0;
    public int selectedCount = 0;
    private boolean autoGetStatusActive = false;
    private boolean osdEnabled = false;
    private boolean flipEnabled = false;
    private int alarmDelayIndex = -1;
    private int cruiseIndex = -1;
    private boolean timeSynced = false;
    public int selectedMode = -1;
    private boolean wifiChanged = false;
    private boolean settingsChanged = false;
    private int timeZoneIndex = -1;
    private int sensitivityLevel = -1;
    private boolean fromCameraFragment = false;
    /**
     * Starts true, so an IdleTimeoutThread started before this is cleared returns after its first
     * pass, posting message 1 only if the idle check fires on that pass.
     */
    boolean finished = true;
    /**
     * Stays null until a watch thread is created; callers must check before use.
     */
    protected IdleTimeoutThread idleWatchThread = null;
    /**
     * Starting at 0 means an idle check made before this is set sees the whole epoch time as the
     * gap and passes the 60000 ms limit at once.
     */
    private long lastActiveTime = 0L;
    private boolean passwordChecked = false;
    private boolean nameChanged = false;
    private int wifiSignalLevel = -1;
    /**
     * Starts as an empty list, never null, so it can be read or added to before any scan result
     * arrives.
     */
    private List<AVIOCTRLDEFs.SWifiAp> wifiList = new ArrayList<>();
    String fromSource = "";
    private boolean formatting = false;
    private boolean rebooting = false;
    /**
     * Width and height default to the same value, so the QR image starts square unless one of them
     * is changed.
     */
    private int qrCodeWidth = 220;
    private int qrCodeHeight = 220;
    private byte[] ipBytes = new byte[4];
    private boolean privacyModeOn = false;
    private int retryCount = 0;
    private int clickCount = 0;
    private boolean firstLoad = false;
    int selectedChannel = 1;
    private boolean pendingSave = false;
	// 设置界面
	private ImageView protection_switch_change_ImageView;
	private TextView displayUnitsView;
	private RelativeLayout bottomLayout;
	private RelativeLayout alarmRl;
	private RelativeLayout protectionLayout;
	private RelativeLayout alarmEnableLayout;
	private TextView modeTv;
	private ImageView flip_ImageView;
	private RelativeLayout ptzChangeLayout;
	private RelativeLayout humidityRl;
	private RelativeLayout coverageRl;
	private RelativeLayout alarmSoundSwitchLayout;
	private TextView infoTv;
	private RelativeLayout extraRl;
	private RelativeLayout wifi_security_code_change_rl;
	private EditTextDrawable newPwdEdit;
	private RelativeLayout delayLayout;
	private TextView pirChangeLevelText2;
	private Drawable switchDrawable;
	private ImageView fingerLockLogLine;
	private TextView dateFormatView;
	private String lastError="";
	private String[] timeZoneList;
	/**
	 * Closes this screen when the "action.eyedot.finishBroadcastReceiver" broadcast arrives. Other
	 * actions are ignored.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.eyedot.finishBroadcastReceiver")) {
				DeviceIpcSettingActivity.this.finish();
			}
		}
	};
	private TextView statusText;
	private  int alarmState2=-1,modeValue = 1;
	private int lastIndex=-1;
	public int alarmState = 0;
 	RelativeLayout cloudLayout;
	RelativeLayout alarmRow;
	LoadingDialog displayMode2;

	/**
	 * Filled by case 833 and scanned again by case 10241. Each 833 reply clears it first, so it
	 * never mixes results from two scans.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();
	private boolean deviceInfoLoaded = false;
	private int softwareVersion=0;
	private int alarmMode=0;

	/**
	 * Built from the string "0.1" so the BigDecimal holds exactly 0.1, not the binary expansion of
	 * the float.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1F));
	/**
	 * Dispatches device replies by msg.what. bb is null when the message carries no "data" bytes,
	 * and activity is null once the screen has been collected.
	 */
	private Handler handler = new Handler() {
		private final WeakReference<DeviceIpcSettingActivity> activityRef = new WeakReference<DeviceIpcSettingActivity>(DeviceIpcSettingActivity.this);

		@Override
		public void handleMessage(Message msg) {
			byte[] bb = msg.getData().getByteArray("data");
			DeviceIpcSettingActivity activity = activityRef.get();
			switch (msg.what) {
				// Connection timed out: shows the timeout text and marks the Wi-Fi state as not
				// loaded.
				case 1:
					deviceName = getString(R.string.WIFILianJieCS);
					hasLoaded = false;
					break;
				case 11:
					if (modeText != null) {
						showModeText();
					}
					ToastDialogUtil.showToastWithDuration(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					break;
				case 12:
					if (lockTimeText != null) {
						showMiaoText();
					}
					ToastDialogUtil.showToastWithDuration(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					break;
				// Wi-Fi AP list. The first 4 bytes hold the record count j as a little-endian int.
				// getMenuId() is the byte stride between records, and each record is 32 SSID bytes
				// followed by mode, encryption, signal and status.
				case 833:
					int i = 0;
					int j =   Packet.byteArrayToInt_Little(bb, i);
					int menuid=getMenuId();
 					wifiApList.clear();
					isBusy = true;
					deviceName = getString(R.string.WIFILianJieCS);
					// Needs 40 bytes at minimum: the 4-byte count plus one 36-byte record.
					if ((j > 0) && (bb.length >= 40)) {
						for (int k = 0; k < j; k++) {
							int apOffset = k * menuid + 4;
							// Stops at the first record that would run past the buffer. For
							// example, a stride of 36 and k=1 gives offset 40, which needs
							// bb.length of at least 76.
							if ((apOffset < 0) || (apOffset + 36 > bb.length)) {
								break;
							}
							byte[] ssidBytes = new byte[32];
							System.arraycopy(bb, k * menuid + 4, ssidBytes, 0, 32);
							byte apMode=bb[k * menuid + 36];
							byte apEncType=bb[k * menuid + 37];
							byte apSignal=bb[k * menuid + 38];
							byte apStatus=bb[k * menuid + 39];
							wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssidBytes,apMode, apEncType, apSignal, apStatus));
							// Status 0 or 3 marks the AP the device is on. Setting alarmSent and
							// finished also stops the idle watcher from posting a timeout.
							if ((apStatus == 0) || (apStatus == 3)) {
								displayUnitsView.setText(decodeSsid(ssidBytes));
								displayUnitsView.setTypeface(null, Typeface.BOLD);
								deviceName = getString(R.string.VelbeVoJie);
								alarmSent = true;
								finished = true;
								idleWatchThread = null;
								updateWifiEncryption();

							}

						}
 					}
				break;
				// Time zone reply. Index 0 and out-of-range indexes leave the text unchanged.
				case 929:
					captureCountIndex = 1;
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					lastIndex = msg.getData().getInt("Result");
					if ((captureCountIndex == 1) && (lastIndex < timeZoneList.length ) && (lastIndex > 0))
						statusText.setText(timeZoneList[lastIndex]);
					break;
				// Full device status. This case returns early when deviceInfo is null, which is
				// why the later unguarded uses are reached only with a value.
				case 961://设备状态信息
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (deviceInfo == null) {
						break;
					}
					// eventSlotM and eventSlotN are divided by 1024 and shown with a "G" suffix.
					// With M=30720 and N=10240, the flag form shows "20.0G/30.0G" (M minus N over
					// M), and the other form shows "10.0G/30.0G" (N over M).
					if (deviceInfo.eventSlotM > 0) {
						if (DeviceFeatureFlags.showUsedStorage()) {
							dateFormatView.setText(getString(R.string.YiYong) +  String.format("%.1f",(float) (((double)deviceInfo.eventSlotM / 1024) - ((double)deviceInfo.eventSlotN / 1024)))+"G/"+String.format("%.1f",((double) deviceInfo.eventSlotM / 1024))+"G");
						} else {
							dateFormatView.setText(String.format("%.1f",(float) deviceInfo.eventSlotN / 1024.0) + "G/" + String.format("%.1f",((double) deviceInfo.eventSlotM / 1024))+"G");
						}
					} else if (deviceInfo.eventSlotM <= 0) {
						// -1 shows the format message. The SD info dialog opens only while the
						// window has focus and the screen is not finishing.
						if (deviceInfo.eventSlotM == -1) {
							dateFormatView.setText(getString(R.string.SDKaGeShiYuSXJBJRWFJX));
							if(deviceInfo.eventSlotM <= 0&&!isFinishing()&&windowFocused){
	 							ToastDialogUtil.showSdCardInfoDialog(activity,findViewById(R.id.shownormalall), deviceInfo);
							}
						} else if (deviceInfo.eventSlotM == 0) {
							dateFormatView.setText(getString(R.string.WeiJianCeDaoSDK));
							if(coverageRl!=null){
								coverageRl.setVisibility(View.GONE);
							}
							RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
							if(FormatSdCardRl!=null)
							FormatSdCardRl.setVisibility(View.GONE);
						}else {
							if(coverageRl!=null){
								coverageRl.setVisibility(View.VISIBLE);
							}
							RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
							if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.VISIBLE);
						}
					}
					// Any nonzero eventSlotM shows the format row, but only when formatSdCardText
					// exists.
					if(deviceInfo.eventSlotM!=0){
						if(formatSdCardText!=null){
							formatSdCardText.setVisibility(View.VISIBLE);
							RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
							if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.VISIBLE);
						}
					}else{
						if(!DeviceFeatureFlags.showUsedStorage()){
							if(DeviceFeatureFlags.hideFormatWithoutSd()){
								if(coverageRl!=null){
									coverageRl.setVisibility(View.GONE);
								}
								RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
								if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.GONE);

							}else{
								RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
								if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.VISIBLE);
							}
						}
					}
					// cfgEf must be below length - 1, so the last time zone entry is never
					// displayed from here.
					if ((deviceInfo != null) && (deviceInfo.cfgEf < timeZoneList.length) && ( deviceInfo.cfgEf >= 0) && (deviceInfo.cfgEf < timeZoneList.length - 1)) {// 设备时区
						statusText.setText(timeZoneList[deviceInfo.cfgEf]);
					}
 					if ((deviceInfo != null) && (deviceInfo.getAdvancedSettings() == 1)) { //是否高级设置
						advancedLayout.setVisibility(View.VISIBLE);
					} else {
						advancedLayout.setVisibility(View.GONE);
					}
					if (deviceInfo != null) {
						deviceInfo.getFingerLockState();
					}
					// With the hide flag on and sasMode 1, the user and log rows are hidden but
					// the divider stays visible. sasMode 1 without the flag shows all three, and
					// any other mode hides all three.
					if (fingerLockUserLayout != null) {
						if (DeviceFeatureFlags.hideFingerLockUser() && (deviceInfo != null) && (deviceInfo.getSasMode() == 1)) {
							fingerLockUserLayout.setVisibility(View.GONE);
							if (fingerLockLogLayout != null) {
								fingerLockLogLayout.setVisibility(View.GONE);
							}
							if (fingerLockLogLine != null) {
								fingerLockLogLine.setVisibility(View.VISIBLE);
							}
						} else if ((deviceInfo.getSasMode() == 1)) {
							if (fingerLockUserLayout != null) {
								fingerLockUserLayout.setVisibility(View.VISIBLE);
							}
							if (fingerLockLogLayout != null) {
								fingerLockLogLayout.setVisibility(View.VISIBLE);
							}
							if (fingerLockLogLine != null) {
								fingerLockLogLine.setVisibility(View.VISIBLE);
							}
						} else {
							if (fingerLockLogLayout != null) {
								fingerLockUserLayout.setVisibility(View.GONE);
							}
							if (fingerLockLogLayout != null) {
								fingerLockLogLayout.setVisibility(View.GONE);
							}
							if (fingerLockLogLine != null) {
								fingerLockLogLine.setVisibility(View.GONE);
							}
						}
					}

					if (g4gInfoLayout != null && deviceInfo.cfgBitG == 1) { // the record tells of a 4G modem: its row, and its card's data asked for
						g4gInfoLayout.setVisibility(View.VISIBLE);
						g4gInfoLayout.setOnClickListener(DeviceIpcSettingActivity.this);
						CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
					}
					showWorkModeRow(); // the record tells of a low-power camera: its work-mode row
					setIrMode(deviceInfo.nightVision);
					setOsdSwitch(deviceInfo.osdState == 1);
					setExposureMode(deviceInfo.cfgEj);
					setMotionSwitch(modeValue == 1);
					applySensitivity(deviceInfo.motionSensitivity);
					updatePushModeLabel(deviceInfo.eventSlotT);
					updateRecordModeText(deviceInfo.recordMode);
					setFlipModeText(deviceInfo.eventSlotQ);
					updateLightFrequencyText(deviceInfo.eventSlotR);
					setFlipSwitch(deviceInfo.cfgEh == 1);
					setDstSwitch(deviceInfo.cfgEr == 1);
					deviceInfoLoaded = true;
					if (ipText != null) {
						ipText.setText(""+deviceInfo.ipAddress);
					}
					// The click sends 0 when alarmMode is 1 and 1 otherwise. alarmMode is read at
					// click time, not when the listener is attached.
					if (deviceInfo.getForceRecordSupport()==1&&DeviceFeatureFlags.showUsedStorage()) {
						RelativeLayout forceRecordEnableRl= (RelativeLayout) findViewById(R.id.forcerecord_enable_change_rl);
						if(forceRecordEnableRl!=null){
							forceRecordEnableRl.setVisibility(View.VISIBLE);
							forceRecordEnableRl.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int value=alarmMode==1?0:1;
									CPPPPIPCChannelManagement.getInstance().setforceRecord(deviceUid,value);

								}
							});
						}
					}
					setPirSwitch(alarmSoundOn);
					// These version suffixes get a reduced layout. The rows hidden at the end of
					// this block override any visibility set earlier in it.
					if ("23".equals(UbiaApplication.getInstance().getVersionSuffix())|| UbiaApplication.versionSuffix.equals( "56")||UbiaApplication.getInstance().getVersionSuffix().equals("29")) {

						if (((deviceInfo.getProtectionSupport() == 1)) || (deviceInfo.getSensorSupport() == 1) || (deviceInfo.cfgFlagW == 1)) {
  							((RelativeLayout)findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
  						} else {
							((RelativeLayout)findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
  						}
  						((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
   						delayLayout.setVisibility(View.GONE);
    					if(deviceInfo.getIrLedSupport() == 0){
							((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
						}else{
							((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);

  						}
 						if(deviceInfo.getPresetSupport() == 0){
 							((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
						}else{
 							((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);

  						}
						// Without tamper support the protection rows are hidden. With it, the
						// sub-rows are shown only when extraFlag is set and pirEnable is 1, and
						// otherwise keep their current visibility.
						if (deviceInfo.getTamperSupport() == 0) {
							protectionLayout.setVisibility(View.GONE);
							humidityRl.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
							if(extraRl != null && DeviceFeatureFlags.hasExtraSensitivity()){
								extraRl.setVisibility(View.GONE);
							}
						} else {
							protectionLayout.setVisibility(View.VISIBLE);
							if(deviceInfo.extraFlag) {
								if(deviceInfo.pirEnable == 1) {
									humidityRl.setVisibility(View.VISIBLE);
									bottomLayout.setVisibility(View.VISIBLE);
									if(extraRl != null && DeviceFeatureFlags.hasExtraSensitivity()){
										extraRl.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						// The alarm row shows when cfgBat is 1 or extraFlag is set.
						if ((deviceInfo.cfgBat == 1)||(deviceInfo.extraFlag)) {
							alarmRl.setVisibility(View.VISIBLE);
						} else {
							alarmRl.setVisibility(View.GONE);
						}
 							((RelativeLayout)findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
						  ((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
 						((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
 						((RelativeLayout)findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
 					}
 					if (deviceInfo.getAlarmSoundSupport() == 1) {
 						alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
					} else {
 						alarmSoundSwitchLayout.setVisibility(View.GONE);
					}
					// The PTZ row shows only for audio mode 1, and the feature flag can still hide
					// it.
					if (deviceInfo != null && deviceInfo.getAudioMode() == 1) {
						if(ptzChangeLayout != null) {
 							ptzChangeLayout.setVisibility(View.VISIBLE);
							ptzChangeLayout.setOnClickListener(DeviceIpcSettingActivity.this);
 							if(DeviceFeatureFlags.hidePtzSetting()) {
								ptzChangeLayout.setVisibility(View.GONE);
							}
						}
					}

					// Runs last so its visibility choices win over everything above.
					if(DeviceFeatureFlags.needsViewAdjust()) {
						applyViewVisibility();
					}
					break;
				// When securityPasswordSet is true, one result is consumed silently and the flag
				// is cleared, so no toast appears.
				case 997:
					if (securityPasswordSet) {
						securityPasswordSet = false;
					} else {
						ToastDialogUtil.showToast(activity, R.string.MiMaXiuGaiShiBai);
					}
					break;
				// On success, the password dialog is closed only when the result was not consumed
				// by securityPasswordSet.
				case 998:
					if (securityPasswordSet) {
						securityPasswordSet = false;
					} else {
						ToastDialogUtil.showToast(activity, R.string.MiMaXiuGaiChengGong);
						if ((passwordDialog != null) && (passwordDialog.isShowing())) {
							passwordDialog.dismiss();
						}
					}
					break;
				// Stores pirLevel and shows it as a number. With the label flag on, the number is
				// replaced by Di below 3, Zhong below 7 and Gao below 255. For example, 5 shows
				// Zhong.
				case 1000:
					deviceInfo.pirSensitivity = (byte) pirLevel;
					pirChangeLevelText.setText(pirLevel + "");
					pirChangeLevelText2.setText(pirLevel + "");
					if(DeviceFeatureFlags.showPirLevelText()) {
						if (deviceInfo.pirSensitivity < 3) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Di)+"");
							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Di)+"");
							}
						}else if (deviceInfo.pirSensitivity < 7) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Zhong)+"");
							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Zhong)+"");
							}
						}else if (deviceInfo.pirSensitivity < 255) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Gao)+"");
							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Gao)+"");
							}
						}
					}
					ToastDialogUtil.showToastWithDuration(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					break;
				case 1001:
					ToastDialogUtil.showToastWithDuration(activity, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
					break;
				// Private mode off (990) and on (991) both close the password popup before
				// toggling.
				case 990:
					if (passwordPopup != null) {
						passwordPopup.dismiss();
					}
					forceRecordEnabled = false;
					togglePrivateMode();
					break;
				case 991:
					if (passwordPopup != null) {
						passwordPopup.dismiss();
					}
					forceRecordEnabled = true;
					togglePrivateMode();
					break;
				case 10004:
					CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo.deviceUid);
					break;
				// Re-scans the stored AP list for the connected entry and then closes the loading
				// dialog.
				case 10241://wifi
					for (AVIOCTRLDEFs.SWifiAp apInfo : wifiApList) {
						if ((apInfo.status == 0) || (apInfo.status == 3)) {
							displayUnitsView.setText(decodeSsid(apInfo.ssid));
							displayUnitsView.setTypeface(null, Typeface.BOLD);
 							deviceName = getString(R.string.VelbeVoJie);
							alarmSent = true;
							finished = true;
							idleWatchThread = null;
							updateWifiEncryption();
						}
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
 					break;
				// arg1 is the Wi-Fi state, 0 to 4. State 0 hides the Wi-Fi row only when extraFlag
				// is false. State 3 shows msg.obj as text, so msg.obj must be non-null.
				case 1112:// 无线网络变化
					hasLoaded = true;
 					switch (msg.arg1) {
						case 0:
							if(!deviceInfo.extraFlag) {
								hasLoaded = false;
								displayUnitsView.setText(getText(R.string.BuZhiChiwifi));
								wifiChangeLayout.setVisibility(View.GONE);
							}
							break;
						case 1:
  							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(getString(R.string.WeiLianJie));
							break;
						case 2:
  							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(getString(R.string.LianJieZhong));
							break;
						case 3:
 							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(msg.obj.toString());
 							break;
						case 4:
							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(getString(R.string.WIFILianJieSB));
 							break;

					}
 					break;
				// After a successful change, the advanced info is read again so the rows reflect
				// the device.
				case 1110:
					ToastDialogUtil.showToastWithDuration(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
					break;
				case 1111:
					ToastDialogUtil.showToastWithDuration(activity, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
					break;
				case 1113:
					ToastDialogUtil.showToastWithDuration(activity, getString(R.string.XiuGaiChengGong), Toast.LENGTH_SHORT);
					CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceInfo.deviceUid);
					break;
				case 1114:
					ToastDialogUtil.showToastWithDuration(activity, getString(R.string.XiuGaiShiBai), Toast.LENGTH_SHORT);
					break;
				// msg.obj must be an Integer. 0 turns force record off, 2 turns it on, and any
				// other value is ignored.
				case 1115:
					int v = (Integer) (msg.obj);
					switch (v) {
						case 0:
							forceRecordEnabled = false;
							setForceRecord(false);
							break;
						case 2:
							forceRecordEnabled = true;
							setForceRecord(true);
							break;
					}
					break;
				case 1119:
					if (passwordPopup != null) {
						passwordPopup.dismiss();
					}
					ToastDialogUtil.showToast(activity, R.string.MiMaCuoWu);
					break;
				// Requests IP and type, then reconnects one second later through 1556.
				case 1234:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					showLoadingDialog();
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
					handler.sendEmptyMessageDelayed(1556, 1000);
					break;
				case 1235:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
					break;
				// A second IP and type request follows 2 s later through 1237.
				case 1236:
					if (displayMode2 != null) {
						displayMode2.dismiss();
					}
					handler.sendEmptyMessageDelayed(1237, 2000);
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
					ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
					break;
				// The connection runs on the executor so the main thread is not blocked.
				case 1556:
					TaskExecutor.executor.execute(new Runnable() {
						@Override
						public void run() {
							DeviceIpcSettingActivity.super.connectDevice(deviceInfo);
						}
					});
					break;
				case 1237:
					if (displayMode2 != null) {
						displayMode2.dismiss();
					}
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
					break;
				case 99:
					ToastDialogUtil.showToast(activity,getText(R.string.BaoCunErWeiMa));
					break;
				case 98:
					ToastDialogUtil.showToast(activity,getText(R.string.BaoCunErWeiMa));
					break;
				case 222:
					CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
					ToastDialogUtil.showLongToast(activity,""+getString(R.string.LianJieZhong));
					displayUnitsView.setText(""+getString(R.string.LianJieZhong));
 					break;
				case 111:
					if(deviceInfo.eventSlotM <= 0&&!isFinishing()) {
						ToastDialogUtil.showSdCardInfoDialog(activity,findViewById(R.id.shownormalall), deviceInfo);
					}
					break;
				// A negative result fails the change and returns. A payload is applied only when
				// EndFlag is 0 and it is exactly 4 bytes, read as a little-endian int.
				case 8459:
 					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (msg.getData().getInt("result") < 0) {
 							ToastDialogUtil.showToastWithDuration(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
							return;
					}
					if (msg.getData().getInt("EndFlag") == 0) {
						if (bb.length == 4) {
							// Set before applySoundSwitch so that call sees the reply as coming
							// from the device.
							playSoundOnChange = true;
							applySoundSwitch(Packet.byteArrayToInt_Little(bb, 0), false);
						}
					}
					break;
				// msg.obj must be an Integer, since the cast unboxes it. The labels follow the
				// same Di, Zhong and Gao thresholds as case 1000.
				case 999:
					int pir = (int) msg.obj;
					deviceInfo.pirSensitivity = (byte)pir;
					if(pirChangeLevelText != null) {
						pirChangeLevelText.setText(pir + "");
 					}
					if(pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + pir);
					}
					if(DeviceFeatureFlags.showPirLevelText()) {
						if (deviceInfo.pirSensitivity < 3) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Di)+"");
 							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Di)+"");
 							}
						}else if (deviceInfo.pirSensitivity < 7) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Zhong)+"");
 							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Zhong)+"");
 							}
						}else if (deviceInfo.pirSensitivity < 255) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Gao)+"");
 							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Gao)+"");
 							}
						}
					}
					break;
			}
		}
	};
	private RelativeLayout topLayout;
	private TextView titleText;
	private TextView calibrateView;

	private CameraSession cameraChannel;
	private com.obvivia.cloud.CloudSaveHelper ossClient;

	private boolean pendingFlag;

	private RelativeLayout cloudRl;

	private boolean pageVisible = false;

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
				cloudRl.setVisibility(View.GONE);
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
		public void onDrawableClick() {
			if (newPwdEdit == null) {
				return;
			}
			passwordVisible = !passwordVisible;
			updatePasswordVisibility();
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
		handler.removeCallbacksAndMessages(null);
		ToastDialogUtil.dismissPopupWindow();
	}

	@Override
	protected void onPause() {
		// Every callback is cleared so device and push events no longer reach a page that is not
		// in front.
		super.onPause();
		pageVisible = false;
		ToastDialogUtil.dismissPopupWindow();
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		StringFlagListenerHub.getInstance().setListener(null);
		DeviceEventHub.getInstance().setListener(null);
		PushStatusManager.getInstance().setCallback(null);
		WifiSetupManager.getInstance().setListener(null);
		WifiApManager.getInstance().setListener((WifiApListener) null);
		DeviceEventHub.getInstance().setListener(null);
		PushStatusManager.getInstance().setCallback(null);
		com.baidu.push.PushManager.getInstance().setCallback((com.baidu.push.PushCallback) null);
		ExitDispatcher.getInstance().setListener(null);
		OverweightListenerHub.getInstance().setListener(null);
		FlagDispatcher.getInstance().setListener(null);
		CallbackDispatcher.getInstance().setListener(null);
		SearchDispatcher.getInstance().setListener((LogCallback) null);
		FlagListenerHub.getInstance().setListener(null);
		SearchDispatcher.getInstance().setListener((LogCallback) null);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		// Setting finished ends the idle thread's loop once the page is no longer visible.
		finished = true;
		super.onStop();
	}

	private ImageView cameraImage;
	private TextView deviceNameText;
	private TextView cameraUidText;
	private TextView sdFreeSizeText;
	private TextView wifiSsidText;
	private ImageView wifiSignalImage;
	private ImageView wifiLockImage;
	private TextView timeZoneText;
	private TextView flipText;
	private TextView motionDetectionText;
	private TextView eventNotificationText;
	private TextView recordModeText;
	private TextView irText;
	private RelativeLayout pirChangeLayout;
	private ImageView pirImage;
	private ImageView alarmSoundImage;
	private RelativeLayout motionDetectEnableLayout;
	private RelativeLayout clockWatermarkLayout;
	private RelativeLayout recordTimeSettingsLayout;
	private RelativeLayout summertimeMarkLayout;
	private int pendingValue;
	private int pendingLevel;
	private RelativeLayout cameraVoiceLayout;
	private int pendingIndex;
	private TextView irLedText;
	private RelativeLayout presetChangeLayout;
	private ImageView motionEnableImage;
	private ImageView protectionEnableImage;
	private TextView recordingTimeText;
	private ImageView notificationSwitchImage;
	private ImageView summertimeMarkImage;
	private ImageView doorbellBatteryImage;
	private View networkLine;
	private LinearLayout infoLayout;
	private RelativeLayout cameraPublicRl;
	private RelativeLayout ipTopLayout;
	private RelativeLayout alarmLayout2;
	private ImageView ptzImage;
	private boolean settingChanged;
	private RelativeLayout privacyPwdLayout;
	private ImageView privacyModeImage;
	private RelativeLayout pirLevelLayout;
	private SeekBar pirSensitiveSeekBar;
	private RelativeLayout pirTimeDelayLayout;
	private TextView pirTimeDelayText;
	private TextView pirTimeDelayText2;
	private RelativeLayout pirBatteryLevelLayout;
	private RelativeLayout nightPirSensitivityLayout;
	private RelativeLayout pirSensitivityLayout;
	private RelativeLayout ledSemaphoreLayout;
	private TextView pirSensitivityText;
	private RelativeLayout ptzTrackLayout;
	private ImageView ptzTrackImage;
	private RelativeLayout cameraPwdLayout;
	private RelativeLayout ptzSelfCheckLayout;
	private RelativeLayout wifi4gSwitchLayout;
	private ImageView wifi4gSwitchImage;
	private RelativeLayout pirEyedotLevelLayout;
	private RelativeLayout smartLockPwdLayout;
	private boolean showNotifyOnly;
	private RelativeLayout smartLockWorkModeLayout;
	private TextView workModeText;
	private RelativeLayout lockTimeLayout;
	private RelativeLayout wechatPushLayout;
	private ImageView wechatPushImage;
	private RelativeLayout g4gInfoLayout;
	private RelativeLayout nightPirWhiteLightLayout;
	private String[] Time_Zone_List;
	private ImageView indicatorImage;
	RelativeLayout optionLayout;
	private ImageView arrowIcon2;
	private int brightness = -1;
	public int selectedOption = 0;
	private boolean initialized = false;
	private boolean refreshing = false;

	/** The work-mode row of a low-power camera, from its settings record (again when the record arrives). */
	private void showWorkModeRow() {
		if (deviceInfo != null && deviceInfo.isLowPowerDevice()
				&& !DeviceFeatureFlags.isModel40()) {

			// NVR devices hide the work-mode row but still get its click listener.
			workModeLayout = (RelativeLayout) findViewById(R.id.workmode_change_rel);
			if (workModeLayout != null) {
				if (deviceInfo.isNvr) {
					workModeLayout.setVisibility(View.GONE);
				} else {
					workModeLayout.setVisibility(View.VISIBLE);
				}
				workModeLayout.setOnClickListener(this);
			}
		}
	}

	/**
	 * Looks up and wires the settings rows and decides their visibility from deviceInfo,
	 * deviceKind, deviceUid and the build flags. Several branches read deviceInfo without a null
	 * check, including the NVR and cfgFlagW checks near the end, so it must be set before this
	 * runs.
	 */
	private void initViews() {
		// The rows and values that the refresh code reads, found under the names it reads them by.
		calibrateView = (TextView) findViewById(R.id.camera_uid_tv);
		autoWifiOffDelayView = (TextView) findViewById(R.id.camera_name_tv);
		statusText = (TextView) findViewById(R.id.time_zone_tv);
		displayUnitsView = (TextView) findViewById(R.id.txtWiFiSSID);
		dateFormatView = (TextView) findViewById(R.id.sdcard_free_size_tv);
		flipModeText = (TextView) findViewById(R.id.filp_tx);
		irModeText = (TextView) findViewById(R.id.ir_tv);
		exposureText = (TextView) findViewById(R.id.irled_tv);
		modeTv = (TextView) findViewById(R.id.record_model_tv);
		infoTv = (TextView) findViewById(R.id.motion_detection_tv);
		alertToneIcon = (ImageView) findViewById(R.id.camera_iv);
		hintSoundIcon = (ImageView) findViewById(R.id.wifi_signl_iv);
		nameSwitchIcon = (ImageView) findViewById(R.id.wifi_lock_iv);
		arrowIcon = (ImageView) findViewById(R.id.motion_enable_iv);
		osdSwitchIcon = (ImageView) findViewById(R.id.clock_watermark_iv);
		alarmIconView = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
		dstSwitchIcon = (ImageView) findViewById(R.id.summertime_mark_iv);
		notificationSwitchIcon = (ImageView) findViewById(R.id.notification_switch_iv);
		switchIv = (ImageView) findViewById(R.id.wechat_push_iv);
		filpIcon = (ImageView) findViewById(R.id.protection_enable_iv);
		forceRecordIcon = (ImageView) findViewById(R.id.forcerecord_enable_iv);
		batteryIcon = (ImageView) findViewById(R.id.doorbell_battery_img);
		brightnessBar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
		intervalText = (TextView) findViewById(R.id.pir_change_timedelay_tv);
		delayValueTv = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
		flipLayout = (RelativeLayout) findViewById(R.id.filp_change_rl);
		protectionLayout = (RelativeLayout) findViewById(R.id.global_protection_ll);
		delayLayout = (RelativeLayout) findViewById(R.id.record_delay_rl);
		advancedLayout = (RelativeLayout) findViewById(R.id.advanced_setting_rl);
		humidityRl = (RelativeLayout) findViewById(R.id.humidity_setting_rl);
		bottomLayout = (RelativeLayout) findViewById(R.id.protection_bottom_rl);
		alarmRl = (RelativeLayout) findViewById(R.id.alarm_setting_rl);
		mainRl = (RelativeLayout) findViewById(R.id.main_setting_rl);
		modeLayout = (RelativeLayout) findViewById(R.id.mode_setting_rl);
		cameraTimeModeLayout = (RelativeLayout) findViewById(R.id.camera_time_mode_rl);

		arrowIcon2 = ((ImageView) findViewById(R.id.back));
		arrowIcon2.setImageResource(R.drawable.selector_back_img);
		titleText = ((TextView) findViewById(R.id.title));

		arrowIcon2.setVisibility(View.VISIBLE);
		if (this.deviceInfo != null && deviceInfo.showSettingsTitle) {
			titleText.setText(getResources().getString(R.string.SheZhi));
		}

		// Every path here sets the title, so the text set above is always replaced. NVR devices of
		// kind 1 show a status title, and other non-camera devices show camera settings.
		if (this.deviceInfo != null && !deviceInfo.isCamera) {
			if (this.deviceInfo.isNvr && deviceKind == 1) {
				titleText.setText(getResources().getString(
						R.string.SheBeiZhuangTai));
			} else {
				titleText.setText(getResources().getString(
						R.string.SheXiangJiSheZhi));
			}
		} else {
			titleText.setText(getResources().getString(R.string.SheZhi));
		}
		// Tapping the title more than five times in quick succession sends a test push
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap sets the count to 1 and stamps the time. Each later tap must come
				// within 500 ms of the one before it to count. A slower tap resets the count to 0
				// and is itself dropped, so the tap after it starts a new run.
				if (tapCount == 0) {
					tapCount++;
					lastTapTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() - lastTapTime < 500) {
						tapCount++;
						lastTapTime = System.currentTimeMillis();
					} else {
						tapCount = 0;
						return;
					}
					// For example, taps 300 ms apart bring the count to 6 on the sixth tap, which
					// sends the push and resets the count.
					if (tapCount > 5) {
						CPPPPIPCChannelManagement.getInstance().testPush(deviceUid);
						tapCount = 0;
						ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, "测试推送发送");
					}
				}
			}
		});

		ipText = (TextView) findViewById(R.id.ip_tv);
		batteryText = (TextView) findViewById(R.id.battery_tv);

		// With ModelSetG, kind 1 shows the battery and network line, and every other kind wires
		// the network-info rows below. The two blocks never both run.
		if (deviceKind == 1 && DeviceFeatureFlags.isModelSetG()) {
			batteryText = (TextView) findViewById(R.id.battery_tv);
			networkLine = findViewById(R.id.network_line);
			timeLayout = (RelativeLayout) findViewById(R.id.time_rel);
			timeText = (TextView) findViewById(R.id.time_tv);

			if (batteryText != null)
				batteryText.setVisibility(View.VISIBLE);
			networkLine.setVisibility(View.VISIBLE);
		}

		if (deviceKind != 1 && DeviceFeatureFlags.isModelSetG()) {
			ipTopLayout = (RelativeLayout) findViewById(R.id.ip_top_rl);
			infoLayout = (LinearLayout) findViewById(R.id.net_work_info_ll);
		
			cameraPublicRl = (RelativeLayout) findViewById(R.id.ip_rl);
			subnetMaskLayout = (RelativeLayout) findViewById(R.id.subnetmask_rl);
			modelText = (TextView) findViewById(R.id.subnetmask_tv);

			alarmLayout2 = (RelativeLayout) findViewById(R.id.gateway_rl);
			gatewayText = (TextView) findViewById(R.id.gateway_tv);

			dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
			dnsText = (TextView) findViewById(R.id.dns_tv);

			autoGetNetImage = (ImageView) findViewById(R.id.auto_get_net_iv);

			if (cameraPublicRl != null)
				cameraPublicRl.setOnClickListener(this);
			if (subnetMaskLayout != null)
				subnetMaskLayout.setOnClickListener(this);
			if (alarmLayout2 != null)
				alarmLayout2.setOnClickListener(this);
			if (dnsLayout != null)
				dnsLayout.setOnClickListener(this);
			if (autoGetNetImage != null)
				autoGetNetImage.setOnClickListener(this);


			RelativeLayout settingactionChangeLayout = (RelativeLayout) findViewById(R.id.settingaction_change_rl);
			if (settingactionChangeLayout != null) {
				settingactionChangeLayout.setOnClickListener(this);

			}
			RelativeLayout changeDisplayUnitsChangeLayout = (RelativeLayout) findViewById(R.id.displayunits_change_rl);
			if (changeDisplayUnitsChangeLayout != null) {
				changeDisplayUnitsChangeLayout.setOnClickListener(this);

			}
			RelativeLayout changeCalibrateChangeLayout = (RelativeLayout) findViewById(R.id.calibrate_change_rl);
			if (changeCalibrateChangeLayout != null) {
				changeCalibrateChangeLayout.setOnClickListener(this);

			}
			RelativeLayout changeAlertToneLanguageChangeLayout = (RelativeLayout) findViewById(R.id.alert_tone_language_rl);
			if (changeAlertToneLanguageChangeLayout != null) {
				changeAlertToneLanguageChangeLayout.setOnClickListener(this);
			}


		}

		if (DeviceFeatureFlags.isModel46()) {
			if (deviceInfo.isNvr) {
				smartLockWorkModeLayout = (RelativeLayout) findViewById(R.id.smartlock_work_mode_rel);
				workModeText = (TextView) findViewById(R.id.work_mode_tv);

				if (smartLockWorkModeLayout != null) {
					smartLockWorkModeLayout.setVisibility(View.VISIBLE);
					smartLockWorkModeLayout.setOnClickListener(this);
				}
			}
			if (deviceInfo.getSasMode() == 1) {
				lockTimeLayout = (RelativeLayout) findViewById(R.id.lock_time_rl);
				lockTimeText = (TextView) findViewById(R.id.lock_time_tv);
				if (lockTimeLayout != null) {
					lockTimeLayout.setVisibility(View.VISIBLE);
					lockTimeLayout.setOnClickListener(this);
				}

			}
		}
		g4gInfoLayout = (RelativeLayout) findViewById(R.id.g4g_info_rel);
		if (g4gInfoLayout != null) {

			// The 4G info row is only shown and clickable when cfgBitG is 1. A null deviceInfo
			// hides it.
			if (deviceInfo != null && deviceInfo.cfgBitG == 1) {
				g4gInfoLayout.setVisibility(View.VISIBLE);
				g4gInfoLayout.setOnClickListener(this);
			} else {
				g4gInfoLayout.setVisibility(View.GONE);
			}

		}

		ptzSelfCheckLayout = (RelativeLayout) findViewById(R.id.cfg_ptz_selfcheck_rl);
		ptzSelfCheckRow = ptzSelfCheckLayout;

		ledSemaphoreLayout = (RelativeLayout) findViewById(R.id.led_semaphore_rel);
		ledSemaphoreImage = (ImageView) findViewById(R.id.led_semaphore_iv);

		nightPirWhiteLightLayout = (RelativeLayout) findViewById(R.id.night_pir_white_light_rel);
		nightPirWhiteLightImage = (ImageView) findViewById(R.id.night_pir_white_light_iv);

		nightPirSensitivityLayout = (RelativeLayout) findViewById(R.id.night_pir_sensitivity_rel);
		pirSensitivityLayout = (RelativeLayout) findViewById(R.id.pir_sensitivity_rel);
		pirSensitivityText = (TextView) findViewById(R.id.pir_sensitivity_tv);
		ptzTrackLayout = (RelativeLayout) findViewById(R.id.ptz_track_rel);
		ptzTrackImage = (ImageView) findViewById(R.id.ptz_track_img);
		cloudRl = ptzTrackLayout;
		cloudSwitchIv = ptzTrackImage;

		ptzChangeLayout = (RelativeLayout) findViewById(R.id.ptz_change_rel);
		ptzImage = (ImageView) findViewById(R.id.ptz_img);
		wechatPushLayout = (RelativeLayout) findViewById(R.id.wechat_push_rl);
		wechatPushImage = (ImageView) findViewById(R.id.wechat_push_iv);
		// The WeChat push row needs a logged-in user. The push agreement is only queried when
		// DeviceListFragment.active is also set.
		if (wechatPushLayout != null && DeviceListFragment.isLoggedIn()) {
			wechatPushLayout.setVisibility(View.VISIBLE);
			wechatPushImage.setOnClickListener(this);

			if (deviceInfo != null && DeviceListFragment.active) {
				CloudApi.getInstance().checkPushAgreement(deviceInfo.deviceUid);
			}

		}

		if (deviceInfo != null) {
			// For audio mode 1 the PTZ row is shown and wired. On the special platform it is
			// hidden again, but its listener stays attached.
			if (deviceInfo.getAudioMode() == 1 && ptzChangeLayout != null) {
				ptzChangeLayout.setVisibility(View.VISIBLE);
				ptzChangeLayout.setOnClickListener(this);
				if (DeviceFeatureFlags.isPlatformSpecial()) {
					ptzChangeLayout.setVisibility(View.GONE);
				}
			}
		}

		showWorkModeRow();
		if (deviceInfo != null && deviceInfo.getDg() == 1
				&& !DeviceFeatureFlags.isModel40()) {
			// Runs before the 4G switch row and image are looked up here.
			registerWifiListener();
			wifi4gSwitchLayout = (RelativeLayout) findViewById(R.id.wifi4gonff_change_rel);
			if (wifi4gSwitchLayout != null) {
				wifi4gSwitchLayout.setVisibility(View.VISIBLE);
				wifi4gSwitchLayout.setVisibility(View.VISIBLE);
				wifi4gSwitchLayout.setOnClickListener(this);
			}
			wifi4gSwitchImage = (ImageView) findViewById(R.id.wifi4gonff_img);
			wifi4gOnOffImage = wifi4gSwitchImage;
			if (wifi4gSwitchImage != null) {
				wifi4gSwitchImage.setVisibility(View.VISIBLE);
			}
		}

		Time_Zone_List = getResources().getStringArray(R.array.TimeZoneList);
		cameraImage = (ImageView) findViewById(R.id.camera_iv);
		deviceNameText = (TextView) findViewById(R.id.camera_name_tv);
		cameraUidText = (TextView) findViewById(R.id.camera_uid_tv);
		irText = (TextView) findViewById(R.id.ir_tv);
		irLedText = (TextView) findViewById(R.id.irled_tv);
		sdFreeSizeText = (TextView) findViewById(R.id.sdcard_free_size_tv);
		wifiSsidText = (TextView) findViewById(R.id.txtWiFiSSID);
		wifiSignalImage = (ImageView) findViewById(R.id.wifi_signl_iv);
		wifiLockImage = (ImageView) findViewById(R.id.wifi_lock_iv);
		timeZoneText = (TextView) findViewById(R.id.time_zone_tv);
		flipText = (TextView) findViewById(R.id.filp_tx);
		environmentText = (TextView) findViewById(R.id.environment_tx);
		protectionEnableImage = (ImageView) findViewById(R.id.protection_enable_iv);
		motionDetectionText = (TextView) findViewById(R.id.motion_detection_tv);
		eventNotificationText = (TextView) findViewById(R.id.event_notification_tv);
		recordModeText = (TextView) findViewById(R.id.record_model_tv);
		clockWatermarkImage = (ImageView) findViewById(R.id.clock_watermark_iv);

		pirChangeLayout = (RelativeLayout) findViewById(R.id.pir_change_ll);
		presetChangeLayout = (RelativeLayout) findViewById(R.id.preset_change_ll);

		pirSensitiveSeekBar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
		// The seek bar covers 0 to 255, the same upper value used by the sensitivity bands below.
		pirSensitiveSeekBar.setMax(255);
		pirSensitiveSeekBar.setOnSeekBarChangeListener(this);

		pirTimeDelayLayout = (RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
		pirTimeDelayText = (TextView) findViewById(R.id.pir_change_timedelay_tv);
		pirLevelLayout = (RelativeLayout) findViewById(R.id.pir_change_lever_ll);

		pirBatteryLevelLayout = (RelativeLayout) findViewById(R.id.pir_battery_level_rel);

		recordingTimeLayout = (RelativeLayout) findViewById(R.id.recroding_time_rl);
		if (recordingTimeLayout != null) {

			recordingTimeText = (TextView) findViewById(R.id.recroding_time_value_tv);

			recordingTimeLayout.setOnClickListener(this);
		}

		if (DeviceFeatureFlags.isModelSetV2()) {
			pirEyedotLevelLayout = (RelativeLayout) findViewById(R.id.pir_eyedot_change_level_ll);
			pirChangeLevelText = (TextView) findViewById(R.id.pir_change_level_tv);
			pirChangeLevelText2 = (TextView) findViewById(R.id.pir_change_level_tv2);
			if (pirChangeLevelText2 != null) {
				// The raw pirLevel is written first. On Model53Alt2 builds the band text below can
				// replace it.
				pirChangeLevelText2.setText("" + pirLevel);
			}

			if (DeviceFeatureFlags.isModel53Alt2()) {

				// Sensitivity bands: 0 to 2 is low, 3 to 6 is medium, 7 to 254 is high. At 255
				// neither text is set here, so pirChangeLevelText2 keeps the pirLevel number
				// written just above.
				if (this.deviceInfo.pirSensitivity < 3) {
					if (pirChangeLevelText != null) {
						pirChangeLevelText.setText("" + getString(R.string.Di));
					}
					if (pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + getString(R.string.Di));
					}
				} else if (this.deviceInfo.pirSensitivity < 7) {
					if (pirChangeLevelText != null) {
						pirChangeLevelText.setText("" + getString(R.string.Zhong));
					}
					if (pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + getString(R.string.Zhong));
					}
				} else if (this.deviceInfo.pirSensitivity < 255) {
					if (pirChangeLevelText != null) {
						pirChangeLevelText.setText("" + getString(R.string.Gao));
					}
					if (pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + getString(R.string.Gao));
					}
				}
			}

			if (pirEyedotLevelLayout != null)
				pirEyedotLevelLayout.setOnClickListener(this);
		}
		if (pirTimeDelayLayout != null) {
			pirTimeDelayLayout.setOnClickListener(this);
		}

		pirImage = (ImageView) findViewById(R.id.pir_iv);
		doorbellBatteryImage = (ImageView) findViewById(R.id.doorbell_battery_img);
		if (DeviceFeatureFlags.isModelSetG()) {
			doorbellBatteryImage.setImageResource(R.drawable.full_transparent);
		}

		alarmSoundImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
		motionDetectEnableLayout = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
		pirTimeDelayText2 = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
		// The delay text starts at "0" until a real value is shown.
		pirTimeDelayText2.setText("0");

		clockWatermarkLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clockWatermarkLayout.setOnClickListener(this);

		motionEnableImage = (ImageView) findViewById(R.id.motion_enable_iv);
		summertimeMarkImage = (ImageView) findViewById(R.id.summertime_mark_iv);

		recordTimeSettingsLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);

		privacyModeLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
		privacyModeLayout.setOnClickListener(this);

		privacyPwdLayout = (RelativeLayout) findViewById(R.id.privacy_pwd_rl);
		privacyPwdLayout.setOnClickListener(this);

		privacyModeImage = (ImageView) findViewById(R.id.privacy_mode_img);

		// cameraChannel is only assigned further down from the channel manager. This check
		// therefore sees whatever the field held before initViews ran. When it is null, both
		// privacy rows are hidden.
		if (cameraChannel != null && cameraChannel.versionData >= 8) {
			privacyModeLayout.setVisibility(View.VISIBLE);
			privacyPwdLayout.setVisibility(View.VISIBLE);
		} else {
			privacyModeLayout.setVisibility(View.GONE);
			privacyPwdLayout.setVisibility(View.GONE);
		}

		if (!DeviceFeatureFlags.isRestrictedDevice(deviceInfo) && !"13".equals(UbiaApplication.getInstance().getVersionSuffix()) && !UbiaApplication.getInstance().getVersionSuffix().equals("14")
				&& !UbiaApplication.versionSuffix.equals("10")) {
			privacyPwdLayout.setVisibility(View.GONE);
		} else if (privacyModeLayout.getVisibility()==View.VISIBLE){
			privacyPwdLayout.setVisibility(View.VISIBLE);
		}else {
			privacyPwdLayout.setVisibility(View.GONE);
		}
		// This runs last for the password row, so in the end it always follows the privacy-mode
		// row: shown when that row is visible, hidden otherwise.
		if(privacyModeLayout.getVisibility()==View.VISIBLE){
			privacyPwdLayout.setVisibility(View.VISIBLE);
		}else {
			privacyPwdLayout.setVisibility(View.GONE);
		}

		alarmEnableLayout = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
		summertimeMarkLayout = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);
		syncDeviceTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
		irLedLayout = (RelativeLayout) findViewById(R.id.irled_change_rl);
		formatSdCardText = (TextView) findViewById(R.id.format_sd_card_tv);
		formatSdCardText.setOnClickListener(this);

		if (DeviceFeatureFlags.isModel40()) {

			RelativeLayout notificationSwitchLayout = (RelativeLayout) findViewById(R.id.notification_switch_rl);
			if (notificationSwitchLayout != null) {
				notificationSwitchLayout.setOnClickListener(this);
				notificationSwitchImage = (ImageView) findViewById(R.id.notification_switch_iv);
				if (this.deviceInfo.isNvr) {
					// Stored per device under "IS_NODISTRUB_CHECKED" plus the UID, defaulting to
					// false. A checked do-not-disturb shows the switch as off.
					noDisturbChecked = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED"+deviceInfo.deviceUid, false);
					if (noDisturbChecked) {
						notificationSwitchImage.setImageResource(R.drawable.setting_switch_off);
					} else {
						notificationSwitchImage.setImageResource(R.drawable.setting_switch_on);

					}
				} else {
					// Non-NVR devices show BLE sync state through the background resource, whereas
					// NVR devices use the image resource above.
					if (!deviceInfo.pushEnabled) {
						notificationSwitchImage.setBackgroundResource(R.drawable.setting_switch_off);
					} else if (deviceInfo.pushEnabled) {
						notificationSwitchImage.setBackgroundResource(R.drawable.setting_switch_on);

					}

				}

			}
			if (deviceInfo.isNvr) {
				doorbellNotifyLayout = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);
				if (doorbellNotifyLayout != null) {
					doorbellNotifyLayout.setOnClickListener(this);
					doorbellNotifyLayout.setVisibility(View.VISIBLE);

				}
			}
		}

		RelativeLayout formatSdCardRel = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
		if (formatSdCardRel != null)
			formatSdCardRel.setOnClickListener(this);

		pirChangeLayout.setOnClickListener(this);
		presetChangeLayout.setOnClickListener(this);
		irLedLayout.setOnClickListener(this);
		motionDetectEnableLayout.setOnClickListener(this);
		recordTimeSettingsLayout.setOnClickListener(this);
		alarmEnableLayout.setOnClickListener(this);
		summertimeMarkLayout.setOnClickListener(this);
		syncDeviceTimeLayout.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_details_rl).setOnClickListener(this);
		wifiChangeLayout = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		wifiChangeLayout.setOnClickListener(this);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
		findViewById(R.id.filp_change_rl).setOnClickListener(this);
		findViewById(R.id.environment_change_rl).setOnClickListener(this);
		findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(
				this);
		findViewById(R.id.ir_change_rl).setOnClickListener(this);
		findViewById(R.id.global_protection_ll).setOnClickListener(this);
		findViewById(R.id.record_model_change_rl).setOnClickListener(this);
		// On Model40, NVR devices show the record-mode and PIR rows. Other devices hide the PIR
		// row and leave record-mode as it is.
		if (DeviceFeatureFlags.isModel40()) {
			if (deviceInfo.isNvr) {
				findViewById(R.id.record_model_change_rl).setVisibility(
						View.VISIBLE);
				pirChangeLayout.setVisibility(View.VISIBLE);
			} else {
				pirChangeLayout.setVisibility(View.GONE);
			}
		}
		findViewById(R.id.del_camera_tv).setOnClickListener(this);
		findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
		findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
		cameraVoiceLayout = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
		cameraVoiceLayout.setOnClickListener(this);
		findViewById(R.id.push_management_rl).setOnClickListener(this);
		findViewById(R.id.login_management_rl).setOnClickListener(this);
		findViewById(R.id.loginauthorize_management_rl).setOnClickListener(this);
		fingerLockUserLayout = (RelativeLayout) findViewById(R.id.finger_lock_user_rl);
		fingerLockLogLayout = (RelativeLayout) findViewById(R.id.finger_lock_log_rl);
		fingerLockLogLine = (ImageView) findViewById(R.id.fingerlock_log_line);
		ImageView imgBottomLine = (ImageView) findViewById(R.id.bottom_line);
		ImageView imgBottomLine2 = (ImageView) findViewById(R.id.bottom_line2);
		ImageView imgBottomLine3 = (ImageView) findViewById(R.id.bottom_line3);

		// Notify-only mode on Model46 leaves just the doorbell notify row and hides the whole
		// settings scroll view.
		if (DeviceFeatureFlags.isModel46() && showNotifyOnly) {
			doorbellNotifyLayout = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);

			doorbellNotifyLayout.setVisibility(View.VISIBLE);
			doorbellNotifyLayout.setOnClickListener(this);
			ScrollView layContentSinle = (ScrollView) findViewById(R.id.shownormalall);
			if (layContentSinle != null)
				layContentSinle.setVisibility(View.GONE);

		}

		smartLockPwdLayout = (RelativeLayout) findViewById(R.id.smartlock_pwd_change_rl);
		// && binds tighter than ||, so this reads as (deviceInfo non-null, visible and Model46) or
		// (ModelSetQ and SAS mode 1). Only the first group checks deviceInfo for null.
		if (deviceInfo != null && deviceInfo.isVisible
				&& DeviceFeatureFlags.isModel46()
				|| DeviceFeatureFlags.isModelSetQ()
				&& deviceInfo.getSasMode() == 1) {
			if (smartLockPwdLayout != null) {
				smartLockPwdLayout.setVisibility(View.VISIBLE);
				smartLockPwdLayout.setOnClickListener(this);

			}
		}
		smartLockUserLayout = (RelativeLayout) findViewById(R.id.smartlock_user_management_rl);

		if (smartLockUserLayout != null
				&& (DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModelSetQ())
				&& deviceInfo != null
				&& deviceInfo.getSasMode() == 1
				&& deviceInfo.isVisible) {
			smartLockUserLayout.setVisibility(View.VISIBLE);
			smartLockUserLayout.setOnClickListener(this);
		}
		if (fingerLockUserLayout != null) {
			// Model46 locks in SAS mode 1 hide the fingerprint user and log rows. Otherwise both
			// are shown and wired, and the three bottom lines are hidden.
			if (DeviceFeatureFlags.isModel46() && deviceInfo != null
					&& deviceInfo.getSasMode() == 1) {
				fingerLockUserLayout.setVisibility(View.GONE);
				if (fingerLockLogLayout != null)
					fingerLockLogLayout.setVisibility(View.GONE);
				if (fingerLockLogLine != null)
					fingerLockLogLine.setVisibility(View.VISIBLE);
			} else {
				fingerLockUserLayout.setVisibility(View.VISIBLE);
				fingerLockUserLayout.setOnClickListener(this);
				if (fingerLockLogLayout != null) {
					fingerLockLogLayout.setVisibility(View.VISIBLE);
					fingerLockLogLayout.setOnClickListener(this);
				}
				if (fingerLockLogLine != null) {
					fingerLockLogLine.setVisibility(View.VISIBLE);

				}
				if (imgBottomLine != null) {
					imgBottomLine.setVisibility(View.GONE);
				}
				if (imgBottomLine2 != null) {
					imgBottomLine2.setVisibility(View.GONE);
				}

				if (imgBottomLine3 != null) {
					imgBottomLine3.setVisibility(View.GONE);
				}
			}
		}
		if (DeviceFeatureFlags.isModel14Or10Or46Alt()) {

			findViewById(R.id.loginauthorize_management_rl)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
			RelativeLayout homeUserLayout = (RelativeLayout) findViewById(R.id.home_user_management_rl);

			if (homeUserLayout != null) {
				if (DeviceFeatureFlags.isModel46() && deviceInfo != null
						&& deviceInfo.getSasMode() == 1) {
					homeUserLayout.setVisibility(View.GONE);
				} else {
					// In this branch, builds outside ModelSetB2 hide both the home-user row and
					// the login-authorize row.
					if (DeviceFeatureFlags.isModelSetB2()) {
						homeUserLayout.setVisibility(View.VISIBLE);
					} else {
						homeUserLayout.setVisibility(View.GONE);
						findViewById(R.id.loginauthorize_management_rl)
								.setVisibility(View.GONE);
					}

					// Invisible devices always hide the home-user row, after the model checks
					// above; the click listener is still set.
					if (deviceInfo != null && !deviceInfo.isVisible) {
						homeUserLayout.setVisibility(View.GONE);
					}

					homeUserLayout.setOnClickListener(this);
				}
			}

		} else {
			findViewById(R.id.loginauthorize_management_rl).setVisibility(
					View.GONE);
			findViewById(R.id.login_management_rl).setVisibility(View.GONE);
			RelativeLayout homeUserLayout = (RelativeLayout) findViewById(R.id.home_user_management_rl);
			if (homeUserLayout != null) {
				if (DeviceFeatureFlags.isModel46() && deviceInfo != null
						&& deviceInfo.getSasMode() == 1) {
					homeUserLayout.setVisibility(View.GONE);
				} else {
					if (!DeviceFeatureFlags.isModel40()) {
						if (DeviceFeatureFlags.isModelSetB2()) {
							homeUserLayout.setVisibility(View.VISIBLE);
						} else {
							homeUserLayout.setVisibility(View.GONE);
						}

					} else {
						homeUserLayout.setVisibility(View.VISIBLE);
					}

					if (deviceInfo != null && !deviceInfo.isVisible) {
						homeUserLayout.setVisibility(View.GONE);
					}

					homeUserLayout.setOnClickListener(this);
				}
			}

		}
		cameraChannel = CPPPPIPCChannelManagement.getInstance().getexistCamera(
				this.deviceUid);
		// The login row's final visibility is decided here from the channel's auth-login support,
		// replacing what the model checks above set.
		if (cameraChannel != null && cameraChannel.isSupportAuthLogin()) {

			findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.login_management_rl).setVisibility(View.GONE);

		}
		findViewById(R.id.info_check_rl).setOnClickListener(this);
		qrCodeImage = (ImageView) findViewById(R.id.fq_code_iv);

		cameraNameText = (TextView) findViewById(R.id.nike_name_tv);
		cloudLayout = (RelativeLayout) findViewById(R.id.nike_name_change_rl);
		// The name row is hidden only when deviceInfo exists, is not visible, and the build is
		// neither ModelSetO nor ModelSetP. A hidden row gets no click listener.
		if (deviceInfo != null && !deviceInfo.isVisible&&(!DeviceFeatureFlags.isModelSetO()&&!DeviceFeatureFlags.isModelSetP())) {
			cloudLayout.setVisibility(View.GONE);
		} else {
			cloudLayout.setOnClickListener(this);
		}
		// On ModelSetP the name row's visibility comes only from displayMode, with 0 hiding it,
		// whatever the check above decided.
		if (DeviceFeatureFlags.isModelSetP()){
			if (deviceInfo.displayMode==0){
				cloudLayout.setVisibility(View.GONE);
			}else {
				cloudLayout.setVisibility(View.VISIBLE);
			}
			RelativeLayout nameSwitchLayout = (RelativeLayout) findViewById(R.id.nameswitch_rel);
			nameSwitchLayout .setOnClickListener(this);

		}

		cameraPwdLayout = (RelativeLayout) findViewById(R.id.camera_pwd_change_rl);
		cameraPwdLayout.setOnClickListener(this);
		if (deviceInfo != null && (DeviceFeatureFlags.isModelSetO() || DeviceFeatureFlags.isModelSetP())) {
			if (!deviceInfo.isVisible) {
				cameraPwdLayout.setVisibility(View.GONE);
			}

		}
		alarmSoundSwitchLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
		alarmSoundSwitchLayout.setOnClickListener(this);
		// NVR devices and devices with cfgFlagW 1 hide both motion rows. On Model40 the block
		// below runs later and sets them again from isNvr alone.
		if (deviceInfo.isNvr || deviceInfo.cfgFlagW == 1) {
			motionDetectEnableLayout.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.motion_detection_change_rl))
					.setVisibility(View.GONE);
		}

		if (DeviceFeatureFlags.isModel40()) {
			if (deviceInfo.isNvr) {
				motionDetectEnableLayout.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.motion_detection_change_rl))
						.setVisibility(View.GONE);
			} else {
				motionDetectEnableLayout.setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.motion_detection_change_rl))
						.setVisibility(View.VISIBLE);
			}
		}

		cameraWxLayout = (RelativeLayout) findViewById(R.id.camera_wx_rl);
		if (cameraWxLayout != null) {
			cameraWxLayout.setOnClickListener(this);
		}

		View atvResetDevice = findViewById(R.id.reset_camera_tv);
		if (atvResetDevice != null) {
			atvResetDevice.setOnClickListener(this);
			atvResetDevice.setVisibility(View.VISIBLE);

		}

		if (DeviceFeatureFlags.isModelSetAd()) {
			applyViewVisibility();
		}

		initHumanDetection();

		initMainResolution();

		// The temperature listener is only registered for devices with cfgFlagW 1, the same flag
		// that hid the motion rows.
		if (deviceInfo.cfgFlagW == 1) {
			registerTemperatureListener();
		}

		if (deviceInfo.cfgOptionA == 1) {
			initViews2();
		}
		// These refreshes run after every view above has been looked up.
		updateCloudSwitch();
		updateSettingVisibility();
		updatePirSwitchState();
		updateOptionRowVisibility();
	}
    private PopupWindow popupWindow;
    private boolean dataReady = false;
    private int alarmDelaySeconds = 0;
    /**
     * Building from String.valueOf keeps the step at exactly 0.1. new BigDecimal(0.1F) would carry
     * the float's binary expansion, 0.100000001490116119384765625.
     */
    BigDecimal sensitivityStep = new BigDecimal(String.valueOf(0.1F));

    static String cameraPassword; // the new password last sent; the device info screen opened from here reads it too

    private TextView priSensitivityValueTv;
    private ImageView cloudSwitchIv;

    private TextView resolutionTv;
    private RelativeLayout mainResolutionRl;
    private RelativeLayout takePhotoModeRl;
    private RelativeLayout cameraResolutionRl;
    private RelativeLayout photoNumberRl;
    private RelativeLayout recordResolutionRl;
    private RelativeLayout autoWifiOffRl;
    private RelativeLayout cloudRow1;
    private RelativeLayout cloudRow2;
    private RelativeLayout timedRow;
    private RelativeLayout timedRecordGapRl;
    private RelativeLayout storageRow;
    private ImageView switchIv;
    private boolean switchOn;
    private RelativeLayout pirTestRl;
    private RelativeLayout lightRow1;
    private RelativeLayout lightRow2;
    private RelativeLayout lightRow3;
    private RelativeLayout dateFormatRl;
    private TextView takePhotoModeTv;
    private TextView cameraResolutionTv;
    private TextView photoNumberTv;
    private TextView recordResolutionTv;
    private TextView dateFormatTv;
    private TextView autoWifiOffTv;
    private TextView timedShootingTv;
    private TextView timedShootingGapTv;
    private TextView timedRecordGapTv;
    private TextView timedRecordSt1Tv;
    private TextView timedRecordSt2Tv;
    private TextView timedRecordEnd1Tv;
    private TextView timedRecordEnd2Tv;
    private ImageView backgroundImage;
    private RelativeLayout recordVoiceRl;
    private RelativeLayout photoNumberGapRl;
    private TextView photoNumberGapTv;
    private ImageView coverageIv;
    private TextView pirChangeModeTv;
    private RelativeLayout pirChangeModeRl;
    private RelativeLayout hintSoundChangeRl;
    /**
     * Looks up the setting rows and their value views, wires the clicks, and fills in the values.
     * Rows and views missing from the layout are skipped. Texts are filled only when deviceInfo is
     * set.
     */
    private void initViews2(){
        TextView softwareVersionTv=(TextView)findViewById(R.id.softwareversion_tv);
        if(softwareVersionTv != null){
            if(deviceInfo != null){
                softwareVersionTv.setText(deviceInfo.softwareVersion);
            }
        }

        pirChangeModeTv=(TextView)findViewById(R.id.pir_change_mode_tv);
        if(pirChangeModeTv != null && deviceInfo != null){
            if(deviceInfo.pirMode==1){

                pirChangeModeTv.setText(getString(R.string.PIRChuFaPaiS));
            }else{
                pirChangeModeTv.setText(getString(R.string.DingShiPaiShe));
            }
        }
        pirTestRl=(RelativeLayout)findViewById(R.id.pirtest_rel);
        if(pirTestRl != null){
            pirTestRl.setOnClickListener(this);
        }
        hintSoundChangeRl=(RelativeLayout)findViewById(R.id.hintsound_change_rl);
        if(hintSoundChangeRl!=null){
            hintSoundChangeRl.setOnClickListener(this);
        }
        pirChangeModeRl=(RelativeLayout)findViewById(R.id.pir_change_mode_rl);
        if(pirChangeModeRl != null){
            pirChangeModeRl.setOnClickListener(this);
        }
        recordVoiceRl=(RelativeLayout)findViewById(R.id.record_voice_rel);
        if(recordVoiceRl != null){
            recordVoiceRl.setOnClickListener(this);
        }
        photoNumberGapRl=(RelativeLayout)findViewById(R.id.photonumber_gap_rl);
        if(photoNumberGapRl != null){
            photoNumberGapRl.setOnClickListener(this);
            photoNumberGapRl.setVisibility(View.VISIBLE);
        }
        coverageRl=(RelativeLayout)findViewById(R.id.coverage_rel);
        if(coverageRl != null){
            coverageRl.setOnClickListener(this);
        }

        photoNumberGapTv=(TextView)findViewById(R.id.photonumber_gap_tv);
        if(photoNumberGapTv != null && deviceInfo != null){
            photoNumberGapTv.setText(""+deviceInfo.photoNumberGap);
        }


        coverageIv =(ImageView)findViewById(R.id.coverage_iv);
        if(coverageIv != null && deviceInfo != null){
            setSwitchImage(coverageIv, (deviceInfo.coverage == 1));
        }
        ImageView hintSoundIv=(ImageView)findViewById(R.id.hintsound_iv);
        if(hintSoundIv != null && deviceInfo != null){
            setSwitchImage(hintSoundIv, (deviceInfo.hintSound == 1));
        }
        ImageView pirTestIv=(ImageView)findViewById(R.id.pirtest_iv);
        if(pirTestIv != null && deviceInfo != null){
            setSwitchImage(pirTestIv, (deviceInfo.pirTest == 1));
        }
        ImageView nameSwitchIv=(ImageView)findViewById(R.id.nameswitch_iv);
        if(nameSwitchIv != null && deviceInfo != null){
            setSwitchImage(nameSwitchIv, (deviceInfo.nameSwitch == 1));
        }
        backgroundImage =(ImageView)findViewById(R.id.record_voice__iv);
        if(backgroundImage != null && deviceInfo != null){
            setSwitchImage(backgroundImage, (deviceInfo.recordVoice == 1));
        }
        takePhotoModeRl =(RelativeLayout)findViewById(R.id.takephoto_modle_rl);
        if(takePhotoModeRl != null){
            takePhotoModeRl.setOnClickListener(this);
            takePhotoModeRl.setVisibility(View.VISIBLE);
        }
        cameraResolutionRl =(RelativeLayout)findViewById(R.id.cameraresolution_rl);
        if(cameraResolutionRl != null){
            cameraResolutionRl.setOnClickListener(this);
            cameraResolutionRl.setVisibility(View.VISIBLE);
        }
        recordResolutionRl =(RelativeLayout)findViewById(R.id.recordresolution_rl);
        if(recordResolutionRl != null){
            recordResolutionRl.setOnClickListener(this);
            recordResolutionRl.setVisibility(View.VISIBLE);
        }
        photoNumberRl =(RelativeLayout)findViewById(R.id.photonumber_rl);
        if(photoNumberRl != null){
            photoNumberRl.setOnClickListener(this);
            photoNumberRl.setVisibility(View.VISIBLE);
        }
        dateFormatRl =(RelativeLayout)findViewById(R.id.dateformat_rl);
        if(dateFormatRl != null){
            dateFormatRl.setOnClickListener(this);
            dateFormatRl.setVisibility(View.VISIBLE);
        }
        autoWifiOffRl =(RelativeLayout)findViewById(R.id.auto_wifi_off_delay_sec_rl);
        if(autoWifiOffRl != null){
            autoWifiOffRl.setOnClickListener(this);
            autoWifiOffRl.setVisibility(View.VISIBLE);
        }
        cloudRow1 =(RelativeLayout)findViewById(R.id.timedshooting_rl);
        if(cloudRow1 != null){
            cloudRow1.setOnClickListener(this);
        }
        cloudRow2 =(RelativeLayout)findViewById(R.id.timedshooting_gap_rl);
        if(cloudRow2 != null){
            cloudRow2.setOnClickListener(this);
        }
        timedRecordGapRl =(RelativeLayout)findViewById(R.id.timedrecord_gap_rl);
        if(timedRecordGapRl != null){
            timedRecordGapRl.setOnClickListener(this);
        }
        storageRow =(RelativeLayout)findViewById(R.id.timedrecord_gap_st1_rl);
        if(storageRow != null){
            storageRow.setOnClickListener(this);
        }
        lightRow1 =(RelativeLayout)findViewById(R.id.timedrecord_gap_st2_rl);
        if(lightRow1 != null){
            lightRow1.setOnClickListener(this);
        }
        lightRow2 =(RelativeLayout)findViewById(R.id.timedrecord_gap_end1_rl);
        if(lightRow2 != null){
            lightRow2.setOnClickListener(this);
        }
        lightRow3 =(RelativeLayout)findViewById(R.id.timedrecord_gap_end2_rl);
        if(lightRow3 != null){
            lightRow3.setOnClickListener(this);
        }

        priSensitivityValueTv = (TextView)findViewById(R.id.pri_sensitivity_value_tv);

        takePhotoModeTv =(TextView)findViewById(R.id.takephoto_modle_tv);
        cameraResolutionTv =(TextView)findViewById(R.id.cameraresolution_tv);
        photoNumberTv =(TextView)findViewById(R.id.photonumber_tv);
        recordResolutionTv =(TextView)findViewById(R.id.recordresolution_tv);
        dateFormatTv =(TextView)findViewById(R.id.dateformat_tv);
        autoWifiOffTv =(TextView)findViewById(R.id.auto_wifi_off_delay_sec_tv);
        timedShootingTv =(TextView)findViewById(R.id.timedshooting_tv);
        timedShootingGapTv =(TextView)findViewById(R.id.timedshooting_gap_tv);
        timedRecordGapTv =(TextView)findViewById(R.id.timedrecord_gap_tv);
        timedRecordSt1Tv =(TextView)findViewById(R.id.timedrecord_gap_st1_tv);
        timedRecordSt2Tv =(TextView)findViewById(R.id.timedrecord_gap_st2_tv);
        timedRecordEnd1Tv =(TextView)findViewById(R.id.timedrecord_gap_end1_tv);
        timedRecordEnd2Tv =(TextView)findViewById(R.id.timedrecord_gap_end2_tv);

        dateFormatTv =(TextView)findViewById(R.id.dateformat_tv);
        // refreshViews writes the same values again and also sets which rows are visible. Call it
        // again after deviceInfo changes.
        refreshViews();
    }

    /**
     * Copies the current deviceInfo values into the views. It returns at once when there is no
     * device.
     */
    private void refreshViews(){
        if(deviceInfo==null){
            return;
        }

        if (priSensitivityValueTv != null) {
            alarmDelaySeconds = deviceInfo.pirSensitivity;

            // 58產品按照不同的敏感度數字對應的敏感度來顯示
            if (DeviceFeatureFlags.isModel58()) {
                // On this model the level field is shown instead of pirSensitivity. For example,
                // 100 reads as medium. A level of 255 or more matches no branch, so the label
                // keeps its previous text.
                alarmDelaySeconds = deviceInfo.pirSensitivityLevel;
                if(deviceInfo.pirSensitivityLevel < 70){
                    priSensitivityValueTv.setText(""+getString(R.string.Di));
                }else if (deviceInfo.pirSensitivityLevel < 160) {
                    priSensitivityValueTv.setText(""+getString(R.string.Zhong));
                } else if(deviceInfo.pirSensitivityLevel < 255){
                    priSensitivityValueTv.setText(""+getString(R.string.Gao));
                }
            } else {
                // Here a smaller value means higher sensitivity: up to 20 is high, 21 to 40 is
                // medium, and above 40 is low. For example, 30 reads as medium.
                if (alarmDelaySeconds <= 20) {
                    priSensitivityValueTv.setText(""+getString(R.string.Gao));
                } else if (alarmDelaySeconds <= 40) {
                    priSensitivityValueTv.setText(""+getString(R.string.Zhong));
                } else {
                    priSensitivityValueTv.setText(""+getString(R.string.Di));
                }
            }
        }

        if (takePhotoModeTv!=null) {
            // Mode 0 is photo, 1 is video, and 2 is both. Any other value leaves the text
            // unchanged.
            if(deviceInfo.cameraMode==0){
                takePhotoModeTv.setText(getString(R.string.PaiZhao));
            }
            if(deviceInfo.cameraMode==1){
                takePhotoModeTv.setText(getString(R.string.LuXiang));
            }
            if(deviceInfo.cameraMode==2){
                takePhotoModeTv.setText(getString(R.string.PaiZhao)+" + "+getString(R.string.LuXiang));
            }
        }
        if (recordResolutionTv!=null) {
            // Only 0 shows 1080P; every other value shows VGA.
            recordResolutionTv.setText(deviceInfo.recordResolution==0?"1080P":"VGA");
        }
        if(photoNumberTv!=null) {
            photoNumberTv.setText("" + deviceInfo.captureCount);
        }
        if(dateFormatTv!=null) {
            // A timeFormat of 0 means 24-hour; any other value means 12-hour.
            dateFormatTv.setText((deviceInfo.timeFormat==0?24:12)+getString(R.string.XiaoShiZhi));
        }
        if(autoWifiOffTv!=null) {
            // Integer division happens before the string join, so the text shows whole minutes.
            // For example, 90 seconds shows 1 and 30 seconds shows 0.
            autoWifiOffTv.setText(deviceInfo.autoWifiOffDelaySec/60+getString(R.string.FenZhong));
        }
        if(timedShootingTv!=null) {
            timedShootingTv.setText(deviceInfo.timedShooting==0
                    ?getString(R.string.Guan)
                    :getString(R.string.Kai));
            // With timed shooting off, timedRow is shown and both cloudRow rows are hidden. The
            // pirMode block below can still change this.
            if(timedRow!=null){
                if(deviceInfo.timedShooting==0) {
                    timedRow.setVisibility(View.VISIBLE);
                    if(cloudRow1!=null){
                        cloudRow1.setVisibility(View.GONE);
                    }
                    if(cloudRow2!=null){
                        cloudRow2.setVisibility(View.GONE);
                    }
                } else{
                    timedRow.setVisibility(View.GONE);
                }
            }
        }
        if(timedRecordGapTv!=null) {
            timedRecordGapTv.setText(deviceInfo.timedRecord==0
                    ?getString(R.string.Guan)
                    :getString(R.string.Kai));
        }
        if(timedShootingGapTv!=null) {
            timedShootingGapTv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedShootingGap, true));
        }
        if(timedRecordSt1Tv!=null) {
            timedRecordSt1Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordStart1, true));
        }
        if(timedRecordSt2Tv!=null) {
            timedRecordSt2Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordStart2, true));
        }
        if(timedRecordEnd1Tv!=null) {
            timedRecordEnd1Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordEnd1, true));
        }
        if(timedRecordEnd2Tv!=null) {
            timedRecordEnd2Tv.setText(DateTimeUtil.formatDurationOptionalHours(deviceInfo.timedRecordEnd2, true));
        }
        // With timed recording off, all four start and end rows are hidden; otherwise all four are
        // shown.
        if (deviceInfo.timedRecord==0){
            if(storageRow!=null){
                storageRow.setVisibility(View.GONE);
            }
            if(lightRow2!=null){
                lightRow2.setVisibility(View.GONE);
            }
            if(lightRow1!=null){
                lightRow1.setVisibility(View.GONE);
            }
            if(lightRow3!=null){
                lightRow3.setVisibility(View.GONE);
            }
        }else{
            if(storageRow!=null){
                storageRow.setVisibility(View.VISIBLE);
            }
            if(lightRow2!=null){
                lightRow2.setVisibility(View.VISIBLE);
            }
            if(lightRow1!=null){
                lightRow1.setVisibility(View.VISIBLE);
            }
            if(lightRow3!=null){
                lightRow3.setVisibility(View.VISIBLE);
            }
        }

        // This block runs after the timed-shooting block and sets the same rows again, so pirMode
        // decides the final visibility of timedRow, cloudRow1 and cloudRow2. A pirMode of 1 shows
        // timedRow and hides both cloudRow rows; any other value does the opposite.
        if(deviceInfo.pirMode==1){
            timedRow.setVisibility(View.VISIBLE);
            if(cloudRow1!=null){
                cloudRow1.setVisibility(View.GONE);
            }
            if(cloudRow2!=null){
                cloudRow2.setVisibility(View.GONE);
            }
        }else{
            timedRow.setVisibility(View.GONE);
            if(cloudRow1!=null){
                cloudRow1.setVisibility(View.VISIBLE);
            }
            if(cloudRow2!=null){
                cloudRow2.setVisibility(View.VISIBLE);
            }
        }

        if(photoNumberGapTv!=null&&deviceInfo!=null){
            photoNumberGapTv.setText(""+deviceInfo.photoNumberGap);
        }


        if(coverageIv !=null&&deviceInfo!=null){
            setSwitchImage(coverageIv, (deviceInfo.coverage == 1));
        }
        ImageView hintSoundIv=(ImageView)findViewById(R.id.hintsound_iv);
        if(hintSoundIv != null && deviceInfo != null){
            setSwitchImage(hintSoundIv, (deviceInfo.hintSound == 1));
        }
        ImageView pirTestIv=(ImageView)findViewById(R.id.pirtest_iv);
        if(pirTestIv != null && deviceInfo != null){
            setSwitchImage(pirTestIv, (deviceInfo.pirTest == 1));
        }
        ImageView nameSwitchIv=(ImageView)findViewById(R.id.nameswitch_iv);
        if(nameSwitchIv != null && deviceInfo != null){
            setSwitchImage(nameSwitchIv, (deviceInfo.nameSwitch == 1));
        }


        // cloudLayout follows nameSwitch: 0 hides it and any other value shows it.
        if(deviceInfo.nameSwitch == 0){
            cloudLayout.setVisibility(View.GONE);
        }else{
            cloudLayout.setVisibility(View.VISIBLE);
        }
        if(backgroundImage !=null&&deviceInfo!=null){
            setSwitchImage(backgroundImage, (deviceInfo.recordVoice == 1));
        }

        if(pirChangeModeTv!=null&&deviceInfo!=null){
            if(deviceInfo.pirMode==1){

                pirChangeModeTv.setText(getString(R.string.PIRChuFaPaiS));
            }else{
                pirChangeModeTv.setText(getString(R.string.DingShiPaiShe));
            }
        }


    }


    private void registerTemperatureListener() {
        // Asks the device for its temperature settings. Matching replies are stored in deviceInfo
        // through the listener below.
        CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);

        TemperatureManager.getInstance().setCallback(new TemperatureCallback() {


            @Override
            public void onTemperatureInfo(String devUid, int threshold, int compensation, int k,
                          int l, int m, int n, int o) {
                if (deviceInfo != null) {
                    // Only reports whose uid matches this device, ignoring case, are stored;
                    // reports for other devices are dropped.
                    if (deviceInfo.deviceUid.equalsIgnoreCase(devUid)) {
                        AppLog.logDebugSimple("tp_threshold:" + threshold
                                + "    tp_compensation:" + compensation);
                        // The callback parameters are passed on in a different order (k, o, n, l,
                        // m). Keep this order if either signature changes, or the values land in
                        // the wrong fields.
                        deviceInfo.setTempConfig(threshold, compensation, k, o, n, l, m);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onTemperatureSetResult(String devUid, int cmd) {
                if (deviceInfo != null) {
                    deviceInfo.deviceUid.equalsIgnoreCase(devUid);
                }
            }

            @Override
            public void onStartCheckParams(String devUid, int first, int second) {

            }

        });
    }

    /**
     * Both branches look up the resolution views so the fields are set either way. The row and its
     * text are shown only when the device reports support.
     */
    private void initMainResolution() {
        if (deviceInfo.supportMainResolution == 1) {
            resolutionTv = (TextView) findViewById(R.id.resolution_tv);
            mainResolutionRl = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (resolutionTv != null) {
                resolutionTv.setVisibility(View.VISIBLE);
                resolutionTv.setText(getMainResolutionName());
            }
            if (mainResolutionRl != null) {
                mainResolutionRl.setVisibility(View.VISIBLE);
            }
        } else {
            resolutionTv = (TextView) findViewById(R.id.resolution_tv);
            mainResolutionRl = (RelativeLayout) findViewById(R.id.mainresolution_rl);
            if (mainResolutionRl != null) {
                mainResolutionRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Values 0 to 3 map to fixed labels here; any other value is named by StringUtil.
     */
    private String getMainResolutionName() {
        if (deviceInfo.mainResolution == 0) {
            return "1MP";
        }
        // Both 0 and 1 read as 1MP.
        if (deviceInfo.mainResolution == 1) {
            return "1MP";
        }
        if (deviceInfo.mainResolution == 2) {
            return "2MP";
        }
        if (deviceInfo.mainResolution == 3) {
            return "3MP";
        }
        return StringUtil.getResolutionText(deviceInfo);
    }

    /**
     * The device is contacted only when the user releases the bar, not on every progress change.
     * The bar's current progress is sent as the new level.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!deviceInfo.isAuthorized) {
            showShortToast(R.string.DangQianSheBeiBuZaiX);
            return;
        }
        // Nothing is sent until the device settings have been received; before that the user only
        // sees a toast.
        if (!dataReady) {
            showShortToast(R.string.SheBeiXinXiHuoQuZ);
            return;
        }

        CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
                deviceInfo.deviceUid, (byte) seekBar.getProgress(), 0, (short) deviceInfo.pirMirror);
    }

    @Override
    public void onItemRemoved(final String uid, final boolean succeed) {
        if (succeed) {
            // The list update, toast and finish are posted to the UI thread because they touch
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceListFragment.getInstance().removeDeviceByUid(uid);
                    ToastDialogUtil.showToastWithDuration(DeviceIpcSettingActivity.this, getString(R.string.ShanChuChengGong), Toast.LENGTH_SHORT);
                    // Result code 3 is set only when the caller asked for a result; the screen
                    // closes after any successful delete.
                    if (finishWithResult) {
                        setResult(3);
                    }
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
                }

            });
        }

    }

    @Override
    public void onRefresh(boolean succeed) {
        if(!succeed){
            UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }

    }

    @Override
    public void onItemUpdated(String pwd, boolean succeed) {
        if (succeed) {
            // The password is kept in a static field, so it is shared by every instance of this
            // screen.
            cameraPassword = pwd;
            // The popup closes only on success, so after a failure it stays open for another try.
            popupWindow.dismiss();
        } else {
            UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }

    }

    @Override
    public void onSwitch(boolean state) {
        // The flag and the switch image are updated together so they always match.
        switchOn = state;
        if (switchOn) {
            switchIv.setImageResource(R.drawable.setting_switch_on);
        } else {

            switchIv.setImageResource(R.drawable.setting_switch_off);
        }

    }

    public void updateCloudSwitch() {
        if (cloudRl != null) {
            if (deviceInfo != null && deviceInfo.supportCloud == 1) {
                // The row is shown whenever the device supports cloud, whatever cloudOpen is.
                if (deviceInfo.cloudOpen == 1) {
                    cloudRl.setVisibility(View.VISIBLE);
                } else {
                    cloudRl.setVisibility(View.VISIBLE);
                }

                // A cloudDisabled value of 1 means the switch is off. Any other value means on,
                // and cloudEnabled follows the image.
                if (deviceInfo.cloudDisabled == 1) {
                    cloudEnabled = false;
                    cloudSwitchIv.setImageResource(R.drawable.setting_switch_off);
                } else {
                    cloudEnabled = true;
                    cloudSwitchIv.setImageResource(R.drawable.setting_switch_on);
                }

                // The click listener is attached only when cloud is supported; otherwise the row
                // is hidden.
                cloudRl.setOnClickListener(this);
            } else {
                cloudRl.setVisibility(View.GONE);
            }
        }
    }
	private TextView autoWifiOffDelayView;
	private TextView summaryText;
	private TextView detailText;
	private RelativeLayout statusRl;
	private TextView headerText;
	private RelativeLayout irLedRl;
	private TextView timeDelayView;
	private RelativeLayout pirOnRow2;
	private RelativeLayout pirOnRow1;
	private int batteryLevel;
	private ImageView timeDelaySwitchImage;
	private RelativeLayout alarmDelayRow;
	private RelativeLayout alarmDelayExtraRow;
	private boolean timeDelayEnabled;
	private boolean pirSwitchOn;
	private RelativeLayout pirSwitchRow;
	private ImageView pirSwitchImage;
	private TextView alarmDelayView;
	private RelativeLayout ptzSelfCheckRow;
	private RelativeLayout pirOffRow1;
	private RelativeLayout pirOffRow2;
	private RelativeLayout timeDelayRow;
	private byte[] pendingData;
	private RelativeLayout lightRow4;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	private int modeType = -1;
	public int alarmType = 0;
	private boolean sound = false;

    /**
     * Shows the time-delay and alarm-delay rows only when the device reports support for them.
     * Each row's switch image and flag are kept in step with the reported state.
     */
    public void updateSettingVisibility() {
    	 if (timeDelayRow != null) {
             // cfgBitN 1 shows the row; cfgBitO then gives the switch state, 1 meaning on.
             if (deviceInfo != null && deviceInfo.cfgBitN == 1) {
                 timeDelayRow.setVisibility(View.VISIBLE);
                 if (deviceInfo.cfgBitO == 1) {
                     timeDelayEnabled = true;
                     timeDelaySwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
                 } else {
                     timeDelayEnabled = false;
                     timeDelaySwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
                 }
                 timeDelayRow.setOnClickListener(this);
             } else {
                 timeDelayRow.setVisibility(View.GONE);
             }
         }
    	  if (alarmDelayRow != null) {
              // Alarm delay applies only when cfgPirSetDist is positive. The value shown is
              // cfgByteBq, in seconds.
              if (deviceInfo != null && deviceInfo.cfgPirSetDist > 0) {
                  alarmDelayRow.setOnClickListener(this);
                  if (alarmDelayExtraRow != null) {
                      alarmDelayExtraRow.setOnClickListener(this);
                  }
                  alarmDelaySeconds = deviceInfo.cfgByteBq;
                  alarmDelayView.setText("" + alarmDelaySeconds);
              } else {
                  alarmDelayRow.setVisibility(View.GONE);
              }
              // On this model, pirEnable decides whether alarmDelayRow is shown, overriding the
              // cfgPirSetDist branch above. The PIR-on rows and PIR-off rows are always shown as
              // opposites.
              if (DeviceFeatureFlags.isModel58()) {
                  if (deviceInfo.pirEnable == 1) {
                      if(pirOnRow1!=null){
                      pirOnRow1.setVisibility(View.VISIBLE);
                      }
                  if(pirOnRow2!=null){
                      pirOnRow2.setVisibility(View.VISIBLE);
                  }
                      alarmDelayRow.setVisibility(View.VISIBLE);
                      if(alarmDelayExtraRow!=null){
                      alarmDelayExtraRow.setVisibility(View.VISIBLE);
                      }
                      if(pirOffRow1!=null){
                      pirOffRow1.setVisibility(View.GONE);
                      }
                      if(pirOffRow2!=null){
                      pirOffRow2.setVisibility(View.GONE);
                      }
                  } else {
                      if(pirOnRow1!=null){
                      pirOnRow1.setVisibility(View.GONE);
                      }
                      if(pirOnRow2!=null){
                          pirOnRow2.setVisibility(View.GONE);
                      }
                      alarmDelayRow.setVisibility(View.GONE);
                      if(alarmDelayExtraRow!=null){
                          alarmDelayExtraRow.setVisibility(View.GONE);
                      }
                      if(pirOffRow1!=null){
                          pirOffRow1.setVisibility(View.VISIBLE);
                      }
                      if(pirOffRow2!=null){
                          pirOffRow2.setVisibility(View.VISIBLE);
                      }
                  }

                  // When cfgFlagN is 0 all four light rows are hidden together; any other value
                  // shows them all.
                  if (deviceInfo.cfgFlagN == 0) {
                	  if(lightRow1!=null){
                      lightRow1.setVisibility(View.GONE);
                	  }
                	  if(lightRow2!=null){
                      lightRow2.setVisibility(View.GONE);
                	  }
                	  if(lightRow3!=null){
                      lightRow3.setVisibility(View.GONE);
                	  }
                	  if(lightRow4!=null){
                      lightRow4.setVisibility(View.GONE);
                	  }
                  } else {
                	  if(lightRow1!=null){
                      lightRow1.setVisibility(View.VISIBLE);
                	  }
                	  if(lightRow2!=null){
                      lightRow2.setVisibility(View.VISIBLE);
                	  }
                	  if(lightRow3!=null){
                      lightRow3.setVisibility(View.VISIBLE);
                	  }
                	  if(lightRow4!=null){
                      lightRow4.setVisibility(View.VISIBLE);
                	  }
                  }
              }
          }
    }
    /**
     * The PTZ self-check row is clickable only when the device reports cfgPtzSelfCheck as 1.
     */
    public void updateOptionRowVisibility() {
        if (ptzSelfCheckRow != null) {
            if (deviceInfo != null && deviceInfo.cfgPtzSelfCheck == 1) {
                ptzSelfCheckRow.setVisibility(View.VISIBLE);
                ptzSelfCheckRow.setOnClickListener(this);
            } else {
                ptzSelfCheckRow.setVisibility(View.GONE);
            }
        }
    }
    public void updatePirSwitchState() {
        if (pirSwitchRow != null) {
            if (deviceInfo != null && deviceInfo.cfgBitR == 1) {
                pirSwitchRow.setVisibility(View.VISIBLE);
                // The switch is inverted here: cfgBitS 0 means the PIR switch is on and any other
                // value means off.
                if (deviceInfo.cfgBitS == 0) {
                    pirSwitchOn = true;
                    pirSwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
                } else {
                    pirSwitchOn = false;
                    pirSwitchImage.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
                }
                pirSwitchRow.setOnClickListener(this);
            } else {
                pirSwitchRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the screen from deviceInfo and starts the device queries. deviceInfo must be non-null
     * here, since it is dereferenced without a check.
     */
    private void loadDeviceSettings() {
        // 设备名称
        cameraNameText.setText(deviceInfo.uid);
        // 二维码
        if (DeviceFeatureFlags.isWtwPackage()) {
            // The QR payload is uid + 4-character mode + brand prefix. If deviceMode is missing or
            // not exactly 4 characters, "SCFF" fills the same slot so the payload shape stays the
            // same.
            if (deviceInfo.deviceMode != null && deviceInfo.deviceMode.length() == 4) {
                showQrCode(deviceUid + deviceInfo.deviceMode + DeviceFeatureFlags.getBrandPrefix());
            } else {
                showQrCode(deviceUid + "SCFF" + DeviceFeatureFlags.getBrandPrefix());
            }
        } else {
            showQrCode(deviceUid);
        }
        if (deviceInfo.getThumbnail() != null) {
            alertToneIcon.setImageBitmap(loadDeviceThumbnail(deviceInfo));
        }
        autoWifiOffDelayView.setText(deviceInfo.uid);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        // 主动获取wifi列表
        CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
        CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
        if (DeviceFeatureFlags.isModelSetG()) {
            CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().getDevIpAddress(deviceInfo.deviceUid);
        }
        // These reads wait 500 ms after the Wi-Fi queries above. deviceInfo is checked again
        // because the runnable can fire after it has been cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
                    CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid); // the configuration block: the PIR switch the work-mode row hands on
                    CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo.deviceUid, flipMode);
                    CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceInfo.deviceUid);
                    if (deviceInfo.pirSupported) {
                        if (deviceInfo.getSasMode() == 0) {
                            // 读取灵敏度
                            CPPPPIPCChannelManagement.getInstance().getPIRSensitiveLever(deviceInfo.deviceUid);
                            CPPPPIPCChannelManagement.getInstance().getPirSensitive(deviceInfo.deviceUid);
                            CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(deviceInfo.deviceUid);
                        }
                    }
                    // A battery read can be sent twice, once in the PIR branch above and once
                    // here, when both conditions hold.
                    if (deviceInfo.cfgBat == 1) {
                        CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(deviceInfo.deviceUid);
                    }
                }
            }
        }, 500);

        // The overlay is shown only for authorized devices. It is dismissed by the Wi-Fi result
        // callback below or by onSetResult.
        if(deviceInfo.isAuthorized) {
        	loadingDialog.show();
        }
        // wifi设置结果
        WifiSetupManager.getInstance().setListener(new com.baidu.push.WifiSetupCallback() {
            @Override
            public void onWifiResult(String uid, final int result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(loadingDialog!=null) {
                            loadingDialog.dismiss();
                        }
                        // Codes 0 to 4 each show their own message and then query the Wi-Fi state
                        // again. Any other code only dismisses the overlay.
                        if(result ==1){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.SheZhiwifiLJSBKNYYMMCWLYXZ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 0){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.SheZhiWiFiCG));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 2){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 3){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.YongShangCiZhengQuePeiZZXLJSZWiFiCG));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }else if(result == 4){
                            ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,getText(com.velbevo.ysee.R.string.YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }
                    }});
            }
        });
        //请求wifi列表
        WifiApManager.getInstance().setListener(new WifiApListener() {

            @Override
            public void onApListUpdated(final List<AVIOCTRLDEFs.SWifiAp> datas) {
                // The list is replaced as a whole, not merged. The manager's copy is cleared
                // afterwards so the same access points are not delivered again.
                wifiApList.clear();
                wifiApList.addAll(datas);
                WifiApManager.getInstance().clearApList();
                // wifi列表已更新
                handler.sendEmptyMessage(10241);
            }
        });
        if(!deviceInfo.pirSupported) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 8458: 传感器报警请求, 16: 数据长度
                        CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458,
                                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
                                        Packet.intToByteArray_Little(0)), 16);
                    }
                }, 500);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        timeZoneList = getResources().getStringArray(com.velbevo.ysee.R.array.TimeZoneList);
        if(deviceInfo.getSasMode() != 1){
            // Devices in SAS mode 1 get no white-light or time-delay listener and no initial
            // white-light read.
            CallbackDispatcher.getInstance().setListener(new PairCallback() {
                @Override
                public void onPair(final int uForceModeOnSec,final int uNormalModeOnSec) {
                    AppLog.logDebugSimple("uNormalModeOnSec:"+uNormalModeOnSec + "  uForceModeOnSec:"+uForceModeOnSec);
                    // Timing is applied only when video mode is 1; for other modes this report is
                    // ignored. forceModeOnSec and displayMode are stored in seconds.
                    if(deviceInfo.getVideoMode() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                forceModeOnSec = uForceModeOnSec;
                                displayMode = uNormalModeOnSec;
                                // Views are looked up lazily, and the click listener is attached
                                // only on the first successful lookup, so it is never added twice.
                                if(irLedRl == null) {
                                    irLedRl = (RelativeLayout)findViewById(com.velbevo.ysee.R.id.irled_change_timedelay_ll);
                                    if(irLedRl != null) {
                                        irLedRl.setOnClickListener(DeviceIpcSettingActivity.this);
                                    }
                                }
                                if(irLedRl !=null){
                                irLedRl.setVisibility(View.VISIBLE);
                                }
                                if(timeDelayView == null) {
                                    timeDelayView = (TextView)findViewById(com.velbevo.ysee.R.id.irled_change_timedelay_tv);
                                }
                                if(timeDelayView != null) {
                                    // The normal-mode delay is shown with a seconds suffix, e.g.
                                    // 30 becomes "30s".
                                    timeDelayView.setText(uNormalModeOnSec+"s");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPairState(final boolean value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            // White light info is read again after every set, whether it succeeded
                            // or failed, so the screen reflects the device's actual state.
                            if(deviceInfo!=null){
                                CPPPPIPCChannelManagement.getInstance().getWhiteLightInfo(deviceUid,0);
                            }
                            if(value) {
                                showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                            }else {
                                showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                            }
                        }
                    });
                }
            });
            CPPPPIPCChannelManagement.getInstance().getWhiteLightInfo(deviceUid,0);
        }
    }

	private void toggleAlarmSound() {
		loadingDialog.show();
		// 0 is sent when sound is currently on and 1 when it is off.
		if (sound) {
			CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
					deviceUid, 0);
			// The local flag is flipped as soon as the request is sent. It does not wait for the
			// device to confirm, so it assumes the set succeeded.
			sound = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
					deviceUid, 1);
			sound = true;
		}

	}

	/**
	 * Each call builds a new dialog and replaces passwordDialog. The dialog stays open after
	 * confirm; only cancel dismisses it here.
	 */
	private void showSecurityPasswordDialog() {
        passwordDialog = new Dialog(this,
                com.velbevo.ysee.R.style.Theme_Transparent);
        View contentView = passwordDialog.getLayoutInflater().inflate(
                com.velbevo.ysee.R.layout.item_pwd_manager_change, (ViewGroup) null);
        passwordDialog
                .setContentView(contentView);
        TextView title_tv = (TextView)contentView.findViewById(com.velbevo.ysee.R.id.pwd_type_title_tv);
        title_tv.setText(com.velbevo.ysee.R.string.SheZhiAnQuanMiMa);
        final EditText oldPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.old_pwd_et);
        final EditText newPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.new_pwd_et);
        final EditText newPwdComfirmEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.new_pwd_comfirm_et);
        TextView cancel = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        TextView confirm = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_ok);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd = newPwdEt.getText().toString().trim();
                String newPwdComfirm = newPwdComfirmEt.getText().toString()
                        .trim();
                // Checks run in this order: all three fields filled, new password at least 4
                // characters after trimming, both new entries equal, and new different from old.
                // The first failure shows its message and stops.
                if (oldPwd.length() == 0 || newPwd.length() == 0 || newPwdComfirm.length() == 0) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.YuanShiMiMaHuoXinMMBNWK);
                    return;
                }
                if(newPwd.length() < 4 || newPwdComfirm.length() < 4) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.MiMaZhangDuBiXuW4W);
                    return;
                }
                if (!newPwd.equals(newPwdComfirm)) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.LiangCiShuRuDeXinMMBYZ);
                    return;
                }
                if (oldPwd.equals(newPwd)) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.XinJiuMingChengXiangTongQZXXG);
                    return;
                }
                CPPPPIPCChannelManagement.getInstance()
                        .setNewSecurityPasswordParam(deviceInfo.deviceUid, oldPwd,
                                newPwd);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * Unlike the security password dialog, this one has no confirmation field and no minimum
     * length.
     */
    private void showPrivateCodePasswordDialog() {
        passwordDialog = new Dialog(this,
                com.velbevo.ysee.R.style.Theme_Transparent);
        View contentView = passwordDialog.getLayoutInflater().inflate(
                com.velbevo.ysee.R.layout.item_pwd_manager_change, (ViewGroup) null);
        passwordDialog
                .setContentView(contentView);
        final EditText oldPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.old_pwd_et);
        final EditText newPwdEt = (EditText) contentView
                .findViewById(com.velbevo.ysee.R.id.new_pwd_et);
        TextView cancel = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        TextView confirm = (TextView) contentView
                .findViewById(com.velbevo.ysee.R.id.name_change_ok);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEt.getText().toString().trim();
                String newPwd = newPwdEt.getText().toString().trim();
                if (oldPwd.length() == 0 || newPwd.length() == 0) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.YuanShiMiMaHuoXinMMBNWK);
                    return;
                }
                if (oldPwd.equals(newPwd)) {
                    getHelper().showMessage(com.velbevo.ysee.R.string.XinJiuMiMaBuNengYZ);
                    return;
                }
                // Devices whose EK supports a private code get the private-code request; all
                // others fall back to the security password request.
                if(DeviceFeatureFlags.supportsPrivateCode(deviceInfo.getEK())){
                    CPPPPIPCChannelManagement.getInstance()
                            .setNewPrivateCodePasswordParam(deviceInfo.deviceUid, oldPwd ,
                                    newPwd);
                }else {
                    CPPPPIPCChannelManagement.getInstance()
                            .setNewSecurityPasswordParam(deviceInfo.deviceUid, oldPwd ,
                                    newPwd);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

	private void togglePrivateMode() {
		loadingDialog.show();
		// 2 is sent when forceRecordEnabled is true, otherwise 0. The flag itself is not changed
		// here.
		if(forceRecordEnabled){
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(
                    deviceInfo.deviceUid, 2);
        }else {
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(
                    deviceInfo.deviceUid, 0);
        }

	}

	/**
	 * Installs the mode listener. Both callbacks move their work to the UI thread before touching
	 * the switch.
	 */
	public void registerTimeDelayCallback(){
		IntListenerHub.getInstance().setListener(new ModeCallback() {

			@Override
			public void onMode(int mode) {
				final int md = mode;
				runOnUiThread(new Runnable() {
					public void run() {
						// Mode 1 turns the switch off; every other mode, including unexpected
						// values, turns it on.
						if (md != 1) {
							setSwitchState(true);
						} else {
							setSwitchState(false);
						}
					}
				});

			}

			@Override
			public void onModeEnabled(boolean value) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The switch takes the value held in pendingFlag rather than reading it
						// back from the device.
						setSwitchState(pendingFlag);
						ToastDialogUtil.showToastWithDuration(DeviceIpcSettingActivity.this, com.velbevo.ysee.R.string.XiuGaiChengGong,
								0);
					}
				});
			}
		});
	}
	private ImageView ossSwitchIv;
	private RelativeLayout ossSwitchChangeLl;
	
	private RelativeLayout settingsLayout;
	private boolean dstEnabled = false;
	public int doorbellWorkMode = -1;
	private int ossStatus = -1;
	
	/**
	 * Maps recordResolutionIndex 3/5/7/9 to its string. Any other value leaves the text unchanged.
	 */
	public void showMiaoText(){
		switch (recordResolutionIndex) {
		case 3:
			lockTimeText.setText(R.string.Miao3);
			break;
		case 5:
			lockTimeText.setText(R.string.Miao5);
			break;
		case 7:
			lockTimeText.setText(R.string.Miao7);
			break;
		case 9:
			lockTimeText.setText(R.string.Miao9);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps 0/1/2 to a mode string. The initial -1 and unknown values leave the text unchanged.
	 */
	public void showModeText(){
		switch (doorbellWorkMode) {
		case 0:
			modeText.setText(R.string.PuTong);
			break;
		case 1:
			modeText.setText(R.string.GaoHaoDianMoShi);
			break;
		case 2:
			modeText.setText(R.string.ShenDianMoShi);
			break;
		default:
			break;
		}
	}
	
	public void registerRecordListener2() {
		SimpleFlagListenerHub.getInstance().setListener(new AlarmCallback() {

			@Override
			public void onAlarm(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// On success the settings are requested again, so the screen shows the
						// device's values rather than the local choice.
						if (success) {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);

						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}						
					}
				});			
			}
		});
	}
	
	public void registerSoundListener() {
		ActiveListenerHub.getInstance().setListener(new ActiveCallback() {

			@Override
			public void onActive(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (success) {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}						
					}
				});			
			}
		});
	}

	
	public void registerOssListener() {
		FlagDispatcher.getInstance().setListener(new ToggleCallback() {

			@Override
			public void onToggle(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Same pattern as the other change listeners: refresh from the device only
						// on success.
						if (success) {
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}
					}
				});			
			}
		});
	}
	
	public void registerPirListener() {
		OverweightListenerHub.getInstance().setListener(new ConnectionCallback() {

			@Override
			public void onConnection(boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (success) {
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
						}else {
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
						}
					}
				});	
			}
		});
	}
	
	private void registerStatusListener() {
		SearchDispatcher.getInstance().setListener(new LogCallback() {

			@Override
			public void onDeviceInfo(final DeviceInfo info) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						updateSettingVisibility();
						updateCloudSwitch();
						updatePirSwitchState();
						updateTimeDisplay();
						updateOptionRowVisibility();
						if (DeviceFeatureFlags.isModel58()) {
							if (info.cfgOptionA==1) {
								refreshViews();
							}
						}
						
						// The cloud switch views are looked up and shown only when an SD card is
						// reported. Otherwise they keep their earlier visibility and state.
						if (info.hasSdCard()) {
							ossSwitchChangeLl = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
							if (ossSwitchChangeLl != null) {
								ossSwitchChangeLl.setVisibility(View.VISIBLE);
								ossSwitchChangeLl.setOnClickListener(DeviceIpcSettingActivity.this);
							}
							ossSwitchIv = (ImageView) findViewById(R.id.ossswitch_iv);
							if (ossSwitchIv != null) {
								ossSwitchIv.setVisibility(View.VISIBLE);
								setSwitchImage(ossSwitchIv,info.getOssSwitch()==1 ? true : false);
							}

						}
						if (modeText != null) {
							doorbellWorkMode = info.dbWorkMode;
							showModeText();
						}
						if (lockTimeText != null) {
							// The lock time text is driven by batteryLevel. Only 3, 5, 7 and 9
							// change the text; other values leave the previous text.
							recordResolutionIndex = info.batteryLevel;
							showMiaoText();
						}	
						if (pirChangeLevelText != null) {
							pirChangeLevelText.setText((int) info.pirSensitivity + "");
						}
						if (pirChangeLevelText2 != null) {
							pirChangeLevelText2.setText((int) info.pirSensitivity + "");
						}
						// For this model the raw number set above is replaced by a band label:
						// 0-2, 3-6 and 7-254. At 255 or more the raw number stays.
						if (DeviceFeatureFlags.isModel53Alt2()) {
							if (info.pirSensitivity < 3 ) {
								if (pirChangeLevelText != null) {
									pirChangeLevelText.setText(getString(R.string.Di));
								}
								if (pirChangeLevelText2 != null) {
									pirChangeLevelText2.setText(getString(R.string.Di));
								}
							} else if (info.pirSensitivity < 7) {
								if (pirChangeLevelText != null) {
									pirChangeLevelText.setText(getString(R.string.Zhong));
								}
								if (pirChangeLevelText2 != null) {
									pirChangeLevelText2.setText(getString(R.string.Zhong));
								}
                            } else if (info.pirSensitivity < 255) {
								if (pirChangeLevelText != null) {
									pirChangeLevelText.setText(getString(R.string.Gao));
								}
								if (pirChangeLevelText2 != null) {
									pirChangeLevelText2.setText(getString(R.string.Gao));
								}
							}
						}
						// 1 means enabled; any other value turns the switch off.
						setOsdSwitch(info.pirEnable==1 ? true : false);
						setSwitchState(info.mdtEnable==1 ? true : false);
						// alarmMode keeps the raw value, while the switch only tests for 1.
						alarmMode = info.forceRecordEnable;
						setForceRecordSwitch(info.forceRecordEnable==1 ? true : false);
						setIntervalText(info.pirMirror);
						initHumanDetection();					
						initMainResolution();
					}
				});
				
				// This runs on the callback thread, not inside the UI runnable, so it may run
				// before the views above are updated.
				if (info.needClearYunInfo==1) {
					if (ossClient != null) {
						ossClient.clearCloudInfo(deviceUid);
					}
				}
				
			}

			
			@Override
			public void onFlagOff(boolean success) {
				// Save and apply failures share message 1001. Success uses 11 or 12 so the handler
				// can tell them apart.
				if (success) {
					handler.sendEmptyMessage(11);
				} else {
					handler.sendEmptyMessage(1001);
				}
			}

			@Override
			public void onFlag(boolean success) {
				if (success) {
					handler.sendEmptyMessage(12);
				} else {
					handler.sendEmptyMessage(1001);
				}
			}

			@Override
			public void onPairOff(int interval, int brightnessValue) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Values outside 0..255 are dropped entirely, and the interval text is
						// then not updated either.
						if (brightnessValue >= 0 && brightnessValue <= 255) {
							brightnessBar.setProgress(brightnessValue);
							setIntervalText(interval);
						}
					}

				});
			}
			@Override
			public void onPair(int index, int batteryLevel) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateBattery(batteryLevel);
					}
				});
			}

			@Override
			public void onTextFlag(String uid, boolean status) {
			}
		});
	}
	
	private void registerWifiListener() {
		//4g获得wifi开关状态
		CPPPPIPCChannelManagement.getInstance().device4GManager_getWifionoff(deviceUid);
		ResultDispatcher.getInstance().setListener(new NamedStateCallback() {

			@Override
			public void onNamedState(String uid, boolean success) {
				// After any set, success or not, the state is queried again so the switch shows
				// the device's actual value.
				CPPPPIPCChannelManagement.getInstance().device4GManager_getWifionoff(deviceUid);
			}

			@Override
			public void onNamedState(String uid, boolean success, final int state) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (wifi4gOnOffImage != null) {
							wifi4gOnOffImage.setVisibility(View.VISIBLE);
							// Only state 1 counts as on. Every other value shows off.
							if(state==1){
								wifi4gMode = 1;
								wifi4gOnOffImage.setImageResource(R.drawable.setting_switch_on);
							}else{
								wifi4gMode = 0;
								wifi4gOnOffImage.setImageResource(R.drawable.setting_switch_off);
							}
						}
					}
				});
			}
			
		});
	}
	

	public void registerSdListener() {
		StringFlagListenerHub.getInstance().setListener(new NamedStateCallbackD() {
			
			@Override
			public void onNamedState(String uid, boolean success, int state) {
				if (success) {
					// Failed state queries are ignored, and the previous irModeValue stays. The
					// int is boxed into msg.obj for message 1115.
					irModeValue = state;
					Message msg = handler.obtainMessage(1115);
					msg.obj=irModeValue;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onNamedState(String uid, boolean success) {
				if (success) {
					handler.sendEmptyMessage(1113);
				}else {
					handler.sendEmptyMessage(1114);
				}
			}
		});
	}
	
	public void showSensitivityDialog2(){
		final AlertDialog di = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		LayoutInflater factory = di.getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose,null);
		// 指定自定义布局
		di.setView(textEntryView);
		//文本
		final TextView settingText = (TextView)textEntryView.findViewById(R.id.setting_title_tv);
		final TextView text01 = (TextView)textEntryView.findViewById(R.id.options01_tv);
		final TextView text02 = (TextView)textEntryView.findViewById(R.id.options02_tv);
		final TextView text03 = (TextView)textEntryView.findViewById(R.id.options03_tv);
		final TextView text04 = (TextView)textEntryView.findViewById(R.id.options04_tv);
		final TextView text05 = (TextView)textEntryView.findViewById(R.id.options05_tv);
		final TextView text06 = (TextView)textEntryView.findViewById(R.id.options06_tv);
		// The title depends on the model. The options are the same three levels either way;
		// options 04-06 stay hidden.
		if (DeviceFeatureFlags.isModel46()) {
			settingText.setText(getString(R.string.PaiHuaiJianCe));
		} else {
			settingText.setText(getString(R.string.HongWaiBaoJingLingMinDDJ));
		}
		text01.setText(getString(R.string.Di));
		text01.setVisibility(View.VISIBLE);
		text02.setText(getString(R.string.Zhong));
		text02.setVisibility(View.VISIBLE);
		text03.setText(getString(R.string.Gao));
		text03.setVisibility(View.VISIBLE);
		text04.setText("6 's");
		text04.setVisibility(View.GONE);
		text05.setText("8 's");
		text05.setVisibility(View.GONE);
		text06.setText("10 's");
		text06.setVisibility(View.GONE);
		// Bands match the status display: below 3, below 7, below 255. Values of 255 or more
		// highlight nothing.
		if (deviceInfo.pirSensitivity < 3) {
			text01.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.pirSensitivity < 7) {
			text02.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.pirSensitivity < 255) {
			text03.setTextColor(getResources().getColor(R.color.blue_light));
		} 
		text01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 1 falls in the first band (below 3), so after the settings refresh this option
				// shows as selected.
				pirLevel = 1;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, pirLevel);
				di.dismiss();
			}
			
		});
		text02.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 5 falls in the 3..6 band.
				pirLevel = 5;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, pirLevel);
				di.dismiss();
			}
			
		});
		text03.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 10 falls in the 7..254 band.
				pirLevel = 10;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, pirLevel);
				di.dismiss();
			}
			
		});
		di.show();
	}

	private TextView delayValueTv;
	 private RelativeLayout switchLayout;
	 private RelativeLayout switchLayout2;


	public void showPirSensitiveDialog(){
		final AlertDialog builder = new AlertDialog.Builder(this).create();
        View view = builder.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        builder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView options3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView options4 = (TextView) view.findViewById(R.id.options04_tv);
		TextView options5 = (TextView) view.findViewById(R.id.options05_tv);
		TextView options6 = (TextView) view.findViewById(R.id.options06_tv);

		// Only the title depends on the model; the six levels stay the same.
		if(DeviceFeatureFlags.isModel46()){
			title.setText(getString(R.string.PaiHuaiJianCe));
		}else {
			title.setText(getString(R.string.HongWaiBaoJingLingMinDDJ));
		}

		// Option n stands for level 2*(n-1), from 0 to 10. Each click stores that level in
		// pirLevel and sends the same value.
		options1.setText("0 's");
		options1.setVisibility(View.VISIBLE);
		options2.setText("2 's");
		options2.setVisibility(View.VISIBLE);
		options3.setText("4 's");
		options3.setVisibility(View.VISIBLE);
		options4.setText("6 's");
		options4.setVisibility(View.VISIBLE);
		options5.setText("8 's");
		options5.setVisibility(View.VISIBLE);
		options6.setText("10 's");
		options6.setVisibility(View.VISIBLE);
         
        // The label must hold a plain integer, because Integer.parseInt throws
        // NumberFormatException on empty or other text. Only 0, 2, 4, 6, 8 and 10 highlight an
        // option; any other value leaves all six plain.
        int mvalgual = Integer.parseInt(pirChangeLevelText2.getText().toString().trim());
        switch (mvalgual) {
		case 0:
			options1.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		case 2:
			options2.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		
		case 4:
			options3.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 6:
			options4.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 8:
			options5.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		case 10:
			options6.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;

		default:
			break;
		}

		options1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 0;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 0);
				builder.dismiss();
			}
		});
		options2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 2;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 2);
				builder.dismiss();
			}
		});
		options3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 4;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 4);
				builder.dismiss();
			}
		});
		options4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 6;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 6);
				builder.dismiss();
			}
		});
		options5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 8;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 8);
				builder.dismiss();
			}
		});

		options6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pirLevel = 10;
				CPPPPIPCChannelManagement.getInstance().setPirSensitive(deviceInfo.deviceUid, 10);
				builder.dismiss();
			}
		});
        builder.show();
	}

	public void showLanguageDialog(){
		final AlertDialog builder = new AlertDialog.Builder(this).create();

		View view = builder.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		builder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options2 = (TextView) view.findViewById(R.id.options02_tv);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.TiShiYinYuYan);
		options1.setVisibility(View.VISIBLE);
		options1.setText(R.string.YingWen);

		options2.setVisibility(View.VISIBLE);
		// Only the label changes with the package; this option still sends language value 1.
		if(DeviceFeatureFlags.isWtwPackage()){
			options2.setText("日本語");
		}else {
			options2.setText(R.string.QiTa);
		}

		// A cfgBitX of 0 highlights the first option and 1 the second, matching the values each
		// option sends. Other values highlight neither.
		switch (deviceInfo.cfgBitX){
			case 0:
				options1.setTextColor(this.getResources().getColor(R.color.blue_light));
				break;
			case 1:
				options2.setTextColor(this.getResources().getColor(R.color.blue_light));
				break;
			default:
				break;
		}

		options1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CPPPPIPCChannelManagement.getInstance().SwitchLanguage(
						deviceInfo.deviceUid,
						0);
				// Settings are requested right after the switch, within the same click and before
				// the dialog closes.
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				builder.dismiss();
			}
		});
		options2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CPPPPIPCChannelManagement.getInstance().SwitchLanguage(
						deviceInfo.deviceUid,
						1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				builder.dismiss();
			}
		});
		builder.show();
	}
 //设置PIR sensor检侧时间
	public void showPirDelayDialog(){
		final AlertDialog builder = new AlertDialog.Builder(this).create();

		View view = builder.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		builder.setView(view);
		TextView title = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView ps = (TextView) view
				.findViewById(R.id.setting_title_hint_tv);
		TextView options1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView options2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView options3 = (TextView) view.findViewById(R.id.options03_tv);
	    TextView options4 = (TextView) view.findViewById(R.id.options04_tv);
	    TextView options5 = (TextView) view.findViewById(R.id.options05_tv);
	    
		// Only the title depends on the model; the five delays stay the same.
		if(DeviceFeatureFlags.isModel46()){
			title.setText(getString(R.string.PaiHuaiJianCeShiYan));
		}else {
			title.setText(getString(R.string.HongWaiBaoJingShiYan));
		}
		options1.setText(getString(R.string.s30));
		options1.setVisibility(View.VISIBLE);
		options2.setText(getString(R.string.min1));
		options2.setVisibility(View.VISIBLE);
	    options3.setText(getString(R.string.min5));
	    options3.setVisibility(View.VISIBLE);
	    options4.setText(getString(R.string.min10));
	    options4.setVisibility(View.VISIBLE);
	    options5.setText(getString(R.string.min15));
	    options5.setVisibility(View.VISIBLE);
		
		// The label holds the delay in seconds and must parse as an integer. The options map to 30
		// s = 30, 1 min = 60, 5 min = 300, 10 min = 600 and 15 min = 900; any other value
		// highlights nothing.
		int mval = Integer.parseInt(delayValueTv.getText().toString().trim());
		 switch (mval) {
		case 30:
			options1.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		case 60:
			options2.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
		
		case 300:
			options3.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 600:
			options4.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;
			
		case 900:
			options5.setTextColor(this.getResources().getColor(R.color.blue_light));
			break;

		default:
			break;
		}
		options1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 30;
				// The same seconds go into pirMirror first and are then sent with a fixed 0 as the
				// third argument. 900 is the largest value and fits in a short, whose limit is
				// 32767.
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity , 0,(short)30);

				builder.dismiss();
			}
		});
		options2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 60;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity , 0,(short)60);
				builder.dismiss();
			}
		});
		options3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 300;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity , 0,(short)300);
				builder.dismiss();
			}
		});
		options4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				deviceInfo.pirMirror = 600;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity , 0,(short)600);
				builder.dismiss();
			}
		});
		options5.setOnClickListener(new View.OnClickListener() {

			@Override
		public void onClick(View arg0) {
               deviceInfo.pirMirror = 900;
		        CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid,deviceInfo.pirSensitivity , 0,(short)900);
		        builder.dismiss();
		}
	});
		builder.show();
	}
	
	
	public boolean checkAutoStatusAllowed() {
		if(!super.checkPermission(deviceInfo) ){
			return false;
		}
		// A permission failure returns false without a toast from this method, while active
		// automatic status fetching shows one.
		if (this.autoGetStatusActive) {
			ToastDialogUtil.showToast(this, R.string.ZiDongHuoQuZhuangTaiBKXG);
			return false;
		}
		return true;
	}

	public boolean checkDeviceReady() {
		// The null check must stay first, since every later check reads deviceInfo. Only the
		// authorization and data-ready failures show a toast here.
		if (deviceInfo == null) {
			return false;
		}
		if(!super.checkPermission(deviceInfo)){
			return false;
		}
		if (!deviceInfo.isAuthorized) {
			showShortToast(R.string.DangQianSheBeiBuZaiX);
			return false;
		}
		if (!this.dataReady) {
			showShortToast(R.string.SheBeiXinXiHuoQuZ);
			return false;
		}
		return true;
	}

	private ImageView alarmIconView;
	private TextView captureGapTv;
	private TextView singleRecordGapTv;
	private ImageView pirTestIc;
	private TextView sdCardTestTextView;
	private ImageView smartHomeIcon;
	private ImageView equipmentIntegrityIcon;
	private RelativeLayout alarmSoundRow;
	private int recTime;
	private RelativeLayout alarmAreaLayout;
	private int nightRecMode;
	private TextView equipmentIntegrityText;
	private RelativeLayout dataRecordLayout;
	private RelativeLayout recodeTimeLayout;
	private ImageView smartlockIcon;
	private Drawable drawable;
	LoadingDialog loadingView;
	private boolean humanDetectionOn = false;
	private int irParam = -1;
	private int infraredLightMode = -1;
	private boolean cameraDialogShown = false;
	private boolean currentOn = false;
	private int pirTestIndex = -1;
	int cameraChannel2 = 1;
	/**
	 * Building from String.valueOf gives exactly 0.1 ("0.1"), not the float's binary value of
	 * about 0.10000000149. Sums of steps therefore stay exact, e.g. 0.2 + 0.1 = 0.3.
	 */
	BigDecimal stepUp = new BigDecimal(String.valueOf(0.1F));

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
			case R.id.auto_wifi_off_delay_sec_rl:
				// 自动关闭wifi延时设置
				if (!checkDeviceReady())
					return;
				// On confirm, the settings are read back from the device so this screen shows what
				// was applied. Cancel and dismiss change nothing.
				DialogManager.getInstance().showWifiAutoOffDialog(
						this, deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance()
										.getSettingInfomation(deviceInfo.deviceUid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			case R.id.privacy_pwd_rl:// 隐私模式码
				// 没须在输入私密码前，先设置一个系统的安全密码
				if (!DeviceFeatureFlags.isNotEmpty(deviceInfo.getSecurityPassword())) {
					securityPasswordSet = true;
					CPPPPIPCChannelManagement.getInstance().setNewSecurityPasswordParam(deviceInfo.deviceUid, "admin", "1234");
				}
				if (!super.checkPermission(deviceInfo))
					return;
				showPrivateCodePasswordDialog();
				break;
			// 隐私遮蔽
			case R.id.coverage_rel:
				if (!checkDeviceReady())
					return;
				// Toggle pattern used by several rows: a cached value of 1 sends 0, and any other
				// value sends 1. The settings are then read back, so deviceInfo follows the device
				// rather than the guess.
				CPPPPIPCChannelManagement.getInstance().setSDCoverSwitch(deviceInfo.deviceUid,
						deviceInfo.coverage == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				break;
			case R.id.time_zone_change_rl:// 时区
				if (!checkDeviceReady())
					return;
				openTimezoneSelector();
				break;
			case R.id.summertime_mark_change_rl:// 夏令时
				if (!checkDeviceReady())
					return;
				toggleDst();
				break;
			case R.id.timedshooting_rl:// 定时拍摄设置
				if (!checkDeviceReady())
					return;
				DialogManager.getInstance().showShootingGapDialog(this, deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});
				break;
			case R.id.timedrecord_gap_rl:
				DialogManager.getInstance().showRecordDialog(this, deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			case R.id.recroding_time_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.LuXiangShiZhang), new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int value) {
								// 大于10s为有效的时长
								if (value < 10) {
									value = 10;
								}
								CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo.deviceUid, value);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}
						});
				break;
			case R.id.timedrecord_gap_st1_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiKaiQi), new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int minute) {
								// The picked time is written into deviceInfo before sending.
								// setRecordOnOff always sends the switch and all four start/end
								// times together, and the other three are taken from the cached
								// deviceInfo. The three sibling rows below follow the same rule,
								// each updating only its own field.
								deviceInfo.recordStartTime1 = minute;
								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.deviceUid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}
						});
				break;
			case R.id.timedrecord_gap_end1_rl:

				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiGuanBi),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int value) {
								deviceInfo.recordEndTime1 = value;
								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.deviceUid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}
						});
				break;
			case R.id.timedrecord_gap_st2_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiKaiQi),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int minute) {
								deviceInfo.recordStartTime2 = minute;
								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.deviceUid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}
						});
				break;
			case R.id.timedrecord_gap_end2_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiGuanBi),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int value) {
								deviceInfo.recordEndTime2 = value;

								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.deviceUid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}
						});

				break;
			case R.id.timedshooting_gap_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiPaiSheJianGe),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int minute) {
								// The cached shooting mode is sent with the newly picked interval.
								CPPPPIPCChannelManagement.getInstance().setShootingGap(deviceInfo.deviceUid,
										deviceInfo.shootingMode, minute);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}
						});
				break;

			case R.id.photonumber_gap_rl:
				if (!checkDeviceReady())
					return;
				DialogManager.getInstance().showCaptureIntervalDialog(this,
						deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance()
										.getSettingInfomation(deviceInfo.deviceUid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});
				break;

			case R.id.smartlock_user_management_rl: // 智能锁管理
				if (!super.checkPermission(deviceInfo))
					return;
				// Offline devices get a toast and no screen. The door-bell variant adds a flag to
				// the intent. The finger-lock row and the user-management row use the same checks.
				if (deviceInfo != null && !deviceInfo.isUnauthorized) {
					Intent smartLockManageIntent = new Intent(
							this, SmartLockManagementActivity.class);
					// 设置跳转界面的标识
					if (DeviceFeatureFlags.isDoorBellVariant()) {
						smartLockManageIntent.putExtra("isFromDoorBell", true);
					}
					smartLockManageIntent.putExtra("uid", deviceUid);
					startActivity(smartLockManageIntent);
				} else {
					ToastDialogUtil.showToast(this,
							R.string.LiXian);
					return;
				}
				break;
			case R.id.finger_lock_user_rl:
				if (!super.checkPermission(deviceInfo))
					return;
				if (deviceInfo != null && !deviceInfo.isUnauthorized) {
					Intent finger_lock_User_manageIntent = new Intent(
							this, SmartLockManagementActivity.class);
					// 设置跳转界面的标识
					if (DeviceFeatureFlags.isDoorBellVariant()) {
						finger_lock_User_manageIntent.putExtra("isFromDoorBell", true);
					}
					finger_lock_User_manageIntent.putExtra("uid", deviceUid);
					startActivity(finger_lock_User_manageIntent);
				} else {
					ToastDialogUtil.showToast(this,
							R.string.LiXian);
					return;
				}
				break;
			case R.id.smartlock_pwd_change_rl: // 智能锁密码管理
				showSecurityPasswordDialog();
				break;
			case R.id.smartlock_work_mode_rel: // 智能锁工作模式设置
				if (!checkDeviceReady())
					return;
				showDoorbellWorkModeDialog();
				break;
			case R.id.led_semaphore_rel:// 信号灯开关
				if (!checkDeviceReady())
					return;
				if (ledSemaphoreOn) {
					CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo.deviceUid, 1);
				} else {
					CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo.deviceUid, 0);
				}
				break;
			case R.id.cfg_ptz_selfcheck_rl:
				if (!checkDeviceReady())
					return;
				confirmPtzSelfCheck();
				break;
			case R.id.pirtest_rel: // PIR检测开关
				if (!checkDeviceReady()) {
					return;
				}
				CPPPPIPCChannelManagement.getInstance().setPIRTestSwitch(deviceInfo.deviceUid,
						deviceInfo.pirTest == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				break;
			case R.id.recordresolution_rl:// 视频分辨率
				if (!checkDeviceReady())
					return;
				showRecordResolutionDialog();
				return;
			case R.id.record_voice_rel:
				if (!checkDeviceReady()) {
					return;
				}
				// The cached resolution is resent unchanged, and only the voice flag is flipped (1
				// sends 0, otherwise 1).
				CPPPPIPCChannelManagement.getInstance().setRecordResolution(deviceInfo.deviceUid,
						deviceInfo.recordResolution,
						deviceInfo.recordVoice == 1 ? 0 : 1
				);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);

				break;

			case R.id.wifi4gonff_change_rel://wifi开关设置
				// Sends 0 when wifi4gMode is 1, otherwise 1.
				CPPPPIPCChannelManagement.getInstance().device4GManager_SwitchWifi(deviceInfo.deviceUid, wifi4gMode == 1 ? 0 : 1);
				break;
			case R.id.photonumber_rl:// 拍照张数
				if (!checkDeviceReady())
					return;

				showCaptureCountDialog();
				return;

			case R.id.nameswitch_rel:// 名称同步
				if (!checkDeviceReady())
					return;
				CPPPPIPCChannelManagement.getInstance().setNameSwitchOn(deviceInfo.deviceUid,
						deviceInfo.nameSwitch == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				break;
			case R.id.takephoto_modle_rl:// 拍照模式
				if (!checkDeviceReady())
					return;
				showCameraModeDialog();
				break;
			case R.id.recodetime_settings_change_rl:
				// 如果设备未绑定则直接返回
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("dev_uuid", deviceInfo.user);
				bundle.putString("dev_uid", deviceInfo.deviceUid);
				// flipMode is passed as the record type exactly as held, including its initial
				// value of -1.
				bundle.putInt("mRecordType", flipMode);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this,
						RecodeTimeListInIpcActivity.class);
				startActivity(intent);

				break;
			case R.id.loginauthorize_management_rl:// 登录授权管理
				// 如果设备未绑定则直接返回
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(this, UserKeyManagementInIpcActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.format_sd_card_rl:// 格式化SD卡
			case R.id.format_sd_card_tv:
				// Returns silently when the cached SD state is 0. The state is checked only when
				// deviceInfo is non-null.
				if (null != deviceInfo) {
					if (deviceInfo.getSdStatus() == 0) {

						return;
					}
				}

				if (!checkDeviceReady())
					return;
				// While DeviceListFragment.isDragging is set, only a toast is shown and no format
				// is started.
				if (DeviceListFragment.isDragging) {
					showShortToast(R.string.GeShiHuaZhong);
					return;
				}
				confirmFormatSd();

				break;
			case R.id.ossswitch_change_ll:// OSS开关
				// A cached OSS switch of 1 sends 0, and any other value sends 1.
				if (deviceInfo.getOssSwitch() == 1) {
					CPPPPIPCChannelManagement.getInstance().setOSSSwitch(deviceInfo.deviceUid, 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().setOSSSwitch(deviceInfo.deviceUid, 1);
				}

				break;
			case R.id.doorbellnotify_rl: // 门铃通知
				intent = new Intent(
						com.sylato.DeviceIpcSettingActivity.this, KannSkyDoorBellAlermSettingActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.g4g_info_rel: // 4G信息
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("dev_uid", deviceInfo.deviceUid);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this, Activity4g.class);
				startActivity(intent);
				break;
			case R.id.hintsound_change_rl:// 提示音设置
				if (!checkDeviceReady())
					return;
				CPPPPIPCChannelManagement.getInstance().setHintSoundSwitch(deviceInfo.deviceUid,
						deviceInfo.hintSound == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
				break;
			case R.id.workmode_change_rel:// 工作模式
				intent = new Intent(com.sylato.DeviceIpcSettingActivity.this, DoorBellWorkModeActivity.class);
				intent.putExtra("uid", deviceInfo.deviceUid);
				intent.putExtra("pirValue", deviceInfo.pirEnable);
				startActivity(intent);
				break;
			case R.id.settingaction_change_rl: // 温度工作模式
				if (!checkDeviceReady())
					return;
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("uid", deviceInfo.deviceUid);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this, TempertureWorkModeActivity.class);
				startActivity(intent);
				break;
			case R.id.alert_tone_language_rl:// 门铃语言设置
				if (!checkDeviceReady())
					return;
				showLanguageDialog();
				break;
			case R.id.calibrate_change_rl:// 标定修改
				if (!checkDeviceReady())
					return;
				showCalibrateDialog();
				break;
			case R.id.displayunits_change_rl:// 湿度温度单位
				if (!checkDeviceReady())
					return;
				showTemperatureUnitDialog();
				break;
			case R.id.dateformat_rl:// 日期格式
				if (!checkDeviceReady())
					return;
				showDateFormatDialog();
				break;
			case R.id.lock_time_rl:// 门锁延时时间
				if (!checkDeviceReady())
					return;
				showDoorbellCloseTimeDialog();
				break;
			// The argument to showIpChangeDialog picks the field. From the four rows here: 0 IP, 1
			// subnet mask, 2 gateway, 3 DNS. Each is opened only when checkAutoStatusAllowed()
			// passes.
			case R.id.dns_rl: // DNS地址
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(3);
				break;
			case R.id.gateway_rl: // 网关
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(2);
				break;
			case R.id.subnetmask_rl: // 子网掩码
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(1);
				break;
			case R.id.ip_rl: // IP
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(0);
				break;
			case R.id.auto_get_net_iv:// 自动获取网络
				if (!super.checkPermission(deviceInfo))
					return;

				applyNetworkFlag();

				break;
			case R.id.push_management_rl: // 推送管理
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(
						com.sylato.DeviceIpcSettingActivity.this, PushManagementInIpcActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;

			case R.id.login_management_rl:// 登录管理
				// 如果设备未绑定则直接返回
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(this, LoginLogManagementInIpcActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.home_user_management_rl: // 用户管理
				if (!super.checkPermission(deviceInfo))
					return;
				if (deviceInfo != null && !deviceInfo.isUnauthorized) {
					Intent userManageIntent = new Intent(this, UserManagementActivity.class);
					// 设置跳转界面的标识
					if (DeviceFeatureFlags.isDoorBellVariant()) {
						userManageIntent.putExtra("isFromDoorBell", true);
					}
					userManageIntent.putExtra("uid", deviceUid);
					startActivity(userManageIntent);
				} else {
					ToastDialogUtil.showToast(this, R.string.LiXian);
					return;
				}
				break;
			case R.id.camera_wx_rl: // 微信二维码
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(this, WxQrcodeActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.syn_device_time_rel:// 手动校时
				if (!checkDeviceReady())
					return;
				showSyncTimeDialog();
				break;
			case R.id.irled_change_timedelay_ll:// 照明灯打开时长
				showWhiteLightDurationDialog();
				break;
			case R.id.night_pir_white_light_rel:// 报警白光
				if (!checkDeviceReady())
					return;
				// When the white light is on, 0 is sent, otherwise 1.
				if (nightWhiteLightOn) {
					CPPPPIPCChannelManagement.getInstance().nightWhiteLight(deviceInfo.deviceUid, 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().nightWhiteLight(deviceInfo.deviceUid, 1);
				}

				break;
			case R.id.clock_watermark_change_rl: // OSD开关
				if (!checkDeviceReady())
					return;
				toggleOsd();
				break;
			case R.id.alarmarea_setting_rl://事件区域
				if (!checkDeviceReady()) {
					return;
				}
				bundle = new Bundle();
				intent = new Intent();
				// The row's new-event count is cleared before the alarm list opens. The preset row
				// below does the same.
				deviceInfo.newEventCount = 0;
				bundle.putLong("db_id", deviceInfo.createTime);
				bundle.putString("dev_uuid", deviceInfo.user);
				bundle.putString("dev_uid", deviceInfo.deviceUid);
				bundle.putString("dev_nickName", deviceInfo.nickName);
				bundle.putString("view_acc", deviceInfo.username);
				bundle.putString("view_pwd", deviceInfo.password);
				bundle.putInt("camera_channel", deviceInfo.getChannel());
				intent.putExtras(bundle);
				intent.setClass(DeviceIpcSettingActivity.this,
						AlarmListInIpcActivity.class);
				startActivity(intent);
				break;
			case R.id.sensor_setting_rl://传感器绑定
				if (!checkDeviceReady())
					return;
				bundle = new Bundle();
				intent = new Intent();
				bundle.putString("Activity", "SmartHomeListActivity");
				bundle.putLong("db_id", deviceInfo.createTime);
				bundle.putString("dev_uuid", deviceInfo.user);
				bundle.putString("dev_uid", deviceInfo.deviceUid);
				bundle.putString("view_acc", deviceInfo.username);
				bundle.putString("view_pwd", deviceInfo.password);
				bundle.putString("dev_nickName", deviceInfo.nickName);
				bundle.putInt("camera_channel", deviceInfo.getChannel());
				bundle.putInt("camera_public", deviceInfo.isBleConnected ? 1 : 0);
				intent.putExtras(bundle);
				intent.setClass(DeviceIpcSettingActivity.this,
						SmartHomeListInIpcActivity.class);
				startActivity(intent);

				break;
			case R.id.notification_switch_rl:
				// In no-disturb mode, only local state changes. The flag is flipped, and the
				// full-day window 00:00–23:59 and the flag are stored per uid. Nothing is sent to
				// the device.
				if (deviceInfo.noDisturbMode) {
					noDisturbChecked = !noDisturbChecked;
					// The icon is the inverse of the flag: checked shows the off image.
					if (noDisturbChecked) {
						notificationSwitchIcon.setImageResource(R.drawable.setting_switch_off);
					} else {
						notificationSwitchIcon.setImageResource(R.drawable.setting_switch_on);
					}
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + deviceInfo.deviceUid, "23:59");
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + deviceInfo.deviceUid, "00:00");

					ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + deviceInfo.deviceUid, noDisturbChecked);

				} else {
					DeviceDb deviceDb = DeviceDb.getInstance();
					// Outside no-disturb mode, isBleSynced acts as the on/off state. Turning on
					// sets the database flag to 1, registers the push tag and sends 1. Turning off
					// does the reverse with 0.
					if (!deviceInfo.pushEnabled) {
						deviceInfo.pushEnabled = true;
						deviceDb.updateHarassment(deviceInfo.deviceUid, 1);
						PushTagManager.getInstance().registerTag(deviceInfo.deviceUid);
						notificationSwitchIcon.setBackgroundResource(R.drawable.setting_switch_on);
						CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceInfo.deviceUid, (byte) 253, 1);// 方法第三个参数：是否开启 0 关闭 1开启
					} else {
						deviceInfo.pushEnabled = false;
						deviceDb.updateHarassment(deviceInfo.deviceUid, 0);

						// noDisturbMode is false in this branch, so the tag is always unregistered
						// when this line is reached.
						if (null != deviceInfo && !deviceInfo.noDisturbMode)
							PushTagManager.getInstance().unregisterTag(deviceInfo.deviceUid);
						notificationSwitchIcon.setBackgroundResource(R.drawable.setting_switch_off);
						CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceInfo.deviceUid, (byte) 253, 0);// 方法第三个参数：是否开启 0 关闭 1开启
					}

				}
				break;
			case R.id.motiondetect_enable_change_rl:// 动体检测开关
				if (!super.checkPermission(deviceInfo))
					return;
				if (!deviceInfo.isAuthorized) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				toggleMotionDetect();
				break;
			case R.id.motion_enable_iv:// 事件开关状态
				if (!super.checkPermission(deviceInfo))
					return;
				if (!deviceInfo.isAuthorized) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				toggleMotionDetect();
				break;
			case R.id.humandetection_rl: // 人体追踪
			case R.id.humandetection_iv:
				if (!checkDeviceReady())
					return;
				sendHumanDetectionParam();
				break;
			case R.id.humandetection_timedelay_rl: // 人体侦测
				if (!super.checkPermission(deviceInfo))
					return;
				showHumanDelayDialog();
				break;

			case R.id.motion_detection_change_rl: // 移动侦测
				if (!checkDeviceReady())
					return;
				showSensitivityDialog();
				break;
			case R.id.event_notification_change_rl: // 事件通知
				if (!checkDeviceReady())
					return;
				showPushModeDialog();
				break;
			case R.id.pir_sensitivity_rel:// pir灵敏度
				DialogManager.getInstance().showPirSensitivityLevelDialog(this,
						deviceInfo, new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			case R.id.pir_change_timedelay_ll:// pir报警时延
				if (!super.checkPermission(deviceInfo))
					return;
				if (DeviceFeatureFlags.usePirDelayPicker()) {
					DialogManager
							.getInstance()
							.showIntervalPickerDialog(
									DeviceIpcSettingActivity.this,
									""
											+ getString(R.string.HongWaiBaoJingShiYan),
									new DialogManager.TimePickListener() {
										@Override
										public void onTimeSelected(int minute) {
											// The delay is clamped to at least 5, e.g. 2 becomes
											// 5. It is cached in pirMirror, then sent with the
											// current pirSensitivity and cast to short.
											if (minute < 5) {
												minute = 5;
											}
											deviceInfo.pirMirror = minute;
											CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid, deviceInfo.pirSensitivity, 0, (short) minute);
											CPPPPIPCChannelManagement.getInstance()
													.getSettingInfomation(deviceInfo.deviceUid);
										}
									});
				} else {
					showPirDelayDialog();
				}

				break;
			case R.id.irled_change_rl:// 红外灯开关
				if (!checkDeviceReady())
					return;
				showInfraredLightDialog();
				break;
			case R.id.ir_change_rl: // 红外模式
				if (!checkDeviceReady())
					return;
				showSceneModeDialog();
				break;

			case R.id.pir_change_ll://pir开关
				if (!checkDeviceReady())
					return;
				togglePir();
				break;

			case R.id.pir_eyedot_change_level_ll:// 人体感应的灵敏度设置
				if (!super.checkPermission(deviceInfo))
					return;
				if (DeviceFeatureFlags.useSensitivityDialog()) {
					showSensitivityDialog2();
				} else {
					showPirSensitiveDialog();
				}
				break;
			case R.id.night_pir_sensitivity_rel: // pir灵敏度度（新）
				if (!checkDeviceReady())
					return;
				showPirDistanceDialog();
				break;
			case R.id.bitAlarmSoundSwitch_change_rl: // 报警音开关
				if (!checkDeviceReady())
					return;
				toggleAlarmSound();

				break;
			case R.id.record_model_change_rl: // 录像模式
				if (!checkDeviceReady())
					return;
				showRecordModeDialog();
				break;
			case R.id.filp_change_rl: // 镜像翻转
				if (!checkDeviceReady())
					return;
				showFlipDialog();
				break;

			case R.id.pir_change_mode_rl:// PIR检测模式修改
				if (!checkDeviceReady())
					return;
				DialogManager.getInstance().showPirModeDialog(this,
						deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								// This row refreshes the advanced info, not the general settings,
								// after the PIR mode changes.
								CPPPPIPCChannelManagement.getInstance()
										.PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onDismiss() {

							}
						});
				break;
			case R.id.environment_change_rl:// 环境模式设置
				if (!checkDeviceReady())
					return;
				showEnvironmentModeDialog();
				break;
			case R.id.privacy_mode_rl: // 隐私模式开关
				if (!checkDeviceReady())
					return;
				// Either forceRecordEnabled or a non-empty stored security password leads to the
				// password popup.
				if (forceRecordEnabled) {
					// 打开密码输入矿，以进入或退出隐私模式
					showPrivacyPwdPopup();
				} else {
					if (DeviceFeatureFlags.isNotEmpty(deviceInfo.getSecurityPassword())) {
						showPrivacyPwdPopup();
					} else {
						// With no force-record flag and no stored security password, the fixed
						// default security password is sent first. Private mode 2 is requested
						// only after that, in this order, instead of showing the password popup.
						loadingDialog.show();
						securityPasswordSet = true;
						CPPPPIPCChannelManagement.getInstance().setNewSecurityPasswordParam(deviceInfo.deviceUid, "admin", "1234");
						CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceInfo.deviceUid, 2);
					}
				}
				break;
			case R.id.ptz_change_rel:// 巡航/转向开关
				// The flag is flipped before sending. The value sent is 0 when the flag is now
				// true and 1 when it is now false.
				pendingFlag = !pendingFlag;

				CPPPPIPCChannelManagement.getInstance().setPTZargs(deviceInfo.deviceUid,
						pendingFlag ? 0 : 1);

				break;
			case R.id.ptz_track_rel: // 云台跟踪开关
				if (checkDeviceReady()) {
					// The request is sent only when the device is ready. When cloudEnabled is set,
					// 0 is sent, otherwise 1.
					if (cloudEnabled)
						CPPPPIPCChannelManagement.getInstance().setPtzTrack(deviceInfo.deviceUid, 0);
					else
						CPPPPIPCChannelManagement.getInstance().setPtzTrack(deviceInfo.deviceUid, 1);
				}

				break;
			case R.id.preset_change_ll: // 巡航设置
				if (!super.checkPermission(deviceInfo))
					return;
				if (deviceInfo.isAuthorized) {
					bundle = new Bundle();
					intent = new Intent();
					deviceInfo.newEventCount = 0;
					bundle.putLong("db_id", deviceInfo.createTime);
					bundle.putString("dev_uuid", deviceInfo.user);
					bundle.putString("dev_uid", deviceInfo.deviceUid);
					bundle.putString("dev_nickName", deviceInfo.nickName);
					bundle.putString("view_acc", deviceInfo.username);
					bundle.putString("view_pwd", deviceInfo.password);
					bundle.putInt("camera_channel", deviceInfo.getChannel());
					intent.putExtras(bundle);
					intent.setClass(DeviceIpcSettingActivity.this,
							PresetListInIpcActivity.class);
					startActivity(intent);
				} else {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
				}

				break;
			case R.id.wifi_change_rl:
				if (!checkDeviceReady())
					return;
				// The dialog opens only when an access-point list is already cached. Otherwise the
				// list is requested from the device, the loading overlay is shown, and the dialog
				// is not opened from this path.
				if (wifiApList != null && wifiApList.size() != 0){
                     showWifiConfigDialog();
				}else{
					showShortToast(R.string.SheBeiXinXiHuoQuZ);
					CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					return;
				}
				break;
			case R.id.cameraresolution_rl: // 动体分辨率
				// This row does nothing on click.
				return;
			case R.id.info_check_rl: // 设备信息
			case R.id.camera_details_rl:
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("dev_uuid", deviceInfo.user);
				bundle.putString("dev_uid", deviceInfo.deviceUid);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this,
						DeviceInfoIpcSettingActivity.class);
				// Opened with request code 0, so its result returns to this activity.
				startActivityForResult(intent, 0);
				break;

			case R.id.finger_lock_log_rl: // 锁日志
				if (DeviceFeatureFlags.isOssLogEnabled()) {
					// Opening the lock log needs a per-uid login flag from ProfileStore. Without
					// it, a toast is shown and nothing opens.
					boolean isLoginOK = Boolean.valueOf(ProfileStore.getInstance()
							.getBoolean("IS_LOGIN_SUCCESS" + deviceInfo.deviceUid));
					if (!isLoginOK) {
						ToastDialogUtil
								.showToast(
										com.sylato.DeviceIpcSettingActivity.this,
										com.sylato.DeviceIpcSettingActivity.this
												.getString(R.string.DengLuWeiShouQuan));
						return;
					}
					Bundle losBundle = new Bundle();
					if (deviceInfo != null) {
						losBundle.putString("dev_uid", deviceInfo.deviceUid);
						losBundle.putString("dev_uuid", deviceInfo.user);
						Intent doorIntent = new Intent();
						doorIntent.putExtras(losBundle);
						doorIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						doorIntent.setClass(com.sylato.DeviceIpcSettingActivity.this,
								VelbevoDoorBellOSSInfoActivity.class);
						startActivity(doorIntent);
					}
				} else {
					Intent doorIntent = new Intent(com.sylato.DeviceIpcSettingActivity.this,
							VelbevoDoorBellLogInfoActivity.class);
					Bundle logBundle = new Bundle();
					logBundle.putBoolean("SendGetLogCmd", true);
					// DeviceInfo travels as a Serializable extra here. The other branch passes
					// only uid and uuid.
					logBundle.putSerializable("deviceInfo", deviceInfo);
					doorIntent.putExtras(logBundle);
					startActivity(doorIntent);
				}

				break;
			case R.id.camera_voice_change_rl:// 拾音开关
				if (!checkDeviceReady())
					return;
				showSpeakMicDialog();
				break;
			case R.id.del_camera_tv:


				confirmCameraReset();
				break;
			case R.id.camera_pwd_change_rl:
				if (!super.checkPermission(deviceInfo))
					return;
				if (!deviceInfo.isAuthorized) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				showChangePasswordDialog();

				break;
			case R.id.nike_name_change_rl:// 摄像头名称修改
				showRenameDialog();

				break;
			case R.id.global_protection_ll: // 全局防护
				if (!checkDeviceReady())
					return;
				// When protection is off, zone command 3 is sent, otherwise 4.
				if (!globalProtectionOn) {// 开启所有防护
					sendAlarmZone(3);
				} else {// 关闭所有防护
					sendAlarmZone(4);
				}
				break;
			case R.id.left_ll:
				// Saving without a result runs before finish(). The return skips everything after
				// the switch.
				finishWithSave(false);
				finish();
				return;
			case R.id.uidupdate_tv:
			case R.id.uid_tv:
			case R.id.camera_uid_tv:
				// For uids that match the filter, a confirmation is shown. Every other uid is
				// copied to the clipboard as plain text.
				if (DeviceListFragment.matchesFilter(deviceInfo.deviceUid)) {
					DialogManager.getInstance().showDeviceDeleteDialog(this,
							getString(R.string.TiShi), getString(R.string.updateuid),
							new DialogManager.DialogActionListener() {
								@Override
								public void onConfirm() {
									WifiConnector wifiConnector = new WifiConnector(DeviceIpcSettingActivity.this);
									// A name that starts with "IPC_" also contains it, so this
									// passes only when the current SSID does not contain "IPC_" at
									// all.
									if (!wifiConnector.getCurrentSsid().startsWith("IPC_") && !wifiConnector.getCurrentSsid().contains("IPC_")) {
										// The LAN search opens only when wifiMode and bindMode are
										// both 2. Its result comes back with request code
										// 123456789.
										if (deviceInfo.wifiMode == 2 && deviceInfo.bindMode == 2) {
											Intent searchLanDeviceIntent = new Intent(com.sylato.DeviceIpcSettingActivity.this, UIDDeivceLanSearchActivity.class);
											searchLanDeviceIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
											searchLanDeviceIntent.putExtra("UID", deviceInfo.deviceUid);
											startActivityForResult(searchLanDeviceIntent, 123456789);

										}
									}

								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onDismiss() {
								}
							});

				} else {
					ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text", deviceInfo.deviceUid);

					myClipboard.setPrimaryClip(myClip);
					Toast.makeText(getApplicationContext(), getString(R.string.UIDYiFuZhi), Toast.LENGTH_SHORT)
							.show();

				}

				break;
			case R.id.wechat_push_iv:
				if (DeviceListFragment.active) {
					// The state is flipped and the icon is updated right away, without waiting for
					// the cloud call. The value is sent as the string "1" or "0".
					switchOn = !switchOn;
					CloudApi.getInstance().updateDeviceData(deviceInfo.deviceUid, "push", switchOn ? "1" : "0");
					if (switchOn) {
						switchIv.setImageResource(R.drawable.setting_switch_on);
					} else {
						switchIv.setImageResource(R.drawable.setting_switch_off);
					}
				} else {
					// When DeviceListFragment.active is false, nothing is sent. The toast text
					// depends on the variant flag.
					if (DeviceFeatureFlags.isWechatAccountVariant()) {
						ToastDialogUtil.showToastWithDuration(com.sylato.DeviceIpcSettingActivity.this, getString(R.string.QingXianGuanZhuDeDianGZH), 0);
					} else {
						ToastDialogUtil.showToastWithDuration(com.sylato.DeviceIpcSettingActivity.this, getString(R.string.QingXianGuanZhuSmartLock), 0);
					}
				}

				break;
			case R.id.reset_camera_tv: // 重置
				if (!checkDeviceReady()) {
					return;
				}
				DialogManager.getInstance().showDeviceDeleteDialog(
						this,
						getString(R.string.JingGao),
						getString(R.string.HuiFuChuChangSheZhi)
								+ ","
								+ getString(R.string.ZhuYiXuanZeCiCaoZXTJHFMRSZ)
								+ "?",
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								// The reset is sent once on confirm. The onDismiss called
								// afterwards is empty here.
								CPPPPIPCChannelManagement.getInstance().deviceReset(deviceInfo.deviceUid);
								onDismiss();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			default:
				break;
		}
	}
	private ImageView filpIcon;
	private RelativeLayout sectionLayout;
	public int secondaryState = 0;
	private boolean pirEnabled = false;
	MediaPlayer player;

	// 标志设备信息是否有新的改变
	private boolean dirty = false;
	// 当前连接的 WiFi SSID
	private String wifiSsid;
	private boolean online;

	private void togglePir() {
		// setForceRecord dismisses this overlay.
		loadingDialog.show();
		// pirEnabled is left unchanged here; the request sends the opposite of its current value.
		if (pirEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceUid, 0);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceUid, 1);
		}
	}

	private void toggleMotionDetect() {
		loadingDialog.show();
		// modeValue flips as soon as the request is sent, without waiting for a reply. lightMode
		// is passed as is and is -1 until set.
		if (modeValue == 0) {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceUid, lightMode, 1);
			modeValue = 1;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceUid, lightMode, 0);
			modeValue = 0;
		}
	}

	private void toggleOsd() {
		loadingDialog.show();
		// dialogShowing holds the OSD state last requested and flips right after the send.
		if (dialogShowing) {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
			dialogShowing = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
			dialogShowing = true;
		}

	}

	private void setDstSwitch(boolean on) {
		if (on) {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_on);
		} else {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_off);
		}
		dstEnabled = on;
	}

	private void setForceRecordSwitch(boolean on) {
		ImageView iv = (ImageView) findViewById(R.id.forcerecord_enable_iv);
		if (iv != null) {
			if (on) {
				iv.setImageResource(R.drawable.setting_switch_on);
			} else {
				iv.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private void toggleDst() {
		loadingDialog.show();
		// dstEnabled is not flipped here; only setDstSwitch changes it.
		if (dstEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
		}
	}

	/**
	 * Returns null when isEnabled() is false, the file is absent, or decoding fails. For uid "ABC"
	 * the path is lastSnapshotPath + "ABC/ABC.jpg".
	 */
	public Bitmap loadDeviceThumbnail(DeviceInfo dataSource) {
		if (isEnabled()) {
			File file = new File(UbiaApplication.lastSnapshotPath + dataSource.deviceUid + "/" + dataSource.deviceUid + ".jpg");
			if (file.exists()) {
				return decodeBitmapFile("" + file.getAbsoluteFile());
			}
		}
		return null;
	}

	/**
	 * Returns null when the file is missing; the exception is only printed.
	 */
	public static Bitmap decodeBitmapFile(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Handles three of the four flag combinations. With needSave false and dirty true, nothing
	 * happens and the activity stays open.
	 */
	private void finishWithSave(boolean needSave) {

		if (!needSave && !dirty) {// 未做保存,且该设备信息未做修改，直接退出
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (needSave && dirty) {// 做了保存,且该设备信息被修改过

			String name = autoWifiOffDelayView.getText().toString();// 请求更改的名称
			// This local shadows the deviceUid field for the rest of this branch.
			String deviceUid = calibrateView.getText().toString();// 请求更改的设备号
			String oldUsername = deviceInfo.username;
			String username = oldUsername;// 用户名保持不变
			if (name.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuMingCheng);
			} else if (deviceUid.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuBianHao);
			} else if (deviceUid.length() != 20) {
				getHelper().showMessage(R.string.BianHaoBiXuShuRu20GZF);
			} else if (password == null || password.length() <= 0) {
				getHelper().showMessage(R.string.QingShuRuMiMa);
			}  else {
				// 重新更新设备信息
				if (!name.equalsIgnoreCase(deviceInfo.uid) || !deviceUid.equalsIgnoreCase(deviceInfo.deviceUid) || !username.equalsIgnoreCase(deviceInfo.username)
						|| !password.equals(deviceInfo.password)) {

					// Reached only when the password or another field ignoring case differs, so an edit that only
					// changes letter case of another field is not stored. The name text goes into deviceInfo.uid,
					// and the username is never changed.
					deviceInfo.uid = name;
					deviceInfo.deviceUid = deviceUid;
					deviceInfo.username = username;
					deviceInfo.password = password;
					DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, name, "", "", deviceInfo.username, deviceInfo.password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
				}
				// Only this path shows the success toast; the needSave && !dirty path finishes
				// without one.
				Toast.makeText(this, getText(R.string.ChengGongXiuGaiSheXiangJ).toString(), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			}

		} else if (needSave && !dirty) {// 做了保存，但是设备信息未做修改
			String name = autoWifiOffDelayView.getText().toString();// 请求更改的名称
			String deviceId = calibrateView.getText().toString();// 请求更改的设备号
			String oldUsername = deviceInfo.username;
			String username = oldUsername;// 用户名保持不变
			// 非空判断
			if (name.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuMingCheng);
			} else if (deviceId.length() == 0) {
				getHelper().showMessage(R.string.QingShuRuBianHao);
			} else if (deviceId.length() != 20) {
				getHelper().showMessage(R.string.BianHaoBiXuShuRu20GZF);
			} else if (password == null || password.length() <= 0) {
				getHelper().showMessage(R.string.QingShuRuMiMa);
               }  else {
				// 重新更新设备信息
				if (!name.equalsIgnoreCase(deviceInfo.uid) || !deviceId.equalsIgnoreCase(deviceInfo.deviceUid) || !username.equalsIgnoreCase(deviceInfo.username)
						|| !password.equals(deviceInfo.password)) {
					// A changed password also sets fixedMode; the dirty branch above never sets
					// it.
					if (!password.equals(deviceInfo.password)) {
						deviceInfo.fixedMode = true;
					}
					deviceInfo.uid = name;
					deviceInfo.deviceUid = deviceId;
					deviceInfo.username = username;
					deviceInfo.password = password;
					DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, name, "", "", deviceInfo.username, deviceInfo.password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
				}
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	}

	/**
	 * Looks up the current SSID in the scanned list. enctype 2 to 10 counts as encrypted and shows
	 * nameSwitchIcon; 0, 1 or any other value hides it. With no match, captureDialogShown keeps
	 * its earlier value; with several matches, the last one wins.
	 */
	private void updateWifiEncryption() {
		for (int i = 0; i < wifiApList.size(); i++) {
			AVIOCTRLDEFs.SWifiAp w = wifiApList.get(i);
			if (wifiSsid != null && wifiSsid.equals(decodeSsid(w.ssid))) {
				String cipherAlgorithm;
				if (w.enctype >= 2 && w.enctype <= 10) {
					captureDialogShown = true;
				} else {
					captureDialogShown = false;
				}

				// The cipher name is only logged; it does not feed the UI.
				if (w.enctype == 0)
					cipherAlgorithm = "Open";
				else if (w.enctype == 1)
					cipherAlgorithm = "None";
				else if (w.enctype == 2)
					cipherAlgorithm = "WEP";
				else if (w.enctype == 6)
					cipherAlgorithm = "WPA2 AES";
				else if (w.enctype == 5)
					cipherAlgorithm = "WPA2 TKIP";
				else if (w.enctype == 4)
					cipherAlgorithm = "WPA AES";
				else if (w.enctype == 3)
					cipherAlgorithm = "WPA TKIP";
				else if (w.enctype == 7)
					cipherAlgorithm = "WPA PSK TKIP";
				else if (w.enctype == 8)
					cipherAlgorithm = "WPA PSK AES";
				else if (w.enctype == 9)
					cipherAlgorithm = "WPA2 PSK TKIP";
				else if (w.enctype == 10)
					cipherAlgorithm = "WPA2 PSK AES";
				else
					cipherAlgorithm = "Unknown";

				System.out.println("wifi加密方式: " + cipherAlgorithm);
				hintSoundIcon.setBackgroundResource(WifiUtils.getWifiIconFromRssi(w.signal));
			}
		}

		if (captureDialogShown) {
			nameSwitchIcon.setVisibility(View.VISIBLE);
		} else {
			nameSwitchIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Ends the overlay shown before a request, then mirrors the new state in both the icon and
	 * forceRecordEnabled.
	 */
	private void setForceRecord(boolean isEnable) {

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (isEnable) {
			forceRecordIcon.setImageResource(R.drawable.setting_switch_on);
			forceRecordEnabled = true;
		} else {
			forceRecordIcon.setImageResource(R.drawable.setting_switch_off);
			forceRecordEnabled = false;
		}
	}

	public void registerDeviceStateListener() {
		// Results are forwarded as handler messages; no view is touched inside these callbacks.
		DeviceEventHub.getInstance().setListener(new NamedFlagCallback() {
			@Override
			public void onNamedFlag(String deviceUid, boolean isOnline) {
				if (isOnline) {
					online = true;
					handler.sendEmptyMessage(990);
				} else {
					online = false;
					handler.sendEmptyMessage(1119);
				}
			}

			@Override
			public void onNamedFlag(String deviceUid, int mode, boolean success) {
				lastError = "";
				// Only mode 0 or 2 with success counts as online. 0 posts 990 and 2 posts 991,
				// each followed by 1115 carrying the value. Any other value, or a failure, marks
				// the device offline and posts 1111.
				if (mode == 0 && success) {
					online = true;
					forceRecordEnabled = false;
					handler.sendEmptyMessage(990);
					Message msget = handler.obtainMessage(1115);
					msget.obj = mode;
					irModeValue = mode;
					handler.sendMessage(msget);
				} else if (mode == 2 && success) {
					online = true;
					forceRecordEnabled = true;
					handler.sendEmptyMessage(991);
					Message msget = handler.obtainMessage(1115);
					msget.obj = mode;
					irModeValue = mode;
					handler.sendMessage(msget);
				} else {

					online = false;
					handler.sendEmptyMessage(1111);

				}
			}

			@Override
			public void onNamedFlagOff(String deviceUid, boolean success) {
				// onResultChanged and onSettingChanged share messages: 998 on success, 997 on
				// failure.
				if (success == true) {
					handler.sendEmptyMessage(998);
				} else {
					handler.sendEmptyMessage(997);
				}
			}

			@Override
			public void onNamedFlagChanged(String deviceUid, boolean success) {
				if (success == true) {
					handler.sendEmptyMessage(998);
				} else {
					handler.sendEmptyMessage(997);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void setStatusText(String status) {
		statusText.setText(status);
		statusText.setTypeface(null, Typeface.BOLD);
	}

	@SuppressWarnings("deprecation")
	private void setIrMode(int mode) {
		if (mode == 2) {
			irModeText.setText(getString(R.string.BaiTianMoShi));
		} else if (mode == 1) {
			irModeText.setText(getString(R.string.YeJianMoShi));
		} else if (mode == 0) {
			irModeText.setText(getString(R.string.ZiDong));
		}
		// The labels depend on the video mode. Only for video mode 1 is the ir_change_rl row gated
		// on isModel40(); otherwise the row is always shown. Values outside 0 to 2 leave the text
		// unchanged.
		if (deviceInfo.getVideoMode() == 1) {


			if (DeviceFeatureFlags.isModel40()) {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ir_change_rl);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
			}

			if (mode == 2) {
				irModeText.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (mode == 1) {
				irModeText.setText(getString(R.string.HongWaiYeShi));
			} else if (mode == 0) {
				irModeText.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.ir_change_rl);
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
			}

			if (mode == 2) {
				irModeText.setText(getString(R.string.BaiTianMoShi));
			} else if (mode == 1) {
				irModeText.setText(getString(R.string.YeJianMoShi));

			} else if (mode == 0) {
				irModeText.setText(getString(R.string.ZiDong));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setExposureMode(int mode) {

		// Modes 0 to 3 each set a label; any other value leaves the text as it was.
		if (mode == 0) {
			exposureText.setText(getString(R.string.ZiDong));
		} else if (mode == 1) {
			exposureText.setText(getString(R.string.QiangKai));
		} else if (mode == 2) {
			exposureText.setText(getString(R.string.QiangGuan));
		}
		if (mode == 3) {
			exposureText.setText(getString(R.string.Max));
		}

	}



	private void setOsdSwitch(boolean enabled) {
		osdSwitchIcon.setImageResource(enabled ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}



	private void setPirSwitch(boolean enabled) {
		alarmIconView.setImageResource(enabled ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}

	private void setMotionSwitch(boolean enabled) {
		// When cfgFlagN is set or cfgFlagW is 1, neither the icon nor the row changes.
		if (deviceInfo.cfgFlagN != 0 || deviceInfo.cfgFlagW == 1) {

		} else if (enabled) {
			arrowIcon.setImageResource(R.drawable.setting_switch_on);
			// The motion_detection_change_rl row is shown only while detection is on.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
			layout.setVisibility(View.VISIBLE);
		} else {
			arrowIcon.setImageResource(R.drawable.setting_switch_off);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
			layout.setVisibility(View.GONE);
		}
	}

	private void setFlipSwitch(boolean enabled) {
		clockWatermarkImage.setImageResource(enabled ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
	}

	private static String decodeSsid(byte[] ssid) {
		return StringUtil.bytesToString(ssid);
	}

	@SuppressWarnings("deprecation")
	private void showAcquiringStatus() {
		statusText.setText(getText(R.string.HuoQuZhong));
		// Bold italic sets the pending text apart from the bold used by setStatusText.
		statusText.setTypeface(null, Typeface.BOLD_ITALIC);
	}

	private void applySoundSwitch(int value, boolean playSound) {
		// Here 0 means on: globalProtectionOn is true, the switch-on icon shows and the arming
		// sound plays. 1 means off. Any other value clears globalProtectionOn without touching the
		// icon.
		globalProtectionOn = (value == 0);
		if (value == 1) {
			filpIcon.setImageResource(R.drawable.wise_home_switch_off);
			// Sound plays only when the caller asks for it, playSoundOnChange is set and
			// isNotPlatformSpecial() is true. Each play creates a new MediaPlayer in player.
			if (playSound && playSoundOnChange && DeviceFeatureFlags.isNotPlatformSpecial()) {
				player = MediaPlayer.create(this, UbiaApplication.getDisarmingSoundRes());
				player.setLooping(false);
				player.start();
			}
		} else if (value == 0) {
			filpIcon.setImageResource(R.drawable.wise_home_switch_on);
			if (playSound && playSoundOnChange && DeviceFeatureFlags.isNotPlatformSpecial()) {
				player = MediaPlayer.create(this, UbiaApplication.getArmingSoundRes());
				player.setLooping(false);
				player.start();
			}
		}
	}

	private void sendAlarmZone(int zone) {
		AppLog.logVerboseAt("main", "设置 防区 = "+zone);
		if (loadingDialog != null&& loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(zone, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
	}

	private void setFlipModeText(int mode) {
		// Mode 2 is horizontal and 1 is vertical, so the values do not follow list order.
		if (mode == 0) {
			flipModeText.setText(getString(R.string.ZhengChang));
		} else if (mode == 2) {
			flipModeText.setText(getString(R.string.ShuiPingFanZhuan));
		} else if (mode == 1) {
			flipModeText.setText(getString(R.string.ChuiZhiFanZhuan));
		} else if (mode == 3) {
			flipModeText.setText(getString(R.string.TongShiFanZhuan));
		}
	}

	private void showFlipDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View content = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		alertDialog.setView(content);
		TextView tv0 = (TextView) content.findViewById(R.id.setting_title_tv);
		TextView tv1 = (TextView) content.findViewById(R.id.options01_tv);
		TextView tv2 = (TextView) content.findViewById(R.id.options02_tv);
		TextView tv3 = (TextView) content.findViewById(R.id.options03_tv);
		TextView tv4 = (TextView) content.findViewById(R.id.options04_tv);
		tv0.setText(getString(R.string.YingXiangFanZhuan));
		tv1.setText(getString(R.string.ZhengChang));
		tv1.setVisibility(View.VISIBLE);
		tv2.setText(getString(R.string.ShuiPingFanZhuan));
		tv2.setVisibility(View.VISIBLE);
		tv3.setText(getString(R.string.ChuiZhiFanZhuan));
		tv3.setVisibility(View.VISIBLE);
		tv4.setText(getString(R.string.TongShiFanZhuan));
		tv4.setVisibility(View.VISIBLE);
		// alarmState2 picks the highlighted option; the initial -1 highlights none.
		if (alarmState2 == 0) {
			tv1.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmState2 == 2) {
			tv2.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmState2 == 1) {
			tv3.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmState2 == 3) {
			tv4.setTextColor(getResources().getColor(R.color.blue_light));
		}
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoMode(0);
				alertDialog.dismiss();
			}
		});

		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rows are ordered normal, horizontal, vertical, both, which send 0, 2, 1 and
				// 3.
				setVideoMode(2);
				alertDialog.dismiss();

			}
		});

		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoMode(1);
				alertDialog.dismiss();

			}
		});

		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoMode(3);
				alertDialog.dismiss();

			}
		});
		alertDialog.show();
	}
    private RelativeLayout rowLayout;
    /**
     * Record-time payload, reused and mutated in place across sends. The first 4 bytes hold the
     * record code as a little-endian int. On model 40, bytes 4–51 are filled as well, so the array
     * needs at least 52 bytes. 64 is passed as its length to SetRecordTimeParam.
     */
    private byte[] deviceIdBytes;

    /**
     * Sends only a real change. When the current mode is unknown (-1) or equal to mode, nothing is
     * sent and no overlay is shown. The overlay appears only when canShow allows it.
     */
    private void setVideoMode(int mode) {

        if (alarmState2 != -1 && alarmState2 != mode) {
            if (loadingDialog != null && loadingDialog.canShow()) {
                loadingDialog.show();
            }
            CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo.deviceUid, mode);
        }
    }

    /**
     * Maps 0–3 to the four environment labels, in the same order as the dialog rows. Any other
     * value leaves the text as it was.
     */
    private void updateLightFrequencyText(int LightRate) {
        if(0 == LightRate) {
            environmentText.setText(getString(R.string.ShiNei50hz));
        } else if (1 == LightRate) {
            environmentText.setText(getString(R.string.ShiNei60hz));
        } else if (2 == LightRate) {
            environmentText.setText(getString(R.string.ShiWaiMoShi));
        } else if (3 == LightRate){
            environmentText.setText(getString(R.string.YeJianMoShi));
        }
    }

    /**
     * Rows 1–4 select modes 0–3, and the current mode is shown in blue. Tapping a row always
     * closes the dialog. Whether anything is sent is left to setEnvironmentMode, which ignores an
     * unknown or unchanged mode.
     */
    private void showEnvironmentModeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,
                (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);
        TextView options04Text = (TextView) view.findViewById(R.id.options04_tv);
        title.setText(getString(R.string.HuanJingMoShi) + " " + getText(R.string.XuanZe));
        options01Text.setText(getString(R.string.ShiNei50hz));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.ShiNei60hz));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.ShiWaiMoShi));
        options03Text.setVisibility(View.VISIBLE);
        options04Text.setText(getString(R.string.YeJianMoShi));
        if (environmentMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (environmentMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (environmentMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (environmentMode == 3) {
            options04Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(0);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(2);
                dialog.dismiss();
            }
        });

        options04Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same guard as setVideoMode: no request while the mode is unknown (-1) or unchanged.
     */
    private void setEnvironmentMode(int mode) {
        if (environmentMode != -1 && environmentMode != mode) {
            if (loadingDialog != null && loadingDialog.canShow()) {
                loadingDialog.show();
            }
            CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo.deviceUid, mode);
        }
    }

    /**
     * Only all-day recording (1) shows the delay row. Values outside 0–2 change neither the label
     * nor the row.
     */
    private void updateRecordModeText(int videorecord) {
        if (videorecord == 0) {
            modeTv.setText(getString(R.string.GuanBi));
            delayLayout.setVisibility(View.GONE);
        } else if (videorecord == 1) {
            delayLayout.setVisibility(View.VISIBLE);
            modeTv.setText(getString(R.string.QuanTianHouLuXiang));
        } else if (videorecord == 2) {
            modeTv.setText(getString(R.string.BaoJingLuXiang));
            delayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The highlight follows flipMode. The rows send record codes 0, 7 and 3, not the 0/1/2 index
     * that updateRecordModeText reads. If deviceIdBytes is still null, a tap only closes the
     * dialog and nothing is sent.
     */
    private void showRecordModeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,
                (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);
        title.setText(getString(R.string.LuXiangSheZhi));
        if (DeviceFeatureFlags.isWtwPackage()) {
            options01Text.setText(getString(R.string.GuanBiLuXiang));
        } else {
            options01Text.setText(getString(R.string.GuanBi));
        }
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.QuanTianHouLuXiang));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.BaoJingLuXiang));
        options03Text.setVisibility(View.VISIBLE);

        if (flipMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (flipMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (flipMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }


        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (deviceIdBytes != null) {
                    // Closing writes only the 4-byte code. Bytes 4–51 keep whatever the previous
                    // send left there.
                    System.arraycopy(Packet.intToByteArray_Little(0), 0, deviceIdBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, deviceIdBytes, 64);
                }
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceIdBytes != null) {
                    System.arraycopy(Packet.intToByteArray_Little(7), 0, deviceIdBytes, 0, 4);
                    // On model 40, all 48 bytes after the code are set to 0xFF before sending.
                    if (DeviceFeatureFlags.isModel40()) {
                        byte[] recordResolutionData = new byte[48];
                        Arrays.fill(recordResolutionData, (byte) 0xFF);
                        System.arraycopy(recordResolutionData, 0, deviceIdBytes, 4, 48);
                    }
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, deviceIdBytes, 64);
                }
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceIdBytes != null) {
                    // Alarm recording uses code 3 in the first 4 bytes, little-endian, and follows
                    // the same model-40 fill as all-day recording.
                    System.arraycopy(Packet.intToByteArray_Little(3), 0, deviceIdBytes, 0, 4);
                    if (DeviceFeatureFlags.isModel40()) {
                        byte[] recordResolutionData = new byte[48];
                        Arrays.fill(recordResolutionData, (byte) 0xFF);
                        System.arraycopy(recordResolutionData, 0, deviceIdBytes, 4, 48);
                    }
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, deviceIdBytes, 64);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSceneModeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,
                (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);

        title.setText(getString(R.string.ChangJingMoShi));

        // Only the labels depend on the video mode. Row n sends the same scene value in both
        // cases.
        if (deviceInfo.getVideoMode() == 1) {
            options01Text.setText(getString(R.string.QiangZhiBaiGuang));
            options01Text.setVisibility(View.VISIBLE);
            options02Text.setText(getString(R.string.HongWaiYeShi));
            options02Text.setVisibility(View.VISIBLE);
            options03Text.setText(getString(R.string.ZhiNengQuanCai));
            options03Text.setVisibility(View.VISIBLE);
        } else {
            options01Text.setText(getString(R.string.BaiTianMoShi));
            options01Text.setVisibility(View.VISIBLE);
            options02Text.setText(getString(R.string.YeJianMoShi));
            options02Text.setVisibility(View.VISIBLE);
            options03Text.setText(getString(R.string.ZiDong));
            options03Text.setVisibility(View.VISIBLE);
        }


        // The mapping is reversed: value 2 is the first row and value 0 is the third.
        if (irParam == 2) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (irParam == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (irParam == 0) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrParam(2);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrParam(1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Doorbell close delay of 3, 5, 7 or 9 seconds. The chosen value is stored before it is sent,
     * and no loading overlay is shown.
     */
    public void showDoorbellCloseTimeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);
        TextView options04Text = (TextView) view.findViewById(R.id.options04_tv);

        title.setText(getString(R.string.ShangSuoShiJian));
        options01Text.setText(getString(R.string.Miao3));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.Miao5));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.Miao7));
        options03Text.setVisibility(View.VISIBLE);
        options04Text.setText(getString(R.string.Miao9));
        options04Text.setVisibility(View.VISIBLE);

        if (recordResolutionIndex == 3) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (recordResolutionIndex == 5) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (recordResolutionIndex == 7) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if(recordResolutionIndex == 9){
            options04Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the request, so the next time the dialog opens it highlights this
                // choice even if the device never confirms.
                recordResolutionIndex = 3;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 3);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordResolutionIndex = 5;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 5);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordResolutionIndex = 7;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 7);
                dialog.dismiss();
            }
        });

        options04Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordResolutionIndex = 9;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 9);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Work mode 0–2, one per row. The field is updated before the request and no overlay is shown,
     * so the highlight reflects the last tap, not a confirmed device state.
     */
    public void showDoorbellWorkModeDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);

        title.setText(getString(R.string.GongZuoMoShi));
        options01Text.setText(getString(R.string.PuTong));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.GaoHaoDianMoShi));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.ShenDianMoShi));
        options03Text.setVisibility(View.VISIBLE);

        if (doorbellWorkMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (doorbellWorkMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (doorbellWorkMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorbellWorkMode = 0;
                CPPPPIPCChannelManagement.getInstance().setDoorbellWorkMode(deviceInfo.deviceUid, 0);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorbellWorkMode = 1;
                CPPPPIPCChannelManagement.getInstance().setDoorbellWorkMode(deviceInfo.deviceUid, 1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorbellWorkMode = 2;
                CPPPPIPCChannelManagement.getInstance().setDoorbellWorkMode(deviceInfo.deviceUid, 2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The row order matches infraredLightMode: 0 auto, 1 forced on, 2 forced off. Each tap passes
     * that value to setIrLedParam and closes the dialog.
     */
    private void showInfraredLightDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);

        title.setText(getString(R.string.HongWaiDengMoShi));
        options01Text.setText(getString(R.string.ZiDong));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.QiangKai));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.QiangGuan));
        options03Text.setVisibility(View.VISIBLE);

        // At -1 (not yet known) no row is highlighted.
        if (infraredLightMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (infraredLightMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (infraredLightMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrLedParam(0);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrLedParam(1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
	private RelativeLayout settingRow;
	private EditTextDrawable wifiPasswordEdit;
	RelativeLayout rl_video_settings;
	RelativeLayout rl_video_mode;
	
	/**
	 * 夜视设置
	 * @param value
	 */
  private void setIrParam(int value) {
       // -1 means the value is not known yet, and nothing is sent until it is. A value equal to
       // the current one is not resent.
       if(irParam!=-1&&irParam!=value){
       	if(loadingDialog!=null && loadingDialog.canShow()){
       		loadingDialog.show();
       	}
            CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo.deviceUid, value);
       }
	 
}
    /**
     * 设置灯光亮度模式
     * @param value
     */
	private void setIrLedParam(int value) {
	     // Same guard as setIrParam: -1 blocks the request, and an unchanged mode is not resent.
	     if(infraredLightMode!=-1&&infraredLightMode!=value){
	     	if(loadingDialog!=null && loadingDialog.canShow()){
	     		loadingDialog.show();
	     	}
	          CPPPPIPCChannelManagement.getInstance().SetIRLedParam(deviceInfo.deviceUid, value);
	     }
		
	}
	/**
	 * 更新推送模式信息
	 */
	private void  updatePushModeLabel(int mode){
		// Modes outside 0–3 leave the label as it was.
		if(mode==0){
			eventNotificationText.setText(getString(R.string.TuiSongJingYin));
		}else if(mode==1){
			eventNotificationText.setText(getString(R.string.TuiSongLingSheng));
		}else if(mode==2){
			eventNotificationText.setText(getString(R.string.TuiSongZhenDong));
		}else if(mode==3){
			eventNotificationText.setText(getString(R.string.ZhenDongHeLingSheng));
		}
	}
	
 /**
  *推送模式设置
  */
	private void showPushModeDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		LayoutInflater inflater=dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.item_ipc_setting_choose, null);
		
		dialog.setView(view);
		
		TextView title=(TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv01=(TextView) view.findViewById(R.id.options01_tv);
		TextView tv02=(TextView) view.findViewById(R.id.options02_tv);
		TextView tv03=(TextView) view.findViewById(R.id.options03_tv);
		TextView tv04=(TextView) view.findViewById(R.id.options04_tv);
		
		title.setText(getString(R.string.ShiJianTongZhi));
		
		
		tv01.setText(getString(R.string.TuiSongJingYin));
		tv01.setVisibility(View.VISIBLE);
		tv02.setText(getString(R.string.TuiSongLingSheng));
		tv02.setVisibility(View.VISIBLE);
		tv03.setText(getString(R.string.TuiSongZhenDong));
		tv03.setVisibility(View.VISIBLE);
		tv04.setText(getString(R.string.ZhenDongHeLingSheng));
		tv04.setVisibility(View.VISIBLE);
		
		// -1 highlights no option. The option order matches updatePushModeLabel, and each option's
		// index is sent as the mode.
		if(alarmModeIndex==0){ //1
			tv01.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmModeIndex==1){ //2
			tv02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmModeIndex==2){ //3
			tv03.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmModeIndex==3){ //4
			tv04.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		tv01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(0);
				dialog.dismiss();
			}
		});
		tv02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(1);
				dialog.dismiss();
			}
		});
		tv03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(2);
				dialog.dismiss();
			}
		});
		tv04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAlarmMode(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 设置警报模式
	 * @param value
	 */
  private void setAlarmMode(final int value) {
	  // Sent even when the chosen mode equals alarmModeIndex, unlike the sensitivity and
	  // night-vision setters.
	  if(loadingDialog!=null && loadingDialog.canShow()){
  		loadingDialog.show();
  	}
     CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo.deviceUid, value);
}
	
  /**
   * 应用灵敏度
   */
  private void applySensitivity(int value){
     if(value==0){
      	infoTv.setText(getString(R.string.ZuiDi));
      	lightMode=0;
      }else if(value==1){
      	lightMode=1;
      	infoTv.setText(getString(R.string.Di));
      }else if(value==2){
      	lightMode=2;
      	infoTv.setText(getString(R.string.Zhong));
      }else if(value==3){
      	lightMode=3;
      	infoTv.setText(getString(R.string.Gao));
      }else if(value==4){
      	lightMode=4;
      	infoTv.setText(getString(R.string.ZuiGao));
      }
     // Runs for any value, including values outside 0–4, which leave lightMode and the label
     // untouched.
     if(modeValue==1){
				setMotionSwitch(true);		
			}else{
				setMotionSwitch(false);		
			}
  }
   /**
   * 移动侦测的灵敏度
   */
  private void showSensitivityDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		LayoutInflater inflater=dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.item_ipc_setting_choose, null);
		
		dialog.setView(view);
		
		TextView title=(TextView) view.findViewById(R.id.setting_title_tv);
		TextView tv01=(TextView) view.findViewById(R.id.options01_tv);
		TextView tv02=(TextView) view.findViewById(R.id.options02_tv);
		TextView tv03=(TextView) view.findViewById(R.id.options03_tv);
		TextView tv04=(TextView) view.findViewById(R.id.options04_tv);
		TextView tv05=(TextView) view.findViewById(R.id.options05_tv);
		
		title.setText(getString(R.string.YiDongZhenCe));
		
		tv01.setText(getString(R.string.ZuiDi));
		tv01.setVisibility(View.VISIBLE);
		tv02.setText(getString(R.string.Di));
		tv02.setVisibility(View.VISIBLE);
		tv03.setText(getString(R.string.Zhong));
		tv03.setVisibility(View.VISIBLE);
		tv04.setText(getString(R.string.Gao));
		tv04.setVisibility(View.VISIBLE);
		tv05.setText(getString(R.string.ZuiGao));
		tv05.setVisibility(View.VISIBLE);
	
		// A lightMode of -1 highlights nothing. Options 0–4 map to the same labels as
		// applySensitivity.
		if(lightMode==0){ //1
			tv01.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==1){ //2
			tv02.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==2){ //3
			tv03.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==3){ //4
			tv04.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(lightMode==4){ //5
			tv05.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		tv01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(0);
				dialog.dismiss();
			}
		});
		tv02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(1);
				dialog.dismiss();
			}
		});
		tv03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(2);
				dialog.dismiss();
			}
		});
		tv04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(3);
				dialog.dismiss();
			}
		});
		tv05.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMotionSensitivity(4);
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		
	}
  /**
   * 设置灵敏度
   * @param i
   */
	private void setMotionSensitivity(int i) {
		// An unchanged sensitivity is not resent. modeValue is sent along with it, and lightMode
		// itself is not updated here.
		if(lightMode!=i){
			if(loadingDialog!=null && loadingDialog.canShow()){
        		loadingDialog.show();
        	}
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid, i, modeValue);
		}
		
	}
	
	/**
	 * 选择时区
	 */
	private void openTimezoneSelector() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// deviceInfo.user goes under "dev_uuid" and the UID under "dev_uid". lastIndex is passed
		// as it is and stays -1 until set.
		bundle.putString("dev_uuid", deviceInfo.user);
		bundle.putString("dev_uid", deviceInfo.deviceUid);
		bundle.putInt("TimezoneIndex", lastIndex);
		intent.putExtras(bundle);
		intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
		startActivityForResult(intent, 0);
	}
	
	  /**
	   * 确认是否要格式化sd卡
	   */
	private void confirmFormatSd() {
		DialogManager.getInstance().showDeviceDeleteDialog(this,getString(R.string.JingGao), getString(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX), new DialogManager.DialogActionListener() {
			
			@Override
			public void onConfirm() {
				// Runs only on confirmation; the cancel and dismiss callbacks do nothing.
				CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onDismiss() {
				
			}
		});
	
	}
	
	/**
	 * 确认是否移除摄像头
	 */
	private void confirmCameraReset() {
		DialogManager.getInstance().showDeviceDeleteDialog(this,getString(R.string.JingGao), getString(R.string.ShiFouYiChuSheXiangJ), new DialogManager.DialogActionListener() {
			
			@Override
			public void onConfirm() {
				removeDevice();
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onDismiss() {
				
			}
		});
		
	
	}
	
	/**
	 * 设备自检确认
	 */
   public void confirmPtzSelfCheck() {
		DialogManager.getInstance().showDeviceDeleteDialog(this,getString(R.string.JingGao), getString(R.string.ShiFouYunTaiZiJian), new DialogManager.DialogActionListener() {
			
			@Override
			public void onConfirm() {
				CPPPPIPCChannelManagement.getInstance().ptzCheckSelf(deviceInfo.deviceUid);
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onDismiss() {
				
			}
		});
	
	}
 /**
  * 清除设备数据
  * @param deviceInfo
  * @param db
  */
public void clearDeviceData(DeviceInfo deviceInfo,DeviceDb db){
		SQLiteDatabase sqlDb = db.getReadableDb();
		String[] columns = { "_id", "dev_uid", "file_path", "time" };
		String DEV_UID = "dev_uid = ";
		String selection = DEV_UID + "?";
		// The lookup uses the trimmed UID, while the row deletions below pass the UID as it is.
		String[] selectionArgs = { deviceInfo.deviceUid.trim() };
		String groupBy = null;
		String having = null;
		// This form of SQLiteDatabase.query has no separate limit argument, so LIMIT rides on the
		// ORDER BY clause. At most four rows, lowest _id first, are read and have their files
		// deleted.
		String orderBy = "_id LIMIT 4";
		Cursor cursor = sqlDb.query("snapshot", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			String filePath = cursor.getString(2);
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();// delete Snapshot image
			}
		}
		// The device leaves the list and its snapshot and device rows are deleted before the
		// cursor closes. The cursor has been fully read by then.
		DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
		db.deleteSnapshot(deviceInfo.deviceUid);
		db.deleteDevice(deviceInfo.deviceUid);
		cursor.close();
		sqlDb.close();
		
		// Result code 3 is set only when finishWithResult is true; otherwise the activity finishes
		// without setting a result.
		if (finishWithResult) {
			setResult(3);
		}
		finish();
	 }

	/**
	 * 删除摄像头
	 */
	private void removeDevice(){
		DeviceInfo deviceInfo = this.deviceInfo;
		// Rebuilds the UID from its own bytes and writes it back into the shared deviceInfo, so
		// later readers of this object see the rebuilt value.
		deviceInfo.deviceUid = StringUtil.bytesToString(deviceInfo.deviceUid.getBytes());
		//获取数据库实例
		DeviceDb db = DeviceDb.getInstance();
		//判断登录状态
		if (!DeviceListFragment.isLoggedIn()) { //没有登录判断
			clearDeviceData(deviceInfo,db);
		} else {
			// Local data is cleared first. The finish() inside does not return from here, so the
			// cloud delete still runs afterwards.
			clearDeviceData(deviceInfo,db);
			CloudApi.getInstance().deleteDevice(deviceInfo.deviceUid);
		}
	}
	


	
	private void showWifiConfigDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		LayoutInflater inflater=dialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.manage_device_wifi, null);
		dialog.setView(view);
		
		final Spinner spinWiFiSSID = (Spinner) view.findViewById(R.id.spinWiFiSSID);
		final TextView txtWiFiSignal = (TextView) view.findViewById(R.id.txtWiFiSignal);
		final TextView txtWiFiSecurity = (TextView) view.findViewById(R.id.txtWiFiSecurity);
		wifiPasswordEdit = (EditTextDrawable) view.findViewById(R.id.edtWiFiPassword);
		
		new PasswordVisibilityHelper(this, wifiPasswordEdit)
		.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		 
		
		TextView ok=(TextView) view.findViewById(R.id.name_change_ok);
		TextView cancel=(TextView) view.findViewById(R.id.name_change_cancel);
		
		
		//Fill the spinner (SSID) with the device's available wifi access points.
		String[] array_spinner=new String[wifiApList.size()];
		// The spinner entries keep wifiApList order, so a spinner position indexes wifiApList
		// directly.
		for (int i = 0; i < wifiApList.size(); i++)
		{
			String tempStr = decodeSsid(wifiApList.get(i).ssid);
			array_spinner[i] = tempStr;
		}
		
		//Used to disable spinWiFiSSID on call to onSelectedItemChanged because there's no items on the list.
		if (1 > wifiApList.size())
		{
			spinWiFiSSID.setEnabled(false);
			ok.setEnabled(false);
		}

		ArrayAdapter<String> array_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
		array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinWiFiSSID.setAdapter(array_adapter);//Set the adapter
		spinWiFiSSID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()   
		{ 
		    @Override
		    public void onItemSelected( AdapterView<?> parent, View view, int position, long id)   
		    {
		    	AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(position);
		    	// The OK handler reads enctype from this field. Spinner reports the initial item
		    	// too, so the field is set once the dialog lays out with a non-empty list.
		    	DeviceIpcSettingActivity.this.wifiAp=wifiAp;      
		    	//show wifi signal
		        int currentSignalLevel = 0;
		    	
				currentSignalLevel = (int)wifiAp.signal ;	
   
		        txtWiFiSignal.setText(currentSignalLevel + " %");
		        //show security key

		        String securityKey = "Unknown";
		        if(wifiAp.enctype == 2) {
		        	securityKey = "WEP";
		        }
		        else if(wifiAp.enctype == 3) {
		        	securityKey = "WPA TKIP";
		        }
		        else if(wifiAp.enctype == 4) {
		        	securityKey = "WPA AES";
		        }
		        else if(wifiAp.enctype == 5) {
		        	securityKey = "WPA2 TKIP";
		        }
		        else if(wifiAp.enctype == 6) {
		        	securityKey = "WPA2 AES";
		        }
		        else if(wifiAp.enctype == 1) {
		        	securityKey = "None";
		        }
		        else if(wifiAp.enctype == 0) {
		        	securityKey = "Open";
		        }
		        else if(wifiAp.enctype == 7) {
		        	securityKey = "WPA PSK TKIP";
		        }
		        else if(wifiAp.enctype == 8) {
		        	securityKey = "WPA PSK AES";
		        }
		        else if(wifiAp.enctype == 9) {
		        	securityKey = "WPA2 PSK TKIP";
		        }
		        else if(wifiAp.enctype == 10) {
		        	securityKey = "WPA2 PSK AES";
		        }
		        txtWiFiSecurity.setText(securityKey);
			}
	 
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0)   
		    {
		    	
		    }
		 });
		float pixelDensity = getResources().getDisplayMetrics().density;
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   	String pwd = wifiPasswordEdit.getText().toString();
				// Types 1 through 10 require a password of at least 8 characters. Type 0 and any
				// other value skip both checks.
				if(wifiAp.enctype>0&&wifiAp.enctype<11){//需要密码的加密方式
			    	if (pwd.length()<= 0){
			    		showShortToast(R.string.QingShuRuWiFiMM);
			    		
			    		return;
			    	}
			    	else if (pwd.length() < 8){
			    		showShortToast(R.string.QingShuRu8WeiWiFiMM);
			    		
			    		return;
			    	}
				}
			
		    	AVIOCTRLDEFs.SWifiAp select_wifiAp = wifiApList.get(spinWiFiSSID.getSelectedItemPosition());
		    	byte[] tmpSsid = select_wifiAp.ssid;
    			
    			String is_ssid = StringUtil.normalize( decodeSsid(tmpSsid));   			
    			AppLog.d("test", " new String(var3.ssid) = " + is_ssid);
    			
		    	CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo.deviceUid, is_ssid, pwd, select_wifiAp.mode, select_wifiAp.enctype);
		    	
       			// Two delayed messages follow the request: 222 after 500 ms, then 1112 with arg1=2
       			// after 1000 ms.
       			handler.sendEmptyMessageDelayed(222, 500);	        			
       			Message msg = new Message();
       			msg.what = 1112;
       			msg.arg1 = 2;
       			handler.sendMessageDelayed(msg, 1000);
				
				dialog.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
	private RelativeLayout cameraTimeModeLayout;
	private RelativeLayout sdRl;

	/**
	 * Reuses the voice-setting layout with the voice label, mic row and divider hidden. Only the
	 * single 0..255 bar stays visible.
	 */
	public void showPirDistanceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		View v = dialog.getLayoutInflater().inflate(
				R.layout.item_voice_setting_choose, null);
		dialog.setView(v);
		TextView title_tv = (TextView)v.findViewById(R.id.setting_title_tv);
		TextView voice_tv = (TextView)v.findViewById(R.id.voice_tv);
		title_tv.setText(getString(R.string.PIRJuLi));
		voice_tv.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.ll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		params.topMargin = 0;
		
		final TextView value_tv = (TextView)v.findViewById(R.id.value_tv);
		value_tv.setVisibility(View.VISIBLE);
		
		final SeekBar seekBar = (SeekBar)v.findViewById(R.id.seekBarspeak);
		seekBar.setMax(255);
		// alarmDelayView must already be bound, since it is written here as well as the dialog
		// label.
		alarmDelayView.setText(alarmDelaySeconds+"");
		value_tv.setText(alarmDelaySeconds + "");
		seekBar.setProgress(alarmDelaySeconds);
		

		ImageView mic_div = (ImageView)v.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView)v.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout)v.findViewById(R.id.mic_ll);
		mic_div.setVisibility(View.GONE);
		mic_voice.setVisibility(View.GONE);
		mic_ll.setVisibility(View.GONE);
		View div_line = v.findViewById(R.id.divider_line);
		div_line.setVisibility(View.GONE);
		
		
		TextView okBtn =(TextView)v.findViewById(R.id.voice_change_ok);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value goes to the device only when the finger lifts, so a drag sends a
				// single command. onProgressChanged only updates the label.
				int mi = seekBar.getProgress();
				CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(deviceInfo.deviceUid,mi);	

				value_tv.setText(seekBar.getProgress()+"");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				value_tv.setText(seekBar.getProgress()+"");
			}
		});
		dialog.show();
	}
	
	
	/**
	 * The speaker bar starts from retryCount and the mic bar from alarmState, both kept within
	 * 0..255 by onLongConfigUpdate.
	 */
	private void showSpeakMicDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		
		View v = dialog.getLayoutInflater().inflate(
				R.layout.item_voice_setting_choose, null);
		dialog.setView(v);
		
		TextView title_tv = (TextView)v.findViewById(R.id.setting_title_tv);
		title_tv.setText(getString(R.string.SheXiangJiShengYinSheZ));
		
		SeekBar seekBar = (SeekBar)v.findViewById(R.id.seekBarspeak);
		seekBar.setMax(255);
		seekBar.setProgress(retryCount);
		
		SeekBar seekBarMic = (SeekBar)v.findViewById(R.id.seekBarmic);
		
		ImageView mic_div = (ImageView)v.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView)v.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout)v.findViewById(R.id.mic_ll);
		// The mic row is toggled only for a live session with mBIpcType 1. Otherwise it keeps the
		// layout's own visibility.
		if(cameraSession!=null)
		{
			if(cameraSession.mBIpcType == 1){
				
				if(deviceInfo.getMicSupport() == 1){
					mic_div.setVisibility(View.VISIBLE);
					mic_voice.setVisibility(View.VISIBLE);
					mic_ll.setVisibility(View.VISIBLE);
				}
				else{
					mic_div.setVisibility(View.GONE);
					mic_voice.setVisibility(View.GONE);
					mic_ll.setVisibility(View.GONE);
				}
				
			}
		}
		
		seekBarMic.setMax(255);
		seekBarMic.setProgress(alarmState);

		TextView okBtn =(TextView)v.findViewById(R.id.voice_change_ok);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// After each change the advance info is requested again, so the screen picks up
				// the value the device actually applied.
				CPPPPIPCChannelManagement.getInstance().SetSpeakParam(
						deviceInfo.deviceUid, seekBar.getProgress());
				CPPPPIPCChannelManagement.getInstance()
						.PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

		});
		seekBarMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				CPPPPIPCChannelManagement.getInstance().SetMICParam(
						deviceInfo.deviceUid, seekBar.getProgress());
				CPPPPIPCChannelManagement.getInstance()
						.PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

		});
		dialog.show();
	}
	
	public void registerPushCallback2()
	{
		com.baidu.push.PushManager.getInstance()
				.setCallback(new com.baidu.push.PushCallback() {
					@Override
					public void onPushResult(
							final boolean isSupport,
							final String content)
					{
						// View changes for this result are posted with runOnUiThread rather than
						// made directly in the callback.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.hide();
								}					
								if(isSupport && cameraPublicRl!=null)
								{
									ipTopLayout
									.setVisibility(View.VISIBLE);
									cameraPublicRl
									.setVisibility(View.VISIBLE);
									if(ipText!=null)
									ipText
									.setText(content);
								}
							}});
					}
					@Override
					public void onPushState(
							final boolean on,
							boolean showStatus) {
						// on with showStatus maps to 103, on without it to 102, and off to 101.
						if(on)
						{
							if (showStatus){
								handler.sendEmptyMessage(103);
							}else{
								handler.sendEmptyMessage(102);
							}
						}
						else
						{
							handler.sendEmptyMessage(101);
						}
					}
					@Override
					public void onCameraSettings(final CameraSettings cameraInfo) {
						// Settings for any other device are ignored. The alias is matched to
						// deviceUid without regard to case.
						if (!cameraInfo.alias.equalsIgnoreCase(deviceUid)) {
							return;
						}
						
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(ipTopLayout!=null)
								{
									ipTopLayout
									.setVisibility(View.VISIBLE);
								}
								if(infoLayout!=null)
								{
									infoLayout.setVisibility(View.VISIBLE);
								}
								deviceInfo.setCloudUid(cameraInfo.uid);
								deviceInfo.setListener(cameraInfo);
								
								if(infoLayout!=null&&ipText!=null)
								ipText.setText(cameraInfo.uid);
								if(modelText!=null)
								modelText.setText(cameraInfo.password);
								if(gatewayText!=null)
								gatewayText.setText(cameraInfo.ssid);
								if(dnsText!=null)
								dnsText.setText(cameraInfo.host);

								// Kept in step with the switch icon so both reflect the same
								// enabled state.
								autoGetStatusActive = cameraInfo.enabled;
								updateSwitchIcon(cameraInfo.enabled);

							}});
					}
					@Override
					public void onConnectStateChanged(boolean isLongLink) {
						if (isLongLink) {
							handler.sendEmptyMessage(1234);
						} else {
							handler.sendEmptyMessage(1235);
						}
					}});
	}
	
	public void registerDeviceEvents()
	{
		FlagListenerHub.getInstance().setListener(new NamedIndexCallback(){
			@Override
			public void onFlag(boolean isGet) {
				if (isGet) {
					if (isGet) {
						handler.sendEmptyMessage(1000);
					} else {
						handler.sendEmptyMessage(1001);
					}
				}
			}

			@Override
			public void onFlagWithValue(boolean isGet, int value) {
				if (isGet) {
					// The int is boxed into obj, so the handler for 999 receives an Integer.
					Message m = handler.obtainMessage(999);
					m.obj = value;
					handler.sendMessage(m);
				}
			}});
	}

	@Override
	protected void onResume() {

		if (fromCameraFragment) {
			super.onResume();
		} else {
			super.reconnectDevice(deviceInfo);
		}
		// Must run before the listeners below are registered, because every callback filters on
		// this.deviceUid.
		deviceUid = deviceInfo.deviceUid;
		// Cloud list and settings callbacks are attached only while logged in.
		if(DeviceListFragment.isLoggedIn())
		{
			CloudApi.getInstance().setDeviceListener(
					(com.sylato.manager.callback.ListCallback) this);
			CloudApi.getInstance().setSettingsListener(
					(com.sylato.manager.callback.PlaybackCallback) this);
		}
		
		// Devices matching the filter get the highlighted uid colour and a clickable upgrade link.
		// Others have the link hidden.
		if (DeviceListFragment.matchesFilter(
				deviceInfo.deviceUid)) {
			
			calibrateView.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			
			((TextView) findViewById(R.id.uid_tv))
			.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);

			TextView showUpgrade = (TextView) findViewById(R.id.uidupdate_tv);
			if (showUpgrade != null) {
				showUpgrade.setVisibility(View.VISIBLE);
				showUpgrade.setOnClickListener(this);
			}
		} else {
			calibrateView.setTextColor(getResources().getColor(R.color.tv_color));
			
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.tv_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);

			TextView showUpgrade = (TextView) findViewById(R.id.uidupdate_tv);
			if (showUpgrade != null) {
				showUpgrade.setVisibility(View.GONE);
			}
		}
		pageVisible = true;
		
		registerStatusListener();

		registerSdListener();
		
		registerDeviceStateListener();

		registerTimeDelayCallback();

		registerSettingListener();
		
		registerPirListener();
		
		registerOssListener();

		registerRecordListener2();
		
		registerSoundListener();

		if (DeviceFeatureFlags.isModelSetV2()) {
			registerDeviceEvents();
		}

		// The record listener is registered before getforceRecord is sent, so the reply already
		// has a receiver.
		if (deviceInfo.getDE() == 1) {
			registerRecordListener();
			CPPPPIPCChannelManagement.getInstance().getforceRecord(deviceUid);
		}


		if(deviceInfo!=null){
			if(deviceInfo.getAudioMode() == 1 && !DeviceFeatureFlags.isModel40()){
				CPPPPIPCChannelManagement.getInstance().getPTZargs(deviceInfo.deviceUid);	
			}
		}

		if(DeviceFeatureFlags.isModelSetG()){
			registerPushCallback2();
		}

		if (autoWifiOffDelayView != null) {
			autoWifiOffDelayView.setText(deviceInfo.uid);
		}


		loadDeviceSettings();

		registerPushCallback();

		for (DeviceInfo device : DeviceListFragment.deviceList) {
		}

		if ((deviceInfo.getCe() == 1) || (deviceInfo.getCt() == 1)) {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl))
					.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl))
					.setVisibility(View.GONE);
		}

		if (deviceInfo.getGlobalProtectionState() == 0) {
			((RelativeLayout) findViewById(R.id.global_protection_ll))
					.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.global_protection_ll))
					.setVisibility(View.GONE);
		}

		if (deviceInfo.getCi() == 0) {
			((RelativeLayout) findViewById(R.id.irled_change_rl))
					.setVisibility(View.GONE);
		} else
			((RelativeLayout) findViewById(R.id.irled_change_rl))
					.setVisibility(View.VISIBLE);

		if (deviceInfo.getCw() == 0) {
			((RelativeLayout) findViewById(R.id.preset_change_ll))
					.setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.preset_change_ll))
					.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.getCd() == 0) {
			cameraTimeModeLayout.setVisibility(View.GONE);
			humidityRl.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			if (extraRl != null && DeviceFeatureFlags.isModelSetV2()) {
				extraRl.setVisibility(View.GONE);
			}
		} else {
			cameraTimeModeLayout.setVisibility(View.VISIBLE);
			// With getCd set, these rows are shown only when extendedFeatures is true and
			// pirEnable is 1. Otherwise their visibility is left as it was.
			if (deviceInfo.extendedFeatures && deviceInfo.pirEnable == 1) {
				humidityRl.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (extraRl != null && DeviceFeatureFlags.isModelSetV2()) {
					extraRl.setVisibility(View.VISIBLE);
				}
			}

		}

		if ((deviceInfo.cfgBat == 1) || (deviceInfo.extendedFeatures)) {
			alarmRl.setVisibility(View.VISIBLE);
		}else {
			alarmRl.setVisibility(View.GONE);
		}

		// Runs after the protection row was set above. When cfgFlagW is 1 it hides that row
		// whatever getGlobalProtectionState returned.
		if (deviceInfo.cfgFlagW == 1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll))
					.setVisibility(View.GONE);
		}else{
			LinearLayout temperatureLayout = (LinearLayout) findViewById(R.id.temperature_ll);
			if(temperatureLayout != null){
				temperatureLayout.setVisibility(View.GONE);
			}
		}

		// Refreshes the screen from deviceInfo as it stands now. The same message is sent again
		// when a config update arrives.
		handler.sendEmptyMessage(961);

		registerAlarmEvents();

		if ((DeviceFeatureFlags.isModelSetZ()))
		{
			updateLayoutVisibility();
		}

		// ModelSetW devices get 86400 and all others get 200, passed through unchanged.
		if (DeviceFeatureFlags.isModelSetW()) {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid,
					86400);
		} else {
			CPPPPIPCChannelManagement.getInstance()
					.setSleepTime(deviceUid, 200);
		}
	}
	
	public void registerAlarmEvents()
	{
		ExitDispatcher.getInstance().setListener(new SwitchCallback(){
			@Override
			public void onSwitch(boolean on) {
				if(on)
				{
					handler.sendEmptyMessage(1110);
				}
				else
				{
					handler.sendEmptyMessage(1111);
				}
			}});
			
	}

	@Override
	public void onLongConfigUpdate(String deviceUid, String aliasName,
			String deviceName, int deviceVersion, int channels,
			int brightness, int sensorType, int networkState, int eventType,
			int alarmState2, int environmentMode, int lightMode,
			int alarmModeIndex, int flipMode, int eventStatus,
			int cameraDialogState, int irParam, int retryCount,
			int alarmState, int record, int plan, int sdStatus,
			int recordType, int hdrMode, int lastIndex, int shutdown,
			int modeValue, int infraredLightMode, int mode,
			byte[] configBuff,
			String ssid, String ipaddr, String gateway,
			String dns, String mac, int length) {
		// Updates are ignored while another screen is on top.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		// Callbacks for any other device are dropped. This relies on onResume having set
		// this.deviceUid first.
		if (deviceUid.equals(this.deviceUid)) {
			if (deviceUid.equals(this.deviceUid)) {
				this.modeValue = modeValue;
				deviceInfo.parseFlagsC(configBuff[107]);
				deviceInfo.parseFlagsB(configBuff[106]);
				deviceInfo.parseCapabilityBits(mode, configBuff[105]);
				// Reads a little-endian int at offsets 172 to 175, so configBuff must hold at
				// least 176 bytes or this throws.
				int featureBits = Packet.byteArrayToInt_Little(configBuff, 172);
				deviceInfo.parseFeatureBits(featureBits);
				// Persists mode and byte 106 so the capability flags are stored in DeviceDb as
				// well as held in deviceInfo.
				DeviceDb.getInstance().updateCapability(deviceInfo.deviceUid,
						mode, configBuff[106]);
				deviceInfo.updateFromPacket(
						aliasName,
						deviceName,
						deviceVersion,
						brightness,
						sensorType,
						networkState,
						eventType,
						alarmState2,
						environmentMode,
						lightMode,
						alarmModeIndex,
						flipMode,
						eventStatus,
						cameraDialogState,
						irParam,
						retryCount,
						alarmState,
						record,
						plan,
						sdStatus,
						recordType,
						hdrMode,
						lastIndex,
						shutdown,
						modeValue,
						infraredLightMode,
						mode,
						configBuff,
						ssid, 
						ipaddr,
						gateway,
						dns,
						mac,
						length, 
						(configBuff[75] >>> 1) & 1);

				this.irParam = irParam;
				this.infraredLightMode = infraredLightMode;
				this.dialogShowing = plan == 1;
				this.alarmSoundOn = (configBuff[75] & 1) == 1;
				this.cameraDialogShown = cameraDialogState == 1;
				// Bit 1 of byte 75 is the DST flag and bit 0 the alarm sound flag. For 0x03 both
				// are true, and for 0x02 only DST is set. The >>> on a byte widens it with sign
				// extension first, but masking with 1 still keeps only bit 1.
				this.dstEnabled = ((configBuff[75] >>> 1) & 1) == 1;
				this.brightness = brightness;
				this.alarmState2 = eventType;
				this.sensorType = sensorType;
				this.environmentMode = alarmState2;
				this.alarmModeIndex = alarmModeIndex;
				this.flipMode = flipMode;
				this.lightMode = lightMode;
				this.lastIndex = lastIndex;
				// Values outside 0..255 fall back to 155. The speaker and mic seek bars have a max
				// of 255, so their progress always stays in range.
				if ((alarmState  > 255) || (alarmState  < 0)) {
					this.alarmState = 155;
				} else {
					this.alarmState = alarmState;
				}
				if ((retryCount  > 255) || (retryCount  < 0)) {
					this.retryCount = 155;
				} else {
					this.retryCount = retryCount;
				}
				// deviceNumber takes the clamped-free alarmModeIndex just stored above.
				deviceInfo.deviceNumber = this.alarmModeIndex;	
				displayUnitsOn = true;
				dataReady = true;
				deviceInfo.isAuthorized = true;
				deviceInfo.isUnauthorized = false;
				deviceInfo.setCK(length);
				// Sent only after every field above is stored, so the refresh handled for 961 sees
				// a complete set of values.
				handler.sendEmptyMessage(961);

			}
		}
	}

	@Override
	public void onBinaryData(String deviceUid, byte[] dataBuffer, int dataLen) {
		AppLog.logVerbose("test", "Device Setting  callBackGetWIFIList len =" + dataLen+"this.getClass().getName() ="+this.getClass().getSimpleName());
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if (deviceUid.equals(this.deviceUid)) {
			// Empty buffers are dropped. A non-empty one travels to the handler under key "data"
			// with what 833.
			if(dataBuffer.length>0)
			{
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", dataBuffer);
				Message message = new Message();
				message.what = 833;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}
	private boolean batteryVisibleFlag;
    LoadingDialog progressDialog;
    int selectedIndex = 1;
	
	@Override
	public void onStreamData(String deviceId, byte[] callback433data,
								int state, int chanel, int playback_flag, int group, int packet_flag,
								int rfDevId, int ackState) {
        // Assumes callback433data is non-null, because its length is read while logging.
        AppLog.logVerboseAt("callBack433Data", "callBack433Data len="+rfDevId+"    callback433data.length  ="+callback433data.length+"  cmdtype="+state);

        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

            if (deviceId.equals(deviceUid)) {
                // An empty payload is dropped and no message is posted.
                if (callback433data.length > 0) {
                    Bundle bd = new Bundle();
                    bd.putByteArray("data", callback433data);
                    bd.putInt("EditCmd", chanel);
                    bd.putInt("SaveIndex", group);
                    bd.putInt("EndFlag", packet_flag);
                    bd.putInt("result", ackState);
                    Message msg = new Message();
                    // The command type becomes msg.what, so the handler routes on state. The other
                    // fields travel in the Bundle under the keys below.
                    msg.what = state;
                    msg.setData(bd);
                    handler.sendMessage(msg);
                }
            }
        }
	}
	
	@Override
    public void onSettingChanged(final String did, final int number, int functionId) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

            if (did.equals(deviceUid)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null
                                && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                        }
                        if (number == 0)
                            showShortToast(R.string.XiuGaiChengGong);
                        else
                            showShortToast(R.string.XiuGaiShiBai);
                    }
                });
            }
        }
    }
	
	@Override
	public void onStatusChanged(final String did, final int status, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (status == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}

	@Override
	public void onCounter(final String did, final int counter, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (counter == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}
	
	@Override
	public void onSetResolution(final String did, final int resolution, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (resolution == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}
	
	/**
	 * Without custom intervals, only 30, 60, 300, 600 and 900 seconds have labels. Any other value
	 * shows as 30 s.
	 */
	public void setIntervalText(int i) {
		if(DeviceFeatureFlags.isCustomInterval()){
			String setting = DateTimeUtil.formatDurationWithUnits(i);
			intervalText.setText(setting);
			delayValueTv.setText(setting);
		}else{
			switch (i) {
			case 30:
				intervalText.setText(R.string.s30);
				delayValueTv.setText("30");
				break;
			case 60:
				intervalText.setText(R.string.min1);
				delayValueTv.setText("60");
				break;
			case 300:
				intervalText.setText(R.string.min5);
				delayValueTv.setText("300");
				break;
			case 600:
				intervalText.setText(R.string.min10);
				delayValueTv.setText("600");
				break;
			case 900:
				intervalText.setText(R.string.min15);
				delayValueTv.setText("900");
				break;
			default:
				intervalText.setText(R.string.s30);
				delayValueTv.setText("30");
				break;
			}
		}
		
	}

	/**
	 * result packs the battery report. Only the low byte is the level, and its bit 7 is masked
	 * off. Example: result 0xC8 (200) gives level 200 and a shown value of 72.
	 */
	public void updateBattery(int result) {
        int level = result & 0xff;
        int batLeven = DeviceIconRes.getBatteryChargeIcon(level); 
        byte globalBatteryLevel = (byte)(level & 0x7F);
        // A level of zero, or a level without a charge icon, hides the icon.
        if (batLeven != -1 && globalBatteryLevel > 0) {
        	batteryIcon.setVisibility(View.VISIBLE);
        	batteryIcon.setImageResource(batLeven);
            if (DeviceFeatureFlags.isPlatformSpecial()) {
                if (batteryText != null) {
                    if (settingsChanged) {
                        // After a settings change, readings of 59 or less leave the text blank.
                        // Above 80 the value goes through scaleAndWrap, and 60 to 80 shows as it
                        // is.
                        if (globalBatteryLevel <= 59) { // Less than or equal to 59, no display
                            batteryText.setText("");
                        } else if (globalBatteryLevel > 80) { // Greater than 80, scaled
                            batteryText.setText(DeviceFeatureFlags.scaleAndWrap(globalBatteryLevel) + "%");
                        } else { // 60 to 80, original value
                            batteryText.setText((int)globalBatteryLevel + "%");
                        }
                    } else {
                        if (globalBatteryLevel > 80) { 
                            batteryText.setText(DeviceFeatureFlags.scaleAndWrap(globalBatteryLevel) + "%");
                        } else { 
                            batteryText.setText((int)globalBatteryLevel + "%");
                        }
                    }
                }
            } else {
                // The masked value can reach 127. Readings from 101 to 127 leave the previous text
                // in place.
                if(globalBatteryLevel>=0 && globalBatteryLevel<=100){
                    batteryText.setText((int)globalBatteryLevel+"%");
                }
            }
        } else {
        	batteryIcon.setVisibility(View.GONE);
        }
        // 0xff hides the icon even when an icon was just shown above.
        if (level == 0xff) {
        	batteryIcon.setVisibility(View.GONE);
        }
        if(deviceInfo != null){
            if(deviceInfo.deviceMode != null && deviceInfo.deviceMode.contains("C11")){
                // This tests every bit from 7 upward, not only bit 7. Example: 0x85 shifts to 1,
                // so the layout shows and the text is cleared. 0x45 shifts to 0, so the layout
                // hides.
                if((result>>> 7) > 0){
                	batteryVisibleFlag=true;
                    if(batteryLayout !=null){
                        batteryLayout.setVisibility(View.VISIBLE);
                    }
                    batteryIcon.setVisibility(View.VISIBLE);
                    if(batteryText != null){
                        batteryText.setText("");
                    }
                }else{
                	batteryVisibleFlag=false;
                    if(batteryLayout !=null){
                        batteryLayout.setVisibility(View.GONE);
                    }
                    batteryIcon.setVisibility(View.GONE);
                }
            }
        }
	}

	@Override
    public void onSetContrast(final String did, final int battype, final int batvolume) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Type 10496 carries a battery report in batvolume. It is checked first
                    // because its value would also pass the 0 to 255 brightness range below.
                    if (deviceInfo != null && battype == 10496) {
                        updateBattery(batvolume);
                        return;
                    }
                    // A value above 255 requests fresh info and then falls through to the final
                    // branch, where battype is read as the result.
                    if(deviceInfo!=null && batvolume>255){
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    // Values from 0 to 255 are a status report: batvolume is the bar position and
                    // battype is the interval in seconds.
                    if(batvolume>=0 && batvolume<=255){
                        brightnessBar.setProgress(batvolume);
                        setIntervalText(battype);
                    }else if (batvolume == -999){
                        if (battype == 0) {
                            setIntervalText(deviceInfo.pirMirror);
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else{
                        if (battype == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            });

        }
        }
    }

	@Override
	public void onSetSaturation(final String did, final int sat, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (sat == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}
	
	@Override
	public void onSetHue(final String did, final int hue, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (hue == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}

	/**
	 * This handler has no top-activity or device-id check, so it reacts to a reply for any device.
	 */
	@Override
	public void onSetVolume(final String did,final int battype, final int batVolume) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                }
                if (battype == 0)
					showShortToast(R.string.XiuGaiChengGong);
				else
					showShortToast(R.string.XiuGaiShiBai);
            }
        });
	}
	
	 @Override
     public void onSetMicVolume(final String did, final int result, int group) {
         if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

         if (did.equals(deviceUid)) {
             runOnUiThread(new Runnable() {

                 @Override
                 public void run() {
                     if (loadingDialog != null
                             && loadingDialog.isShowing()) {
                         loadingDialog.dismiss();
                     }
                     if (deviceInfo != null) {
                         CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                     }
                     if (result == 0)
                         showShortToast(R.string.XiuGaiChengGong);
                     else
                         showShortToast(R.string.XiuGaiShiBai);
                 }
             });

         }
         }
     }
	
	@Override
	public void onSetFlip(final String did, final int flip, int group) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null
                            && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }
                    if (flip == 0)
                        showShortToast(R.string.XiuGaiChengGong);
                    else
                        showShortToast(R.string.XiuGaiShiBai);
                }
            });

        }
		}
	}

	@Override
	public void onSetMirror(final String did,final int mirror, int group) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(mirror==0){
                        showShortToast(R.string.XiuGaiChengGong);
                    }else{
                        showShortToast(R.string.XiuGaiShiBai);
                    }

                    if (deviceInfo != null) {
                    	CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
        }
	}
	
	@Override
	public void onSetRotation(String did, final int rotation, int group) {
		runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                // On success, the new password is stored in deviceInfo and in the database before
                // the delayed step stops the connection. That order keeps the new password saved
                // after the stop.
                if (rotation == 0) {
                    showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                    deviceInfo.password =cameraPassword;
                    DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, deviceInfo.uid, "", "", deviceInfo.username, deviceInfo.password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
                    // After 500 ms, the device is marked with the offline label and its flags are
                    // reset, then the connection is stopped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String addr = getHelper().getString(R.string.LiXian);
                            deviceInfo.bleAddress=addr;
                            deviceInfo.isAuthorized = false;
                            deviceInfo.isUnauthorized = true;
                            deviceInfo.isShared=false;
                            deviceInfo.bleTimeout=3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
                        }
                    }, 500);
                } else {
                    showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
                }
            }
        });
	}
	
	@Override
    public void onSetFrameRate(String did,final int i, int group) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // On success, no toast is shown here. Message 10004 is posted after 3000 ms
                    // instead.
                    if (i == 0) {
                        handler.sendEmptyMessageDelayed(10004, 3000);
                    } else {
                        showShortToast(R.string.XiuGaiShiBai);
                    }

                }
            });

        }
        }
    }
	
	@Override
	public void onSetBitrate(String did, final int i, int group) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // On success, list refresh is suppressed before the advance info is requested.
                    if (i == 0) {
                        showShortToast(R.string.GeShiHuaZhong);
                        DeviceListFragment.setSuppressRefresh(true);
                        if (deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
                        }
                    } else {
                        showShortToast(R.string.GeShiHuaShiBai);
                    }
                }
            });
	}
	
	@Override
	public void onBinaryReply(String did, final byte[] callback433data, int group) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

        if (did.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppLog.logVerboseAt("deviceinfo","bt.length ="+callback433data.length);
                    // Replies shorter than 60 bytes are logged and ignored, so deviceIdBytes keeps
                    // its earlier value.
                    if(callback433data.length < 60) {
                        AppLog.logVerboseAt("deviceinfo","bt.length ="+callback433data.length);
                        return;
                    }
                    // This keeps a reference to the array passed in, not a copy.
                    deviceIdBytes= callback433data;
                }
            });

        }
		}
	}
	private TextView versionText;
	private RelativeLayout mainRl;

	Bitmap qrBitmap;
	private int qrWidth = 220;
	private int qrHeight = 220;

	@Override
	public void onSetBrightness(String uid, final int cmd, int index) {
		// Callbacks can name any device, so they act only when this screen is on top and the uid
		// matches. View changes are posted to the UI thread.
		if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)){
			this.runOnUiThread(new Runnable(){
				public void run() {
					// cmd 0 is taken as success. Advanced info is requested again so the screen
					// picks up the new values.
					if (cmd == 0) {
						showShortToast(R.string.XiuGaiChengGong);
						if (deviceInfo != null) {
							CPPPPIPCChannelManagement.getInstance()
									.PPPPGetDevAdvanceInfoCTL(
											deviceInfo.deviceUid);
						} else
							AppLog.logVerboseAt("mDeviceInfo", "mDeviceInfo = null");
					} else {
						showShortToast(R.string.XiuGaiShiBai);
					}
				}});}
	}

	@Override
	public void onConfigUpdate(String uid, final String signalQuality, final String backReplaceName, final int function1,
								   final int alarmMode, final int function2, final int function3, final int function4,
								   final int irledMode, final int irledTime, final int liveAdjust, final int doubleStream,
								   final int recordType, final int function8, final int globalProtection, final int function10,
								   final int patrolEnabled, final int function12, final int function13, final int alarmLightEnabled,
								   final int function15, final int chargingMode, final int presetMode, final int function18,
								   final int function19, final int function20, final int function21, final int function22,
								   final int featureFlagsExt, final int featureFlags) {
		if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)){
			this.runOnUiThread(new Runnable(){
				public void run() {
					// Permission 0 hides every section. Otherwise humidity, bottom and extra are
					// shown only for an owner with shareLevel 1; in other cases they keep their
					// previous visibility.
					if (deviceInfo.getPermission() == 0) {
						mainRl.setVisibility(View.GONE);
						humidityRl.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						if (extraRl!=null && DeviceFeatureFlags.isModelSetV2())
							extraRl.setVisibility(View.GONE);
					} else {
						mainRl.setVisibility(View.VISIBLE);
						if (deviceInfo.isOwner && deviceInfo.shareLevel == 1) {
							humidityRl.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							if (extraRl!=null && DeviceFeatureFlags.isModelSetV2())
								extraRl.setVisibility(View.VISIBLE);
						}
					}

					if (deviceInfo.alarmSupport == 1 || deviceInfo.isOwner) {
						alarmRl.setVisibility(View.VISIBLE);
					} else {
						alarmRl.setVisibility(View.GONE);
					}

					// The sensor and alarm-area rows appear when either alarmMode or
					// alarmLightEnabled is 1.
					if (alarmMode == 1 || alarmLightEnabled == 1) {
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
					} else {
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
					}

					// This row is shown when globalProtection is 0 and hidden for any other value.
					if (globalProtection == 0) {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
					} else {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
					}

					if (irledMode == 0) {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
					}

					if (presetMode == 0) {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
					}

					// Bits of featureFlagsExt: bit 0 flip, bit 1 advanced, bit 2 voice. For
					// example, 5 (binary 101) shows flip unless mountType is 1, hides advanced,
					// and keeps voice.
					if (cameraChannel != null && cameraChannel.mBIpcType == 1) {
						// The voice row is only hidden here, never shown again, so it keeps its
						// earlier visibility.
						if (featureFlags == 0 && ((featureFlagsExt >> 2) & 1) == 0) {
							cameraVoiceLayout.setVisibility(View.GONE);
						}

						if (((featureFlagsExt >> 1) & 1) == 1){
							advancedLayout.setVisibility(View.VISIBLE);
						}else {
							advancedLayout.setVisibility(View.GONE);
						}
						if ((featureFlagsExt & 1) == 1 && deviceInfo.mountType != 1){
							flipLayout.setVisibility(View.VISIBLE);
						}else {
							flipLayout.setVisibility(View.GONE);
						}
					}

					UbiaApplication.getInstance().refreshDeviceState();
					// Runs after all the visibility rules above, so applyViewVisibility has the
					// last word on custom UI models.
					if (DeviceFeatureFlags.isCustomUiModel()) {
						applyViewVisibility();
					}

					if (deviceInfo.getDC() == 1){
						alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
					}else {
						alarmSoundSwitchLayout.setVisibility(View.GONE);
					}
				}});}
	}

	@Override
	public void onRecordData(String uid, byte[] buf, int cnt, final int mode, int sysVer1, int sysVer2, int flagLow, int flagHigh, int timeZone) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)){
			this.runOnUiThread(new Runnable(){
				public void run() {
					// Modes 0 to 2 all clear enableFlagU; any other mode leaves it unchanged.
					switch (mode) {
						case 0:
							UbiaApplication.enableFlagU = false;
							break;
						case 1:
							UbiaApplication.enableFlagU = false;
							break;
						case 2:
							UbiaApplication.enableFlagU = false;
							break;
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 123 is passed on to this activity's caller before finishing, so the whole
		// chain closes.
		if(resultCode==123){
			setResult(123);
			finish();
		}
	}

	// 注册报警 回调.
	private void registerPushCallback() {
		com.baidu.push.PushStatusManager.getInstance().setCallback(new com.baidu.push.PushStatusCallback() {

			@Override
			public void onPushStatus(final String uid, int arg1,
						  final boolean isSucess) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The loading overlay is hidden before the uid check, so a result for
						// another device still clears it.
						if (loadingDialog != null) {
							loadingDialog.hide();
						}
						if (!uid.equals(deviceInfo.deviceUid))
							return;
						// Success maps to applySoundSwitch(0, true) and failure to
						// applySoundSwitch(1, true).
						if (isSucess) {
							applySoundSwitch(0, true);
						} else {
							applySoundSwitch(1, true);
						}
					}
				});
			}
		});
	}

	@Override
	public void onSetPowerFrequency(String arg0, int arg1, int arg2) {
		// Passes the result to handler as what 1112, with the uid in obj and the two ints in arg1
		// and arg2.
		Message m =new Message();
		m.what =1112;
		m.obj=arg0;
		m.arg1=arg1;
		m.arg2=arg2;
		handler.sendMessage(m);
	}

	public void showQrCode(String mqtt_host) {
		try {
			// A null or empty host hides the image instead of encoding anything.
			if (mqtt_host == null || "".equals(mqtt_host) || mqtt_host.length() < 1) {
				qrCodeImage.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 lets non-ASCII hosts be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(mqtt_host, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			// crop the code to its enclosing rectangle to drop the quiet zone
			int[] rec = bitMatrix.getEnclosingRectangle();
			// rec holds {left, top, width, height}. The +1 keeps one extra column and row, so a
			// 180-wide rectangle gives 181 columns.
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}
			int width = resMatrix.getWidth();
			int height = resMatrix.getHeight();
			// Row-major layout: row i, column j sits at i * width + j. Set modules become opaque
			// black, all others opaque white.
			int[] pixels = new int[width * height];
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if (resMatrix.get(j, i)) {
						pixels[i * width + j] = 0xff000000;
					} else
						pixels[i * width + j] = 0xffffffff;
				}
			}
			qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			qrCodeImage.setImageBitmap(qrBitmap);
			qrCodeImage.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void showRenameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		final View view = dialog.getLayoutInflater().inflate(
				R.layout.item_camera_name_change, null);
		dialog.setView(view);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.camera_name_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setText(deviceInfo.nickName);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// The name is trimmed first, so input made only of spaces is rejected.
				if (name.length() == 0) {
					getHelper().showToast(
							R.string.QingShuRuMingCheng);
					return;
				}

				// The comparison ignores case, so a change only in letter case is not saved.
				if (!name.equalsIgnoreCase(deviceInfo.nickName)) {
					// The cloud copy is updated only when logged in. The local database and the
					// device push name are updated either way.
					if (DeviceListFragment.isLoggedIn()) {
						deviceInfo.nickName = name;
						deviceInfo.nickName = name;
						cameraNameText.setText(name);
						CloudApi.getInstance().updateDeviceData(deviceInfo.deviceUid,
								"cname", name);
					}
					// 修改本地数据库数据
					DeviceDb.getInstance().updateDevice(deviceInfo.createTime,
							deviceInfo.deviceUid, name, "", "", deviceInfo.username,
							deviceInfo.password, deviceInfo.deviceNumber,
							deviceInfo.deviceType, deviceInfo.isBleConnected);

					deviceInfo.nickName = name;
					deviceInfo.nickName = name;
					deviceInfo.uid = name;
					cameraNameText.setText(name);
					CPPPPIPCChannelManagement.getInstance()
							.LogindeviceSetPushName(deviceInfo.deviceUid,
									deviceInfo.nickName);
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showChangePasswordDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		final View view = dialog.getLayoutInflater().inflate(
				R.layout.item_camera_pwd_change, null);
		dialog.setView(view);

		final EditText oldpwdEdit = (EditText) view
				.findViewById(R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) view.findViewById(R.id.camera_new_pwd_et);
		final TextView cancel = (TextView) view
				.findViewById(R.id.name_change_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newpwd = newPwdEdit.getText().toString();
				String oldpwd = oldpwdEdit.getText().toString();
				// Both fields must be non-empty, the old password must equal the stored
				// deviceInfo.password, and the new one must differ from it.
				if (oldpwdEdit.length()==0 || newpwd.length()==0) {
					getHelper().showToast(
									R.string.QingWanShanXinXi);
					return;
				}
				if(!oldpwd.equals(deviceInfo.password)){
					showShortToast(R.string.JiuMiMaShuRuCuoW);
					return;
				}
				if(oldpwd.equals(newpwd)){
					showShortToast(R.string.XinJiuMiMaYiZhi);
					return;
				}
                if(deviceInfo!=null){
                    CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo.deviceUid, oldpwd, newpwd);

                }
                // Static field, so the value is shared by every instance of this activity.
                // deviceInfo.password is left unchanged here.
                cameraPassword = newpwd;

				dialog.dismiss();
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}

				// The cloud record is changed only when logged in; the device request above is
				// sent regardless.
				if (DeviceListFragment.isLoggedIn()){
					CloudApi.getInstance().changeDevicePassword(deviceInfo.deviceUid, newpwd);
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//隐藏或显示密码
		seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		switchDrawable = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		// setCompoundDrawables draws nothing without bounds, so intrinsic bounds are set here
		// first.
		seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(),seenIcon.getIntrinsicHeight());
		switchDrawable.setBounds(0, 0, switchDrawable.getIntrinsicWidth(),switchDrawable.getIntrinsicHeight());
		newPwdEdit.setDrawableListener(drawableListener);
		updatePasswordVisibility();
		dialog.show();
	}

	private Drawable seenIcon;

	private void updatePasswordVisibility() {
		if (passwordVisible){
			// Only the right-hand drawable is swapped; left, top and bottom are kept.
			newPwdEdit.setCompoundDrawables(
					newPwdEdit.getCompoundDrawables()[0],
					newPwdEdit.getCompoundDrawables()[1],
					seenIcon,
					newPwdEdit.getCompoundDrawables()[3]);
			newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else {
			newPwdEdit.setCompoundDrawables(
					newPwdEdit.getCompoundDrawables()[0],
					newPwdEdit.getCompoundDrawables()[1],
					switchDrawable,
					newPwdEdit.getCompoundDrawables()[3]);
			newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Moves the cursor back to the end after the transformation method changes.
		newPwdEdit.setSelection(newPwdEdit.getText().length());
	}

	public void showSyncTimeDialog() {
		View dialogView = LayoutInflater.from(DeviceIpcSettingActivity.this).inflate(
				R.layout.dialog_ipc_replace, null);
		// Full-screen, focusable popup. The confirm button asks the device with deviceUid to sync
		// to the phone's time.
		popupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		TextView title = (TextView) dialogView.findViewById(R.id.replace_title);
		TextView tv = (TextView) dialogView.findViewById(R.id.replace_tv);
		tv.setVisibility(View.GONE);
		TextView tv_canel = (TextView) dialogView.findViewById(R.id.replace_cancel);
		TextView tv_confirm = (TextView) dialogView.findViewById(R.id.replace_ok);
		title.setText(R.string.TongBuShouJiShiJian);

		tv_canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(
						deviceUid);
				popupWindow.dismiss();
			}
		});
		// Anchored to device_set_root inside contentView, so contentView must already be set.
		popupWindow.showAtLocation((View) contentView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
	}

        private RelativeLayout detectLayout;
        private PopupWindow window;
        RelativeLayout settingLayout;
        public int extraState=0;
        private int pendingOption = -1;
        private int lastOption = -1;

        public void showPrivacyPwdPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
        // -1 is MATCH_PARENT, so the popup covers the whole window.
        this.window = new PopupWindow(popupView, -1, -1);

        final PasswordView passwordView = (PasswordView)popupView.findViewById(R.id.privacy_pwd_view);
        final TextView tv = (TextView) popupView.findViewById(R.id.pwdtext_tv);

        //判断Privacy Password是否打开了
        if (!this.forceRecordEnabled){
        	// lastError holds the first password entry while a new privacy password is being set.
        	// Empty means no entry has been taken yet, so the prompt asks for a new password;
        	// otherwise it asks for the same password again.
        	if (lastError.equals("")) {//第一次输入
        		tv.setText(""+getString(R.string.QingSheZhiYinSiMoSDKQMM));//显示输入新密码
        	}else{
        		tv.setText(""+getString(R.string.QingZaiCiShuRuKaiQMM));//显示第二次输入的时候请输入同一个密码
        	}
        }else {//如果已经打开了
            tv.setText("" + getString(R.string.ShuRuMiMaKaiQiSXJ));
        }

        ImageView backView = (ImageView)popupView.findViewById(R.id.back);//返回键
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);//显示返回键
        backView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DeviceIpcSettingActivity.this.window.dismiss();
            }
        });

        passwordView.setOnFinishInput(new PasswordView.FinishInputListener()
        {
            public void onFinish()
            {
                        // When the device's privacy config flag is set, the entry drives private
                        // mode; otherwise the same entry is checked as the security password.
                        if (DeviceFeatureFlags.MAP_DeviceName(deviceInfo.getPrivacyConfig()))//判断 Privacy Password配置是否打开
                        {
                            if (!forceRecordEnabled)//如果没有打开Privacy Password
                            {
                                // This is a two-step confirmation. The first entry is stored and
                                // the popup is rebuilt; the second entry must equal it before
                                // anything is sent. lastError is reset on both match and mismatch,
                                // so a mismatch restarts from the first entry.
                                if (lastError.equals("")) {//如果是首次输入
                                    lastError = passwordView.getStrPassword();
                                    passwordView.clear();
                                    window.dismiss();
                                    tv.setText(""+getString(R.string.QingSheZhiYinSiMoSDKQMM));
                                    // This inflates a fresh layout and replaces this.window.
                                    // Because lastError is now non-empty, the new popup shows the
                                    // "enter it again" prompt.
                                    showPrivacyPwdPopup();
                                } else {//第二次输入密码
                                    if (lastError.equals(passwordView.getStrPassword())) {//如果两次密码相同
                                        // Mode 2 and the password bytes are sent only when both
                                        // entries match.
                                        CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceInfo.deviceUid, 2, passwordView.getStrPassword().getBytes());
                                    } else {
                                        ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, getString(R.string.QueRenMiMaYuMiMBF));//两次输入密码不一致
                                    }
                                    lastError = "";
                                    passwordView.clear();
                                    window.dismiss();
                                }
                            }
                            else//Privacy Password 已经打开
                            {
                                lastError = "";
                                // The password is sent with mode 0 without a confirmation step,
                                // and lastError is cleared first so a later enable starts from a
                                // first entry.
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceInfo.deviceUid, 0, passwordView.getStrPassword().getBytes());//关闭Privacy Password
                                passwordView.clear();
                            }
                        }
                        else
                        {
                            CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceInfo.deviceUid, passwordView.getStrPassword());//输入安全码
                        }
            }
        });
        this.window.setOutsideTouchable(true);//点击窗口外部消失
        // Gravity 0 at offset (0,0) places the full-screen popup at the window origin; qr_code_fl
        // supplies only the window token.
        this.window.showAtLocation((View) findViewById(R.id.qr_code_fl), Gravity.NO_GRAVITY, 0, 0);//设置弹窗位置

    }
    private void registerRecordListener(){
		RecordDispatcher.getInstance().setListener(new RecordStateCallback() {
		@Override
		public void onNamedState(String uid, boolean success) {
		if (success) {
		// A ready channel triggers the force-record query for this screen's deviceUid; the uid
		// passed in is not compared.
		CPPPPIPCChannelManagement.getInstance().getforceRecord(deviceUid);//获取强制录像状态
		}
		}

		@Override
		public void onNamedStateValue(String uid, boolean success, int status) {
		// Results for other devices and failed queries are ignored. Status 1 turns the switch on;
		// any other value turns it off.
		if (uid.equals(deviceUid) && success) {
		alarmMode = status;
		if (alarmMode == 1){
		setForceRecordSwitch(true);
		}else {
		setForceRecordSwitch(false);
		}
		}
		}
		});
	}

	private void applyNetworkFlag() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The loading overlay is shown before this check, so returning here sends nothing but
        // leaves it on screen.
        if (deviceInfo.getListener() == null)
            return;
        CameraSettings settings = new CameraSettings(deviceInfo.getListener());
        // enabled is sent as the inverse of autoGetStatusActive.
        settings.enabled = !autoGetStatusActive;//自动获取状态赋值
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo.deviceUid, settings);//设置网络信息
	}
	
	/**
	 * Does nothing while autoGetNetImage is null.
	 */
	private void updateSwitchIcon(boolean enabled) {
        if (autoGetNetImage != null)
            if(enabled)
            	autoGetNetImage.setImageResource(R.drawable.setting_switch_on);
            else
            	autoGetNetImage.setImageResource(R.drawable.setting_switch_off);
    }

	//白灯常开时间
    public void showWhiteLightDurationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View option_view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        dialog.setView(option_view);
        TextView titleText=(TextView) option_view.findViewById(R.id.setting_title_tv);
        TextView options01_tv=(TextView) option_view.findViewById(R.id.options01_tv);
        TextView options02_tv=(TextView) option_view.findViewById(R.id.options02_tv);
        TextView options03_tv=(TextView) option_view.findViewById(R.id.options03_tv);
        TextView options04_tv=(TextView) option_view.findViewById(R.id.options04_tv);
        TextView options05_tv=(TextView) option_view.findViewById(R.id.options05_tv);
        TextView options06_tv=(TextView) option_view.findViewById(R.id.options06_tv);
        titleText.setText(getString(R.string.BaiGuangDengShiYan));
        options01_tv.setText("30s");
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText("60s");
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText("90s");
        options03_tv.setVisibility(View.VISIBLE);
        options04_tv.setText("180s");
        options04_tv.setVisibility(View.VISIBLE);
        options05_tv.setText("240s");
        options05_tv.setVisibility(View.VISIBLE);
        options06_tv.setText("300s");
        options06_tv.setVisibility(View.VISIBLE);
        // Highlights the option equal to the current duration. Any value other than the six listed
        // leaves no option highlighted.
        switch(forceModeOnSec)
        {
            case 30:
                options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 60:
                options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 90:
                options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 180:
                options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 240:
                options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 300:
                options06_tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }

        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sends 0 and the current displayMode unchanged; only the duration
                // differs between the six handlers.
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid, 0, displayMode, 30);
                dialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid,0, displayMode, 60);
                dialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid, 0,displayMode, 90);
                dialog.dismiss();
            }
        });
        options04_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid,0, displayMode, 180);
                dialog.dismiss();
            }
        });
        options05_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid,0, displayMode, 240);
                dialog.dismiss();
            }
        });
        options06_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWhiteLightInfo(deviceInfo.deviceUid, 0,displayMode, 300);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateLayoutVisibility() {//根据设备类型更新UI界面
        if (deviceInfo != null) {
            // Battery 电池布局
            batteryLayout = (LinearLayout) findViewById(R.id.battary_ll);
            //Camera Alarm Setting 相机报警 布局
            LinearLayout cameraAlarmRawLayout = (LinearLayout) findViewById(R.id.camera_alarm_setting_ll);
            // QRCode 二维码布局
            RelativeLayout qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code_rl);
            // 根据设备类型显示或隐藏布局
            if (deviceInfo.cfgBat == 1 || DeviceFeatureFlags.isModel53Alt2() || deviceInfo.powerType == 1) {
                if (batteryLayout != null && (deviceInfo.cfgBat == 1 || deviceInfo.powerType == 1)) {
                    // Models whose name contains "C11" show the battery row only when
                    // batteryVisibleFlag is set; every other battery model always shows it.
                    if (deviceInfo == null || deviceInfo.modelName == null ||
                            !deviceInfo.modelName.contains("C11")) {
                        batteryLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (batteryVisibleFlag) {
                            batteryLayout.setVisibility(View.VISIBLE);
                        } else {
                            batteryLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if (qrCodeLayout != null && deviceInfo.cfgBat == 1) {
                    qrCodeLayout.setVisibility(View.GONE);
                    qrCodeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // shareQrCode runs on TaskExecutor, not on the click thread.
                            TaskExecutor.INSTANCE.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.log("save. savePhotoToDCIM");
                                    shareQrCode(deviceInfo.deviceUid);
                                }
                            });
                        }
                    });
                }
                if (cameraAlarmRawLayout != null) {
                    cameraAlarmRawLayout.setVisibility(View.GONE);
                }
            } else {
                if (batteryLayout != null) {
                    batteryLayout.setVisibility(View.GONE);
                }
                if (cameraAlarmRawLayout != null) {
                    cameraAlarmRawLayout.setVisibility(View.VISIBLE);
                }
                if (qrCodeLayout != null) {
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TaskExecutor.INSTANCE.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.log("save. savePhotoToDCIM");
                                    shareQrCode(deviceInfo.deviceUid);
                                }
                            });
                        }
                    });
                }
            }
        }
    }
    private RelativeLayout ossswitchChangeLl;
    private ImageView ossswitchIv;
/**
     * 修改摄像机的IP地址
     */
    private void showIpChangeDialog(final int i) {
        ipDialog = new AlertDialog.Builder(this).create();
        View ipView=ipDialog.getLayoutInflater().inflate(R.layout.item_ip_change,null);
        ipDialog.setView(ipView);
        TextView tv01=(TextView) ipView.findViewById(R.id.setting_title_tv);
        final IPInputView ipInputView=(IPInputView) ipView.findViewById(R.id.input_net_et);
        TextView ipChangeCancel=(TextView) ipView.findViewById(R.id.name_change_cancel);
        TextView ipChangeOk=(TextView) ipView.findViewById(R.id.name_change_ok);

        // i picks the title: 0 IP address, 1 subnet mask, 2 gateway, 3 DNS. The same i is passed
        // to setAddress and later to saveNetworkInfo, so all three must agree on this numbering.
        switch (i) {
            case 0:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.IPDiZhi)+")");
                break;
            case 1:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.ZiWangYanMa)+")");
                break;
            case 2:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.WangGuan)+")");
                break;
            case 3:
                tv01.setText(getString(R.string.SheZhi)+"("+getString(R.string.DNS)+")");
                break;

            default:
                break;
        }
        ipInputView.setAddress(deviceInfo.getListener(), i);
        ipChangeOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null address leaves the dialog open so the input can be corrected; nothing is
                // sent.
                if (ipInputView.getAddress(DeviceIpcSettingActivity.this) == null) {
                    return;
                }
                saveNetworkInfo(i, ipInputView.getAddress(DeviceIpcSettingActivity.this));
                ipDialog.dismiss();
            }
        });
        ipChangeCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ipDialog.dismiss();
            }
        });

        ipDialog.show();
    }


    /**
     * v must hold at least four values. Each flag copies them, in order, into its own group of
     * four fields. A flag outside 0..3 sends the settings exactly as built from the listener.
     */
    private void saveNetworkInfo(int flag, int[] v) {
        if(loadingDialog != null && loadingDialog.isShowing() )
            loadingDialog.show();
        CameraSettings settings = new CameraSettings(deviceInfo.getListener());
        switch (flag) {
            case 0:
                settings.ip1 = v[0];
                settings.ip2 = v[1];
                settings.ip3 = v[2];
                settings.ip4 = v[3];
                break;
            case 1:
                settings.mask1 = v[0];
                settings.mask2 = v[1];
                settings.mask3 = v[2];
                settings.mask4 = v[3];
                break;
            case 2:
                settings.gateway1 = v[0];
                settings.gateway2 = v[1];
                settings.gateway3 = v[2];
                settings.gateway4 = v[3];
                break;
            case 3:
                settings.dns1 = v[0];
                settings.dns2 = v[1];
                settings.dns3 = v[2];
                settings.dns4 = v[3];
                break;
        }
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo.deviceUid, settings);
    }
	
	/**
	 * Both a ready channel and a reported update re-fetch all settings. Only the update path
	 * checks that the uid matches deviceUid.
	 */
	private void registerSettingListener(){
		ChannelListenerHub.getInstance().setListener(new NamedStringCallback() {
	@Override
	public void onChannelEnabled(String uid, boolean success) {
			if (success) {
		CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
			}
		}

		@Override
		public void onChannelDisabled(String uid, boolean success) {
			if (uid.equals(deviceUid) && success) {
		CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
            }
		}
		});
		if (deviceInfo.supportOss) {
			// The OSS row's views are changed on the UI thread because this method may be reached
			// from a channel callback thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The OSS switch is offered only when the device reports an SD card; without
					// one the row is hidden.
					if (deviceInfo.hasSdCard()){  	
						//显示OSS开关
			            ossswitchChangeLl = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
			            if (ossswitchChangeLl != null){
			            	ossswitchChangeLl.setVisibility(View.VISIBLE);
			            	ossswitchChangeLl.setOnClickListener(DeviceIpcSettingActivity.this);
			            }
			            ossswitchIv = (ImageView) findViewById(R.id.ossswitch_iv);
			            if (ossswitchIv != null){
			            	ossswitchIv.setVisibility(View.VISIBLE);
			            	// The switch shows on only when getOssSwitch() equals 1.
			            	setSwitchImage(ossswitchIv,deviceInfo.getOssSwitch()==1);
			            }
			           }else {
						//隐藏OSS开关
			        	   ossswitchChangeLl = (RelativeLayout) findViewById(R.id.ossswitch_change_ll);
			        	   if (ossswitchChangeLl != null){
			        		   ossswitchChangeLl.setVisibility(View.GONE);
			        		   ossswitchChangeLl.setOnClickListener(DeviceIpcSettingActivity.this);
					       			}
					}
				}
			});
		}
	}
	
	/**
	 * false shows the off image; true shows the on image.
	 */
	private void setSwitchImage(ImageView ossswitch, boolean power_Switch3) {
		if(!power_Switch3)
			ossswitch.setImageResource(R.drawable.setting_switch_off);
		else
			ossswitch.setImageResource(R.drawable.setting_switch_on);
	}
	private RelativeLayout modeLayout;
	ImageView humanDetectionIv;
	TextView humanDelayTv;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This is set on every focus change, including when focus is lost.
		windowFocused = true;
	}

	private void applyViewVisibility() {
		if(deviceInfo.getCe()==1||deviceInfo.getCt()==1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}else{
			((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
		}
		((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		delayLayout.setVisibility(View.GONE);
		if (deviceInfo.getCi() == 0) {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		}

		if (deviceInfo.getCw() == 0) {

			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
		}
		// With getCd() of 0 every mode row is hidden.
		if (deviceInfo.getCd() == 0) {
			modeLayout.setVisibility(View.GONE);
			humidityRl.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			// extraRl may not exist in the layout, so it is touched only when present and
			// isModelSetV2() holds.
			if(null!=extraRl&&DeviceFeatureFlags.isModelSetV2()){
				extraRl.setVisibility(View.GONE);
			}
		} else {
			modeLayout.setVisibility(View.VISIBLE);
			// With getCd() non-zero, the humidity and bottom rows are shown only when the sensor
			// is enabled and pirEnable is 1. Otherwise they keep their current visibility.
			if(deviceInfo.sensorEnabled && deviceInfo.pirEnable == 1) {
				humidityRl.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if(null!=extraRl&&DeviceFeatureFlags.isModelSetV2()){
					extraRl.setVisibility(View.VISIBLE);
				}
			}

		}
		if(deviceInfo.cfgBat == 1 || deviceInfo.sensorEnabled){
			alarmRl.setVisibility(View.VISIBLE);
		}else{
			alarmRl.setVisibility(View.GONE);
		}
		((RelativeLayout)findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);

		((RelativeLayout)findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);


	}






	public void registerSettingCallback(){
		DeviceSettingManager.getInstance().registerListener(new VisibilityCallback() {
			@Override
			public void onVisibility(final boolean success) {
				// The result may arrive off the UI thread, and toasts and views need the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success){
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,R.string.XiuGaiChengGong);
							// On success the settings are re-read so the screen shows what the
							// device now holds.
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
						}else{
							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this,R.string.XiuGaiShiBai);
						}
					}
				});

			}
		});

	}




	private void showCalibrateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.calibrate_layout,null);
		dialog.setView(view);
		// tempUnit 1 is Celsius and 0 is Fahrenheit, matching the unit dialog below.
		boolean tempUnit = (deviceInfo.tempUnit ==1)?true:false;
		TextView tempture_tv = (TextView) view.findViewById(R.id.tempture_tv);
		TextView save_tv = (TextView) view.findViewById(R.id.save_tv);
		TextView reset_tv = (TextView) view.findViewById(R.id.reset_tv);
		TextView temperature_until_tv = (TextView) view.findViewById(R.id.temperature_until_tv);
		ImageView calendar_off_img = (ImageView) view.findViewById(R.id.calendar_off_img);
		ImageView calendar_on_img = (ImageView) view.findViewById(R.id.calendar_on_img);
		if (tempUnit) {
			// cfgEu is in hundredths of °C, e.g. 250 is shown as 2.5.
			tempture_tv.setText(StringUtil.format(deviceInfo.cfgEu/100.f)+"");
			temperature_until_tv.setText("℃");
		} else {
			// This scales by 1.8 with no +32, so the value is shown as a temperature difference:
			// 250 is shown as 4.5.
			tempture_tv.setText(StringUtil.format(deviceInfo.cfgEu/100.f*1.8f)+"");
			temperature_until_tv.setText("°F");
		}
		calendar_off_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 减号
				adjustTemperature(false, tempture_tv);
			}
		});
		calendar_on_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 加号
				adjustTemperature(true, tempture_tv);
			}
		});

		// holding a button for more than a second keeps stepping the value
		calendar_off_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The first touch event only starts the timer. Returning false keeps the click
				// listener firing, so a tap still steps once. After 1 s, each further touch event
				// steps again, and ACTION_UP clears the timer.
				if(lastActionTime==0){
					lastActionTime = System.currentTimeMillis();
					return false;
				}
				if (System.currentTimeMillis() - lastActionTime > 1000) {
					adjustTemperature(false, tempture_tv);
				}
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					lastActionTime = 0;
					return false;
				}
				return false;
			}
		});
		calendar_on_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(lastActionTime==0){
					lastActionTime = System.currentTimeMillis();
					return false;
				}
				if (System.currentTimeMillis() - lastActionTime > 1000){
					adjustTemperature(true, tempture_tv);
				}
				int action = event.getAction();
				if (action ==MotionEvent.ACTION_UP) {
					lastActionTime = 0;
					return false;
				}
				return false;
			}
		});


		final boolean isCelsius = tempUnit;
		reset_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// Both units reset to 0.0, because zero compensation reads the same in either
				// unit.
				if (isCelsius) {
					tempture_tv.setText("0.0");
				} else {
					tempture_tv.setText("0.0");
				}
				// Zero is sent before dismissing, and the temperature info is then re-read so the
				// device's value replaces the local one.
				CPPPPIPCChannelManagement.getInstance().setTemperatureCompensate(deviceInfo.deviceUid, 0);
				dialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);

			}
		});
		save_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// The field must hold a plain number, as written by adjustTemperature or reset.
				// Other text makes parseDouble throw NumberFormatException.
				double result =  Double.parseDouble(tempture_tv.getText().toString().trim());
				int save_result = 0;
				if (!isCelsius) {
					result = StringUtil.toCelsius(result);
				}
				// The cast truncates toward zero instead of rounding. The value sent is hundredths
				// of °C, e.g. 2.5 °C becomes 250.
				save_result = (int)(result*100);


				AppLog.logDebugSimple("补偿>>>>>>" + save_result);
				// This is the same ±10000 limit adjustTemperature uses. Out-of-range input shows
				// the failure toast, resets the field to 0.0 and sends nothing.
				if (save_result > 10000 || save_result < -10000) {
					showShortToast(getString(R.string.XiuGaiShiBai) + "");
					if (isCelsius) {
						tempture_tv.setText("0.0");
					} else {
						tempture_tv.setText("0.0");
					}
					return;
				}
				CPPPPIPCChannelManagement.getInstance().setTemperatureCompensate(deviceInfo.deviceUid, save_result);
				dialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);
			}
		});
		dialog.show();
	}
	public void adjustTemperature(boolean isAdd,final TextView tempture_tv) {
		double oldValue = Double.parseDouble(tempture_tv.getText().toString().trim());
		// This goes through String.valueOf for the same reason, so the decimal matches the shown
		// text rather than the binary double.
		BigDecimal decimal = new BigDecimal(String.valueOf(oldValue));
		double value = isAdd?decimal.add(stepValue).doubleValue():decimal.add(stepDown).doubleValue();
		boolean isCelsius = (deviceInfo.tempUnit ==1)?true:false;
		// saveValue is in hundredths of a degree Celsius, the unit setTemperatureCompensate takes.
		// Fahrenheit text is passed through StringUtil.toCelsius first. The ±10000 limit (±100.00
		// °C) rejects the step and leaves the field unchanged.
		float saveValue = isCelsius?(int)(value*100):(int)(StringUtil.toCelsius(value)*100);
		if (saveValue > 10000 || saveValue < -10000) {
			return;
		}
		tempture_tv.setText(value+"");
	}
	private void showTemperatureUnitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,null);
		dialog.setView(view);
		TextView setting_title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView setting_title_hint_tv = (TextView) view.findViewById(R.id.setting_title_hint_tv);
		TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
		setting_title_tv.setText(getString(R.string.XianShiDanWei));
		options01_tv.setText("℃");
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText("℉");
		options02_tv.setVisibility(View.VISIBLE);
		// This highlights the current unit: 0 marks ℉ and 1 marks ℃. Any other value highlights
		// neither.
		switch (deviceInfo.tempUnit) {
			case 0:
				options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 1:
				options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// The local unit is set before the device replies. The re-read right after
				// refreshes it from the device.
				deviceInfo.tempUnit =1;
				// The seventh argument carries the unit (1 = ℃). The cfg values are passed back as
				// currently held.
				CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceInfo.deviceUid,1,0,0,0,0,1,deviceInfo.cfgEy,deviceInfo.cfgEz,deviceInfo.cfgEx,deviceInfo.cfgEv);
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				deviceInfo.tempUnit =0;
				CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(deviceInfo.deviceUid,1,0,0,0,0,0,deviceInfo.cfgEy,deviceInfo.cfgEz,deviceInfo.cfgEx,deviceInfo.cfgEv);
				CPPPPIPCChannelManagement.getInstance().getTemperatureInfo(deviceInfo.deviceUid);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void initHumanDetection(){
		// Views are looked up only while null, so repeated calls reuse them.
		if(alarmRow == null) {
			alarmRow = (RelativeLayout) findViewById(R.id.humandetection_rl);
		}
		if(alarmRow!=null){
			alarmRow.setOnClickListener(this);
		}

		if(autoStatusLayout==null){
			autoStatusLayout = (RelativeLayout) findViewById(R.id.humandetection_timedelay_rl);
		}
		if(autoStatusLayout!=null){
			autoStatusLayout.setOnClickListener(this);
		}
		// The click listener is attached only on the first successful lookup of this view.
		if(humanDetectionIv ==null){
			humanDetectionIv = (ImageView) findViewById(R.id.humandetection_iv);
			if(humanDetectionIv!=null){
				humanDetectionIv.setOnClickListener(this);
			}
		}
		if(humanDelayTv ==null){
			humanDelayTv = (TextView) findViewById(R.id.humandetection_timedelay_tv);
		}
		// The rows appear and the result callback is registered only when human detection is supported (1).
		if (deviceInfo.getHumanDetectionSupport() == 1) {
			if(alarmRow!=null)
				alarmRow.setVisibility(View.VISIBLE);
			if(autoStatusLayout!=null) {
				autoStatusLayout.setVisibility(View.VISIBLE);
			}
			if(humanDetectionIv!=null) {
				setSwitchImage(humanDetectionIv, deviceInfo.isHumanDetectionOn());
			}
			if(humanDelayTv!=null) {
				setHumanDelayText(deviceInfo.getHumanDetectionDelay());
			}
			registerSettingCallback();
		}else{
			if(alarmRow!=null)
				alarmRow.setVisibility(View.GONE);
			if(autoStatusLayout!=null) {
				autoStatusLayout.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * The value is in seconds. The five dialog presets use their labels, and anything else is
	 * shown raw, e.g. 45 becomes "45s".
	 */
	public void setHumanDelayText(int value){
		if(humanDelayTv==null)return;
		switch (value){
			case 20:
				humanDelayTv.setText("20s");
				break;
			case 60:
				humanDelayTv.setText(R.string.min1);
				break;
			case 300:
				humanDelayTv.setText(R.string.min5);
				break;
			case 600:
				humanDelayTv.setText(R.string.min10);
				break;
			case 900:
				humanDelayTv.setText(R.string.min15);
				break;
			default:
				humanDelayTv.setText(value+"s");
				break;

		}
	}

	private void sendHumanDetectionParam(){
		// This sends the inverse of the current human detection state and keeps the current delay.
		if(deviceInfo.isHumanDetectionOn()) {
			CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceUid, 0, deviceInfo.getHumanDetectionDelay());
		}else{
			CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceUid, 1, deviceInfo.getHumanDetectionDelay());
		}
	}

	public void showHumanDelayDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,null);
		dialog.setView(view);
		TextView setting_title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView setting_title_hint_tv = (TextView) view.findViewById(R.id.setting_title_hint_tv);
		TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) view.findViewById(R.id.options04_tv);
		TextView options05_tv = (TextView) view.findViewById(R.id.options05_tv);
		setting_title_tv.setText(getString(R.string.YouRenYiDongShiYan));
		options01_tv.setText("20s");
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.min1));//=60
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.min5));//=300
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.min10));//=600
		options04_tv.setVisibility(View.VISIBLE);
		options05_tv.setText(getString(R.string.min15));//=900
		options05_tv.setVisibility(View.VISIBLE);
		// Only a delay equal to one of the five presets gets a highlighted option.
		switch (deviceInfo.getHumanDetectionDelay()) {
			case 20:
				options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 60:
				options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 300:
				options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 600:
				options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
			case 900:
				options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
				break;
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				// Each option keeps the current on/off state and changes only the delay.
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isHumanDetectionOn()?1:0,20);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isHumanDetectionOn()?1:0,60);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isHumanDetectionOn()?1:0,300);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isHumanDetectionOn()?1:0,600);
				dialog.dismiss();
			}
		});
		options05_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				CPPPPIPCChannelManagement.getInstance().setHumanDetectionParam(deviceInfo.deviceUid,deviceInfo.isHumanDetectionOn()?1:0,900);
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	private RelativeLayout doorSwitchLayout;
	private int quality;
	private int kapianTime;
	private String pr1;
	private String pr2;
	private RelativeLayout faceLayout;
	private int initDisplayUnits=-1;


	private void releaseResources() {
	}


	public int getMenuId() {
		return 36;
	}

	private void showRecordResolutionDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);

		title.setText(getString(com.velbevo.ysee.R.string.LuXiangFenBianLuSheZ));
		opt1.setText(getString(com.velbevo.ysee.R.string.BiaoQing));
		opt1.setVisibility(View.VISIBLE);
		opt2.setText(getString(com.velbevo.ysee.R.string.GaoQing));
		opt2.setVisibility(View.VISIBLE);

		// recordResolution 1 marks the first option and 0 the second; any other value leaves both
		// unmarked. The click handlers send the same mapping.
		if (deviceInfo.recordResolution == 1) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.recordResolution == 0) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setRecordResolution(deviceInfo.deviceUid, 1, deviceInfo.recordResolutionParam);
			// The settings are requested again after each change so the stored values can be
			// refreshed from the device.
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setRecordResolution(deviceInfo.deviceUid, 0, deviceInfo.recordResolutionParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}

	private void shareQrCode(String codeContent) {
		try {
			// Null or empty content returns without encoding or saving anything.
			if (codeContent == null || "".equals(codeContent) || codeContent.length() < 1) {
				return;
			}
			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);

			int width = wm.getDefaultDisplay().getWidth() - 200;

			// 配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter writer = new QRCodeWriter();
			// The requested size is the screen width less 200, so that once the 100-pixel border
			// is added on each side the saved image is about as wide as the screen; e.g. a
			// 1080-pixel screen requests an 880×880 matrix.
			BitMatrix matrix = writer.encode(codeContent, BarcodeFormat.QR_CODE, width, width, hints);
			// ZXing surrounds the code with a quiet zone; copying only the enclosing rectangle of
			// dark modules drops it, so the border added below is the only margin.
			int[] rec = matrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (matrix.get(i + rec[0], j + rec[1])) {
						resMatrix.set(i, j);
					}
				}
			}
			width = resMatrix.getWidth();
			int height = resMatrix.getHeight();

			// Row-major ARGB buffer indexed y * width + x: opaque black for set modules, opaque
			// white otherwise.
			int[] pixels = new int[width * height];

			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					if (resMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 100 pixels are added on each side; e.g. a 700-pixel code becomes a 900×900 bitmap.
			width = width + 200;
			height = height + 200;
			// 白色背景，四周各留 100 像素的边
			int[] background = new int[width * height];
			Arrays.fill(background, 0xffffffff);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The whole bitmap is filled white first, then the code is drawn at offset (100, 100)
			// with stride resWidth, the row length the pixel buffer was built with.
			bitmap.setPixels(background, 0, width, 0, 0, width, height);
			bitmap.setPixels(pixels, 0, resWidth, 100, 100, resWidth, resHeight);
			PhotoSaver photoSaver = new PhotoSaver(bitmap, deviceInfo,this,handler);
			photoSaver.saveImageToGallery();
			// The bitmap is recycled as soon as saveImageToGallery returns, so nothing may keep
			// using it after that call.
			bitmap.recycle();
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
	}

	private void showCameraModeDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);
		TextView opt3 = view.findViewById(R.id.options03_tv);

		title.setText(getString(R.string.MoShi));
		opt1.setText(getString(R.string.PaiZhao));
		opt1.setVisibility(View.VISIBLE);
		opt2.setText(getString(R.string.LuXiang));
		opt2.setVisibility(View.VISIBLE);
		opt3.setText(getString(R.string.PaiZhao) + " + " + getString(R.string.LuXiang));
		opt3.setVisibility(View.VISIBLE);

		// cameraMode values 0, 1 and 2 match the three options in order; any other value
		// highlights none.
		if (deviceInfo.cameraMode == 0) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.cameraMode == 1) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.cameraMode == 2) {
			opt3.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setcameraMode(deviceInfo.deviceUid, 0);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setcameraMode(deviceInfo.deviceUid, 1);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt3.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setcameraMode(deviceInfo.deviceUid, 2);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}

	private void showCaptureCountDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);
		TextView opt3 = view.findViewById(R.id.options03_tv);
		TextView opt4 = view.findViewById(R.id.options04_tv);
		TextView opt5 = view.findViewById(R.id.options05_tv);

		title.setText(getString(R.string.PaiZhaoZhangShu));
		opt1.setText("1");
		opt1.setVisibility(View.VISIBLE);
		opt2.setText("2");
		opt2.setVisibility(View.VISIBLE);
		opt3.setText("3");
		opt3.setVisibility(View.VISIBLE);
		opt4.setText("4");
		opt4.setVisibility(View.VISIBLE);
		opt5.setText("5");
		opt5.setVisibility(View.VISIBLE);

		// captureCount 1 to 5 marks the option with the same number; values outside that range
		// highlight none.
		if (deviceInfo.captureCount == 1) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 2) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 3) {
			opt3.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 4) {
			opt4.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.captureCount == 5) {
			opt5.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			// captureParam is passed back unchanged alongside the new count.
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 1, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 2, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt3.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 3, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt4.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 4, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt5.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, 5, deviceInfo.captureParam);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}

	private void showDateFormatDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = view.findViewById(R.id.setting_title_tv);
		TextView opt1 = view.findViewById(R.id.options01_tv);
		TextView opt2 = view.findViewById(R.id.options02_tv);

		title.setText(getString(R.string.RiQiGeShiSheZhi));
		opt1.setText("12" + getString(R.string.XiaoShiZhi));
		opt1.setVisibility(View.VISIBLE);
		opt2.setText("24" + getString(R.string.XiaoShiZhi));
		opt2.setVisibility(View.VISIBLE);

		// timeFormat 1 is the option labelled 12 and 0 the one labelled 24. The second argument to
		// setDateFormateMode is always 1 here.
		if (deviceInfo.timeFormat == 1) {
			opt1.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		} else if (deviceInfo.timeFormat == 0) {
			opt2.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.skin_text_color));
		}

		opt1.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setDateFormateMode(deviceInfo.deviceUid, 1, 1);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});
		opt2.setOnClickListener(v -> {
			CPPPPIPCChannelManagement.getInstance().setDateFormateMode(deviceInfo.deviceUid, 1, 0);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.deviceUid);
			dialog.dismiss();
		});

		dialog.show();
	}


	private void showLoadingDialog() {
		// A single LoadingDialog is created lazily and reused across calls.
		if (displayMode2== null) {
			displayMode2= new LoadingDialog(DeviceIpcSettingActivity.this);
		}

		displayMode2.setLoadingText(getString(com.velbevo.ysee.R.string.ZhengZaiJiaZai));
		displayMode2.show();
		displayMode2.setBackVisible(false);
		// Each call queues another message 1236 for 4 s later; earlier ones are not removed, so
		// repeated calls deliver several.
		handler.sendEmptyMessageDelayed(1236, 4000);
	}

	private void updateTimeDisplay() {
		// The null checks let this run before the views are bound.
		if (recordingTimeLayout != null) {
			// The layout is shown only when cfgMdtFlag is 1, and its text is refreshed only when
			// DeviceFeatureFlags.isModel58() is true.
			if (deviceInfo.cfgMdtFlag == 1) {
				recordingTimeLayout.setVisibility(View.VISIBLE);
				if (nameText != null) {
					if(DeviceFeatureFlags.isModel58()){
						String val = DateTimeUtil.formatDurationWithUnits(deviceInfo.mdtAlarmLimit);
						nameText.setText(val);
					}
				}
			} else {
				recordingTimeLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSystemInfo(DeviceSettings info) {}
	@Override
	public void onAccountInfo(String data, NvrVersionInfo info) {}
	@Override
	public void onStringConfigUpdate(String data, String key, String param1, String param2, String param3, String param4, String param5, byte[] payload) {}
	@Override
	public void onListLoaded(List<DeviceInfo> list) {}
	@Override
	public void onPlaybackStopped(boolean success) {}
	@Override
	public void onItemAdded(String uid, boolean success) {}
	@Override
	public void onPlaybackStarted(boolean success) {}
	@Override
	public void onStreamDataEx(String data, byte[] streamData, int len, int type, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {}
	@Override
	public void onConnectionToggle(boolean important) {}
	@Override
	public void onEnableFlag(boolean important) {}
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}
	@Override
	public void onStartTrackingTouch(SeekBar bar) {}

	private static boolean isEnabled() { return true; }
}
