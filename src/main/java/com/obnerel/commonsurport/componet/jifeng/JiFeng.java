package com.obnerel.commonsurport.componet.jifeng;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.SPDataUtil;

import org.json.JSONObject;

/**
 * Points rules from the config that UpdateInfoGetter saved: {"score":..,"free":..,"sorts":{sortId:{..}},
 * "books":{bookId:{..}}}. A book's rule beats its sort's rule, which beats the default. No rules: 0.
 */
public class JiFeng {

	private static final String TAG = "JiFeng";

	/** points one paid chapter costs */
	public int queryScore(Context ctx, String sortId, String bookId) {
		return query(ctx, sortId, bookId, "score");
	}

	/** count of free chapters at the start of the book */
	public int queryFree(Context ctx, String sortId, String bookId) {
		return query(ctx, sortId, bookId, "free");
	}

	private int query(Context ctx, String sortId, String bookId, String key) {
		int value = 0;
		try {
			JSONObject root = new JSONObject(new SPDataUtil(ctx).getStringValue(UpdateInfoGetter.JIFEN_KEY));
			JSONObject sorts = root.optJSONObject("sorts");
			JSONObject books = root.optJSONObject("books");
			JSONObject[] rules = { root, sorts == null ? null : sorts.optJSONObject(sortId),
					books == null ? null : books.optJSONObject(bookId) };
			for (JSONObject rule : rules) {
				if (rule != null && rule.has(key)) {
					value = rule.optInt(key);
				}
			}
		} catch (Exception e) {
			MLog.w(TAG, "no points rules", e);
		}
		return value;
	}
}
