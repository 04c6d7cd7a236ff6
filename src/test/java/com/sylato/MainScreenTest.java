/*
 * Follows the app's start from the launcher intent through the splash screen to the main screen.
 * The tests then check the device list, the left menu, the tap that opens a live view, and the
 * double back that leaves the app. start asserts each step and keeps the main screen's controller
 * so a test can pause and resume it. freshRegistry resets the static registries before each test,
 * so only the devices that test saves are listed.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ProfileStore;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.ysee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's start from its launcher to the main screen's device list, menu and exit rule. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * ONLINE is registered with StandInCamera in freshRegistry and OFFLINE never is, so OFFLINE's
     * row reports LiXian.
     */
    private static final String ONLINE = "STANDIN-000001-AAAAA", OFFLINE = "NOCAM-000009-ZZZZZ";
    /**
     * Set by start; the device-list test uses it to pause and resume the main screen.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void freshRegistry() {
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        StandInCamera.add(ONLINE, "pw");
        // Any link to ONLINE left open by an earlier test is freed, so the device starts
        // unconnected.
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(ONLINE);
    }

    private static void save(String name, String uid) {
        // Every device gets the same fixed record, account admin and password pw; only the name
        // and the UID vary.
        DeviceDb.getInstance().addDevice(name, uid, "", "", "admin", "pw", 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
    }

    /** Starts the manifest's launcher activity and follows it to the main screen. */
    private MainActivity start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The manifest's launcher must be the splash screen, not the main screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartApp.settle();
        // The splash finishes itself and hands over through the intent it started, and
        // MainActivity is then built with that intent.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        StartApp.settle();
        return controller.get();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // StartApp.collectTexts gathers the texts of the view and its children into sb.
        StartApp.collectTexts(view, sb);
        return sb.toString();
    }

    @Test
    public void appStartsAtTheSplashAndShowsTheMainScreen() throws Exception {
        MainActivity main = start();
        assertTrue(DeviceListFragment.getInstance().isResumed());
        assertNotNull(main.findViewById(R.id.device_list_lv));
    }

    @Test
    public void deviceListShowsTheSavedDevicesWithTheirStateOrItsEmptyState() throws Exception {
        MainActivity main = start();
        View empty = main.findViewById(R.id.device_list_empty);
        // With no saved device, the empty view shows the HaiMeiYouSheBei string.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.HaiMeiYouSheBei), texts(empty).trim());

        // Back on the main screen, the list shows what was saved meanwhile.
        save("Porch", ONLINE);
        save("Garden", OFFLINE);
        // The devices were saved after the screen was built, so a pause and resume is what makes
        // the list load them.
        controller.pause().resume();
        StartApp.settle();
        assertEquals(View.GONE, main.findViewById(R.id.device_list_empty).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        assertEquals(2, list.getAdapter().getCount());
        String shown = texts(list);
        // A row reads its UID, then a newline and three spaces, then its state: ZaiXian for ONLINE
        // and LiXian for OFFLINE.
        assertTrue(shown, shown.contains(DeviceListFragment.getDeviceByUid(ONLINE).uid + "\n   " + main.getString(R.string.ZaiXian)));
        assertTrue(shown, shown.contains(DeviceListFragment.getDeviceByUid(OFFLINE).uid + "\n   " + main.getString(R.string.LiXian)));
    }

    @Test
    public void leftMenuOpensWithItsEntries() throws Exception {
        MainActivity main = start();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.device_list_menu_btn).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        String menu = texts(main.findViewById(R.id.menu_frame));
        assertTrue(menu, menu.contains(main.getString(R.string.ZhaoPian)));
        assertTrue(menu, menu.contains(main.getString(R.string.GuanYu)));
        assertTrue(menu, menu.contains(main.getString(R.string.TuiChu)));
        // Back closes the menu before anything else.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void tapOnADeviceOpensItsLiveView() throws Exception {
        save("Porch", ONLINE);
        MainActivity main = start();
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap starts the live view at once, with dev_uid and the saved password as view_pwd in
        // its intent.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveViewCSeeIPCActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(ONLINE, live.getStringExtra("dev_uid"));
        assertEquals("pw", live.getStringExtra("view_pwd"));
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesTheApp() throws Exception {
        // Set before start, so the flag is already in place when the main screen is built.
        ProfileStore.getInstance().putBoolean("IS_RUNINBACKGROUND", true);
        MainActivity main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only shows the ZaiAnYiCiTuiChuYY toast; the second follows straight
        // after, well within two seconds, and moves the task to the back.
        assertEquals(main.getString(R.string.ZaiAnYiCiTuiChuYY), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
