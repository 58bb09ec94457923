/*
 * Parses a JSON list of comments into CommentBean records, each also carrying details of the
 * commented book such as cover URL, intro and last chapter. The array is found under group, or
 * under data as a fallback, and every element's fields are copied with opt getters, so absent keys
 * give empty strings or 0. Errors are logged and the partial list is returned.
 */
package com.obnerel.reader.bean;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.sybera.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean extends AdInfo {

	public int articleid;
	public String posterid;
	public String poster;
	public long postdate;
	public long posttime;
	public String author;
	public String articlename;
	public String subject;
	public String posttext;

	public String picUrl;
	public String intro;
	public String caption;
	public String shortname;
	public long size;
	public String lastchapter;
	
	public static ArrayList<CommentBean> paraseJsonStr(String jsonStr) {
		
		ArrayList<CommentBean> indexItems = new ArrayList<CommentBean>();
		
		try{
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			String groupStr = jsonObj.optString("group");
			// If NullUtil treats group as null, the data key is used; when both are absent, the
			// empty string fails JSONArray parsing and no items are returned.
			if (NullUtil.isNull(groupStr)) {
				groupStr = jsonObj.optString("data");
			}
			
			JSONArray groupArr = new JSONArray(groupStr);
			
			int size = groupArr.length();
			for (int i=0;i<size;i++){
				
				// jsonObj is rebound to each element here, so nothing after this point reads the
				// top-level object.
				jsonObj = groupArr.getJSONObject(i);
				CommentBean item = new CommentBean();
				item.articleid=jsonObj.optInt("articleid");
				item.posterid=jsonObj.optString("posterid");
				item.poster=jsonObj.optString("poster");
				item.postdate=jsonObj.optLong("postdate");
				item.posttime=jsonObj.optLong("posttime");
				item.author=jsonObj.optString("author");
				item.articlename=jsonObj.optString("articlename");
				item.subject=jsonObj.optString("subject");
				item.posttext=jsonObj.optString("posttext");
				
				item.picUrl=jsonObj.optString("pic");
				item.intro=jsonObj.optString("intro");
				item.caption=jsonObj.optString("caption");
				item.shortname=jsonObj.optString("shortname");
				item.size=jsonObj.optLong("size");
				item.lastchapter=jsonObj.optString("lastchapter");
				
				indexItems.add(item);
			}
			

		} catch (JSONException e) {
			MLog.w("CommentBean", "", e);
		} catch (Exception e) {
			MLog.w("CommentBean", "", e);
		}
		
		return indexItems;
	}
	
}
