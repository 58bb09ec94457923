/*
 * Checks the config and update flow against StubServer. PlugUrlGetter saves the plug URL from the
 * server's config and keeps it when a pushed "update_host" points at a host that fails.
 * UpdateInfoGetter.checkUpdate offers a newer version in a dialog whose positive button opens the
 * download. checkUpdate works on background threads and shows its dialog through the main looper,
 * so the tests either join the new threads or poll while idling the looper.
 */
package com.obnerel.commonsurport.componet.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.util.SPDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoGetterTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The plug URL the first config request is expected to save.
	 */
	private static final String PLUG = "http://book.serverhost.example:9090";

	@Before
	public void setUp() {
		StubServer.ensureStarted();
	}

	/**
	 * Polls every 50 ms for up to the given time, idling the main looper each round so a posted
	 * dialog can be shown. dialogAfter(10000) makes at most 200 attempts and returns null if no
	 * dialog appeared.
	 */
	private static AlertDialog dialogAfter(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void plugUrlIsSavedAndKeptWhenThePushedHostFails() throws Exception {
		UpdateBean config = PlugUrlGetter.requestPlugUrlAndSave(ctx, "oid");
		assertEquals("php", config.urlSuffix);
		assertTrue(config.bShowBaiduAD && config.madlist.contains("key_internal_ad"));
		// The saved URL is returned in place of the "none" passed in.
		assertEquals(PLUG, PlugUrlGetter.getPlugUrl(ctx, "none"));

		new SPDataUtil(ctx).saveStringValue("update_host", "nowhere.serverhost.example:9090");
		config = PlugUrlGetter.requestPlugUrlAndSave(ctx, "oid");
		// The failed request yields a config with an empty ad list.
		assertTrue(config.madlist.isEmpty());
		assertEquals(PLUG, PlugUrlGetter.getPlugUrl(ctx, "none"));
		// no dialog can be told from a slow worker: wait for checkUpdate's thread to end
		Activity act = Robolectric.setupActivity(Activity.class);
		// Snapshot of the live threads, so that any thread started by checkUpdate can be found and
		// joined below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		UpdateInfoGetter.checkUpdate(act, "oid");
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(worker)) {
				// Waits up to 10 s for each new thread.
				worker.join(10000);
			}
		}
		// Runs anything the finished workers posted, so a dialog would exist before the null
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionIsOfferedAndConfirmingOpensItsDownload() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		UpdateInfoGetter.checkUpdate(act, null);
		// The positive button of the offered update dialog is expected to start the download.
		dialogAfter(10000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The confirmation starts an ACTION_VIEW intent for the APK URL from the server's update
		// info.
		assertEquals("http://dldir1.qq.com/qqmi/reader_1.1.apk", intent.getDataString());
	}
}
