/*
 * Drives ActReading, the paged chapter reader, under Robolectric against StubServer. Each test
 * starts the reader from a plain activity through a UiHelper call. open builds ActReading from the
 * recorded intent and waits until the loading text is replaced. Taps on the right or left edge of
 * the content view turn pages, and going past a chapter's ends finishes the reader and starts one
 * for the neighbouring chapter. The tests then check read flags and saved places in
 * ProviderChapters and ProviderBooks, the points gate, page re-splitting after a resize or font
 * change, night colours and the cloud shelf.
 */
package com.obnerel.reader.pageturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.widget.uniformDialog.UniformDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActReadingTest {
	private Context mCtx;
	/**
	 * The plain host activity whose started intents open reads.
	 */
	private Activity mFrom;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		mCtx = RuntimeEnvironment.getApplication();
		// Points the reader's URLs at StubServer with the php suffix before any reader starts.
		NetWorkSetting.setUrl(mCtx, "http://book.serverhost.example:9090", "php");
		mFrom = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** the reader that the last start asked for, once its chapter is shown */
	private ActivityController<ActReading> open(Activity from) {
		// Consumes the next intent the activity started, so open must be called once per start. It
		// checks that the intent targets ActReading.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ActReading.class.getName(), intent.getComponent().getClassName());
		ActivityController<ActReading> c = Robolectric.buildActivity(ActReading.class, intent).setup();
		String loading = mCtx.getString(R.string.reading_loading);
		// Polls up to 100 times at 50 ms while the loading text is shown. It returns even if
		// loading never ends, so the caller's assertion fails on that text.
		for (int i = 0; i < 100 && loading.equals(text(c.get(), R.id.reading_content_TV)); i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return c;
	}

	/**
	 * Wraps InterruptedException so the polling loops need no throws clause.
	 */
	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a down and an up at y 10, at x 1 for a left tap or at width minus 1 for a right tap. A
	 * 480-pixel view is tapped at 479.
	 */
	private static void tap(ActReading a, boolean right) {
		View v = a.findViewById(R.id.reading_content_TV);
		float x = right ? v.getWidth() - 1 : 1;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
	}

	private void storeChapters(int bookId) {
		// Fetches the book's chapter list and stores it, so the reader has the chapter rows it
		// marks as read.
		new ProviderChapters(mCtx).insertChapterListToDB(NetDataUtil.getChapters(mCtx, NetWorkSetting.CHAPTER_URL, bookId));
	}

	@Test
	public void webChapterTurnsPagesOnTapsIsMarkedReadAndResumesAtTheSavedPlace() {
		storeChapters(1);
		BookWeb web = new BookWeb();
		web.articleID = 1;
		web.articlename = "星河剑歌";
		web.sortid = 1;
		UiHelper.startReadWebBook(mFrom, web, 1, 0);
		ActivityController<ActReading> c = open(mFrom);
		ActReading a = c.get();
		assertTrue(text(a, R.id.reading_content_TV).startsWith("北岭的风"));
		// The page label has the form "current/total".
		String[] page = text(a, R.id.reading_page_TV).split("/");
		assertEquals("1", page[0]);
		assertTrue(Integer.parseInt(page[1]) > 1);
		tap(a, true);
		assertEquals("2/" + page[1], text(a, R.id.reading_page_TV));
		String second = text(a, R.id.reading_content_TV);
		// Going back and forward again leaves the reader on page 2, the place that should be
		// saved.
		tap(a, false);
		tap(a, true);
		// Pausing, stopping and destroying the reader runs the saving of read flags and the book's
		// place.
		c.pause().stop().destroy();
		// The opened chapter is marked read and the next one is not.
		assertEquals(1, new ProviderChapters(mCtx).queryChapter(1, 1).isRead);
		assertEquals(0, new ProviderChapters(mCtx).queryChapter(1, 2).isRead);
		Book stored = new ProviderBooks(mCtx).queryBook(1);
		assertEquals(1, stored.chapterID);
		assertTrue(stored.readPercent > 0);
		// "read" on the book page opens the stored book where it was left
		UiHelper.startReadLocalBook(mFrom, stored, null);
		a = open(mFrom).get();
		// The stored book reopens on page 2 with the same text that was shown there.
		assertEquals("2/" + page[1], text(a, R.id.reading_page_TV));
		assertEquals(second, text(a, R.id.reading_content_TV));
	}

	@Test
	public void downloadedFileComesFirstAndAFailedChapterSaysSo() {
		String dir = MyFilesManager.getBookidDir(mCtx, "1");
		// The downloaded file is named by the book id followed by the chapter id, so book 1,
		// chapter 2 becomes "12.txt".
		FileUtil.saveAsFile("下载好的第二章", dir + "1" + "2" + ".txt");
		Book book = new Book();
		book.id = 1;
		UiHelper.startOtherChapter(mFrom, book, 2, true);
		// The downloaded file is shown in place of the network copy.
		assertEquals("下载好的第二章", text(open(mFrom).get(), R.id.reading_content_TV));
		UiHelper.startOtherChapter(mFrom, book, 99, true);
		ActivityController<ActReading> c = open(mFrom);
		// A chapter that cannot be loaded shows the failure text in place of content.
		assertEquals(mCtx.getString(R.string.reading_load_failed), text(c.get(), R.id.reading_content_TV));
		c.pause();
		// Pausing after a failed load stores no place for the book, so the query gives back id 0.
		assertEquals(0, new ProviderBooks(mCtx).queryBook(1).id);
	}

	@Test
	public void pastTheLastOrFirstPageGoesToTheNextOrPreviousChapterThroughThePointsGate() {
		storeChapters(1);
		// Saves the points data the gate reads before the reader starts.
		new SPDataUtil(mCtx).saveStringValue(UpdateInfoGetter.JIFEN_KEY, "{\"score\":10,\"free\":2}");
		Book book = new Book();
		book.id = 1;
		book.sortid = 1;
		UiHelper.startOtherChapter(mFrom, book, 1, false);
		ActReading a = open(mFrom).get();
		// coming back from chapter 2: its last page, with the chapter's end
		assertEquals("2/2", text(a, R.id.reading_page_TV));
		assertTrue(NetDataUtil.getBookContents(mCtx, NetWorkSetting.CHAPTER_CONTENT_URL, 1, 1)
				.endsWith(text(a, R.id.reading_content_TV)));
		tap(a, true);
		// A right tap on the last page finishes this reader and starts the next chapter's.
		assertTrue(a.isFinishing());
		// open reads the intent that the finishing reader started.
		a = open(a).get();
		assertEquals(2, a.getIntent().getIntExtra("chapter", 0));
		assertTrue(a.getIntent().getBooleanExtra("go_forward", false));
		tap(a, true);// chapter 3 is paid and there are no points
		Intent next = shadowOf(a).getNextStartedActivity();
		// The gate starts the dialog activity in place of the next chapter.
		assertEquals(UniformDialogActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(a.isFinishing());
		tap(a, false);
		// A left tap on chapter 2's first page finishes it and goes back to chapter 1.
		assertTrue(a.isFinishing());
		a = open(a).get();
		assertEquals(1, a.getIntent().getIntExtra("chapter", 0));
		assertEquals("2/2", text(a, R.id.reading_page_TV));
		// The first left tap reaches page 1. The second, on the first page of the first chapter,
		// is ignored.
		tap(a, false);
		tap(a, false);// no chapter before the first
		assertFalse(a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pagesFollowTheViewSizeAndTheSavedFontKeepingThePlace() {
		Book book = new Book();
		book.id = 1;
		UiHelper.startOtherChapter(mFrom, book, 1, true);
		ActivityController<ActReading> c = open(mFrom);
		ActReading a = c.get();
		String full = NetDataUtil.getBookContents(mCtx, NetWorkSetting.CHAPTER_CONTENT_URL, 1, 1);
		TextView tv = (TextView) a.findViewById(R.id.reading_content_TV);
		assertEquals(24, (int) tv.getTextSize());// ActSetting's "正常" at 160 dpi
		int pages = pages(a);
		tap(a, true);
		// Character offset in the full chapter of the text now shown on page 2.
		int place = full.indexOf(text(a, R.id.reading_content_TV));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
		// Zero weight and a fixed height of a third of the current height shrink the view. A
		// 600-pixel view becomes 200, so fewer lines fit on a page.
		lp.weight = 0;
		lp.height = tv.getHeight() / 3;
		tv.setLayoutParams(lp);
		// Runs the layout pass, and the reader re-splits the chapter for the new size.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pages(a) > pages);
		assertShowsPlace(a, full, place);
		// Saves font size 48. Pausing and resuming makes the reader reload it and split the pages
		// again.
		new SPDataUtil(mCtx).saveIntValue("font_size", 48);
		c.pause().resume();
		assertEquals(48, (int) tv.getTextSize());
		assertShowsPlace(a, full, place);
	}

	private static int pages(ActReading a) {
		return Integer.parseInt(text(a, R.id.reading_page_TV).split("/")[1]);
	}

	/**
	 * Passes if the shown page occurs in the full text and covers the offset. A page starting at
	 * 300 with 250 characters covers offsets 300 to 549.
	 */
	private static void assertShowsPlace(ActReading a, String full, int place) {
		String shown = text(a, R.id.reading_content_TV);
		int start = full.indexOf(shown);
		assertTrue(start >= 0 && start <= place && place < start + shown.length());
	}

	@Test
	public void nightColoursAndTheCloudShelfWhenLoggedIn() {
		// Night mode is saved before the reader starts, so it is applied on opening.
		new SPDataUtil(mCtx).saveBooleanValue("night", true);
		Book book = new Book();
		book.id = 5;
		UiHelper.startOtherChapter(mFrom, book, 1, true);
		ActReading a = open(mFrom).get();
		assertEquals(mCtx.getResources().getColor(R.color.reading_night_bg),
				((ColorDrawable) a.findViewById(R.id.reading_root).getBackground()).getColor());
		// The add-to-shelf button stays hidden while no user is logged in.
		assertEquals(View.GONE, a.findViewById(R.id.reading_addfav_btn).getVisibility());
		// A new name is registered each run, and the user info and login state are saved before
		// the reader is opened again.
		String name = "r" + System.nanoTime();
		UiHelper.saveUserInfo(mCtx, NetDataUtil.register(mCtx, name, "pw", "e@x.example"), "pw");
		UiHelper.saveLoginStates(mCtx, true);
		UiHelper.startOtherChapter(mFrom, book, 1, true);
		a = open(mFrom).get();
		View fav = a.findViewById(R.id.reading_addfav_btn);
		assertEquals(View.VISIBLE, fav.getVisibility());
		// The click adds book 5 to the cloud shelf off the test thread. Poll up to about 5 s until
		// the shelf is no longer empty.
		fav.performClick();
		String userId = new SPDataUtil(mCtx).getStringValue("userId");
		for (int i = 0; i < 100 && NetDataUtil.getCenterCloudShelfBooks(mCtx, NetWorkSetting.CLOUD_SHELF_URL, userId, 0).isEmpty(); i++) {
			sleep();
		}
		assertEquals(5, NetDataUtil.getCenterCloudShelfBooks(mCtx, NetWorkSetting.CLOUD_SHELF_URL, userId, 0).get(0).articleID);
	}
}
