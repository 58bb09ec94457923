/*
 * Builds the three book lists of a view pager and fills each one from the network on a worker
 * thread the first time its page is selected. onCreate gives every page its own list and adapter,
 * stored at the page's index in mPageBooks and mAdapters. loadPage, requestBooks and the posted
 * update all use that same index, 0 to 2. Results come back to the main thread through mHandler
 * before any list is touched.
 */
package com.obnerel.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.adapter.BookListAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.widget.viewpager.ActViewpager;

import java.util.ArrayList;

/**
 * The 首页 tab: three pages of books, 最新 (latest), 热门 (hot) and 随机 (random), each loaded the
 * first time it is shown.
 */
public class ActViewpagerChild extends ActViewpager implements AdapterView.OnItemClickListener {
	private static final int PAGE_NEW = 0;
	private static final int PAGE_HOT = 1;
	private static final int PAGE_RANDOM = 2;

	private ArrayList<ArrayList<BookWeb>> mPageBooks = new ArrayList<ArrayList<BookWeb>>();
	private ArrayList<BookListAdapter> mAdapters = new ArrayList<BookListAdapter>();
	/**
	 * One flag per page. It is true while a load is running or after a load returned books, so
	 * selecting the page again does not load it again.
	 */
	private boolean[] mLoaded = new boolean[3];
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_viewpager);
		init();
		// The order here fixes the indexes: the new, hot and random views match PAGE_NEW, PAGE_HOT
		// and PAGE_RANDOM.
		View[] pages = { mNewView, mHotView, mRadomView };
		for (View page : pages) {
			ArrayList<BookWeb> books = new ArrayList<BookWeb>();
			BookListAdapter adapter = new BookListAdapter(this, books);
			ListView listView = (ListView) page.findViewById(R.id.viewpager_listview);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			mPageBooks.add(books);
			mAdapters.add(adapter);
		}
		// The first page is loaded here; the other pages wait for pageSelected.
		loadPage(PAGE_NEW);
	}

	@Override
	public void pageSelected(int pos) {
		loadPage(pos);
	}

	/** A page that came back empty is asked for again the next time it is selected. */
	private void loadPage(final int pos) {
		if (mLoaded[pos]) {
			return;
		}
		// The flag is set before the thread starts, so a quick second selection does not start a
		// second request for the same page.
		mLoaded[pos] = true;
		new Thread() {
			@Override
			public void run() {
				final ArrayList<BookWeb> books = requestBooks(pos);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// This runs on the main thread; books are appended, so a page's list only
						// grows.
						mPageBooks.get(pos).addAll(books);
						mAdapters.get(pos).notifyDataSetChanged();
						mLoaded[pos] = !books.isEmpty();
					}
				});
			}
		}.start();
	}

	private ArrayList<BookWeb> requestBooks(int pos) {
		Context context = getApplicationContext();
		// Any position other than hot or random, including PAGE_NEW, takes the index list; each
		// request asks for page 1.
		switch (pos) {
		case PAGE_HOT:
			return NetDataUtil.getTopicList(context, NetWorkSetting.TOPIC_URL, 1);
		case PAGE_RANDOM:
			String userId = new SPDataUtil(context).getStringValue(Constants.PREFERENCE_KEY_userId);
			return NetDataUtil.getGuess(context, NetWorkSetting.GUESS_URL, userId, "", 0, 1);
		default:
			return NetDataUtil.getIndexList(context, NetWorkSetting.INDEX_PAGE_URL, 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UiHelper.startChapterActivity(getApplicationContext(), (BookWeb) parent.getItemAtPosition(position));
	}
}
