/*
 * Shows the picture for one doorbell event, whose MediaItem and DeviceInfo arrive in the
 * "mDoorBellLog" and "mDeviceInfo" extras. Each onResume registers the activity with
 * NvrDeviceListenerHub, shows a loading dialog and calls loadImage. loadImage downloads from the
 * cloud when the device qualifies, otherwise decodes a local file, otherwise asks the device.
 * Device pictures return through onThumbnail, which posts matching bitmaps to PictureHandler; the
 * handler dismisses the dialog, stores the photo with PhotoSaver and shows it in photoView.
 * onDestroy removes the listener set in onResume.
 */
package com.sylato;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.FileUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;

public class DoorBellPictureActivity extends BaseActivity implements DeviceEventCallback {

    /**
     * Created in onCreate, before loadImage can hand it to CloudSaveHelper or onThumbnail can post
     * to it.
     */
    PictureHandler handler;

    LoadingDialog progressDialog = null;
    private PhotoView photoView;

    private MediaItem doorBellLog;
    private DeviceInfo deviceInfo;
    private boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new PictureHandler(this);
        setContentView(R.layout.activity_door_bell_picture);
        doorBellLog = (MediaItem) getIntent().getSerializableExtra("mDoorBellLog");
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("mDeviceInfo");
        // The extra key is spelled "isLandLandscape". true lets the sensor rotate the screen, and
        // false keeps portrait.
        isLandscape = getIntent().getBooleanExtra("isLandLandscape", false);
        if (isLandscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceInfo.deviceUid, 200);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NvrDeviceListenerHub.getInstance().setListener(this);

        // A new dialog is created on every resume. It stays up until a picture is handled, and
        // onStop dismisses it if it is still showing.
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setLoadingText(getString(R.string.ZhengZaiJiaZai));
        progressDialog.show();
        loadImage();
    }

    /**
     * 从云端、本地缓存或设备获取门铃图片
     */
    public void loadImage() {
        // True only when the device reports an SD card, flagT is set and the stream is ready.
        boolean hasSdCard = deviceInfo.hasSdCard()
                && deviceInfo.flagT
                && deviceInfo.isStreamReady();
        // Parsed as (eventSlotM > 0 && hasSdCard) ? !isNot46() : hasSdCard, so withCloud is false
        // whenever hasSdCard is false. Example: eventSlotM 0 with hasSdCard true gives true;
        // eventSlotM 2 with hasSdCard true and isNot46() true gives false.
        boolean withCloud = deviceInfo.eventSlotM > 0 && hasSdCard ? !DeviceFeatureFlags.isNot46() : hasSdCard;

        // Cloud path: CloudSaveHelper gets the handler for its result, and the return skips the
        // local and device paths.
        if (deviceInfo.isEL() && withCloud) {
            CloudSaveHelper helper = CloudSaveHelper.getInstance(deviceInfo.deviceUid);
            helper.setHandler(handler);
            helper.download(doorBellLog.getTitle());
            return;
        }


        String filePath = UbiaApplication.picturePath + deviceInfo.deviceUid + "/" + doorBellLog.time + ".jpg";
        final Bitmap bitmap = FileUtil.decodeBitmap(filePath, 1);
        // A cached, usable bitmap is shown without contacting the device. loadImage runs from
        // onResume on the UI thread, so runOnUiThread runs the block at once.
        if (bitmap != null && !bitmap.isRecycled()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (photoView != null)
                        photoView.setImageBitmap(bitmap);
                }
            });
        } else {
            // No usable local copy, so the device is asked. When cfgPosDev is 1,
            // getDoorBellBitmapL gets the full time value; other devices get the time cast to int.
            if (deviceInfo.cfgPosDev == 1) {
                CPPPPIPCChannelManagement.getInstance().getDoorBellBitmapL(deviceInfo.deviceUid, doorBellLog.time);
            } else {
                CPPPPIPCChannelManagement.getInstance().getDoorBellBitmap(deviceInfo.deviceUid, (int) doorBellLog.time);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the device stream when the page leaves the foreground; the next onResume starts
        // loading again.
        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceInfo.deviceUid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // Sets the hub listener to null, undoing the registration made in onResume.
        NvrDeviceListenerHub.getInstance().setListener((DeviceEventCallback) null);

    }

    public void initViews() {
        ImageView iv = (ImageView) findViewById(R.id.back);
        iv.setImageResource(R.drawable.selector_back_img);
        iv.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("" + getString(R.string.XiaoXiJiLu));
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        photoView = (PhotoView) findViewById(R.id.door_bell_img);
    }

    /**
     * 得到门铃图片
     *
     * @param uid
     * @param recordTime
     * @param bitmap
     */
    @Override
    public void onThumbnail(String uid, int recordTime, Bitmap bitmap) {
        // Only a bitmap for this device and this event is used. For type 62 the event's time is
        // divided by 1000 before comparing, so time 5000 matches recordTime 5; other types compare
        // getTimeSeconds(). A match is posted as message 0 so the handler does the view work.
        if (doorBellLog.getType() == 62) {
            if (uid.equals(deviceInfo.deviceUid) && doorBellLog.time / 1000 == recordTime) {
                Message msg = handler.obtainMessage(0);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        } else {
            if (uid.equals(deviceInfo.deviceUid) && doorBellLog.getTimeSeconds() == recordTime) {
                Message msg = handler.obtainMessage(0);
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog from onResume is closed here as well, so it does not stay up over a stopped
        // activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * These DeviceEventCallback methods are left empty; onThumbnail is the only one that does work
     * here.
     */
    @Override
    public void onChildConnectionChanged(DeviceInfo device, int value) {

    }

    @Override
    public void onDeviceAdded(String did, boolean connectFailed) {

    }

    @Override
    public void onDeviceDeleted(String did, boolean connectFailed) {

    }

    @Override
    public void onDeviceEdited(String did, boolean connectFailed) {

    }

    @Override
    public void onApAccountResult(String did, String oemId, boolean result) {

    }

    @Override
    public void onChildConnectionState(String did, int slotNo, int eventNo, int isMessageFile, boolean isDownload) {

    }

    @Override
    public void onChannelChanged(String did) {

    }

    @Override
    public void onDevicePwdEdited(String did, boolean poster) {

    }

    @Override
    public void onDeviceInfo(String did, boolean isSuccess, int type, int preCloudType) {

    }

    @Override
    public void onApListenerStarted(boolean success) {

    }

    @Override
    public void onChannelReplaced(boolean success) {

    }

    @Override
    public void onLivePlayStarted(boolean success) {

    }

    @Override
    public void onDeviceResult(boolean isRealOnline, DeviceInfo deviceInfo) {

    }

    @Override
    public void onDeviceInfoResult(String did, boolean result, DeviceInfo deviceInfo) {

    }

    /**
     * Static, and it holds the activity only through a WeakReference, so queued messages do not
     * keep a finished activity alive. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class PictureHandler extends Handler {
        private final WeakReference<DoorBellPictureActivity> weakReference;

        public PictureHandler(DoorBellPictureActivity activity) {
            weakReference = new WeakReference<DoorBellPictureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DoorBellPictureActivity activity = weakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                // Messages 0 and 5 are handled alike, and msg.obj must be the Bitmap. The bitmap
                // is saved under the event's time in seconds before it is shown.
                case 0:
                case 5:


                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }

                    Bitmap b = (Bitmap) msg.obj;
                    PhotoSaver saver = new PhotoSaver(b, activity.deviceInfo, null, null);
                    saver.saveDoorBellPhotoWithIndex(activity.deviceInfo.deviceUid, activity.doorBellLog.getTimeSeconds());
                    activity.photoView.setImageBitmap(b);

                    System.gc();
                    break;
            }
        }
    }
}
