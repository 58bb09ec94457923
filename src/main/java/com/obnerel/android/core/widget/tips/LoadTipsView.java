/*
 * A tips view that shows either one image, for the empty or the network state, or a loading panel.
 * The network panel shows only in the network state. Each show method sets the image, the network
 * panel and the loading panel together, then calls show(). isLoading and isError read the state
 * back from visibility, so isError is true after showEmptyInfo as well as after showNetworkInfo,
 * and false after showLoadingView.
 */
package com.obnerel.android.core.widget.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnerel.android.core.R;

public class LoadTipsView extends TipsView {
	View mContentLayout;
	ImageView mViewImgTips;
	View mProgressBar;
	View mViewTipsNetwork;
	View mViewTipsLoad;

	public LoadTipsView(Context context) {
		super(context);
	}

	public LoadTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		mContentLayout = flater.inflate(R.layout.obnerel_widget_tips, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mContentLayout.setLayoutParams(layoutParams);
		addView(mContentLayout);
		mViewImgTips = (ImageView) mContentLayout.findViewById(R.id.img_tips);
		mViewTipsNetwork = mContentLayout
				.findViewById(R.id.layout_tips_network);
		mViewTipsLoad = mContentLayout.findViewById(R.id.layout_tips_loading);
	}

	/**
	 * 显示数据为空的信息
	 */
	public void showEmptyInfo() {
		mViewImgTips.setImageResource(R.drawable.obnerel_img_empty);
		mViewImgTips.setVisibility(View.VISIBLE);
		// Apart from the image, hiding the network panel here is the only difference from
		// showNetworkInfo.
		mViewTipsNetwork.setVisibility(View.GONE);
		mViewTipsLoad.setVisibility(GONE);
		show();
	}

	/**
	 * 显示断网信息
	 */
	public void showNetworkInfo() {
		mViewImgTips.setImageResource(R.drawable.obnerel_widget_tips_network);
		mViewImgTips.setVisibility(View.VISIBLE);
		mViewTipsNetwork.setVisibility(View.VISIBLE);
		mViewTipsLoad.setVisibility(GONE);
		show();
	}

	/**
	 * 显示正在加载
	 */
	public void showLoadingView() {
		// The image is hidden, so isError turns false while loading.
		mViewImgTips.setVisibility(View.GONE);
		mViewTipsNetwork.setVisibility(View.GONE);
		mViewTipsLoad.setVisibility(View.VISIBLE);
		show();
	}

	/**
	 * 判断是否正在加载
	 * 
	 * @return
	 */
	public boolean isLoading() {
		return mViewTipsLoad != null
				&& mViewTipsLoad.getVisibility() == View.VISIBLE;
	}

	/**
	 * 判断是否出现了错误
	 * 
	 * @return
	 */
	public boolean isError() {
		// The result is false before initViews has set mViewImgTips.
		return mViewImgTips != null
				&& mViewImgTips.getVisibility() == View.VISIBLE;
	}
}
