package com.obnerel.reader.bean;

/**
 * The parameters of a comment sent to the book server.
 */
public class SendCommentInfo {

	public String userid;
	public String uname;
	public String arcid;
	public String arctitle;
	public String msg;
}
