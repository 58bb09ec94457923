/*
 * Serves one SQLite file, data.db at version 1, through ContentProvider calls. Each call maps the
 * URI's first path segment to a table, rejects names outside the three listed, and hands
 * selection, arguments and values to SQLiteDatabase unchanged. The three tables are created when
 * the file is first opened.
 */
package com.obnerel.commonsurport.componet.postreport.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The app's tables behind content://<package>.provider/<table>: adapks_table (ProviderAdApk) and the
 * reader's books and chapters. The first path segment names the table.
 */
public class DataProvider extends ContentProvider {

	/**
	 * table() checks against this list, so a URI cannot name any other table.
	 */
	private static final List<String> TABLES = Arrays.asList("adapks_table", "books", "chapters");

	private DBHelper mHelper;

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "data.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE adapks_table (ad_packagename TEXT, state_before INTEGER, state_after INTEGER, has_send INTEGER)");
			db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT, filePath TEXT, rawFilePath TEXT, readPercent INTEGER, "
					+ "isAddBtn INTEGER, chapterID INTEGER, pic_url TEXT, intro TEXT, bookSize INTEGER, caption TEXT, "
					+ "last_chapter TEXT, author TEXT, sortid INTEGER)");
			db.execSQL("CREATE TABLE chapters (bookId INTEGER, chapterId INTEGER, chapterName TEXT, isRead INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DBHelper(getContext());
		return true;
	}

	private String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.isEmpty() || !TABLES.contains(segments.get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having clause; the returned Cursor must be closed by the caller.
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row = mHelper.getWritableDatabase().insert(table(uri), null, values);
		return row < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority() + "/" + table(uri)), row);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the count of rows changed; a null selection changes every row, and delete works
		// the same way.
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
