/*
 * Thin helpers that read the app's own package name from the Context and its version code through
 * PhoneParams.
 */
package com.obnerel.android.core.util;

import android.content.Context;

import com.obnerel.commonsurport.util.PhoneParams;

public class AndroidUtils {

	public static String getPackageNameFromSys(Context context) {
		return context.getPackageName();
	}

	/** "0" when the package is unknown */
	public static String getVersionCodeFromSys(Context context) {
		return PhoneParams.getAppSelfVersionCode(context);
	}
}
