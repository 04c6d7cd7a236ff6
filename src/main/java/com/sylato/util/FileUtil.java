package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Files of the app: the recording a device sends in packets (opened, appended to, then closed
 * and checked against the MD5 the last packet carries), device snapshots, and plain file work.
 */
public class FileUtil {

    /** Whether shared storage is mounted, as it was when the app started. */
    public static boolean storageAvailable = isStorageAvailable();
    /** Where the update service stores the new app before installing it. */
    public static File updateApkFile = new File(UbiaApplication.downloadPath, "update.apk");

    /* A download in progress: both pairs of flags are set while its file is open. */
    public static boolean downloadEnabled;
    public static boolean cacheEnabled;
    public static boolean isDownloading;
    public static boolean isFileOpen;
    private static OutputStream download;
    private static File downloadTmp;
    private static File downloadTarget;

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isStorageAvailable();
    }

    /* ---------- downloads ---------- */

    /** Opens uid/name under the camera folder for a recording that is about to arrive. */
    public static synchronized boolean startDownload(String uid, String name) {
        return open(UbiaApplication.cameraPath, uid, name);
    }

    public static boolean prepareDownload(String uid, String name) {
        return startDownload(uid, name);
    }

    /** Opens uid/name under the doorbell folder. */
    public static synchronized boolean createDownloadFile(String uid, String name) {
        return open(UbiaApplication.doorBellImagePath, uid, name);
    }

    private static boolean open(String root, String uid, String name) {
        closeQuietly();
        File dir = new File(root + uid);
        dir.mkdirs();
        downloadTarget = new File(dir, name);
        downloadTmp = new File(dir, name + ".tmp");
        try {
            download = new FileOutputStream(downloadTmp);
        } catch (IOException e) {
            AppLog.logErrorAt("FileUtil", "cannot open " + downloadTmp + ": " + e.getMessage());
            setOpen(false);
            return false;
        }
        setOpen(true);
        return true;
    }

    private static void setOpen(boolean open) {
        downloadEnabled = cacheEnabled = isDownloading = isFileOpen = open;
    }

    /** Appends a packet of the recording. */
    public static synchronized void writeFrame(byte[] data) {
        if (download == null || data == null) {
            return;
        }
        try {
            download.write(data);
        } catch (IOException e) {
            AppLog.logErrorAt("FileUtil", "write failed: " + e.getMessage());
        }
    }

    public static void appendFrameData(byte[] data) { writeFrame(data); }
    public static void writeDownloadData(byte[] data) { writeFrame(data); }

    /**
     * Closes the download. The file is kept when md5 (the last packet) starts with the MD5 of what
     * was written; otherwise, or when md5 is null (the download was stopped), it is deleted.
     */
    public static synchronized boolean saveFrameToFile(byte[] md5, String uid, String time) {
        if (download == null) {
            setOpen(false);
            return false;
        }
        closeQuietly();
        setOpen(false);
        byte[] written = computeFileMd5(downloadTmp);
        boolean ok = md5 != null && md5.length >= 16 && written != null
                && Arrays.equals(written, Arrays.copyOf(md5, 16));
        if (ok) {
            downloadTarget.delete();
            ok = downloadTmp.renameTo(downloadTarget);
        } else {
            downloadTmp.delete();
        }
        return ok;
    }

    public static boolean saveDownloadedFile(byte[] md5, String uid, String time) { return saveFrameToFile(md5, uid, time); }
    public static boolean finishDownloadFile(byte[] md5, String uid, String time) { return saveFrameToFile(md5, uid, time); }

    private static void closeQuietly() {
        if (download != null) {
            try {
                download.close();
            } catch (IOException ignored) {
                // the file is checked by its MD5 afterwards
            }
            download = null;
        }
    }

    /* ---------- snapshots ---------- */

    /** The last picture of a device's live view, kept as lastsnapshot/uid/uid.jpg. */
    public static String getThumbnailPath(DeviceInfo device) {
        return UbiaApplication.lastSnapshotPath + device.deviceUid + "/" + device.deviceUid + ".jpg";
    }

    public static Bitmap loadSnapshot(DeviceInfo device) {
        return decodeBitmap(getThumbnailPath(device), 1);
    }

    public static Bitmap getDeviceThumbnail(DeviceInfo device) { return loadSnapshot(device); }
    public static Bitmap loadDeviceThumbnail(DeviceInfo device) { return loadSnapshot(device); }
    public static Bitmap readThumbnail(DeviceInfo device) { return loadSnapshot(device); }

    /** The device's address as text, as the device reported it. */
    public static String buildIpText(DeviceInfo device) {
        return device.getIpText();
    }

    public static String readIp(DeviceInfo device) { return buildIpText(device); }

    /** A picture read at 1/sampleSize of its size, or null when there is none. */
    public static Bitmap decodeBitmap(String path, int sampleSize) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadSampledBitmap(String path, int sampleSize) { return decodeBitmap(path, sampleSize); }

    /* ---------- files ---------- */

    /** The file when it holds more than minBytes bytes, else null. */
    public static File getFile(String path, int minBytes) {
        File f = new File(path);
        return f.isFile() && f.length() > minBytes ? f : null;
    }

    public static boolean isValidPath(boolean mustExist, String path) {
        return path != null && path.length() > 0 && (!mustExist || new File(path).exists());
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            AppLog.logErrorAt("FileUtil", "copy failed: " + e.getMessage());
            return false;
        }
    }

    public static byte[] readFileBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** The MD5 of a file, or null when it cannot be read. */
    public static byte[] computeFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
