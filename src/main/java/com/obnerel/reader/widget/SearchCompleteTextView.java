/*
 * A RelativeLayout that, once inflated from XML, inflates search_atuo_layout into itself and lets
 * callers set the adapter and threshold on the AutoCompleteTextView inside it.
 */
package com.obnerel.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.appmaker.A1432.R;

public class SearchCompleteTextView  extends RelativeLayout{
	
	private AutoCompleteTextView mAutoCmTV;
	RelativeLayout mDelLayout;
	LinearLayout mHintLayout;
	
	public SearchCompleteTextView(Context context) {
		super(context);
	}
	
	public SearchCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are built only here. A view made with new in code never gets this call, so
		// mAutoCmTV stays null and the setters would fail.
		initViews();
	}
	
	private void initViews() {
		//核心布局
		View search_autoView = LayoutInflater.from(getContext()).inflate(
				R.layout.search_atuo_layout, null);
		mAutoCmTV=(AutoCompleteTextView)search_autoView.findViewById(R.id.searchText);
		mDelLayout=(RelativeLayout)search_autoView.findViewById(R.id.searchDelete_layout);
		addView(search_autoView);
	}
	
	public void setAdapter(AutoCompleteAdapter adapter) {
		mAutoCmTV.setAdapter(adapter);
	}
	
	public void setThreshold(int threshold) {
		// Sets how many typed characters are needed before suggestions show; values of 0 or less
		// act as 1.
		mAutoCmTV.setThreshold(threshold);
	}
	
	public AutoCompleteTextView getAutoCompleteTextView() {
		return mAutoCmTV;
	}
}
