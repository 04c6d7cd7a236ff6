package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.IOTC.StandInBleCamera;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.yilianap.VelbeVoVoiceWaveSelectWifiActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ysee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Adding a camera over Bluetooth LE (the Hunt build, OEM 58): the BLE search finds the stand-in BLE
 * camera and gets its UID, the Wi-Fi screen sends the typed network to it over BLE, its UID comes
 * back, and the camera is added. VoiceSender is instrumented so that its load of the native
 * sound-wave library is the host's no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sylato.util.VoiceSender")
public class BleSetupJobsTest {

    /**
     * Reads the application's started queue rather than a single activity's, so screens started
     * from any context are found.
     */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartApp.settle();
        return activity;
    }

    @Test
    public void bleSetupWritesTheWifiConfigAndGetsTheUidBack() throws Exception {
        System.setProperty("ysee.oem", "58");
        // Re-reads the OEM code now that the property is set, so the app does not keep a code read
        // earlier in the same JVM.
        UbiaApplication.readOemCode();
        StartApp.startStandIns();
        StandInBleCamera camera = StandInBleCamera.add("Hunt-Cam", "12:34:56:78:9A:BC", StartApp.CAMERAS[1]);
        // Both location permissions are granted before the search screen is built, so its
        // permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // Nothing in the app opens the BLE search yet; it is opened as its UID reply expects (config way 250).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddDeivceBLESearchActivity.class)
                .putExtra("ENTERCONFIGWAY_CONFIG_STR", 250);
        AddDeivceBLESearchActivity search = Robolectric.buildActivity(AddDeivceBLESearchActivity.class, open).setup().get();
        StartApp.settle();
        ListView list = search.findViewById(R.id.lv_deivce_list);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        StartApp.settle();

        VelbeVoVoiceWaveSelectWifiActivity wifi = next(VelbeVoVoiceWaveSelectWifiActivity.class);
        // Compared after trim, so any spaces around the UID in the extra do not matter.
        assertEquals(StartApp.CAMERAS[1], wifi.getIntent().getStringExtra("SCANRESULT_STR").trim());
        ((TextView) wifi.findViewById(R.id.wifi_name_tv)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.wifi_pwd_edit)).setText("home-pass");
        wifi.findViewById(R.id.camera_reset_next).performClick();

        FastConfigureCameraActivity configure = next(FastConfigureCameraActivity.class);
        for (int i = 0; i < 10 && camera.password == null; i++) {
            StartApp.settle();
        }
        assertEquals("HomeNet", camera.ssid);
        assertEquals("home-pass", camera.password);
        Intent add = null;
        for (int i = 0; i < 10 && add == null; i++) {
            StartApp.settle();
            add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents without a component are skipped, so only an explicit start of the
            // next screen counts.
            if (add != null && add.getComponent() == null) add = null;
        }
        assertEquals(ConfigAddDeviceInfoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(StartApp.CAMERAS[1], add.getStringExtra("SCANRESULT_STR").trim());
        ConfigAddDeviceInfoActivity info = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, add).setup().get();
        ((EditText) info.findViewById(R.id.login_camera_name_et)).setText("Porch");
        ((EditText) info.findViewById(R.id.login_pwd_et2)).setText(StartApp.PASSWORD);
        // Saves the camera with the typed name and StartApp.PASSWORD; the settle and database
        // reload that follow let the lookup see the saved entry.
        info.findViewById(R.id.finish_bt).performClick();
        StartApp.settle();
        DeviceListFragment.loadDevicesFromDb();
        assertEquals("Porch", DeviceListFragment.findDevice(StartApp.CAMERAS[1]).uid);
    }
}
