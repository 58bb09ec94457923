/*
 * Holds one inflated app entry view with its icon and name for ViewAppShow to fill and add, while
 * callers load the icon themselves through getImgViewIcon.
 */
package com.obnerel.android.core.models.appwall.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.appwall.beans.AppInfo;

public class ViewItemAppInfo {
	Context mContext;
	View mView;
	ImageView mImageViewIcon;
	TextView mTextViewName;

	public ViewItemAppInfo(Context context) {
		mContext = context;
		initViews();
	}

	public View getView() {
		return mView;
	}

	private void initViews() {
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.item_appinfo_show, null);
		mImageViewIcon = (ImageView) mView.findViewById(R.id.app_logo);
		mTextViewName = (TextView) mView.findViewById(R.id.app_name);
	}

	public ImageView getImgViewIcon() {
		return mImageViewIcon;
	}

	public void showAppInfo(AppInfo info) {
		// A null AppInfo sets the name to an empty string, so the old text is cleared rather than
		// kept.
		String s = (info == null) ? "" : info.getName();
		mTextViewName.setText(s);
	}
}
