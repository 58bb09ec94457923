/*
 * Shows a list of recommended apps fetched from a server. onCreate sets the layout, lets initHost
 * replace the default server base with a value saved under "recommend", wires the title, back
 * button and offline warning in initUI, and then fetches. getAppsFromWeb runs the request on a new
 * thread and posts the parsed list through mHandler, so the adapter is built on the main thread.
 * Tapping the network button sets mIsSetNet before opening Wi-Fi settings, and the next onResume
 * then fetches again. host and RECOMMEND_URL are static, so an override lasts for the whole
 * process.
 */
package com.sybera.actvity.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActRecommend extends Activity {
	private ListView mRecommendListView;
	private AdapterRecommend mAdapterRecommend;
	private ArrayList<RecommendAppBean> mRecommendApps;
	/**
	 * Created with the activity on the main thread, so runnables posted from the worker thread run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsSetNet=false;
	
	//======== 后台推荐列表URL ===========
	private static String host = "http://apps.example:9090";
	public static String RECOMMEND_URL = host + "/GameServer/getapplist!apppushlist.action";
	
	/**
	 * Static cache for getInstallApps, shared by every instance of the activity.
	 */
	private static String mInstalledApps=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "cs_activity_recommend"));
		// Must run before getAppsFromWeb, because the request reads RECOMMEND_URL.
		initHost();
		initUI();
		getAppsFromWeb();
		
	}
	private void initHost(){
		SPDataUtil spData= new SPDataUtil(this.getApplicationContext());
		String recommend=spData.getStringValue("recommend");
		// Both a value NullUtil counts as null and the literal text "null" leave the current host
		// in place.
		if(!NullUtil.isNull(recommend) && !recommend.equals("null")){
			host = recommend;
		}
		RECOMMEND_URL=host+"/GameServer/getapplist!apppushlist.action";
	}
	private void initUI() {
		mRecommendListView = (ListView) findViewById(ResourceUtil.getId(this, "recommendList"));
		// If the layout has no list with this id, the activity closes itself.
		if(mRecommendListView==null){
			finish();
		}else{
			((TextView)findViewById(ResourceUtil.getId(this, "recommend_title_TV"))).setText("精品推荐");
			
			Button backBtn=(Button)findViewById(ResourceUtil.getId(this, "recommend_backBtn"));
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			showNoNetWaring();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again only after a trip to settings, and the flag is cleared so
		// later resumes skip the fetch.
		if(mIsSetNet){
			getAppsFromWeb();
			mIsSetNet = false;
		}
		// Pairs with onPause_addActEnd in onPause to bracket the time this screen is shown.
		YJRAnalysis.onResume_addActBegin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}

	private void showNoNetWaring() {
		TextView noNetWaringTv = (TextView) findViewById(ResourceUtil.getId(
				this, "noNetWaring_Tv"));
		Button netSettingBtn = (Button) findViewById(ResourceUtil.getId(this,
				"connectNetBtn"));
		if (ConnectChecker.getInstance().isConnected(this)) {
			noNetWaringTv.setVisibility(View.GONE);
			netSettingBtn.setVisibility(View.GONE);
			mRecommendListView.setVisibility(View.VISIBLE);
		} else {
			noNetWaringTv.setVisibility(View.VISIBLE);
			netSettingBtn.setVisibility(View.VISIBLE);
			mRecommendListView.setVisibility(View.GONE);
		}
		netSettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsSetNet = true;//标示用户去设置网络
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
	}
	private void getAppsFromWeb() {
		new Thread() {
			public void run() {
				super.run();
				// doGetRequest is a blocking network call, so it runs off the main thread; a null
				// parse result posts nothing and leaves the screen unchanged.
				mRecommendApps = RecommendAppBean
						.paraseJsonStr(HttpDoRequest.getInstance(ActRecommend.this).doGetRequest(
								RECOMMEND_URL,
								getRequestParamsMap(ActRecommend.this)));
				if (mRecommendApps != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAdapterRecommend = new AdapterRecommend(ActRecommend.this, mRecommendApps);
							mRecommendListView.setAdapter(mAdapterRecommend);
							// Connectivity is checked again so the list becomes visible once data
							// has arrived.
							showNoNetWaring();
						}
					});
				}
			};
		}.start();
	}
	
	private HashMap<String, String> getRequestParamsMap(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listtype", "all");
		params.put("pkgname", context.getPackageName());
		return params;
	}

	public String getInstallApps(Context context){
		// The list is built once and then reused; an empty result counts as not yet built.
		// Packages a.b and c.d give "a.b#c.d#".
		if(mInstalledApps==null || "".equals(mInstalledApps)){
			mInstalledApps="";
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo pack : packages) {
				mInstalledApps=mInstalledApps+pack.packageName+"#";
			}
		}
		return mInstalledApps;
	}
	
	
}
