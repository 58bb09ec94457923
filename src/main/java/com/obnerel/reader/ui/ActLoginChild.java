/*
 * Extends the ActLogin form: it pre-fills the saved username and password and performs login and
 * registration over the network. Each request calls NetDataUtil on a new background thread and
 * posts the result to mHandler, so progress bars, toasts, saved state and finish() run on the main
 * thread. A status of "success", compared ignoring case and surrounding spaces, stores the login
 * flag and user info and then finishes, which lets the previous screen resume and re-read them.
 */
package com.obnerel.reader.ui;

import android.os.Bundle;
import android.os.Handler;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.ActLogin;

public class ActLoginChild extends ActLogin{
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPDataUtil spDataUtil=new SPDataUtil(getApplicationContext());
		LoginInfo loginInfo=new LoginInfo();
		loginInfo.userid= spDataUtil.getStringValue("userId");
		loginInfo.scores= spDataUtil.getStringValue("user_score");
		loginInfo.uname= spDataUtil.getStringValue("userName");
		String userpasswrd=spDataUtil.getStringValue("user_passward");
		super.showUser(loginInfo.uname, userpasswrd);
	}
	
	@Override
	public void doLogin(String username, String passward) {
		// When already logged in, no request is made; the screen reports this and closes.
		if(UiHelper.isLogined(getApplicationContext())){
			UIUtil.showToast(this, "当前已登录");
			finish();
		}else{
			super.showLoginingBar();
			doNetLogin(username, passward);
		}
	}

	@Override
	public void doRegister(String user, String passward,String email) {
		super.showRegingBar();
		doNetRegister(user, passward, email);
	}

	private void doNetLogin(final String username, final String passward) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// This is a blocking network call, which is why it runs on its own thread instead
				// of the main thread.
				final LoginInfo loginInfo = NetDataUtil.login(ActLoginChild.this, username, passward);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						hideLoginingBar();
						// A null result only hides the progress bar and shows no message; a status
						// other than success shows the reason returned by the server.
						if (loginInfo != null) {
							if (!NullUtil.isNull(loginInfo.status) && "success".equalsIgnoreCase(loginInfo.status.trim())) {
								UiHelper.saveLoginStates(getApplicationContext(), true);
								UiHelper.saveUserInfo(getApplicationContext(), loginInfo, passward);
								UIUtil.showToast(ActLoginChild.this, "登录成功");
								finish();
							} else {
								UIUtil.showToast(ActLoginChild.this, "登录失败,"+loginInfo.reason);
							}
						}
					}
				});
			};
		}.start();
	}

	private void doNetRegister(final String username, final String passward, final String email) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				final LoginInfo loginInfo = NetDataUtil.register(ActLoginChild.this, username, passward, email);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						hideReginingBar();
						if (!NullUtil.isNull(loginInfo.status) && loginInfo.status.trim().equalsIgnoreCase("success")) {
							UiHelper.saveLoginStates(getApplicationContext(), true);
							UiHelper.saveUserInfo(getApplicationContext(), loginInfo, passward);
							UIUtil.showToast(ActLoginChild.this, "注册成功");
							finish();
						} else {
							UIUtil.showToast(ActLoginChild.this, "注册失败,"+loginInfo.reason);
						}
					}
				});
			};
		}.start();
	}

}
