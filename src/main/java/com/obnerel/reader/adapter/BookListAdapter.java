/*
 * Fills book rows with the name, the author, the category in brackets, the trimmed intro and a
 * cover image. Rows are reused through convertView. Covers come through ImgCacheManager, which
 * shows the no-cover drawable while loading and on failure. Cover fetching is skipped while the
 * flux saving preference is on; the preference is read again for each row, so a change shows on
 * the next redraw.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.Constants;

import java.util.ArrayList;

/**
 * Book rows (item_listview) over the caller's list, which it holds by reference: the caller fills
 * the list and notifies.
 */
public class BookListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BookWeb> mBooks;
	private ImgCacheManager mImgCacheManager;
	private SPDataUtil mSpDataUtil;

	public BookListAdapter(Context context, ArrayList<BookWeb> books) {
		mContext = context;
		mBooks = books;
		// The application context serves the preferences and the image manager, so neither holds
		// on to the Activity.
		mSpDataUtil = new SPDataUtil(context.getApplicationContext());
		mImgCacheManager = ImgCacheManager.create(context.getApplicationContext());
		mImgCacheManager.configLoadingImage(R.drawable.book_cover_no);
		mImgCacheManager.configLoadfailImage(R.drawable.book_cover_no);
		mImgCacheManager.configIsScale(false);
	}

	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public BookWeb getItem(int position) {
		return mBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with the parent for its layout params but is not attached, since
			// the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview, parent, false);
		}
		BookWeb bookWeb = getItem(position);
		((TextView) convertView.findViewById(R.id.book_name_TV)).setText(bookWeb.articlename);
		((TextView) convertView.findViewById(R.id.author_name_TV)).setText(bookWeb.author);
		((TextView) convertView.findViewById(R.id.book_class_TV)).setText("[" + bookWeb.shortname + "]");
		((TextView) convertView.findViewById(R.id.brief_TV)).setText(NullUtil.isNull(bookWeb.intro) ? ""
				: bookWeb.intro.trim());
		ImageView bookIcon = (ImageView) convertView.findViewById(R.id.book_cover_img);
		// The placeholder is set first so a reused row does not keep the previous book's cover,
		// above all when no cover is fetched.
		bookIcon.setImageResource(R.drawable.book_cover_no);
		// with flux saving on, no cover is fetched
		if (!mSpDataUtil.getBooleanValue(Constants.PREFERENCE_SAVE_liuliang)) {
			mImgCacheManager.display(bookIcon, bookWeb.picUrl);
		}
		return convertView;
	}
}
