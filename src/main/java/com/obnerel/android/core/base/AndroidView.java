package com.obnerel.android.core.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base compound view: the constructor builds the views, then the data, so subclasses set both up
 * in initViews and initDatas.
 */
public class AndroidView extends LinearLayout {

	public AndroidView(Context context) {
		super(context);
		initViews();
		initDatas();
	}

	public AndroidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		initDatas();
	}

	protected void initViews() {
	}

	protected void initDatas() {
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
