/*
 * Holds the upload schedule settings (interval in milliseconds, boot delay, boot-start flag) and
 * converts them to and from JSON. Parsing expects an envelope with a returnstate and a report
 * string that itself holds JSON.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

import com.google.gson.Gson;
import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Strategy {

	/**
	 * 上传普通网络数据的时间间隔（默认2小时）
	 */
	public int interval = 2 * 60 * 60 * 1000;

	/**
	 * 延迟开机启动时间（默认10秒）
	 */
	public int delaytime = 10 * 1000;

	/**
	 * 是否开机启动 0为不启动，1为启动
	 */
	public int bootstart = 1;


	public static String generateJson(Strategy strategy){
		Gson gson = new Gson();
		String jsonStr = gson.toJson(strategy);
		MLog.i("Strategy", "Strategy jsonStr=" + jsonStr);
		return jsonStr;
	}

	/**
	 * 反序列json
	 */
	public static Strategy paraseJsonStr(String jsonStr) {
		// Starting from defaults means a parse failure or a non-200 state yields 2 hours, 10
		// seconds and boot start on.
		Strategy strategy = new Strategy();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String report = jsonObject.optString("report");
			String returnstate= jsonObject.optString("returnstate");
			String trim = returnstate.trim();
			// Only a returnstate that trims to "200" is accepted; optInt gives 0 for a missing
			// key, so a report of {"interval":3600000} sets interval 3600000 and bootstart 0, and
			// delaytime always keeps its default.
			if ("200".equalsIgnoreCase(trim)) {
				JSONObject jObject = new JSONObject(report);
				strategy.interval = jObject.optInt("interval");
				strategy.bootstart = jObject.optInt("bootstart");
			}
		} catch (JSONException e) {
			MLog.w("Strategy", "", e);
		}catch (Exception e) {
			MLog.w("Strategy", "", e);
		}
		return strategy;
	}
}
