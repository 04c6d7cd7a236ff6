/*
 * Persists and restores the display order of DeviceListFragment.allDevices through the camera
 * table. sortRooms() reloads saved rows into cachedRooms; with none saved, it numbers the current
 * list and stores it. Otherwise it copies each saved priority onto the device with the same
 * deviceUid, ignoring case, sorts the list and rewrites the table. Every save deletes all rows
 * first, then inserts one row per device, and all methods touching the cache or table are
 * synchronized on the class.
 */
package com.sylato.util;

import android.database.Cursor;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.fragment.DeviceListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomSorter {
	private static List<DeviceInfo> cachedRooms = new ArrayList<DeviceInfo>();
	
	protected static DatabaseHelper roomDatabase = DatabaseHelper.getInstance(UbiaApplication
            .getInstance().getApplicationContext());

	public static synchronized void sortAndSaveRooms(List<DeviceInfo> deviceList) {
		roomDatabase = DatabaseHelper.getInstance(UbiaApplication
                .getInstance().getApplicationContext());

		// A null or empty list returns before clearing, so saved rows survive.
		if (deviceList == null || deviceList.size() == 0)
			return;

		clearDatabase(roomDatabase);

		// Priorities follow list position from 1, so three devices get 1, 2 and 3; allDevices is
		// then sorted by DeviceInfo's own ordering.
		int index = 1;

		for (int i = 0; i < deviceList.size(); i++) {
			DeviceInfo info = deviceList.get(i);
			info.sortPriority = index;
			roomDatabase.insertCamera(info.uid, info.deviceUid, info.username, info.password, info.sortPriority +"");

			AppLog.logDebugAt("RoomDataUtil",
					"save sortingRoom ----> roomName = " + info.deviceUid + ", sortNum = "
							+ info.sortPriority);
			index++;
		}
		
		Collections.sort(DeviceListFragment.allDevices);
	}
	
	private static synchronized void saveSortedRooms(List<DeviceInfo> roomList, DatabaseHelper db) {
		if (roomList == null || roomList.size() == 0)
			return;

		clearDatabase(db);

		int index = 1;

		for (int i = 0; i < roomList.size(); i++) {
			DeviceInfo input = roomList.get(i);


			input.sortPriority = index;
			db.insertCamera(input.uid, input.deviceUid, input.username, input.password, 
					""+input.sortPriority);

			AppLog.logDebugAt("RoomDataUtil",
					"sortingRoom ----> roomName = " + input.deviceUid + ", sortNum = "
							+ input.sortPriority);
			index++;
		}
		
		Collections.sort(DeviceListFragment.allDevices);
	}

	private static synchronized List<DeviceInfo> loadRoomsFromDb(DatabaseHelper db) {
		List<DeviceInfo> ret = new ArrayList<DeviceInfo>();
		Cursor c = db.queryCameras();
		while (c.moveToNext()) {
			// Column 5 holds the priority as text and must parse as an int, otherwise
			// NumberFormatException escapes to the caller.
			DeviceInfo room = new DeviceInfo(c.getString(2), c.getString(1), c.getString(3), c.getString(4),
					Integer.parseInt(c.getString(5)));

			ret.add(room);
		}
		c.close();

		AppLog.logDebugDirectAt("op", "sortingRoom  getCameraByDB  size:" + ret.size());
		return ret;
	}

	private static synchronized void clearDatabase(DatabaseHelper db) {
		db.deleteAllCameras();
	}

	private static synchronized void reloadCache() {
		roomDatabase = DatabaseHelper.getInstance(UbiaApplication.getInstance()
                .getApplicationContext());
		cachedRooms.clear();
		cachedRooms.addAll(loadRoomsFromDb(roomDatabase));
	}

	private final static String buildTraceInfo(String tag) {
		StackTraceElement[] elements = new Exception().getStackTrace();
		// Index 0 is this method, 1 its caller and 2 the caller's caller, whose file, method and
		// line are reported.
		StackTraceElement caller = elements[2];

		String result = String.format(
				"com.example.viewer  File:%s, Function:%s, Line:%d, ThreadId:%d,Name:%s, %s",
				caller.getFileName(), caller.getMethodName(), caller.getLineNumber(), Thread
						.currentThread().getId(), Thread.currentThread().getName(), tag);
		return result;
	}

	public static synchronized void sortRooms() {
		reloadCache();
		AppLog.logDebugDirectAt("op",
				"sortingRoom  sortCamera  size:" + cachedRooms.size() +buildTraceInfo(">>>>sortingRoom>>>"));
		try{
			if (cachedRooms.size() == 0) {
				sortAndSaveRooms(DeviceListFragment.allDevices);
				return;
			}
			else {
				for (int i = 0; i < DeviceListFragment.allDevices.size(); ++i) {
					DeviceInfo info = DeviceListFragment.allDevices.get(i);
					// Devices with no saved match keep the sortPriority they already had.
					for (DeviceInfo cached : cachedRooms) {
						if (cached.deviceUid.equalsIgnoreCase(info.deviceUid)) {
							info.sortPriority = cached.sortPriority;
							break;
						}
					}
				}
			}
	
			// After sorting, saveSortedRooms() renumbers from 1 in sorted order, so saved
			// priorities 2 and 5 come back as 1 and 2.
			if (cachedRooms.size() > 0) {
				Collections.sort(DeviceListFragment.allDevices);
	
				roomDatabase = DatabaseHelper.getInstance(UbiaApplication.getInstance()
                        .getApplicationContext());
				saveSortedRooms(DeviceListFragment.allDevices, roomDatabase);
			}
		}catch (Exception e){

		}
	}
}
