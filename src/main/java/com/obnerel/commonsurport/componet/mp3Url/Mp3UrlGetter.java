/*
 * Fetches audio URL info for the running app by sending its package name and version code as query
 * parameters to a fixed server, then hands the raw response to Mp3Bean for parsing.
 */
package com.obnerel.commonsurport.componet.mp3Url;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.PhoneParams;

import java.util.HashMap;

public class Mp3UrlGetter {

	public static final String GET_MP3_URL_URL = "http://i.serverhost.example:9090/GameServer/talkurl!talkurl.action";

	public static Mp3Bean getMp3Info(Context context) {
		HashMap<String, String> parasMap = new HashMap<String, String>();
		parasMap.put("packagename", context.getPackageName());
		parasMap.put("versioncode", PhoneParams.getAppSelfVersionCode(context));

		HttpDoRequest request = HttpDoRequest.getInstance(context);
		// The response string is returned directly by the call, so this method waits on the
		// network and should not run on the main thread.
		String requestResult = request.doGetRequest(GET_MP3_URL_URL, parasMap);

		return Mp3Bean.paraseJsonStr(requestResult);
	}

}
