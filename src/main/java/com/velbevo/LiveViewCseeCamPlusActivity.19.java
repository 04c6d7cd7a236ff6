package com.velbevo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.media.playback.PlaybackEventListener;
import com.media.playback.PlaybackManager;
import com.sylato.recorder.Mp4Recorder;
import com.snapshot.SnapshotRecorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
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
import com.sylato.util.TaskExecutor;
import com.sylato.widget.CCalendar;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,  View.OnClickListener, android.view.View.OnTouchListener ,  AdapterView.OnItemLongClickListener ,ViewSwitcher.ViewFactory, VoiceTalkController.Callback, OnPlaybackCallback,OnSeekCallback, IRegisterIOTCListener, getCountBack,CameraCallbacks.DeviceCallback,CameraCallbacks.VideoCallback,ActionListener,AudioRecorder.AudioCallback,PTZCtlView.SizeChangeListener , PTZCtlView.TouchMoveListener, IndexListener
{

    public final int channelCount;


    FrameLayout frameLayout2;

    Mp4Recorder recordManager;

    SnapshotRecorder.FrameListener frameListener;



    private String deviceUid;

    public List items;

    private byte channelId;





    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzControlView;

    protected MediaPacket currentRecordInfo;

    protected MediaPacket alarmNoteInfo;


    private Handler mainHandler;

    private static final int TimerDatePlayVideoDATA = 104;




    private TextView timeText, clockText;
    private ImageView backIcon, moreIcon, centerIcon, datePrevImage, bottomImage,cloudPressImage;
    private LinearLayout bottomLeftBar, bottomRightBar;

    private TextView monthText,dayText;

    protected MediaPacket bitMapTimeData;

    private CCalendar calendarView;


    private boolean isLandscape = false;


    boolean deviceBusy = false;

    private boolean isNeedRefresh;

    private boolean allowTimeUpdate;

    int currentDay, currentYear, currentMonth;


    private Handler uiHandler;


    private boolean isInPlayback;
    AudioFrameQueue playerHelper;
    private AudioFrameQueue audioPlayer;
    boolean audioReady;
    int retryCount;
    int retryLimit;
    private int streamType;
    long lastActionTime;

    private int currentTimeOffset,
    timeUnit;
    private DeviceInfo deviceInfo;


    float zoomScale;

    Object syncLock = new Object();

    private boolean stateFlag;

    int lastTouchX;
    int lastTouchY;

    /**
     * Binds the timeline and playback controls from the activity layout. The order matters: the
     * timeline is found and its time offset read before any date is set, and the listener is added
     * before any request is sent. bindViews does the same work against a given view.
     */
    private void bindViewsFromActivity() {
        timelineScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);

        clockText = (TextView) findViewById(R.id.live_time_tv);
        currentTimeOffset = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
        timelineScrollView.setTimeLinePlayCallBackInterface(this);

        timeUnit = timelineScrollView.timeRuler.getTimeUnit();

        // With date reset on and no record info yet, the timeline keeps its own date and this
        // activity copies it. Otherwise a nonzero currentDay left from earlier is pushed back into
        // the timeline. A zero currentDay leaves the timeline untouched.
        if (DeviceFeatureFlags.isDateResetEnabled() && currentRecordInfo == null) {
            timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay());
            timelineScrollView.setCurrentMonth(timelineScrollView.getCurrentMonth());
            timelineScrollView.setCurrentYear(timelineScrollView.getCurrentYear());

            currentDay =timelineScrollView.getCurrentDay();
            currentMonth = timelineScrollView.getCurrentMonth();
            currentYear = timelineScrollView.getCurrentYear();
            timelineScrollView.invalidate();
            if (clockText != null) clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }
        else if(currentDay != 0)
        {
            timelineScrollView.setCurrentDay(currentDay);
            timelineScrollView.setCurrentMonth(currentMonth);
            timelineScrollView.setCurrentYear(currentYear);
            timelineScrollView.invalidate();
            if (clockText != null) clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }

        CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());
        timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);

        // Each call adds another listener to the shared PlaybackManager, so binding more than once
        // gives duplicate handlers. Packets whose tag is not deviceUid are ignored.
        PlaybackManager.getInstance().addListener(new PlaybackEventListener() {
            @Override
            public void onPlaybackEvent(MediaPacket mediaPacket, final boolean isForceShow) {
                if (timelineScrollView == null) {
                    return;
                }
                
                if (mediaPacket == null || !mediaPacket.tag.equals(deviceUid)) {
                    return;
                }

                // Channel 0x3c carries note data: types 2, 0x00 and 0xff go to the record info,
                // and type 0x0d goes to the alarm info. Channel 0x98, compared after masking to
                // one byte, carries the month bitmap for the calendar.
                if (mediaPacket.channel == 0x3c) {
                    if (mediaPacket.type == 2) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if (mediaPacket.type == 0x0d) {
                        timelineScrollView.setNoteInfoAlarmData(mediaPacket);
                        alarmNoteInfo = mediaPacket;

                    } else if (mediaPacket.type == 0x00) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if ((mediaPacket.type & 0xff) == 0xff) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    }
                } else if ((mediaPacket.channel & 0xff) == 0x98) {

                    AppLog.logDebugSimple("  \u6708\u8bb0\u5f55\uff1a");
                    bitMapTimeData = mediaPacket;
                    LiveViewCseeCamPlusActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (calendarView != null) {
                                calendarView.setBitMapTimeData(bitMapTimeData);
                            }
                        }
                    });
                }
                // Only in portrait, and only when time updates are allowed and the user is not
                // scrolling or touching, the timeline follows the current offset. The view is also
                // made visible after the first packet.
                if(!isLandscape) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allowTimeUpdate && timelineScrollView != null && !timelineScrollView.isScrolling && !timelineScrollView.isTouching) {
                                timelineScrollView.scrollToTime(currentTimeOffset);
                                if (timeText != null)
                                    timeText.setText("" + DateTimeUtil.formatTimeOfDayInZone(timelineScrollView.getToadyStartTime() + currentTimeOffset, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
                            }
                            View timelineView = findViewById(R.id.timelineView);
                            if (timelineView != null)
                                timelineView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        });

        timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        backIcon = (ImageView) findViewById(R.id.playback_return_live_img);
        moreIcon = (ImageView) findViewById(R.id.playback_type_img);

        if (moreIcon != null) {

            // Playback levels below 3 hide the event type button and force channel 0 further down.
            // Levels 3 and above show it and keep the chosen channel.
            if(deviceInfo.getPlaybackLevel() < 3)
                moreIcon.setVisibility(View.INVISIBLE);
            else if(deviceInfo.getPlaybackLevel() > 2)
                moreIcon.setVisibility(View.VISIBLE);

            moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showEventTypeDialog();
                }
            });
        }

        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isInPlayback = false;
                    returnToLive();
                }
            });
        }
        datePrevImage = (ImageView) findViewById(R.id.date_select_pre_v);
        centerIcon = (ImageView) findViewById(R.id.date_select_next_v);
        bottomLeftBar = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        bottomRightBar = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
        if (bottomLeftBar != null) {
            bottomLeftBar.setOnClickListener(this);
        }
        if (bottomRightBar != null) {
            bottomRightBar.setOnClickListener(this);
        }
        bottomImage = (ImageView) findViewById(R.id.playback_date_screen_img);

        if (bottomImage != null) {
            bottomImage.setOnClickListener(this);
        }

        cloudPressImage = (ImageView) findViewById(R.id.live_btn_dat_cloud_press_img);

        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);

            if(deviceInfo.isCloudSupported())
            {
                cloudPressImage.setVisibility(View.VISIBLE);
            }
            else
            {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }
        }
        // Without record info the bitmap for the shown day is requested. Info that is already held
        // is put straight back into the timeline instead.
        if (currentRecordInfo == null) {
            requestRecordBitmaps();
        }


        if (deviceInfo.getPlaybackLevel() < 3) {
            channelId = 0;
        }


        timelineScrollView.setCurrentShowEventType(channelId);
        if (currentRecordInfo != null) {
            timelineScrollView.setNoteInfoData(currentRecordInfo);
        }
        if (alarmNoteInfo != null) {
            timelineScrollView.setNoteInfoAlarmData(alarmNoteInfo);
        }
        // Message 811 is posted 3 seconds after binding and is handled by mainHandler.
        mainHandler.sendEmptyMessageDelayed(811, 3000);
    }

    /**
     * Same binding as bindViewsFromActivity, but every lookup goes through the given view so the
     * controls can live in an inflated layout. The two methods must be kept in step.
     */
    private void bindViews(View view) {
        timelineScrollView = (MyHorizontalScrollView) view.findViewById(R.id.myHorizontalScrollView);


        clockText = (TextView) view.findViewById(R.id.live_time_tv);
        currentTimeOffset = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
        timelineScrollView.setTimeLinePlayCallBackInterface(this);

        timeUnit = timelineScrollView.timeRuler.getTimeUnit();

        if (DeviceFeatureFlags.isDateResetEnabled() && currentRecordInfo == null) {
            timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay());
            timelineScrollView.setCurrentMonth(timelineScrollView.getCurrentMonth());
            timelineScrollView.setCurrentYear(timelineScrollView.getCurrentYear());
            currentDay =timelineScrollView.getCurrentDay();
            currentMonth = timelineScrollView.getCurrentMonth();
            currentYear = timelineScrollView.getCurrentYear();
            timelineScrollView.invalidate();
            if (clockText != null)
                clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }
        else if(currentDay != 0)
        {
            timelineScrollView.setCurrentDay(currentDay);
            timelineScrollView.setCurrentMonth(currentMonth);
            timelineScrollView.setCurrentYear(currentYear);
            timelineScrollView.invalidate();
            if (clockText != null)
                clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }

        CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());
        timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);

        PlaybackManager.getInstance().addListener(new PlaybackEventListener() {
            @Override
            public void onPlaybackEvent(MediaPacket mediaPacket, final boolean isForceShow) {
                if (timelineScrollView == null) {
                    return;
                }

                if (mediaPacket == null || !mediaPacket.tag.equals(deviceUid)) {
                    return;
                }

                if (mediaPacket.channel == 0x3c) {
                    if (mediaPacket.type == 2) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if (mediaPacket.type == 0x0d) {
                        timelineScrollView.setNoteInfoAlarmData(mediaPacket);
                        alarmNoteInfo = mediaPacket;
                    } else if (mediaPacket.type == 0x00) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if ((mediaPacket.type & 0xff) == 0xff) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    }
                } else if ((mediaPacket.channel & 0xff) == 0x98) {

                    AppLog.logDebugSimple("  \u6708\u8bb0\u5f55\uff1a");
                    bitMapTimeData = mediaPacket;
                    LiveViewCseeCamPlusActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (calendarView != null) {
                                calendarView.setBitMapTimeData(bitMapTimeData);
                            }
                        }
                    });
                }

                if(!isLandscape) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allowTimeUpdate && timelineScrollView != null && !timelineScrollView.isScrolling && !timelineScrollView.isTouching) {
                                timelineScrollView.scrollToTime(currentTimeOffset);
                                if (timeText != null)
                                    timeText.setText("" + DateTimeUtil.formatTimeOfDayInZone(timelineScrollView.getToadyStartTime() + currentTimeOffset, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
                            }
                            // This looks the timeline up in the bound view, not the activity,
                            // unlike the activity variant.
                            View timelineView = view.findViewById(R.id.timelineView);
                            if (timelineView != null)
                                timelineView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        });

        timeText = (TextView) view.findViewById(R.id.rockbacktoLive_photo);
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        backIcon = (ImageView) view.findViewById(R.id.playback_return_live_img);
        moreIcon = (ImageView) view.findViewById(R.id.playback_type_img);

        if (moreIcon != null) {

            if(deviceInfo.getPlaybackLevel() < 3)
                moreIcon.setVisibility(View.INVISIBLE);
            else if(deviceInfo.getPlaybackLevel() > 2)
                moreIcon.setVisibility(View.VISIBLE);

            moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showEventTypeDialog();
                }
            });
        }

        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isInPlayback = false;
                    returnToLive();
                }
            });
        }
        datePrevImage = (ImageView) view.findViewById(R.id.date_select_pre_v);
        centerIcon = (ImageView) view.findViewById(R.id.date_select_next_v);
        bottomLeftBar = (LinearLayout) view.findViewById(R.id.date_select_pre_v_ll);
        bottomRightBar = (LinearLayout) view.findViewById(R.id.date_select_next_v_ll);
        if (bottomLeftBar != null) {
            bottomLeftBar.setOnClickListener(this);
        }
        if (bottomRightBar != null) {
            bottomRightBar.setOnClickListener(this);
        }
        bottomImage = (ImageView) view.findViewById(R.id.playback_date_screen_img);

        if (bottomImage != null) {
            bottomImage.setOnClickListener(this);
        }

        cloudPressImage = (ImageView) view.findViewById(R.id.live_btn_dat_cloud_press_img);

        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);

            if(deviceInfo.isCloudSupported())
            {
                cloudPressImage.setVisibility(View.VISIBLE);
            }
            else
            {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }
        }
        if (currentRecordInfo == null) {
            requestRecordBitmaps();
        }


        if (deviceInfo.getPlaybackLevel() < 3) {
            channelId = 0;
        }


        timelineScrollView.setCurrentShowEventType(channelId);
        if (currentRecordInfo != null) {
            timelineScrollView.setNoteInfoData(currentRecordInfo);
        }
        if (alarmNoteInfo != null) {
            timelineScrollView.setNoteInfoAlarmData(alarmNoteInfo);
        }
        mainHandler.sendEmptyMessageDelayed(811, 3000);
    }




    // Prefixes the message with the file, method, line and thread of the caller two frames up.
    public static final String formatLogLine(String line) {
        // Frame 0 is this method and frame 1 is its caller, so frame 2 is whoever called the
        // logging helper that called this method. Calling it directly from another place shifts
        // which frame is reported.
        StackTraceElement ste = new Exception().getStackTrace()[2];
        return String.format("com.velbevo.ysee" +"  File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
        ste.getFileName(), ste.getMethodName(), ste.getLineNumber(), Thread.currentThread().getId(), line);
    }


    /**
     * Leaves playback and goes back to the live stream: stops every stream for the device, ends
     * talk and speaker, and stops any active recording before a new live stream is started.
     */
    private void returnToLive()
    {
        AppLog.logDebugSimple("" + formatLogLine("  backToLive  "));
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);

        // A zero day makes the next view binding skip restoring a chosen date, so the timeline
        // shows today again.
        currentDay = 0;

        stopTalking();
        stopSpeaking();
        deviceBusy = false;
        if(recordManager.isRecording() ) {
            toggleRecording();
        }
        isNeedRefresh = true;
        deviceInfo.isOnlineCheck = false;
        // The stream start goes before switchStreamType so the switch applies to the stream just
        // opened.
        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType, new WeakReference<BaseActivity>(this).get());
        switchStreamType(streamType);

        // Clears the playback count callback that the view binding set, so live mode no longer
        // receives playback counts.
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);

        if (audioPlayer != null) {
            audioPlayer.clear();
        }

        // After reset the time offset is read again so the timeline scrolls to now in the device
        // time zone, then the bitmap for today is requested.
        if (timelineScrollView != null) {
            timelineScrollView.resetToToday();

            currentTimeOffset = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
        }

        requestRecordBitmaps();
    }




    /**
     * Sets the month and day labels from a millisecond time, with month shown from 1. It does
     * nothing until both labels are bound or when the date label flag is off. The default Calendar
     * time zone is used here, not the device zone.
     */
    public void updateDateDisplay(long dateMs) {
        if (monthText == null || dayText == null) {
            return;
        }
        if(DeviceFeatureFlags.isDateLabelShown()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateMs);

            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            monthText.setText("" + month);
            dayText.setText("" + day);
        }
    }

    // Asks the device for the record bitmap of the shown day after a short delay.
    private void requestRecordBitmaps()
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
        int start;
        int end;



        int year  = 0;

        if (timelineScrollView != null) {
            year  = timelineScrollView.getCurrentYear();
            // A year below 10 means the timeline has no usable date yet, so it is moved to today
            // before the start and end of the day are read from it.
            if (year < 10) {
                timelineScrollView.resetToToday();
            }
        }



        // With no timeline the range falls back to today in the device time zone: start at its
        // midnight in seconds and end 86400 seconds, one day, later.
        if (timelineScrollView == null) {
            start = DateTimeUtil.todayStartSeconds(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
            end = start + 86400;
        } else {
            start = timelineScrollView.getToadyStartTime();
            end = timelineScrollView.getToadyEndTime();
        }

        // The date label uses the end of the range rather than the start. Both are in seconds, so
        // they are multiplied by 1000L for millisecond APIs.
        if (clockText != null) clockText.setText("" + DateTimeUtil.formatDateInZone(end * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
        updateDateDisplay(end * 1000L);

        final int startTime = start;
        final int endTime = end;
        // Waits 500 ms on uiHandler, then runs the device request on TaskExecutor so the network
        // call stays off the UI thread. Any exception from the request is dropped.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Devices with playback level above 2 are asked for the selected event
                            // channel; lower levels are always asked for channel 0.
                            if (deviceInfo.getPlaybackLevel() > 2) {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo.uid, startTime, endTime, channelId);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo.uid, startTime, endTime, (byte) 0x00);
                            }
                        } catch (Exception e) {}
                    }
                });
            }
        }, 500);
    }



    class DataLoadThread extends Thread {

        @Override
        public void run() {
            // Converts the device thumbnail to YUV420 off the main thread, then signals message
            // 1238 so the result is handled on mainHandler.
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Timer task that reaches into the activity through the activity field, which has to be set
     * before the task is scheduled or run will throw.
     */
    class PlaybackProgressTask extends TimerTask
    {
        LiveViewCseeCamPlusActivity activity;
        @Override
        public void run()
        {
            // Only advances while musicPlayState is 0. Each tick moves the progress value held in
            // getColor one step toward getRank and asks modeHandler to redraw through
            // TimerDatePlayVideoDATA.
            if(activity.musicPlayState==0)
            {
                if(activity.musicInfo!=null)
                {
                    if(activity.musicInfo.getColor() < activity.musicInfo.getRank())
                    {
                        activity.musicInfo.setColor(activity.musicInfo.getColor()+1);
                        activity.modeHandler.sendEmptyMessage(TimerDatePlayVideoDATA);
                        // Any step of progress resets the poll counter, so the status polls below
                        // only count ticks in a row where progress has reached its end.
                        if(activity.statusPollCount >0)
                        {
                            activity.statusPollCount = 0;
                        }
                    }
                    else
                    {
                        // Once progress reaches getRank, the device is asked for its play status
                        // at most 20 times in a row. After that the task does nothing until
                        // progress moves again and resets the counter.
                        if(activity.statusPollCount <20){
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                            activity.statusPollCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders RecordItem entries by startTime, latest first, and expects every element to be a
     * RecordItem or null; any other type fails the cast in compare.
     */
    private class RecordTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        public int compareByTime(RecordItem lhs, RecordItem rhs) {
            // A null rhs sorts after lhs and a null lhs sorts after rhs, so nulls collect at the
            // end. If both are null the rhs check wins and -1 is returned.
            if (rhs == null) {
                return -1;
            }
            if (lhs == null) {
                return 1;
            }

            // Sorts newest first: a record with the larger startTime comes before one with the
            // smaller. For example lhs.startTime 200 and rhs.startTime 100 gives 100 - 200 < 0, so
            // -1 and lhs first. The subtraction is kept out of the return value so only the sign
            // is used.
            if (rhs.startTime - lhs.startTime < 0) {
                return -1;
            } else if (rhs.startTime - lhs.startTime > 0) {
                return 1;
            }
            return 0;
        }
    }
}
