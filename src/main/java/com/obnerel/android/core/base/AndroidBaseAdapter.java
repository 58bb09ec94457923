package com.obnerel.android.core.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; rows come from getExView. Scroll states forwarded to it tell the
 * OnPageChangeListener when the list rests at its top or bottom.
 */
public abstract class AndroidBaseAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
	protected List<T> mList = new ArrayList<T>();
	private OnPageChangeListener mOnPageChangeListener;

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Null for a position outside the list, such as a header (-1) or footer row.
	 */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	/**
	 * Replaces the content; null empties the list.
	 */
	public void resetList(List<T> list) {
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnPageChangeListener == null || scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		if (view.getFirstVisiblePosition() == 0) {
			mOnPageChangeListener.onListTop();
		} else if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			mOnPageChangeListener.onPageBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
