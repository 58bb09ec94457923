package com.welrerio.ge.down;

import android.view.View;

import com.welrerio.ge.util.MMYLog;

/**
 * Stops the running download; the service then reports it cancelled.
 */
public class CancelClickListener implements View.OnClickListener {
	private MainActivity mActivity;

	public CancelClickListener(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (mActivity.downService == null) {
			MMYLog.i("CancelClickListener", "service not bound yet");
			return;
		}
		mActivity.downService.cancelDown();
	}
}
