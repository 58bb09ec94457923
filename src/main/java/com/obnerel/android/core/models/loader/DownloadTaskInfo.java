package com.obnerel.android.core.models.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obnerel.android.core.models.loader.settings.Settings;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * 下载任务: the task's data and its control. taskStatus: 1 accepted, 2 downloading, 3 success,
 * 4 failed, 5 paused, 6 error, 7 cancelled, 9 waiting. errorCode: -1 none, 1 no SD card, 2
 * processing, 3 storage, 4 network, 5 bad link, 6 unknown. fileType: -1 unknown, 1 application,
 * 2 image, 3 audio, 4 video, 5 text, 6 other, 7 music.
 */
public class DownloadTaskInfo {

	public String resourceId;
	public String resourceUrl;
	public String resourceName;
	public String mediaName;
	public String fileName;
	/** 保存目录 */
	public String filePath;
	/** null until the download creates it */
	public File file;
	public int fileType = -1;
	public volatile int taskStatus = -1;
	public int errorCode = -1;
	/** 0 while unknown */
	public volatile long totalSize;
	public volatile long currentSize;
	public volatile int progress;

	private Context mContext;
	private OnDownloadEventListener mListener;
	/** the state a stop request ends in (5 pause, 7 cancel); 0 while none is asked */
	volatile int mStopStatus;

	public DownloadTaskInfo(Context context) {
		init(context);
	}

	/** 初始化: the task is accepted and has no error */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		taskStatus = 1;
		errorCode = -1;
	}

	/**
	 * Fills the missing file name (from the URL), names, type and folder, then takes a file name
	 * that is free in the folder.
	 */
	public void setDefaultValueIfNeed() {
		String urlName = FilenameUtils.getName(Uri.parse(resourceUrl).getPath());
		if (TextUtils.isEmpty(fileName)) {
			fileName = TextUtils.isEmpty(urlName) ? resourceId : urlName;
		}
		if (TextUtils.isEmpty(resourceName)) {
			resourceName = fileName;
		}
		if (TextUtils.isEmpty(mediaName)) {
			mediaName = resourceName;
		}
		if (TextUtils.isEmpty(filePath)) {
			filePath = Settings.getDownloadDir(mContext);
		}
		if (fileType == -1) {
			fileType = getTypeByName(urlName);
		}
		if (file == null) {
			fileName = Settings.generateFilename(filePath, fileName);
		}
	}

	public void setmListener(OnDownloadEventListener listener) {
		mListener = listener;
	}

	/** 开始下载 in a new DownloadThread */
	public void startTask(Context context) {
		mStopStatus = 0;
		taskStatus = 2;
		errorCode = -1;
		new DownloadThread(this).start();
	}

	/** 暂停: the running thread stops after its current read and reports the pause */
	public void pauseTask() {
		mStopStatus = 5;
	}

	/** 取消: as pauseTask, ending in the cancelled state */
	public void cancelTask() {
		mStopStatus = 7;
	}

	/** Tells the listener of the current state; preStart before the first bytes. */
	void notifyListener(boolean preStart) {
		OnDownloadEventListener listener = mListener;
		if (listener == null) {
			return;
		}
		if (preStart) {
			listener.downloadPreStart(this);
			return;
		}
		switch (taskStatus) {
		case 2:
			listener.downloadRunning(this);
			break;
		case 3:
			listener.downloadFinish(this);
			break;
		case 4:
			listener.downloadFail(this);
			break;
		case 5:
			listener.downloadPause(this);
			break;
		case 7:
			listener.downloadCancel(this);
			break;
		default:
			listener.downloadError(this);
			break;
		}
	}

	private static int getTypeByName(String name) {
		String ext = FilenameUtils.getExtension(name).toLowerCase();
		if (ext.length() == 0) {
			return -1;
		} else if (ext.equals("apk")) {
			return 1;
		} else if (ext.matches("png|jpe?g|gif|bmp")) {
			return 2;
		} else if (ext.matches("wav|amr|ogg|aac")) {
			return 3;
		} else if (ext.matches("mp4|3gp|avi|rmvb")) {
			return 4;
		} else if (ext.equals("txt")) {
			return 5;
		} else if (ext.matches("mp3|wma")) {
			return 7;
		}
		return 6;
	}
}
