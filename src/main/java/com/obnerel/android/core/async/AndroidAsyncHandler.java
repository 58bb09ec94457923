/*
 * Runs a subclass's doOperation on a background HandlerThread whose Looper is kept in a static
 * field and shared by every instance. The first instance constructed creates and starts that
 * thread; later instances only bind a new WorkerHandler to the existing looper. start posts a
 * message whose what is a token, and the worker handler calls doOperation for any message, so the
 * token only serves to let cancelOperation remove messages still queued. destory quits the thread
 * only on the instance that created it.
 */
package com.obnerel.android.core.async;

import android.content.AsyncQueryHandler;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

abstract public class AndroidAsyncHandler extends Handler {
	public static final int MSG_ON_START = 20001;
	public static final int MSG_ON_EXCEPTION = 20002;
	public static final int MSG_ON_COMPLETE = 20003;
	private static final String TAG = "AndroidAsyncHandler";
	private static Looper sLooper = null;
	HandlerThread mHandlerThread;
	private Handler mWorkerThreadHandler;
	private AndroidAsyncListener mListener;

	public void setListener(AndroidAsyncListener listener) {
		this.mListener = listener;
	}

	public static final int TOKEN_DEFAULT = 10000;

	public AndroidAsyncHandler() {

		// Checking and creating the shared looper under one class-wide lock keeps two instances
		// built at the same time on different threads from each starting a worker thread.
		synchronized (AsyncQueryHandler.class) {
			if (sLooper == null) {
				// 注意这里，新建了一线程来执行，工作线程和UI线程是分开的，
				// 注意工作线程中不能处理UI的工作
				mHandlerThread = new HandlerThread("AsyncQueryWorker");
				mHandlerThread.start();
				sLooper = mHandlerThread.getLooper();
			}
		}
		// 生成handler并且与工作线程的looper绑定。
		mWorkerThreadHandler = createHandler(sLooper);
	}

	protected Handler createHandler(Looper looper) {
		return new WorkerHandler(looper);
	}

	public void start() {
		Message msg = mWorkerThreadHandler.obtainMessage(AndroidAsyncHandler.TOKEN_DEFAULT);
		mWorkerThreadHandler.sendMessage(msg);
	}

	public void start(int token) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		mWorkerThreadHandler.sendMessage(msg);
	}

	public void destory() {
		if (null != mHandlerThread) {
			mHandlerThread.quit();
			mHandlerThread = null;
			// Only the creating instance, which quits the worker thread, clears the static
			// looper, so the next constructed instance starts a new worker thread.
			sLooper = null;
		}

		mListener = null;
		mWorkerThreadHandler = null;

	}

	public void cancelOperation() {
		// removeMessages only drops messages not yet handled; a doOperation already running on the
		// worker thread goes on to the end.
		mWorkerThreadHandler.removeMessages(AndroidAsyncHandler.TOKEN_DEFAULT);
	}

	public void cancelOperation(int token) {
		mWorkerThreadHandler.removeMessages(token);
	}

	public abstract void doOperation();

	protected class WorkerHandler extends Handler {

		public WorkerHandler(Looper looper) {
			super(looper);
		}

		// 注意这个函数是在工作线程中执行的，注意在UI线程中运行的内容
		@Override
		public void handleMessage(Message msg) {
			// msg.what is ignored here, so every token runs the same doOperation.
			doOperation();
		}
	}

}
