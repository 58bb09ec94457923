/*
 * Demo screen that fills the base sliding menu with a tinted text view as content, MenuFragment
 * behind it and RightFragment as the secondary menu.
 */
package com.obnerel.android.core.widget.slidingmenu.example;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.TextView;

import com.obnerel.android.core.R;

public class SlidingMenuActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because it creates and configures the slidingMenu used below.
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setBackgroundColor(0x44FF00FF);
		slidingMenu.setContent(textView);
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		mFrag = new MenuFragment();
		t.replace(R.id.menu_frame, mFrag);
		RightFragment mLeadFragment = new RightFragment();
		// Both container layouts are set before the single commit, so menu_frame and right_frame
		// exist when the replacements run.
		slidingMenu.setSecondaryMenu(R.layout.right_frame);
		t.replace(R.id.right_frame, mLeadFragment);
		t.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

}
