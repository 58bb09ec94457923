package com.obnerel.android.core.widget.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the tips views: the constructor calls initViews, where a subclass adds its rows.
 */
public abstract class TipsView extends LinearLayout {

	public TipsView(Context context) {
		super(context);
		initViews();
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	protected abstract void initViews();

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
