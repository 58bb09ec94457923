package com.obnerel.android.core.models.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obnerel.android.core.models.imgcache.ImgCacheManager;

/**
 * Thumbnail loader with per-call placeholders; it hands on to ImgCacheManager and shows images
 * unscaled.
 */
public class FinalBitmap {
	private ImgCacheManager mImgCacheManager;
	private int mLoadingResId;

	private FinalBitmap(Context context) {
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configIsScale(false);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		mLoadingResId = resId;
	}

	/**
	 * A null loading or failure bitmap falls back to the configured loading image.
	 */
	public void display(ImageView imageView, String url, Bitmap loadingBitmap, Bitmap failBitmap) {
		if (loadingBitmap == null) {
			mImgCacheManager.configLoadingImage(mLoadingResId);
		} else {
			mImgCacheManager.configLoadingImage(loadingBitmap);
		}
		if (failBitmap == null) {
			mImgCacheManager.configLoadfailImage(mLoadingResId);
		} else {
			mImgCacheManager.configLoadfailImage(failBitmap);
		}
		mImgCacheManager.display(imageView, url);
	}
}
