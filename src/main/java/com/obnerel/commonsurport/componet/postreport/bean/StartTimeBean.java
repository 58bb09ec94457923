package com.obnerel.commonsurport.componet.postreport.bean;

/**
 * Time spent on one screen, from its onResume to its onPause (ms).
 */
public class StartTimeBean {

	public String actname;
	public long starttime;
	public long endtime;
}
