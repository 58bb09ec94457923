/*
 * STAND-IN for the Baidu mobads SDK's icon ad (com.baidu.mobads.IconsAd): the ad service can't be
 * had here, so this shows nothing and reports no click.
 */
package com.baidu.mobads;

import android.app.Activity;

public class IconsAd {

	public IconsAd(Activity activity) {
	}

	public void loadAd(Activity activity) {
	}
}
