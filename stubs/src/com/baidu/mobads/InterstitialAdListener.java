/*
 * STAND-IN for the Baidu mobads SDK's interstitial ad listener (com.baidu.mobads.InterstitialAdListener).
 */
package com.baidu.mobads;

public interface InterstitialAdListener {

	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
