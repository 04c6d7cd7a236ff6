/*
 * Checks the static device registry on DeviceListFragment: adding and replacing by UID, lookup and
 * removal that ignore case, loading from the local database, the sort column after an upgrade from
 * a version-one database, and the top-screen tracking that follows activity lifecycles. The
 * registry list is static and shared by every test in the process, so the @After hook empties it
 * after each test.
 */
package com.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.database.DeviceDb;
import com.sylato.util.RoomSorter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The device registry every screen looks devices up in, and which screen is on top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UbiaApplication.class)
public class DeviceRegistryTest {

    @After
    public void clear() {
        // Without this, devices from one test would still be listed in the next, and the size
        // checks (expecting 1) would fail.
        DeviceListFragment.allDevices.clear();
    }

    private static DeviceInfo device(String uid, String name) {
        // Only the nickname and UID vary, so two calls with the same uid differ only in name.
        return new DeviceInfo(0, "", name, uid, "admin", "admin", "", 0, 0, null);
    }

    @Test
    public void lookupIgnoresCaseAndUpdateReplaces() {
        DeviceListFragment.addOrUpdateDevice(device("ABCD1234EFGH5678JKLM", "door"));
        DeviceInfo renamed = device("ABCD1234EFGH5678JKLM", "garden");
        // A second add with the same UID replaces the entry rather than appending it, so the size
        // stays 1 and the lookup returns the new object itself.
        DeviceListFragment.addOrUpdateDevice(renamed);
        assertEquals(1, DeviceListFragment.allDevices.size());
        assertSame(renamed, DeviceListFragment.getDeviceByUid("abcd1234efgh5678jklm"));
        assertTrue(DeviceListFragment.containsUid2("ABCD1234EFGH5678JKLM"));
        // An unknown UID yields null, not an exception.
        assertNull(DeviceListFragment.findDevice("OTHER"));
        // Removal also ignores case: a lowercase UID removes the entry stored in uppercase.
        DeviceListFragment.getInstance().removeDeviceByUid("abcd1234efgh5678jklm");
        assertFalse(DeviceListFragment.isDeviceAdded("ABCD1234EFGH5678JKLM"));
    }

    @Test
    public void devicesOfTheLocalDatabaseAreLoadedOnce() {
        // The row is stored with a lowercase UID and read back below with an uppercase one.
        DeviceDb.getInstance().addDevice("porch", "wxyz1234efgh5678jklm", "", "", "admin", "pw", 3, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        DeviceListFragment.loadDevicesFromDb();
        // The second load must not duplicate the row already in the registry.
        DeviceListFragment.loadDevicesFromDb();
        assertEquals(1, DeviceListFragment.allDevices.size());
        DeviceInfo d = DeviceListFragment.getDevice("WXYZ1234EFGH5678JKLM");
        assertEquals("porch", d.nickName);
        assertEquals("pw", d.password);
    }

    @Test
    public void theDeviceOrderIsKeptInADatabaseUpgradedFromVersionOne() {
        Context app = RuntimeEnvironment.getApplication();
        // The helper's open connection is closed before the file is deleted, so the version-one
        // file written next is the one the helper opens afterwards.
        DatabaseHelper.getInstance(app).close();
        app.deleteDatabase("p2p_camera_database");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("p2p_camera_database"), null);
        old.execSQL("create table cameralist (id integer primary key autoincrement, name text  , did text  , user text ,pwd text);");
        // The old table has no sortid column, and version 1 makes the helper treat the file as an
        // old schema to upgrade.
        old.setVersion(1);
        old.close();
        DeviceListFragment.addOrUpdateDevice(device("ABCD1234EFGH5678JKLM", "door"));
        RoomSorter.sortRooms();
        Cursor rows = DatabaseHelper.getInstance(app).queryCameras();
        assertTrue(rows.moveToFirst());
        // The only device gets sortid "1", so the column exists after the upgrade and sortRooms
        // fills it.
        assertEquals("1", rows.getString(rows.getColumnIndex("sortid")));
        rows.close();
    }

    @Test
    public void topActivityFollowsTheLifecycle() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // A plain Activity counts as top under its simple class name; no live view is open.
        assertTrue(DeviceListFragment.isTopActivity("Activity"));
        assertTrue(DeviceListFragment.isNoLiveViewOpen());
        first.pause().stop().destroy();
        // Once destroyed, it is no longer reported as top.
        assertFalse(DeviceListFragment.isTopActivity("Activity"));
    }
}
