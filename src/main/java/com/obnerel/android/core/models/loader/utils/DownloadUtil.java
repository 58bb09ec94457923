package com.obnerel.android.core.models.loader.utils;

public class DownloadUtil {

	/**
	 * Integer percent (0..100) of currentSize over totalSize; an unknown total (0) gives 0.
	 */
	public static int getProgress(long totalSize, long currentSize) {
		if (totalSize <= 0 || currentSize <= 0) {
			return 0;
		}
		if (currentSize >= totalSize) {
			return 100;
		}
		return (int) (100 * currentSize / totalSize);
	}
}
