package com.sybera.aduniform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obnerel.commonsurport.componet.update.UpdateBean;

/**
 * One ad interface over the ad SDKs: banner, icon and interstitial ("ChaPin") ads, and the score
 * of the offer wall that pays for chapters.
 */
public interface IUniAdShower {

	void showBannerAd(View bannerAdView);

	void showBannerAd(Activity activity);

	void showBannerAd(Activity activity, UpdateBean bean);

	void showBannerAd(View banner, UpdateBean bean);

	void showIconAD(Activity activity);

	void showIconAD(Activity activity, UpdateBean bean);

	void showChaPinAd();

	void showChaPinAd(Activity activity, Handler handler, UpdateBean bean);

	int getScore(Context context);

	void addScore(Context context, int score);

	void delScore(Context context, int score);

	/** asks the user to open the offer wall; msg is the text shown */
	void showDlgOpenWall(Activity activity, int iconResID, String msg);
}
