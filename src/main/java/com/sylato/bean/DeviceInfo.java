/*
 * Keeps the app-side record of one device: identity and login, connection and BLE state, and a
 * large set of capability and setting fields unpacked from device replies. Three of the
 * constructors read back the device mode string and two cached config blocks from ProfileStore by
 * uid. They replay those blocks through parseDeviceConfig and parseBaseConfig, so a new object
 * starts with the last reported capabilities, and parseDeviceConfig writes its block back to the
 * store. The parse methods decode fixed little-endian byte layouts and bit words into fields that
 * many getters expose, often under several names. Several getters override the stored value
 * according to DeviceFeatureFlags or the mode string. Sorting uses sortPriority, equality and
 * hashing use deviceUid alone, and as an Observer the object merges sub-device lists matched by
 * group id.
 */
package com.sylato.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.clj.fastble.data.BleDevice;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.FileUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeviceInfo implements Serializable, Comparable, Observer {

    public boolean isChecked;
    /** The selection mark of a device in a chooser list (the same flag as isChecked). */
    public void setFg(boolean fg) { isChecked = fg; }
    public boolean isFg() { return isChecked; }
    public boolean isEditing;
    public boolean isExpanded;
    public boolean isUpgrading;
    public boolean isSharing;
    public boolean isPlaying;
    public boolean isRecording;
    public BleDevice bleDevice;
    public boolean isTalking;
    public boolean isListening;
    public int signalLevel;
    public int wifiQuality;
    public int storageLevel;
    public byte dbWorkMode;
    public int videoQualityLevel;
    public int battery;
    public byte pirSensitivity;
    public short pirGap;
    public int pirEnable;
    public int cfgMdtFlag;
    public int cfgSensorFlag;
    public int cfgAgFlag;
    public int mdtAlarmLimit;
    public int extByte64Bits1To3;
    public int extByte64Bit4;
    public int extByte64Bit5;
    public int extByte64Bit6;
    public int extByte64Bit7;
    public int extByte66;
    public int extByte67Bit0;
    public int extByte67Bit1;
    public int extByte67Bit2;
    public int extByte67Bits3To4;
    public int extByte65;
    public int extByte67Bit5;
    public int extByte67Bit6;
    public int extByte67Bit7;
    public int extInt68;
    public int extInt72;
    public int extInt76;
    public int extInt80;
    public int extInt84;
    public int mdtEnable;
    public int forceRecordEnable;
    public int playFlashMusicState;
    public int needClearYunInfo;
    public int accessLevel;
    public int lowPwrConsumptionControl;
    public int cfgPtzCruise;
    public int ptzCruiseEnable;
    public int cfgPtzLrScan;
    public int ptzLrScanEnable;
    public int funcBit11;
    public int whitelightDelayForce;
    public int whitelightDelayMd;
    public int whitelightMode;
    public int lensParam;
    public int afMaxAmp;
    public int disableDigitalZoom;
    public int mainStreamH265;
    public int subStreamH265;
    public int funcBit14;
    /**
     * Transient, so Java serialization does not keep it and a deserialized object reads 0 here.
     */
    public transient int listPosition;
    public int capBit27;
    public int cfgPosDev;
    public int supportKaenFullColors;
    public int capBit31;
    public boolean isFavorite;
    public boolean pushEnabled;
    public boolean isShared;
    public boolean isOwner;
    public boolean isHidden;
    public int sortIndex;
    public boolean isNewDevice;
    public int extByte88;
    public int extByte89;
    public int advInt68;
    public int advInt72;
    public int capBit0;
    public int capBit1;
    public int capBit3;
    public int capBit2;
    public int capBit4;
    public int cfgLowPwrProtect;
    public int lowPwrProtectEnable;
    public int capBit7;
    public int capBit8;
    public int cfgPirSetDist;
    public int capBits10To17;
    public int capBit18;
    public int capBit19;
    public int cfgPtzTrack;
    public int capBit21;
    public int cfgPtzSelfCheck;
    public int capBit23;
    public int capBit24;
    public int capBit25;
    public int cfgBat;
    /**
     * Holds bit 3 of the byte given to parseFlagsA; getRuntimeState returns it whenever neither
     * runtime-mode feature flag is on.
     */
    int stateBit3;
    int modeBit0;
    int modeBit1;
    int connectType;
    int sasMode;
    public boolean isUpdating;
    public boolean isDeleting;
    int abilityBit5;
    int abilityBit6;
    int abilityBit7;
    int abilityBit8;
    int abilityBit9;
    int abilityBit10;
    int abilityBit16;
    int abilityBit17;
    int abilityBits18To19;
    int abilityBit22;
    int abilityBit23;
    int featureBit9;
    int featureBit10;
    int abilityBit13;
    int featureBit12;
    int featureBit13;
    int featureBit14;
    int featureBit15;
    int featureBit16;
    /**
     * A plain field that no method here assigns; the isLowPowerDevice() method works out its
     * answer on its own from feature bit 16 and the mode string, so the two can disagree.
     */
    public boolean isLowPowerDevice;
    int featureBit17;
    public String modelName;
    int sdStatus;
    public int videoMode;
    int audioMode;
    public int firmwareMajor;
    public int firmwareMinor;
    int authFlag;
    int serverIp;
    int serverIpRaw;
    String ipText;
    public String mac;
    int cloudMode;
    int cloudFlag;
    byte stateBit0;
    byte stateBit1;
    byte stateBit2;
    int featureBits0To6;
    int featureBit7;
    int featureBit8;
    public int alertMode;
    private int yunEnable;
    private int mdtAlarmGap;
    private int cfgMdtPush;
    private boolean mdtPushEnable;
    private boolean ctrlBit0;
    private boolean ctrlBit6;
    private boolean ctrlBit5;
    private boolean ctrlBit2;
    private boolean ctrlBit9;
    private boolean ctrlBit1;
    private boolean zoomSupported;
    private boolean focusSupported;
    private boolean irisSupported;
    public byte[] rawInfo;
    public String firmwareVersion;
    public String hardwareVersion;
    public String softwareVersion;
    public String vendorName;
    public String productName;
    public int networkType;
    public int tempAlarmEnable;
    public int tempMax;
    public int tempUnit;
    public int tempMin;
    /** Temperature camera: fever threshold and start-check minimum (hundredths of a degree C), sensitivity, action switches,
     *  check volume, body width level and measuring period (seconds of the day); -1 is not read yet. */
    public int temperatureThreshold, startCheckMinTemp, tempSensitivity, tempSwitch, voiceAction, lightAction, feverAlarmAction;
    public int tpVolume = -1, bodyWidthLevel = -1, measureSwitch, measureStartTime, measureEndTime, volumeSupport, bodyMeasureSupport;
    public void setStartCheckParams(int minTemp, int sensitivity) { startCheckMinTemp = minTemp; tempSensitivity = sensitivity; }
    public int humidityMax;
    public int humidityMin;
    private boolean presetSupported;
    private int orientation;
    private CameraSettings listener;
    public int channelCount;
    public int pirMirror;
    /**
     * When true, parseDeviceConfig and parseCapabilityBits replace the reported flag words with
     * all-ones values (Short.MAX_VALUE or Integer.MAX_VALUE). It must be set before those parses
     * run; the constructors replay cached blocks while it is still false, so those blocks decode
     * their real bits.
     */
    public boolean limitMode = false;
    public boolean isTestDevice = false;
    public String user = "";
    /**
     * 254 is only the initializer: the no-argument constructor overrides it with 255555, the
     * five-argument constructor takes a caller value, and compareByPriority can overwrite it with
     * -100.
     */
    public int sortPriority = 254;
    public String username = "admin";
    public String password = "admin";
    public String nickName = "";
    /**
     * isAuthorized and isUnauthorized are kept opposite by parseAuthInfo, getAuthFlag,
     * resetConnectState and the two BLE resets; the constructors and copyFrom assign them
     * directly.
     */
    public boolean isAuthorized = false;
    public boolean isUnauthorized = true;
    public boolean connecting = false;
    public boolean isBleSynced;
    public int dm;
    public long lastSeenTime = 0L;
    public boolean hasNewEvent = false;
    /**
     * Starts at 0x90, the value setAudioCodec stores in place of 0 and getAudioCodec restores for
     * cameras; updateFromPacket assigns without that substitution, so 0 can still land here.
     */
    private int audioCodec = 0x90;
    public int[] channelStates = new int[8];
    public boolean isLive = false;
    public int liveChannel = 0;
    public int streamMode = 0;
    public int eventCount = 0;
    public boolean isMuted = false;
    public boolean isSnapshotting = false;
    public int gridCount = 4;
    public int playMode = 0;
    /**
     * Each single call on the synchronized wrapper locks the list, but the index loops in update
     * and updateSubDeviceTimeout make many separate calls and hold no lock across them.
     */
    public List<DeviceInfo> subDevices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    /**
     * Emptied at the end of every update call, whatever list arrives.
     */
    public List<DeviceInfo> subDeviceBuffer = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    public List<MediaItem> media = new ArrayList<MediaItem>();
    public int unreadCount = 0;
    /**
     * -1 means not set; when a runtime-mode feature flag is on, getRuntimeState reports -1 and 0
     * as 4 and 1 as 2.
     */
    private int runtimeMode = -1;
    public int selectedIndex = -1;
    public List<DeviceInfo> childDevices = new ArrayList<DeviceInfo>();
    /**
     * Held as 0..255 by setDeviceVersion; it stays 0 until a version byte arrives, which
     * setOrientation treats as no swap and getVideoQuality as below 18.
     */
    private int deviceVersion = 0;
    /**
     * Only ever set to true (by three constructors and copyFrom, when the stored mode is a known
     * model) and never cleared here; getVideoQuality and getProxyMode read it.
     */
    public boolean knownModel = false;
    /**
     * True once any config block passes the length checks of parseBaseConfig or parseDeviceConfig;
     * isStreamReady requires it.
     */
    public boolean parsedFlag = false;
    public String hotspotSsid = "";
    public String hotspotKey = "";
    /**
     * Stays -1 unless a config block of at least 20 bytes arrives, which sets it to bit 3 of byte
     * 19.
     */
    public int disableLowPwrConsumptionControl = -1;
    /**
     * Kept until a config block of at least 112 bytes carries a name-prefix pair split on '-'.
     */
    public String ossBucket = "cloudsaveinchina";
    public String ossBucketPre = "";
    public String snapshotUri = "";
    public int sensorSize = -1;
    public int extByte64Bit0 = 0;
    public String cloudKeyHex = "";
    public String cloudSecretHex = "";
    public int bleState = -1;
    public String bleAddress = "";
    public int bleMode = 0;
    public int bleRetryCount = 0;
    public int bleProgress = 0;
    public int bleTimeout = -1;
    public boolean isCamera = false;
    public boolean isOnlineCheck = false;
    public boolean isWakeable = false;
    public boolean isVisible = true;
    private List<AVIOCTRLDEFs.SStreamDef> streamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
    private int retryCount = 0;
    private int counter = 0;
    private boolean isAutoConnect = true;
    int abilityBit0 = 0;
    int abilityBit1 = 0;
    int abilityBit2 = 0;
    int abilityBit3 = 0;
    int abilityBit4 = 0;
    int abilityBit11 = 0;
    int abilityBit20 = 0;
    int abilityBit21 = 0;
    int abilityBit24 = 0;
    int abilityBit12 = 0;
    int abilityBit25 = 0;
    int abilityBit26 = 0;
    int abilityBit27 = 0;
    int abilityBit28 = 0;
    int abilityBit29 = 0;
    int reportMode = 0;
    int lightLevel = 0;
    int presetCount = 0;
    int volumeLevel = 0;
    int micLevel = 0;
    int speakerLevel = 0;
    int toneLevel = 0;
    int serviceType = 0;
    int optionBit0 = 0;
    int proxyMode = 0;
    int optionBit2 = 0;
    int optionBit3 = 0;
    int optionBit4 = 0;
    public int videoQuality = 0;
    /**
     * -1 until parseCapabilityBits stores the plan passed alongside the capability word.
     */
    int cloudPlan = -1;
    int abilityBit14 = 0;
    int abilityBit15 = 0;
    int alarmLevel = 0;
    /**
     * 1 until parseCapabilityBits replaces it with bit 31 of the capability word.
     */
    int frameMode = 1;
    int groupId = 0;
    public boolean hasExtraFlag = false;
    public int extraMode = 0;
    int cloudState = -1;
    public boolean cameraFlag = false;
    public boolean reservedFlag = false;
    public int lastEventId = -1;
    /**
     * Starts empty; constructors, copyFrom and updateFromPacket fill it, preferring a stored mode
     * string longer than two characters.
     */
    public String deviceMode = "";
    public int hardwareType = -1;
    /**
     * A value below 0, so isStreamReady skips the service-restriction check until updateFromPacket
     * stores a positive level.
     */
    public int serviceLevel = -111;
    /** SD card size and free space in MB; -1 until the device reports them. */
    public int eventSlotM = -1;
    public int eventSlotN = -1;
    public int videoFlip = -1;
    public int envMode = -1;
    public int motionSensitivity = -1;
    public int alarmMode = -1;
    public int recordMode = -1;
    public int timeZone = -1;
    public int pirState = -1;
    public int nightVision = -1;
    public int ledState = -1;
    public int speakerVolume = -1;
    public int micVolume = -1;
    public int osdState = -1;
    public int wifiSignal = -1;
    public int powerMode = -1;
    public int chargeState = -1;
    public int infoByte69 = 0;
    public int scheduleMode = 0;
    public int infoByte73 = 0;
    public int lightMode = -1;
    public int sirenState = -1;
    public int trackMode = -1;
    public boolean hasNetInfo = false;
    /**
     * updateFromPacket never replaces it with an all-zero address, so it keeps the last nonzero
     * address that was reported.
     */
    public String ipAddress = "0.0.0.0";
    private boolean isDirty = false;
    public int humidityAlarmEnable = 0;
    public int alertValue = 0;
    public int alertDelay = -1;
    public int alertCount = 0;
    public int alertStart = 0;
    public int alertEnd = 0;
    public int alertRepeat = 0;
    public long createTime;
    /**
     * The key for equals, hashCode, the snapshot path and every per-device ProfileStore entry.
     */
    public String deviceUid;
    /**
     * The same uid under the name that part of the screens read; set with deviceUid, which
     * identity, equality and the per-uid store keys use.
     */
    public String uid;
    public int deviceNumber;
    /** The device's public flag, stored in the camera_public column. */
    public boolean isBleConnected;
    /** Set when the device password was edited, so the list does not show it as offline. */
    public boolean fixedMode;
    /** Trail-camera settings the device reports: timed shooting (on/off, gap), PIR distance level, timed recording (on/off, two start/end windows). */
    public int timedShooting;
    public int timedShootingGap;
    public int pirSensitivityLevel;
    public int timedRecord;
    public int timedRecordStart1;
    public int timedRecordEnd1;
    public int timedRecordStart2;
    public int timedRecordEnd2;
    public int deviceType;
    /** The smart lock kind: 1 takes one fingerprint, one password and a card; 0 the others. */
    public int lockType;
    /**
     * Transient, so a deserialized object has it null; getThumbnail then loads it again from the
     * snapshot file or the default drawable.
     */
    private transient Bitmap thumbnail;
    public boolean isNew;
    public String ssid;
    public String wifiPassword;
    public String wifiCipher;
    public boolean isPrivate;
    public boolean ownedFlag;

    @Override
    public int compareTo(Object another) {
        // The raw Comparable lets any object reach this cast, and one that is not a DeviceInfo
        // throws ClassCastException; a null argument passes the cast and throws
        // NullPointerException in compareByPriority.
        DeviceInfo anotherDevice = (DeviceInfo) another;
        return compareByPriority(anotherDevice);
    }

    /**
     * Reads nothing from ProfileStore and leaves deviceUid null; 255555 sorts these objects after
     * any that keep the default 254 or a smaller priority.
     */
    public DeviceInfo() {
        this.sortPriority = 255555;
    }

    public DeviceInfo(long createTime, String user, String nickName, String deviceUid, String username, String password, String bleAddress, int deviceNumber, int deviceType, Bitmap thumbnail) {
        this.createTime = createTime;
        this.user = user;
        this.nickName = nickName;
        this.deviceUid = deviceUid;
        // uid takes the nickname when one is given and falls back to deviceUid for a null or empty
        // nickname; nickName "Porch" gives uid "Porch", and nickName "" gives uid equal to
        // deviceUid.
        this.uid = nickName == null || nickName.isEmpty() ? deviceUid : nickName;
        this.username = username;
        this.password = password;
        this.bleAddress = bleAddress;
        this.deviceNumber = deviceNumber;
        this.deviceType = deviceType;
        this.thumbnail = thumbnail;
        isAuthorized = false;
        isNew = true;
        // A stored mode counts only when longer than two characters. Unlike the other
        // constructors, this one also sets isDoorbell from it.
        String storedMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.deviceUid);
        if (!storedMode.isEmpty() && storedMode.length() > 2) {
            deviceMode = storedMode;
            isDoorbell = DeviceNameUtil.isDoorbellModel(storedMode);
            if (DeviceNameUtil.isKnownModel(deviceMode)) {
                knownModel = true;
            }
        }
        // The cached block is hex text under deviceUid plus a fixed suffix; parseDeviceConfig
        // decodes it and also writes the same block back under that key.
        String advanceInfo = ProfileStore.getInstance().getString(this.deviceUid + "DEVICE_ADVANCE_DATAINFO");
        if (!advanceInfo.equals("")) {
            parseDeviceConfig(StringUtil.hexStringToBytes(advanceInfo));
        }
        // The second block goes through parseBaseConfig, which only decodes and writes nothing
        // back to the store.
        String advanceInfo2 = ProfileStore.getInstance().getString(this.deviceUid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advanceInfo2.equals("")) {
            parseBaseConfig(StringUtil.hexStringToBytes(advanceInfo2));
        }
        // The same path getSnapshotPath builds; snapshotUri is set only when the file exists and
        // otherwise keeps its empty initializer.
        File dthumbnail = new File((UbiaApplication.lastSnapshotPath + this.deviceUid + "/" + this.deviceUid + ".jpg"));
        if (dthumbnail.exists()) {
            snapshotUri = "file://" + dthumbnail.getAbsoluteFile();
        }
    }

    /**
     * Restores only the mode string and the snapshot URI, not the cached config blocks or
     * knownModel, so capability fields keep their initializers until a reply is parsed.
     */
    public DeviceInfo(String deviceUid, String nickName, String username, String password, int sortPriority) {
        this.nickName = nickName;
        this.deviceUid = deviceUid;
        this.uid = nickName == null || nickName.isEmpty() ? deviceUid : nickName;
        this.username = username;
        this.password = password;
        this.sortPriority = sortPriority;
        String storedMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.deviceUid);
        if (!storedMode.isEmpty() && storedMode.length() > 2) {
            deviceMode = storedMode;
        }
        File dthumbnail = new File((UbiaApplication.lastSnapshotPath + this.deviceUid + "/" + this.deviceUid + ".jpg"));
        if (dthumbnail.exists()) {
            snapshotUri = "file://" + dthumbnail.getAbsoluteFile();
        }
    }

    /**
     * Used with Wi-Fi details: user is the uid and the credentials are admin/admin.
     * resetToFallbackBle then clears any BLE link, setting BLE mode 0, timeout 7 and stream mode
     * -1, before the cached blocks are replayed.
     */
    public DeviceInfo(String deviceUid, String nickName, String ssid, String wifiPassword, String wifiCipher, boolean isAuthorized) {
        this.deviceUid = deviceUid;
        this.uid = nickName == null || nickName.isEmpty() ? deviceUid : nickName;
        user = deviceUid;
        this.ssid = ssid;
        this.nickName = nickName;
        this.wifiPassword = wifiPassword;
        this.wifiCipher = wifiCipher;
        isPrivate = false;
        this.isAuthorized = isAuthorized;
        username = "admin";
        password = "admin";
        resetToFallbackBle();
        String storedMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.deviceUid);
        if (!storedMode.isEmpty() && storedMode.length() > 2) {
            deviceMode = storedMode;
            if (DeviceNameUtil.isKnownModel(deviceMode)) {
                knownModel = true;
            }
        }
        String advanceInfo = ProfileStore.getInstance().getString(this.deviceUid + "DEVICE_ADVANCE_DATAINFO");
        if (!advanceInfo.equals("")) {
            parseDeviceConfig(StringUtil.hexStringToBytes(advanceInfo));
        }
        String advanceInfo2 = ProfileStore.getInstance().getString(this.deviceUid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advanceInfo2.equals("")) {
            parseBaseConfig(StringUtil.hexStringToBytes(advanceInfo2));
        }
        File dthumbnail = new File((UbiaApplication.lastSnapshotPath + this.deviceUid + "/" + this.deviceUid + ".jpg"));
        if (dthumbnail.exists()) {
            snapshotUri = "file://" + dthumbnail.getAbsoluteFile();
        }
    }

    public DeviceInfo(String deviceUid, String nickName, String password, String username, boolean isCamera, boolean ownedFlag) {
        this.deviceUid = deviceUid;
        this.uid = nickName == null || nickName.isEmpty() ? deviceUid : nickName;
        user = deviceUid;
        this.nickName = nickName;
        this.password = password;
        this.username = username;
        this.isCamera = isCamera;
        // cameraFlag and isCamera get the same value here; getAudioCodec and getThumbnail branch
        // on isCamera.
        cameraFlag = isCamera;
        this.ownedFlag = ownedFlag;
        String storedMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + this.deviceUid);
        if (!storedMode.isEmpty() && storedMode.length() > 2) {
            deviceMode = storedMode;
            if (DeviceNameUtil.isKnownModel(deviceMode)) {
                knownModel = true;
            }
        }
        String advanceInfo = ProfileStore.getInstance().getString(this.deviceUid + "DEVICE_ADVANCE_DATAINFO");
        if (!advanceInfo.equals("")) {
            parseDeviceConfig(StringUtil.hexStringToBytes(advanceInfo));
        }
        String advanceInfo2 = ProfileStore.getInstance().getString(this.deviceUid + "DEVICE_ADVANCE_DATAINFO2");
        if (!advanceInfo2.equals("")) {
            parseBaseConfig(StringUtil.hexStringToBytes(advanceInfo2));
        }
        File dthumbnail = new File((UbiaApplication.lastSnapshotPath + this.deviceUid + "/" + this.deviceUid + ".jpg"));
        if (dthumbnail.exists()) {
            snapshotUri = "file://" + dthumbnail.getAbsoluteFile();
        }
    }

    /**
     * True when either stream reports H.265, from bits 1 and 2 of byte 19 of the config block.
     */
    public boolean isH265Enabled() {
        return mainStreamH265 == 1 || subStreamH265 == 1;
    }

    public int getPtzScanState() {
        return cfgPtzLrScan;
    }

    public int getPtzLrScanEnable() {
        return ptzLrScanEnable;
    }

    // Layout: two 32-byte strings, flag bytes 64..67, little-endian ints from offset 68
    public void parseBaseConfig(byte[] info) {
        // A null or empty array returns before parsedFlag is set; arrays of 1 to 87 bytes set
        // parsedFlag but decode nothing, so every field keeps its previous value.
        if (info == null || info.length <= 0)
            return;
        parsedFlag = true;
        if (info.length >= 88) {
            byte[] uidBytes = new byte[32];
            System.arraycopy(info, 0, uidBytes, 0, 32);
            byte[] keyBytes = new byte[32];
            System.arraycopy(info, 32, keyBytes, 0, 32);
            hotspotSsid = StringUtil.bytesToString(uidBytes);
            // An empty SSID field falls back to "IPC_" followed by the leading characters of
            // deviceUid that StringUtil.subString(deviceUid, 0, 3) returns.
            if (hotspotSsid.isEmpty()) {
                hotspotSsid = "IPC_" + StringUtil.subString(deviceUid, 0, 3);
            }
            hotspotKey = StringUtil.bytesToString(keyBytes);
            // Byte 64 packs bit 0, a three-bit field in bits 1..3 and single bits 4..7; 0x2B (0010
            // 1011) gives bit0 1, bits1To3 5, bit4 0, bit5 1, bits 6 and 7 0.
            extByte64Bit0 = (info[64] >> 0 & 0x1);
            extByte64Bits1To3 = (info[64] >> 1 & 0x7);
            extByte64Bit4 = (info[64] >> 4 & 0x1);
            extByte64Bit5 = (info[64] >> 5 & 0x1);
            extByte64Bit6 = (info[64] >> 6 & 0x1);
            extByte64Bit7 = (info[64] >> 7 & 0x1);
            // The & 0xFF turns the signed byte into 0..255, so 0xC8 reads 200 rather than -56.
            extByte65 = info[65] >> 0 & 0xFF;
            extByte66 = info[66] >> 0 & 0xFF;
            extByte67Bit0 = (info[67] >> 0 & 0x1);
            extByte67Bit1 = (info[67] >> 1 & 0x1);
            extByte67Bit2 = (info[67] >> 2 & 0x1);
            // A two-bit field, 0..3.
            extByte67Bits3To4 = (info[67] >> 3 & 0x3);
            extByte67Bit5 = (info[67] >> 5 & 0x1);
            extByte67Bit6 = (info[67] >> 6 & 0x1);
            extByte67Bit7 = (info[67] >> 7 & 0x1);
            // Five little-endian ints at offsets 68, 72, 76, 80 and 84; the outer 88-byte check
            // covers the last one, which ends at byte 87.
            extInt68 = Packet.byteArrayToInt_Little(info, 68);
            extInt72 = Packet.byteArrayToInt_Little(info, 72);
            extInt76 = Packet.byteArrayToInt_Little(info, 76);
            extInt80 = Packet.byteArrayToInt_Little(info, 80);
            extInt84 = Packet.byteArrayToInt_Little(info, 84);
            // Bytes 88 and 89 are read only from blocks of 90 bytes or more; an 88- or 89-byte
            // block leaves both fields as they were.
            if (info.length >= 90) {
                extByte88 = info[88] & 0xFF;
                extByte89 = info[89] >> 0 & 0xFF;
            }
        }
    }

    // In limit mode every capability bit is reported as set
    public void parseDeviceConfig(byte[] data) {
        // Blocks shorter than 14 bytes are dropped before anything is written, so they change no
        // field and do not replace the cached block.
        if (data == null || data.length < 14)
            return;
        parsedFlag = true;
        // Every accepted block replaces the cached hex copy that the constructors replay. If a
        // later block is shorter, the tail fields it lacks fall back to their initializers on the
        // next construction.
        ProfileStore.getInstance().putString(deviceUid + "DEVICE_ADVANCE_DATAINFO", StringUtil.bytesToHex(data, data.length));
        dbWorkMode = data[0];
        videoQualityLevel = data[1] & 0xFF;
        // Masked to 0..255; the raw signed bytes at 0 and 3 are kept as bytes.
        battery = data[2] & 0xFF;
        pirSensitivity = data[3];
        // Bytes 4..5, little-endian; pirMirror receives the same value at the end of this method.
        pirGap = Packet.byteArrayToShort_Little(data, 4);
        // The short read widens to int with sign extension, but only bits 0..11 and 14 are read
        // below. In limit mode Short.MAX_VALUE (0x7FFF) sets bits 0..14, so every one of those
        // fields reads 1.
        int flags = Packet.byteArrayToShort_Little(data, 6);
        if (limitMode) {
            flags = Short.MAX_VALUE;
        }
        pirEnable = flags & 0x1;
        pirState = pirEnable;
        mdtEnable = (flags >> 1 & 0x1);
        forceRecordEnable = (flags >> 2 & 0x1);
        playFlashMusicState = (flags >> 3 & 0x1);
        needClearYunInfo = (flags >> 4 & 0x1);
        setYunEnable((flags >> 5 & 0x1));
        lowPwrConsumptionControl = (flags >> 6 & 0x1);
        cfgPtzCruise = (flags >> 7 & 0x1);
        ptzCruiseEnable = (flags >> 8 & 0x1);
        cfgPtzLrScan = (flags >> 9 & 0x1);
        ptzLrScanEnable = (flags >> 10 & 0x1);
        funcBit11 = (flags >> 11 & 0x1);
        funcBit14 = (flags >> 14 & 0x1);
        // Bytes 8..9 and 12..13; bytes 10..11 are not read.
        whitelightDelayForce = Packet.byteArrayToShort_Little(data, 8);
        whitelightDelayMd = Packet.byteArrayToShort_Little(data, 12);
        // The forced all-ones word set this bit to 1 above, so limit mode puts it back to 0.
        if (limitMode) {
            needClearYunInfo = 0;
        }
        // Each optional tail field has its own length check: a 17-byte block sets whitelightMode
        // only, an 18-byte block adds lensParam, and so on.
        if (data.length >= 17) {
            whitelightMode = data[16] & 0xFF;
        }
        if (data.length >= 18) {
            lensParam = data[17] & 0xFF;
        }
        if (data.length >= 19) {
            afMaxAmp = data[18] & 0xFF;
        }
        // Byte 19: bit 0 turns off digital zoom, bits 1 and 2 are the H.265 flags read by
        // isH265Enabled, and bit 3 sets disableLowPwrConsumptionControl.
        if (data.length >= 20) {
            disableDigitalZoom = data[19] & 0x1;
            mainStreamH265 = data[19] >> 1 & 0x1;
            subStreamH265 = data[19] >> 2 & 0x1;
            disableLowPwrConsumptionControl = data[19] >> 3 & 0x1;
        }
        // From 80 bytes on: a 32-byte key string at 20..51, a 16-byte secret string at 52..67,
        // then little-endian ints at 68, 72 and 76.
        if (data.length >= 80) {
            byte[] keyHexBytes = new byte[32];
            System.arraycopy(data, 20, keyHexBytes, 0, keyHexBytes.length);
            cloudKeyHex = StringUtil.bytesToString(keyHexBytes);
            byte[] secretBytes = new byte[16];
            System.arraycopy(data, 52, secretBytes, 0, secretBytes.length);
            cloudSecretHex = StringUtil.bytesToString(secretBytes);
            advInt68 = Packet.byteArrayToInt_Little(data, 68);
            advInt72 = Packet.byteArrayToInt_Little(data, 72);
            // In limit mode Integer.MAX_VALUE sets bits 0..30 and clears bit 31, so every flag
            // below reads 1, capBits10To17 reads 255 and capBit31 reads 0.
            int flags2 = Packet.byteArrayToInt_Little(data, 76);
            if (limitMode) {
                flags2 = Integer.MAX_VALUE;
            }
            capBit0 = (flags2 >> 0 & 0x1);
            capBit1 = (flags2 >> 1 & 0x1);
            capBit2 = (flags2 >> 2 & 0x1);
            capBit3 = (flags2 >> 3 & 0x1);
            capBit4 = (flags2 >> 4 & 0x1);
            cfgLowPwrProtect = (flags2 >> 5 & 0x1);
            lowPwrProtectEnable = (flags2 >> 6 & 0x1);
            capBit7 = (flags2 >> 7 & 0x1);
            capBit8 = (flags2 >> 8 & 0x1);
            cfgPirSetDist = (flags2 >> 9 & 0x1);
            // Bits 10..17 form one eight-bit value, 0..255.
            capBits10To17 = flags2 >> 10 & 0xFF;
            capBit18 = (flags2 >> 18 & 0x1);
            capBit19 = (flags2 >> 19 & 0x1);
            cfgPtzTrack = (flags2 >> 20 & 0x1);
            capBit21 = (flags2 >> 21 & 0x1);
            cfgPtzSelfCheck = (flags2 >> 22 & 0x1);
            capBit23 = (flags2 >> 23 & 0x1);
            capBit24 = (flags2 >> 24 & 0x1);
            capBit25 = (flags2 >> 25 & 0x1);
            cfgBat = (flags2 >> 26 & 0x1);
            capBit27 = (flags2 >> 27 & 0x1);
            cfgPosDev = (flags2 >> 28 & 0x1);
            supportKaenFullColors = (flags2 >> 30 & 0x1);
            // The arithmetic shift gives -1 for a set sign bit, and & 0x1 turns that into 1.
            capBit31 = (flags2 >> 31 & 0x1);
        }
        // Bytes 80..111 hold "bucket-prefix"; "name-pre" gives ossBucket "name" and ossBucketPre
        // "pre", and "pre/" is stored under the Bucket_pre key. Text without a '-' leaves both
        // fields and the store untouched.
        if (data.length >= 112) {
            byte[] bBucketBytes = new byte[32];
            System.arraycopy(data, 80, bBucketBytes, 0, bBucketBytes.length);
            String[] bucketArr = StringUtil.bytesToString(bBucketBytes).split("-");
            if (bucketArr.length > 1) {
                ossBucket = bucketArr[0];
                ossBucketPre = bucketArr[1];
                ProfileStore.getInstance().putString(deviceUid + "Bucket", ossBucket);
                ProfileStore.getInstance().putString(deviceUid + "Bucket_pre", ossBucketPre + "/");
            }
        }
        // Bytes 112..113 hold the motion alarm gap. In byte 114, bit 0 is the push option, bit 1
        // the push switch and bit 7 cfgMdtFlag.
        if (data.length >= 115) {
            mdtAlarmGap = Packet.byteArrayToShort_Little(data, 112);
            cfgMdtPush = data[114] >> 0 & 0x1;
            mdtPushEnable = ((data[114] >> 1) & 0x1) == 1 ? true : false;
            cfgMdtFlag = (data[114] >> 7) & 0x1;
        }
        // Byte 115: bit 0 is the sensor flag and bits 1..7 the sensor size, 0..127.
        if (data.length >= 116) {
            cfgSensorFlag = (data[115] >> 0 & 0x1);
            sensorSize = (data[115] >> 1) & 0x7F;
        }
        if (data.length >= 118) {
            mdtAlarmLimit = Packet.byteArrayToShort_Little(data, 116);
        }
        pirMirror = pirGap;
        AppLog.logDebugSimple(deviceUid + "   data:" + StringUtil.bytesToHex(data, data.length) + "   data.length:" + data.length
                        + "  fgsupport_kaen_fullcolors:" + supportKaenFullColors + "fgcfg_bat:" + cfgBat + "   fgCfgPtzcruise:"
                        + cfgPtzCruise + "   fgPtzCuriseEnable:" + ptzCruiseEnable + "   fgCfgPtzLr_scan:"
                        + cfgPtzLrScan + "    getFgCfgPtzLr_scan_enable:" + ptzLrScanEnable + "    cfg_pos_dev:"
                        + cfgPosDev + "  sensor_size:" + sensorSize + "  mdt_alarm_gap:" + mdtAlarmGap
                        + "  cfg_mdt_push:" + cfgMdtPush + "  mdt_push_enable:" + mdtPushEnable + "  bat:"
                        + battery + "  cfg_ptz_selfCheck:" + cfgPtzSelfCheck + "  cfg_pir_set_dist:" + cfgPirSetDist
                        + "  cfg_ptz_track:" + cfgPtzTrack + "  db_work_mod:" + dbWorkMode
                        + "  fgLowPwrConsumptionControl:" + lowPwrConsumptionControl
                        + "  fgDisableLowPwrConsumptionControl:" + disableLowPwrConsumptionControl + "  pir_sensitivity：" + pirSensitivity
                        + "  mdt_enable：" + mdtEnable + "  pir_gap：" + pirGap + "  force_record_enable："
                        + forceRecordEnable + "  play_flash_music_state：" + playFlashMusicState
                        + "  fgNeedclearYunInfo：" + needClearYunInfo + "  fgYunEnable：" + yunEnable
                        + "  force_record_enable：" + forceRecordEnable + "  whitelight_mode：" + whitelightMode
                        + "  whitelight_delay_force：" + whitelightDelayForce + "  whitelight_delay_md："
                        + whitelightDelayMd + "  fgDisableDigitalZoom：" + disableDigitalZoom
                        + "  fgPtzCuriseEnable：" + ptzCruiseEnable + "  fgCfgPtzcruise：" + cfgPtzCruise
                        + " fgMainStreamH265VideoEnc:" + mainStreamH265 + " fgSubStreamH265VideoEnc:" + subStreamH265
                        + " oss_configBucket_pre:" + ossBucketPre + " oss_configBucket:" + ossBucket
                        + "  pir_enable：" + pirEnable + " ;lens_param:" + lensParam + " ;af_max_amp:" + afMaxAmp + " ;cfg_lowpwr_protect:" + cfgLowPwrProtect + " ;lowpwr_protect_enable:"
                        + lowPwrProtectEnable);
    }

    /**
     * The stored quality is returned only when all four checks pass: Chinese locale, a model that
     * is not known, device version 18 or higher, and the option not hidden. A version-17 device
     * reads 0 whatever its flag bit says.
     */
    public int getVideoQuality() {
        if (!UbiaApplication.isChinese()) {
            return 0;
        }
        if (knownModel) {
            return 0;
        }
        if (deviceVersion < 18) {
            return 0;
        }
        if (!DeviceFeatureFlags.isVideoQualityHidden()) {
            return videoQuality;
        }
        return 0;
    }

    public void setVideoQuality(int value) {
        videoQuality = value;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Lower values sort first: priorities 3 against 5 give -1. A BLE-linked receiver gets -100
     * written into its own sortPriority, which no reset here restores; the argument's bleDevice is
     * not checked.
     */
    public int compareByPriority(DeviceInfo another) {
        if (bleDevice != null) {
            sortPriority = -100;
        }
        // Lower priority values sort first. A difference of at least 1 places this device after
        // the other; equal priorities compare as 0, so a sort keeps their order.
        if (sortPriority - another.sortPriority >= 1)
            return 1;
        else if (sortPriority - another.sortPriority < 0)
            return -1;
        else
            return 0;
    }

    /**
     * Logs on every call. A camera whose codec reads 0, which updateFromPacket can store, gets
     * 0x90 written back before returning.
     */
    public int getAudioCodec() {
        AppLog.logDebugSimple("getAudioCodec:" + audioCodec);
        if (isCamera && audioCodec == 0) {
            audioCodec = 0x90;
        }
        return audioCodec;
    }

    /**
     * 0 is replaced by 0x90; every other value is stored as given.
     */
    public void setAudioCodec(int audioCodec) {
        if (audioCodec == 0) {
            this.audioCodec = 0x90;
        } else {
            this.audioCodec = audioCodec;
        }
    }

    /**
     * Only deviceUid takes part, matching equals; a null uid hashes to 31 (31 * 1 + 0).
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((deviceUid == null) ? 0 : deviceUid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass never equals a plain DeviceInfo.
        // Two objects that both have a null deviceUid compare equal.
        if (getClass() != obj.getClass())
            return false;
        DeviceInfo other = (DeviceInfo) obj;
        if (deviceUid == null) {
            if (other.deviceUid != null)
                return false;
        } else if (!deviceUid.equals(other.deviceUid))
            return false;
        return true;
    }

    /**
     * The same file the constructors and loadThumbnail check for snapshotUri and that
     * FileUtil.loadSnapshot is given this object for.
     */
    public String getSnapshotPath() {
        return UbiaApplication.lastSnapshotPath + deviceUid + "/" + deviceUid + ".jpg";
    }

    /**
     * Copies identity, credentials, sharing flags, sub-device list contents, group, cloud and auth
     * state. Capability fields, thumbnails and the BLE reset fields are not copied, and deviceMode
     * is read from the store under the newly copied uid.
     */
    public void copyFrom(DeviceInfo other) {
        this.createTime = other.createTime;
        this.user = other.user;
        this.nickName = other.nickName;
        this.deviceUid = other.deviceUid;
        this.uid = other.uid;
        this.ssid = other.ssid;
        this.username = other.username;
        this.password = other.password;
        this.deviceType = other.deviceType;
        this.isShared = other.isShared;
        this.pushEnabled = other.pushEnabled;
        this.isOwner = other.isOwner;
        this.isNewDevice = other.isNewDevice;
        setSubDevices(other.getSubDevices());
        setGroupId(other.getGroupId());
        this.cloudMode = other.getCloudMode();
        setCloudFlag(other.getCloudFlag());
        // getAuthFlag on the source also makes the source's isAuthorized pair match its authFlag,
        // so the two booleans copied next agree with the copied flag.
        setAuthFlag(other.getAuthFlag());
        this.isAuthorized = other.isAuthorized;
        this.isUnauthorized = other.isUnauthorized;
        this.accessLevel = other.accessLevel;
        this.bleDevice = other.bleDevice;
        // A stored mode that is not a known model leaves knownModel at whatever value it had
        // before.
        String storedMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + deviceUid);
        if (!storedMode.isEmpty() && storedMode.length() > 2) {
            deviceMode = storedMode;
            if (DeviceNameUtil.isKnownModel(deviceMode)) {
                knownModel = true;
            }
        }
    }

    public boolean isAutoConnect() {
        return isAutoConnect;
    }

    public void setAutoConnect(boolean isAutoConnect) {
        this.isAutoConnect = isAutoConnect;
    }

    /**
     * Bits 0, 1, 2, 5, 6 and 9 become the control booleans. The zoom, focus, iris and preset flags
     * are set false on every call, whatever the word holds.
     */
    public void applyCapabilityFlags(int flags) {
        ctrlBit0 = (flags >> 0 & 0x1) == 1;
        ctrlBit6 = (flags >> 6 & 0x1) == 1;
        ctrlBit5 = (flags >> 5 & 0x1) == 1;
        ctrlBit2 = (flags >> 2 & 0x1) == 1;
        ctrlBit9 = (flags >> 9 & 0x1) == 1;
        ctrlBit1 = (flags >> 1 & 0x1) == 1;
        zoomSupported = false;
        focusSupported = false;
        irisSupported = false;
        presetSupported = false;
    }

    public void resetCounter() {
        counter = 0;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCtrlBit0(boolean value) {
        ctrlBit0 = value;
    }

    public boolean isCtrlBit6() {
        return ctrlBit6;
    }

    public void setCtrlBit6(boolean value) {
        ctrlBit6 = value;
    }

    public boolean isCtrlBit5() {
        return ctrlBit5;
    }

    public void setCtrlBit5(boolean value) {
        ctrlBit5 = value;
    }

    public void setCtrlBit2(boolean value) {
        ctrlBit2 = value;
    }

    public int getFrameMode() {
        return frameMode;
    }

    public void setFrameMode(int frameMode) {
        AppLog.logDebugSimple(deviceUid + "  视频流：fgIsCamera:" + frameMode);
        this.frameMode = frameMode;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    /**
     * In the lite version this reads 0 whatever the device reported; hasSdCard reads the field
     * directly and is not affected.
     */
    public int getSdStatus() {
        if (DeviceFeatureFlags.isLiteVersion()) {
            return 0;
        }
        return sdStatus;
    }

    public boolean hasSdCard() {
        return sdStatus == 1;
    }

    /**
     * Needs an SD card, an accepted config block and cloud enabled (getYunEnable, which is 0 in
     * the lite version). With a positive serviceLevel the service-restricted flag can still turn
     * it off, and the lite version always returns false. For example, SD 1, parsed, cloud 1 and
     * serviceLevel -111 gives true.
     */
    public boolean isStreamReady() {
        boolean ready = hasSdCard() && parsedFlag && sdStatus == 1 && getYunEnable() == 1;
        if (serviceLevel > 0 && ready) {
            ready = !DeviceFeatureFlags.isServiceRestricted();
        }
        if (DeviceFeatureFlags.isLiteVersion()) {
            return false;
        }
        return ready;
    }

    public void setSdStatus(int sdStatus) {
        this.sdStatus = sdStatus;
    }

    /**
     * A mode of exactly "SAS1" writes 1 into sasMode, where it stays; other modes return whatever
     * setSasMode or bit 4 of parseFlagsC stored. getProxyMode reads the field directly, so it sees
     * the 1 only after this getter has run or the flag bit arrived.
     */
    public int getSasMode() {
        if (deviceMode != null) {
            if (deviceMode.equals("SAS1")) {
                sasMode = 1;
            }
        }
        return sasMode;
    }

    public void setSasMode(int sasMode) {
        this.sasMode = sasMode;
    }

    /**
     * Simple mode reports 1 regardless of bit 2 of parseFlagsC.
     */
    public int getConnectType() {
        if (DeviceFeatureFlags.isSimpleMode()) {
            return 1;
        }
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getAbilityBit15() {
        return abilityBit15;
    }

    public void setAbilityBit15(int value) {
        abilityBit15 = value;
    }

    public void setCloudPlan(int value) {
        cloudPlan = value;
    }

    public int getCloudPlan() {
        return cloudPlan;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int value) {
        serviceType = value;
    }

    public void setReportMode(int value) {
        reportMode = value;
    }

    public int getPresetCount() {
        return presetCount;
    }

    public int getFirmwareMajor() {
        return firmwareMajor;
    }

    public int getFirmwareMinor() {
        return firmwareMinor;
    }

    public void setAbilityBit29(int value) {
        abilityBit29 = value;
    }

    public int getAbilityBit25() {
        return abilityBit25;
    }

    public void setAbilityBit25(int abilityBit25) {
        this.abilityBit25 = abilityBit25;
    }

    public int getAbilityBit26() {
        return abilityBit26;
    }

    public void setAbilityBit26(int abilityBit26) {
        this.abilityBit26 = abilityBit26;
    }

    public int getAbilityBit27() {
        return abilityBit27;
    }

    public void setAbilityBit27(int abilityBit27) {
        this.abilityBit27 = abilityBit27;
    }

    public int getAbilityBit12() {
        return abilityBit12;
    }

    public void setAbilityBit12(int abilityBit12) {
        this.abilityBit12 = abilityBit12;
    }

    public int getAbilityBit28() {
        return abilityBit28;
    }

    public void setAbilityBit28(int abilityBit28) {
        this.abilityBit28 = abilityBit28;
    }

    public int getAbilityBit0() {
        return abilityBit0;
    }

    public void setAbilityBit0(int abilityBit0) {
        this.abilityBit0 = abilityBit0;
    }

    public int getAbilityBit1() {
        return abilityBit1;
    }

    public void setAbilityBit1(int abilityBit1) {
        this.abilityBit1 = abilityBit1;
    }

    /**
     * Simple mode reports 1 here, but getSupportMotor reads the abilityBit2 field directly and is
     * not affected by simple mode.
     */
    public int getAbilityBit2() {
        if (DeviceFeatureFlags.isSimpleMode()) {
            return 1;
        }
        return abilityBit2;
    }

    public void setAbilityBit2(int abilityBit2) {
        this.abilityBit2 = abilityBit2;
    }

    public int getAbilityBit3() {
        return abilityBit3;
    }

    public void setAbilityBit3(int abilityBit3) {
        this.abilityBit3 = abilityBit3;
    }

    public int getAbilityBit4() {
        return abilityBit4;
    }

    public void setAbilityBit4(int abilityBit4) {
        this.abilityBit4 = abilityBit4;
    }

    public int getAbilityBit5() {
        return abilityBit5;
    }

    public void setAbilityBit5(int abilityBit5) {
        this.abilityBit5 = abilityBit5;
    }

    public int getAbilityBit6() {
        return abilityBit6;
    }

    public void setAbilityBit6(int abilityBit6) {
        this.abilityBit6 = abilityBit6;
    }

    public int getAbilityBit7() {
        return abilityBit7;
    }

    public void setAbilityBit7(int abilityBit7) {
        this.abilityBit7 = abilityBit7;
    }

    public int getAbilityBit8() {
        return abilityBit8;
    }

    public void setAbilityBit8(int abilityBit8) {
        this.abilityBit8 = abilityBit8;
    }

    public int getAbilityBit9() {
        return abilityBit9;
    }

    public void setAbilityBit9(int abilityBit9) {
        this.abilityBit9 = abilityBit9;
    }

    public int getAbilityBit10() {
        return abilityBit10;
    }

    public void setAbilityBit10(int abilityBit10) {
        this.abilityBit10 = abilityBit10;
    }

    public int getAbilityBit11() {
        return abilityBit11;
    }

    public void setAbilityBit11(int abilityBit11) {
        this.abilityBit11 = abilityBit11;
    }

    public int getAbilityBit16() {
        return abilityBit16;
    }

    public void setAbilityBit16(int abilityBit16) {
        this.abilityBit16 = abilityBit16;
    }

    public int getAbilityBit17() {
        return abilityBit17;
    }

    public void setAbilityBit17(int abilityBit17) {
        this.abilityBit17 = abilityBit17;
    }

    public int getAbilityBits18To19() {
        return abilityBits18To19;
    }

    public void setAbilityBits18To19(int abilityBits18To19) {
        this.abilityBits18To19 = abilityBits18To19;
    }

    public int getAbilityBit20() {
        return abilityBit20;
    }

    public void setAbilityBit20(int abilityBit20) {
        this.abilityBit20 = abilityBit20;
    }

    public int getAbilityBit21() {
        return abilityBit21;
    }

    public void setAbilityBit21(int abilityBit21) {
        this.abilityBit21 = abilityBit21;
    }

    public int getAbilityBit22() {
        return abilityBit22;
    }

    public void setAbilityBit22(int abilityBit22) {
        this.abilityBit22 = abilityBit22;
    }

    public int getAbilityBit23() {
        return abilityBit23;
    }

    public void setAbilityBit23(int abilityBit23) {
        this.abilityBit23 = abilityBit23;
    }

    public int getAbilityBit24() {
        return abilityBit24;
    }

    public void setAbilityBit24(int abilityBit24) {
        this.abilityBit24 = abilityBit24;
    }

    public int getOptionBit0() {
        return optionBit0;
    }

    public void setOptionBit0(int optionBit0) {
        this.optionBit0 = optionBit0;
    }

    public int getOptionBit2() {
        return optionBit2;
    }

    public void setOptionBit2(int optionBit2) {
        this.optionBit2 = optionBit2;
    }

    /**
     * Checks run in order and the first match wins. Proxy disabled gives 0 even for a W001 device.
     * Mode "AA08" must match exactly while "A000" ignores case, so "a000" gives 0 but "aa08" falls
     * through.
     */
    public int getProxyMode() {
        if (DeviceFeatureFlags.isProxyDisabled()) {
            return 0;
        }

        if (deviceMode != null) {
            if (deviceMode.equals("AA08") || deviceMode.equalsIgnoreCase("A000")) {
                return 0;
            }
        }
        if (deviceMode != null) {
            if (deviceMode.equals("W001") || deviceMode.equalsIgnoreCase("W000")) {
                return 1;
            }
        }

        // In the lite version, or when the device's own proxy bit is to be used, the bit from
        // parseFlagsB decides and the forced cases below are skipped.
        if (DeviceFeatureFlags.isLiteVersion()) {
            return proxyMode;
        }

        if (DeviceFeatureFlags.useDeviceProxyMode()) {
            return proxyMode;
        }

        // Forced to 1 by the global forceProxy setting, by a known model when the flag for such
        // models is on, or by a sasMode field of 1.
        if (UbiaApplication.forceProxy || (knownModel && DeviceFeatureFlags.isProxyForKnownModel()) || sasMode == 1) {
            return 1;
        }
        return proxyMode;
    }

    public void setProxyMode(int proxyMode) {
        this.proxyMode = proxyMode;
    }

    public void setOptionBit4(int value) {
        optionBit4 = value;
    }

    public void setOptionBit3(int value) {
        optionBit3 = value;
    }

    public List<DeviceInfo> getSubDevices() {
        return subDevices;
    }

    /**
     * The identity check stops the list from being cleared before it is copied into itself; the
     * new contents are the same element objects, not copies.
     */
    public void setSubDevices(List<DeviceInfo> infos) {
        if (infos == subDevices) return;
        subDevices.clear();
        subDevices.addAll(infos);
    }

    /**
     * Needs 24 bytes: ints at 0 and 4, an 8-byte MAC at 12..19 and a cloud word at 20..23; bytes
     * 8..11 are not read.
     */
    public void parseNetworkInfo(byte[] netInfoBytes) {
        if (netInfoBytes == null || netInfoBytes.length < 24)
            return;
        serverIp = Packet.byteArrayToInt_Little(netInfoBytes, 0);
        serverIpRaw = Packet.byteArrayToInt_Little(netInfoBytes, 4);
        ipText = ((serverIpRaw >> 24) & 0xFF) + "." + ((serverIpRaw >> 16) & 0xFF) + "." + ((serverIpRaw >> 8) & 0xFF) + "." + ((serverIpRaw) & 0xFF);

        // All eight bytes become two-digit lowercase hex joined by '-', so byte 0x0A gives "0a"
        // and the text has eight groups.
        byte[] macBytes = new byte[8];
        System.arraycopy(netInfoBytes, 12, macBytes, 0, 8);
        for (int i = 0; i < macBytes.length; i++) {
            String hex = Integer.toHexString(macBytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            if (i != 0) {
                mac += "-" + hex;
            } else {
                mac = hex;
            }
        }
        // Bit 0 can only set hasExtraFlag to true, never clear it. The unsigned shift takes bits
        // 1..8, and only the values 0 and 1 change extraMode; any other value leaves it as it was.
        int cloudInt = Packet.byteArrayToInt_Little(netInfoBytes, 20);
        if ((cloudInt & 0x1) == 1) {
            hasExtraFlag = true;
        }
        int cloudExtraMode = (cloudInt >>> 1) & 0xFF;
        if (cloudExtraMode == 0) {
            extraMode = 0;
        } else if (cloudExtraMode == 1) {
            extraMode = 1;
        }
    }

    /**
     * Needs 40 bytes: group id at 0..3, nickname at 4..35, auth flag at 36..39. Only a flag of
     * exactly 1 authorizes; 0, 2 or any other value marks the device unauthorized.
     */
    public void parseAuthInfo(byte[] authBytes) {
        if (authBytes == null || authBytes.length < 40)
            return;
        groupId = Packet.byteArrayToInt_Little(authBytes, 0);
        byte[] uidBytes = new byte[32];
        System.arraycopy(authBytes, 4, uidBytes, 0, 32);
        nickName = StringUtil.bytesToString(uidBytes);
        authFlag = Packet.byteArrayToInt_Little(authBytes, 36);
        if (authFlag == 1) {
            isAuthorized = true;
            isUnauthorized = false;
        } else {
            isAuthorized = false;
            isUnauthorized = true;
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** The NVR channel of a sub device, which sub devices are matched by; screens name it so. */
    public int getChannel() {
        return groupId;
    }

    /**
     * getDg, getChannelIndex, getNvrChannel and the three setters around them all read or write
     * groupId, the field parseAuthInfo fills and update and updateSubDeviceTimeout match sub
     * devices on.
     */
    public int getDg() {
        return groupId;
    }

    public int getChannelIndex() {
        return groupId;
    }

    public void setChannel(int channel) {
        groupId = channel;
    }

    public void setDg(int channel) {
        groupId = channel;
    }

    public void setChannelIndex(int channel) {
        groupId = channel;
    }

    public int getNvrChannel() {
        return groupId;
    }

    /** The device version under the name that part of the screens use. */
    public int getEK() {
        return getDeviceVersion();
    }

    /**
     * Passes the byte on to setDeviceVersion, which stores it as 0..255.
     */
    public void setEK(byte value) {
        setDeviceVersion(value);
    }

    /**
     * A getter with a side effect: it rewrites isAuthorized and isUnauthorized from authFlag, so
     * any direct change to those booleans is undone the next time this runs.
     */
    public int getAuthFlag() {
        if (authFlag == 1) {
            isAuthorized = true;
            isUnauthorized = false;
        } else {
            isAuthorized = false;
            isUnauthorized = true;
        }
        return authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public int getServerIp() {
        return serverIp;
    }

    public void setServerIp(int serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerIpRaw() {
        return serverIpRaw;
    }

    public void setServerIpRaw(int serverIpRaw) {
        this.serverIpRaw = serverIpRaw;
    }

    public String getIpText() {
        return ipText;
    }

    public void setIpText(String ipText) {
        this.ipText = ipText;
    }

    /**
     * Reads the flag set by bit 0 of the cloud word in parseNetworkInfo.
     */
    public boolean isCloudEnabled() {
        return hasExtraFlag;
    }

    public int getCloudMode() {
        return cloudMode;
    }

    public void setCloudMode(int cloudMode) {
        this.cloudMode = cloudMode;
    }

    public int getCloudFlag() {
        return cloudFlag;
    }

    public void setCloudFlag(int cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public void setStateBit3(byte value) {
        stateBit3 = value;
    }

    public void setStateBit1(byte value) {
        stateBit1 = value;
    }

    public void setStateBit2(byte value) {
        stateBit2 = value;
    }

    public void setStateBit0(byte value) {
        stateBit0 = value;
    }

    /**
     * Takes bits 0..3 of the byte; bit 3 is what getRuntimeState returns when the runtime-mode
     * flags are off.
     */
    public void parseFlagsA(byte flags) {
        setStateBit0((byte) (flags & 0x1));
        setStateBit1((byte) ((flags >> 1) & 0x1));
        setStateBit2((byte) ((flags >> 2) & 0x1));
        setStateBit3((byte) (flags >> 3 & 0x1));
    }

    /**
     * Bit 1 becomes the proxy mode that getProxyMode may return and bit 5 the video quality that
     * getVideoQuality may return; bits 6 and 7 are not read.
     */
    public void parseFlagsB(byte flags) {
        setOptionBit0(flags & 0x1);
        setProxyMode((flags >> 1 & 0x1));
        setOptionBit2((flags >> 2 & 0x1));
        setOptionBit3((flags >> 3 & 0x1));
        setOptionBit4((flags >> 4 & 0x1));
        setVideoQuality((flags >> 5 & 0x1));
    }

    /**
     * Bit 3 is not read. Bit 4 is the SAS mode, bit 5 the SD card state, and bits 6 and 7 the
     * video and audio modes (getTalkMode reads the audio mode).
     */
    public void parseFlagsC(byte flags) {
        setModeBit0(flags & 0x1);
        setModeBit1((flags >> 1 & 0x1));
        setConnectType((flags >> 2 & 0x1));
        setSasMode((flags >> 4 & 0x1));
        setSdStatus((flags >> 5 & 0x1));
        setVideoMode((flags >> 6 & 0x1));
        setAudioMode((flags >> 7 & 0x1));
    }

    // One capability per bit; bits 18-19 form a two-bit value, bit 31 selects the frame mode
    public void parseCapabilityBits(int flags, int cloudPlan) {
        // With limit mode on, bits 0..30 read 1: every ability becomes 1, the two-bit field reads
        // 3, and the frame mode becomes 0 because bit 31 is clear.
        if (limitMode) {
            flags = Integer.MAX_VALUE;
        }
        setAbilityBit0(flags & 0x1);
        setAbilityBit1((flags >> 1 & 0x1));
        setAbilityBit2((flags >> 2 & 0x1));
        setAbilityBit3((flags >> 3 & 0x1));
        setAbilityBit4((flags >> 4 & 0x1));
        setAbilityBit5((flags >> 5 & 0x1));
        setAbilityBit6((flags >> 6 & 0x1));
        setAbilityBit7((flags >> 7 & 0x1));
        setAbilityBit8((flags >> 8 & 0x1));
        setAbilityBit9((flags >> 9 & 0x1));
        setAbilityBit10((flags >> 10 & 0x1));
        setAbilityBit11((flags >> 11 & 0x1));
        setAbilityBit12((flags >> 12 & 0x1));
        setAbilityBit13((flags >> 13 & 0x1));
        setAbilityBit14((flags >> 14 & 0x1));
        setAbilityBit16((flags >> 16 & 0x1));
        setAbilityBit17((flags >> 17 & 0x1));
        setAbilityBits18To19((flags >> 18 & 0x3));
        setAbilityBit20((flags >> 20 & 0x1));
        setAbilityBit21((flags >> 21 & 0x1));
        setAbilityBit22((flags >> 22 & 0x1));
        setAbilityBit23((flags >> 23 & 0x1));
        setAbilityBit24((flags >> 24 & 0x1));
        setAbilityBit25((flags >> 25 & 0x1));
        setAbilityBit26((flags >> 26 & 0x1));
        setAbilityBit27((flags >> 27 & 0x1));
        setAbilityBit28((flags >> 28 & 0x1));
        setAbilityBit29((flags >> 29 & 0x1));
        // The arithmetic shift of the sign bit gives -1 and the mask turns it into 1, so a
        // negative word selects frame mode 1.
        setFrameMode((flags >> 31) & 0x1);
        setAbilityBit15((flags >> 15 & 0x1));
        // Stored as given; applyCapability passes a byte, which widens with sign, so a plan byte
        // of 0xFF arrives here as -1.
        setCloudPlan(cloudPlan);
    }

    public int getFeatureBit17() {
        return featureBit17;
    }

    public void setFeatureBit17(int featureBit17) {
        this.featureBit17 = featureBit17;
    }

    /**
     * The feature-flag overrides come first, then feature bit 16, then the mode string: "C32" or
     * "AC31" count as low power, while "C32AB" (five characters) does not.
     */
    public boolean isLowPowerDevice() {
        if (DeviceFeatureFlags.isLowPowerCheckDisabled() || DeviceFeatureFlags.isLowPowerHidden()) {
            return false;
        }
        if (featureBit16 == 1) {
            return true;
        }
        if (deviceMode.length() < 5 && (deviceMode.contains("C32") || deviceMode.contains("C31"))) {
            return true;
        }
        return false;
    }

    public void setFeatureBit16(int featureBit16) {
        this.featureBit16 = featureBit16;
    }

    public int getFeatureBit13() {
        return featureBit13;
    }

    public void setFeatureBit13(int featureBit13) {
        this.featureBit13 = featureBit13;
    }

    public int getFeatureBit12() {
        return featureBit12;
    }

    public void setFeatureBit12(int featureBit12) {
        this.featureBit12 = featureBit12;
    }

    public int getFeatureBit14() {
        return featureBit14;
    }

    public void setFeatureBit14(int featureBit14) {
        this.featureBit14 = featureBit14;
    }

    public int getFeatureBit15() {
        return featureBit15;
    }

    public void setFeatureBit15(int featureBit15) {
        this.featureBit15 = featureBit15;
    }

    /**
     * Bits 0..6 are kept together as one value 0..127. Bit 11 and the bits above 17 are not read,
     * and bit 16 drives isLowPowerDevice.
     */
    public void parseFeatureBits(int flags) {
        setFeatureBits0To6(flags & 0x7F);
        setFeatureBit7((flags >> (7)) & 0x1);
        setFeatureBit8((flags >> (8)) & 0x1);
        setFeatureBit9((flags >> (9)) & 0x1);
        setFeatureBit10((flags >> (10)) & 0x1);
        setFeatureBit12((flags >> (12)) & 0x1);
        setFeatureBit13((flags >> (13)) & 0x1);
        setFeatureBit14((flags >> (14)) & 0x1);
        setFeatureBit15((flags >> (15)) & 0x1);
        setFeatureBit16((flags >> (16)) & 0x1);
        setFeatureBit17((flags >> (17)) & 0x1);
    }

    public void setFeatureBits0To6(int featureBits0To6) {
        this.featureBits0To6 = featureBits0To6;
    }

    public void setFeatureBit7(int featureBit7) {
        this.featureBit7 = featureBit7;
    }

    public void setFeatureBit8(int featureBit8) {
        this.featureBit8 = featureBit8;
    }

    public void setFeatureBit9(int featureBit9) {
        this.featureBit9 = featureBit9;
    }

    public void setFeatureBit10(int featureBit10) {
        this.featureBit10 = featureBit10;
    }

    public int getAbilityBit13() {
        return abilityBit13;
    }

    public void setAbilityBit13(int abilityBit13) {
        this.abilityBit13 = abilityBit13;
    }

    public void updateFromPacket(String deviceMode, String modelName, int hardwareType, int serviceLevel, int totalStorage, int freeStorage, int videoFlip, int envMode, int motionSensitivity, int alarmMode, int recordMode, int timeZone, int audioCodec, int pirState, int nightVision, int ledState, int speakerVolume, int micVolume, int osdState, int wifiSignal, int powerMode, int chargeState, int scheduleMode, int lightMode, int sirenState, int trackMode, int extraValue, byte[] cacheBytes, String firmwareVersion, String hardwareVersion, String softwareVersion, String vendorName, String productName, int serviceType, int networkType) {
        // A stored mode longer than two characters takes precedence over the mode in the packet.
        String storedMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + deviceUid);
        if (!storedMode.isEmpty() && storedMode.length() > 2) {
            this.deviceMode = storedMode;
        } else {
            this.deviceMode = deviceMode;
        }
        this.modelName = modelName;
        this.hardwareType = hardwareType;
        this.serviceLevel = serviceLevel;
        this.eventSlotM = totalStorage;
        this.eventSlotN = freeStorage;
        this.videoFlip = videoFlip;
        this.envMode = envMode;
        this.motionSensitivity = motionSensitivity;
        this.alarmMode = alarmMode;
        this.recordMode = recordMode;
        this.timeZone = timeZone;
        // Assigned directly, so a 0 is kept until getAudioCodec replaces it, and only for cameras.
        this.audioCodec = audioCodec;
        this.pirState = pirState;
        this.nightVision = nightVision;
        this.ledState = ledState;
        this.speakerVolume = speakerVolume;
        this.micVolume = micVolume;
        this.osdState = osdState;
        this.wifiSignal = wifiSignal;
        this.powerMode = powerMode;
        this.chargeState = chargeState;
        this.scheduleMode = scheduleMode;
        this.lightMode = lightMode;
        this.sirenState = sirenState;
        this.trackMode = trackMode;
        if (cacheBytes != null && cacheBytes.length >= 84) {
            // Bytes 80..83 hold the device IP, printed most significant byte first as in
            // parseNetworkInfo; an all-zero address keeps the previous ipAddress.
            int ipAddr = Packet.byteArrayToInt_Little(cacheBytes, 80);
            String ip = ((ipAddr >> 24) & 0xFF) + "." + ((ipAddr >> 16) & 0xFF) + "." + ((ipAddr >> 8) & 0xFF) + "."
                    + ((ipAddr) & 0xFF);
            if (!ip.equals("0.0.0.0")) {
                ipAddress = ip;
            }
        }
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.vendorName = vendorName;
        this.productName = productName;
        this.hasNetInfo = true;
        this.serviceType = serviceType;
        this.networkType = networkType;
        // Bytes 69 and 73 are stored unmasked, so values 0x80..0xFF read as negative numbers.
        if (cacheBytes != null && cacheBytes.length >= 74) {
            this.infoByte69 = cacheBytes[69];
            this.infoByte73 = cacheBytes[73];
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The payload is cast without a check, so the observable must deliver a List of
        // DeviceInfo.
        List<DeviceInfo> newDevices = (List<DeviceInfo>) data;
        if (newDevices != null && newDevices.size() > 0) {
            // A different count replaces the whole list. With the same count, each current entry
            // takes the nickname and auth flag of the first new entry with the same group id,
            // entries with no match keep their values, and new entries with no match are not
            // added.
            if (subDevices.size() != newDevices.size()) {
                subDevices.clear();
                setSubDevices(newDevices);
            } else {
                for (int i = 0; i < subDevices.size(); i++) {
                    for (int j = 0; j < newDevices.size(); j++) {
                        if (subDevices.get(i).getGroupId() == newDevices.get(j).getGroupId()) {
                            if (!subDevices.get(i).nickName.equals(newDevices.get(j).nickName)) {
                                subDevices.get(i).nickName = newDevices.get(j).nickName;
                            }
                            subDevices.get(i).setAuthFlag(newDevices.get(j).getAuthFlag());
                            break;
                        }
                    }
                }
            }
        } else {
            // A null or empty payload empties the list.
            subDevices.clear();
        }
        subDeviceBuffer.clear();
    }

    /**
     * Updates only the first sub device with the given group id; no match changes nothing.
     */
    public void updateSubDeviceTimeout(int groupId, int authFlag) {
        for (int i = 0; i < subDevices.size(); i++) {
            if (subDevices.get(i).getGroupId() == groupId) {
                subDevices.get(i).setAuthFlag(authFlag);
                break;
            }
        }
    }

    /**
     * A null or empty address gives "" instead.
     */
    public String getIpAddressSafe() {
        if (ipAddress != null && !ipAddress.isEmpty()) {
            return ipAddress;
        }

        return "";
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public CameraSettings getListener() {
        return listener;
    }

    public void setListener(CameraSettings listener) {
        this.listener = listener;
    }

    /**
     * The same value as getProxyMode, with all of its overrides.
     */
    public int getConnectMode() {
        return getProxyMode();
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    /**
     * With a runtime-mode flag on, -1 and 0 read 4, 1 reads 2, and any other stored value such as
     * 3 is returned as is. With both flags off, bit 3 from parseFlagsA (0 or 1) is returned.
     */
    public int getRuntimeState() {
        if (DeviceFeatureFlags.isRuntimeModeEnabled() || DeviceFeatureFlags.isRuntimeModeForced()) {
            if (runtimeMode == 0 || runtimeMode == -1) {
                return 4;
            }

            if (runtimeMode == 1) {
                return 2;
            }

            return runtimeMode;
        }
        return stateBit3;
    }

    public void setRuntimeMode(int value) {
        runtimeMode = value;
    }

    /** The lens install mode (4 ceiling, 2 wall) under the names the live views use; the same value as getRuntimeState. */
    public int getInstallMode() {
        return getRuntimeState();
    }

    public int getInstallmode() {
        return getRuntimeState();
    }

    public int getPutMode() {
        return getRuntimeState();
    }

    /**
     * Writes runtimeMode, which getPutMode only reflects while a runtime-mode flag is on.
     */
    public void setPutMode(int value) {
        setRuntimeMode(value);
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * The mask keeps the byte unsigned: (byte) 0x90 becomes 144, not -112.
     */
    public void setDeviceVersion(byte value) {
        deviceVersion = value & 0xFF;
    }

    /**
     * snapshotUri is refreshed first, even when the bitmap is null or recycled.
     */
    public void loadThumbnail(Bitmap bitmap) {
        File dthumbnail = new File((UbiaApplication.lastSnapshotPath + deviceUid + "/" + deviceUid + ".jpg"));
        if (dthumbnail.exists()) {
            snapshotUri = "file://" + dthumbnail.getAbsoluteFile();
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        Matrix matrix = new Matrix();

        // Bitmaps wider than 720 pixels are halved, so 1280x720 becomes 640x360; narrower ones are
        // copied at full size.
        if (bitmap.getWidth() > 720) {
            matrix.postScale(0.5f, 0.5f);
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // In round-corner mode the result is replaced by BitmapUtil.toRoundCorner of the passed
        // bitmap with a 30 dp radius.
        if (DeviceFeatureFlags.useRoundThumbnail()) {
            thumbnail = BitmapUtil.toRoundCorner(bitmap, DensityUtil.dip2px(UbiaApplication.getInstance(), 30.0f));
        }
    }

    /**
     * The default-thumbnail flag makes every call decode the drawable. With no usable cached
     * bitmap, the snapshot file is loaded, or the default drawable when none loads, and rounded in
     * round-corner mode.
     */
    public Bitmap getThumbnail() {
        if (DeviceFeatureFlags.useDefaultThumbnail()) {
            return getDefaultThumbnail();
        }

        // 30 dp in pixels, used as the corner radius for toRoundCorner.
        int windowHeight = DensityUtil.dip2px(UbiaApplication.getInstance(), 30.0f);
        if (thumbnail == null || thumbnail.isRecycled()) {
            Bitmap bitmap = FileUtil.loadSnapshot(this);
            if (bitmap != null) {
                thumbnail = bitmap;
                if (DeviceFeatureFlags.useRoundThumbnail()) {
                    thumbnail = BitmapUtil.toRoundCorner(bitmap, windowHeight);
                    return thumbnail;
                }
                return thumbnail;
            } else {
                thumbnail = BitmapFactory.decodeResource(UbiaApplication.getInstance().getResources(),
                        R.drawable.home_pics_defualt);
                if (DeviceFeatureFlags.useRoundThumbnail()) {
                    thumbnail = BitmapUtil.toRoundCorner(thumbnail, windowHeight);
                    return thumbnail;
                }
                return thumbnail;
            }
        } else {
            // A camera in test-server or local-snapshot mode re-reads the snapshot file on each
            // call outside simple mode and falls back to the default drawable when none loads; all
            // other cases return the cached bitmap.
            if ((UbiaApplication.useTestServer || DeviceFeatureFlags.isLocalSnapshotMode()) && isCamera) {
                if (DeviceFeatureFlags.isSimpleMode()) {
                    return thumbnail;
                } else {
                    Bitmap bitmap = FileUtil.loadSnapshot(this);
                    if (bitmap != null) {
                        if (DeviceFeatureFlags.useRoundThumbnail()) {
                            thumbnail = BitmapUtil.toRoundCorner(bitmap, windowHeight);
                            return thumbnail;
                        }
                        return thumbnail;
                    } else {
                        thumbnail = BitmapFactory.decodeResource(UbiaApplication.getInstance().getResources(),
                                R.drawable.home_pics_defualt);
                        if (DeviceFeatureFlags.useRoundThumbnail()) {
                            thumbnail = BitmapUtil.toRoundCorner(thumbnail, windowHeight);
                            return thumbnail;
                        }
                        return thumbnail;
                    }
                }
            } else
                return thumbnail;
        }

    }

    /**
     * Decodes the drawable again on every call and replaces the cached thumbnail with it.
     */
    public Bitmap getDefaultThumbnail() {
        int windowHeight = DensityUtil.dip2px(UbiaApplication.getInstance(), 30.0f);
        thumbnail = BitmapFactory.decodeResource(UbiaApplication.getInstance().getResources(),
                R.drawable.home_pics_defualt);
        if (DeviceFeatureFlags.useRoundThumbnail()) {
            thumbnail = BitmapUtil.toRoundCorner(thumbnail, windowHeight);
            return thumbnail;
        }
        return thumbnail;
    }

    public int getOrientation() {
        return orientation;
    }

    // Devices with version 1..7 report 0 and 1 swapped
    public void setOrientation(int orientation) {
        // Version 5 with orientation 1 stores 0, and version 5 with 0 stores 1. Version 0 (not
        // reported) or 8 stores the value as given, and values other than 0 and 1 always pass
        // through.
        if (getDeviceVersion() <= 7 && getDeviceVersion() != 0) {
            if (orientation == 1) {
                this.orientation = 0;
            } else if (orientation == 0) {
                this.orientation = 1;
            } else {
                this.orientation = orientation;
            }
        } else {
            this.orientation = orientation;
        }
    }

    public int getAbilityBit14() {
        return abilityBit14;
    }

    public void setAbilityBit14(int abilityBit14) {
        this.abilityBit14 = abilityBit14;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public int getModeBit1() {
        return modeBit1;
    }

    public void setModeBit1(int modeBit1) {
        this.modeBit1 = modeBit1;
    }


    public int getModeBit0() {
        return modeBit0;
    }

    public void setModeBit0(int modeBit0) {
        this.modeBit0 = modeBit0;
    }


    public int getCfgPtzCruise() {
        return cfgPtzCruise;
    }


    public int getPtzCruiseEnable() {
        return ptzCruiseEnable;
    }

    /**
     * Differs from resetToFallbackBle only in BLE mode 1 against 0, timeout 12 against 7, and
     * stream mode 1 against -1; getStreamType returns that stream mode.
     */
    public void resetToDefaultBle() {
        bleDevice = null;
        bleAddress = "";
        isAuthorized = false;
        isUnauthorized = true;
        connecting = false;
        bleMode = 1;
        bleTimeout = 12;
        streamMode = 1;
    }

    public void resetToFallbackBle() {
        bleDevice = null;
        bleAddress = "";
        isAuthorized = false;
        isUnauthorized = true;
        connecting = false;
        bleMode = 0;
        bleTimeout = 7;
        streamMode = -1;
    }

    /**
     * The lite version reads 0 here and false in isYunEnabled; the cloud playback aliases further
     * down go through these two methods.
     */
    public int getYunEnable() {
        if (DeviceFeatureFlags.isLiteVersion()) {
            return 0;
        }
        return yunEnable;
    }

    public boolean isYunEnabled() {
        if (DeviceFeatureFlags.isLiteVersion()) {
            return false;
        }
        return yunEnable == 1;
    }

    public void setYunEnable(int value) {
        yunEnable = value;
    }

    public int getCfgMdtPush() {
        return cfgMdtPush;
    }

    public boolean isMdtPushEnable() {
        return mdtPushEnable;
    }

    public int getMdtAlarmGap() {
        return mdtAlarmGap;
    }

    public void setAlertConfig(int alertMode, int alertValue) {
        this.alertMode = alertMode;
        this.alertValue = alertValue;
    }


    /**
     * The parameters come in a different order from the assignments. Only tempUnit is also saved
     * to ProfileStore, under a key ending in deviceUid; the other values live only in this object.
     */
    public void setTempConfig(int tempAlarmEnable, int humidityAlarmEnable, int tempUnit, int tempMax, int tempMin, int humidityMax, int humidityMin) {
        this.tempMax = tempMax;
        this.tempMin = tempMin;
        this.humidityMax = humidityMax;
        this.humidityMin = humidityMin;
        this.tempAlarmEnable = tempAlarmEnable;
        this.humidityAlarmEnable = humidityAlarmEnable;
        this.tempUnit = tempUnit;
        ProfileStore.getInstance().putInt("tp_unit_is_temperature" + deviceUid, tempUnit);
    }

    public int getSupportKaenFullColors() {
        return supportKaenFullColors;
    }

    /** The full-colour night view state the device reports, next to its support bit (bit 30). */
    public int getFullColorState() {
        return capBit31;
    }

    public int getCapBit31() {
        return capBit31;
    }

    /**
     * Always 0; getDeviceMode and getChannelMode return it.
     */
    public int getZero() {
        return 0;
    }

    public void clearState() {
    }

    /* Settings of the camera settings screen and the live view, as the device reports them. */

    public int alarmSupport, autoWifiOffDelaySec, batteryLevel, bindMode, cameraMode, captureCount, captureParam, cfgBitG, cfgBitN, cfgBitO;
    public int cfgBitR, cfgBitS, cfgBitX, cfgByteBq, cfgEf, cfgEh, cfgEr, cfgEu, cfgEv, cfgEx;
    public int cfgEy, cfgEz, cfgFlagN, cfgOptionA, cloudDisabled, cloudOpen, coverage, deviceInfoDisplay, eventSlotQ, eventSlotR;
    public int eventSlotT, frameRate, hintSound, mainResolution, mountType, nameSwitch, newEventCount, overwriteEnabled, p2pMode, photoNumberGap;
    public int pirMode, pirTest, powerType, recordEndTime1, recordEndTime2, recordResolution, recordResolutionParam, recordStartTime1, recordStartTime2, recordSwitch;
    public int recordVoice, shareLevel, shootingMode, showNameInInfo, supportCloud, supportMainResolution, timeFormat, useAltDateFormat, wifiMode;
    /** Image brightness and contrast (0..255) that the live views show and set. */
    public int brightness, contrast;
    public boolean extendedFeatures, extraFlag, isConnectRequired, needRefresh, noDisturbMode, pirSupported, sasModeKnown, sensorEnabled, showSettingsTitle, statusReceived, supportOss;
    /** The status values of the last status report: state, temperature, battery, Wi-Fi, record state, photos and record time left. */
    public int[] statusValues;
    private int advancedSettings, cd, ce, ci, ct, dc, de, humanDetectionDelay, humanDetectionSupport, fingerLockState;
    private int forceRecordSupport, globalProtectionState, irLedSupport, ossSwitch, permission, privacyMaskState, privateModeState, protectionSupport, sensorSupport, tamperSupport;
    private boolean humanDetectionOn;
    private int ck;
    private String securityPassword = "", privacyConfig = "", cloudUid = "";

    /** The settings capabilities of the settings record, a bit each: advanced settings, cd, ce, ci, ct, cw, 4G, alarm sound,
     *  sensors, protection, tamper, forced recording, IR LED. */
    public void applySettingsCapabilities(int bits) {
        // Bits 0..12 fill the thirteen fields in order and higher bits are ignored. 0x1005 (bits
        // 0, 2 and 12) sets advancedSettings, ce and irLedSupport to 1 and the rest to 0.
        int[] v = new int[13];
        for (int i = 0; i < v.length; i++) v[i] = (bits >> i) & 1;
        // cw set here is what getCw and getMenuSupport return, and alarmSoundSupport is what the
        // two alarm sound getters return.
        advancedSettings = v[0]; cd = v[1]; ce = v[2]; ci = v[3]; ct = v[4]; cw = v[5]; cfgBitG = v[6]; alarmSoundSupport = v[7];
        sensorSupport = v[8]; protectionSupport = v[9]; tamperSupport = v[10]; forceRecordSupport = v[11]; irLedSupport = v[12];
    }

    public int getAdvancedSettings() {
        return advancedSettings;
    }

    public int getCd() {
        return cd;
    }

    public int getCe() {
        return ce;
    }

    public int getCi() {
        return ci;
    }

    public int getCt() {
        return ct;
    }

    public int getDC() {
        return dc;
    }

    public int getDE() {
        return de;
    }

    public int getHumanDetectionDelay() {
        return humanDetectionDelay;
    }

    public int getHumanDetectionSupport() {
        return humanDetectionSupport;
    }

    public int getFingerLockState() {
        return fingerLockState;
    }

    public int getForceRecordSupport() {
        return forceRecordSupport;
    }

    public int getGlobalProtectionState() {
        return globalProtectionState;
    }

    public int getIrLedSupport() {
        return irLedSupport;
    }

    public int getOssSwitch() {
        return ossSwitch;
    }

    public int getPermission() {
        return permission;
    }

    public int getPrivacyMaskState() {
        return privacyMaskState;
    }

    public int getPrivateModeState() {
        return privateModeState;
    }

    public int getProtectionSupport() {
        return protectionSupport;
    }

    public int getSensorSupport() {
        return sensorSupport;
    }

    public int getTamperSupport() {
        return tamperSupport;
    }

    public boolean isHumanDetectionOn() {
        return humanDetectionOn;
    }

    public int getStreamType() {
        return streamMode;
    }

    public String getSecurityPassword() {
        return securityPassword;
    }

    public String getPrivacyConfig() {
        return privacyConfig;
    }

    public void setCK(int value) {
        ck = value;
    }

    public int getCK() {
        return ck;
    }

    /* Read by the event, doorbell, sensor and photo screens; no device payload here sets them. */
    public boolean isDoorbell, isActive, isMsgEnabled, flagT, cloudSupported, isMultiChannel, isPhotoViewed;
    public int cfgFlagW, rotateFlag;
    private boolean el;

    public boolean isEL() {
        return el;
    }

    public int getRotateFlag() {
        return rotateFlag;
    }

    /**
     * The capability reply of a camera (onCapabilityInfo), in the order the settings screen shows
     * it, kept so that screen can show it again before the next reply.
     */
    private int[] capabilityInfo = new int[25];

    /**
     * The varargs array is cloned, so later changes to the caller's array do not reach it. Fewer
     * than 25 values make the getters past the end throw ArrayIndexOutOfBoundsException: with 20
     * values, getCB (index 20) throws.
     */
    public void setCapabilityInfo(int... values) {
        capabilityInfo = values.clone();
    }

    public int getSupportPir() {
        return capabilityInfo[0];
    }

    public int getSupportRf() {
        return capabilityInfo[1];
    }

    public int getSupportMotor() {
        return capabilityInfo[2] | abilityBit2; // the capability reply, or bit 2 of the settings record's capability word
    }

    public int getDevTypeCode() {
        return capabilityInfo[3];
    }

    public int getSupportBt() {
        return capabilityInfo[4];
    }

    public int getIrLedUseArrayLed() {
        return capabilityInfo[5];
    }

    public int getUseAudioAmpSw() {
        return capabilityInfo[6];
    }

    public int getIrcutLineInverse() {
        return capabilityInfo[7];
    }

    public int getIrcutDrvUseAmp() {
        return capabilityInfo[8];
    }

    public int getIrcutDetectInverse() {
        return capabilityInfo[9];
    }

    public int getDsaCtrlMotor() {
        return capabilityInfo[10];
    }

    public int getNoGlobalDefense() {
        return capabilityInfo[11];
    }

    public int getUseDsa() {
        return capabilityInfo[12];
    }

    public int getUartRecvEn() {
        return capabilityInfo[13];
    }

    public int getUserSettingAr0130Type() {
        return capabilityInfo[14];
    }

    public int getCmosResetDirNormal() {
        return capabilityInfo[15];
    }

    public int getSupportZigbee() {
        return capabilityInfo[16];
    }

    public int getCu() {
        return capabilityInfo[17];
    }

    public int getCv() {
        return capabilityInfo[18];
    }

    public int getSupportPreset() {
        return capabilityInfo[19];
    }

    public int getCB() {
        return capabilityInfo[20];
    }

    public int getCC() {
        return capabilityInfo[21];
    }

    public int getCA() {
        return capabilityInfo[22];
    }

    public int getCx() {
        return capabilityInfo[23];
    }

    public int getNewAttr() {
        return capabilityInfo[24];
    }

    public void setCloudUid(String uid) {
        cloudUid = uid;
    }

    /*
     * Capabilities the live views and settings screens gate on, read from what the device
     * reports: the device version of byte 79 of the settings reply (parseFlagsD, as
     * PhoneMessageActivity reads that byte), the flag bytes 75/106/107, the capability reply
     * (setCapabilityInfo) and the config block. Screens that gate one feature under different
     * names read the same value.
     */

    /** The settings reply as LiveViewCSeeIPCActivity passes it: capability word and cloud plan. */
    public void applyCapability(int flags, byte cloudPlan) {
        // Limit-mode forcing and the signed widening of the plan byte happen inside
        // parseCapabilityBits.
        parseCapabilityBits(flags, cloudPlan);
    }

    /** Byte 79 of the settings reply is the device version. */
    public void parseFlagsD(byte flags) {
        setDeviceVersion(flags);
    }

    /** Levels the screens compare with 3, 8 and 14 (event types, playback, privacy mode, autofocus): the device version. */
    public int getVersionLevel() { return getDeviceVersion(); }
    public int getEventTypeLevel() { return getDeviceVersion(); }
    public int getFeatureLevel() { return getDeviceVersion(); }
    public int getPlaybackLevel() { return getDeviceVersion(); }
    public int getPlaybackType() { return getDeviceVersion(); }
    public int getPlaybackAbility() { return getDeviceVersion(); }
    public int getProtocolVersion() { return getDeviceVersion(); }
    public int getAbilityLevel() { return getDeviceVersion(); }

    /** Pan/tilt: the motor support of the capability reply. */
    public int getPtzSupport() { return getSupportMotor(); }
    /**
     * These four names and getPtzSupport all return getSupportMotor, so pan/tilt follows the
     * capability reply or the abilityBit2 field.
     */
    public int getPtzType() { return getSupportMotor(); }
    public int getPtzMode() { return getSupportMotor(); }
    public int getPanTiltSupport() { return getSupportMotor(); }
    public int getPtzControl() { return getSupportMotor(); }

    /** Presets: the preset support of the capability reply. */
    public int getPresetSupport() { return getSupportPreset(); }

    /** Optical zoom and lens control: the zoom support decoded from the control flags. */
    public int getZoomSupport() { return zoomSupported ? 1 : 0; }
    public int getLensControl() { return zoomSupported ? 1 : 0; }

    /** Music (flash music, local music list): the cT flag that the music screens read. */
    public int getCT() { return ct; }
    /**
     * ct comes from bit 4 of applySettingsCapabilities, so all four music getters follow that one
     * bit.
     */
    public int getMusicSupport() { return ct; }
    public int getMusicType() { return ct; }
    public int getFlashMusicSupport() { return ct; }

    /** Half-duplex talk: the audio mode of flag byte 107, as LiveViewYLianNvrMultiActivity reads it. */
    public int getTalkMode() { return getAudioMode(); }

    /** Low-power devices (feature bit 16 or a C31/C32 mode) skip the stream checks. */
    public int getLowPowerMode() { return isLowPowerDevice() ? 1 : 0; }
    /**
     * Same value as getLowPowerMode, so the stream checks are skipped for exactly the devices
     * isLowPowerDevice reports.
     */
    public int getStreamCheckMode() { return getLowPowerMode(); }

    /** SD playback follows the SD card flag of byte 107, cloud playback the cloud switch of the config block. */
    public int getSdPlaybackSupport() { return getSdStatus(); }
    public int getStorageAbility() { return getSdStatus(); }
    /**
     * Both cloud playback getters and both cloud booleans go through the lite-version override of
     * the yunEnable getters.
     */
    public int getCloudPlaybackSupport() { return getYunEnable(); }
    public int getCloudAbility() { return getYunEnable(); }
    public boolean isCloudSupported() { return isYunEnabled(); }
    public boolean isCloudStorageEnabled() { return isYunEnabled(); }

    /** The second channel row check, as LiveViewDeDianIPCActivity makes it with getZero. */
    public int getDeviceMode() { return getZero(); }
    public int getChannelMode() { return getZero(); }

    /** The menu and panel rows, as LiveViewCSeeIPCActivity gates them with cw and cf. */
    public int getMenuSupport() { return getCw(); }
    public int getPanelSupport() { return getCf(); }
    public int getCF() { return getCf(); }

    /** The smart-lock flag of a doorbell (DF 1 adds the lock views and the unlock call). */
    public int getDoorLockFlag() { return getDF(); }
    public int getPlaybackFlag() { return getDF(); }

    /** A channel's files sit in a subfolder named by its channel, as LiveViewYLianNvrMultiActivity names it. */
    public int getSubFolder() { return getDg(); }
    public int getSubDirName() { return getDg(); }
    public int getSubFolderName() { return getDg(); }

    public int getAudioType() { return getAudioCodec(); }

    /** The last picture of the device, which the NVR monitor shows before frames arrive. */
    public Bitmap getCamera() { return getThumbnail(); }

    /**
     * Changes nickName only; uid, which was derived from the nickname at construction, keeps its
     * old value.
     */
    public void setDeviceName(String name) { nickName = name; }

    public void markUpgrading() { isUpgrading = true; }

    /** Marks the link down before the P2P session is restarted. */
    public void resetConnectState() {
        connecting = false;
        isAuthorized = false;
        isUnauthorized = true;
    }

    /*
     * Capabilities that no reply of this app decodes by name: each reads 0 (not supported,
     * not hidden) until a screen or reply sets it; screens that gate one feature under
     * different names read the same field.
     */
    private int df, cw, cf, support1080p, hdHidden, hPtzLock, vPtzLock, exchangeSupport, exchangeState, alarmSoundSupport, micSupport;
    private int lightSupport, sirenSupport, lockSupport, guardSupport, duplexTalk, videoState, portraitControl, leftPanel, popupFlag;
    private int protectionFlag, soundSupport, intercomSupport, countdownSupport, extraMenu, optionalSupport, overlayFlag, bottomBar, volumeOption;
    private int p2pVersion, modelType, videoType, liteMode, extraAbility, networkAbility, resolutionType, nightVisionFlag, menuLayout, localMusic, btStatus, voiceState, autoStream;

    public int getDF() { return df; }
    /** Doorbell linkage: 1 when the device takes part in doorbell-camera links. */
    private int doorbellLinkSupport;
    public int getDoorbellLinkSupport() { return doorbellLinkSupport; }
    public int getCw() { return cw; }
    public int getCf() { return cf; }
    /**
     * The five resolution getters here all read support1080p.
     */
    public int getSupport1080P() { return support1080p; }
    public int getSupport1080p() { return support1080p; }
    public int getFullHdSupport() { return support1080p; }
    public int getHdType() { return support1080p; }
    public int getResolutionLevel() { return support1080p; }
    /**
     * These four HD-option getters all read hdHidden.
     */
    public int getHdDisabled() { return hdHidden; }
    public int getHdOptionHidden() { return hdHidden; }
    public int getHideHd() { return hdHidden; }
    public int getHideSdOption() { return hdHidden; }
    /**
     * The horizontal and vertical pan-lock names each read one shared field per axis.
     */
    public int getHorizontalPtzLock() { return hPtzLock; }
    public int getHorizontalPtzDisabled() { return hPtzLock; }
    public int getNoHorizontalPtz() { return hPtzLock; }
    public int getVerticalPtzLock() { return vPtzLock; }
    public int getVerticalPtzDisabled() { return vPtzLock; }
    public int getNoVerticalPtz() { return vPtzLock; }
    /**
     * These names, including getAi and getAj, split over just two fields: exchangeSupport and
     * exchangeState.
     */
    public int getExchangeSupport() { return exchangeSupport; }
    public int getPresetSwitchSupport() { return exchangeSupport; }
    public int getPresetButtonSupport() { return exchangeSupport; }
    public int getAi() { return exchangeSupport; }
    public int getExchangeState() { return exchangeState; }
    public int getPresetButtonState() { return exchangeState; }
    public int getAj() { return exchangeState; }
    public int getAlarmSoundSupport() { return alarmSoundSupport; }
    public int getAlarmSoundAbility() { return alarmSoundSupport; }
    public int getMicSupport() { return micSupport; }
    public int getLightSupport() { return lightSupport; }
    public int getLightAbility() { return lightSupport; }
    public int getSirenAbility() { return sirenSupport; }
    public int getLockSupport() { return lockSupport; }
    public int getGuardSupport() { return guardSupport; }
    public int getDuplexTalk() { return duplexTalk; }
    public int getVideoState() { return videoState; }
    public int getStreamState() { return videoState; }
    /**
     * Four names that all read portraitControl.
     */
    public int getPortraitControlMode() { return portraitControl; }
    public int getOverlayMode() { return portraitControl; }
    public int getScreenMode() { return portraitControl; }
    public int getSoundMode() { return portraitControl; }
    public int getLeftPanelFlag() { return leftPanel; }
    public int getCompactPopupFlag() { return popupFlag; }
    public int getNarrowPopupFlag() { return popupFlag; }
    public int getProtectionFlag() { return protectionFlag; }
    public int getSoundSupport() { return soundSupport; }
    public int getIntercomSupport() { return intercomSupport; }
    public int getCountdownSupport() { return countdownSupport; }
    public int getExtraMenuItem() { return extraMenu; }
    public int getExtraOptionFlag() { return extraMenu; }
    public int getExtraToolFlag() { return extraMenu; }
    public int getOptionalSupport() { return optionalSupport; }
    public int getOptionalSettingFlag() { return optionalSupport; }
    public int getPrimaryOverlayFlag() { return overlayFlag; }
    public int getSecondaryOverlayFlag() { return overlayFlag; }
    public int getBottomBarFlag() { return bottomBar; }
    public int getVolumeOptionFlag() { return volumeOption; }
    public int getP2pVersion() { return p2pVersion; }
    public int getModelType() { return modelType; }
    public int getVideoType() { return videoType; }
    public int getLiteMode() { return liteMode; }
    public int getExtraAbility() { return extraAbility; }
    public int getNetworkAbility() { return networkAbility; }
    public int getResolutionType() { return resolutionType; }
    public int getNightVisionFlag() { return nightVisionFlag; }
    public int getMenuLayoutType() { return menuLayout; }
    public int getLocalMusicSupport() { return localMusic; }
    public int getBtStatus() { return btStatus; }
    public int getVoiceState() { return voiceState; }
    public int getAutoStream() { return autoStream; }
    public int getAdaptiveStream() { return autoStream; }

    /* Settings and live-view state that the screens read and write; no device payload here sets them. */
    public boolean isNvr, isChannel, isLocalOnly, musicUnsupported, soundEnabled, checkConnection, streamTypeSet, lanConnected, disconnected;
    public boolean isPaused, useUidFolder, isPlayback, musicDisabled, musicStatusLoaded, autoAudio, recordFinished, needsLogin;
    public int deviceClass, bleFlagU, cfgAmFlag, switchState, frequency, pushMode, rotation, hasRecordDay, eventSlot, liveMode, badgeFlag;
    public int flashMode, dstMode, soundSwitch, ledSwitchSupport, ledSwitchState, mirrorMode, switchSupport, soundTriggerSupport, nightMode;
    public int modeSwitch, dstSwitch, presetPage, level, ledSwitch, mirror, presetIndex, sdValid, eventSlotZ, eventSlotEa, eventSlotEb, eventSlotEc, eventSlotEd;
    /** Selections the device has not reported yet are -1. */
    public int displayMode = -1, modeIndex = -1, optionIndex = -1, cfgEj = -1, alarmStatus = -1, protectionLevel = -1, recordStatus = -1;
    public String serverData = "";
    /** The privacy (limited) state the scene list shows, and a linked camera that the doorbell reported. */
    public boolean isLimited, isPending;
    /** Whether the doorbell offers the night alarm mode, and the version tag its work-mode screen checks. */
    public boolean nightModeSupported;
    public String tag5 = "";
    /** The uboot, kernel and library version tags the device-info screen shows. */
    public String tag1 = "", tag3 = "", tag4 = "";
    public byte[] rawBytes;

    /** Add flow: the channel count and AP-mode flags of a saved device, its VR mounting mode, and whether a retry goes through the reset screen. */
    public boolean maxChannelFlag, apModeFlag, ccFlag;
    int vrMode;

    public void setVrMode(int vrMode) {
        this.vrMode = vrMode;
    }
}
