/*
 * Compound view for an about screen that inflates a layout holding a logo, an app name and a
 * version, and adds it as its single child filling the whole view. Both constructors run the same
 * inflation, so the view works when built in code or from XML. Callers fill each part with the
 * show methods, which hide that part instead when given no content.
 */
package com.obnerel.android.core.models.about;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.android.core.R;

public class ViewAbout extends LinearLayout {

	private Context mContext;
	View mViewRoot;

	ImageView mImageViewAppLogo;
	TextView mTextViewAppName;
	TextView mTextViewAppVersion;

	public ViewAbout(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	public ViewAbout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater flater = LayoutInflater.from(mContext);
		// Inflating with a null parent drops the root's own layout attributes, which is why
		// match-parent params are set on it before addView.
		mViewRoot = flater.inflate(R.layout.obnerel_view_about, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mViewRoot.setLayoutParams(layoutParams);
		addView(mViewRoot);
		initSubViews();

	}

	private void initSubViews() {
		mImageViewAppLogo = (ImageView) mViewRoot.findViewById(R.id.app_logo);
		mTextViewAppName = (TextView) mViewRoot.findViewById(R.id.app_name);
		mTextViewAppVersion = (TextView) mViewRoot.findViewById(R.id.app_version);
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	/**
	 * A resource id of 0 means no logo and hides the image; a later call with a nonzero id sets
	 * the image without changing its visibility.
	 */
	public void showAppLogo(int res) {
		if (res == 0) {
			mImageViewAppLogo.setVisibility(View.GONE);
		} else {
			mImageViewAppLogo.setImageResource(res);
		}
	}

	public void showAppName(String name) {
		// TextUtils.isEmpty treats null and an empty string alike, so either one hides the name.
		if (TextUtils.isEmpty(name)) {
			mTextViewAppName.setVisibility(View.GONE);
		} else {
			mTextViewAppName.setText(name);
		}
	}

	public void showAppVersion(String version) {
		if (TextUtils.isEmpty(version)) {
			mTextViewAppVersion.setVisibility(View.GONE);
		} else {
			mTextViewAppVersion.setText(version);
		}
	}

}
