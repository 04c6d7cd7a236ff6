/*
 * Drives the app through Robolectric with two saved cameras to check three things: the name a user
 * gives a device appears in the main list, it survives a reload from the database, and it can be
 * changed from both the settings screen and the edit screen. Before each test the singletons are
 * cleared, both cameras are registered and saved, and the app is launched from its splash screen
 * into the main screen held in main. After each test the links opened during it are freed, so the
 * next test starts without them.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Device names: DeviceInfo.uid is the name the user gives, deviceUid the camera's UID. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNamesJobsTest {

    /**
     * Controller of the main screen that the splash screen started; tests read its device list and
     * start other screens from it.
     */
    ActivityController<MainActivity> main;

    /** The next test starts as a fresh app would: with no device link open. */
    @After
    public void closeLinks() {
        // Frees both UIDs in StartApp.CAMERAS, not just the one a test touched, since every test
        // saves and shows both.
        for (String uid : StartApp.CAMERAS) com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(uid);
    }

    @Before
    public void twoSavedCameras() throws Exception {
        // Clearing these static instances and the device list makes the database and the list
        // fragment be built anew, so rows saved by an earlier test do not reappear.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        for (int i = 0; i < 2; i++) {
            // Camera i takes its UID from StartApp.CAMERAS[i] and is saved as "Camera 1" for i = 0
            // and "Camera 2" for i = 1, the names the first test looks for.
            StandInCamera.add(StartApp.CAMERAS[i], StartApp.PASSWORD);
            // Frees any link to this UID before the row is saved and the app is launched.
            com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(StartApp.CAMERAS[i]);
            DeviceDb.getInstance().addDevice("Camera " + (i + 1), StartApp.CAMERAS[i], "", "", "admin", StartApp.PASSWORD,
                    1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        }
        // The package's own launch intent starts the splash screen as a tap on the app icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartApp.settle();
        // getNextStartedActivity hands over the intent the splash screen started, so the main
        // screen gets the same extras the app would give it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        StartApp.settle();
    }

    private String list() throws Exception {
        // Pauses and resumes the main screen, as coming back from another screen does, before the
        // texts under device_list_lv are read.
        main.pause().resume();
        StartApp.settle();
        return CameraSettingsJobsTest.texts(main.get().findViewById(R.id.device_list_lv));
    }

    /** After a restart: the devices loaded again from the database. */
    private static String reloadedName(String uid) {
        // With the in-memory list cleared first, getDeviceByUid can only find what
        // loadDevicesFromDb read back, so the returned value is the name saved to the database.
        DeviceListFragment.allDevices.clear();
        DeviceListFragment.loadDevicesFromDb();
        return DeviceListFragment.getDeviceByUid(uid).uid;
    }

    @Test
    public void mainListShowsTheSavedNamesAndTheLinkReachesEachCameraByUid() throws Exception {
        String shown = list();
        assertTrue(shown, shown.contains("Camera 1") && shown.contains("Camera 2"));
        for (String uid : StartApp.CAMERAS) {
            // isAuthorized on each UID shows that each row reached its camera by UID with the
            // saved password.
            assertTrue(uid, DeviceListFragment.getDeviceByUid(uid).isAuthorized);
        }
    }

    @Test
    public void renameFromTheSettingsScreenShowsInTheListAndAfterARestart() throws Exception {
        ListView lv = (ListView) main.get().findViewById(R.id.device_list_lv);
        // Tapping row 0 starts the live view; the settings screen is then opened with that
        // intent's dev_uid extra.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent live = shadowOf(main.get()).getNextStartedActivity();
        // dev_uuid is empty and liveViewGoSetting is true, so the settings open as they would from
        // the live view.
        Intent open = new Intent(main.get(), DeviceIpcSettingActivity.class).putExtra("dev_uid", live.getStringExtra("dev_uid"))
                .putExtra("dev_uuid", "").putExtra("liveViewGoSetting", true);
        DeviceIpcSettingActivity settings = Robolectric.buildActivity(DeviceIpcSettingActivity.class, open).setup().get();
        StartApp.settle();
        settings.findViewById(R.id.nike_name_change_rl).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_name_et)).setText("Garden");
        d.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        // The new name is checked twice for row 0's camera: in the list after returning, and after
        // a reload from the database.
        assertTrue(list().contains("Garden"));
        assertEquals("Garden", reloadedName(StartApp.CAMERAS[0]));
    }

    @Test
    public void renameFromEditDeviceShowsInTheListAndAfterARestart() throws Exception {
        // Both extras carry the second camera's UID.
        Intent open = new Intent(main.get(), EditDeviceActivity.class).putExtra("dev_uuid", StartApp.CAMERAS[1]).putExtra("dev_uid", StartApp.CAMERAS[1]);
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.edtNickName)).setText("Yard");
        edit.findViewById(R.id.btnOK).performClick();
        StartApp.settle();
        assertTrue(list().contains("Yard"));
        ListView lv = (ListView) main.get().findViewById(R.id.device_list_lv);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent open2 = shadowOf(main.get()).getNextStartedActivity();
        // Builds whichever activity class the row's intent names, so the check does not depend on
        // which live view the row chooses; the whole window's texts are then searched for the new
        // name.
        android.app.Activity live = Robolectric.buildActivity(Class.forName(open2.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), open2).setup().get();
        StartApp.settle();
        StringBuilder title = new StringBuilder();
        StartApp.collectTexts(live.getWindow().getDecorView(), title);
        assertTrue(title.toString(), title.toString().contains("Yard"));
        assertEquals("Yard", reloadedName(StartApp.CAMERAS[1]));
    }

    @Test
    public void backFromTheAdvancedPageLeavesEditDeviceOpen() throws Exception {
        Intent open = new Intent(main.get(), EditDeviceActivity.class).putExtra("dev_uuid", StartApp.CAMERAS[1]).putExtra("dev_uid", StartApp.CAMERAS[1]);
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, open).setup().get();
        edit.findViewById(R.id.btnAdvanced).performClick();
        Intent advanced = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A RESULT_CANCELED with no data stands for going back from the advanced page; the edit
        // screen must still be open afterwards.
        shadowOf(edit).receiveResult(advanced, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(!edit.isFinishing());
    }
}
