package com.obnerel.commonsurport.componet.postreport.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	@Test
	public void readerTablesKeepBooksAndChapters() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Uri books = Uri.parse("content://cc.appmaker.A1432.provider/books");
		ContentValues book = new ContentValues();
		book.put("id", 7);
		book.put("name", "Book 7");
		assertNotNull(cr.insert(books, book));
		ContentValues chapter = new ContentValues();
		chapter.put("bookId", 7);
		chapter.put("chapterId", 70);
		assertNotNull(cr.insert(Uri.parse("content://cc.appmaker.A1432.provider/chapters"), chapter));
		Cursor cur = cr.query(books, null, "id = ?", new String[] { "7" }, null);
		cur.moveToFirst();
		assertEquals("Book 7", cur.getString(cur.getColumnIndex("name")));
		cur.close();
	}
}
