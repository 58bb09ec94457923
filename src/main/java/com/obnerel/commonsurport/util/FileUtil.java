/*
 * Small file helpers that write text as UTF-8, write bitmaps compressed, and create or delete
 * folders. The writers log an IOException and return false instead of throwing, and each stream is
 * closed in a finally block through close, which also only logs.
 */
package com.obnerel.commonsurport.util;

import android.graphics.Bitmap;

import com.obnerel.commonsurport.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

	private static final String TAG = "FileUtil";

	public static boolean saveAsFile(String content, String filePath) {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			// Missing parent folders are made first so the file can be opened; an existing file is
			// overwritten.
			file.getParentFile().mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
			return true;
		} catch (IOException e) {
			MLog.e(TAG, "saveAsFile " + filePath, e);
			return false;
		} finally {
			close(writer);
		}
	}

	public static void createFileDir(String dirPath) {
		new File(dirPath).mkdirs();
	}

	/** deletes the folder with all it holds */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted first because a folder that still holds entries cannot be
				// deleted; on a plain file listFiles gives null, so only the file itself goes.
				deleteDir(f);
			}
		}
		dir.delete();
	}

	public static boolean saveImgAsFile(Bitmap bmp, String filePath) {
		FileOutputStream out = null;
		try {
			// Unlike saveAsFile, no parent folders are made here, so the folder must already
			// exist.
			out = new FileOutputStream(filePath);
			// Only a name ending in ".jpg" is saved as JPEG; any other name is saved as PNG, where
			// the quality of 90 has no effect.
			Bitmap.CompressFormat format = filePath.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG
					: Bitmap.CompressFormat.PNG;
			return bmp.compress(format, 90, out);
		} catch (IOException e) {
			MLog.e(TAG, "saveImgAsFile " + filePath, e);
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				MLog.e(TAG, "close", e);
			}
		}
	}
}
