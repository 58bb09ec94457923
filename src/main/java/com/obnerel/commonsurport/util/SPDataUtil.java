/*
 * Wraps one private SharedPreferences file for string, boolean and int values. Each save commits
 * at once, writing on the calling thread before it returns. When a key is missing, the readers
 * fall back to "", false or the given default.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All callers share one preferences file, whatever Context they pass.
 */
public class SPDataUtil {

	private static final String SP_NAME = "commonsurport_sp";

	private SharedPreferences mSp;

	public SPDataUtil(Context context) {
		// Only the application context is used, so an instance does not hold on to the Activity it
		// was made from.
		mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	public String getStringValue(String key, String defaultValue) {
		return mSp.getString(key, defaultValue);
	}

	public void saveStringValue(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return mSp.getBoolean(key, false);
	}

	public void saveBooleanValue(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key, int defaultValue) {
		return mSp.getInt(key, defaultValue);
	}

	public void saveIntValue(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}
}
