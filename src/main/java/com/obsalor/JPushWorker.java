package com.obsalor;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.obnerel.commonsurport.MLog;

/**
 * Starts push messaging for the app; the broadcasts that follow are handled by MyReceiver.
 */
public class JPushWorker {
	private static final String TAG = "JPushWorker";

	private Context mContext;

	public JPushWorker(Context context) {
		mContext = context;
	}

	public void initPush() {
		MLog.d(TAG, "initPush");
		JPushInterface.init(mContext);
	}
}
