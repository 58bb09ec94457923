package com.obnerel.android.core.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnerel.android.core.R;

/**
 * @explain 自定义统一提示信息的Toast
 */
public class AndroidToast extends Toast {

	private Context mContext;

	// 提示框
	Toast mToast;

	// 图标
	ImageView mImageViewIcon;

	// 显示的信息
	TextView mTextViewMsg;

	// 整体的信息
	View mView;

	/**
	 * Views are inflated once here and reused by every show call.
	 */
	public AndroidToast(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	/**
	 * 显示提示
	 * 
	 * @param msg
	 */
	public void show(String msg) {
		// Empty text shows nothing, and setMessage's hide branch is therefore never reached from
		// here.
		if (!TextUtils.isEmpty(msg)) {
			// A single inner Toast is created lazily and reused, so rapid calls update one
			// instance, whereas this object's own Toast base is never shown.
			if (mToast == null) {
				mToast = new Toast(mContext);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);
			// The same mView is reattached on each call, so its text and icon are set anew below.
			mToast.setView(mView);
			setMessage(msg);
			// A plain message hides the happy or fail icon that an earlier call may have shown.
			setIcon(0);
			mToast.show();
		}
	}

	/**
	 * 显示成功的信息
	 * 
	 * @param msg
	 */
	public void showHappyMsg(String msg) {
		showMsgImg(msg, R.drawable.obnerel_widget_toast_happy);
	}

	/**
	 * 显示失败的信息
	 * 
	 * @param msg
	 */
	public void showFailMsg(String msg) {
		showMsgImg(msg, R.drawable.obnerel_widget_toast_fail);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mView = inflater.inflate(R.layout.obnerel_widget_toast, null);
		mImageViewIcon = (ImageView) mView.findViewById(R.id.toast_icon);
		mTextViewMsg = (TextView) mView.findViewById(R.id.toast_message);
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 * @param resid
	 */
	private void showMsgImg(String msg, int resid) {
		if (!TextUtils.isEmpty(msg)) {
			if (mToast == null) {
				mToast = new Toast(mContext);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(mView);
			setMessage(msg);
			setIcon(resid);
			mToast.show();
		}
	}

	/**
	 * 设置显示的消息
	 * 
	 * @param msg
	 */
	private void setMessage(String msg) {
		if (mTextViewMsg != null) {
			if (TextUtils.isEmpty(msg)) {
				mTextViewMsg.setVisibility(View.GONE);
			} else {
				mTextViewMsg.setText(msg);
				mTextViewMsg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置显示的图标
	 */
	private void setIcon(int resid) {
		if (mImageViewIcon != null) {
			// Zero or negative ids hide the icon, because valid resource ids are positive.
			if (resid <= 0) {
				mImageViewIcon.setVisibility(View.GONE);
			} else {
				mImageViewIcon.setImageResource(resid);
				mImageViewIcon.setVisibility(View.VISIBLE);
			}
		}

	}
}
