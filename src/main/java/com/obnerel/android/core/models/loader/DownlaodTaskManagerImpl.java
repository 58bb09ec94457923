/*
 * Keeps the application's download tasks in memory and in the database, and runs them. Each change
 * sets a task's status and saves it. It then starts waiting tasks while fewer than the maximum are
 * downloading, and sends every registered handler an empty message. The download threads report
 * back through the listener methods, which take the same lock. Those threads work on the very
 * DownloadTaskInfo objects held in the list, so status and sizes change in place.
 */
package com.obnerel.android.core.models.loader;

import android.content.Context;
import android.os.Handler;

import com.obnerel.android.core.models.loader.databasea.DBManagerImpl;
import com.obnerel.android.core.models.loader.databasea.IDBManager;
import com.obnerel.android.core.models.loader.settings.Settings;
import com.obnerel.commonsurport.util.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务管理器, one per application: keeps the tasks in the database, runs the waiting ones up to
 * Settings.getMaxDownloadingCount and tells the registered handlers of every change. It listens
 * to each of its tasks; their events come on the download threads.
 */
public class DownlaodTaskManagerImpl implements IDownloadTaskManager,
		OnDownloadEventListener {
	private static DownlaodTaskManagerImpl mInstance;
	private Context mContext;
	private IDBManager mDBManager;
	private List<DownloadTaskInfo> mTaskList;
	private List<Handler> mHandlerList = new ArrayList<Handler>();
	private boolean mIsWorking = true;

	private DownlaodTaskManagerImpl(Context context) {
		mContext = context;
		mDBManager = DBManagerImpl.getInstance(context);
		mTaskList = mDBManager.queryAllTasks();
		for (DownloadTaskInfo task : mTaskList) {
			task.setmListener(this);
		}
		scheduleTasks();
	}

	public static synchronized IDownloadTaskManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context rebuilds the manager, which reloads the tasks from the
		// database.
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new DownlaodTaskManagerImpl(appContext);
		}
		return mInstance;
	}

	@Override
	public synchronized void addDownloadTaskByUrl(String url) {
		// The MD5 of the URL is the key, so adding the same URL again finds its task and does
		// nothing, whatever that task's status is.
		String resourceId = MD5.getMd5Str(url);
		if (findTask(resourceId) != null) {
			return;
		}
		DownloadTaskInfo task = new DownloadTaskInfo(mContext);
		task.resourceId = resourceId;
		task.resourceUrl = url;
		task.setDefaultValueIfNeed();
		task.setmListener(this);
		// The task is set to waiting (9); saveAndRefresh stores it and starts it at once if a
		// place is free.
		task.taskStatus = 9;
		mTaskList.add(task);
		saveAndRefresh(task);
	}

	@Override
	public synchronized void pauseDownloadTask(String resourceId) {
		DownloadTaskInfo task = findTask(resourceId);
		// A downloading task only gets a stop request; its thread later reports status 5, and
		// onTaskEvent saves it. A waiting task has no thread, so it is paused right here. Other
		// statuses are left alone.
		if (task != null && task.taskStatus == 2) {
			task.pauseTask();
		} else if (task != null && task.taskStatus == 9) {
			task.taskStatus = 5;
			saveAndRefresh(task);
		}
	}

	@Override
	public synchronized void revertDownloadTask(String resourceId) {
		DownloadTaskInfo task = findTask(resourceId);
		// Finished (3) and cancelled (7) tasks are not resumed.
		if (task != null && task.taskStatus >= 4 && task.taskStatus <= 6) {
			task.taskStatus = 9;
			task.errorCode = -1;
			saveAndRefresh(task);
		}
	}

	@Override
	public synchronized void deleteDownloadTask(String resourceId) {
		DownloadTaskInfo task = findTask(resourceId);
		if (task != null) {
			task.cancelTask();
			// The task is removed before its thread reports the cancel, so onTaskEvent drops that
			// event and the deleted row is not written back.
			mTaskList.remove(task);
			mDBManager.deleteTask(resourceId);
			scheduleTasks();
			notifyDataChanged();
		}
	}

	@Override
	public synchronized void pauseAllDownloadTask() {
		// Loops over a copy, so tasks can be deleted during the loop; the nested synchronized
		// calls reenter the lock already held.
		for (DownloadTaskInfo task : getAllDownloadTasks()) {
			pauseDownloadTask(task.resourceId);
		}
	}

	@Override
	public synchronized void revertAllDownloadTask() {
		for (DownloadTaskInfo task : getAllDownloadTasks()) {
			revertDownloadTask(task.resourceId);
		}
	}

	@Override
	public synchronized void deleteAllDownloadTask() {
		for (DownloadTaskInfo task : getAllDownloadTasks()) {
			deleteDownloadTask(task.resourceId);
		}
	}

	@Override
	public synchronized void startManager() {
		// Set first, or the scheduleTasks inside each revert would return at once.
		mIsWorking = true;
		revertAllDownloadTask();
		scheduleTasks();
	}

	@Override
	public synchronized void stopManager() {
		// Cleared first, so the saves that the pause events cause start no waiting task.
		mIsWorking = false;
		pauseAllDownloadTask();
	}

	@Override
	public synchronized List<DownloadTaskInfo> getAllDownloadTasks() {
		return new ArrayList<DownloadTaskInfo>(mTaskList);
	}

	@Override
	public synchronized void registerDataHandler(Handler handler) {
		mHandlerList.add(handler);
	}

	@Override
	public synchronized void unregisterDataHandler(Handler handler) {
		mHandlerList.remove(handler);
	}

	private DownloadTaskInfo findTask(String resourceId) {
		for (DownloadTaskInfo task : mTaskList) {
			if (task.resourceId.equals(resourceId)) {
				return task;
			}
		}
		return null;
	}

	private void saveAndRefresh(DownloadTaskInfo task) {
		mDBManager.saveTask(task);
		scheduleTasks();
		notifyDataChanged();
	}

	/** 启动等待中的任务, while fewer than the maximum are downloading */
	private void scheduleTasks() {
		if (!mIsWorking) {
			return;
		}
		int running = 0;
		for (DownloadTaskInfo task : mTaskList) {
			if (task.taskStatus == 2) {
				running++;
			}
		}
		int max = Settings.getMaxDownloadingCount(mContext);
		// Example: with a maximum of 2, one task at 2 and three at 9, only the first waiting task
		// in list order starts. startTask sets status 2 at once, so the next count includes it.
		for (DownloadTaskInfo task : mTaskList) {
			if (running < max && task.taskStatus == 9) {
				task.startTask(mContext);
				running++;
			}
		}
	}

	private void notifyDataChanged() {
		for (Handler handler : mHandlerList) {
			handler.sendEmptyMessage(0);
		}
	}

	/** Every event of a task lands here; a deleted task is forgotten, the end of a run is saved. */
	private synchronized void onTaskEvent(DownloadTaskInfo item) {
		if (!mTaskList.contains(item)) {
			return;
		}
		// preStart and progress events carry status 2 and only notify, so each buffer read does
		// not write the database. Any other status is saved, and scheduling hands the freed place
		// to the next waiting task.
		if (item.taskStatus != 2) {
			saveAndRefresh(item);
		} else {
			notifyDataChanged();
		}
	}

	@Override
	public void downloadPreStart(DownloadTaskInfo item) {
		onTaskEvent(item);
	}

	@Override
	public void downloadRunning(DownloadTaskInfo item) {
		onTaskEvent(item);
	}

	@Override
	public void downloadFinish(DownloadTaskInfo item) {
		onTaskEvent(item);
	}

	@Override
	public void downloadError(DownloadTaskInfo item) {
		onTaskEvent(item);
	}

	@Override
	public void downloadCancel(DownloadTaskInfo item) {
		onTaskEvent(item);
	}

	@Override
	public void downloadFail(DownloadTaskInfo item) {
		onTaskEvent(item);
	}

	@Override
	public void downloadPause(DownloadTaskInfo item) {
		onTaskEvent(item);
	}
}
