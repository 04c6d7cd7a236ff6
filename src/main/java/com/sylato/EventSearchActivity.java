/*
 * Lets the user edit a start time and an end time, each shown on a date button and a time button.
 * Both arrive as millisecond extras "startTime" and "endTime", 0 when missing, and are kept in the
 * startTime and endTime fields. Each button opens a picker seeded from its field. The chosen part
 * is merged into that field, and the button text is refreshed with DateUtil2.
 */
package com.sylato;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sylato.base.BaseActivity;
import com.sylato.util.DateUtil2;
import com.velbevo.ysee.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EventSearchActivity extends BaseActivity implements View.OnClickListener {

    private Button startDateButton, startTimeButton, endDateButton, endTimeButton;
    /**
     * Epoch milliseconds. A date pick changes only year, month and day, and a time pick changes
     * only hour and minute.
     */
    private long startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.YuanChengShiPinSouSuo);
        setContentView(R.layout.event_search);

        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);

        startDateButton = (Button) findViewById(R.id.btnStartDate);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);

        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        startTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);

        startDateButton.setText(DateUtil2.formatDate(startTime));
        startTimeButton.setText(DateUtil2.formatHourMinute(startTime));
        endDateButton.setText(DateUtil2.formatDate(endTime));
        endTimeButton.setText(DateUtil2.formatHourMinute(endTime));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStartDate:

                pickDate((Button) v);
                break;
            case R.id.btnStartTime:
                pickTime((Button) v);
                break;
            case R.id.btnEndDate:
                pickDate((Button) v);
                break;
            case R.id.btnEndTime:
                pickTime((Button) v);
                break;

            default:
                break;
        }
    }

    private void pickTime(final Button button) {
        // GregorianCalendar uses the default time zone, so the picker opens at the local hour and
        // minute of the stored value.
        Calendar calendar = new GregorianCalendar();
        if (button.getId() == R.id.btnStartTime) {
            calendar.setTimeInMillis(startTime);
        } else {
            calendar.setTimeInMillis(endTime);
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The last constructor argument, true, selects the 24-hour picker.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Built from the old value, so picking a time keeps the chosen date.
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(button.getId() == R.id.btnStartTime ? startTime : endTime);
                // Seconds and milliseconds carry over from the old value, so 08:15:42.500 with
                // 09:30 picked becomes 09:30:42.500.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                long time = calendar.getTimeInMillis();
                button.setText(DateUtil2.formatHourMinute(time));
                if (button.getId() == R.id.btnStartTime) {
                    startTime = time;
                } else {
                    endTime = time;
                }
            }
        }, hour, minute, true).show();
    }

    private void pickDate(final Button button) {
        Calendar calendar = new GregorianCalendar();
        if (button.getId() == R.id.btnStartDate) {
            calendar.setTimeInMillis(startTime);
        } else {
            calendar.setTimeInMillis(endTime);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based like the picker's monthOfYear, so the value passes through
        // unchanged; March is 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Also starts from the old value, so picking a date keeps the earlier chosen hour
                // and minute.
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(button.getId() == R.id.btnStartDate ? startTime : endTime);
                // set only records the fields, and the date is computed once at getTimeInMillis.
                // So going from 31 January to 15 February gives 15 February instead of rolling
                // over from an invalid 31 February.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long time = calendar.getTimeInMillis();
                button.setText(DateUtil2.formatDate(time));
                if (button.getId() == R.id.btnStartDate) {
                    startTime = time;
                } else {
                    endTime = time;
                }
            }
        }, year, month, day).show();
    }


}
