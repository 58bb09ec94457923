/*
 * Stores download tasks in one SQLite table keyed by resource id, with one helper per application
 * context. The manager saves a task whenever it records a status change, deletes the row when a
 * task is removed, and reads all rows back when it is built. Each data method is synchronized on
 * the helper.
 */
package com.obnerel.android.core.models.loader.databasea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnerel.android.core.models.loader.DownloadTaskInfo;
import com.obnerel.android.core.models.loader.utils.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the download tasks, one per application.
 */
public class DBManagerImpl extends SQLiteOpenHelper implements IDBManager {
	private static final String DB_NAME = "obnerel_downloader.db";
	private static final String TABLE = "download_tasks";
	/**
	 * This order must match the indexes queryAllTasks reads by position and the column list in
	 * onCreate.
	 */
	private static final String[] COLUMNS = { "resource_id", "resource_url",
			"resource_name", "media_name", "file_name", "file_path",
			"file_type", "task_status", "error_code", "total_size",
			"current_size" };
	private static DBManagerImpl mInstance;
	private Context mContext;

	private DBManagerImpl(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	public static synchronized IDBManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the helper.
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new DBManagerImpl(appContext);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (resource_id TEXT PRIMARY KEY, resource_url TEXT, resource_name TEXT,"
				+ " media_name TEXT, file_name TEXT, file_path TEXT, file_type INTEGER,"
				+ " task_status INTEGER, error_code INTEGER, total_size INTEGER, current_size INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void saveTask(DownloadTaskInfo task) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[0], task.resourceId);
		values.put(COLUMNS[1], task.resourceUrl);
		values.put(COLUMNS[2], task.resourceName);
		values.put(COLUMNS[3], task.mediaName);
		values.put(COLUMNS[4], task.fileName);
		values.put(COLUMNS[5], task.filePath);
		values.put(COLUMNS[6], task.fileType);
		values.put(COLUMNS[7], task.taskStatus);
		values.put(COLUMNS[8], task.errorCode);
		values.put(COLUMNS[9], task.totalSize);
		values.put(COLUMNS[10], task.currentSize);
		SQLiteDatabase db = getWritableDatabase();
		// Updates first and inserts only when no row matched, so a task is saved under its
		// resource id whether or not it was stored before. An update keeps the row's rowid.
		if (db.update(TABLE, values, "resource_id=?", new String[] { task.resourceId }) == 0) {
			db.insert(TABLE, null, values);
		}
	}

	@Override
	public synchronized void deleteTask(String resourceId) {
		getWritableDatabase().delete(TABLE, "resource_id=?", new String[] { resourceId });
	}

	@Override
	public synchronized List<DownloadTaskInfo> queryAllTasks() {
		List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
		// Ordered by rowid, which follows each task's first insert.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				// The constructor sets status 1, which the row overwrites below. No listener is
				// set here; the manager adds one.
				DownloadTaskInfo task = new DownloadTaskInfo(mContext);
				task.resourceId = c.getString(0);
				task.resourceUrl = c.getString(1);
				task.resourceName = c.getString(2);
				task.mediaName = c.getString(3);
				task.fileName = c.getString(4);
				task.filePath = c.getString(5);
				task.fileType = c.getInt(6);
				task.taskStatus = c.getInt(7);
				task.errorCode = c.getInt(8);
				task.totalSize = c.getLong(9);
				task.currentSize = c.getLong(10);
				// Progress is not stored, so it is recomputed here: a total of 5000 with 1000
				// current gives 20.
				task.progress = DownloadUtil.getProgress(task.totalSize, task.currentSize);
				list.add(task);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
