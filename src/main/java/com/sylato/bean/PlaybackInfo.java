/*
 * Parses a device's playback status message into fields such as current index, total count, play
 * state, order, volume, mode, current second and file name. It also derives a base name without
 * the extension.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

import java.io.Serializable;

public class PlaybackInfo  implements Serializable{
	
	private String baseName;
	private String fileName;	//文件名称
 
	private int playState;
	private int playOrder;
	private int volume;
	private int mode;
	private int totalCount;
	private int curIndex;   
	private int curSec;
	private int secNs;
	private String path;
	
	public PlaybackInfo() {
		
	}

	public String getBaseName() {
		return baseName;
	}

	public String getPath() {
		return path;
	}

	public int getCurIndex() {
		return curIndex;
	}


	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	public int getPlayState() {
		return playState;
	}

	public int getPlayOrder() {
		return playOrder;
	}
	
	public int getMode() {
		return mode;
	}
 
	public int getCurSec() {
		return curSec;
	}

	public void setCurSec(int curSec) {
		this.curSec = curSec;
	}
 
	public int getSecNs() {
		return secNs;
	}

	/**
	 * Expects at least 120 bytes: ints at 0 and 4, single bytes at 8..11, shorts at 12 and 14, and
	 * a 100-byte name at 20..119; shorter input throws from arraycopy.
	 */
	public PlaybackInfo(byte[] data) {
		byte[] fileName = new byte[100];
		System.arraycopy(data, 20, fileName, 0, fileName.length);
		
		this.curIndex = Packet.byteArrayToInt_Little(data, 0);
		this.totalCount = Packet.byteArrayToInt_Little(data, 4);
		this.playState = data[8];
		this.playOrder = data[9];
		this.volume = data[10];
		this.mode = data[11];
		this.curSec = Packet.byteArrayToShort_Little(data, 12);
		this.secNs = Packet.byteArrayToShort_Little(data, 14);
		this.fileName  = StringUtil.bytesToString(fileName);
		
		int endIndex = this.fileName.lastIndexOf(".");
		// Only the last extension is dropped, so "a.b.mp4" gives "a.b", and with no dot baseName
		// stays null.
		if(endIndex >= 0)
			baseName = this.fileName.substring(0, endIndex);
 
		AppLog.logDebugSimple(this.fileName	+ "  playState:" + playState + "  playOrder:" + playOrder + "  bVol:" + volume + "  curIndex:"+ curIndex + "  wCurrSec:" + this.curSec + "  wSecNs:" + this.secNs + "   mode：" + mode);
	}
 
}
