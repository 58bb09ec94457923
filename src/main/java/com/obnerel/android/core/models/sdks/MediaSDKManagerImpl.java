/*
 * Runs the media SDK requests on the caller's thread: each builds its query, fetches the answer
 * with HttpDoRequest, parses the JSON into a bean and reports through the listener. onStart comes
 * before the request. Any exception in the request, the parsing or onComplete ends in onException
 * instead.
 */
package com.obnerel.android.core.models.sdks;

import android.content.Context;

import com.obnerel.android.core.async.AndroidAsyncListener;
import com.obnerel.android.core.models.sdks.beans.AdInfoRequestParams;
import com.obnerel.android.core.models.sdks.beans.AdInfoResponseBean;
import com.obnerel.android.core.models.sdks.beans.AppListRequestParams;
import com.obnerel.android.core.models.sdks.beans.AppListResponseBean;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.NullUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Media SDK over HTTP: the app list (/sdk/applist) and ad info (/sdk/adinfo) of the media server.
 */
public class MediaSDKManagerImpl implements IMediaSDKMananger {
	private static final String TAG = "MediaSDKManagerImpl";
	public static final String URL_SDK = "http://media.serverhost.example:9090/sdk/";
	private static MediaSDKManagerImpl instance = null;
	private Context mContext;

	private MediaSDKManagerImpl(Context context) {
		mContext = context;
	}

	public static synchronized IMediaSDKMananger getInstance(Context context) {
		// Created once with the application context; contexts passed in later calls are ignored.
		if (instance == null) {
			instance = new MediaSDKManagerImpl(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void getAdInfo(AdInfoRequestParams params, AndroidAsyncListener listener) {
		listener.onStart(params);
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// A null ADInfo sends an empty adid. A null params reaches onStart as null and then
			// ends in onException.
			map.put("adid", params.getAdInfo() == null ? "" : params.getAdInfo().getAdId());
			listener.onComplete(AdInfoResponseBean.paraseJsonStr(doGet("adinfo", map)));
		} catch (Exception e) {
			MLog.w(TAG, "getAdInfo", e);
			listener.onException(e);
		}
	}

	@Override
	public void getAppList(AppListRequestParams params, AndroidAsyncListener listener) {
		// No params asks for the first page.
		if (params == null) {
			params = new AppListRequestParams(mContext);
		}
		listener.onStart(params);
		try {
			AppListResponseBean page = AppListResponseBean.paraseJsonStr(doGet("applist", params.getParamsMap()));
			// onComplete gets whatever params.addPage returns for the parsed page.
			listener.onComplete(params.addPage(page));
		} catch (Exception e) {
			MLog.w(TAG, "getAppList", e);
			listener.onException(e);
		}
	}

	/**
	 * HttpDoRequest answers "" when the server cannot be reached; that is an error here.
	 */
	private String doGet(String name, HashMap<String, String> map) throws IOException {
		String result = HttpDoRequest.getInstance(mContext).doGetRequest(URL_SDK + name, map);
		// Throwing sends control to the caller's catch, so the listener gets onException rather
		// than a bean parsed from no text.
		if (NullUtil.isNull(result)) {
			throw new IOException("no answer from " + URL_SDK + name);
		}
		return result;
	}
}
