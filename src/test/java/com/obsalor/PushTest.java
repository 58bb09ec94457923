/*
 * Runs the push receiver under Robolectric and reads back what it leaves behind: the notifications
 * recorded by the NotificationManager shadow, the saved hosts, the started activity and the
 * receiver's log. push() delivers a message the way the SDK would. A custom message is a list of
 * key=value parts split by ';'. The tests expect title, content and url to make one notification
 * each, and other, recommend and update_host to be stored for later readers.
 */
package com.obsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.util.NetWorkSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/** A push as the SDK delivers it: a broadcast of the action to the app's package. */
	private void push(String action, String message) {
		// Category and package both name the app, so only its own receiver gets the broadcast;
		// idling the main looper afterwards runs onReceive before the caller asserts.
		Intent intent = new Intent(action).addCategory(mApp.getPackageName()).setPackage(mApp.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		mApp.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The title must appear both as the ticker and as the expanded title; the url is read from the
	 * intent saved in the content PendingIntent and must open with ACTION_VIEW.
	 */
	private static void assertShows(Notification n, String title, String text, String url) {
		assertEquals(title, n.tickerText.toString());
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(url, open.getDataString());
	}

	@Test
	public void customMessagePostsNotificationOpeningUrlAndSavesHostsForTheirReaders() {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "title=新书上架;content=星河剑歌已更新;url=http://apps.example:9090/app/1"
				+ ";other=http://other.serverhost.example:9090;recommend=http://rec.serverhost.example:9090"
				+ ";update_host=http://upd.serverhost.example:9090");
		assertEquals(1, notifications().size());
		assertShows(notifications().get(0), "新书上架", "星河剑歌已更新", "http://apps.example:9090/app/1");

		// The book host passed here differs from the pushed other host, yet the test expects
		// INDEX_PAGE_URL to be built from the pushed one plus /indexlist.php.
		NetWorkSetting.setUrl(mApp, "http://book.serverhost.example:9090", "php");
		assertEquals("http://other.serverhost.example:9090/indexlist.php", NetWorkSetting.INDEX_PAGE_URL);
		SPDataUtil sp = new SPDataUtil(mApp);
		assertEquals("http://rec.serverhost.example:9090", sp.getStringValue("recommend"));
		assertEquals("http://upd.serverhost.example:9090", sp.getStringValue("update_host"));
	}

	@Test
	public void parserKeepsEarlierValuesAndEachMessageAddsANotification() {
		// One receiver instance gets both messages straight through onReceive. The second message
		// has no title or url and a part without '='. The earlier title and url must carry over,
		// and it must add a second notification rather than replace the first.
		MyReceiver receiver = new MyReceiver();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "title=公告;content=第一条;url=http://apps.example:9090/app/1");
		receiver.onReceive(mApp, intent);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "content=第二条;junk");
		receiver.onReceive(mApp, intent);
		assertEquals(2, notifications().size());
		assertShows(notifications().get(1), "公告", "第二条", "http://apps.example:9090/app/1");
	}

	@Test
	public void initRegistersOpenedNotificationStartsActMainOtherActionsAreLogged() {
		// Clearing the log first limits the checks below to lines written in this test.
		ShadowLog.clear();
		new JPushWorker(mApp).initPush();
		shadowOf(Looper.getMainLooper()).idle();
		push(JPushInterface.ACTION_RICHPUSH_CALLBACK, null);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);

		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals("com.obnerel.reader.ui.ActMain", started.getComponent().getClassName());
		// The start comes from a broadcast receiver, outside any activity, which is why the flag
		// is required.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) {
			log += item.msg + "\n";
		}
		assertTrue(log, log.contains("接收Registration Id : local-cc.appmaker.A1432"));
		assertTrue(log, log.contains("RICH PUSH CALLBACK"));
		// Neither the rich push callback nor the opened action may post a notification.
		assertEquals(0, notifications().size());
	}
}
