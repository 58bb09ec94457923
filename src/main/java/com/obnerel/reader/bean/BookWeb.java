/*
 * Turns a JSON response into a list of BookWeb records, which extend AdInfo. paraseJsonStr reads
 * the top-level total, finds the array under group or data, and copies each element's fields into
 * a new item with opt getters, so absent keys give empty strings or 0. Any failure is logged, and
 * whatever was built so far is returned.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.sybera.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookWeb extends AdInfo {

	/**
	 * This count comes from the response's top level and is copied into every item, so it is the
	 * same for each book in one list.
	 */
	public int total;
	public int articleID;
	public String siteid;
	public long postdate;
	public long lastupdate;
	public String author;
	public String articlename;
	public String intro;
	public int chapters;
	public long size;
	public long lastvisit;
	public int goodnum;
	public int badnum;
	public String caption;
	public String lastchapter;

	public String picUrl;

	public int sortid;
	public String shortname;
	public String typeid;
	public String keywords;
	public String dayvisit;
	public String salenum;
	public String saleprice;
	public String authorid;


	public static ArrayList<BookWeb> paraseJsonStr(String jsonStr) {
		
		ArrayList<BookWeb> indexItems = new ArrayList<BookWeb>();
		
		try{
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			int totalTmp=jsonObj.optInt("total");
			
			String groupStr = jsonObj.optString("group");
			// When NullUtil treats the group value as null, the data key is read instead; if
			// neither key is present, parsing the empty string throws and the list comes back
			// empty.
			if (NullUtil.isNull(groupStr)) {
				groupStr = jsonObj.optString("data");
			}
			
			JSONArray groupArr = new JSONArray(groupStr);
			
			int size = groupArr.length();
			for (int i=0;i<size;i++){  
				// Rebinding jsonObj to each element works because total was already read from the
				// top-level object.
				jsonObj = groupArr.getJSONObject(i);
				BookWeb item = new BookWeb();
				item.total=totalTmp;
				item.articleID=jsonObj.optInt("articleid");
				item.siteid=jsonObj.optString("siteid");
				item.postdate=jsonObj.optLong("postdate");
				item.lastupdate=jsonObj.optLong("lastupdate");
				item.author=jsonObj.optString("author");
				item.articlename=jsonObj.optString("articlename");
				item.intro=jsonObj.optString("intro");
				item.chapters=jsonObj.optInt("chapters");
				item.size=jsonObj.optInt("size");
				item.lastvisit=jsonObj.optInt("lastvisit");
				item.goodnum=jsonObj.optInt("goodnum");
				item.badnum=jsonObj.optInt("badnum");
				item.picUrl=jsonObj.optString("pic");
				
				item.sortid=jsonObj.optInt("sortid");
				item.shortname=jsonObj.optString("shortname");
				item.caption=jsonObj.optString("caption");
				item.lastchapter=jsonObj.optString("lastchapter");
				
				indexItems.add(item);
			}
			
		} catch (JSONException e) {
			// A failure inside the loop keeps the items already added, so the caller gets a
			// partial list and never null.
			MLog.w("BookWeb", "", e);
		} catch (Exception e) {
			MLog.w("BookWeb", "", e);
		}
		
		return indexItems;
	}

}
