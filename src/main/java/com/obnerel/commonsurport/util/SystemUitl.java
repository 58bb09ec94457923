/*
 * Opens a url in an outside viewer, and pads a short wait out to two seconds.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUitl {

	public static void gotoBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the context may not be an Activity, and starting from another context
		// without a new task fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** sleeps what is left of two seconds since start */
	public static void sleep2second(long start, long end) {
		// Example: start 1000 and end 1500 leave 1500 ms to sleep; past two seconds nothing waits.
		// An interrupt ends the sleep early and sets the flag again for the caller.
		long left = 2000 - (end - start);
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
