/*
 * Reads a login response object into LoginInfo, copying each field with optString so missing keys
 * become empty strings. A LoginInfo is always returned; when the input is not valid JSON, only
 * status and reason hold their empty-string defaults and every other field stays null.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {

	public String status="";
	public String reason="";
	public String sex;
	public String uname;
	public String name;
	public String email;
	public String logintime;
	public String scores;
	public String userid;
	public String mtype;
	public String qq;
	public String website;
	public String sign;
	public String intro;
	public String experience;
	public String password;
	public String token;
	public String secret;
	
	public static LoginInfo paraseJsonStr(String jsonStr) {
		
		LoginInfo loginInfo = new LoginInfo();
		
		try{
			
			// Only this constructor can throw here; once it succeeds, every field below is
			// assigned, whether its key is present or not.
			JSONObject jsonObj = new JSONObject(jsonStr);
			loginInfo.status=jsonObj.optString("status");
			loginInfo.reason=jsonObj.optString("reason");
			loginInfo.sex=jsonObj.optString("sex");
			loginInfo.uname=jsonObj.optString("uname");
			loginInfo.name=jsonObj.optString("name");
			loginInfo.email=jsonObj.optString("email");
			loginInfo.logintime=jsonObj.optString("logintime");
			loginInfo.scores=jsonObj.optString("scores");
			loginInfo.userid=jsonObj.optString("userid");
			loginInfo.mtype=jsonObj.optString("mtype");
			loginInfo.qq=jsonObj.optString("qq");
			loginInfo.website=jsonObj.optString("website");
			loginInfo.sign=jsonObj.optString("sign");
			loginInfo.intro=jsonObj.optString("intro");
			loginInfo.experience=jsonObj.optString("experience");
			loginInfo.password=jsonObj.optString("password");
			loginInfo.token=jsonObj.optString("token");
			loginInfo.secret=jsonObj.optString("secret");
			
		} catch (JSONException e) {
			MLog.w("LoginInfo", "", e);
		} catch (Exception e) {
			MLog.w("LoginInfo", "", e);
		}
		
		return loginInfo;
	}
	
}
