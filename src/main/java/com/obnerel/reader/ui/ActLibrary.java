/*
 * One screen swaps two lists by visibility: the category list, and a book list filled either from
 * a category or from a search. Hot words, categories and books are each fetched on their own
 * thread and applied through mHandler on the UI thread. mTipsView shows the loading, empty or
 * error state for whichever list is visible. Back from the book list returns to the categories
 * instead of leaving.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.android.core.widget.tips.SearchTipsView;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.adapter.BookListAdapter;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CategoryBean;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.obnerel.reader.widget.AutoCompleteAdapter;
import com.obnerel.reader.widget.SearchCompleteTextView;

import java.util.ArrayList;

/**
 * The 片库 tab: the categories (a tap lists the category's books) and the search box, which offers
 * the hot words while typing.
 */
public class ActLibrary extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView mTitleTV;
	private SearchTipsView mTipsView;
	private ListView mCategoryListView;
	private ListView mBookListView;
	private AutoCompleteTextView mSearchText;
	private AutoCompleteAdapter mAutoCompleteAdapter;
	/**
	 * Kept in the same order as the caption strings in mCategoryAdapter, so a tapped position
	 * indexes both.
	 */
	private ArrayList<CategoryBean> mCategorys = new ArrayList<CategoryBean>();
	private ArrayAdapter<String> mCategoryAdapter;
	/**
	 * Shared with mBookAdapter, so onItemClick can index it by the tapped position.
	 */
	private ArrayList<BookWeb> mBooks = new ArrayList<BookWeb>();
	private BookListAdapter mBookAdapter;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_library);
		mTitleTV = (TextView) findViewById(R.id.library_title_TV);
		mTipsView = (SearchTipsView) findViewById(R.id.search_tips);
		mCategoryListView = (ListView) findViewById(R.id.category_listview);
		mCategoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mCategoryListView.setAdapter(mCategoryAdapter);
		mCategoryListView.setOnItemClickListener(this);
		mBookListView = (ListView) findViewById(R.id.book_listview);
		mBookAdapter = new BookListAdapter(this, mBooks);
		mBookListView.setAdapter(mBookAdapter);
		// Both lists use this activity as listener, and onItemClick tells them apart by the parent
		// view.
		mBookListView.setOnItemClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		// Must run before requestHotWords, whose posted callback uses mAutoCompleteAdapter.
		initSearchView();
		requestHotWords();
		requestCategorys();
	}

	private void initSearchView() {
		SearchCompleteTextView searchView = (SearchCompleteTextView) findViewById(R.id.search_view);
		mAutoCompleteAdapter = new AutoCompleteAdapter(this);
		searchView.setAdapter(mAutoCompleteAdapter);
		// Suggestions appear after the first typed character.
		searchView.setThreshold(1);
		mSearchText = searchView.getAutoCompleteTextView();
		mSearchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a suggestion starts the search for it at once.
				search(mAutoCompleteAdapter.getItem(position));
			}
		});
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v.getText().toString());
					// Returning true consumes the search action so the keyboard's default handling
					// does not also run.
					return true;
				}
				return false;
			}
		});
	}

	private void requestHotWords() {
		new Thread() {
			@Override
			public void run() {
				final String hotWords = NetDataUtil.getSearchHotWords(NetWorkSetting.Hot_search_URL,
						getApplicationContext());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAutoCompleteAdapter.setHotWords(hotWords);
					}
				});
			}
		}.start();
	}

	private void requestCategorys() {
		// The loading view is shown before the thread starts, so it covers the wait.
		mTipsView.showLoadingView();
		new Thread() {
			@Override
			public void run() {
				final ArrayList<CategoryBean> categorys = NetDataUtil.getCategorys(NetWorkSetting.category_URL,
						getApplicationContext());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCategorys.clear();
						mCategorys.addAll(categorys);
						mCategoryAdapter.clear();
						for (CategoryBean category : categorys) {
							mCategoryAdapter.add(category.caption);
						}
						// The tips are touched only while the category list is visible, so a late
						// reply does not overwrite the book list's loading or empty state.
						if (mCategoryListView.getVisibility() == View.VISIBLE) {
							showCategoryTips();
						}
					}
				});
			}
		}.start();
	}

	private void showCategoryTips() {
		// An empty category list is shown as a network message, since the fetch returned nothing.
		if (mCategorys.isEmpty()) {
			mTipsView.showMsg("网络不给力，请稍后再试");
		} else {
			mTipsView.hide();
		}
	}

	private void search(String key) {
		// Trimmed first, so a key of only spaces gets the toast and no request.
		key = key.trim();
		if (key.length() == 0) {
			UIUtil.showToast(this, "请输入书名或作者");
			return;
		}
		mSearchText.dismissDropDown();
		mTitleTV.setText("搜索：" + key);
		// The category id 0 is ignored because a non-null key selects the search branch. For the
		// key "abc" the empty message is 没有找到与“abc”相关的书.
		requestBooks(0, key, "没有找到与“" + key + "”相关的书");
	}

	/** Lists the books of a category (searchKey null) or the search results for searchKey. */
	private void requestBooks(final int categoryID, final String searchKey, final String emptyMsg) {
		// Switches to the book list and empties the old results before loading, so stale rows are
		// not shown with the spinner.
		mCategoryListView.setVisibility(View.GONE);
		mBookListView.setVisibility(View.VISIBLE);
		mBooks.clear();
		mBookAdapter.notifyDataSetChanged();
		mTipsView.showLoadingView();
		new Thread() {
			@Override
			public void run() {
				// A null searchKey means a category listing, which fetches only page 1.
				final ArrayList<BookWeb> books = searchKey == null
						? NetDataUtil.getCategoryDetailList(NetWorkSetting.category_detail_URL,
								getApplicationContext(), categoryID, 1)
						: NetDataUtil.getSearchList(NetWorkSetting.search_URl, getApplicationContext(), searchKey);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mBooks.clear();
						mBooks.addAll(books);
						mBookAdapter.notifyDataSetChanged();
						// The empty message comes from the caller, so category and search each
						// show their own text.
						if (books.isEmpty()) {
							mTipsView.showMsg(emptyMsg);
						} else {
							mTipsView.hide();
						}
					}
				});
			}
		}.start();
	}

	private void showCategorys() {
		mTitleTV.setText("分类");
		mBookListView.setVisibility(View.GONE);
		mCategoryListView.setVisibility(View.VISIBLE);
		showCategoryTips();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			search(mSearchText.getText().toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mCategoryListView) {
			// The position matches mCategorys because the adapter was filled from it in the same
			// order.
			CategoryBean category = mCategorys.get(position);
			mTitleTV.setText(category.caption);
			requestBooks(category.categoryID, null, "该分类暂无书籍");
		} else {
			UiHelper.startChapterActivity(getApplicationContext(), mBooks.get(position));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// from a book list, back goes to the categories; from there it asks to leave
			if (mBookListView.getVisibility() == View.VISIBLE) {
				showCategorys();
			} else {
				UIUtil.showFinishDialog(ActLibrary.this, R.drawable.ic_launcher);
			}
			// Back is consumed in both cases, so the activity is never finished directly by this
			// key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
