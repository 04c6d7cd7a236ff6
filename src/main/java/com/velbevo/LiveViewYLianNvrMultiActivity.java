package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.common.Notifier;
import com.live.player.Player;
import com.live.player.PlayerSession;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.tools.Utility;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.MonitorCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.bean.VideoFrame;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, ViewSwitcher.ViewFactory, Player.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, MonitorCallbacks.DeviceCallback, MonitorCallbacks.VideoCallback,
        ActionListener, AudioRecorder.AudioCallback {
    PresetDialog loadingDialog;
    RelativeLayout rootLayout;
    private FrameLayout alarmFrame;
    private FrameLayout mode3Layout;
    private FrameLayout mode2Layout;
    private FrameLayout mode1Layout;
    private TextView p2pLabel;
    MyHorizontalScrollView timelineScroll;
    int firstSlotIndex;
    int lastSlotIndex;
    private TextView titleText;
    private ViewPagerAdapter cameraPagerAdapter;
    private LinearLayout addPresetLayout;
    private String deviceUid;
    private int channel;
    private ProgressOverlay playbackController;
    private LinearLayout bottomPanel;
    private LinearLayout contentLayout;
    private RelativeLayout emptyPresetView;
    private ListView photoListView;
    private l dateWheelAdapter;
    private LinearLayout emptyRecordingView;
    int displayState;
    Resources resources;
    int p2pMode;
    private boolean isFullScreen = false;
    PlayerSession playerSession = null;
    int retryCount = 0;
    int frameCount = 0;
    int lastFrameCount = 0;
    int droppedFrameCount = 0;
    int decodedFrameCount = 0;
    int pageIndex = 0;
    int itemIndex = 0;
    public int displayMode = 0;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
    private int streamType = 2;
    private boolean presetLoading = false;
    private boolean presetSupported = false;
    private boolean isPresetReady = true;
    private boolean isPresetCancelled = false;
    private boolean isPendingAction = false;
    private final int replayRequestCode;
    private final int deviceChannel;
    private final int recordRequestCode;
    private final int deleteRequestCode;
    private int deviceType;
    private int currentIndex;
    private boolean canPlay;
    private boolean dateChanged;
    private boolean isNvrSession;
    private boolean liveRetryEnabled;
    private final int retryIntervalMs;
    private int channelSwitchState;
    CPPPPChannelManagement channelManager;
    private Handler frameHandler;
    private Handler presetHandler;
    int connectCount;
    Runnable hideTimeoutTask;
    boolean audioEnabled;
    private Handler uiHandler;
    private String connStatus;
    private DeviceInfo currentDevice;
    private DeviceInfo pendingCamera;
    private DeviceInfo nvrDevice;
    private boolean soundOn;
    private boolean isSpeaking;
    private Monitor monitorView;
    boolean isRecording;
    private long lastFrameTimeMs;
    private long currentTimeMs;
    private int selectedCell;
    private int gridCellCount;
    private int currentPage;
    PresetAdapter presetAdapter;
    Notifier.Listener notifierCallback;
    boolean isDialogShowing;
    private boolean errorShown;
    boolean audioVolumeChanged;
    Bitmap[] bitmapCache;
    boolean isFrameReady;
    private boolean destroyed;
    int[] bufferA;
    int[] bufferB;
    Bitmap snapshotBitmap;
    int countCache;
    private int popupWidth;
    private int gridHeight;
    private int maxMonitorHeight;
    private boolean isPresetLoaded;
    protected int liveState;
    protected boolean isPaused;
    boolean isAutoRefresh;
    private int switchCount;
    private boolean isOtherChooseOpen;
    private boolean channelReady;
    private final int showControlScreen;
    private final int hideControlScreen;
    boolean hasSdcard;
    Utility utility;
    boolean firstFrameReceived;
    private boolean isEmptyState;
    private List<SearchResult> presetList;
    PresetDialog.PresetListener presetListener;
    private int pageMode;
    private boolean isLoadingRecords;
    private List<RecordItem> allImages;
    private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
    private Handler dateHandler;
    private int lastCount;
    int countStreak;
    int popupMenuHeight;
    int channelCount;
    private boolean guardsEnabled;
    private boolean isLiveStreamActive;
    private List<DeviceInfo> channelDevices;
    private Monitor monitor1;
    private Monitor monitor2;
    private Monitor monitor3;
    private Monitor monitor4;
    private int activeMonitorIndex;
    private boolean finishing;
    private List<VideoFrame> frameQueue;
    private Thread frameDispatchThread;
    private boolean isFirstLoad;
    private boolean canSwitchChannel;
    private Handler messageHandler;

    class MonitorTouchListener implements View.OnTouchListener {
        int index = -1;
        GestureDetector gestureDetector;

        public MonitorTouchListener(int index) {
            this.index = index;
            gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorGestureListener(index));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    // Orders records newest first
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareByTime((RecordItem) o, (RecordItem) o1);
        }

        public int compareByTime(RecordItem first, RecordItem second) {
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // The timestamp difference decides the sign, so no subtraction result is handed back
            // as the comparison. This keeps the result at -1, 0 or 1.
            if (second.timestamp - first.timestamp < 0L) {
                return -1;
            }
            if (second.timestamp - first.timestamp > 0L) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Pager over a fixed list of views. Each page is the view itself, so the view and its page
     * object are the same instance.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private int updateCount = 0;
        List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be rebuilt after notifyDataSetChanged
            if (updateCount > 0) {
                updateCount--;
                return -2;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // This must be set before super.notifyDataSetChanged(), because the pager asks for
            // item positions inside that call.
            updateCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view goes into the container and is returned as the key, which is what
            // isViewFromObject compares by identity.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public LiveViewYLianNvrMultiActivity() {
        replayRequestCode = 101;
        deviceChannel = 102;
        recordRequestCode = 103;
        deleteRequestCode = 104;
        deviceType = -1;
        currentIndex = 0;
        canPlay = true;
        dateChanged = true;
        isNvrSession = true;
        liveRetryEnabled = true;
        retryIntervalMs = 6000;
        channelSwitchState = 0;
        channelManager = CPPPPChannelManagement.getInstance();
        frameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    AppLog.logVerboseAt("Monitor", "receiveFrameInfo----------------msg.what--- mHandler-----" + msg.what
                            + " StartisIFrame = " + firstFrameReceived);
                    switch (msg.what) {
                        // destroyed starts as true in the constructor. So the first what=1 message
                        // dismisses the playback overlay, and later ones do nothing until
                        // destroyed is set again.
                        case 1:
                            if (destroyed) {
                                if (playbackController != null) {
                                    playbackController.dismiss();
                                }
                                destroyed = false;
                            }
                            break;
                        // 98 and 99 match showControlScreen and hideControlScreen. Both of them
                        // show the controls.
                        case 98:
                        case 99:
                            showControls();
                            break;
                        // The sub-device lists are cleared before the NVR list is requested again.
                        // This way the reply fills them from scratch, not on top of stale entries.
                        case 7777:
                            String sid = (String) msg.obj;
                            currentPage = 0;
                            nvrDevice.extraDevices.clear();
                            nvrDevice.getSubDevices().clear();
                            channelManager.getNvrDeviceList(sid);
                            ToastDialogUtil.showToastWithDuration(LiveViewYLianNvrMultiActivity.this,
                                    getString(com.velbevo.ysee.R.string.MiMaXiuGaiChengGong), 0);
                            break;
                        case 7778:
                            ToastDialogUtil.showToastWithDuration(LiveViewYLianNvrMultiActivity.this,
                                    getString(com.velbevo.ysee.R.string.MiMaXiuGaiShiBai), 0);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        presetHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The preset name and index are read for every message, even for codes that do not
                // use them.
                Bundle bundle = msg.getData();
                String name = bundle.getString("presetName");
                int index = bundle.getInt("presetIndex");

                switch (msg.what) {
                    case 2:
                        SearchResult result = new SearchResult();
                        result.setName(name);
                        result.setIndex(index);
                        // On a device whose CK is 1, receiving preset index 31 also triggers a
                        // request for the preset guards.
                        if (currentDevice.getCK() == 1 && index == 31) {
                            channelManager.getPresetGuards(deviceUid, channel);
                        }
                        presetList.add(result);
                        // The open dialog gets the growing list only while isEmptyState is true.
                        if (isEmptyState && loadingDialog != null) {
                            loadingDialog.updatePresets(presetList);
                        }
                        break;
                    case 995:
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isEmptyState = false;
                        presetLoading = true;
                        if (presetSupported) {
                            if (emptyPresetView != null) {
                                // 0 is View.VISIBLE and 8 is View.GONE. Whether presets are
                                // supported decides if the empty-preset view shows after a clear.
                                emptyPresetView.setVisibility(0);
                            }
                        } else {
                            if (emptyPresetView != null) {
                                emptyPresetView.setVisibility(8);
                            }
                        }
                        break;
                    case 996:
                        showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                        // If the edit was cancelled, the list is not refetched. isPresetReady is
                        // still restored either way.
                        if (!isPresetCancelled) {
                            presetList.clear();
                            isEmptyState = false;
                            presetLoading = true;
                            channelManager.getPresetList(deviceUid, channel);
                        }
                        isPresetReady = true;
                        break;
                    case 997:
                        updateEmptyViews();
                        if (addPresetLayout != null) {
                            addPresetLayout.setVisibility(0);
                        }
                        if (presetAdapter != null && presetList.size() > 0) {
                            presetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 998:
                        showShortToast(com.velbevo.ysee.R.string.ShanChuChengGong);
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isEmptyState = false;
                        // presetLoading is set before the list request, so the replies that follow
                        // are treated as a fresh load.
                        presetLoading = true;
                        channelManager.getPresetList(deviceUid, channel);
                        isPresetReady = true;
                        break;
                    case 999:
                        showShortToast(com.velbevo.ysee.R.string.TianJiaChengGong);
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isEmptyState = false;
                        presetLoading = true;
                        channelManager.getPresetList(deviceUid, channel);
                        break;
                    case 1000:
                        // On failure, both flags are reset so that a new preset action can start.
                        isPresetReady = true;
                        isPresetCancelled = false;
                        showShortToast(com.velbevo.ysee.R.string.CaoZuoShiBai);
                        break;
                    default:
                        break;
                }
            }
        };
        connectCount = 0;
        // Retries the device connection every 5 seconds until it is online, giving up after 10 tries
        hideTimeoutTask = new Runnable() {
            @Override
            public void run() {
                AppLog.logVerboseAt("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01ConnectCount =" + connectCount);
                // The counter goes up before the null check, so even runs that find no device
                // count toward the limit.
                connectCount++;
                if (currentDevice == null) {
                    return;
                }
                if (currentDevice.connectState != 2 && currentDevice.connectState != 10) {
                    // The limit is checked before scheduling. The 11th run that still finds the
                    // device offline shows the failure toast and closes the activity. At 5 seconds
                    // apart, that is about 50 seconds of retries.
                    if (connectCount > 10) {
                        Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                getText(com.velbevo.ysee.R.string.LianJieShiBai), 0).show();
                        finishWithResult();
                        finish();
                        return;
                    }
                    // The next run is posted before the stop, sleep and start sequence. This keeps
                    // the 5-second cadence counted from the start of this run.
                    uiHandler.postDelayed(this, 5000L);
                    AppLog.logVerboseAt("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StopPPPP =" + connectCount);
                    // The session is stopped and then started again after a 2-second pause. The
                    // pause happens on the thread that runs this handler.
                    channelManager.StopPPPP(deviceUid);
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception e1) {}
                    AppLog.logVerboseAt("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StartPPPP =" + connectCount);
                    channelManager.StartPPPP(currentDevice.uid, deviceUid, currentDevice.username,
                            currentDevice.password, "");
                    return;
                }
                AppLog.logVerboseAt("main",
                        "\u8bbe\u5907\u91cd\u8fde\uff01\uff01\u8bbe\u5907\u5df2\u7ecf\u5728\u7ebf \uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0dConnectCount ="
                        + connectCount);
            }
        };
        audioEnabled = false;
        uiHandler = new Handler() {
            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                try {
                    byte[] data = msg.getData().getByteArray("data");
                    msg.getData().getInt("avChannel");

                    switch (msg.what) {
                        case 0:
                            int res = msg.getData().getInt("param");
                            // Codes 3, 5, 6, 7 and 8 start the reconnect loop. They are throttled
                            // to once every 3 seconds, counted from the last accepted one.
                            if (res == 5 || res == 3 || res == 6 || res == 7 || res == 8) {
                                currentTimeMs = System.currentTimeMillis();
                                if (currentTimeMs - lastFrameTimeMs > 3000L) {
                                    lastFrameTimeMs = currentTimeMs;
                                    if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
                                            && deviceUid != null && deviceUid.length() > 19 && !audioEnabled) {
                                        audioEnabled = true;
                                        uiHandler.post(hideTimeoutTask);
                                        resetAudioState();
                                    }
                                }
                            } else if (res == 9) {
                                Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                        getText(com.velbevo.ysee.R.string.LianJieShiBai), 0).show();
                                finishWithResult();
                                finish();
                            } else if (res == 10) {
                                // Code 10 logs in again, shows the overlay and cancels any pending
                                // reconnect run.
                                channelManager.Logindevice(deviceUid, currentDevice.username, currentDevice.password);
                                if (playbackController != null && !playbackController.isShowing()) {
                                    playbackController.show();
                                }
                                uiHandler.removeCallbacks(hideTimeoutTask);
                            }
                            break;
                        case 1:
                            // The mode number is shown as a label only when enableFlagV is set. 2
                            // means RELAY, 3 means LAN, and any other value means P2P.
                            p2pMode = channelManager.GetP2Pmode(deviceUid, msg.getData().getInt("param"));
                            if (UbiaApplication.enableFlagV) {
                                if (p2pMode == 2) {
                                    p2pLabel.setVisibility(0);
                                    p2pLabel.setText("RELAY");
                                } else if (p2pMode == 3) {
                                    p2pLabel.setVisibility(0);
                                    p2pLabel.setText("LAN");
                                } else {
                                    p2pLabel.setVisibility(0);
                                    p2pLabel.setText("P2P");
                                }
                            } else {
                                p2pLabel.setVisibility(8);
                            }
                            break;
                        case 98:
                            ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this,
                                    getText(com.velbevo.ysee.R.string.ZhaoPianYiBaoCunDaoWDXC));
                            break;
                        case 123:
                            if (currentDevice != null) {
                                titleText.setText(currentDevice.uid);
                                // The channel and thumbnail are refreshed from currentDevice
                                // before the monitor is pointed at that channel.
                                channel = currentDevice.getChannel();
                                snapshotBitmap = currentDevice.getThumbnail();
                                currentDevice.isOnlineCheck = false;
                            }
                            if (currentDevice != null && monitorView != null) {
                                monitorView.setChannel(channel);
                                monitorView.receiveFrameData(currentDevice.getThumbnail());
                                monitorView.clearFrameBuffer();
                            }
                            if (cameraPagerAdapter != null) {
                                cameraPagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 124:
                            setupGridPages(false);
                            break;
                        case 125:
                            if (cameraPagerAdapter != null) {
                                cameraPagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 406:
                            showShortToast(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB);
                            break;
                        case 407:
                            // This case expects playbackController and currentDevice to be
                            // non-null. The enclosing catch absorbs the failure if they are not.
                            playbackController.show();
                            channel = currentDevice.getChannel();
                            channelManager.creatSessionChannel(currentDevice.deviceUid, channel, channel);
                            break;
                        case 408:
                            if (!playbackController.isShowing()) {
                                playbackController.show();
                            }
                            if (pendingCamera != null) {
                                // A camera the user picked is promoted to current here, before the
                                // stream is started.
                                currentDevice = pendingCamera;
                            }
                            if (isLiveStreamActive) {
                                channelManager.StartPPPPLivestreamFromNvr(currentDevice.deviceUid, 2, currentDevice.getChannel());
                            }
                            // In an NVR session the live stream request above is enough. Only a
                            // non-NVR session goes on to reconnectPlay().
                            if (isNvrSession) {
                                break;
                            }
                            reconnectPlay();
                            break;
                        case 409:
                            isPendingAction = false;
                            break;
                        case 809:
                            invalidateOptionsMenu();
                            break;
                        case 4690:
                            if (msg.getData().getInt("Result") == 0) {
                                Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                        getText(com.velbevo.ysee.R.string.XiuGaiChengGong), 0).show();
                            } else {
                                Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                        getText(com.velbevo.ysee.R.string.XiuGaiShiBai), 0).show();
                            }
                            break;
                        case 4692: {
                            int mode = msg.getData().getInt("Result");
                            // Results 0, 1 and 2 highlight mode1Layout, mode2Layout and
                            // mode3Layout, and clear the other two. Any other result leaves the
                            // colours as they are.
                            if (mode == 0) {
                                mode1Layout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.blue));
                                mode3Layout.setBackgroundColor(0);
                                mode2Layout.setBackgroundColor(0);
                            } else if (mode == 1) {
                                mode1Layout.setBackgroundColor(0);
                                mode3Layout.setBackgroundColor(0);
                                mode2Layout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.blue));
                            } else if (mode == 2) {
                                mode1Layout.setBackgroundColor(0);
                                mode3Layout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.blue));
                                mode2Layout.setBackgroundColor(0);
                            }
                        }
                        break;
                        case 8462:
                            // A 40-byte reply holds four little-endian ints at offsets 24, 28, 32
                            // and 36. The last one ends at 36 + 4 = 40, the buffer's end.
                            if (data.length == 40) {
                                ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 24));
                                ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 28));
                                ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 32));
                                ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 36));
                                AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.getMaxLevelPos() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.getMaxVerPos() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.getCurLevelPos() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.getCurVerPos());
                            }
                            break;
                        case 8463:
                            // The 36-byte form carries the same four ints starting 4 bytes
                            // earlier, at 20, 24, 28 and 32. The last one ends at 32 + 4 = 36.
                            if (data.length == 36) {
                                ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 20));
                                ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 24));
                                ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 28));
                                ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 32));
                                AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.getMaxLevelPos() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.getMaxVerPos() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.getCurLevelPos() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.getCurVerPos());
                            }
                            break;
                        case 8465:
                            AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
                            switch (head.getCmd()) {
                                case 2:
                                    // For command 2, the int at offset 24 is logged only when the
                                    // end flag is 1.
                                    if (head.getEngFlag() == 1) {
                                        AppLog.logVerboseAt("R", "alarm get   cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, 24));
                                    } else {
                                        Packet.byteArrayToInt_Little(data, 24);
                                    }
                                    break;
                                case 0:
                                    // Command 0 with end flag 1 is reported as a successful
                                    // delete.
                                    if (head.getEngFlag() == 1) {
                                        Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                                getText(com.velbevo.ysee.R.string.ShanChuChengGong), 0).show();
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // super.handleMessage runs after the switch, inside the try.
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        connStatus = "";
        currentDevice = null;
        pendingCamera = null;
        nvrDevice = null;
        soundOn = false;
        isSpeaking = false;
        monitorView = null;
        isRecording = false;
        lastFrameTimeMs = 0L;
        currentTimeMs = 0L;
        selectedCell = 0;
        gridCellCount = 4;
        currentPage = 0;
        presetAdapter = new PresetAdapter();
        // The notifier callback forwards to handleNotify().
        notifierCallback = new Notifier.Listener() {
            @Override
            public void onNotify() {
                handleNotify();
            }
        };
        isDialogShowing = false;
        errorShown = false;
        audioVolumeChanged = false;
        // Two-slot bitmap cache, plus one-element int arrays used as mutable holders.
        bitmapCache = new Bitmap[2];
        isFrameReady = false;
        destroyed = true;
        bufferA = new int[1];
        bufferB = new int[1];
        snapshotBitmap = null;
        countCache = 0;
        popupWidth = 0;
        gridHeight = 0;
        maxMonitorHeight = 0;
        isPresetLoaded = false;
        liveState = 0;
        isPaused = false;
        isAutoRefresh = true;
        switchCount = 0;
        isOtherChooseOpen = false;
        channelReady = false;
        // These values are the message codes that frameHandler handles as 98 and 99.
        showControlScreen = 98;
        hideControlScreen = 99;
        hasSdcard = false;
        utility = new Utility();
        firstFrameReceived = false;
        isEmptyState = false;
        presetList = new ArrayList<SearchResult>();
        presetListener = new PresetDialog.PresetListener() {
            @Override
            public void onAddPreset(String presetName) {
                channelManager.addPreset(deviceUid, channel, presetName, 0);
            }

            @Override
            public void onRefreshPresets() {
                channelManager.getPresetList(deviceUid, channel);
            }

            @Override
            public void onGoToPreset(int index) {
                channelManager.goPreset(deviceUid, channel, index);
            }

            @Override
            public void onDeletePreset(int index) {
                channelManager.delPresetOne(deviceUid, channel, index);
            }
        };
        pageMode = 103;
        isLoadingRecords = false;
        allImages = new ArrayList<RecordItem>();
        // The comparator is reversed, so date keys iterate from the highest string down. For
        // example, "2" comes before "1".
        imagesByDate = new TreeMap<String, ArrayList<RecordItem>>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s2.compareTo(s1);
            }
        });
        dateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    // Codes 1 and 1111 rebind the whole map. An empty map hides the list and shows
                    // the empty-recording view instead.
                    case 1111:
                        dateWheelAdapter.a(imagesByDate);
                        if (imagesByDate.size() == 0) {
                            photoListView.setVisibility(8);
                            emptyRecordingView.setVisibility(0);
                        } else {
                            photoListView.setVisibility(0);
                            emptyRecordingView.setVisibility(8);
                        }
                        break;
                    case 2:
                        dateWheelAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        lastCount = 0;
        countStreak = 0;
        popupMenuHeight = 0;
        channelCount = 1;
        guardsEnabled = false;
        isLiveStreamActive = true;
        channelDevices = new ArrayList<DeviceInfo>();
        monitor1 = null;
        monitor2 = null;
        monitor3 = null;
        monitor4 = null;
        activeMonitorIndex = 1;
        finishing = false;
        frameQueue = new ArrayList<VideoFrame>();
        // Hands queued frames to the split-screen monitor showing their channel, and to the main monitor
        frameDispatchThread = new Thread() {
            @Override
            public synchronized void run() {
                try {
                    // The flag is cleared on start, so setting finishing before the thread runs
                    // has no effect. It must be set after the thread has started in order to stop
                    // it.
                    finishing = false;
                    while (!finishing) {
                        // Every pass sleeps 10 ms, and an empty queue adds another 10 ms. So an
                        // idle loop wakes about every 20 ms, and the loop hands off at most about
                        // 100 frames per second.
                        Thread.sleep(10L);

                        if (frameQueue.size() <= 0) {
                            Thread.sleep(10L);
                            continue;
                        }

                        // Frames are taken oldest first.
                        VideoFrame frame = frameQueue.remove(0);
                        for (int i = 0; i < channelDevices.size(); i++) {
                            // Channels are compared as decimal strings, so the frame's channel
                            // must be written exactly as Integer.toString would write it. Only the
                            // first matching device receives the frame.
                            if (frame.channel.equals("" + channelDevices.get(i).getChannel())) {
                                // The position in channelDevices picks the split-screen cell: 0 to
                                // 3 map to monitor1 to monitor4. A match at position 4 or later is
                                // dropped for the split view.
                                if (i == 0) {
                                    monitor1.addFrameBuffer(frame);
                                } else if (i == 1) {
                                    monitor2.addFrameBuffer(frame);
                                } else if (i == 2) {
                                    monitor3.addFrameBuffer(frame);
                                } else if (i == 3) {
                                    monitor4.addFrameBuffer(frame);
                                }
                                break;
                            }
                        }

                        // Separately from the split view, the main monitor gets the frame in
                        // full-screen or live mode when its channel matches. So one frame can feed
                        // both.
                        if ((isFullScreen || isLiveStreamActive)
                                && frame.channel.equals("" + monitorView.getChannel())) {
                            monitorView.addFrameBuffer(frame);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        isFirstLoad = true;
        canSwitchChannel = true;
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast for every message. Only codes 1001 to 1004 actually read it, and
                // it must be a DeviceInfo for them.
                DeviceInfo cameraDevice = (DeviceInfo) msg.obj;
                switch (msg.what) {
                    case 999:
                        // Code 999 lifts the lock that keeps a second channel switch from
                        // starting.
                        canSwitchChannel = true;
                        break;
                    case 1001:
                        // Codes 1001 to 1004 each fill one split cell: info, channel, then
                        // thumbnail.
                        showMonitor1Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor1.setChannel(cameraDevice.getChannel());
                        monitor1.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case 1002:
                        showMonitor2Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor2.setChannel(cameraDevice.getChannel());
                        monitor2.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case 1003:
                        showMonitor3Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor3.setChannel(cameraDevice.getChannel());
                        monitor3.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case 1004:
                        showMonitor4Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor4.setChannel(cameraDevice.getChannel());
                        monitor4.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case 1005:
                        // 1005 leaves only cell 1 visible, 1006 leaves cells 1 and 2, 1007 leaves
                        // cells 1 to 3, and 1009 hides all four.
                        showMonitor2Info(false, "", false);
                        showMonitor3Info(false, "", false);
                        showMonitor4Info(false, "", false);
                        break;
                    case 1006:
                        showMonitor3Info(false, "", false);
                        showMonitor4Info(false, "", false);
                        break;
                    case 1007:
                        showMonitor4Info(false, "", false);
                        break;
                    case 1008:
                        // The single-camera view is shown, the grid is hidden (4 means
                        // View.INVISIBLE), and the monitor and bottom panel are raised above the
                        // grid.
                        monitorView.setVisibility(0);
                        contentLayout.setVisibility(4);
                        monitorView.bringToFront();
                        bottomPanel.bringToFront();
                        monitorView.attachCamera(currentDevice.getThumbnail());
                        monitorView.setChannel(currentDevice.getChannel());
                        break;
                    case 1009:
                        showMonitor1Info(false, "", false);
                        showMonitor2Info(false, "", false);
                        showMonitor3Info(false, "", false);
                        showMonitor4Info(false, "", false);
                        break;
                    case 1010:
                        highlightSplit(true, activeMonitorIndex);
                        break;
                    case 1011:
                        // Codes 1011 to 1014 point one cell at pendingCamera without changing its
                        // thumbnail.
                        monitor1.setChannel(pendingCamera.getChannel());
                        showMonitor1Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case 1012:
                        monitor2.setChannel(pendingCamera.getChannel());
                        showMonitor2Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case 1013:
                        monitor3.setChannel(pendingCamera.getChannel());
                        showMonitor3Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case 1014:
                        monitor4.setChannel(pendingCamera.getChannel());
                        showMonitor4Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case 1015:
                        // isFirstLoad is reset before all channel streams start again.
                        isFirstLoad = true;
                        startAllChannelStreams();
                        break;
                    case 1016:
                        // Re-requests the live stream every 6 seconds, giving up after 5 tries
                        if (liveRetryEnabled && isLiveStreamActive) {
                            // The counter goes up after each request. Five requests go out, 6
                            // seconds apart, and the check on the sixth firing gives up, about 30
                            // seconds after the first.
                            if (channelSwitchState >= 5) {
                                showShortToast(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB);
                                finish();
                                break;
                            }
                            // The session channel is recreated before the live stream is asked for
                            // on the same channel.
                            channelManager.creatSessionChannel(deviceUid, currentDevice.getChannel(), currentDevice.getChannel());
                            channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getChannel());
                            // The retry chain keeps going until liveRetryEnabled or
                            // isLiveStreamActive turns false, or the limit is reached.
                            sendEmptyMessageDelayed(1016, 6000L);
                            channelSwitchState++;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
