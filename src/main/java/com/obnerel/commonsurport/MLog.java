package com.obnerel.commonsurport;

import android.util.Log;

/**
 * Log wrapper: a null tag or message is logged as an empty string.
 */
public final class MLog {

	private MLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(safe(tag), safe(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(safe(tag), safe(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(safe(tag), safe(msg), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(safe(tag), safe(msg), tr);
	}

	private static String safe(String s) {
		return s == null ? "" : s;
	}
}
