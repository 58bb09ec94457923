package com.welrerio.ge.util;

import com.obnerel.commonsurport.MLog;

/**
 * Log wrapper of the download demo.
 */
public final class MMYLog {

	private MMYLog() {
	}

	public static void i(String tag, String msg) {
		MLog.i(tag, msg);
	}

	public static void e(String tag, Throwable e) {
		MLog.e(tag, String.valueOf(e), e);
	}
}
