/*
 * Fixes the duration formats, and the day bounds and clock times worked out in a named GMT-offset
 * zone.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {
    @Test
    public void durationsFormatAndCapAtNinetyNineHours() {
        assertEquals("00:00:00", DateTimeUtil.formatDuration(0));
        assertEquals("00:01:05", DateTimeUtil.formatDuration(65));
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", DateTimeUtil.formatDuration(3725));
        // At 100 hours formatDuration falls back to zeros, while formatDurationHms has no cap.
        assertEquals("00:00:00", DateTimeUtil.formatDuration(100 * 3600));
        assertEquals("100:00:00", DateTimeUtil.formatDurationHms(100 * 3600));
        // 3605 s is 1 h, 0 min and 5 s, and the zero minutes are left out.
        assertEquals("1H 5s", DateTimeUtil.formatDurationWithUnits(3605));
        assertEquals("01:02", DateTimeUtil.formatDurationHm(3725));
    }

    @Test
    public void daysAndTimesAreTakenInTheDevicesZone() {
        // Months are one-based here; midnight on 5 March at GMT+08:00 is 16:00 on 4 March UTC,
        // which is 1583337600.
        assertEquals(1583337600, DateTimeUtil.startOfDaySeconds(2020, 3, 5, "GMT+08:00"));
        // The end of the day is its last second, 86399 s after the start.
        assertEquals(1583337600 + 86399, DateTimeUtil.endOfDaySeconds(2020, 3, 5, "GMT+08:00"));
        assertEquals("2020-03-05 00:00:00", DateTimeUtil.formatDateTimeInZone(1583337600000L, "GMT+08:00"));
        assertEquals("16:00:00", DateTimeUtil.formatTimeInZone(1583337600000L, "GMT"));
        assertEquals(0, DateTimeUtil.parseDateTimeInZone("not a date", "GMT"));
        // Offset 8 matches GMT+08:00 at index 2, and an offset with no match falls back to index
        // 0.
        assertEquals(2, DateTimeUtil.findTimeZoneIndex(new String[] {"GMT-05:00", "GMT+00:00", "GMT+08:00"}, 8));
        assertEquals(0, DateTimeUtil.findTimeZoneIndex(new String[] {"GMT-05:00", "GMT+08:00"}, 3));
    }
}
