package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioPlayer;
import com.dalravik.stream.VoiceTalkController;
import com.image.ImageHelper;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.ProgressOverlay;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,ActionListener,AudioRecorder.AudioCallback {

    private static final int MESSAGE_START_CHANNEL1 = 1001;
    private static final int MESSAGE_START_CHANNEL2 = 1002;
    private static final int MESSAGE_START_CHANNEL3 = 1003;
    private static final int MESSAGE_START_CHANNEL4 = 1004;
    private static final int MESSAGE_SHOW_MONITOR1_INFO = 1005;
    private static final int MESSAGE_SHOW_MONITOR2_INFO = 1006;
    private static final int MESSAGE_SHOW_MONITOR3_INFO = 1007;
    private static final int MESSAGE_FINALIZE_LIVESTREAM = 1008;
    private static final int MESSAGE_HIDE_ALL_MONITOR_INFO = 1009;
    private static final int MESSAGE_REFRESH_DEFAULT_MODE = 1010;
    private static final int MESSAGE_CHANGE_MONITOR1_STREAM = 1011;
    private static final int MESSAGE_CHANGE_MONITOR2_STREAM = 1012;
    private static final int MESSAGE_CHANGE_MONITOR3_STREAM = 1013;
    private static final int MESSAGE_CHANGE_MONITOR4_STREAM = 1014;
    private static final int MESSAGE_CLEAR_AND_HIDE_MONITOR= 1015;
    int channelCount;
    private boolean isFirstLoad;
    private List<DeviceInfo> channelDevices;

    private DeviceInfo nvrDevice;
    private Handler messageHandler;
    private ImageView oneImageView;
    private ImageView fourImageView;
    private boolean isLiveStreamActive;
    private Monitor monitor1;
    private Monitor monitor2;
    private Monitor monitor3;
    private Monitor monitor4;
    private RelativeLayout monitor1InfoLayout;

    private RelativeLayout monitor2InfoLayout;

    private RelativeLayout monitor3InfoLayout;

    private RelativeLayout fourChildNameLayout;
    private RelativeLayout oneChildParentLayout;
    private RelativeLayout splitButton2;
    private RelativeLayout splitButton3;
    private RelativeLayout fourChildParentLayout;
    private int activeMonitorIndex;

    private AlwaysMarqueeTextView monitor1Name;
    private ImageView monitor1StatusIcon;

    private AlwaysMarqueeTextView monitor2Name;
    private ImageView monitor2StatusIcon;

    private AlwaysMarqueeTextView monitor3Name;
    private ImageView monitor3StatusIcon;

    private AlwaysMarqueeTextView fourChildNameText;
    private ImageView fourStatusIcon;

    FrameLayout monitorFrame;
    PopupWindow popupWindow;
    RelativeLayout topLayout;
    MyHorizontalScrollView timelineScrollView;
    int screenWidth;
    int screenHeight;
    private TextView titleTextView;
    private ListView presetListView;
    private TextView presetLoadingText;
    private ImageView snapshotImageView;
    private String deviceUid;
    private int currentChannel;
    private ProgressOverlay progressOverlay;
    private LinearLayout bottomPanel;
    private LinearLayout contentLayout;
    private LinearLayout presetLayout;
    int currentMode;
    Resources resources;
    String deviceName;
    RelativeLayout bottomLayout;
    private boolean isFullScreen = false;
    AudioPlayer b = null;
    int downX = 0;
    int downY = 0;
    int moveX = 0;
    int moveY = 0;
    int upX = 0;
    int upY = 0;
    int lastX = 0;
    int lastY = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    private AudioPlayer audioPlayer = null;
    private int streamType = 2;
    private boolean isLoadingPresets = false;
    private int maxMonitorHeight;
    private boolean isPlayback;
    CPPPPChannelManagement channelManager;
    boolean isConnected;
    private DeviceInfo currentDevice;
    private Monitor monitorView;
    PresetAdapter presetAdapter;
    boolean isStarted;
    ImageHelper imageHelper;
    private List<SearchResult> presetList;

    private void highlightSplit(boolean enable, int index) {
        if (enable) {
            // Records the 1-based selected slot only when highlighting. Clearing the highlight
            // leaves activeMonitorIndex unchanged.
            activeMonitorIndex = index;
            switch (index) {
                case 1:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_select_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
                    fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 2:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_select_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
                     fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 3:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_select_background);
                      fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 4:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
                      fourChildParentLayout.setBackgroundResource(R.drawable.nvr_select_background);
                    break;
            }
        } else {

            oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
            splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
            fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
        }
    }

    private void stopAllChannelStreams() {
        // Loops over the whole device list but resets only the first four monitors, matching the
        // four slots. Every channel is still told to stop.
        for (int i = 0; i < channelDevices.size(); i++) {
            DeviceInfo info = channelDevices.get(i);
            // Stops the stream by the NVR's uid plus each channel number, then marks the monitor
            // as unbound by setting -1.
            CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid, info.getChannel());
            if (i == 0) {
                monitor1.setChannel(-1);
            } else if (i == 1) {
                monitor2.setChannel(-1);
            } else if (i == 2) {
                monitor3.setChannel(-1);
            } else if (i == 3) {
                monitor4.setChannel(-1);
            }
        }
    }

    private void startAllChannelStreams() {
        // Runs only once per load; isFirstLoad is cleared at the end of the worker thread, so a
        // second call made while that thread is still running will start streams again.
        if (!isFirstLoad) {
            return;
        }

        new Thread() {

            @Override
            public void run() {
                // Stops every known channel before starting, so slots that are reused do not keep
                // receiving an old stream. This runs on the worker thread, not the UI thread.
                stopAllChannelStreams();

                if(channelDevices.size()>0) {
                    // Only the first four channels get a monitor slot; any devices beyond index 3
                    // are ignored here.
                    for (int i = 0; i < channelDevices.size() && i < 4; i++) {
                        DeviceInfo info = channelDevices.get(i);
                        channelManager.creatSessionChannel(deviceUid, info.getChannel(), info.getChannel());
                        // The start message for a slot is queued before the stream is requested,
                        // so the handler can bind the monitor to the channel before frames arrive.
                        Message message = new Message();
                        message.obj = info;

                        if (i == 0) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL1;
                        } else if (i == 1) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL2;
                        } else if (i == 2) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL3;
                        } else if (i == 3) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL4;
                        }

                        messageHandler.sendMessage(message);

                        // The stream type is fixed at 2 here, while the return-to-live path in
                        // MenuClickListener uses the streamType field instead.
                        channelManager.StartPPPPLivestreamFromNvr(deviceUid, 2, info.getChannel());
                    }

                    // The info message picks the slot count from the list size; with four or more
                    // channels none of these is sent.
                    if (channelDevices.size() == 1) {
                        messageHandler.sendEmptyMessage(MESSAGE_SHOW_MONITOR1_INFO);
                    } else if (channelDevices.size() == 2) {
                        messageHandler.sendEmptyMessage(MESSAGE_SHOW_MONITOR2_INFO);
                    } else if (channelDevices.size() == 3) {
                        messageHandler.sendEmptyMessage(MESSAGE_SHOW_MONITOR3_INFO);
                    }

                    if (isLiveStreamActive) {
                        messageHandler.sendEmptyMessage(MESSAGE_FINALIZE_LIVESTREAM);
                    }
                    // When nothing is selected yet (negative index), the first slot becomes active
                    // and its device becomes currentDevice. This needs channelDevices to be
                    // non-empty, which the enclosing check guarantees.
                    if(activeMonitorIndex<0) {
                        activeMonitorIndex = 1;
                        currentDevice=channelDevices.get(0);
                    }
                }else{
                    // With an empty channel list, every monitor overlay is hidden instead of
                    // starting any stream.
                    messageHandler.sendEmptyMessage(MESSAGE_HIDE_ALL_MONITOR_INFO);
                }

                messageHandler.sendEmptyMessage(MESSAGE_REFRESH_DEFAULT_MODE);
                isFirstLoad = false;
            }
        }.start();




    }

    private void replaceChannelAt(DeviceInfo info) {
        new Thread() {


            @Override
            public void run() {


                Message message = new Message();
                message.obj = info;
                if (activeMonitorIndex == 1) {
                    message.what = MESSAGE_CHANGE_MONITOR1_STREAM;
                } else if (activeMonitorIndex == 2) {
                    message.what = MESSAGE_CHANGE_MONITOR2_STREAM;
                } else if (activeMonitorIndex == 3) {
                    message.what = MESSAGE_CHANGE_MONITOR3_STREAM;
                } else if (activeMonitorIndex == 4) {
                    message.what = MESSAGE_CHANGE_MONITOR4_STREAM;
                }


                messageHandler.sendMessage(message);


                // activeMonitorIndex is 1-based while the list is 0-based. The index must be 1 to
                // 4 and within the list size, or set() throws. The UI message is already queued,
                // so the handler may run before this update.
                channelDevices.set(activeMonitorIndex-1, info);

                messageHandler.sendEmptyMessage(MESSAGE_CLEAR_AND_HIDE_MONITOR);
            }
        }.start();

    }


    private void showMonitor1Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor1.setVisibility(View.VISIBLE);
            monitor1InfoLayout.setVisibility(View.VISIBLE);
            monitor1Name.setText(name);


                if (isOnline) {
                    monitor1StatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    monitor1StatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor1.setVisibility(View.GONE);
            monitor1InfoLayout.setVisibility(View.GONE);
        }
    }

    private void showMonitor2Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor2.setVisibility(View.VISIBLE);
            monitor2InfoLayout.setVisibility(View.VISIBLE);
            monitor2Name.setText(name);


                if (isOnline) {
                    monitor2StatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    monitor2StatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor2.setVisibility(View.GONE);
            monitor2InfoLayout.setVisibility(View.GONE);
        }
    }

    private void showMonitor3Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor3.setVisibility(View.VISIBLE);
            monitor3InfoLayout.setVisibility(View.VISIBLE);
            monitor3Name.setText(name);


                if (isOnline) {
                    monitor3StatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    monitor3StatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor3.setVisibility(View.GONE);
            monitor3InfoLayout.setVisibility(View.GONE);
        }
    }

    private void showMonitor4Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor4.setVisibility(View.VISIBLE);
            fourChildNameLayout.setVisibility(View.VISIBLE);
            fourChildNameText.setText(name);


                if (isOnline) {
                    fourStatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    fourStatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor4.setVisibility(View.GONE);
            fourChildNameLayout.setVisibility(View.GONE);
        }
    }
    private class ViewPagerAdapter extends PagerAdapter
    {

        List<View> views;

        private int pendingNotifyCount = 0;

        public ViewPagerAdapter(List<View> views)
        {
            this.views = views;
        }
        @Override
        public int getCount()
        {
            return views.size();
        }

        /**
         * 决定要显示的view
         */

        @Override
        public int getItemPosition(Object object) {
            // Each notifyDataSetChanged arms a countdown equal to the page count, so the next
            // getCount() calls here answer POSITION_NONE and the pager drops and re-instantiates
            // every page instead of keeping stale views. After the count reaches zero the default
            // position logic applies again.
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms the countdown in getItemPosition before the pager starts asking about items;
            // setting it after super.notifyDataSetChanged() would be too late, because the pager
            // queries positions during that call.
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The same View object is both added to the container and returned as the page key,
            // which is why isViewFromObject can compare by identity.
            container.addView(views.get(position));
            return views.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes by position from the list, so the list must not be reordered between
            // instantiate and destroy or the wrong view is detached.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(isLiveStreamActive&&!isFullScreen) {
                // Sizing is done once, on the first focus gain after layout, when the heights are
                // known. maxMonitorHeight stays non-zero afterward, so later focus changes keep
                // that size.
                if (maxMonitorHeight == 0) {
                    // let the monitor fill the space above the bottom panel
                    ViewGroup.LayoutParams params = monitorView.getLayoutParams();
                    maxMonitorHeight = contentLayout.getHeight() - bottomPanel.getHeight();

                    params.height = maxMonitorHeight;
                    // -1 is MATCH_PARENT, so the monitor keeps the full width and only its height
                    // is limited.
                    params.width = -1;
                    monitorView.setLayoutParams(params);
                }
            }
        }

    }

    @Override
    public void TimeTickback(int ms) {

    }

    @Override
    public void onSnapshotTime(int snapTime) {

    }

    @Override
    public void onSystemInfo(DeviceSettings devInfo) {

    }

    @Override
    public void onSettingChanged(String did, int type, int length) {

    }

    @Override
    public void onDeviceStatus(String did, int wifiState, int wifiDbm, int netType, int guestCount, int psLevel, int brightness, int defPage) {

    }

    @Override
    public void onAccountInfo(String did, NvrVersionInfo info) {

    }

    @Override
    public void onLongConfigUpdate(String did, String deviceName, String deviceUid, int resolution, int flip, int night, int motion, int version, int brightness,
                                   int contrast, int saturation, int hue, int sdcard, int light, int wdr, int micSwitch, int micVolume, int wifiProtocol,
                                   int wifiMode, int frequency, int abilityConfig, int abilityConfig2, int abilityConfig3, int abilityConfig4, int abilityConfig5,
                                   int extend0, int extend1, int extend2, int deviceType, byte[]  mCloudInfo, String Global, String MAC,
                                   String sn, String voice, String vtoken, int battery) {

    }

    @Override
    public void onStringConfigUpdate(String did, String ssid, String pwd, String wificonf, String wifiSSID, String wifiMac, String wifiBand, byte[]  authKeyBuf) {

    }

    @Override
    public void onBinaryData(String did, byte[] data, int dataType) {

    }

    @Override
    public void onStreamData(String did, byte[] buffer, int offset, int size, int width, int height, int prev, int type, int frameSize) {

    }

    @Override
    public void onStreamDataEx(String did, byte[] buffer, int offset, int size, int width, int height, int prev, int type, int codecHigh, int frameSize) {

    }

    @Override
    public void onTimedData(String did, byte[] buffer, int offset, long timestamp, int width, int height, int prev, int ext) {

    }

    @Override
    public void onConnectionToggle(boolean connected) {

    }

    @Override
    public void onStatusChanged(String did, int status, int arg0) {

    }

    @Override
    public void onBinaryReply(String did, byte[] data, int requestId) {

    }

    @Override
    public void onRecordData(String did, byte[] buffer, int offset, int size, int width, int height, int prev, int type, int codecHigh) {

    }

    @Override
    public void onEnableFlag(boolean enabled) {

    }

    @Override
    public void onCounter(String did, int videoCount, int audioCount) {

    }

    @Override
    public void onSwitch(boolean isOn) {

    }

    @Override
    public void onSetResolution(String did, int resId, int res) {

    }

    @Override
    public void onSetBrightness(String did, int type, int value) {

    }

    @Override
    public void onSetContrast(String did, int type, int value) {

    }

    @Override
    public void onSetSaturation(String did, int type, int value) {

    }

    @Override
    public void onSetHue(String did, int type, int value) {

    }

    @Override
    public void onSetVolume(String did, int type, int value) {

    }

    @Override
    public void onSetMicVolume(String did, int type, int value) {

    }

    @Override
    public void onSetFlip(String did, int type, int value) {

    }

    @Override
    public void onSetMirror(String did, int type, int value) {

    }

    @Override
    public void onSetRotation(String did, int type, int value) {

    }

    @Override
    public void onSetFrameRate(String did, int type, int value) {

    }

    @Override
    public void onSetPowerFrequency(String did, int type, int powerMode) {
        
    }

    @Override
    public void onQuality(String did, int status, int type) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    class GestureTouchListener implements View.OnTouchListener {

        GestureDetector gestureDetector;
        int channel = -1;
        public GestureTouchListener(int channel) {
            this.channel=channel;
            gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this,new MonitorDoubleTapListener(channel));

        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }
    class MonitorDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        int viewId = -1;
        public MonitorDoubleTapListener(int viewId) {
            this.viewId=viewId;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap first toggles the split layout through the matching button, then
            // selects the tapped slot. Slots without a device are skipped by the size checks.
            if(isLiveStreamActive)
                fourImageView.performClick();
            else
                oneImageView.performClick();
            switch (viewId){
                case R.id.one_monitor:
                    if(channelDevices.size()>0) {
                        loadImages(channelDevices.get(0));
                        highlightSplit(true, 1);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.two_monitot:
                    if(channelDevices.size()>1) {
                        loadImages(channelDevices.get(1));
                        highlightSplit(true, 2);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.three_monitor:
                    if(channelDevices.size()>2) {
                        loadImages(channelDevices.get(2));
                        highlightSplit(true, 3);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.four_monitot:
                    if(channelDevices.size()>3) {
                        loadImages(channelDevices.get(3));
                        highlightSplit(true, 4);
                        setMonitorVisible(true);
                    }
                    break;
                // A double tap on the single large monitor returns from single view.
                case R.id.monitorLayout:
                    setMonitorVisible(false);
                    break;
                default:


            }
            return super.onDoubleTap(e);
        }


    }

    // orders records newest first; null records go last
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareRecords((RecordItem) first, (RecordItem) second);
        }

        public int compareRecords(RecordItem first, RecordItem second) {
            // A null sorts after any record; when both are null, -1 is returned.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // The comparison uses the sign of a difference of times, so a larger time comes first.
            // Example: first.time=10, second.time=20 gives 10>0, returns 1, and first sorts after
            // second.
            if (second.time - first.time < 0L) {
                return -1;
            }
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.photo_album_ll) {
                switchBottomPanel(101);
            } else if (id == R.id.live_preset_vertical_rl) {
                // Ignored while the preset panel is already open, so a repeat tap does not send
                // another request.
                if (presetLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                switchBottomPanel(104);
                // Empties the visible list before requesting, so old presets do not show while
                // isLoadingPresets is true.
                presetList.clear();
                presetAdapter.notifyDataSetChanged();
                if (presetLoadingText != null) {
                    presetLoadingText.setVisibility(View.VISIBLE);
                }
                if (presetListView != null) {
                    presetListView.setVisibility(View.GONE);
                }
                isLoadingPresets = true;
                channelManager.getPresetList(deviceUid, currentChannel);
            } else if (id == R.id.viedo_playback_ll) {
                openPlayback();
            } else if (id == R.id.device_list_ll) {
                // back to live view of the current channel
                channelManager.StopAllPPPPLivestream(deviceUid, currentDevice.getChannel());
                channelManager.setPlayInterface(LiveViewYLianNvrMultiActivity.this);
                currentDevice.isPlayback = false;
                channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getChannel());
                progressOverlay.show();
                switchBottomPanel(103);
                // Detaches the counter callback when leaving playback, so playback ticks no longer
                // reach this activity.
                channelManager.setgetCountBack(null);
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                if (timelineScrollView != null) {
                    timelineScrollView.scrollToTime(DateTimeUtil.getCurrentTime());
                }
            }
        }
    }
}
