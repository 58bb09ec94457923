/*
 * Shows every download task in a grid and offers buttons to add a task, pause all, resume all and
 * delete all. onCreate gets the shared task manager, then binds the views and click handlers. The
 * inherited showAllDownloadViews hook receives task lists and switches between the grid and a
 * no-data view; it builds the adapter on the first non-empty list and reuses it afterwards. The
 * bulk buttons call the manager directly, and the add button opens ActivityTaskAdd.
 */
package com.obnerel.android.core.models.loader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.loader.DownlaodTaskManagerImpl;
import com.obnerel.android.core.models.loader.DownloadTaskInfo;
import com.obnerel.android.core.models.loader.IDownloadTaskManager;

import java.util.List;

public class ActivityAllDownloadTasks extends ActivityDownloaderDatas
		implements View.OnClickListener {

	IDownloadTaskManager mDownlaodTaskManager;
	GridView mGridView;
	View mViewNoData;
	Button mButtonTaskAdd;
	Button mButtonAllPause;
	Button mButtonAllResume;
	Button mButtonAllDelete;
	AdpterDownloadTask mDownloadTaskAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches the inflated
		// layout; without it the lookups return null and setOnClickListener throws.
		setContentView(R.layout.actvity_downloader_all);
		initDatas();
		initViews();

	}

	private void initDatas() {
		mDownlaodTaskManager = DownlaodTaskManagerImpl
				.getInstance(ActivityAllDownloadTasks.this);

	}

	private void initViews() {
		/* 显示下载列表 */
		mGridView = (GridView) findViewById(R.id.gridview_download_all);
		mViewNoData = findViewById(R.id.download_no_data);

		/* 增加任务 */
		mButtonTaskAdd = (Button) findViewById(R.id.task_test_db_add);
		mButtonTaskAdd.setOnClickListener(this);

		/* 全部暂停 */
		mButtonAllPause = (Button) findViewById(R.id.downlaod_all_pause);
		mButtonAllPause.setOnClickListener(this);

		/* 全部开始 */
		mButtonAllResume = (Button) findViewById(R.id.downlaod_all_resume);
		mButtonAllResume.setOnClickListener(this);

		/* 清空列表 */
		mButtonAllDelete = (Button) findViewById(R.id.downlaod_all_delete);
		mButtonAllDelete.setOnClickListener(this);
	}

	@Override
	public void showAllDownloadViews(List<DownloadTaskInfo> downloadTasksList) {
		// A null list is handled like an empty one: null gives tempSize 0 and takes the no-data
		// branch.
		int tempSize = downloadTasksList == null ? 0 : downloadTasksList.size();
		if (0 == tempSize) {
			/* 无数据展示 */
			mGridView.setEmptyView(mViewNoData);
			mGridView.setVisibility(View.GONE);
			mViewNoData.setVisibility(View.VISIBLE);
		} else if (mDownloadTaskAdpter == null) {
			/* 首次显示下载数据 */
			mDownloadTaskAdpter = new AdpterDownloadTask(
					ActivityAllDownloadTasks.this);
			mDownloadTaskAdpter.addListData(downloadTasksList);
			// The adapter is created lazily on the first non-empty list, so setAdapter runs only
			// once per activity instance.
			mGridView.setAdapter(mDownloadTaskAdpter);

			mGridView.setVisibility(View.VISIBLE);
			mViewNoData.setVisibility(View.GONE);
		} else {
			/* 有显示列表-只要更新 */
			mDownloadTaskAdpter.addListData(downloadTasksList);
			mDownloadTaskAdpter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
			mViewNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// One listener serves all four buttons, so the click is routed by view id.
		int id = v.getId();
		if (id == R.id.task_test_db_add) {
			startActivity(new Intent(this, ActivityTaskAdd.class));
		} else if (id == R.id.downlaod_all_pause) {
			mDownlaodTaskManager.pauseAllDownloadTask();
		} else if (id == R.id.downlaod_all_resume) {
			mDownlaodTaskManager.revertAllDownloadTask();
		} else if (id == R.id.downlaod_all_delete) {
			mDownlaodTaskManager.deleteAllDownloadTask();
		}

	}

}
