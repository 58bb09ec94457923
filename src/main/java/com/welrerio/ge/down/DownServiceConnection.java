package com.welrerio.ge.down;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welrerio.ge.service.DownService;

/**
 * Hands the bound DownService to the screen and registers the screen's listener on it.
 */
public class DownServiceConnection implements ServiceConnection {
	private MainActivity mActivity;

	public DownServiceConnection(MainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mActivity.downService = ((DownService.DownBinder) service).getService();
		mActivity.setDownListener();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mActivity.downService = null;
	}
}
