/*
 * Emptiness tests that treat null and empty alike; a string of spaces counts as not empty.
 */
package com.obnerel.commonsurport.util;

import java.util.Collection;

public class NullUtil {

	/** null or "" */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	/** null or empty */
	public static boolean isNull(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
