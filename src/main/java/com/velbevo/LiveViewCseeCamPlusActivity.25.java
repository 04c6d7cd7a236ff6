package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder.FrameListener;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceDataLoader;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.ViewPagerAdapter;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.velbevo.listener.IndexListener;
import com.velbevo.view.MyViewPager;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
    FrameListener frameListener;
    boolean isBusy;
    private boolean hasWindowFocus;
    FrameLayout bottomBar;
    private CameraSession camera;
    private String deviceUid;
    private String devUuid;
    private GLView glView;
    VideoDecoder vrController;
    private boolean isActive;
    int channelIndex;
    private TextView statusText;
    private TextView timeText;
    private TextView clockText;
    private AutoChangeThemeImageView hdImage;
    private ImageView speakerButton;
    private FrameLayout bottomFrame;
    private String connStatus;
    private boolean isLandscape;
    private int cruiseState;
    private boolean h265Enabled;
    LiveIpcAdapter deviceListAdapter;
    private DeviceInfo deviceInfo2;
    private FrameLayout bottomFrameC;
    int currentYear;
    int currentMonth;
    int currentDay;
    private boolean isAutoPlay;
    private LinearLayoutManager layoutManager;
    private List<MediaItem> doorbellLogs;
    private EventLogAdapter eventLogAdapter;
    private SwipeRecyclerView doorbellLogList;
    private ImageView emptyLogIcon;
    private boolean calendarBusy;
    private int zoomLevel2;
    private List<View> pageViews;
    private MyViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ImageView[] pageIndicators;
    private Handler commandHandler;
    private GridView cameraGrid;
    private CameraGridAdapter cameraGridAdapter;
    private long lastClickTime2;
    private long currentClickTime;
    private ProgressOverlay loadingDialog2;
    boolean deviceBusy;
    private boolean firstFrameShown;
    private int[] pageIndicatorIds;
    private AlarmSensor alarmSensor;
    private AlarmSensor secondAlarmSensor;
    private Handler mainHandler;
    protected MediaPacket currentRecordInfo;
    private ImageView bottomImage;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    private TextView speakerLabel;
    private TextView hdLabel;
    private RelativeLayout landscapeLayout;
    PTZCtlView ptzCtlView;
    View leftPanelView;
    View controlPanel;
    View leftPanel;
    View bottomPanelView;
    private final int maxRetries;
    private final int pollInterval;
    public List items;
    AudioFrameQueue playerHelper;
    Object lock = new Object();
    long lastSwipeTime;
    boolean switchPending;
    EventLogAdapter.OnEventClickListener eventClickListener;

    class DeviceDataLoadThread extends Thread {
        @Override
        public void run() {
            // Runs off the UI thread; the result is stored in a field and only then is message
            // 1238 posted, so the handler reads loadedDeviceData after it is assigned.
            loadedDeviceData = DeviceDataLoader.load(deviceInfo2.getDataPath());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object object, Object object2) {
            // Casts each element to RecordItem; a list holding any other type throws
            // ClassCastException during sorting.
            return this.compareByTime((RecordItem) object, (RecordItem) object2);
        }

        // Newest first; null entries sort to the end
        public int compareByTime(RecordItem recordItem, RecordItem recordItem2) {
            // The null check on the second item runs first, so a null in that position sorts after
            // a non-null first item.
            if (recordItem2 == null) {
                return -1;
            }
            if (recordItem == null) {
                return 1;
            }
            // Negative when recordItem2 is older, so larger time values sort first; for times 200
            // and 100 the item with 200 comes first. If both are null the first check wins and -1
            // is returned, so the order is not symmetric for two nulls.
            return recordItem2.time - recordItem.time < 0L ? -1 : (recordItem2.time - recordItem.time > 0L ? 1 : 0);
        }
    }

    class IdleCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // The loop polls without sleeping, so it keeps a core busy until stopIdleCheck becomes
            // true.
            do {
                long currentTime = System.currentTimeMillis();
                // Nothing happens until more than 60000 ms (one minute) have passed since
                // lastActivityTime.
                if (currentTime - this.activity.lastActivityTime <= 60000L) {
                    continue;
                }

                // The prompt message (what 123) is sent only while idlePromptShown is false.
                // Setting stopIdleCheck then makes the loop end after this pass, so at most one
                // prompt is sent per run.
                if (!this.activity.idlePromptShown) {
                    Message message = new Message();
                    message.what = 123;
                    this.activity.uiHandler.sendMessage(message);
                    this.activity.idlePromptShown = false;
                    this.activity.stopIdleCheck = true;
                }
                // Resetting the timestamp starts a new one-minute window whether or not a prompt
                // was sent.
                this.activity.lastActivityTime = System.currentTimeMillis();
            }
            while (!this.activity.stopIdleCheck);

        }
    }

    private void initDoorbellAdapter() {
        if (eventLogAdapter == null) {
            eventLogAdapter = new EventLogAdapter(this);
        }
        eventLogAdapter.setDeviceUid(deviceUid);
        layoutManager = new LinearLayoutManager(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        if (doorbellLogList != null) {
            doorbellLogList.setLayoutManager(layoutManager);
            eventLogAdapter.setOnEventClickListener(eventClickListener);
            doorbellLogList.setAdapter(eventLogAdapter);
            // doorbellLogs must be non-null here. When the list is empty, the list view and the
            // empty icon keep their current visibility.
            if (doorbellLogs.size() > 0) {
                doorbellLogList.setVisibility(View.VISIBLE);
                emptyLogIcon.setVisibility(View.GONE);
                eventLogAdapter.setDeviceUid(deviceUid);
                eventLogAdapter.updateEvents(doorbellLogs, deviceInfo2);
            }
        }
    }

    /**
     * Sets the disabled look when busy is true and the normal look when false. Landscape
     * visibility is applied the same way in both branches. The speaker button is styled only when
     * it exists and isAutoPlay is false.
     */
    public void setFullscreen(boolean busy) {
        calendarBusy = busy;
        if (calendarBusy) {

            if (landscapeLayout != null) {
                if (isLandscape) {
                    landscapeLayout.setVisibility(View.VISIBLE);
                } else {
                    landscapeLayout.setVisibility(View.GONE);
                }
            }


            if (hdImage != null) {
                hdImage.setDisableColor(getResources().getColor(
                        R.color.disable_light_gray));

                hdImage.setDisable(true);
                hdImage.postInvalidate();
            }
            // The speaker button is cast to AutoChangeThemeImageView, so the view bound to it must
            // be of that type.
            if (speakerButton != null && !isAutoPlay) {
                speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_unable);
                speakerButton.postInvalidate();
                if (isLandscape) {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                } else {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.light_gray));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.light_gray));
                }
                speakerButton.postInvalidate();
            }

            if (isLandscape) {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            } else {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.disable_light_gray));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.disable_light_gray));
                }

            }
        } else {
            if (landscapeLayout != null) {
                if (isLandscape) {
                    landscapeLayout.setVisibility(View.VISIBLE);
                } else {
                    landscapeLayout.setVisibility(View.GONE);
                }
            }

            if (hdImage != null) {
                hdImage.setDisable(false);
                hdImage.postInvalidate();
            }
            if (speakerButton != null && !isAutoPlay) {
                // refreshTalkButtons runs before the theme colors are set, so the colors chosen
                // below are the ones that end up on the button.
                refreshTalkButtons();
                if (isLandscape) {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.white));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.white));
                } else {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                }
                speakerButton.postInvalidate();
            }
            if (isLandscape) {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.white));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }
        }
    }

    private void registerDeviceListener() {
        AlarmDispatcher.getInstance().setListener(new StreamCallback() {
            @Override
            public void onLogsLoaded(boolean data, boolean data2, MediaItem mediaItem) {
                // When the load fails, or data2 is true, message 252850468 is sent with no
                // payload. Only a successful load with data2 false sends 252850467 carrying the
                // MediaItem.
                if (data) {
                    if (data2) {
                        mainHandler.sendEmptyMessage(252850468);
                    } else {
                        Message message = mainHandler.obtainMessage(252850467);
                        message.obj = mediaItem;
                        mainHandler.sendMessage(message);
                    }
                } else {
                    mainHandler.sendEmptyMessage(252850468);
                }
            }

            @Override
            public void onLogsChanged(boolean b, boolean b2, MediaItem mediaItem) {

            }
        });
    }


    /**
     * With one sensor, returns whether its displayPush is positive. With two, returns false early
     * when neither is positive. Otherwise the OR of both values is tested, so a negative value in
     * either one makes the result false.
     */
    private boolean hasUnreadStatus() {
        boolean hasUnread = false;
        if (alarmSensor == null) {
            return false;
        }

        if (secondAlarmSensor == null) {
            hasUnread = alarmSensor.displayPush > 0;
        } else {
            if (!(alarmSensor.displayPush > 0 || secondAlarmSensor.displayPush > 0)) {
                return false;
            }
            int result = alarmSensor.displayPush | secondAlarmSensor.displayPush;
            hasUnread = result > 0;
        }
        return hasUnread;
    }

    private void updateRecordTimeView() {
        if (recordTimeLayout != null) {
            // The duration row shows only when cfgMdtFlag is exactly 1, and its text is
            // mdtAlarmLimit with an "s" suffix, for example "25s".
            if (deviceInfo2.cfgMdtFlag == 1) {
                recordTimeLayout.setVisibility(View.VISIBLE);

                if (recordTimeText != null) {
                    recordTimeText.setText(deviceInfo2.mdtAlarmLimit + "s");
                }
            } else {
                recordTimeLayout.setVisibility(View.GONE);
            }
        }
    }


    public void showRecordDurationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        dialog.setView(view);

        TextView title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView tips_tv = (TextView) view.findViewById(R.id.setting_title_hint_tv);
        TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
        TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
        TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
        TextView option4 = (TextView) view.findViewById(R.id.options04_tv);
        TextView option5 = (TextView) view.findViewById(R.id.options05_tv);

        title_tv.setText(getString(R.string.LuXiangShiZhang));

        option1.setText("15s");
        option1.setVisibility(View.VISIBLE);
        option2.setText("25s");
        option2.setVisibility(View.VISIBLE);
        option3.setText("35s");
        option3.setVisibility(View.VISIBLE);
        option4.setText("45s");
        option4.setVisibility(View.VISIBLE);
        option5.setText("60s");
        option5.setVisibility(View.VISIBLE);

        // Highlight the currently configured duration
        switch (this.deviceInfo2.mdtAlarmLimit) {
            case 15:
                option1.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 25:
                option2.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 35:
                option3.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 45:
                option4.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 60:
                option5.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option sends its seconds value for deviceInfo2 as it is when the option is
                // clicked, then closes the dialog; no local field is updated here.
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 15);
                dialog.dismiss();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 25);
                dialog.dismiss();

            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 35);
                dialog.dismiss();
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 45);
                dialog.dismiss();
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 60);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records true even when focus is lost, so once focus has been received the flag is never
        // cleared.
        hasWindowFocus = true;
    }


    private void registerPlayerListener2() {
        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
            @Override
            public void onDeviceChanged(DeviceInfo device, int state) {

            }

            @Override
            public void onDeviceRemoved(String uid) {

            }

            @Override
            public void onDeviceStatus(String uid, boolean success, int status, int code) {

            }

            @Override
            public void onDeviceLoaded(String uid, boolean success, DeviceInfo device) {

            }

            @Override
            public void onDeviceAdded(boolean success, DeviceInfo device) {

            }

            @Override
            public void onSyncFinished(boolean success) {

            }

            @Override
            public void onChannelChanged(String uid, int channel, int status, int code, boolean success) {
            }

            @Override
            public void onSettingChanged(String uid, boolean success) {

            }

            @Override
            public void onLoginState(boolean success) {

            }

            // The callback may arrive off the UI thread, so the adapter refresh is posted to it.
            @Override
            public void onThumbnailLoaded(String uid, int type, Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventLogAdapter != null) {
                            eventLogAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onConnectionChanged(String uid, boolean success) {

            }

            @Override
            public void onDeviceRenamed(String uid, String name, boolean success) {

            }

            @Override
            public void onListRefreshed(boolean success) {

            }

            @Override
            public void onShareState(String uid, boolean success) {

            }

            @Override
            public void onUpgradeState(String uid, boolean success) {

            }
        });
    }

    private void initPagerViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        leftPanelView = inflater.inflate(R.layout.cseelive_playback_panel, null);
        controlPanel = inflater.inflate(R.layout.cseelive_ptz_panel, null);
        leftPanel = inflater.inflate(R.layout.cseelive_log, null);
        bottomPanelView = inflater.inflate(R.layout.cseelive_cameragview_ll, null);
        // The page order fixes the indices: 0 PTZ, 1 playback, 2 log, 3 camera grid. The grid-tap
        // handler relies on index 3.
        pageViews.clear();
        pageViews.add(controlPanel);
        pageViews.add(leftPanelView);
        pageViews.add(leftPanel);
        pageViews.add(bottomPanelView);

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (MyViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps all pages alive off screen so the views bound below stay attached while paging.
        viewPager.setOffscreenPageLimit(pageViews.size());
        viewPager.setOnPageChangeListener(this);
        // pageIndicatorIds needs at least as many entries as pageViews, or this loop throws
        // ArrayIndexOutOfBoundsException.
        pageIndicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            pageIndicators[i] = (ImageView) findViewById(pageIndicatorIds[i]);
        }

        bindViews(leftPanelView);
        initStumCamUI(leftPanel);
        initCameraGrid(bottomPanelView);
        bindPtzViews(controlPanel);
        registerDeviceListener();
        // cruiseState is used as the starting page index, so it must fall in 0..3.
        viewPager.setCurrentItem(cruiseState);
    }

    @Override
    public void onAction(int actionType) {
        // Only actionType 1 turns touch intercept on; any other value turns it off.
        if (actionType == 1) {
            viewPager.setTouchIntercept(true);
        } else {
            viewPager.setTouchIntercept(false);
        }
    }

    private void initCameraGrid(View view) {
        // The grid exists only in portrait, so cameraGrid and cameraGridAdapter stay unset in
        // landscape.
        if (!isLandscape) {
            this.cameraGrid = (GridView) view.findViewById(R.id.camera_gv);
            this.cameraGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adatperView, View view2, int index, long id) {
                    // Ignore taps that follow the previous one within 1.5 s
                    currentClickTime = System.currentTimeMillis();
                    // The window starts from the last accepted tap, so rapid repeated taps are all
                    // dropped until 1.5 s pass.
                    if (currentClickTime - lastClickTime2 < 1500L) {
                        return;
                    }
                    lastClickTime2 = currentClickTime;
                    // The index is applied directly to DeviceListFragment.allDevices, so that list
                    // must match what the adapter displayed.
                    final DeviceInfo device = DeviceListFragment.allDevices.get(index);
                    // Tapping the device already on screen does nothing.
                    if (device.deviceUid.equals(deviceUid)) {
                        return;
                    } else if (device.bleTimeout != 2 && device.bleTimeout != 8) {
                        // Not connected yet: reconnect in the background
                        ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this, getString(R.string.ZhengZaiLianJie));
                        device.bleMode = 0;
                        final String uid = device.deviceUid;
                        final String username = device.username;
                        final String password = device.password;
                        TaskExecutor.INSTANCE.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The session is stopped first and the code waits 300 ms before
                                // restarting. bleTimeout is reset to 0 before StartPPPP is called.
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                                try {
                                    Thread.sleep(300L);
                                } catch (Exception e) {
                                }
                                device.bleTimeout = 0;
                                AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + uid);
                                CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, uid, username, password, "");
                            }

                        });
                        if (deviceListAdapter != null) {
                            deviceListAdapter.notifyDataSetChanged();
                        }
                        return;
                    } else {
                        if (device.bleTimeout == 8) {
                            // This inner test repeats the outer condition and is always true here.
                            if (device.bleTimeout != 2 && device.bleTimeout == 8) {
                                showChangePwdDialog(device);
                                if (deviceListAdapter != null) {
                                    deviceListAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        } else if (device.bleTimeout == 2) {
                            // Connected: switch the live view to the chosen device
                            if (loadingDialog2 != null) {
                                loadingDialog2.show();
                            } else {
                                loadingDialog2 = new ProgressOverlay(LiveViewCseeCamPlusActivity.this);
                                loadingDialog2.show();
                            }
                            reloadMusic();

                            // The old device's live stream is stopped while deviceUid still holds
                            // the old uid; deviceUid is reassigned afterward.
                            CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
                            if (glView != null) {
                                glView.resetView();
                                glView.setZoomRatio(false);

                            }
                            zoomLevel2 = 10;
                            // Drops queued commands so none of them run against the newly selected
                            // device.
                            commandHandler.removeCallbacksAndMessages(null);
                            h265Enabled = device.isH265Enabled();
                            // Every field tied to the old device is replaced before the stream
                            // type and layout are rebuilt below.
                            deviceUid = device.deviceUid;
                            devUuid = device.deviceUid;
                            connStatus = device.bleAddress;
                            deviceInfo2 = device;
                            if (CPPPPIPCChannelManagement.getInstance() != null) {
                                camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                            }
                            if (deviceListAdapter != null) {
                                deviceListAdapter.setSelectedDevice(deviceUid);
                            }
                            switchStreamType(1);
                            statusText.setText((device.uid));
                            deviceBusy = false;

                            initPortraitLayout();
                            firstFrameShown = true;
                            cameraGridAdapter.setSelectedId(deviceUid);

                            if (vrController != null) vrController.flush();

                            doorbellLogs.clear();
                            // Requests doorbell logs from time 0 up to the current Unix time in
                            // seconds, after the local list has been cleared.
                            CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(deviceUid, 0, (int) (System.currentTimeMillis() / 1000L), deviceInfo2.isStreamReady());

                            if (viewPager != null) {
                                viewPager.setCurrentItem(3);
                            }
                            currentRecordInfo = null;
                        }
                    }
                }
            });

            this.cameraGridAdapter = new CameraGridAdapter(this);
            this.cameraGrid.setAdapter(this.cameraGridAdapter);
            // Six or fewer devices are shown in two columns with layout mode 1; more than six use
            // three columns with layout mode 0.
            if (DeviceListFragment.allDevices.size() <= 6) {
                this.cameraGrid.setNumColumns(2);
                this.cameraGridAdapter.setLayoutMode(1);
            } else {
                this.cameraGrid.setNumColumns(3);
                this.cameraGridAdapter.setLayoutMode(0);
            }

            this.cameraGridAdapter.setCameras(DeviceListFragment.allDevices);
            this.cameraGridAdapter.setSelectedId(deviceUid);
        }
    }
}
