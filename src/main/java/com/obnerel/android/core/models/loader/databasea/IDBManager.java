package com.obnerel.android.core.models.loader.databasea;

import com.obnerel.android.core.models.loader.DownloadTaskInfo;

import java.util.List;

/**
 * 下载任务数据库
 */
public interface IDBManager {

	/** inserts the task, or updates the row of its resourceId */
	void saveTask(DownloadTaskInfo task);

	void deleteTask(String resourceId);

	/** every stored task, in the order they were first saved */
	List<DownloadTaskInfo> queryAllTasks();
}
