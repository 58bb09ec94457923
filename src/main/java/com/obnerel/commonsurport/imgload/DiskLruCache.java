/*
 * Stores bitmaps as files in one folder, each named by a hash of its key, and decodes them back on
 * read. Each read stamps the file's modification time with the current time, so that time marks
 * last use. After each write the folder is trimmed: files are deleted starting with the least
 * recently used until their total size is within the limit. The public methods are synchronized on
 * the cache object.
 */
package com.obnerel.commonsurport.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps on disk, one file per url; the least recently used files go when the folder passes its size.
 */
public class DiskLruCache {

	private static final String TAG = "DiskLruCache";

	private final File mCacheDir;
	private final long mMaxBytes;

	private DiskLruCache(File cacheDir, long maxBytes) {
		mCacheDir = cacheDir;
		mMaxBytes = maxBytes;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(MyFilesManager.getTwoLelDir(uniqueName, context));
	}

	public static DiskLruCache openCache(File cacheDir, long maxBytes) {
		// The folder is created up front; put creates it again in case it has been deleted since.
		cacheDir.mkdirs();
		return new DiskLruCache(cacheDir, maxBytes);
	}

	private File fileOf(String key) {
		return new File(mCacheDir, StringUtil.urlToFileName(key));
	}

	public synchronized Bitmap get(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		// Touching the file on each read is what makes trim evict by last use rather than by write
		// time.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public synchronized void put(String key, Bitmap bmp) {
		mCacheDir.mkdirs();
		FileUtil.saveImgAsFile(bmp, fileOf(key).getAbsolutePath());
		trim();
	}

	public synchronized void clearCache() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void trim() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: with a 100-byte limit and files of 60, 50 and 30 bytes from oldest to newest,
		// the total is 140; deleting the 60-byte file leaves 80, so the loop stops. A file that
		// alone passes the limit is deleted too, even the one just written.
		for (int i = 0; i < files.length && total > mMaxBytes; i++) {
			total -= files[i].length();
			MLog.d(TAG, "trim " + files[i].getName());
			files[i].delete();
		}
	}
}
