/*
 * Maps Book objects to and from rows of the books table through the ContentResolver, using the
 * content URI built in the constructor. book2contentValues gives insertBookToDB and updateBookToDB
 * the same column set, and queryBook reads those columns back by name, so a column added on one
 * side must be added on the other. Update selects rows by the id column, so callers choose between
 * insert and update.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.Book;

/**
 * The stored books, in the books table of the app's provider (authority package name +
 * ".provider"). A book is keyed by its id, which is the web book's articleID.
 */
public class ProviderBooks {

	private final static String TAG = "ProviderBooks";

	private ContentResolver mContentResolver;
	/**
	 * Public and built per instance from the context's package name, so every ProviderBooks of one
	 * app points at the same table.
	 */
	public Uri CONTENT_URI_BOOKS;

	public ProviderBooks(Context context) {
		mContentResolver = context.getContentResolver();
		CONTENT_URI_BOOKS = Uri.parse("content://" + context.getPackageName() + ".provider/books/");
	}

	/**
	 * isAddBtn is stored as 1 or 0, and queryBook turns any nonzero value back into true. The id
	 * is included too, so an update rewrites it with the same value.
	 */
	private ContentValues book2contentValues(Book book) {
		ContentValues cv = new ContentValues();
		cv.put("id", book.id);
		cv.put("name", book.name);
		cv.put("filePath", book.filePath);
		cv.put("rawFilePath", book.rawFilePath);
		cv.put("readPercent", book.readPercent);
		cv.put("isAddBtn", book.isAddBtn ? 1 : 0);
		cv.put("chapterID", book.chapterID);
		cv.put("pic_url", book.pic_url);
		cv.put("intro", book.intro);
		cv.put("bookSize", book.bookSize);
		cv.put("caption", book.caption);
		cv.put("last_chapter", book.last_chapter);
		cv.put("author", book.author);
		cv.put("sortid", book.sortid);
		return cv;
	}

	/*插入到数据库*/
	public boolean insertBookToDB(Book book) {
		MLog.i(TAG, "insertBookToDB() id=" + book.id);
		// ContentResolver.insert returns the new row's Uri, or null when nothing was inserted,
		// which becomes false here.
		return null != mContentResolver.insert(CONTENT_URI_BOOKS, book2contentValues(book));
	}

	/**
	 * Writes every field of the stored book with the same id; returns the count of rows changed.
	 */
	public int updateBookToDB(Book book) {
		MLog.i(TAG, "updateBookToDB() id=" + book.id);
		// The int id becomes the string bind argument, e.g. 42 becomes "42".
		return mContentResolver.update(CONTENT_URI_BOOKS, book2contentValues(book), "id = ? ",
				new String[] { "" + book.id });
	}

	/**
	 * 查询数据库中的书,查不到时返回id为0的空书(never null)
	 */
	public Book queryBook(int id) {
		// The Book is created before the query, so when no row matches, its fields keep their
		// defaults.
		Book book = new Book();
		Cursor cur = mContentResolver.query(CONTENT_URI_BOOKS, null, "id = ? ", new String[] { "" + id }, null);
		// moveToFirst is false on an empty cursor, and only the first matching row is read.
		if (null != cur && cur.moveToFirst()) {
			book.id = cur.getInt(cur.getColumnIndex("id"));
			book.name = cur.getString(cur.getColumnIndex("name"));
			book.filePath = cur.getString(cur.getColumnIndex("filePath"));
			book.rawFilePath = cur.getString(cur.getColumnIndex("rawFilePath"));
			book.readPercent = cur.getInt(cur.getColumnIndex("readPercent"));
			book.isAddBtn = 0 != cur.getInt(cur.getColumnIndex("isAddBtn"));
			book.chapterID = cur.getInt(cur.getColumnIndex("chapterID"));
			book.pic_url = cur.getString(cur.getColumnIndex("pic_url"));
			book.intro = cur.getString(cur.getColumnIndex("intro"));
			book.bookSize = cur.getLong(cur.getColumnIndex("bookSize"));
			book.caption = cur.getString(cur.getColumnIndex("caption"));
			book.last_chapter = cur.getString(cur.getColumnIndex("last_chapter"));
			book.author = cur.getString(cur.getColumnIndex("author"));
			book.sortid = cur.getInt(cur.getColumnIndex("sortid"));
		}
		// The cursor is closed whether or not a row matched.
		if (null != cur) {
			cur.close();
		}
		return book;
	}
}
