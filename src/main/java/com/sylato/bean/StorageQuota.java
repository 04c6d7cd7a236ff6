/*
 * Keeps storage usage figures in static fields that the whole process shares, rather than per
 * instance.
 */
package com.sylato.bean;

public class StorageQuota {
	public static double photoSize;
	public static double recordSize;
	public static double otherSize;
	private static double capacity;
	public static boolean autoDelete;
	public static boolean lowSpace;
	public static void setCapacity(int capacity){
		// Multiplies by 1048576 (2^20), so setCapacity(2) stores 2097152.0; hasFreeSpace compares
		// photoSize plus recordSize against this scaled value.
		StorageQuota.capacity = capacity*1048576.0;
	}
	public static boolean hasFreeSpace(){
		if(capacity-(photoSize+recordSize)>0)
			return false;
		else
			return true;
	}
}
