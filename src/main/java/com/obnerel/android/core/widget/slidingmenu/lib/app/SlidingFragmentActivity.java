/*
 * Builds a SlidingMenu in onCreate and makes it the whole content view; the other methods pass
 * straight to it. Subclasses call super.onCreate before getSlidingMenu or setBehindContentView,
 * since the menu is null until then.
 */
package com.obnerel.android.core.widget.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obnerel.android.core.widget.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity whose content view is a SlidingMenu; subclasses give it the content and menus.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** 左侧菜单的布局 */
	public void setBehindContentView(int layoutResId) {
		// Inflated with the menu as parent for its layout params but not attached; setMenu adds it
		// behind the content.
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, mSlidingMenu, false));
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
