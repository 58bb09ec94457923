package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.Chapter;

import java.util.ArrayList;

/**
 * The stored table of contents of each book and the read flag of each chapter, in the chapters
 * table of the app's provider. A book's chapters keep the order they were inserted in.
 */
public class ProviderChapters {

	private final static String TAG = "ProviderChapters";

	private ContentResolver mContentResolver;
	public Uri CONTENT_URI_CHAPTERS;

	public ProviderChapters(Context context) {
		mContentResolver = context.getContentResolver();
		CONTENT_URI_CHAPTERS = Uri.parse("content://" + context.getPackageName() + ".provider/chapters/");
	}

	/**
	 * Appends the chapters after those already stored; a null list is ignored.
	 */
	public int insertChapterListToDB(ArrayList<Chapter> chapters) {
		if (null == chapters) {
			return 0;
		}
		ContentValues[] values = new ContentValues[chapters.size()];
		for (int i = 0; i < values.length; i++) {
			Chapter chapter = chapters.get(i);
			values[i] = new ContentValues();
			values[i].put("bookId", chapter.bookId);
			values[i].put("chapterId", chapter.chapterId);
			values[i].put("chapterName", chapter.chapterName);
			values[i].put("isRead", chapter.isRead);
		}
		int count = mContentResolver.bulkInsert(CONTENT_URI_CHAPTERS, values);
		MLog.i(TAG, "insertChapterListToDB() " + count);
		return count;
	}

	/**
	 * The book's chapters in their order; empty, never null, when none is stored.
	 */
	public ArrayList<Chapter> queryChapterList(int bookId) {
		return query("bookId = ? ", new String[] { "" + bookId });
	}

	/**
	 * 查询章节，查不到时返回未读的空章节(never null)
	 */
	public Chapter queryChapter(int bookId, int chapterId) {
		ArrayList<Chapter> chapters = query("bookId = ? AND chapterId = ? ",
				new String[] { "" + bookId, "" + chapterId });
		if (chapters.isEmpty()) {
			Chapter chapter = new Chapter();
			chapter.bookId = bookId;
			chapter.chapterId = chapterId;
			return chapter;
		}
		return chapters.get(0);
	}

	/**
	 * The 0-based position of the chapter in its book. A chapter not stored counts as the next one
	 * after those stored.
	 */
	public int queryChapterIndex(int bookId, int chapterId) {
		ArrayList<Chapter> chapters = queryChapterList(bookId);
		int index = 0;
		while (index < chapters.size() && chapters.get(index).chapterId != chapterId) {
			index++;
		}
		return index;
	}

	public int queryReadedChaptersCount(int bookId) {
		return query("bookId = ? AND isRead != 0 ", new String[] { "" + bookId }).size();
	}

	/**
	 * 标记章节已读; returns the count of rows changed.
	 */
	public int updateChapterReaded(int bookId, int chapterId) {
		ContentValues cv = new ContentValues();
		cv.put("isRead", 1);
		return mContentResolver.update(CONTENT_URI_CHAPTERS, cv, "bookId = ? AND chapterId = ? ",
				new String[] { "" + bookId, "" + chapterId });
	}

	private ArrayList<Chapter> query(String selection, String[] args) {
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		Cursor cur = mContentResolver.query(CONTENT_URI_CHAPTERS, null, selection, args, "rowid");
		if (null != cur && cur.moveToFirst()) {
			int bookIdIndex = cur.getColumnIndex("bookId");
			int chapterIdIndex = cur.getColumnIndex("chapterId");
			int nameIndex = cur.getColumnIndex("chapterName");
			int isReadIndex = cur.getColumnIndex("isRead");
			do {
				Chapter chapter = new Chapter();
				chapter.bookId = cur.getInt(bookIdIndex);
				chapter.chapterId = cur.getInt(chapterIdIndex);
				chapter.chapterName = cur.getString(nameIndex);
				chapter.isRead = cur.getInt(isReadIndex);
				chapters.add(chapter);
			} while (cur.moveToNext());
		}
		if (null != cur) {
			cur.close();
		}
		return chapters;
	}
}
