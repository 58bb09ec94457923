package com.obnerel.commonsurport.componet.update;

import java.util.ArrayList;
import java.util.List;

/**
 * The update server's answer: newest version, plug url, book url suffix, splash picture, ad switches
 * and the points rules (jifen, kept as JSON text).
 */
public class UpdateBean {

	public int versionCode;
	public String versionName;
	public String downloadUrl;
	public String updateInfo;
	public String plugUrl;
	public String urlSuffix;
	public String splashPicUrl;
	public List<String> madlist = new ArrayList<String>();
	public boolean bShowBaiduAD;
	public int adPercent;
	public String jifen;
}
