/*
 * Compound view that inflates a fixed layout to fill itself and shows a container of app entries
 * with a clickable "more" area. showAppList rebuilds the entries: each non-null AppInfo gets its
 * own ViewItemAppInfo, whose icon FinalBitmap loads with the decoded launcher bitmap shown while
 * loading and on failure. setListener attaches the caller's click handler to the "more" area, and
 * show and hide switch this view between visible and gone.
 */
package com.obnerel.android.core.models.appwall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.appwall.beans.AppInfo;
import com.obnerel.android.core.models.thumbnail.FinalBitmap;

import java.util.List;

public class ViewAppShow extends LinearLayout {
	private ImageView mImageViewApp;
	private Context mContext;
	LinearLayout mLayoutViewAppShow;
	private TextView mTextViewMore;
	private OnClickListener mListener;
	private View mViewMore;
	private View mViewRoot;
	private FinalBitmap fb;
	private Bitmap mBitmapLoading;
	private Bitmap mBitmapFailed;

	public ViewAppShow(Context context) {
		super(context);
		mContext = context;
		initImages();
		initViews();
	}

	public ViewAppShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initImages();
		initViews();
	}

	private void initImages() {
		// Both bitmaps are decoded once per view and shared by every entry's display call.
		fb = FinalBitmap.create(mContext);
		fb.configLoadingImage(R.drawable.ic_launcher);
		mBitmapLoading = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		mBitmapFailed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
	}

	private void initViews() {
		LayoutInflater flater = LayoutInflater.from(mContext);
		mViewRoot = flater.inflate(R.layout.obnerel_view_app_show, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT on both axes makes the inflated root fill this layout, since inflating with
		// a null parent leaves it without layout params.
		mViewRoot.setLayoutParams(layoutParams);
		addView(mViewRoot);
		initSubViews();
	}

	private void initSubViews() {
		mLayoutViewAppShow = (LinearLayout) mViewRoot
				.findViewById(R.id.view_app_show);
		mImageViewApp = (ImageView) mViewRoot.findViewById(R.id.imageview_app);
		mTextViewMore = (TextView) mViewRoot.findViewById(R.id.textview_app_more);
		mViewMore = mViewRoot.findViewById(R.id.layout_more_app);
		mViewMore.setOnClickListener(mListener);
	}

	public void showIconApp() {
		mImageViewApp.setVisibility(VISIBLE);
	}

	public void showMoreMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			mTextViewMore.setText(msg);
		}
	}

	public void showAppList(List<AppInfo> list) {
		int tempCount = (list == null) ? 0 : list.size();
		// A null or empty list leaves the entries already shown in place, because removeAllViews
		// runs only in the other branch.
		if (tempCount == 0) {
		} else {
			mLayoutViewAppShow.removeAllViews();
			AppInfo info = null;
			ViewItemAppInfo mItemView = null;
			// Null entries are skipped, so a list of three with one null shows two entries.
			for (int i = 0; i < tempCount; i++) {
				info = list.get(i);
				if (info == null) {
					continue;
				}
				mItemView = new ViewItemAppInfo(mContext);
				mItemView.showAppInfo(info);
				fb.display(mItemView.getImgViewIcon(), info.getUrlIcon(), mBitmapLoading, mBitmapFailed);
				// The inflated view from getView is added; ViewItemAppInfo itself is a plain
				// object, not a View.
				mLayoutViewAppShow.addView(mItemView.getView());
				mLayoutViewAppShow.invalidate();
			}
		}
	}

	public void setListener(OnClickListener listener) {
		mListener = listener;
		// Applied to the "more" view at once, because initSubViews only read mListener during
		// construction.
		mViewMore.setOnClickListener(listener);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
