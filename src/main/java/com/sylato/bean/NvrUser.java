/*
 * Holds one recorder user entry decoded from a fixed byte record.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

public class NvrUser {
    String userName;
    String userKey;
    int manager;
    int userIndex;
    public String getUserName() {
        return userName;
    }
    public String getUserKey() {
        return userKey;
    }
    public int getManager() {
        return manager;
    }

	public int getUserIndex() {
		return userIndex;
	}

	public NvrUser() {

    }
    /**
     * Needs at least 34 bytes: a 32-byte name, then manager at byte 32 and userIndex at byte 33.
     * Both bytes sign-extend when widened to int, so 0xff reads as -1.
     */
    public NvrUser(byte[] respon) {
        byte[] nvrName = new byte[32];
        System.arraycopy(respon, 0, nvrName, 0, 32);
        userName = StringUtil.bytesToString(nvrName);
        manager = (respon[32] );
		userIndex = respon[33];

		AppLog.logTip(this.getClass().getSimpleName(), "NvrUser respon Get userIndex = "+userIndex+" , userName = " + userName + " , manager = " + manager);

    }
}
