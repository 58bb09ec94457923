/*
 * Exercises YJRAnalysis reporting against StubServer. init schedules a repeating alarm that starts
 * PostDataService, and the service uploads the recorded screen times. Ad clicks are stored through
 * ProviderAdApk, counted as failed while the device is offline, and sent once it is back online.
 * The assertions poll the server's received requests because the uploads run on background
 * threads.
 */
package com.obnerel.commonsurport.componet.postreport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnerel.commonsurport.componet.postreport.service.PostDataService;
import com.obnerel.commonsurport.componet.postreport.sqlite.ProviderAdApk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YJRAnalysisTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.ensureStarted();
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), for any request body at the endpoint that
	 * contains the text. It returns false on timeout, so the caller's assertTrue fails instead of
	 * hanging.
	 */
	private static boolean arrived(String endpoint, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String report : StubServer.received(endpoint)) {
				if (report.contains(text)) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void strategyStartsTheServiceThatSendsScreenTimes() throws Exception {
		YJRAnalysis.init(ctx, "u1");
		ScheduledAlarm alarm = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Two hours in milliseconds: 7,200,000.
		assertEquals(2 * 60 * 60 * 1000, alarm.interval);
		// The alarm's PendingIntent keeps the intent it fires. That intent names the service and
		// is reused below to start the service directly.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PostDataService.class.getName(), intent.getComponent().getClassName());

		Activity act = Robolectric.setupActivity(Activity.class);
		// A begin and end pair records one screen time for the Activity, and the upload must carry
		// its class name as actname.
		YJRAnalysis.onResume_addActBegin();
		YJRAnalysis.onPause_addActEnd(act);
		// Runs onStartCommand with flags 0 and start id 1, as the alarm's start would.
		Robolectric.buildService(PostDataService.class, intent).create().startCommand(0, 1);
		assertTrue(arrived("appuploadinfo", "\"actname\":\"android.app.Activity\""));
	}

	@Test
	public void adClickIsMarkedSentOnlyAfterTheServerAcceptsIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the client see no connection, so the first send below cannot
		// succeed.
		shadowOf(cm).setActiveNetworkInfo(null);
		String pkg = "com.example.app1";
		YJRAnalysis.addAdClick(pkg, ctx);
		ProviderAdApk provider = new ProviderAdApk(ctx);
		// The click is stored off the test thread. Wait up to about 5 s for its row to appear
		// before sending.
		for (int i = 0; i < 100 && provider.queryAdApk(pkg) == null; i++) {
			Thread.sleep(50);
		}
		YJRAnalysis.sendHasSendAdApks(ctx);
		// With no network, the stored click is counted among the failed ones.
		assertEquals(1, provider.queryFailedAdApks().size());

		shadowOf(cm).setActiveNetworkInfo(online);
		YJRAnalysis.sendHasSendAdApks(ctx);
		// After the server accepts the upload, the row's hasSend field reads 0.
		assertEquals(0, provider.queryAdApk(pkg).hasSend);
		assertTrue(arrived("adinstall", "\"ad_pkg_name\":\"" + pkg + "\""));
		YJRAnalysis.sendGameData(ctx);
		// The game-data report must also mention the clicked package.
		assertTrue(arrived("gamespeed", pkg));
	}
}
