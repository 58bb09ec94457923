package com.welrerio.ge.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.util.MMYLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL at a time into the app's "down" folder, under the given title, on a worker
 * thread, and reports each step to the listener.
 */
public class DownService extends Service {
	private static final String TAG = "DownService";

	public interface OnDownListener {
		/** Called on the worker thread after each read and when the download ends. */
		void onDownChanged(DownBean bean);
	}

	public class DownBinder extends Binder {
		public DownService getService() {
			return DownService.this;
		}
	}

	private final IBinder mBinder = new DownBinder();
	private volatile OnDownListener mListener;
	private DownBean mCurrent;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setOnDownListener(OnDownListener listener) {
		mListener = listener;
	}

	/** Starts downloading url to a file named title; ignored while a download runs. */
	public void startDown(String url, String title) {
		if (mCurrent != null && mCurrent.state == DownBean.STATE_DOWNLOADING) {
			MMYLog.i(TAG, "busy with " + mCurrent.url);
			return;
		}
		final DownBean bean = new DownBean();
		bean.url = url;
		bean.title = title;
		bean.path = new File(getExternalFilesDir("down"), title).getAbsolutePath();
		mCurrent = bean;
		new Thread() {
			@Override
			public void run() {
				download(bean);
			}
		}.start();
	}

	/** Stops the running download; its partial file is deleted. */
	public void cancelDown() {
		if (mCurrent != null) {
			setState(mCurrent, DownBean.STATE_CANCELED);
		}
	}

	/** Moves a running download to its end state; the first end state set stays. */
	private static void setState(DownBean bean, int state) {
		synchronized (bean) {
			if (bean.state == DownBean.STATE_DOWNLOADING) {
				bean.state = state;
			}
		}
	}

	private void notifyListener(DownBean bean) {
		OnDownListener listener = mListener;
		if (listener != null) {
			listener.onDownChanged(bean);
		}
	}

	private void download(DownBean bean) {
		File file = new File(bean.path);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(bean.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + bean.url);
			}
			bean.totalSize = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8 * 1024];
			long start = System.currentTimeMillis();
			int n;
			while (bean.state == DownBean.STATE_DOWNLOADING && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				bean.downSize += n;
				bean.speed = bean.downSize * 1000.0 / Math.max(1, System.currentTimeMillis() - start);
				notifyListener(bean);
			}
			setState(bean, DownBean.STATE_FINISHED);
		} catch (IOException e) {
			MMYLog.e(TAG, e);
			setState(bean, DownBean.STATE_FAILED);
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (bean.state != DownBean.STATE_FINISHED) {
			file.delete();
		}
		MMYLog.i(TAG, "state " + bean.state + ", " + bean.downSize + " bytes of " + bean.url);
		notifyListener(bean);
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// nothing left to do
		}
	}
}
