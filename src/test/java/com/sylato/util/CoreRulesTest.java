/*
 * Pins the static helpers in StringUtil, DateUtil, DeviceFeatureFlags and TaskExecutor to fixed
 * inputs and expected outputs. The build code lives in the static UbiaApplication.versionSuffix,
 * and buildAndDeviceFlags changes it, so the @After hook restores it. TaskExecutor.instance is a
 * shared singleton that the last test shuts down.
 */
package com.sylato.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The string, date and build rules that the add-device, event and live screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @After
    public void resetBuild() {
        // Restoring OEM_CODE keeps isModel46 false at the start of buildAndDeviceFlags, whatever
        // order the tests run in.
        UbiaApplication.versionSuffix = UbiaApplication.OEM_CODE;
    }

    @Test
    public void scannedCodeGivesTheUid() {
        // The scan text is trimmed and cut to its first 20 characters, dropping the trailing
        // "SCFF0".
        assertEquals("ABCD1234EFGH5678JKLM", StringUtil.extractUid(" ABCD1234EFGH5678JKLMSCFF0 "));
        assertEquals("AB12", StringUtil.normalizeUid("AB12"));
        // A null code gives an empty string, not null.
        assertEquals("", StringUtil.toDeviceUid(null));
    }

    @Test
    public void typedTextChecks() {
        assertTrue(StringUtil.isPhone("13800138000"));
        // Eleven digits pass as a phone number; ten do not.
        assertFalse(StringUtil.isPhone("1380013800"));
        assertTrue(StringUtil.isEmail("a.b@mail.example.com"));
        assertFalse(StringUtil.isEmail("a.b@"));
        assertTrue(StringUtil.containsIllegalChar("door/1"));
        // A slash makes a name illegal; spaces do not.
        assertFalse(StringUtil.containsIllegalChar("Front door 1"));
        assertTrue(StringUtil.isBlank("  "));
        // Whitespace alone counts as blank but not as empty.
        assertFalse(StringUtil.isEmpty(" "));
    }

    @Test
    public void devicePayloadsAndWifiHeader() {
        // Decoding stops at the first zero byte, so the 'x' after it is dropped.
        assertEquals("cam", StringUtil.bytesToString(new byte[] {'c', 'a', 'm', 0, 'x'}));
        assertArrayEquals(new byte[] {0x0A, (byte) 0xFF}, StringUtil.hexStringToBytes("0A FF"));
        // Each byte becomes two uppercase hex digits followed by a space, the last one included.
        assertEquals("0A FF ", StringUtil.toHexString(new byte[] {0x0A, (byte) 0xFF}));
        // (97 + 98 + 99) & 0xff
        assertEquals(38, StringUtil.checksum("ab", "c"));
        // The lowest byte becomes the first octet: 192 in the low byte gives "192." at the front.
        assertEquals("192.168.1.20", StringUtil.intToIp(20 << 24 | 1 << 16 | 168 << 8 | 192));
        // An end past the length is clamped: "abc" from 1 to 9 gives "bc".
        assertEquals("bc", StringUtil.substring("abc", 1, 9));
        // A negative end (-1 here) gives an empty string instead of throwing.
        assertEquals("", StringUtil.substring("ab", 0, "ab".length() - 3));
        // Text that is not a number reads as 0.
        assertEquals(0, StringUtil.toInt("x"));
    }

    @Test
    public void temperatureUnits() {
        // 37 × 9 / 5 + 32 = 98.6.
        assertEquals(98.6, StringUtil.celsiusToFahrenheit(37.0), 1e-9);
        assertEquals(37.0, StringUtil.fahrenheitToCelsius(98.6), 1e-9);
        assertEquals("37.3", StringUtil.formatTemperature(37.3f));
        // The byte overload treats 25 as Celsius and appends ℉: 25 × 1.8 + 32 = 77.0.
        assertEquals("77.0℉", StringUtil.formatTemperature((byte) 25));
    }

    @Test
    public void eventListDates() {
        // 2024-01-01 was a Monday, 2024-01-07 a Sunday
        assertEquals(1, DateUtil.getWeekday("2024-01-01"));
        // Weeks count from Monday as 1 to Sunday as 7.
        assertEquals(7, DateUtil.getWeekday("2024-01-07"));
        // Months are zero-based, so December is 11.
        assertEquals(11, DateUtil.getMonth("2024-12-31"));
        // For 31 December, getDayOfYear gives 31, the day within the month.
        assertEquals(31, DateUtil.getDayOfYear("2024-12-31"));
    }

    @Test
    public void buildAndDeviceFlags() {
        assertFalse(DeviceFeatureFlags.isModel46());
        UbiaApplication.versionSuffix = "46";
        assertTrue(DeviceFeatureFlags.isModel46());
        assertTrue(DeviceFeatureFlags.isModel40Or46());
        assertFalse(DeviceFeatureFlags.isNot46());
        assertEquals(82, DeviceFeatureFlags.scaleAndWrap((byte) 81));
        assertEquals(100, DeviceFeatureFlags.scaleAndWrap((byte) 95));
        // A leading "V" is accepted, and major version 12 is above 11, while "11" itself is not.
        assertTrue(DeviceFeatureFlags.isVersionAbove11("V12.0.3"));
        assertFalse(DeviceFeatureFlags.isVersionAbove11("11"));
        DeviceInfo device = new DeviceInfo();
        device.firmwareVersion = "9.1";
        // Firmware "9.1" does not support privacy mode.
        assertFalse(DeviceFeatureFlags.supportsPrivacyMode(device));
    }

    @Test
    public void retriesStopWithTheScannerButNewWorkRestartsThePool() throws Exception {
        // Shutting the pool down first means both tasks are submitted to a stopped executor.
        TaskExecutor.instance.shutdown();
        final CountDownLatch ran = new CountDownLatch(2);
        Runnable count = new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        };
        TaskExecutor.instance.schedule(count);
        TaskExecutor.instance.execute(count);
        // After the shutdown, only one of the two tasks runs, so the count stops at 1 and the 300
        // ms wait times out.
        assertFalse(ran.await(300, TimeUnit.MILLISECONDS));
        assertEquals(1, ran.getCount());
    }
}
