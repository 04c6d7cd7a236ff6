/*
 * Keeps the centre line and the ruler's time in step through midnightX() and pixelsPerSecond(),
 * which depend on the ruler's time unit and on the screen width. Touch events, fling and
 * onScrollChanged set the state flags. Each scroll change or touch release re-arms a single
 * settleCheck post, so it fires 200 ms after the last movement. If no finger is down then, it
 * clears the scroll flags and reports a seek, but only when a drag or fling happened since the
 * last report, so scrollToOffset moves alone never seek.
 */
package com.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The scrolling playback timeline: a TimelineView ruler inside a horizontal scroll view, whose
 * centre line is the time shown. When the user lets it come to rest after a drag or fling, the
 * seek callback is told the time there in epoch seconds; when the caller moves it to a play
 * position, the play callback is told that time in seconds of the day.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * Quiet time after the last scroll change before the view counts as at rest.
     */
    private static final int SETTLE_DELAY_MS = 200;

    public TimelineView timeRuler;
    public boolean isTouching;
    public boolean isDragging;
    public boolean isScrolling;
    public boolean isFlinging;

    private OnSeekCallback seekCallback;
    private OnPlaybackCallback playCallback;
    /**
     * Set by a drag or fling and cleared when the seek is reported.
     */
    private boolean userMoved;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            // A finger still down means the gesture is not over; ACTION_UP posts the check again.
            if (isTouching) {
                return;
            }
            isScrolling = false;
            isFlinging = false;
            if (userMoved) {
                userMoved = false;
                if (seekCallback != null) {
                    // Example: a day start S with the centre at second 3600 (01:00) reports S +
                    // 3600.
                    seekCallback.onTimelineSeek(getToadyStartTime() + getCenterOffset());
                }
            }
        }
    };

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The ruler is the only child, as HorizontalScrollView allows just one, and its width
        // bounds how far the view scrolls.
        timeRuler = new TimelineView(context, 0);
        addView(timeRuler);
    }

    public void setRollBackToCurrentTimeCallbackInterface(OnSeekCallback callback) {
        seekCallback = callback;
    }

    public void setTimeLinePlayCallBackInterface(OnPlaybackCallback callback) {
        playCallback = callback;
    }

    public int getCurrentYear() {
        return timeRuler.getCurrentYear();
    }

    public void setCurrentYear(int year) {
        timeRuler.setCurrentYear(year);
    }

    public int getCurrentMonth() {
        return timeRuler.getCurrentMonth();
    }

    public void setCurrentMonth(int month) {
        timeRuler.setCurrentMonth(month);
    }

    public int getCurrentDay() {
        return timeRuler.getCurrentDay();
    }

    public void setCurrentDay(int day) {
        timeRuler.setCurrentDay(day);
    }

    /** Start of the day shown, in epoch seconds. */
    public int getToadyStartTime() {
        return timeRuler.getTheDayStartTime();
    }

    /** Last second of the day shown, in epoch seconds. */
    public int getToadyEndTime() {
        return timeRuler.getTheDayEndTime();
    }

    public void setNoteInfoData(com.sylato.bean.MediaPacket info) {
        timeRuler.setNoteInfoData(info);
    }

    public void setNoteInfoAlarmData(com.sylato.bean.MediaPacket info) {
        timeRuler.setNoteInfoAlarmData(info);
    }

    public void setCurrentShowEventType(byte type) {
        timeRuler.setCurrentShowEventType(type);
    }

    /** Shows today again. */
    public void resetDate() {
        timeRuler.resetToToday();
        timeRuler.invalidate();
    }

    /**
     * Takes the device time zone for the ruler, shows today there and returns the present time
     * as seconds since that day's start.
     */
    public int getCurrentTimeOffset(String timeZoneId) {
        // A null or empty id keeps the ruler's current time zone.
        if (timeZoneId != null && timeZoneId.length() > 0) {
            timeRuler.setTimezone(timeZoneId);
        }
        resetDate();
        // The clock is read in the ruler's zone so the offset matches the day it shows; for
        // example, 14:05:30 there gives 50400 + 300 + 30 = 50730.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(timeRuler.getTimezone()));
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }

    /** Moves the centre line to the given second of the day shown, unless the user holds it. */
    public void scrollToOffset(final int secondsOfDay) {
        // Skipped while the user holds or flings the view, so playback does not fight the gesture;
        // the play callback is not told then either.
        if (isTouching || isFlinging) {
            return;
        }
        // Posted, so the scroll runs later on the UI thread and reads getWidth() and the ruler's
        // unit at that time; the play callback below fires before it.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: with a 1080 px screen and view and unit 0, the tick is 270, midnight is
                // at 4860 and a second is 0.45 px; second 3600 gives 4860 + 1620 - 540 = scrollX
                // 5940.
                scrollTo((int) (midnightX() + secondsOfDay * pixelsPerSecond() - getWidth() / 2f), 0);
            }
        });
        if (playCallback != null) {
            playCallback.onPlayTimeChanged(secondsOfDay);
        }
    }

    /** The second of the day under the centre line. */
    public int getCenterOffset() {
        // Inverse of the scrollToOffset mapping: scrollX 5940 gives (5940 + 540 - 4860) / 0.45 =
        // 3600; the cast drops fractions of a second.
        return (int) ((getScrollX() + getWidth() / 2f - midnightX()) / pixelsPerSecond());
    }

    private float screenWidth() {
        // Falls back to the display width while the ruler's screenWidth is 0 or less.
        return timeRuler.screenWidth > 0 ? timeRuler.screenWidth : getResources().getDisplayMetrics().widthPixels;
    }

    // The ruler draws midnight of the shown day 18 ticks in for unit 0 (ten minutes a tick), 3 for
    // unit 1 (an hour a tick) and 2 otherwise (six hours a tick), four ticks to a screen width.
    private float midnightX() {
        int unit = timeRuler.getTimeUnit();
        float tick = screenWidth() / 4f;
        return tick * (unit == 0 ? 18 : unit == 1 ? 3 : 2);
    }

    private float pixelsPerSecond() {
        int unit = timeRuler.getTimeUnit();
        float tick = screenWidth() / 4f;
        // One tick covers 600 s for unit 0, 3600 s for unit 1 and 21600 s otherwise; on a 1080 px
        // screen that is 0.45, 0.075 and 0.0125 px a second.
        return tick / (unit == 0 ? 600f : unit == 1 ? 3600f : 6 * 3600f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move, however small, marks the gesture as a user move, so the next settle
                // reports a seek.
                isDragging = true;
                userMoved = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                isDragging = false;
                // Posting on release lets a touch with no scroll still settle, and the isTouching
                // check in settleCheck now passes.
                removeCallbacks(settleCheck);
                postDelayed(settleCheck, SETTLE_DELAY_MS);
                break;
            default:
                break;
        }
        // Returns the superclass result so scrolling and fling detection keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        // Flags the fling before the super call starts it, so scrollToOffset ignores requests
        // until settleCheck clears the flag.
        isFlinging = true;
        userMoved = true;
        super.fling(velocityX);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Also set by the scrolls that scrollToOffset makes, not only by user ones.
        isScrolling = true;
        removeCallbacks(settleCheck);
        postDelayed(settleCheck, SETTLE_DELAY_MS);
    }
}
