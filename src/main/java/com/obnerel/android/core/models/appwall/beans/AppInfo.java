package com.obnerel.android.core.models.appwall.beans;

/**
 * One app of the app wall as the media SDK sends it (JSON keys name, detail, urlIcon, urlApp).
 */
public class AppInfo {
	private String name;
	private String detail;
	private String urlIcon;
	private String urlApp;

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public String getUrlApp() {
		return urlApp;
	}
}
