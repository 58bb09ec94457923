package com.obnerel.android.core.models.sdks.beans;

import com.google.gson.Gson;
import com.obnerel.android.core.async.ResponseBean;
import com.obnerel.android.core.models.advertisement.beans.Advertisement;
import com.obnerel.commonsurport.MLog;

/**
 * {"ad":{...}}; the ad is null for an unknown ad id.
 */
public class AdInfoResponseBean extends ResponseBean {
	private Advertisement ad;

	public Advertisement getAd() {
		return ad;
	}

	/**
	 * A bean with no ad when the text is no such JSON.
	 */
	public static AdInfoResponseBean paraseJsonStr(String jsonStr) {
		AdInfoResponseBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, AdInfoResponseBean.class);
		} catch (Exception e) {
			MLog.w("AdInfoResponseBean", "", e);
		}
		return bean == null ? new AdInfoResponseBean() : bean;
	}
}
