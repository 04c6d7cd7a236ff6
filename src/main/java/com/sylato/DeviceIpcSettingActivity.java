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
import com.obvivia.manager.OssManager;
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

/**
 * A single settings screen that is its own listener for clicks, seek bar changes, sensor, list and
 * playback callbacks, so each of these lands in this one object.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CameraCallbacks.SensorCallback, ListCallback, PlaybackCallback {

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
    private int alarmModeIndex;
    private RelativeLayout alarmModeLayout;
    private RelativeLayout ptzLayout;
    private boolean ledSemaphoreOn;
    private RelativeLayout alarmSwitchLayout;
    private ImageView doorbellNotifyIcon;
    private OssManager ossManager;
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
    private int flipMode;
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
    private RelativeLayout batteryLayout;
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
    LoadingDialog loadingDialog;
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
}
