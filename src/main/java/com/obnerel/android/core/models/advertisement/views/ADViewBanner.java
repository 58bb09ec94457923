/*
 * Banner-shaped ad view: inflates the banner layout into itself, registers an ADViewListener with
 * the base class and renders the fetched ad. The status text shows loading and failure messages.
 * On success the image loads through the inherited image cache, the title is set, and the
 * Advertisement becomes this view's tag. The view then handles its own clicks, reading the tag's
 * action URL and opening it with an ACTION_VIEW intent, or showing a toast if no activity takes
 * it.
 */
package com.obnerel.android.core.models.advertisement.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.advertisement.beans.Advertisement;
import com.obnerel.android.core.models.sdks.beans.AdInfoResponseBean;
import com.obnerel.android.core.widget.toast.AndroidToast;

public class ADViewBanner extends ADView{

	ImageView mImgAd;
	TextView mTextViewAd;
	Button mButtonAd;
	View mContentLayout;
	AndroidToast mToast;

	public ADViewBanner(Context context){
		super(context);
	}
	public ADViewBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void initViews() {
		LayoutInflater flater = LayoutInflater.from(getContext());
		// Inflated with a null parent, so the layout params are set by hand before addView to make
		// the content fill this view.
		mContentLayout = flater.inflate(R.layout.obnerel_ad_banner, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mContentLayout.setLayoutParams(layoutParams);
		addView(mContentLayout);
		mImgAd = (ImageView) mContentLayout.findViewById(R.id.img_ad);
		mTextViewAd = (TextView) mContentLayout.findViewById(R.id.text_ad);
		mButtonAd = (Button) mContentLayout.findViewById(R.id.btn_ad);
		mToast = new AndroidToast(getContext());
		// Routes the base class's progress callbacks into this view's status text and rendering.
		addADListener(new ADViewListener());
	}
	private void showAdViews(AdInfoResponseBean responseBean){
		// A null bean and a bean without an ad are both treated as failure; the click listener and
		// tag are then left as they were.
		if(responseBean == null || responseBean.getAd() == null){
			mTextViewAd.setText("广告信息获取失败！");
			mTextViewAd.setVisibility(View.VISIBLE);
		}else{
			Advertisement ad = responseBean.getAd();
			mImgCacheManager.display(mImgAd, ad.getImgShow());
			mTextViewAd.setText(ad.getTitle());
			this.setOnClickListener(this);
			// onClick reads this tag back, because the view passed to onClick is this view itself.
			setTag(ad);
			show();
		}
	}
	private class ADViewListener extends ADListener{
		@Override
		public void onStart() {
			super.onStart();
			mTextViewAd.setText("正在获取中...");
			mTextViewAd.setVisibility(View.VISIBLE);
		}
		@Override
		public void onComplete(AdInfoResponseBean responseBean) {
			super.onComplete(responseBean);
			showAdViews(responseBean);
		}
		@Override
		public void onException() {
			super.onException();
			mTextViewAd.setText("获取失败，点击再次获取");
			mTextViewAd.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		// A missing tag gives an empty URL, which go2Browser ignores.
		String actionURL = obj == null ? "" : ((Advertisement)obj).getActionUrl();
		go2Browser(actionURL);
	}
	
	private void go2Browser(String url){
		if(!TextUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// startActivity throws when no installed app handles the intent; the exception is
			// caught so a toast is shown instead.
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				mToast.showFailMsg("下载需要浏览器支持！");
			}
		}
	}
	

}
