package com.obnerel.android.core.models.advertisement.beans;

/**
 * One ad as the media SDK sends it (JSON keys imgShow, title, txtShow, actionUrl).
 */
public class Advertisement {
	private String imgShow;
	private String title;
	private String txtShow;
	private String actionUrl;

	public String getImgShow() {
		return imgShow;
	}

	public String getTitle() {
		return title;
	}

	public String getTxtShow() {
		return txtShow;
	}

	public String getActionUrl() {
		return actionUrl;
	}
}
