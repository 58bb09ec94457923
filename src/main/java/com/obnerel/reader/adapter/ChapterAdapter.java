package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.reader.bean.Chapter;

import java.util.ArrayList;

/**
 * The table of contents: one row per chapter name, read chapters in a lighter colour. The caller's
 * list is held, not copied, so it is refilled in place and then notified.
 */
public class ChapterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Chapter> mChapters;

	public ChapterAdapter(Context context, ArrayList<Chapter> chapters) {
		mInflater = LayoutInflater.from(context);
		mChapters = chapters;
	}

	@Override
	public int getCount() {
		return mChapters.size();
	}

	@Override
	public Object getItem(int position) {
		return mChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTV = (TextView) convertView;
		if (null == nameTV) {
			nameTV = (TextView) mInflater.inflate(R.layout.item_chapter, parent, false);
		}
		Chapter chapter = mChapters.get(position);
		nameTV.setText(chapter.chapterName);
		nameTV.setTextColor(nameTV.getResources().getColor(
				0 != chapter.isRead ? R.color.chapter_read : R.color.chapter_unread));
		return nameTV;
	}
}
