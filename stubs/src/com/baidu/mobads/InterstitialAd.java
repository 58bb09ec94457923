/*
 * STAND-IN for the Baidu mobads SDK's interstitial ad (com.baidu.mobads.InterstitialAd): the ad
 * service can't be had here, so no ad ever gets ready; a load reports the failure to the listener,
 * nothing is shown and no click is reported.
 */
package com.baidu.mobads;

import android.app.Activity;

public class InterstitialAd {

	private InterstitialAdListener mListener;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (mListener != null) {
			mListener.onAdFailed("no ad service");
		}
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity activity) {
	}
}
