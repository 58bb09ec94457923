/*
 * STAND-IN for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the analytics service
 * can't be had here, so page starts and ends are only logged.
 */
package com.umeng.analytics;

import android.content.Context;

import com.obnerel.commonsurport.MLog;

public class MobclickAgent {

	public static void onResume(Context context) {
		MLog.d("MobclickAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		MLog.d("MobclickAgent", "onPause " + context.getClass().getName());
	}
}
