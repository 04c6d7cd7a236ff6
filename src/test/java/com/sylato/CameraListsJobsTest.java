package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.PopupWindow;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylato.IOTC.StandInCamera;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.DeviceInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Lists kept on the camera: alarm areas, sensors, presets, opened as the camera settings screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class CameraListsJobsTest {

    static final String CAM = "STANDIN-000003-LISTS";
    /**
     * Set before each test from what the main screen loaded; fromSettings reads its user, uid and
     * password.
     */
    DeviceInfo device;

    @Before
    public void onlineCamera() throws Exception {
        device = online(CAM);
    }

    /** The app's device registry and database are left as a fresh start finds them. */
    @After
    public void forget() {
        // These statics outlive a single test in the same JVM, so without clearing them the next
        // test would start with this test's devices and database.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
    }

    /** A saved camera that the main screen has connected. */
    static DeviceInfo online(String uid) throws Exception {
        // The same reset as after a test, repeated here so a device left by any earlier test
        // cannot be found first by getDeviceByUid.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        StandInCamera.add(uid, "pw");
        // Drops any channel a previous test left open for this uid, so the main screen opens a new
        // link instead of reusing a stale one.
        CPPPPIPCChannelManagement.getInstance().Free(uid);
        DeviceDb.getInstance().addDevice("Porch", uid, "", "", "admin", "pw", 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle();
        // Returns the in-memory record the main screen built, not the database row, so later
        // extras carry what the app itself holds.
        return DeviceListFragment.getDeviceByUid(uid);
    }

    /** The extras the camera settings screen puts on its list rows. */
    Intent fromSettings(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("Activity", "SmartHomeListActivity");
        intent.putExtra("dev_uuid", device.user);
        intent.putExtra("dev_uid", device.deviceUid);
        intent.putExtra("view_pwd", device.password);
        return intent;
    }

    /** The list with its rows laid out, as the screen shows it. */
    static ListView rows(Activity screen, int id) {
        // Without a measure and layout pass a ListView creates no child views, and getChildAt
        // would return null; the exact 1080 by 1920 size gives it room to draw every row these
        // tests add.
        ListView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Gathers every text shown under the view into one string; the tests also pass it as the
     * assertion message, so a failure prints what the screen showed.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        StartApp.collectTexts(view, sb);
        return sb.toString();
    }

    /** Opens the screen the app started last, runs it until the stand-in answered, and returns it. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) throws Exception {
        // Takes, and removes, the intent the last tap started, and fails at once if a different
        // screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from that same intent so the new screen gets the extras the app put on it; setup
        // runs create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        StartApp.settle();
        return c;
    }

    /** Back on a screen once the one above it has closed. */
    static void back(ActivityController<?> above, ActivityController<?> screen) throws Exception {
        // The screen above must have finished itself; if it did not, the tap meant to close it did
        // nothing and the test stops here.
        assertTrue(above.get().isFinishing());
        // Its lifecycle is run to the end before the lower screen resumes, matching the order the
        // system uses when a finished screen goes away.
        above.pause().stop().destroy();
        // Resuming is what makes the list screens ask the camera for their rows again, so the list
        // reflects what the camera now holds.
        screen.resume();
        StartApp.settle();
    }

    /**
     * Sends a press and a release at point (1, 1) with the same timestamp, for rows that react to
     * touch events; a plain performClick would bypass a touch listener.
     */
    static void touch(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void addArea(ActivityController<AlarmListInIpcActivity> list, String name) throws Exception {
        list.get().findViewById(R.id.right_image).performClick();
        // Pausing the list mirrors the new screen covering it; back later resumes it, which is
        // what triggers the list to reload.
        list.pause();
        ActivityController<AddAlarmAreaIpcActivity> add = next(list.get(), AddAlarmAreaIpcActivity.class);
        ((EditText) add.get().findViewById(R.id.camera_areaname_et)).setText(name);
        // The save tap sends the new area to the camera; settle lets the reply arrive and the
        // screen finish before back checks that it is finishing.
        add.get().findViewById(R.id.right2_tv).performClick();
        StartApp.settle();
        back(add, list);
    }

    private ActivityController<EditAlarmAreaIpcActivity> editArea(ActivityController<AlarmListInIpcActivity> list, int row) throws Exception {
        // Rows are rebuilt by rows() each time, so the row index refers to the list as last loaded
        // from the camera.
        touch(rows(list.get(), R.id.list).getChildAt(row).findViewById(R.id.item_rl));
        list.pause();
        return next(list.get(), EditAlarmAreaIpcActivity.class);
    }

    @Test
    public void twoAlarmAreasAreAddedListedOneRenamedOneDeleted() throws Exception {
        // Opened directly with the settings screen's extras rather than through the settings
        // screen itself; settle lets the camera's initial, empty list arrive.
        ActivityController<AlarmListInIpcActivity> list = Robolectric.buildActivity(AlarmListInIpcActivity.class,
                fromSettings(AlarmListInIpcActivity.class)).setup();
        StartApp.settle();
        // Areas are added in this order, so row 0 holds Garden and row 1 holds Porch when the list
        // is reloaded, which the rename and delete steps below rely on.
        addArea(list, "Garden");
        addArea(list, "Porch");
        ListView rows = rows(list.get(), R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rows), texts(rows).contains("Garden") && texts(rows).contains("Porch"));

        // Row 0 is Garden, renamed to Backyard here; row 1, Porch, is deleted next, leaving one
        // row that must show Backyard and not Porch.
        ActivityController<EditAlarmAreaIpcActivity> edit = editArea(list, 0);
        edit.get().findViewById(R.id.alarm_edit_rl).performClick();
        // The rename tap opens an AlertDialog; the latest one shown is the rename dialog, whose
        // name field and OK button are looked up by id.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.camera_name_et)).setText("Backyard");
        rename.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        // The toast must match that resource string, which the screen shows only after the camera
        // answers, hence the settle before it.
        assertEquals(edit.get().getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
        edit.get().findViewById(R.id.left_ll).performClick();
        back(edit, list);

        // After the rename the list was reloaded with Garden's row now reading Backyard, so row 1
        // is still Porch.
        edit = editArea(list, 1);
        edit.get().findViewById(R.id.del_camera_tv).performClick();
        StartApp.settle();
        back(edit, list);
        // The list as the camera now holds it.
        rows(list.get(), R.id.list);
        // The adapter is the same object the earlier rows() call returned; it was refilled when
        // the screen resumed, so its count is now one.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows), texts(rows).contains("Backyard") && !texts(rows).contains("Porch"));
    }

    @Test
    public void anEmptyAreaNameGivesTheMessage() throws Exception {
        // No settle after setup: the empty-name check happens on the screen before anything is
        // sent to the camera.
        ActivityController<AddAlarmAreaIpcActivity> add = Robolectric.buildActivity(AddAlarmAreaIpcActivity.class,
                fromSettings(AddAlarmAreaIpcActivity.class)).setup();
        // The name field was never filled, so the save tap must toast the message and leave the
        // screen open instead of finishing.
        add.get().findViewById(R.id.right2_tv).performClick();
        assertEquals(add.get().getString(R.string.QingShuRuFangQuMingC), ShadowToast.getTextOfLatestToast());
        assertTrue(!add.get().isFinishing());
    }

    @Test
    public void anAlarmAreaAddedSwitchedOnIsKeptOn() throws Exception {
        ActivityController<AddAlarmAreaIpcActivity> add = Robolectric.buildActivity(AddAlarmAreaIpcActivity.class,
                fromSettings(AddAlarmAreaIpcActivity.class)).setup();
        add.get().findViewById(R.id.alarm_enable_iv).performClick();
        ((EditText) add.get().findViewById(R.id.camera_areaname_et)).setText("Shed");
        add.get().findViewById(R.id.right2_tv).performClick();
        StartApp.settle();
        assertTrue(com.sylato.IOTC.StandInLists.areaOn(CAM, "Shed"));
    }

    /** The add button, then pairing: the popup that asks for the learned sensor's name, or null when none came. */
    private static PopupWindow learnASensor(SmartHomeListInIpcActivity screen) throws Exception {
        // The pairing flow plays these two raw sounds; the shadow media player needs media info
        // registered for each data source before it can prepare them.
        for (int sound : new int[] {R.raw.connecting, R.raw.connection_successful}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velbevo.ysee/" + sound),
                    new ShadowMediaPlayer.MediaInfo());
        }
        screen.findViewById(R.id.right_image).performClick();
        // The add button opens a dialog; the tap on its tips area is what starts learning on the
        // camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tips_fl).performClick();
        // The countdown runs on its own thread; the camera sends the learned code once learning starts.
        PopupWindow name = null;
        // Up to five settle rounds, stopping as soon as a popup exists; returns null if none was
        // shown by then, so callers see a missing popup as null rather than an endless wait.
        for (int i = 0; i < 5 && (name = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) == null; i++) {
            StartApp.settle();
        }
        return name;
    }

    @Test
    public void aSensorIsLearnedNamedAndListed() throws Exception {
        ActivityController<SmartHomeListInIpcActivity> c = Robolectric.buildActivity(SmartHomeListInIpcActivity.class,
                fromSettings(SmartHomeListInIpcActivity.class)).setup();
        StartApp.settle();
        // The popup's content view holds the name field and the add button; a null return here
        // would fail at the next line.
        PopupWindow name = learnASensor(c.get());
        ((EditText) name.getContentView().findViewById(R.id.sensor_add_et)).setText("Door");
        name.getContentView().findViewById(R.id.sensor_add_bt).performClick();
        StartApp.settle();
        // The success toast appears only after the camera has stored the named sensor, so the
        // one-row list below is the camera's reply.
        assertEquals(c.get().getString(R.string.TianJiaChengGong), ShadowToast.getTextOfLatestToast());
        ListView rows = rows(c.get(), R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows), texts(rows).contains("Door"));
    }

    @Test
    public void aSavedPresetIsListedAndRenamed() throws Exception {
        // Saved as the live view's preset dialog saves it.
        CPPPPIPCChannelManagement.getInstance().addPreset(CAM, "Gate", 0);
        // Opened after the preset was stored, so the first load already finds one row named Gate.
        ActivityController<PresetListInIpcActivity> list = Robolectric.buildActivity(PresetListInIpcActivity.class,
                fromSettings(PresetListInIpcActivity.class)).setup();
        StartApp.settle();
        assertTrue(texts(rows(list.get(), R.id.list)), texts(rows(list.get(), R.id.list)).contains("Gate"));

        // Touch rather than click on the row's inner layout, as the alarm-area rows do; the preset
        // opens in the same edit screen as an alarm area.
        touch(rows(list.get(), R.id.list).getChildAt(0).findViewById(R.id.list_item_ll));
        list.pause();
        // The rename below uses the same dialog ids as the alarm-area rename, since both lists
        // open this one edit screen.
        ActivityController<EditAlarmAreaIpcActivity> edit = next(list.get(), EditAlarmAreaIpcActivity.class);
        edit.get().findViewById(R.id.alarm_edit_rl).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.camera_name_et)).setText("Front gate");
        rename.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        assertEquals(edit.get().getString(R.string.XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
        edit.get().findViewById(R.id.left_ll).performClick();
        // Resuming the list reloads it, so the new name must come back from the camera, not from
        // the edited row.
        back(edit, list);
        assertTrue(texts(rows(list.get(), R.id.list)), texts(rows(list.get(), R.id.list)).contains("Front gate"));
    }

    @Test
    public void aPresetIsSavedAndCalledInTheLiveView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.velbevo.LiveViewCSeeIPCActivity.class)
                .putExtra("dev_uid", CAM).putExtra("dev_nickName", device.uid).putExtra("view_pwd", "pw");
        ActivityController<com.velbevo.LiveViewCSeeIPCActivity> live = Robolectric.buildActivity(com.velbevo.LiveViewCSeeIPCActivity.class, intent).setup();
        StartApp.settle();
        // Opens the save-preset dialog; the latest dialog shown is that one, found by its name
        // field's id.
        live.get().findViewById(R.id.add_preset_ll).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.add_preset_name_et)).setText("Gate");
        add.findViewById(R.id.name_change_ok).performClick();
        StartApp.settle();
        assertEquals(live.get().getString(R.string.TianJiaChengGong), ShadowToast.getTextOfLatestToast());
        // The live view's own preset list, laid out so its first row exists to be clicked.
        ListView presets = rows(live.get(), R.id.liv_preset_lv);
        assertEquals(1, presets.getAdapter().getCount());
        assertTrue(texts(presets), texts(presets).contains("Gate"));

        presets.getChildAt(0).findViewById(R.id.preset_name_tv).performClick();
        StartApp.settle();
        // 0 is the index of the only preset saved above, so the call reached the camera with the
        // right position.
        assertEquals(0, com.sylato.IOTC.StandInLists.presetAt(CAM));
    }

    /** Back on the sensor screen after the app was left for a moment, a learned sensor still asks for its name. */
    @Test
    public void aSensorIsLearnedAfterTheScreenWasPausedAndResumed() throws Exception {
        ActivityController<SmartHomeListInIpcActivity> c = Robolectric.buildActivity(SmartHomeListInIpcActivity.class,
                fromSettings(SmartHomeListInIpcActivity.class)).setup();
        StartApp.settle();
        // The pause and resume come before the add button, so whatever the screen sets up or tears
        // down in those callbacks must still let the learned code reach the popup.
        c.pause().resume();
        PopupWindow name = learnASensor(c.get());
        assertTrue(name != null && name.isShowing());
    }
}
