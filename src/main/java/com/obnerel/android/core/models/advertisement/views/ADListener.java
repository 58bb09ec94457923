package com.obnerel.android.core.models.advertisement.views;

import com.obnerel.android.core.models.sdks.beans.AdInfoResponseBean;

/**
 * Callbacks of one ad fetch on the view's thread; each does nothing unless overridden.
 */
public class ADListener {
	public void onStart() {
	}

	public void onComplete(AdInfoResponseBean responseBean) {
	}

	public void onException() {
	}
}
