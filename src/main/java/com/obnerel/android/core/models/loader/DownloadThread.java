/*
 * Downloads one task over HTTP on its own thread, resuming a partly written file, and leaves the
 * outcome in the task: taskStatus, errorCode, sizes and progress. Every exit path goes through
 * finally, which closes the streams and sends the listener one last event.
 */
package com.obnerel.android.core.models.loader;

import com.obnerel.android.core.models.loader.utils.DownloadUtil;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SdcardUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Runs one task's HTTP download into filePath/fileName. A file already there is continued with a
 * Range request; the task's listener hears each step.
 */
public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	private DownloadTaskInfo mTaskInfo;

	public DownloadThread(DownloadTaskInfo taskInfo) {
		mTaskInfo = taskInfo;
	}

	@Override
	public void run() {
		DownloadTaskInfo task = mTaskInfo;
		task.notifyListener(true);
		int status = 6;
		int error = 6;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (!SdcardUtil.isSdcardExist()) {
				error = 1;
				return;
			}
			new File(task.filePath).mkdirs();
			task.file = new File(task.filePath, task.fileName);
			long start = task.file.length();
			conn = (HttpURLConnection) new URL(task.resourceUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Example: with 1000 bytes already on disk, the request asks for bytes=1000-. A 206
			// answer with Content-Length 4000 gives totalSize 5000 and currentSize 1000, and the
			// file is appended to.
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				MLog.d(TAG, "http " + code + " " + task.resourceUrl);
				error = 5;
				return;
			}
			// A 200 answer sends the whole file, so counting restarts at 0 and the stream below
			// overwrites the file instead of appending.
			if (code == 200) {
				start = 0;
			}
			long length = conn.getContentLength();
			task.totalSize = length < 0 ? 0 : start + length;
			task.currentSize = start;
			in = conn.getInputStream();
			out = new FileOutputStream(task.file, code == 206);
			byte[] buf = new byte[8192];
			int n = 0;
			// The stop flag is checked before each read, so a pause or cancel takes effect after
			// at most one more 8 KB buffer.
			while (task.mStopStatus == 0 && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				task.currentSize += n;
				task.progress = DownloadUtil.getProgress(task.totalSize, task.currentSize);
				task.notifyListener(false);
			}
			// A stream that ends before a known total counts as a network failure (status 4, error
			// 4). With an unknown total (0), any end counts as success.
			if (n == -1 && task.currentSize < task.totalSize) {
				throw new IOException("closed at " + task.currentSize + " of " + task.totalSize);
			}
			error = -1;
			status = n == -1 ? 3 : task.mStopStatus;
		} catch (MalformedURLException e) {
			MLog.e(TAG, task.resourceUrl, e);
			error = 5;
		} catch (IOException e) {
			MLog.e(TAG, task.resourceUrl, e);
			status = 4;
			error = 4;
		} catch (Exception e) {
			MLog.e(TAG, task.resourceUrl, e);
		} finally {
			close(out);
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
			if (status == 3) {
				task.totalSize = task.currentSize;
				task.progress = 100;
			}
			// errorCode is written before the volatile taskStatus, so a thread that sees the new
			// status also sees its error code.
			task.errorCode = error;
			task.taskStatus = status;
			task.notifyListener(false);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				MLog.e(TAG, "", e);
			}
		}
	}
}
