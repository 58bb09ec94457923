/*
 * Shows a list of suggested books that a tap opens, refilled on every refresh. Unlike the other
 * centre pages, it has no login check and keeps the old list on screen while the new request runs.
 * The worker thread reads the stored user id, fetches page 1, and posts the swap of mBooks to the
 * main thread.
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
import com.obnerel.reader.adapter.BookListAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import java.util.ArrayList;

/**
 * The 猜你喜欢 page of the user centre: books picked for the user; a tap opens the book.
 */
public class Center_viewGuess implements AdapterView.OnItemClickListener {
	private Context mContext;
	private TextView mTipsTV;
	private ArrayList<BookWeb> mBooks = new ArrayList<BookWeb>();
	private BookListAdapter mAdapter;
	private Handler mHandler = new Handler();

	public Center_viewGuess(View page, Context context) {
		mContext = context;
		ListView listView = (ListView) page.findViewById(R.id.center_listview);
		mTipsTV = (TextView) page.findViewById(R.id.center_tips_TV);
		listView.setEmptyView(mTipsTV);
		mAdapter = new BookListAdapter(context, mBooks);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		refresh();
	}

	/** Asks for a new pick. */
	public void refresh() {
		// The old books stay visible during the request; this text only shows while the list is
		// empty.
		mTipsTV.setText(R.string.center_loading);
		new Thread() {
			@Override
			public void run() {
				// The user id is read on the worker thread at each refresh, so the next call picks
				// up a change of login.
				String userId = new SPDataUtil(mContext).getStringValue(Constants.PREFERENCE_KEY_userId);
				final ArrayList<BookWeb> books = NetDataUtil.getGuess(mContext, NetWorkSetting.GUESS_URL, userId,
						"", 0, 1);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The clear and the add run together in one main-thread task, so the
						// adapter never sees a half-filled list.
						mBooks.clear();
						mBooks.addAll(books);
						mAdapter.notifyDataSetChanged();
						mTipsTV.setText(R.string.center_guess_none);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UiHelper.startChapterActivity(mContext, (BookWeb) parent.getItemAtPosition(position));
	}
}
