/*
 * The same panel scheme as the list tips view, built from the search tips layout: a message panel
 * with an optional happy or fail icon, a network panel and a loading panel. The three message
 * methods ignore a null or empty string and otherwise show only the message panel. showLoadingView
 * shows only the loading panel. Each visible change ends with a call to show(), and isLoading
 * reports whether the loading panel is VISIBLE.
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

public class SearchTipsView extends TipsView {
	View mContentLayout;
	ImageView mImageViewIocn;
	TextView mTextViewMsg;
	View mProgressBar;
	View mViewTips;
	View mViewTipsNetwork;
	View mViewTipsLoad;

	public SearchTipsView(Context context) {
		super(context);
	}

	public SearchTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		// As in the other tips views, the layout is inflated with no parent and given fill-parent
		// params before it is added.
		mContentLayout = flater.inflate(R.layout.obnerel_widget_search_tips,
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
		// A blank message never replaces what is on screen, because empty input changes nothing.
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
			// GONE hides the icon from an earlier happy or fail call, so the text view alone shows
			// the message.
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
		// The text and icon in the hidden message panel stay as they were set, and the next
		// message method overwrites them.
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
