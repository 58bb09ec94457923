/*
 * Sends GET and POST requests and returns the response body as a string, from a lazily created
 * instance that holds a Context and a Handler on the main looper. Each request asks
 * HttpClientManager for a new client, so proxy and timeout settings follow the current network.
 * getUrlParams turns parameter maps into key=value pairs joined by &, which are either appended
 * after "?" in the URL or sent as a UTF-8 body through postExcecute. Failures while executing a
 * request are logged, not thrown: doGetRequest then returns "", and the POST variants return the
 * null from postExcecute, or "" when the body check skips the request.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * @Description:HTTP请求处理类
 */
public class HttpDoRequest {
	private final static String TAG = "HttpDoRequest";
	private Context mContext;
	private static HttpDoRequest instance = null;
	Handler mainHandler;

	private HttpDoRequest(Context context) {
		mContext = context;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static HttpDoRequest getInstance(Context context) {
		if (instance == null) {
			instance = new HttpDoRequest(context);
		}
		return instance;
	}

	/**
	 * Get方式提交
	 * 
	 * @param urlHost
	 * @param paramsMap
	 * @return
	 */
	public String doGetRequest(String urlHost, HashMap<String, String> paramsMap) {
		String result = "";
		HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
		// An empty map still leaves a trailing "?"; a null map throws from getUrlParams before any
		// request is made.
		String url = urlHost + "?" + getUrlParams(paramsMap).toString();
		MLog.d(TAG, "doGetRequest url = " + url);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		MLog.i(TAG, "doGetRequest result=" + result);
		return result;
	}

	/**
	 * Post方式提交.
	 * 
	 * @param urlHost
	 * @param paramsMap
	 * @return
	 */
	public String doPostRequest(String urlHost, HashMap<String, String> paramsMap) {
		String result = "";
		String urlBodyStr = getUrlParams(paramsMap).toString();
		MLog.d(TAG, "doPostRequest url = " + urlHost + " urlBodyStr=" + urlBodyStr);
		// Skips the request and returns "" when the body is the text "null" or NullUtil.isNull
		// reports it as empty.
		if (!"null".equals(urlBodyStr) && !NullUtil.isNull(urlBodyStr)) {
			result = postExcecute(urlHost, urlBodyStr);
			MLog.i(TAG, "doPostRequest result=" + result);
		}
		return result;
	}

	/**
	 * Post方式提交
	 * 
	 * @param urlHost
	 * @param getParamsMap
	 * @param postParamsMap
	 * @return
	 */
	public String doPostRequest(String urlHost, HashMap<String, String> getParamsMap,
			HashMap<String, String> postParamsMap) {
		String result = "";
		String fullUrl = urlHost + "?" + getUrlParams(getParamsMap).toString();
		String urlBodyStr = getUrlParams(postParamsMap).toString();
		MLog.d(TAG, "doPostRequest url = " + fullUrl + " urlBodyStr=" + urlBodyStr);
		if (!"null".equals(urlBodyStr) && !NullUtil.isNull(urlBodyStr)) {
			result = postExcecute(fullUrl, urlBodyStr);
			MLog.i(TAG, "doPostRequest result=" + result);
		}
		return result;
	}

	/**
	 * Post方式提交
	 * 
	 * @param urlHost
	 * @param getParamsMap
	 * @param postBody
	 * @return
	 */
	public String doPostRequest(String urlHost, HashMap<String, String> getParamsMap, String postBody) {
		String result = "";
		String fullUrl = urlHost + "?" + getUrlParams(getParamsMap).toString();
		MLog.d(TAG, "doPostRequest url = " + fullUrl + " postBody=" + postBody);
		if (!"null".equals(postBody) && !NullUtil.isNull(postBody)) {
			try {
				// Encodes the whole body as one form-encoded value, so spaces become +, unlike
				// getUrlParams, which encodes each value separately; if encoding fails the body is
				// sent as given.
				postBody = URLEncoder.encode(postBody, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
			}
			result = postExcecute(fullUrl, postBody);
			MLog.i(TAG, "doPostRequest result=" + result);
		}
		return result;
	}

	/**
	 * 定制Post请求
	 * 
	 * @param urlHost
	 * @param postBody
	 * @return
	 */
	public String doPostRequest(String urlHost, String postBody) {
		String result = "";
		try {
			// Encoding happens before the check, so the logged and sent body is the encoded form;
			// if encoding throws, postBody keeps its original value.
			postBody = URLEncoder.encode(postBody, "UTF-8");
		} catch (Exception ex) {
		}
		MLog.d(TAG, "doPostRequest url = " + urlHost + " postBody=" + postBody);
		if (!"null".equals(postBody) && !NullUtil.isNull(postBody)) {
			result = postExcecute(urlHost, postBody);
			MLog.i(TAG, "doPostRequest result=" + result);
		}
		return result;
	}

	private String postExcecute(String urlHost, String urlBodyStr) {
		// Stays null when execution fails, and the public POST methods return it unchanged.
		String result = null;
		HttpClient httpClient = HttpClientManager.getInstance(mContext).getHttpClient();
		HttpPost httpPost = new HttpPost(urlHost);
		try {
			// Headers are added before the body is set as a UTF-8 StringEntity.
			addNewHeaders(httpPost);
			StringEntity stringEntity = new StringEntity(urlBodyStr, "UTF-8");
			stringEntity.setContentEncoding("UTF-8");
			httpPost.setEntity(stringEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return result;
	}

	private StringBuffer getUrlParams(HashMap<String, String> paramsMap) {
		StringBuffer body = new StringBuffer();
		// Pairs follow HashMap key order, which is not defined, so parameter order in the output
		// can differ between maps with the same entries.
		Set<String> keyset = paramsMap.keySet();
		ArrayList<String> keyList = new ArrayList<String>(keyset);
		try {
			for (int i = 0, size = keyList.size(); i < size; i++) {
				String value = paramsMap.get(keyList.get(i));
				if (value != null) {
					// Turns form encoding into percent-encoding: for example "a b*~" becomes
					// "a+b*%7E" from URLEncoder and then "a%20b%2A~". Keys are appended without
					// encoding.
					value = URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
							.replace("%7E", "~");
				}
				// A null value is appended as the text null, giving key=null.
				body.append(keyList.get(i) + "=" + value);
				// & goes only between pairs, so an empty map yields an empty buffer.
				if (i != keyList.size() - 1) {
					body.append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {
			MLog.e(TAG, "getUrlBody()", e);
		}
		return body;
	}

	private void addNewHeaders(HttpRequest request) {
		if (request instanceof HttpGet) {
			// GET requests get the text/json type and POST requests get the gzip headers; every
			// request also gets the fixed User-Agent.
			request.addHeader("Content-Type", "text/json");
		} else if (request instanceof HttpPost) {
			request.addHeader("Content-Type", "application/x-gzip");
			request.addHeader("Content-Encoding", "gzip");
		}
		request.addHeader("User-Agent", "Android/1.0");
	}

}
