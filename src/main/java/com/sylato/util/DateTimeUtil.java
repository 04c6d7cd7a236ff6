/*
 * Static helpers that turn epoch milliseconds or seconds into date and time strings, parse such
 * strings back to epoch milliseconds, and format second counts as durations. Each formatting
 * method builds a fresh SimpleDateFormat and chooses the output zone by setting it on that
 * formatter. The Calendar it fills first only carries the instant. Parsers return 0 on any
 * exception, so a failure looks the same as the epoch itself. The day-boundary helpers build text
 * and hand it to parseDateTimeInZone, the duration formatters share padTwoDigits for their fields,
 * and isTimeInRange alone keeps state: one HH:mm formatter per thread.
 */
package com.sylato.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期/时间格式化工具类。
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

    /* ---------- 通用格式化 ---------- */

    /** 使用指定 pattern 格式化（例：yyyy年MM月） */
    public static String formatWithPattern(long timestamp, String pattern) {
        // Locale.CHINA sets the localized month and weekday names, while the zone stays the device
        // default.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(timestamp));
    }

    /**
     * The pattern is read in the device's default zone and locale, and any failure, such as text
     * that doesn't match the pattern, yields 0.
     */
    public static long parseTime(String pattern, String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The date text is read as wall-clock time in the named zone, so the same text parsed in two
     * zones eight hours apart gives results that differ by 28,800,000 ms.
     */
    public static long parseTimeInZone(String pattern, String date, String timezone) {
        try {
            SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  // 完整的日期时间格式
            fullFormat.setTimeZone(TimeZone.getTimeZone(timezone));
            // 解析输入的日期字符串
            SimpleDateFormat inputFormat = new SimpleDateFormat(pattern);
            // An ID that TimeZone.getTimeZone does not recognize falls back to GMT, so a bad zone
            // name reads the text as GMT instead of failing.
            inputFormat.setTimeZone(TimeZone.getTimeZone(timezone));
            Date parsedDate = inputFormat.parse(date);
            return parsedDate.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /* ---------- 日期格式化 ---------- */

    /** 日期（仅日期），返回本地时区 */
    public static String formatDate(long time) {
        // The Calendar's zone has no effect on the output, because getTime() gives the same
        // instant whatever the zone. Only the formatter's zone picks the printed date, so an
        // instant at midnight UTC prints the previous day in any zone west of UTC.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    /** 日期（仅日期），返回 viewGMT 指定时区 */
    public static String formatDateInZone(long time, String viewGMT) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // viewGMT is a TimeZone ID, and an unrecognized ID falls back to GMT.
        sdf.setTimeZone(TimeZone.getTimeZone(viewGMT));
        return sdf.format(calendar.getTime());
    }

    /** 日期时间（含时分秒），返回 gmt 指定时区 */
    public static String formatDateTimeInZone(long time, String gmt) {
        // Here the Calendar also uses the target zone, which changes nothing in the result, so the
        // output matches formatFullTimeInZone for the same arguments.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(gmt));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(gmt));
        return sdf.format(calendar.getTime());
    }

    /** 日期（斜杠格式），本地时区 */
    public static String formatDateSlash(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    /** 日期（紧凑格式 yyyyMMdd） */
    public static String formatDateCompact(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        // The eight-digit yyyyMMdd form, taken in the default zone, sorts in date order as plain
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    /** 完整时间，指定时区 */
    public static String formatFullTimeInZone(long time, String gmt) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(gmt));
        return sdf.format(calendar.getTime());
    }

    /** 日期时间（12小时制 aaa/AM-PM），指定时区 */
    public static String formatDateTime12hInZone(long time, String gmt) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        // hh runs from 01 to 12, and the English symbols make the aaa marker print AM or PM
        // whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aaa", DateFormatSymbols.getInstance(Locale.ENGLISH));
        sdf.setTimeZone(TimeZone.getTimeZone(gmt));
        return sdf.format(calendar.getTime());
    }

    /**
     * Same instant handling as formatDate, but with the time of day in the device's default zone.
     */
    public static String formatDateTime(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());

    }

    /* ---------- 纯时间（不含日期） ---------- */

    /** 纯时间（不含日期），指定时区 */
    public static String formatTimeOfDayInZone(int seconds, String gmt) {
        // Multiplying by 1000L widens to long first, since int arithmetic would overflow for any
        // epoch second past 2,147,483.
        long time = seconds * 1000L;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(gmt));
        return sdf.format(calendar.getTime());
    }

    /** 纯时间（不含日期），指定时区 */
    public static String formatTimeInZone(long time, String gmt) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(gmt));
        return sdf.format(calendar.getTime());
    }

    /** Epoch 秒转纯时间，本地时区 */
    public static String formatSecondsAsTimeOfDay(int seconds) {
        long time = seconds * 1000L;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    /* ---------- 解析方法 ---------- */

    /** 从日期时间字符串解析 epoch 毫秒，指定时区 */
    public static long parseDateTimeInZone(String dateStr, String gmt) {
        try {
            // The fixed pattern is read in zone gmt. The day-boundary helpers pass unpadded fields
            // such as "…-3-5 23:59:59", which the lenient default parse still accepts for MM and
            // dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone(gmt));
            Date date = sdf.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /* ---------- 时间判断 ---------- */

    /** 每个线程复用一个 HH:mm 格式实例 */
    private static ThreadLocal<SimpleDateFormat> hourMinuteFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Runs once per thread, on that thread's first get(), and the instance then stays with
            // that thread.
            return createHourMinuteFormat();
        }

        protected SimpleDateFormat createHourMinuteFormat() {
            return new SimpleDateFormat("HH:mm");
        }

        ;
    };

    /**
     * 判断当前时间是否在指定的时间范围内
     * SimpleDateFormat 非线程安全，通过 ThreadLocal 按线程复用实例
     *
     * @param startTimeStr 开始时间字符串，格式：HH:mm
     * @param endTimeStr   结束时间字符串，格式：HH:mm
     * @return 如果当前时间在开始时间和结束时间之间，返回 true；否则返回 false
     */
    public static boolean isTimeInRange(String startTimeStr, String endTimeStr) {
        // All three values are parsed from HH:mm text, so they fall on the same epoch day in the
        // default zone and compare by hour and minute alone. Seconds are dropped and both ends are
        // inclusive: with 09:00 to 18:00, a current time of 18:00:45 becomes 18:00 and matches.
        long currentTime = System.currentTimeMillis(); // 获取当前系统时间
        SimpleDateFormat sdf = hourMinuteFormat.get();
        try {
            // 将开始时间和结束时间的字符串转换为 Date 对象
            Date startTime = sdf.parse(startTimeStr);
            Date endTime = sdf.parse(endTimeStr);

            // 获取当前时间的 HH:mm 格式
            String currentTimeStr = DateFormat.format("HH:mm", currentTime).toString();

            // 将当前时间转换为 Date 对象
            Date currentDate = sdf.parse(currentTimeStr);

            // 判断当前时间是否在开始时间和结束时间之间
            return (currentDate.getTime() >= startTime.getTime() && currentDate.getTime() <= endTime.getTime());
        } catch (ParseException e) {
            e.printStackTrace(); // 打印异常堆栈信息
            return false; // 如果解析过程中出现异常，返回 false
        }
    }

    /* ---------- 时间转换 ---------- */

    /** 两位数补零：0 到 9 补 "0"，其余保持原样 */
    public static String padTwoDigits(int number) {
        // Only 0 to 9 get a leading zero, so 100 stays "100" and -5 stays "-5".
        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        } else {
            return "" + number;
        }
    }

    /**
     * 将秒数转换为 HH:mm:ss 格式，小时超过 99 时返回 00:00:00
     */
    public static String formatDuration(int totalSeconds) {
        // Zero and negative counts return the all-zero string at once.
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        String result = "00:00:00";
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            result = "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            // Example 3725: that is 62 minutes, giving hours 1, minutes 2 and seconds 3725 − 3600
            // − 120 = 5, so "01:02:05". 359999 gives "99:59:59", while 360000 is 100 hours and
            // returns 00:00:00.
            int hours = minutes / 60;
            if (hours > 99) {
                return "00:00:00";
            } else {
                minutes = minutes % 60;
                int seconds = totalSeconds - hours * 3600 - minutes * 60;
                result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        }
        return result;
    }

    /**
     * 将秒数转换为 HH:mm:ss 格式
     * 与 formatDuration 不同：不限制小时数上限
     */
    public static String formatDurationHms(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        String result = "00:00:00";
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            result = "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            // Hours have no cap and are padded only below 10, so 360000 prints "100:00:00".
            int hours = minutes / 60;
            minutes = minutes % 60;
            int seconds = totalSeconds - hours * 3600 - minutes * 60;
            result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
        return result;
    }

    /**
     * 将秒数转换为带单位的格式（H/M/s），为零的部分以空格代替
     * 小时超过 99 时返回 00:00:00
     */
    public static String formatDurationWithUnits(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        String result = "00:00:00";
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            // Every part here is below 100, so padTwoDigits(x) contains "00" only when x is 0.
            // Zero parts become one space, and the other parts carry no padding or separator: 65
            // gives "1M5s" and 60 gives "1M ".
            result = (padTwoDigits(minutes).contains("00") ? " " : minutes + "M")
                    + (padTwoDigits(seconds).contains("00") ? " " : seconds + "s");
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "00:00:00";
            } else {
                minutes = minutes % 60;
                int seconds = totalSeconds - hours * 3600 - minutes * 60;
                // 3605 gives hours 1, minutes 0 and seconds 5, printed as "1H 5s".
                result = (padTwoDigits(hours).contains("00") ? " " : hours + "H")
                        + (padTwoDigits(minutes).contains("00") ? " " : minutes + "M")
                        + (padTwoDigits(seconds).contains("00") ? " " : seconds + "s");
            }
        }
        return result;
    }

    /** 将秒数转换为 HH:mm 格式（时:分，无秒） */
    public static String formatDurationHm(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }
        String sTimeString = "00:00";
        // Leftover seconds are truncated, not rounded, so 3725 gives "01:02" and 59 gives "00:00".
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            sTimeString = "00:" + padTwoDigits(minutes);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "00:00";
            } else {
                minutes = minutes % 60;
                sTimeString = padTwoDigits(hours) + ":" + padTwoDigits(minutes);
            }
        }
        return sTimeString;
    }

    /**
     * 将秒数按本地时区偏移后转换为当天的 HH:mm 格式
     */
    public static String formatClockTime(int totalSeconds) {
        TimeZone tz = TimeZone.getDefault();
        // The offset is the one in force at the current instant, read in milliseconds and cut to
        // whole seconds.
        int offsetSeconds = tz.getOffset(System.currentTimeMillis()) / 1000;
        // Example in UTC+8: the offset is 28800, so 3600 becomes 32400 and prints "09:00", while
        // 86000 becomes 114800, which reduces to 28400 and prints "07:53".
        int adjustedSeconds = ((totalSeconds + offsetSeconds) % (24 * 3600) + 24 * 3600) % (24 * 3600);
        // A result of exactly midnight prints "00:00". A negative sum is wrapped into the
        // previous day. After the modulo, hours stay below 24, so the 99 cap never
        // triggers here.
        if (adjustedSeconds <= 0) {
            return "00:00";
        }
        String sTimeString = "00:00";
        int minutes = adjustedSeconds / 60;
        if (minutes < 60) {
            int seconds = adjustedSeconds % 60;
            sTimeString = "00:" + padTwoDigits(minutes);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "00:00";
            } else {
                minutes = minutes % 60;
                sTimeString = padTwoDigits(hours) + ":" + padTwoDigits(minutes);
            }
        }
        return sTimeString;
    }

    /**
     * 将秒数转换为 HH:mm:ss 或 mm:ss 格式，根据布尔参数决定是否显示小时
     * 显示小时时输出 HH:mm:ss，否则不足一小时输出 mm:ss
     */
    public static String formatDurationOptionalHours(int totalSeconds, boolean showHours) {
        if (totalSeconds <= 0) {
            return showHours ? "00:00:00" : "00:00";
        }
        String sTimeString = showHours ? "00:00:00" : "00:00";
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            if (showHours) {
                sTimeString = "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            } else {
                sTimeString = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        } else {
            // With showHours false, a count under one hour prints mm:ss, but one hour or more
            // still prints HH:mm:ss, and past 99 hours both modes return the three-field zero
            // string.
            int hours = minutes / 60;
            if (hours > 99) {
                return "00:00:00";
            } else {
                minutes = minutes % 60;
                int seconds = totalSeconds - hours * 3600 - minutes * 60;
                sTimeString = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        }
        return sTimeString;
    }

    /* ---------- 时区工具 ---------- */

    /** 一天结束的秒数（指定时区） */
    public static int endOfDaySeconds(int year, int month, int day, String gmt) {
        // month is 1-based and every field goes unpadded into the text. The result is that day's
        // 23:59:59 in zone gmt as epoch seconds, cut by the int cast, or 0 if the parse fails.
        return (int) (parseDateTimeInZone(String.format("%d-%d-%d 23:59:59", year, month, day), gmt) / 1000);
    }

    /** 一天开始的秒数（指定时区） */
    public static int startOfDaySeconds(int year, int month, int day, String gmt) {
        // Same as endOfDaySeconds but for 00:00:00, so on a day with no offset change the two
        // results differ by 86399.
        return (int) (parseDateTimeInZone(String.format("%d-%d-%d 00:00:00", year, month, day), gmt) / 1000);
    }

    /** 今天开始的秒数（指定时区） */
    public static int todayStartSeconds(String gmt) {
        // Year, month and day are read in the gmt zone, so "today" is that zone's date, which can
        // differ from the device's date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(gmt));
        // 将毫秒数设置为当前时间
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 获取年、月、日信息
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 matches the 1-based month that the parse text
        // needs.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        AppLog.logDebugAt("T", "  gmt :" + gmt + "   currentYear:" + currentYear + "    currentMonth:" + currentMonth + "     currentDay:" + currentDay + "  var1:" + calendar);

        return (int) (parseDateTimeInZone(String.format("%d-%d-%d 00:00:00", currentYear, currentMonth, currentDay), gmt) / 1000);
    }

    /**根据时区偏移值定位到对应索引 */
    public static int findTimeZoneIndex(String[] offsetTemp, int targetOffset) {
        // The offset becomes a signed two-digit tag: 8 gives "+08", -10 gives "-10" and 0 gives
        // "00". The first entry containing that tag as a substring wins, and with no match the
        // result stays 0, the same as a match at the first entry.
        int index = 0;
        String targetOffsetStr = "00";
        if (targetOffset > 0) {
            targetOffsetStr = targetOffset > 9 ? "+" + targetOffset : "+0" + targetOffset;
        } else if (targetOffset < 0) {
            targetOffsetStr = targetOffset > -10 ? "-0" + Math.abs(targetOffset) : "-" + Math.abs(targetOffset);
        }
        for (int i = 0; i < offsetTemp.length; i++) {
            if (offsetTemp[i].contains(targetOffsetStr)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /** 获取系统默认时区的短名称 */
    public static String getDefaultTimeZoneName() {
        // false asks for the standard-time name rather than the daylight name, in the short style
        // of the default locale.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
