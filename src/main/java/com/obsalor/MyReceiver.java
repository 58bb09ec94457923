/*
 * Receives JPush broadcasts and branches on the intent action: registration events and rich-push
 * callbacks are only logged, a custom message is turned into a system notification, and opening a
 * notification starts ActMain. A custom message is a semicolon-separated list of key=value fields;
 * parseMsg copies them into the instance fields, saving other, recommend and update_host through
 * SPDataUtil, and showNotify then builds the notification from title, content and url.
 */
package com.obsalor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cc.appmaker.A1432.R;

import cn.jpush.android.api.JPushInterface;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.ui.ActMain;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	
	/**
	 * Notification id, incremented after each notify so successive notifications from this
	 * instance do not replace one another; it restarts at 100 for each new receiver instance.
	 */
	int msgID = 100;
	
	/**
	 * Empty-string defaults mean a message without a key leaves that value empty rather than null.
	 */
	String mContentStr = "";
	String mTitleStr = "";
	String mDownloadUrl = "";
	String mOtherStr = "";
	String mUpdate = "";
	String mRecommend = "";
		
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			MLog.d(TAG, "接收Registration Id : " + regId);
		} 
		else 
		if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			MLog.d(TAG, "接收UnRegistration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MLog.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			showNotify(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));		
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			MLog.d(TAG, "接收到推送下来的通知");

			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			MLog.d(TAG, "用户点击打开了通知");
			
			Intent i = new Intent(context, ActMain.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		}else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			MLog.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			MLog.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	private void showNotify(Context context,String msgStr){
		
		parseMsg(context, msgStr);
		MLog.d(TAG, "mContent="+mContentStr+" mTitle="+mTitleStr+" mDownloadUrl="+mDownloadUrl);
		// The url field becomes the data of an ACTION_VIEW intent, so tapping the notification
		// opens it in whatever app handles that URI; parseMsg must run first for these fields to
		// hold this message's values.
		Uri url = Uri.parse(mDownloadUrl);
		Intent it = new Intent(Intent.ACTION_VIEW,url);
		PendingIntent pi  = PendingIntent.getActivity(context, R.string.app_name, it, PendingIntent.FLAG_UPDATE_CURRENT);  

		Notification notification = new Notification();
		notification.icon = R.drawable.notice_weibo;
		notification.tickerText = mTitleStr;
		notification.setLatestEventInfo(context, mTitleStr, mContentStr, pi);

		NotificationManager ntfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Post-increment passes the current id, e.g. 100 for the first notification, then 101.
		ntfManager.notify(msgID++, notification);
	}
	
	private void parseMsg(Context context,String strMsg){
		
		SPDataUtil spDataUtil = new SPDataUtil(context);
		// Each part is matched by prefix and cut at the prefix length, e.g.
		// "title=Sale;content=Ten off" gives mTitleStr "Sale" (substring(6)) and mContentStr "Ten
		// off" (substring(8)); a repeated key keeps its last value, and a key absent from this
		// message keeps whatever value the field already held.
		String[] msgs = strMsg.split(";");
		
		int size = msgs.length;
		
		for(int i=0;i<size;i++){
			if(msgs[i].startsWith("content=")){
				mContentStr = msgs[i].substring(8);
			}
			if(msgs[i].startsWith("title=")){
				mTitleStr = msgs[i].substring(6);
			}
			if(msgs[i].startsWith("url=")){
				mDownloadUrl = msgs[i].substring(4);
			}
			if(msgs[i].startsWith("other=")){
				mOtherStr = msgs[i].substring(6);
				spDataUtil.saveStringValue("other", mOtherStr);
			}
			if(msgs[i].startsWith("recommend=")){
				mRecommend = msgs[i].substring(10);
				spDataUtil.saveStringValue("recommend", mRecommend);
			}
			if(msgs[i].startsWith("update_host=")){
				mUpdate = msgs[i].substring(12);
				spDataUtil.saveStringValue("update_host", mUpdate);
			}
		}
	}
}
