package com.welrerio.ge.down;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;

/**
 * Keeps the latest download state on the screen and asks the main thread to show it.
 */
public class DownloadListener implements DownService.OnDownListener {
	private MainActivity mActivity;

	public DownloadListener(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onDownChanged(DownBean bean) {
		mActivity.downBean = bean;
		mActivity.sendMessage(MessageHandler.UPDATE_DOWN_MESS);
	}
}
