/*
 * Carries one upload of device and app identity plus collected start-time, custom-string and click
 * lists, and turns it, or a plain map, into JSON with Gson. Callers fill the identity fields with
 * init before serializing; the lists start empty rather than null, so Gson writes them as empty
 * arrays.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.PhoneParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostData {

	public String packagename;//包名

	public String device_type;//设备 型号

	public String userid;

	public String appid;

	public String imei ;

	public String versioncode;////应用的版本号

	public String versionname;////应用的版本名

	public String os_version ;

	public String ip ;

	public String macid ;

	/**
	 * init does not set total, so it stays null unless a caller assigns it, and default Gson then
	 * leaves it out of the JSON.
	 */
	public String total;

	public List<StartTimeBean> datalist = new ArrayList<StartTimeBean>();

	public List<String> custom_strs = new ArrayList<String>();

	public List<ClickBean> clickbeanlist = new ArrayList<ClickBean>();


	public void init(Context ctx,String userId){
		packagename = ctx.getPackageName();
		device_type = PhoneParams.getDeviceModel();
		// The host app must define a string resource named appid for this lookup to succeed.
		appid = ctx.getResources().getString(ResourceUtil.getStringId(ctx, "appid"));
		imei = PhoneParams.getIMEI(ctx);
		versioncode = PhoneParams.getAppSelfVersionCode(ctx);
		versionname = PhoneParams.getAppSelfVersionName(ctx);
		os_version = PhoneParams.getPhoneFirmVersion();
		macid = PhoneParams.getMacAddress(ctx);
		ip = PhoneParams.getIp(ctx);
		userid = userId;
	}

	public static String generateJson(PostData postData){
		String jsonStr = null;
		// Any serialization failure is logged and null is returned, so callers must cope with a
		// null result.
		try{
			Gson gson = new Gson();
			jsonStr = gson.toJson(postData);

			MLog.i("PostData", "jsonStr=" + jsonStr);
		}catch (Exception e){
			MLog.w("generateJson()", "", e);
		}
		return jsonStr;
	}

	/**
	 * Same as the PostData overload but for an arbitrary map, used to wrap a list under a named
	 * key; it also returns null on failure.
	 */
	public static String generateJson(Map<String, Object> map){
		String jsonStr = null;
		try{
			Gson gson = new Gson();
			jsonStr = gson.toJson(map);

			MLog.i("PostData", "jsonStr=" + jsonStr);
		}catch (Exception e){
			MLog.w("generateJson()", "", e);
		}
		return jsonStr;
	}

}
