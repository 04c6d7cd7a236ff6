/*
 * Turns epoch milliseconds into text in the default time zone and locale using four fixed
 * patterns. Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.sylato.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil2 {
	
	/**
	 * Date and time to the second; the other three methods print parts of this layout.
	 */
	public static String formatDateTime(long timeStamp) {  
	    Date date = new Date(timeStamp);  
	    String formatPattern = "yyyy-MM-dd HH:mm:ss";
	    SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);  
	    return sdf.format(date);  
	 }  
	
	public static String formatTime(long timeStamp) {
		Date date = new Date(timeStamp);
		String formatPattern = "HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(date);
	}
	
	public static String formatDate(long timeStamp) {
		Date date = new Date(timeStamp);
		String formatPattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(date);
	}
	
	public static String formatHourMinute(long timeStamp) {
		Date date = new Date(timeStamp);
		String formatPattern = "HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(date);
	}

}
