/*
 * Robolectric tests of the ad views, the app list screen with its adapter, and
 * AndroidAsyncHandler, run against a stub HTTP server started once per class. Loads finish off the
 * main thread and post back to it, so each test drives the main looper by hand through waitFor,
 * which idles it and sleeps until a condition holds. Taps and drags are made by dispatching
 * MotionEvents built in touch. Two tests stop the server to reach failure paths and start it again
 * in a finally block, so later tests still find it running.
 */
package com.obnerel.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.android.core.async.AndroidAsyncHandler;
import com.obnerel.android.core.models.advertisement.beans.ADInfo;
import com.obnerel.android.core.models.advertisement.views.ADView;
import com.obnerel.android.core.models.advertisement.views.ADViewBanner;
import com.obnerel.android.core.models.advertisement.views.ADViewGallery;
import com.obnerel.android.core.models.advertisement.views.ADViewListItem;
import com.obnerel.android.core.models.appwall.views.ActivityAppList;
import com.obnerel.android.core.models.appwall.views.AppListAdapter;
import com.obnerel.android.core.models.loader.ui.ActivityAllDownloadTasks;
import com.obnerel.android.core.models.sdks.beans.AppListResponseBean;
import com.obnerel.android.core.widget.listview.AndroidListView;
import com.obnerel.android.core.widget.tips.LoadTipsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// 200 rounds of a 50 ms sleep give the 10 s bound; each round first idles the main looper
		// so callbacks posted by load threads run, then sleeps so those threads can progress. A
		// condition that already holds returns without idling at all.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The method declares no checked exceptions, so an interrupt becomes a test
				// failure.
				throw new AssertionError(e);
			}
		}
		// The loop also ends when its 200 rounds run out with the condition still false, so the
		// condition is checked once more here.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static String text(android.view.View root, int id) {
		// Throws ClassCastException if the view with this id is not a TextView, and
		// NullPointerException if root has no such view.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void adViewsShowTheAdAndOpenItsUrl() {
		Activity a = Robolectric.setupActivity(Activity.class);
		// The same load, image and click checks run for each of the three ad view kinds.
		for (ADView v : new ADView[] { new ADViewBanner(a), new ADViewGallery(a), new ADViewListItem(a) }) {
			v.showAdinfo(new ADInfo("101"));
			// Waits until the ad info fetched from the stub server has filled the text view.
			waitFor(() -> "天天记账".equals(text(v, R.id.text_ad)));
			ImageView img = v.findViewById(R.id.img_ad);
			// The image arrives asynchronously; the wait ends once it is decoded as a bitmap 64
			// pixels wide.
			waitFor(() -> WidgetsTest.bitmapWidth(img) == 64);
			tapButton(a, v);
			// The shadow records started activities; this pops the intent the tap started.
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals("http://apps.example:9090/app/1", it.getDataString());
			// Only the list item variant has a description view to check.
			if (v instanceof ADViewListItem) {
				assertEquals("记账从未如此简单", text(v, R.id.ad_desc));
			}
		}
	}

	/** A finger's tap on the ad's 查看 button: down and up dispatched to the laid-out ad view at the button's place. */
	static void tapButton(Activity a, ADView v) {
		// Attaching the ad view as content and idling the looper lays it out, so the button gets a
		// real size and place.
		a.setContentView(v);
		shadowOf(Looper.getMainLooper()).idle();
		View button = v.findViewById(R.id.btn_ad);
		int[] at = new int[2];
		int[] root = new int[2];
		button.getLocationInWindow(at);
		v.getLocationInWindow(root);
		// Center of the button relative to the ad view's top left corner, from both window
		// positions; with the button at (40, 100), the ad at (0, 80) and a 80×40 button, x = 40 +
		// 40 = 80 and y = 20 + 20 = 40.
		float x = at[0] - root[0] + button.getWidth() / 2f;
		float y = at[1] - root[1] + button.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		// Runs the click the up event posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unknownAdAndServerDownShowTheFailure() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ADViewBanner v = new ADViewBanner(a);
		// The stub server has no ad for this id, so the view shows its failure text.
		v.showAdinfo(new ADInfo("999"));
		waitFor(() -> "广告信息获取失败！".equals(text(v, R.id.text_ad)));
		v.performClick();
		// A click on the failed ad starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// With the server stopped the same request fails differently, and the view shows its
		// tap-to-retry text.
		StubServer.stop();
		try {
			v.showAdinfo(new ADInfo("101"));
			waitFor(() -> "获取失败，点击再次获取".equals(text(v, R.id.text_ad)));
		} finally {
			StubServer.ensureStarted();
		}
	}

	static int rows(AndroidListView lv) {
		// The list adapter is a HeaderViewListAdapter; counting the wrapped adapter leaves out
		// header and footer rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and meta state is 0; events go straight to
		// dispatchTouchEvent, skipping any window.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void mainOpensTheAppListWhichPagesRefreshesAndOpensApps() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// MainActivity starts another activity on launch; its intent is used to build the app list
		// screen.
		Intent it = shadowOf(main).getNextStartedActivity();
		ActivityAppList list = Robolectric.buildActivity(ActivityAppList.class, it).setup().get();
		AndroidListView lv = list.findViewById(R.id.listView_photos);
		// The list becomes visible once the first page arrives, here with three rows.
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals(3, rows(lv));
		// Position 0 starts nothing, while position 2 opens the view intent for its app's page.
		lv.performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		lv.performItemClick(null, 2, 0);
		assertEquals("http://apps.example:9090/app/2", shadowOf(list).getNextStartedActivity().getDataString());

		// the next page is empty: the rows stay and the footer tells it
		TextView footer = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		// The last adapter view is the footer; clicking it asks for the next page.
		footer.performClick();
		// Both the footer text and exactly one toast are required, since the refresh below waits
		// for a second toast.
		waitFor(() -> "已经加载至最后一页！".equals(footer.getText().toString()) && ShadowToast.shownToastCount() == 1);
		assertEquals(3, rows(lv));

		// A drag from y 100 to 500 in steps of 50, eight moves in all, pulls the list down and
		// starts a refresh.
		touch(lv, MotionEvent.ACTION_DOWN, 100, 100);
		for (int y = 150; y <= 500; y += 50) {
			touch(lv, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(lv, MotionEvent.ACTION_UP, 100, 500);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("刷新成功！", text(ShadowToast.getLatestToast().getView(), R.id.toast_message));
		assertEquals(3, rows(lv));
		// showViews with null clears the rows that are on screen.
		list.showViews(null);
		assertEquals(0, rows(lv));

		// The my_app button opens the all-downloads screen, goAppList opens a new app list, and
		// goBack finishes with the push_right_out exit animation.
		list.findViewById(R.id.my_app).performClick();
		assertEquals(ActivityAllDownloadTasks.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.goAppList(null);
		assertEquals(ActivityAppList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.goBack(null);
		assertEquals(R.anim.push_right_out, shadowOf(list).getPendingTransitionExitAnimationResourceId());
		assertTrue(list.isFinishing());
	}

	@Test
	public void serverDownShowsTheNetworkStateAndATapRetries() {
		// The server is stopped before the screen is built, so its first load fails and the tips
		// view shows the network state.
		StubServer.stop();
		ActivityAppList list;
		LoadTipsView tips;
		try {
			list = Robolectric.buildActivity(ActivityAppList.class).setup().get();
			tips = list.findViewById(R.id.tips_load);
			waitFor(tips::isError);
			assertEquals(View.VISIBLE, tips.findViewById(R.id.layout_tips_network).getVisibility());
		} finally {
			StubServer.ensureStarted();
		}
		AndroidListView lv = list.findViewById(R.id.listView_photos);
		// With no rows yet, a null answer keeps the list hidden.
		list.showViews(null);
		assertEquals(View.GONE, lv.getVisibility());
		// Tapping the tips view retries; the server is running again, so the list appears and the
		// tips hide.
		tips.performClick();
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tips.getVisibility());
		// an empty answer with rows on screen empties the list
		list.showViews(new AppListResponseBean());
		assertEquals(0, rows(lv));
	}

	@Test
	public void appListAdapterGivesANullItemAnEmptyRow() {
		Activity a = Robolectric.setupActivity(Activity.class);
		AppListAdapter ad = new AppListAdapter(a, 0);
		// The second app entry is JSON null, which the adapter must still give a row.
		ad.resetList(AppListResponseBean.paraseJsonStr("{\"apps\":[{\"name\":\"甲\"},null]}").getAppInfoList());
		ListView p = new ListView(a);
		// Item 1, handed item 0's row to reuse, gives a row without an app_name view; item 0,
		// handed that empty row, still gets a row showing its name.
		assertNull(ad.getView(1, ad.getView(0, null, p), p).findViewById(R.id.app_name));
		assertEquals("甲", text(ad.getView(0, ad.getView(1, null, p), p), R.id.app_name));
	}

	@Test
	public void destroyedHandlerLeavesNoExtraWorkerThread() throws Exception {
		// Each slot records the thread that ran one handler's doOperation.
		final Thread[] t = new Thread[2];
		for (int i = 0; i < 2; i++) {
			final int k = i;
			AndroidAsyncHandler h = new AndroidAsyncHandler() {
				@Override
				public void doOperation() {
					t[k] = Thread.currentThread();
				}
			};
			h.start();
			// The handler is destroyed only after its work has run, so its thread is recorded.
			waitFor(() -> t[k] != null);
			h.destory();
		}
		t[0].join(2000);
		// Passes if both handlers ran on one worker thread, or if the first worker ended within
		// the 2 s join; either way a destroyed handler leaves no extra live thread.
		assertTrue(t[0] == t[1] || !t[0].isAlive());
	}
}
