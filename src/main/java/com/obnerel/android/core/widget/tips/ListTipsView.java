/*
 * A tips view with three panels in one inflated layout: a message panel with an optional icon, a
 * network panel and a loading panel. Each show method sets the visibility of all three so that
 * only one shows, and then calls show(). The message methods do nothing for a null or empty
 * string, so the earlier state stays on screen. isLoading reads the state back from the loading
 * panel's visibility, and the panel fields are only usable once initViews has filled them.
 */
package com.obnerel.android.core.widget.tips;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.android.core.R;

public class ListTipsView extends TipsView {
	View mContentLayout;
	ImageView mImageViewIocn;
	TextView mTextViewMsg;
	View mProgressBar;
	View mViewTips;
	View mViewTipsNetwork;
	View mViewTipsLoad;

	public ListTipsView(Context context) {
		super(context);
	}

	public ListTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		// The layout is inflated without a parent and then given fill-parent params, so the panels
		// take up the whole view.
		mContentLayout = flater.inflate(R.layout.obnerel_widget_list_tips,
				null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mContentLayout.setLayoutParams(layoutParams);
		addView(mContentLayout);
		mImageViewIocn = (ImageView) mContentLayout
				.findViewById(R.id.toast_icon);
		mTextViewMsg = (TextView) mContentLayout
				.findViewById(R.id.toast_message);
		mViewTips = mContentLayout.findViewById(R.id.layout_tips);
		mViewTipsNetwork = mContentLayout
				.findViewById(R.id.layout_tips_network);
		mViewTipsLoad = mContentLayout.findViewById(R.id.layout_tips_loading);
	}

	/**
	 * 成功提示
	 * 
	 * @param msg
	 */
	public void showHappyMsg(String msg) {
		// Empty or null input changes nothing, and show() is not called.
		if (!TextUtils.isEmpty(msg)) {
			mTextViewMsg.setText(msg);
			mImageViewIocn.setImageResource(R.drawable.obnerel_widget_toast_happy);
			// This is set VISIBLE explicitly because showMsg may have left the icon GONE.
			mImageViewIocn.setVisibility(VISIBLE);
			mViewTips.setVisibility(VISIBLE);
			mViewTipsNetwork.setVisibility(GONE);
			mViewTipsLoad.setVisibility(GONE);
			show();
		}

	}

	/**
	 * 失败提示
	 * 
	 * @param msg
	 */
	public void showFailMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			mTextViewMsg.setText(msg);
			mImageViewIocn.setImageResource(R.drawable.obnerel_widget_toast_fail);
			mImageViewIocn.setVisibility(VISIBLE);
			mViewTips.setVisibility(VISIBLE);
			mViewTipsNetwork.setVisibility(GONE);
			mViewTipsLoad.setVisibility(GONE);
			show();
		}

	}

	// 显示一般的提示信息
	public void showMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			mTextViewMsg.setText(msg);
			// This hides the happy or fail icon from an earlier call, so a plain message shows as
			// text only.
			mImageViewIocn.setVisibility(GONE);
			mViewTips.setVisibility(VISIBLE);
			mViewTipsNetwork.setVisibility(GONE);
			mViewTipsLoad.setVisibility(GONE);
			show();
		}

	}

	/**
	 * 显示正在加载
	 */
	public void showLoadingView() {
		mViewTips.setVisibility(GONE);
		mViewTipsNetwork.setVisibility(GONE);
		mViewTipsLoad.setVisibility(VISIBLE);
		show();
	}

	/**
	 * 判断是否正在加载
	 * 
	 * @return
	 */
	public boolean isLoading() {
		// The null check makes the result false before initViews has found the loading panel.
		return mViewTipsLoad != null
				&& mViewTipsLoad.getVisibility() == VISIBLE;
	}
}
