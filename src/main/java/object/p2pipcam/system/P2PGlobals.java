/*
 * Holds only static fields, with no methods or locking. Screens and receivers read and write them
 * directly, on whatever thread they run. Flags start false, numbers start at 0 and strings start
 * empty. Each field is independent of the others, so setting one never changes another.
 */
package object.p2pipcam.system;

/**
 * State that the add-device flow, the Wi-Fi config screens and the push receivers share: where a
 * flow stands, the Wi-Fi entered for a device, and the time of the last push message.
 */
public class P2PGlobals {

    /* The add-device and config flows. */
    public static boolean deviceAdded;
    public static boolean addDeviceFinished;
    public static boolean finishAddFlow;
    public static boolean restartAddFlow;
    public static boolean finishConfigFlow;
    public static boolean configSucceeded;
    public static boolean helpFindQrCode;
    public static boolean openedGuide;
    public static boolean searchFlag;
    public static boolean ready;
    /**
     * Empty until a flow stores a device's UID in it.
     */
    public static String currentUid = "";

    /* The device list must be read again. */
    public static boolean deviceListChanged;
    /**
     * needRefresh and needsRefresh are separate fields; setting one leaves the other unchanged.
     */
    public static boolean needRefresh;
    public static boolean needsRefresh;

    /* The Wi-Fi entered for the device, by each way of configuring it. */
    public static String configWifiSsid = "";
    /**
     * These pairs are separate fields, so a screen sees only the pair that its own way of
     * configuring writes.
     */
    public static String configWifiPassword = "";
    public static String wifiConfigSsid = "";
    public static String wifiConfigPassword = "";
    public static String voiceWaveSsid = "";
    public static String voiceWavePassword = "";

    /* Push messages: the UTC seconds of the last one, and how many wait. */
    public static int timeUtc;
    public static int serverTime;
    public static int timestampSeconds;
    public static int fingerLockLogPath;
    public static int pendingNotifications;
    public static int runState;
}
