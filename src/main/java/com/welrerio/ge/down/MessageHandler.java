/*
 * Turns the latest download state held by the screen into a progress bar value, a status line and
 * a speed text, on the main thread.
 */
package com.welrerio.ge.down;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welrerio.ge.bean.DownBean;

/**
 * Shows the screen's download state: progress bar, message and speed.
 */
public class MessageHandler extends Handler {
	/** The value of MainActivity's private UPDATE_DOWN_MESS. */
	static final int UPDATE_DOWN_MESS = 1;

	private MainActivity mActivity;

	public MessageHandler(MainActivity activity) {
		// The handler is bound to the main looper, so the views can be updated even when messages
		// are sent from a download thread.
		super(Looper.getMainLooper());
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		DownBean bean = mActivity.downBean;
		if (msg.what != UPDATE_DOWN_MESS || bean == null) {
			return;
		}
		// The screen's shared builder is reset and reused for each message.
		StringBuilder sb = mActivity.sb;
		sb.setLength(0);
		int progress = 0;
		String speed = "";
		switch (bean.state) {
		case DownBean.STATE_DOWNLOADING:
			if (bean.totalSize > 0) {
				// The percentage is computed in long before the cast; 512 of 2048 bytes gives
				// 51200/2048 = 25. An unknown total of -1 leaves it at 0.
				progress = (int) (bean.downSize * 100 / bean.totalSize);
			}
			sb.append("正在下载 ").append(bean.title).append("：").append(MainActivity.round(bean.downSize))
					.append("/").append(MainActivity.round(bean.totalSize));
			speed = MainActivity.round(bean.speed);
			break;
		case DownBean.STATE_FINISHED:
			progress = 100;
			sb.append("下载完成：").append(bean.path);
			speed = MainActivity.round(bean.speed);
			break;
		case DownBean.STATE_CANCELED:
			sb.append("已取消下载 ").append(bean.title);
			break;
		default:
			sb.append("下载失败 ").append(bean.url);
			break;
		}
		mActivity.pb_downloadbar.setProgress(progress);
		mActivity.tv_down_mess.setText(sb.toString());
		// Cancelled and failed downloads leave speed empty, which clears the speed text instead of
		// showing "/s".
		mActivity.tv_downSpeed.setText(speed.length() == 0 ? "" : speed + "/s");
	}
}
