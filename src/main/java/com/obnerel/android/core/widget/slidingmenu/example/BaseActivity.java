/*
 * Base screen with a sliding menu. onCreate sizes the menu from the display width and creates the
 * toast used on exit. The menu key toggles the secondary menu, and back must be pressed twice
 * within two seconds to end the process. Subclasses use slidingMenu after calling super.onCreate.
 */
package com.obnerel.android.core.widget.slidingmenu.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.obnerel.android.core.R;
import com.obnerel.android.core.widget.slidingmenu.lib.SlidingMenu;
import com.obnerel.android.core.widget.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obnerel.android.core.widget.toast.AndroidToast;

public class BaseActivity extends SlidingFragmentActivity {
	private final static int INTERVAL = 2000;//两次按返回键的间隔时间
	private long mExitTime;

	protected SlidingMenu slidingMenu;
	protected Fragment mFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(2);
		// Both sizes use integer division of the display width, so on a 720 pixel screen the
		// shadow is 18 pixels and the behind offset is 144.
		slidingMenu.setShadowWidth(getWindowManager().getDefaultDisplay().getWidth()/40);
		slidingMenu.setShadowDrawable(R.drawable.obnerel_silingmenu_shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.obnerel_silingmenu_right_shadow);
		slidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth()/5);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setTouchModeAbove(1);
		
		initTipsViews();
	}

	AndroidToast mToast ;
	private void initTipsViews() {
		mToast = new AndroidToast(this);
	}
	
	/**
	 * 物理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			// Only the first event of a held key toggles the menu, and super.onKeyDown still runs
			// either way.
			if(event.getRepeatCount() == 0){
				menu();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setSlidingEnabled(boolean enabled){
		slidingMenu.setSlidingEnabled(enabled);
	}
	
	private void menu() {
		if (slidingMenu != null && !slidingMenu.isSecondaryMenuShowing())
			showSecondaryMenu();
		else
			showContent();
	}
	
	/**
	 * 两次按返回键的间隔时间在2秒内则退出应用程序
	 */
	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		// mExitTime starts at 0, so the first press always shows the prompt. A second press 1500
		// ms later exits, while one at 2500 ms shows the prompt again and restarts the window.
		if(System.currentTimeMillis() - mExitTime > INTERVAL){
			mToast.showHappyMsg("再按一次返回键,可直接退出程序!");
			mExitTime = System.currentTimeMillis();
		}else{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
