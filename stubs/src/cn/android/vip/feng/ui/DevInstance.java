/*
 * STAND-IN for the feng wall SDK (cn.android.vip.feng.ui.DevInstance): the wall and ad service
 * can't be had here, so it answers unpaid. The score is kept per app and starts at the default
 * score; opening the wall grants nothing, and the banner and pop-up ads show nothing. Display and
 * wall settings are taken and have no effect.
 */
package cn.android.vip.feng.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.obnerel.commonsurport.MLog;

import cn.android.vip.feng.ui.utils.DevListener;

public class DevInstance {
	private static final String TAG = "DevInstance";
	private static final String SP_NAME = "feng_wall";
	private static DevInstance mInstance;

	private Context mContext;
	private DevListener mListener;
	private int mDefaultScore = 0;

	public static synchronized DevInstance getInstance() {
		if (mInstance == null) {
			mInstance = new DevInstance();
		}
		return mInstance;
	}

	/** opens the wall: no wall here, no score granted */
	public static void loadFuns() {
		MLog.i(TAG, "loadFuns(): no offer wall here, no score granted");
	}

	public void initialize(Context context, String appId, String channel) {
		mContext = context.getApplicationContext();
	}

	public void setOnDevListener(DevListener listener) {
		mListener = listener;
	}

	public void setDefalutScore(int score) {
		mDefaultScore = score;
	}

	/** reports the score kept for this app */
	public void loadP() {
		if (mListener != null) {
			mListener.onDevSucceed(getScore());
		}
	}

	public String getDevVersion() {
		return "stand-in";
	}

	public int getScore() {
		return sp().getInt(mContext.getPackageName(), mDefaultScore);
	}

	public void addScore(int score) {
		sp().edit().putInt(mContext.getPackageName(), getScore() + score).commit();
	}

	/** never below 0 */
	public void minusScore(int score) {
		sp().edit().putInt(mContext.getPackageName(), Math.max(0, getScore() - score)).commit();
	}

	public void setDownProgressStyle(int style) {
	}

	public void setTestMode(boolean testMode) {
	}

	public void setOpenIntegralWall(boolean open) {
	}

	public void setNotificationIcon(int resId) {
	}

	public void setScoreRemind(boolean remind) {
	}

	public void openFunsByAnyClick(boolean open) {
	}

	public void setSocreUnit(String unit) {
	}

	public void setScoreParam(float param) {
	}

	public void setListName(String name) {
	}

	public void setListSkin(String skin) {
	}

	public void loadInterDev(int a, int b, LinearLayout layout) {
	}

	public void setInterVisible(int visibility) {
	}

	public void loadMiniDev(int a, int b, LinearLayout layout) {
	}

	public void setMiniBackColor(int color) {
	}

	public void setMiniTextColor(int color) {
	}

	public void setMiniVisible(int visibility) {
	}

	public void showPopGe(Context context) {
	}

	public void finalize(Context context) {
		mListener = null;
	}

	private SharedPreferences sp() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
