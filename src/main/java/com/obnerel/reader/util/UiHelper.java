/*
 * Holds static helpers that open the chapter list and reading screens, charge points for unread
 * chapters past a free limit, and keep login data and app constants in shared preferences.
 * startOtherChapter and startReadWebBook first ask isReadedChapter. A chapter already marked read
 * opens at once. Otherwise the free chapter count and point price from JiFeng are compared with
 * the chapter position and with the balance held by BDADUtil. Each reading launch passes the book
 * through Intent extras keyed "bookid", "chapter", "sortid" and so on. setUrlHost reads
 * Constants.DEFAULT_URL_HOST, which initConstans fills from resources.
 */
package com.obnerel.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.appmaker.A1432.R;

import com.obnerel.barcodeencode.BarcodeUtil;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.jifeng.JiFeng;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.ui.ActChapter;
import com.sybera.aduniform.BDADUtil;

import java.io.File;

public class UiHelper {

	/**
	 * Encodes the share download URL as a barcode image at most three times across launches,
	 * counted under "barcode_creat_times" in shared preferences, and skips the work whenever the
	 * image file already exists at the save path.
	 */
	public static void createBarcodeToSave(Activity act) {
		String barcodePath = ActSaveBarcode.getBarcodeImgSavePath(act
				.getApplicationContext());
		File file = new File(barcodePath);
		SPDataUtil spDataUtil = new SPDataUtil(act.getApplicationContext());
		int times = spDataUtil.getIntValue("barcode_creat_times", 0);
		boolean isCreateBarcode = true;
		// Example: times 2 with no file means encode and store 3; a later call sees 3 and skips
		// even if the file is still missing.
		if (file.exists() || times >= 3) {
			isCreateBarcode = false;
		}

		if (isCreateBarcode) {
			BarcodeUtil barcodeUtil = new BarcodeUtil();
			barcodeUtil.encodeBarcode("TEXT_TYPE", act.getResources()
					.getString(R.string.share_download_url), act);
			// The count rises after every encode call, whatever that call produced, so the cap of
			// three is reached even when no file appears.
			spDataUtil.saveIntValue("barcode_creat_times", times + 1);
		}
	}
	/**
	 * 启动章节界面
	 * @param context
	 * @param book
	 */
	public static void startChapterActivity(Context context,BookWeb book){
		// The cast succeeds only when context is the MyApplication object itself; any other
		// Context type throws ClassCastException.
		MyApplication myApplication=(MyApplication)context;
		// The book goes through the application object, not the Intent, so it must be set before
		// the activity starts.
		myApplication.setCurrentBook(book);
		Intent intent = new Intent(context, ActChapter.class);
		// NEW_TASK lets startActivity work from a non-Activity context such as the application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 启动章节界面，并传入bShowContext标记
	 * @param context
	 * @param book
	 */
	public static void startChapterActShowContext(Context context,BookWeb book){
		MyApplication myApplication=(MyApplication)context;
		myApplication.setCurrentBook(book);
		Intent intent = new Intent(context, ActChapter.class);
		// The only difference from startChapterActivity is this int extra with value 1.
		intent.putExtra("bShowContext", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	// 跳转其他章节
	public static void startOtherChapter(Activity act, Book book,
										   int chapterIndex, boolean go_forward) {
		// 1、判断是否阅读过
		if(isReadedChapter(act, book.id, chapterIndex)){
			//2、跳转章节阅读
			readBook(act, book, chapterIndex, go_forward);
		}else{
			//3、判断是否收费 ？ 阅读:提示
			ProviderChapters provider = new ProviderChapters(
					act.getApplicationContext());
			// The stored chapter ID, not chapterIndex, is what gets compared with the free count.
			int chapterID=provider.queryChapterIndex(book.id, chapterIndex);
			JiFeng jiFeng = new JiFeng();
			int score = jiFeng.queryScore(act.getApplicationContext(),
					book.sortid + "", book.id + "");
			int free_count = jiFeng.queryFree(act.getApplicationContext(),
					book.sortid + "", book.id + "");
			BDADUtil bdadUtil = new BDADUtil();
			// A chapter is free while its ID is below free_count; with free_count 10, IDs 0 to 9
			// are free and ID 10 costs score points.
			if (free_count <= chapterID) {// 要付费
				int current_score = bdadUtil.getScore(act.getApplicationContext());
				// When the balance is short, only the points dialog appears: no reading screen
				// opens and nothing is deducted.
				if (current_score < score) { // 提示弹广告窗口
					bdadUtil.showDlgOpenWall(act, R.drawable.ic_launcher,
							"本章阅读需要" + score + "积分，您的积分不足，请免费获取积分再阅读！");
				} else {// 跳转阅读并减积分
					// startActivity only queues the launch, so the deduction runs right after it
					// in the same call.
					readBook(act, book, chapterIndex, go_forward);
					bdadUtil.delScore(act.getApplicationContext(), score);
				}
			} else {// 免费
				readBook(act, book, chapterIndex, go_forward);
			}
		}
	}
	
	/**
	 * Returns false only when a paid chapter is refused for lack of points, and true whenever
	 * reading is launched. The read check and the launch use chapterId, but the charge decision
	 * uses newchapter. Example: free_count 5 and newchapter 5 means the chapter is paid.
	 */
	public static boolean startReadWebBook(Activity act,BookWeb book,int chapterId,int newchapter) {
		boolean b_ret = true;
		// Web books use articleID as their id in the chapter table.
		int bookId=book.articleID;
		if (isReadedChapter(act, bookId, chapterId)) {
			readBookWeb(act, book, chapterId);
		} else {
			JiFeng jiFeng = new JiFeng();
			int score = jiFeng.queryScore(act.getApplicationContext(),
					book.sortid + "", book.articleID + "");
			int free_count = jiFeng.queryFree(act.getApplicationContext(),
					book.sortid + "", book.articleID + "");
			BDADUtil bdadUtil = new BDADUtil();
			if (free_count <= newchapter) {// 要付费
				int current_score = bdadUtil.getScore(act.getApplicationContext());
				if (current_score < score) { // 提示弹广告窗口
					bdadUtil.showDlgOpenWall(act, R.drawable.ic_launcher,
							"本章阅读需要" + score + "积分，您的积分不足，请免费获取积分再阅读！");
					// The false return lets the caller know that no reading screen was opened.
					b_ret = false;
				} else { // 跳转阅读并减积分
					readBookWeb(act, book, chapterId);
					bdadUtil.delScore(act.getApplicationContext(), score);
				}
			} else {// 免费
				readBookWeb(act, book, chapterId);
			}
		}
		return b_ret;
	}
	
	// 跳转阅读网络class
	private static void readBookWeb(Activity act, BookWeb book, int chapterId) {
		// readedCount 0 starts at the top of the chapter. Unlike readBook, no go_forward extra is
		// sent.
		Intent intent = new Intent(act, ActReading.class);
		intent.putExtra("bookid", book.articleID);
		intent.putExtra("bookName", book.articlename);
		intent.putExtra("readedCount", 0);
		intent.putExtra("pic_url", book.picUrl);
		intent.putExtra("chapter", chapterId);
		intent.putExtra("sortid", book.sortid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	// 跳转阅读本地book
	private static void readBook(Activity act, Book book, int chapterId,
								 boolean go_forward) {
		Intent intent = new Intent(act, ActReading.class);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);
		// Both paths are empty here; startReadLocalBook is the launcher that passes real file
		// paths.
		intent.putExtra("filePath", "");
		intent.putExtra("raw_filePath", "");
		intent.putExtra("chapter", chapterId);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("readedCount", 0);
		intent.putExtra("go_forward", go_forward);
		intent.putExtra("sortid", book.sortid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	
	private static boolean isReadedChapter(Activity act, int bookId,
											 int chapterId) {
		boolean b_ret = false;
		ProviderChapters providerChapters = new ProviderChapters(
				act.getApplicationContext());
		// isRead nonzero means read. The result is used without a null check, so queryChapter has
		// to return an object even for unknown chapters.
		Chapter chapter = providerChapters.queryChapter(bookId, chapterId);
		if (chapter.isRead != 0) {
			b_ret = true;
		}
		return b_ret;
	}
	
	// 跳转阅读本地本地book
	public static void startReadLocalBook(Context context, Book book,
			   String rawfilePath) {

		Intent intent = new Intent(context, ActReading.class);
		ProviderBooks mProviderBooks = new ProviderBooks(context);
		Book dbbook = mProviderBooks.queryBook(book.id);
		// An id of 0 means no stored row. A stored book resumes at its saved chapter and percent;
		// a new one starts at LOCAL_CHAPTER_ID with 0.
		if (dbbook.id != 0) {
			intent.putExtra("chapter", dbbook.chapterID);
			intent.putExtra("readedCount", dbbook.readPercent);
		} else {
			intent.putExtra("chapter", Constants.LOCAL_CHAPTER_ID);
			intent.putExtra("readedCount", 0);
		}
		intent.putExtra("sortid", book.sortid);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);
		intent.putExtra("filePath", book.filePath);
		intent.putExtra("raw_filePath", rawfilePath);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	//保存用户信息
		public static void saveUserInfo(Context context, LoginInfo loginInfo,
				String passward){
			// Writes six string keys. The token and secret are what the server checks later.
			SPDataUtil spDataUtil=new SPDataUtil(context);
			spDataUtil.saveStringValue("userId",loginInfo.userid);
			spDataUtil.saveStringValue("userName", loginInfo.uname);
			spDataUtil.saveStringValue("user_score", loginInfo.scores);
			spDataUtil.saveStringValue("user_passward", passward);
			//保存接口服务端验证的用户令牌和密钥
			spDataUtil.saveStringValue("token", loginInfo.token);
			spDataUtil.saveStringValue("secret", loginInfo.secret);
		}
		
		//清除用户信息
		public static void clearUserInfo(Context context){
			// 清除用户id、积分、密码以及用户令牌和密钥
			SPDataUtil spDataUtil=new SPDataUtil(context);
			// Keys are blanked with empty strings rather than removed; userName is left as saved.
			spDataUtil.saveStringValue("userId","");
			spDataUtil.saveStringValue("user_score", "");
			spDataUtil.saveStringValue("user_passward", "");
			//清除接口服务端验证的用户令牌和密钥
			spDataUtil.saveStringValue("token", "");
			spDataUtil.saveStringValue("secret", "");
		}
		
		/**
		 * 修改用户的登陆状态
		 * @param context
		 * @param states
		 * 登陆状态,true:已登陆;false:未登录
		 */
		public static void saveLoginStates(Context context,boolean states){
			// login_states is separate from the user info keys, and neither saveUserInfo nor
			// clearUserInfo changes it.
			SPDataUtil dataUtil=new SPDataUtil(context);
			dataUtil.saveBooleanValue("login_states", states);
		}
		/**
		 * 判断是否登陆
		 * @param context
		 * @return
		 */
		public static boolean isLogined(Context context){
			SPDataUtil dataUtil=new SPDataUtil(context);
			return dataUtil.getBooleanValue("login_states");
		}
		public static void showBaiDuIconAD(final Activity act)
		{
		}
		
		public static void initConstans(Context context){
			// Copies string resources into static fields of Constants, where they stay for the
			// life of the process.
			Constants.APPID= context.getString(R.string.appid);
			Constants.APPOID= context.getString(R.string.appoid);
			Constants.USERID= context.getString(R.string.userid);
			Constants.DEFAULT_URL_HOST= context.getString(R.string.default_url_host);
			Constants.SHARE_DOWNLOAD_URL= context.getString(R.string.share_download_url);
		}
		
		//配置中的urlSuffix有效时用它拼接host，否则用默认后缀
		public static void setUrlHost(UpdateBean config, Context context) {
			String suffix = context.getResources().getString(R.string.default_url_type);
			// The config suffix wins unless NullUtil calls it null or it is the literal text
			// "null". For example, urlSuffix "null" falls back to default_url_type.
			if (!NullUtil.isNull(config.urlSuffix) && !"null".equals(config.urlSuffix)) {
				suffix = config.urlSuffix;
			}
			// The host is resolved by PlugUrlGetter starting from DEFAULT_URL_HOST, so
			// initConstans should have run first.
			NetWorkSetting.setUrl(context, PlugUrlGetter.getPlugUrl(context, Constants.DEFAULT_URL_HOST), suffix);
		}

}
