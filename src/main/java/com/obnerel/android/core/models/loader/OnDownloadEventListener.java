package com.obnerel.android.core.models.loader;

/**
 * 下载事件监听; the callbacks may come on any thread. Each matches a taskStatus: running 2,
 * finish 3, fail 4, pause 5, error 6, cancel 7; preStart comes before the first bytes.
 */
public interface OnDownloadEventListener {

	void downloadPreStart(DownloadTaskInfo item);

	void downloadRunning(DownloadTaskInfo item);

	void downloadFinish(DownloadTaskInfo item);

	void downloadError(DownloadTaskInfo item);

	void downloadCancel(DownloadTaskInfo item);

	void downloadFail(DownloadTaskInfo item);

	void downloadPause(DownloadTaskInfo item);
}
