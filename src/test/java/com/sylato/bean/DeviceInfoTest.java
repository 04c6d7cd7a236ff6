/*
 * Checks how DeviceInfo decodes its binary device config and a second extended block, both
 * directly and from hex strings cached in ProfileStore under keys built from the UID. It also
 * covers ordering by sort priority, equality by UID, and merging sub-device updates into an
 * existing list. Every test needs ProfileStore initialised with the Robolectric application first,
 * because parsing writes to it and the replaying constructor reads from it.
 */
package com.sylato.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sylato.util.ProfileStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * Runs before each test because parseDeviceConfig saves the bucket prefix in ProfileStore and
     * the six-argument constructor reads cached blobs from it.
     */
    @Before
    public void initStore() {
        ProfileStore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes each byte as two upper-case hex digits, the form the cached blobs use; masking with
     * 0xFF widens a negative byte such as (byte) 0xFE to 254, written FE.
     */
    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    /** A 118-byte device config: flags, two delays, H.265 bits, a capability word and a bucket. */
    private static byte[] deviceConfig() {
        byte[] d = new byte[118];
        d[2] = (byte) 0xC8;                       // battery 200 (unsigned)
        d[4] = 0x2C; d[5] = 0x01;                 // pir gap 300, little-endian
        d[6] = 0x03; d[7] = 0x02;                 // flags: pir, motion detect, bit 9 (lr scan)
        d[12] = 0x10;                             // white light delay for motion 16
        d[19] = 0x06;                             // main and sub stream H.265
        // 0x40 in the top byte of the word at bytes 76 to 79 is bit 30 when the word is read
        // little-endian; bit 31 stays clear, so capBit31 is expected to be 0.
        d[79] = 0x40;                             // capability bit 30: full colours
        byte[] bucket = "abc-def".getBytes();
        // The bucket text sits at offset 80 and is split at the hyphen: the part before it becomes
        // ossBucket, and the part after it gets a slash appended and is saved as the UID's bucket
        // prefix.
        System.arraycopy(bucket, 0, d, 80, bucket.length);
        // 0x0B is binary 1011: bit 0 gives the flag and bits 1 to 3, binary 101, give the size.
        d[115] = 0x0B;                            // sensor flag 1, sensor size 5
        return d;
    }

    @Test
    public void decodesDeviceConfigPayload() {
        DeviceInfo d = new DeviceInfo("UID1", "cam", "admin", "pw", 3);
        d.parseDeviceConfig(deviceConfig());
        assertEquals(200, d.battery);
        // pirMirror is expected to carry the same 300 as pirGap, both from bytes 4 and 5, 0x012C.
        assertEquals(300, d.pirGap);
        assertEquals(300, d.pirMirror);
        assertEquals(1, d.pirEnable);
        assertEquals(1, d.mdtEnable);
        // Without limit mode the force-record flag stays 0; the limited device below shows it
        // switched on.
        assertEquals(0, d.forceRecordEnable);
        assertEquals(1, d.cfgPtzLrScan);
        assertEquals(16, d.whitelightDelayMd);
        assertTrue(d.isH265Enabled());
        assertEquals(1, d.supportKaenFullColors);
        assertEquals(0, d.capBit31);
        assertEquals(1, d.cfgSensorFlag);
        assertEquals(5, d.sensorSize);
        assertEquals("abc", d.ossBucket);
        assertEquals("def/", ProfileStore.getInstance().getString("UID1Bucket_pre"));

        // Limit mode turns every flag on but keeps the cloud-clearing one off.
        DeviceInfo limited = new DeviceInfo("UID2", "cam", "admin", "pw", 3);
        limited.limitMode = true;
        limited.parseDeviceConfig(deviceConfig());
        assertEquals(1, limited.forceRecordEnable);
        assertEquals(0, limited.needClearYunInfo);
        assertEquals(255, limited.capBits10To17);

        // Too short to read: nothing is parsed.
        DeviceInfo shortOne = new DeviceInfo("UID3", "cam", "admin", "pw", 3);
        // parsedFlag is the only sign that parsing happened, and a 13-byte array leaves it false.
        shortOne.parseDeviceConfig(new byte[13]);
        assertFalse(shortOne.parsedFlag);
    }

    @Test
    public void replaysHexBlobsCachedPerUid() {
        // Builds the 90-byte extended block: a hotspot key at offset 32 and packed fields at
        // offsets 64, 68 and 89.
        byte[] base = new byte[90];
        byte[] key = "secret".getBytes();
        System.arraycopy(key, 0, base, 32, key.length);
        // 0x2B is binary 0010 1011, so bits 1 to 3 read 101 = 5 and bit 4 is clear.
        base[64] = 0x2B;                          // bit0 1, bits1-3 5, bit5 1
        base[68] = 0x01; base[69] = 0x02;         // int 0x0201 little-endian
        // 0xFE must read back as 254, so this byte is taken as unsigned.
        base[89] = (byte) 0xFE;
        // Both blobs are cached under the UID plus a fixed suffix, and the mode string under a
        // prefix plus the UID, so the constructor below finds all three from the UID alone.
        ProfileStore.getInstance().putString("ABC123DEVICE_ADVANCE_DATAINFO", hex(deviceConfig()));
        ProfileStore.getInstance().putString("ABC123DEVICE_ADVANCE_DATAINFO2", hex(base));
        ProfileStore.getInstance().putString("DEVICE_MODE_STRABC123", "SAS1");

        // With these arguments the first string ends up in deviceUid and the second in uid, as the
        // next two assertions show.
        DeviceInfo d = new DeviceInfo("ABC123", "cam", "pw", "admin", true, true);
        assertEquals("ABC123", d.deviceUid);
        assertEquals("cam", d.uid);
        assertEquals(300, d.pirGap);
        assertEquals("IPC_ABC", d.hotspotSsid);     // empty name falls back to IPC_ + 3 chars
        assertEquals("secret", d.hotspotKey);
        assertEquals(1, d.extByte64Bit0);
        assertEquals(5, d.extByte64Bits1To3);
        assertEquals(1, d.extByte64Bit5);
        assertEquals(0x0201, d.extInt68);
        assertEquals(254, d.extByte89);
        // The cached mode string SAS1 gives SAS mode 1.
        assertEquals(1, d.getSasMode());

        // Nothing is cached for NOPE, so nothing is decoded and deviceMode is an empty string, not
        // null.
        DeviceInfo unknown = new DeviceInfo("NOPE", "cam", "pw", "admin", false, true);
        assertFalse(unknown.parsedFlag);
        assertEquals("", unknown.deviceMode);
    }

    @Test
    public void ordersByPriorityAndIsEqualByUid() {
        DeviceInfo a = new DeviceInfo("A", "a", "admin", "pw", 5);
        DeviceInfo b = new DeviceInfo("B", "b", "admin", "pw", 1);
        DeviceInfo c = new DeviceInfo("C", "c", "admin", "pw", 3);
        List<DeviceInfo> list = new ArrayList<DeviceInfo>(Arrays.asList(a, b, c));
        // Priorities 5, 1 and 3 sort ascending to b, c, a.
        java.util.Collections.sort(list);
        assertEquals(Arrays.asList(b, c, a), list);
        DeviceInfo d = new DeviceInfo("D", "d", "admin", "pw", 3);
        list = new ArrayList<DeviceInfo>(Arrays.asList(c, d));
        // Collections.sort is stable, so c and d, both priority 3, keep their order when compareTo
        // returns 0.
        java.util.Collections.sort(list);
        assertEquals(Arrays.asList(c, d), list);          // equal priorities keep their order

        // Only the UID decides equality and the hash: same shares the UID A with a but differs in
        // name, credentials and priority.
        DeviceInfo same = new DeviceInfo("A", "other name", "x", "y", 9);
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());
        assertNotEquals(a, b);

        // A device holding a BLE handle sorts ahead from then on.
        a.bleDevice = new com.clj.fastble.data.BleDevice(null);
        // compareTo moves a device that holds a BLE handle to priority -100, so it returns -1
        // against b, and the field keeps -100 afterwards.
        assertEquals(-1, a.compareTo(b));
        assertEquals(-100, a.sortPriority);
    }

    @Test
    public void subDeviceUpdatesMatchByChannel() {
        DeviceInfo nvr = new DeviceInfo("NVR", "nvr", "admin", "pw", 1);
        DeviceInfo ch1 = new DeviceInfo("NVR", "front", "admin", "pw", 1);
        ch1.setDg(1);
        DeviceInfo ch2 = new DeviceInfo("NVR", "back", "admin", "pw", 1);
        ch2.setDg(2);
        // The first update, with a null first argument, fills the sub-device list from the two
        // channel entries.
        nvr.update(null, Arrays.asList(ch1, ch2));
        assertEquals(2, nvr.getSubDevices().size());

        // The second update brings new objects: the one with channel 2 is merged into the existing
        // ch2, which takes its nickname, channel and auth flag, and an auth flag of 1 also marks
        // it authorized.
        DeviceInfo renamed = new DeviceInfo("NVR", "garden", "admin", "pw", 1);
        renamed.setChannel(2);
        renamed.setAuthFlag(1);
        DeviceInfo other = new DeviceInfo("NVR", "front", "admin", "pw", 1);
        other.setChannelIndex(1);
        nvr.update(null, Arrays.asList(other, renamed));
        assertEquals("garden", nvr.getSubDevices().get(1).nickName);
        assertEquals(2, nvr.getSubDevices().get(1).getChannel());
        assertTrue(nvr.getSubDevices().get(1).getAuthFlag() == 1 && nvr.getSubDevices().get(1).isAuthorized);
        // The list keeps the original ch2 object, so code holding that reference sees the new
        // values.
        assertSame(ch2, nvr.getSubDevices().get(1));
    }
}
