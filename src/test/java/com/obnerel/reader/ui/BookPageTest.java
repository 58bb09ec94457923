/*
 * Drives the book contents screen (ActChapter) and the comments screen (ActBookComment) under
 * Robolectric against StubServer, checking what each shows and which screen each tap starts.
 * Before every test, start() points NetWorkSetting at the server's host and loads the plug config,
 * which holds the points rules the paid chapters need. webBook picks a book out of the index list,
 * and open launches ActChapter through the same UiHelper call the lists use, then waits for its
 * contents. The activities load on worker threads, so results are polled with waitFor. Launches
 * are read through started, which drains the main looper before taking the next started intent.
 */
package com.obnerel.reader.ui;

import static com.obnerel.android.core.AppWallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.baidu.mobads.appoffers.OffersManager;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/** The book page (ActChapter) and the comments page (ActBookComment) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {

	/**
	 * The Robolectric application, cast to MyApplication so tests can set the plug config and read
	 * getCurrentBook.
	 */
	private MyApplication mApp;

	@Before
	public void start() {
		StubServer.ensureStarted();
		mApp = (MyApplication) RuntimeEnvironment.getApplication();
		// Points NetWorkSetting at the server's host with the "php" suffix before any URL
		// constant, such as INDEX_PAGE_URL or CHAPTER_URL, is used below.
		NetWorkSetting.setUrl(mApp, "http://book.serverhost.example:9090", "php");
		// as ActMain does at the start: the config (with the points rules) from the update server
		mApp.setPlugConfig(UpdateInfoGetter.getUpdateInfo(UpdateInfoGetter.UPDATE_URL, "oid", mApp));
	}

	/**
	 * Fetches index page 0 and returns the entry whose articleID matches. An id absent from that
	 * page fails the test with an AssertionError instead of returning null.
	 */
	private BookWeb webBook(int articleId) {
		for (BookWeb book : NetDataUtil.getIndexList(mApp, NetWorkSetting.INDEX_PAGE_URL, 0)) {
			if (book.articleID == articleId) {
				return book;
			}
		}
		throw new AssertionError("no book " + articleId);
	}

	/** Taps a book as a list does and waits for its contents. */
	private ActChapter open(BookWeb book, final int chapters) throws Exception {
		// Uses the entry point the lists use, so the intent extras and current-book setup match a
		// real tap. The activity is only recorded by the application shadow, not started.
		UiHelper.startChapterActivity(mApp, book);
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		final ActChapter act = Robolectric.buildActivity(ActChapter.class, intent).setup().get();
		// The count is chapters plus one because the list ends with a footer row; for three
		// chapters the footer sits at position 3, as the tail test relies on.
		waitFor(() -> list(act).getAdapter().getCount() == chapters + 1);
		return act;
	}

	private static ListView list(ActChapter act) {
		return (ListView) act.findViewById(R.id.chapter_listview);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper's pending tasks first, since a click handler may post its
	 * startActivity. It then returns the activity's next started intent, or null if none was
	 * started.
	 */
	private Intent started(ActChapter act) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void bookPageShowsDetailsStoredChaptersFiveCommentsAndRelatedBooks() throws Exception {
		// A fresh user (the name is made unique with nanoTime) posts four comments on book 1; the
		// page is then expected to show five rows in comment_parent_layout.
		LoginInfo user = NetDataUtil.register(mApp, "p" + System.nanoTime(), "secret", "p@example.com");
		UiHelper.saveUserInfo(mApp, user, "secret");
		for (int i = 0; i < 4; i++) {
			NetDataUtil.sendComment(mApp, NetWorkSetting.ADD_COMMENT_URL, comment(user, "1", "第" + i + "条"));
		}
		// Book 1 has three chapters on the server, so open waits for an adapter count of four.
		final ActChapter act = open(webBook(1), 3);
		assertEquals("星河剑歌", text(act.getWindow().getDecorView(), R.id.head_content_TV));
		assertTrue(text(act.getWindow().getDecorView(), R.id.book_author_TV).contains("林远舟"));
		// the worker stores the chapters after it hands them to the list
		waitFor(() -> new ProviderChapters(mApp).queryChapterList(1).size() == 3);
		final ViewGroup comments = (ViewGroup) act.findViewById(R.id.comment_parent_layout);
		final ViewGroup related = (ViewGroup) act.findViewById(R.id.recommend_parent_layout);
		// Waits only until each panel has a first child, then checks the exact counts at once, so
		// each panel must be filled in a single pass.
		waitFor(() -> comments.getChildCount() > 0 && related.getChildCount() > 0);
		assertEquals(5, comments.getChildCount());
		assertEquals(4, related.getChildCount());
		String name = text(related.getChildAt(0), R.id.book_name_TV);
		// The related books must not include the open book itself.
		assertFalse("星河剑歌".equals(name));

		// A related book opens a new ActChapter, becomes the application's current book, and this
		// page finishes.
		related.getChildAt(0).performClick();
		assertEquals(ActChapter.class.getName(), started(act).getComponent().getClassName());
		assertEquals(name, mApp.getCurrentBook().articlename);
		assertTrue(act.isFinishing());
	}

	@Test
	public void storedChaptersAreNotFetchedAgainAndOnlyTheNewTailIsAppended() throws Exception {
		// Takes book 2's full chapter list from the server, keeps only the first three and renames
		// them. Rows read from the database can then be told apart from rows fetched from the
		// server.
		ArrayList<Chapter> stored = NetDataUtil.getChapters(mApp, NetWorkSetting.CHAPTER_URL, 2);
		stored.subList(3, stored.size()).clear();
		for (Chapter chapter : stored) {
			chapter.chapterName = "本地" + chapter.chapterId;
		}
		final ProviderChapters chapters = new ProviderChapters(mApp);
		// These are stored before the page opens, so the page must list these three local rows
		// rather than fetch them.
		chapters.insertChapterListToDB(stored);
		final ActChapter act = open(webBook(2), 3);
		assertEquals("本地1", ((Chapter) list(act).getItemAtPosition(0)).chapterName);

		// the footer (position 3) comes into view and the list stops
		final ListView list = list(act);
		// With three chapters plus the footer, first visible 0 and 4 visible out of 4 total means
		// the last item, the footer, is on screen.
		act.onScroll(list, 0, 4, 4);
		act.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Six items means five chapters plus the footer: chapters 4 and 5 came from the server.
		waitFor(() -> list.getAdapter().getCount() == 6);
		ArrayList<Chapter> now = chapters.queryChapterList(2);
		assertEquals(5, now.size());
		// Row 3 keeps its local name, so the stored rows were not overwritten, and chapter 4 was
		// appended after them.
		assertEquals("本地3", now.get(2).chapterName);
		assertEquals(4, now.get(3).chapterId);

		// Builds the footer view at position 5 so its text can be read after the next load
		// attempt.
		final TextView foot = (TextView) list.getAdapter().getView(5, null, list);
		// Scrolled to the bottom again (2 + 4 = 6 items). With nothing new on the server, the
		// footer reports that the latest chapters are loaded, and the database stays at five rows.
		act.onScroll(list, 2, 4, 6);
		act.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "已加载完最新章节".equals(foot.getText().toString()));
		assertEquals(5, chapters.queryChapterList(2).size());
	}

	@Test
	public void freeChaptersOpenAndPaidOnesAskForPoints() throws Exception {
		BookWeb book = webBook(2); // sort 2: three free chapters, 20 points each after them
		book.intro = null; // not stored: the sort must not be lost while filling in from the database
		ActChapter act = open(book, 5);
		ListView list = list(act);

		// Position 0 is a free chapter: it opens the reading screen at chapter 1 and marks the row
		// read.
		list.performItemClick(null, 0, 0);
		Intent reading = started(act);
		assertEquals("com.obnerel.reader.pageturn.ActReading", reading.getComponent().getClassName());
		assertEquals(1, reading.getIntExtra("chapter", 0));
		assertEquals(1, ((Chapter) list.getItemAtPosition(0)).isRead);

		// Position 3 is chapter 4, the first paid one. With no points, the dialog screen is
		// started instead and the row stays unread.
		list.performItemClick(null, 3, 3);
		assertEquals("com.sybera.widget.uniformDialog.UniformDialogActivity",
				started(act).getComponent().getClassName());
		assertEquals(0, ((Chapter) list.getItemAtPosition(3)).isRead);

		// Twenty-five points cover one 20-point chapter, so buying chapter 4 leaves 25 − 20 = 5.
		OffersManager.addPoints(mApp, 25);
		list.performItemClick(null, 3, 3);
		assertEquals(4, started(act).getIntExtra("chapter", 0));
		assertEquals(5, OffersManager.getPoints(mApp));

		// a chapter already read is not paid for again
		new ProviderChapters(mApp).updateChapterReaded(2, 5);
		// Chapter 5 is marked read in the database, not in the list row, and opening it leaves the
		// balance at 5.
		list.performItemClick(null, 4, 4);
		assertEquals(5, started(act).getIntExtra("chapter", 0));
		assertEquals(5, OffersManager.getPoints(mApp));
	}

	@Test
	public void downloadStoresTheBookWhichThenReadsFromItsSavedPlace() throws Exception {
		final ActChapter act = open(webBook(4), 3);
		act.findViewById(R.id.reader_btn).performClick();
		assertEquals(1, started(act).getIntExtra("chapter", 0)); // from the first chapter

		// While the download runs, the button shows the stop label.
		act.findViewById(R.id.download_book_btn).performClick();
		assertEquals("停止下载", text(act.getWindow().getDecorView(), R.id.download_book_btn));
		final String dir = MyFilesManager.getBookidDir(mApp, "4");
		// Book 4 has three chapters; the wait needs both 43.txt in the book's folder and the toast
		// containing 完成.
		waitFor(() -> new File(dir + "43.txt").exists() && ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("完成"));
		assertTrue(new File(dir + "41.txt").length() > 0);
		ProviderBooks books = new ProviderBooks(mApp);
		// Downloading also stores the book in the local books table, placed at chapter 1.
		Book stored = books.queryBook(4);
		assertEquals("长安烽火", stored.name);
		assertEquals(1, stored.chapterID);
		act.findViewById(R.id.download_book_btn).performClick(); // a finished download starts again, and stops
		act.findViewById(R.id.download_book_btn).performClick();
		assertEquals("全本下载", text(act.getWindow().getDecorView(), R.id.download_book_btn));
		// After stopping, the label returns to 全本下载 and the progress bar is hidden.
		assertEquals(View.GONE, act.findViewById(R.id.download_progressBar).getVisibility());

		// the reading screen saved its place: reading goes on from there
		stored.chapterID = 3;
		stored.readPercent = 40;
		books.updateBookToDB(stored);
		act.findViewById(R.id.reader_btn).performClick();
		Intent reading = started(act);
		assertEquals(3, reading.getIntExtra("chapter", 0));
		assertEquals(40, reading.getIntExtra("readedCount", 0));
		// Querying an id that was never stored gives a Book whose id is 0, not null.
		assertEquals(0, books.queryBook(99).id);
	}

	@Test
	public void moreCommentsOpensTheCommentsAndBackLeavesTheContentsFirst() throws Exception {
		// Book 5 has two chapters.
		ActChapter act = open(webBook(5), 2);
		act.findViewById(R.id.more_comment_btn).performClick();
		Intent intent = started(act);
		assertEquals(ActBookComment.class.getName(), intent.getComponent().getClassName());
		// The comments screen receives the book id under Constants.BOOK_ARTICLE_ID.
		assertEquals(5, intent.getIntExtra(Constants.BOOK_ARTICLE_ID, 0));

		// context_btn shows the intro layout. The first back returns to the chapter list and is
		// consumed, and only the second back finishes.
		act.findViewById(R.id.context_btn).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.context_layout).getVisibility());
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, act.findViewById(R.id.chapter_scrollview).getVisibility());
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}

	@Test
	public void bookCommentsAreSentOnlyWithTextAndALogin() throws Exception {
		Intent intent = new Intent(mApp, ActBookComment.class);
		intent.putExtra(Constants.BOOK_ARTICLE_ID, 1);
		intent.putExtra(Constants.BOOK_ARTICLE_NAME, "星河剑歌");
		// Opened directly with the extras ActChapter passes, without going through a book page.
		ActBookComment act = Robolectric.buildActivity(ActBookComment.class, intent).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.comment_listview);
		// Book 1 already has comments on the server, and once rows are present the empty tip is
		// hidden.
		waitFor(() -> list.getAdapter().getCount() >= 2);
		assertEquals(View.GONE, act.findViewById(R.id.comment_tips_TV).getVisibility());

		TextView edit = (TextView) act.findViewById(R.id.comment_edit);
		View send = act.findViewById(R.id.comment_send_Btn);
		// Text made only of spaces counts as empty.
		edit.setText("  ");
		send.performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("剑意写得好");
		send.performClick();
		// Text alone is not enough: with no saved login state, the send is refused.
		assertEquals("请先登录再发表评论！", ShadowToast.getTextOfLatestToast());

		// Both the user info and the login flag are saved. The comment is then posted, shows at
		// the top of the list, and the field is cleared.
		UiHelper.saveUserInfo(mApp, NetDataUtil.register(mApp, "c" + System.nanoTime(), "pw", "c@example.com"), "pw");
		UiHelper.saveLoginStates(mApp, true);
		send.performClick();
		waitFor(() -> "剑意写得好".equals(((CommentBean) list.getAdapter().getItem(0)).posttext));
		assertEquals("评论发表成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", edit.getText().toString());
	}

	/**
	 * Builds the request sendComment takes, with the book id given as a string in arcid.
	 */
	private static SendCommentInfo comment(LoginInfo user, String arcid, String msg) {
		SendCommentInfo info = new SendCommentInfo();
		info.userid = user.userid;
		info.uname = user.uname;
		info.arcid = arcid;
		info.msg = msg;
		return info;
	}
}
