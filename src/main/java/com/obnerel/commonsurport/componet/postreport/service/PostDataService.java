/*
 * An unbound background service that, on each start, spawns a new thread which, if the device is
 * online, calls YJRAnalysis to send common data, game data and then the ad records, in that order.
 */
package com.obnerel.commonsurport.componet.postreport.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.http.ConnectChecker;

public class PostDataService extends Service{
	
	private static final String TAG = "PostDataService";
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service works only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MLog.d(TAG, "onCreate()");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		MLog.d(TAG, "onStart()");
		// The uploads do network I/O, so they run on a separate thread; each start creates its own
		// thread, so repeated starts can overlap.
		new Thread(){
			public void run() {				
				if(ConnectChecker.getInstance().isConnected(getApplicationContext())){
					YJRAnalysis.sendCommonData(getApplicationContext());
					YJRAnalysis.sendGameData(getApplicationContext());
					YJRAnalysis.sendHasSendAdApks(getApplicationContext());
				}
			};
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
