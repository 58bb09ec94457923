package com.obnerel.android.core.models.sdks;

import com.obnerel.android.core.async.AndroidAsyncListener;
import com.obnerel.android.core.models.sdks.beans.AdInfoRequestParams;
import com.obnerel.android.core.models.sdks.beans.AppListRequestParams;

/**
 * Media SDK requests. Each blocks until the server answers, so callers run it off the UI thread;
 * the listener gets onStart, then onComplete or onException.
 */
public interface IMediaSDKMananger {
	void getAdInfo(AdInfoRequestParams params, AndroidAsyncListener listener);

	void getAppList(AppListRequestParams params, AndroidAsyncListener listener);
}
