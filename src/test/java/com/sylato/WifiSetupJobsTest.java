package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylato.IOTC.StandInAddDevice;
import com.sylato.fragment.AddCarmeraFragmentActivity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoSelectWifiActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveSelectWifiActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * Wi-Fi setup of a camera that is not on a network yet, as the QR scan opens it (Hunt build, OEM 57
 * for the AP mode, OEM 53 for the sound wave): the network the camera is to join reaches it through
 * its access point or as sound, and the camera, found online under its UID, is added. VoiceSender
 * is instrumented so that its load of the native sound-wave library is the host's no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.sylato.util.VoiceSender", "pl.droidsonroids.gif"}, shadows = ShadowGifInfoHandle.class)
public class WifiSetupJobsTest {
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** The phone joins a Wi-Fi network with an address, as the host reports it to the app and to the screens open. */
    private static void join(String ssid, String ip, Context... screens) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        for (Context context : screens) {
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(new java.util.ArrayList<android.net.wifi.ScanResult>());
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf((ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        APP.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.settle();
    }

    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 12 && (intent == null || intent.getComponent() == null); i++) {
            if (intent == null) StartApp.settle();
            intent = shadowOf(APP).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartApp.settle();
        return activity;
    }

    /** Opens the first screen of a setup in the build of oem, with the extras the QR scan gives it (the camera's UID). */
    private static <T extends Activity> T openSetup(String oem, Class<T> screen, int way, String uid) throws Exception {
        System.setProperty("ysee.oem", oem);
        UbiaApplication.readOemCode();
        StartApp.startStandIns();
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(APP, screen).putExtra("ENTERCONFIGWAY_CONFIG_STR", way)
                .putExtra("ADDTYPE_CONFIG_STR", 4081).putExtra("SCANRESULT_STR", uid);
        T reset = Robolectric.buildActivity(screen, intent).setup().get();
        join("HomeNet", "127.1.2.5", APP, reset);
        return reset;
    }

    /** Types the home network's password and goes on to the setup screen. */
    private static FastConfigureKeeperCameraActivity typePassword(Activity wifi) throws Exception {
        ((EditText) wifi.findViewById(R.id.wifi_pwd_edit)).setText("home-pass");
        wifi.findViewById(R.id.camera_reset_next).performClick();
        return next(FastConfigureKeeperCameraActivity.class);
    }

    /** The camera found: the add step opens with its UID, naming it saves it, and the main screen lists it online. */
    private static void addsTheFoundCamera(String uid) throws Exception {
        ConfigAddDeviceInfoActivity info = next(ConfigAddDeviceInfoActivity.class);
        assertEquals(uid, info.getIntent().getStringExtra("SCANRESULT_STR"));
        ((EditText) info.findViewById(R.id.login_camera_name_et)).setText("Barn");
        ((EditText) info.findViewById(R.id.login_pwd_et2)).setText(StartApp.PASSWORD);
        info.findViewById(R.id.finish_bt).performClick();
        StartApp.settle();
        // Listed on the main screen, and online as the device link reports it.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 5 && !DeviceListFragment.findDevice(uid).isAuthorized; i++) StartApp.settle();
        assertEquals("Barn", DeviceListFragment.findDevice(uid).uid);
        assertTrue(DeviceListFragment.findDevice(uid).isAuthorized);
    }

    @Test
    public void apModeSendsTheHomeWifiToTheCamerasApAndAddsTheCameraFoundOnline() throws Exception {
        String uid = "STANDIN-000011-LLLLL";
        // The camera's access point hands the phone 127.1.1.x; the app sends to its gateway, .1.
        StandInAddDevice camera = StandInAddDevice.unconfigured(uid, StartApp.PASSWORD, "127.1.1.1");
        VelbeVoApResetActivity reset = openSetup("57", VelbeVoApResetActivity.class, 242, uid);
        reset.findViewById(R.id.camera_reset_next).performClick();
        join("IPC_LLLLL", "127.1.1.7", APP, next(VelbeVoApConnectActivity.class));
        VelbeVoSelectWifiActivity wifi = next(VelbeVoSelectWifiActivity.class);
        assertEquals("HomeNet", ((EditText) wifi.findViewById(R.id.wifi_name_tv)).getText().toString());
        FastConfigureKeeperCameraActivity setup = typePassword(wifi);
        for (int i = 0; i < 10 && camera.wifiPassword == null; i++) StartApp.settle();
        assertEquals("HomeNet", camera.wifiSsid);
        assertEquals("home-pass", camera.wifiPassword);
        join("HomeNet", "127.1.2.5", APP, setup);
        addsTheFoundCamera(uid);
    }

    @Test
    @Config(shadows = SleepingClock.class)
    public void soundWavePlaysTheHomeWifiAndAddsTheCameraFoundOnline() throws Exception {
        String uid = "STANDIN-000012-MMMMM";
        StandInAddDevice camera = StandInAddDevice.unconfigured(uid, StartApp.PASSWORD, null);
        VelbeVoVoiceWaveActivity reset = openSetup("53", VelbeVoVoiceWaveActivity.class, 240, uid);
        reset.findViewById(R.id.camera_reset_next).performClick();
        typePassword(next(VelbeVoVoiceWaveSelectWifiActivity.class));
        assertEquals("HomeNet", camera.wifiSsid);
        assertEquals("home-pass", camera.wifiPassword);
        // The setup's senders sleep for real (SleepingClock): its clock goes on with real time, so the
        // setup's timeout can't come before its LAN search has had the time to find the camera.
        for (int i = 0; i < 600 && shadowOf(APP).peekNextStartedActivity() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        addsTheFoundCamera(uid);
    }

    @Test
    @Config(shadows = SleepingClock.class)
    public void wifiSetupSendsTheHomeWifiBySmartConfigAndAddsTheCameraThatReportsItself() throws Exception {
        String uid = "STANDIN-000013-NNNNN";
        StandInAddDevice camera = StandInAddDevice.unconfigured(uid, StartApp.PASSWORD, null);
        // The default build's add menu (main screen's add control) and its Wi-Fi setup.
        AddCarmeraFragmentActivity menu = openSetup("0", AddCarmeraFragmentActivity.class, -1, "");
        menu.findViewById(R.id.rlfast_search).performClick();
        WIfiAddDeviceActivity wifi = next(WIfiAddDeviceActivity.class);
        ((EditText) wifi.findViewById(R.id.edtKEY)).setText("home-pass");
        wifi.findViewById(R.id.nextButton).performClick();
        Robolectric.buildActivity(FastConfigureCameraActivity.class, shadowOf(APP).getNextStartedActivity()).setup();
        // Smart config reaches the camera as the setup opens (its sound wave follows 2 s later).
        assertEquals("home-pass", camera.wifiPassword);
        // The camera reports itself on the setup's listener (UDP 24240), which a thread of the setup opens.
        for (int i = 0; i < 100 && shadowOf(APP).peekNextStartedActivity() == null; i++) StartApp.settle();
        addsTheFoundCamera(uid);
    }

    /** Off Wi-Fi (the phone reads no network's name), the Wi-Fi step's "Change Wi-Fi" link opens the phone's Wi-Fi settings. */
    @Test
    public void theWifiStepOffWifiOpensThePhonesWifiSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AddCarmeraFragmentActivity menu = Robolectric.buildActivity(AddCarmeraFragmentActivity.class).setup().get();
        menu.findViewById(R.id.rlfast_search).performClick();
        WIfiAddDeviceActivity wifi = next(WIfiAddDeviceActivity.class);
        wifi.findViewById(R.id.tv_notwant_wifi).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(APP).getNextStartedActivity().getAction());
    }

    /** The camera-hotspot search, left before a hotspot shows, scans no more (each scan brings the phone's scan-results broadcast). */
    @Test
    public void theHotspotSearchStopsWhenItsScreenIsLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // this test's (APP is the first test's)
        AddDeivceResetActivity reset = openReset(app, "HomeNet");
        reset.findViewById(R.id.left_ll).performClick();
        StartApp.settle(); // the scan under way ends
        int scans = shadowOf(app).getBroadcastIntents().size();
        StartApp.settle();
        StartApp.settle();
        assertTrue(scans > 0);
        assertEquals(scans, shadowOf(app).getBroadcastIntents().size());
    }

    /** The reset step lists the camera's hotspot that the phone's scan shows. */
    @Test
    public void theResetStepListsTheCamerasHotspot() throws Exception {
        AddDeivceResetActivity reset = openReset(RuntimeEnvironment.getApplication(), "MyAP_1234");
        android.view.ViewGroup list = reset.findViewById(R.id.lv_wise_ap);
        assertEquals("MyAP_1234", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_ap_name)).getText().toString());
    }

    /** The reset step, opened with location granted while the phone's scan lists one network, ssid. */
    private static AddDeivceResetActivity openReset(Application app, String ssid) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.net.wifi.ScanResult network = new android.net.wifi.ScanResult();
        network.SSID = ssid;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Collections.singletonList(network));
        AddDeivceResetActivity reset = Robolectric.buildActivity(AddDeivceResetActivity.class).setup().get();
        StartApp.settle();
        return reset;
    }

    /** The setup's join of the home Wi-Fi takes the security it is given, for a network the phone's scan does not list (a hidden one). */
    @Test
    public void theHomeWifiIsJoinedWithTheSecurityTheSetupGives() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.ScanResult other = new android.net.wifi.ScanResult();
        other.SSID = "Neighbour";
        other.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(other));
        new com.tj24.easywifi.wifi.WifiConnector(RuntimeEnvironment.getApplication()).connect("HomeNet", "home-pass", 3);
        assertEquals("\"home-pass\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
    }

    /** The hotspot's Wi-Fi step (way 242): the security of the home network, as the phone's scan lists it, goes to the setup. */
    @Test
    public void theApWifiStepSendsTheSecurityOfTheHomeWifiThePhoneScanned() throws Exception {
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        join("IPC_LLLLL", "127.1.1.7", APP);
        WIfiAddDeviceActivity wifi = Robolectric.buildActivity(WIfiAddDeviceActivity.class, new Intent(APP, WIfiAddDeviceActivity.class)
                .putExtra("ENTERCONFIGWAY_CONFIG_STR", 242).putExtra("ADDTYPE_CONFIG_STR", 4081).putExtra("STR_IP_STR", "127.1.1.1")).setup().get();
        android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf((WifiManager) wifi.getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Collections.singletonList(home));
        APP.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.settle();
        ((EditText) wifi.findViewById(R.id.edtSSID)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.edtKEY)).setText("home-pass");
        wifi.findViewById(R.id.nextButton).performClick();
        assertEquals(4, shadowOf(APP).getNextStartedActivity().getIntExtra("SECURITY_MODE", -1));
    }

    @Test
    public void anEmptyWifiPasswordIsConfirmedBeforeTheApSetupSendsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelbeVoSelectWifiActivity.class)
                .putExtra("ADDTYPE_CONFIG_STR", 4081).putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
        VelbeVoSelectWifiActivity screen = Robolectric.buildActivity(VelbeVoSelectWifiActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.wifi_name_tv)).setText("HomeNet");
        ((EditText) screen.findViewById(R.id.wifi_pwd_edit)).setText("");
        screen.findViewById(R.id.camera_reset_next).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(ask);
        View popup = ask.getContentView();
        assertEquals(screen.getString(R.string.MiMaWeiKongShiFouXYB), ((TextView) popup.findViewById(R.id.replace_tv)).getText().toString());
        popup.findViewById(R.id.replace_ok).performClick();
        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(FastConfigureKeeperCameraActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("HomeNet", setup.getStringExtra("SSID_STR"));
        assertEquals("", setup.getStringExtra("SSID_KEY_STR2"));
    }

    @Test
    public void aTypedWifiNameReplacesTheOneTheApSetupBroughtIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelbeVoSelectWifiActivity.class)
                .putExtra("ADDTYPE_CONFIG_STR", 4081).putExtra("ENTERCONFIGWAY_CONFIG_STR", 242).putExtra("SSID_STR", "HomeNet");
        VelbeVoSelectWifiActivity screen = Robolectric.buildActivity(VelbeVoSelectWifiActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.wifi_name_tv)).setText("BarnNet");
        ((EditText) screen.findViewById(R.id.wifi_pwd_edit)).setText("barn-pass");
        screen.findViewById(R.id.camera_reset_next).performClick();
        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals("BarnNet", setup.getStringExtra("SSID_STR"));
        assertEquals("barn-pass", setup.getStringExtra("SSID_KEY_STR2"));
    }

    /** The default build's QR-code setup: after the sound is sent, the app goes to the background and comes back to it. */
    @Test
    public void theQrCodeSetupComesBackFromTheBackgroundAfterTheSoundIsSent() throws Exception {
        VelbeVoVoiceWaveSelectWifiActivity wifi = openSetup("0", VelbeVoVoiceWaveSelectWifiActivity.class, 249, "");
        ((EditText) wifi.findViewById(R.id.wifi_pwd_edit)).setText("home-pass");
        wifi.findViewById(R.id.camera_reset_next).performClick();
        org.robolectric.android.controller.ActivityController<com.velbevo.FastConfigureQRCodeCameraActivity> setup =
                Robolectric.buildActivity(com.velbevo.FastConfigureQRCodeCameraActivity.class, shadowOf(APP).getNextStartedActivity()).setup();
        setup.get().findViewById(R.id.ll_layout_anim).performClick();
        setup.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, setup.get().findViewById(R.id.connect_status_rel).getVisibility());
        setup.pause().stop().destroy(); // ends the sound setup's multicast senders, which would run on into the next test
    }

    /** The CSee build's add step (the QR-code setup's, signed out): the camera is saved with the name and password typed there. */
    @Test
    public void theCseeAddStepSavesTheTypedNameAndPassword() throws Exception {
        System.setProperty("ysee.oem", "53");
        UbiaApplication.readOemCode();
        UbiaApplication.isLowEndDevice = false;
        com.sylato.database.DeviceDb.instance = null;
        String uid = "STANDIN-000014-PPPPP";
        Intent intent = new Intent(APP, com.velbevo.ConfigAddCseeDeviceInfoActivity.class).putExtra("ENTERCONFIGWAY_CONFIG_STR", 249)
                .putExtra("SCANRESULT_STR", uid).putExtra("selectPWD", "admin").putExtra("isOne", true).putExtra("ADDTYPE_CONFIG_STR", 4081);
        Activity info = Robolectric.buildActivity(com.velbevo.ConfigAddCseeDeviceInfoActivity.class, intent).setup().get();
        ((EditText) info.findViewById(R.id.login_camera_name_et)).setText("Barn");
        ((EditText) info.findViewById(R.id.login_pwd_et2)).setText(StartApp.PASSWORD);
        info.findViewById(R.id.finish_bt).performClick();
        DeviceListFragment.loadDevicesFromDb();
        assertEquals("Barn", DeviceListFragment.findDevice(uid).uid);
        assertEquals(StartApp.PASSWORD, DeviceListFragment.findDevice(uid).password);
    }
}
