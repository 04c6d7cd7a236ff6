/*
 * Decodes a user name and key from two 32-byte fields of a device message and can log the name.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

import java.io.Serializable;

public class UserInfo2 implements Serializable{

	public String alias;
	private byte[]   nameBuf = new byte[32];
	private byte[]   keyBuf = new byte[32];
	private String userName;
	private String userKey;
	private byte  state =  -1;
	
	/**
	 * Static, so turning it off silences the log for every instance.
	 */
	static public boolean logEnabled = true;

	public UserInfo2(byte[] data){
		int len = data.length;
		// Shorter input leaves name and key null; the check asks for 68 bytes, though only bytes
		// 0..63 are read.
		if(len < 68) return;

		System.arraycopy(data, 0, nameBuf, 0, 32);
		System.arraycopy(data, 32, keyBuf, 0, 32);
		
		try {
			userName = StringUtil.bytesToString(nameBuf);
			userKey = StringUtil.bytesToString(keyBuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(logEnabled) AppLog.logDebugAt(this.getClass().getSimpleName(), "临时用户cUserInfo:  cUserName="+userName);
	}
	
	public UserInfo2(){}
	
	public String getUserName() {
		return userName;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setState(byte state){
		this.state = state;
	}
}
