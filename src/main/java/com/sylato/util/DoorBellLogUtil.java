package com.sylato.util;

import com.sylato.UbiaApplication;
import com.sylato.bean.AlbumCategory;
import com.sylato.bean.AlbumItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps what a device's screens show between visits: the doorbell logs of a day, the search
 * history, the music albums and categories and the finger-lock users. Each list is stored as a
 * serialized file in the app's folder for the device; a load returns null when none was saved.
 */
public class DoorBellLogUtil {

    private static File fileOf(DeviceInfo device, String name) {
        File dir = new File(UbiaApplication.getInstance().getFilesDir(), "devicecache/" + device.deviceUid);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static void write(Object value, DeviceInfo device, String name) {
        if (device == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(device, name)))) {
            out.writeObject(value);
        } catch (Exception e) {
            AppLog.logErrorAt("DoorBellLogUtil", "save " + name + " failed: " + e.getMessage());
        }
    }

    private static Object read(DeviceInfo device, String name) {
        if (device == null) {
            return null;
        }
        File f = fileOf(device, name);
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            AppLog.logErrorAt("DoorBellLogUtil", "load " + name + " failed: " + e.getMessage());
            return null;
        }
    }

    /** The doorbell logs of a day, by their time. */
    public static void saveLogs(TreeMap<Integer, MediaItem> logs, DeviceInfo device, String date) {
        write(logs, device, "log_" + date);
    }

    public static Object readLogs(DeviceInfo device, String date) { return read(device, "log_" + date); }
    public static Object loadLogs(DeviceInfo device, String date) { return readLogs(device, date); }

    public static void saveSearchHistory(List<String> words, DeviceInfo device) { write(words, device, "search"); }
    public static void save(List<String> words, DeviceInfo device) { saveSearchHistory(words, device); }
    public static Object loadSearchHistory(DeviceInfo device) { return read(device, "search"); }
    public static Object load(DeviceInfo device) { return loadSearchHistory(device); }

    public static void saveHistoryAlbums(List<AlbumItem> albums, DeviceInfo device) { write(albums, device, "history"); }
    public static Object loadHistoryAlbums(DeviceInfo device) { return read(device, "history"); }

    /** The albums the user marked as liked, which the music screens list as the device's albums. */
    public static void saveFavorites(List<AlbumItem> albums, DeviceInfo device) { write(albums, device, "favorites"); }
    public static Object loadFavorites(DeviceInfo device) { return read(device, "favorites"); }
    public static Object getFavoriteAlbums(DeviceInfo device) { return loadFavorites(device); }
    public static Object getAlbumList(DeviceInfo device) { return loadFavorites(device); }

    public static Object loadRecommends(DeviceInfo device) { return read(device, "recommends"); }

    public static void saveCategories(List<AlbumCategory> categories, DeviceInfo device) { write(categories, device, "categories"); }
    public static Object loadCategories(DeviceInfo device) { return read(device, "categories"); }

    public static void saveFingerLocks(List<FingerLockBean> users, DeviceInfo device) { write(users, device, "fingerlocks"); }
    public static void saveFingerLockList(List<FingerLockBean> users, DeviceInfo device) { saveFingerLocks(users, device); }
    public static Object getFingerLocks(DeviceInfo device) { return read(device, "fingerlocks"); }
    public static Object getFingerLockList(DeviceInfo device) { return getFingerLocks(device); }
}
