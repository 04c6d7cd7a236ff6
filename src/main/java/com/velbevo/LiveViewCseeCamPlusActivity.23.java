package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.decoder.MediaDecoder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ChannelDispatcher;
import com.sylato.manager.callback.FlashMusicCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.CCalendar;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {

    int selectedIndex;
    RelativeLayout rootLayout;
    int currentYear;
    int currentMonth;
    int currentDay;
    AlertDialog messageDialog;
    FrameLayout frameLayout2;
    protected MediaPacket bitMapTimeData;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzControlView;
    private ImageView amplifyButton;
    private TextView clockText;
    private CameraSession camera;
    private LinearLayout footerBar;
    private l dialogHolder;
    private ImageButton autoRotateButton;
    private boolean activityVisible;
    private ListView deviceListView;
    private TextView monthText;
    private TextView dayText;
    private LoadingDialog connectingDialog;
    private ImageView fullscreenAutoRotateButton;
    private LinearLayout emptyView;
    private ProgressOverlay loadingDialog2;
    private int seekCounter;
    private ImageView exchangeButton;
    private TextView exchangeLabel;
    private String deviceUid;
    private AlertDialog blockingDialog;
    private PopupWindow menuPopupWindow;
    private AlertDialog previousDialog;
    private boolean isActive;
    private PopupWindow datePopupWindow;//日历
    private CCalendar calendarView;
    String deviceName;
    Object lock = new Object();
    private final int activityModeCode;
    private final int channelLimit;
    private final int cmdThree;
    private final int cmdFour;
    private final int cmdFive;
    private final int cmdSix;
    private final int initialStreamType;
    private boolean isLandscape;
    AudioFrameQueue playerHelper;
    public List items;
    int playCount;
    int playIndex;
    private boolean allowTimeUpdate;
    private boolean isSeekRequested;
    private boolean isAutoRotate;
    private boolean isFirstLaunch;
    private int flashMode;
    private byte channelId;
    private int mCallState;
    private DeviceInfo deviceInfo2;
    PresetListAdapter presetAdapter;
    long lastClickTime;
    MediaDecoder.FrameListener frameListener;
    boolean deviceBusy;
    private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
    private int seekSequence;
    @SuppressLint("HandlerLeak")
    private Handler connectionHandler;
    private boolean connecting;
    private boolean isLiving;
    private boolean isNeedRefresh;
    long lastActionTime;
    private DialogInterface.OnKeyListener connectingKeyListener;
    int retryCount;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // The thumbnail conversion runs off the main thread. The result reaches the UI only
            // through message 1238 on mainHandler.
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    private class RecordTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((RecordItem) lhs, (RecordItem) rhs);
        }

        /**
         * Sorts newest first: a larger time comes before a smaller one. A null sorts after any
         * non-null item, and when the right side is null the result is -1 even if the left side is
         * also null.
         */
        public int compareByTime(RecordItem p1, RecordItem p2) {
            if (p2 == null) {
                return -1;
            }
            if (p1 == null) {
                return 1;
            }
            // Only the sign of the difference is used, so any gap between the two times maps to
            // -1, 0 or 1.
            if (p2.time - p1.time < 0) {
                return -1;
            } else if (p2.time - p1.time > 0) {
                return 1;
            }
            return 0;
        }
    }

    private void updateAutoRotateIcon() {
        if (autoRotateButton != null) {
            if (isAutoRotate) {
                autoRotateButton.setImageResource(R.drawable.live_automatic_rotation_press);
            } else {
                autoRotateButton.setImageResource(R.drawable.live_automatic_rotation);
            }
        }

        // The fullscreen rotate button exists only on model 40, so its icon is updated only there.
        if (DeviceFeatureFlags.isModel40() && fullscreenAutoRotateButton != null) {
            if (isAutoRotate) {
                fullscreenAutoRotateButton.setImageResource(R.drawable.live_automatic_rotation_press);
            } else {
                fullscreenAutoRotateButton.setImageResource(R.drawable.live_automatic_rotation);
            }
        }
    }

    /**
     * 显示 P2P 版本提示对话框，确认后请求升级
     */
    private void showVersionUpdateDialog() {
        // An open blocking dialog takes priority, so no version prompt is shown over it. Any
        // earlier message dialog is dismissed so only one exists.
        if (blockingDialog != null && blockingDialog.isShowing()) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }

        messageDialog = new AlertDialog.Builder(LiveViewCseeCamPlusActivity.this).create();
        View view = messageDialog.getLayoutInflater().inflate(R.layout.dialog_p2pversion, (ViewGroup) null);
        messageDialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_tipcontent);
        TextView title3 = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView textView2 = (TextView) view.findViewById(R.id.sure);
        TextView textView3 = (TextView) view.findViewById(R.id.cancel);
        if (previousDialog != null) {
            previousDialog.dismiss();
        }
        // A P2P version above 6 gets the version-mismatch text. The confirm handler checks the
        // same threshold again to pick the action.
        if (deviceInfo2.getP2pVersion() > 6) {
            title3.setText(getString(R.string.P2PBanBenBuJR));
            title.setText(getString(R.string.CiSheBeiYuCiYingYCXDP2PBBBPPQDSBJSJZ20BBSJGCDG1_2FZQDDSBZQ));
        } else {
            title3.setText(getString(R.string.QingJianCha));
            title.setText(getString(R.string.QingJianChaSheBeiBanBRHGXSB));
        }
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo2.getP2pVersion() > 6) {
                    CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
                    connecting = true;
                    isFirstLaunch = true;
                    showUpgradeProgressDialog();
                } else {
                    // Only an authorized device requests update file info; otherwise a toast is
                    // shown and nothing is sent.
                    if (deviceInfo2.isAuthorized) {
                        connecting = true;
                        CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo2.deviceUid);
                        loadingDialog2.show();
                    } else {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                    }
                }
                // Both branches, including the unauthorized one, mark first launch and post
                // message 100 after 30 seconds.
                isFirstLaunch = true;
                connectionHandler.sendEmptyMessageDelayed(100, 30000);
                messageDialog.dismiss();

            }
        });
        // The dialog is built even when the activity is not visible, but it is shown only while
        // visible.
        if (activityVisible) {
            messageDialog.show();
        }
    }

    /**
     * 云录像功能请求日历
     */
    private void showCloudDatePicker() {

        View conentView = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
        // The popup is created once and reused. Its content view is replaced on each call, so the
        // calendar and listeners are rebuilt every time.
        if (datePopupWindow == null) {
            datePopupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        datePopupWindow.setContentView(conentView);


        calendarView = (CCalendar) conentView.findViewById(R.id.ccalendar);
        String timezoneText = DeviceFeatureFlags.buildTimezoneText(deviceInfo2);
        // The calendar must use the device timezone so that days line up with the seek times
        // computed in seekToSelectedDate.
        calendarView.setTimeZone(timezoneText);//设置时区
        calendarView.setBitMapTimeData(bitMapTimeData);
        calendarView.setOnClickListener(new CCalendar.CalendarListener() {

            @Override
            public void onPrevMonth() {
                calendarView.shiftMonth(-1);
            }

            @Override
            public void onNextMonth() {
                calendarView.shiftMonth(1);
            }

            @Override
            public void onMonthSelected(String selectedDate) {
                seekToSelectedDate(selectedDate);
                datePopupWindow.dismiss();
            }

            @Override
            public void onMonthChanged(Date month) {

                // The camera is looked up again on every month change instead of relying on the
                // cached field. Bitmap requests go out only when versionData is above 15.
                if (CPPPPIPCChannelManagement.getInstance() != null) {
                    camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                }
                if (camera != null) {
                    if (camera.versionData > 15) {
                        // The month start is converted to seconds. The request window is 32 days
                        // (3600 * 24 * 32 = 2,764,800 s), which always covers a whole month
                        // counted from its first day.
                        int getTime = (int) (month.getTime() / 1000);
                        camera.sendIOCtrl(0, 10259,
                                AVIOCTRLDEFs.UBIA_IO_RecordBitmapReqRsp.parseMonthContent(getTime, getTime + 3600 * 24 * 32));
                        updateDateDisplay(month.getTime());
                        AppLog.logDebugSimple("日历month：" + month + "   month.getTime()：" + month.getTime() + "   month.getTimezoneOffset()：" + month.getTimezoneOffset() + "   month.getDate()：" + month.getDate());
                    }
                }
            }
        });
        conentView.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopupWindow.dismiss();
            }
        });
        datePopupWindow.showAtLocation(conentView.findViewById(R.id.device_set_root),
                Gravity.CENTER, 0, 0);
    }

    public void seekToSelectedDate(String selectedDate) {
        String year = selectedDate.substring(0, 3);
        String month = selectedDate.substring(4, 5);
        String day = selectedDate.substring(6, 7);
        StringBuilder selectDay = new StringBuilder(selectedDate);
        // The second insert index counts the dash already added at 4. For example, "20240305"
        // becomes "2024-03-05", then "2024-03-05 00:00" after the append.
        selectDay.insert(4, "-").insert(7, "-");
        selectDay.append(" 00:00");
        AppLog.logDebugSimple("日历选择：" + selectDay.toString());

        String timezoneText = DeviceFeatureFlags.buildTimezoneText(deviceInfo2);
        // The date is parsed in the device's timezone rather than the phone's, so midnight is the
        // device's midnight. The calendar fields below are read in that same zone for the same
        // reason.
        long time = DateTimeUtil.parseTimeInZone("yyyy-MM-dd HH:mm", selectDay.toString(), timezoneText);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneText));
        calendar.setTimeInMillis(time);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // A year below 10 means the timeline holds no real date yet. It is reset and the picker is
        // closed without sending any seek.
        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.resetDate();
            datePopupWindow.dismiss();
            return;
        }

        // Speaking and talking are stopped while live, before switching to playback.
        if (isLiving) {
            stopSpeaking();
            stopTalking();
        }
        // These flags are set before the seek request, so replies arriving afterwards see the
        // playback state.
        isSeekRequested = true;
        allowTimeUpdate = true;
        deviceBusy = false;
        isNeedRefresh = false;
        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.resetDate();
        }
        timelineScrollView.setCurrentDay(currentDay);
        timelineScrollView.setCurrentMonth(currentMonth);
        if (monthText != null && dayText != null && DeviceFeatureFlags.isModel40()) {
            monthText.setText(currentMonth + "");
            dayText.setText(currentDay + "");
        }
        timelineScrollView.setCurrentYear(currentYear);
        timelineScrollView.invalidate();
        if (clockText != null) {
            clockText.setText("" + DateTimeUtil.formatDateInZone(time, DeviceFeatureFlags.buildTimezoneText(deviceInfo2)));
        }
        // The seek counter restarts for each new date selection.
        seekCounter = 0;
        AppLog.logDebugSimple("SeekBitMapPlayBack  starttime:" + time);
        CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(
                deviceUid, (time + 10000L) / 1000L, 0L, seekSequence++, channelId);

        requestRecordBitmaps();
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        }
    }


    private void updateAmplifyButton() {
        if (amplifyButton != null) {
            if (isLandscape) {
                amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
            } else if (!isLandscape) {
                if (DeviceFeatureFlags.isModel40()) {
                    amplifyButton.setBackgroundResource(R.drawable.keeperlive_homecamera_full);
                } else {
                    amplifyButton.setBackgroundResource(R.drawable.live_amplification);
                }
            }
        }
    }


    public boolean isPlaybackAvailable() {
        // Playback requires all three conditions: call state 1, a model in set R, and the device's
        // playback flag set to 1.
        return mCallState == 1 && DeviceFeatureFlags.isModelSetR() && deviceInfo2.getPlaybackFlag() == 1;
    }

    private void initLivePhotoPanel() {
        ViewStub vsPhotoTip = (ViewStub) findViewById(R.id.live_photo_viewstub);
        if (vsPhotoTip != null) {
            vsPhotoTip.inflate();
        }
        footerBar = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
        footerBar.setBackgroundColor(getResources().getColor(R.color.bg6));
        deviceListView = (ListView) findViewById(R.id.live_photo_lv);
        dialogHolder = new l(LiveViewCseeCamPlusActivity.this);
        deviceListView.setAdapter(dialogHolder);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(LiveViewCseeCamPlusActivity.this, PhotoForSingleDeviceActivity.class);
                i.putExtra("deviceInfo", deviceInfo2);
                i.putExtra("isFromLive", true);
                ArrayList list = new ArrayList<String>();
                // The keys come from the TreeMap, so list positions follow its sorted key order.
                list.addAll(imagesByDate.keySet());
                // The date key is attached only when the clicked position has a matching entry.
                // Otherwise the photo screen opens without a search date.
                if (list.size() > 0 && position < list.size())
                    i.putExtra("searchDate", (String) list.get(position));
                startActivity(i);
            }
        });
        emptyView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
    }

    public boolean isAmplifyAllowed() {
        // Amplify is offered only on model 46, with SAS mode 1, and only in landscape.
        return DeviceFeatureFlags.isModel46() && deviceInfo2.getSasMode() == 1 && isLandscape;
    }

    /**
     * 显示连接设备对话框
     */
    private void showConnectingDialog() {
        // When bleTimeout is 2, the connecting dialog is never shown.
        if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
            return;
        }
        if (connectingDialog == null) {
            connectingDialog = new LoadingDialog(this);
            connectingDialog.setLoadingText(getText(R.string.ZhengZaiWeiNinLianJieSB) + "");
            // The dialog cannot be cancelled by touch. Back-key handling is left to
            // connectingKeyListener, which is attached only when the dialog is first created.
            connectingDialog.setCancelable(false);
            connectingDialog.setOnKeyListener(connectingKeyListener);
        }
        // The other loading overlay is hidden so the two loaders never appear at once.
        if (loadingDialog2 != null) {
            loadingDialog2.hide();
        }
        connectingDialog.show();
    }

    /**
     * 关闭连接设备对话框
     */
    private void dismissConnectingDialog() {
        // Safe to call repeatedly; it does nothing when the dialog was never created or is already
        // closed.
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }


    private void registerFlashMusicListener() {
        ChannelDispatcher.getInstance().setListener(new FlashMusicCallback() {

            @Override
            public void onStateChanged(String paramString, boolean paramBoolean) {
                // A state change triggers a fresh query; the answer arrives in onStateResult.
                CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(paramString);
            }

            @Override
            public void onStateResult(String uid, boolean isSuccess, int obj) {
                // flashMode changes only on success; a failed result keeps the previous value.
                if (isSuccess) {
                    int flashMode = obj;
                    LiveViewCseeCamPlusActivity.this.flashMode = flashMode;
                }
            }
        });
    }

    private void setExchangeButtonState(int id) {
        if (exchangeButton != null) {
            // Only id 1 shows the pressed background; every other value shows the normal one.
            if (id == 1) {
                exchangeButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange_press);
            } else {
                exchangeButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange);
            }
        }
    }

    private void setTabTextColor(int id) {
        if (exchangeLabel != null) {
            // Only id 1 uses the highlight colour; every other value uses gray.
            if (id == 1) {
                exchangeLabel.setTextColor(getResources().getColor(R.color.blue_light));
            } else {
                exchangeLabel.setTextColor(getResources().getColor(R.color.gray_light));
            }
        }
    }
}
