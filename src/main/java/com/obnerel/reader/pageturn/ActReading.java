package com.obnerel.reader.pageturn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads one chapter page by page. The text comes from the downloaded file, or from the server when
 * there is none; a tap on the right or left half turns the page, and past the last or first page
 * the next or previous chapter opens through UiHelper.startOtherChapter (which keeps the points
 * gate). The chapter is marked read and the book's chapter and percent are saved on pause.
 */
public class ActReading extends Activity implements View.OnTouchListener, View.OnClickListener {
	private static final String TAG = "ActReading";

	private ProviderBooks mProviderBooks;
	private ProviderChapters mProviderChapters;
	private SPDataUtil mSpDataUtil;
	private Handler mHandler = new Handler();
	private View mRootView;
	private TextView mTitleTV;
	private TextView mContentTV;
	private TextView mPageTV;
	private Button mAddFavBtn;

	private int mBookId;
	private String mBookName;
	private String mPicUrl;
	private int mSortId;
	private int mChapterId;
	private int mReadedCount;
	private boolean mGoForward;
	private String mFilePath;
	private String mRawFilePath;
	private Chapter mChapter;

	private String mText;// null while loading
	private ArrayList<Integer> mPageStarts;// start offset of each page in mText
	private int mPage = 0;
	private int mFontSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reading);
		mProviderBooks = new ProviderBooks(getApplicationContext());
		mProviderChapters = new ProviderChapters(getApplicationContext());
		mSpDataUtil = new SPDataUtil(getApplicationContext());
		getIntentDatas();
		initViews();
		loadChapter();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		mBookId = intent.getIntExtra("bookid", 0);
		mBookName = intent.getStringExtra("bookName");
		mPicUrl = intent.getStringExtra("pic_url");
		mSortId = intent.getIntExtra("sortid", -1);
		mChapterId = intent.getIntExtra("chapter", Constants.LOCAL_CHAPTER_ID);
		mReadedCount = intent.getIntExtra("readedCount", 0);
		mGoForward = intent.getBooleanExtra("go_forward", true);
		mFilePath = intent.getStringExtra("filePath");
		mRawFilePath = intent.getStringExtra("raw_filePath");
		mChapter = mProviderChapters.queryChapter(mBookId, mChapterId);
	}

	private void initViews() {
		mRootView = findViewById(R.id.reading_root);
		mTitleTV = (TextView) findViewById(R.id.reading_title_TV);
		mContentTV = (TextView) findViewById(R.id.reading_content_TV);
		mPageTV = (TextView) findViewById(R.id.reading_page_TV);
		mAddFavBtn = (Button) findViewById(R.id.reading_addfav_btn);
		mTitleTV.setText(NullUtil.isNull(mChapter.chapterName) ? mBookName : mChapter.chapterName);
		mContentTV.setText(R.string.reading_loading);
		mContentTV.setOnTouchListener(this);
		mAddFavBtn.setOnClickListener(this);
		// The pages depend on the view's size, so they are split again whenever it changes.
		mContentTV.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				if (r - l != or - ol || b - t != ob - ot) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							splitPages();
						}
					});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean night = mSpDataUtil.getBooleanValue("night");
		int textColor = getResources().getColor(night ? R.color.reading_night_text : R.color.reading_day_text);
		mRootView.setBackgroundResource(night ? R.color.reading_night_bg : R.color.reading_day_bg);
		mTitleTV.setTextColor(textColor);
		mContentTV.setTextColor(textColor);
		mPageTV.setTextColor(textColor);
		mAddFavBtn.setVisibility(UiHelper.isLogined(this) ? View.VISIBLE : View.GONE);
		// ActSetting saves the size in pixels; "正常" is its default
		int fontSize = mSpDataUtil.getIntValue(Constants.PREFERENCE_KEY_FONT_SIZE,
				PhoneParams.getPhoneDensity(this) / 40 * 6);
		if (fontSize > 0 && fontSize != mFontSize) {
			mFontSize = fontSize;
			mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			splitPages();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePlace();
	}

	private void loadChapter() {
		new Thread() {
			public void run() {
				final String text = readText();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (NullUtil.isNull(text)) {
							mContentTV.setText(R.string.reading_load_failed);
						} else {
							mText = text;
							mProviderChapters.updateChapterReaded(mBookId, mChapterId);
							splitPages();
						}
					}
				});
			}
		}.start();
	}

	/** The downloaded chapter file, else the server's text; a local book is one file. "" on failure. */
	private String readText() {
		try {
			if (mChapterId == Constants.LOCAL_CHAPTER_ID) {
				if (!NullUtil.isNull(mRawFilePath)) {
					return IOUtils.toString(getAssets().open(mRawFilePath), "UTF-8");
				}
				return FileUtils.readFileToString(new File(mFilePath), "UTF-8");
			}
			File file = new File(MyFilesManager.getBookidDir(getApplicationContext(), "" + mBookId)
					+ mBookId + mChapterId + ".txt");
			if (file.exists()) {
				return FileUtils.readFileToString(file, "UTF-8");
			}
		} catch (Exception e) {
			MLog.w(TAG, "readText", e);
			return "";
		}
		return NetDataUtil.getBookContents(getApplicationContext(), NetWorkSetting.CHAPTER_CONTENT_URL,
				mBookId, mChapterId);
	}

	/**
	 * Splits the text at the view's size and font, keeping the place: the saved percent the first
	 * time (or the last page when coming back from the next chapter), the current page's start after.
	 */
	private void splitPages() {
		int width = mContentTV.getWidth() - mContentTV.getCompoundPaddingLeft() - mContentTV.getCompoundPaddingRight();
		int height = mContentTV.getHeight() - mContentTV.getCompoundPaddingTop() - mContentTV.getCompoundPaddingBottom();
		if (mText == null || width <= 0 || height <= 0) {
			return;// again once laid out
		}
		int offset = -1;
		if (mPageStarts != null) {
			offset = mPageStarts.get(mPage);
		}
		mPageStarts = splitPages(mContentTV, mText, width, height);
		if (offset >= 0) {
			mPage = 0;
			while (mPage + 1 < mPageStarts.size() && mPageStarts.get(mPage + 1) <= offset) {
				mPage++;
			}
		} else if (!mGoForward) {
			mPage = mPageStarts.size() - 1;
		} else {
			mPage = 0;
			while (mPage + 1 < mPageStarts.size()
					&& mPageStarts.get(mPage + 1) * 100 / mText.length() <= mReadedCount) {
				mPage++;
			}
		}
		showPage();
	}

	/** Start offsets of the pages that the text takes in the TextView at the given size. */
	static ArrayList<Integer> splitPages(TextView tv, String text, int width, int height) {
		ArrayList<Integer> starts = new ArrayList<Integer>();
		StaticLayout layout = new StaticLayout(text, tv.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());
		int line = 0;
		while (line < layout.getLineCount()) {
			starts.add(layout.getLineStart(line));
			int top = layout.getLineTop(line);
			line++;// a page holds at least one line
			while (line < layout.getLineCount() && layout.getLineBottom(line) - top <= height) {
				line++;
			}
		}
		if (starts.isEmpty()) {
			starts.add(0);
		}
		return starts;
	}

	private void showPage() {
		int end = mPage + 1 < mPageStarts.size() ? mPageStarts.get(mPage + 1) : mText.length();
		mContentTV.setText(mText.substring(mPageStarts.get(mPage), end));
		mPageTV.setText((mPage + 1) + "/" + mPageStarts.size());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mPageStarts != null) {
			if (event.getX() > v.getWidth() / 2) {
				turnPage(1);
			} else {
				turnPage(-1);
			}
		}
		return true;
	}

	private void turnPage(int step) {
		int page = mPage + step;
		if (page >= 0 && page < mPageStarts.size()) {
			mPage = page;
			showPage();
		} else {
			openOtherChapter(step);
		}
	}

	/** The chapter next to this one in the book's stored list, through the points gate. */
	private void openOtherChapter(int step) {
		ArrayList<Chapter> chapters = mProviderChapters.queryChapterList(mBookId);
		int index = mProviderChapters.queryChapterIndex(mBookId, mChapterId) + step;
		if (mChapterId == Constants.LOCAL_CHAPTER_ID || index < 0 || index >= chapters.size()) {
			UIUtil.showToast(this, getString(step > 0 ? R.string.reading_last_chapter : R.string.reading_first_chapter));
			return;
		}
		Book book = new Book();
		book.id = mBookId;
		book.name = mBookName;
		book.pic_url = mPicUrl;
		book.sortid = mSortId;
		UiHelper.startOtherChapter(this, book, chapters.get(index).chapterId, step > 0);
	}

	/** The other chapter opens in a reader of its own, which takes this one's place. */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (intent.getComponent() != null && getClass().getName().equals(intent.getComponent().getClassName())) {
			finish();
		}
	}

	/** Stores the book when it is not yet, with this chapter and the percent read before this page. */
	private void savePlace() {
		if (mText == null || mPageStarts == null) {
			return;
		}
		Book book = mProviderBooks.queryBook(mBookId);
		book.chapterID = mChapterId;
		book.readPercent = mPageStarts.get(mPage) * 100 / mText.length();
		if (book.id == 0) {
			book.id = mBookId;
			book.name = mBookName;
			book.pic_url = mPicUrl;
			book.sortid = mSortId;
			book.filePath = NullUtil.isNull(mFilePath) ? "" : mFilePath;
			mProviderBooks.insertBookToDB(book);
		} else {
			mProviderBooks.updateBookToDB(book);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reading_addfav_btn) {
			addFav();
		}
	}

	// 加入云书架
	private void addFav() {
		final String userId = mSpDataUtil.getStringValue(Constants.PREFERENCE_KEY_userId);
		new Thread() {
			public void run() {
				final ResultBean result = NetDataUtil.addFav(getApplicationContext(), NetWorkSetting.ADD_FAV_URL,
						userId, "" + mBookId, mChapter);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						UIUtil.showToast(getApplicationContext(), result.result == 1
								? getString(R.string.reading_add_fav_ok)
								: getString(R.string.reading_add_fav_failed) + result.msg);
					}
				});
			}
		}.start();
	}
}
