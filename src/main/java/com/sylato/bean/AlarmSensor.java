/*
 * Describes one alarm sensor entry and turns raw bytes into a display name. There are three
 * parsers: a two-byte form that picks a name and state from the first byte; a 36-byte record with
 * a 32-byte name followed by index, type, extra and push bytes; and updateFromBytes, which
 * refreshes index and push flag from a two-byte buffer. When the index is in a fixed table, the
 * name is replaced by a localized string from UbiaApplication. getSensorName repeats that lookup
 * on every call and writes the result back to sensorName.
 */
package com.sylato.bean;

import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

public class AlarmSensor
{
	/**
	 * Raw signed byte; every lookup masks it with 0xff first, so byte -3 is compared as 0xfd
	 * (253).
	 */
	public byte sensorIndex;
	public byte sensorType;
	public byte extra;
	public byte displayPush;
	public String sensorName;
	/**
	 * Only the two-byte constructor sets this: buf[0] of 1 or 0 is copied, and any other value
	 * leaves it at -1.
	 */
	public int state = -1;//状态 -1:未知

	public AlarmSensor()
	{// 默认构造函数
	}

	/**
	 * Needs at least two bytes. buf[0] of 1 gives state 1 and the HongWaiBaoJing text, and 0 gives
	 * state 0 and the YiDongZhenCe text; anything else keeps state -1 and uses WeiZhi2.
	 * sensorIndex and sensorType are not set here and stay 0.
	 */
	public AlarmSensor(byte[] buf, int type)
	{// 自定义构造函数
		if(buf[0] == 1)
		{
			state = 1;
			sensorName = UbiaApplication.getInstance().getString(R.string.HongWaiBaoJing);
		}else if(buf[0] == 0)
		{
			state = 0;
			sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
		}else
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.WeiZhi2);
		}
		displayPush = buf[1];
	}
	/**
	 * Expects at least 36 bytes laid out as name[0..31], index[32], type[33], extra[34], push[35];
	 * a shorter buffer makes System.arraycopy or the index reads throw an
	 * IndexOutOfBoundsException.
	 */
	public AlarmSensor(byte[] buf)
	{// 自定义构造函数
		byte[] bsensorName = new byte[32];
		System.arraycopy(buf, 0, bsensorName, 0, 32);
		sensorName = StringUtil.bytesToString(bsensorName);
		sensorIndex = buf[32];
		sensorType = buf[33];
		extra = buf[34];
		displayPush = buf[35];
		// Masking maps the signed byte into 0-255 so it can match the hex constants; without it
		// 0xfd would never equal the negative byte value. An index outside the table keeps the
		// name decoded from the buffer.
		int temp = (sensorIndex&0xff);
		if(0xfd == temp){
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
		}else if(0xfc == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.HongWaiBaoJing);
		}else if(0xfb == temp)
		{
			// The numbered cases are not in index order: 0xfb gives suffix 1, 0xef gives 2, 0xee
			// gives 3, and 0xed down to 0xe9 give 4 to 8.
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"1";
		}else if(0xee == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"3";
		}else if(0xef == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"2";
		}else if(0xed == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"4";
		}else if(0xec == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"5";
		}else if(0xeb == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"6";
		}else if(0xea == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"7";
		}else if(0xe9 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"8";
		}else if(0xf8 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.MenLingTuiSong);
		}else if(0xf9 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.DiDianBaoJing);
		}
		else if(0xf7 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.SheBeiBaChuBaoJing);
		}
		else if(0xf6 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.ZhiWenKaiSuo);
		}
		else if(0xf5 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouRenYiDong);
		}
		AppLog.logDebugSimple("构造通知类：(this.bSensorIndex&0xff)："+(sensorIndex&0xff)+"    this.cSensorName："+this.sensorName+"    this.fgDisplayPush："+displayPush+"  this.bSensorType :"+sensorType);
	}
	/**
	 * Reads only buf[0] and buf[1], so two bytes suffice. sensorType and extra keep their earlier
	 * values, and for an index outside the table sensorName is left as it was rather than cleared.
	 */
	public void updateFromBytes(byte[] buf)
	{
		sensorIndex =buf[0];
		displayPush = buf[1];

		int temp = (sensorIndex&0xff);
		if(0xfd == temp){
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
		}else if(0xfc == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.HongWaiBaoJing);
		}else if(0xfb == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"1";
		}else if(0xee == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"3";
		}else if(0xef == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"2";
		}else if(0xed == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"4";
		}else if(0xec == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"5";
		}else if(0xeb == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"6";
		}else if(0xea == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"7";
		}else if(0xe9 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"8";
		}else if(0xf8 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.MenLingTuiSong);
		}else if(0xf9 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.DiDianBaoJing);
		}
		else if(0xf7 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.SheBeiBaChuBaoJing);
		}
		else if(0xf6 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.ZhiWenKaiSuo);
		}
		else if(0xf5 == temp)
		{
			this.sensorName = UbiaApplication.getInstance().getString(R.string.YouRenYiDong);
		}
		AppLog.logDebugSimple("构造通知类：(this.bSensorIndex&0xff)："+(sensorIndex&0xff)+"    this.cSensorName："+this.sensorName+"    this.fgDisplayPush："+displayPush+"  this.bSensorType :"+sensorType);

	}

	/**
	 * Derives the name again from sensorIndex on each call and stores it, so a name decoded from a
	 * record is replaced whenever the index is in the table.
	 */
	public String getSensorName() {
		int temp = (sensorIndex&0xff);
		if(0xfd == temp){
			sensorName = UbiaApplication.getInstance().getString(R.string.YiDongZhenCe);
		}else if(0xfc == temp)
		{
			// Unlike the constructors, 0xfc yields the fixed text "PIR" here rather than a string
			// resource.
			sensorName = "PIR";
		}else if(0xfb == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"1";
		}else if(0xee == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"3";
		}else if(0xef == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"2";
		}else if(0xed == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"4";
		}else if(0xec == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"5";
		}else if(0xeb == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"6";
		}else if(0xea == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"7";
		}else if(0xe9 == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouXianFangQuBaoJing)+"8";
		}else if(0xf8 == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.MenLingTuiSong);
		}else if(0xf9 == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.DiDianBaoJing);
		}
		else if(0xf7 == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.SheBeiBaChuBaoJing);
		}
		else if(0xf5 == temp)
		{
			sensorName = UbiaApplication.getInstance().getString(R.string.YouRenYiDong);
		}
		// This table has no 0xf6 case, so for that index the name set earlier by a constructor or
		// updateFromBytes is returned unchanged.
		return sensorName;
	}
}
