/*
 * Holds one local book entry as plain public fields; the constructor gives new instances empty
 * paths, zero progress, chapter 1 and sortid -1 instead of Java's defaults.
 */
package com.obnerel.reader.bean;

import android.graphics.Bitmap;

public class Book {
	public int id;
	public String name;
	public String filePath;
	public String rawFilePath;
	public int readPercent;
	
	public boolean isAddBtn;
	public int chapterID;
	public Bitmap book_pic;
	public String pic_url;
	
	public String intro;
	public long bookSize;
	public String caption;
	public String last_chapter;
	public String author;
	public int sortid;
	public int iscollect;
	
	public Book(){
		id=0;filePath="";rawFilePath="";readPercent=0;isAddBtn=false;chapterID=1;book_pic=null;
		pic_url="";sortid=-1;
	}
}
