package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

/**
 * The answer to a write request (post a comment, add or remove a favourite): result 1 is success,
 * msg the server's words.
 */
public class ResultBean {

	public int result;
	public String msg = "";

	/**
	 * Always returns an object; bad input leaves result 0 (failure) and msg empty.
	 */
	public static ResultBean paraseJsonStr(String jsonStr) {
		ResultBean resultBean = new ResultBean();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			resultBean.result = jsonObj.optInt("result");
			resultBean.msg = jsonObj.optString("msg");
		} catch (Exception e) {
			MLog.w("ResultBean", "", e);
		}
		return resultBean;
	}
}
