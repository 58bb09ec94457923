/*
 * FragmentActivity counterpart of the plain base activity: it stores the default display's pixel
 * width and height at creation and closes itself with a right-slide animation from goBack.
 */
package com.obnerel.android.core.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.obnerel.android.core.R;

public class AndroidFrgmentActivity extends FragmentActivity {
	public static final int ACTION_GET = 20000;
	public static final int MSG_ONSTART = 10000;
	public static final int MSG_ONEXCEPTION = 10001;
	public static final int MSG_ONCOMPLETE = 10002;
	/**
	 * Package-private with no getters in this class; set by initConfigs during onCreate and 0
	 * before that.
	 */
	int mScreenWidth;
	int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConfigs();
	}

	private void initConfigs() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	@SuppressLint("NewApi")
	public void goBack(View v) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
