/*
 * Carries a device's feature flags and firmware update state. The byte constructor reads a 32-bit
 * flag word and splits its low seven bits into separate 0/1 fields. Whether an update exists, and
 * its message, arrive afterwards through updateVersionInfo.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.AppLog;

import java.io.Serializable;

public class NvrVersionInfo implements Serializable {

    boolean haveNewVersion;
    String versionMessage;
    String userKey="";
    String deviceId = "";
    int flags;
    int flagBit0;
    int flagBit1;
    int flagBit2;
    int flagBit3;
    int flagBit4;
    int flagBit5;
    int flagBit6;

    public NvrVersionInfo() {
        super();
    }

    public int getFlags() {
        return flags;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public NvrVersionInfo(byte[] buffer, String userKey) {
        // Reads bytes 4 to 7 as a little-endian int, so the buffer needs at least 8 bytes; bytes 0
        // to 3 are not used here.
        flags = Packet.byteArrayToInt_Little(buffer, 4);
        // Each field ends up 0 or 1: flags 0x45 (69) sets bits 0, 2 and 6 and leaves the rest 0.
        // The & 1 after each shift keeps a single bit even when the flag word is negative.
        flagBit0 = (flags & 1);
        flagBit1 = (flags >> 1) & 1 ;
        flagBit2 = (flags >> 2) & 1;
        flagBit3 = (flags >> 3) & 1;
        flagBit4 = (flags >> 4) & 1;
        flagBit5 = (flags >> 5) & 1;
        flagBit6 = (flags >> 6) & 1;
        this.userKey = userKey;
    }

    /**
     * True when any of bits 0 to 6 is set; higher bits are ignored, so flags 0x80 gives false.
     */
    public boolean hasAnyFlag() {
        return (flagBit0 + flagBit1 + flagBit2 + flagBit3 + flagBit4 + flagBit5 + flagBit6 > 0);
    }

    public int getFlagBit0() {
        return flagBit0;
    }

    public int getFlagBit1() {
        return flagBit1;
    }

    public int getFlagBit2() {
        return flagBit2;
    }

    public int getFlagBit3() {
        return flagBit3;
    }

    public int getFlagBit4() {
        return flagBit4;
    }

    public int getFlagBit5() {
        return flagBit5;
    }

    public int getFlagBit6() {
        return flagBit6;
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * Only this method sets haveNewVersion and versionMessage; until it runs they are false and
     * null.
     */
    public void updateVersionInfo(boolean haveNew, String versionMsg) {
        this.haveNewVersion = haveNew;
        this.versionMessage = versionMsg;
        AppLog.logTip(this.getClass().getSimpleName(), " getNvrVersion haveNew = " + this.haveNewVersion + " , versionMsg = " + this.versionMessage);
    }

    public boolean isHaveNewVersion() {
        return haveNewVersion;
    }

    public String getVersionMessage() {
        return versionMessage;
    }
}
