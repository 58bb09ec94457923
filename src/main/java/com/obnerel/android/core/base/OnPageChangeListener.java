package com.obnerel.android.core.base;

/**
 * Told by AndroidBaseAdapter where a list came to rest.
 */
public interface OnPageChangeListener {
	void onPageTop();

	void onPageBottom();

	void onListTop();
}
