package com.obnerel.commonsurport.componet.postreport.bean;

/**
 * One ad click, sent in the game data's clickbeanlist.
 */
public class ClickBean {

	public String pkgname;
	public long clicktime;
}
