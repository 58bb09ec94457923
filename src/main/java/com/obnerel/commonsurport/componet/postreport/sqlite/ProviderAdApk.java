/*
 * Stores ad package records (package name, before and after state, and a send flag) in a content
 * provider whose authority is the host package name plus ".provider". Rows are keyed by package
 * name for update, single query and delete; there are also queries for all rows and for rows whose
 * has_send is 1, a background batch insert and a delete of every row. Each AdApk is mapped to the
 * same four columns on the way in and read back from them on the way out.
 */
package com.obnerel.commonsurport.componet.postreport.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.bean.AdApk;

import java.util.ArrayList;
import java.util.List;

public class ProviderAdApk {
	
	private final static String TAG = "ProviderAdApk";
	
	private ContentResolver mContentResolver ;
	private Context mContext;
	public String AUTHORITY ;
	public Uri CONTENT_URI_AD_APK ;
	
	public ProviderAdApk(Context context){
		mContext = context;
		mContentResolver = mContext.getContentResolver(); 
		AUTHORITY = mContext.getPackageName()+".provider";
		CONTENT_URI_AD_APK = Uri.parse("content://" + AUTHORITY + "/adapks_table/");
	}
	
	/**
	 * Only these four columns are written; other AdApk fields are not stored.
	 */
	private ContentValues adApk2contentValues(AdApk adapk){
		ContentValues cv = new ContentValues(); 
		cv.put("ad_packagename", adapk.ad_pkg_name); 
		cv.put("state_before", adapk.state_before); 
		cv.put("state_after", adapk.state_after);
		cv.put("has_send", adapk.hasSend);
		return cv;
	}
	
	public void updateToDB(AdApk ada){
		MLog.i(TAG, ":updateToDB()");
		ContentValues cv = adApk2contentValues(ada);
		// Updates every row with this package name; if none exists nothing is inserted, and a
		// result of 0 is simply not logged.
		int result = mContentResolver.update(CONTENT_URI_AD_APK, cv, "ad_packagename = ? ", new String[]{ada.ad_pkg_name});
		if(0 != result){
			MLog.i(TAG, "updateToDB() success "+result);
		}
	}
	
	/*插入到数据库*/
	public boolean insertToDB(AdApk ada){
		// Returns false when the resolver gives back a null URI; no check is made for an existing
		// row with the same package name.
		boolean isSuccess = false;
		MLog.i(TAG, ":insertToDB()");
		ContentValues cv = adApk2contentValues(ada);
		Uri row = mContentResolver.insert(CONTENT_URI_AD_APK, cv);
		if(null != row){
			MLog.i(TAG, "insertToDB() success "+row.toString());
			isSuccess = true;
		}
		return isSuccess;
	}
	
	/*批量插入到数据库*/
	public void insertAdApks(final List<AdApk> adapks){
		MLog.i(TAG, ":insertAdApks()");
		// Returns at once while the insert runs on a new thread, so the caller gets no result and
		// should not change the list meanwhile.
		new Thread(){
			public void run() {
				batchInsert(adapks);
				}
		}.start();
	}
	
	/**
	 * Synchronized on this instance so two batches from the same ProviderAdApk do not run at once;
	 * a null list is ignored, all inserts go in one applyBatch call, and failures are only logged.
	 */
	private synchronized void batchInsert(List<AdApk> adapks){
		MLog.i(TAG, ":batchInert()");
		if (null != adapks) {			
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (AdApk adApk : adapks) {
				ContentValues cv = adApk2contentValues(adApk);
				ops.add(ContentProviderOperation.newInsert(CONTENT_URI_AD_APK).withValues(cv).build());
			}
			try {
				mContentResolver.applyBatch(AUTHORITY, ops);
			} catch (RemoteException e) {
				MLog.e(TAG, "batchInert RemoteException:", e);
			} catch (Exception e) {
				MLog.e(TAG, "batchInert Exception:", e);
			}
		}
	}
	
	/**
	 * 查询数据库中的adApk数据,查不到数据返回null
	 * @param adPkgName 待查询的adApk的包名
	 * @return 返回查询到的adApk对象 
	 */
	public AdApk queryAdApk(String adPkgName){
		AdApk adapk = null;
		Cursor cur = mContentResolver.query(CONTENT_URI_AD_APK, null,  "ad_packagename = ? ", new String[]{adPkgName},  null);
		// moveToFirst is false for an empty result, leaving adapk null; if several rows share the
		// package name, only the first is read.
		if(null != cur && cur.moveToFirst()){
			adapk = new AdApk(mContext);
			int adNameIndex = cur.getColumnIndex("ad_packagename");
			int state_before = cur.getColumnIndex("state_before");
			int state_after = cur.getColumnIndex("state_after");
			int hasSend = cur.getColumnIndex("has_send");
			
			adapk.ad_pkg_name = cur.getString(adNameIndex);
			adapk.state_before = cur.getInt(state_before);
			adapk.state_after = cur.getInt(state_after);
			adapk.hasSend = cur.getInt(hasSend);
		}
		// The cursor is closed on both the found and the empty path.
		if(null != cur){
			cur.close();
		}
		return adapk;
	}
	
	/**
	 * 查询列表中所有的adapk
	 * @return adApks(ArrayList<AdApk>)
	 */
	public ArrayList<AdApk> queryAdApkList(){
		ArrayList<AdApk> adApkList = new ArrayList<AdApk>();
		Cursor cur = mContentResolver.query(CONTENT_URI_AD_APK, null, null, null, null);
		// Column indexes are looked up once and reused for every row; an empty table gives an
		// empty list, not null.
		if(null != cur && cur.moveToFirst()){
			int adNameIndex = cur.getColumnIndex("ad_packagename");
			int state_before = cur.getColumnIndex("state_before");
			int state_after = cur.getColumnIndex("state_after");
			int hasSend = cur.getColumnIndex("has_send");
			do{
				AdApk adapk = new AdApk(mContext);
				adapk.ad_pkg_name = cur.getString(adNameIndex);
				adapk.state_before = cur.getInt(state_before);
				adapk.state_after = cur.getInt(state_after);
				adapk.hasSend = cur.getInt(hasSend);
				adApkList.add(adapk);
			}while(cur.moveToNext());
		}
		if(null != cur){
			cur.close();
		}
		return adApkList;
	}
	
	/**
	 * 查询数据库中没有成功存储到服务器广告包点击数据
	 */
	public ArrayList<AdApk> queryFailedAdApks(){
		ArrayList<AdApk> failedAdApkList = new ArrayList<AdApk>();
		// Selects rows whose has_send is 1, which this query treats as not yet stored on the
		// server.
		Cursor cur = mContentResolver.query(CONTENT_URI_AD_APK, null,  "has_send = ? ", new String[]{1+""},  null);
		if(null != cur && cur.moveToFirst()){
			int adNameIndex = cur.getColumnIndex("ad_packagename");
			int state_before = cur.getColumnIndex("state_before");
			int state_after = cur.getColumnIndex("state_after");
			int hasSend = cur.getColumnIndex("has_send");
			do{
				AdApk adapk = new AdApk(mContext);
				adapk.ad_pkg_name = cur.getString(adNameIndex);
				adapk.state_before = cur.getInt(state_before);
				adapk.state_after = cur.getInt(state_after);
				adapk.hasSend = cur.getInt(hasSend);
				failedAdApkList.add(adapk);
			}while(cur.moveToNext());
		}
		if(null != cur){
			cur.close();
		}
		return failedAdApkList;
	}

	public int deleteAdApk(String pkgName){
		MLog.i(TAG, "deleteAdApk() adPkgName="+pkgName);
		int result = 0;
		try{
			// Returns the number of deleted rows, or 0 if the provider throws, with the exception
			// only logged.
			result = mContentResolver.delete(CONTENT_URI_AD_APK, "ad_packagename = ? ", new String[]{pkgName});
		}catch (Exception e){
			MLog.e(TAG,"",e);
		}
		return result;
	}
	
	public int deleteAdApks(){
		int result = 0;
		try{
			// A null selection deletes every row in the table; failures are logged and give 0.
			result = mContentResolver.delete(CONTENT_URI_AD_APK, null,  null);
		}catch (Exception e){
			MLog.e(TAG,"",e);
		}
		return result;
	}

}
