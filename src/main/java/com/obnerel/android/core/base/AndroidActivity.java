/*
 * Base activity that records the display size in pixels when created and offers click handlers
 * that close the screen or open the app list, each with a slide-from-right transition.
 */
package com.obnerel.android.core.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.appwall.views.ActivityAppList;

public class AndroidActivity extends Activity implements View.OnClickListener {

	public static final int ACTION_GET = 20000;
	public static final int MSG_ONSTART = 10000;
	public static final int MSG_ONEXCEPTION = 10001;
	public static final int MSG_ONCOMPLETE = 10002;

	int mScreenWidth;
	int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConfigs();
	}

	/**
	 * Runs once from onCreate, so the getters return 0 before onCreate and afterwards keep the
	 * values read at creation.
	 */
	private void initConfigs() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The View parameter lets a layout bind this method through android:onClick.
	 */
	@SuppressLint("NewApi")
	public void goBack(View v) {
		finish();
		// overridePendingTransition must come right after finish or startActivity to replace that
		// transition's animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void goAppList(View v) {
		startActivity(new Intent(this,ActivityAppList.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
