/*
 * Pulls chapter text from the group key of a JSON response, returning an empty string when the key
 * is missing or the input fails to parse.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONObject;

public class ChapterContent {

	public String content;

	 public static String paraseJsonStr(String jsonStr){
		 
		 String content="";
		 
			try {
				 
				JSONObject jsonObj = new JSONObject(jsonStr);
				content=jsonObj.optString("group");
				
			} catch (Exception e) {
				MLog.w("IndexItem", e.getMessage(),e);
				
			}
			
			return content;

	 }

}
