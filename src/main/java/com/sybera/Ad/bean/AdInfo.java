package com.sybera.Ad.bean;

/**
 * A list item that may stand in for an ad: adtype "ad" marks a placeholder showing ad adid at adPosType.
 */
public class AdInfo {

	public String adid;
	public String adtype;
	public String adPosType;
}
