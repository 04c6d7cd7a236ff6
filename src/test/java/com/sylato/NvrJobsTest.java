package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.IOTC.StandInNvr;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The NVR's own settings, read from and written to the stand-in NVR over the NVR link. */
@RunWith(RobolectricTestRunner.class)
public class NvrJobsTest {
    /**
     * The UID serves as the device's deviceUid, its user, the StandInNvr key, and the link key
     * freed in both set-up and clean-up.
     */
    private static final String UID = StartApp.CAMERAS[0];
    private StandInNvr nvr;
    private StandInCamera cam;
    private DeviceInfo device;

    @After
    public void defaultFlavourAndNoLink() {
        // Restored because one test sets versionSuffix to "23".
        UbiaApplication.versionSuffix = UbiaApplication.OEM_CODE;
        CPPPPChannelManagement.getInstance().Free(UID);
        DeviceListFragment.allDevices.clear();
    }

    @Before
    public void connectedNvr() throws Exception {
        StartApp.startStandIns();
        // Any NVR from an earlier test is removed first, so of binds a fresh one to the newly
        // added camera.
        StandInNvr.remove(UID);
        nvr = StandInNvr.of(cam = StandInCamera.add(UID, StartApp.PASSWORD));
        nvr.disks.clear();
        // Each disk entry is {0, second value, third value}. With the second disk added in the
        // settings test, the sums are 3145728 and 1572864, which are 1024 times the 3072.0G total
        // and the 1536.0G free that the screen is expected to show.
        nvr.disks.add(new int[] {0, 2048 * 1024, 1024 * 1024});
        // Mode 2 shows TuiSongZhenDong; choosing options04 makes it 3, which shows
        // ZhenDongHeLingSheng.
        nvr.alarmMode = 2;
        DeviceListFragment.allDevices.clear();
        device = new DeviceInfo();
        // uid holds the name "Shop NVR" and deviceUid the UID; the live view's title is expected
        // to equal uid.
        device.uid = "Shop NVR";
        device.deviceUid = UID;
        device.user = UID; // as devices loaded from the local database
        device.username = "admin";
        device.password = StartApp.PASSWORD;
        device.isAuthorized = true;
        DeviceListFragment.allDevices.add(device);
        // Any link left from before is freed before StartPPPP opens a new one with the name, UID,
        // admin login and an empty last argument.
        CPPPPChannelManagement.getInstance().Free(UID);
        CPPPPChannelManagement.getInstance().StartPPPP(device.uid, UID, "admin", StartApp.PASSWORD, "");
        StartApp.settle();
    }

    private NvrSettingActivity openSettings() throws Exception {
        Intent intent = new Intent().putExtra("dev_uuid", device.user).putExtra("dev_uid", UID);
        NvrSettingActivity screen = Robolectric.buildActivity(NvrSettingActivity.class, intent).setup().get();
        StartApp.settle();
        return screen;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowDiskAndAlarmModeAndAChangedModeIsReadBack() throws Exception {
        UbiaApplication.versionSuffix = "23"; // the flavour that offers the event notification row
        nvr.disks.add(new int[] {0, 1024 * 1024, 512 * 1024});
        NvrSettingActivity screen = openSettings();
        // With two disks the state reads "1、2" followed by the normal-state string.
        assertEquals("1、2" + screen.getString(R.string.QuZhengChang), text(screen, R.id.disk_state_tv));
        assertEquals("1536.0G/3072.0G", text(screen, R.id.sdcard_free_size_tv));
        assertEquals(screen.getString(R.string.TuiSongZhenDong), text(screen, R.id.event_notification_tv));
        assertEquals("V1.0.0", text(screen, R.id.firmware_version_tv));

        screen.findViewById(R.id.event_notification_change_rl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.options04_tv).performClick();
        StartApp.settle();
        assertEquals(3, nvr.alarmMode);
        assertEquals(screen.getString(R.string.ZhenDongHeLingSheng), text(openSettings(), R.id.event_notification_tv));
    }

    @Test
    public void aChangedTimeZoneIsReadBack() throws Exception {
        NvrSettingActivity screen = openSettings();
        screen.findViewById(R.id.nvr_timezone_rl).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NvrTimezoneActivity.class.getName(), next.getComponent().getClassName());
        NvrTimezoneActivity zones = Robolectric.buildActivity(NvrTimezoneActivity.class, next).setup().get();
        StartApp.settle();
        ListAdapter rows = ((ListView) zones.findViewById(R.id.timezonelistview)).getAdapter();
        // getView(40, null, null) builds row 40 directly. Its click must store zone 40 on the NVR
        // and finish the screen.
        rows.getView(40, null, null).findViewById(R.id.time_zone_change_rl).performClick();
        StartApp.settle();
        assertTrue(zones.isFinishing());
        assertEquals(40, nvr.tzZone);

        // Built again from the same intent: row 40's name must now be coloured blue_light, which
        // marks the zone the NVR reports.
        NvrTimezoneActivity again = Robolectric.buildActivity(NvrTimezoneActivity.class, next).setup().get();
        StartApp.settle();
        TextView name = (TextView) ((ListView) again.findViewById(R.id.timezonelistview)).getAdapter()
                .getView(40, null, null).findViewById(R.id.timezoneName);
        assertEquals(again.getResources().getColor(R.color.blue_light), name.getCurrentTextColor());
    }

    @Test
    public void theNvrLiveViewOpensOnItsStream() throws Exception {
        Intent intent = new Intent().putExtra("dev_uid", UID).putExtra("dev_uuid", device.user)
                .putExtra("dev_nickName", device.uid).putExtra("nvrChannel", 0);
        LiveViewNvrActivity live = Robolectric.buildActivity(LiveViewNvrActivity.class, intent).setup().get();
        StartApp.settle();
        assertEquals(device.uid, text(live, R.id.title));
        assertTrue(live.findViewById(R.id.monitorLayout).isShown());
        android.view.View spinner = live.findViewById(R.id.progress_bar); // the first frame to reach the monitor dismisses it
        // Settles at most 30 times, stopping as soon as the spinner is no longer VISIBLE; the next
        // assertion then requires GONE and not INVISIBLE.
        for (int i = 0; i < 30 && spinner.getVisibility() == android.view.View.VISIBLE; i++) StartApp.settle();
        assertEquals(android.view.View.GONE, spinner.getVisibility());
    }

    @Test
    public void theRecordModeScreenOpensOnTheNvrSavedInTheDatabase() throws Exception {
        // The list is emptied so loadDevicesFromDb rebuilds it from the database; the device is
        // then read back from the list under UID.
        DeviceListFragment.allDevices.clear();
        com.sylato.database.DeviceDb.getInstance().addDevice("Shop NVR", UID, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 0, 0, 0, 1);
        DeviceListFragment.loadDevicesFromDb();
        device = DeviceListFragment.getDeviceByUid(UID);
        device.isAuthorized = true; // its link is up (connectedNvr)
        Robolectric.buildActivity(com.velbevo.LiveViewYLianNvrMultiActivity.class, new Intent().putExtra("dev_uid", UID)
                .putExtra("dev_uuid", device.user).putExtra("dev_nickName", device.uid)).setup(); // its live view lists the NVR's channels
        StartApp.settle();
        NvrSettingActivity screen = openSettings();
        screen.findViewById(R.id.record_model_change_rl).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        NvrChildRecordSettingActivity modes = Robolectric.buildActivity(NvrChildRecordSettingActivity.class, next).setup().get();
        StartApp.settle();
        ListView rows = (ListView) modes.findViewById(R.id.lv_deivce_list);
        // Row 0 first reads QuanTianHou. Option 01 plus confirm must store 0 as channel 0's record
        // type, and a fresh search must then show GuanBi, so type 0 reads back as off.
        assertEquals(modes.getString(R.string.QuanTianHou), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nvr_child_record_model_tv)).getText().toString());
        rows.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.options01_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comfirm).performClick();
        StartApp.settle();
        // The (int) cast unboxes the list's value, so the int overload of assertEquals is used.
        assertEquals(0, (int) nvr.recordTypes.get(0));
        modes.findViewById(R.id.right_image2).performClick(); // Search reads the modes back
        StartApp.settle();
        assertEquals(modes.getString(R.string.GuanBi), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nvr_child_record_model_tv)).getText().toString());
    }

    @Test
    public void anAlarmAreaAddedSwitchedOnIsKeptOn() throws Exception {
        Intent intent = new Intent().putExtra("dev_uuid", device.user).putExtra("dev_uid", UID).putExtra("nvrChannel", 0);
        AlarmListInNvrActivity list = Robolectric.buildActivity(AlarmListInNvrActivity.class, intent).setup().get();
        list.findViewById(R.id.right_image).performClick();
        AddAlarmAreaNvrActivity add = Robolectric.buildActivity(AddAlarmAreaNvrActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Alarm enable is switched on before the name is set and right2_tv saves; the area must
        // then be reported on by StandInLists under the name Garden.
        add.findViewById(R.id.alarm_enable_iv).performClick();
        ((TextView) add.findViewById(R.id.camera_areaname_et)).setText("Garden");
        add.findViewById(R.id.right2_tv).performClick();
        StartApp.settle();
        assertTrue(add.isFinishing());
        assertTrue(com.sylato.IOTC.StandInLists.areaOn(UID, "Garden"));
    }

    @Test
    public void replaceListsTheCamerasTheNvrFindsAndPutsOneOnItsChannel() throws Exception {
        // Only dev_uid is passed; the replace row starts ReplaceIPCActivity, which is built from
        // that started intent.
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, new Intent().putExtra("dev_uid", UID)).setup().get();
        settings.findViewById(R.id.replace_device_rel).performClick();
        ReplaceIPCActivity replace = Robolectric.buildActivity(ReplaceIPCActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        StartApp.settle();
        ListView rows = (ListView) replace.findViewById(R.id.lv_deivce_list);
        // The first camera found must show 127.0.0.1. Tapping it opens a popup whose replace_ok
        // puts it on channel 0, whose name must then be IPC.1.
        assertEquals("127.0.0.1", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.deivce_ip_tv)).getText().toString());
        rows.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.replace_ok).performClick();
        StartApp.settle();
        assertEquals("IPC.1", cam.liveState.channelNames[0]);
        assertTrue(replace.isFinishing());
    }
}
