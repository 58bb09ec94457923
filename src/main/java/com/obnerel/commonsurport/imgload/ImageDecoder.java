/*
 * Decodes bitmaps from files, shrinking large images by a power-of-two sample size chosen from
 * their bounds. It also decodes the app's own resources at full size.
 */
package com.obnerel.commonsurport.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageDecoder {

	/** decodes at the smallest power-of-two scale that still covers reqWidth x reqHeight; null if unreadable */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, without allocating pixels for the
		// image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000x3000 image requested at 1000x700 takes samples 1, 2 and 4, then stops
		// because 4000/8 is below 1000, so it decodes at 1000x750.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap readResBitmap(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
