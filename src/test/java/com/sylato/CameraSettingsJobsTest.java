package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The camera settings screen, opened as the live view opens it, against a stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsJobsTest {

    static final String CAM = StartApp.CAMERAS[0];
    StandInCamera camera;
    MainActivity main;

    @Before
    public void freshApp() throws Exception {
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        camera = StandInCamera.add(CAM, StartApp.PASSWORD);
        DeviceDb.getInstance().addDevice("Porch", CAM, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 0, 0, 0, 1);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartApp.settle();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StartApp.settle();
    }

    /** Taps the camera on the main list and opens settings with the extras the live view's settings control builds. */
    ActivityController<DeviceIpcSettingActivity> openSettings() throws Exception {
        ListView list = (ListView) main.findViewById(com.velbevo.ysee.R.id.device_list_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent live = shadowOf(main).getNextStartedActivity();
        Intent settings = new Intent(main, DeviceIpcSettingActivity.class);
        settings.putExtra("dev_uid", live.getStringExtra("dev_uid")).putExtra("dev_uuid", "")
                .putExtra("view_acc", "admin").putExtra("view_pwd", live.getStringExtra("view_pwd"))
                .putExtra("liveViewGoSetting", true);
        ActivityController<DeviceIpcSettingActivity> c = Robolectric.buildActivity(DeviceIpcSettingActivity.class, settings).setup();
        StartApp.settle();
        return c;
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        StartApp.collectTexts(view, sb);
        return sb.toString();
    }

    @Test
    public void settingsShowWhatTheCameraHolds() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        String shown = texts(s.getWindow().getDecorView());
        System.err.println(shown);
        assertTrue(shown, shown.contains(CAM));
    }
}
