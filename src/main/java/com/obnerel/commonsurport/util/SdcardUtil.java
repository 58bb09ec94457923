/*
 * True only while external storage is mounted for both reading and writing.
 */
package com.obnerel.commonsurport.util;

import android.os.Environment;

public class SdcardUtil {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
