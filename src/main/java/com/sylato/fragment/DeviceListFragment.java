package com.sylato.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device list screen. Its static side is the app's device registry: the devices of the
 * account or of the local database, looked up by uid from every screen, and which activity is on
 * top. The list view itself comes with the screens.
 */
public class DeviceListFragment extends Fragment {

    /** Tells the main screen which device the user picked from the list. */
    public interface StringCallback {
        void onResult(String result);
    }

    public static DeviceListFragment instance;

    /** The devices, in list order; selectedDevices and deviceList are the same list. */
    public static final List<DeviceInfo> allDevices = UbiaApplication.deviceList;
    public static final List<DeviceInfo> selectedDevices = allDevices;
    public static final List<DeviceInfo> deviceList = allDevices;
    /** The devices still waiting in the secondary list of the builds that show one. */
    public static final List<DeviceInfo> pendingDevices = Collections.synchronizedList(new ArrayList<DeviceInfo>());

    /** Set while the list screen is shown. */
    public static boolean active;
    public static boolean isDragging;
    public static boolean isEditMode2;
    private static boolean suppressRefresh;
    private static boolean formatting;
    private static String filterText = "";

    private boolean hasPendingUpdate;
    private StringCallback listener;

    public static DeviceListFragment getInstance() {
        if (instance == null) {
            instance = new DeviceListFragment();
        }
        return instance;
    }

    /* ---------- lookups ---------- */

    /** The device with this uid, ignoring case, or null. */
    public static DeviceInfo getDeviceByUid(String uid) {
        if (uid == null) {
            return null;
        }
        synchronized (allDevices) {
            for (DeviceInfo device : allDevices) {
                if (uid.equalsIgnoreCase(device.deviceUid)) {
                    return device;
                }
            }
        }
        return null;
    }

    public static DeviceInfo findDevice(String uid) { return getDeviceByUid(uid); }
    public static DeviceInfo getDevice(String uid) { return getDeviceByUid(uid); }

    public static boolean containsUid(String uid) { return getDeviceByUid(uid) != null; }
    public static boolean containsUid2(String uid) { return containsUid(uid); }
    public static boolean containsDevice(String uid) { return containsUid(uid); }
    public static boolean isUidChecked(String uid) { return containsUid(uid); }
    public static boolean isDeviceChecked(String uid) { return containsUid(uid); }
    public static boolean isDeviceAdded(String uid) { return containsUid(uid); }

    /** Whether the uid is the one the list is filtered on. */
    public static boolean matchesFilter(String uid) {
        return uid != null && filterText.length() > 0 && uid.equalsIgnoreCase(filterText);
    }

    /* ---------- changes ---------- */

    /** Replaces the device with the same uid, or adds it at the end. */
    public static void addOrUpdateDevice(DeviceInfo device) {
        synchronized (allDevices) {
            DeviceInfo old = getDeviceByUid(device.deviceUid);
            if (old == null) {
                allDevices.add(device);
            } else {
                allDevices.set(allDevices.indexOf(old), device);
            }
        }
        UbiaApplication.deviceListChanged = true;
    }

    public static void saveDevice(DeviceInfo device) { addOrUpdateDevice(device); }

    public void addDevices(List<DeviceInfo> devices) {
        for (DeviceInfo device : devices) {
            addOrUpdateDevice(device);
        }
    }

    public void removeDeviceByUid(String uid) {
        DeviceInfo device = getDeviceByUid(uid);
        if (device != null) {
            allDevices.remove(device);
            pendingDevices.remove(device);
            UbiaApplication.deviceListChanged = true;
        }
    }

    public void removeDeviceItem(String uid) { removeDeviceByUid(uid); }

    /** Reads the devices kept in the local database into the list; known uids are not added twice. */
    public static void loadDevicesFromDb() {
        SQLiteDatabase db = DeviceDb.getInstance().getReadableDb();
        Cursor c = db.query("device", new String[] {"_id", "dev_nickname", "dev_uid", "view_acc", "view_pwd",
                "camera_channel", "snapshot"}, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                String uid = c.getString(2);
                if (uid == null || containsUid(uid)) {
                    continue;
                }
                byte[] blob = c.getBlob(6);
                Bitmap thumbnail = blob == null ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length);
                allDevices.add(new DeviceInfo(c.getLong(0), "", c.getString(1), uid, c.getString(3),
                        c.getString(4), "", c.getInt(5), 0, thumbnail));
            }
        } finally {
            c.close();
        }
        UbiaApplication.deviceListChanged = true;
    }

    public void reload() { loadDevicesFromDb(); }
    public void initCameraList() { loadDevicesFromDb(); }

    /** Splits the list: the devices not yet shown go to pendingDevices. */
    public static void partitionDevices() {
        synchronized (allDevices) {
            pendingDevices.clear();
            pendingDevices.addAll(allDevices);
        }
    }

    public void release() {
        allDevices.clear();
        pendingDevices.clear();
    }

    /* ---------- state the screens set ---------- */

    public static void setSuppressRefresh(boolean value) { suppressRefresh = value; }
    public static boolean isSuppressRefresh() { return suppressRefresh; }
    public static void setFormatting(boolean value) { formatting = value; }
    public static boolean isFormatting() { return formatting; }
    public void setFilterText(String text) { filterText = text == null ? "" : text; }
    public void setHasPendingUpdate(boolean value) { hasPendingUpdate = value; }
    public boolean hasPendingUpdate() { return hasPendingUpdate; }
    public void setListener(StringCallback listener) { this.listener = listener; }

    /** Closes the network panel of the list if it is open; the plain list has none. */
    public boolean hideNetworkPanel() {
        return false;
    }

    /** Hands the picked device's uid to the main screen. */
    public void selectPlayChannel(String uid, int channel) {
        if (listener != null) {
            listener.onResult(uid);
        }
    }

    /* ---------- account and activities ---------- */

    /** Logged in to the cloud account (the login sets the flag, entering without login clears it). */
    public static boolean isLoggedIn() {
        return UbiaApplication.isLowEndDevice;
    }

    public static boolean isCloudEnabled() { return isLoggedIn(); }

    /** Whether the activity on top has this simple class name. */
    public static boolean isTopActivity(String simpleName) {
        Activity top = UbiaApplication.getInstance() == null ? null : UbiaApplication.getInstance().getTopActivity();
        return top != null && top.getClass().getSimpleName().equals(simpleName);
    }

    public static boolean isActivityOnTop(String simpleName) { return isTopActivity(simpleName); }
    public static boolean isCurrentActivity(String simpleName) { return isTopActivity(simpleName); }

    /** No live view screen is open. */
    public static boolean isNoLiveViewOpen() {
        return UbiaApplication.getInstance() == null || !UbiaApplication.getInstance().hasActivityNamed("LiveView");
    }
}
