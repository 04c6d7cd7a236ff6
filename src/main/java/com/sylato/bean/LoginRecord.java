/*
 * Represents one login log entry parsed from a split text line; flags, port and key data are set
 * later through setters. The constructor picks the layout from the number of fields. It converts
 * the hex timestamp from seconds to milliseconds and formats it once into timeText, which
 * getTimeText returns unchanged afterwards.
 */
package com.sylato.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.util.AppLog;

public class LoginRecord {

    String  loginName = "";
    long    logTime   = 0;
    int     flags     = 0;
    int     port      = 0;
    int     loginType = 0;
    String  mac       = "";
    String  deviceName = "";
    String  timeText  = "";

    public LoginRecord() {
    }

    /**
     * Accepts four or five fields: hex time, decimal login type, name, MAC and, with five, a
     * device name. Any other count keeps the defaults, so logTime stays 0 and timeText is
     * formatted from 0 ms. A malformed number throws NumberFormatException out of the constructor.
     */
    public LoginRecord (String[] logItem) {
       if(logItem.length ==5) {
           // Parsed as base 16: "3c" gives 60 seconds, which becomes 60000 ms below.
           logTime = Long.parseLong(logItem[0], 16);

           loginType = Integer.parseInt(logItem[1]);
           loginName = logItem[2];
           mac = logItem[3];
           deviceName = logItem[4];
       }else if(logItem.length == 4) {
           logTime = Long.parseLong(logItem[0], 16);
           loginType = Integer.parseInt(logItem[1]);
           loginName = logItem[2];
           mac = logItem[3];
       }

        // logTime holds seconds and getLocalTime is passed milliseconds, hence the factor 1000;
        // timeText is built only here.
        timeText = AVIOCTRLDEFs.STimeDay.getLocalTime(logTime * 1000);
        AppLog.logDebugAt(this.getClass().getSimpleName(), "   logTime =" + logTime + "  Time " + AVIOCTRLDEFs.STimeDay.getLocalTime(logTime * 1000) + "   logName =" + loginName+ "   logMac =" + mac + "  loginType =" + loginType + "   logDeviceName =" + deviceName);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTimeText() {
        return timeText;
    }


    public String getLoginName() {
        return loginName;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    /** 1 when the phone holds a login key of the device; keyIndex is its place in the device's user list. */
    int authState = 0;
    int keyIndex = 0;

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
