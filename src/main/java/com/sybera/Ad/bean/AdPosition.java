package com.sybera.Ad.bean;

/**
 * One ad slot: the list index where the ad goes, and the id of the ad shown there.
 */
public class AdPosition {

	public int position;
	public String adid;

	public String getPositionShowAdId() {
		return adid;
	}
}
