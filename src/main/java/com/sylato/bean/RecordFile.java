/*
 * Serializable description of one recording: event type, start and end time, flags and size. Items
 * sort newest first by start time.
 */
package com.sylato.bean;

import android.content.Context;

import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;

import java.io.Serializable;
import java.util.UUID;

public class RecordFile implements Serializable,Comparable
{
	/**
	 * The fourth argument is stored as flags. Each instance also gets its own random UUID, which
	 * nothing in this class reads.
	 */
	public RecordFile(int type, int beginTime, int endTime, short width,int size) {
		this.eventType 	 = type;
		this.eventStartTime = beginTime;
		this.eventEndTime 	 = endTime;
		this.flags  = width;
		this.size = size;
		
		AppLog.logDebugSimple("录像文件类型  this.eventType :" + this.eventType+"  this.eventStartTime："+this.eventStartTime);
	}
	
	public int   eventType; 
	public int   eventStartTime;
	public int   eventEndTime;
	public short flags;
	public int   size;
	
	public boolean locked = false;
	public int index = -1;
	private UUID uuid = UUID.randomUUID();
	
	public String getTypeName(Context context, int type){
		return AlarmMessages.getAlarmDescription(context, type, "");
	}
	
	//根据时间降序
	public int compareByStartTime(RecordFile another){
		int result = 0;
		
		// another must not be null. Example: start 500 against 300 gives -1, putting the later
		// recording first.
		if(this.eventStartTime - another.eventStartTime >= 1){
			result = -1;
		}
		else if(this.eventStartTime - another.eventStartTime < 0){
			result = 1;
		}
		
		
		return result;
	}
	
	@Override
	public int compareTo(Object another) {
		return compareByStartTime((RecordFile)another);
	}

	 
}
