/*
 * Tells whether the active network connection goes through a WAP access point, judged by the
 * access point name that the connection reports. A single shared instance keeps the application
 * context and asks the connectivity service again on every call.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Tells whether the mobile network goes through a WAP access point (cmwap, uniwap, 3gwap, ctwap).
 */
public class ApnUtil {

	private static ApnUtil sInstance;

	private Context mContext;

	private ApnUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads asking at once cannot create two instances; the context
	 * passed on any later call is ignored.
	 */
	public static synchronized ApnUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApnUtil(context);
		}
		return sInstance;
	}

	public boolean isWap() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		String apn = info == null ? null : info.getExtraInfo();
		// The name is lower-cased before the suffix test, so "CMWAP" counts as WAP and "cmnet"
		// does not; with no active network or no name, the answer is false.
		return apn != null && apn.toLowerCase(Locale.US).endsWith("wap");
	}
}
