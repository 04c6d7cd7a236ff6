/*
 * Holds one device user account, built either from a name and key or from a 68-byte record. The
 * record carries text in its first 64 bytes, and enabled, manager, list index and login count in
 * bytes 64 to 67. The constructor with the boolean reads those 64 bytes as a 32-byte name plus a
 * 32-byte key; the one-argument byte constructor reads them all as the name. The static debugLog
 * switch controls logging for every instance.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

import java.io.Serializable;

public class UserInfo implements Serializable{
    /**
     * Static and public, so turning it off silences logging in all constructors for every UserInfo
     * at once.
     */
    public static boolean debugLog = true;

    /**
     * Sized for the 64-byte name field; the constructor with the boolean fills only its first 32
     * bytes and leaves the rest zero.
     */
    private byte[] nameBytes = new byte[64];
    private byte[] keyBytes = new byte[32];
    private String userName;
    private String userKey;
    private int enabled    = 0;
    private int manager    = 0;
    private int valid      = 0 ;
    private int listIndex  = 0;
    private int loginCount = 0;

    public UserInfo(String cUserName, String cUserKey) {
        this.userName = cUserName;
        this.userKey = cUserKey;

        if (debugLog) {
            AppLog.logDebugAt(this.getClass().getSimpleName(),
                    "初始化用户信息：cUserInfo:  saveInListIndex =" + listIndex+"  cUserName="+cUserName+"  cUserKey:***" + "   bValid:" + valid + "  bEnable:" + enabled + "  bManager:" + manager);
        }

    }

    public UserInfo(byte[] buffer) {
        // A buffer shorter than 68 bytes returns before any parsing, leaving userName and userKey
        // null and every count 0.
        if (buffer.length < 68) {
            return;
        }
        System.arraycopy(buffer, 0, nameBytes, 0, 64);
        // A failure in bytesToString is printed and swallowed, leaving userName null while the
        // numeric fields are still read.
        try {
            this.userName = StringUtil.bytesToString(nameBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bytes are widened with sign extension, so a raw 0xff ends up as -1.
        this.enabled = buffer[64];
        this.manager = buffer[65];
        this.listIndex = buffer[66];
        this.loginCount = buffer[67];


        if (debugLog) {
            AppLog.logDebugAt(this.getClass().getSimpleName(),
                    "字节构造用户：cUserInfo:  saveInListIndex =" + listIndex+"  cUserName="+userName+"  cUserKey:"+userKey +" "
                            + " bEnable:" + enabled + "  bManager:" + manager+"  bLoginNums = "+loginCount);
        }
    }
    /**
     * Same length check as the other byte constructor, and the same layout for bytes 64 to 67.
     */
    public UserInfo(byte[] buffer, boolean debugFlag) {
        if (buffer.length < 68) {
            return;
        }
        System.arraycopy(buffer, 0, nameBytes, 0, 32);
        System.arraycopy(buffer, 32, keyBytes, 0, 32);
        // Both conversions share one try block: if the name conversion throws, userKey is never
        // set.
        try {
            this.userName = StringUtil.bytesToString(nameBytes);
            this.userKey  = StringUtil.bytesToString(keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.enabled = buffer[64];
        this.manager = buffer[65];
        this.listIndex = buffer[66];
        this.loginCount = buffer[67];


        if (debugLog) {
            AppLog.logDebugAt(this.getClass().getSimpleName(),
                    "字节构造用户：cUserInfo:  saveInListIndex =" + listIndex+"  cUserName="+userName+"  cUserKey:***" +" "
                            + " bEnable:" + enabled + "  bManager:" + manager+"  bLoginNums = "+loginCount);
        }
    }

    public int getListIndex() {
        return listIndex;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserKey() {
        return userKey;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getManager() {
        return manager;
    }

    public int getLoginCount() {
        return loginCount;
    }

}
