package com.sybera.actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnerel.commonsurport.util.UIUtil;
import com.sybera.R;

/**
 * Login and register screen. In login mode it asks for name and password and the login button
 * calls doLogin; the register button turns to register mode, which also asks for the repeated
 * password and the email, and then calls doRegister. An empty field is refused with a toast before
 * any call. The subclass does the network call and shows and hides the progress bars.
 */
public abstract class ActLogin extends Activity implements View.OnClickListener {
	private TextView mTitleTV;
	private EditText mUsernameEdit;
	private EditText mPasswardEdit;
	private EditText mPasswardAgainEdit;
	private EditText mEmailEdit;
	private ProgressBar mLoginingBar;
	private ProgressBar mRegingBar;
	private boolean mRegisterMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		mTitleTV = (TextView) findViewById(R.id.warning_TV);
		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswardEdit = (EditText) findViewById(R.id.passward_edit);
		mPasswardAgainEdit = (EditText) findViewById(R.id.passward_again_edit);
		mEmailEdit = (EditText) findViewById(R.id.email_edit);
		mLoginingBar = (ProgressBar) findViewById(R.id.logining_progressBar);
		mRegingBar = (ProgressBar) findViewById(R.id.reging_progressBar);
		((Button) findViewById(R.id.login_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.register_btn)).setOnClickListener(this);
		setRegisterMode(false);
	}

	/** fills the fields with saved values; null shows empty */
	protected void showUser(String uname, String password) {
		mUsernameEdit.setText(uname);
		mPasswardEdit.setText(password);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			if (mRegisterMode) {
				setRegisterMode(false);
			} else if (filled(mUsernameEdit, "请输入用户名") && filled(mPasswardEdit, "请输入密码")) {
				doLogin(text(mUsernameEdit), text(mPasswardEdit));
			}
		} else if (v.getId() == R.id.register_btn) {
			if (!mRegisterMode) {
				setRegisterMode(true);
			} else if (filled(mUsernameEdit, "请输入用户名") && filled(mPasswardEdit, "请输入密码")
					&& filled(mPasswardAgainEdit, "请再次输入密码") && filled(mEmailEdit, "请输入邮箱")) {
				if (!text(mPasswardEdit).equals(text(mPasswardAgainEdit))) {
					UIUtil.showToast(this, "两次输入的密码不一致");
				} else {
					doRegister(text(mUsernameEdit), text(mPasswardEdit), text(mEmailEdit));
				}
			}
		}
	}

	private void setRegisterMode(boolean registerMode) {
		mRegisterMode = registerMode;
		int extra = registerMode ? View.VISIBLE : View.GONE;
		mPasswardAgainEdit.setVisibility(extra);
		mEmailEdit.setVisibility(extra);
		mTitleTV.setText(registerMode ? "注册" : "登录");
	}

	private boolean filled(EditText edit, String warning) {
		if (text(edit).length() == 0) {
			UIUtil.showToast(this, warning);
			return false;
		}
		return true;
	}

	private String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	public abstract void doLogin(String username, String password);

	public abstract void doRegister(String user, String password, String email);

	protected void showLoginingBar() {
		mLoginingBar.setVisibility(View.VISIBLE);
	}

	protected void hideLoginingBar() {
		mLoginingBar.setVisibility(View.GONE);
	}

	protected void showRegingBar() {
		mRegingBar.setVisibility(View.VISIBLE);
	}

	protected void hideReginingBar() {
		mRegingBar.setVisibility(View.GONE);
	}
}
