/*
 * Exercises the login and registration screen (ActLoginChild) and the user centre (ActCenter)
 * under Robolectric against StubServer. The server is started once for the class, and each test
 * points NetWorkSetting at its host. User names come from nanoTime, so each registration uses a
 * new name. Login state is the UiHelper login flag plus the saved userName, userId and token read
 * through SPDataUtil. The tests switch these directly to move a screen between its logged-out and
 * logged-in states, and the static helpers read toasts and text fields.
 */
package com.obnerel.reader.ui;

import static com.obnerel.android.core.AppWallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.baidu.mobads.appoffers.OffersManager;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import stubserver.StubServer;

/** The login screen and the user centre, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {
	private MyApplication mApp;
	/**
	 * Reads the same saved values the app writes at login, such as userName, userId and token.
	 */
	private SPDataUtil mSp;

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Before
	public void setUp() {
		mApp = (MyApplication) RuntimeEnvironment.getApplication();
		mSp = new SPDataUtil(mApp);
		NetWorkSetting.setUrl(mApp, "http://book.serverhost.example:9090", "php");
	}

	/**
	 * Compares against the latest toast only, so an older toast with the same text does not count.
	 * When no toast was shown, the comparison is false.
	 */
	static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The nanosecond clock keeps names from repeating, so the server sees a new user each time.
	 */
	static String newName() {
		return "u" + System.nanoTime();
	}

	@Test
	public void loginScreenRegistersLogsInAndShowsTheServersReason() {
		String name = newName();
		ActLoginChild reg = Robolectric.setupActivity(ActLoginChild.class);
		// This tap comes before the fields are filled; the second tap on the same button submits
		// them.
		reg.findViewById(R.id.register_btn).performClick();
		type(reg, R.id.username_edit, name);
		type(reg, R.id.passward_edit, "secret1");
		type(reg, R.id.passward_again_edit, "secret1");
		type(reg, R.id.email_edit, "a@b.example");
		reg.findViewById(R.id.register_btn).performClick();
		// Registration completes asynchronously: on success it logs the user in and finishes the
		// screen.
		waitFor(reg::isFinishing);
		assertTrue(toast("注册成功"));
		assertTrue(UiHelper.isLogined(mApp));
		assertEquals(name, mSp.getStringValue("userName"));
		String userId = mSp.getStringValue("userId");
		// Registration must save a non-empty userId and token, not only the name.
		assertFalse(userId.isEmpty() || mSp.getStringValue("token").isEmpty());

		// already logged in: the saved user fills the fields, and login goes no further
		ActLoginChild again = Robolectric.setupActivity(ActLoginChild.class);
		assertEquals(name, text(again, R.id.username_edit));
		assertEquals("secret1", text(again, R.id.passward_edit));
		again.findViewById(R.id.login_btn).performClick();
		assertTrue(toast("当前已登录"));
		assertTrue(again.isFinishing());

		// Clearing both the flag and the saved user leaves an empty login form.
		UiHelper.saveLoginStates(mApp, false);
		UiHelper.clearUserInfo(mApp);
		ActLoginChild login = Robolectric.setupActivity(ActLoginChild.class);
		type(login, R.id.username_edit, name);
		type(login, R.id.passward_edit, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		// With a wrong password, the server's reason is toasted and the screen stays open while
		// the user remains logged out.
		waitFor(() -> toast("登录失败,密码错误"));
		assertFalse(login.isFinishing() || UiHelper.isLogined(mApp));

		type(login, R.id.passward_edit, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertTrue(toast("登录成功"));
		assertTrue(UiHelper.isLogined(mApp));
		// Logging in again yields the same userId that was saved at registration.
		assertEquals(userId, mSp.getStringValue("userId"));

		// a name already taken: the server's reason, nobody saved
		UiHelper.saveLoginStates(mApp, false);
		ActLoginChild taken = Robolectric.setupActivity(ActLoginChild.class);
		taken.findViewById(R.id.register_btn).performClick();
		type(taken, R.id.username_edit, name);
		type(taken, R.id.passward_edit, "x");
		type(taken, R.id.passward_again_edit, "x");
		type(taken, R.id.email_edit, "c@d.example");
		taken.findViewById(R.id.register_btn).performClick();
		waitFor(() -> toast("注册失败,用户名已被注册"));
		assertFalse(taken.isFinishing() || UiHelper.isLogined(mApp));
	}

	/** Logs a new user in as ActLoginChild does, with two books on the cloud shelf and one comment. */
	private LoginInfo newUserWithShelfAndComment() {
		// Books 1 and 2 go on the cloud shelf and one comment goes on book 3, so the centre pages
		// have known counts: two shelf rows and one comment.
		String name = newName();
		LoginInfo info = NetDataUtil.register(mApp, name, "pw", "e@f.example");
		UiHelper.saveLoginStates(mApp, true);
		UiHelper.saveUserInfo(mApp, info, "pw");
		addFav(info, 1);
		addFav(info, 2);
		SendCommentInfo c = new SendCommentInfo();
		c.userid = info.userid;
		c.uname = name;
		c.arcid = "3";
		c.arctitle = "好书";
		c.msg = "写得真好";
		// A result of 1 means the server accepted the comment.
		assertEquals(1, NetDataUtil.sendComment(mApp, NetWorkSetting.ADD_COMMENT_URL, c).result);
		return info;
	}

	/**
	 * Each favourite is recorded as placed at chapter 1; a result of 1 means success.
	 */
	private void addFav(LoginInfo info, int bookId) {
		Chapter chapter = new Chapter();
		chapter.chapterId = 1;
		chapter.chapterName = "第一章";
		assertEquals(1, NetDataUtil.addFav(mApp, NetWorkSetting.ADD_FAV_URL, info.userid, "" + bookId, chapter).result);
	}

	/**
	 * ActCenter keeps each page in a private View field, so it is read by name through reflection.
	 * Renaming mCommentView, mCloudShelfView or mGuessView breaks these lookups.
	 */
	private static ListView page(Activity a, String field) {
		View page = ReflectionHelpers.getField(a, field);
		return (ListView) page.findViewById(R.id.center_listview);
	}

	@Test
	public void centreShowsLoginEntryThenTheUsersPagesAndLogsOut() {
		// Starts logged out, so the centre first shows the login entry.
		UiHelper.saveLoginStates(mApp, false);
		ActivityController<ActCenter> controller = Robolectric.buildActivity(ActCenter.class).setup();
		ActCenter a = controller.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.center_login_register_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.center_logined_layout).getVisibility());
		assertEquals("登录", text(a, R.id.warning_TV));
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(ActLoginChild.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		LoginInfo info = newUserWithShelfAndComment();
		OffersManager.addPoints(mApp, 7);
		// The login and the 7 points are added after the activity was created; the pause and
		// resume cycle brings the centre up to date with them.
		controller.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.center_logined_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.center_login_register_layout).getVisibility());
		assertEquals("用户名:" + info.uname, text(a, R.id.account_username_TV));
		assertEquals("积    分:7", text(a, R.id.scores_TV));

		// 书评: my comments
		ListView comments = page(a, "mCommentView");
		// The comments page loads without any tap and shows the one comment posted for this user.
		waitFor(() -> comments.getCount() == 1);
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("写得真好", ((TextView) row.findViewById(R.id.comment_content_TV)).getText().toString());

		// 云书架: a tap opens the book on its contents, a long press takes it off the shelf
		a.findViewById(R.id.cloud_shelf_btn).performClick();
		ListView shelf = page(a, "mCloudShelfView");
		waitFor(() -> shelf.getCount() == 2);
		BookWeb first = (BookWeb) shelf.getItemAtPosition(0);
		shelf.performItemClick(null, 0, 0);
		Intent open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ActChapter.class.getName(), open.getComponent().getClassName());
		// From the shelf, bShowContext is 1 so the book opens on its contents; from the guess page
		// the extra is absent.
		assertEquals(1, open.getIntExtra("bShowContext", 0));
		assertEquals(first.articleID, mApp.getCurrentBook().articleID);
		// The long press is invoked through the listener directly. Removal waits for the server,
		// and afterwards both the list and the server's copy hold one book.
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, null, 0, 0);
		waitFor(() -> shelf.getCount() == 1 && toast("已从书架移除"));
		assertEquals(1, NetDataUtil.getCenterCloudShelfBooks(mApp, NetWorkSetting.CLOUD_SHELF_URL, info.userid, 1).size());

		// 猜你喜欢
		a.findViewById(R.id.guess_btn).performClick();
		ListView guess = page(a, "mGuessView");
		waitFor(() -> guess.getCount() > 0);
		guess.performItemClick(null, 0, 0);
		open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ActChapter.class.getName(), open.getComponent().getClassName());
		assertFalse(open.hasExtra("bShowContext"));

		// refresh shows what changed on the server
		addFav(info, 4);
		// Book 4, added on the server, appears only after refresh, bringing the shelf back to two.
		a.findViewById(R.id.refresh_TV).performClick();
		waitFor(() -> shelf.getCount() == 2);

		// a removal the server refuses keeps the book and shows its reason
		mSp.saveStringValue("token", "stale");
		// The server rejects the stale token: its reason, 请先登录, is toasted and the row stays.
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, null, 0, 0);
		waitFor(() -> toast("请先登录"));
		assertEquals(2, shelf.getCount());

		// Logging out clears the flag and the saved userId, and swaps back to the login layout
		// without restarting the activity.
		a.findViewById(R.id.login_out_TV).performClick();
		assertFalse(UiHelper.isLogined(mApp));
		assertEquals("", mSp.getStringValue("userId"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.center_login_register_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.center_logined_layout).getVisibility());
	}
}
