/*
 * Starts a download from the screen's edit box and title box through the bound service; while the
 * service is not yet bound, it only logs.
 */
package com.welrerio.ge.down;

import android.view.View;

import com.welrerio.ge.util.MMYLog;

/**
 * Downloads the URL in the edit box under the title given.
 */
public class ButtonClickListener implements View.OnClickListener {
	private MainActivity mActivity;

	public ButtonClickListener(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// downService is null until the connection is made, and null again after the connection
		// drops.
		if (mActivity.downService == null) {
			MMYLog.i("ButtonClickListener", "service not bound yet");
			return;
		}
		String url = mActivity.edit.getText().toString().trim();
		String title = mActivity.title.getText().toString().trim();
		mActivity.downService.startDown(url, title);
	}
}
