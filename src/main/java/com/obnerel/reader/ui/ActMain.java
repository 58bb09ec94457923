/*
 * Shows a splash screen with the bundled welcome image, or the splash picture URL saved on a
 * previous launch. Meanwhile a background thread sets up analytics, the ad list, a saved barcode
 * and the remote plug config. The config is stored on MyApplication, where ActCenter reads it for
 * its banner, and its splash URL is both saved and displayed. Whether setup succeeds or throws,
 * the thread then calls sleep2second, finishes this activity and opens ActTabhost.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cc.appmaker.A1432.R;

import com.obsalor.JPushWorker;
import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.plugurl.PlugUrlGetter;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.imgload.ImageDecoder;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.util.AdUtil;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.tabhost.ActTabhost;

public class ActMain extends Activity {
	private static final String TAG = "ActMain";

	private JPushWorker jPushWoker;
	private SPDataUtil mSpDataUtil;
	private ImageView welcomeImg;
	private ImgCacheManager mImgCacheManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiHelper.initConstans(getApplicationContext());
		setContentView(R.layout.act_welcome);
		mSpDataUtil = new SPDataUtil(getApplicationContext());
		jPushWoker = new JPushWorker(getApplicationContext());
		jPushWoker.initPush();
		welcomeImg = (ImageView) findViewById(R.id.welcome_image);
		
		loadSplashPic();
		init();
	}
	
	private void loadSplashPic() {
		Bitmap bmp = ImageDecoder.readResBitmap(R.drawable.welcome_bg, this);
		welcomeImg.setImageBitmap(bmp);

		mImgCacheManager = ImgCacheManager.create(getApplicationContext());
		// The bundled bitmap also serves as the loading and load-failure image, so it stays
		// visible while a remote picture loads or if that load fails. A null or recycled bitmap is
		// not passed on.
		if (bmp != null && !bmp.isRecycled()) {
			mImgCacheManager.configLoadingImage(bmp);
			mImgCacheManager.configLoadfailImage(bmp);
		}
		mImgCacheManager.configIsScale(false);
		String picUrl = mSpDataUtil.getStringValue("SPLASH_URL");
		MLog.d(TAG, "picUrl="+picUrl);
		// The saved URL is skipped when it is empty or equal to the text "null", ignoring case.
		if (!NullUtil.isNull(picUrl) && !"null".equalsIgnoreCase(picUrl) && welcomeImg != null) {
			mImgCacheManager.display(welcomeImg, picUrl);
		}
	}

	private Handler mHandler = new Handler();
	private void init() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				long st = System.currentTimeMillis();
				try {
					YJRAnalysis.init(getApplicationContext(), Constants.USERID);
					AdUtil.initAdList(getApplicationContext());
					UiHelper.createBarcodeToSave(ActMain.this);
					// All steps share one try block, so a throw at any step skips the rest,
					// including saving the config and the splash URL. The app still moves on after
					// the wait.
					final UpdateBean config = PlugUrlGetter.requestPlugUrlAndSave(getApplicationContext(),Constants.APPOID);
					UiHelper.setUrlHost(config, getApplicationContext());
					((MyApplication)getApplicationContext()).setPlugConfig(config);
					
					mSpDataUtil.saveStringValue("SPLASH_URL", config.splashPicUrl);
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!NullUtil.isNull(config.splashPicUrl)) {
								mImgCacheManager.display(welcomeImg, config.splashPicUrl);
							}
						}
					});
				} catch (Exception e) {
					MLog.w("", "", e);
				}
				
				long et = System.currentTimeMillis();
				// Passes the measured start and end times of the setup work to sleep2second before
				// the app moves on.
				SystemUitl.sleep2second(st, et);
				
				startTabHost();
			}
		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}

	private void startTabHost() {
		// Called on the background thread. Finishing first means the splash is not returned to
		// from ActTabhost.
		finish();
		Intent intent = new Intent();
		intent.setClass(this, ActTabhost.class);
		startActivity(intent);
	}

}
