/*
 * Saves a captured frame Bitmap as a JPEG and makes it visible to the device gallery. The outcome
 * goes to an optional Handler as message what 98 for success and 99 for failure. The constructor
 * sets the bitmap once, rotated 90 degrees when the device info asks for it, and every save method
 * reads that field. File-based saves go through saveBitmapToFile, which queues the JPEG encoding
 * on TaskExecutor and returns at once, so the success message and the MediaStore insert come
 * before the file is written. On Android 10 and later without legacy storage, saveImageToGallery
 * instead writes directly into a pending MediaStore entry, and doorbell snapshots go to numbered
 * files in a per-device folder.
 */
package com.sylato.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class PhotoSaver {

    /**
     * The bitmap to save, possibly a rotated copy of the one passed in. saveBitmapToGallery
     * recycles it; after that, saveImageToSystem and the doorbell saves return without saving.
     */
    private Bitmap bitmap;
    private Context context;
    /**
     * Device details. Null is accepted, but it makes saveImageToSystem report failure and removes
     * the per-device folder from the saveBitmapToGallery album path.
     */
    private DeviceInfo info;
    /**
     * Optional receiver of the 98 and 99 result messages. When it is null, no caller is notified.
     */
    private Handler handler;

    public PhotoSaver(Bitmap bitmap, DeviceInfo info, Context context, Handler handler) {
        if (info != null) {
            this.info = info;
            // Rotate flag 1 turns the frame 90 degrees, which swaps its sides: a 1920x1080 frame
            // is stored as 1080x1920.
            if (this.info.getRotateFlag() == 1) {
                this.bitmap = rotateBitmap(bitmap, 90);
            } else {
                this.bitmap = bitmap;
            }
        } else {
            this.bitmap = bitmap;
        }

        this.context = context;
        this.handler = handler;
    }

    /**
     * 保存到系统相册下的截图文件夹
     */
    public void saveImageToSystem() {
        // The device info is needed to choose the folder; without it, failure message 99 is sent.
        if (isSaveToGallery() && this.info != null) {
            Boolean isSaveToSystem = ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM", false);

            File Path;
            // Folder choice: cameras and multi-channel devices get cameraPath/<uid>/<channel>/.
            // Other devices get cameraPath/<uid>/, or the cameraPath root itself when the
            // IS_SAVETOSYSTEM preference is true.
            if (this.info.isCamera || this.info.isMultiChannel) {
                Path = new File(UbiaApplication.cameraPath + this.info.deviceUid + "/" + this.info.getChannel() + "/");
            } else {
                Path = new File(UbiaApplication.cameraPath + this.info.deviceUid + "/");
                // SP标识是否保存到系统相册中
                if (isSaveToSystem)
                    Path = new File(UbiaApplication.cameraPath);
            }

            // 先要确保文件夹dcim 在
            File fDCIM = new File(UbiaApplication.cameraPath + "/");
            Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 抓图：" + fDCIM.getAbsolutePath());
            // Only a SecurityException from mkdirs is logged. A false return is ignored, and the
            // save continues either way.
            if (!fDCIM.exists()) {
                Log.i("IOTCamera", isSaveToSystem + " dcim isSaveToSystem 文件夹不存在 抓图：" + fDCIM.getAbsolutePath());
                try {
                    fDCIM.mkdirs();
                } catch (SecurityException e) {
                    Log.i("IOTCamera", isSaveToSystem + "dcim isSaveToSystem 文件夹不存在 抓图getMessage：" + e.getMessage());
                }
            }

            // 确保文件夹在
            if (!Path.exists()) {
                Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 文件夹不存在 抓图：" + Path.getAbsolutePath());
                try {
                    Path.mkdirs();
                } catch (SecurityException e) {
                    Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 文件夹不存在 抓图getMessage：" + e.getMessage());
                }
            }

            // The per-device folder is created even when the image goes to another folder. mkdir
            // creates only this last level and depends on cameraPath having been created above.
            File f = new File(UbiaApplication.cameraPath + this.info.deviceUid + "/");
            if (!f.exists()) {
                Log.i("IOTCamera", isSaveToSystem + " isSaveToSystem 文件夹不存在 抓图：" + Path.getAbsolutePath());
                f.mkdir();
            }

            // Gives a name such as cameraPath/<uid>/IMG_yyyyMMdd_HHmmss.jpg, taken from the
            // current time.
            String imageFileName = Path.getAbsoluteFile() + "/" + generateFileName();
            // bitmap为空或已回收时不保存
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                AppLog.logAt("IOTCamera", "this.bitmap is  null------------------");
                // Unlike the other failure paths, this return sends no message at all.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Environment.isExternalStorageLegacy();
            }
            // saveBitmapToFile returns true for any non-empty name once the write is queued. So 98
            // here means the write is scheduled, not finished; a later encode or I/O error is only
            // printed.
            if (bitmap != null && saveBitmapToFile(imageFileName, bitmap)) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 98;
                    handler.sendMessage(msg);
                }
            } else {// 触发保存图片失败回调
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 99;
                    handler.sendMessage(msg);
                }
            }

        } else {// 触发保存图片失败回调
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 99;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds "IMG_" + year + two-digit month and day + "_" + two-digit hour, minute and second +
     * ".jpg". Calendar months start at 0, hence the +1, so March becomes 03. Two file saves in the
     * same second get the same name, and the later one truncates and overwrites the earlier file.
     */
    private String generateFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int mktime = calendar.get(Calendar.MILLISECOND);

        StringBuffer strBuilder = new StringBuffer();

        strBuilder.append("IMG_");
        strBuilder.append(year);
        if (month < 10)
            strBuilder.append('0');
        strBuilder.append(month);
        if (date < 10)
            strBuilder.append('0');
        strBuilder.append(date);
        strBuilder.append('_');
        if (hour < 10)
            strBuilder.append('0');
        strBuilder.append(hour);
        if (minute < 10)
            strBuilder.append('0');
        strBuilder.append(minute);
        if (second < 10)
            strBuilder.append('0');
        strBuilder.append(second);

        boolean isSaveLegacy = false;// 是否使用了旧存储规则
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isSaveLegacy = Environment.isExternalStorageLegacy();
        }

        if (isSaveLegacy) {
            strBuilder.append(".jpg");
        } else {
            strBuilder.append(".jpg");
        }

        return strBuilder.toString();
    }

    /**
     * 图片保存到SD卡
     *
     * @param saveImageFile
     * @param savedBitmap
     * @return
     */
    private boolean saveBitmapToFile(final String saveImageFile, final Bitmap savedBitmap) {
        // A null or empty name is the only case that returns false.
        if (saveImageFile != null && saveImageFile.length() > 0) {
            try {
                Log.i("IOTCamera", " isSaveToSystem 文件   抓图：" + saveImageFile);
                int width = savedBitmap.getWidth();
                int height = savedBitmap.getHeight();
                // 宽度小于1920时按比例放大到1920宽度后保存
                if (width < 1920) {
                    // Runs later on TaskExecutor and reads savedBitmap then, so the bitmap must
                    // stay unrecycled until the task has encoded it. The scaled copy is recycled
                    // here; the source is not.
                    TaskExecutor.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream out = null;
                            try {
                                int newHeight = (int) ((float) height / width * 1920f);
                                out = new FileOutputStream(saveImageFile, false);
                                Bitmap scaleBitmap = Bitmap.createScaledBitmap(savedBitmap, 1920, newHeight, true);
                                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                scaleBitmap.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    // Frames at least 1920 wide are encoded unchanged at JPEG quality 100. The
                    // finally block closes the stream if compress threw.
                    TaskExecutor.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(saveImageFile, false);
                                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    });
                }
            } catch (Exception e) {
                // Only errors thrown while reading the size or queuing the task end up here. The
                // method still registers the file and returns true afterwards.
                System.out.println("saveImage(.): " + e.getMessage());
            }
            // The MediaStore row is inserted on the calling thread right away, usually before the
            // queued task has written the file.
            File file = new File(saveImageFile);
            //插入到系统图库
            insertIntoMediaStore(file);
            return true;
        }
        return false;
    }


    /**
     * 将文件添加到系统相册数据库
     *
     * @param file
     */
    private void insertIntoMediaStore(File file) {
        // Does nothing without a context. The Uri returned by insert is not kept.
        ContentValues contentValues = new ContentValues();
        // Registers the file by its name (the DATA column may not be written), with a fixed JPEG type.
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (context != null) {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * 保存图片到本地文件，告示文件更新
     */
    public void saveImageToGallery() {
        if (isSaveToGallery()) {
            // mkdir creates only the last folder level, so the parent must already exist.
            File Path = new File(UbiaApplication.cameraPath);
            if (!Path.exists()) {
                try {
                    Path.mkdir();
                } catch (SecurityException e) {

                }
            }

            // A null bitmap returns silently, with no 99 message. A recycled bitmap is not checked
            // on this path.
            if (bitmap == null) {
                return;
            }

            String imageFileName = Path.getAbsoluteFile() + "/" + generateFileName();
            // 判断是否使用旧存储规则，低于安卓10时按旧规则处理
            boolean isSaveLegacy = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isSaveLegacy = Environment.isExternalStorageLegacy();
            }
            // 安卓10及以上且未使用旧存储规则时，通过MediaStore保存到相册
            if (!isSaveLegacy) {
                // A second generateFileName call supplies the display name, and the image goes to
                // DCIM/<uid>, or to DCIM when there is no device info. Success 98 is sent whatever
                // this call returns, and this call recycles the bitmap.
                saveBitmapToGallery(context, generateFileName(), bitmap, "image/jpg", Environment.DIRECTORY_DCIM);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 98;
                    handler.sendMessage(msg);
                }
                // The scan covers the cameraPath folder, not the entry just written through
                // MediaStore.
                scanMediaFile(context, imageFileName, Path);

            } else {
                // The same caveat as in saveImageToSystem applies: 98 follows the queued write,
                // not its completion.
                if (bitmap != null && saveBitmapToFile(imageFileName, bitmap)) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 98;
                        handler.sendMessage(msg);
                    }
                    scanMediaFile(context, imageFileName, Path);
                } else {// 触发保存图片失败回调
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 99;
                        handler.sendMessage(msg);
                    }
                }
            }
        } else {// 触发保存图片失败回调
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 99;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * 通知系统媒体库更新文件
     */
    public static void scanMediaFile(Context context, String path, File Path) {
        // From KitKat on, asks the media scanner to scan the File given as the last argument,
        // which every call in this class passes as a folder. Older versions instead receive a
        // media-mounted broadcast for the whole cameraPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(Path);
            scanIntent.setData(uri);
            if (context != null) {
                context.sendBroadcast(scanIntent);
            }
        } else {
            // 针对安卓4.4以下版本扫描系统数据库
            if (context != null) {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + UbiaApplication.cameraPath)));
            }
        }
    }

    /**
     * 删除门铃截图
     *
     * @param deviceUid 设备id
     * @param index     文件名
     */
    public static void deleteDoorBellPhoto(String deviceUid, int index) {
        // Files are stored at doorBellImagePath/<uid>/<index>.jpg, the same naming
        // saveDoorBellPhotoWithIndex writes, so one index identifies both the save and the delete.
        File imagePath = new File(UbiaApplication.doorBellImagePath + deviceUid + "/");
        if (!imagePath.exists()) {
            // 目录不存在则不继续
            return;
        }
        String imageFileName = imagePath.getAbsoluteFile() + "/" + index + ".jpg";
        File file = new File(imageFileName);
        if (!file.exists()) {
            // 文件不存在也不继续
            return;
        }
        // 若存在，删除
        file.delete();

    }

    /**
     * 保存门铃截图到应用目录，文件以imageName命名
     *
     * @param deviceUid
     * @param imageName
     */
    public void saveDoorBellPhoto(final String deviceUid, final long imageName) {
        // Saves to doorBellImagePath/<uid>/<imageName>.jpg and sends 98 only on success. A null or
        // recycled bitmap, or any other failure, sends no message. saveBitmapToFile also registers
        // the file in MediaStore.
        if (isSaveToGallery()) {
            File Path = new File(UbiaApplication.doorBellImagePath + deviceUid + "/");
            if (!Path.exists()) {
                try {
                    Path.mkdirs();
                } catch (SecurityException e) {

                }
            }

            String imageFileName = Path.getAbsoluteFile() + "/" + imageName + ".jpg";
            AppLog.logDebugSimple("截图保存 saveDoorBellPhotoToSystem  " + imageFileName);

            if (this.bitmap == null || this.bitmap.isRecycled()) {
                return;
            }

            // 文件保存
            if (this.bitmap != null && saveBitmapToFile(imageFileName, bitmap)) {

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 98;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 保存门铃截图到应用目录，文件以imageIndex命名
     *
     * @param deviceUid  设备id
     * @param imageIndex 图片序号，用作文件名
     */
    public void saveDoorBellPhotoWithIndex(final String deviceUid, final int imageIndex) {
        if (isSaveToGallery()) {
            File Path = new File(UbiaApplication.doorBellImagePath + deviceUid + "/");
            if (!Path.exists()) {
                try {
                    Path.mkdirs();
                } catch (SecurityException e) {

                }
            }

            // Works like saveDoorBellPhoto, but the name is an int index: index 3 writes
            // <uid>/3.jpg, which deleteDoorBellPhoto(uid, 3) removes.
            String imageFileName = Path.getAbsoluteFile() + "/" + imageIndex + ".jpg";
            AppLog.logDebugSimple("截图保存 saveDoorBellPhotoToSystem  " + imageFileName);

            if (this.bitmap == null || this.bitmap.isRecycled()) {
                return;
            }

            // 文件保存
            if (this.bitmap != null && saveBitmapToFile(imageFileName, bitmap)) {

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 98;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 图片角度偏置处理
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Returns a new rotated bitmap; a 90-degree turn swaps width and height. The input is not
        // recycled, and a null input comes back as null.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }

    /**
     * 拷贝文件到Android 10及以上手机的相册
     *
     * @param context        上下文
     * @param mImagePath     文件 本地file对象路径
     * @param mImageFileName 文件名，在添加到数据库时会作为DisplayName,所以保存到相册中显示的名字
     * @param albumPath      相册下的子目录
     * @param mImageType     文件类型
     * @param galleryPath    相册根目录
     * @return
     */
    public static boolean copyFileToGallery(Context context, String mImagePath, String mImageFileName, String albumPath, String mImageType, String galleryPath) {
        // Needs Android 10 or later for RELATIVE_PATH and IS_PENDING. The row is inserted as
        // pending with an expiry so the gallery hides it during the copy; clearing IS_PENDING and
        // DATE_EXPIRES afterwards publishes it.
        AppLog.logDebugAt("saveImageToGalleryQ", "saveImageToGalleryQ mImageFileName:" + mImageFileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, galleryPath + File.separator + albumPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mImageFileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mImageType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri toFile = null;
        // Any MIME type containing "image" in any letter case, such as image/jpeg, goes to the
        // images collection. Everything else, such as video/mp4, goes to the video collection.
        if (mImageType.toUpperCase().contains("IMAGE")) {
            toFile = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            toFile = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        AppLog.logDebugSimple("fromFile:" + mImagePath + "   toFile:" + toFile);
        try {
            InputStream inputStream = new FileInputStream(mImagePath);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(toFile, "w");
            OutputStream os = new FileOutputStream(pfd.getFileDescriptor());
            // Copies in 1024-byte chunks until read returns no more data.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            inputStream.close();
            os.close();

            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(toFile, values, null, null);
        } catch (Exception e) {
            // Any failure while copying or publishing deletes the half-made row and returns false.
            resolver.delete(toFile, null);
            Log.d("Exception", e.toString());
            return false;
        }
        return true;
    }


    /**
     * 存储图片到Android 10及以上手机
     *
     * @param context        上下文
     * @param mImageFileName 文件名，在添加到数据库时会作为DisplayName,所以保存到相册中显示的名字
     * @param bitmapStr      要保存的图片，保存后会被回收
     * @param mImageType     图片文件类型
     * @param galleryPath    相册根目录
     * @return
     */
    public boolean saveBitmapToGallery(Context context, String mImageFileName, Bitmap bitmapStr, String mImageType, String galleryPath) {
        // 插入图片信息
        AppLog.logDebugAt("saveImageToGalleryQ", "saveImageToGalleryQ");

        // Follows the same pending-then-publish sequence as copyFileToGallery, but encodes the
        // bitmap at JPEG quality 100 directly into the new row.
        ContentValues values = new ContentValues();
        // Album folder is galleryPath/<deviceUid>, or galleryPath itself when no device is given.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, galleryPath + (this.info != null ? File.separator + this.info.deviceUid : ""));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mImageFileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mImageType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // 保存图片
        OutputStream outputStream = null;
        try {
            int width = bitmapStr.getWidth();
            int height = bitmapStr.getHeight();

            outputStream = resolver.openOutputStream(uri);
            bitmapStr.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // The bitmap passed in, which saveImageToGallery supplies as this.bitmap, cannot be
            // used after this.
            bitmapStr.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Publishing runs even if the encode failed. The method returns true on every path,
        // including when the row was deleted, so callers cannot detect failure from its result.
        try {
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            resolver.delete(uri, null);
            Log.d("Exception", e.toString());
            return true;
        }
        return true;
    }

    /**
     * 是否允许保存图片
     *
     * @return
     */
    private boolean isSaveToGallery() {
        // Always allows saving, so the check at the start of each save method always passes.
        return true;
    }


}
