/*
 * Shows the user-centre screen, which switches between a login/register form and a logged-in panel
 * holding three swipeable pages. onCreate looks up and wires every view once. After that, onResume
 * and a broadcast receiver for the login-refresh action both call refreshActivity, which reads the
 * stored login state and chooses the panel to show. The login, register and submit buttons all
 * open ActLoginChild, and when that screen closes, onResume re-reads whatever state it saved. The
 * three page helpers are built lazily, either on first selection of their page or when logged-in
 * data loads, and are refreshed rather than rebuilt after that.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.commonsurport.viewpager.CustomViewPager;
import com.obnerel.commonsurport.viewpager.ViewPagerAdapter;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.ui.centerviewpager.Center_viewCloudShelf;
import com.obnerel.reader.ui.centerviewpager.Center_viewComment;
import com.obnerel.reader.ui.centerviewpager.Center_viewGuess;
import com.obnerel.reader.util.UiHelper;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.UniAdLayout;

import java.util.ArrayList;

public class ActCenter extends Activity implements View.OnClickListener {
	private static final String TAG="ActCenter";
	private LayoutInflater mInflater;
	private CustomViewPager mPager;
	/**
	 * Page views are inflated in initViewPager and given both to the pager adapter and to the
	 * matching page helper, so they must exist before any helper is constructed.
	 */
	private View mCommentView,mCloudShelfView, mGuessView;

	private RelativeLayout mRegisterLayout,mLoginedLayout,mNotLoginedLayout;
	private EditText mUsernameEdit,mPasswardEdit,mpasswardAgainEdit,mEmailEdit;
	private  Button mLoginBtn,mRegisterBtn,mSubmitBtn;
	private TextView mWaringTV,mUserTV,mScoresTV,mLoginOutTV,mRefreshTV;
	
	private Button mCollectBtn, mCloudShelfBtn, mGuessBtn;
	/**
	 * Each helper stays null until first needed; the null checks in loadLoginedData, switchTab and
	 * refreshBtnClick depend on that.
	 */
	private Center_viewComment mCommentViewUtil;
	private Center_viewCloudShelf mCloudshelfViewUtil;
	private Center_viewGuess mGuessViewUtil;
	/**
	 * These indices match the order in which pages are added to the adapter list in initViewPager:
	 * comment is 0, cloud shelf is 1, guess is 2.
	 */
	private static final int TAB_COMMENT = 0;
	private static final int TAB_CLOUD_SHELF = 1;
	private static final int TAB_GUESS = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_center);
		mInflater=LayoutInflater.from(getApplicationContext());
		// Must run after mInflater is set, because initViewPager inflates the page layouts through
		// it.
		initViews();
		IntentFilter intentFilter = new IntentFilter();// ceate an intent filter
		intentFilter.addAction("android.obnerel.action.logined.refresh");// add an action to it
		// A broadcast with this action re-runs refreshActivity without waiting for onResume; the
		// receiver is paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mLoginedReceiver, intentFilter);// register the broadcast receiver with the intent filter
		
		UiHelper.showBaiDuIconAD(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after ActLoginChild finishes, so the
		// panel follows whatever login state was stored meanwhile.
		refreshActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginedReceiver);
	}
	/**
	 * When the saved login flag is set, builds a LoginInfo from the saved user id, score and name
	 * and shows the logged-in panel; otherwise it shows the login form.
	 */
	private void refreshActivity(){
		boolean logined=UiHelper.isLogined(getApplicationContext());
		if(!logined){
			showNotLogined();
		}else{
			SPDataUtil spDataUtil=new SPDataUtil(getApplicationContext());
			LoginInfo loginInfo=new LoginInfo();
			loginInfo.userid=spDataUtil.getStringValue("userId");
			loginInfo.scores=spDataUtil.getStringValue("user_score");
			loginInfo.uname=spDataUtil.getStringValue("userName");
			spDataUtil.getStringValue("user_passward");
			showLogined(loginInfo);
		}
	}
	private void initViews(){
		initLoginRegisterViews();
		initLoninedViews();
		// Casts the application context to MyApplication and reads the plug config that ActMain
		// stores there, then passes it to the banner ad.
		UpdateBean mPlugcconfig = ((MyApplication) getApplicationContext()).getPlugConfig();

		UniAdLayout uniAdLayout = (UniAdLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "uniAdLayout"));// 横幅广告
		BDADUtil bd = new BDADUtil();
		bd.showBannerAd(uniAdLayout.getAdView(), mPlugcconfig);
	}
	
	private void initLoginRegisterViews(){
		mNotLoginedLayout=(RelativeLayout) findViewById(R.id.center_login_register_layout);
		mRegisterLayout=(RelativeLayout) findViewById(R.id.register_layout);
		
		mLoginBtn=(Button) findViewById(R.id.login_btn);
		mRegisterBtn=(Button) findViewById(R.id.register_btn);
		mSubmitBtn=(Button) findViewById(R.id.submit_btn);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		
		mWaringTV=(TextView) findViewById(R.id.warning_TV);
		mUsernameEdit=(EditText) findViewById(R.id.username_edit);
		mPasswardEdit=(EditText) findViewById(R.id.passward_edit);
		mpasswardAgainEdit=(EditText) findViewById(R.id.passward_again_edit);
		mEmailEdit=(EditText) findViewById(R.id.email_edit);
	}
	/**
	 * Looks up the logged-in panel's controls and then builds the pager, so the tab buttons exist
	 * before switchTab first highlights one.
	 */
	private void initLoninedViews(){
		mLoginedLayout=(RelativeLayout) findViewById(R.id.center_logined_layout);
		mCollectBtn = (Button) findViewById(R.id.collect_btn);
		mCloudShelfBtn = (Button) findViewById(R.id.cloud_shelf_btn);
		mGuessBtn = (Button) findViewById(R.id.guess_btn);
		
		mLoginOutTV=(TextView) findViewById(R.id.login_out_TV);
		mRefreshTV=(TextView) findViewById(R.id.refresh_TV);
		mLoginOutTV.setOnClickListener(this);
		mRefreshTV.setOnClickListener(this);
		
		mCloudShelfBtn.setOnClickListener(this);
		mGuessBtn.setOnClickListener(this);
		mCollectBtn.setOnClickListener(this);

		mUserTV=(TextView) findViewById(R.id.account_username_TV);
		mScoresTV=(TextView) findViewById(R.id.scores_TV);
		
		initViewPager();
	}
	
	

	/**
	 * The user name comes from loginInfo, but the points text comes from BDADUtil.getScore rather
	 * than loginInfo.scores. A helper that does not exist yet is built; one that already exists,
	 * from an earlier resume, broadcast or tab visit, is refreshed instead.
	 */
	private void loadLoginedData(LoginInfo loginInfo) {
		mUserTV.setText("用户名:" + loginInfo.uname);

		mScoresTV.setText("积    分:" + (new BDADUtil()).getScore(this));// 积分
		if (mCloudshelfViewUtil == null) {//收藏
			mCloudshelfViewUtil = new Center_viewCloudShelf(mCloudShelfView,
					getApplicationContext());
		} else {
			mCloudshelfViewUtil.refresh();
		}
		if (mCommentViewUtil == null) {//评论
			mCommentViewUtil = new Center_viewComment(mCommentView,
					getApplicationContext());
		} else {
			mCommentViewUtil.refresh();
		}
	}


	/**
	 * Also resets the form to login mode, so a logged-out user always starts from the login
	 * layout.
	 */
	private void showNotLogined(){
		mLoginedLayout.setVisibility( View.GONE);
		mNotLoginedLayout.setVisibility(View.VISIBLE);
		showLoginText();
	}
	private void showLogined(LoginInfo loginInfo){
		mLoginedLayout.setVisibility(View.VISIBLE);
		mNotLoginedLayout.setVisibility( View.GONE);
		loadLoginedData(loginInfo);
	}
	
	/**
	 * Login mode hides the register-only fields and the submit button and shows the login and
	 * register buttons. It clears the password but keeps the username.
	 */
	private void showLoginText(){
		mpasswardAgainEdit.setVisibility(View.GONE); 
		mEmailEdit.setVisibility( View.GONE);
		mSubmitBtn.setVisibility(View.GONE);
		mRegisterLayout.setVisibility(View.GONE);
		mWaringTV.setText("登录");
		
		mPasswardEdit.setText("");

		mLoginBtn.setVisibility(View.VISIBLE);
		mRegisterBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * Register mode is the inverse of showLoginText; it leaves field contents untouched.
	 */
	private void showSubmit(){
		mpasswardAgainEdit.setVisibility(View.VISIBLE); 
		mEmailEdit.setVisibility(View.VISIBLE);
		mSubmitBtn.setVisibility(View.VISIBLE);
		mRegisterLayout.setVisibility(View.VISIBLE);
		mWaringTV.setText("注册");

		mLoginBtn.setVisibility(View.GONE);
		mRegisterBtn.setVisibility(View.GONE);
	}
	
	private void initViewPager() {

		ArrayList<View> views = new ArrayList<View>();
		
		mCommentView = mInflater.inflate(R.layout.center_viewpager_comment,
				null);
		mCloudShelfView = mInflater.inflate(R.layout.center_viewpager_shelf,
				null);
		mGuessView = mInflater.inflate(R.layout.center_viewpager_guess, null);

		// 将要分页显示的View装入数组中
		views.add(mCommentView);
		views.add(mCloudShelfView);
		views.add(mGuessView);

		mPager = (CustomViewPager) findViewById(R.id.center_viewpager);

		ViewPagerAdapter viepAdapter = new ViewPagerAdapter(views);

		mPager.setAdapter(viepAdapter);

		// 设置默认显示页
		int currentIndex = TAB_COMMENT;
		mPager.setCurrentItem(currentIndex);

		// The page-change listener is attached only below, so this direct call is what highlights
		// the comment button and builds its helper for the starting page.
		switchTab(currentIndex);

		// 其中OnPageChangeListener的onPageSelected(int arg0)方法在View切换完成后执行,
		// 所以我们可以在这里写View切换完成后我们要进行的内容
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {// 选中那页

				// Every selected page goes through switchTab, whether it was reached by swiping or
				// set by a tab button.
				switchTab(arg0);
			}

			// 在事件拖拽过程中会一直被调用，arg0表示当前View的下标
			// arg2表示在View拖拽的时候偏移的距离
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		// The three tab buttons only move the pager; button highlighting and helper creation
		// follow through onPageSelected.
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.register_btn:
			startActLogin();
			break;
		case R.id.submit_btn:
			register();
			break;
		case R.id.login_out_TV:
			loginOut();
			break;
		case R.id.refresh_TV:
			refreshBtnClick();
			break;

		case R.id.collect_btn:
			mPager.setCurrentItem(TAB_COMMENT);
			break;

		case R.id.cloud_shelf_btn:
			mPager.setCurrentItem(TAB_CLOUD_SHELF);
			break;

		case R.id.guess_btn:
			mPager.setCurrentItem(TAB_GUESS);
			break;
		default:
			break;
		}
	}
	/**
	 * Refreshes only the helpers already built. Pages never shown are skipped, because they are
	 * built fresh on first selection.
	 */
	private void refreshBtnClick(){
		if (mCloudshelfViewUtil != null) {
			mCloudshelfViewUtil.refresh();
		}
		if (mCommentViewUtil != null) {
			mCommentViewUtil.refresh();
		}
		if (mGuessViewUtil != null) {
			mGuessViewUtil.refresh();
		}
	}
	private BroadcastReceiver mLoginedReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshActivity();
		}
	};
	
	/**
	 * Clears the stored flag and user info before switching panels, so a later refreshActivity
	 * also shows the login form. Existing page helpers are kept.
	 */
	private void loginOut() {
		UiHelper.saveLoginStates(getApplicationContext(), false);
		UiHelper.clearUserInfo(getApplicationContext());
		showNotLogined();
	}

	/**
	 * Login and register both go to ActLoginChild, which hosts the real form; this screen's form
	 * only opens it.
	 */
	private void login() {
		
		startActLogin();
	}
	
	private void startActLogin(){
		Intent intent = new Intent(this, ActLoginChild.class);
		startActivity(intent);
	}
	
	private void register() {
		startActLogin();
	}

	/**
	 * Highlights the button for the given tab and builds that page's helper on the first visit. An
	 * index outside 0 to 2 matches no case and changes nothing.
	 */
	private void switchTab(int tab) {
		switch (tab) {
		case TAB_COMMENT:
			changeBtnColor(R.id.collect_btn);
			if (mCommentViewUtil == null) {
				mCommentViewUtil = new Center_viewComment(mCommentView,
						getApplicationContext());
			}
			break;
		case TAB_CLOUD_SHELF:
			changeBtnColor(R.id.cloud_shelf_btn);
			if (mCloudshelfViewUtil == null) {
				mCloudshelfViewUtil = new Center_viewCloudShelf(
						mCloudShelfView, getApplicationContext());
			}
			break;

		case TAB_GUESS:
			changeBtnColor(R.id.guess_btn);
			if (mGuessViewUtil == null) {
				mGuessViewUtil = new Center_viewGuess(mGuessView,
						getApplicationContext());
			}
			break;
		}
		
	}

	/**
	 * Resets all three tab buttons to the unselected background and then marks the given one. The
	 * id must name a view in this layout.
	 */
	private void changeBtnColor(int selectBtnResId) {
		mCloudShelfBtn.setBackgroundResource(com.sybera.R.drawable.white_gray);
		mCollectBtn.setBackgroundResource(com.sybera.R.drawable.white_gray);
		mGuessBtn.setBackgroundResource(com.sybera.R.drawable.white_gray);
		findViewById(selectBtnResId).setBackgroundResource(com.sybera.R.drawable.light_gray);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, and it shows the finish dialog instead of closing
		// the screen; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIUtil.showFinishDialog(ActCenter.this, R.drawable.ic_launcher);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
