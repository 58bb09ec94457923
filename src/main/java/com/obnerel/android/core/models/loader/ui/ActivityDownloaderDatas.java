package com.obnerel.android.core.models.loader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnerel.android.core.models.loader.DownlaodTaskManagerImpl;
import com.obnerel.android.core.models.loader.DownloadTaskInfo;
import com.obnerel.android.core.models.loader.IDownloadTaskManager;

import java.util.List;

/**
 * Base of the download list screens: after onCreate, and again whenever a task changes, it hands
 * the manager's task list to showAllDownloadViews on the UI thread.
 */
public abstract class ActivityDownloaderDatas extends Activity {

	private IDownloadTaskManager mTaskManager;
	private Handler mDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAllDownloadViews(mTaskManager.getAllDownloadTasks());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTaskManager = DownlaodTaskManagerImpl.getInstance(this);
		mTaskManager.registerDataHandler(mDataHandler);
		// Sent, not called: the subclass makes its views after this onCreate.
		mDataHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		mTaskManager.unregisterDataHandler(mDataHandler);
		mDataHandler.removeMessages(0);
		super.onDestroy();
	}

	public abstract void showAllDownloadViews(List<DownloadTaskInfo> downloadTasksList);
}
