/*
 * Hosts four tabs. Each tab shows the activity that resolves an implicit intent whose action is
 * the package name plus a fixed suffix, under an indicator inflated from tab_item. After the tabs
 * are added, the first one is selected and changeTabReceiver is registered for
 * TAB_BROADCAST_ACTION. A broadcast carrying an index under TabBroadcastSendKey then switches tabs
 * through changeTab, and switchTab sends exactly such a broadcast. onDestroy unregisters the
 * receiver.
 */
package com.sybera.actvity.tabhost;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybera.R;

public class ActTabhost extends TabActivity{
	private static final String TAG="ActTabhost";
    
	private TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main);
		
		this.mTabHost=this.getTabHost();
		// For package com.sybera this gives the action "com.sybera.one_action", which an activity
		// must declare in an intent filter for the tab to open.
		Intent oneintent = new Intent(this.getPackageName() + ".one_action");
		createTab("首页", R.drawable.tab_four_selector, oneintent);

		Intent twointent = new Intent(this.getPackageName() + ".two_action");
		createTab("片库", R.drawable.tab_second_selector, twointent);

		Intent threetintent = new Intent(this.getPackageName() + ".three_action");
		createTab("历史", R.drawable.tab_three_selector, threetintent);

		Intent fourintent = new Intent(this.getPackageName() + ".four_action");
		createTab("更多", R.drawable.tab_five_selector, fourintent);
		
		// Indexes follow the order of the createTab calls, so 0 is the first tab and 3 the last.
		mTabHost.setCurrentTab(0);
		registerTABReceiver();
	}
	
	private void createTab(String tabTitle, int imgIcon, Intent intent) {
		// The title also serves as the tab's tag, so each title must be different.
		mTabHost.addTab(mTabHost.newTabSpec(tabTitle).setIndicator(createTabView(tabTitle, imgIcon))
				.setContent(intent));
	}

	private View createTabView(String tabTitle, int imgId) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_title_tv);
		tv.setText(tabTitle);
		ImageView imgview = (ImageView) view.findViewById(R.id.tab_title_imgView);
		imgview.setImageResource(imgId);
		return view;
	}
	
	public void changeTab(int index) {
		// The null check covers calls made before onCreate has fetched the host.
		if (mTabHost != null) {
			mTabHost.setCurrentTab(index);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerTABReceiver in onCreate, and runs before super.onDestroy.
		unregisterReceiver(changeTabReceiver);
		super.onDestroy();
	}
	
	// ======================== 注册并切换tab页面=====================//
	private BroadcastReceiver changeTabReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TAB_BROADCAST_ACTION.equals(action)) {
				// A broadcast without the extra falls back to index 3, the fourth tab.
				int tab_index = intent.getIntExtra(TabBroadcastSendKey,
						TabFourIndex);
				changeTab(tab_index);
			}
		}
	};


	/**
	 * Default index, used when the broadcast carries no tab index.
	 */
	private static final int TabFourIndex = 3;


	
	/** tab切换,广播 **/
	private static final String TAB_BROADCAST_ACTION = "tab_broadcast_action";
	private static final String TabBroadcastSendKey = "tab_broadcast_tabkey";

	private void registerTABReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TAB_BROADCAST_ACTION);
		// Registered on this activity's context, so tab switches arrive only while the activity
		// exists.
		registerReceiver(changeTabReceiver, intentFilter);
	}

	private void switchTab(int tabID) {
		Intent intent = new Intent(TAB_BROADCAST_ACTION);
		// The receiver reads this index under the same key and passes it to changeTab.
		intent.putExtra(TabBroadcastSendKey, tabID);
		sendBroadcast(intent);
	}
	
	
}
