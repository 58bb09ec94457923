/*
 * Fetches one advertisement through the media SDK manager and reports its progress to a pluggable
 * ADListener. showAdinfo stores the ADInfo, cancels any pending operation on mHandler and then
 * starts it. The handler's doOperation builds the request from adInfo and passes it to the SDK
 * manager together with mListener. AdInfoListener turns each SDK callback into a message on
 * mHandler, and handleMessage forwards the start, completion or failure to mAdListener while
 * updating isLoading. Subclasses supply the layout and the listener that renders the result.
 */
package com.obnerel.android.core.models.advertisement.views;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.obnerel.android.core.R;
import com.obnerel.android.core.async.AndroidAsyncHandler;
import com.obnerel.android.core.async.AndroidAsyncListener;
import com.obnerel.android.core.async.RequestParam;
import com.obnerel.android.core.async.ResponseBean;
import com.obnerel.android.core.base.AndroidView;
import com.obnerel.android.core.models.advertisement.beans.ADInfo;
import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.android.core.models.sdks.IMediaSDKMananger;
import com.obnerel.android.core.models.sdks.MediaSDKManagerImpl;
import com.obnerel.android.core.models.sdks.beans.AdInfoRequestParams;
import com.obnerel.android.core.models.sdks.beans.AdInfoResponseBean;

public class ADView extends AndroidView implements View.OnClickListener{
	IMediaSDKMananger mSdkMananger;
	AdInfoRequestParams requestParams;
	ADInfoHandler mHandler;
	AdInfoListener mListener;//网络请求返回监听
	ImgCacheManager mImgCacheManager;
	/**
	 * Single receiver of progress callbacks; addADListener replaces any earlier one, and every
	 * callback is skipped while this is null.
	 */
	ADListener mAdListener;
	ADInfo adInfo;
	public ADView(Context context) {
		super(context);
	}
	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addADListener(ADListener listener){
		mAdListener = listener;
	}

	private boolean isLoading = false;
	@Override
	protected void initDatas() {
		// Builds the collaborators the request path uses; showAdinfo dereferences mHandler, so
		// this must have run before it.
		mSdkMananger = MediaSDKManagerImpl.getInstance(getContext());
		requestParams = new AdInfoRequestParams(getContext());
		mHandler = new ADInfoHandler();
		mListener = new AdInfoListener();
		mImgCacheManager =ImgCacheManager.create(getContext());
		// The loading drawable is also used as the failure image, so a failed image load looks the
		// same as one still in progress; scaling is turned off.
		mImgCacheManager.configLoadingImage(R.drawable.loading);
		mImgCacheManager.configLoadfailImage(R.drawable.loading);
		mImgCacheManager.configIsScale(false);
	}
	public void showAdinfo(ADInfo info){
		// adInfo is stored before start because doOperation reads it when it builds the request.
		adInfo = info;
		mHandler.cancelOperation();
		mHandler.start();
	}
	public void setAdInfo(ADInfo adInfo) {
		// Only stores the info; no request is made until showAdinfo runs.
		this.adInfo = adInfo;
	}
	private void getAdInfoDatas(){
		// requestParams is one shared instance, so each request overwrites the previous adInfo
		// before it goes to the SDK with mListener.
		requestParams.setAdInfo(adInfo);
		mSdkMananger.getAdInfo(requestParams, mListener);
	}
	class ADInfoHandler extends AndroidAsyncHandler{
		@Override
		public void doOperation() {
			getAdInfoDatas();
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ON_START:
				isLoading = true;
				if(mAdListener != null){
					mAdListener.onStart();
				}
				break;
			case MSG_ON_COMPLETE:
				// msg.obj carries the ResponseBean attached in AdInfoListener.onComplete; the cast
				// assumes the SDK delivers an AdInfoResponseBean.
				AdInfoResponseBean bean = (AdInfoResponseBean)msg.obj;
				if(mAdListener != null){
					mAdListener.onComplete(bean);
				}
				isLoading = true;
				break;
			case MSG_ON_EXCEPTION:
				if(mAdListener != null){
					mAdListener.onException();
				}
				isLoading = false;
				break;
			default:
				isLoading = false;
				break;
			}
		}
	}
	/**
	 * Bridges SDK callbacks to mHandler: each callback becomes a message with the matching MSG_
	 * code, so handleMessage is the one place that notifies mAdListener. The exception object is
	 * dropped, and only the fact of failure is passed on.
	 */
	class AdInfoListener extends AndroidAsyncListener{
		@Override
		public void onStart(RequestParam requestParam) {
			mHandler.sendEmptyMessage(AndroidAsyncHandler.MSG_ON_START);
		}
		@Override
		public void onComplete(ResponseBean responseBean) {
			Message msg = mHandler.obtainMessage(AndroidAsyncHandler.MSG_ON_COMPLETE);
			msg.obj = responseBean;
			mHandler.sendMessage(msg);
		}
		@Override
		public void onException(Exception e) {
			mHandler.sendEmptyMessage(AndroidAsyncHandler.MSG_ON_EXCEPTION);
		}
		
	}
	@Override
	public void onClick(View v) {
		
		
	}
}
