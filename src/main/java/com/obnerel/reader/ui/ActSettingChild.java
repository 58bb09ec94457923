package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.android.core.models.about.ViewAbout;
import com.obnerel.android.core.models.loader.ui.ActivityAllDownloadTasks;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.sybera.setting.ActSetting;
import com.sybera.widget.webview.ActWebview;

/**
 * The 更多 tab: the settings screen with the reader's actions.
 */
public class ActSettingChild extends ActSetting {

	/** ActTabhost's tab-switch broadcast; tab 1 is 片库. */
	private static final String TAB_BROADCAST_ACTION = "tab_broadcast_action";
	/**
	 * The extra key carrying the tab index. It must match the key the receiver reads.
	 */
	private static final String TAB_BROADCAST_KEY = "tab_broadcast_tabkey";
	private static final int TAB_LIBRARY = 1;
	/**
	 * A screenBrightness value on its 0 to 1 scale.
	 */
	private static final float NIGHT_BRIGHTNESS = 0.2f;

	/**
	 * Lets deleteOK's result reach the UI thread, because the label and the toast must be changed
	 * there.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void clearCache(final TextView cacheSizeTV) {
		MyFilesManager.deleteSDCacheBmp(getApplicationContext(), new MyFilesManager.MyFilesMnrListener() {
			@Override
			public void deleteOK() {
				// The size is read again after deleting, so the label shows what remains instead
				// of zero.
				final String sizeStr = StringUtil.formatAppSize(MyFilesManager.getSDCacheSize(getApplicationContext()));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						cacheSizeTV.setText(sizeStr);
						UIUtil.showToast(ActSettingChild.this, "缓存已清除");
					}
				});
			}

			@Override
			public void deleteFailed() {
			}
		});
	}

	/** Dims the screen at night; in the tab host the window is the host's. */
	@Override
	public void nightModeChoose(int mode) {
		// When embedded in a tab host, getParent is the host, whose window owns the brightness.
		// Standalone, this activity's own window is used.
		Activity activity = getParent() != null ? getParent() : this;
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE lets the system brightness apply again in any mode other than
		// night.
		params.screenBrightness = mode == THEME_NIGHT ? NIGHT_BRIGHTNESS
				: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(params);
	}

	@Override
	public void downloadMngr() {
		startActivity(new Intent(this, ActivityAllDownloadTasks.class));
	}

	@Override
	public void aboutMe() {
		ViewAbout viewAbout = new ViewAbout(this);
		viewAbout.showAppLogo(R.drawable.ic_launcher);
		viewAbout.showAppName(getString(R.string.app_name));
		viewAbout.showAppVersion("版本:" + PhoneParams.getAppSelfVersionName(getApplicationContext()));
		// The null listener makes the button only dismiss the dialog.
		new AlertDialog.Builder(this).setTitle("关于").setView(viewAbout).setPositiveButton("确定", null).show();
	}

	/** 求书: the wanted book is searched for in the 片库 tab. */
	@Override
	public void askMovie() {
		Intent intent = new Intent(TAB_BROADCAST_ACTION);
		// Tab index 1 asks the receiver to switch to the library tab, where the book can be
		// searched for.
		intent.putExtra(TAB_BROADCAST_KEY, TAB_LIBRARY);
		sendBroadcast(intent);
	}

	@Override
	public void doCheckUpdate() {
		// Passes the appoid string resource to the update check.
		UpdateInfoGetter.checkUpdate(this, getString(R.string.appoid));
	}

	@Override
	public void doShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "推荐一款好用的小说阅读软件《" + getString(R.string.app_name) + "》，下载地址："
				+ getString(R.string.share_download_url));
		// The chooser lets the user pick the app that sends the text, under the title 分享到.
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	@Override
	public void appCopyRihtClick() {
		Intent intent = new Intent(this, ActWebview.class);
		// ActWebview reads the page to load from the webview_url extra, and it is also given the
		// appoid string.
		intent.putExtra("webview_url", getString(R.string.app_web_url));
		intent.putExtra("appoid", getString(R.string.appoid));
		startActivity(intent);
	}
}
