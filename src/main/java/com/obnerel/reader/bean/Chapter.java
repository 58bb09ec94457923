/*
 * Builds one book's chapter list from the JSON array stored as a string under the zhangjie key.
 * Every chapter is stamped with the bookid the caller passes, since no book id is read from the
 * elements.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chapter {

	public int bookId;
	public int chapterId;
	public String chapterName;
  /**
   * The parser never sets this, so parsed chapters always have 0.
   */
  public int isRead = 0;

	public static ArrayList<Chapter> paraseJsonStr(int bookid,String jsonStr) {
		
		ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
		
		try{
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			String zhangjieStr = jsonObj.optString("zhangjie");
			// A missing zhangjie key yields an empty string, which this constructor rejects,
			// leaving the list empty.
			JSONArray chapters = new JSONArray(zhangjieStr);
			
			int size = chapters.length();
			for (int i=0;i<size;i++){  
				jsonObj = chapters.getJSONObject(i);
				Chapter item = new Chapter();
				item.chapterId=jsonObj.optInt("chapterid");
				item.chapterName=jsonObj.optString("chaptername");
				item.bookId=bookid;
				
				chapterList.add(item);
			}
			

		} catch (JSONException e) {
			MLog.w("Chapter", "", e);
		} catch (Exception e) {
			MLog.w("Chapter", "", e);
		}
		
		return chapterList;
	}

 
}
