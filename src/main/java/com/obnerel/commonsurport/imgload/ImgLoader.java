/*
 * Loads images by URL into ImageViews through two caches: an in-memory LruCache sized from the
 * device memory class, and a DiskLruCache in the imageCache subfolder. The load methods check
 * memory and then disk on the calling thread. On a miss they tag the view with the URL and hand
 * the download to a shared pool of five threads. That thread caches the decoded bitmap and posts a
 * message to a main-looper handler. The handler reads the bitmap back from the cache and sets it
 * only if the view's tag still equals the URL, so a view retagged for another URL keeps its newer
 * image.
 */
package com.obnerel.commonsurport.imgload;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpClientManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImgLoader
{
	private static final String TAG = "ImgLoader";
	/**
	 * Created lazily by getInstance and set back to null by clearCache.
	 */
	private static ImgLoader imgLoader = null;
	/**
	 * Static, so it applies to every loader; when true, each background download also writes its
	 * bitmap to the image cache directory.
	 */
	private static boolean mBsaveToSD = false;
	
	private LruCache<String, Bitmap> mMemoryCache = null;
	
	private DiskLruCache mDiskCache = null;

	private static final String DISK_CACHE_SUBDIR = "imageCache";
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 40;// 磁盘缓存大小
	/**
	 * Both codes set the bitmap; code 2 also resizes the view to screen width before setting it.
	 */
	private static final int MSG_SET_IMAGEVIEW = 1;
	private static final int MSG_SET_CHAGNE_IMAGEVIEW = 2;
	
	// One pool for the process, so the loaders that clearCache leaves behind add no threads.
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Context mContext;
	/**
	 * Stays 480 unless the call that creates the loader passes an Activity; used as the target
	 * width in changeImgViewHeight.
	 */
	private static int mScreenWidth = 480;
	private Handler uiHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			ImageView imgView = (ImageView) msg.obj;
			// The URL is the view tag read when the message was built, not the tag at delivery
			// time.
			String imgUrl = msg.getData().getString("tag");

			if (!NullUtil.isNull(imgUrl))
			{
				// The bitmap is re-read from cache instead of travelling in the message; if it was
				// evicted meanwhile, or the download failed, nothing is set.
				Bitmap bmp = getCacheBmp(imgUrl);
				if (bmp != null && !bmp.isRecycled() && imgUrl.equals(imgView.getTag()))
				{
					switch (msg.what)
					{
					case MSG_SET_IMAGEVIEW:
						break;

					case MSG_SET_CHAGNE_IMAGEVIEW:
						changeImgViewHeight(imgView, bmp);
						break;
					}
					
					imgView.setImageBitmap(bmp);
				}
			}
		}
	};

	private ImgLoader(Context context)
	{
		mContext = context;
		initImageCache();
	}

	/**
	 * Only the first call builds the loader, and it keeps the application context, not the
	 * Activity; later calls ignore their context, including for screen width.
	 */
	public static ImgLoader getInstance(Context context)
	{
		if (imgLoader == null)
		{
			imgLoader = new ImgLoader(context.getApplicationContext());
			
			if (context instanceof Activity)
				mScreenWidth = PhoneParams.getScreenWidth((Activity) context);
		}

		return imgLoader;
	}

	private void initImageCache()
	{
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes and capped at 32, and the cache takes half: 64 gives 16
		// MB (16,777,216 bytes), and 24 gives 12 MB.
		int memClass = am.getMemoryClass();
		if(memClass > 32)
			memClass = 32;
		int cacheSize = 1024 * 1024 * memClass / 2;
		MLog.i(TAG, " mem cacheSize="+cacheSize);
		
		if (mMemoryCache == null)
		{
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
			{
				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
				{
					if (oldValue != null && !oldValue.isRecycled() && newValue == null)
					{
						if (PhoneParams.getPhoneFirmVersion_int() <= 15)
						{

						}

						// This removes the key from inside the removal callback of the same cache;
						// it runs only when the entry was evicted or removed, never on a
						// replacement, whose new bitmap stays.
						mMemoryCache.remove(key);
					}
				}

				@Override
				protected Bitmap create(String key)
				{
					Bitmap bmp = null;
					bmp = mDiskCache.get(key);
					if (bmp == null || bmp.isRecycled())
						bmp = super.create(key);

					return bmp;
				};

				@Override
				protected int sizeOf(String key, Bitmap bitmap)
				{
					int oneSize = bitmap.getRowBytes() * bitmap.getHeight();
					return oneSize;
				};
			};
		}

		if (mDiskCache == null)
		{
			mDiskCache = DiskLruCache.openCache(DiskLruCache.getDiskCacheDir(mContext, DISK_CACHE_SUBDIR), DISK_CACHE_SIZE);
		}

	}
	
	/**
	 * 是否保存bitmap到sd卡
	 * @param bSaveToSD
	 */
	public static void setSaveToSD(boolean bSaveToSD)
	{
		mBsaveToSD = bSaveToSD;
	}

	/**
	 * Touches the view directly on a hit, so it belongs on the UI thread; a null or empty URL does
	 * nothing and the view keeps its old image.
	 */
	public void loadBmpOnImgView(final String imageUrl,final ImageView imgView)
	{
		if (!NullUtil.isNull(imageUrl))
		{
			Bitmap bm = getCacheBmp(imageUrl);
			if (bm != null && !bm.isRecycled())
			{
				imgView.setImageBitmap(bm);
			}else
			{
				// The tag must be set before the task is submitted, because the handler compares
				// against it.
				imgView.setTag(imageUrl);
				executorService.submit(new Runnable()
				{
					
					@Override
					public void run()
					{
						Bitmap bmp = getBmpFromWebAndCache(imageUrl);
						// A message is posted even when bmp is null; the handler then finds
						// nothing cached and leaves the view unchanged.
						setImgviewBmp(imgView, imageUrl, bmp);
						
						if(mBsaveToSD)
							MyFilesManager.saveBmpToSD(imageUrl, bmp, mContext);
					}
				});
			}
		}
	}
	
	
	/**
	 * Same flow as loadBmpOnImgView, but the view is resized to screen width with the bitmap's
	 * aspect ratio, both on a hit and after download.
	 */
	public void loadBmpWithChangeImgView(final String imageUrl,final ImageView imgView)
	{
		if (!NullUtil.isNull(imageUrl))
		{
			Bitmap bm = getCacheBmp(imageUrl);
			if (bm != null && !bm.isRecycled())
			{
				changeImgViewHeight(imgView, bm);
				imgView.setImageBitmap(bm);
			}else
			{
				imgView.setTag(imageUrl);
				executorService.submit(new Runnable()
				{
					
					@Override
					public void run()
					{
						Bitmap bmp = getBmpFromWebAndCache(imageUrl);
						setImgviewBmpWithChangeImgView(imgView, imageUrl, bmp);
						
						if(mBsaveToSD)
							MyFilesManager.saveBmpToSD(imageUrl, bmp, mContext);
					}
				});
			}
			
		}
	}
	
	/**
	 * 获取已缓存的bmp
	 * @param imageUrl
	 * @return 可能为null
	 */
	public Bitmap getCacheBmp(String imageUrl)
	{
		Bitmap bm = null;
		if (NullUtil.isNull(imageUrl))
		{
			bm = null;
		} else
		{
			bm = getBmpFromMem(imageUrl);
			if (bm == null || bm.isRecycled())
			{
				bm = getBmpFromDiskcache(imageUrl);
			}
		}
		return bm;
	}
	
	/**
	 * Downloads through URL.openStream without checking the response status; a stream that does
	 * not decode yields null, which saveBmpToCache skips.
	 */
	public Bitmap getBmpFromUrlAndCache(String imgUrl)
	{
		Bitmap bmp = null;
		if (NullUtil.isNull(imgUrl))
		{
			bmp = null;
		} else
		{
			InputStream in = null;
			try
			{
				// 下载
				URL httpurl = new URL(imgUrl);
				in = httpurl.openStream();
				bmp = BitmapFactory.decodeStream(in);

				saveBmpToCache(imgUrl, bmp);
			} catch (Exception e)
			{
				if (bmp != null)
				{
					bmp.recycle();
					bmp = null;
				}

				MLog.e(TAG, "", e);
			} catch (OutOfMemoryError e)
			{
				if (bmp != null)
				{
					bmp.recycle();
					bmp = null;
				}
			} finally
			{
				closeStream(in);
			}
		}

		return bmp;
	}

	/**
	 * Same download as getBmpFromUrlAndCache, but leaves both caches untouched.
	 */
	public Bitmap getBmpFromUrl(String imgUrl)
	{
		Bitmap bmp = null;
		if (NullUtil.isNull(imgUrl))
		{
			bmp = null;
		} else
		{
			InputStream in = null;
			try
			{
				URL httpurl = new URL(imgUrl);
				in = httpurl.openStream();
				bmp = BitmapFactory.decodeStream(in);
			} catch (Exception e)
			{
				if (bmp != null)
				{
					bmp.recycle();
					bmp = null;
				}

				MLog.e(TAG, "", e);
			} catch (OutOfMemoryError e)
			{
				if (bmp != null)
				{
					bmp.recycle();
					bmp = null;
				}
			} finally
			{
				closeStream(in);
			}
		}

		return bmp;
	}
	
	/**
	 * 根据url下载并缓存bmp
	 * @param imgUrl
	 * @return 可能为null
	 */
	public Bitmap getBmpFromWebAndCache(String imgUrl)
	{
		MLog.i(TAG, "getBmpFromWebAndCache() imgUrl="+imgUrl);
		Bitmap bitmap = null;
		if (NullUtil.isNull(imgUrl))
		{
			bitmap = null;
		} else
		{
			HttpGet httpRequest = null;
			InputStream in = null;
			DefaultHttpClient httpclient = null;

			try
			{
				httpRequest = new HttpGet(imgUrl);

				httpclient = HttpClientManager.getInstance(mContext).getSimpleHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);

				int code = httpResponse.getStatusLine().getStatusCode();
				// Only 200 and 206 are decoded; any other status returns null without caching.
				if (HttpStatus.SC_OK == code ||  HttpStatus.SC_PARTIAL_CONTENT == code)
				{
					HttpEntity httpEntity = httpResponse.getEntity();

					// 获得输入流
					in = httpEntity.getContent();
					bitmap = BitmapFactory.decodeStream(in);

					saveBmpToCache(imgUrl, bitmap);
				} else
				{
					bitmap = null;
				}
			} catch (Exception e)
			{
				MLog.e(TAG, "", e);
				bitmap = null;
			} catch (OutOfMemoryError e)
			{
				// 内存不足，把所有关联的资源都释放
				MLog.e(TAG, "", e);
				bitmap = null;
			} finally
			{
				closeStream(in);
				// The request is aborted and the client's connection manager shut down after every
				// call, success or failure.
				closeHttp(httpRequest, httpclient);
			}
		}

		return bitmap;
	}
	
	/**
	 * 清除所有缓存
	 */
	public void clearCache()
	{
		if (mMemoryCache != null)
			mMemoryCache.evictAll();

		if(mDiskCache != null)
			mDiskCache.clearCache();
		
		// The singleton is dropped too, so the next getInstance builds a new loader and reopens
		// both caches; this instance keeps working on its emptied caches for callers that hold it.
		imgLoader = null;
		// Only a request; the collector may ignore it.
		System.gc();
	}

	private void setImgviewBmp(ImageView imgView, String imgUrl, Bitmap bm)
	{
		// Drops any pending message of the same kind for this view, so only the latest post for it
		// is delivered.
		uiHandler.removeMessages(MSG_SET_IMAGEVIEW, imgView);
		Message msg = uiHandler.obtainMessage(MSG_SET_IMAGEVIEW, imgView);
		Bundle b = new Bundle();
		b.putString("tag", (String) imgView.getTag());
		msg.setData(b);

		msg.sendToTarget();
	}
	
	private void setImgviewBmpWithChangeImgView(ImageView imgView, String imgUrl,Bitmap bmp)
	{
		uiHandler.removeMessages(MSG_SET_CHAGNE_IMAGEVIEW, imgView);
		Message msg = uiHandler.obtainMessage(MSG_SET_CHAGNE_IMAGEVIEW, imgView);
		Bundle b = new Bundle();
		b.putString("tag", (String) imgView.getTag());
		msg.setData(b);

		msg.sendToTarget();
	}
	
	/**
	 * Needs layout params already set on the view. Example: a 400x300 bitmap gives rate 0.75, so
	 * with width 480 the height becomes 360.
	 */
	private void changeImgViewHeight(ImageView imgView,Bitmap bmp)
	{
		float bmpWidth = bmp.getWidth();
		float bmpHeight = bmp.getHeight();
		float rate = bmpHeight/bmpWidth;
		
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.width = mScreenWidth;
		layoutParams.height = (int)(layoutParams.width * rate);

		imgView.setLayoutParams(layoutParams);
	}

	private Bitmap getBmpFromMem(String imgUrl)
	{
		return mMemoryCache.get(imgUrl);
	}

	private Bitmap getBmpFromDiskcache(String imgUrl)
	{
		return mDiskCache.get(imgUrl);
	}

	private void saveBmpToCache(String imgUrl, Bitmap bm)
	{
		// Null or recycled bitmaps are skipped, so failed downloads leave both caches unchanged.
		if (bm != null && !bm.isRecycled())
		{
			mMemoryCache.put(imgUrl, bm);

			mDiskCache.put(imgUrl, bm);
		}
	}
	
	public static void closeStream(InputStream in)
	{
		if (in != null)
		{
			try
			{
				in.close();
			} catch (IOException e)
			{
				MLog.e(TAG, "", e);
			}
		}
	}

	/**
	 * Each close is in its own try, so a failing abort still lets the connection manager shut
	 * down.
	 */
	public static void closeHttp(HttpRequestBase http, DefaultHttpClient client)
	{
		if (http != null)
		{
			try
			{
				http.abort();
			} catch (Exception ex)
			{
				MLog.e(TAG, "", ex);
			}
		}

		if (client != null)
		{
			try
			{
				client.getConnectionManager().shutdown();
			} catch (Exception ex)
			{
				MLog.e(TAG, "", ex);
			}
		}
	}
}
