package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.playback.record.OnPlaybackCallback;
import com.playback.record.OnSeekCallback;
import com.playback.record.RecordInfoListener;
import com.playback.record.RecordInfoManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.service.Session;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.WifiUtils;
import com.sylato.widget.CCalendar;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory {
    private int previewOffset;
    private int timeUnit;
    private Handler mediaHandler;
    private ImageView dateScreenImage;
    private LinearLayout datePreLayout, dateNextLayout;
    boolean noNetwork;
    private Handler wifiHandler;
    private DeviceInfo deviceInfo3;
    int videoWidth, pageIndex, frameRate, mode;
    TextView statusText;
    boolean busy, ready;
    private boolean wifiEncrypted, panelVisible;
    private ImageView wifiSignalImage;
    private ImageView wifiLockImage;
    private RelativeLayout animatedPanel;
    private Animation scaleAnimation;
    private EditTextDrawable passwordEdit;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    AVIOCTRLDEFs.SWifiAp selectedWifiAp;
    private String connectedSsid;
    private AlertDialog wifiDialog;
    PTZCtlView ptzView;

    int currentDay;
    int currentMonth;
    int currentYear;

    public int streamState;

    private ImageView playbackTypeImage;
    private ImageView cloudPressImage;
    private TextView dateText;
    private ImageView returnLiveImage;
    private ImageView datePreImage, dateNextImage;//上一天//下一天

    //是否是全屏模式
    private boolean fullScreen;

    private TextView currentTimeText;

    private boolean dateSelectedFlag;

    private boolean dialogsVisible;

    private Handler uiHandler;

    protected MediaPacket deviceInfo, deviceInfo2;

    private long playbackStartTime, playbackEndTime;

    private l eventListAdapter;
    private TreeMap<String, ArrayList<RecordItem>> dateRecordMap;
    private List<RecordItem> allItems;
    private ArrayList<RecordItem> dayItemList;
    private CCalendar calendarView;

    protected MediaPacket alarmItem;
    private byte eventType;

    MyHorizontalScrollView timelineView;

    public List itemList;

    RelativeLayout monitorLayout;
    FrameLayout contentLayout;

    ImageView iconImage;
    String currentSsid;
    String lastMessage;
    private String deviceUid;
    private String[] id;
    Object lockObject = new Object();
    private final int configValue;
    int counter;
    private Object syncLock;
    int offsetX;
    int offsetY;
    Session.Listener sessionListener;


    class DataLoadThread extends Thread {
        @Override
        public void run() {
            prepareSnapshot();
            // The thumbnail bytes are set before message 1238 is sent, so the handler sees them.
            thumbnailBytes = MediaUtil.toByteArray(deviceInfo3.getThumbnail());

            uiHandler.sendEmptyMessage(1238);
        }
    }


    private void initPlaybackViews() {
        timelineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);

        dateText = (TextView) findViewById(R.id.live_time_tv);
        currentTimeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        currentTimeText.setBackgroundColor(getResources().getColor(R.color.transparent));
        returnLiveImage = (ImageView) findViewById(R.id.playback_return_live_img);
        playbackTypeImage = (ImageView) findViewById(R.id.playback_type_img);   //playback 的 记录 按钮

        datePreImage = (ImageView) findViewById(R.id.date_select_pre_v);       //选择前一天
        dateNextImage = (ImageView) findViewById(R.id.date_select_next_v);       //选择后一天

        datePreLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);  //选择前一天的线性布局添加监听
        dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll); //后一天日期选择框

        if (playbackTypeImage != null) {
            // Feature levels below 3 hide the record type button. Higher levels show it. The later
            // check on the same level also forces eventType to 0, so these devices always show the
            // default event type.
            if (deviceInfo3.getFeatureLevel() < 3) {
                playbackTypeImage.setVisibility(View.INVISIBLE);
            } else if (deviceInfo3.getFeatureLevel() > 2) {
                playbackTypeImage.setVisibility(View.VISIBLE);
            }
            previewOffset = timelineView.getOffsetForScale(DeviceFeatureFlags.getTimelineScale(deviceInfo3));
            timelineView.setTimeLinePlayCallBackInterface(this); //播放的回掉接口
            timeUnit = timelineView.timeRuler.getTimeUnit();

            // On model set B with no record data yet, the timeline's own current date is written
            // back to itself and copied into the fields. Otherwise a date kept from earlier, with
            // a non-zero currentDay, is restored.
            if (DeviceFeatureFlags.isModelSetB() && deviceInfo == null) {
                timelineView.setCurrentDay(timelineView.getCurrentDay());
                timelineView.setCurrentMonth(timelineView.getCurrentMonth());
                timelineView.setCurrentYear(timelineView.getCurrentYear());
                currentDay = timelineView.getCurrentDay();
                currentMonth = timelineView.getCurrentMonth();
                currentYear = timelineView.getCurrentYear();
                timelineView.invalidate();
                if (dateText != null)
                {
                    // getToadyStartTime() is in seconds here, so it is multiplied by 1000 to get
                    // the milliseconds the formatter expects.
                    dateText.setText("" + DateTimeUtil.formatDate(timelineView.getToadyStartTime() * 1000L));
                }
                updateDateDisplay(timelineView.getToadyStartTime() * 1000L);
            } else if (currentDay != 0) {
                timelineView.setCurrentDay(currentDay);
                timelineView.setCurrentMonth(currentMonth);
                timelineView.setCurrentYear(currentYear);
                timelineView.invalidate();
                if (dateText != null)
                {
                    dateText.setText("" + DateTimeUtil.formatDate(timelineView.getToadyStartTime() * 1000L));
                }
                updateDateDisplay(timelineView.getToadyStartTime() * 1000L);
            }
            // The listeners are registered with this activity itself. The WeakReference is
            // dereferenced at once, so the singleton holds a normal reference.
            CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
            CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());
            timelineView.setRollBackToCurrentTimeCallbackInterface(this);
            RecordInfoManager.getInstance().addListener(new RecordInfoListener() { //添加记录的监听
                @Override
                public void onRecordInfo(MediaPacket packet, boolean hasRec) {
                    if (timelineView != null && packet != null) {
                        // Record info is shared across devices through the RecordInfoManager
                        // singleton. Packets tagged for another UID are dropped, so one device's
                        // timeline is not filled with another's records.
                        if (!packet.tag.equals(deviceUid)) {
                            return;
                        }
                        // Channel 60 carries day records. Types 2, 0 and any type whose low byte
                        // is 0xFF all go to the normal note data. Type 13 goes to the alarm track
                        // instead.
                        if (packet.channel == 60) {
                            if (packet.type == 2) {
                                timelineView.setNoteInfoData(packet);
                                deviceInfo = packet;
                            } else if (packet.type == 13) {
                                timelineView.setNoteInfoAlarmData(packet);
                                alarmItem = packet;
                            } else if (packet.type == 0) {
                                timelineView.setNoteInfoData(packet);
                                deviceInfo = packet;
                            } else if ((packet.type & 0xFF) == 0xFF) { //全部
                                timelineView.setNoteInfoData(packet);
                                deviceInfo = packet;
                            }
                        } else if (((packet.channel & 0xFF) == 0x98)) {    //月记录
                            AppLog.logDebugSimple("  月记录：");
                            deviceInfo2 = packet;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (calendarView != null) {
                                        calendarView.setBitMapTimeData(deviceInfo2);
                                    }
                                }
                            });


                        }
                        // The timeline is repositioned only outside full screen. It does not move
                        // while the user is dragging or flinging it, so the user's scroll is not
                        // overridden.
                        if (!fullScreen)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (dateSelectedFlag) {
                                        if (timelineView != null && !timelineView.isDragging && !timelineView.isFlinging) {
                                            timelineView.scrollToOffset(previewOffset);  //移动位置
                                            if (currentTimeText != null)
                                            {
                                                // This formats the seconds-based start plus
                                                // previewOffset without the ×1000 used above, so the
                                                // two values use different units.
                                                currentTimeText.setText("" + DateTimeUtil.formatDate(timelineView.getToadyStartTime() + previewOffset));
                                            }
                                        }
                                    }
                                    View temp = findViewById(R.id.timelineView);
                                    if (temp != null) {
                                        temp.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            });

            playbackTypeImage.setOnClickListener(new View.OnClickListener() {  //playback 的 记录 按钮

                @Override
                public void onClick(View arg0) {
                    showSettingChooseDialog();
                }
            });
        }


        if (returnLiveImage != null) {
            returnLiveImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // On model 56, recorded playback of the saved range is restarted before
                    // returning to live.
                    if (DeviceFeatureFlags.isModel56()) {
                        setPlaybackTime(null, true);
                        startRecordPlayback(playbackStartTime, playbackEndTime);
                    }
                    restartLivestream();
                }
            });
        }
        if (datePreLayout != null) {
            datePreLayout.setOnClickListener(this);  //选择前一天
        }

        if (dateNextLayout != null) {
            dateNextLayout.setOnClickListener(this);
        }

        dateScreenImage = (ImageView) findViewById(R.id.playback_date_screen_img);  //设置日期框
        if (dateScreenImage != null) {
            dateScreenImage.setOnClickListener(this);
        }


        cloudPressImage = (ImageView) findViewById(R.id.live_btn_dat_cloud_press_img);

        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);
            if (deviceInfo3.isCloudStorageEnabled()) //云存储显示
            {
                cloudPressImage.setVisibility(View.VISIBLE);
            } else {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }

        }

        // Record info is requested only when no day data has been received yet. Data already held
        // is pushed straight into the timeline below.
        if (deviceInfo == null) {
            loadRecordInfo();
        } //初始化 读取记录

        if (deviceInfo3.getFeatureLevel() < 3)
        {
            eventType = 0;
        }
        timelineView.setCurrentShowEventType(eventType);

        if (deviceInfo != null) {
            timelineView.setNoteInfoData(deviceInfo);
        }
        if (alarmItem != null) {
            timelineView.setNoteInfoAlarmData(alarmItem);
        }
        if (UbiaApplication.backgroundSyncEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // stopPlayback and prepareSnapshot run as one unit under syncLock, so other
                    // code that locks syncLock cannot run between them.
                    synchronized (syncLock) {
                        stopPlayback();
                        prepareSnapshot();
                    }
                }
            }).start();
        }
        // Message 811 is posted 3 seconds after the views are set up.
        uiHandler.sendEmptyMessageDelayed(811, 3000);
    }

    private void showWifiSettingDialog() {
        wifiDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflaterLocal = wifiDialog.getLayoutInflater();
        View dialogContentView = inflaterLocal.inflate(R.layout.manage_device_wifi, null);
        wifiDialog.setView(dialogContentView);

        final Spinner spinner = (Spinner) dialogContentView.findViewById(R.id.spinWiFiSSID);
        final TextView signalText = (TextView) dialogContentView.findViewById(R.id.txtWiFiSignal);
        final TextView securityText = (TextView) dialogContentView.findViewById(R.id.txtWiFiSecurity);


        passwordEdit = (EditTextDrawable) dialogContentView.findViewById(R.id.edtWiFiPassword);
        //编辑框加上密文开关按钮（可见/不可见）
        new PasswordVisibilityHelper(this, passwordEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);


        TextView btnOk = (TextView) dialogContentView.findViewById(R.id.name_change_ok);
        TextView btnCancel = (TextView) dialogContentView.findViewById(R.id.name_change_cancel);

        // With no access points, the spinner and OK are disabled. The spinner then never calls
        // onItemSelected, so selectedWifiAp keeps its earlier value.
        String[] list = new String[wifiApList.size()];
        for (int i = 0; i < wifiApList.size(); i++) {
            AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(i);
            String strSSID = StringUtil.fromBytes(wifiAp.ssid);
            list[i] = strSSID;
        }
        if (wifiApList.size() == 0) {
            spinner.setEnabled(false);
            btnOk.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveViewDeDianIPCActivity.this, android.R.layout.simple_spinner_item, list);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(arg2);

                selectedWifiAp = wifiAp;

                // Maps the device's enctype code to a label. Codes outside 0 to 10 show "Unknown".
                String mode = wifiAp.enctype == 0 ? "Open" : wifiAp.enctype == 1 ? "None" : wifiAp.enctype == 2 ? "WEP" : wifiAp.enctype == 6 ? "WPA2 AES" : (wifiAp.enctype == 5 ? "WPA2 TKIP" : (wifiAp.enctype == 4 ? "WPA AES" : (wifiAp.enctype == 3 ? "WPA TKIP" : (wifiAp.enctype == 7 ? "WPA PSK TKIP" : (wifiAp.enctype == 8 ? "WPA PSK AES" : (wifiAp.enctype == 9 ? "WPA2 PSK TKIP" : (wifiAp.enctype == 10 ? "WPA2 PSK AES" : "Unknown")))))));

                securityText.setText(mode);
                signalText.setText((int) wifiAp.signal + " %");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        float myDensity = getResources().getDisplayMetrics().density;

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String strPassword = passwordEdit.getText().toString();
                // A password is required only for enctype 1 to 10. It must be non-empty and at
                // least 8 characters. Code 0 (open) skips both checks.
                if (selectedWifiAp.enctype > 0 && selectedWifiAp.enctype < 11) {
                    if (strPassword.length() <= 0) {
                        showShortToast(R.string.QingShuRuWiFiMM);
                        return;
                    }
                    if (strPassword.length() < 8) {
                        showShortToast(R.string.QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                // The SSID is read again from the spinner position rather than from
                // selectedWifiAp, and is converted to the device's string form before sending.
                AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(spinner.getSelectedItemPosition());
                String strSSID = StringUtil.toDeviceString(StringUtil.fromBytes(wifiAp.ssid));
                AppLog.logVerbose("test", " new String(var3.ssid) = " + strSSID);


                CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo3.deviceUid, strSSID, strPassword, wifiAp.mode, wifiAp.enctype);
                // Message 222 follows after 500 ms, and message 1112 with arg1 = 2 after 1000 ms,
                // so they reach wifiHandler in that order.
                wifiHandler.sendEmptyMessageDelayed(222, 500);
                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;

                wifiHandler.sendMessageDelayed(msg, 1000);
                wifiDialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                wifiDialog.dismiss();
            }
        });

        // The dialog is built every time but shown only while dialogsVisible is set.
        if (dialogsVisible) {
            wifiDialog.show();
        }

    }

    private void refreshWifiState() {

        for (int i = 0; i < wifiApList.size(); i++) {
            AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(i);
            if (connectedSsid != null && connectedSsid.equals(StringUtil.fromBytes(wifiAp.ssid))) {
                // Encryption codes 2 to 10 count as encrypted and show the lock icon. 0 and 1 do
                // not. Only the access point whose SSID matches connectedSsid changes the icons.
                // With no match, wifiEncrypted keeps its previous value.
                if (wifiAp.enctype >= 2 && wifiAp.enctype <= 10) {
                    wifiEncrypted = true;
                } else {
                    wifiEncrypted = false;
                }

                if (wifiAp.enctype != 0 && wifiAp.enctype != 1 && wifiAp.enctype != 2 && wifiAp.enctype != 6 && wifiAp.enctype != 5 && wifiAp.enctype != 4 && wifiAp.enctype != 3 && wifiAp.enctype != 7 && wifiAp.enctype != 8 && wifiAp.enctype != 9) {
                    byte enctype = wifiAp.enctype;
                }
                wifiSignalImage.setBackgroundResource(WifiUtils.getWifiIconFromRssi(wifiAp.signal));
            }
        }
        if (wifiEncrypted) {
            wifiLockImage.setVisibility(View.VISIBLE);
        } else {
            wifiLockImage.setVisibility(View.GONE);
        }
    }

    /**
     * The scale animation plays only when the panel is shown. Hiding it is immediate.
     */
    private void setAnimatedPanelVisible(boolean visible) {
        if (visible) {
            animatedPanel.setVisibility(View.VISIBLE);
            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            animatedPanel.startAnimation(scaleAnimation);

        } else {
            animatedPanel.setVisibility(View.GONE);
        }
        panelVisible = visible;
    }

    /**
     * The lists are cleared on the calling thread before the background scan refills them. The
     * adapter is told about the change only in onPostExecute, so it may read a partly filled list
     * while the scan runs.
     */
    private void loadDeviceFiles() {
        allItems.clear();
        if (dayItemList != null) {
            dayItemList.clear();
        }
        dateRecordMap.clear();

        new AsyncTask<Void, Integer, Void>() {
            LoadingDialog loadingView = null;

            @Override
            protected Void doInBackground(Void... params) {
                scanCacheDirectory();
                // Sorting runs on the worker thread, after scanCacheDirectory has added every
                // item, so the order is newest first once onPostExecute fires.
                Collections.sort(allItems, new RecordTimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (eventListAdapter != null) {
                    eventListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onPreExecute() {
                loadingView = new LoadingDialog(LiveViewDeDianIPCActivity.this);
                loadingView.setCancelable(true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

    }

    /**
     * Does nothing when storage is unavailable. When the device folder is missing, it sends
     * message 1111 and stops. Otherwise it sends message 1 after collecting the files. In both
     * cases the message goes to mediaHandler from the background thread.
     */
    private void scanCacheDirectory() {
        File item1 = new File(UbiaApplication.cameraPath + deviceInfo3.deviceUid + "/");
        if (getStorageHelper().isAvailable()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + item1.getAbsolutePath());
            if (!item1.exists()) {
                mediaHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + item1.getAbsolutePath());
                return;
            }
            collectMediaFiles(item1);
            mediaHandler.sendEmptyMessage(1);
        }
    }

    private void collectMediaFiles(File item1) {
        File file;
        // Camera devices keep their media in a sub folder named by getSubFolderName(). Other
        // devices use the device folder itself.
        if (deviceInfo3.isCamera) {
            file = new File(item1.getAbsolutePath() + "/" + deviceInfo3.getSubFolderName());
        } else {
            file = new File(item1.getAbsolutePath() + "/");
        }


        if (!file.exists()) {
            return;
        }
        // listFiles() returns null if the path exists but is not a directory, or cannot be read.
        // In that case this loop throws.
        for (File file1 : file.listFiles()) {
            if (!file1.isDirectory()) {
                if (file1.isFile() && (file1.getName().toUpperCase().endsWith(".JPG") || file1.getName().toUpperCase().endsWith(".MP4"))) {

                    AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + file1.getTotalSpace());
                    // MP4 files under 25600 bytes (25 KB) are deleted from disk, not just skipped,
                    // so they never reach allItems or dateRecordMap. Raising this limit removes
                    // more files for good.
                    if (file1.getName().toUpperCase().endsWith(".MP4") && file1.length() < 25600) {
                        file1.delete();
                        continue;
                    }

                    RecordItem recordItem = new RecordItem();
                    recordItem.name = file1.getName();
                    recordItem.path = file1.getAbsolutePath();
                    recordItem.uri = "file://" + recordItem.path;
                    recordItem.time = file1.lastModified();
                    recordItem.device = deviceInfo3;
                    if (recordItem.path.toUpperCase().endsWith(".MP4")) {
                        recordItem.isVideo = true;
                    } else {
                        recordItem.isVideo = false;
                    }
                    allItems.add(recordItem);

                    // The day key is the first 10 characters of the formatted time, the
                    // "yyyy-MM-dd" part. For example "2020-03-05  14-22-10" gives "2020-03-05".
                    // The TreeMap then keeps the day keys in date order.
                    String strItem = DateTimeUtil.formatWithPattern(recordItem.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);

                    // Only the first item of each day creates a new list, and dayItemList ends up
                    // pointing at the list of the last new day found. That is why loadDeviceFiles
                    // clears it along with the map.
                    if (!dateRecordMap.containsKey(strItem)) {
                        dayItemList = new ArrayList<RecordItem>();
                        dayItemList.add(recordItem);
                        dateRecordMap.put(strItem, dayItemList);
                    } else {
                        dateRecordMap.get(strItem).add(recordItem);
                    }
                }
            }
        }

    }

    /**
     * Sorts newest first: a later time gives a negative result, so it comes before an earlier one.
     * Null items are moved to the end. The sign is taken from the difference of two longs, so time
     * values extremely far apart could overflow and flip the order.
     */
    private class RecordTimeComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareByTime((RecordItem) lhs, (RecordItem) rhs);
        }

        public int compareByTime(RecordItem arg0, RecordItem arg1)
        {
            RecordItem p1 = arg0;
            RecordItem p2 = arg1;

            if (p2 == null)
            {
                return -1;
            }
            if (p1 == null)
            {
                return 1;
            }
            if ((p2.time - p1.time) < 0)
            {
                return -1;
            }
            else if ((p2.time - p1.time) > 0)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }



    /**
     * Advances local music progress by one each tick while status is 0. When progress reaches the
     * duration, it asks the device for the play status up to 20 times. The counter resets once
     * progress moves again.
     */
    class MusicStatusTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
                if (activity.musicPlayer.getProgress() < activity.musicPlayer.getDuration()) {
                    activity.musicPlayer.setProgress(activity.musicPlayer.getProgress() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.statusQueryCount > 0) {
                        activity.statusQueryCount = 0;
                    }
                } else {
                    if (activity.statusQueryCount < 20) {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.statusQueryCount++;
                    }
                }
            }
        }
    }



}
