package com.obnerel.commonsurport.componet.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the update server for the app's config (newest version, plug url, ad switches, points rules).
 * A host pushed under "update_host" (MyReceiver) replaces the host of the url.
 */
public class UpdateInfoGetter {

	private static final String TAG = "UpdateInfoGetter";
	public static final String UPDATE_URL = "http://update.serverhost.example:9090/GameServer/appupdate!appupdate.action";
	/** SPDataUtil key of the points rules (the config's "jifen" JSON), read by JiFeng */
	public static final String JIFEN_KEY = "jifen";

	/**
	 * Runs the request on the calling thread. Never null: on failure the bean keeps its defaults
	 * (version 0, empty madlist). The points rules are saved when the answer has them.
	 */
	public static UpdateBean getUpdateInfo(String url, String appOID, Context ctx) {
		SPDataUtil spDataUtil = new SPDataUtil(ctx);
		String host = spDataUtil.getStringValue("update_host");
		if (!NullUtil.isNull(host) && !"null".equals(host)) {
			url = url.replaceFirst("//[^/]+", "//" + host.replaceFirst("^\\w+://", "").replaceFirst("/.*$", ""));
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appoid", appOID == null ? "" : appOID);
		paramsMap.put("packagename", ctx.getPackageName());
		paramsMap.put("versioncode", PhoneParams.getAppSelfVersionCode(ctx));
		String result = HttpDoRequest.getInstance(ctx.getApplicationContext()).doGetRequest(url, paramsMap);
		UpdateBean bean = paraseJsonStr(result);
		if (!NullUtil.isNull(bean.jifen)) {
			spDataUtil.saveStringValue(JIFEN_KEY, bean.jifen);
		}
		return bean;
	}

	private static UpdateBean paraseJsonStr(String jsonStr) {
		UpdateBean bean = new UpdateBean();
		try {
			JSONObject json = new JSONObject(jsonStr);
			bean.versionCode = json.optInt("versionCode");
			bean.versionName = json.optString("versionName");
			bean.downloadUrl = json.optString("downloadUrl");
			bean.updateInfo = json.optString("updateInfo");
			bean.plugUrl = json.optString("plugUrl");
			bean.urlSuffix = json.optString("urlSuffix");
			bean.splashPicUrl = json.optString("splashPicUrl");
			bean.bShowBaiduAD = json.optBoolean("bShowBaiduAD");
			bean.adPercent = json.optInt("adPercent");
			JSONObject jifen = json.optJSONObject("jifen");
			bean.jifen = jifen == null ? null : jifen.toString();
			JSONArray madlist = json.optJSONArray("madlist");
			for (int i = 0; madlist != null && i < madlist.length(); i++) {
				bean.madlist.add(madlist.optString(i));
			}
		} catch (Exception e) {
			MLog.w(TAG, "paraseJsonStr()", e);
		}
		return bean;
	}

	/**
	 * Asks the server off the UI thread; when it names a newer version than this app's, a dialog
	 * offers it and confirming opens its download url.
	 */
	public static void checkUpdate(final Activity act, final String appoid) {
		final Context ctx = act.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				final UpdateBean bean = getUpdateInfo(UPDATE_URL, appoid, ctx);
				int current = Integer.parseInt(PhoneParams.getAppSelfVersionCode(ctx));
				MLog.d(TAG, "checkUpdate() server=" + bean.versionCode + " current=" + current);
				if (bean.versionCode > current && !NullUtil.isNull(bean.downloadUrl)) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog(act, bean);
						}
					});
				}
			}
		}.start();
	}

	private static void showUpdateDialog(final Activity act, final UpdateBean bean) {
		if (act.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(act).setTitle("发现新版本 " + bean.versionName).setMessage(bean.updateInfo)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SystemUitl.gotoBrowser(act, bean.downloadUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
