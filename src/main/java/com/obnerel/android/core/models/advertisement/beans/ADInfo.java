package com.obnerel.android.core.models.advertisement.beans;

/**
 * Names the ad to fetch by its ad id (the media SDK's adid).
 */
public class ADInfo {
	private String mAdId;

	public ADInfo(String adId) {
		mAdId = adId;
	}

	public String getAdId() {
		return mAdId;
	}
}
