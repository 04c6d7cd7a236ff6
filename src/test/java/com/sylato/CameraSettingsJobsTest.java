package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.bean.AlarmSensor;
import com.sylato.IOTC.StandInSettings;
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
import org.robolectric.shadows.ShadowToast;

/** The camera settings screen, opened as the live view opens it, against a stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsJobsTest {

    static final String CAM = StartApp.CAMERAS[0];
    /**
     * The handle returned when the camera was added; tests read and preset its state to see what
     * the app sent.
     */
    StandInCamera camera;
    MainActivity main;
    /**
     * Set by openSettings to the live view it went through, so the delete test can deliver the
     * settings screen's result to it.
     */
    Activity live;

    /** The next test starts as a fresh app would: with no device link open. */
    @After
    public void closeLinks() {
        // Clearing the property alone would leave the code already read in UbiaApplication, so
        // readOemCode runs again to restore the default for the next test.
        System.clearProperty("ysee.oem");
        UbiaApplication.readOemCode();
        // Frees the link the test opened, so the next test's main screen opens its own instead of
        // finding this one.
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAM);
    }

    /** In the build whose live view offers the settings screen (OEM 57: its "other" panel). */
    @Before
    public void freshApp() throws Exception {
        // The property must be set before readOemCode reads it, and both before any screen is
        // built, since the live view decides at creation what it offers.
        System.setProperty("ysee.oem", "57");
        UbiaApplication.readOemCode();
        // Statics survive between tests in one JVM; without this reset the device list and
        // database would carry the previous test's devices.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        camera = StandInCamera.add(CAM, StartApp.PASSWORD);
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAM);
        DeviceDb.getInstance().addDevice("Porch", CAM, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        // Starts from the package's launch intent, as the launcher would, rather than building the
        // main screen directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartApp.settle();
        // The main screen is built from the intent the splash screen started, so it gets whatever
        // extras the splash passes on.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StartApp.settle();
    }

    /** Taps the camera on the main list, then the live view's settings control. */
    ActivityController<DeviceIpcSettingActivity> openSettings() throws Exception {
        ListView list = (ListView) main.findViewById(com.velbevo.ysee.R.id.device_list_lv);
        // Clicking the first row of the main list; with one saved device that row is this camera.
        list.performItemClick(list.getChildAt(0), 0, 0);
        live = next(main, com.velbevo.LiveViewHuntIPCActivity.class);
        // In this OEM build the other panel is where the live view offers the settings screen.
        click(live, R.id.csee_live_other_panel_rl);
        // Peek leaves the intent queued on the live view, so the delete test can still fetch it as
        // the request to answer with the settings screen's result.
        Intent settings = shadowOf(live).peekNextStartedActivity();
        // Each call builds a new settings screen whose values come from a new read of the camera,
        // which is what the read-back tests rely on.
        ActivityController<DeviceIpcSettingActivity> c = Robolectric.buildActivity(DeviceIpcSettingActivity.class, settings).setup();
        StartApp.settle();
        return c;
    }

    /**
     * Gathers all texts under the view into one string, also used as the assertion message so a
     * failure shows what was on screen.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        StartApp.collectTexts(view, sb);
        return sb.toString();
    }

    /** Builds and shows the screen that the last tap on from started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Consumes the started intent and fails at once if the last tap opened a different screen
        // than expected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        StartApp.settle();
        return a;
    }

    /**
     * Every tap is followed by settle so the camera's reply, toast or dialog is in place before
     * the test looks.
     */
    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        StartApp.settle();
    }

    static void clickInDialog(int id) throws Exception {
        // The latest dialog is the one the preceding tap opened; buttons are found in it by id.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        StartApp.settle();
    }

    @Test
    public void settingsShowWhatTheCameraHolds() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        String shown = texts(s.getWindow().getDecorView());
        assertTrue(shown, shown.contains(CAM));
        assertTrue(shown, shown.contains("Porch"));
        assertEquals(s.getString(R.string.Zhong), ((TextView) s.findViewById(R.id.motion_detection_tv)).getText().toString());
        assertEquals(s.getResources().getStringArray(R.array.TimeZoneList)[31], ((TextView) s.findViewById(R.id.time_zone_tv)).getText().toString());
        assertTrue(shown, shown.contains("20.0G/30.0G"));
    }

    @Test
    public void motionSensitivityAndTimeZoneChangesAreReadBackFromTheCamera() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.motion_detection_change_rl);
        // The fifth option of the sensitivity dialog reaches the camera as the value 4.
        clickInDialog(R.id.options05_tv);
        assertEquals(4, camera.state.getInt(StandInSettings.SENSITIVITY));

        click(s, R.id.time_zone_change_rl);
        Activity zones = next(s, com.velbevo.SelectTimezoneYLianIpcActivity.class);
        ListView list = (ListView) zones.findViewById(R.id.timezonelistview);
        // The adapter builds row 40 directly, without laying out the list, and its inner layout is
        // clicked; the camera then stores 40, so the row index is the value sent.
        View row = list.getAdapter().getView(40, null, list);
        row.findViewById(R.id.time_zone_change_rl).performClick();
        StartApp.settle();
        assertEquals(40, camera.state.getInt(StandInSettings.TIMEZONE));

        // A second settings screen reached through the live view; its texts must match what the
        // camera now stores: the sensitivity string and TimeZoneList entry 40.
        DeviceIpcSettingActivity again = openSettings().get();
        assertEquals(s.getString(R.string.ZuiGao), ((TextView) again.findViewById(R.id.motion_detection_tv)).getText().toString());
        assertEquals(s.getResources().getStringArray(R.array.TimeZoneList)[40], ((TextView) again.findViewById(R.id.time_zone_tv)).getText().toString());
    }

    @Test
    public void flipEnvironmentAndTimeWatermarkChangesAreReadBackFromTheCamera() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.filp_change_rl);
        clickInDialog(R.id.options02_tv); // horizontal
        click(s, R.id.environment_change_rl);
        clickInDialog(R.id.options03_tv); // outdoor
        click(s, R.id.clock_watermark_change_rl); // on: turned off
        assertEquals(0, camera.state.getInt(StandInSettings.OSD));

        DeviceIpcSettingActivity again = openSettings().get();
        assertEquals(s.getString(R.string.ShuiPingFanZhuan), ((TextView) again.findViewById(R.id.filp_tx)).getText().toString());
        assertEquals(s.getString(R.string.ShiWaiMoShi), ((TextView) again.findViewById(R.id.environment_tx)).getText().toString());
        // The switch image is compared by the drawable resource it was created from, since the
        // drawable objects themselves differ.
        assertEquals(R.drawable.setting_switch_off, shadowOf(((android.widget.ImageView) again.findViewById(R.id.clock_watermark_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void formattingTheSdCardEmptiesItAndTheScreenShowsItFree() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.format_sd_card_rl);
        // The confirm button of the format dialog; the toast shows the screen asked the camera to
        // format.
        clickInDialog(R.id.comfirm_del_device_comfirm);
        assertEquals(s.getString(R.string.GeShiHuaZhong), ShadowToast.getTextOfLatestToast());
        assertEquals(camera.state.getInt(3), camera.state.getInt(4));
        String shown = texts(s.getWindow().getDecorView());
        assertTrue(shown, shown.contains(s.getString(R.string.YiYong) + "0.0G/30.0G"));
    }

    @Test
    public void theLoginLogRowOpensTheCamerasLoginLog() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        // The QR row stays hidden while the login-log row shows, so the visible row is the one
        // opened next.
        assertFalse(s.findViewById(R.id.qr_code_rl).isShown()); // its listener is set in no build
        assertTrue(s.findViewById(R.id.login_management_rl).isShown());
        click(s, R.id.login_management_rl);
        LoginLogManagementInIpcActivity log = next(s, LoginLogManagementInIpcActivity.class);
        assertTrue(((ListView) log.findViewById(R.id.push_management_msg_lv)).getAdapter().getCount() >= 1);
    }

    @Test
    public void pushSwitchIsReadBackFromTheCamera() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.push_management_rl);
        Activity push = next(s, PushManagementInIpcActivity.class);
        ListView list = (ListView) push.findViewById(R.id.push_management_msg_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.note_switch_iv).performClick();
        StartApp.settle();
        assertEquals(0, camera.state.push(253));

        DeviceIpcSettingActivity s2 = openSettings().get();
        click(s2, R.id.push_management_rl);
        Activity again = next(s2, PushManagementInIpcActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.push_management_msg_lv);
        // The item in the reopened list holds displayPush as read back, so 0 means the camera kept
        // the change.
        assertEquals(0, ((AlarmSensor) list2.getAdapter().getItem(0)).displayPush);
    }

    @Test
    public void deviceUsersAreListedAndOneIsAdded() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.home_user_management_rl);
        UserManagementActivity users = next(s, UserManagementActivity.class);
        assertTrue(texts(users.getWindow().getDecorView()).contains("admin"));
        for (String name : new String[] {"Guest", "Nanny"}) {
            click(users, R.id.new_user_ll);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.gateway_name_et)).setText(name);
            clickInDialog(R.id.name_change_ok);
        }
        assertEquals(3, camera.state.userCount());
        // After adding a user the screen has started the invitation screen, which is checked by
        // its class name only.
        Intent invitation = shadowOf(users).getNextStartedActivity();
        assertEquals(NewUserInvitationActivity.class.getName(), invitation.getComponent().getClassName());

        DeviceIpcSettingActivity s2 = openSettings().get();
        click(s2, R.id.home_user_management_rl);
        Activity again = next(s2, UserManagementActivity.class);
        assertTrue(texts(again.getWindow().getDecorView()).contains("Guest"));
        // Guest and Nanny have never logged in, so both land in the offline list, drawn as two
        // child rows.
        assertEquals(2, ((ListView) again.findViewById(R.id.offline_user_lv)).getChildCount()); // both users not logged in are drawn
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheNewOneIsUsedAtTheNextLogin() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.camera_pwd_change_rl);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_old_pwd_et)).setText("wrong");
        ((EditText) d.findViewById(R.id.camera_new_pwd_et)).setText("newpass1");
        clickInDialog(R.id.name_change_ok);
        // A wrong old password is rejected with this toast and the stored password stays as it
        // was.
        assertEquals(s.getString(R.string.JiuMiMaShuRuCuoW), ShadowToast.getTextOfLatestToast());

        click(s, R.id.camera_pwd_change_rl);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_old_pwd_et)).setText(StartApp.PASSWORD);
        ((EditText) d.findViewById(R.id.camera_new_pwd_et)).setText("newpass1");
        clickInDialog(R.id.name_change_ok);
        // With the right old password the camera accepts the change, and the in-memory device
        // record now holds the new password.
        assertEquals(s.getString(R.string.ChengGongXiuGaiMiMaQZXDL), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", DeviceListFragment.getDeviceByUid(CAM).password);

        // The next start loads the new password from the database, and the camera takes it.
        DeviceListFragment.allDevices.clear();
        // Reloading from the database checks that the new password was saved there, not only in
        // memory.
        DeviceListFragment.loadDevicesFromDb();
        DeviceIpcSettingActivity again = openSettings().get();
        // The device is authorized only if the camera accepted the password that was loaded from
        // the database.
        assertTrue(DeviceListFragment.getDeviceByUid(CAM).isAuthorized);
    }

    @Test
    public void wifiRowShowsTheCamerasNetworkAndJoinsAnother() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        assertEquals("StandIn-Home", ((TextView) s.findViewById(R.id.txtWiFiSSID)).getText().toString());
        click(s, R.id.wifi_change_rl);
        ((android.widget.Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinWiFiSSID)).setSelection(1);
        clickInDialog(R.id.name_change_ok);
        DeviceIpcSettingActivity again = openSettings().get();
        // A new settings screen reads the SSID from the camera again, so it must now show the
        // joined network.
        assertEquals("StandIn-Guest", ((TextView) again.findViewById(R.id.txtWiFiSSID)).getText().toString());
    }

    @Test
    public void resetIsSentToTheCamera() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.reset_camera_tv);
        clickInDialog(R.id.comfirm_del_device_comfirm);
        assertEquals(1, camera.state.resets);
    }

    @Test
    public void deletedDeviceLeavesTheListTheDatabaseAndTheLiveView() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.del_camera_tv);
        clickInDialog(R.id.comfirm_del_device_comfirm);
        // Confirming delete finishes the settings screen; its result code is then handed to the
        // live view by hand as the reply to the settings request queued earlier.
        assertTrue(s.isFinishing());
        shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivity(), shadowOf(s).getResultCode(), null);
        assertTrue(live.isFinishing());
        // The device must be gone both from the in-memory list and, after the reload below, from
        // the database.
        assertEquals(null, DeviceListFragment.getDeviceByUid(CAM));
        DeviceListFragment.loadDevicesFromDb();
        assertEquals(null, DeviceListFragment.getDeviceByUid(CAM));
    }

    /**
     * SleepingClock lets the upgrade's once-a-second watcher run as it would on a phone;
     * enableFlagV selects the flavour that shows reboot here.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = SleepingClock.class) // the upgrade's watcher polls the link once a second, as on a phone
    public void deviceInfoShowsTheVersionChecksForAnUpgradeAndReboots() throws Exception {
        UbiaApplication.enableFlagV = true; // the flavour that offers reboot on this screen
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.camera_details_rl);
        DeviceInfoIpcSettingActivity info = next(s, DeviceInfoIpcSettingActivity.class);
        assertEquals(camera.state.version, ((TextView) info.findViewById(R.id.firmware_version_tv)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) info.findViewById(R.id.ip_tv)).getText().toString());
        click(info, R.id.camera_checkupdate_change_rl);
        assertEquals(info.getString(R.string.DangQianYiShiZuiXinBB), ShadowToast.getTextOfLatestToast());
        camera.state.latest = "V5.3.0"; // a newer firmware on offer: upgraded, the camera restarts and reports it
        click(info, R.id.camera_checkupdate_change_rl);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.name_change_ok).performClick();
        // The camera restarts on the new firmware; the screen checks its link every 10 s: its clock goes on with real time,
        // so the link has the time it takes to come back (a clock run ahead tears each new link down again). The success
        // dialog comes first; the screen then asks the camera for its version, which arrives after it.
        TextView version = (TextView) info.findViewById(R.id.firmware_version_tv);
        // Up to 1200 rounds, each running the main looper 100 ms ahead and sleeping 100 ms of real
        // time, which gives the restart up to about 120 s; it stops once the latest dialog shows
        // the success text and the version reads V5.3.0.
        for (int i = 0; i < 1200 && !(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(info.getString(R.string.ShengJiChengGong))
                && "V5.3.0".equals(version.getText().toString())); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(info.getString(R.string.ShengJiChengGong)));
        assertEquals("V5.3.0", version.getText().toString());
        // Reboot is offered only because enableFlagV was set at the start of this test.
        assertEquals(View.VISIBLE, info.findViewById(R.id.camera_checkreboot_change_rl).getVisibility());
        click(info, R.id.camera_checkreboot_change_rl);
        clickInDialog(R.id.comfirm_del_device_comfirm);
        assertEquals(1, camera.state.reboots);
        UbiaApplication.enableFlagV = false;
    }

    @Test
    public void deviceInfoTakesTheUpdateChecksReplyAfterTheScreenComesBack() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.camera_details_rl);
        // Built without settle so the pause and resume come right after setup, before the update
        // check is sent.
        ActivityController<DeviceInfoIpcSettingActivity> info = Robolectric.buildActivity(DeviceInfoIpcSettingActivity.class,
                shadowOf(s).getNextStartedActivity()).setup();
        info.pause().resume(); // the phone's screen goes off and on again
        click(info.get(), R.id.camera_checkupdate_change_rl);
        // The reply to the check still reaches the screen after its pause and resume and produces
        // the already-latest toast.
        assertEquals(info.get().getString(R.string.DangQianYiShiZuiXinBB), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpgradeOfSeveralFilesTakesTheFilesChecked() throws Exception {
        // A newer version with several files on offer makes the check open the file selection
        // screen instead of a plain dialog.
        camera.state.latest = "V5.3.0";
        camera.state.files = 0x34; // kernel, config and the application on offer
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.camera_details_rl);
        DeviceInfoIpcSettingActivity info = next(s, DeviceInfoIpcSettingActivity.class);
        click(info, R.id.camera_checkupdate_change_rl);
        CheckUpdateFilesActivity files = next(info, CheckUpdateFilesActivity.class);
        // Each tap toggles one check box; the upgrade then sent takes 0x14, the offered mask 0x34
        // with the 0x20 bit cleared.
        click(files, R.id.ck_IncludeKernel);
        click(files, R.id.ck_IncludeConfig);
        click(files, R.id.tv_confirm);
        clickInDialog(R.id.name_change_ok);
        assertEquals(1, camera.state.upgrades);
        assertEquals(0x14, camera.state.filesTaken);
    }

    /** The switch that the first half-hour row of a schedule list shows. */
    static int slotIcon(ListView list) {
        // The adapter builds row 0 directly, and the switch image's resource id tells whether that
        // slot is on or off.
        View row = list.getAdapter().getView(0, null, list);
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.txtTimezonetime_enable_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordScheduleChangeIsReadBackFromTheCamera() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.recodetime_settings_change_rl);
        RecodeTimeListInIpcActivity schedule = next(s, RecodeTimeListInIpcActivity.class);
        ListView list = (ListView) schedule.findViewById(R.id.lstTimezoneList);
        assertEquals(R.drawable.setting_switch_on, slotIcon(list));
        click(schedule, R.id.right_image); // the whole day off
        assertEquals(0, camera.state.schedule[4] & 1);

        DeviceIpcSettingActivity s2 = openSettings().get();
        click(s2, R.id.recodetime_settings_change_rl);
        RecodeTimeListInIpcActivity again = next(s2, RecodeTimeListInIpcActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.lstTimezoneList);
        // 48 rows of half an hour each cover the 24 hours of a day; the first slot must now read
        // off.
        assertEquals(48, list2.getAdapter().getCount());
        assertEquals(R.drawable.setting_switch_off, slotIcon(list2));
    }

    @Test
    public void a4gCameraShowsItsCardFromTheCamera() throws Exception {
        camera.state.setCapability(6, true);
        DeviceIpcSettingActivity s = openSettings().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.g4g_info_rel).getVisibility());
        click(s, R.id.g4g_info_rel);
        Activity card = next(s, Activity4g.class);
        String shown = texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("-67db") && shown.contains("89860000000000000001") && shown.contains(s.getString(R.string.YiChaKa)));
    }

    @Test
    public void aLowPowerCameraShowsItsWorkModeRowOnTheFirstOpening() throws Exception {
        // The low-power state must be in place before opening, since the row has to appear on the
        // first opening.
        camera.state.lowPower();
        DeviceIpcSettingActivity s = openSettings().get();
        assertTrue(s.findViewById(R.id.workmode_change_rel).isShown());
        click(s, R.id.workmode_change_rel);
        // next fails unless the tap opened the doorbell work-mode screen.
        next(s, DoorBellWorkModeActivity.class);
    }

    @Test
    public void openingSettingsToastsNothingAndAChangeToastsItsResult() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        // Opening settings reads values without changing any, so the success toast must not have
        // appeared yet.
        assertFalse(s.getString(R.string.XiuGaiChengGong).equals(ShadowToast.getTextOfLatestToast()));
        click(s, R.id.clock_watermark_change_rl);
        assertEquals(s.getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void temperatureWorkModeReadsItsSettingsBackFromTheCamera() throws Exception {
        ActivityController<DeviceIpcSettingActivity> settings = openSettings();
        DeviceIpcSettingActivity s = settings.get();
        settings.pause(); // as when the work-mode screen comes on top of it
        Intent open = new Intent(s, TempertureWorkModeActivity.class).putExtra("uid", CAM);
        // Opened directly with the uid extra; the pause and resume then make it ask the camera
        // again once its link is up.
        ActivityController<TempertureWorkModeActivity> controller = Robolectric.buildActivity(TempertureWorkModeActivity.class, open).setup();
        StartApp.settle();
        controller.pause().resume(); // back on the screen once its link is up again: it asks the camera again
        StartApp.settle();
        Activity mode = controller.get();
        assertEquals(5, ((android.widget.SeekBar) mode.findViewById(R.id.volume_bar)).getProgress());
        assertEquals(2, ((android.widget.SeekBar) mode.findViewById(R.id.body_bar)).getProgress());
        String period = ((TextView) mode.findViewById(R.id.measure_time_tv)).getText().toString();
        assertTrue(period, period.startsWith("08:00"));
    }

    @Test
    public void theRecordScheduleIsReadAgainWhenItsScreenComesBack() throws Exception {
        DeviceIpcSettingActivity s = openSettings().get();
        click(s, R.id.recodetime_settings_change_rl);
        ActivityController<RecodeTimeListInIpcActivity> schedule = Robolectric.buildActivity(RecodeTimeListInIpcActivity.class,
                shadowOf(s).getNextStartedActivity()).setup();
        StartApp.settle();
        // A full stop, restart and resume, as when the user leaves and returns; the list must
        // again show all 48 half-hour rows.
        schedule.pause().stop().restart().start().resume(); // the user leaves the app and comes back
        StartApp.settle();
        assertEquals(48, ((ListView) schedule.get().findViewById(R.id.lstTimezoneList)).getAdapter().getCount());
    }
}
