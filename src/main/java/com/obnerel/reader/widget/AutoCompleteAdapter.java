/*
 * Backs an autocomplete box with a substring filter over a list of hot words. setHotWords splits
 * and trims the joined words into a fresh list. The Filter runs off the main thread and copies
 * every word containing the typed text into a new list. publishResults swaps that list into
 * mShowWords, which getCount, getItem and getView read.
 */
package com.obnerel.reader.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.HotWords;

import java.util.ArrayList;

/**
 * The search box's suggestions: the hot words that contain the typed text.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	// replaced, never changed in place: the filter reads it on its own thread
	private volatile ArrayList<String> mWords = new ArrayList<String>();
	/**
	 * Read by the adapter methods on the main thread; publishResults replaces it with each filter
	 * result.
	 */
	private ArrayList<String> mShowWords = new ArrayList<String>();
	private Filter mFilter;

	public AutoCompleteAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Feeds the hot words as NetDataUtil.getSearchHotWords returns them: one String, joined by
	 * HotWords.SEPARATOR.
	 */
	public void setHotWords(String hotWords) {
		ArrayList<String> words = new ArrayList<String>();
		if (!NullUtil.isNull(hotWords)) {
			for (String word : hotWords.split(HotWords.SEPARATOR)) {
				// Blank pieces, such as the one between two separators in a row, are dropped.
				if (word.trim().length() > 0) {
					words.add(word.trim());
				}
			}
		}
		// A new list is assigned rather than the old one being filled, so a filter running at the
		// same time keeps iterating a list that does not change.
		mWords = words;
	}

	@Override
	public int getCount() {
		return mShowWords.size();
	}

	@Override
	public String getItem(int position) {
		return mShowWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The Filter is created once and reused, so all filtering goes through one instance.
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null or blank constraint becomes "", which every word contains, so all hot
					// words match.
					String key = constraint == null ? "" : constraint.toString().trim();
					ArrayList<String> matched = new ArrayList<String>();
					for (String word : mWords) {
						if (word.contains(key)) {
							matched.add(word);
						}
					}
					FilterResults results = new FilterResults();
					results.values = matched;
					results.count = matched.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mShowWords = (ArrayList<String>) results.values;
					// With no matches the data set is invalidated, which tells the widget there is
					// nothing to show; otherwise the widget redraws with the new matches.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
