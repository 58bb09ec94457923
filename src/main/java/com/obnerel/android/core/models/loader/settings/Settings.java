package com.obnerel.android.core.models.loader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class Settings {

    @SuppressWarnings("unused")
    private static final String TAG = "Settings";
    
    public static final String ROOTPATH = "L&C Studio";
    public static int MAX_RUNING_ITEM_COUNT = 3;
    public static int MAX_RETRY_COUNT = 3;

    /**
     * Builds the root folder path under external storage; getDownloadDir gives the same path and
     * ignores ctx.
     */
    public static String getSdcardPath() {
  	String filePath = Environment.getExternalStorageDirectory()
  		+ File.separator + ROOTPATH;
  	return filePath;
    }

    /**
     * Download dir of user level
     */
    public static String getDownloadDir(Context ctx) {
  	String saveDirName = ROOTPATH;
  	
  	String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
  	
	return sdcardPath + File.separator + saveDirName;
    }

    /**
     * maxDownloadCount 最大同时下载任务数
     */
    public static int getMaxDownloadingCount(Context ctx) {
	// Reads the app's default preference file, named after the package plus "_preferences".
	SharedPreferences prefs = ctx.getSharedPreferences(
		ctx.getPackageName() + "_preferences",
		Context.MODE_PRIVATE);
	// Falls back to 5 when unset, which differs from MAX_RUNING_ITEM_COUNT of 3.
	int strMaxDownloadCount = prefs.getInt("max_download_count", 5);// 最大同时下载任务数
	return strMaxDownloadCount;
    }

    /**
     * 下载完成提示
     */
    public static int getDownloadCompeleteTip(Context ctx) {
	SharedPreferences prefs = ctx.getSharedPreferences(
		ctx.getPackageName() + "_preferences",
		Context.MODE_PRIVATE);
	// The tip setting is stored as a string, so a non-numeric value makes parseInt throw.
	String strDownloadCompleteTip = prefs.getString(
		"download_complete_tip",
		"1");// 下载完成提示
	return Integer.parseInt(strDownloadCompleteTip);
    }
    
    /**
     * Returns a name not yet used in dir, appending or bumping a numeric suffix and recursing
     * until free. Example: "a.apk" taken gives "a_1.apk"; "a_1.apk" taken gives "a_2.apk".
     */
    public static String generateFilename(String dir, String filename) {
	File f = new File(dir, filename);
	if (!f.exists()) { //if filename not exist, then use filename
	    return filename;
	} else {
	    String filenamePrefix = FilenameUtils.getBaseName(filename);
	    String filenameExtension = FilenameUtils.getExtension(filename);
	    // The dot comes back only with an extension, so a name without one, like "a", gives "a_1".
	    if (filenameExtension.length() > 0) {
		filenameExtension = "." + filenameExtension;
	    }
	    // Only a trailing "_digits" of up to nine digits, which fit an int, counts as a counter;
	    // otherwise "_1" is added: "a_b.apk" gives "a_b_1.apk", as does a longer run such as a date.
	    if (filenamePrefix.matches(".*_\\d{1,9}$")) {
		int idx = filenamePrefix.lastIndexOf("_");
		String n_str = filenamePrefix.substring(idx + 1);
		int n = Integer.valueOf(n_str);
		return generateFilename(dir, filenamePrefix.substring(0, idx)
			+ "_" + (n + 1) + filenameExtension);
	    } else {
		return generateFilename(dir, 
			filenamePrefix
			+ "_1" + filenameExtension);
	    }
	}
    }

}
