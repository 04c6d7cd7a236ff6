/*
 * Keeps the app's local SQLite record of cameras behind one shared DeviceDb. Its static
 * DatabaseHelper creates the device, search_history, snapshot and remove_list tables, and it
 * migrates the device table when the stored schema version is older than version. Callers get the
 * object from getInstance, which builds the helper from the application context. They then call
 * the add, update and delete methods, each of which opens a writable database from that helper.
 * Device rows are keyed by dev_uid: the add methods and several updates upper-case it, while the
 * others match the uid exactly as given. Adding or deleting a device also removes that uid's
 * per-device keys from ProfileStore through clearDeviceCache.
 */
package com.sylato.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.util.AppLog;
import com.sylato.util.ProfileStore;

import java.io.File;

public class DeviceDb {
	/**
	 * Shared by every instance; getInstance creates it, and updateCapability recreates it if it is
	 * found null.
	 */
	private static DatabaseHelper helper;
	/**
	 * Passed to SQLiteOpenHelper; raising it makes onUpgrade run once with the version stored in
	 * the file as oldVersion.
	 */
	private static final int version = 25;//如果再修改本地表字段，就将此databaseVersion加1
	public static DeviceDb instance;
	public static int state;
	public static String lastMessage = "";
	
	public DatabaseHelper getHelper(){
		return helper;
	}
	
	/**
	 * Because the method itself is synchronized, only one caller at a time can run the null check,
	 * so instance and helper are created together on the first call only.
	 */
	public static synchronized DeviceDb getInstance(){
		
		if(instance == null){
			
			synchronized (DeviceDb.class) {
				instance = new DeviceDb();
				helper = new DatabaseHelper(UbiaApplication.getInstance());
			}
		}
		return instance;
	}

	/**
	 * Inserts a new device row with is_harassment set to 1 and both capability columns set to 0.
	 * It then clears cached ProfileStore values under the upper-cased uid, so values left by an
	 * earlier device with the same uid are not reused.
	 */
	public long addDevice(String dev_nickname, String dev_uid, String dev_name,
						  String dev_pwd, String view_acc, String view_pwd, int event_notification, int camera_channel, int camera_public, int maxChannel,
						  int fgSupportApMode, int onePageShowNvrSum, int isNvrHost, int putmode,
						  int vrmode, int manager) {
		AppLog.logErrorAt("addDevice", "addDevice  Activity" + DeviceListFragment.isTopActivity("123"));
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_nickname", dev_nickname);
		// Stored upper-cased; the lookups that upper-case their argument depend on this to find
		// the row.
		cv.put("dev_uid", dev_uid.toUpperCase());
		cv.put("dev_name", dev_name);
		cv.put("dev_pwd", dev_pwd);
		cv.put("view_acc", view_acc);
		cv.put("view_pwd", view_pwd);
		cv.put("event_notification", event_notification);
		cv.put("camera_channel", camera_channel);
		cv.put("is_harassment", 1);
		cv.put("maxChannel", maxChannel);
		cv.put("fgSupportApMode", fgSupportApMode);
		cv.put("onePageShowNvrSum",onePageShowNvrSum);
		cv.put("is_nvrhost", isNvrHost);
		cv.put("putmode", putmode);
		cv.put("vrmode", vrmode);
		cv.put("capability100", 0);
		cv.put("capability106", 0);
		cv.put("manager",manager);

		// insertOrThrow raises SQLException on failure instead of returning -1, so the cache clear
		// below runs only after a row was actually inserted.
		long rowid = db.insertOrThrow("device", null, cv);
		clearDeviceCache(dev_uid.toUpperCase());

		return rowid;
	}

	/**
	 * Does the same insert as the other addDevice and also records addDeviceWay. The hotspot name
	 * and password are stored only when addDeviceWay equals 246; otherwise those two columns stay
	 * NULL.
	 */
	public long addDevice(String dev_nickname, String dev_uid, String dev_name,
			String dev_pwd, String view_acc, String view_pwd, int event_notification, int camera_channel,int camera_public,int maxChannel,
			int fgSupportApMode, int onePageShowNvrSum, int isNvrHost, int putmode,
			int vrmode, int addDeviceWay,String hotDotName,String hotDotPassWord) {
		AppLog.logErrorAt("addDevice", "addDevice  Activity" + DeviceListFragment.isTopActivity("123"));
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_nickname", dev_nickname);
		cv.put("dev_uid", dev_uid.toUpperCase());
		cv.put("dev_name", dev_name);
		cv.put("dev_pwd", dev_pwd);
		cv.put("view_acc", view_acc);
		cv.put("view_pwd", view_pwd);
		cv.put("event_notification", event_notification);
		cv.put("camera_channel", camera_channel);
		cv.put("is_harassment", 1);
		cv.put("maxChannel", maxChannel);
		cv.put("fgSupportApMode", fgSupportApMode);
		cv.put("onePageShowNvrSum", 4);
		cv.put("is_nvrhost", isNvrHost);
		cv.put("putmode", putmode);
		cv.put("vrmode", vrmode);
		cv.put("manager", 1);
		cv.put("capability100", 0);
		cv.put("capability106", 0);

		cv.put("addDeviceWay", addDeviceWay);
		// the hotspot credentials are only kept for this way of adding a device
		if(addDeviceWay == 246){
			cv.put("hotDotName", hotDotName);
			cv.put("hotDotPassWord", hotDotPassWord);
		}

		
		long rowid = db.insertOrThrow("device", null, cv);
		clearDeviceCache(dev_uid.toUpperCase());

		return rowid;
	}


	/**
	 * Records one playback search for a device with its event type and start and stop times, and
	 * returns the new row id. dev_uid is stored as given, not upper-cased, and deleteDevice
	 * removes these rows by that same uid text.
	 */
	public long addSearchHistory(String dev_uid, int search_event_type, long search_start_time, long search_stop_time){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_uid", dev_uid);
		cv.put("search_event_type", search_event_type);
		cv.put("search_start_time", search_start_time);
		cv.put("search_stop_time", search_stop_time);
		
		long rowid = db.insertOrThrow("search_history", null, cv);
		db.close();
		return rowid;
	}

	public void removeFromRemoveList(String uid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// String.valueOf turns a null uid into the text "null", so a null argument matches only a
		// row whose uid is that text instead of failing.
		db.delete("remove_list", "uid = ?", new String[]{String.valueOf(uid)});
		db.close();
	}

	/**
	 * Removes the seven keys kept per device. Some keys put the uid after a prefix and some before
	 * a suffix, and all are matched on the exact uid text passed in. The add methods pass the
	 * upper-cased uid, while deleteDevice and deleteSnapshot pass theirs unchanged.
	 */
	private synchronized void clearDeviceCache(String devUid){
		ProfileStore.getInstance().remove("IS_LOGIN_SUCCESS" + devUid);
		ProfileStore.getInstance().remove("IS_LOGIN_OSSFIRSTTIME_SUCCESS" + devUid);
		ProfileStore.getInstance().remove("DEVICE_MODE_STR" + devUid);
		ProfileStore.getInstance().remove(devUid+"DEVICE_ADVANCE_DATAINFO");
		ProfileStore.getInstance().remove(devUid+"DEVICE_ADVANCE_DATA");
		ProfileStore.getInstance().remove("PPPP_STATUS_UNAUTH_COUNT" + devUid);
		ProfileStore.getInstance().remove(devUid+"isLowPowerDevice");
	}
    /**
     * Both accessors hand out the helper's cached connection, so closing what they return closes
     * it for every other holder until the next get call reopens it.
     */
    public SQLiteDatabase getReadableDb(){
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getDatabase(){
        return helper.getWritableDatabase();
    }

    /** The names that part of the screens use for deleteSnapshot and the full addDevice. */
    public void deleteSnapshots(String devuid) {
        deleteSnapshot(devuid);
    }

    /**
     * Forwards every argument in order to the eighteen-parameter addDevice, so its upper-casing
     * and its 246 hotspot check apply unchanged.
     */
    public long addDeviceWithDetails(String dev_nickname, String dev_uid, String dev_name,
            String dev_pwd, String view_acc, String view_pwd, int event_notification, int camera_channel, int camera_public, int maxChannel,
            int fgSupportApMode, int onePageShowNvrSum, int isNvrHost, int putmode,
            int vrmode, int addDeviceWay, String hotDotName, String hotDotPassWord) {
        return addDevice(dev_nickname, dev_uid, dev_name, dev_pwd, view_acc, view_pwd, event_notification, camera_channel,
                camera_public, maxChannel, fgSupportApMode, onePageShowNvrSum, isNvrHost, putmode, vrmode, addDeviceWay,
                hotDotName, hotDotPassWord);
    }
	/**
	 * Removes the device row and its search history, unregisters the uid's push tag and clears its
	 * cached keys. The return value counts only device rows, so 0 means no device matched even if
	 * history rows were deleted.
	 */
	public synchronized int deleteDevice(String uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int rowCount = db.delete("device", "dev_uid = ?", new String[]{String.valueOf(uid)});
		db.close();

		// A new handle is fetched because the one above was closed.
		db = helper.getWritableDatabase();
		db.delete("search_history", "dev_uid = ?", new String[]{String.valueOf(uid)});
		db.close();

		PushTagManager.getInstance().unregisterTag(uid);
		clearDeviceCache(uid);
		
		return rowCount;
	}

	private static boolean isSnapshotFileEnabled(){
		return true;
	}

	/**
	 * 删除快照
	 * 
	 * @param devuid
	 */
	public synchronized void deleteSnapshot(String devuid) {
		// Deletes the snapshot rows for the uid and clears its cached keys before removing the
		// image file.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("snapshot", "dev_uid = ?", new String[]{String.valueOf(devuid)});
		db.close();
		clearDeviceCache(devuid);
		// isSnapshotFileEnabled always returns true, so the file step below always runs.
		if (isSnapshotFileEnabled() == true)

		{
			// The path is lastSnapshotPath + uid + "/" + uid + ".jpg"; for uid ABC the file is
			// ABC/ABC.jpg under that base path.
			File snapshotFile = new File(UbiaApplication.lastSnapshotPath + devuid
					+ "/" + devuid + ".jpg");
			if (snapshotFile.exists()) {
				snapshotFile.delete();
			}
		}
	}

	/**
	 * Matches dev_uid exactly as given, so a lower-case uid updates no row, because the add
	 * methods store upper case.
	 */
	public synchronized void updateChannelInfo(String uid, int maxChannel, int fgSupportApMode){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("maxChannel", maxChannel);
		cv.put("fgSupportApMode", fgSupportApMode);
		db.update("device", cv, "dev_uid = ?", new String[]{String.valueOf(uid)});
		db.close();
	}

	/**
	 * Both uids are upper-cased, so the row is found whatever case the caller uses and keeps the
	 * upper-case form.
	 */
	public synchronized void updateUid(String old_uid, String new_uid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_uid", new_uid.toUpperCase());
		db.update("device", cv, "dev_uid = ?", new String[]{old_uid.toUpperCase()});
	}

	/**
	 * Rows are matched by the upper-cased dev_uid, which is also written back in that form.
	 */
	public synchronized void updateDevice(long _id, String dev_uid, String dev_nickname, String dev_name, String dev_pwd, String view_acc, String view_pwd,
			int event_notification, int ask_format_sdcard, boolean camera_public) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_uid", dev_uid.toUpperCase());
		cv.put("dev_nickname", dev_nickname);
		cv.put("dev_name", dev_name);
		cv.put("dev_pwd", dev_pwd);
		cv.put("view_acc", view_acc);
		cv.put("view_pwd", view_pwd);
		cv.put("event_notification", event_notification);
		cv.put("camera_channel", ask_format_sdcard);
        // The boolean is stored as 1 for true and 0 for false, the INTEGER form the table uses.
        cv.put("camera_public", camera_public ? 1 : 0);
		db.update("device", cv, "dev_uid = ?", new String[]{dev_uid.toUpperCase()});
		db.close();
	}

    /**
     * Writes the account into both the dev_name/dev_pwd pair and the view_acc/view_pwd pair, so
     * the two pairs hold equal values after the call.
     */
    public void updateDeviceAccount(long id, String devUid, String view_acc, String view_pwd){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
		cv.put("dev_name", view_acc);
		cv.put("dev_pwd", view_pwd);
        cv.put("view_acc", view_acc);
        cv.put("view_pwd", view_pwd);
        db.update("device", cv, "dev_uid= ?", new String[]{devUid.toUpperCase()});
        db.close();
    }

	/**
	 * 更新昵称和密码
	 * @param deviceID
	 * @param nickName
	 * @param pwd
	 */
	public synchronized void updateDeviceCredentials(String deviceID, String nickName, String pwd) {
		// The same password goes to both dev_pwd and view_pwd, keeping them in step as
		// updateDeviceAccount does.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dev_nickname", nickName);
		cv.put("dev_pwd", pwd);
		cv.put("view_pwd", pwd);
		db.update("device", cv, "dev_uid = ?", new String[]{deviceID.toUpperCase()});
		db.close();
	}

	/**
	 * 更新nvr服务器的显示路数
	 */
	public synchronized int updateNvrSum(int onePageShowNvrSum,String dev_uid){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("onePageShowNvrSum", onePageShowNvrSum);
		int result = -1;
		// Returns the number of rows changed, so 0 means no device matched the uid as given.
		result = db.update("device", cv,"dev_uid = ?", new String[]{String.valueOf(dev_uid)});
		db.close();
		Log.i("df",result+"===");
		return result;
	}

	/**
	 * Runs the update inside a transaction. If execSQL throws, the exception is printed and
	 * setTransactionSuccessful is skipped, so endTransaction rolls back and the caller sees no
	 * error.
	 */
	public void updateHarassment(String uid,int is_harassment){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL("update device set is_harassment=? where dev_uid=?", new Object[]{is_harassment,uid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 设置IPC设备的安装方式
	 * @param uid
	 * @param putMode
	 */
	public synchronized void setPutMode(String uid, int putMode){

		SQLiteDatabase db = helper.getWritableDatabase();
		// A null or empty uid makes the method return without writing anything.
		if(uid==null||uid.equalsIgnoreCase(""))
			return;

		try {
			db.beginTransaction();
			db.execSQL("update device set putmode=? where dev_uid=?", new Object[]{putMode, uid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 设置IPC设备的VR模式
	 * @param uid
	 * @param size
	 */
	public synchronized void setVrMode(String uid, int size){

		SQLiteDatabase db = helper.getWritableDatabase();
		// A null or empty uid makes the method return without writing anything.
		if(uid==null||uid.equalsIgnoreCase(""))
			return;

		try {
			db.beginTransaction();
			// The value passed as size is stored in the vrmode column; a failure is printed and
			// rolled back as in updateHarassment.
			db.execSQL("update device set vrmode=? where dev_uid=?", new Object[]{size,uid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 更新某个设备的能力级
	 */
	public synchronized void updateCapability(String uid, int capability100, int capability106){
		
		// When helper is null, this call only creates a new helper and writes nothing; the next
		// call uses the new helper.
		if(helper != null){
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("capability100", capability100);
			cv.put("capability106", capability106);
			db.update("device", cv, "dev_uid = ?", new String[]{String.valueOf(uid)});
			db.close();
		}else{
			helper = new DatabaseHelper(UbiaApplication.getInstance().getApplicationContext());
		}
	}


	/**
	 * Opens UBIAcamViewer.db at version. SQLiteOpenHelper calls onCreate for a new file and
	 * onUpgrade when the stored version is lower, then calls onOpen each time the database is
	 * opened.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, "UBIAcamViewer.db", null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A new install gets every current device column at once, so onUpgrade never runs for
			// it.
			String sql = "CREATE TABLE  IF NOT EXISTS device("
					+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "dev_nickname\t\t\tNVARCHAR(30) NULL, "
					+ "dev_uid\t\t\t\tVARCHAR(40) NULL   , "
					+ "dev_name\t\t\t\tVARCHAR(30) NULL, "
					+ "dev_pwd\t\t\t\tVARCHAR(30) NULL, "
					+ "view_acc\t\t\t\tVARCHAR(30) NULL, "
					+ "view_pwd\t\t\t\tVARCHAR(30) NULL, "
					+ "event_notification \tINTEGER, "
					+ "ask_format_sdcard\t\tINTEGER,"
					+ "camera_channel\t\t\tINTEGER, "
					+ "snapshot\t\t\t\tBLOB,"
					+ "camera_public\t\t\tINTEGER,"
					+"is_harassment\t\t\tINTEGER, "
					+"maxChannel\t\t\tINTEGER,"
					+"fgSupportApMode\t\t\tINTEGER,"
					+"onePageShowNvrSum\t\t\tINTEGER,"
					+"is_nvrhost\t\t\tINTEGER, "
					+"putmode\t\t\tINTEGER, "
					+"vrmode\t\t\tINTEGER, "
					+"capability100\t\t\tINTEGER, "
					+"capability106\t\t\tINTEGER,"
					+"manager\t\tINTEGER,"
					+"hotDotName\t\t\t\tVARCHAR(30),"
					+"hotDotPassWord\t\t\t\tVARCHAR(30),"
					+"addDeviceWay\t\t\t\tVARCHAR(30));";


			db.execSQL(sql);
			// Created without IF NOT EXISTS, so this relies on onCreate running only for a file
			// that has no tables yet.
			sql = "CREATE TABLE search_history("
					+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "dev_uid\t\t\tVARCHAR(20) NULL, "
					+ "search_event_type\tINTEGER, "
					+ "search_start_time\tINTEGER, "
					+ "search_stop_time\tINTEGER);";
			db.execSQL(sql);

			sql = "CREATE TABLE snapshot("
					+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "dev_uid\t\t\tVARCHAR(20) NULL, "
					+ "file_path\t\t\tVARCHAR(80), "
					+ "time\t\t\t\tINTEGER);";
			db.execSQL(sql);

			// uid is the primary key, so inserting a uid that is already listed fails.
			sql = "CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )";
			db.execSQL(sql);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// Recreates the device table with the onCreate columns if it is missing when the
			// database opens. An existing table is left as it is, so new columns still need
			// onUpgrade.
			String sql = "CREATE TABLE  IF NOT EXISTS device("
					+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "dev_nickname\t\t\tNVARCHAR(30) NULL, "
					+ "dev_uid\t\t\t\tVARCHAR(40) NULL   , "
					+ "dev_name\t\t\t\tVARCHAR(30) NULL, "
					+ "dev_pwd\t\t\t\tVARCHAR(30) NULL, "
					+ "view_acc\t\t\t\tVARCHAR(30) NULL, "
					+ "view_pwd\t\t\t\tVARCHAR(30) NULL, "
					+ "event_notification \tINTEGER, "
					+ "ask_format_sdcard\t\tINTEGER,"
					+ "camera_channel\t\t\tINTEGER, "
					+ "snapshot\t\t\t\tBLOB,"
					+ "camera_public\t\t\tINTEGER,"
					+"is_harassment\t\t\tINTEGER, "
					+"maxChannel\t\t\tINTEGER,"
					+"fgSupportApMode\t\t\tINTEGER,"
					+"onePageShowNvrSum\t\t\tINTEGER,"
					+"is_nvrhost\t\t\tINTEGER, "
					+"putmode\t\t\tINTEGER, "
					+"vrmode\t\t\tINTEGER, "
					+"capability100\t\t\tINTEGER, "
					+"capability106\t\t\tINTEGER,"
					+"manager\t\tINTEGER,"
					+"hotDotName\t\t\t\tVARCHAR(30),"
					+"hotDotPassWord\t\t\t\tVARCHAR(30),"
					+"addDeviceWay\t\t\t\tVARCHAR(30));";
			db.execSQL(sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLog.logDebugAt("onUpgrade", " onUpgrade   oldVersion:"+oldVersion+"     newVersion:"+newVersion);

			// Cases that end in break fall out to the shared steps after the switch, while 23, 24
			// and any other value return early. For example, from 18 the 17–19 case adds
			// onePageShowNvrSum set to 4. The steps after the switch then add is_nvrhost as 0,
			// putmode, vrmode, both capability columns as 0, manager and the three hotspot
			// columns.
			switch (oldVersion) {
				case 1 :
				case 2 :
				case 3 :
				case 4 :
				case 5 :
				case 6 :
					// Versions 1 to 6 create remove_list and then fall through into the 7–10
					// block.
					db.execSQL("CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )");
				case 7 :
				case 8 :
				case 9 :
				case 10 :{
					Cursor cursor = null;
					try{
						// LIMIT 0 reads no rows but still yields the column list, so is_harassment
						// is added only if the table lacks it. An error here is printed, and the
						// steps below still run.
						cursor = db.rawQuery("SELECT * FROM device LIMIT 0", null);
						if (cursor.getColumnIndex("is_harassment") == -1) {
							db.execSQL("ALTER TABLE device ADD is_harassment INTEGER");
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}finally {
						if ( cursor!=null && !cursor.isClosed() ) {
							cursor.close();
						}
					}

					db.execSQL("ALTER TABLE device ADD maxChannel INTEGER");
					db.execSQL("ALTER TABLE device ADD fgSupportApMode INTEGER");
					db.execSQL("ALTER TABLE device ADD onePageShowNvrSum INTEGER");
					// The new column starts as NULL in existing rows, so every row is given a page
					// size of 4.
					db.execSQL("UPDATE  device set onePageShowNvrSum=4");
					break;
				}
				case 11 :
				case 12 :
				case 13 :
				case 14 :
				case 15 :
				case 16 :
					db.execSQL("ALTER TABLE device ADD maxChannel INTEGER");
					db.execSQL("ALTER TABLE device ADD fgSupportApMode INTEGER");
					db.execSQL("ALTER TABLE device ADD onePageShowNvrSum INTEGER");
					db.execSQL("UPDATE  device set onePageShowNvrSum=4");
					break;
				case 17 :
				case 18 :
				case 19 :
					db.execSQL("ALTER TABLE device ADD onePageShowNvrSum INTEGER");
					db.execSQL("UPDATE  device set onePageShowNvrSum=4");
					break;
				case 20 :
				case 21 :
				case 22 :
					break;
				// From 23 the manager column and the three hotspot and add-way columns are added.
				// Returning here keeps the steps after the switch from adding them a second time.
				case 23:
					db.execSQL("ALTER TABLE device ADD manager INTEGER");
					db.execSQL("ALTER TABLE device ADD hotDotName VARCHAR(30)");
					db.execSQL("ALTER TABLE device ADD hotDotPassWord VARCHAR(30)");
					db.execSQL("ALTER TABLE device ADD addDeviceWay VARCHAR(30)");
					return;
				case 24:
					db.execSQL("ALTER TABLE device ADD hotDotName VARCHAR(30)");
					db.execSQL("ALTER TABLE device ADD hotDotPassWord VARCHAR(30)");
					db.execSQL("ALTER TABLE device ADD addDeviceWay VARCHAR(30)");
					return;
				default:
					return;
			}

			// versions 1 to 22 continue here with the columns added later
			if (oldVersion <= 20) {
				// oldVersion 10 takes the else branch and marks existing rows with is_nvrhost 1;
				// any other version up to 20 gets 0, and 21 and 22 skip this column.
				if(oldVersion != 10){
					db.execSQL("ALTER TABLE device ADD is_nvrhost INTEGER");
					db.execSQL("UPDATE device set is_nvrhost = 0");
				}
				else if(oldVersion <= 16){
					db.execSQL("ALTER TABLE device ADD is_nvrhost INTEGER");
					db.execSQL("UPDATE device set is_nvrhost = 1");
				}
			}
			// Only versions up to 21 get putmode and vrmode here; 22 passes over them.
			if (oldVersion <= 21) {
				db.execSQL("ALTER TABLE device ADD putmode INTEGER");
				db.execSQL("ALTER TABLE device ADD vrmode INTEGER");
			}
			// Every version from 1 to 22 reaches these lines and gains the capability, manager and
			// hotspot columns, with both capability values set to 0 in existing rows.
			db.execSQL("ALTER TABLE device ADD capability100 INTEGER");
			db.execSQL("UPDATE  device set capability100=0");
			db.execSQL("ALTER TABLE device ADD capability106 INTEGER");
			db.execSQL("UPDATE  device set capability106=0");
			db.execSQL("ALTER TABLE device ADD manager INTEGER");
			db.execSQL("ALTER TABLE device ADD hotDotName VARCHAR(30)");
			db.execSQL("ALTER TABLE device ADD hotDotPassWord VARCHAR(30)");
			db.execSQL("ALTER TABLE device ADD addDeviceWay VARCHAR(30)");
		}

	}

}
