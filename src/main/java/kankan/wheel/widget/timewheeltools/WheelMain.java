/*
 * initDateTimePicker must run before getTime, because it binds the five WheelViews found by id in
 * view, each cyclic over a NumericWheelAdapter range. Each wheel index is the value minus the
 * start of its range, and getTime adds the start back.
 */
package kankan.wheel.widget.timewheeltools;

import android.view.View;

import com.velbevo.ysee.R;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapter.NumericWheelAdapter;

/**
 * Year, month, day, hour and minute wheels in a picker view. The time is read back as
 * "yyyy-MM-dd HH:mm"; a day past the end of the chosen month becomes its last day.
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/** The screen height the picker is shown on. */
	public int screenheight;

	private final View view;
	private WheelView year, month, day, hour, minute;

	public WheelMain(View view, int type) {
		this.view = view;
	}

	/** Shows the given time; month is 0-based as in Calendar. */
	public void initDateTimePicker(int y, int m, int d, int h, int min) {
		// A year outside the range wraps: 1989 gives index -1, which shows 2100.
		year = wheel(R.id.year, START_YEAR, END_YEAR, "%04d", y - START_YEAR);
		// The 0-based month is used as the index directly; the range starts at 1, so month 0 shows
		// as 01.
		month = wheel(R.id.month, 1, 12, "%02d", m);
		day = wheel(R.id.day, 1, 31, "%02d", d - 1);
		hour = wheel(R.id.hour, 0, 23, "%02d", h);
		minute = wheel(R.id.min, 0, 59, "%02d", min);
	}

	private WheelView wheel(int id, int from, int to, String format, int current) {
		WheelView w = (WheelView) view.findViewById(id);
		w.setViewAdapter(new NumericWheelAdapter(view.getContext(), from, to, format));
		w.setCyclic(true);
		w.setCurrentItem(current);
		return w;
	}

	public String getTime() {
		Calendar c = Calendar.getInstance();
		// Clears the fields of the current time, so only the year, the month and day 1 decide the
		// length of the month.
		c.clear();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		// For example, February 2023 with day index 30 gives min(31, 28) = 28.
		int d = Math.min(day.getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Locale.US keeps the digits ASCII whatever the device language is.
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", c.get(Calendar.YEAR), month.getCurrentItem() + 1, d,
				hour.getCurrentItem(), minute.getCurrentItem());
	}
}
