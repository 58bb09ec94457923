/*
 * Request parameters of an ad fetch: the ADInfo whose ad id MediaSDKManagerImpl sends as adid. If
 * it is left unset, an empty adid is sent.
 */
package com.obnerel.android.core.models.sdks.beans;

import android.content.Context;

import com.obnerel.android.core.async.RequestParam;
import com.obnerel.android.core.models.advertisement.beans.ADInfo;

public class AdInfoRequestParams extends RequestParam {
	private ADInfo mAdInfo;

	public AdInfoRequestParams(Context context) {
	}

	public ADInfo getAdInfo() {
		return mAdInfo;
	}

	public void setAdInfo(ADInfo adInfo) {
		mAdInfo = adInfo;
	}
}
