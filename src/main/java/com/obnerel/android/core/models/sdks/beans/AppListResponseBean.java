/*
 * Holds the app list of a JSON reply parsed with Gson, or a list built by hand. The list is
 * created on first read, so callers get an empty list rather than null even when "apps" was
 * missing.
 */
package com.obnerel.android.core.models.sdks.beans;

import com.google.gson.Gson;
import com.obnerel.android.core.async.ResponseBean;
import com.obnerel.android.core.models.appwall.beans.AppInfo;
import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * {"total":N,"apps":[...]}
 */
public class AppListResponseBean extends ResponseBean {
	private List<AppInfo> apps;

	public AppListResponseBean() {
	}

	public AppListResponseBean(List<AppInfo> list) {
		apps = list;
	}

	public int getAppInfoListSize() {
		return getAppInfoList().size();
	}

	/**
	 * Never null.
	 */
	public List<AppInfo> getAppInfoList() {
		if (apps == null) {
			apps = new ArrayList<AppInfo>();
		}
		return apps;
	}

	/**
	 * An empty list when the text is no such JSON.
	 */
	public static AppListResponseBean paraseJsonStr(String jsonStr) {
		AppListResponseBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, AppListResponseBean.class);
		} catch (Exception e) {
			MLog.w("AppListResponseBean", "", e);
		}
		// Gson answers null for null or empty text, so both that case and a thrown parse error end
		// in an empty bean.
		return bean == null ? new AppListResponseBean() : bean;
	}
}
