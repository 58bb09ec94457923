package com.sybera.Ad.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obnerel.android.core.models.advertisement.beans.ADInfo;
import com.sybera.Ad.bean.AdInfo;

/**
 * A screen's ad banner: shows the ad that an ad position names. The core gallery ad view fetches it
 * through the media SDK and shows its picture and title.
 */
public class ADViewGallery extends com.obnerel.android.core.models.advertisement.views.ADViewGallery {

	public ADViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** adPosType names the placement, e.g. "list_bottom" */
	public void showAd(Context context, AdInfo adInfo, String adPosType) {
		showAdinfo(new ADInfo(adInfo.adid));
	}
}
