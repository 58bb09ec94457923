package com.obnerel.commonsurport.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	/** 512B, 1.5KB, 2.3MB, 1.1GB */
	public static String formatAppSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double size = bytes;
		int unit = -1;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", size, units[unit]);
	}

	/** yyyy-MM-dd HH:mm */
	public static String getFormatDateTime_HH_MM(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** word count: 8000字, 12.3万字 */
	public static String formatBookSize(long size) {
		if (size < 10000) {
			return size + "字";
		}
		return String.format(Locale.US, "%.1f万字", size / 10000.0);
	}

	/** same url, same name; only letters, digits, '.', '_' and '-' */
	public static String urlToFileName(String url) {
		return MD5.getMd5Str(url).toLowerCase(Locale.US);
	}

	/** keeps letters, digits, '.' and '_' */
	public static String filterSpecialStr(String str) {
		return str.replaceAll("[^A-Za-z0-9._]", "");
	}
}
