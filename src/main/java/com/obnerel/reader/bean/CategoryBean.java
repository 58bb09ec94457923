/*
 * Parses the category array of a JSON response into CategoryBean entries, taking each id from the
 * element's sortid key; on any error it logs and returns what it has parsed, possibly an empty
 * list.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBean {

	public int categoryID;
	public String caption;
	public String shortName;

	public static ArrayList<CategoryBean> paraseJsonStr(String jsonStr) {
		
		ArrayList<CategoryBean> categoryItems = new ArrayList<CategoryBean>();
		
		try{
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray groupArr = jsonObj.optJSONArray("category");
			
			// optJSONArray gives null when category is absent, so length() throws and the generic
			// catch returns an empty list.
			int size = groupArr.length();
			for (int i=0;i<size;i++){  
				jsonObj = groupArr.getJSONObject(i);
				CategoryBean item = new CategoryBean();
				item.categoryID=jsonObj.optInt("sortid");
				item.caption=jsonObj.optString("caption");
				item.shortName=jsonObj.optString("shortname");
				
				categoryItems.add(item);
			}
			

		} catch (JSONException e) {
			MLog.w("CategoryBean", "", e);
		} catch (Exception e) {
			MLog.w("CategoryBean", "", e);
		}
		
		return categoryItems;
	}
}
