package com.obnerel.commonsurport.componet.mp3Url;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

public class Mp3Bean {

	public String mp3url;
	public String title;

	/**
	 * Never null: bad or empty input gives a bean with empty fields.
	 */
	public static Mp3Bean paraseJsonStr(String jsonStr) {
		Mp3Bean bean = new Mp3Bean();
		try {
			JSONObject json = new JSONObject(jsonStr);
			bean.mp3url = json.optString("mp3url");
			bean.title = json.optString("title");
		} catch (Exception e) {
			MLog.w("Mp3Bean", "", e);
		}
		return bean;
	}
}
