package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.bean.RecordItem;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.stubs.CloudServer;
import com.sylato.util.CloudApi;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.PhotoForSingleDeviceActivity;
import com.velbevo.ysee.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs that pass through the labelled screens: log in, and a live view's snapshot in the photo grid. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    private CloudServer cloud;

    @Before
    public void standIns() throws Exception {
        // Nulls the held database and list fragment and empties the list, so devices saved in one
        // test do not appear in the next.
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        cloud = StartApp.startStandIns();
        // A fresh start of the app builds its cloud client against the server started here.
        CloudApi.initServerUrl();
        java.lang.reflect.Field client = CloudApi.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Clears the static client field by reflection, together with the verify code and token,
        // so no login state from an earlier test reaches this one.
        client.set(null, null);
        CloudApi.verifyCode = null;
        CloudApi.token = null;
    }

    @After
    public void stop() {
        // Frees the link to CAMERAS[1], which the main screen opens for the saved device, before
        // stopping this test's cloud.
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(StartApp.CAMERAS[1]);
        cloud.stop();
    }

    /**
     * Sets the text directly; the id must name an EditText or the cast fails.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view, asserting first that it shows the label the user reads. */
    private static void tap(Activity screen, int id, int label) {
        TextView view = (TextView) screen.findViewById(id);
        assertEquals(screen.getString(label), view.getText().toString());
        view.performClick();
    }

    /** The main menu's photos, then the first device's row in the photo grid: that device's photo screen. */
    private static PhotoForSingleDeviceActivity firstDevicesPhotos(MainActivity main) throws Exception {
        main.findViewById(R.id.device_list_menu_btn).performClick();
        main.findViewById(R.id.velbevo_fetch_photo).performClick();
        PhotoGridActivity grid = next(main, PhotoGridActivity.class);
        ListView devices = (ListView) grid.findViewById(R.id.lv_device_snapt_nvr);
        // A row view built by the adapter carries the row's click handling, so tapping its name
        // opens that device's photos without the row being on screen.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_device_name).performClick();
        return next(grid, PhotoForSingleDeviceActivity.class);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue of started activities, so
     * each started screen is seen once; a tap that starts nothing fails assertNotNull here.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        StartApp.settle();
        return next;
    }

    @Test
    public void registerThenLogInFromTheLoginScreen() throws Exception {
        SmartLockLoginActivity login = Robolectric.buildActivity(SmartLockLoginActivity.class).setup().get();
        tap(login, R.id.registered_tv, R.string.ZhuCe);
        SmartLockRegisteredActivity register = next(login, SmartLockRegisteredActivity.class);
        type(register, R.id.login_account_edit, "13800138000");
        tap(register, R.id.send_code_tv, R.string.FaSongYanZhengMa);
        StartApp.settle();
        type(register, R.id.yzm_edit, cloud.smsCode("13800138000"));
        type(register, R.id.nickname_edit, "Ann");
        type(register, R.id.email_edit, "ann@example.com");
        type(register, R.id.pwd_edit, "secret1");
        // The register button carries the ZhuCe label as well; once the cloud accepts the account,
        // the register screen finishes.
        tap(register, R.id.login_tv, R.string.ZhuCe);
        StartApp.settle();
        assertTrue(register.isFinishing());

        login = Robolectric.buildActivity(SmartLockLoginActivity.class).setup().get();
        type(login, R.id.login_account_edit, "13800138000");
        type(login, R.id.pwd_edit, "secret1");
        // Logging in with the new account finishes the login screen and starts MainActivity.
        tap(login, R.id.login_tv, R.string.DengLu);
        StartApp.settle();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A snapshot taken with the live view's snapshot control shows in the device's photo grid. */
    @Test
    public void savedSnapshotShowsInTheDevicesPhotoGrid() throws Exception {
        DeviceDb.getInstance().addDevice("Porch", StartApp.CAMERAS[1], "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        ListView list = (ListView) main.findViewById(R.id.device_list_lv);
        // Tapping the first device row opens its live view; the snapshot control then writes one
        // non-empty file under cameraPath plus the UID.
        list.performItemClick(list.getChildAt(0), 0, 0);
        LiveViewCSeeIPCActivity live = next(main, LiveViewCSeeIPCActivity.class);
        live.findViewById(R.id.live_camera_fl).performClick();
        StartApp.settle();
        File[] shots = new File(UbiaApplication.cameraPath + StartApp.CAMERAS[1]).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        // The snapshot is also registered among MediaStore's external images under the same file
        // name.
        Cursor gallery = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
        assertTrue(gallery.moveToFirst());
        assertEquals(shots[0].getName(), gallery.getString(0));

        // The photo screen groups photos by day: one day row whose grid holds the single snapshot.
        PhotoForSingleDeviceActivity photos = firstDevicesPhotos(main);
        ListView days = (ListView) photos.findViewById(R.id.lv_device_snapt);
        assertEquals(1, days.getAdapter().getCount());
        GridView day = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_deviceimg_list);
        assertEquals(1, day.getAdapter().getCount());
    }

    /** Deleting the photos of the device picked in the photo grid's edit mode leaves the other device's photos. */
    @Test
    public void deletingOneDevicesPhotosKeepsTheOthers() throws Exception {
        DeviceDb.getInstance().addDevice("Porch", StartApp.CAMERAS[1], "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        DeviceDb.getInstance().addDevice("Yard", StartApp.CAMERAS[0], "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        // One empty file per device under photoDir, both named IMG_1.jpg, so only the folder tells
        // the two devices' photos apart.
        File[] shots = new File[2];
        for (int i = 0; i < 2; i++) {
            shots[i] = new File(UbiaApplication.photoDir + StartApp.CAMERAS[i] + "/IMG_1.jpg");
            shots[i].getParentFile().mkdirs();
            assertTrue(shots[i].createNewFile());
        }
        main.findViewById(R.id.device_list_menu_btn).performClick();
        main.findViewById(R.id.velbevo_fetch_photo).performClick();
        PhotoGridActivity grid = next(main, PhotoGridActivity.class);
        // right2_tv turns on edit mode; row 0's state control picks the first listed device, and
        // delete removes only that device's photos.
        grid.findViewById(R.id.right2_tv).performClick();
        ListView devices = (ListView) grid.findViewById(R.id.lv_device_snapt_nvr);
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.rb_state_ll).performClick();
        StartApp.settle();
        grid.findViewById(R.id.delete).performClick();
        StartApp.settle();
        // Exactly one file must be left; the row order is not asserted, so either device's photo
        // may be the one that survives.
        assertEquals(1, (shots[0].exists() ? 1 : 0) + (shots[1].exists() ? 1 : 0));
    }

    /** A photo removed outside the single device's photo screen leaves the photo the user picked in its edit mode. */
    @Test
    public void photoRemovedOutsideKeepsThePickedOne() throws Exception {
        DeviceDb.getInstance().addDevice("Porch", StartApp.CAMERAS[1], "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        // Two empty files, IMG_1.jpg and IMG_2.jpg, for CAMERAS[1] under cameraPath, so the photo
        // screen shows one day with two photos.
        for (int i = 1; i <= 2; i++) {
            File shot = new File(UbiaApplication.cameraPath + StartApp.CAMERAS[1] + "/IMG_" + i + ".jpg");
            shot.getParentFile().mkdirs();
            assertTrue(shot.createNewFile());
        }
        PhotoForSingleDeviceActivity photos = firstDevicesPhotos(main);
        photos.findViewById(R.id.right2_tv).performClick();
        ListView days = (ListView) photos.findViewById(R.id.lv_device_snapt);
        GridView day = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_deviceimg_list);
        // In edit mode, tapping photo 0 picks it; photo 1 is then deleted straight from disk,
        // outside the app.
        day.getAdapter().getView(0, null, day).performClick();
        File picked = new File(((RecordItem) day.getAdapter().getItem(0)).path);
        assertTrue(new File(((RecordItem) day.getAdapter().getItem(1)).path).delete());
        // Settles up to 30 times until the day's grid drops to one photo, rebuilding the grid from
        // the day row each time so the count is read from the adapter's current data.
        for (int i = 0; i < 30 && day.getAdapter().getCount() == 2; i++) {
            StartApp.settle();
            day = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_deviceimg_list);
        }
        // The picked photo survives the refresh and is the only one left.
        assertTrue(picked.exists());
        assertEquals(1, day.getAdapter().getCount());
    }
}
