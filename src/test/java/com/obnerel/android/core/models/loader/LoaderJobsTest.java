/*
 * Robolectric tests of the download task manager and its screens, fetching from the stub server
 * and comparing the saved files with stubs/server/data/download.bin. Each test starts the server,
 * marks external storage as mounted and takes the manager singleton; since that singleton outlives
 * a test, tearDown deletes every task so none carries over. Downloads run on worker threads and
 * report through the main looper, so waitUntil polls a condition while advancing the looper. Task
 * status and error codes are checked as the numbers the manager stores.
 */
package com.obnerel.android.core.models.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.loader.databasea.DBManagerImpl;
import com.obnerel.android.core.models.loader.settings.SettingActivity;
import com.obnerel.android.core.models.loader.tests.LoadInfoActivity;
import com.obnerel.android.core.models.loader.tests.LoadTestActivity;
import com.obnerel.android.core.models.loader.ui.ActivityAllDownloadTasks;
import com.obnerel.android.core.models.loader.ui.ActivityTaskAdd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderJobsTest {
	/**
	 * URL and URL2 download the stub's data file; the failure test expects MISSING to end in
	 * error.
	 */
	private static final String URL = "http://dldir1.qq.com/qqmi/QQLive_Android_2.5.6.5502_for_offical_website.apk";
	private static final String URL2 = "http://dldir1.qq.com/qqmi/b.apk";
	private static final String MISSING = "http://dldir1.qq.com/qqmi/missing.apk";
	private final Context mContext = RuntimeEnvironment.getApplication();
	private IDownloadTaskManager mManager;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same instance serves every test, which is why tearDown clears its tasks.
		mManager = DownlaodTaskManagerImpl.getInstance(mContext);
	}

	@After
	public void tearDown() {
		mManager.deleteAllDownloadTask();
	}

	private static void waitUntil(String what, BooleanSupplier cond) throws Exception {
		// Polls for up to 20 s; idleFor advances the looper clock by 20 ms so delayed messages
		// also run, then a 10 ms real sleep lets worker threads progress.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		// The loop also ends at the deadline, so the condition is asserted once more with a
		// message naming what was awaited.
		assertTrue("waiting for " + what, cond.getAsBoolean());
	}

	private DownloadTaskInfo task(int i) {
		// Index into the manager's list, in the order it returns tasks.
		return mManager.getAllDownloadTasks().get(i);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(Activity list, int i) {
		// Returns null until the grid has laid out a child at that index, which rowShows guards
		// against.
		return ((GridView) list.findViewById(R.id.gridview_download_all)).getChildAt(i);
	}

	private static boolean rowShows(Activity list, int i, String state) {
		View row = row(list, i);
		return row != null && text(row, R.id.download_status).equals(state);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static Class<?> next(Activity a) throws Exception {
		// Class of the next activity the shadow recorded as started; throws if none was started.
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static byte[] data() throws Exception {
		// Path relative to the working directory of the test run.
		return Files.readAllBytes(new File("stubs/server/data/download.bin").toPath());
	}

	@Test
	public void listAddsATaskThatPausesResumesWhereItStoppedAndFinishes() throws Exception {
		Activity list = Robolectric.buildActivity(ActivityAllDownloadTasks.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With no tasks the screen shows the no-data view and hides the grid.
		assertEquals(View.VISIBLE, list.findViewById(R.id.download_no_data).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.gridview_download_all).getVisibility());
		click(list, R.id.task_test_db_add);
		assertEquals(ActivityTaskAdd.class, next(list));

		// The add screen is built fresh, not from the recorded intent; cancel finishes it without
		// adding, while comform adds the task and finishes.
		Activity add = Robolectric.buildActivity(ActivityTaskAdd.class).setup().get();
		assertTrue(text(add, R.id.show_info).contains(URL));
		click(add, R.id.cancel);
		assertTrue(add.isFinishing());
		assertEquals(0, mManager.getAllDownloadTasks().size());
		add = Robolectric.buildActivity(ActivityTaskAdd.class).setup().get();
		click(add, R.id.comform);
		assertTrue(add.isFinishing());

		// Waits for both downloaded bytes and a drawn row.
		waitUntil("running", () -> task(0).currentSize > 0 && row(list, 0) != null);
		View row = row(list, 0);
		assertTrue(text(row, R.id.download_title).startsWith("QQLive_Android_2.5.6.5502_for_offical_website.apk : "));
		assertEquals(View.GONE, row.findViewById(R.id.btn_resume).getVisibility());
		row.findViewById(R.id.btn_pause).performClick();
		// the row shows the pause as soon as the thread sets it; the manager stores it just after
		waitUntil("paused", () -> rowShows(list, 0, "下载暂停")
				&& DBManagerImpl.getInstance(mContext).queryAllTasks().get(0).taskStatus == 5);
		DownloadTaskInfo task = task(0);
		// The paused size lies strictly between 0 and the full length and equals the file length
		// on disk, so a resume has a partial file to continue.
		long paused = task.currentSize;
		assertTrue(paused > 0 && paused < data().length);
		assertEquals(paused, task.file.length());
		assertEquals(String.valueOf(paused), text(row(list, 0), R.id.download_current_size));
		DownloadTaskInfo stored = DBManagerImpl.getInstance(mContext).queryAllTasks().get(0);
		// The stored task carries the same status 5 and size the test paused at.
		assertEquals(5, stored.taskStatus);
		assertEquals(paused, stored.currentSize);

		row(list, 0).findViewById(R.id.btn_resume).performClick();
		waitUntil("finished", () -> {
			// This assertion inside the condition fails at once if the size ever drops below the
			// paused size, as it would if the resume started over.
			assertTrue("the transfer went back", task.currentSize >= paused);
			return rowShows(list, 0, "下载成功");
		});
		assertArrayEquals(data(), Files.readAllBytes(task.file.toPath()));
		// The file lands in the external storage directory under the "L&C Studio" folder.
		assertEquals(Environment.getExternalStorageDirectory() + "/L&C Studio", task.file.getParent());
		assertEquals(String.valueOf(data().length), text(row(list, 0), R.id.download_total_size));
		assertEquals(100, ((ProgressBar) row(list, 0).findViewById(R.id.pb_download_progress)).getProgress());
	}

	@Test
	public void listButtonsPauseResumeAndDeleteEveryTaskAndARowAfterItsDialog() throws Exception {
		Activity list = Robolectric.buildActivity(ActivityAllDownloadTasks.class).setup().get();
		// URL is added twice; the repeat adds no task, so two remain.
		mManager.addDownloadTaskByUrl(URL);
		mManager.addDownloadTaskByUrl(URL2);
		mManager.addDownloadTaskByUrl(URL);
		waitUntil("two running", () -> task(0).currentSize > 0 && task(1).currentSize > 0);
		assertEquals(2, mManager.getAllDownloadTasks().size());
		click(list, R.id.downlaod_all_pause);
		waitUntil("all paused", () -> rowShows(list, 0, "下载暂停") && rowShows(list, 1, "下载暂停"));
		click(list, R.id.downlaod_all_resume);
		// The resume button sets status 2 on both tasks before returning.
		assertTrue(task(0).taskStatus == 2 && task(1).taskStatus == 2);

		row(list, 0).findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, mManager.getAllDownloadTasks().size());
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only URL2's task remains once the grid has one row.
		waitUntil("one row", () -> ((GridView) list.findViewById(R.id.gridview_download_all)).getChildCount() == 1);
		assertEquals(URL2, task(0).resourceUrl);

		click(list, R.id.downlaod_all_delete);
		// Deleting every task brings back the no-data view and empties the database.
		waitUntil("no data", () -> list.findViewById(R.id.download_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, DBManagerImpl.getInstance(mContext).queryAllTasks().size());
	}

	@Test
	public void failedUrlEndsInErrorAndAtMostTheSetNumberOfTasksRun() throws Exception {
		// The limit is written to the default preferences file before any task is added, so only
		// one task runs at a time.
		mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.edit().putInt("max_download_count", 1).commit();
		mManager.addDownloadTaskByUrl(MISSING);
		mManager.addDownloadTaskByUrl(URL);
		mManager.addDownloadTaskByUrl(URL2);
		// Under the limit the failed first task ends with status 6 and error code 5, the second
		// runs with status 2, and the third holds status 9.
		waitUntil("second running", () -> task(1).taskStatus == 2);
		assertEquals(6, task(0).taskStatus);
		assertEquals(5, task(0).errorCode);
		assertEquals(9, task(2).taskStatus);
		mManager.pauseDownloadTask(task(1).resourceId);
		// Pausing the running task frees the one slot, so the third leaves status 9.
		waitUntil("third starts", () -> task(1).taskStatus == 5 && task(2).taskStatus != 9);

		Activity list = Robolectric.buildActivity(ActivityAllDownloadTasks.class).setup().get();
		waitUntil("rows", () -> rowShows(list, 0, "下载异常") && rowShows(list, 1, "下载暂停"));
		// A row that ended in error offers its resume button.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_resume).getVisibility());
	}

	@Test
	public void testScreenOpensTheScreensAndItsServiceButtonsStopAndStartTheWork() throws Exception {
		Activity test = Robolectric.buildActivity(LoadTestActivity.class).setup().get();
		// These buttons only start screens, checked through the recorded intents.
		click(test, R.id.downlaod_add);
		assertEquals(ActivityTaskAdd.class, next(test));
		click(test, R.id.downlaod_list);
		assertEquals(ActivityAllDownloadTasks.class, next(test));

		// The service is closed before the task is added, so the open button below is what starts
		// it.
		click(test, R.id.download_test_serviec_close);
		mManager.addDownloadTaskByUrl(URL);
		// with nothing paused to resume, opening the service still starts the waiting task
		click(test, R.id.download_test_serviec_open);
		assertEquals(2, task(0).taskStatus);
		waitUntil("running", () -> task(0).currentSize > 0);
		click(test, R.id.download_test_serviec_close);
		// Closing the service while a task runs pauses it, and a task added then stays at status
		// 9.
		waitUntil("paused", () -> task(0).taskStatus == 5);
		mManager.addDownloadTaskByUrl(URL2);
		assertEquals(9, task(1).taskStatus);
		click(test, R.id.download_test_serviec_open);
		// Reopening sets both the paused and the waiting task to status 2.
		assertTrue(task(0).taskStatus == 2 && task(1).taskStatus == 2);

		// This button opens the info screen and finishes the test screen.
		click(test, R.id.download_test_singe_thread);
		assertEquals(LoadInfoActivity.class, next(test));
		assertTrue(test.isFinishing());
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ViewGroup content = (ViewGroup) settings.findViewById(android.R.id.content);
		// The settings screen's first content child is its title text.
		assertEquals("下载设置", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void infoScreenDownloadsThroughTheListenerAndPauses() throws Exception {
		Activity info = Robolectric.buildActivity(LoadInfoActivity.class).setup().get();
		// Pressing begin again after a pause finishes the download, and the state text ends as
		// size/size:100%.
		click(info, R.id.down_begin);
		waitUntil("running", () -> text(info, R.id.tv_downloadstate).startsWith("下载中...")
				&& ((ProgressBar) info.findViewById(R.id.pb)).getProgress() > 0);
		click(info, R.id.down_pause);
		waitUntil("paused", () -> text(info, R.id.tv_downloadstate).startsWith("下载暂停"));
		// The path shown while paused points at a partial file.
		File first = new File(text(info, R.id.tv_filepath));
		assertTrue(first.length() > 0 && first.length() < data().length);

		click(info, R.id.down_begin);
		waitUntil("finished", () -> text(info, R.id.tv_downloadstate).startsWith("下载成功"));
		int length = data().length;
		assertEquals("下载成功(" + length + "/" + length + ":100%)", text(info, R.id.tv_downloadstate));
		assertEquals("SingleDownloadTest", text(info, R.id.tv_filetitle));
		assertEquals("http://dldir1.qq.com/qqmi/QQLiveHD_Android_1.3.0.4112.apk", text(info, R.id.tv_filenurl));
		assertEquals("SingleDownloadTest_1", text(info, R.id.tv_filename));
		assertEquals("APPLICATION（应用）", text(info, R.id.tv_filetype));
		assertEquals(String.valueOf(length), text(info, R.id.tv_filesize));
		assertEquals(first.getParent() + "/SingleDownloadTest_1", text(info, R.id.tv_filepath));
		assertEquals(first.getParent(), text(info, R.id.tv_filelocation));
		assertEquals(100, ((ProgressBar) info.findViewById(R.id.pb)).getProgress());
		// The finished file matches the stub data byte for byte.
		assertArrayEquals(data(), Files.readAllBytes(new File(text(info, R.id.tv_filepath)).toPath()));
	}
}
