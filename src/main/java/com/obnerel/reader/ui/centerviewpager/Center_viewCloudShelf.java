/*
 * Shows the logged-in user's favourite books in a list whose empty view is a tips text; a tap
 * opens a book and a long press removes it. refresh clears the list, then loads page 1 on a worker
 * thread and posts the result back through mHandler. Removal likewise calls the server off the
 * main thread and changes mBooks only on the main thread. mBooks is the adapter's backing list, so
 * each change is followed by notifyDataSetChanged.
 */
package com.obnerel.reader.ui.centerviewpager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.adapter.BookListAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import java.util.ArrayList;

/**
 * The 云书架 page of the user centre: the logged-in user's favourite books. A tap opens the book on
 * its contents; a long press takes it off the shelf.
 */
public class Center_viewCloudShelf implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private Context mContext;
	private TextView mTipsTV;
	private ArrayList<BookWeb> mBooks = new ArrayList<BookWeb>();
	private BookListAdapter mAdapter;
	private Handler mHandler = new Handler();

	public Center_viewCloudShelf(View page, Context context) {
		mContext = context;
		ListView listView = (ListView) page.findViewById(R.id.center_listview);
		mTipsTV = (TextView) page.findViewById(R.id.center_tips_TV);
		// The tips text shows whenever the list is empty, so the same view serves as both the
		// loading message and the empty message.
		listView.setEmptyView(mTipsTV);
		mAdapter = new BookListAdapter(context, mBooks);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Loading starts as soon as the page is built.
		refresh();
	}

	/** Loads the first page again; logged out, the shelf stays empty. */
	public void refresh() {
		// The list is emptied first, so the old shelf is not shown while loading or after a
		// logout.
		mBooks.clear();
		mAdapter.notifyDataSetChanged();
		if (!UiHelper.isLogined(mContext)) {
			mTipsTV.setText(R.string.center_shelf_none);
			return;
		}
		mTipsTV.setText(R.string.center_loading);
		new Thread() {
			@Override
			public void run() {
				final ArrayList<BookWeb> books = NetDataUtil.getCenterCloudShelfBooks(mContext,
						NetWorkSetting.CLOUD_SHELF_URL, userId(), 1);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The list is cleared again when the result arrives, so each result
						// replaces the list rather than adding to it.
						mBooks.clear();
						mBooks.addAll(books);
						mAdapter.notifyDataSetChanged();
						// The empty message is set after loading; it only shows if the list came
						// back empty.
						mTipsTV.setText(R.string.center_shelf_none);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UiHelper.startChapterActShowContext(mContext, (BookWeb) parent.getItemAtPosition(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final BookWeb book = (BookWeb) parent.getItemAtPosition(position);
		new Thread() {
			@Override
			public void run() {
				final ResultBean result = NetDataUtil.delFav(mContext, NetWorkSetting.DEL_FAV_URL, userId(),
						book.articleID + "");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The book leaves the list only when the server reports result 1; the
						// server's msg is shown either way.
						if (result.result == 1) {
							mBooks.remove(book);
							mAdapter.notifyDataSetChanged();
						}
						UIUtil.showToast(mContext, result.msg);
					}
				});
			}
		}.start();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	private String userId() {
		return new SPDataUtil(mContext).getStringValue(Constants.PREFERENCE_KEY_userId);
	}
}
