/*
 * Each lookup goes through Resources.getIdentifier with the context's own package name. A wrong
 * name or type therefore yields 0 rather than an exception, and callers must check for that value.
 */
package com.obnerel.commonsurport.resource;

import android.content.Context;

/**
 * Finds the host app's resource ids by name; 0 when there is none.
 */
public class ResourceUtil {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
