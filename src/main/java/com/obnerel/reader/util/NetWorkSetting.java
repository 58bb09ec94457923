/*
 * Keeps the server endpoint URLs as mutable statics built from a host and a file suffix. setUrl
 * chooses the host, preferring one saved in preferences, and rebuilds every URL that NetDataUtil
 * and its callers read.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

public class NetWorkSetting {

	public static String URL_HOST = "";
	/**
	 * These initial values are computed once, when the class initializes, from URL_HOST at that
	 * moment. Later writes to URL_HOST do not change them; only setUrl does.
	 */
	public static String GALLERY_URL = URL_HOST + "/gallarylist.php";
	public static String INDEX_PAGE_URL = URL_HOST + "/indexlist.php";
	public static String TOPIC_URL = URL_HOST + "/toplist.php";
	public static String category_URL = URL_HOST + "/category.php";
	public static String category_detail_URL = URL_HOST + "/categorylist.php";
	public static String CHAPTER_URL = URL_HOST + "/detail.php";
	public static String CHAPTER_CONTENT_URL = URL_HOST + "/zhangjie.php";
	public static String Hot_search_URL = URL_HOST + "/hotsearchlist.php";
	public static String search_URl = URL_HOST + "/searchlist.php";
	public static String CLOUD_SHELF_URL = URL_HOST + "/favlist.php";
	public static String ADD_CLOUD_SHELF_URL = URL_HOST + "/addfav.php";
	public static String DEL_CLOUD_SHELF_URL = URL_HOST + "/delfav.php";
	public static String LOGIN_URL = URL_HOST + "/userlogin.php";
	public static String REGISTER_URL = URL_HOST + "/userreg.php";
	public static String GUESS_URL = URL_HOST + "/randomlist.php";
	public static String GET_COMMENT_URL = URL_HOST + "/feedback.php";
	public static String ADD_COMMENT_URL = URL_HOST + "/addfeedback.php";

	public static String ADD_FAV_URL = URL_HOST + "/addfav.php";
	public static String DEL_FAV_URL = URL_HOST + "/delfav.php";

	public static void setUrl(Context context,String urlHost, String urLsuffix) {
		URL_HOST = urlHost;
		SPDataUtil spDataUtil=new SPDataUtil(context);
		// A value saved under key "other" that NullUtil does not flag and that is not the text
		// "null" replaces the urlHost argument.
		String tempUrl=spDataUtil.getStringValue("other");
		if(!NullUtil.isNull(tempUrl)&&!tempUrl.equals("null")){
			URL_HOST=tempUrl;
		}
		// urLsuffix comes without the dot: host H and suffix php yield H/gallarylist.php. Each
		// concatenation copies the host as it stands here, so URL_HOST must be settled first.
		GALLERY_URL = URL_HOST + "/gallarylist." + urLsuffix;
		INDEX_PAGE_URL = URL_HOST + "/indexlist." + urLsuffix;
		TOPIC_URL = URL_HOST + "/toplist." + urLsuffix;
		category_URL = URL_HOST + "/category." + urLsuffix;
		category_detail_URL = URL_HOST + "/categorylist." + urLsuffix;
		CHAPTER_URL = URL_HOST + "/detail." + urLsuffix;
		CHAPTER_CONTENT_URL = URL_HOST + "/zhangjie." + urLsuffix;
		Hot_search_URL = URL_HOST + "/hotsearchlist." + urLsuffix;
		search_URl = URL_HOST + "/searchlist." + urLsuffix;
		CLOUD_SHELF_URL = URL_HOST + "/favlist." + urLsuffix;
		ADD_CLOUD_SHELF_URL = URL_HOST + "/addfav." + urLsuffix;
		DEL_CLOUD_SHELF_URL = URL_HOST + "/delfav." + urLsuffix;
		LOGIN_URL = URL_HOST + "/userlogin." + urLsuffix;
		REGISTER_URL = URL_HOST + "/userreg." + urLsuffix;
		GUESS_URL = URL_HOST + "/randomlist." + urLsuffix;
		GET_COMMENT_URL = URL_HOST + "/feedback." + urLsuffix;
		ADD_COMMENT_URL = URL_HOST + "/addfeedback." + urLsuffix;

		// These two build the same strings as ADD_CLOUD_SHELF_URL and DEL_CLOUD_SHELF_URL.
		ADD_FAV_URL = URL_HOST + "/addfav." + urLsuffix;
		DEL_FAV_URL = URL_HOST + "/delfav." + urLsuffix;

	}

}
