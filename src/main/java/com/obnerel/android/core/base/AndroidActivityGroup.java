/*
 * ActivityGroup base whose goBack, usable as a layout click handler, closes the activity with the
 * same right-slide animation as the other base activities.
 */
package com.obnerel.android.core.base;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.view.View;

import com.obnerel.android.core.R;

public class AndroidActivityGroup extends ActivityGroup {
	@SuppressLint("NewApi")
	public void goBack(View v) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
