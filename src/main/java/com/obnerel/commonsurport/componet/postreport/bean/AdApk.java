package com.obnerel.commonsurport.componet.postreport.bean;

import android.content.Context;

import com.google.gson.Gson;

/**
 * One clicked ad package (row of adapks_table): installed before the click and when reported
 * (1/0), and has_send 1 while its report waits for the server.
 */
public class AdApk {

	public String ad_pkg_name;
	public int state_before;
	public int state_after;
	public int hasSend;

	public AdApk(Context context) {
	}

	public static String generateJson(AdApk adApk) {
		return new Gson().toJson(adApk);
	}
}
