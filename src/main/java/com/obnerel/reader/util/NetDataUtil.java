/*
 * Wraps each server endpoint as one static call. Each call fills a parameter map, sends it as an
 * HTTP GET through the shared HttpDoRequest instance for the context, and hands the response text
 * to a bean's paraseJsonStr to build the result. Five calls also append the stored token and
 * secret through addTokenParams. Login and registration read their URLs from NetWorkSetting, so
 * they use whatever NetWorkSetting.setUrl last built; the other calls take the URL from the
 * caller. Each call returns only after doGetRequest hands back the response.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.CategoryBean;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.ChapterContent;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.HotWords;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.bean.SendCommentInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class NetDataUtil {
	/**
	 * Besides paging, sends app and device identity (package name, version code, IMEI, device
	 * type, firmware version) and fixes count at 20; nPage 3 goes out as page=3.
	 */
	public static ArrayList<BookWeb> getIndexList(Context context, String url, int nPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tag", "book");
		paramsMap.put("packagename", context.getPackageName());
		paramsMap.put("versioncode", PhoneParams.getAppSelfVersionCode(context));
		paramsMap.put("count", "20");
		paramsMap.put("imei", PhoneParams.getIMEI(context));
		paramsMap.put("device_type", PhoneParams.getDeviceType(context));
		paramsMap.put("os_version", PhoneParams.getPhoneFirmVersion());
		paramsMap.put("interfacetype", "hot");
		paramsMap.put("page", nPage + "");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * classpath is fixed to 2 and pagesize to 20; only the page varies.
	 */
	public static ArrayList<BookWeb> getTopicList(Context context, String url, int page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classpath", "2");
		paramsMap.put("page", "" + page);
		paramsMap.put("pagesize", "20");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * Parameter order here and in the category, search and hot-word calls is (url, context), the
	 * reverse of the other calls. Only page 0 is ever requested.
	 */
	public static ArrayList<BookWeb> getGalleryList(String url, Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", "0");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * Sends a fixed page value of 2 and parses into CategoryBean rather than BookWeb.
	 */
	public static ArrayList<CategoryBean> getCategorys(String url, Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", "2");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return CategoryBean.paraseJsonStr(result);
	}

	/**
	 * categoryID becomes classpath, the same field getTopicList fixes to 2.
	 */
	public static ArrayList<BookWeb> getCategoryDetailList(String url, Context context, int categoryID, int nPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classpath", categoryID + "");
		paramsMap.put("page", nPage + "");
		paramsMap.put("pagesize", "20");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * Only page 0 with 20 items is fetched; searchKey is sent as given.
	 */
	public static ArrayList<BookWeb> getSearchList(String url, Context context, String searchKey) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", searchKey);
		paramsMap.put("page", "0");
		paramsMap.put("pagesize", "20");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * Sends an empty parameter map and returns a String, not a list.
	 */
	public static String getSearchHotWords(String url, Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return HotWords.paraseJsonStr(result);
	}

	/**
	 * 通过此书id获得所有章节的信息
	 */
	public static synchronized ArrayList<Chapter> getChapters(Context context, String url, int articleID) {
		// Being static synchronized, this method, getGuess, getMyComments and getBookComments
		// share the NetDataUtil class lock, so only one of these four runs at a time; other calls
		// are not serialized.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("articleid", articleID + "");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		// articleID goes to the parser along with the response text.
		return Chapter.paraseJsonStr(articleID, result);
	}

	/**
	 * siteid is fixed to 0; both ids are sent as decimal text.
	 */
	public static String getBookContents(Context context, String url, int bookID, int chapterID) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("siteid", "0");
		paramsMap.put("articleid", bookID + "");
		paramsMap.put("chapterid", chapterID + "");
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return ChapterContent.paraseJsonStr(result);
	}
	
	/**
	 * Sent with the stored token and secret added after userid and page.
	 */
	public static ArrayList<BookWeb> getCenterCloudShelfBooks(Context context,String url,String userId,int page){
		HashMap<String,String> paramsMap=new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("page", page+"");
		addTokenParams(context,paramsMap);
		String result=HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * The password is sent as its lower-cased MD5 string inside the GET query; register hashes the
	 * same way, so both must match what the server stores.
	 */
	public static LoginInfo login(Context context, String username, String passward) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("username", username);
		paramsMap.put("password", MD5.getMd5Str(passward).toLowerCase());
		String result = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.LOGIN_URL, paramsMap);
		return LoginInfo.paraseJsonStr(result);
	}

	public static LoginInfo register(Context context, String username, String passward, String email) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("username", username);
		paramsMap.put("password", MD5.getMd5Str(passward).toLowerCase());
		paramsMap.put("email", email);
		String result = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.REGISTER_URL, paramsMap);
		return LoginInfo.paraseJsonStr(result);
	}

	/**
	 * Hits the same REGISTER_URL as register but sends only tag=auto, with no credentials.
	 */
	public static LoginInfo registerAuto(Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("tag", "auto");
		String result = HttpDoRequest.getInstance(context).doGetRequest(NetWorkSetting.REGISTER_URL, paramsMap);
		return LoginInfo.paraseJsonStr(result);
	}

	/**
	 * sortID and page are ints turned into text; token and secret are appended before sending.
	 */
	public static synchronized ArrayList<BookWeb> getGuess(Context context, String url, String userId, String articleID, int sortID, int page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("articleid", articleID);
		paramsMap.put("sortid", sortID + "");
		paramsMap.put("page", page + "");
		addTokenParams(context, paramsMap);

		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);

		return BookWeb.paraseJsonStr(result);
	}

	/**
	 * page is already a String and is sent unchanged, with no token.
	 */
	public static synchronized ArrayList<CommentBean> getMyComments(Context context, String url, String page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", page);
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return CommentBean.paraseJsonStr(result);
	}

	public static synchronized ArrayList<CommentBean> getBookComments(Context context, String url, String arcid) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("arcid", arcid);
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return CommentBean.paraseJsonStr(result);
	}

	/**
	 * Copies five fields from sendInfo into the query, then adds token and secret; the reply
	 * becomes a ResultBean.
	 */
	public static ResultBean sendComment(Context context, String url, SendCommentInfo sendInfo) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", sendInfo.userid);
		paramsMap.put("uname", sendInfo.uname);
		paramsMap.put("arcid", sendInfo.arcid);
		paramsMap.put("arctitle", sendInfo.arctitle);
		paramsMap.put("msg", sendInfo.msg);
		addTokenParams(context, paramsMap);
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return ResultBean.paraseJsonStr(result);
	}

	/**
	 * chapter must be non-null since chapterId and chapterName are read directly.
	 */
	public static ResultBean addFav(Context context, String url, String userId, String articleId, Chapter chapter) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("arcid", articleId);
		paramsMap.put("chapterid", chapter.chapterId + "");
		paramsMap.put("chaptername", chapter.chapterName);

		addTokenParams(context, paramsMap);
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return ResultBean.paraseJsonStr(result);
	}

	public static ResultBean delFav(Context context, String url, String userId, String articleId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", userId);
		paramsMap.put("arcid", articleId);

		addTokenParams(context, paramsMap);
		String result = HttpDoRequest.getInstance(context).doGetRequest(url, paramsMap);
		return ResultBean.paraseJsonStr(result);
	}

	/**
	 * Reads the saved token and secret through a new SPDataUtil and puts them into the caller's
	 * map in place, so the map gains two keys before the request is sent.
	 */
	private static void addTokenParams(Context context, HashMap<String, String> params) {
		SPDataUtil spDataUtil = new SPDataUtil(context);
		params.put("token", spDataUtil.getStringValue(Constants.PREFERENCE_KEY_token));
		params.put("secret", spDataUtil.getStringValue(Constants.PREFERENCE_KEY_secret));
	}
}
