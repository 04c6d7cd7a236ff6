package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.live.player.LivePlayer;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.DeviceListeners;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordBitmapData;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.CCalendar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
        LivePlayer.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, DeviceListeners.DeviceCallback, DeviceListeners.VideoCallback,
        ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    int selectedYear;
    int selectedMonth;
    int selectedDay;
    AlertDialog alertDialog;
    ImageView lockMuteImage;
    protected RecordBitmapData recordBitmapData;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzCtlView;
    private ImageView backImage2;
    private TextView endTimeText;
    private ImageView menuImage;
    private ImageView optionImage;
    private CameraSession camera;
    private boolean isResumed2;
    private TextView monthText;
    private TextView dayText;
    private ImageView lockOpenView;
    private String deviceUid;
    private ProgressOverlay progressView;
    private int frameCounter;
    private AlertDialog pwdChangeDialog;
    private ImageView statusImage;
    private PopupWindow seekPopup;
    private AlertDialog updateDialog;
    private PopupWindow calendarPopup;
    private CCalendar cCalendarView;
    TextView titleText;
    Object lock = new Object();
    private final int initialMode;
    private boolean isLandscape;
    int pageIndex;
    int mode;
    public int channelIndex;
    private boolean autoScrollEnabled;
    private boolean isDragging;
    private boolean isRunning;
    private byte eventType;
    private int callStatus;
    private DeviceInfo deviceInfo;
    private boolean talkOn;
    ChannelListAdapter channelListAdapter;
    boolean paused;
    boolean loaded;
    boolean isPlaying;
    private int requestSerial;
    int displayIndex;
    @SuppressLint("HandlerLeak")
    private Handler alarmHandler;
    private boolean isUpgradeDialogShowing;
    private boolean hasMusicPlaying;
    private boolean isLiveMode;
    boolean layoutReady;

    /**
     * Runs the decoder setup and thumbnail decoding off the UI thread, then posts message 0x4d6 to
     * uiHandler so UI work resumes on the main thread after deviceKey is set.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            deviceKey = MediaUtil.decodeBytes(deviceInfo.getThumbnail());
            uiHandler.sendEmptyMessage(0x4d6);
        }
    }

    // 按时间倒序排列录像条目
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * Sorts newest first: a larger time orders before a smaller one, and a null item always
         * sorts after any non-null item (a null rhs returns -1 before lhs is checked).
         */
        public int compareByTime(RecordItem lhs, RecordItem rhs) {
            if (rhs == null) {
                return -1;
            }
            if (lhs == null) {
                return 1;
            }
            // The difference rhs.time - lhs.time is taken before comparing with zero, so if the
            // two times are far enough apart to overflow the subtraction, the sign flips and the
            // order inverts.
            if (rhs.time - lhs.time < 0)
                return -1;
            else if (rhs.time - lhs.time > 0)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Busy-polls with no sleep, so it keeps a CPU core spinning until deviceMode becomes true;
     * nothing shown sets activity, so it must be assigned before start().
     */
    class IdleTimeoutThread extends Thread {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            while (true) {
                long curr = System.currentTimeMillis();
                // After 60000 ms (one minute) without activity, message 123 goes to idleHandler
                // once; setting deviceMode true then ends the loop on the same pass.
                if (curr - activity.lastActivityTime > 60000) {
                    if (!activity.idleNotified) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.idleHandler.sendMessage(msg);
                        activity.idleNotified = false;
                        activity.deviceMode = true;
                    }
                    // Resetting lastActivityTime restarts the one-minute window, so the timeout
                    // cannot fire again on the next iteration.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
                if (activity.deviceMode) {
                    break;
                }
            }
        }
    }

    /**
     * Does nothing while the update dialog is showing; otherwise it replaces any open alertDialog
     * and dismisses the password dialog, so only one prompt is visible.
     */
    private void showP2PVersionDialog() {
        if (updateDialog != null && updateDialog.isShowing())
            return;
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
        View p2pview = alertDialog.getLayoutInflater().inflate(R.layout.dialog_p2pversion, null);
        alertDialog.setView(p2pview);
        TextView tv_dialog_tipcontent = (TextView) p2pview.findViewById(R.id.tv_dialog_tipcontent);
        TextView tv_dialog_tip = (TextView) p2pview.findViewById(R.id.tv_dialog_tip);
        TextView sure = (TextView) p2pview.findViewById(R.id.sure);
        TextView cancel = (TextView) p2pview.findViewById(R.id.cancel);
        if (pwdChangeDialog != null)
            pwdChangeDialog.dismiss();


        // A P2P version above 6 gets the in-place upgrade path; lower versions fetch update info
        // from the device, which needs the device online.
        if (deviceInfo.getP2pVersion() > 6) {
            tv_dialog_tip.setText(getString(R.string.P2PBanBenBuJR));
            tv_dialog_tipcontent.setText(getString(R.string.CiSheBeiYuCiYingYCXDP2PBBBPPQDSBJSJZ20BBSJGCDG1_2FZQDDSBZQ));
        } else {
            tv_dialog_tip.setText(getString(R.string.QingJianCha));
            tv_dialog_tipcontent.setText(getString(R.string.QingJianChaSheBeiBanBRHGXSB));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo.getP2pVersion() > 6) {
                    CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
                    isUpgradeDialogShowing = true;
                    isRunning = true;
                    showUpgradeProgress();
                } else {
                    if (deviceInfo.isOnline) {
                        isUpgradeDialogShowing = true;
                        CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo.deviceUid);//获取升级信息
                        progressView.show();
                    } else {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                    }
                }
                isRunning = true;
                // The delayed message 100 fires after 30 * 1000 ms (30 s) on both branches,
                // including the offline case where no request was sent.
                alarmHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                alertDialog.dismiss();
            }
        });
        // The dialog is built even when the activity is not resumed but is shown only when
        // isResumed2 is true, so no dialog is shown over a paused activity.
        if (isResumed2) {
            alertDialog.show();
        }
    }

    /**
     * A new content view is inflated on each call and set on the one reused PopupWindow, so
     * cCalendarView always refers to the calendar currently displayed.
     */
    private void showDatePopup() {


        View view = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
        if (calendarPopup == null) {
            calendarPopup = new PopupWindow(
                    view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true
            );
        }
        calendarPopup.setContentView(view);
        cCalendarView = (CCalendar) view.findViewById(R.id.ccalendar);

        cCalendarView.setTimeZone(DeviceFeatureFlags.buildTimezoneText(deviceInfo));
        cCalendarView.setBitMapTimeData(recordBitmapData);
        cCalendarView.setOnClickListener(new CCalendar.CalendarListener() {


            @Override
            public void onPrevMonth() {
                cCalendarView.shiftMonth(-1);
            }

            @Override
            public void onNextMonth() {
                cCalendarView.shiftMonth(1);
            }

            @Override
            public void onMonthSelected(String dateStr) {
                onItemClicked(dateStr);
                calendarPopup.dismiss();
            }

            @Override
            public void onMonthChanged(Date month) {
                if (CPPPPIPCChannelManagement.getInstance() != null) {
                    camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                }
                // Record-bitmap requests are only sent to cameras reporting versionData above 15.
                if (camera != null && camera.versionData > 15) {
                    // The month start is converted to epoch seconds in an int; the window asks for
                    // nYear through nYear + 2764800 s, i.e. 32 days × 86400 s, enough to cover any
                    // month.
                    int nYear = (int) (month.getTime() / 1000);
                    // 请求从该月起始时间往后一段范围内的录像位图
                    camera.sendIOCtrl(0, 10259, AVIOCTRLDEFs.UBIA_IO_RecordBitmapReqRsp.parseMonthContent(nYear, nYear + 2764800));
                    updateDateText(month.getTime());
                    AppLog.logDebugSimple("日历month：" + month + "   month.getTime()：" + month.getTime() + "   month.getTimezoneOffset()：" + month.getTimezoneOffset() + "   month.getDate()：" + month.getDate());

                }
            }
        });
        view.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarPopup.dismiss();
            }
        });

        calendarPopup.showAtLocation(view.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);


    }

    /**
     * Expects a compact yyyyMMdd string such as "20240315", which becomes "2024-03-15 00:00" once
     * dashes go in at index 4 and then 7 (7 counts the first inserted dash). A string shorter than
     * 8 characters throws from the substring or insert calls.
     */
    public void onItemClicked(String dateStr) {
        dateStr.substring(0, 3);
        dateStr.substring(4, 5);
        dateStr.substring(6, 7);
        StringBuilder sb = new StringBuilder(dateStr);
        sb.insert(4, "-").insert(7, "-");
        sb.append(" 00:00");
        dateStr = sb.toString();
        AppLog.logDebugSimple("日历选择：" + dateStr);
        long seekToMillis = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", sb.toString());
        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTimeInMillis(seekToMillis);
        selectedYear = calendarSelected.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give 1–12 for the timeline and labels.
        selectedMonth = calendarSelected.get(Calendar.MONTH) + 1;
        selectedDay = calendarSelected.get(Calendar.DATE);

        // A year below 10 means the timeline has no real date yet; it is initialised to the
        // current time and the seek is skipped.
        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.initCurrentTime();
            calendarPopup.dismiss();
            return;
        }
        // Live audio and talk are stopped before seeking, since playback replaces the live stream.
        if (hasMusicPlaying) {
            CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
            stopAudio();
            stopTalk();
        }
        isDragging = true;
        autoScrollEnabled = true;

        isPlaying = false;
        isLiveMode = false;

        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.initCurrentTime();
        }
        timelineScrollView.setCurrentDay(selectedDay);
        timelineScrollView.setCurrentMonth(selectedMonth);
        if (monthText != null && dayText != null) {
            if (DeviceFeatureFlags.isModel40()) {
                monthText.setText(selectedMonth + "");
                dayText.setText(selectedDay + "");
            }
        }

        timelineScrollView.setCurrentYear(selectedYear);
        timelineScrollView.invalidate();

        if (endTimeText != null) {
            endTimeText.setText(DateTimeUtil.formatDate(seekToMillis) + "");
        }
        // frameCounter is reset so frame counting starts over for the new playback position.
        frameCounter = 0;
        AppLog.logDebugSimple("SeekBitMapPlayBack  starttime:" + seekToMillis);
        // The seek time is in seconds and starts 10000 ms (10 s) past midnight of the chosen day;
        // requestSerial is post-incremented so each seek request carries a new serial.
        CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, (seekToMillis + 10000) / 1000, 0, requestSerial++, eventType);
        loadRecordBitmaps();
        if (seekPopup != null && seekPopup.isShowing())
            seekPopup.dismiss();

    }

    private void updateFullscreenButton() {
        if (backImage2 != null) {
            if (isLandscape) {
                backImage2.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
            } else if (!isLandscape) {
                if (DeviceFeatureFlags.isModel40()) {
                    backImage2.setBackgroundResource(R.drawable.keeperlive_homecamera_full);
                } else
                    backImage2.setBackgroundResource(R.drawable.live_amplification);
            }

        }
    }

    /**
     * Inflates the call panel stub once; on later calls findViewById returns null for the
     * already-inflated stub, and the views are looked up directly.
     */
    private void initCallViews() {

        ViewStub viewById = (ViewStub) findViewById(R.id.phone_callview_viewstub);
        if (viewById != null) {
            viewById.inflate();
        }
        ImageView doorLockUpIv = (ImageView) findViewById(R.id.door_lock_up_iv);
        lockOpenView = (ImageView) findViewById(R.id.lock_open_iv);
        lockMuteImage = (ImageView) findViewById(R.id.lock_mute_iv);
        ImageView lockMoreIv = (ImageView) findViewById(R.id.lock_more_iv);
        TextView callTitleTv = (TextView) findViewById(R.id.call_title_tv);
        if (callTitleTv != null) {
            if (deviceInfo != null)
                callTitleTv.setText(deviceInfo.uid);
        }
        if (doorLockUpIv != null) {
            doorLockUpIv.setOnClickListener(this);
        }
        if (lockOpenView != null) {
            lockOpenView.setOnClickListener(this);
        }
        if (lockMuteImage != null) {
            lockMuteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // talkOn is read after startTalk or stopTalk has run, so the icon shows the
                    // state after the toggle; the press drawable means talk is off.
                    if (!talkOn) {
                        startTalk();
                    } else {
                        stopTalk();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lockMuteImage != null) {
                                if (!talkOn) {
                                    lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute_press);
                                } else {
                                    lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute);
                                }
                            }
                        }
                    });


                }
            });
            // Sets the initial icon to match talkOn before any click happens.
            if (lockMuteImage != null) {
                if (!talkOn) {
                    lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute_press);
                } else {
                    lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute);
                }
            }
        }


        if (lockMoreIv != null) {
            lockMoreIv.setOnClickListener(this);
        }
    }


    /**
     * 判断是否显示猫眼门锁控制面板
     *
     * @return true 显示门锁控制，false 不显示
     */
    public boolean isDoorLockEnabled() {
        // Needs callStatus 1, a video-capable device and door-lock flag 1; deviceInfo must not be
        // null here.
        return callStatus == 1 && DeviceFeatureFlags.isVideoCapable() && deviceInfo.getDoorLockFlag() == 1;
    }


}
