/*
 * main records the activity to start in a system property and runs the nested Run class through
 * JUnit, so Robolectric's runner sets up the Android environment. It then prints each failure's
 * trace and exits with 0 or 1. Run.launch starts StubServer, binds every declared service, and
 * starts the activity. It follows each activity started within the app's own package until 40
 * quiet rounds pass, then steps into the current tab of a TabActivity. Finally it prints the
 * visible texts of the screen it ends on.
 */
package com.obnerel.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts one program under Robolectric with the stub server, follows the screens it opens and prints the
 * texts of the screen it ends on. README's start commands run it; it is not a test.
 */
public class AppLauncher {

	public static void main(String[] args) {
		// An absent or empty first argument falls back to ActMain. The property carries the choice
		// into Run, which JUnit constructs itself.
		System.setProperty("launch.activity", args.length > 0 && args[0].length() > 0 ? args[0]
				: "com.obnerel.reader.ui.ActMain");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit status tells a calling script whether the launch succeeded.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@Test
		public void launch() throws Exception {
			StubServer.ensureStarted();
			bindServices();
			Activity activity = start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
					System.getProperty("launch.activity")));
			// Each round advances the looper 100 ms and sleeps 100 ms of real time for background
			// threads. quiet resets whenever a new screen starts, so the loop ends after 40 rounds
			// without one.
			for (int quiet = 0; quiet < 40; quiet++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				Intent next = shadowOf(activity).getNextStartedActivity();
				// Only explicit intents for this app's own package are followed. Implicit intents
				// and other apps' screens are ignored.
				if (next != null && next.getComponent() != null
						&& next.getComponent().getPackageName().equals(activity.getPackageName())) {
					activity = start(next);
					quiet = 0;
				}
			}
			if (activity instanceof TabActivity) {
				// The current tab's content intent, or null when the tab host has no current spec.
				Intent tab = shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec() == null ? null
						: shadowOf(shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec())
								.getContentAsIntent();
				// Resolves the tab intent to a concrete activity class, so start can load it by
				// name.
				ResolveInfo info = tab == null ? null : activity.getPackageManager().resolveActivity(tab, 0);
				if (info != null) {
					activity = start(tab.setClassName(activity, info.activityInfo.name));
					// Lets the tab's activity settle for 40 rounds of the same 100 ms idle and
					// sleep.
					for (int i = 0; i < 40; i++) {
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
						Thread.sleep(100);
					}
				}
			}
			System.out.println("== " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
		}

		/** Robolectric binds no service by itself: hand each declared service's binder to bindService. */
		private static void bindServices() throws Exception {
			// Services are read from the app's package info, as declared for the app.
			Application app = RuntimeEnvironment.getApplication();
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES).services) {
				// create() runs onCreate before onBind asks for the binder.
				Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class))
						.create().get();
				shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name),
						service.onBind(null));
			}
		}

		/**
		 * Loads the class named by the intent's component and runs the full create-to-resume
		 * lifecycle with the intent attached.
		 */
		private static Activity start(Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		}

		private static void print(View view) {
			// Skips hidden views and laid-out views of zero height. && binds tighter than ||, so
			// views not yet laid out are still printed.
			if (view.getVisibility() != View.VISIBLE || view.isLaidOut() && view.getHeight() == 0) {
				return;
			}
			// Prints non-empty texts depth-first, in child order.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println(((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
