package com.obnerel.commonsurport.componet.postreport.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.bean.AdApk;
import com.obnerel.commonsurport.componet.postreport.bean.ClickBean;
import com.obnerel.commonsurport.componet.postreport.bean.PostData;
import com.obnerel.commonsurport.componet.postreport.bean.StartTimeBean;
import com.obnerel.commonsurport.componet.postreport.bean.Strategy;
import com.obnerel.commonsurport.componet.postreport.http.NetDataUtil;
import com.obnerel.commonsurport.componet.postreport.service.PostDataService;
import com.obnerel.commonsurport.componet.postreport.sqlite.ProviderAdApk;
import com.obnerel.commonsurport.util.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Report facade: keeps the time spent on each screen and the ad clicks, and uploads them to the data
 * server. PostDataService sends them on the interval that the server's Strategy gives. A report is
 * dropped (or an ad package marked sent) only once the server answers {"result":1}.
 */
public class YJRAnalysis {

	private static final String TAG = "YJRAnalysis";

	private static final PostData mPostData = new PostData();
	private static final List<StartTimeBean> mTimes = new ArrayList<StartTimeBean>();
	private static final List<ClickBean> mClicks = new ArrayList<ClickBean>();
	private static String mUserId = "";
	private static long mBeginTime = System.currentTimeMillis();

	/**
	 * Network work: run it off the UI thread. When the strategy says so, PostDataService is started
	 * after its delay and then on its interval.
	 */
	public static void init(Context ctx, String userId) {
		mUserId = userId;
		Strategy strategy = Strategy.paraseJsonStr(NetDataUtil.getNetStrategy(ctx));
		MLog.d(TAG, "init() interval=" + strategy.interval + " bootstart=" + strategy.bootstart);
		if (strategy.bootstart == 1) {
			Context app = ctx.getApplicationContext();
			PendingIntent pi = PendingIntent.getService(app, 0, new Intent(app, PostDataService.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + strategy.delaytime, strategy.interval, pi);
		}
	}

	public static void onResume_addActBegin() {
		mBeginTime = System.currentTimeMillis();
	}

	public static void onPause_addActEnd(Activity act) {
		StartTimeBean bean = new StartTimeBean();
		bean.actname = act.getClass().getName();
		bean.starttime = mBeginTime;
		bean.endtime = System.currentTimeMillis();
		synchronized (mTimes) {
			mTimes.add(bean);
		}
	}

	/**
	 * Keeps the click for the game data and stores the ad package (has_send 1), then reports the
	 * waiting packages off the UI thread.
	 */
	public static void addAdClick(final String adPkgName, Context ctx) {
		if (NullUtil.isNull(adPkgName)) {
			return;
		}
		final Context app = ctx.getApplicationContext();
		ClickBean click = new ClickBean();
		click.pkgname = adPkgName;
		click.clicktime = System.currentTimeMillis();
		synchronized (mClicks) {
			mClicks.add(click);
		}
		new Thread() {
			@Override
			public void run() {
				ProviderAdApk provider = new ProviderAdApk(app);
				AdApk adApk = new AdApk(app);
				adApk.ad_pkg_name = adPkgName;
				adApk.state_before = isInstalled(app, adPkgName);
				adApk.hasSend = 1;
				if (provider.queryAdApk(adPkgName) != null) {
					provider.updateToDB(adApk);
				} else {
					provider.insertToDB(adApk);
				}
				sendHasSendAdApks(app);
			}
		}.start();
	}

	/** Safe on the UI thread: posts on a thread of its own. */
	public static void sendCommonData(Context ctx) {
		final Context app = ctx.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				synchronized (mPostData) {
					if (mPostData.packagename == null) {
						mPostData.init(app, mUserId);
					}
					synchronized (mTimes) {
						mPostData.datalist = new ArrayList<StartTimeBean>(mTimes);
					}
					mPostData.total = mPostData.datalist.size() + "";
					if (isAccepted(NetDataUtil.postCommonDataToServer(app, mPostData))) {
						synchronized (mTimes) {
							mTimes.removeAll(mPostData.datalist);
						}
					}
				}
			}
		}.start();
	}

	public static synchronized void sendGameData(Context ctx) {
		List<ClickBean> clicks;
		synchronized (mClicks) {
			clicks = new ArrayList<ClickBean>(mClicks);
		}
		if (!clicks.isEmpty() && isAccepted(NetDataUtil.postGameClickData(ctx, clicks))) {
			synchronized (mClicks) {
				mClicks.removeAll(clicks);
			}
		}
	}

	/** Reports each ad package that waits (has_send 1); the server's acceptance marks it sent (0). */
	public static synchronized void sendHasSendAdApks(Context ctx) {
		ProviderAdApk provider = new ProviderAdApk(ctx);
		for (AdApk adApk : provider.queryFailedAdApks()) {
			adApk.state_after = isInstalled(ctx, adApk.ad_pkg_name);
			if (isAccepted(NetDataUtil.postAdClickData(ctx, adApk))) {
				adApk.hasSend = 0;
				provider.updateToDB(adApk);
			}
		}
	}

	private static boolean isAccepted(String result) {
		try {
			return new JSONObject(result).optInt("result") == 1;
		} catch (Exception e) {
			MLog.w(TAG, "not accepted: " + result, e);
			return false;
		}
	}

	private static int isInstalled(Context ctx, String pkgName) {
		try {
			ctx.getPackageManager().getPackageInfo(pkgName, 0);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
