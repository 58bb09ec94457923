/*
 * Builds app folders on external storage when SdcardUtil reports a card, and otherwise under the
 * app's cache directory. getDir makes one level; getTwoLelDir nests the folder under the filtered
 * package name. Both create the folder before returning a path that ends in a separator. The image
 * cache, favourite, book and media folders are built on these. Bitmaps are saved and read under
 * file names derived from the URL, folder sizes are summed recursively, and deletes run on a new
 * thread per call.
 */
package com.obnerel.commonsurport.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.SdcardUtil;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.File;

public class MyFilesManager
{
	/**
	 * In the shown code only deleteOK is called, by the two-argument deleteSDCacheBmp.
	 */
	public interface MyFilesMnrListener
	{
		void deleteOK();

		void deleteFailed();
	}
	
	/**
	 * 获取文件目录,内部判断是否有sd卡
	 * @param folderName
	 * @param context
	 * @return
	 */
	public static String getDir(String folderName,Context context){
		String dir;
		if (SdcardUtil.isSdcardExist())
		{

			// The trailing separator lets callers append a file name directly, e.g.
			// external/mm_pic/ plus a name.
			dir = Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator;
		}else
		{

			dir = context.getCacheDir().getAbsolutePath()
					+ File.separator + folderName + File.separator;
		}
		
		FileUtil.createFileDir(dir);
		
		return dir;
	}
	
	/**
	 * 获取两级文件目录,内部判断是否有sd卡
	 * @param folderName
	 * @param context
	 * @return
	 */
	public static String getTwoLelDir(String folderName,Context context){
		String twoLelDir;
		String pkgName = context.getPackageName();
		// The package name is passed through StringUtil.filterSpecialStr before it becomes a
		// folder name.
		pkgName = StringUtil.filterSpecialStr(pkgName);
		
		if (SdcardUtil.isSdcardExist())
		{
			 twoLelDir = Environment.getExternalStorageDirectory() + File.separator
					+ pkgName + File.separator  + folderName + File.separator;
		} else
		{
			twoLelDir = context.getCacheDir().getAbsolutePath()
							+ File.separator +  pkgName + File.separator + folderName + File.separator;
		}

		FileUtil.createFileDir(twoLelDir);
		
		return twoLelDir;
	}
	
	/**
	 * 获取缓存图片存放的二级目录
	 * @param context
	 * @return
	 */
	public static String getCacheImgDir(Context context)
	{
		return getTwoLelDir("imageCache", context);
	}
	
	/**
	 * 获取书籍的图片目录
	 * @param context
	 * @param bookID
	 * @return
	 */
	public static String getBookidDir(Context context,String bookID)
	{
		return getTwoLelDir(bookID, context);
	}
	
	/**
	 * 获取二级目录全部缓存文件
	 * @param context
	 * @return
	 */
	public static File[] getCacheImgFiles(Context context)
	{
		File file = new File(getCacheImgDir(context));
		
		// File.listFiles returns null if the path is not a directory or cannot be read, so callers
		// must handle null.
		return file.listFiles();
	}
	
	/**
	 * 获取收藏图片二级目录
	 * @param context
	 * @return
	 */
	public static String getImgFavDir(Context context)
	{
		return getTwoLelDir("imageFav", context);
	}
	
	/**
	 * 获取mm图片目录
	 * @param context
	 * @return
	 */
	public static String getMMPicDir(Context context)
	{
		return getDir("mm_pic", context);
	}
	
	
	
	/**
	 * 获取mp3媒体目录
	 * @param context
	 * @return
	 */
	public static String getMp3Dir(Context context)
	{
		return getDir("mp3_media", context);
	}
	
	/**
	 * 获取收藏目录全部文件
	 * @param context
	 * @return
	 */
	public static File[] getImgFavFiles(Context context)
	{
		File file = new File(getImgFavDir(context));
		
		return file.listFiles();
	}
	
	/**
	 * 删除ImgCache二级目录下所有图片(异步)
	 * @param context
	 */
	public static void deleteSDCacheBmp(final Context context)
	{
		// Returns at once; deletion finishes later on a new thread started for each call.
		new Thread(){

			@Override
			public void run()
			{
				String cacheBmpDir = getCacheImgDir(context);
				
				FileUtil.deleteDir(new File(cacheBmpDir));
			}}.start();
	}
	
	
	/**
	 * 删除ImgCache二级目录下所有图片（异步）
	 * @param context
	 * @param lister
	 */
	public static void deleteSDCacheBmp(final Context context,final MyFilesMnrListener lister)
	{
		new Thread(){

			@Override
			public void run()
			{
				String cacheBmpDir = getCacheImgDir(context);
				
				FileUtil.deleteDir(new File(cacheBmpDir));
				// Runs on the background thread and is called whatever deleteDir did; lister must
				// not be null.
				lister.deleteOK();
			}}.start();
	}
	
	/**
	 * 获取导入SD卡的缓存大小
	 * @param context
	 * @return
	 */
	public static long getSDCacheSize(Context context)
	{
		long size = 0;
		String cacheBmpDir = getCacheImgDir(context);
		MLog.d("", "getSDCacheSize() cacheBmpDir="+cacheBmpDir);
		File file = new File(cacheBmpDir);
		
		try
		{
			// Any exception, e.g. a null listing from an unreadable folder, leaves the size at 0.
			size = getFileSize(file);
		} catch (Exception e)
		{
		}
		
		return size;
	}
	
	public static long getFileSize(File f) throws Exception  
	{  
	    long size = 0;  
	    // f must be a readable directory; otherwise listFiles is null and the loop throws.
	    File flist[] = f.listFiles();  
	    for (int i = 0; i < flist.length; i++)  
	    {  
	        if (flist[i].isDirectory())  
	        {  
	            size = size + getFileSize(flist[i]);  
	        } else
	        {  
	            size = size + flist[i].length();  
	        }  
	    }  
	    return size;  
	}  
	
	public static void saveBmpToSD(String imgUrl,Bitmap bmp,Context context)
	{
		if (bmp != null && !bmp.isRecycled())
		{
			String cacheBmpDir = getCacheImgDir(context);
			// getSDBmp derives the same name, so a file saved here can be found again by its URL.
			String filePath = cacheBmpDir + StringUtil.urlToFileName(imgUrl) ;
			MLog.i("saveBmpToSd()", "saveBmpToSD() filePath="+filePath);
			FileUtil.saveImgAsFile(bmp, filePath);
		}
	}
	
	/**
	 * 保存为后缀名为jpg的图片
	 * @param imgUrl
	 * @param bmp
	 * @param context
	 */
	public static void saveBmpToSDSubffix(String imgUrl,Bitmap bmp,Context context)
	{
		if (bmp != null && !bmp.isRecycled())
		{
			String cacheBmpDir = getCacheImgDir(context);
			// The added .jpg makes this name differ from the one getSDBmp looks up.
			String filePath = cacheBmpDir + StringUtil.urlToFileName(imgUrl) + ".jpg";
			MLog.i("saveBmpToSd()", "saveBmpToSD() filePath="+filePath);
			FileUtil.saveImgAsFile(bmp, filePath);
		}
	}
	
	public static Bitmap getSDBmp(String imgUrl,Context context)
	{
		String cacheBmpDir = getCacheImgDir(context);
		String filePath = cacheBmpDir + StringUtil.urlToFileName(imgUrl) ;
		MLog.i("saveBmpToSd()", "getSDBmp() filePath="+filePath);
		return ImageDecoder.decodeSampledBitmapFromFile(filePath, 800, 480);
	}
	
	/**
	 * 删除收藏图片(异步)
	 * @param context
	 */
	public static void deleteFavBmpFiles(final Context context){
		new Thread(){

			@Override
			public void run()
			{
				final File fileDir = new File(getImgFavDir(context)) ;
				
				FileUtil.deleteDir(fileDir);
			}}.start();
	}
	
	public static String getCrashFilePath(Context context){
		String pkgName = context.getPackageName();
		String path;
		
		if(SdcardUtil.isSdcardExist())
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pkgName + "/crash/";  
		else
			path = context.getFilesDir().getAbsolutePath() + "/" + pkgName + "/crash/";
		
		File pathFile = new File(path);
        // mkdirs also creates the package folder above crash when it is missing; unlike the other
        // paths, the no-card case uses the files directory.
        if (!pathFile.exists())
        {
        	pathFile.mkdirs();
        }
		
		return path;
	}
}
