package com.sybera.Ad;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.sybera.Ad.bean.AdPosition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the ad positions from the ad server and keeps them for the app's life: the bottom ads are
 * the candidates for a screen's bottom banner.
 */
public class AdStroeDatas {
	private static final String TAG = "AdStroeDatas";
	public static String AD_POSITION_URL = "http://ad.serverhost.example:9090/adposition";

	private static volatile ArrayList<AdPosition> mBottomAds = new ArrayList<AdPosition>();

	public AdStroeDatas() {
	}

	/** does network I/O: call it off the main thread */
	public void initAdList(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packagename", context.getPackageName());
		String json = HttpDoRequest.getInstance(context).doGetRequest(AD_POSITION_URL, params);
		mBottomAds = paraseJsonStr(json, "bottom");
	}

	public static ArrayList<AdPosition> getBottomAds() {
		return mBottomAds;
	}

	/** the positions under key; empty on bad input */
	private static ArrayList<AdPosition> paraseJsonStr(String jsonStr, String key) {
		ArrayList<AdPosition> positions = new ArrayList<AdPosition>();
		try {
			JSONArray array = new JSONObject(jsonStr).optJSONArray(key);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AdPosition adPosition = new AdPosition();
				adPosition.position = obj.optInt("position");
				adPosition.adid = obj.optString("adid");
				positions.add(adPosition);
			}
		} catch (Exception e) {
			MLog.w(TAG, "paraseJsonStr", e);
		}
		return positions;
	}
}
