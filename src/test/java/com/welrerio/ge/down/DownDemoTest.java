/*
 * Runs the download demo screen against the stub server. The screen's start and cancel clicks
 * drive DownService, and its progress bar, message and speed views follow the service's reports.
 * Robolectric does not bind services by itself, so setUp hands the connection a service created
 * here. DownServiceConnection then stores that service and registers the screen's listener. The
 * tests cover a full download, a download that keeps running after the screen is destroyed, a
 * cancelled download and a failed one.
 */
package com.welrerio.ge.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerio.ge.service.DownService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import cc.appmaker.A1432.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownDemoTest {

	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private ProgressBar mBar;
	private TextView mMess, mSpeed;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		// the system hands the bound service's binder to the connection
		DownService service = Robolectric.buildService(DownService.class).create().get();
		// bindService now delivers this binder to DownServiceConnection, which casts it to
		// DownBinder and registers the listener.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownService.class), service.onBind(null));
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		// Idling delivers onServiceConnected, so downService is set before any click.
		shadowOf(Looper.getMainLooper()).idle();
		// The views are looked up with these R.string values used as view ids.
		mBar = (ProgressBar) mActivity.findViewById(R.string.xlistview_header_hint_loading);
		mMess = (TextView) mActivity.findViewById(R.string.xlistview_footer_hint_normal);
		mSpeed = (TextView) mActivity.findViewById(R.string.xlistview_header_last_time);
	}

	/** Lets the main thread run until the message starts with prefix; returns whether progress was seen mid-way. */
	private boolean waitFor(String prefix, boolean stopMidway) throws Exception {
		boolean midway = false;
		long end = System.currentTimeMillis() + 20000;
		// The worker thread reports through DownloadListener, which asks the main thread to update
		// the views; idling the looper in each round applies those updates, and the 10 ms sleep
		// lets the worker read on.
		while (!mMess.getText().toString().startsWith(prefix) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// A bar strictly between 0 and 100 marks a report made during the download. At that
			// point the speed must match the pattern, such as 12.5K/s or .8M/s.
			if (mBar.getProgress() > 0 && mBar.getProgress() < 100) {
				midway = true;
				assertTrue(mMess.getText().toString().startsWith("正在下载 QQ2013.exe："));
				assertTrue(mSpeed.getText().toString().matches("\\d*\\.\\d+[KM]/s"));
				if (stopMidway) {
					return true;
				}
			}
			Thread.sleep(10);
		}
		// The message is checked once more, so a timeout fails here with the text that was shown.
		assertTrue("waiting for " + prefix + ", shown: " + mMess.getText(), mMess.getText().toString().startsWith(prefix));
		return midway;
	}

	/** The screen may show the end state before the worker has deleted the file: wait for it to go. */
	private static boolean gone(File file) throws InterruptedException {
		// A cancel set from the main thread can meet a read already under way: that read still
		// calls notifyListener with the cancelled bean before the loop ends and the file is
		// deleted.
		for (int i = 0; i < 100 && file.exists(); i++) {
			Thread.sleep(50);
		}
		return !file.exists();
	}

	@Test
	public void startDownloadsTheUrlUnderTheTitleAndTheViewsFollowIt() throws Exception {
		assertTrue(mActivity.onCreateOptionsMenu(new RoboMenu(mActivity)));
		mActivity.findViewById(R.string.xlistview_header_hint_normal).performClick();
		// Completion must have been seen within 20 s, and some report between 0 and 100 must have
		// been seen too.
		assertTrue(waitFor("下载完成：", false));

		File file = new File(mActivity.downBean.path);
		assertEquals("QQ2013.exe", file.getName());
		assertEquals("下载完成：" + file.getPath(), mMess.getText().toString());
		assertEquals(100, mBar.getProgress());
		assertTrue(mSpeed.getText().toString().matches("\\d*\\.\\d+[KM]/s"));
		// The saved file must match the stub server's data byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/download.bin").toPath()),
				Files.readAllBytes(file.toPath()));
	}

	@Test
	public void leavingTheScreenKeepsTheProcessAndItsDownload() throws Exception {
		mActivity.findViewById(R.string.xlistview_header_hint_normal).performClick();
		assertTrue(waitFor("正在下载", true));
		// The screen is destroyed mid-download, but the service keeps its listener, so its reports
		// still reach these views.
		mController.pause().stop().destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// This wait asserts internally that the finished message still appears after the screen is
		// gone.
		waitFor("下载完成：", false);
	}

	@Test
	public void cancelledAndFailedDownloadsLeaveNoFile() throws Exception {
		mActivity.findViewById(R.string.xlistview_header_hint_normal).performClick();
		assertTrue(waitFor("正在下载", true));
		mActivity.findViewById(R.string.xlistview_header_hint_ready).performClick();
		waitFor("已取消下载 QQ2013.exe", false);
		// After a cancel, the bar resets to 0 and the speed text is cleared.
		assertEquals(0, mBar.getProgress());
		assertEquals("", mSpeed.getText().toString());
		assertTrue(gone(new File(mActivity.downBean.path)));

		((EditText) mActivity.findViewById(R.string.hello_world)).setText("http://dldir1.qq.com/missing.exe");
		mActivity.findViewById(R.string.xlistview_header_hint_normal).performClick();
		// A non-200 answer throws before the output file is opened, and the worker deletes the
		// file before its only report, so no wait is needed before checking that the file is gone.
		waitFor("下载失败 http://dldir1.qq.com/missing.exe", false);
		assertFalse(new File(mActivity.downBean.path).exists());
	}
}
