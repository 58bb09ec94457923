/*
 * A sample left-menu fragment. Its view is built in code with no layout: a centred label reading
 * "left menu" in white on a blue background.
 */
package com.obnerel.android.core.widget.slidingmenu.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 左侧菜单, RightFragment 在右侧。
 */
public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setText("左侧菜单");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(0xFF336699);
		return view;
	}
}
