package com.sybera.actvity.recommend;

import com.obnerel.commonsurport.MLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One recommended app: a click opens appurl in the browser and records the click under ad_pkg_name.
 */
public class RecommendAppBean {

	public String appname;
	public String describle;
	public String logourl;
	public String appurl;
	public String ad_pkg_name;

	/** the "applist" of the answer; empty on bad input */
	public static ArrayList<RecommendAppBean> paraseJsonStr(String jsonStr) {
		ArrayList<RecommendAppBean> apps = new ArrayList<RecommendAppBean>();
		try {
			JSONArray array = new JSONObject(jsonStr).getJSONArray("applist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				RecommendAppBean app = new RecommendAppBean();
				app.appname = obj.optString("appname");
				app.describle = obj.optString("describle");
				app.logourl = obj.optString("logourl");
				app.appurl = obj.optString("appurl");
				app.ad_pkg_name = obj.optString("ad_pkg_name");
				apps.add(app);
			}
		} catch (Exception e) {
			MLog.w("RecommendAppBean", "paraseJsonStr", e);
		}
		return apps;
	}
}
