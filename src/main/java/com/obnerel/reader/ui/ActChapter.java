/*
 * Shows one book's detail page and chapter list, taking the book from the application's
 * current-book slot and closing at once when there is none. Background threads fetch the chapters
 * (local database first, network only when it is empty), up to five comments and up to five
 * related books. Each thread hands its result to the main thread through mHandler, which also
 * carries WAIT_NOTIFY_MSG so that a read or download pressed before the chapters arrived is
 * replayed afterwards. mChapters is the one list the adapter shows, so loaders fill it in place
 * rather than replace it. Downloading saves each chapter as a text file through a three-thread
 * pool, and scrolling onto the list footer appends chapters the network has beyond the stored
 * ones.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.ChapterAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewGallery;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.widget.TextProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered in initViews as the click, item-click and scroll listener of its own views.
 */
public class ActChapter extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "ActChapter";

	/**
	 * Sent by requestChapters after it posts the list update; both go through the same main-thread
	 * queue, so the handler sees the filled list and then replays any read or download that was
	 * waiting for it.
	 */
	private static final int WAIT_NOTIFY_MSG = 1000;
	/**
	 * Bound to the adapter in initViews; later loads clear and refill this same instance, and
	 * replacing it would leave the adapter showing the old list.
	 */
	private ArrayList<Chapter> mChapters = new ArrayList<Chapter>();
	private SPDataUtil mSpDataUtil;
	private ProviderChapters mProviderChapters;
	private ProviderBooks mProviderBooks;
	private ImgCacheManager mImgCacheManager;
	private BookWeb mBookWeb;
	private ChapterAdapter mChapterAdapter;
	private TextView mFootTextView;
	private ListView mChapterListview;// 章节列表
	private ProgressBar mProgressBar;// 进度条
	private RelativeLayout mContextLayout;// 内容切换布局
	private ScrollView mChapterScrollView;// 章节滚动布局
	private TextProgressBar mDownloadProgressBar;// 下载进度条
	private Button downloadBtn;
	/**
	 * List position to reopen at: 0 means take the count of read chapters from the database,
	 * otherwise it is the last chapter opened from the list.
	 */
	private int mY = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * Set when read or download was pressed before any chapters were loaded; the WAIT_NOTIFY_MSG
	 * handler reruns the matching action, which clears its flag first.
	 */
	private boolean bWaitRead = false;
	private boolean bWaitDownload = false;
	/**
	 * Taken from the bShowContext extra; 1 makes each finished chapter load switch to the content
	 * layout.
	 */
	private int m_iShowContext = 0;
	/**
	 * Index of the last visible list row, kept by onScroll for onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MLog.d(TAG, "handleMessage() what = " + msg.what);
			switch (msg.what) {
			case WAIT_NOTIFY_MSG:
				// The waiting dialog is dismissed before replaying, since each action opens a new
				// one if the list is still empty.
				hideDialog();
				if (bWaitDownload) {
					downloadBtnClick();
				}
				if (bWaitRead) {
					readBtnClick();
				}

				break;

			default:
				break;
			}
		}
	};
	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chapters);
		PhoneParams.keepScreenOn(this);
		mProviderChapters = new ProviderChapters(getApplicationContext());
		mProviderBooks = new ProviderBooks(getApplicationContext());
		mSpDataUtil = new SPDataUtil(getApplicationContext());
		// Three workers run the per-chapter download tasks; the pool is shut down in onDestroy.
		executorService = Executors.newFixedThreadPool(3);
		mInflater = LayoutInflater.from(this);
		// initImageCache and getIntentDatas must run before initViews, which reads mBookWeb and
		// displays the cover through the cache. When no book is set, finish() here makes the
		// platform go straight to onDestroy, so onResume, which reads mBookWeb without a check, is
		// not reached.
		initImageCache();
		getIntentDatas();
		initViews();
		initBottomAd();
		UiHelper.showBaiDuIconAD(this);
		String userID = new SPDataUtil(getApplicationContext())
				.getStringValue("userId");
		// Related books are requested once per creation, unlike comments and chapters, which
		// onResume reloads on every return.
		if (mBookWeb != null) {
			requestRelativeData(userID, mBookWeb.articleID, mBookWeb.sortid);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
		// Reloading on each resume picks up read marks stored while the reader was open.
		requestChapters();
		requestCommentData("" + mBookWeb.articleID);
	}

	private void setListSelection() {
		// A stored mY of 0 is replaced by the read-chapter count; selecting three rows earlier
		// leaves that chapter a little below the top, e.g. mY 10 selects row 7.
		if (mY == 0)
			mY = mProviderChapters.queryReadedChaptersCount(mBookWeb.articleID);

		mChapterListview.setSelection(mY - 3);
	}

	private void initImageCache() {
		mImgCacheManager = ImgCacheManager.create(getApplicationContext());
		mImgCacheManager.configLoadingImage(R.drawable.book_cover_no);
		mImgCacheManager.configLoadfailImage(R.drawable.book_cover_no);
		mImgCacheManager.configIsScale(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}

	private void getIntentDatas() {
		mBookWeb = ((MyApplication) getApplicationContext()).getCurrentBook();
		if (null == mBookWeb) {
			finish();
		} else {
			m_iShowContext = getIntent().getIntExtra("bShowContext", 0);
			queryDBBook();
		}
	}

	public void initViews() {
		TextView contextTV = (TextView) findViewById(R.id.context_tv);
		ImageView bookImg = (ImageView) findViewById(R.id.book_img);
		TextView nameTV = (TextView) findViewById(R.id.head_content_TV);
		Button backBtn = (Button) findViewById(R.id.head_recomment_Btn);
		Button settingBtn = (Button) findViewById(R.id.head_setting_Btn);
		TextView descTV = (TextView) findViewById(R.id.book_desc_TV);
		TextView comment_TV = (TextView) findViewById(R.id.comment_TV);
		TextView bookAuthorTV = (TextView) findViewById(R.id.book_author_TV);
		mDownloadProgressBar = (TextProgressBar) findViewById(R.id.download_progressBar);
		TextView sizeTV = (TextView) findViewById(R.id.book_size_TV);
		TextView stateTV = (TextView) findViewById(R.id.state_TV);
		TextView classTV = (TextView) findViewById(R.id.class_TV);

		backBtn.setOnClickListener(this);
		findViewById(R.id.reader_btn).setOnClickListener(this);
		findViewById(R.id.context_btn).setOnClickListener(this);
		downloadBtn = (Button) findViewById(R.id.download_book_btn);
		downloadBtn.setOnClickListener(this);
		findViewById(R.id.more_comment_btn).setOnClickListener(this);
		mContextLayout = (RelativeLayout) findViewById(R.id.context_layout);
		mChapterScrollView = (ScrollView) findViewById(R.id.chapter_scrollview);

		if (contextTV != null && mBookWeb != null) {
			contextTV.setText("目录");
			backBtn.setText("返回");
			settingBtn.setVisibility(View.GONE);
			nameTV.setText(mBookWeb.articlename);// 书名
			// The four detail lines are filled only when author is set and is not the text "null";
			// otherwise they keep their layout text.
			if (!NullUtil.isNull(mBookWeb.author)
					&& !"null".equals(mBookWeb.author.trim())) {
				bookAuthorTV.setText("\t作者：" + mBookWeb.author);
				sizeTV.setText("\t字数：" + StringUtil.formatBookSize(mBookWeb.size));
				classTV.setText("\t类别：" + mBookWeb.caption);
				stateTV.setText("\t最新：" + mBookWeb.lastchapter);
			}
			descTV.setText(mBookWeb.intro);

			// **********书评****************
			comment_TV.setText("更多书评");
			comment_TV.setOnClickListener(this);
			// With the save_liu_liang preference set, no cover is fetched and the placeholder is
			// shown.
			if (!mSpDataUtil.getBooleanValue("save_liu_liang")) {
				mImgCacheManager.display(bookImg, mBookWeb.picUrl);
			} else
				bookImg.setImageResource(R.drawable.book_cover_no);

			mProgressBar = (ProgressBar) findViewById(R.id.chapter_progressBar);
			mChapterListview = (ListView) findViewById(R.id.chapter_listview);
			mFootTextView = (TextView) mInflater.inflate(R.layout.foot_view,
					null);
			// The footer sits at position mChapters.size(), one past the last chapter;
			// onItemClick's range check ignores taps on it, and onScrollStateChanged uses its
			// position to load more. It is added before setAdapter, as older platform versions
			// require.
			mChapterListview.addFooterView(mFootTextView, null, true);
			mFootTextView.setText("获取最新章节中...");
			mChapterListview.setOnScrollListener(this);
			mChapterListview.setSelected(true);
			mChapterListview.setOnItemClickListener(this);
			mChapters = new ArrayList<Chapter>();
			mChapterAdapter = new ChapterAdapter(this, mChapters);
			mChapterListview.setAdapter(mChapterAdapter);

			// The list stays hidden behind the progress bar until requestChapters posts its
			// result.
			showProgressBar();

			UpdateBean config = ((MyApplication) getApplicationContext())
					.getPlugConfig();
			// The banner container is looked up by resource name rather than a generated id.
			UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResourceUtil
					.getId(getApplicationContext(), "uniAdLayout"));
			new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);

		} else {
			finish();
		}
	}

	private void showContextLayout() {
		mContextLayout.setVisibility(View.VISIBLE);
		mChapterScrollView.setVisibility(View.GONE);
	}

	private void showScrollView() {
		mContextLayout.setVisibility(View.GONE);
		mChapterScrollView.setVisibility(View.VISIBLE);
	}

	// 添加五条评论
	void addComment(ArrayList<CommentBean> comments) {

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.comment_parent_layout);
		// Clearing first matters because onResume requests comments on every return, so rows would
		// otherwise pile up.
		parentLayout.removeAllViews();// 先删除所有的老数据
		int size;
		if (comments.size() > 5)
			size = 5;
		else
			size = comments.size();
		for (int i = 0; i < size; i++) {
			// Inflating into the parent attaches the row and returns the parent, so the new row is
			// fetched as the last child.
			inflater.inflate(R.layout.item_comment, parentLayout);
			View childView = parentLayout.getChildAt(parentLayout
					.getChildCount() - 1);
			TextView authorTV = (TextView) childView
					.findViewById(R.id.comment_author_TV);
			TextView commentTimeTV = (TextView) childView
					.findViewById(R.id.comment_time_TV);
			TextView commentContentTV = (TextView) childView
					.findViewById(R.id.comment_content_TV);
			TextView comment_comeform_TV = (TextView) childView
					.findViewById(R.id.comefrom_TV);
			ImageView commentIcon = (ImageView) childView
					.findViewById(R.id.comment_icon);
			CommentBean commentBean = comments.get(i);
			authorTV.setText(commentBean.poster);// 用户名
			commentTimeTV.setText(StringUtil
					.getFormatDateTime_HH_MM(commentBean.posttime * 1000l));// 发布时间
			comment_comeform_TV.setText("");// 来自
			commentContentTV.setText(commentBean.posttext);// 评论内容
			if (!mSpDataUtil.getBooleanValue("save_liu_liang")) {
				mImgCacheManager.display(commentIcon, commentBean.picUrl);
			}

		}
	}

	// 添加猜你喜欢列表
	private void addRelativeBook(ArrayList<BookWeb> relativeBooks) {

		LayoutInflater inflater = LayoutInflater.from(this);
		// Rows are only added here, never removed; the method is reached once per creation through
		// requestRelativeData.
		LinearLayout relativeParentLayout = (LinearLayout) findViewById(R.id.recommend_parent_layout);
		int size;
		if (relativeBooks.size() > 5)
			size = 5;
		else
			size = relativeBooks.size();
		for (int i = 0; i < size; i++) {
			final BookWeb bookWeb = relativeBooks.get(i);
			inflater.inflate(R.layout.item_listview, relativeParentLayout);
			View childView = relativeParentLayout
					.getChildAt(relativeParentLayout.getChildCount() - 1);
			childView.setClickable(true);
			TextView bookNameTV = (TextView) childView
					.findViewById(R.id.book_name_TV);
			TextView authorNameTV = (TextView) childView
					.findViewById(R.id.author_name_TV);
			TextView classTV = (TextView) childView
					.findViewById(R.id.book_class_TV);
			TextView briefTV = (TextView) childView
					.findViewById(R.id.brief_TV);
			ImageView bookIcon = (ImageView) childView
					.findViewById(R.id.book_cover_img);

			bookNameTV.setText(bookWeb.articlename);
			authorNameTV.setText(bookWeb.author);
			classTV.setText("[" + bookWeb.shortname + "]");
			if (!NullUtil.isNull(bookWeb.intro))
				briefTV.setText(bookWeb.intro.trim());
			// The placeholder is set first so it stays when the save_liu_liang preference blocks
			// loading.
			bookIcon.setImageResource(R.drawable.book_cover_no);

			if (!mSpDataUtil.getBooleanValue("save_liu_liang")) {
				mImgCacheManager.display(bookIcon, bookWeb.picUrl);
			}
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the chosen book's page and finishes this one, so this page does not
					// stay beneath it.
					UiHelper.startChapterActivity(getApplicationContext(),
							bookWeb);
					finish();
				}
			});

		}
	}

	/**
	 * Missing author or intro is filled from the local database. This happens only when a stored
	 * record exists: queryBook gives an empty Book (id 0) when none is stored.
	 */
	private void queryDBBook() {
		if (NullUtil.isNull(mBookWeb.author)
				|| NullUtil.isNull(mBookWeb.intro)) {
			Book book = mProviderBooks.queryBook(mBookWeb.articleID);
			if (book.id != 0) {
				mBookWeb.author = book.author;
				mBookWeb.intro = book.intro;
				// Not only the two missing fields: size, caption, last chapter and sort id are all
				// overwritten from the stored record.
				mBookWeb.size = book.bookSize;
				mBookWeb.caption = book.caption;
				mBookWeb.lastchapter = book.last_chapter;
				mBookWeb.sortid = book.sortid;
			}
		}
	}

	private void initBottomAd() {
		ADViewGallery adviewGallery = (ADViewGallery) findViewById(R.id.ad_banner_layout);
		ArrayList<AdPosition> bottomAds = AdStroeDatas.getBottomAds();
		if (!NullUtil.isNull(bottomAds)) {
			AdInfo adInfo = new AdInfo();
			// One bottom position is picked at random from the list and its ad id is shown;
			// nothing is shown when the list is empty.
			int index = MathUtil.getRandomInt(bottomAds.size());
			adInfo.adid = bottomAds.get(index).getPositionShowAdId();
			adviewGallery.setVisibility(View.VISIBLE);
			adviewGallery.showAd(getApplicationContext(), adInfo, "list_bottom");
		}
	}

	// 请求章节
	private void requestChapters() {

		// Cleared on the main thread before the worker refills it, so the adapter's list is empty
		// while loading.
		mChapters.clear();
		showProgressBar();
		new Thread() {

			public void run() {
				super.run();
				ArrayList<Chapter> dbDatas = mProviderChapters
						.queryChapterList(mBookWeb.articleID);
				// Stored chapters win; the network is asked only when none are stored, and its
				// result is saved so the next load stays local.
				if (NullUtil.isNull(dbDatas)) {
					ArrayList<Chapter> webDatas = NetDataUtil.getChapters(
							getApplicationContext(), NetWorkSetting.CHAPTER_URL,
							mBookWeb.articleID);
					mChapters.addAll(webDatas);
					mProviderChapters.insertChapterListToDB(mChapters);
				} else {
					mChapters.addAll(dbDatas);
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (NullUtil.isNull(mChapters)) {
							UIUtil.showToast(ActChapter.this, "对不起，暂没有目录信息!");
						} else {
							mChapterAdapter.notifyDataSetChanged();
							showChapterListView();
						}
						// Applied even when no chapters came back.
						if(1 == m_iShowContext)
							showContextLayout();
					}
				});

				// Queued after the post above, so the replayed read or download runs once the list
				// is shown.
				mHandler.sendEmptyMessage(WAIT_NOTIFY_MSG);
			}
		}.start();

	}

	// 请求评论
	private void requestCommentData(final String articleID) {
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<CommentBean> comments = NetDataUtil
						.getBookComments(ActChapter.this,
								NetWorkSetting.GET_COMMENT_URL, articleID);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						addComment(comments);
					}
				});

			}
		}.start();
	}

	// 请求猜你喜欢
	private void requestRelativeData(final String userId, final int articelID,
			final int sortID) {
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<BookWeb> relativeBooks = NetDataUtil.getGuess(
						ActChapter.this, NetWorkSetting.GUESS_URL, userId, ""
								+ articelID, sortID, 0);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						addRelativeBook(relativeBooks);
					}
				});

			}
		}.start();
	}

	private void showChapterListView() {
		if (mChapterListview != null && mProgressBar != null) {
			mChapterListview.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// Restores the reading position each time chapters finish loading.
			setListSelection();
		}
	}

	private void showProgressBar() {
		mChapterListview.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position equals mChapters.size() for the footer, which this check skips.
		if (position >= 0 && position < mChapters.size()) {
			// The row is marked read and remembered in mY only if the reader was started.
			if (UiHelper.startReadWebBook(this, mBookWeb,
					mChapters.get(position).chapterId, position)) {
				mChapters.get(position).isRead = 1;
				mChapterAdapter.notifyDataSetChanged();
				mY = position;
			}
		}
	}

	private void readBtnClick() {
		bWaitRead = false;
		// A book stored locally opens in the local reader; otherwise reading starts at chapter 0
		// from the web; with no chapters yet, a cancelable wait dialog is shown and bWaitRead lets
		// the handler retry after loading.
		Book dbBook = mProviderBooks.queryBook(mBookWeb.articleID);
		if (dbBook.id != 0) {
			UiHelper.startReadLocalBook(this, dbBook, null);
		} else if (!NullUtil.isNull(mChapters)) {
			if (UiHelper.startReadWebBook(this, mBookWeb,
					mChapters.get(0).chapterId, 0)) {
				Chapter chapter = mChapters.get(0);
				chapter.isRead = 1;
				mChapterAdapter.notifyDataSetChanged();
			}
		} else {
			hideDialog();
			mProgressDialog = ProgressDialog.show(this, null, "正在加载目录信息，请稍候！");
			mProgressDialog.setCancelable(true);
			bWaitRead = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideDialog();
			// back() returns true when it only closed the content layout, consuming the key, and
			// false once it has finished the activity.
			ret = back();
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reader_btn:
			readBtnClick();
			break;
		case R.id.download_book_btn:
			downloadBtnClick();
			break;
		case R.id.context_btn:// 切换目录区域
			showContextLayout();
			break;
		case R.id.comment_TV:
			startActComment();
			break;
		case R.id.more_comment_btn:
			startActComment();
			break;
		case R.id.head_recomment_Btn:
			back();
			break;

		default:
			break;
		}
	}

	/**
	 * mIsDownloading drives the button label; mNeedStopDownload is read by every queued task
	 * before it starts work, so stopping skips tasks not yet run while ones already fetching
	 * finish.
	 */
	private boolean mIsDownloading = false;
	private ExecutorService executorService;
	private boolean mNeedStopDownload = true;

	// 下载TXT文件
	private void downloadBtnClick() {
		bWaitDownload = false;
		// Without chapters, the download waits behind a cancelable dialog and is replayed by the
		// WAIT_NOTIFY_MSG handler.
		if (NullUtil.isNull(mChapters)) {
			hideDialog();
			mProgressDialog = ProgressDialog.show(this, null, "正在加载目录信息，请稍候！");
			mProgressDialog.setCancelable(true);
			bWaitDownload = true;
		} else {
			if (!mIsDownloading) {// 开始下载
				mNeedStopDownload = false;
				doDownload();
				downloadBtn.setText("停止下载");
			} else {
				mNeedStopDownload = true;
				downloadBtn.setText("全本下载");
				mDownloadProgressBar.setVisibility(View.GONE);
			}
			// Flipped in both branches, so each press alternates between starting and stopping.
			mIsDownloading = !mIsDownloading;
		}
	}

	private void doDownload() {
		if (!ConnectChecker.getInstance().isConnected(getApplicationContext()))
			UIUtil.showToast(getApplicationContext(), "网络未连接，请连接网络！");
		else if (!NullUtil.isNull(mChapters)) {
			// Counters restart per run; downloadCount counts finished chapters, downNetNum those
			// fetched from the network.
			downloadCount = 0;
			downNetNum = 0;
			UIUtil.showToast(getApplicationContext(), "开始下载...");
			mDownloadProgressBar.setVisibility(View.VISIBLE);
			// One progress step per chapter.
			mDownloadProgressBar.setMax(mChapters.size());
			final String fileDir = MyFilesManager.getBookidDir(
					getApplicationContext(), "" + mBookWeb.articleID);
			for (final Chapter chapter : mChapters) {
				// Each chapter becomes its own task on the three-thread pool, so up to three
				// chapters download at once.
				executorService.submit(new Runnable() {

					@Override
					public void run() {

						// A task checks the stop flag and the connection only when it starts; a
						// skipped task adds nothing to downloadCount, so that run never reports
						// completion.
						if (!mNeedStopDownload
								&& ConnectChecker
										.getInstance()
										.isConnected(getApplicationContext())) {
							// The name joins article id and chapter id with no separator, e.g.
							// article 12 and chapter 345 give 12345.txt in the book's directory,
							// the same form saveBookToDB records.
							String filePath = fileDir + mBookWeb.articleID
									+ chapter.chapterId + ".txt";
							File sdFile = new File(filePath);
							// Chapters already saved count as done without a network request.
							if (!sdFile.exists()) {
								final String content = NetDataUtil
										.getBookContents(
												getApplicationContext(),
												NetWorkSetting.CHAPTER_CONTENT_URL,
												mBookWeb.articleID,
												chapter.chapterId);
								if (!NullUtil.isNull(content)) {
									FileUtil.saveAsFile(content, filePath);
								}
								++downNetNum;
							}
							synchronized (ActChapter.this) { ++downloadCount; } // three workers count together
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// The bar moves only once something was fetched or all
									// chapters are done: with 100 chapters all on disk, it stays
									// still until the hundredth task and then fills at once.
									if (downNetNum > 0
											|| downloadCount >= mChapters
													.size()) {
										mDownloadProgressBar
												.setProgress(downloadCount);
									}
									// The count is clamped to the chapter count before completion
									// is reported, further tasks are stopped and the button offers a new download.
									if (downloadCount >= mChapters.size()) {
										downloadCount = mChapters.size();
										UIUtil.showToast(
												getApplicationContext(), "全本下载\""
														+ mBookWeb.articlename
														+ "\"完成!");
										mNeedStopDownload = true;
										mIsDownloading = false;
										downloadBtn.setText("全本下载");
									}
								}
							});
						}
					}
				});
			}
			// Runs right after the tasks are queued, not after they finish, registering the book
			// with its first chapter's file so readBtnClick later opens it locally.
			saveBookToDB();
		}
	}

	/**
	 * Written by the pool threads and read by the posted main-thread updates.
	 */
	int downloadCount = 0;
	int downNetNum = 0;
	/**
	 * Guards appendNewChapters against a second concurrent fetch.
	 */
	private boolean isRequesting = false;

	private void saveBookToDB() {
		Book bookDB = mProviderBooks.queryBook(mBookWeb.articleID);
		// Only a book not yet stored is inserted; an existing record is left for updateBookDB.
		if (bookDB.id == 0) {
			Book book = new Book();
			book.id = mBookWeb.articleID;// ID
			book.name = mBookWeb.articlename;// 书名
			book.rawFilePath = "";// TxT文件路径
			book.isAddBtn = false;
			book.readPercent = 0;
			book.pic_url = mBookWeb.picUrl;// 图片地址
			book.author = mBookWeb.author;
			book.intro = mBookWeb.intro;
			book.bookSize = mBookWeb.size;
			book.caption = mBookWeb.caption;
			book.last_chapter = mBookWeb.lastchapter;
			book.sortid = mBookWeb.sortid;
			// Without a chapter list there is no first chapter to point at, so nothing is saved.
			if (!NullUtil.isNull(mChapters)) {
				book.filePath = MyFilesManager.getBookidDir(
						getApplicationContext(), mBookWeb.articleID + "")
						+ mBookWeb.articleID
						+ mChapters.get(0).chapterId
						+ ".txt";
				book.chapterID = mChapters.get(0).chapterId;
				mProviderBooks.insertBookToDB(book);
			} else {
				MLog.d(TAG, "未取到目录信息，无法保存");
			}
		}
	}

	// 跳转至评论页
	private void startActComment() {
		Intent intent = new Intent(ActChapter.this, ActBookComment.class);
		intent.putExtra("book_article_Id", mBookWeb.articleID);
		intent.putExtra("book_article_name", mBookWeb.articlename);
		startActivity(intent);

	}

	private boolean back() {
		boolean ret = true;
		// A hidden scroll view means the content layout is shown, so back first returns to the
		// detail view and reports the key as handled.
		if (mChapterScrollView.getVisibility() == View.GONE) {
			showScrollView();
		} else {
			finish();
			ret = false;
		}
		return ret;
	}

	private void hideDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Nulling the field makes repeat calls do nothing.
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideDialog();
		// Stored book details are refreshed from mBookWeb; shutdown stops new submissions while
		// chapter tasks already queued still run.
		updateBookDB();
		executorService.shutdown();
	}

	private void updateBookDB() {
		if (null != mProviderBooks && null != mBookWeb) {
			Book book = mProviderBooks.queryBook(mBookWeb.articleID);
			// Only an existing record is updated; sort id is not written back here.
			if (book.id != 0) {
				book.intro = mBookWeb.intro;
				book.author = mBookWeb.author;
				book.bookSize = mBookWeb.size;
				book.caption = mBookWeb.caption;
				book.last_chapter = mBookWeb.lastchapter;
				mProviderBooks.updateBookToDB(book);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// e.g. first row 20 with 10 visible gives 29.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int adapterLastIndex = mChapterAdapter.getCount() - 1;// 数据中最后一项的索引
		// With 50 chapters the footer is at 50, so an idle stop with row 50 visible means the
		// footer is on screen.
		int lastIndex = adapterLastIndex + 1;// 加上底部提示视图后最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex >= lastIndex) {
			appendNewChapters();
		}
	}

	private void appendNewChapters() {
		// isRequesting is set before the worker starts, so a second quick idle event finds it set.
		if (!isRequesting) {
			isRequesting = true;
			new Thread() {
				public void run() {
					super.run();
					ArrayList<Chapter> dbDatas = mProviderChapters
							.queryChapterList(mBookWeb.articleID);
					final ArrayList<Chapter> webDatas = NetDataUtil
							.getChapters(getApplicationContext(),
									NetWorkSetting.CHAPTER_URL,
									mBookWeb.articleID);
					// With nothing stored, the whole web list is saved and nothing is posted to
					// the list or footer.
					if (NullUtil.isNull(dbDatas))
						mProviderChapters.insertChapterListToDB(webDatas);
					else {// 只添加新的目录，dbDatas.size()<webDatas.size()表示有新的目录
						MLog.d(TAG, "refreshDBChapters() dbDatas.size()="
								+ dbDatas.size() + " webDatas.size()"
								+ webDatas.size());
						final ArrayList<Chapter> appendDatas = new ArrayList<Chapter>();
						// New chapters are taken to be the web entries past the stored count: 120
						// stored and 125 fetched append indexes 120 to 124.
						if (dbDatas.size() < webDatas.size()) {
							appendDatas.clear();
							for (int i = dbDatas.size(), len = webDatas.size(); i < len; i++) {
								appendDatas.add(webDatas.get(i));
								MLog.d(TAG, "appendDatas i=" + i
										+ " webDatas.get(i)="
										+ webDatas.get(i).chapterName);
							}
							mProviderChapters.insertChapterListToDB(appendDatas); // 添加到数据库中
						}
						isRequesting = false;
						mHandler.post(new Runnable() { // 添加到ListView列表中

									@Override
									public void run() {
										// An empty append means the list is current, which the
										// footer then says.
										if (appendDatas.size() == 0)
											mFootTextView.setText("已加载完最新章节");
										else {
											mChapters.addAll(appendDatas);
											mChapterAdapter
													.notifyDataSetChanged();
											// mChapters keeps its own references, so clearing this
											// list afterwards does not affect it.
											appendDatas.clear();
										}
									}
								});

					}
				}
			}.start();
		}
	}
}
