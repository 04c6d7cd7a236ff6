/*
 * Holds process-wide state that every screen reads: the OEM code taken from a system property and
 * copied into nine static names, the update-list URLs, folder strings, shared switches and the
 * device list. The static block fills the OEM code and URLs when the class loads.
 * attachBaseContext and onCreate read them again. onCreate then records the instance and context,
 * decides whether this is the main process, initialises ProfileStore, builds the folders and
 * starts tracking activities. The activity list is ordered by last creation or resume, so its last
 * entry is the top activity, and every access to it holds its lock.
 */
package com.sylato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.sylato.bean.DeviceInfo;
import com.sylato.util.ProfileStore;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The application: it holds the build's OEM code, under the names the screens read it by, the
 * folders where photos, records and snapshots are kept, the app-wide switches the screens share,
 * and the open activities. It starts no connection itself.
 */
public class UbiaApplication extends Application {

    /**
     * The OEM code of this build. The screens and DeviceFeatureFlags compare it with the codes
     * of the brands that get their own layouts and device rules; "0" is the app's own build.
     */
    public static final String OEM_CODE = "0";

    /**
     * All nine names hold the same text after readOemCode, so screens can compare under whichever
     * name they use; isCurrentVersion and its aliases compare against versionSuffix only.
     */
    public static String versionSuffix = OEM_CODE;
    public static String oemCode = OEM_CODE;
    public static String flavorCode = OEM_CODE;
    public static String versionType = OEM_CODE;
    public static String productType = OEM_CODE;
    public static String appType = OEM_CODE;
    public static String appCode = OEM_CODE;
    public static String versionCode = OEM_CODE;
    public static String appVersionType = OEM_CODE;

    /** The app's update lists, on the cloud server that the setting cloud.server names. */
    public static String updateListUrl;
    /**
     * Built together with updateListUrl by initUpdateUrls from the same server prefix; each ends
     * in a fixed file name, one per language list.
     */
    public static String overseasUpdateListUrl;

    static {
        // Runs once when the class loads, so code that touches these statics before any
        // Application callback already sees a server and an OEM code.
        initUpdateUrls();
        readOemCode();
    }

    /** The OEM code is a setting: the system property ysee.oem, "0" when it is not set. */
    static void readOemCode() {
        // A chained assignment, so every alias receives the same value: with the property set to
        // 56, all nine read "56"; without the property they all fall back to OEM_CODE.
        versionSuffix = oemCode = flavorCode = versionType = productType = appType = appCode = versionCode =
                appVersionType = System.getProperty("ysee.oem", OEM_CODE);
    }

    private static void initUpdateUrls() {
        // The property is read on every call, so a value set after class loading is picked up when
        // onCreate calls this again.
        String server = System.getProperty("cloud.server", "http://api.camera-service.example");
        updateListUrl = server + "/app/update_cn.json";
        overseasUpdateListUrl = server + "/app/update_en.json";
    }

    /**
     * Set in attachBaseContext and again in onCreate; until the framework attaches the application
     * it is null, and getInstance and getApplicationInstance return null.
     */
    private static UbiaApplication instance;
    public static Context appContext;
    public static boolean isMainProcess = true;
    /**
     * Only the first, preferred ABI is checked, so a phone that lists x86_64 second counts as not
     * x86_64; the length test avoids an index error on an empty array.
     */
    public static boolean isX86_64 = Build.SUPPORTED_ABIS.length > 0 && "x86_64".equals(Build.SUPPORTED_ABIS[0]);
    public static int launcherIconRes = android.R.drawable.sym_def_app_icon;
    public static int themeColor = 0xFF1E88E5;
    public static int skinTextColor = 0xFF333333;
    public static int logLevel = 0;

    /* Folders, each ending with "/": the files of a device go below them under its uid. */
    public static String imageRootPath = "";
    /**
     * All folder strings are empty until initStoragePaths runs from onCreate, so a path built from
     * them earlier has no folder in front of it.
     */
    public static String cameraPath = "";
    public static String photoDir = "";
    public static String picturePath = "";
    public static String snapshotPath = "";
    public static String lastSnapshotPath = "";
    public static String doorBellImagePath = "";
    public static String collectionAlbumPath = "";
    public static String recordPath = "";
    /**
     * Holds the same text as recordPath; initStoragePaths assigns both together, and changing only
     * one of them makes them differ.
     */
    public static String RECORD_DIR = "";
    public static String MEDIA_PATH = "";
    public static String launchImgPath = "";
    /** The public download folder, without a trailing "/". */
    public static String downloadPath = "";

    /* The device list and the live view shared by the screens. */
    /** The devices of the account or the local database; DeviceListFragment.allDevices is this list. */
    public static final List<DeviceInfo> deviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    /**
     * Raised by every change to the device registry and by refreshDeviceState, for screens that
     * check it before drawing again.
     */
    public static boolean deviceListChanged;
    public static boolean needRefreshDevices;
    public static boolean needRefreshDeviceList;
    public static String liveDeviceUid = "";
    public static String currentLiveUid = "";
    public static String valueY = "";

    /* Switches that screens set and read. */
    public static boolean enableFlagB;
    public static boolean enableFlagC;
    public static boolean enableFlagU;
    public static boolean enableFlagV;
    public static boolean enableFlagV2;
    public static boolean enableFlagW;
    public static boolean enableFlagW2;
    public static boolean enableFlagX;
    public static boolean enableFlagY;
    public static boolean enableFlagZ;
    public static boolean isLowEndDevice;
    public static boolean isInLoginPage;
    public static boolean isApConnectMode;
    public static boolean isShowP2pMode;
    public static boolean isSwitchMode;
    public static boolean isSmartLockApp;
    public static boolean isLandscape;
    public static boolean landscapeMode;
    public static boolean isHD;
    public static boolean tvMode;
    public static boolean showConnectMode;
    public static boolean showLinkMode;
    public static boolean showConnectionType;
    public static boolean recordBusy;
    public static boolean matchCodePlaying;
    public static boolean restartLiveOnSwitch;
    public static boolean playbackResetEnabled;
    /**
     * The only switch here that starts true; every other boolean starts false.
     */
    public static boolean thumbnailEnabled = true;
    public static boolean scaleBannerHeight;
    public static boolean useTestServer;
    public static boolean useOnlineMusic;
    public static boolean useOpenSdk;
    public static boolean useHardDecoder;
    public static boolean hardDecodeEnabled;
    public static boolean forceProxy;
    public static boolean backgroundSyncEnabled;

    /**
     * The open activities, oldest first, with the top one last. Each access holds this list's own
     * monitor, so a query from any thread sees the list whole.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    /** The host may build manifest receivers (MessageDealReceiver reads the app) before onCreate. */
    @Override
    protected void attachBaseContext(Context base) {
        // Sets instance earlier than onCreate and reads the OEM property again, so a value set
        // after class loading counts before anything else runs.
        super.attachBaseContext(base);
        instance = this;
        readOemCode();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The application context rather than an activity, so keeping it in a static field holds
        // no screen alive.
        appContext = getApplicationContext();
        // Model 56 is the build that signs in to the cloud.
        isSmartLockApp = "56".equals(versionSuffix);
        com.sylato.manager.PushTagManager.getInstance().setContext(this);
        // Rebuilt here so that a cloud.server property set after class loading takes effect.
        initUpdateUrls();
        // Below API 28, currentProcessName returns the package name, so isMainProcess is always
        // true there.
        isMainProcess = getPackageName().equals(currentProcessName());
        ProfileStore.getInstance().init(this);
        // false: media stays in the app's own external folder until a caller asks for the shared
        // pictures folder.
        initStoragePaths(false);
        // Created and resumed activities move to the end of the list and destroyed ones leave it;
        // the other lifecycle callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { registerActivity(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { registerActivity(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                synchronized (activities) {
                    activities.remove(a);
                }
            }
        });
    }

    private String currentProcessName() {
        // Application.getProcessName exists only from API 28; on older systems the method falls
        // back to the package name, which is the main process's name.
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null ? getPackageName() : name;
    }

    /**
     * Both getters return the same instance.
     */
    public static UbiaApplication getInstance() {
        return instance;
    }

    public static UbiaApplication getApplicationInstance() {
        return instance;
    }

    /**
     * Sets the folders. saveToSystem keeps photos and records in the shared pictures folder where
     * the gallery sees them; otherwise they stay in the app's own external folder.
     */
    public void initStoragePaths(boolean saveToSystem) {
        // Only strings are built here and no folder is created. getExternalFilesDir returns null
        // when shared storage is unavailable, and the internal files folder is used then.
        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        // Only the media folders move with saveToSystem; image, snapshot, lastsnapshot, doorbell,
        // launch and download always stay under base.
        File media = saveToSystem ? new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "ysee") : base;
        // Example: with base <ext>/files and saveToSystem false, recordPath is
        // "<ext>/files/record/"; with true it becomes the public pictures folder plus
        // "ysee/record/", while snapshotPath stays "<ext>/files/snapshot/".
        String root = base.getAbsolutePath() + "/";
        String mediaRoot = media.getAbsolutePath() + "/";
        imageRootPath = root + "image/";
        cameraPath = mediaRoot + "camera/";
        photoDir = mediaRoot + "photo/";
        picturePath = mediaRoot + "picture/";
        collectionAlbumPath = mediaRoot + "collection/";
        recordPath = mediaRoot + "record/";
        RECORD_DIR = recordPath;
        MEDIA_PATH = mediaRoot + "media/";
        snapshotPath = root + "snapshot/";
        lastSnapshotPath = root + "lastsnapshot/";
        doorBellImagePath = root + "doorbell/";
        // A file, not a folder, so it has no trailing slash.
        launchImgPath = root + "launch/launch.jpg";
        downloadPath = root + "download";
    }

    /** Puts the activity on top of the open ones; it leaves the list when it is destroyed. */
    public void registerActivity(Activity activity) {
        synchronized (activities) {
            // Removing first keeps each activity in the list once and moves it to the top; an
            // activity resumed a second time is not added twice.
            activities.remove(activity);
            activities.add(activity);
        }
    }

    public Activity getTopActivity() {
        synchronized (activities) {
            // Null when no activity is open, for example after the last one was destroyed.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** Whether an open activity's simple class name starts with the prefix. */
    public boolean hasActivityNamed(String prefix) {
        synchronized (activities) {
            for (Activity a : activities) {
                // A prefix match: "LiveView" matches LiveViewHuntIPCActivity but not
                // DoorBellLiveActivity.
                if (a.getClass().getSimpleName().startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /* ---------- the OEM code under the names callers use ---------- */

    public String getVersionSuffix() { return versionSuffix; }
    public String getDeviceModel() { return versionSuffix; }
    public String getVendorId() { return versionSuffix; }
    public String getVendorCode() { return versionSuffix; }
    public String getModelCode() { return versionSuffix; }
    public String getChannelCode() { return versionSuffix; }
    public String getAppType() { return appType; }

    /**
     * An exact, case-sensitive comparison; a null code gives false.
     */
    public static boolean isCurrentVersion(String code) { return versionSuffix.equals(code); }
    public static boolean isVersion(String code) { return isCurrentVersion(code); }
    public static boolean matchesVersion(String code) { return isCurrentVersion(code); }
    public static boolean isVersionSuffix(String code) { return isCurrentVersion(code); }

    /* ---------- language ---------- */

    public static String getLanguage() {
        // Only the language part of the default locale, so zh_CN and zh_TW both give "zh".
        return Locale.getDefault().getLanguage();
    }

    public static boolean isChinese() {
        return "zh".equals(getLanguage());
    }

    public static boolean isChineseLanguage() { return isChinese(); }
    public static boolean isEnglish() { return "en".equals(getLanguage()); }
    public static boolean isJapanese() { return "ja".equals(getLanguage()); }

    /** The app's own language is Chinese; alarm texts of other languages come in English. */
    public static boolean isDefaultLanguage() { return isChinese(); }

    /** Gives the activity's resources the language the app runs in. */
    public void applyLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Changes the resources' configuration object in place to the default locale, then applies
        // it with the current display metrics so strings load in that language.
        config.setLocale(Locale.getDefault());
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /* ---------- build variants that the screens ask by name ---------- */

    /*
     * Variants of OEM builds whose codes the tree does not name (as in DeviceFeatureFlags): no
     * build made from this tree has them.
     */
    public static boolean isShareMode() { return false; }
    public static boolean isDemoTabHidden() { return false; }
    public static boolean useNewResetImage() { return false; }

    /* ---------- prompt tones ---------- */

    public static int getProtectionOnSound() { return R.raw.dee; }
    /**
     * Every tone getter returns the same raw sound, so arming, disarming and switch changes all
     * play one tone.
     */
    public static int getProtectionOffSound() { return R.raw.dee; }
    public static int getArmSoundRes() { return R.raw.dee; }
    public static int getArmingSoundRes() { return R.raw.dee; }
    public static int getDisarmSoundRes() { return R.raw.dee; }
    public static int getDisarmingSoundRes() { return R.raw.dee; }
    public static int getSwitchOnSound() { return R.raw.dee; }
    public static int getSwitchOffSound() { return R.raw.dee; }

    /* ---------- errors of the cloud account ---------- */

    public void showErrorToast(int errCode) {
        // The message is the failure text followed by the code in brackets; for example, errCode
        // 12 appends " (12)". It is shown with the application context.
        Toast.makeText(this, getString(R.string.CaoZuoShiBai) + " (" + errCode + ")", Toast.LENGTH_SHORT).show();
    }

    public void showErrorCode(int errCode) {
        // Shows the same toast as showErrorToast.
        showErrorToast(errCode);
    }

    /** Tells the device list that the state of a device changed, so it is drawn again. */
    public void refreshDeviceState() {
        // Only raises the flag; nothing is redrawn here.
        deviceListChanged = true;
    }
}
