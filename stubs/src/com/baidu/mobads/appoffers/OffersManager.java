/*
 * STAND-IN for the Baidu offer wall (com.baidu.mobads.appoffers.OffersManager), the points wall
 * that pays for chapters. The wall service can't be had here, so it answers unpaid: the points are
 * kept per app, start at 0, and showing the wall grants nothing.
 */
package com.baidu.mobads.appoffers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obnerel.commonsurport.MLog;

public class OffersManager {

	private static final String SP_NAME = "baidu_offers";

	public static int getPoints(Context context) {
		return sp(context).getInt(context.getPackageName(), 0);
	}

	public static void addPoints(Context context, int points) {
		sp(context).edit().putInt(context.getPackageName(), getPoints(context) + points).commit();
	}

	/** never below 0 */
	public static void subPoints(Context context, int points) {
		sp(context).edit().putInt(context.getPackageName(), Math.max(0, getPoints(context) - points)).commit();
	}

	public static void showOffers(Activity activity) {
		MLog.i("OffersManager", "showOffers(): no offer wall here, no points granted");
	}

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
