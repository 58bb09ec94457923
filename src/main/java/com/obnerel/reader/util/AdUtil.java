/*
 * Loads ad data through AdStroeDatas and splices ad placeholder BookWeb entries into a book list.
 * Each entry carries the ad id and the slot type.
 */
package com.obnerel.reader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.BookWeb;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdPosition;

import java.util.ArrayList;

public class AdUtil {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	public static void initAdList(Context context) {
		AdStroeDatas adStroeDatas = new AdStroeDatas();
		adStroeDatas.initAdList(context);
	}
    
	public static void insertAdPos(ArrayList<BookWeb> bookWebs,ArrayList<AdPosition> adPositions,String adPosType){
		int len=adPositions.size();
		for(int i=0;i<len;i++){
			MLog.d("UiHelper", "insertAdPos()");
			AdPosition adPosition=adPositions.get(i);
			BookWeb bookWeb=new BookWeb();
			bookWeb.adtype="ad";
			bookWeb.adid = adPosition.getPositionShowAdId();
			bookWeb.adPosType = adPosType;
			// Inserts run in order on the growing list, so an earlier insert shifts later items. A
			// position not below the current size is dropped: with size 5, position 4 is inserted
			// but 5 is skipped.
			if(bookWebs.size()>adPosition.position){
				bookWebs.add(adPosition.position, bookWeb);
			}
		}
	}
	
	
}
