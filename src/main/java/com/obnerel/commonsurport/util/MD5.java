/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16 digest bytes as 32 hex digits.
 */
package com.obnerel.commonsurport.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** upper-case hex md5 of the UTF-8 bytes */
	public static String getMd5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives an int in 0..255, so each byte takes exactly two digits; for
				// example, -1 prints as "FF".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
