package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hot search words: the server sends {"group":[{"name":".."}]}; they are handed on as one String,
 * joined by SEPARATOR.
 */
public class HotWords {

	public static final String SEPARATOR = ",";

	/**
	 * Returns the names joined by SEPARATOR, or an empty string when the input cannot be parsed.
	 */
	public static String paraseJsonStr(String jsonStr) {
		StringBuilder words = new StringBuilder();
		try {
			JSONArray groupArr = new JSONObject(jsonStr).getJSONArray("group");
			for (int i = 0; i < groupArr.length(); i++) {
				String name = groupArr.getJSONObject(i).optString("name").trim();
				if (name.length() > 0) {
					if (words.length() > 0) {
						words.append(SEPARATOR);
					}
					words.append(name);
				}
			}
		} catch (Exception e) {
			MLog.w("HotWords", "", e);
		}
		return words.toString();
	}
}
