/*
 * Keeps a plug-in URL in shared preferences: requestPlugUrlAndSave pulls it from the update-info
 * response and stores it under a fixed key, and getPlugUrl reads that same key back, giving the
 * caller's default until a value has been saved.
 */
package com.obnerel.commonsurport.componet.plugurl;

import android.content.Context;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

public class PlugUrlGetter {

	public static UpdateBean requestPlugUrlAndSave(Context ctx, String appOID) {
		UpdateBean updateBean = UpdateInfoGetter.getUpdateInfo(
				UpdateInfoGetter.UPDATE_URL, appOID, ctx);
		// 保存数据
		if (!NullUtil.isNull(updateBean.plugUrl)) {
			// A URL that NullUtil treats as null leaves any previously saved value in place, while
			// the bean is still returned to the caller.
			SPDataUtil utils = new SPDataUtil(ctx);
			utils.saveStringValue("plug_sharepreference_key",
					updateBean.plugUrl);
		}
		return updateBean;
	}

	public static String getPlugUrl(Context ctx, String defaultValue) {
		SPDataUtil utils = new SPDataUtil(ctx);
		String data = utils.getStringValue("plug_sharepreference_key",
				defaultValue);
		return data;
	}
}
