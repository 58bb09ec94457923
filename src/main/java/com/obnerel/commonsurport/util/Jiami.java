package com.obnerel.commonsurport.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a report body for the data server: UTF-8 bytes XOR the shared key, then Base64.
 */
public class Jiami {

	private static final byte[] KEY = "obnerel".getBytes(Charset.forName("UTF-8"));

	public String beginJiaMi(String plain) {
		byte[] bytes = plain.getBytes(Charset.forName("UTF-8"));
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= KEY[i % KEY.length];
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
