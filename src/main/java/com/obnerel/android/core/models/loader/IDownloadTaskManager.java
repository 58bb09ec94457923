package com.obnerel.android.core.models.loader;

import android.os.Handler;

import java.util.List;

/**
 * 下载任务管理; tasks are keyed by DownloadTaskInfo.resourceId.
 */
public interface IDownloadTaskManager {

	/** 添加下载任务; the same URL is added once */
	void addDownloadTaskByUrl(String url);

	/** 暂停下载任务 (downloading or waiting) */
	void pauseDownloadTask(String resourceId);

	/** 恢复下载任务 (failed, paused or error): it waits for a free place */
	void revertDownloadTask(String resourceId);

	/** 删除下载任务 and its record */
	void deleteDownloadTask(String resourceId);

	void pauseAllDownloadTask();

	void revertAllDownloadTask();

	void deleteAllDownloadTask();

	/** 开启下载服务: paused, failed and error tasks are resumed, and waiting ones start */
	void startManager();

	/** 关闭下载服务: running and waiting tasks pause, and none starts until startManager */
	void stopManager();

	/** a copy of the task list, in the order the tasks were added */
	List<DownloadTaskInfo> getAllDownloadTasks();

	/** the handler gets an empty message whenever a task changes */
	void registerDataHandler(Handler handler);

	void unregisterDataHandler(Handler handler);
}
