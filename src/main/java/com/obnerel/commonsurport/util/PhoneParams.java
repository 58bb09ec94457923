/*
 * Reads facts about the running app, the device and its screen from the package manager, the Build
 * fields, display metrics, the wifi service and secure settings. Lookups that can fail return a
 * fallback instead of throwing: null for metadata, and empty or zero values for versions, ids and
 * addresses. Screen size needs an Activity, since it comes from that window's display; the other
 * methods take any Context.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obnerel.commonsurport.MLog;

/**
 * Device, app and display facts.
 */
public class PhoneParams {

	private static final String TAG = "PhoneParams";

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Manifest meta-data is absent when the application declares none, hence the null
			// check before the lookup.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			MLog.w(TAG, "getMetaData", e);
			return null;
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			MLog.w(TAG, "getPackageInfo", e);
			return null;
		}
	}

	public static String getAppSelfVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getAppSelfVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// The int version code is returned as text, so 12 becomes "12"; the update check parses it
		// back with Integer.parseInt.
		return info == null ? "0" : info.versionCode + "";
	}

	public static int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** density as dpi, e.g. 480 */
	public static int getPhoneDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** a stable id of the device (the IMEI is not readable by apps, the Android id stands in for it) */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceType(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getPhoneFirmVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getPhoneFirmVersion_int() {
		return Build.VERSION.SDK_INT;
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		// With no wifi service or no connection info the result is "", otherwise it is whatever
		// the platform reports.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getIp(Context context) {
		WifiInfo info = getWifiInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static void keepScreenOn(Activity activity) {
		// The flag keeps the screen lit only while this window is visible, and it stays set until
		// it is cleared.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
