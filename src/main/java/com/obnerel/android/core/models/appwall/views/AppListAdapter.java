/*
 * Binds AppInfo items to list rows, showing each app's name, detail text and icon, with icons
 * loaded through an ImgCacheManager that shows the launcher icon while loading and on failure.
 * getExView reuses a recycled row through its ViewHolder tag when it has one and inflates a fresh
 * row otherwise, while a null item gets a blank transparent view.
 */
package com.obnerel.android.core.models.appwall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.base.AndroidBaseAdapter;
import com.obnerel.android.core.models.appwall.beans.AppInfo;
import com.obnerel.android.core.models.imgcache.ImgCacheManager;

public class AppListAdapter extends AndroidBaseAdapter<AppInfo> {
	private static final int TRANSPARENT = 0x00;
	Context mContext;
	int layoutRes;
	Bitmap mBitmapDefault;
	Bitmap mBitmapImgDefault;
	LayoutInflater mInflater = null;
	ImgCacheManager mImgCacheManager;

	public AppListAdapter(Context context, int layoutRes) {
		mContext = context;
		this.layoutRes = layoutRes;
		mInflater = LayoutInflater.from(context);
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configLoadingImage(R.drawable.ic_launcher);
		mImgCacheManager.configLoadfailImage(R.drawable.ic_launcher);
		mImgCacheManager.configIsScale(false);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		AppInfo mInfo = (AppInfo) getItem(position);
		if (mInfo == null) {
			// A null item gets an empty row of its own, so no recycled row's data shows in it.
			convertView = new View(mContext);
			convertView.setBackgroundColor(TRANSPARENT);
		} else {
			ViewHolder holder = null;
			// The empty row of a null item holds no ViewHolder, so it is never reused for an app.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the list does not apply the layout params from
				// the row layout's root.
				convertView = mInflater.inflate(R.layout.item_appinfo_list, null);
				holder.mImageViewIcon = (ImageView) convertView
						.findViewById(R.id.app_logo);
				holder.mTextName = (TextView) convertView
						.findViewById(R.id.app_name);
				holder.mTextDetails = (TextView) convertView
						.findViewById(R.id.app_details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTextName.setText(mInfo.getName());
			// The bound AppInfo is kept on the name view, so whatever reads that tag gets the
			// row's current item.
			holder.mTextName.setTag(mInfo);
			holder.mTextDetails.setText(mInfo.getDetail());
			// Display runs on every bind, recycled row or not, so a reused row's icon is replaced
			// with this item's icon.
			mImgCacheManager.display(holder.mImageViewIcon,
					mInfo.getUrlIcon());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mImageViewIcon;
		TextView mTextName;
		TextView mTextDetails;
	}
}
