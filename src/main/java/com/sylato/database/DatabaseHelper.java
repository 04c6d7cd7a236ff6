/*
 * Keeps one SQLite helper for the database p2p_camera_database at schema version 5, which holds a
 * camera list, an alarm log and a group table. getInstance must run first: it builds the helper
 * and stores the writable database in a static field that every insert, delete and query uses.
 * Query methods return open cursors that the caller must close. close clears the helper so the
 * next getInstance opens the database again.
 */
package com.sylato.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylato.util.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	/**
	 * Set only in getInstance; methods called before it reach a null database.
	 */
	private static SQLiteDatabase database;

	private String TABLE_NAME = "cameralist";
	private String ALARMLOG_TABLE = "alarmlog";
	private String GROUP_TABLE = "groupend";

	/**
	 * sortid is text, so queryCameras orders it as strings.
	 */
	private String CREATE_TABLE = "create table " + TABLE_NAME + " (id integer primary key autoincrement, name text  , did text  , user text ,pwd text, sortid text not null );";
	private String CREATE_ALARMLOG_TABLE = "create table " + ALARMLOG_TABLE + "(id integer primary key autoincrement, did text not null, content text not null, createtime text not null,eventtime text not null);";
	/**
	 * IF NOT EXISTS lets onOpen run this on every open without error.
	 */
	private String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS  " + GROUP_TABLE + "  (id integer primary key autoincrement, groupname text not null, groupuid text not null);";
	private String tag = "DataBaseHelper";
	/**
	 * 创建数据库 ，只能被本地调用
	 * 
	 * @param context
	 */
	private DatabaseHelper(Context context) {
		// Raising this version makes the platform call onUpgrade with the stored version as
		// oldVersion.
		super(context, "p2p_camera_database", null, 5);
	}

	public static DatabaseHelper getInstance(Context context) {
		// Only the first call uses context; later calls return the same helper whatever is passed.
		if (instance == null) {
			instance = new DatabaseHelper(context);
			database = instance.getWritableDatabase();
		}
		return instance;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		super.onOpen(db);
		// Runs after onCreate or onUpgrade on each open, so a database that lacks the group table
		// gains it.
		db.execSQL(CREATE_GROUP_TABLE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.logDebugDirectAt(tag, "Creating student_table: " + CREATE_TABLE);
		AppLog.logDebugDirectAt(tag, "Creating alarmlog_table: " + CREATE_ALARMLOG_TABLE);
		AppLog.logDebugDirectAt(tag, "Creating CREATE_GROUP_TABLE: " + CREATE_GROUP_TABLE);
		// Runs only when no database file exists, so the new schema already has sortid and needs
		// no upgrade.
		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE_ALARMLOG_TABLE);
		db.execSQL(CREATE_GROUP_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Switches on oldVersion. Only a version-1 database lacks sortid, whatever version it is
		// upgraded to; later versions leave the schema unchanged.
		switch (oldVersion) {
		case (1):
			// Rows already present get a null sortid.
			db.execSQL("alter table cameralist add sortid text ");

		}
		AppLog.logDebugAt("onUpgrade", " onUpgrade   oldVersion:" + oldVersion + "     newVersion:" + newVersion);

	}

	@Override
	public void close() {

		// Clearing instance first makes the next getInstance build a new helper and reopen the
		// database.
		instance = null;
		database.close();
	}

	/**
	 * 插入一条新的摄像头数据
	 * 
	 * @param cameraname
	 * @param did
	 * @param user
	 * @param pwd
	 * @param sortid
	 */
	public long insertCamera(String cameraname, String did, String user, String pwd, String sortid) {

		ContentValues initialValues = new ContentValues();

		initialValues.put("name", cameraname);
		initialValues.put("did", did);
		initialValues.put("user", user);
		initialValues.put("pwd", pwd);
		initialValues.put("sortid", sortid);
		// Returns the new row id, or -1 if the insert fails.
		return database.insert(TABLE_NAME, null, initialValues);

	}

	/**
	 * 删除摄像头数据
	 * 
	 * @param uid
	 */
	public boolean deleteCamera(String uid) {
		// Removes every row with that did and returns true when at least one row was removed.
		int rowdel = database.delete(TABLE_NAME, "did=?", new String[] { uid });
		return rowdel > 0;
	}

	/**
	 * 删除所有摄像头
	 */
	public boolean deleteAllCameras() {
		AppLog.logTip("RoomDataUtil", "sortingRoom ----> deleteAllCamera  ");
		// A null where clause deletes all rows; an empty table gives false.
		int rowAll = database.delete(TABLE_NAME, null, null);

		return rowAll > 0;

	}

	/**
	 * 查询摄像头列表
	 */
	public Cursor queryCameras() {
		// Sorts in descending string order, so sortid "9" comes before "10".
		return database.rawQuery("select * from " + TABLE_NAME + "    order by sortid desc", null);
	}

	public long insertAlarm(String did, String content, String createTime, String eventTime) {

		ContentValues value = new ContentValues();
		value.put("did", did);
		value.put("content", content);
		value.put("createtime", createTime);
		value.put("eventtime", eventTime);
		// insertOrThrow throws SQLException instead of returning -1, so a null in any of the four
		// not-null columns fails with an exception.
		return database.insertOrThrow(ALARMLOG_TABLE, null, value);
	}

	public Cursor queryAlarmsByDid(String did) {

		// Sorts by createtime compared as text, largest first.
		String sql = "select * from " + ALARMLOG_TABLE + " where did=? order by createtime desc";
		Cursor cursor = database.rawQuery(sql, new String[] { did });

		return cursor;
	}

	/**
	 * 查询报警记录
	 */
	public Cursor queryAlarms() {
		// Autoincrement ids grow with each insert, so the latest entry comes first.
		String sql = "select * from " + ALARMLOG_TABLE + "  order by  id desc";
		Cursor cursor = database.rawQuery(sql, null);

		return cursor;
	}

	public boolean deleteGroup(String groupname) {
		// Deletes every row with that group name, one per device.
		int rowdel = database.delete(GROUP_TABLE, "groupname=?   ", new String[] { groupname });

		return rowdel > 0;
	}

	public Cursor queryGroupByName(String name) {
		String sql = "select * from " + GROUP_TABLE + " where groupname=?";
		// Returns one row per groupuid stored under the name.
		return database.rawQuery(sql, new String[] { name });
	}

	/**
	 * 查询分组
	 */
	public Cursor queryGroups() {
		String sql = "select * from " + GROUP_TABLE;
		return database.rawQuery(sql, null);
	}

	/***
	 * 插入分组
	 * 
	 * @param groupname
	 * @param groupuid
	 */
	public long insertGroup(String groupname, String groupuid) {
		ContentValues value = new ContentValues();
		value.put("groupname", groupname);
		value.put("groupuid", groupuid);
		// Throws SQLException if either value is null, since both columns are not null.
		return database.insertOrThrow(GROUP_TABLE, null, value);
	}

	/* The names that part of the screens use for the methods above. */

	public Cursor queryGroup(String groupname) {
		return queryGroupByName(groupname);
	}

	public Cursor queryAllGroups() {
		return queryGroups();
	}

	public long addGroupDevice(String groupname, String groupuid) {
		return insertGroup(groupname, groupuid);
	}

	public long saveMessage(String did, String content, String createTime, String eventTime) {
		return insertAlarm(did, content, createTime, eventTime);
	}

	public Cursor queryLogs(String did) {
		return queryAlarmsByDid(did);
	}
}
