package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.media.playback.PlaybackListener;
import com.media.playback.PlaybackManager;
import com.player.core.FrameDecoder.FrameSink;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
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
public class LiveViewCSeeIPCActivity extends BaseActivity implements OnGestureListener, OnClickListener,
        OnTouchListener, OnItemClickListener, OnItemLongClickListener, ViewFactory, FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    private CCalendar calendarView;
    AlertDialog alertDialog;
    int videoHeight;
    private int timeUnit;
    int layoutState;
    int mode;
    private boolean isLandscape;
    boolean hasPendingSnapshot;
    boolean refreshing;
    private boolean autoScrollEnabled;

    public int channelIndex3;
    private final int channelIndex2;
    private int timelineIndex;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    private final int startTimeOffset;

    int endTime;

    RelativeLayout monitorLayout;
    FrameLayout frameContainer;
    private ImageView wifiSignalIcon;
    private boolean wifiSecured;
    private ImageView wifiLockIcon;
    ImageView autoGetNetIcon;
    private ImageView maskImage;
    private EditTextDrawable wifiPasswordEdit;
    private AlertDialog wifiDialog;
    private String currentSsid;
    private boolean otherChoose;
    private ArrayList<RecordItem> dayFileList;
    public List itemList;
    private List<RecordItem> allFiles;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    private TreeMap<String, ArrayList<RecordItem>> recordsByDate;
    private Handler idleHandler;
    private Animation wifiPanelAnimation;
    protected MediaPacket channelInfo;
    protected MediaPacket cameraInfo;
    protected MediaPacket deviceInfo;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    private byte eventType;
    private boolean isResumed2;
    private DeviceInfo deviceInfo2;
    private l imageAdapter;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzCtlView;
    private TextView endTimeText;
    private Handler fileLoadHandler;
    private ImageView datePrevImage;
    private ImageView dateNextImage;
    private LinearLayout datePrevLayout;
    private LinearLayout dateNextLayout;
    private ImageView dateIcon;
    private ImageView playbackReturnLiveImage;
    private ImageView playbackTypeImage;
    private ImageView cloudPressImage;
    private String deviceUid;

    private TextView timeText;
    TextView titleText;
    private Handler uiHandler;

    Object lock = new Object();
    private RelativeLayout wifiPanelLayout;
    int frameCount2, frameCount3;
    int videoWidth;
    String deviceModel;
    String deviceName;
    private Object streamLock;
    boolean hasShownRecordHint;

    class DataLoadThread extends Thread {

        @Override
        public void run()
        {
            initMediaDecoder();
            deviceKey = MediaUtil.deriveKey(deviceInfo2.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    class PlayStatusTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // 查询歌曲播放状态
            if (activity.playState == 0) {
                if (activity.musicInfo != null) {
                    if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
                        activity.musicInfo.seekTo(activity.musicInfo.getPosition() + 1);
                        activity.musicHandler.sendEmptyMessage(104);

                        if (activity.musicPollCount > 0) {
                            activity.musicPollCount = 0;
                        }
                    } else if (activity.musicPollCount < 20) {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.musicPollCount++;
                    }
                }
            }
        }

    }

    // 按时间倒序排列，新的在前
    private class TimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        public int compareByTime(RecordItem item1, RecordItem item2)
        {
            if (item2 == null) {
                return -1;
            }
            if (item1 == null) {
                return 1;
            }
            if (item2.time - item1.time < 0L) {
                return -1;
            }
            if (item2.time - item1.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    private void showWifiDialog()
    {
        wifiDialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = wifiDialog.getLayoutInflater();

        View v = inflater.inflate(R.layout.manage_device_wifi, null);

        wifiDialog.setView(v);

        final Spinner spinWiFiSSID = (Spinner) v.findViewById(R.id.spinWiFiSSID);
        final TextView signalText = (TextView) v.findViewById(R.id.txtWiFiSignal);
        final TextView securityText = (TextView) v.findViewById(R.id.txtWiFiSecurity);
        wifiPasswordEdit = (EditTextDrawable) v.findViewById(R.id.edtWiFiPassword);
        new PasswordVisibilityHelper(this,
                wifiPasswordEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen,
                R.drawable.guide_connect_step03_icon_unseen);

        TextView okBtn = (TextView) v.findViewById(R.id.name_change_ok);
        TextView canBtn = (TextView) v.findViewById(R.id.name_change_cancel);

        float scalix = getResources().getDisplayMetrics().density;

        String ssids[] = new String[wifiApList.size()];

        for (int i = 0; i < wifiApList.size(); i++) {
            ssids[i] = StringUtil.bytesToString(wifiApList.get(i).ssid);
        }

        if (wifiApList.size() == 0) {
            spinWiFiSSID.setEnabled(false);
            okBtn.setEnabled(false);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssids);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinWiFiSSID.setAdapter(adapter);

        spinWiFiSSID.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parentView, View childView, int position, long id)
            {
                SWifiAp sWifiAp = wifiApList.get(position);

                wifiAp = sWifiAp;

                String encTypeText = "";
                if (sWifiAp.enctype == 0) {
                    encTypeText = "Open";
                } else if (sWifiAp.enctype == 1) {
                    encTypeText = "None";
                } else if (sWifiAp.enctype == 2) {
                    encTypeText = "WEP";
                } else if (sWifiAp.enctype == 6) {
                    encTypeText = "WPA2 AES";
                } else if (sWifiAp.enctype == 5) {
                    encTypeText = "WPA2 TKIP";
                } else if (sWifiAp.enctype == 4) {
                    encTypeText = "WPA AES";
                } else if (sWifiAp.enctype == 3) {
                    encTypeText = "WPA TKIP";
                } else if (sWifiAp.enctype == 7) {
                    encTypeText = "WPA PSK TKIP";
                } else if (sWifiAp.enctype == 8) {
                    encTypeText = "WPA PSK AES";
                } else if (sWifiAp.enctype == 9) {
                    encTypeText = "WPA2 PSK TKIP";
                } else if (sWifiAp.enctype == 10) {
                    encTypeText = "WPA2 PSK AES";
                } else {
                    encTypeText = "Unknown";
                }
                securityText.setText(encTypeText);

                signalText.setText(sWifiAp.signal + " %");
            }

            public void onNothingSelected(AdapterView parentView)
            {

            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String wifiPassword = wifiPasswordEdit.getText().toString();

                if (wifiAp.enctype > 0 && wifiAp.enctype < 0xb) {
                    if (wifiPassword.length() <= 0) {
                        showShortToast(R.string.QingShuRuWiFiMM);
                        return;
                    }

                    if (wifiPassword.length() < 8) {
                        showShortToast(R.string.QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                SWifiAp sWifiAp = wifiApList.get(spinWiFiSSID.getSelectedItemPosition());

                String ssid = StringUtil.normalizeName(StringUtil.bytesToString(sWifiAp.ssid));
                AppLog.logVerboseAt("test", " new String(var3.ssid) = " + ssid);
                CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo2.deviceUid, ssid, wifiPassword, sWifiAp.mode, sWifiAp.enctype);
                idleHandler.sendEmptyMessageDelayed(222, 500);

                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;
                idleHandler.sendMessageDelayed(msg, 1000);
                wifiDialog.dismiss();
            }
        });

        canBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                wifiDialog.dismiss();
            }
        });
        if (isResumed2) {
            wifiDialog.show();
        }
    }

    private void refreshWifiSignal()
    {
        for (int i = 0; i < wifiApList.size(); i++) {
            SWifiAp sWifiAp = wifiApList.get(i);

            if (currentSsid != null && currentSsid.equals(StringUtil.bytesToString(sWifiAp.ssid))) {
                if (sWifiAp.enctype >= 2 && sWifiAp.enctype <= 10) {
                    wifiSecured = true;
                } else {
                    wifiSecured = false;
                }

                int signalResId = -1;
                if (sWifiAp.enctype == 0 || sWifiAp.enctype == 1 || sWifiAp.enctype == 2 || sWifiAp.enctype == 6 || sWifiAp.enctype == 5 || sWifiAp.enctype == 4 || sWifiAp.enctype == 3 || sWifiAp.enctype == 7 || sWifiAp.enctype == 8 || sWifiAp.enctype == 9) {
                    signalResId = WifiUtils.getWifiIconFromRssi(sWifiAp.signal);
                } else {
                    signalResId = WifiUtils.getWifiIconFromRssi(sWifiAp.signal);
                }

                wifiSignalIcon.setBackgroundResource(signalResId);
            }
        }
        if (wifiSecured) {
            wifiLockIcon.setVisibility(View.VISIBLE);
        } else {
            wifiLockIcon.setVisibility(View.GONE);
        }
    }

    private void setWifiPanelVisible(boolean flag)
    {
        if (flag) {
            wifiPanelLayout.setVisibility(View.VISIBLE);
            wifiPanelAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            wifiPanelLayout.startAnimation(wifiPanelAnimation);
        } else {
            wifiPanelLayout.setVisibility(View.GONE);
        }

        if (flag) {
            otherChoose = true;
        } else {
            otherChoose = false;
        }
    }

    private void loadLocalFilesAsync()
    {
        allFiles.clear();
        if (dayFileList != null) {
            dayFileList.clear();
        }
        recordsByDate.clear();

        new AsyncTask<Void, Void, Void>() {
            LoadingDialog dialog = null;

            protected void onPreExecute()
            {
                dialog = new LoadingDialog(LiveViewCSeeIPCActivity.this);
                this.dialog.setCancelable(true);
            }

            protected Void doInBackground(Void... params)
            {
                scanLocalFiles();

                Collections.sort(LiveViewCSeeIPCActivity.this.allFiles, new LiveViewCSeeIPCActivity.TimeComparator());
                return null;
            }

            @SuppressLint("NewApi")
            protected void onPostExecute(Void result)
            {
                refreshAdapter(result);
            }

            protected void refreshAdapter(Void result)
            {
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void scanLocalFiles()
    {
        String path = UbiaApplication.cameraPath + deviceInfo2.deviceUid + "/";
        File dir = new File(path);
        if (getHelper().isReady()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + dir.getAbsolutePath());
            if (!dir.exists()) {
                fileLoadHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + dir.getAbsolutePath());
                return;
            }

            addFilesFromDir(dir);
            fileLoadHandler.sendEmptyMessage(1);
        }
    }

    private void addFilesFromDir(File dir)
    {
        File targetDir = null;
        if (deviceInfo2.isCamera) {
            targetDir = new File(dir.getAbsolutePath() + "/" + deviceInfo2.getSubDirName());
        } else {
            targetDir = new File(dir.getAbsolutePath() + "/");
        }

        if (!targetDir.exists()) {
            return;
        }

        File[] files = targetDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                if (!file.isFile()) {
                    continue;
                }

                if (file.getName().toUpperCase().endsWith(".JPG") || file.getName().toUpperCase().endsWith(".MP4")) {
                    AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());
                    // 过小的视频文件视为无效并删除
                    if (file.getName().toUpperCase().endsWith(".MP4") && file.length() < 256 * 100) {
                        file.delete();
                    } else {
                        RecordItem item = new RecordItem();
                        item.fileName = file.getName();
                        item.filePath = file.getAbsolutePath();
                        item.uri = "file://" + item.filePath;
                        item.time = file.lastModified();
                        item.device = deviceInfo2;
                        if (item.filePath.toUpperCase().endsWith(".MP4")) {
                            item.isVideo = true;
                        } else {
                            item.isVideo = false;
                        }
                        allFiles.add(item);
                        String dateKey = DateTimeUtil.formatWithPattern(item.time, "yyyy-MM-dd  HH-mm-ss").substring(0,
                                10);
                        if (recordsByDate.containsKey(dateKey)) {
                            recordsByDate.get(dateKey).add(item);
                        } else {
                            dayFileList = new ArrayList<RecordItem>();
                            dayFileList.add(item);
                            recordsByDate.put(dateKey, dayFileList);
                        }
                    }
                }
            }
        }
    }

    private void initPlaybackViews()
    {
        timelineScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        endTimeText = (TextView) findViewById(R.id.live_time_tv);
        timelineIndex = timelineScrollView.initTimeLine(DeviceFeatureFlags.buildTimezoneText(deviceInfo2));
        timelineScrollView.setTimeLinePlayCallBackInterface(this);
        timeUnit = timelineScrollView.scaleView.getTimeUnit();

        if (DeviceFeatureFlags.isModelSetB() && this.channelInfo == null) {
            timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay());
            timelineScrollView.setCurrentMonth(timelineScrollView.getCurrentMonth());
            timelineScrollView.setCurrentYear(timelineScrollView.getCurrentYear());
            this.selectedDay = timelineScrollView.getCurrentDay();
            this.selectedMonth = timelineScrollView.getCurrentMonth();
            this.selectedYear = timelineScrollView.getCurrentYear();
            timelineScrollView.invalidate();
            if (endTimeText != null) endTimeText.setText("" + DateTimeUtil.formatDate(timelineScrollView.getToadyStartTime() * 1000L));
            updateDateText(timelineScrollView.getToadyStartTime() * 1000L);
        } else if (this.selectedDay != 0) {
            timelineScrollView.setCurrentDay(selectedDay);
            timelineScrollView.setCurrentMonth(selectedMonth);
            timelineScrollView.setCurrentYear(selectedYear);
            timelineScrollView.invalidate();
            if (endTimeText != null) endTimeText.setText("" + DateTimeUtil.formatDate(timelineScrollView.getToadyStartTime() * 1000L));
            updateDateText(timelineScrollView.getToadyStartTime() * 1000L);
        }
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());

        timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);
        PlaybackManager.getInstance().setListener(new PlaybackListener() {

            @Override
            public void onPacket(MediaPacket pkt, boolean flag)
            {
                if (timelineScrollView == null) return;
                if (pkt != null) {
                    if (pkt.tag.equals(deviceUid)) {
                        if (pkt.channel == 60) {
                            if (pkt.type == 2) {
                                timelineScrollView.setNoteInfoData(pkt);
                                channelInfo = pkt;
                            } else if (pkt.type == 0xd) {
                                // 事件
                                timelineScrollView.setNoteInfoAlarmData(pkt);
                                cameraInfo = pkt;
                            } else if (pkt.type == 0x00) {
                                timelineScrollView.setNoteInfoData(pkt);
                                channelInfo = pkt;
                            } else if ((pkt.type & 0xff) == 0xff) {
                                timelineScrollView.setNoteInfoData(pkt);
                                channelInfo = pkt;
                            }
                        } else if ((pkt.channel & 0xff) == 0x98) {
                            AppLog.logDebugSimple("  月记录：");
                            deviceInfo = pkt;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    if (calendarView != null) {
                                        calendarView.setBitMapTimeData(deviceInfo);
                                    }
                                }
                            });
                        }

                        if (!isLandscape) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    if (autoScrollEnabled && timelineScrollView != null && !timelineScrollView.isTouching && !timelineScrollView.isScrolling) {
                                        timelineScrollView.scrollToTime(timelineIndex);
                                        if (timeText != null) timeText.setText("" + DateTimeUtil.formatDate(timelineScrollView.getToadyStartTime() + timelineIndex));
                                    }
                                    View timelineView = findViewById(R.id.timelineView);
                                    if (timelineView != null) {
                                        timelineView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }

            }
        });

        timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        // 回到实时
        playbackReturnLiveImage = (ImageView) findViewById(R.id.playback_return_live_img);

        this.playbackTypeImage = (ImageView) findViewById(R.id.playback_type_img);
        if (playbackTypeImage != null) {
            if (deviceInfo2.getEventTypeLevel() < 3) {
                playbackTypeImage.setVisibility(View.INVISIBLE);
            } else if (deviceInfo2.getEventTypeLevel() > 2) {
                playbackTypeImage.setVisibility(View.VISIBLE);
            }
            playbackTypeImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    showEventTypeDialog();
                }
            });
        }

        if (playbackReturnLiveImage != null) {
            playbackReturnLiveImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    restartLiveStream();
                }
            });
        }

        // 前一天/后一天
        datePrevImage = (ImageView) findViewById(R.id.date_select_pre_v);
        dateNextImage = (ImageView) findViewById(R.id.date_select_next_v);
        datePrevLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        if (datePrevLayout != null) {
            datePrevLayout.setOnClickListener(this);
        }
        if (dateNextLayout != null) {
            dateNextLayout.setOnClickListener(this);
        }

        // 日历
        dateIcon = (ImageView) findViewById(R.id.playback_date_screen_img);
        if (dateIcon != null) {
            dateIcon.setOnClickListener(this);
        }

        cloudPressImage = (ImageView) findViewById(R.id.live_btn_dat_cloud_press_img);
        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);
            if (deviceInfo2.isCloudSupported()) {
                cloudPressImage.setVisibility(View.VISIBLE);
            } else {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }
        }

        if (channelInfo == null) {
            loadRecordBitmaps();
        }
        if (deviceInfo2.getEventTypeLevel() < 3) {
            eventType = 0;
        }
        timelineScrollView.setCurrentShowEventType(eventType);
        if (this.channelInfo != null) {
            timelineScrollView.setNoteInfoData(channelInfo);
        }
        if (this.cameraInfo != null) {
            timelineScrollView.setNoteInfoAlarmData(this.cameraInfo);
        }
        if (UbiaApplication.useHardDecoder) {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    synchronized (streamLock) {
                        releaseHardDecoder();
                        initMediaDecoder();
                    }
                }
            }).start();
        }

        uiHandler.sendEmptyMessageDelayed(811, 3000);
    }

}
