/*
 * Runs a live view of up to four channels of one NVR, with a photo list for whichever channel is
 * chosen. onCreate looks up the NVR by the "dev_uid" extra and builds the portrait layout; the
 * user ticks channels in a popup list, and confirmSelected copies the ticks into selectedDevices.
 * refreshMonitors then opens a session and live stream for each ticked channel and binds it to
 * slot one to four in list order. Touching a filled slot selects that channel, reloads its photos
 * in the background and enlarges it into a separate view until that view is touched. Connection
 * status from the channel manager goes through connectHandler, which can start a capped reconnect
 * loop or close the screen.
 */
package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.rabbit.yuv2rgb.YuvConverter;
import com.dalravik.stream.VoiceTalkController;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.vr.GLView;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Registers itself with the channel manager as the play interface, so frame and status callbacks
 * from the stream layer arrive here; most of the implemented interface methods are left empty.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiChannelPlayActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
        AudioRecorder.AudioCallback {

    /**
     * The slot views come in four groups named one to four; group one shows
     * selectedDevices.get(0), group two get(1), and so on, and every per-slot switch below keeps
     * that mapping.
     */
    private ImageView one_connection_status_iv;
    private RelativeLayout three_child_name_rl;
    private AlwaysMarqueeTextView three_child_name_tv;
    private ImageView three_connection_status_iv;
    private RelativeLayout four_child_name_rl;
    private AlwaysMarqueeTextView four_child_name_tv;
    private ImageView four_connection_status_iv;
    private RelativeLayout one_add_rl;
    private RelativeLayout two_add_rl;
    private RelativeLayout three_add_rl;
    private RelativeLayout four_add_rl;
    // 父布局
    private RelativeLayout one_child_parent_rlayout;
    private RelativeLayout two_child_parent_rlayout;
    private RelativeLayout three_child_parent_rlayout;
    private RelativeLayout four_child_parent_rlayout;
    private RelativeLayout live_title;
    private RelativeLayout rlmonitor;
    // 拍照布局
    private ListView photoListView;
    private LinearLayout tipLayout, photoPanelLayout;
    /**
     * Adapter behind the date-grouped photo list; fileHandler pushes filesByDate into it after
     * each scan.
     */
    private kankan.wheel.widget.adapter.LiveDateAdapter photoAdapter;

    /**
     * Points at the per-day list most recently created by scanFiles; selectDevice clears it along
     * with the other photo collections.
     */
    private ArrayList<RecordItem> dayFiles;
    // popup窗口
    private PopupWindow popup;
    /**
     * Anchor view for showing the channel picker; set only in setupPortrait.
     */
    private RelativeLayout mview_rall;
    private ImageView back;
    private TextView title;
    private ImageView right;
    /**
     * Uid of the NVR from the intent; used for session, stream and login calls, and matched
     * case-insensitively against the uid in onRecordStatus.
     */
    private String deviceUid;
    /**
     * Shown when channels are confirmed, when a reconnect attempt runs and on status 10;
     * onFrameData dismisses it once a frame of type 1 arrives.
     */
    private ProgressOverlay custom_progress_dialog;
	private LinearLayout monitor_llayout;
    /**
     * Channel whose photos are listed and whose frame a snapshot captures; null until a slot is
     * chosen, and confirmSelected resets it before choosing the first new channel.
     */
    private DeviceInfo currentDevice;
    // 设备名字，连接状态布局
    private RelativeLayout one_child_name_rl;
    private AlwaysMarqueeTextView one_child_name_tv;
    private RelativeLayout two_child_name_rl;
    private AlwaysMarqueeTextView two_child_name_tv;
    private ImageView two_connection_status_iv;

    /**
     * Same singleton as the CPPPPChannelManagement.getInstance() calls further down; both names
     * reach one object.
     */
    CPPPPChannelManagement channelManager = CPPPPChannelManagement.getInstance();
    /**
     * Passed unchanged as the stream type to StartPPPPLivestreamFromNvr and
     * setConversionNvrChannel for every channel.
     */
    private int streamType = 2;
    // 当前NVR（父设备）对象
    private DeviceInfo nvrDevice = null;
    // 选中的通道设备
    private List<DeviceInfo> selectedDevices = new ArrayList<>();

    /**
     * Four grid views plus the enlarged view used in zoom mode; setZoomMode replaces the enlarged
     * one with a new instance each time zoom is entered.
     */
    private GLView one_monitor_gl = null;
    private GLView two_monitot_gl = null;
    private GLView three_monitor_gl = null;
    private GLView four_monitot_gl = null;
    private GLView amplification_monitor_gl = null;
    /**
     * Slot number 1 to 4 that is highlighted, or -1 for none; refreshMonitors reapplies it after
     * each layout rebuild, and with -1 highlightChannel hits its default case and leaves the
     * backgrounds as they were.
     */
    private int selectedIndex = -1;
    /**
     * Chooses which delayed message onResume posts: false opens the picker (101), true confirms
     * the current picker selection (102).
     */
    private boolean popupPending = false;
    /**
     * Delayed UI actions from onResume: 101 opens the channel picker and 102 runs confirmSelected;
     * posting them 500 ms later means they run after onResume has returned and the new layout is
     * in place.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    showPopup();
                    break;
                case 102:
                    confirmSelected();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The order matters: loadDevice must set nvrDevice before setupPortrait, which writes
     * nvrDevice.uid into the title, and the play interface is set last so callbacks only arrive
     * once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YuvConverter.init(getResources());
        setContentView(R.layout.new_nvr_live_view_multichannel_portrait);
        // Keeps the screen on while streaming and forces full screen by adding FLAG_FULLSCREEN and
        // clearing the flag that would block it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 关闭标题栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        deviceUid = getIntent().getStringExtra("dev_uid");
        // Without an NVR uid the activity closes and returns at once, so no layout, device lookup
        // or listener registration happens.
        if (this.deviceUid == null) {
            this.finish();
            return;
        }
        loadDevice();

        custom_progress_dialog = new ProgressOverlay(this);
        setupPortrait();
        channelManager.setPlayInterface(this);
    }

    /**
     * Looks up the NVR in the device list by uid and installs a listener on the shared hub; of its
     * callbacks only onDeviceEdited and onChannelChanged contain code.
     */
    private void loadDevice() {
        nvrDevice = DeviceListFragment.getDeviceByUid(deviceUid);

        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
            @Override
            public void onChildConnectionChanged(DeviceInfo deviceInfo, int screenType) {

            }

            @Override
            public void onChannelReplaced(boolean enabled) {

            }

            @Override
            public void onDeviceEdited(String uid, boolean motion) {
                DeviceListFragment.getDeviceByUid(uid);
            }

            @Override
            public void onApListenerStarted(boolean recording) {

            }

            @Override
            public void onDevicePwdEdited(String uid, boolean value) {

            }

            @Override
            public void onLivePlayStarted(boolean isRecording) {

            }

            @Override
            public void onChannelChanged(String uid) {
                // A channel change on the NVR asks the channel manager for that uid's device list
                // again.
                channelManager.getNvrDeviceList(uid);
            }

            @Override
            public void onDeviceAdded(String uid, boolean isOnline) {

            }

            @Override
            public void onDeviceDeleted(String uid, boolean isOnline) {

            }

            @Override
            public void onDeviceInfo(String uid, boolean mNvrListLoaded, int type, int num) {

            }

            @Override
            public void onChildConnectionState(String uid, int deviceStatus, int battery, int signal, boolean isCharging) {

            }

            @Override
            public void onThumbnail(String uid, int onLineNumber, Bitmap parambitmap) {

            }

            @Override
            public void onDeviceResult(boolean close, DeviceInfo deviceInfo) {

            }

            @Override
            public void onDeviceInfoResult(String uid, boolean havePwd, DeviceInfo deviceInfo) {

            }

            @Override
            public void onApAccountResult(String uid, String value, boolean enabled) {

            }
        });

    }

    /**
     * Rebinds every view field after a setContentView, since each inflation creates new view
     * objects and the old references would point at views no longer on screen; each GLView gets
     * the same settings so the five behave alike.
     */
    private void bindViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        one_monitor_gl = (GLView) findViewById(R.id.one_monitor);
        two_monitot_gl = (GLView) findViewById(R.id.two_monitot);
        three_monitor_gl = (GLView) findViewById(R.id.three_monitor);
        four_monitot_gl = (GLView) findViewById(R.id.four_monitot);
        amplification_monitor_gl = (GLView) findViewById(R.id.amplification_monitor);
        rlmonitor = (RelativeLayout) findViewById(R.id.rlmonitor);
        monitor_llayout = (LinearLayout) findViewById(R.id.monitor_llayout);

        // In HD mode the grid container's height is set from the screen width, see
        // setMonitorAspect.
        if (UbiaApplication.isHD) {
            setMonitorAspect();
        }

        right = (ImageView) findViewById(R.id.right_image);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        // Each GLView is passed the opposite of isHorizontal, and the right-hand button shows the
        // picker icon in portrait and the save-image icon in landscape, matching what onClick does
        // with that button.
        if (!isHorizontal) {
            right.setImageResource(R.drawable.selector_liveview_multichannel_img);
            one_monitor_gl.setIsHorizontal(true);
            two_monitot_gl.setIsHorizontal(true);
            three_monitor_gl.setIsHorizontal(true);
            four_monitot_gl.setIsHorizontal(true);
            amplification_monitor_gl.setIsHorizontal(true);
        } else {
            right.setImageResource(R.drawable.selector_liveview_multichannel_saveimg_img);
            one_monitor_gl.setIsHorizontal(false);
            two_monitot_gl.setIsHorizontal(false);
            three_monitor_gl.setIsHorizontal(false);
            four_monitot_gl.setIsHorizontal(false);
            amplification_monitor_gl.setIsHorizontal(false);
        }

        // All five views allow zoom up to 3.
        one_monitor_gl.setMaxZoom(3);
        two_monitot_gl.setMaxZoom(3);
        three_monitor_gl.setMaxZoom(3);
        four_monitot_gl.setMaxZoom(3);
        amplification_monitor_gl.setMaxZoom(3);

        one_monitor_gl.invalidate();
        two_monitot_gl.invalidate();
        three_monitor_gl.invalidate();
        four_monitot_gl.invalidate();
        amplification_monitor_gl.invalidate();

        // Every view carries the NVR uid and shares one touch listener, which tells the views
        // apart by their view id.
        one_monitor_gl.setmUid(deviceUid);
        two_monitot_gl.setmUid(deviceUid);
        three_monitor_gl.setmUid(deviceUid);
        four_monitot_gl.setmUid(deviceUid);
        amplification_monitor_gl.setmUid(deviceUid);
        one_monitor_gl.setMyGLViewTouch(monitorTouchListener);
        two_monitot_gl.setMyGLViewTouch(monitorTouchListener);
        three_monitor_gl.setMyGLViewTouch(monitorTouchListener);
        four_monitot_gl.setMyGLViewTouch(monitorTouchListener);
        amplification_monitor_gl.setMyGLViewTouch(monitorTouchListener);

        // onezoomMode outlives layout rebuilds, so a rotation while enlarged keeps the enlarged
        // view on top and hides the grid.
        if (onezoomMode) {
            amplification_monitor_gl.setVisibility(View.VISIBLE);
            amplification_monitor_gl.setZOrderOnTop(true);
            monitor_llayout.setVisibility(View.INVISIBLE);
        } else {
            amplification_monitor_gl.setVisibility(View.GONE);
            monitor_llayout.setVisibility(View.VISIBLE);
        }


		/*
         * 设备的名字以及连接状态
		 */
        one_child_name_rl = (RelativeLayout) findViewById(R.id.one_child_name_rl);
        // Each slot has a name bar with a scrolling name and a connection icon, filled in by the
        // matching show method.
        one_child_name_tv = (AlwaysMarqueeTextView) findViewById(R.id.one_child_name_tv);
        one_connection_status_iv = (ImageView) findViewById(R.id.one_connection_status_iv);

        two_child_name_rl = (RelativeLayout) findViewById(R.id.two_child_name_rl);
        two_child_name_tv = (AlwaysMarqueeTextView) findViewById(R.id.two_child_name_tv);
        two_connection_status_iv = (ImageView) findViewById(R.id.two_connection_status_iv);

        three_child_name_rl = (RelativeLayout) findViewById(R.id.three_child_name_rl);
        three_child_name_tv = (AlwaysMarqueeTextView) findViewById(R.id.three_child_name_tv);
        three_connection_status_iv = (ImageView) findViewById(R.id.three_connection_status_iv);

        four_child_name_rl = (RelativeLayout) findViewById(R.id.four_child_name_rl);
        four_child_name_tv = (AlwaysMarqueeTextView) findViewById(R.id.four_child_name_tv);
        four_connection_status_iv = (ImageView) findViewById(R.id.four_connection_status_iv);

		/* 父布局选中时的背景 */
        one_child_parent_rlayout = (RelativeLayout) findViewById(R.id.one_child_parent_rlayout);
        // Parent layouts whose backgrounds highlightChannel swaps to mark the selected slot.
        two_child_parent_rlayout = (RelativeLayout) findViewById(R.id.two_child_parent_rlayout);
        three_child_parent_rlayout = (RelativeLayout) findViewById(R.id.three_child_parent_rlayout);
        four_child_parent_rlayout = (RelativeLayout) findViewById(R.id.four_child_parent_rlayout);
        // 添加
        one_add_rl = (RelativeLayout) findViewById(R.id.one_add_rl);
        // One "+" button per slot; updateAddButtons shows at most one of them, on the first empty
        // slot.
        two_add_rl = (RelativeLayout) findViewById(R.id.two_add_rl);
        three_add_rl = (RelativeLayout) findViewById(R.id.three_add_rl);
        four_add_rl = (RelativeLayout) findViewById(R.id.four_add_rl);
    }

    // 竖屏模式，对子控件初始化尺寸、事件监听器等
    private void setupPortrait() {
        // isHorizontal has to be false before bindViews runs, because bindViews reads it to pick
        // icons and view orientation.
        isHorizontal = false;
        setContentView(R.layout.new_nvr_live_view_multichannel_portrait);
        bindViews();

        // Needs a non-null nvrDevice; a uid not found by loadDevice fails here.
        title.setText(nvrDevice.uid);

        mview_rall = (RelativeLayout) findViewById(R.id.mview_rl);
        // Name bars and "+" buttons get click handlers only in portrait; the landscape setup wires
        // none of them.
        one_child_name_rl.setOnClickListener(this);
        two_child_name_rl.setOnClickListener(this);
        three_child_name_rl.setOnClickListener(this);
        four_child_name_rl.setOnClickListener(this);
        one_add_rl.setOnClickListener(this);
        two_add_rl.setOnClickListener(this);
        three_add_rl.setOnClickListener(this);
        four_add_rl.setOnClickListener(this);
        // 拍照
        findViewById(R.id.live_camera_fl).setOnClickListener(this);
        // Both the camera button and the save-photo button lead to takeSnapshot.
        findViewById(R.id.live_save_photo_fl).setOnClickListener(this);
        tipLayout = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
        photoPanelLayout = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
        photoPanelLayout.setVisibility(View.VISIBLE);
        photoListView = (ListView) findViewById(R.id.live_photo_lv);
        // A new adapter is made on every portrait setup, so the list is empty until the next scan
        // reports through fileHandler.
        photoAdapter = new kankan.wheel.widget.adapter.LiveDateAdapter(this);
        // 设置ListView的Adapter
        photoListView.setAdapter(photoAdapter);
        // A row position is turned back into a date key through filesByDate's key order, newest
        // day first; a position past the last key starts the photo screen without a searchDate
        // extra.
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LiveViewYLianNvrMultiChannelPlayActivity.this, PhotoForSingleDeviceActivity.class);
                // Sends the selected channel device; if nothing is selected yet this is null.
                intent.putExtra("deviceInfo", currentDevice);
                // 传递选中的日期分组到下个页面
                ArrayList<String> sl = new ArrayList<String>();
                sl.addAll(filesByDate.keySet());
                if (sl.size() > 0 && position < sl.size()) {
                    intent.putExtra("searchDate", sl.get(position));
                }
                startActivity(intent);

            }
        });
        // Restarts the streams for the current selection and binds them to the newly inflated
        // views.
        refreshMonitors();
    }

    private void setupLandscape() {
        // Closes an open channel picker before the layout is swapped, since the picker is anchored
        // to a portrait view.
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        // Set before bindViews so the landscape icons and view orientation are chosen.
        isHorizontal = true;
        setContentView(R.layout.new_nvr_live_view_multichannel_landscape);
        bindViews();
        title.setText(nvrDevice.uid);
        live_title = (RelativeLayout) findViewById(R.id.live_title);
        // Alpha 148 of 255 makes the title bar translucent over the video.
        live_title.getBackground().setAlpha(148);
        refreshMonitors();
    }

    /**
     * Showing a slot hides its "+" button and fills in the name and the online or offline icon
     * from the connected flag (isAuthorized at every call); hiding a slot leaves the "+" button
     * alone, which updateAddButtons sets.
     */
    private void showOneChannel(boolean visible, String name, boolean connected) {
        if (visible) {
            one_add_rl.setVisibility(View.GONE);
            one_monitor_gl.setVisibility(View.VISIBLE);
            one_child_name_rl.setVisibility(View.VISIBLE);
            one_child_name_tv.setText(name);
            if (connected) {
                one_connection_status_iv.setImageResource(R.drawable.home_icon_online01);
            } else {
                one_connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            }
        } else {
            one_monitor_gl.setVisibility(View.GONE);
            one_child_name_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showOneChannel, for the second slot.
     */
    private void showTwoChannel(boolean visible, String name, boolean connected) {
        if (visible) {
            two_add_rl.setVisibility(View.GONE);
            two_monitot_gl.setVisibility(View.VISIBLE);
            two_child_name_rl.setVisibility(View.VISIBLE);
            two_child_name_tv.setText(name);
            if (connected) {
                two_connection_status_iv.setImageResource(R.drawable.home_icon_online01);
            } else {
                two_connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            }
        } else {
            two_monitot_gl.setVisibility(View.GONE);
            two_child_name_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showOneChannel, for the third slot.
     */
    private void showThreeChannel(boolean visible, String name, boolean connected) {
        if (visible) {
            three_add_rl.setVisibility(View.GONE);
            three_monitor_gl.setVisibility(View.VISIBLE);
            three_child_name_rl.setVisibility(View.VISIBLE);
            three_child_name_tv.setText(name);
            if (connected) {
                three_connection_status_iv.setImageResource(R.drawable.home_icon_online01);
            } else {
                three_connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            }
        } else {
            three_monitor_gl.setVisibility(View.GONE);
            three_child_name_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showOneChannel, for the fourth slot.
     */
    private void showFourChannel(boolean visible, String name, boolean connected) {
        if (visible) {
            four_add_rl.setVisibility(View.GONE);
            four_monitot_gl.setVisibility(View.VISIBLE);
            four_child_name_rl.setVisibility(View.VISIBLE);
            four_child_name_tv.setText(name);
            if (connected) {
                four_connection_status_iv.setImageResource(R.drawable.home_icon_online01);
            } else {
                four_connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            }
        } else {
            four_monitot_gl.setVisibility(View.GONE);
            four_child_name_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Records index as the selection whenever highlighted is true, even for values outside 1 to 4;
     * only 1 to 4 change backgrounds, and false clears all four without touching selectedIndex.
     */
    private void highlightChannel(boolean highlighted, int index) {

        if (highlighted) {
            selectedIndex = index;
            switch (index) {
                case 1:
                    one_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_select_background);
                    two_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    three_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    four_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 2:
                    one_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    two_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_select_background);
                    three_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    four_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 3:
                    one_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    two_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    three_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_select_background);
                    four_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 4:
                    one_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    two_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    three_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    four_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_select_background);
                    break;
                default:
                    break;
            }
        } else {
            one_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            two_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            three_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            four_child_parent_rlayout.setBackgroundResource(R.drawable.nvr_unselect_background);
        }
    }

    /**
     * Shows the "+" button on the first empty slot and hides the rest, e.g. with two channels
     * selected only three_add_rl is visible. With four selected the default case changes nothing,
     * and the show methods have already hidden all four buttons.
     */
    private void updateAddButtons() {
        switch (selectedDevices.size()) {
            case 0:
                one_add_rl.setVisibility(View.VISIBLE);
                two_add_rl.setVisibility(View.GONE);
                three_add_rl.setVisibility(View.GONE);
                four_add_rl.setVisibility(View.GONE);
                break;
            case 1:
                one_add_rl.setVisibility(View.GONE);
                two_add_rl.setVisibility(View.VISIBLE);
                three_add_rl.setVisibility(View.GONE);
                four_add_rl.setVisibility(View.GONE);
                break;
            case 2:
                one_add_rl.setVisibility(View.GONE);
                two_add_rl.setVisibility(View.GONE);
                three_add_rl.setVisibility(View.VISIBLE);
                four_add_rl.setVisibility(View.GONE);
                break;
            case 3:
                one_add_rl.setVisibility(View.GONE);
                two_add_rl.setVisibility(View.GONE);
                three_add_rl.setVisibility(View.GONE);
                four_add_rl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Each resume rebuilds the portrait layout and re-registers as play interface, then
        // schedules either the picker or a confirm 500 ms later through uiHandler.
        super.onResume();
        setupPortrait();
        channelManager.setPlayInterface(this);
        if (!popupPending) {
            uiHandler.sendEmptyMessageDelayed(101, 500);
        } else {
            uiHandler.sendEmptyMessageDelayed(102, 500);
        }
        refreshMonitors();
    }

    /**
     * Removes a pending picker message so it does not open after the screen is left, leaves zoom
     * mode, stops all five views and stops the NVR stream of every selected channel.
     */
    @Override
    protected void onPause() {
        super.onPause();
        uiHandler.removeMessages(101);
        for (int i = 0; i < selectedDevices.size(); ++i) {
        }
        // Leaving zoom first gives the grid views their channels back before they are stopped.
        setZoomMode(false);
        one_monitor_gl.stopPlay();
        two_monitot_gl.stopPlay();
        three_monitor_gl.stopPlay();
        four_monitot_gl.stopPlay();
        amplification_monitor_gl.stopPlay();
        for (int i = 0; i < selectedDevices.size(); ++i) {
            CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid, selectedDevices.get(i).getDg());
        }
    }

    @Override
    protected void onStop() {
        // Removes the pending picker message once more in case onPause ran before it was posted.
        uiHandler.removeMessages(101);
        super.onStop();
    }

    /**
     * Builds the grid from selectedDevices: for each channel in order it opens a session channel,
     * fills the slot at the same index, starts the live stream and sets the channel conversion.
     * With no selection all four slots are hidden; afterwards the "+" button and highlight are
     * reapplied.
     */
    private void refreshMonitors() {
        if (selectedDevices.size() > 0) {
            for (int i = 0; i < selectedDevices.size(); ++i) {
                DeviceInfo subDevice = selectedDevices.get(i);
                // The getDg() value is passed both as the session channel and as the slot channel,
                // and is the same number the views are told to show.
                channelManager.creatSessionChannel(deviceUid, subDevice.getDg(), subDevice.getDg());
                if (i == 0) {
                    showOneChannel(true, subDevice.uid, subDevice.isAuthorized);
                    one_monitor_gl.setChannel(subDevice.getDg());
                    one_monitor_gl.updateVideoStatus(null, 5, subDevice);
                } else if (i == 1) {
                    showTwoChannel(true, subDevice.uid, subDevice.isAuthorized);
                    two_monitot_gl.setChannel(subDevice.getDg());
                    two_monitot_gl.updateVideoStatus(null, 5, subDevice);
                } else if (i == 2) {
                    showThreeChannel(true, subDevice.uid, subDevice.isAuthorized);
                    three_monitor_gl.setChannel(subDevice.getDg());
                    three_monitor_gl.updateVideoStatus(null, 5, subDevice);
                } else if (i == 3) {
                    showFourChannel(true, subDevice.uid, subDevice.isAuthorized);
                    four_monitot_gl.setChannel(subDevice.getDg());
                    four_monitot_gl.updateVideoStatus(null, 5, subDevice);
                }
                // The stream is started after the slot view is bound to the channel.
                channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, subDevice.getDg());
                CPPPPChannelManagement.getInstance().setConversionNvrChannel(deviceUid, subDevice.getDg(), subDevice.getDg(), streamType, 0, 0);
            }

            // Hides the slots past the selection size, e.g. with two channels slots three and four
            // are hidden; with four nothing is hidden.
            if (selectedDevices.size() == 1) {
                showTwoChannel(false, "", false);
                showThreeChannel(false, "", false);
                showFourChannel(false, "", false);
            } else if (selectedDevices.size() == 2) {
                showThreeChannel(false, "", false);
                showFourChannel(false, "", false);
            } else if (selectedDevices.size() == 3) {
                showFourChannel(false, "", false);
            }

            // In zoom mode the enlarged view is bound to currentDevice again, which must be
            // non-null here.
            if (onezoomMode) {
                amplification_monitor_gl.setVisibility(View.VISIBLE);
                monitor_llayout.setVisibility(View.INVISIBLE);
                amplification_monitor_gl.setZOrderOnTop(true);
                amplification_monitor_gl.updateVideoStatus(null, 5, currentDevice);
                amplification_monitor_gl.setChannel(currentDevice.getDg());
            }
        } else {

            showOneChannel(false, "", false);
            showTwoChannel(false, "", false);
            showThreeChannel(false, "", false);
            showFourChannel(false, "", false);
        }
        // 配置+号
        if (!isHorizontal) {
            // Only portrait shows "+" buttons, so the call is skipped in landscape.
            updateAddButtons();
        }

        // Reapplies the saved slot highlight to the fresh views.
        highlightChannel(true, selectedIndex);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the streams, unregister from both channel managers, clear picker
        // ticks, stop and then release each view, and drop pending reconnect work.
        uiHandler.removeMessages(101);

        for (int i = 0; i < selectedDevices.size(); ++i) {
            // Both the session-level stop and the NVR stream stop are issued for every selected
            // channel.
            channelManager.StopAllPPPPLivestream(deviceUid, selectedDevices.get(i).getDg());
            CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid, selectedDevices.get(i).getDg());
        }
        CPPPPChannelManagement.getInstance().setPlayInterface(null);
        CPPPPChannelManagement.getInstance().unsetPlayInterface(this);

        // The tick flags live on the NVR's own sub-device objects, which the picker adapter
        // shares, so they are cleared here to let the next screen start with nothing ticked.
        if (nvrDevice != null) {
            List<DeviceInfo> list = nvrDevice.getSubDevices();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isWakeable = false;
            }
        }
        // Each view is stopped before any is released; the null checks cover a destroy after the
        // early finish in onCreate, when no views were bound.
        if (one_monitor_gl != null) {
            one_monitor_gl.stopPlay();
        }
        if (two_monitot_gl != null) {
            two_monitot_gl.stopPlay();
        }
        if (three_monitor_gl != null) {
            three_monitor_gl.stopPlay();
        }
        if (four_monitot_gl != null) {
            four_monitot_gl.stopPlay();
        }
        if (amplification_monitor_gl != null) {
            amplification_monitor_gl.stopPlay();
        }
        for (int i = 0; i < selectedDevices.size(); ++i) {
        }
        // Release comes after every view has been stopped.
        if (one_monitor_gl != null) {
            one_monitor_gl.release();
        }
        if (two_monitot_gl != null) {
            two_monitot_gl.release();
        }
        if (three_monitor_gl != null) {
            three_monitor_gl.release();
        }
        if (four_monitot_gl != null) {
            four_monitot_gl.release();
        }
        if (amplification_monitor_gl != null) {
            amplification_monitor_gl.release();
        }
        // Removes all pending reconnect runs and status messages so none run after the activity is
        // gone.
        connectHandler.removeCallbacksAndMessages(null);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);


        // Clearing the references lets the views and their GL resources be collected.
        one_monitor_gl = null;
        two_monitot_gl = null;
        three_monitor_gl = null;
        four_monitot_gl = null;
        amplification_monitor_gl = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Required by ViewSwitcher.ViewFactory; no views are made here.
     */
    @Override
    public View makeView() {
        return null;
    }

    /**
     * The gesture listener methods below do nothing and report every event as not consumed;
     * touches on the video reach this class through monitorTouchListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Routes taps by view id; slot taps only act when the slot has a channel, e.g. tapping slot
     * three needs at least three selected channels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                if (isHorizontal) {
                    System.gc();
                    isHorizontal = false;
                    // Forcing portrait and then handing control back to the sensor rotates the
                    // screen now while still letting later rotations follow the device.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                } else {
                    finish();
                }
                break;
            case R.id.live_camera_fl:
            case R.id.live_save_photo_fl:
                // Both camera buttons capture the frame of the selected channel.
                takeSnapshot();
                break;
            case R.id.right_image:
                // The right-hand button saves an image in landscape and opens the channel picker
                // in portrait, matching the icon bindViews set.
                if (isHorizontal) {
                    takeSnapshot();
                } else {
                    showPopup();
                }
                break;
            case R.id.one_add_rl:
            case R.id.two_add_rl:
            case R.id.three_add_rl:
            case R.id.four_add_rl:
                showPopup();
                break;
            // A tap on a video slot or its name bar selects that slot's channel and loads its
            // photos.
            case R.id.one_monitor:
            case R.id.one_child_name_rl:
                if (selectedDevices.size() > 0) {
                    selectDevice(selectedDevices.get(0));
                    highlightChannel(true, 1);
                }
                break;
            case R.id.two_monitot:
            case R.id.two_child_name_rl:
                if (selectedDevices.size() > 1) {
                    selectDevice(selectedDevices.get(1));
                    highlightChannel(true, 2);
                }
                break;
            case R.id.three_monitor:
            case R.id.three_child_name_rl:
                if (selectedDevices.size() > 2) {
                    selectDevice(selectedDevices.get(2));
                    highlightChannel(true, 3);
                }
                break;
            case R.id.four_monitot:
            case R.id.four_child_name_rl:

                if (selectedDevices.size() > 3) {
                    selectDevice(selectedDevices.get(3));
                    highlightChannel(true, 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Captures the last frame of the view whose channel matches currentDevice; without a selection
     * a toast asks the user to pick a channel. In zoom mode the enlarged view is checked first,
     * since the small views hold no channel then.
     */
    private void takeSnapshot() {
        if (null == currentDevice) {
            showShortToast(R.string.QingDianJiTongDaoMingCXDCCTPDTD);
            return;
        }
        // The enlarged view is checked first because setZoomMode sets the grid views to channel -1
        // while zoomed, so none of them would match.
        if (onezoomMode && amplification_monitor_gl != null && currentDevice.getDg() == amplification_monitor_gl.getChannel()) {
            snapshotBitmap = amplification_monitor_gl.getLastPlayingView();
        } else if (currentDevice.getDg() == one_monitor_gl.getChannel()) {
            snapshotBitmap = one_monitor_gl.getLastPlayingView();
        } else if (currentDevice.getDg() == two_monitot_gl.getChannel()) {
            snapshotBitmap = two_monitot_gl.getLastPlayingView();
        } else if (currentDevice.getDg() == three_monitor_gl.getChannel()) {
            snapshotBitmap = three_monitor_gl.getLastPlayingView();
        } else if (currentDevice.getDg() == four_monitot_gl.getChannel()) {
            snapshotBitmap = four_monitot_gl.getLastPlayingView();
        } else {
            return;
        }
        // The bitmap is locked while PhotoSaver writes it, and a recycled or missing frame saves
        // nothing.
        if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
            synchronized (snapshotBitmap) {
                PhotoSaver ps = new PhotoSaver(snapshotBitmap, currentDevice, this, fileHandler);
                ps.saveImageToSystem();
                System.gc();
            }
            
            // In portrait the channel is reselected so the photo list is scanned again and the new
            // picture appears.
            if (!isHorizontal) {
                selectDevice(currentDevice);
            }
        }
    }

    /**
     * Stops every channel stream before the layout swap, because the setup method for the new
     * orientation calls refreshMonitors, which starts the streams again on the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        stopAllChannels();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscape();
            isHorizontal = true;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupPortrait();
            isHorizontal = false;
        }
    }

    /**
     * Results of file scans on the main thread: 1 and 1111 both push filesByDate into the adapter
     * and switch between the list and the empty tip, 2 refreshes the list and 98 shows the saved
     * toast.
     */
    private Handler fileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 1111:
                    photoAdapter.updateGroups(filesByDate);
                    // An empty map shows the tip instead of the list; a missing folder (1111) ends
                    // up here too.
                    if (0 == filesByDate.size()) {
                        photoListView.setVisibility(View.GONE);
                        tipLayout.setVisibility(View.VISIBLE);
                    } else {
                        photoListView.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 98:
                    showShortToast(R.string.ZhaoPianYiBaoCunDaoWDXC);
                    break;
                default:
                    break;
            }
        }
    };

    // 设备连接重试设置
    int retry = 0;
    /**
     * One reconnect attempt per run: past 10 attempts it shows a failure toast, sets the result
     * code and finishes; otherwise it books the next run in 5000 ms, stops the P2P session and
     * restarts it 2000 ms later. So attempt one stops at 0 s, starts at 2 s and attempt two runs
     * at 5 s; the eleventh run gives up.
     */
    Runnable connectRetry = new Runnable() {

        @Override
        public void run() {
            // The overlay is shown before the checks, so it also shows on runs that return early.
            custom_progress_dialog.show();
            retry++;
            if (nvrDevice == null) {
                return;
            }
            // With bleTimeout 2 or 10 the run returns without booking another, which ends the
            // loop.
            if (nvrDevice.bleTimeout == 2 || nvrDevice.bleTimeout == 10) {
                return;
            }
            // retry counts every run, including runs that returned early after counting.
            if (retry > 10) {
                showShortToast(R.string.LianJieShiBai);
                setResult(1193046);
                LiveViewYLianNvrMultiChannelPlayActivity.this.finish();
            } else {
                connectHandler.postDelayed(this, 5000);
                CPPPPChannelManagement.getInstance().StopPPPP(deviceUid);
                // Waits 2000 ms between StopPPPP and StartPPPP without blocking the handler's
                // thread, which is the main thread here.
                connectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CPPPPChannelManagement.getInstance().StartPPPP(nvrDevice.uid, deviceUid, nvrDevice.username, nvrDevice.password, "");
                    }
                }, 2000);
            }
        }
    };

    /**
     * Time of the last status report that was allowed through; reports within 3000 ms of it are
     * ignored.
     */
    private long lastReportTime = 0;
    private long currentTime = 0;
    /**
     * Set once a retry loop is posted, so later reports do not start a second loop alongside it.
     */
    boolean retryScheduled = false;
    /**
     * Handles status messages forwarded by onRecordStatus on the main thread; what 0 carries a
     * status in "param", and 406 reports a failed live play. Any exception is printed so a bad
     * message does not end the handler.
     */
    Handler connectHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            try {

                msg.getData().getByteArray("data");
                msg.getData().getInt("avChannel");

                switch (msg.what) {
                    case 0:
                        int status = msg.getData().getInt("param");

                        // Statuses 5, 3, 6, 7 and 8 start the reconnect loop, at most once per
                        // 3000 ms; e.g. reports at 0 s and 2 s count only once, while one at 3.5 s
                        // is checked again. It also needs this screen on top, a uid longer than 19
                        // characters and no loop already booked.
                        if (status == 5 || status == 3 || status == 6 || status == 7 || status == 8) {
                            // 最多每3秒安排一次重连
                            currentTime = System.currentTimeMillis();
                            if (currentTime - lastReportTime > 3000) {
                                lastReportTime = currentTime;
                                if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
                                        && deviceUid != null
                                        && deviceUid.length() > 19
                                        && !retryScheduled) {
                                    retryScheduled = true;

                                    connectHandler.post(connectRetry);
                                }
                            }
                        } else if (status == 9) {
                            // Status 9 ends the screen with the same result code that connectRetry
                            // uses after its last attempt.
                            showShortToast(R.string.LianJieShiBai);
                            setResult(1193046);
                            finish();
                        } else if (status == 2) {
                            // Status 2 stops all channels and starts them again on the same views.
                            stopAllChannels();
                            refreshMonitors();
                        } else if (status == 10) {
                            // Status 10 logs in with the NVR's username and password, shows the
                            // overlay and removes any booked reconnect run.
                            CPPPPChannelManagement.getInstance().Logindevice(deviceUid, nvrDevice.username, nvrDevice.password);
                            if (custom_progress_dialog != null) {
                                if (!custom_progress_dialog.isShowing()) {

                                    custom_progress_dialog.show();
                                }
                            }
                            connectHandler.removeCallbacks(connectRetry);
                        }
                        break;
                    case 406:
                        showShortToast(R.string.BoFangShiShiShiPinSB);
                        break;
                    default:
                        break;
                }

                // Passes the message on after handling.
                super.handleMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Forwards a status report to connectHandler, which was created on the main thread, so the
     * switch there runs on the UI thread. Reports are dropped unless this screen is on top and the
     * uid equals deviceUid ignoring case.
     */
    @Override
    public void onRecordStatus(String dialString, int what, int param) {
        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
            return;
        }
        if (dialString != null && dialString.equalsIgnoreCase(this.deviceUid)) {
            Bundle bundle = new Bundle();
            bundle.putInt("param", param);
            Message msg = new Message();
            msg.what = what;
            msg.setData(bundle);
            connectHandler.sendMessage(msg);
        }

    }

    /**
     * Only watches frames to close the overlay: the first frame of type 1 while it is showing
     * posts a dismiss to the UI thread, since this callback can arrive on another thread.
     */
    @Override
    public void onFrameData(String uid, byte[] videoBuffer, int frameType, int size, int width, int height, int codec, AVFrame avFrame) {
        if (custom_progress_dialog.isShowing() && frameType == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    custom_progress_dialog.dismiss();
                }
            });
        }
    }

    /**
     * Makes subDevice the current channel, empties all photo collections and rescans that
     * channel's folder in the background; loadFiles reports through fileHandler, and onPostExecute
     * refreshes the list once the sort is done.
     */
    private void selectDevice(DeviceInfo subDevice) {
        currentDevice = subDevice;

        allFiles.clear();
        if (null != dayFiles) {
            dayFiles.clear();
        }
        filesByDate.clear();

        new AsyncTask<Void, Void, Void>() {
            private LoadingDialog dialog = null;

            @Override
            protected void onPreExecute() {
                dialog = new LoadingDialog(LiveViewYLianNvrMultiChannelPlayActivity.this);
                dialog.setCancelable(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                loadFiles();
                // Sorts newest first with FileTimeComparator; filesByDate keeps its own date-key
                // order.
                Collections.sort(allFiles, new FileTimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                photoAdapter.notifyDataSetChanged();
            }
        }.execute(new Void[0]);
    }

    /**
     * Builds the folder path from cameraPath and the channel's deviceUid; without external storage
     * nothing is scanned and no message is sent, so the list keeps whatever the adapter last had.
     */
    private void loadFiles() {
        File dir = new File(UbiaApplication.cameraPath + currentDevice.deviceUid + "/");
        // 有externalStorage
        if (getHelper().hasExternalStorage()) {
            if (!dir.exists()) {
                // 1111 tells fileHandler to show the empty state when the folder does not exist.
                fileHandler.sendEmptyMessage(1111);
            } else {
                scanFiles(dir);
                // 完成初次扫描
                fileHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Channel devices keep files in a subfolder named after getDg(); other devices use the device
     * folder itself. Only .JPG and .MP4 files count, matched without regard to case, and each
     * becomes a RecordItem in allFiles and in its day group.
     */
    private void scanFiles(File dir) {
        File file = null;
        if (!currentDevice.isChannel && !currentDevice.isMultiChannel) {
            file = new File(dir.getAbsolutePath() + "/" + "");
        }else{
            file = new File(dir.getAbsolutePath() + "/" + currentDevice.getDg());
        }

        if (!file.exists()) {
            return;
        }
        File[] fs = file.listFiles();
        for (File f : fs) {
            if (!f.isDirectory() && f.isFile() && (f.getName().toUpperCase().endsWith(".JPG") || f.getName().toUpperCase().endsWith(".MP4"))) {
                // 删除过小的视频文件
                if (f.getName().toUpperCase().endsWith(".MP4") && f.length() < 25 * 1024) {
                    f.delete();
                } else {
                    RecordItem r = new RecordItem();
                    r.fileName = f.getName();
                    r.path = f.getAbsolutePath();
                    r.uri = "file://" + r.path;
                    // The file's last-modified time is the record time used for sorting and
                    // grouping.
                    r.time = f.lastModified();
                    r.device = currentDevice;
                    if (r.path.toUpperCase().endsWith(".MP4")) {
                        r.isVideo = true;
                    } else {
                        r.isVideo = false;
                    }
                    allFiles.add(r);

                    // Taking the first 10 characters of the "yyyy-MM-dd  HH-mm-ss" pattern leaves
                    // the date part yyyy-MM-dd, so all files of one day share a key.
                    String timeToShow = DateTimeUtil.formatWithPattern(r.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);

                    // A new day gets a fresh list, which dayFiles then points at; a known day
                    // appends to the list already in the map.
                    if (!filesByDate.containsKey(timeToShow)) {
                        dayFiles = new ArrayList<RecordItem>();
                        dayFiles.add(r);
                        filesByDate.put(timeToShow, dayFiles);
                    } else {
                        filesByDate.get(timeToShow).add(r);
                    }
                }
            }
        }
    }

    /**
     * 弹出NVR通道选择窗口
     */
    private void showPopup() {
        // The popup and its adapter are built once and reused, so the channel list is a copy of
        // the NVR's sub-devices taken on the first opening.
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.popup_multichannel_device_selector, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopupClickListener clicker = new PopupClickListener();
            ImageView back = (ImageView) view.findViewById(R.id.back);
            back.setImageResource(R.drawable.selector_back_img);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(clicker);
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(getString(R.string.XuanZeSheXiangJi));
            ListView lv = (ListView) view.findViewById(R.id.nvr_child_list);

            view.findViewById(R.id.select_finish).setOnClickListener(clicker);
            // The adapter gets the NVR's sub-devices, whose tick flags it sets directly.
            deviceAdapter = new ChannelSelectAdapter(nvrDevice.getSubDevices());
            lv.setAdapter(deviceAdapter);
            popup.setAnimationStyle(R.style.AnimationPopEvent);
        }
        // 如果有已选择的设备，则将之前状态带过来
        if (selectedDevices.size() > 0) {
            // Ticks the channels already playing; with nothing selected the adapter keeps the
            // ticks and selection from its last use.
            deviceAdapter.updateSelection(selectedDevices);
        }
        // Shown full screen at the top-left corner, covering the live view.
        popup.showAtLocation(mview_rall, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Holds the row views of one picker item so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView nameText;
        public ImageView stateIcon;
    }

    /**
     * Null until showPopup first runs; confirmSelected and the finish button use it.
     */
    private ChannelSelectAdapter deviceAdapter;

    /**
     * The finish button confirms only when at least one channel is ticked; back closes the picker
     * and keeps the current streams.
     */
    class PopupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_finish:
                    if (deviceAdapter.getSelected().size() <= 0) {
                        showShortToast(R.string.WeiXuanQuRenHeTongDSB);
                    } else {
                        confirmSelected();
                    }
                    break;
                case R.id.back:
                    popup.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the playing channels with the picker's ticks. Old streams are stopped before
     * selectedDevices is cleared, since stopAllChannels walks that list; clearing first would
     * leave the old streams running. Zoom view and photo list are hidden, and the first new
     * channel becomes current and highlighted.
     */
    private void confirmSelected() {
        currentDevice = null;
        selectedIndex = -1;
        stopAllChannels();
        if (amplification_monitor_gl != null) {
            amplification_monitor_gl.setChannel(-1);
            amplification_monitor_gl.setVisibility(View.GONE);
        }
        monitor_llayout.setVisibility(View.VISIBLE);

        // List and tip both stay hidden until the scan started by selectDevice reports through
        // fileHandler.
        photoListView.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        selectedDevices.clear();
        // Copies the adapter's selection, so later ticks in the picker do not change the playing
        // set until the next confirm.
        selectedDevices.addAll(deviceAdapter.getSelected());

        if (selectedDevices.size() > 0) {
            selectDevice(selectedDevices.get(0));
            highlightChannel(true, 1);
            // The overlay stays until onFrameData sees the first frame of type 1.
            custom_progress_dialog.show();
        }

        refreshMonitors();
        // refreshMonitors runs before the popup closes, so the streams are started while the
        // picker is still on screen.
        popup.dismiss();
    }

    /**
     * true unbinds the four grid slots with channel -1 and puts a freshly built enlarged view,
     * bound to currentDevice's channel, in place of the old one; false removes the enlarged view,
     * shows the grid and gives slots back their channels by list index. The true path needs
     * currentDevice to be non-null.
     */
    private void setZoomMode(boolean save) {
        onezoomMode = save;
        if (save) {
            if (one_monitor_gl != null) {
                one_monitor_gl.setChannel(-1);
            }
            if (two_monitot_gl != null) {
                two_monitot_gl.setChannel(-1);
            }
            if (three_monitor_gl != null) {
                three_monitor_gl.setChannel(-1);
            }
            if (four_monitot_gl != null) {
                four_monitot_gl.setChannel(-1);
            }
            // The old enlarged view is removed from the layout and stopped before the new one is
            // made.
            rlmonitor.removeView(amplification_monitor_gl);

            if (amplification_monitor_gl != null) {
                amplification_monitor_gl.stopPlay();
                amplification_monitor_gl = null;
            }

            amplification_monitor_gl = (GLView) findViewById(R.id.amplification_monitor);
            amplification_monitor_gl = new GLView(this);
            amplification_monitor_gl.setId(R.id.amplification_monitor);
            amplification_monitor_gl.setmUid(this.deviceUid);
            amplification_monitor_gl.setMyGLViewTouch(monitorTouchListener);
            // The 250 dp height only applies until the layout params are replaced a few steps
            // below.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(LiveViewYLianNvrMultiChannelPlayActivity.this, 250));
            amplification_monitor_gl.setLayoutParams(rlp);
            rlmonitor.addView(amplification_monitor_gl, rlp);
            monitor_llayout.setVisibility(View.INVISIBLE);
            amplification_monitor_gl.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = amplification_monitor_gl.getLayoutParams();
            // Landscape fills the parent; portrait copies the grid's current height so the
            // enlarged view covers the same area.
            if (isHorizontal) {
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = monitor_llayout.getHeight();
            }
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            amplification_monitor_gl.setLayoutParams(layoutParams);

            amplification_monitor_gl.setZOrderOnTop(true);
            amplification_monitor_gl.updateVideoStatus(null, 5, currentDevice);
            AppLog.logDebugSimple("  播放通道：" + currentDevice.getDg());
            amplification_monitor_gl.setChannel(currentDevice.getDg());
        } else {
            // Only the layout is changed here; the channel stream kept running while zoomed.
            rlmonitor.removeView(amplification_monitor_gl);
            monitor_llayout.setVisibility(View.VISIBLE);
            if (selectedDevices.size() > 0) {
                for (int i = 0; i < selectedDevices.size(); ++i) {
                    DeviceInfo subDevice = selectedDevices.get(i);
                    if (i == 0) {
                        one_monitor_gl.setChannel(subDevice.getDg());
                    } else if (i == 1) {
                        two_monitot_gl.setChannel(subDevice.getDg());
                    } else if (i == 2) {
                        three_monitor_gl.setChannel(subDevice.getDg());
                    } else if (i == 3) {
                        four_monitot_gl.setChannel(subDevice.getDg());
                    }
                }
            }
        }
    }

    /**
     * Stops the NVR stream of every selected channel and unbinds its slot with channel -1;
     * selectedDevices itself is kept, so refreshMonitors can start the same channels again.
     */
    private void stopAllChannels() {
        for (int i = 0; i < selectedDevices.size(); ++i) {
            DeviceInfo subDevice = selectedDevices.get(i);
            CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid, subDevice.getDg());
            if (i == 0) {
                one_monitor_gl.setChannel(-1);

            } else if (i == 1) {

                two_monitot_gl.setChannel(-1);

            } else if (i == 2) {

                three_monitor_gl.setChannel(-1);

            } else if (i == 3) {

                four_monitot_gl.setChannel(-1);
            }
        }
    }

    /**
     * True while the enlarged view is shown; set only through setZoomMode.
     */
    private boolean onezoomMode = false;

    /**
     * Gets touch events from every GLView by view id. A touch going down on a filled slot selects
     * and highlights it and enters zoom mode, a touch going down on the enlarged view leaves it,
     * and a touch coming up only selects and highlights.
     */
    GLView.MyGLViewTouch monitorTouchListener = new GLView.MyGLViewTouch() {
        @Override
        public void onTouchUp(int viewId) {

            switch (viewId) {

                case R.id.one_monitor:
                    if (selectedDevices.size() > 0) {
                        selectDevice(selectedDevices.get(0));
                        highlightChannel(true, 1);
                    }
                    break;
                case R.id.two_monitot:
                    if (selectedDevices.size() > 1) {
                        selectDevice(selectedDevices.get(1));
                        highlightChannel(true, 2);
                    }
                    break;
                case R.id.three_monitor:
                    if (selectedDevices.size() > 2) {
                        selectDevice(selectedDevices.get(2));
                        highlightChannel(true, 3);
                    }
                    break;
                case R.id.four_monitot:
                    if (selectedDevices.size() > 3) {
                        selectDevice(selectedDevices.get(3));
                        highlightChannel(true, 4);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTouchDown(int viewId) {

            switch (viewId) {

                case R.id.one_monitor:

                    if (selectedDevices.size() > 0) {
                        selectDevice(selectedDevices.get(0));
                        highlightChannel(true, 1);
                        setZoomMode(true);
                    }
                    break;
                case R.id.two_monitot:
                    if (selectedDevices.size() > 1) {
                        selectDevice(selectedDevices.get(1));
                        highlightChannel(true, 2);
                        setZoomMode(true);
                    }
                    break;
                case R.id.three_monitor:
                    if (selectedDevices.size() > 2) {
                        selectDevice(selectedDevices.get(2));
                        highlightChannel(true, 3);
                        setZoomMode(true);
                    }
                    break;
                case R.id.four_monitot:
                    if (selectedDevices.size() > 3) {
                        selectDevice(selectedDevices.get(3));
                        highlightChannel(true, 4);
                        setZoomMode(true);
                    }
                    break;
                // Any touch on the enlarged view returns to the grid.
                case R.id.amplification_monitor:
                    setZoomMode(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the grid container's height to 0.57 of the screen width, truncated; e.g. 1080 px gives
     * 615.6, stored as 615. Only applies in portrait.
     */
    private void setMonitorAspect() {
        Display d = getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int singleHeight = (int) (w * 0.57f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, singleHeight);
        if (monitor_llayout != null && !isHorizontal) {
            monitor_llayout.setLayoutParams(lp);
        }
    }

    /**
     * The interface callbacks from here down to onSetPowerFrequency have empty bodies.
     */
    @Override
    public void TimeTickback(int time) {
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onResult(int mode) {
    }

    @Override
    public void onTimestamp(long time) {
    }

    @Override
    public void onSystemInfo(DeviceSettings settings) {
    }

    @Override
    public void onQuality(String uid, int type, int value) {
    }

    @Override
    public void onDeviceStatus(String uid, int year, int month, int day, int hour, int minute, int second, int timezone) {
    }

    @Override
    public void onStatusFlag(String uid, int channel, boolean enabled) {
    }

    @Override
    public void onAccountInfo(String uid, NvrVersionInfo info) {
    }

    @Override
    public void onDeviceInfo(String uid, String ssid, int mode, int security, int signal) {
    }

    @Override
    public void onConfigUpdate(String ssid, String ver, String subnetMask, int devType, int quality, int record, int ioAlarm, int sdStorage, int ntp, int timeZone, int inputSource, int clearRecording, int auto, int formatSD, int database, int deleteRecording, int fullScreen, int fixStreamBps, int mdSensitivity, int videoWidth, int videoHeight, int videoFramerate, int videoBps, int audioOn, int audioPlay, int audioRecord, int audioTclNum, int audioFrameSize, int autoResolution, int reserved) {
    }

    @Override
    public void onDeviceConfig(String uid, String codeType, String psk, int dhcpStatus, int ip, int mask, int gateway, int dns1, int dns2, int httpPort, int netstatus, int charge, int dataRate, int sdcardStatus, int all, int ifree, int used, int ssid, int devType, int subType, int wrongMode, int holdMainspsOnline, int aliveCount, int aliveRange, int province, int city, int loginSucceed, int someType, int someType2, int extraType) {
    }

    @Override
    public void onDeviceSettings(String uid, String name, String version, int runningtime, int timezone, int cameraVersionValue, int oem, int cameraModel, int cameraCutomer, int serviceEndFlag, int upgrade, int UVAC, int cameraPID, int boardPID, int ULS, int electricity, int url, int deviceDataNum, int prerecord, int cameraType, int isVIP, int otaMode, int cameraAgreement, int supportChange, int appDownLink, int loginSessionFlag, int frontGroundMode, int recDuration, int pirStat, byte[] data, String text1, String text2, String text3, String text4, String text5, int defaultRecInterval) {
    }

    @Override
    public void onStringConfigUpdate(String uid, String string1, String string2, String string3, String string4, String string5, String string6, byte[] data) {
    }

    @Override
    public void onBinaryData(String uid, byte[] data, int length) {
    }

    @Override
    public void onStreamData(String uid, byte[] data, int length, int width, int height, int frameType, int codec, int channel, int timestamp) {
    }

    @Override
    public void onStreamDataEx(String uid, byte[] data, int length, int width, int height, int frameType, int codec, int channel, int timestamp, int index) {
    }

    @Override
    public void onTimedData(String uid, byte[] data, int length, long time, int width, int height, int codec, int channel) {
    }

    @Override
    public void onConnectionToggle(boolean connected) {
    }

    @Override
    public void onAudioData(byte[] data, int length) {
    }

    @Override
    public void onEncodedData(byte[] data, int length, int width, int height, int codec) {
    }

    @Override
    public void onRawData(byte[] data, int length, int type, long time) {
    }

    public void onTypeChanged(int type) {
    }

    @Override
    public void onPlayTimeChanged(int progress) {
    }

    @Override
    public void onSettingChanged(String uid, int type, int value) {
    }

    @Override
    public void onLongConfigUpdate(String uid, String name, String version, int runningtime, int timezone, int cameraVersionValue, int oem, int cameraModel, int cameraCutomer, int serviceEndFlag, int upgrade, int UVAC, int cameraPID, int boardPID, int ULS, int electricity, int url, int deviceDataNum, int prerecord, int cameraType, int isVIP, int otaMode, int cameraAgreement, int supportChange, int appDownLink, int loginSessionFlag, int frontGroundMode, int recDuration, int pirStat, byte[] data, String text1, String text2, String text3, String text4, String text5, int defaultRecInterval) {
    }

    @Override
    public void onPlaybackData(String uid, byte[] data, int length) {
    }

    @Override
    public void onRecordData(String uid, byte[] data, int length, int width, int height, int frameType, int codec, int channel, int timestamp) {
    }

    @Override
    public void onRecording(boolean recording) {
    }

    @Override
    public void onTimelineSeek(int state) {
    }

    @Override
    public void onStatusChanged(String uid, int type, int value) {
    }

    @Override
    public void onBinaryReply(String uid, byte[] data, int length) {
    }

    @Override
    public void onSwitch(boolean talking) {
    }

    @Override
    public void countback(int time) {
    }

    @Override
    public void onCounter(String uid, int type, int value) {
    }

    @Override
    public void onMotion(boolean listening) {
    }

    @Override
    public void onEnableFlag(boolean mute) {
    }

    @Override
    public void onSetResolution(String uid, int type, int value) {
    }

    @Override
    public void onSpeaker(boolean enabled) {
    }

    @Override
    public void onSetBrightness(String uid, int type, int value) {
    }

    @Override
    public void onSetContrast(String uid, int type, int value) {
    }

    @Override
    public void onSetSaturation(String uid, int type, int value) {
    }

    @Override
    public void onSetHue(String uid, int type, int value) {
    }

    @Override
    public void onSetVolume(String uid, int type, int value) {
    }

    @Override
    public void onSetMicVolume(String uid, int type, int value) {
    }

    @Override
    public void onSetFlip(String uid, int type, int value) {
    }

    @Override
    public void onSetMirror(String uid, int type, int value) {
    }

    @Override
    public void onSetRotation(String uid, int type, int value) {
    }

    @Override
    public void onSetFrameRate(String uid, int type, int value) {
    }

    @Override
    public void onSetBitrate(String uid, int type, int value) {
    }

    @Override
    public void onSetPowerFrequency(String uid, int type, int value) {
    }

    /**
     * Orders records newest first, with null records placed last. E.g. n1.time 100 and n2.time 200
     * give 200 - 100 > 0, so 1 is returned and the record with time 200 sorts ahead.
     */
    private class FileTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            RecordItem n1 = (RecordItem) o1;
            RecordItem n2 = (RecordItem) o2;
            return compareByDate(n1, n2);
        }

        public int compareByDate(RecordItem n1, RecordItem n2) {
            if (n2 == null) {
                return -1;
            } else if (n1 == null) {
                return 1;
            }
            // Subtracting two long times cannot overflow for last-modified values, so the sign
            // gives the order.
            if (n2.time - n1.time < 0) {
                return -1;
            } else if (n2.time - n1.time > 0) {
                return 1;
            }
            return 0;
        }
    }

    // 按日期分组的文件，日期降序排列
    @SuppressWarnings("unchecked")
    private TreeMap<String, ArrayList<RecordItem>> filesByDate = new TreeMap<String, ArrayList<RecordItem>>(new Comparator() {
        // Reverses the natural string order; since the keys are zero-padded yyyy-MM-dd, string
        // order equals date order, so the newest day is the first key.
        @Override
        public int compare(Object object1, Object object2) {
            String object_1 = (String) object1;
            String object_2 = (String) object2;
            return compareDescending(object_1, object_2);
        }

        // 降序记录
        public int compareDescending(String object_1, String object_2) {
            return object_2.compareTo(object_1);
        }
    });
    /**
     * All records of the current channel; filled and sorted in the background by selectDevice.
     */
    private List<RecordItem> allFiles = new ArrayList<RecordItem>();
    /**
     * True while the landscape layout is showing; bindViews, refreshMonitors, onClick and
     * setZoomMode branch on it.
     */
    private boolean isHorizontal = false;
    /**
     * Last frame taken by takeSnapshot, kept in a field.
     */
    private Bitmap snapshotBitmap = null;

    /**
     * Backs the picker list: each row's tick is the isWakeable flag on its DeviceInfo, and
     * selected is the list confirmSelected copies.
     */
    public class ChannelSelectAdapter extends BaseAdapter {
        private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        private List<DeviceInfo> selected = new ArrayList<DeviceInfo>();

        /**
         * Copies the references into its own list, so sub-devices added to the source list
         * afterwards are not shown.
         */
        public ChannelSelectAdapter(List<DeviceInfo> devices) {
            this.devices.clear();
            this.devices.addAll(devices);
        }

        @Override
        public int getCount() {
            // Returns 0 for an empty list, so the picker shows no rows.
            if (devices != null && devices.size() > 0) {
                return devices.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return getDevice(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Returns null only for an empty list; other positions come from the ListView within
         * getCount.
         */
        public DeviceInfo getDevice(int position) {
            if (devices != null && devices.size() > 0) {
                return devices.get(position);
            }
            return null;
        }

        /**
         * Resets every row's tick, then ticks each row whose getDg() equals one in list. Matching
         * by value lets the adapter's own objects be ticked even when list holds other instances;
         * e.g. channels 1 and 3 in list tick just those two rows.
         */
        public void updateSelection(List<DeviceInfo> list) {
            selected.clear();
            selected.addAll(list);

            // 更新所有设备确认状态
            for (int i = 0; i < devices.size(); ++i) {
                devices.get(i).isWakeable = false;
            }
            for (int i = 0; i < list.size(); ++i) {
                for (int j = 0; j < devices.size(); ++j) {
                    if (list.get(i).getDg() == devices.get(j).getDg()) {
                        devices.get(j).isWakeable = true;
                        break;
                    }
                }
            }
        }

        /**
         * Returns the live list, not a copy; confirmSelected copies it itself.
         */
        private List<DeviceInfo> getSelected() {
            return selected;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag and binds the tick icon, label and click
         * handler for the row's device.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (null == convertView) {
                convertView = View.inflate(LiveViewYLianNvrMultiChannelPlayActivity.this, R.layout.item_devicelist_multichannel, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.device_name_txt);
                viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.state_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DeviceInfo device = getDevice(position);
            // The tick icon follows isWakeable, the same flag updateSelection and the click
            // handler set.
            if (device.isWakeable) {
                viewHolder.stateIcon.setImageResource(R.drawable.guide_btn_choose);
            } else {

                viewHolder.stateIcon.setImageResource(R.drawable.guide_btn_choose_un);
            }
            // The label is the channel string, the getDg() value and the uid in brackets, with the
            // offline string appended and the tick icon hidden when isAuthorized is false.
            String nickName = getString(R.string.TongDao) + device.getDg() + " (" + device.uid + ")";
            if (!device.isAuthorized) {
                nickName += "(" + getString(R.string.LiXian) + ")";
                viewHolder.stateIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.nameText.setText(nickName);

            // Rows with isAuthorized false ignore taps. With four ticked only unticking is
            // allowed: tapping a fifth unticked row shows the full toast, tapping a ticked row
            // unticks it. Below four a tap flips the tick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!device.isAuthorized) {
                        return;
                    }
                    // 最多选择4个通道
                    if (selected.size() == 4) {
                        if (!device.isWakeable) {
                            showShortToast(R.string.TongDaoShuLiangYiMan);
                            return;
                        } else {

                            device.isWakeable = (!device.isWakeable);
                        }
                    } else if (selected.size() >= 4) {
                        showShortToast(R.string.TongDaoShuLiangYiMan);
                        return;
                    } else {
                        device.isWakeable = (!device.isWakeable);
                    }

                    // An unticked device is removed by matching getDg(), so the entry goes even
                    // when selected holds a different object for that channel.
                    if (!device.isWakeable) {
                        for (int i = 0; i < selected.size(); ++i) {
                            if (selected.get(i).getDg() == device.getDg()) {
                                selected.remove(i);
                                break;
                            }
                        }
                    } else {
                        selected.add(device);
                    }

                    // Redraws the rows so the new tick state shows.
                    ChannelSelectAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

}
