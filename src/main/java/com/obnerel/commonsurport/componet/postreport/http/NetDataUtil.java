/*
 * Sends collected analytics to fixed server endpoints and fetches the upload feature switches.
 * Every method checks connectivity first and returns an empty string when offline, otherwise the
 * raw response from the shared HttpDoRequest instance. Common data and game click lists go as
 * plain JSON bodies; ad click data is encrypted with Jiami and sent with imei, timestamp and an
 * MD5 sign. The three upload methods are synchronized on the class, so only one runs at a time;
 * getNetStrategy is not.
 */
package com.obnerel.commonsurport.componet.postreport.http;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.bean.AdApk;
import com.obnerel.commonsurport.componet.postreport.bean.ClickBean;
import com.obnerel.commonsurport.componet.postreport.bean.PostData;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.Jiami;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.PhoneParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetDataUtil{
	
	private final static String TAG = "NetDataUtil";
	private final static String COMMON_DATA_URL="http://data.serverhost.example:9090/GameServer/appuploadinfo!appuploadinfo.action";//上传基本信息服务器地址
	private final static String GAME_DATA_URL="http://data.serverhost.example:9090/GameServer/gamespeed!gamespeed.action";//上传游戏信息服务器地址
	private final static String AD_INSTALL_URL="http://data.serverhost.example:9090/GameServer/adinstall!adinstall.action";//广告上传信息服务器地址
	private final static String ALLOW_START_URL="http://data.serverhost.example:9090/GameServer/appuploadfuninfo!appuploadfuninfo.action";//获取上传服务器数据的功能开关

	/**
	 * Mixed into the MD5 sign of ad click uploads; the server must use the same value for the
	 * signature to match.
	 */
	private final static String secret_key = "YOUR_SECRET_KEY";

	public synchronized static String postCommonDataToServer(Context ctx, PostData postData){
		String requestResult = "";
		// A null postData is handled like being offline and yields an empty string.
		if (ConnectChecker.getInstance().isConnected(ctx) && null != postData) {
			String jsonStr = PostData.generateJson(postData);
			HttpDoRequest request = HttpDoRequest.getInstance(ctx.getApplicationContext());
			requestResult = request.doPostRequest(COMMON_DATA_URL, jsonStr);
		}
		return requestResult;
	}

	public synchronized static String postAdClickData(Context ctx, AdApk adApk){
		String requestResult = "";
		if (ConnectChecker.getInstance().isConnected(ctx)) {
			String jsonStr = AdApk.generateJson(adApk);
			MLog.i("NetDataUtil", "before jiami jsonStr=" + jsonStr);
			// The timestamp is made once and used both as a parameter and inside the sign, so imei
			// 123 at time 1000 signs md5 of "1231000" followed by the key.
			String timestamp = System.currentTimeMillis() + "";
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("imei", PhoneParams.getIMEI(ctx));
			postParams.put("timestamp", timestamp);
			postParams.put("sign", MD5.getMd5Str(PhoneParams.getIMEI(ctx) + timestamp + secret_key));
			// Only the JSON body is encrypted, after it has been logged; the imei, timestamp and
			// sign parameters are sent unencrypted.
			Jiami jiami = new Jiami();
			jsonStr = jiami.beginJiaMi(jsonStr);
			HttpDoRequest request = HttpDoRequest.getInstance(ctx.getApplicationContext());
			requestResult = request.doPostRequest(AD_INSTALL_URL, postParams, jsonStr);
		}
		return requestResult;
	}

	public synchronized static String postGameClickData(Context ctx, List<ClickBean> clickbeanlist){
		String requestResult = "";
		if (ConnectChecker.getInstance().isConnected(ctx)) {
			// Wrapping the list under clickbeanlist makes the body an object like
			// {"clickbeanlist":[...]} rather than a bare array.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clickbeanlist", clickbeanlist);
			String jsonStr = PostData.generateJson(map);
			HttpDoRequest request = HttpDoRequest.getInstance(ctx.getApplicationContext());
			requestResult = request.doPostRequest(GAME_DATA_URL, jsonStr);
		}
		return requestResult;
	}
	
	/**
	 * 获取功能开关
	 */
	public static String getNetStrategy(Context context){
		String requestResult="";
		if (ConnectChecker.getInstance().isConnected(context)) {
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("packagename", context.getPackageName());
			postParams.put("device_type", PhoneParams.getDeviceModel());
			// tag carries the host app's app_name string resource.
			postParams.put("tag", context.getResources().getString(ResourceUtil.getStringId(context, "app_name")));
			postParams.put("imei", PhoneParams.getIMEI(context));
			postParams.put("versioncode", PhoneParams.getAppSelfVersionCode(context));
			postParams.put("os_version", PhoneParams.getPhoneFirmVersion());
			HttpDoRequest request = HttpDoRequest.getInstance(context.getApplicationContext());
			requestResult = request.doGetRequest(ALLOW_START_URL, postParams);
		}
		return requestResult;
	}
}
