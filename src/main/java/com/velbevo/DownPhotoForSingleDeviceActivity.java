/*
 * Lists the snapshot photos stored on one camera, grouped by day. onCreate registers the activity
 * with CPPPPIPCChannelManagement as its play interface and asks for the JPEG event list from time
 * 0 up to the current epoch second. Each reply reaches onTimedData, which packs it into a Bundle
 * and posts message 0x319 (793) to messageHandler. On the main thread the handler turns each entry
 * into a RecordItem and files it under its yyyy-MM-dd key in photosByDate. On the closing reply it
 * dismisses the loading dialog and hands the whole map to DateListAdapter, while the right-hand
 * title text toggles the static edit-mode flag.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.DateListAdapter;

/**
 * 单个设备的抓拍图片列表
 */
public class DownPhotoForSingleDeviceActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.VideoCallback {
    public final int requestCode = 0x2b6f;
    /**
     * Static, so it is shared by every instance and readable without a reference to this activity;
     * initViews resets it to false on each creation and the right-hand title text flips it.
     */
    public static boolean isEditMode;
    public static boolean isLoading;
    private Button deleteButton, uploadButton, bottomDeleteButton;
    private ListView deviceSnapList, nvrSnapList;
    private RelativeLayout deleteBottomLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout topLayout;
    private TextView titleText, rightText;
    private ImageView backImage;
    private RelativeLayout titleLayout;
    private RelativeLayout selectAllLayout;
    private ImageView selectAllImage;
    public static String searchText = "";
    private boolean isSearching = false;
    private LoadingDialog loadingDialog;
    private DeviceInfo deviceInfo;
    private DateListAdapter photoAdapter;
    private String deviceName;
    // 日期倒序
    private TreeMap<String, ArrayList<RecordItem>> photosByDate = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String s, String t1) {
            return reverseCompare(s, t1);
        }

        // Swapping the operands reverses natural string order, so later days come first; this
        // equals time order only because every key is the fixed-width yyyy-MM-dd prefix, where
        // e.g. day 15 sorts before day 09 of the same month.
        public int reverseCompare(String s, String t1) {
            return t1.compareTo(s);
        }
    });
    /**
     * Assigned only when a new date key is created; it then points at that day's list, which stays
     * reachable through photosByDate as well.
     */
    private ArrayList<RecordItem> currentPhotos;
    private long pageSize = 256 * 100;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages run on the main looper. They cannot run until onCreate returns, so
     * photoAdapter from initViews exists before any reply is handled; the handler is also given to
     * DateListAdapter.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes the adapter from the map and, when no day groups remain, swaps the
                // list header and edit text for the empty-state layout; message 1111 below does
                // the same.
                case 1:
                    photoAdapter.updateGroups(photosByDate);
                    if (photosByDate.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Redraws the rows from the adapter's current data without regrouping the map.
                    photoAdapter.notifyDataSetChanged();
                    break;
                // 0x319 from onTimedData: one message per listed photo, plus the reply that closes
                // the list.
                case 793: {
                    Bundle bundle;
                    bundle = msg.getData();
                    // Seconds since the epoch, stored as an int by onTimedData; zero or a negative
                    // value skips adding a photo and takes the final else branch.
                    long index = (long) bundle.getInt("datein_sec");
                    int isEvent = bundle.getInt("event");
                    int status = bundle.getInt("status");
                    int nLength = bundle.getInt("length");
                    int filesize = bundle.getInt("filesize");
                    int count = bundle.getInt("count");
                    // Filled in onTimedData from its nLength argument; zero means a photo entry to
                    // add, any other value closes the list.
                    int isFinish = bundle.getInt("end");
                    AppLog.logVerbose("SAvEvent", "index + var3size = " + index + "  ,status =" + status + " ,length = " + nLength + " ,end = " + isFinish + "    ,filesize =" + filesize);
                    if (index > 0) {
                        if (isFinish == 0) {
                            RecordItem recordItem = new RecordItem();
                            recordItem.thumbPath = "";
                            recordItem.path = "";
                            recordItem.fileName = "";
                            // Converted to milliseconds for the formatter and the record, e.g.
                            // index 60 gives time 60000.
                            recordItem.time = index * 1000;
                            recordItem.device = deviceInfo;
                            recordItem.selected = false;

                            // The pattern begins with yyyy-MM-dd, so its first ten characters are
                            // exactly the day key used for grouping and the time of day is
                            // dropped.
                            String dateTitle = DateTimeUtil.formatWithPattern(recordItem.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
                            // The first photo of a day creates that day's list; later ones append,
                            // so photos keep arrival order within a day while the map orders the
                            // days.
                            if (!photosByDate.containsKey(dateTitle)) {
                                currentPhotos = new ArrayList<>();
                                currentPhotos.add(recordItem);
                                photosByDate.put(dateTitle, currentPhotos);
                            } else {
                                photosByDate.get(dateTitle).add(recordItem);
                            }
                        } else {
                            // Closing reply: stop the spinner and push the collected groups to the
                            // adapter in one update, since entries were only added to the map
                            // until now.
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            photoAdapter.updateGroups(photosByDate);

                        }
                    } else {
                        // A non-positive time also ends loading; the not-found toast appears only
                        // if no photo was collected at all.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        photoAdapter.updateGroups(photosByDate);
                        if (photosByDate.size() == 0) {
                            ToastDialogUtil.showToast(DownPhotoForSingleDeviceActivity.this, R.string.WeiZhaoDaoRenHeJiL);
                        }
                    }
                }
                break;

                case 1111:
                    photoAdapter.updateGroups(photosByDate);
                    if (photosByDate.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isFromLive;
    private String searchDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid);
        // The device comes from the serialized extra or, failing that, from a lookup by the UID
        // extra; it must end up non-null, since its nickName and deviceUid are read right below.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        searchDate = getIntent().getStringExtra("searchDate");
        if (deviceInfo == null) {
            deviceInfo = DeviceListFragment.getDeviceByUid(getIntent().getStringExtra("UID"));
        }
        isFromLive = getIntent().getBooleanExtra("isFromLive",false);
        deviceName = deviceInfo.nickName;
        // Registered before the request so the list replies are delivered to this activity's
        // onTimedData.
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        // The range runs from 0 to the current time in whole seconds, cast to int like the times
        // carried back in each reply.
        CPPPPIPCChannelManagement.getInstance().GetPictureJPGEventList(deviceInfo.deviceUid, 0, (int) (System.currentTimeMillis() / 1000), 0xFF);
        // Dismissed by the handler on the closing reply or a non-positive time;
        // setCancelable(true) lets the back key dismiss it even if no reply arrives.
        loadingDialog = new LoadingDialog(DownPhotoForSingleDeviceActivity.this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFrameData(String uid, byte[] buf, int length, int type, int codec, int framerate, int width, AVFrame frameInfo) {

    }

    @Override
    public void onStreamData(String uid, byte[] buf, int offset, int length, int type, int codec, int arg1, int onlineNum, int frmSize) {

    }

    @Override
    public void onStreamDataEx(String uid, byte[] msg, int ioType, int msgSize, int avChannel, int codec, int arg1, int onlineNum, int sequence, int frmSize) {

    }

    @Override
    public void onStatusFlag(String uid, int index, boolean isConnected) {

    }

    @Override
    public void onDeviceInfo(String uid, String name, int eioCount, int ioCount, int ain) {

    }

    @Override
    public void onDeviceStatus(String uid, int motion, int buildin, int exin, int powerStatus, int batteryLevel, int alarmStatus, int alarmEnable) {

    }

    @Override
    public void onDeviceConfig(String uid, String buf1, String buf2, int recordEnable, int recordSchedule, int recordBackup, int recordStatus, int recordAudio, int recordManual, int recordPackage, int recordFilesize, int recordCutTime, int recordTimePolicy, int recordFullTime, int presetNumber, int presetLink, int presetDwell, int schedule0, int schedule1, int schedule2, int schedule3, int armStatus, int detectSensitivity, int sensitivityHumanOutline, int snapShot, int snapShotInterval, int inlude_AI, int recordBackground, int recordBackground2, int deviceReserved) {

    }

    @Override
    public void onDeviceSettings(String uid, String buf1, String buf2, int recordEnable, int recordSchedule, int recordBackup, int recordStatus, int recordAudio, int recordManual, int recordPackage, int recordFilesize, int recordCutTime, int recordTimePolicy, int recordFullTime, int presetNumber, int presetLink, int presetDwell, int schedule0, int schedule1, int schedule2, int schedule3, int armStatus, int detectSensitivity, int sensitivityHumanOutline, int snapShot, int snapShotInterval, int inlude_AI, int recordBackground, int recordBackground2, byte[] reserved, String deviceReserved2, String deviceReserved3, String deviceReserved4, String deviceReserved5, String deviceReserved6, int deviceReserved7) {

    }

    @Override
    public void onRecordData(String uid, byte[] buf, int arg1, int arg2, int arg3, int arg4, int onlineNum, int arg6, int arg7) {

    }

    @Override
    public void onPlaybackData(String uid, byte[] data, int curPos) {

    }

    @Override
    public void onMotion(boolean motionFlag) {

    }

    @Override
    public void onSpeaker(boolean enable) {

    }

    @Override
    public void onTimedData(String uid, byte[] item, final int count, final long index, final int isEvent, int isFinish, final int filesize,

                            final int nLength) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", item);
        bundle.putInt("datein_sec", (int) index);
        bundle.putInt("event", isEvent);
        bundle.putInt("filesize", filesize);
        bundle.putInt("length", 0);
        bundle.putInt("count", count);
        bundle.putInt("end", nLength);
        Message msg = new Message();
        msg.what = 0x319;
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onRawData(byte[] rawData, int width, int height, long timestamp) {

    }

    @Override
    public void onQuality(String uid, int quality, int onlineNum) {

    }

    @Override
    public void onRecordStatus(String uid, int isRecord, int isReplay) {

    }

    @Override
    public void onRecording(boolean recordingFlag) {

    }

    @Override
    public void onResult(int result) {
    }

    /**
     * Must run after deviceInfo is set, since the adapter and title read it. Only the device list
     * is shown; the NVR list stays hidden and gets no adapter.
     */
    private void initViews() {
        deviceSnapList = (ListView) findViewById(R.id.lv_device_snapt);
        nvrSnapList = (ListView) findViewById(R.id.lv_device_snapt_nvr);
        deviceSnapList.setVisibility(View.VISIBLE);
        nvrSnapList.setVisibility(View.GONE);

        photoAdapter = new DateListAdapter(DownPhotoForSingleDeviceActivity.this, messageHandler, deviceInfo);
        deviceSnapList.setAdapter(photoAdapter);
        selectAllLayout = (RelativeLayout) findViewById(R.id.select_all_rel);
        selectAllLayout.setOnClickListener(this);
        selectAllImage = (ImageView) findViewById(R.id.select_imgs);

        deleteButton = (Button) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        uploadButton = (Button) findViewById(R.id.uploading_bt);
        uploadButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(deviceInfo.nickName);
        rightText = (TextView) findViewById(R.id.right2_tv);
        // White text for model set G except model 40 when appType isn't "20", or for models 57 and
        // 58; every other build uses photo_right_color.
        if ((DeviceFeatureFlags.isModelSetG() && !DeviceFeatureFlags.isModel40() && !"20".equals(UbiaApplication.appType)) || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58()) {
            rightText.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            rightText.setTextColor(this.getResources().getColor(R.color.photo_right_color));
        }
        emptyLayout = (LinearLayout) findViewById(R.id.photo_empty);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top2);
        // Made visible, labelled as edit, then hidden again, so the edit text starts out of view;
        // the handler also hides it when the list is empty.
        rightText.setVisibility(View.VISIBLE);
        isEditMode = false;
        rightText.setText(getResources().getString(R.string.BianJi));
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        deleteBottomLayout = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
        bottomDeleteButton = (Button) findViewById(R.id.delete);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rel);
        findViewById(R.id.bottom_menu).setVisibility(View.GONE);
        // Build type "13" relabels the demo tab and swaps its icon.
        if(UbiaApplication.appType.equals("13")){
            ImageView ivTab = (ImageView)findViewById(R.id.demo_tab_iv);
            TextView tvTab = (TextView)findViewById(R.id.demo_tab_tv);
            tvTab.setText(getString(R.string.ChanPin));
            ivTab.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right2_tv:
                if (isEditMode) {
                    deleteBottomLayout.setVisibility(View.GONE);
                    isEditMode = false;
                    rightText.setText(getResources().getString(R.string.BianJi));
                    photoAdapter.notifyDataSetChanged();
                } else {
                    deleteBottomLayout.setVisibility(View.VISIBLE);
                    isEditMode = true;
                    rightText.setText(getResources().getString(R.string.WanCheng));
                    photoAdapter.notifyDataSetChanged();
                }
                // Reapplies the text color after each toggle, using a model test like the one in
                // initViews.
                if ((DeviceFeatureFlags.isModelSetG() && !DeviceFeatureFlags.isModel40()) || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58()) {
                    rightText.setTextColor(this.getResources().getColor(R.color.white));
                } else {
                    rightText.setTextColor(this.getResources().getColor(R.color.photo_right_color));
                }
                break;
            default:
                break;
        }
    }

}
