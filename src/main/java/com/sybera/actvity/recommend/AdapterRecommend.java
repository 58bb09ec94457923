/*
 * Renders RecommendAppBean items as rows showing a name, a description and a logo. A tap on a row
 * opens the app's page in a browser and records an ad click. The layout and view ids are looked up
 * by name through ResourceUtil. getView reuses or inflates a row, caches its child views in a
 * ViewHolder through initHolder, fills them in showHolder, and attaches a click listener bound to
 * that row's bean.
 */
package com.sybera.actvity.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.SystemUitl;

import java.util.ArrayList;

public class AdapterRecommend extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	
	private ArrayList<RecommendAppBean> recommendAppInfos = new ArrayList<RecommendAppBean>();

	private static final String TAG = "AdapterAppRecommend";

	public AdapterRecommend(Context context, ArrayList<RecommendAppBean> appInfos) {
		// Replaces the empty list from the field initializer with the caller's list by reference,
		// so a null argument makes getCount fail.
		recommendAppInfos = appInfos;
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return recommendAppInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendAppInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		// Declared final so the click listener below captures this position's bean.
		final RecommendAppBean recAppInfo = recommendAppInfos.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					ResourceUtil.getLayoutId(mContext, "cs_item_recommend_layout"),
					null);
			viewHolder = initHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		showHolder(viewHolder, recAppInfo);
		viewHolder.nameTv.setTag(recAppInfo);
		// A fresh listener is set on every bind, because a recycled row would otherwise still open
		// the app it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItem(recAppInfo);
			}
		});

		return convertView;
	}

	private void showHolder(ViewHolder holder, RecommendAppBean recAppInfo) {
		holder.nameTv.setText(recAppInfo.appname);
		holder.descTv.setText(recAppInfo.describle);
		// The logo is requested by URL on every bind, including for recycled rows.
		ImgLoader.getInstance(mContext).loadBmpOnImgView(recAppInfo.logourl, holder.iconImg);
	}

	private ViewHolder initHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.nameTv = (TextView) convertView
				.findViewById(ResourceUtil.getId(mContext, "name_tv"));
		viewHolder.iconImg = (ImageView) convertView
				.findViewById(ResourceUtil.getId(mContext, "app_icon"));
		viewHolder.descTv = (TextView) convertView
				.findViewById(ResourceUtil.getId(mContext, "desc_tv"));
		viewHolder.downloadImg = (ImageView) convertView
				.findViewById(ResourceUtil.getId(mContext, "downlaod_img"));
		viewHolder.downloadInfoTV = (TextView) convertView
				.findViewById(ResourceUtil.getId(mContext, "downlaod_info_tv"));
		return viewHolder;
	}

	/**
	 * Opens appurl in a browser and records the click under ad_pkg_name, not under the app's name.
	 */
	private void clickItem(RecommendAppBean appRecInfo) {
		// 在浏览器中打开应用页面
		SystemUitl.gotoBrowser(mContext, appRecInfo.appurl);
		// 记录广告点击
		YJRAnalysis.addAdClick(appRecInfo.ad_pkg_name, mContext);
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		public TextView nameTv;
		public ImageView iconImg;
		public TextView descTv;
		public ImageView downloadImg;
		public TextView downloadInfoTV;
	}
}
