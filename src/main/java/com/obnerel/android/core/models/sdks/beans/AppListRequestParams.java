package com.obnerel.android.core.models.sdks.beans;

import android.content.Context;

import com.obnerel.android.core.async.RequestParam;
import com.obnerel.android.core.models.appwall.beans.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App list request. The params keep the apps of the pages loaded so far: with the cache in use a
 * request asks for the next page and answers every app held; without it, it starts again at
 * page 1. New params use no cache.
 */
public class AppListRequestParams extends RequestParam {
	public static final int PAGE_SIZE = 10;
	private String mPackageName;
	private boolean mUseCache = false;
	private int mPage = 0;
	private List<AppInfo> mCacheList = new ArrayList<AppInfo>();

	public AppListRequestParams(Context context) {
		mPackageName = context.getPackageName();
	}

	public void setUseCache(boolean useCache) {
		mUseCache = useCache;
	}

	/** No page is loaded ahead (ActivityAppList never starts its pre-load), so the flag changes nothing. */
	public void setPreLoad(boolean preLoad) {
	}

	public HashMap<String, String> getParamsMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(mUseCache ? mPage + 1 : 1));
		map.put("pagesize", String.valueOf(PAGE_SIZE));
		map.put("packagename", mPackageName);
		return map;
	}

	/**
	 * Adds a fetched page to the cache and answers all apps held, in a list of its own.
	 */
	public synchronized AppListResponseBean addPage(AppListResponseBean page) {
		if (!mUseCache) {
			mCacheList.clear();
			mPage = 0;
		}
		mPage++;
		mCacheList.addAll(page.getAppInfoList());
		return new AppListResponseBean(new ArrayList<AppInfo>(mCacheList));
	}
}
