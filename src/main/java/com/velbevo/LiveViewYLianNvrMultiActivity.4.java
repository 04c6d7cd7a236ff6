package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.EventPlaybackFragment;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.NvrChannelListenerHub;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.SessionDispatcher;
import com.sylato.manager.callback.ConnectCallback;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.FileUtil;
import com.sylato.util.StringUtil;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * NVR multi-channel live view screen.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
        getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
        AudioRecorder.AudioCallback {

    RelativeLayout rootLayout;
    private FrameLayout alarmFrame;
    private TextView p2pLabel;
    MyHorizontalScrollView timelineScroll;
    int currentYear;
    int currentMonth;
    int currentDay;
    int pageIndex;
    private TextView titleText;
    private ImageView iconImage;
    private TextView rockBackToLivePhotoText;
    private ImageView multiChannelButton;
    private ViewPagerAdapter cameraPagerAdapter;
    private String deviceUid;
    private String devUuid;
    private int channel;
    private int frameRate;
    private TextView fpsLabel;
    private TextView fpsShadowLabel;
    private ProgressOverlay playbackController;
    private int deviceChannel;
    int layoutType;
    String deviceName;
    int p2pMode;
    private boolean isFullScreen = false;
    AudioFrameQueue anchorHolder = null;
    int cachedFrameCountH = 0;
    int cachedFrameCountI = 0;
    int audioParam = 0;
    int retryCount2 = 0;
    int displayMode2 = 0;
    int errorCode = 0;
    int audioState = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    boolean firstLoad = true;
    private int streamType = 2;
    private boolean isPlaying = false;
    private boolean channelReady = false;
    private final int viewMode;
    private boolean dateChanged;
    private boolean isNvrSession;
    private boolean isPaused2;
    CPPPPChannelManagement channelManager;
    private Handler frameHandler;
    int selectedIndex;
    private Handler uiHandler;
    private String connStatus;
    private DeviceInfo currentDevice;
    private DeviceInfo pendingCamera;
    private DeviceInfo nvrDevice;
    private boolean soundOn;
    private Monitor monitorView;
    private int gridCellCount;
    MonitorPlaybackController mPlaybackController;
    boolean audioMuted;
    boolean destroyed;
    private boolean isForeground;
    private int frameCountI;
    private int errorFrameCount;
    private boolean channelSwitched;
    boolean firstFrameReceived;
    PresetDialog.PresetListener listener;
    private int recordingOffset;
    int retryCount;
    private boolean isLiveStreamActive;
    private List<DeviceInfo> channelDevices;
    private int activeMonitorIndex;
    private Handler messageHandler;

    class GestureTouchListener implements View.OnTouchListener {
        int channel = -1;
        GestureDetector gestureDetector;

        public GestureTouchListener(int channel) {
            this.channel = channel;
            // Each cell gets its own detector bound to its channel so a double tap knows which
            // channel was touched.
            gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(channel));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    // Orders records newest first; null records go last.
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareRecords((RecordItem) o, (RecordItem) o1);
        }

        public int compareRecords(RecordItem first, RecordItem second) {
            // A null second record sorts after the first and a null first record sorts last, so
            // nulls gather at the end; two nulls compare as -1, not 0.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // Returns negative when the first record starts later, so newer records sort ahead;
            // subtraction on long start times compares them without an int cast.
            if (second.startTime - first.startTime < 0L) {
                return -1;
            }
            if (second.startTime - first.startTime > 0L) {
                return 1;
            }
            return 0;
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        private int notifyCount = 0;
        List<View> lstView;

        public ViewPagerAdapter(List<View> lstView) {
            this.lstView = lstView;
        }

        @Override
        public int getCount() {
            return lstView.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each notifyDataSetChanged arms a countdown equal to the page count, so every page
            // currently held by the pager reports POSITION_NONE once and is rebuilt; after that
            // many queries positions fall back to the default and pages stay put.
            if (notifyCount > 0) {
                notifyCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Counted from the list size at the moment of the call; with three pages, the next
            // three getItemPosition calls return POSITION_NONE.
            notifyCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(lstView.get(position));
            return lstView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(lstView.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    protected void initDeviceViews() {
        frameRate = -1;
        if (currentDevice == null && !StringUtil.isEmpty(deviceUid)) {
            DeviceInfo hostDevice = DeviceListFragment.getDeviceByUid(deviceUid);
            if (hostDevice != null) {
                List<DeviceInfo> subDevices = hostDevice.getSubDevices();
                nvrDevice = DeviceListFragment.getDeviceByUid(deviceUid);
                if (subDevices != null && subDevices.size() > 0) {
                    for (int i = 0; i < subDevices.size(); i++) {
                        // Picks the sub-device whose channel number matches the requested channel;
                        // without sub-devices the NVR itself becomes the current device.
                        if (subDevices.get(i).getDg() == channel) {
                            currentDevice = subDevices.get(i);
                            channelDevices.add(currentDevice);
                            titleText.setText(currentDevice.uid);
                            break;
                        }
                    }
                } else {
                    currentDevice = DeviceListFragment.getDeviceByUid(deviceUid);
                }
            }
        }

        // Fill up to four channels with the other authorized sub-devices.
        if (channelDevices.size() <= 1) {
            for (int i = 0; i < nvrDevice.getSubDevices().size(); i++) {
                if (channelDevices.size() >= 4)
                    break;
                if (nvrDevice.getSubDevices().get(i).isAuthorized)
                    if (nvrDevice.getSubDevices().get(i).getDg() != currentDevice.getDg())
                        channelDevices.add(nvrDevice.getSubDevices().get(i));
            }
        }

        int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getOrientation();

        // Rotation 0 and 180 are portrait; 90 and 270 use the landscape layout.
        if (orientation == Surface.ROTATION_0
                || orientation == Surface.ROTATION_180) {
            AppLog.logVerboseAt("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());

            setupPortraitLayout();
            AppLog.logVerboseAt("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
        } else {
            setupLandscapeLayout();
        }

        NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {
            @Override
            public void onEventSearched(String uid, EventPlaybackFragment.EventRecord record, boolean success) {
            }

            @Override
            public void onRecordTypeSet(boolean success) {
            }

            @Override
            public void onTimeZoneSet(boolean success) {
            }

            @Override
            public void onTimeZoneResult(int timeZone, int dstEnable, int dstWeeks) {
            }

            @Override
            public void onConversionResult(String uid, boolean success) {
                // A successful conversion swaps in the pending camera, silences audio and talk,
                // then posts 123 to rebuild the view for it.
                if (success && pendingCamera != null) {
                    currentDevice = pendingCamera;
                    channelSwitched = true;
                    soundOn = false;
                    destroyed = false;
                    stopAudio();
                    stopTalk();
                    uiHandler.sendEmptyMessage(123);
                }
            }

            @Override
            public void onRecordTypeResult(int offset, int intervalSec, boolean enable) {
            }
        });
        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
            @Override
            public void onDeviceEdited(String uid, boolean success, DeviceInfo device) {
                // Events for other NVRs are ignored; uid must not be null here.
                if (!uid.equalsIgnoreCase(deviceUid)) return;
                if (success) {
                    // On success the pager is refreshed after 200 ms so the 124 update is handled
                    // before pages are rebuilt.
                    nvrDevice.setSubDevices(nvrDevice.subDevices);
                    uiHandler.sendEmptyMessage(124);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraPagerAdapter != null)
                                cameraPagerAdapter.notifyDataSetChanged();
                        }
                    }, 200);
                } else {
                    // A lastEventId of 0 marks the first entry of a fresh list, so the old
                    // sub-device list is cleared before appending.
                    if (device.lastEventId == 0) {
                        nvrDevice.subDevices.clear();
                    }
                    // Sub-devices inherit the NVR's credentials.
                    device.username = currentDevice.username;
                    device.password = currentDevice.password;
                    device.deviceUid = currentDevice.deviceUid;
                    device.user = currentDevice.user;
                    device.setIpText(FileUtil.readIp(device));
                    nvrDevice.subDevices.add(device);
                }
            }

            @Override
            public void onLivePlayStarted(boolean success) {
                if (!success) {
                    isPlaying = false;
                    uiHandler.sendEmptyMessage(406);
                } else {
                    channelSwitched = true;
                    isPlaying = true;
                    // Only in an NVR session does a successful live start adopt the pending camera
                    // and its channel number.
                    if (isNvrSession && pendingCamera != null) {
                        currentDevice = pendingCamera;
                        channel = currentDevice.getDg();
                        channelSwitched = true;
                        soundOn = false;
                        destroyed = false;
                        stopAudio();
                        stopTalk();
                        uiHandler.sendEmptyMessage(123);
                    }
                }
            }

            @Override
            public void onDevicePwdEdited(String uid, boolean success) {
                if (success) {
                    Message msg = frameHandler.obtainMessage(7777);
                    msg.obj = uid;
                    frameHandler.sendMessage(msg);
                } else {
                    frameHandler.sendEmptyMessage(7778);
                }
            }

            @Override
            public void onChildConnectionState(String uid, int state, int workMode, int sessionMode, boolean success) {
                if (success && state == 0) {
                    uiHandler.sendEmptyMessage(125);
                } else {
                    nvrDevice.updateSubDeviceTimeout(workMode, sessionMode);
                }
            }

            @Override
            public void onChannelChanged(String uid) {
                // A channel change on the current device clears the cached sub-devices and
                // requests the list again.
                if (uid.equals(currentDevice.deviceUid)) {
                    nvrDevice.subDevices.clear();
                    channelManager.getNvrDeviceList(uid);
                }
            }

            @Override
            public void onChildConnectionChanged(DeviceInfo subDevice, int workMode) {
            }

            @Override
            public void onThumbnail(String uid, int channelIndex, Bitmap snapshot) {
            }

            @Override
            public void onApAccountResult(String uid, String resultData, boolean success) {
            }

            @Override
            public void onDeviceAdded(String uid, boolean success) {
            }

            @Override
            public void onDeviceInfo(String uid, boolean success, int updateIndex, int totalCount) {
            }

            @Override
            public void onApListenerStarted(boolean success) {
            }

            @Override
            public void onDeviceResult(boolean success, DeviceInfo info) {
            }

            @Override
            public void onDeviceDeleted(String uid, boolean success) {
            }

            @Override
            public void onChannelReplaced(boolean success) {
            }

            @Override
            public void onDeviceInfoResult(String uid, boolean success) {
            }
        });
        SessionDispatcher.getInstance().

                setListener(new ConnectCallback() {
                    @Override
                    public void onCreateChannel(boolean success) {
                        if (success) {
                            uiHandler.sendEmptyMessage(408);
                        } else {
                            uiHandler.sendEmptyMessage(406);
                        }
                    }

                    @Override
                    public void onChannelReconnect(String uid, boolean success) {
                        if (!currentDevice.deviceUid.equals(uid)) {
                            return;
                        }
                        // Reconnect success is handled once; channelReady blocks repeats until
                        // reset elsewhere.
                        if (channelReady)
                            return;
                        if (success) {
                            channelReady = true;
                            channel = currentDevice.getDg();
                            // Channel 0 follows the 408 path and other channels 407; 409 follows
                            // three seconds later either way.
                            if (channel == 0) {
                                uiHandler.sendEmptyMessage(408);
                            } else {
                                uiHandler.sendEmptyMessage(407);
                            }
                            uiHandler.sendEmptyMessageDelayed(409, 3000);
                        } else {
                            uiHandler.sendEmptyMessage(406);
                        }
                    }

                    @Override
                    public void onExitChannel(boolean success) {
                    }
                });
    }

    private void startLiveData() {
        if (currentDevice != null) {
            p2pMode = currentDevice.bleState;
        }
        AppLog.logDebugAt("main", "初始化 ，开启直播界面，initData  initData.UID=" + deviceUid);
        // Without a channel manager nothing can start, so the method stops after reading the P2P
        // mode.
        if (channelManager == null) {
            return;
        }

        channelManager.setPlayInterface(this);
        channelManager.setCallBack_GSetSystemParmCallbackResult(this);
        if (!isFullScreen) {
            channelManager.getNvrChildDeviceConnectionState(deviceUid);
            // More than four sub-devices switch the grid to nine cells before pages are built.
            if (nvrDevice.getSubDevices().size() > 4)
                gridCellCount = 9;
            setupGridPages(false);
        }

        AppLog.logVerboseAt("main", "LiveView  streamType = " + streamType);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.logVerboseAt("main", "initData  sendIOCtrl");
                channelManager.PPPPGetDevAdvanceInfoCTL(deviceUid, channel);
            }
        }, 1000);

        p2pMode = channelManager.GetP2Pmode(deviceUid, currentDevice.bleState);
        if (UbiaApplication.enableFlagV) {
            // Mode 2 is shown as RELAY and 3 as LAN; any other value is shown as P2P.
            if (p2pMode == 2) {
                p2pLabel.setVisibility(View.VISIBLE);
                p2pLabel.setText("RELAY");
            } else if (p2pMode == 3) {
                p2pLabel.setVisibility(View.VISIBLE);
                p2pLabel.setText("LAN");
            } else {
                p2pLabel.setVisibility(View.VISIBLE);
                p2pLabel.setText("P2P");
            }
        } else {
            p2pLabel.setVisibility(View.GONE);
        }
        if (!isPlaying) {
            currentDevice.isOnlineCheck = false;
            setMonitorVisible(isLiveStreamActive);
            // Single-channel view: show the cached thumbnail, open the session for the device's
            // channel, start its stream and arm the 1016 timeout six seconds later.
            if (isLiveStreamActive) {
                if (monitorView != null && currentDevice != null) {
                    monitorView.attachCamera(currentDevice.getThumbnail());
                    monitorView.receiveFrameData(currentDevice.getThumbnail());
                }

                messageHandler.sendEmptyMessage(1008);
                channelManager.creatSessionChannel(deviceUid, currentDevice.getDg(), currentDevice.getDg());
                channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getDg());
                messageHandler.sendEmptyMessageDelayed(1016, 6 * 1000);
            } else {
                // Grid view starts every channel and highlights the active cell.
                startAllChannelStreams();
                highlightSplit(true, activeMonitorIndex);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logVerboseAt("main", "LiveView onNewIntent setIntent(intent) ");
        setIntent(intent);
        // Only the identifiers are replaced here; the views are rebuilt from them on the following
        // onResume.
        Bundle bundle = this.getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        devUuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        AppLog.logVerboseAt("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logVerboseAt("main", "LiveView on onResume");
        AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onResume Current start time = " + System.currentTimeMillis());
        playbackController.show();
        isForeground = true;
        firstFrameReceived = false;

        initDeviceViews();

        // The screen stays open only for an authorized device; otherwise it returns a result and
        // finishes.
        if (currentDevice != null && currentDevice.isAuthorized) {
            if (titleText != null && currentDevice != null && currentDevice.uid != null) {
                titleText.setText(currentDevice.uid);
            }
            frameRate = -1;
            AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onResume Current time = " + System.currentTimeMillis());
            currentDevice.isCamera = true;
            return;
        }
        finishWithResult();
        finish();
    }

    @Override
    public synchronized void onFrameData(String uid, final byte[] data, final int len, int width, int fps, final int timestamp, int frameChannel, final AVFrame avFrame) {

        if (currentDevice == null) {
            return;
        }
        // Head type 10 is a live frame; it is dropped unless it belongs to the selected channel
        // and a channel switch has completed, so frames from the previous channel are never drawn.
        if (avFrame.getbHeadType() == 10) {
            setTimeLineVisible(true);
            if (avFrame.getChannel() != currentDevice.getDg() || !channelSwitched) {
                AppLog.logErrorAt("", "nvr视频直播，通道号不匹配，丢弃  mDevice.getiChannel():" + currentDevice.getDg() + "  frame.getChannel():" + avFrame.getChannel());
                return;
            }
        }
        // Head types 14 and 16 are playback frames; they must carry the current request serial
        // held in recordingOffset, otherwise they belong to an older seek and are dropped.
        if (avFrame.getbHeadType() == 16 || avFrame.getbHeadType() == 14) {
            setTimeLineVisible(false);
            if (recordingOffset != avFrame.getChannel()) {
                AppLog.logErrorAt("", "nvr回放，通道操作号不匹配，丢弃  bReqSerial：" + recordingOffset + "  mDevice.getiChannel(): " + avFrame.getChannel());
                return;
            }
        }

        if (UbiaApplication.enableFlagY) {
            handleFrameData(uid, data, len, width, fps, timestamp, frameChannel, avFrame);
        }

        if (isLiveStreamActive && currentDevice.getDg() == frameChannel) {
            // After a switch, zero-length frames are ignored until a real frame arrives; the first
            // non-empty frame marks the device online and enables frame notifications.
            if (len == 0 && !currentDevice.isOnlineCheck) {
                currentDevice.isOnlineCheck = false;
                AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
                return;
            }
            currentDevice.isOnlineCheck = true;
            firstFrameReceived = true;
            // A first frame cancels the pending 1016 timeout message posted six seconds after
            // starting the stream.
            if (isPaused2) {
                isPaused2 = false;
                messageHandler.removeMessages(1016);
            }
        }

        // Statistics window of exactly 100 frames; the success count equals the success percentage
        // only because the window is 100. The check is for equality, so if the sum ever steps past
        // 100 the counters never reset.
        if (frameCountI + errorFrameCount == 100) {
            AppLog.logFrameChange(getClass().getSimpleName(), frameChannel + "decode Success: " + frameCountI + " ,error: " + errorFrameCount + " ,success rate : " + frameCountI + "%");
            frameCountI = 0;
            errorFrameCount = 0;
        }
        if (isForeground && firstFrameReceived) {
            frameHandler.sendEmptyMessage(1);
        }

        // The frame-rate label is only refreshed when fps changes, avoiding a UI post on every
        // frame; frameRate starts at -1 so the first frame always updates it.
        if (frameRate != fps) {
            frameRate = fps;
            LiveViewYLianNvrMultiActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (fpsLabel != null) {
                        if (fpsShadowLabel != null) {
                            fpsShadowLabel.setText(deviceName + String.valueOf(frameRate));
                            fpsShadowLabel.setVisibility(View.VISIBLE);
                        }
                        fpsLabel.setText(deviceName + String.valueOf(frameRate));
                    }
                    if (playbackController != null) {
                        playbackController.dismiss();
                    }
                }
            });
        }
        // A length of exactly 1 is the only case that updates the timeline and hides the loading
        // overlay from this path.
        if (len == 1) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    playbackController.dismiss();
                    if (avFrame.getbHeadType() == 132 ||
                            avFrame.getbHeadType() == 12 ||
                            avFrame.getbHeadType() == 14 ||
                            avFrame.getbHeadType() == 16) {
                        // Playback frames: show the frame's own time on the timeline.
                        if (rockBackToLivePhotoText != null && timelineScroll != null
                                && !timelineScroll.isDragging) {
                            // Frame timestamps are in seconds; multiplied by 1000 as long to avoid
                            // int overflow before building the Calendar.
                            long millis = timestamp * 1000L;
                            rockBackToLivePhotoText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(timestamp));
                            // Offset in seconds from the start of the timeline's day; 86400 or
                            // more means the playback has crossed into the next day.
                            int currTimeCount = timestamp - timelineScroll.getToadyStartTime();
                            timelineScroll.setCurrentTime(currTimeCount);
                            // Clearing dateChanged forces the year, month and day to be recomputed
                            // from the frame and the record bitmap to be reloaded for the new day.
                            if (currTimeCount >= 86400) {
                                dateChanged = false;
                            }
                            if (!dateChanged) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(millis);
                                currentYear = c.get(Calendar.YEAR);
                                currentMonth = c.get(Calendar.MONTH) + 1;
                                currentDay = c.get(Calendar.DAY_OF_MONTH);
                                timelineScroll.setCurrentDay(currentDay);
                                timelineScroll.setCurrentMonth(currentMonth);
                                timelineScroll.setCurrentYear(currentYear);
                                refreshRecordBitmap();
                                dateChanged = true;
                            }
                        }
                    } else if (avFrame.getbHeadType() == 10 ||
                            avFrame.getbHeadType() == 128) {
                        // Live frames: show the current wall-clock time.
                        if (rockBackToLivePhotoText != null && timelineScroll != null
                                && !timelineScroll.isDragging) {
                            Date date = new Date();
                            String dateStr = new SimpleDateFormat("HH:mm:ss").format(date);
                            rockBackToLivePhotoText.setText(dateStr);
                            // Live position is wall-clock seconds since the timeline's day start,
                            // e.g. 09:30:00 gives 34200.
                            int currTimeCount = (int) (System.currentTimeMillis() / 1000L - timelineScroll.getToadyStartTime());
                            timelineScroll.setCurrentTime(currTimeCount);
                        }
                    }
                }
            });
        }
    }

}
