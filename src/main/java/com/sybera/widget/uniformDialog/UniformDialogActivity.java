/*
 * Shows a dialog-like screen whose texts, optional edit box and optional checkbox are chosen by
 * intent extras, and reports the user's choice through one static listener. The caller sets the
 * listener with setClickListener before starting the screen. The buttons reach the listener only
 * if it is set, and the checkbox reports only a change to checked.
 */
package com.sybera.widget.uniformDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sybera.R;

/**
 * A dialog-styled screen: title, content, OK and cancel texts from the extras key_title,
 * key_content, key_ok and key_cancel; a checkbox when show_check and an edit box when
 * key_show_edit. OK and cancel call the static listener, then close.
 */
public class UniformDialogActivity extends Activity {

	public interface UniformActClickListener {
		void oKClick();

		void cancelClick();

		void checked();
	}

	/**
	 * The listener is static, so it outlives any one screen: it stays set for later dialogs until
	 * replaced, and one listener serves all of them.
	 */
	private static UniformActClickListener mClickListener;

	public static void setClickListener(UniformActClickListener listener) {
		mClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uniform_dialog);
		((TextView) findViewById(R.id.uniform_title_TV)).setText(getIntent().getStringExtra("key_title"));
		((TextView) findViewById(R.id.uniform_content_TV)).setText(getIntent().getStringExtra("key_content"));
		EditText edit = (EditText) findViewById(R.id.uniform_edit);
		edit.setVisibility(getIntent().getBooleanExtra("key_show_edit", false) ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) findViewById(R.id.uniform_check);
		check.setVisibility(getIntent().getBooleanExtra("show_check", false) ? View.VISIBLE : View.GONE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking reports nothing.
				if (isChecked && mClickListener != null) {
					mClickListener.checked();
				}
			}
		});

		Button okBtn = (Button) findViewById(R.id.uniform_ok_btn);
		okBtn.setText(getIntent().getStringExtra("key_ok"));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.oKClick();
				}
				// The screen finishes even with no listener, so both buttons always close it.
				finish();
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.uniform_cancel_btn);
		cancelBtn.setText(getIntent().getStringExtra("key_cancel"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.cancelClick();
				}
				finish();
			}
		});
	}
}
