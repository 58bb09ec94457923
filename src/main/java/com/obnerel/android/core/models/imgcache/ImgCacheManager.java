package com.obnerel.android.core.models.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obnerel.commonsurport.imgload.ImgLoader;

/**
 * Front end over the process-wide ImgLoader: the memory and disk caches are shared, while each
 * instance keeps its own loading and failure images and its scale flag.
 */
public class ImgCacheManager {
	private ImgLoader mImgLoader;
	private int mLoadingResId;
	private Bitmap mLoadingBitmap;
	private int mLoadfailResId;
	private Bitmap mLoadfailBitmap;
	/**
	 * Scaled images are widened to the screen width, with the height kept in proportion.
	 */
	private boolean mIsScale = true;

	private ImgCacheManager(Context context) {
		mImgLoader = ImgLoader.getInstance(context);
	}

	public static ImgCacheManager create(Context context) {
		return new ImgCacheManager(context);
	}

	public void configLoadingImage(int resId) {
		mLoadingResId = resId;
		mLoadingBitmap = null;
	}

	/**
	 * A null bitmap shows no placeholder: the view keeps what it shows while loading.
	 */
	public void configLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
		mLoadingResId = 0;
	}

	public void configLoadfailImage(int resId) {
		mLoadfailResId = resId;
		mLoadfailBitmap = null;
	}

	public void configLoadfailImage(Bitmap bitmap) {
		mLoadfailBitmap = bitmap;
		mLoadfailResId = 0;
	}

	public void configIsScale(boolean isScale) {
		mIsScale = isScale;
	}

	public void display(ImageView imageView, String url) {
		if (imageView == null) {
			return;
		}
		// ImgLoader ignores an empty URL, so the failure image is shown here. A failed download
		// leaves the loading image in place.
		if (TextUtils.isEmpty(url)) {
			showImage(imageView, mLoadfailResId, mLoadfailBitmap);
			return;
		}
		showImage(imageView, mLoadingResId, mLoadingBitmap);
		// The tag is set on every call, so a download still running for a recycled view finds a
		// different tag and is dropped.
		imageView.setTag(url);
		if (mIsScale) {
			mImgLoader.loadBmpWithChangeImgView(url, imageView);
		} else {
			mImgLoader.loadBmpOnImgView(url, imageView);
		}
	}

	private void showImage(ImageView imageView, int resId, Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}
}
