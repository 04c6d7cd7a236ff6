/*
 * Decodes one media or alarm record from either of two byte layouts and formats it for display.
 * The constructors fill type, time and header and look up a description for the type. formatDate
 * derives year, month, day and day text from time, and getWeekday reads those fields. compareTo
 * orders items newest first, and the text methods build output from temperature and fever or from
 * the description.
 */
package com.sylato.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.tutk.IOTC.Packet;
import com.sylato.UbiaApplication;
import com.sylato.util.AlarmMessages;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class MediaItem  implements Serializable,Comparable{
	public MediaItem(){
		
	}
	
	public MediaItem(byte[] data) {
		// Layout: byte 0 header, byte 1 type (unsigned, 0..255), bytes 2..3 a temperature word,
		// bytes 4..7 the time, so data needs at least 8 bytes.
		this.header = data[0];
		
		this.type = data[1]&0xff;
		this.time = Packet.byteArrayToInt_Little(data, 4);
		this.rawTime  = this.time;
		
		//bit0..14:  温度值(除100). Bit15: 1=发热 0=正常
		short value = Packet.byteArrayToShort_Little(data, 2);
		// value is sign-extended before >>> 15, but & 0x1 keeps only bit 15. Example: word 0x8E74
		// gives fever true and 0x0E74 = 3700, which divided by 100 is 37.0.
		fever = (value >>> 15 & 0x1) == 1;
    	temperature = (value & 0x7FFF)/100f;
    	
		description = AlarmMessages.getAlarmDescription(UbiaApplication.appContext, type, "");
	}
	
	public MediaItem(byte[] data, boolean realTime,boolean isAlarm) {
		// Second layout: bytes 0..3 time, byte 4 type, byte 7 header, bytes 8..39 a 32-byte name,
		// so data needs at least 40 bytes; bytes 5 and 6 are not read.
		time = Packet.byteArrayToInt_Little(data, 0);	 
		
		//大于999时则为报时或者报警
		if(isAlarm){
			// Alarm types land in 999..1254, above the plain range 0..255; for example, raw byte 5
			// becomes 1004.
			type = (data[4]&0xff)+999;
		}else {
			type = data[4]&0xff;
    	}

		
		header = data[7];
		remote = realTime;
		byte[] nameInfo = new byte[32];
     	System.arraycopy(data, 8, nameInfo, 0, nameInfo.length);
		name = StringUtil.bytesToString(nameInfo);
		description = AlarmMessages.getAlarmDescription(UbiaApplication.appContext, type, "");
	}
	
	
	
	public String   name = "";			
	public String   fileName = "";		 
	public int sourceId = -1;
	public int count = 0;			
	public String   description = "";
	public int signal;
	public int index;
	public boolean locked;
	public boolean checked;
	public int sequence;
	public long fileSize;
	public int level;
	public int status;
	public int channel;
	public int position;
	public String label;
	
	private byte header;
	public int type;
	public int year;
	public int month;
	public int day;
	public long time;
	public long rawTime;
	public String  dateText;		 
	public String  dayText;		 
	private String title;
	
	public void setType(int type) {
		this.type = type;
	}

	
	public int getTimeSeconds(){
		return (int)this.time;
	}
	
	public String getTypeName(Context context){
		return AlarmMessages.getAlarmDescription(context, getType(), "");
	}
	
	public int getType() {
		return type;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(int time) {
		this.time = time;
		this.rawTime = this.time;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean remote;
	/** A cloud event: from an NVR channel (enabled), and the alarm area it came from (fileType). */
	public boolean enabled;
	public int fileType;
	public int refCount;
	
	/**
	 * Being transient, it is null after deserializing, and the weak reference lets the bitmap be
	 * collected while the item lives on.
	 */
	public transient WeakReference<Bitmap> thumbnailRef;
	
	@Override
	public int compareTo(Object another) {
		return compareByTime((MediaItem)another);
	}
	//根据时间降序
	public int compareByTime(MediaItem another){
		int result = 0;
		
		// A null argument compares as equal. Example: this.time 200 against 100 gives -1, so this
		// item sorts before the older one.
		if(another != null){
			if(this.time - another.time >= 1){
				result = -1;
			}else if(this.time - another.time < 0){
				result = 1;
			}
		}
		return result;
	}
 
	/**
	 * Expects "yyyy?MM?dd..." text; month is read from chars 5..7. year and day are set on
	 * both branches, and getWeekday depends on them.
	 */
	public String formatDate(){
		long dateValue = time*1000L;
		
		if(DeviceFeatureFlags.isModel14Or10Or46Alt())
		{
			this.dateText = DateTimeUtil.formatDateSlash(dateValue);
			this.year = Integer.parseInt(StringUtil.substring(this.dateText, 0, 4));
			
			String dayStr = StringUtil.substring(this.dateText, 8, this.dateText.length());
			day = Integer.parseInt(dayStr.startsWith("0") ? StringUtil.substring(dayStr, 1, dayStr.length()) : dayStr);
		}
		else
		{
			this.dateText = DateTimeUtil.formatDate(dateValue);	
			this.year = Integer.parseInt(StringUtil.substring(this.dateText, 0, 4));
			day = Integer.parseInt(StringUtil.substring(this.dateText, 8, 10));
		}
		
		String monthStr = StringUtil.substring(this.dateText, 5, 7);
		// Month always comes from chars 5..6, with a leading zero stripped, so "07" parses as 7.
		month = Integer.parseInt(monthStr.startsWith("0") ? StringUtil.substring(monthStr, 1, monthStr.length()) : monthStr);
		
		this.dayText = StringUtil.substring(this.dateText, 8, this.dateText.length());
		
		return this.dateText;
	}
	
	public String formatTime(){
		return DateTimeUtil.formatSecondsAsTimeOfDay((int)time);
	}
	
	public String getWeekday(){
		String[] weekdays;
		if(UbiaApplication.isChinese()){
			weekdays = DateFormatSymbols.getInstance(Locale.CHINA).getWeekdays(); //Calendar.DAY_OF_WEEK
		}else{
			weekdays = DateFormatSymbols.getInstance(Locale.ENGLISH).getWeekdays();
		}
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months are 0-based, hence month-1; year, month and day are 0 until formatDate
		// runs.
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DATE, day);
		
		// DAY_OF_WEEK runs 1..7, which matches the weekdays array, whose index 0 is empty.
		return weekdays[cal.get(Calendar.DAY_OF_WEEK)];
	}
	
	public String getDisplayText(){
		String text;
	
		if(type == 0x38){
			if(fever){
				// Both fever branches format the number alike: 37.5 with useCelsius gives 37.5℃,
				// otherwise StringUtil.formatFloat is used. Only the appended label depends on
				// fever.
				text = useCelsius ? (temperature+"℃") : StringUtil.formatFloat(temperature) ;
				text += " " + UbiaApplication.appContext.getString(R.string.FaRe); //"发热"
			}else{
				text =  useCelsius ? (temperature+"℃") : StringUtil.formatFloat(temperature) ;
				text += " " + UbiaApplication.appContext.getString(R.string.TiWenZhengChang); //"体温正常"
			}
		}else{
			text = description;
		}
		
		return text;
	}
	
	public String getTemperatureText(){
		String text;
		if(type == 0x38){
			if(fever){
				text = useCelsius ? (temperature+"℃") : StringUtil.formatFloat(temperature) ;
			}else{
				text =  useCelsius ? (temperature+"℃") : StringUtil.formatFloat(temperature) ;
			}
		}else{
			text = description;
		}
		
		return text;
	}
	
	public boolean fever;
	public float temperature;
	public boolean useCelsius = true;
	
	public byte[] bufferA = new byte[16];
	public byte[] bufferB = new byte[16];
}
