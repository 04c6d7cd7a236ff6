/*
 * Builds a time picker from an inflated layout holding three wheels: a cyclic hour wheel with
 * values 00 to 23, a minute wheel limited to 0 and 30, and a single-item ":" divider. The
 * accessors translate between wheel positions and real values, and tapping an hour or minute item
 * scrolls that wheel to it with animation.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velbevo.ysee.R;

import kankan.wheel.widget.WheelView;

public class CustomTimePicker extends FrameLayout {

    // Hour wheel view
    private WheelView mHourWheel;

    // Minute wheel view
    private WheelView mMinuteWheel;

    // Divider view ":"
    private WheelView mDividerWheel;

    /**
     * Minute wheel positions map to these values, so position 1 means 30 minutes.
     */
    private static final Integer[] mMinuteValues = new Integer[]{0, 30};

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomTimePicker(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this, so the wheels are ready before any getter or setter runs.
     */
    private void initViews() {
        View inflater = View.inflate(getContext(), R.layout.custom_time_picker, null);
        addView(inflater);

        mHourWheel = (WheelView) inflater.findViewById(R.id.hour);
        TypefaceNumericWheelAdapter hourAdapter = new TypefaceNumericWheelAdapter(getContext(), 0, 23,
                "%02d");
        mHourWheel.setViewAdapter(hourAdapter);
        mHourWheel.setVisibleItems(3);
        mHourWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        mHourWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mHourWheel.setShadowColor(0, 0, 0);
        mHourWheel.setCyclic(true);
        mHourWheel.addClickingListener(new kankan.wheel.widget.OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        mMinuteWheel = (WheelView) inflater.findViewById(R.id.mins);
        TypefaceArrayWheelAdapter<Integer> minutesWheel = new TypefaceArrayWheelAdapter<>(getContext(), mMinuteValues, "%02d");
        mMinuteWheel.setViewAdapter(minutesWheel);
        mMinuteWheel.setVisibleItems(3);
        mMinuteWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        mMinuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mMinuteWheel.setShadowColor(0, 0, 0);
        mMinuteWheel.addClickingListener(new kankan.wheel.widget.OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        mDividerWheel = (WheelView) inflater.findViewById(R.id.divider);
        mDividerWheel.setVisibleItems(3);
        mDividerWheel.setViewAdapter(new TypefaceArrayWheelAdapter<String>(getContext(), new String[]{":"}));
        mDividerWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        mDividerWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mDividerWheel.setShadowColor(0, 0, 0);
    }

    /**
     * The hour adapter starts at 0, so the wheel position is the hour itself.
     */
    public int getCurrentHour() {
        return mHourWheel.getCurrentItem();
    }

    public void setCurrentHour(int currentHour) {
            mHourWheel.setCurrentItem(currentHour);
    }

    public int getCurrentMinute() {
        return mMinuteValues[mMinuteWheel.getCurrentItem()];
    }

    /**
     * Selects the position holding the given minute; a minute not in the list, such as 45, leaves
     * position 0 and so shows 00.
     */
    public void setCurrentMinute(int currentMinute) {
        int minuteOffsets = 0;
        for (int off=0; off < mMinuteValues.length; off++) {
            if (currentMinute == mMinuteValues[off]) {
                minuteOffsets = off;
            }
        }
        mMinuteWheel.setCurrentItem(minuteOffsets);
    }
}
