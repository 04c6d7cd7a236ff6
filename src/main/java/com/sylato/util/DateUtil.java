/*
 * Each getter parses the date text into a fresh Calendar in the phone's default zone and reads one
 * field from it, so nothing is cached between calls.
 */
package com.sylato.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads the parts of a "yyyy-MM-dd" date that the event and date lists show: the month as an index
 * 0..11 into their month-name arrays, the day of the month, and the weekday 1..7 from Monday to
 * Sunday, the order of their weekday-name arrays.
 */
public class DateUtil {

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Locale.US keeps digit parsing the same whatever the phone's language.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            // The calendar still holds the current time here, so a bad string yields today's
            // month, day and weekday instead of an error.
            AppLog.logErrorAt("DateUtil", "bad date " + date);
        }
        return calendar;
    }

    /** The month 0..11. */
    public static int getMonth(String date) {
        return parse(date).get(Calendar.MONTH);
    }

    public static int getMonthIndex(String date) {
        return getMonth(date);
    }

    /** The day of the month 1..31. */
    public static int getDay(String date) {
        return parse(date).get(Calendar.DAY_OF_MONTH);
    }

    /** The day of the month too: the lists show it after the month name. */
    public static int getDayOfYear(String date) {
        return getDay(date);
    }

    /** 1 for Monday .. 7 for Sunday. */
    public static int getWeekday(String date) {
        int day = parse(date).get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives Monday 1 to
        // Saturday 6 and Sunday is moved to 7; a Wednesday, 4, becomes 3.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}
