/*
 * A LinearLayout that inflates a child layout to fill itself, then copies a text and an icon from
 * the tab styleable attributes into that child's text and image views. The constructor has to run
 * initViews before it reads the attributes, because the two child views are only looked up there.
 * show and hide switch the whole view between VISIBLE and GONE.
 */
package com.obnerel.android.core.widget.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.android.core.R;

public class AndroidTabView extends LinearLayout {
	private Context mContext;
	private LayoutInflater flater;

	String mStringTab;
	int mTabResId;

	ImageView mImageViewIcon;
	TextView mTextView;

	View mViewRoot;

	public AndroidTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.flater = LayoutInflater.from(mContext);
		// This must come before the attribute reads below, because mTextView and mImageViewIcon
		// stay null until initViews finds them.
		initViews();

		TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.tab);

		mStringTab = mTypedArray
				.getString(R.styleable.tab_tab_text);
		// The icon attribute is read as a drawable reference, and falls back to the launcher icon
		// when the attribute is absent.
		mTabResId = mTypedArray.getResourceId(R.styleable.tab_tab_icon,
				R.drawable.ic_launcher);
		mTextView.setText(mStringTab);
		mImageViewIcon.setImageResource(mTabResId);
		// The TypedArray is recycled last, after both the text and the icon id have been copied
		// out of it.
		mTypedArray.recycle();
	}

	/**
	 * @return the mContext
	 */
	public Context getmContext() {
		return mContext;
	}

	/**
	 * @return the flater
	 */
	public LayoutInflater getFlater() {
		return flater;
	}

	protected void initViews() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		// With a null root the inflated layout's own layout attributes are not applied, so the
		// fill-parent params set next decide its size here.
		mViewRoot = flater.inflate(R.layout.obnerel_widget_tips, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mViewRoot.setLayoutParams(layoutParams);
		addView(mViewRoot);

		mImageViewIcon = (ImageView) mViewRoot.findViewById(R.id.img_tab);
		mTextView = (TextView) mViewRoot.findViewById(R.id.text_tab);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so a hidden tab also gives up its space in the parent.
		setVisibility(View.GONE);
	}
}
