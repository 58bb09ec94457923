/*
 * Shows a pull-to-refresh list of apps fetched through mSdkMananger and opens an app's link in a
 * browser when its row is tapped. onCreate builds the views, then initDatas creates the request
 * and starts PhotoHandler, whose doOperation calls getPhotoList. The SDK reports back through a
 * PhotoListener that posts MSG_ON_START, MSG_ON_COMPLETE or MSG_ON_EXCEPTION to that same handler,
 * and handleMessage updates the list, the tips view and the toasts. Refresh, load-more and a tap
 * on the tips view after an error each start that handler again. onPause cancels its operation and
 * onDestroy destroys it.
 */
package com.obnerel.android.core.models.appwall.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obnerel.android.core.R;
import com.obnerel.android.core.async.AndroidAsyncHandler;
import com.obnerel.android.core.async.AndroidAsyncListener;
import com.obnerel.android.core.async.RequestParam;
import com.obnerel.android.core.async.ResponseBean;
import com.obnerel.android.core.base.AndroidActivity;
import com.obnerel.android.core.base.OnPageChangeListener;
import com.obnerel.android.core.models.appwall.beans.AppInfo;
import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.android.core.models.loader.DownlaodTaskManagerImpl;
import com.obnerel.android.core.models.loader.IDownloadTaskManager;
import com.obnerel.android.core.models.loader.ui.ActivityAllDownloadTasks;
import com.obnerel.android.core.models.sdks.IMediaSDKMananger;
import com.obnerel.android.core.models.sdks.MediaSDKManagerImpl;
import com.obnerel.android.core.models.sdks.beans.AppListRequestParams;
import com.obnerel.android.core.models.sdks.beans.AppListResponseBean;
import com.obnerel.android.core.util.AndroidUtils;
import com.obnerel.android.core.widget.listview.AndroidListView;
import com.obnerel.android.core.widget.listview.AndroidListView.AndroidListViewListener;
import com.obnerel.android.core.widget.tips.LoadTipsView;
import com.obnerel.android.core.widget.toast.AndroidToast;

import java.util.List;

public class ActivityAppList extends AndroidActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener,
		AndroidListViewListener, OnPageChangeListener {
	AndroidListView listview;
	AppListAdapter mAdapter;
	ImgCacheManager mImgCacheManager;
	LoadTipsView mLoadingView;
	/**
	 * The request PhotoHandler sends; it starts with caching off, and after each completed load
	 * the handler turns caching on and preLoad off for later requests.
	 */
	AppListRequestParams requestParam;
	/**
	 * Read only by getPrePhotoList, which PrePhotoHandler runs; PhotoHandler never uses it.
	 */
	AppListRequestParams preRequestParam;
	IMediaSDKMananger mSdkMananger;
	/**
	 * Its doOperation starts a load and its handleMessage applies the result that PhotoListener
	 * posts back, so one object both starts and finishes each load.
	 */
	PhotoHandler mHandler;
	PrePhotoHandler mPreHander;
	String packageName;
	String versionCode;
	AndroidToast mToast;
	private IDownloadTaskManager mDownlaodTaskManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applists);
		initViews();
		initDatas();
		initDownloader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Image scaling is off while this screen is in the foreground and is turned back on in
		// onPause.
		mImgCacheManager.configIsScale(false);
	};

	private void initDownloader() {
		mDownlaodTaskManager = DownlaodTaskManagerImpl
				.getInstance(getApplicationContext());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The adapter index is one less than the list position, so position 1 reads item 0.
		Object object = mAdapter.getItem(position - 1);
		// A null item is skipped so header or footer taps do nothing.
		if (object != null) {
			String url = ((AppInfo) object).getUrlApp();
			go2Browser(url);
		}
	}

	private void go2Browser(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// Any exception from startActivity, such as no app able to open the URI, is caught and
			// ignored, so the tap has no effect.
			try {
				startActivity(it);
			} catch (Exception e) {
			}
		}
	}

	private void go2Downloader(String url) {
		mDownlaodTaskManager.addDownloadTaskByUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the handler's current operation when the screen leaves the foreground; onResume
		// does not start it again.
		mHandler.cancelOperation();
		mImgCacheManager.configIsScale(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.destory();
	}

	private void initViews() {
		mImgCacheManager = ImgCacheManager.create(this);
		initTipsView();
		findViewById(R.id.my_app).setOnClickListener(this);
		listview = (AndroidListView) findViewById(R.id.listView_photos);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setOnItemClickListener(this);
		listview.setAndroidListViewListener(this);
		listview.setOnScrollListener(this);
		listview.stopRefresh();
		mAdapter = new AppListAdapter(this, 0);
		mAdapter.setOnPageChangeListener(this);
		listview.setAdapter(mAdapter);
		// The list stays hidden until showPhotoListView makes it visible; until then the tips view
		// shows its loading state.
		listview.setVisibility(View.GONE);
	}

	public void initTipsView() {
		mLoadingView = (LoadTipsView) findViewById(R.id.tips_load);
		mLoadingView.showLoadingView();
		mLoadingView.setOnClickListener(this);
		mToast = new AndroidToast(this);
	}

	private void initDatas() {
		packageName = AndroidUtils.getPackageNameFromSys(this);
		versionCode = AndroidUtils.getVersionCodeFromSys(this);
		mSdkMananger = MediaSDKManagerImpl.getInstance(this);
		// 当前页的请求
		requestParam = new AppListRequestParams(this);
		// The first load skips the cache; MSG_ON_COMPLETE turns caching on for later requests made
		// with this object.
		requestParam.setUseCache(false);
		mHandler = new PhotoHandler();
		// Starts the first load at once, so mAdapter, the list and the tips view must already
		// exist from initViews.
		mHandler.start();
		mPreHander = new PrePhotoHandler();
	}

	@Override
	public void onRefresh() {
		showFresh();
		// A new request object replaces the old one, dropping the useCache and preLoad values the
		// completion handler had set.
		requestParam = new AppListRequestParams(this);
		mHandler.start();
	}

	@Override
	public void onLoadMore() {
		// Load-more sends the current request again with preLoad off; no paging value changes
		// here, and the result goes through resetList like any other load.
		requestParam.setPreLoad(false);
		mHandler.start();
	}

	class PrePhotoHandler extends AndroidAsyncHandler {
		@Override
		public void doOperation() {
			getPrePhotoList();
		}
	}

	class PhotoHandler extends AndroidAsyncHandler {

		@Override
		public void doOperation() {
			getPhotoList();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ON_START: // 开始加载
				// An empty list shows the full loading tips; with rows already shown, only
				// pull-to-refresh is enabled again.
				if (mAdapter.isEmpty()) {
					mLoadingView.showLoadingView();
				} else {
					listview.setPullRefreshEnable(true);
				}
				break;
			case MSG_ON_EXCEPTION: // 加载出错
				showLoad();
				// With nothing listed, the tips view shows network info, which onClick later
				// checks through isError before retrying; with rows shown, they stay and only the
				// footer and a toast report the failure.
				if (mAdapter.isEmpty()) {
					showLoad();
					mLoadingView.showNetworkInfo();
				} else {
					listview.setFooterMessage("加载失败！");
					mToast.showFailMsg("加载失败!");
				}
				break;
			case MSG_ON_COMPLETE: // 加载完成
				// msg.obj is the ResponseBean passed to PhotoListener.onComplete; a null value
				// reaches showViews as zero results.
				AppListResponseBean bean = (AppListResponseBean) msg.obj;
				showViews(bean);
				showLoad();
				// Set after the results are shown, so later starts of mHandler use the cache and
				// are not preloads.
				requestParam.setUseCache(true);
				requestParam.setPreLoad(false);
				listview.setRefreshTime(System.currentTimeMillis());
				listview.setFooterMessage("已经加载至最后一页！");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns each SDK callback into a message on mHandler, so all view changes happen in
	 * handleMessage.
	 */
	class PhotoListener extends AndroidAsyncListener {

		public PhotoListener() {
		}

		@Override
		public void onStart(RequestParam requestParam) {
			mHandler.sendEmptyMessage(AndroidAsyncHandler.MSG_ON_START);
		}

		@Override
		public void onComplete(ResponseBean responseBean) {
			Message msg = mHandler.obtainMessage(AndroidAsyncHandler.MSG_ON_COMPLETE);
			msg.obj = responseBean;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onException(Exception e) {
			mHandler.sendEmptyMessage(AndroidAsyncHandler.MSG_ON_EXCEPTION);
		}
	}

	private void getPrePhotoList() {
		// 实例化一个异步处理对象
		PhotoListener listener = new PhotoListener();
		// 发送异步
		mSdkMananger.getAppList(preRequestParam, listener);
	}

	private void getPhotoList() {
		// 实例化一个异步处理对象
		PhotoListener listener = new PhotoListener();
		// 发送异步
		mSdkMananger.getAppList(requestParam, listener);
	}

	public void showViews(AppListResponseBean responsBean) {
		int count = (responsBean == null) ? 0 : responsBean
				.getAppInfoListSize();
		// The empty view is shown only when nothing is already listed; an empty or null result with
		// rows on screen still reaches resetList, which empties the list.
		if (count == 0 && mAdapter.isEmpty()) {
			showEmptyView();
		} else {
			showPhotoListView(responsBean == null ? null : responsBean.getAppInfoList());
		}
		// stopLoadMore runs in both branches, so the footer's loading state ends on empty results
		// too.
		listview.stopLoadMore();
	}

	private void showPhotoListView(List<AppInfo> list) {
		// Emptiness is read before resetList, so the success toast shows only when rows were
		// already present, not on the first load.
		boolean tempIsEmpty = mAdapter.isEmpty();
		mAdapter.resetList(list);
		if (!tempIsEmpty) {
			mToast.showHappyMsg("刷新成功！");
		}
		listview.setVisibility(View.VISIBLE);
		mLoadingView.hide();
	}

	public void showEmptyView() {
		listview.setVisibility(View.GONE);
	}

	/**
	 * Ends both pull gestures; showFresh does the same and also stamps the refresh time.
	 */
	protected void showLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	protected void showFresh() {
		listview.stopLoadMore();
		listview.stopRefresh();
		listview.setRefreshTime(System.currentTimeMillis());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the scroll state is passed to the adapter; onScroll ignores positions.
		mAdapter.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		int tempId = v.getId();
		// The tips view starts the load again only in its error state, so taps while it is loading
		// do nothing.
		if (R.id.tips_load == tempId) {
			if (mLoadingView.isError()) {
				mHandler.start();
			}
		} else if (R.id.my_app == tempId) {
			// 跳转到全部下载任务
			startActivity(new Intent(ActivityAppList.this,
					ActivityAllDownloadTasks.class));
		}
	}

	@Override
	public void onPageTop() {
	}

	@Override
	public void onPageBottom() {
	}

	@Override
	public void onListTop() {
	}
}
