/*
 * Drives the app's account screens end to end under Robolectric, against a cloud server started
 * once for the class, with the OEM property set before any screen is built. Before each test,
 * freshStart resets the statics the app keeps across screens, so no test sees another's login,
 * devices or token. logIn walks the launcher, login and main screens, and next checks and builds
 * each screen from the intent the previous one started. The other tests build on logIn or open one
 * screen directly. Background work is awaited with StartApp.settle or by idling the main looper,
 * mostly in bounded loops.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.stubs.CloudServer;
import com.sylato.util.CloudApi;
import com.velbevo.DataTrafficMaxTipActivity;
import com.velbevo.NetWorkTrafficManangerActivity;
import com.velbevo.ysee.R;

import java.security.Permission;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs of the build that signs in (OEM code 56): log in, cloud list, rename, log out, update, traffic. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The account that standIns registers and that logIn signs in with; SECRET is its password.
     */
    static final String MOBILE = "13800000001", SECRET = "secret1";
    static CloudServer cloud;

    @BeforeClass
    public static void standIns() throws Exception {
        // System properties are JVM-wide, so this is set before any screen exists and cleared in
        // stopStandIns to keep it out of other test classes.
        System.setProperty("ysee.oem", "56");
        cloud = StartApp.startStandIns();
        // Registers MOBILE with two devices, each given as UID, name, password and a last field:
        // "0" for Porch and "1" for Hall NVR.
        cloud.addAccount(MOBILE, SECRET, new String[] {StartApp.CAMERAS[0], "Porch", StartApp.PASSWORD, "0"},
                new String[] {StartApp.CAMERAS[1], "Hall NVR", StartApp.PASSWORD, "1"});
    }

    @AfterClass
    public static void stopStandIns() {
        System.clearProperty("ysee.oem");
        cloud.stop();
    }

    /** The statics as a fresh start of the app has them. */
    @Before
    public void freshStart() {
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        for (String uid : StartApp.CAMERAS) com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(uid); // no device links yet
        UbiaApplication.isLowEndDevice = false;
        CloudApi.token = null;
        // Both statics are private, so ReflectionHelpers clears them; together with the null
        // token, CloudApi carries nothing over from an earlier test.
        ReflectionHelpers.setStaticField(CloudApi.class, "instance", null);
        ReflectionHelpers.setStaticField(CloudApi.class, "baseUrl", null);
    }

    /**
     * getNextStartedActivity hands back the oldest started intent not yet read. The intent must
     * name expected, and the screen is then built through setup with that same intent, so its
     * extras reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** From the launcher through the login screen to the main screen. */
    static MainActivity logIn() throws Exception {
        return logIn(MOBILE);
    }

    /**
     * The app is entered through the splash screen, as a launch would be. Each settle lets the
     * redirect or the login request finish before next reads the started intent, so skipping one
     * would leave next with no intent.
     */
    static MainActivity logIn(String mobile) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartApp.settle();
        SmartLockLoginActivity login = next(splash, SmartLockLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(SECRET);
        login.findViewById(R.id.login_tv).performClick();
        StartApp.settle();
        MainActivity main = next(login, MainActivity.class);
        StartApp.settle();
        return main;
    }

    @Test
    public void logInListsTheAccountsCloudDevices() throws Exception {
        // The account's two devices should be listed in order. isCamera is expected false for
        // Porch and true for Hall NVR, the same rule saveWithPassword in AddDeviceJobsTest checks:
        // true marks an NVR.
        MainActivity main = logIn();
        assertTrue(DeviceListFragment.isLoggedIn());
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(DeviceListFragment.getDeviceByUid(StartApp.CAMERAS[0]).isCamera);
        assertTrue("the second is the NVR", DeviceListFragment.getDeviceByUid(StartApp.CAMERAS[1]).isCamera);
        assertTrue("online right after login", DeviceListFragment.getDeviceByUid(StartApp.CAMERAS[0]).isAuthorized);
    }

    /** Logged in, the cameras ticked on the LAN list are each added to the account, and one main screen opens for them all. */
    @Test
    public void addingSeveralLanCamerasOpensOneMainScreen() throws Exception {
        String mobile = "13800000002"; // an account that holds neither stand-in camera
        // The account is registered with no devices, so both LAN cameras must be added by this
        // flow.
        cloud.addAccount(mobile, SECRET);
        MainActivity main = logIn(mobile);
        AddDeivceIpcLanSearchActivity search = Robolectric.buildActivity(AddDeivceIpcLanSearchActivity.class,
                new Intent(main, AddDeivceIpcLanSearchActivity.class).putExtra("ADDTYPE_CONFIG_STR", 4081)).setup().get();
        StartApp.settle();
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.select_finish).performClick();
        // Each add is a cloud request. Up to ten settles wait for both to arrive, then one more
        // lets the screen start what follows the last add.
        for (int i = 0; i < 10 && cloud.devicesOf(mobile).size() < 2; i++) StartApp.settle();
        StartApp.settle();
        assertEquals(2, cloud.devicesOf(mobile).size());
        int mains = 0;
        // Drains every intent the search screen started and counts those aimed at MainActivity.
        // Opening one main screen per camera would give 2 here.
        for (Intent started; (started = shadowOf(search).getNextStartedActivity()) != null; ) {
            if (new android.content.ComponentName(main, MainActivity.class).equals(started.getComponent())) mains++;
        }
        assertEquals(1, mains);
    }

    @Test
    public void aRenameReachesTheCloud() throws Exception {
        MainActivity main = logIn();
        Intent settings = new Intent(main, DeviceIpcSettingActivity.class).putExtra("dev_uid", StartApp.CAMERAS[0]);
        DeviceIpcSettingActivity screen = Robolectric.buildActivity(DeviceIpcSettingActivity.class, settings).setup().get();
        screen.findViewById(R.id.nike_name_change_rl).performClick();
        // The rename control opens a dialog, and the latest one is taken as that dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.camera_name_et)).setText("Front door");
        dialog.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        // Reads the cname field the cloud stored for this device, so the check holds only if the
        // name was sent, not merely shown.
        assertEquals("Front door", cloud.deviceField(MOBILE, StartApp.CAMERAS[0], "cname"));
    }

    @Test
    public void logOutShowsTheLoginScreenAndTheTokenIsGone() throws Exception {
        MainActivity main = logIn();
        assertFalse(CloudApi.token == null);
        main.findViewById(R.id.device_list_menu_btn).performClick();
        main.findViewById(R.id.velbevo_quit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms that the dialog is the logout question before it is answered.
        assertEquals(main.getString(R.string.QueDingTuiChuDengLu), shadowOf(confirm).getMessage().toString());
        // Installed before the positive button is clicked, because the exit happens while the
        // looper is idled below.
        blockExitOffTheMainThread();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (SecurityException processEnds) {
            // The app ends its process here; the login screen starts in the next one.
        }
        assertEquals(SmartLockLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(CloudApi.token);
        assertFalse(DeviceListFragment.isLoggedIn());
    }

    /** The test JVM stays up when the app ends its process; only surefire's own exit (thread main) goes through. */
    static void blockExitOffTheMainThread() {
        // Installs at most once per JVM; a manager already set by an earlier call stays in place.
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks allow everything, so exit is the only thing restricted;
            // otherwise every operation would go through the default policy.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // An exit from any thread not named main throws, so the app's exit request fails
                // instead of ending the JVM. The runner's final exit on main still goes through.
                if (!"main".equals(Thread.currentThread().getName())) {
                    throw new SecurityException("the app ends its process");
                }
            }
        });
    }

    @Test
    public void checkUpdateSaysWhetherTheListHoldsANewerVersion() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Release 1.0 is expected to be no newer than the installed version, so the toast says the
        // app is current. Release 2.0 is expected to be newer and opens the update dialog showing
        // its version name.
        cloud.publishRelease(1, "1.0", "first");
        more.findViewById(R.id.check_update_rl).performClick();
        awaitToast(more.getString(R.string.DangQianYiShiZuiXinBB));
        cloud.publishRelease(2, "2.0", "<b>faster</b>");
        more.findViewById(R.id.check_update_rl).performClick();
        // The check answers off the main thread, so up to 50 settles wait for the dialog. If it
        // never comes, findViewById below fails on null.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            StartApp.settle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.update_version_name_tv)).getText().toString());
    }

    @Test
    public void aNewerVersionFoundAfterTheScreenIsLeftOpensNoDialog() throws Exception {
        cloud.publishRelease(2, "2.0", "faster");
        // Both screens have a check control. Each one starts a check and is then left through
        // left_ll and destroyed before the answer can arrive.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MoreActivity.class, com.velbevo.AppUpdateManangerActivity.class)) {
            org.robolectric.android.controller.ActivityController<? extends Activity> left = Robolectric.buildActivity(screen).setup();
            left.get().findViewById(R.id.check_update_rl).performClick();
            left.get().findViewById(R.id.left_ll).performClick();
            left.pause().stop().destroy();
            // Joins each live thread whose class is nested in this screen, waiting up to 20 s for
            // each. That way the check has finished, and anything it posted is run by the idle
            // that follows.
            for (Thread check : Thread.getAllStackTraces().keySet()) {
                if (screen.equals(check.getClass().getEnclosingClass())) check.join(20000);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // A null means the finished check posted no dialog for the screen that was already
            // gone.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    static void awaitToast(String text) throws Exception {
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper each time so a
        // toast posted from a background thread gets shown. The assert then reports the last toast
        // text if it never matched.
        for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usingMoreDataThanTheLimitOpensTheTrafficAlert() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        main.findViewById(R.id.device_list_menu_btn).performClick();
        main.findViewById(R.id.velbevo_setting).performClick();
        NetWorkTrafficManangerActivity traffic = next(main, NetWorkTrafficManangerActivity.class);
        // Turns the data reminder on. Finishing the traffic screen then returns to main, where the
        // traffic check runs.
        traffic.findViewById(R.id.data_traffic_remind_rl).performClick();
        traffic.finish();
        StartApp.settle();
        assertNull("within the limit", shadowOf(main).getNextStartedActivity());
        // The limit is 1 MB unless set; the system counts 2 MB more of mobile data.
        ShadowTrafficStats.setMobileRxBytes((int) Math.max(0, android.net.TrafficStats.getMobileRxBytes()) + 2 * 1048576);
        StartApp.settle();
        // The settle lets main's traffic check see the increase, and it must start the alert
        // screen.
        assertEquals(DataTrafficMaxTipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
